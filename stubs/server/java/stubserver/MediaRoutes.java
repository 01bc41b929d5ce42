/*
 * Part of stubserver, the local stand-in for the app's backend server (see StubServer.java).
 * MediaRoutes: the routes of MediaRemoteDataSource - the four study steps of a clip (1 lecture,
 * 2 clip with sentence collecting, 3 training, 4 speaking test) with their progress, locks (8001 not
 * purchased, 8002 locked, 8003 nothing collected), collected sentences and lecture lines, my
 * sentences, repeat training, the duplicate-player check (5011), speaking-test history and the
 * audio analysis - plus the player pages.
 */
package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.Env;
import stubserver.StubServer.Req;
import stubserver.Store.*;

import java.nio.file.Files;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

final class MediaRoutes {
    private final StubServer s;
    private final Store st;
    private final ClassRoutes cls;

    private MediaRoutes(StubServer s) { this.s = s; this.st = s.store; this.cls = new ClassRoutes(s.store); }

    static void register(StubServer s) {
        MediaRoutes r = new MediaRoutes(s);
        String q = "/api/media/question/{mediaId}";
        s.route("GET", "/api/anon/media/question/{mediaId}/{priority}", A, r::question);
        s.route("GET", q + "/{priority}", K, r::question);
        s.route("POST", "/api/anon/media/question/{mediaId}/{priority}", A, x -> fail("401", "Sign in to save your progress."));
        s.route("POST", q + "/{priority}", K, r::complete);
        s.route("POST", q + "/{priority}/quitMedia", K, r::quit);
        s.route("POST", q + "/insertUserScript", K, r::insertUserScript);
        s.route("POST", q + "/deleteUserScript", K, r::deleteUserScript);
        s.route("POST", q + "/insertLcs", K, r::insertLcs);
        s.route("POST", q + "/insertUserDescription/{scriptId}", K, r::insertDescription);
        s.route("POST", q + "/setAudioSkip", K, r::skip);
        s.route("POST", q + "/resetAudio", K, r::reset);
        s.route("GET", "/api/media/sentences", K, r::mySentences);
        s.route("GET", "/api/media/sentences/{mediaId}", K, r::sentencesDetail);
        s.route("GET", "/api/media/sentences/{mediaId}/{priority}", K, r::sentencesStep);
        s.route("POST", "/api/media/sentences/{mediaId}/complete", K, r::repeatComplete);
        s.route("GET", "/api/media/sentences/repeat", K, x -> ok(r.repeatTitles(x)));
        s.route("GET", "/api/media/sentences/repeatV2", K, x -> ok(r.repeatTitles(x)));
        s.route("POST", "/api/media/sentences/repeat/subtitle", K, r::subtitles);
        s.route("POST", "/api/media/sentences/repeatV2/subtitle", K, r::subtitles);
        s.route("GET", "/api/player/checkDuplicate", K, r::checkDuplicate);
        s.route("GET", "/api/player/{mediaId}", A, x -> s.playerPage(x, true));
        s.route("GET", "/api/anon/player/{mediaId}", A, x -> s.playerPage(x, false));
        s.route("GET", "/api/media/speech", K, r::testHistory);
        s.route("POST", "/api/media/speech/{mediaId}", K, r::testDetail);
        s.route("POST", "/api/audio/analyze", K, true, r::analyze);
    }

    // ---------------------------------------------------------------- shared pieces
    private Media media(Req q) { return st.medias.get(q.i("mediaId")); }

