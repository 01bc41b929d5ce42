/*
 * Part of stubserver, the local stand-in for the app's backend server (see StubServer.java).
 * Speech: scoring for /api/audio/analyze. Decodes the uploaded WAV (RIFF PCM 8/16-bit, any rate, the
 * byte-rate field is ignored), refuses undecodable audio (40005) and too short / too quiet
 * audio (40004), then has Debian's pocketsphinx_continuous (packages pocketsphinx + pocketsphinx-en-us)
 * transcribe it with a small language model built at start from every English sentence of the seed.
 * The transcript is aligned with the test sentence (longest common subsequence) to give per-word
 * match, matchPercent and a confidence from the recogniser's word posteriors; stressed words are the
 * words more prominent (louder and longer) than average, compared with the item's UK and US accent positions.
 */
package stubserver;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.TimeUnit;

final class Speech {
    static final String MODEL_DIR = "/usr/share/pocketsphinx/model/en-us";
    /** Pronunciations (CMU phones) for seed words the stock dictionary lacks. */
    static final Map<String, String> EXTRA = Map.of("knackered", "N AE K ER D");

    static final class Result {
        String transcript = ""; List<Map<String, Object>> words = new ArrayList<>(), original = new ArrayList<>();
        List<Integer> matchHoles = new ArrayList<>(), peakIndex = new ArrayList<>(), refAccent;
        int matchPercent, confidenceInt, percent, sampleRate; double confidence; boolean accentMatch, american;
    }
    static final class Outcome { String code, message; Result uk, us; byte[] wav; }
    static final class Pcm { int rate; short[] s; }
    static final class Hyp { String word; double start, end, prob; boolean stress; }

    private final Path lm, dict, runtime;

    Speech(Store st, Path runtime) throws IOException {
        this.runtime = runtime;
        List<String> texts = new ArrayList<>();
        st.lines.values().forEach(l -> texts.add(l.en));
        st.lcs.values().forEach(l -> { texts.add(l.en); l.lines.forEach(x -> texts.add(x.en)); });
        st.tests.values().forEach(t -> texts.add(t.en));
        st.words.values().forEach(w -> texts.add(w.example));
        lm = runtime.resolve("seed.lm");
        dict = runtime.resolve("seed.dict");
        writeModel(texts);
    }

