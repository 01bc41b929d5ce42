/*
 * Part of stubserver, the local stand-in for the app's backend server (see StubServer.java).
 * ClassRoutes: the 13 routes of ClassRemoteDataSource (titles, title order, title detail, season and
 * teacher-lecture classes, curriculum, my page) and the JSON builders for clips, episodes and lecture
 * scripts that MediaRoutes reuses. A null user is a guest (anon routes).
 */
package stubserver;

import com.google.gson.JsonElement;
import stubserver.StubServer.Env;
import stubserver.StubServer.Req;
import stubserver.Store.*;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

final class ClassRoutes {
    private final Store st;

    ClassRoutes(Store st) { this.st = st; }

    static void register(StubServer s) {
        ClassRoutes r = new ClassRoutes(s.store);
        for (String pre : new String[]{"/api/anon/class", "/api/class"}) {
            boolean auth = pre.equals("/api/class");
            s.route("GET", pre + "/title", auth, r::titles);
            s.route("GET", pre + "/title/{mtId}", auth, r::titleDetail);
            s.route("GET", pre + "/teacher/{teacherLectureId}", auth, q -> {
                Lecture l = r.st.lectures.get(q.i("teacherLectureId"));
                return l == null ? fail("404", "No such class.") : ok(r.teacherClass(q, q.user, l));
            });
            s.route("GET", pre + "/season/{seasonId}", auth, q -> {
                Season se = r.st.seasons.get(q.i("seasonId"));
                return se == null ? fail("404", "No such class.") : ok(r.seasonClass(q, q.user, se));
            });
            s.route("GET", pre + "/teacher/curriculum/{tlId}", auth, r::curriculum);
        }
        s.route("GET", "/api/class/title/order", K, r::getOrder);
        s.route("POST", "/api/class/title/order", K, r::setOrder);
        s.route("GET", "/api/class/my", K, r::myPage);
    }

    // ---------------------------------------------------------------- routes
    private Env titles(Req q) {
        List<Object> out = new ArrayList<>();
        for (int[] o : st.titleOrder(q.user)) {
            Title t = st.titles.get(o[0]);
            if (o[1] == 1) out.add(o("id", t.id, "title", t.title, "description", t.description, "thumbnail", q.file(t.thumbnail), "agency", t.agency));
        }
        return ok(out);
    }

    private Env getOrder(Req q) {
        List<Object> out = new ArrayList<>();
        for (int[] o : st.titleOrder(q.user)) out.add(o("id", o[0], "title", st.titles.get(o[0]).title, "show", o[1] == 1));
        return ok(out);
    }