    /** Fields shared by LectureInfo, LectureMediaInfo, LectureMediaEndInfo and TrainingInfo. */
    private Map<String, Object> header(Req q, User u, Media m, int step) {
        Episode e = st.episodeOf(m);
        Season se = st.seasonOf(m);
        Title t = st.titleOf(m);
        Lecture l = st.lectureOfMedia(m);
        Prog p = u == null ? new Prog() : u.prog.getOrDefault(m.id, new Prog());
        List<Media> inSeason = st.mediasOfSeason(se.id);
        double len = m.finish - m.begin;
        int steps = 0;
        for (int i = 1; i <= 4; i++) if (p.done[i]) steps++;
        return o("mediaId", m.id, "mediaTitle", m.title, "mediaTitleId", t.id, "mediaTitleTitle", t.title, "mediaTitleDescription", t.description,
                "mediaTitleSeasonId", se.id, "seasonNumber", se.seasonNumber, "teacherLectureId", l == null ? 0 : l.id, "tid", l == null ? 0 : l.teacherId,
                "mediaUrl", q.file(e.video), "mediaThumbnail", q.file(t.thumbnail), "mediaBegin", m.begin, "mediaFinish", m.finish,
                "length", (int) len, "lengthString", mmss(len), "lengthToString", mmss(len), "questionDuration", (int) len,
                "ageLimit", t.ageLimit, "agency", t.agency, "description", m.description, "day", m.day, "page", m.page, "emediaPage", e.page,
                "splitCount", st.mediasOfEpisode(e.id).size(), "prevCount", inSeason.indexOf(m), "prevComplete", st.unlocked(u, m),
                "anon", u == null, "nextPriority", step < 4 ? step + 1 : 0, "worker", o("thumbnail", q.file("img/worker.png")),
                "scriptsCount", st.linesOf(m.id).size(), "etcCount", st.etcCount(m.id), "britScriptsCount", st.britCount(m.id),
                "lcScriptsCount", st.lcsOf(m.id).size(), "totalUsCount", st.totalCollected(u), "cumulEtcCount", u == null ? 0 : u.etcSeen.size(),
                "currentUsCount", st.userScriptsCount(u, m.id), "ucCount", st.userScriptsCount(u, m.id) + st.ulsCount(u, m.id),
                "completeCount", steps, "finish", p.done[step], "pause", p.pause[step]);
    }

    /** The teacher-lecture side of a line (LectureMediaTeacher / Teacher keys). */
    private Map<String, Object> teacher(Req q, User u, Lcs x) {
        Lecture l = st.lectures.get(x.lectureId);
        Teacher te = st.teachers.get(l.teacherId);
        Line line = st.lines.get(x.mediaScriptId);
        ULcs ul = u == null ? null : u.ulcs.get(x.id);
        Prog p = u == null ? new Prog() : u.prog.getOrDefault(line.mediaId, new Prog());
        return o("id", te.id, "name", te.name, "thumbnail", q.file(te.thumbnail), "teacherLectureTitle", l.title, "tlId", l.id, "lcsId", x.id,
                "mediaId", line.mediaId, "lectureThumbnail", q.file(te.thumbnail), "lectureNote", x.note, "purchased", Store.lectureRight(u),
                "complete", st.lcsComplete(u, x), "englishSubscription", x.en, "subscription", x.ko, "thirdComplete", p.done[3],
                "expired", Store.passExpired(u), "holes", Store.holes(line.en, line.phrase),
                "lectureUse", ul == null ? null : ul.use, "lectureDelete", ul != null && !ul.use);
    }

    /** One subtitle line with the keys of LectureMediaScript, MediaScript and TrainingScript and the user's collect state. */
    private Map<String, Object> line(Req q, User u, Line l) {
        UScript us = u == null ? null : u.scripts.get(l.id);
        Lcs x = st.lcsOfLine(l.id);
        String selected = us != null && !us.selected.isEmpty() ? us.selected : l.brit ? l.phrase : "";
        List<Object> dict = new ArrayList<>();
        for (String w : Speech.normWords(l.en)) {
            Word d = st.words.get(w);
            if (d != null) dict.add(DictionaryRoutes.dictionary(q, d, l));
        }
        Prog p = u == null ? new Prog() : u.prog.getOrDefault(l.mediaId, new Prog());
        return ClassRoutes.timed(o("mediaScriptId", l.id, "mediaId", l.mediaId, "subscription", l.ko, "englishSubscription", l.en,
                "englishSubscription2", "", "mediaThumbnail", q.file(st.titleOf(st.medias.get(l.mediaId)).thumbnail),
                "teacher", x == null ? null : teacher(q, u, x), "thirdComplete", p.done[3] && Store.collected(u, l),
                "worker", o("thumbnail", q.file("img/worker.png")), "selected", selected, "selectedHoles", Store.holes(l.en, selected),
                "brit", l.brit, "britUse", us == null ? null : us.britUse, "britDeleted", us == null ? null : us.britDeleted,
                "comment", l.comment == null ? "" : l.comment, "description", l.comment == null ? "" : l.comment,
                "etcDescription", l.etcDescription == null ? "" : l.etcDescription, "etcCategory", l.etcCategory, // null = the line has no etc commentary (the app tests != null)
                "dictionaries", dict), l.start, l.end);
    }

    /** Lines the user collected in a clip: own sentences and collected teacher-lecture lines. */
    private List<Line> collectedLines(User u, int mediaId) {
        return st.linesOf(mediaId).stream().filter(l -> Store.collected(u, l) || (st.lcsOfLine(l.id) != null && Store.lcsCollected(u, st.lcsOfLine(l.id))))
                .collect(Collectors.toList());
    }