    static String norm(String w) { return w.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9']", "").replaceAll("^'+|'+$", ""); }
    static String[] normWords(String text) {
        return Arrays.stream(text == null ? new String[0] : text.trim().split("\\s+")).map(Speech::norm).filter(w -> !w.isEmpty()).toArray(String[]::new);
    }

    /** ARPA bigram model over the seed sentences, and the dictionary entries of its words. */
    private void writeModel(List<String> texts) throws IOException {
        TreeSet<String> vocab = new TreeSet<>(List.of("<s>", "</s>"));
        Map<String, Map<String, Integer>> bigrams = new TreeMap<>();
        for (String t : texts) {
            List<String> w = new ArrayList<>(List.of("<s>"));
            w.addAll(Arrays.asList(normWords(t)));
            w.add("</s>");
            vocab.addAll(w);
            for (int i = 0; i + 1 < w.size(); i++) bigrams.computeIfAbsent(w.get(i), k -> new TreeMap<>()).merge(w.get(i + 1), 1, Integer::sum);
        }
        StringBuilder sb = new StringBuilder("\\data\\\nngram 1=" + vocab.size() + "\nngram 2=" + bigrams.values().stream().mapToInt(Map::size).sum() + "\n\n\\1-grams:\n");
        for (String v : vocab) sb.append(String.format(Locale.ROOT, "%.4f %s %.4f\n", v.equals("<s>") ? -99.0 : Math.log10(1.0 / vocab.size()), v, -0.3));
        sb.append("\n\\2-grams:\n");
        bigrams.forEach((a, m) -> {
            int tot = m.values().stream().mapToInt(Integer::intValue).sum();
            m.forEach((b, c) -> sb.append(String.format(Locale.ROOT, "%.4f %s %s\n", Math.log10(0.7 * c / tot), a, b)));
        });
        sb.append("\n\\end\\\n");
        Files.write(lm, sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder d = new StringBuilder();
        Set<String> found = new HashSet<>();
        Path cmu = Paths.get(MODEL_DIR, "cmudict-en-us.dict");
        if (Files.isRegularFile(cmu)) {
            for (String line : Files.readAllLines(cmu, StandardCharsets.ISO_8859_1)) {
                String w = line.split(" ", 2)[0].replaceAll("\\(\\d+\\)$", "");
                if (vocab.contains(w)) { d.append(line).append('\n'); found.add(w); }
            }
        } else System.out.println("speech: " + cmu + " missing - install pocketsphinx-en-us for /api/audio/analyze");
        for (String v : vocab) {
            if (found.contains(v) || v.startsWith("<")) continue;
            if (EXTRA.containsKey(v)) d.append(v).append(' ').append(EXTRA.get(v)).append('\n');
            else if (!found.isEmpty()) System.out.println("speech: no pronunciation for '" + v + "'");
        }
        Files.write(dict, d.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- WAV
    static Pcm decode(byte[] b) {
        if (b == null || b.length < 12) return null;
        ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        if (!new String(b, 0, 4, StandardCharsets.US_ASCII).equals("RIFF") || !new String(b, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) return null;
        int pos = 12, fmt = -1, channels = 0, rate = 0, bits = 0;
        while (pos + 8 <= b.length) {
            String id = new String(b, pos, 4, StandardCharsets.US_ASCII);
            int len = bb.getInt(pos + 4);
            int body = pos + 8;
            if (id.equals("fmt ") && len >= 16 && body + 16 <= b.length) {
                fmt = bb.getShort(body) & 0xffff; channels = bb.getShort(body + 2); rate = bb.getInt(body + 4); bits = bb.getShort(body + 14);
            } else if (id.equals("data")) {
                if ((fmt != 1 && fmt != 0xFFFE) || channels < 1 || rate < 8000 || (bits != 16 && bits != 8)) return null;
                int end = len < 0 || body + len > b.length ? b.length : body + len;
                int frame = channels * bits / 8, n = (end - body) / frame;
                Pcm p = new Pcm();
                p.rate = rate;
                p.s = new short[n];
                for (int i = 0; i < n; i++) {
                    int sum = 0;
                    for (int c = 0; c < channels; c++) {
                        int at = body + i * frame + c * bits / 8;
                        sum += bits == 16 ? bb.getShort(at) : ((b[at] & 0xff) - 128) << 8;
                    }
                    p.s[i] = (short) (sum / channels);
                }
                return p;
            }
            if (len < 0) return null;
            pos = body + len + (len & 1);
        }
        return null;
    }

    static byte[] wav(short[] s, int rate) {
        ByteBuffer bb = ByteBuffer.allocate(44 + s.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + s.length * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(s.length * 2);
        for (short v : s) bb.putShort(v);
        return bb.array();
    }

    static short[] resample(Pcm p, int to) {
        if (p.rate == to) return p.s;
        int n = (int) ((long) p.s.length * to / p.rate);
        short[] out = new short[n];
        for (int i = 0; i < n; i++) {
            double x = (double) i * p.rate / to;
            int a = (int) x, b = Math.min(a + 1, p.s.length - 1);
            out[i] = (short) Math.round(p.s[a] + (p.s[b] - p.s[a]) * (x - a));
        }
        return out;
    }

    static double rms(short[] s, int from, int to) {
        double sum = 0;
        from = Math.max(0, from); to = Math.min(s.length, to);
        for (int i = from; i < to; i++) sum += (double) s[i] * s[i];
        return to > from ? Math.sqrt(sum / (to - from)) : 0;
    }

    // ---------------------------------------------------------------- analysis
    Outcome analyze(byte[] upload, Store.TestItem item) throws InterruptedException {
        Outcome o = new Outcome();
        Pcm p = decode(upload);
        if (p == null || p.s.length == 0) { o.code = "40005"; o.message = "The recording is not a PCM WAV file."; return o; }
        double seconds = (double) p.s.length / p.rate, level = rms(p.s, 0, p.s.length);
        if (seconds < 0.5) { o.code = "40004"; o.message = String.format(Locale.ROOT, "The recording is too short (%.2f s).", seconds); return o; }
        if (level < 150) { o.code = "40004"; o.message = String.format(Locale.ROOT, "The voice is too quiet (RMS %.0f).", level); return o; }
        o.wav = wav(p.s, p.rate);
        short[] s16 = resample(p, 16000);
        if (!Files.isDirectory(Paths.get(MODEL_DIR, "en-us"))) { o.code = "500"; o.message = "speech model missing: install pocketsphinx-en-us"; return o; }
        List<Hyp> hyp;
        try {
            hyp = recognise(s16);
        } catch (IOException e) {
            o.code = "500"; o.message = "speech recogniser unavailable: " + e.getMessage();
            return o;
        }
        if (hyp.isEmpty()) { o.code = "40005"; o.message = "No speech was recognised."; return o; }
        // prominence of a word: loudness times the square root of its length (stressed words are louder and longer)
        double[] prom = hyp.stream().mapToDouble(h -> rms(s16, (int) (h.start * 16000), (int) (h.end * 16000)) * Math.sqrt(h.end - h.start)).toArray();
        double mean = Arrays.stream(prom).average().orElse(0);
        for (int i = 0; i < hyp.size(); i++) hyp.get(i).stress = hyp.size() == 1 || prom[i] > 1.15 * mean;
        o.uk = score(hyp, item.en, item.ukAccent, false, p.rate);
        o.us = score(hyp, item.en, item.usAccent, true, p.rate);
        return o;
    }

    private List<Hyp> recognise(short[] s16) throws IOException, InterruptedException {
        Path in = Files.createTempFile(runtime, "asr", ".wav");
        try {
            Files.write(in, wav(s16, 16000));
            Process pr = new ProcessBuilder("pocketsphinx_continuous", "-infile", in.toString(), "-hmm", MODEL_DIR + "/en-us",
                    "-lm", lm.toString(), "-dict", dict.toString(), "-samprate", "16000", "-time", "yes", "-logfn", "/dev/null")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] out = pr.getInputStream().readAllBytes();
            if (!pr.waitFor(60, TimeUnit.SECONDS)) { pr.destroyForcibly(); throw new IOException("pocketsphinx timed out"); }
            List<Hyp> words = new ArrayList<>();
            for (String line : new String(out, StandardCharsets.UTF_8).split("\n")) {
                String[] t = line.trim().split("\\s+");
                if (t.length != 4 || !t[1].matches("[0-9.]+") || !t[3].matches("[0-9.eE-]+")) continue;
                String w = t[0].replaceAll("\\(\\d+\\)$", "");
                if (w.startsWith("<") || w.startsWith("[")) continue;
                Hyp h = new Hyp();
                h.word = w; h.start = Double.parseDouble(t[1]); h.end = Double.parseDouble(t[2]); h.prob = Double.parseDouble(t[3]);
                words.add(h);
            }
            return words;
        } finally {
            Files.deleteIfExists(in);
        }
    }

    /** Aligns the recognised words with the sentence and fills one CsrInfo-shaped result. */
    static Result score(List<Hyp> hyp, String sentence, List<Integer> refAccent, boolean american, int rate) {
        String[] shown = sentence.trim().split("\\s+");
        String[] ref = Arrays.stream(shown).map(Speech::norm).toArray(String[]::new);
        int n = hyp.size(), m = ref.length;
        int[][] lcsLen = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--)
            for (int j = m - 1; j >= 0; j--)
                lcsLen[i][j] = hyp.get(i).word.equals(ref[j]) ? lcsLen[i + 1][j + 1] + 1 : Math.max(lcsLen[i + 1][j], lcsLen[i][j + 1]);
        int[] at = new int[n];
        Arrays.fill(at, -1);
        for (int i = 0, j = 0; i < n && j < m; ) {
            if (hyp.get(i).word.equals(ref[j])) { at[i] = j; i++; j++; }
            else if (lcsLen[i + 1][j] >= lcsLen[i][j + 1]) i++; else j++;
        }
        Result r = new Result();
        r.american = american;
        r.sampleRate = rate;
        r.refAccent = refAccent;
        StringJoiner tr = new StringJoiner(" ");
        double probs = 0;
        Set<Integer> readerAccent = new TreeSet<>();
        int matched = 0;
        for (int i = 0; i < n; i++) {
            Hyp h = hyp.get(i);
            tr.add(h.word);
            boolean ok = at[i] >= 0;
            r.words.add(StubServer.o("word", h.word, "match", ok, "accent", h.stress));
            if (ok) { r.matchHoles.add(i); probs += h.prob; matched++; if (h.stress) readerAccent.add(at[i]); }
            if (h.stress) r.peakIndex.add(i);
        }
        r.transcript = tr.toString();
        int agree = 0;
        for (int j = 0; j < m; j++) {
            r.original.add(StubServer.o("word", shown[j], "accent", refAccent.contains(j)));
            if (readerAccent.contains(j) == refAccent.contains(j)) agree++;
        }
        r.matchPercent = m == 0 ? 0 : (int) Math.floor(100.0 * matched / m);
        r.confidence = Math.round(10000.0 * probs / Math.max(1, Math.max(n, m))) / 10000.0;
        r.confidenceInt = (int) Math.round(100 * r.confidence);
        r.percent = m == 0 ? 0 : (int) Math.round(100.0 * agree / m);
        r.accentMatch = readerAccent.equals(new TreeSet<>(refAccent));
        return r;
    }

    static byte[] base64(String s) {
        return Base64.getMimeDecoder().decode(s == null ? "" : s.replace('-', '+').replace('_', '/'));
    }
}