    private Env setOrder(Req q) {
        JsonElement e = q.json();
        if (!e.isJsonArray()) return fail("302", "a JSON array of {id, show} is expected");
        List<int[]> order = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) {
            int id = num(x.getAsJsonObject(), "id");
            if (!st.titles.containsKey(id)) return fail("404", "No title " + id + ".");
            if (order.stream().noneMatch(o -> o[0] == id)) order.add(new int[]{id, bool(x.getAsJsonObject(), "show") ? 1 : 0});
        }
        q.user.order = order;
        return ok("saved");
    }

    private Env titleDetail(Req q) {
        Title t = st.titles.get(q.i("mtId"));
        if (t == null) return fail("404", "No such title.");
        User u = q.user;
        List<Object> classes = new ArrayList<>();
        for (Season se : st.seasonsOfTitle(t.id)) {
            List<Media> ms = st.mediasOfSeason(se.id);
            classes.add(britClass(q, u, t, se, null, ms));
            for (Lecture l : st.lecturesOfSeason(se.id)) classes.add(britClass(q, u, t, se, l, ms));
        }
        return ok(o("title", t.title, "description", t.description, "classes", classes));
    }

    private Map<String, Object> britClass(Req q, User u, Title t, Season se, Lecture l, List<Media> ms) {
        int lines = 0, collected = 0, etc = 0, lcsCount = 0, lcsDone = 0, watched = 0;
        for (Media m : ms) {
            lines += st.linesOf(m.id).size();
            collected += st.userScriptsCount(u, m.id);
            etc += st.etcCount(m.id);
            if (u != null && u.prog.containsKey(m.id) && u.prog.get(m.id).done[2]) watched++;
        }
        if (l != null) for (Lcs x : st.lcsOfLecture(l.id)) { lcsCount++; if (st.lcsComplete(u, x)) lcsDone++; }
        boolean purchased = l == null ? Store.passValid(u) : Store.lectureRight(u);
        Teacher te = l == null ? null : st.teachers.get(l.teacherId);
        return o("type", l == null ? "season" : "teacher", "title", l == null ? se.title : l.title,
                "description", l == null ? se.description : te.name + " - " + l.description,
                "thumbnail", q.file(se.thumbnail), "thumbnailPc", q.file(se.thumbnail), "pronType", se.pronType,
                "mediasCount", ms.size(), "scriptsCount", lines, "etcCount", etc, "lcsCount", lcsCount,
                "umCount", watched, "usCount", collected, "ulsCount", lcsDone, "mtsId", se.id,
                "purchased", purchased, "expired", Store.passExpired(u),
                "teacherThumbnails", te == null ? List.of() : List.of(q.file(te.thumbnail)),
                "classSeason", l == null, "cid", l == null ? se.id : l.id);
    }

    Map<String, Object> seasonClass(Req q, User u, Season se) {
        Title t = st.titles.get(se.titleId);
        Map<String, Object> c = classBase(q, u, t, se, null);
        c.put("id", se.id);
        c.put("title", se.title);
        c.put("description", se.description);
        c.put("classType", "season");
        c.put("courseType", "season");
        c.put("classSeason", true);
        c.put("purchased", Store.passValid(u));
        return c;
    }

    Map<String, Object> teacherClass(Req q, User u, Lecture l) {
        Season se = st.seasons.get(l.seasonId);
        Title t = st.titles.get(se.titleId);
        Teacher te = st.teachers.get(l.teacherId);
        Map<String, Object> c = classBase(q, u, t, se, l);
        List<Lcs> all = st.lcsOfLecture(l.id);
        List<Object> ot = new ArrayList<>();
        for (int id : l.otMediaIds) {
            Media m = st.medias.get(id);
            if (m != null) ot.add(o("id", m.id, "title", m.title, "description", m.description, "description2", "Day " + m.day, "thumbnail", q.file(t.thumbnail)));
        }
        c.put("id", l.id);
        c.put("teacherId", te.id);
        c.put("title", l.title);
        c.put("teacher", te.name);
        c.put("teacherDescription", te.description);
        c.put("teacherThumbnail", q.file(te.thumbnail));
        c.put("description", l.description);
        c.put("seasonTitle", se.title);
        c.put("types", List.of("lecture", "media", "training", "test"));
        c.put("lectureScriptsCount", all.size());
        c.put("lcsCompleteCount", (int) all.stream().filter(x -> st.lcsComplete(u, x)).count());
        c.put("otMediaIds", l.otMediaIds);
        c.put("otMedias", ot);
        c.put("purchased", Store.lectureRight(u) || Store.passValid(u));
        return c;
    }

    /** Fields shared by SeasonClass and TeacherClass. */
    private Map<String, Object> classBase(Req q, User u, Title t, Season se, Lecture l) {
        List<Media> ms = st.mediasOfSeason(se.id);
        int total = 0, done = 0;
        for (Media m : ms) { total += st.linesOf(m.id).size(); done += st.userScriptsCount(u, m.id); }
        List<Object> episodes = new ArrayList<>();
        for (Episode e : st.episodesOfSeason(se.id)) episodes.add(episode(q, u, e, l));
        Media cur = u != null && st.medias.containsKey(u.lastMediaId) && st.seasonOf(st.medias.get(u.lastMediaId)).id == se.id ? st.medias.get(u.lastMediaId) : null;
        return o("mediaTitleSeasonId", se.id, "mediaTitleId", t.id, "mediaTitleDescription", t.description,
                "thumbnail", q.file(se.thumbnail), "mtsThumbnail", q.file(se.thumbnail), "level", se.level, "levels", List.of(se.level),
                "levelsToString", se.level, "totalScriptsCount", total, "completeScriptsCount", done, "episodes", episodes,
                "freeMedias", ms.stream().filter(m -> m.free).map(m -> media(q, u, m, l)).collect(Collectors.toList()),
                "currentMedia", cur == null ? null : media(q, u, cur, l), "pronType", se.pronType, "ageLimit", t.ageLimit,
                "teacherLecturePurchased", passHeld(u) && !"NO LECTURE PASS".equals(u.pass), "seasonPurchased", passHeld(u),
                "expired", Store.passExpired(u), "agency", t.agency);
    }

    /** The class screens' "purchased" flags mean a pass was bought; whether it still runs is "expired". */
    private static boolean passHeld(User u) { return Store.passValid(u) || Store.passExpired(u); }

    Map<String, Object> episode(Req q, User u, Episode e, Lecture l) {
        List<Media> ms = st.mediasOfEpisode(e.id);
        int total = 0, done = 0;
        double seen = 0; // the furthest point of the episode the user has watched (step 2)
        for (Media m : ms) {
            total += st.linesOf(m.id).size();
            done += st.userScriptsCount(u, m.id);
            Prog p = u == null ? null : u.prog.get(m.id);
            if (p != null) seen = Math.max(seen, p.done[2] ? m.finish : p.pause[2]);
        }
        return o("id", e.id, "title", e.title, "description", e.description, "thumbnail", q.file("img/clip.gif"),
                "thumbnailGif", q.file("img/clip.gif"), "medias", ms.stream().map(m -> media(q, u, m, l)).collect(Collectors.toList()),
                "totalScriptsCount", total, "completeScriptsCount", done,
                "lastWatch", u != null && ms.stream().anyMatch(m -> m.id == u.lastMediaId), "page", e.page, "splitCount", ms.size(),
                "rank", e.page, "length", e.length, "begin", 0, "finish", e.length,
                "start", ms.isEmpty() ? 0 : (int) ms.get(0).begin, "end", ms.isEmpty() ? 0 : (int) ms.get(ms.size() - 1).finish,
                "maxViewPercentage", (int) (100 * seen / Math.max(1, e.length)), "episodeDays", e.episodeDays, "episodePart", e.episodePart);
    }

    /** One clip as EpisodeMedia / CurrentEpisodeMedia (the keys of both). l = teacher lecture whose scripts to list, or null. */
    Map<String, Object> media(Req q, User u, Media m, Lecture l) {
        Title t = st.titleOf(m);
        Prog p = u == null ? new Prog() : u.prog.getOrDefault(m.id, new Prog());
        List<Lcs> ls = l == null ? List.of() : st.lcsOf(m.id).stream().filter(x -> x.lectureId == l.id).collect(Collectors.toList());
        int lcsLen = ls.stream().mapToInt(x -> x.length).sum();
        double len = m.finish - m.begin;
        int cp = Store.completePriority(u, m.id);
        boolean tested = u != null && u.runs.containsKey(m.id) && !u.runs.get(m.id).isEmpty();
        int last = p.priority > 0 ? p.priority : cp > 0 ? cp : 2;
        if (last == 1 && ls.isEmpty()) last = Math.max(2, cp); // step 1 is shown only with the lecture scripts it reads
        return o("id", m.id, "originalMediaId", m.episodeId, "title", m.title, "description", m.description, "length", (int) len,
                "totalLcsLength", lcsLen, "thumbnail", q.file(t.thumbnail), "thumbnailGif", q.file("img/clip.gif"),
                "lcScripts", ls.stream().map(x -> lcs(q, u, x, false)).collect(Collectors.toList()),
                "scriptsCount", st.linesOf(m.id).size(), "lcsCount", ls.size(), "seasonFree", st.seasonOf(m).free, "free", m.free,
                "day", m.day, "tday", m.day, "userScriptsCount", st.userScriptsCount(u, m.id), "ulsCount", st.ulsCount(u, m.id),
                "britScriptsCount", st.britCount(m.id), "wordsCount", st.wordsCount(u, m.id), "mediaBegin", m.begin, "mediaFinish", m.finish,
                "lastWatch", u != null && u.lastMediaId == m.id,
                "descCount", (int) st.linesOf(m.id).stream().filter(x -> x.comment != null).count(), "etcCount", st.etcCount(m.id),
                "completePriority", cp, "begin", (int) m.begin, "finish", (int) m.finish,
                "p2Pause", (int) p.pause[2], "p3Pause", (int) p.pause[3], "p2Complete", p.done[2], "p3Complete", p.done[3],
                "prevComplete", st.unlocked(u, m), "speechComplete", p.done[4] || tested, "totalSpeechCount", st.testsOf(m.id).size(),
                "lengthToString", mmss(len), "mediaTimeString", mmss(m.begin) + " - " + mmss(m.finish), "totalLcsLengthString", mmss(lcsLen),
                "lastWatchPriority", last);
    }

    /** A lecture script with the keys of TitleDetailCurriculumScript, Curriculum3rdLevel and CurriculumScript. */
    Map<String, Object> lcs(Req q, User u, Lcs x, boolean withLines) {
        Lecture l = st.lectures.get(x.lectureId);
        Teacher te = st.teachers.get(l.teacherId);
        LcsProg p = u == null ? null : u.lcs.get(x.id);
        double pause = p == null ? 0 : p.pause;
        boolean done = p != null && p.complete;
        Map<String, Object> m = o("id", x.id, "lectureCurriculumScriptId", x.id, "mediaId", st.mediaIdOfLcs(x),
                "thumbnail", q.file(te.thumbnail), "lectureThumbnail", q.file(te.thumbnail), "lectureNote", x.note,
                "lectureDrmUrl", q.file("video/lecture.mp4"), "teacherId", te.id, "teacherLectureId", l.id, "teacherName", te.name,
                "teacherThumbnail", q.file(te.thumbnail), "subscription", x.ko, "englishSubscription", x.en, "complete", done,
                "length", x.length, "current", u != null && u.lastLcsId == x.id, "lastWatch", u != null && u.lastLcsId == x.id,
                "pause", pause, "pauseInt", (int) pause, "free", x.free, "lengthString", mmss(x.length),
                "pausePercentage", (int) (100 * pause / Math.max(1, x.length)), "paused", pause > 0 && !done);
        if (withLines) {
            List<Object> lines = new ArrayList<>();
            for (int i = 0; i < x.lines.size(); i++) {
                Line ln = x.lines.get(i);
                lines.add(timed(o("mediaScriptId", x.id * 10 + i, "subscription", ln.ko, "englishSubscription", ln.en,
                        "englishSubscription2", "", "thirdComplete", done), ln.start, ln.end));
            }
            m.put("scripts", lines);
        }
        return m;
    }

    /** Adds start/end in seconds and their minute/second/millisecond parts. */
    static Map<String, Object> timed(Map<String, Object> m, double start, double end) {
        m.put("start", start);
        m.put("end", end);
        int s = (int) Math.round(start * 1000), e = (int) Math.round(end * 1000);
        m.put("startMinute", s / 60000); m.put("startSecond", s / 1000 % 60); m.put("startMillisecond", s % 1000);
        m.put("endMinute", e / 60000); m.put("endSecond", e / 1000 % 60); m.put("endMillisecond", e % 1000);
        return m;
    }

    private Env curriculum(Req q) {
        Lecture l = st.lectures.get(q.i("tlId"));
        if (l == null) return fail("404", "No such class.");
        User u = q.user;
        List<Object> roots = new ArrayList<>();
        for (Episode e : st.episodesOfSeason(l.seasonId)) {
            List<Object> days = new ArrayList<>();
            int total = 0, done = 0;
            for (Media m : st.mediasOfEpisode(e.id)) {
                List<Object> scripts = new ArrayList<>();
                for (Lcs x : st.lcsOf(m.id)) {
                    if (x.lectureId != l.id) continue;
                    scripts.add(lcs(q, u, x, false));
                    total++;
                    if (st.lcsComplete(u, x)) done++;
                }
                if (!scripts.isEmpty()) days.add(o("title", "Day " + m.day + ". " + m.title, "lcScripts", scripts));
            }
            if (!days.isEmpty())
                roots.add(o("id", e.id, "title", "Episode " + e.page + ". " + e.title, "sequence", e.page, "totalScriptsCount", total,
                        "completeScriptsCount", done, "curriculumList", days, "completeDeg", total == 0 ? 0 : 100 * done / total));
        }
        return ok(o("title", l.title, "purchased", Store.lectureRight(u), "expired", Store.passExpired(u),
                "ageLimit", st.titles.get(st.seasons.get(l.seasonId).titleId).ageLimit, "lcRoots", roots));
    }

    private Env myPage(Req q) {
        User u = q.user;
        Map<Integer, List<Media>> bySeason = new LinkedHashMap<>();
        u.prog.entrySet().stream().filter(e -> e.getValue().at > 0 && st.medias.containsKey(e.getKey()))
                .sorted((a, b) -> Long.compare(b.getValue().at, a.getValue().at))
                .forEach(e -> { Media m = st.medias.get(e.getKey()); bySeason.computeIfAbsent(st.seasonOf(m).id, k -> new ArrayList<>()).add(m); });
        List<Object> courses = new ArrayList<>();
        for (Map.Entry<Integer, List<Media>> e : bySeason.entrySet()) {
            Season se = st.seasons.get(e.getKey());
            Lecture l = st.lecturesOfSeason(se.id).stream().filter(x -> st.lcsOfLecture(x.id).stream().anyMatch(c -> u.lcs.containsKey(c.id))).findFirst().orElse(null);
            List<Object> medias = new ArrayList<>();
            for (Media m : e.getValue()) {
                Prog p = u.prog.get(m.id);
                int pr = Math.max(1, p.priority);
                medias.add(o("id", m.id, "originalMediaId", m.episodeId, "priority", pr, "title", m.title, "thumbnail", q.file(st.titleOf(m).thumbnail),
                        "day", m.day, "userScriptsCount", st.userScriptsCount(u, m.id), "page", m.page, "mediasCount", st.mediasOfEpisode(m.episodeId).size(),
                        "mediaBegin", m.begin, "mediaFinish", m.finish, "begin", (int) m.begin, "finish", (int) m.finish, "pause", p.pause[pr],
                        "pausePercentage", (int) (100 * (p.pause[pr] - m.begin) / Math.max(1, m.finish - m.begin)), "lcsId", pr == 1 ? p.lcsId : -1));
            }
            courses.add(o("id", l != null ? l.id : se.id, "mediaTitleSeasonId", se.id, "title", l != null ? l.title : se.title, "medias", medias,
                    "classType", l != null ? "teacher" : "season", "courseType", l != null ? "teacher" : "season", "classSeason", l == null,
                    "ageLimit", st.titles.get(se.titleId).ageLimit));
        }
        long since = u.myPageSeen;
        u.myPageSeen = System.currentTimeMillis();
        int newScripts = (int) st.lines.values().stream().filter(x -> Store.collected(u, x) && u.scripts.get(x.id).at > since).count();
        int newWords = (int) u.words.values().stream().filter(w -> w.at > since).count();
        return ok(o("courses", courses, "totalScriptsCount", st.totalCollected(u), "totalWordsCount", u.words.size(),
                "lastScriptsCount", newScripts, "lastWordsCount", newWords));
    }
}