    private Map<String, Object> lectureMediaInfo(Req q, User u, Media m) {
        Map<String, Object> r = header(q, u, m, 2);
        r.put("scripts", st.linesOf(m.id).stream().map(l -> line(q, u, l)).collect(Collectors.toList()));
        return r;
    }

    private Map<String, Object> trainingInfo(Req q, User u, Media m, List<Line> lines) {
        Map<String, Object> r = header(q, u, m, 3);
        // a TrainingScript carries "brit" only for a preselected (brit) line: the app takes any brit value as a brit entry
        r.put("scripts", lines.stream().map(l -> { Map<String, Object> x = line(q, u, l); if (!l.brit) x.remove("brit"); return x; })
                .collect(Collectors.toList()));
        r.put("ucCount", lines.size());
        return r;
    }

    // ---------------------------------------------------------------- steps
    private Env question(Req q) {
        Media m = media(q);
        User u = q.user;
        if (m == null) return fail("404", "No such clip.");
        int step = q.i("priority");
        if (step == 1) {
            Lecture l = st.lectureOfMedia(m);
            List<Lcs> ls = l == null ? List.of() : st.lcsOf(m.id).stream().filter(x -> x.lectureId == l.id).collect(Collectors.toList());
            if (ls.isEmpty()) return fail("404", "This clip has no lecture.");
            int lcsId = q.qi("lcsId", 0);
            Lcs sel = lcsId > 0 ? st.lcs.get(lcsId) : ls.get(0);
            if (sel == null || !ls.contains(sel)) return fail("404", "No such lecture script.");
            if (!Store.canWatchLcs(u, sel)) return fail("8001", "A membership with lectures is needed.");
            Map<String, Object> r = header(q, u, m, 1);
            r.put("teacher", teacher(q, u, sel));
            r.put("curriculumScripts", ls.stream().map(x -> cls.lcs(q, u, x, true)).collect(Collectors.toList()));
            r.put("completeCount", (int) ls.stream().filter(x -> st.lcsComplete(u, x)).count());
            r.put("ucCount", r.get("completeCount")); // the lecture screen reads ucCount as its scripts done
            r.put("lcScriptsCount", ls.size());
            return ok(r);
        }
        if (!Store.canWatch(u, m)) return fail("8001", "A membership is needed for this clip.");
        if (step == 2) {
            if (!st.unlocked(u, m)) return fail("8002", "Finish the previous clip first.");
            return ok(lectureMediaInfo(q, u, m));
        }
        if (step == 3) {
            List<Line> lines = collectedLines(u, m.id);
            return lines.isEmpty() ? fail("8003", "Collect at least one sentence first.") : ok(trainingInfo(q, u, m, lines));
        }
        if (step == 4 && u != null) {
            if (!st.unlocked(u, m) || !u.prog(m.id).done[2]) return fail("8002", "Watch this clip to the end first.");
            List<Object> items = new ArrayList<>();
            for (TestItem t : st.testsOf(m.id)) {
                List<Object> words = new ArrayList<>();
                String[] w = t.en.trim().split("\\s+");
                for (int i = 0; i < w.length; i++) words.add(o("word", w[i], "accent", t.ukAccent.contains(i)));
                Map<String, Object> it = testItem(q, t);
                it.put("wordsInfo", words);
                items.add(it);
            }
            return ok(o("day", m.day, "page", m.page, "mediaTitle", m.title, "audios", items));
        }
        return step == 4 ? fail("401", "Sign in to take the test.") : fail("302", "priority must be 1-4");
    }

    private Map<String, Object> testItem(Req q, TestItem t) {
        return o("id", t.id, "subscription", t.ko, "englishSubscription", t.en, "britMan", q.tts("uk-m", t.en), "britWoman", q.tts("uk-f", t.en),
                "usMan", q.tts("us-m", t.en), "usWoman", q.tts("us-f", t.en), "britManAccent", t.ukAccent);
    }

