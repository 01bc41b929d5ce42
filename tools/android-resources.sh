#!/usr/bin/env bash
# The Android build step that Gradle would do, for a plain Maven build (run by Maven in generate-sources,
# after maven-dependency-plugin has copied every AAR to target/aar/main/ and test-only AARs to target/aar/test/).
#   1. AAR classes onto the class paths: each AAR's classes.jar (and libs/*.jar) is unzipped into
#      target/classes (test-only AARs into target/test-classes).
#   2. Debian's aapt compiles src/main/res with every AAR's res/ into target/resources.ap_ (the resource APK
#      Robolectric loads) and writes R.java for the app package and every library package (same ids).
# BuildConfig.java is the project's own (src/main/java); none is generated.
# Usage (from the project root): bash tools/android-resources.sh <app.package>
set -euo pipefail

APP_PACKAGE="$1"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
GEN=target/generated-sources/aapt
APK=target/resources.ap_

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "installing Debian's aapt and android-framework-res" >&2
    apt-get update -qq >&2 && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >&2
  else
    echo "aapt or $FRAMEWORK_RES missing: apt-get update && apt-get install -y aapt android-framework-res" >&2
    exit 1
  fi
fi

unpack_classes() { # <aar dir> <class output dir>
  local root="$1" dest="$2" aar jar
  mkdir -p "$dest"
  for aar in "$root"/*.aar; do
    [ -f "$aar" ] || continue
    rm -rf "${aar%.aar}"
    unzip -qo "$aar" -d "${aar%.aar}"
  done
  for jar in "$root"/*/classes.jar "$root"/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$dest"
  done
}
unpack_classes target/aar/main target/classes
unpack_classes target/aar/test target/test-classes

# aapt v1 rejects some forms that aapt2 accepts in AARs' res/: a framework attribute given a format inside
# a <declare-styleable>, <id name="x"/>, and layout references to ids that nothing creates with @+id.
for values in target/aar/main/*/res/values*/*.xml; do
  [ -f "$values" ] || continue
  sed -i -e 's/<attr format="[^"]*" name="android:\([^"]*\)"/<attr name="android:\1"/g' \
         -e 's/<attr name="android:\([^"]*\)" format="[^"]*"/<attr name="android:\1"/g' \
         -e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' "$values"
done
for xml in target/aar/main/*/res/*/*.xml; do
  case "$xml" in */res/values*) continue ;; esac
  sed -i 's/"@id\//"@+id\//g' "$xml"
done

res_args=(-S src/main/res)
lib_packages=()
for dir in target/aar/main/*/; do
  dir="${dir%/}"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && lib_packages+=("$pkg")
  fi
done
asset_args=()
[ -d src/main/assets ] && asset_args+=(-A src/main/assets)
for dir in target/aar/main/*/assets; do
  [ -d "$dir" ] && asset_args+=(-A "$dir")
done

rm -rf "$GEN"
mkdir -p "$GEN"
extra_args=()
if [ ${#lib_packages[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${lib_packages[@]}" | sort -u | paste -sd: -)")
fi

aapt package -f -m \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  --auto-add-overlay \
  "${extra_args[@]}" \
  -J "$GEN" \
  -F "$APK"
