/*
 * Part of stubserver, the local stand-in for the app's backend server (see StubServer.java).
 * Store: the seed catalogue read from data/seed.json, the per-user state every route reads and
 * writes (in memory, lost on restart), and the rules derived from both (pass rights, unlocking,
 * collected sentences, counts).
 */
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;
import java.util.stream.Collectors;

final class Store {
    static final int MAX_DEVICES = 2;
    static final long SMS_TTL_MS = 5 * 60_000L;
    static final long PLAYER_TTL_MS = 30 * 60_000L;

    // ---- seed catalogue (field names = keys of seed.json) ----
    static final class App { String latest, minimum, message; }
    static final class Title { int id; String title, description, agency, ageLimit, thumbnail; }
    static final class Season { int id, titleId, seasonNumber; String title, subtitle, description, pronType, level, thumbnail; boolean free; }
    static final class Teacher { int id; String name, description, thumbnail; }
    static final class Lecture { int id, seasonId, teacherId; String title, description; List<Integer> otMediaIds = new ArrayList<>(); }
    static final class Episode { int id, seasonId, page, length; String title, description, episodeDays, episodePart, video; }
    static final class Media { int id, episodeId, day, page; double begin, finish; String title, description; boolean free; }
    static final class Line { int id, mediaId; double start, end; String en, ko, phrase, comment, etcCategory, etcDescription; boolean brit; }
    static final class Lcs { int id, lectureId, mediaScriptId, length; boolean free; String note, en, ko; List<Line> lines = new ArrayList<>(); }
    static final class Word { String word, pronUk, pronUs, example, exampleMeaning; int level; List<String> meanings = new ArrayList<>(); }
    static final class TestItem { String id, en, ko; int mediaId; List<Integer> ukAccent = new ArrayList<>(), usAccent = new ArrayList<>(); }
    static final class SeedUser { String email, password, nickname, phone, pass; int passDays; boolean termsAgreed, adult, challenge; }
    static final class Seed {
        App app; List<Title> titles; List<Season> seasons; List<Teacher> teachers; List<Lecture> lectures; List<Episode> episodes;
        List<Media> medias; List<Line> lines; List<Lcs> lcs; List<Word> words; List<TestItem> tests; List<SeedUser> users;
    }

    // ---- per-user state ----
    static final class Device { String udid, osType = "ANDROID", name, model, deviceType, pushId, appVersion = "", osVersion = ""; LocalDate created = LocalDate.now(); }
    static final class Prog { boolean[] done = new boolean[5]; double[] pause = new double[5]; long at; int priority, lcsId; }
    static final class LcsProg { boolean complete; double pause; }
    static final class UScript { boolean brit; Boolean britUse, britDeleted; String selected = ""; long at = System.currentTimeMillis(); }
    static final class ULcs { int mediaScriptId; boolean use; long at = System.currentTimeMillis(); }
    static final class SavedWord { String word; int mediaId, scriptId, teacherId, lectureId; long at = System.currentTimeMillis(); }
    static final class Trial { int id; String quizId, url; Speech.Result uk, us; }
    static final class TestRun { boolean complete; String type, gender; Set<String> skipped = new HashSet<>(); List<Trial> trials = new ArrayList<>(); }
    static final class Sms { String code; long expires; List<String> messages = new ArrayList<>(); }
    static final class User {
        int id; String email, password, nickname, phone, thumbnail = "", pass; LocalDate passEnd;
        boolean pushAllow, adult, termsAgreed, left, challenge; LocalDate pushAllowDate;
        String voiceType = "UK", voiceGender = "MALE";
        List<Device> devices = new ArrayList<>(); String activeUdid; long activeAt;
        long myPageSeen;
        Map<Integer, Prog> prog = new HashMap<>();
        Map<Integer, LcsProg> lcs = new HashMap<>();
        Map<Integer, UScript> scripts = new LinkedHashMap<>();
        Map<Integer, ULcs> ulcs = new LinkedHashMap<>();
        Set<Integer> etcSeen = new LinkedHashSet<>();
        Map<String, SavedWord> words = new LinkedHashMap<>();
        Map<Integer, List<TestRun>> runs = new HashMap<>();
        Map<Integer, Integer> repeats = new HashMap<>();
        List<int[]> order; // {titleId, show 0/1} in display order; null = catalogue order, all shown
        int lastMediaId, lastPriority, lastLcsId; long lastAt;