    private Env complete(Req q) {
        Media m = media(q);
        User u = q.user;
        if (m == null) return fail("404", "No such clip.");
        int step = q.i("priority");
        Prog p = u.prog(m.id);
        switch (step) {
            case 1: {
                Lcs x = st.lcs.get(q.qi("lcsId", 0));
                if (x == null || st.mediaIdOfLcs(x) != m.id) return fail("404", "No such lecture script.");
                if (!Store.canWatchLcs(u, x)) return fail("8001", "A membership with lectures is needed.");
                u.lcs.computeIfAbsent(x.id, k -> new LcsProg()).complete = true;
                p.done[1] = st.lcsOf(m.id).stream().allMatch(c -> st.lcsComplete(u, c));
                st.touch(u, m.id, 1, x.id);
                return ok(o("mediaId", m.id, "priority", 1, "lcsId", x.id, "complete", true, "finish", p.done[1]));
            }
            case 2: {
                String code = !Store.canWatch(u, m) ? "8001" : !st.unlocked(u, m) ? "8002" : "200";
                if (code.equals("200")) { p.done[2] = true; p.pause[2] = 0; st.touch(u, m.id, 2, 0); }
                Map<String, Object> r = lectureMediaInfo(q, u, m);
                Media next = st.medias.values().stream().filter(x -> st.prevInSeason(x) == m).findFirst().orElse(null);
                r.put("alertMessage", next == null ? "You finished the last clip of this season." : "Day " + next.day + " \"" + next.title + "\" is open now.");
                return new Env(code, code.equals("200") ? "OK" : "This clip is locked.", r);
            }
            case 3:
                if (collectedLines(u, m.id).isEmpty()) return fail("8003", "Collect at least one sentence first.");
                p.done[3] = true;
                st.touch(u, m.id, 3, 0);
                return ok(o("mediaId", m.id, "priority", 3, "complete", true));
            case 4: {
                if (!p.done[2]) return fail("8002", "Watch this clip to the end first.");
                TestRun run = st.currentRun(u, m.id);
                run.complete = true;
                p.done[4] = true;
                st.touch(u, m.id, 4, 0);
                return ok(o("mediaId", m.id, "priority", 4, "complete", true, "run", u.runs.get(m.id).size()));
            }
            default:
                return fail("302", "priority must be 1-4");
        }
    }

    private Env quit(Req q) {
        Media m = media(q);
        User u = q.user;
        if (m == null) return fail("404", "No such clip.");
        int step = q.i("priority");
        if (step < 1 || step > 3) return fail("302", "priority must be 1-3");
        double pause = Math.max(0, q.qd("pause", 0));
        int lcsId = 0;
        if (step == 1) {
            Lcs x = st.lcs.get(q.qi("lcsId", 0));
            if (x == null || st.mediaIdOfLcs(x) != m.id) return fail("404", "No such lecture script.");
            LcsProg lp = u.lcs.computeIfAbsent(x.id, k -> new LcsProg());
            lp.pause = q.qb("isFinish") ? 0 : pause;
            if (q.qb("isFinish")) lp.complete = true;
            lcsId = x.id;
        }
        u.prog(m.id).pause[step] = step == 1 && q.qb("isFinish") ? 0 : pause;
        st.touch(u, m.id, step, lcsId);
        return ok("saved at " + pause);
    }

    // ---------------------------------------------------------------- collecting
    private Line lineOf(Req q, int scriptId) {
        Line l = st.lines.get(scriptId);
        return l != null && l.mediaId == q.i("mediaId") ? l : null;
    }

    private Env insertUserScript(Req q) {
        JsonObject b = q.obj();
        Line l = lineOf(q, num(b, "mediaScriptId"));
        if (l == null) return fail("404", "No such sentence in this clip.");
        String selected = str(b, "selected") == null ? "" : str(b, "selected").trim();
        boolean brit = bool(b, "brit");
        if (!brit && (selected.isEmpty() || Store.holes(l.en, selected).isEmpty())) return fail("302", "The selection is not part of the sentence.");
        UScript us = new UScript();
        us.brit = brit;
        us.selected = selected;
        us.britUse = brit ? Boolean.TRUE : Boolean.FALSE;
        us.britDeleted = Boolean.FALSE;
        q.user.scripts.put(l.id, us);
        return ok("collected");
    }

    private Env deleteUserScript(Req q) {
        JsonObject b = q.obj();
        Line l = lineOf(q, num(b, "mediaScriptId"));
        if (l == null) return fail("404", "No such sentence in this clip.");
        if (bool(b, "brit")) {
            UScript us = new UScript();
            us.brit = true;
            us.britUse = false;
            us.britDeleted = true;
            q.user.scripts.put(l.id, us);
        } else q.user.scripts.remove(l.id);
        return ok("removed");
    }

    private Env insertLcs(Req q) {
        Lcs x = st.lcs.get(q.qi("lcsId", 0));
        Line l = lineOf(q, q.qi("mediaScriptId", 0));
        if (x == null || l == null || x.mediaScriptId != l.id) return fail("404", "No such lecture line in this clip.");
        ULcs ul = new ULcs();
        ul.mediaScriptId = l.id;
        ul.use = q.qb("isUse");
        q.user.ulcs.put(x.id, ul);
        return ok(ul.use ? "collected" : "removed");
    }

