/*
 * stubserver.StubServer - the local stand-in for the app's backend server.
 *
 * One plain-JDK HTTP server (com.sun.net.httpserver + Gson) that replaces every host the app talks
 * to, on one base URL http://127.0.0.1:<port>:
 *   - the REST API at the Retrofit paths (/api/...), always HTTP 200 with {"code","message","result"};
 *     /api/anon/... routes need no key, the others need "Authorization: Bearer <key>" (code "401" otherwise);
 *   - player pages /api/player/{mediaId} and /api/anon/player/{mediaId}[?lcsId=] (data/player.html);
 *   - /web/app/terms.txt and /web/app/privacy.txt (EUC-KR bytes);
 *   - files: /files/<path under the data dir> (images, video, audio), /files/up/* (uploaded
 *     thumbnails), /files/rec/* (speaking-test recordings), /tts?v=uk-m|uk-f|us-m|us-f&t=<text>
 *     (speech made by espeak-ng on first use; a placeholder beep when espeak-ng is missing).
 * JSON URLs are absolute on the base the request came in on (its Host header).
 *
 * Start: java -cp <classes>:gson-2.8.6.jar stubserver.StubServer --port <n|0> [--port-file <path>]
 *        [--data <dir>, default stubs/server/data] [--store <dir>, default a new temp dir]
 * Prints "stub server listening on http://127.0.0.1:<port>" once bound (127.0.0.1 only); runs until killed.
 * State (users, keys, progress, ...) lives in memory and starts again from data/seed.json on restart.
 *
 * Seed accounts (email / password / phone):
 *   member@example.com  / member123  / 01011112222  ALL PASS, valid for 60 more days
 *   expired@example.com / expired123 / 01033334444  ALL PASS that ended 5 days ago (expired)
 *   newbie@example.com  / newbie123  / 01055556666  no pass, terms not agreed yet (login gives 5014)
 *   nophone@example.com / nophone123 / (none)       no pass, no phone number (login gives 5008)
 *   nolecture@example.com / nolecture123 / 01077778888  NO LECTURE PASS (clips, no teacher lectures), 30 more days
 *   challenge@example.com / challenge123 / 01099990000  ALL PASS, 60 more days, in the payback challenge, not adult-verified
 * Titles: 1 "Tea Time in London" (season 11 with teacher lecture 101), 2 "Office Hours" (season 21), and
 *   3 "Last Orders", age-limited ("A18"): season 31 (free season), episode 3101, free clip 5301.
 * At most 2 devices per account (5009 beyond that; /api/user/swapDevice frees a slot).
 *
 * SMS: no phone receives anything here. Every code (4 digits, valid 5 minutes) and every other text
 * "sent" (the new password after /api/anon/user/resetPwd) is printed on stdout as "SMS to <phone>: ..."
 * and kept: GET /stub/sms?phone=<phone> answers the last code as plain text (404 if none);
 * add &all=true for every message sent to that phone.
 *
 * Speech scoring (/api/audio/analyze) runs Debian's pocketsphinx_continuous (see Speech.java).
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final boolean A = false, K = true;

    interface Handler { Object handle(Req q) throws Exception; }
    static final class Route { String method; String[] segs; boolean auth, unlocked; Handler h; }
    static final class Env { final String code, message; final Object result; Env(String c, String m, Object r) { code = c; message = m; result = r; } }
    static final class Raw { final int status; final String type; final byte[] body; Raw(int s, String t, byte[] b) { status = s; type = t; body = b; } }

    /** One request as the handlers see it. */
    static final class Req {
        String method, path, base; byte[] body; Headers headers; Store.User user;
        Map<String, String> pv = new HashMap<>(), query = new HashMap<>();
        int i(String k) { return Integer.parseInt(pv.get(k)); }
        String s(String k) { return pv.get(k); }
        String qs(String k) { return query.get(k); }
        int qi(String k, int def) { String v = query.get(k); try { return v == null || v.isEmpty() ? def : Integer.parseInt(v); } catch (NumberFormatException e) { return def; } }
        double qd(String k, double def) { String v = query.get(k); try { return v == null || v.isEmpty() ? def : Double.parseDouble(v); } catch (NumberFormatException e) { return def; } }
        boolean qb(String k) { return "true".equalsIgnoreCase(query.get(k)); }
        String header(String k) { return headers.getFirst(k); }
        String text() { return new String(body, StandardCharsets.UTF_8); }
        JsonElement json() {
            String t = text().trim();
            if (t.isEmpty()) return JsonNull.INSTANCE;
            com.google.gson.stream.JsonReader r = new com.google.gson.stream.JsonReader(new java.io.StringReader(t));
            r.setLenient(true);
            try { return JsonParser.parseReader(r); } catch (JsonParseException e) { return JsonNull.INSTANCE; }
        }
        JsonObject obj() { JsonElement e = json(); return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(); }
        /** A @Body String: Gson sends a JSON string literal; accept a bare value too. */
        String bodyString() { JsonElement e = json(); return e.isJsonPrimitive() ? e.getAsString() : text().trim(); }
        String url(String rel) { return base + rel; }
        String file(String rel) { return base + "/files/" + rel; }
        String tts(String voice, String text) { return base + "/tts?v=" + voice + "&t=" + enc(text); }
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Env ok(Object result) { return new Env("200", "OK", result); }
    static Env fail(String code, String message) { return new Env(code, message, null); }
    static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    static boolean bool(JsonObject o, String k) { JsonElement e = o.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); }
    static int num(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsInt(); }
    static String enc(String s) { return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }
    static String mmss(double sec) { int s = (int) Math.round(sec); return String.format("%d:%02d", s / 60, s % 60); }
    static String date(LocalDate d) { return d == null ? "" : d.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")); }

    final Store store;
    final Path data, runtime;
    final List<Route> routes = new ArrayList<>();
    final Speech speech;

    StubServer(Path data, Path runtime) throws IOException {
        this.data = data;
        this.runtime = runtime;
        Files.createDirectories(runtime.resolve("up"));
        Files.createDirectories(runtime.resolve("rec"));
        Files.createDirectories(runtime.resolve("tts"));
        store = new Store(data.resolve("seed.json"));
        speech = new Speech(store, runtime);
        UserRoutes.register(this);
        ClassRoutes.register(this);
        MediaRoutes.register(this);
        DictionaryRoutes.register(this);
    }

    void route(String method, String pattern, boolean auth, Handler h) { route(method, pattern, auth, false, h); }
    /** unlocked: the handler takes the store lock itself (used for slow work such as speech scoring). */
    void route(String method, String pattern, boolean auth, boolean unlocked, Handler h) {
        Route r = new Route();
        r.method = method; r.segs = pattern.substring(1).split("/"); r.auth = auth; r.unlocked = unlocked; r.h = h;
        routes.add(r);
    }

    public static void main(String[] args) throws Exception {
        int port = 0; String portFile = null, dataDir = "stubs/server/data", storeDir = null;
        for (int i = 0; i < args.length - 1; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--port-file": portFile = args[++i]; break;
                case "--data": dataDir = args[++i]; break;
                case "--store": storeDir = args[++i]; break;
                default: break;
            }
        }
        Path runtime = storeDir != null ? Paths.get(storeDir) : Files.createTempDirectory("stubserver-");
        StubServer s = new StubServer(Paths.get(dataDir).toAbsolutePath(), runtime);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        http.createContext("/", s::exchange);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        int bound = http.getAddress().getPort();
        if (portFile != null) Files.write(Paths.get(portFile), String.valueOf(bound).getBytes(StandardCharsets.US_ASCII));
        System.out.println("stub server listening on http://127.0.0.1:" + bound);
        System.out.println("data " + s.data + ", uploads and recordings in " + runtime);
    }

    // ---------------------------------------------------------------- HTTP plumbing
    private void exchange(HttpExchange ex) throws IOException {
        String code = "-";
        int status = 200;
        try {
            Req q = new Req();
            q.method = ex.getRequestMethod();
            q.path = ex.getRequestURI().getRawPath();
            q.headers = ex.getRequestHeaders();
            q.body = ex.getRequestBody().readAllBytes();
            String host = q.header("Host");
            q.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            parseQuery(ex.getRequestURI().getRawQuery(), q.query);
            Object out = dispatch(q);
            if (out instanceof Env) {
                Env e = (Env) out;
                code = e.code;
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
            } else {
                Raw r = (Raw) out;
                status = r.status;
                sendFile(ex, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            send(ex, 500, "application/json; charset=UTF-8", GSON.toJson(fail("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + (code.equals("-") ? "" : " code " + code));
    }

    private Object dispatch(Req q) throws Exception {
        String p = q.path;
        if (p.startsWith("/files/")) return fileOrRuntime(p.substring(7));
        if (p.equals("/tts")) return tts(q.qs("v"), q.qs("t"));
        if (p.equals("/stub/sms")) return smsRoute(q);
        if (p.equals("/web/app/terms.txt") || p.equals("/web/app/privacy.txt"))
            return new Raw(200, "text/plain; charset=EUC-KR", Files.readAllBytes(data.resolve(p.substring(9))));
        String[] segs = p.length() > 1 ? p.substring(1).split("/") : new String[0];
        Route best = null; int bestScore = -1; boolean pathKnown = false;
        for (Route r : routes) {
            if (r.segs.length != segs.length) continue;
            int score = 0; boolean match = true;
            for (int i = 0; i < segs.length && match; i++) {
                if (r.segs[i].startsWith("{")) continue;
                if (r.segs[i].equals(segs[i])) score++; else match = false;
            }
            if (!match) continue;
            pathKnown = true;
            if (r.method.equals(q.method) && score > bestScore) { best = r; bestScore = score; }
        }
        if (best == null) return new Raw(pathKnown ? 405 : 404, "application/json; charset=UTF-8",
                GSON.toJson(fail(pathKnown ? "405" : "404", "no route " + q.method + " " + p)).getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < segs.length; i++)
            if (best.segs[i].startsWith("{")) q.pv.put(best.segs[i].substring(1, best.segs[i].length() - 1), decodeSegment(segs[i]));
        if (best.unlocked) return best.h.handle(q);
        synchronized (store) {
            if (best.auth) {
                String a = q.header("Authorization");
                q.user = a != null && a.startsWith("Bearer ") ? store.userForKey(a.substring(7).trim()) : null;
                if (q.user == null) return fail("401", "authentication key missing or expired");
            }
            return best.h.handle(q);
        }
    }

    /** Key check for routes that take the lock themselves. */
    Store.User authUser(Req q) {
        String a = q.header("Authorization");
        synchronized (store) { return a != null && a.startsWith("Bearer ") ? store.userForKey(a.substring(7).trim()) : null; }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
    static String decodeSegment(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
    /** Plain responses, with single byte ranges (video elements seek with them). */
    private static void sendFile(HttpExchange ex, Raw r) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (r.status == 200 && range != null && range.startsWith("bytes=") && r.body.length > 0) {
            String[] ab = range.substring(6).split(",")[0].split("-", -1);
            int len = r.body.length;
            int a = ab[0].isEmpty() ? Math.max(0, len - Integer.parseInt(ab[1])) : Integer.parseInt(ab[0]);
            int b = ab[0].isEmpty() || ab[1].isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(ab[1]));
            if (a < len && a <= b) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + len);
                send(ex, 206, r.type, Arrays.copyOfRange(r.body, a, b + 1));
                return;
            }
        }
        send(ex, r.status, r.type, r.body);
    }

    // ---------------------------------------------------------------- files, TTS, SMS, player page
    static String type(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".html")) return "text/html; charset=UTF-8";
        return "application/octet-stream";
    }
    private Raw fileOrRuntime(String rel) throws IOException {
        String r = decodeSegment(rel);
        Path root = r.startsWith("up/") || r.startsWith("rec/") ? runtime : data;
        Path f = root.resolve(r).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        return new Raw(200, type(f.toString()), Files.readAllBytes(f));
    }
    private Raw tts(String voice, String text) throws Exception {
        Map<String, String> voices = Map.of("uk-m", "en-gb+m3", "uk-f", "en-gb+f3", "us-m", "en-us+m3", "us-f", "en-us+f3");
        String v = voices.getOrDefault(voice == null ? "" : voice, "en-gb+m3");
        text = text == null ? "" : text.replaceAll("[^\\p{L}\\p{N} ',.?!-]", " ").trim();
        byte[] h = MessageDigest.getInstance("SHA-1").digest((v + "|" + text).getBytes(StandardCharsets.UTF_8));
        Path f = runtime.resolve("tts").resolve(String.format("%040x", new java.math.BigInteger(1, h)) + ".wav");
        if (!Files.isRegularFile(f) && !text.isEmpty()) {
            try {
                Process p = new ProcessBuilder("espeak-ng", "-v", v, "-s", "150", "-w", f.toString(), text).redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                p.waitFor();
            } catch (IOException e) { /* espeak-ng not installed: placeholder below */ }
        }
        Path out = Files.isRegularFile(f) ? f : data.resolve("audio/beep.wav");
        return new Raw(200, "audio/wav", Files.readAllBytes(out));
    }
    private Raw smsRoute(Req q) {
        synchronized (store) {
            Store.Sms s = store.sms.get(Store.digits(q.qs("phone")));
            String body;
            if (s == null) body = null;
            else if (q.qb("all")) body = String.join("\n", s.messages) + "\n";
            else body = s.code;
            if (body == null) return new Raw(404, "text/plain; charset=UTF-8", "no SMS for this phone\n".getBytes(StandardCharsets.UTF_8));
            return new Raw(200, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }
    void smsSent(String phone, String text) {
        System.out.println("SMS to " + Store.digits(phone) + ": " + text);
    }

    /** The HTML player for a clip (its episode video) or, with lcsId, a teacher-lecture video. */
    Raw playerPage(Req q, boolean member) throws IOException {
        Store.User u = null;
        if (member) {
            String a = q.header("Authorization");
            u = a != null && a.startsWith("Bearer ") ? store.userForKey(a.substring(7).trim()) : null;
            if (u == null) return html(401, "Sign in again to watch this video.");
        }
        Store.Media m = store.medias.get(q.i("mediaId"));
        if (m == null) return html(404, "No such video.");
        int lcsId = q.qi("lcsId", 0);
        Store.Lcs l = lcsId > 0 ? store.lcs.get(lcsId) : null;
        if (lcsId > 0 && (l == null || store.mediaIdOfLcs(l) != m.id)) return html(404, "No such lecture.");
        if (l != null ? !Store.canWatchLcs(u, l) : !Store.canWatch(u, m)) return html(403, "This video needs a membership.");
        if (u != null && q.header("udid") != null && q.header("udid").equals(u.activeUdid)) u.activeAt = System.currentTimeMillis();
        String src = q.file(l != null ? "video/lecture.mp4" : store.episodeOf(m).video);
        String page = new String(Files.readAllBytes(data.resolve("player.html")), StandardCharsets.UTF_8)
                .replace("__SRC__", src).replace("__TITLE__", l != null ? l.note : m.title);
        return new Raw(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }
    private static Raw html(int status, String text) {
        return new Raw(status, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><body style=\"background:#000;color:#fff\"><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
