package com.lormenix.britenglish.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options: default decode format and hardware bitmaps disabled.
 */
@GlideModule
public final class BritGlideModule extends AppGlideModule {

  @Override
  public boolean isManifestParsingEnabled() {
    // Skips scanning the manifest for GlideModule entries; only this annotated module configures
    // Glide.
    return false;
  }

  /**
   * The default {@link com.bumptech.glide.load.DecodeFormat} is {@code DecodeFormat.PREFER_ARGB_8888}
   * and tries to keep the Bitmaps in memory as {@code ARGB_8888} even if the original image didn't
   * contain any transparency information. By using {@code DecodeFormat.PREFER_RGB_565} will only
   * use alpha if the image needs it regardless if it wasn't asked for.
   */
  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    super.applyOptions(context, builder);
    final RequestOptions requestOptions = new RequestOptions();
    // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888: a 1000x1000 bitmap takes about 2 MB
    // instead of 4 MB.
    requestOptions.format(DecodeFormat.PREFER_RGB_565);
    // Decoded bitmaps stay in ordinary memory, where their pixels can be read and drawn in
    // software.
    requestOptions.disallowHardwareConfig();
    builder.setDefaultRequestOptions(requestOptions);
  }
}