    private Env insertDescription(Req q) {
        Line l = lineOf(q, q.i("scriptId"));
        if (l == null || l.etcDescription == null) return fail("404", "No commentary on this sentence.");
        q.user.etcSeen.add(l.id);
        return ok(String.valueOf(q.user.etcSeen.size()));
    }

    // ---------------------------------------------------------------- sentences and repeat training
    private interface Node { Map<String, Object> of(Media m); }

    /** titles > seasons > episodes > clips, keeping only clips that pass keep (SentencesTitle / RepeatTitle / TestTitle shapes). */
    private List<Object> tree(Req q, User u, Predicate<Media> keep, Node clip) {
        List<Object> titles = new ArrayList<>();
        for (int[] ord : st.titleOrder(u)) {
            Title t = st.titles.get(ord[0]);
            List<Object> seasons = new ArrayList<>();
            for (Season se : st.seasonsOfTitle(t.id)) {
                List<Object> eps = new ArrayList<>();
                for (Episode e : st.episodesOfSeason(se.id)) {
                    List<Media> all = st.mediasOfEpisode(e.id);
                    List<Object> medias = all.stream().filter(keep).map(clip::of).collect(Collectors.toList());
                    if (medias.isEmpty()) continue;
                    Map<String, Object> ep = cls.episode(q, u, e, null);
                    ep.put("medias", medias);
                    ep.put("url", q.file(e.video));
                    eps.add(ep);
                }
                if (eps.isEmpty()) continue;
                Lecture l = st.lecturesOfSeason(se.id).stream().findFirst().orElse(null);
                seasons.add(o("id", se.id, "mediaTitleSeasonId", se.id, "mediaTitleId", t.id, "title", se.title, "description", se.description,
                        "thumbnail", q.file(se.thumbnail), "teacherLectureId", l == null ? 0 : l.id,
                        "lastWatch", st.medias.containsKey(u.lastMediaId) && st.seasonOf(st.medias.get(u.lastMediaId)).id == se.id,
                        "seasonNumber", se.seasonNumber, "mediaTitleSeasonSubtitle", se.subtitle, "totalMediasCount", st.mediasOfSeason(se.id).size(),
                        "episodes", eps, "lastWatchMediaId", u.lastMediaId, "rank", se.seasonNumber, "classSeason", true));
            }
            if (seasons.isEmpty()) continue;
            titles.add(o("id", t.id, "title", t.title, "description", t.description, "ageLimit", t.ageLimit, "mediaSeasons", seasons,
                    "lastWatch", st.medias.containsKey(u.lastMediaId) && st.titleOf(st.medias.get(u.lastMediaId)).id == t.id,
                    "show", ord[1] == 1, "agency", t.agency));
        }
        return titles;
    }

    private boolean hasCollected(User u, Media m) { return !collectedLines(u, m.id).isEmpty(); }

    private Env mySentences(Req q) {
        User u = q.user;
        List<Object> titles = tree(q, u, m -> hasCollected(u, m), m -> o("id", m.id, "originalMediaId", m.episodeId, "title", m.title,
                "thumbnail", q.file(st.titleOf(m).thumbnail),
                "descriptionCount", (int) collectedLines(u, m.id).stream().filter(l -> l.comment != null).count(),
                "userScriptsCount", st.userScriptsCount(u, m.id), "ulsCount", st.ulsCount(u, m.id), "lcsCount", st.lcsOf(m.id).size(),
                "page", m.page, "mediaBegin", (int) m.begin, "mediaFinish", (int) m.finish, "begin", (int) m.begin, "finish", (int) m.finish));
        return ok(o("lastWatchMediaId", u.lastMediaId, "mediaTitles", titles));
    }

    private Env sentencesDetail(Req q) {
        User u = q.user;
        Media m = media(q);
        if (m == null) return fail("404", "No such clip.");
        Episode e = st.episodeOf(m);
        List<Line> lines = collectedLines(u, m.id);
        Map<String, Object> d = cls.episode(q, u, e, null);
        d.put("totalScriptsCount", st.linesOf(m.id).size());
        d.put("completeScriptsCount", lines.size());
        d.put("ageLimit", st.titleOf(m).ageLimit);
        d.put("medias", List.of(o("id", m.id, "title", m.title, "thumbnail", q.file(st.titleOf(m).thumbnail), "url", q.file(e.video),
                "scripts", lines.stream().map(l -> line(q, u, l)).collect(Collectors.toList()),
                "descriptionCount", (int) lines.stream().filter(l -> l.comment != null).count(), "userScriptsCount", st.userScriptsCount(u, m.id),
                "page", m.page, "mediaBegin", (int) m.begin, "mediaFinish", (int) m.finish, "begin", (int) m.begin, "finish", (int) m.finish)));
        return ok(d);
    }

