/*
 * Part of stubserver, the local stand-in for the app's backend server (see StubServer.java).
 * DictionaryRoutes: the 7 routes of DictionaryRemoteDataSource - word candidates of a clip, a line
 * or a lecture script, saving and deleting words with their source, and the saved-word list with
 * dictionary data from the seed (pronunciation audio comes from /tts).
 */
package stubserver;

import stubserver.StubServer.Env;
import stubserver.StubServer.Req;
import stubserver.Store.*;

import java.util.*;

import static stubserver.StubServer.*;

final class DictionaryRoutes {
    private final Store st;

    private DictionaryRoutes(Store st) { this.st = st; }

    static void register(StubServer s) {
        DictionaryRoutes r = new DictionaryRoutes(s.store);
        s.route("GET", "/api/dictionary/myWords/{mediaId}", K, q -> {
            Media m = r.st.medias.get(q.i("mediaId"));
            if (m == null) return fail("404", "No such clip.");
            StringJoiner all = new StringJoiner(" ");
            r.st.linesOf(m.id).forEach(l -> all.add(l.en));
            return ok(r.myWords(q.user, all.toString()));
        });
        s.route("GET", "/api/dictionary/myWords/{mediaId}/{scriptId}", K, q -> {
            Line l = r.st.lines.get(q.i("scriptId"));
            return l == null || l.mediaId != q.i("mediaId") ? fail("404", "No such sentence in this clip.") : ok(r.myWords(q.user, l.en));
        });
        s.route("GET", "/api/dictionary/myLectureWords/{lectureId}", K, q -> {
            Lcs x = r.st.lcs.get(q.i("lectureId"));
            return x == null ? fail("404", "No such lecture script.") : ok(r.myWords(q.user, x.en));
        });
        s.route("PUT", "/api/dictionary/save/{word}/{mediaId}/{scriptId}", K, q -> r.save(q, 0, 0));
        s.route("PUT", "/api/dictionary/save/{teacherId}/{teacherLectureId}/{word}/{mediaId}/{scriptId}", K,
                q -> r.save(q, q.i("teacherId"), q.i("teacherLectureId")));
        s.route("DELETE", "/api/dictionary/delete/{word}", K, q -> {
            String w = phrase(q.s("word"));
            return q.user.words.remove(w) == null ? fail("404", "This word is not saved.") : ok("deleted");
        });
        s.route("GET", "/api/dictionary/listV2", K, r::list);
    }

    /** A saved word or phrase: lower case, single spaces, no punctuation but apostrophes. */
    static String phrase(String w) { return w == null ? "" : w.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9' ]", " ").trim().replaceAll("\\s+", " "); }

    private Map<String, Object> myWords(User u, String text) {
        LinkedHashSet<String> words = new LinkedHashSet<>(Arrays.asList(Speech.normWords(text)));
        List<String> saved = new ArrayList<>();
        for (String w : words) if (u.words.containsKey(w)) saved.add(w);
        return o("savedWords", saved, "mediaWords", new ArrayList<>(words));
    }

    /** Saves a word with its source: a clip line (lecture ids 0) or a lecture script (scriptId = lcsId). */
    private Env save(Req q, int teacherId, int lectureId) {
        String w = phrase(q.s("word"));
        Media m = st.medias.get(q.i("mediaId"));
        if (w.isEmpty()) return fail("302", "The word is empty.");
        if (m == null) return fail("404", "No such clip.");
        int scriptId = q.i("scriptId");
        if (lectureId != 0) {
            Lcs x = st.lcs.get(scriptId);
            if (x == null || x.lectureId != lectureId || st.lectures.get(lectureId).teacherId != teacherId || st.mediaIdOfLcs(x) != m.id)
                return fail("404", "No such lecture script.");
        } else {
            Line l = st.lines.get(scriptId);
            if (l == null || l.mediaId != m.id) return fail("404", "No such sentence in this clip.");
        }
        SavedWord sw = new SavedWord();
        sw.word = w; sw.mediaId = m.id; sw.scriptId = scriptId; sw.teacherId = teacherId; sw.lectureId = lectureId;
        q.user.words.remove(w);
        q.user.words.put(w, sw);
        return ok("saved");
    }

    private Env list(Req q) {
        User u = q.user;
        List<Object> out = new ArrayList<>();
        List<SavedWord> saved = new ArrayList<>(u.words.values());
        Collections.reverse(saved);
        for (SavedWord sw : saved) {
            Word d = st.words.get(sw.word);
            Media m = st.medias.get(sw.mediaId);
            String en, ko;
            if (sw.lectureId != 0) { Lcs x = st.lcs.get(sw.scriptId); en = x.en; ko = x.ko; }
            else { Line l = st.lines.get(sw.scriptId); en = l.en; ko = l.ko; }
            out.add(o("word", sw.word, "level", d == null ? 0 : d.level, "speakUs", q.tts("us-f", sw.word), "speakUk", q.tts("uk-f", sw.word),
                    "pronounUk", d == null ? "" : d.pronUk, "pronounUs", d == null ? "" : d.pronUs,
                    "exampleWord", d == null ? en : d.example, "exampleMeaning", d == null ? ko : d.exampleMeaning,
                    "exampleSpeak", q.tts("uk-f", d == null ? en : d.example), "englishSubscription", en, "koreanSubscription", ko,
                    "mediaId", m.id, "scriptId", sw.scriptId, "teacherLectureId", sw.lectureId, "teacherId", sw.teacherId,
                    "mediaThumbnail", q.file(st.titleOf(m).thumbnail), "mediaTitle", m.title,
                    "meaningList", d == null ? List.of() : d.meanings, "purchased", Store.canWatch(u, m), "ageLimit", st.titleOf(m).ageLimit));
        }
        return ok(out);
    }

    static Map<String, Object> dictionary(Req q, Word d, Line l) {
        return o("word", d.word, "speakUs", q.tts("us-f", d.word), "speakUk", q.tts("uk-f", d.word), "pronounUk", d.pronUk, "pronounUs", d.pronUs,
                "meaningList", d.meanings, "etcWord", true, "descWord", l.phrase != null && Arrays.asList(Speech.normWords(l.phrase)).contains(d.word));
    }
}