        Prog prog(int mediaId) { return prog.computeIfAbsent(mediaId, k -> new Prog()); }
        Device device(String udid) { for (Device d : devices) if (d.udid != null && d.udid.equals(udid)) return d; return null; }
    }

    final Seed seed;
    final Map<Integer, Title> titles = new LinkedHashMap<>();
    final Map<Integer, Season> seasons = new LinkedHashMap<>();
    final Map<Integer, Teacher> teachers = new HashMap<>();
    final Map<Integer, Lecture> lectures = new LinkedHashMap<>();
    final Map<Integer, Episode> episodes = new LinkedHashMap<>();
    final Map<Integer, Media> medias = new LinkedHashMap<>();
    final Map<Integer, Line> lines = new LinkedHashMap<>();
    final Map<Integer, Lcs> lcs = new LinkedHashMap<>();
    final Map<String, Word> words = new LinkedHashMap<>();
    final Map<String, TestItem> tests = new LinkedHashMap<>();

    final List<User> users = new ArrayList<>();
    final Map<String, User> keys = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1, nextTrialId = 1;

    Store(Path seedFile) throws IOException {
        seed = new Gson().fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Seed.class);
        seed.titles.forEach(t -> titles.put(t.id, t));
        seed.seasons.forEach(s -> seasons.put(s.id, s));
        seed.teachers.forEach(t -> teachers.put(t.id, t));
        seed.lectures.forEach(l -> lectures.put(l.id, l));
        seed.episodes.forEach(e -> episodes.put(e.id, e));
        seed.medias.stream().sorted(Comparator.comparingInt((Media m) -> episodes.get(m.episodeId).seasonId).thenComparingInt(m -> m.day))
                .forEach(m -> medias.put(m.id, m));
        seed.lines.forEach(l -> lines.put(l.id, l));
        seed.lcs.forEach(l -> lcs.put(l.id, l));
        seed.words.forEach(w -> words.put(w.word, w));
        seed.tests.forEach(t -> tests.put(t.id, t));
        for (SeedUser su : seed.users) {
            User u = newUser(su.email, su.password, su.nickname, su.phone);
            u.termsAgreed = su.termsAgreed;
            u.adult = su.adult;
            u.challenge = su.challenge;
            if (su.pass != null) { u.pass = su.pass; u.passEnd = LocalDate.now().plusDays(su.passDays); }
        }
    }

    // ---- catalogue navigation ----
    Episode episodeOf(Media m) { return episodes.get(m.episodeId); }
    Season seasonOf(Media m) { return seasons.get(episodeOf(m).seasonId); }
    Title titleOf(Media m) { return titles.get(seasonOf(m).titleId); }
    List<Media> mediasOfSeason(int seasonId) { return medias.values().stream().filter(m -> episodeOf(m).seasonId == seasonId).collect(Collectors.toList()); }
    List<Media> mediasOfEpisode(int episodeId) { return medias.values().stream().filter(m -> m.episodeId == episodeId).collect(Collectors.toList()); }
    List<Episode> episodesOfSeason(int seasonId) { return episodes.values().stream().filter(e -> e.seasonId == seasonId).sorted(Comparator.comparingInt(e -> e.page)).collect(Collectors.toList()); }
    List<Season> seasonsOfTitle(int titleId) { return seasons.values().stream().filter(s -> s.titleId == titleId).collect(Collectors.toList()); }
    List<Lecture> lecturesOfSeason(int seasonId) { return lectures.values().stream().filter(l -> l.seasonId == seasonId).collect(Collectors.toList()); }
    List<Line> linesOf(int mediaId) { return lines.values().stream().filter(l -> l.mediaId == mediaId).collect(Collectors.toList()); }
    List<TestItem> testsOf(int mediaId) { return tests.values().stream().filter(t -> t.mediaId == mediaId).collect(Collectors.toList()); }
    int mediaIdOfLcs(Lcs l) { return lines.get(l.mediaScriptId).mediaId; }
    List<Lcs> lcsOf(int mediaId) { return lcs.values().stream().filter(l -> mediaIdOfLcs(l) == mediaId).collect(Collectors.toList()); }
    List<Lcs> lcsOfLecture(int lectureId) { return lcs.values().stream().filter(l -> l.lectureId == lectureId).collect(Collectors.toList()); }
    Lcs lcsOfLine(int lineId) { for (Lcs l : lcs.values()) if (l.mediaScriptId == lineId) return l; return null; }
    Lecture lectureOfMedia(Media m) { List<Lecture> l = lecturesOfSeason(seasonOf(m).id); return l.isEmpty() ? null : l.get(0); }

    // ---- users, keys, codes ----
    User newUser(String email, String password, String nickname, String phone) {
        User u = new User();
        u.id = nextUserId++; u.email = email; u.password = password; u.nickname = nickname; u.phone = phone == null ? "" : phone;
        u.termsAgreed = true;
        users.add(u);
        return u;
    }
    User byEmail(String email) { for (User u : users) if (!u.left && u.email.equalsIgnoreCase(email == null ? "" : email)) return u; return null; }
    User byPhone(String phone) { for (User u : users) if (!u.left && !u.phone.isEmpty() && u.phone.equals(digits(phone))) return u; return null; }
    User byNickname(String nick) { for (User u : users) if (!u.left && u.nickname.equalsIgnoreCase(nick == null ? "" : nick)) return u; return null; }
    static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }

    String issueKey(User u) {
        byte[] b = new byte[18];
        random.nextBytes(b);
        String k = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        keys.put(k, u);
        return k;
    }
    void revokeKeys(User u) { keys.values().removeIf(x -> x == u); }
    User userForKey(String key) { User u = key == null ? null : keys.get(key); return u == null || u.left ? null : u; }

    String newSmsCode(String phone) {
        Sms s = sms.computeIfAbsent(digits(phone), k -> new Sms());
        s.code = String.format("%04d", random.nextInt(10000));
        s.expires = System.currentTimeMillis() + SMS_TTL_MS;
        s.messages.add("verification code " + s.code);
        return s.code;
    }
    void smsMessage(String phone, String text) { sms.computeIfAbsent(digits(phone), k -> new Sms()).messages.add(text); }
    /** "1" valid, "2" wrong, "4" expired or never sent. */
    String checkCode(String phone, String code) {
        Sms s = sms.get(digits(phone));
        if (s == null || s.code == null || System.currentTimeMillis() > s.expires) return "4";
        return s.code.equals(code == null ? "" : code.trim()) ? "1" : "2";
    }
    String newPassword() {
        String abc = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }
    int nextTrialId() { return nextTrialId++; }

    // ---- rights and progress rules ----
    static boolean passValid(User u) { return u != null && u.pass != null && !u.passEnd.isBefore(LocalDate.now()); }
    static boolean passExpired(User u) { return u != null && u.pass != null && u.passEnd.isBefore(LocalDate.now()); }
    static boolean lectureRight(User u) { return passValid(u) && !"NO LECTURE PASS".equals(u.pass); }
    static boolean canWatch(User u, Media m) { return m.free || passValid(u); }
    static boolean canWatchLcs(User u, Lcs l) { return l.free || lectureRight(u); }

    Media prevInSeason(Media m) {
        Media prev = null;
        for (Media x : mediasOfSeason(seasonOf(m).id)) { if (x.id == m.id) return prev; prev = x; }
        return null;
    }
    /** A media is open when it is free, the first of its season, or the previous one's step 2 is done. */
    boolean unlocked(User u, Media m) {
        Media prev = prevInSeason(m);
        if (m.free || prev == null) return true;
        return u != null && u.prog(prev.id).done[2];
    }
    static boolean collected(User u, Line l) {
        UScript s = u == null ? null : u.scripts.get(l.id);
        return s != null && (s.brit ? Boolean.TRUE.equals(s.britUse) : !s.selected.isEmpty());
    }
    static boolean lcsCollected(User u, Lcs l) { ULcs x = u == null ? null : u.ulcs.get(l.id); return x != null && x.use; }
    int userScriptsCount(User u, int mediaId) { return (int) linesOf(mediaId).stream().filter(l -> collected(u, l)).count(); }
    int ulsCount(User u, int mediaId) { return (int) lcsOf(mediaId).stream().filter(l -> lcsCollected(u, l)).count(); }
    int totalCollected(User u) { return u == null ? 0 : (int) lines.values().stream().filter(l -> collected(u, l)).count(); }
    int wordsCount(User u, int mediaId) { return u == null ? 0 : (int) u.words.values().stream().filter(w -> w.mediaId == mediaId).count(); }
    int etcCount(int mediaId) { return (int) linesOf(mediaId).stream().filter(l -> l.etcDescription != null).count(); }
    int britCount(int mediaId) { return (int) linesOf(mediaId).stream().filter(l -> l.brit).count(); }
    boolean lcsComplete(User u, Lcs l) { return u != null && u.lcs.containsKey(l.id) && u.lcs.get(l.id).complete; }
    /** Highest step (1-4) done for the media, 0 if none. */
    static int completePriority(User u, int mediaId) {
        if (u == null || !u.prog.containsKey(mediaId)) return 0;
        boolean[] d = u.prog.get(mediaId).done;
        for (int p = 4; p >= 1; p--) if (d[p]) return p;
        return 0;
    }
    void touch(User u, int mediaId, int priority, int lcsId) {
        u.lastMediaId = mediaId; u.lastPriority = priority; u.lastLcsId = lcsId; u.lastAt = System.currentTimeMillis();
        Prog p = u.prog(mediaId);
        p.at = u.lastAt; p.priority = priority; p.lcsId = lcsId;
    }
    /** The user's test runs of a media; the last one is the current run unless it is complete. */
    TestRun currentRun(User u, int mediaId) {
        List<TestRun> runs = u.runs.computeIfAbsent(mediaId, k -> new ArrayList<>());
        if (runs.isEmpty() || runs.get(runs.size() - 1).complete) {
            TestRun r = new TestRun();
            r.type = u.voiceType; r.gender = u.voiceGender;
            runs.add(r);
        }
        return runs.get(runs.size() - 1);
    }
    TestRun latestRun(User u, int mediaId) {
        List<TestRun> runs = u.runs.get(mediaId);
        return runs == null || runs.isEmpty() ? null : runs.get(runs.size() - 1);
    }

    /** Titles in the user's order with their show flag ({titleId, show}). */
    List<int[]> titleOrder(User u) {
        List<int[]> out = new ArrayList<>();
        if (u != null && u.order != null) for (int[] o : u.order) if (titles.containsKey(o[0])) out.add(o);
        for (Title t : titles.values()) if (out.stream().noneMatch(o -> o[0] == t.id)) out.add(new int[]{t.id, 1});
        return out;
    }

    /** Word indices (whitespace split) covered by the first occurrence of selected that starts at a word start. */
    static List<Integer> holes(String sentence, String selected) {
        List<Integer> out = new ArrayList<>();
        if (sentence == null || selected == null || selected.trim().isEmpty()) return out;
        String[] words = sentence.trim().split("\\s+");
        String[] sel = Speech.normWords(selected);
        for (int i = 0; i + sel.length <= words.length; i++) {
            boolean ok = true;
            for (int j = 0; j < sel.length && ok; j++) ok = Speech.norm(words[i + j]).equals(sel[j]);
            if (ok) { for (int j = 0; j < sel.length; j++) out.add(i + j); return out; }
        }
        return out;
    }
}