    private Env sentencesStep(Req q) {
        Media m = media(q);
        if (m == null) return fail("404", "No such clip.");
        if (!Store.canWatch(q.user, m)) return fail("8001", "A membership is needed for this clip.");
        int step = q.i("priority");
        if (step == 2) return ok(lectureMediaInfo(q, q.user, m));
        if (step != 3) return fail("302", "priority must be 2 or 3");
        List<Line> lines = collectedLines(q.user, m.id);
        return lines.isEmpty() ? fail("8003", "There are no sentences to train in this clip.") : ok(trainingInfo(q, q.user, m, lines));
    }

    private Env repeatComplete(Req q) {
        Media m = media(q);
        if (m == null) return fail("404", "No such clip.");
        if (!hasCollected(q.user, m)) return fail("8003", "There are no sentences to train in this clip.");
        return ok(String.valueOf(q.user.repeats.merge(m.id, 1, Integer::sum)));
    }

    private List<Object> repeatTitles(Req q) {
        User u = q.user;
        return tree(q, u, m -> hasCollected(u, m), m -> {
            Prog p = u.prog.getOrDefault(m.id, new Prog());
            double len = m.finish - m.begin;
            Lcs x = st.lcsOf(m.id).stream().findFirst().orElse(null);
            return o("id", m.id, "title", m.title, "description", m.description, "length", (int) len, "thumbnail", q.file(st.titleOf(m).thumbnail),
                    "url", q.file(st.episodeOf(m).video), "teacherFree", x != null && x.free, "free", m.free,
                    "userScriptsCount", collectedLines(u, m.id).size(), "page", m.page, "mediaBegin", m.begin, "mediaFinish", m.finish,
                    "lastWatch", u.lastMediaId == m.id, "begin", (int) m.begin, "finish", (int) m.finish, "pause", p.pause[3],
                    "splitCount", st.mediasOfEpisode(m.episodeId).size(), "completeCount", u.repeats.getOrDefault(m.id, 0),
                    "mediaTimeString", mmss(m.begin) + " - " + mmss(m.finish), "lengthToString", mmss(len));
        });
    }

    private Env subtitles(Req q) {
        Episode e = st.episodes.get(q.qi("oMediaId", 0));
        if (e == null || e.seasonId != q.qi("sId", 0)) return fail("404", "No such episode in this season.");
        List<Object> out = new ArrayList<>();
        for (Media m : st.mediasOfEpisode(e.id)) for (Line l : st.linesOf(m.id)) {
            Map<String, Object> x = line(q, q.user, l);
            // the repeat view reads a brit line's selection and a teacher line's holes as the user's collect state
            if (l.brit && !Store.collected(q.user, l)) { x.put("selected", ""); x.put("selectedHoles", List.of()); }
            Lcs lcs = st.lcsOfLine(l.id);
            if (lcs != null && !Store.lcsCollected(q.user, lcs)) ((Map<String, Object>) x.get("teacher")).put("holes", List.of());
            out.add(x);
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- player check
    private Env checkDuplicate(Req q) {
        User u = q.user;
        String udid = q.header("udid");
        if (udid == null || udid.isEmpty()) return fail("302", "header udid missing");
        long now = System.currentTimeMillis();
        String other = u.activeUdid;
        long since = now - u.activeAt;
        u.activeUdid = udid;
        u.activeAt = now;
        if (other != null && !other.equals(udid) && since < Store.PLAYER_TTL_MS) {
            Device d = u.device(other);
            return new Env("5011", d != null ? d.name : "another device", null);
        }
        return ok("ok");
    }

    // ---------------------------------------------------------------- speaking test
    /** Latest trial of each item in a run. */
    private static Map<String, Trial> latest(TestRun run) {
        Map<String, Trial> m = new LinkedHashMap<>();
        if (run != null) for (Trial t : run.trials) m.put(t.quizId, t);
        return m;
    }

    private Env testHistory(Req q) {
        User u = q.user;
        String[] names = {"first", "second", "third"};
        Predicate<Media> tested = m -> u.runs.containsKey(m.id) && !u.runs.get(m.id).isEmpty();
        // every clip of an episode the user has begun testing; the untested ones (speechStart false) lead to their test
        List<Object> titles = tree(q, u, m -> st.mediasOfEpisode(m.episodeId).stream().anyMatch(tested), m -> {
            List<TestRun> runs = u.runs.getOrDefault(m.id, List.of());
            int items = Math.max(1, st.testsOf(m.id).size());
            Map<String, Object> r = o("id", m.id, "originalMediaId", m.episodeId, "title", m.title, "thumbnail", q.file(st.titleOf(m).thumbnail),
                    "begin", (int) m.begin, "finish", (int) m.finish, "page", m.page, "mediaBegin", (int) m.begin, "mediaFinish", (int) m.finish,
                    "prevComplete", st.unlocked(u, m), "speechStart", tested.test(m));
            for (int i = 0; i < 3 && i < runs.size(); i++) {
                TestRun run = runs.get(i);
                Collection<Trial> last = latest(run).values();
                double uk = last.stream().mapToDouble(t -> t.uk.confidence).sum() / items, us = last.stream().mapToDouble(t -> t.us.confidence).sum() / items;
                String n = names[i];
                r.put(n + "Complete", run.complete);
                r.put(n + "Type", run.type);
                r.put(n + "Gender", run.gender);
                r.put(n + "Confidence", uk);
                r.put(n + "ConfidenceInt", (int) Math.round(100 * uk));
                r.put(n + "MatchPercent", (int) (100 * last.stream().filter(t -> t.uk.matchPercent == 100).count() / items));
                r.put(n + "ConfidenceUs", us);
                r.put(n + "ConfidenceUsInt", (int) Math.round(100 * us));
                r.put(n + "MatchPercentUs", (int) (100 * last.stream().filter(t -> t.us.matchPercent == 100).count() / items));
            }
            return r;
        });
        Media last = st.medias.values().stream().filter(m -> u.runs.containsKey(m.id) && !u.runs.get(m.id).isEmpty())
                .max(Comparator.comparingLong(m -> u.prog.getOrDefault(m.id, new Prog()).at)).orElse(null);
        return ok(o("lastWatchMediaId", last == null ? 0 : last.id, "lastWatchScriptsCount", last == null ? 0 : st.testsOf(last.id).size(),
                "mediaTitles", titles, "type", u.voiceType, "gender", u.voiceGender));
    }

    private Env testDetail(Req q) {
        User u = q.user;
        Media m = media(q);
        if (m == null) return fail("404", "No such clip.");
        Episode e = st.episodeOf(m);
        TestRun run = st.latestRun(u, m.id);
        Map<String, Trial> last = latest(run);
        List<Object> audios = new ArrayList<>();
        for (TestItem t : st.testsOf(m.id)) {
            Trial tr = last.get(t.id);
            Map<String, Object> it = testItem(q, t);
            List<Trial> logs = run == null ? List.of() : run.trials.stream().filter(x -> x.quizId.equals(t.id)).collect(Collectors.toList());
            it.put("logs", logs.stream().map(x -> trial(t, x)).collect(Collectors.toList()));
            it.put("skip", tr == null);
            it.put("complete", tr != null && tr.uk.matchPercent == 100);
            if (tr == null) {
                it.putAll(o("wordsInfo", List.of(), "wordsInfoUs", List.of(), "originalWordsInfo", Speech.score(List.of(), t.en, t.ukAccent, false, 0).original,
                        "url", "", "transcript", "", "transcriptUs", "", "matchPercent", 0, "matchPercentUs", 0, "ukMatchHoles", List.of(),
                        "usMatchHoles", List.of(), "ukConfidence", 0.0, "usConfidence", 0.0, "ukConfidenceInt", 0, "usConfidenceInt", 0,
                        "ukPercent", 0, "usPercent", 0, "accentIndex", List.of(), "accentIndexUs", List.of(), "accentMatch", false, "accentMatchUs", false));
            } else {
                it.putAll(o("wordsInfo", tr.uk.words, "wordsInfoUs", tr.us.words, "originalWordsInfo", tr.uk.original, "url", tr.url,
                        "transcript", tr.uk.transcript, "transcriptUs", tr.us.transcript, "matchPercent", tr.uk.matchPercent, "matchPercentUs", tr.us.matchPercent,
                        "ukMatchHoles", tr.uk.matchHoles, "usMatchHoles", tr.us.matchHoles, "ukConfidence", tr.uk.confidence, "usConfidence", tr.us.confidence,
                        "ukConfidenceInt", tr.uk.confidenceInt, "usConfidenceInt", tr.us.confidenceInt, "ukPercent", tr.uk.percent, "usPercent", tr.us.percent,
                        "accentIndex", tr.uk.peakIndex, "accentIndexUs", tr.us.peakIndex, "accentMatch", tr.uk.accentMatch, "accentMatchUs", tr.us.accentMatch));
            }
            audios.add(it);
        }
        int n = st.mediasOfEpisode(e.id).size();
        return ok(o("mediaId", m.id, "originalMediaId", m.episodeId, "mediaTitle", m.title, "mediaThumbnail", q.file(st.titleOf(m).thumbnail),
                "mediasCount", n, "day", m.day, "page", m.page, "splitCount", n, "episodePage", e.page, "episodeTitle", e.title,
                "episodeDescription", e.description, "audios", audios));
    }

    private static Map<String, Object> trial(TestItem t, Trial x) {
        return o("id", x.id, "url", x.url, "ukTranscript", x.uk.transcript, "usTranscript", x.us.transcript, "englishSubscription", t.en,
                "accentIndex", x.uk.peakIndex, "accentIndexUs", x.us.peakIndex, "wordsInfo", x.uk.words, "wordsInfoUs", x.us.words,
                "ukMatchHoles", x.uk.matchHoles, "usMatchHoles", x.us.matchHoles);
    }

    private Env skip(Req q) {
        Media m = media(q);
        TestItem t = st.tests.get(q.qs("quizId"));
        if (m == null || t == null || t.mediaId != m.id) return fail("404", "No such test item in this clip.");
        // a skip follows the item's own trials: it belongs to their run, even if that run's completion came first
        TestRun run = st.latestRun(q.user, m.id);
        if (run == null || run.trials.stream().noneMatch(x -> x.quizId.equals(t.id))) run = st.currentRun(q.user, m.id);
        run.skipped.add(t.id);
        return ok("skipped");
    }

    private Env reset(Req q) {
        Media m = media(q);
        if (m == null) return fail("404", "No such clip.");
        TestRun run = st.latestRun(q.user, m.id);
        if (run != null && !run.complete) q.user.runs.get(m.id).remove(run);
        return ok("reset");
    }

    private Object analyze(Req q) throws Exception {
        User u = s.authUser(q);
        if (u == null) return fail("401", "authentication key missing or expired");
        JsonObject b = q.obj();
        int mediaId = num(b, "mediaId");
        TestItem item = st.tests.get(str(b, "quizId"));
        Media m = st.medias.get(mediaId);
        if (m == null || item == null || item.mediaId != mediaId) return fail("404", "No such test item in this clip.");
        synchronized (st) {
            if (!Store.canWatch(u, m)) return fail("8001", "A membership is needed for this clip.");
            if (!st.unlocked(u, m) || !u.prog(m.id).done[2]) return fail("8002", "Watch this clip to the end first.");
        }
        byte[] wav;
        try {
            wav = Speech.base64(str(b, "base64String"));
        } catch (IllegalArgumentException e) {
            return fail("40005", "The recording is not valid base64.");
        }
        Speech.Outcome out = s.speech.analyze(wav, item);
        if (out.code != null) return fail(out.code, out.message);
        String name = "u" + u.id + "-" + mediaId + "-" + item.id + "-" + UUID.randomUUID().toString().substring(0, 8) + ".wav";
        Files.write(s.runtime.resolve("rec").resolve(name), out.wav);
        String url = q.file("rec/" + name);
        synchronized (st) {
            Trial t = new Trial();
            t.id = st.nextTrialId();
            t.quizId = item.id;
            t.url = url;
            t.uk = out.uk;
            t.us = out.us;
            st.currentRun(u, mediaId).trials.add(t);
        }
        Function<Speech.Result, Map<String, Object>> csr = r -> o("confidence", r.confidence, "transcript", r.transcript, "complete", r.matchPercent == 100,
                "sampleRate", r.sampleRate, "wordsInfo", r.words, "originalWordsInfo", r.original, "matchHoles", r.matchHoles, "peakIndex", r.peakIndex,
                "american", r.american, "mediaId", mediaId, "accentMatch", r.accentMatch, "britManAccent", r.refAccent,
                "matchPercent", r.matchPercent, "confidenceInt", r.confidenceInt);
        System.out.println("analyze " + item.id + " \"" + item.en + "\" heard \"" + out.uk.transcript + "\" match " + out.uk.matchPercent + "% confidence " + out.uk.confidenceInt);
        return ok(o("ukCsr", csr.apply(out.uk), "usCsr", csr.apply(out.us), "ukPercent", out.uk.percent, "usPercent", out.us.percent, "url", url));
    }
}
