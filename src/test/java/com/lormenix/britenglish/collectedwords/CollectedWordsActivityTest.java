/*
 * Tests the saved-words list against the server. Words are saved through the dictionary repository
 * before the activity starts, and clicks on the list rows then play a sound, open the dictionary
 * page, open the scene and remove a word. start, next, rows, rowCount, dialog, dialogView and
 * audioPlayed come from ReviewTestSupport, while row here finds a row by its word text. Server
 * state is read back through getCollectedWords, with each blocking result passed through ok.
 */
package com.lormenix.britenglish.collectedwords;

import static com.lormenix.britenglish.ReviewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.CollectedWordInfo;
import com.lormenix.britenglish.repeatview.RepeatViewActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.webview.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** J30: the saved words, with their dictionary page, scene and removal. */
@RunWith(RobolectricTestRunner.class)
public class CollectedWordsActivityTest {

    /**
     * Called once before the class's tests, so the saves and the activity below use this server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /**
     * Matches rows by the word text shown, so row order does not matter. A missing word fails with
     * a dump of the list's views, showing what was there instead.
     */
    private static View row(RecyclerView list, String word) {
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(R.id.tv_collected_words_word)).getText().toString().equals(word)) return row;
        }
        throw new AssertionError("no word " + word + " in\n" + ServerHarness.dump(list));
    }

    @Test
    public void savedWordsComeBackWithTheirPagesAndScenesAndCanBeRemoved() throws Exception {
        // Two kinds of save: kettle from media 5001 at script 50013, and fancy from a teacher
        // lecture. The kind decides later which screen the word's scene row opens.
        signUpFresh();
        ok(dictionary().saveWord("kettle", 5001, 50013).blockingGet());
        // saved from the teacher's lecture script 9001 (teacher 1, lecture 101)
        ok(dictionary().saveWord(1, 101, "fancy", 5001, 9001).blockingGet());

        CollectedWordsActivity activity = start(CollectedWordsActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_collected_words);
        ServerHarness.idleUntil(() -> rowCount(list) == 2);

        // The list is taken before the click and checked after it, and must then hold exactly one
        // source: the UK sound URL the server returns for kettle.
        List<DataSource> played = audioPlayed();
        row(list, "kettle").findViewById(R.id.iv_collected_words_uk).performClick();
        String ukSound = ok(dictionary().getCollectedWords().blockingGet()).stream()
                .filter(w -> w.getWord().equals("kettle")).findFirst().get().getSpeakUk();
        assertEquals(List.of(DataSource.toDataSource(ukSound)), played);

        // The more link opens WebViewActivity with a URL containing query=kettle; the URL is also
        // the assertion message, so a failure prints it.
        row(list, "kettle").findViewById(R.id.tv_collected_words_more).performClick();
        Intent page = next(activity);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("query=kettle"));

        // A media word opens RepeatViewActivity at its media and script ids, while the lecture
        // word below opens StudyActivity at its lecture and script ids, just as the two saves set
        // them.
        row(list, "kettle").findViewById(R.id.collected_words_scene_background).performClick();
        Intent scene = next(activity);
        assertEquals(RepeatViewActivity.class.getName(), scene.getComponent().getClassName());
        assertEquals(5001, scene.getIntExtra("MEDIA_ID", 0));
        assertEquals(50013, scene.getIntExtra("MEDIA_SCRIPT_ID", 0));

        row(list, "fancy").findViewById(R.id.collected_words_scene_background).performClick();
        Intent lecture = next(activity);
        assertEquals(StudyActivity.class.getName(), lecture.getComponent().getClassName());
        assertEquals(101, lecture.getIntExtra("TEACHER_LECTURE_ID", 0));
        assertEquals(9001, lecture.getIntExtra("LECTURE_CURRICULUM_SCRIPT_ID", 0));

        // A long click opens the remove dialog, and confirming it deletes kettle on the server.
        // The test waits until one word is left there, then checks that it is fancy and that the
        // list shows one row.
        row(list, "kettle").performLongClick();
        ServerHarness.idleUntil(() -> dialog(activity, "remove Word Dialog") != null);
        DialogFragment remove = dialog(activity, "remove Word Dialog");
        dialogView(remove, R.id.btn_dialog_positive).performClick();
        ServerHarness.idleUntil(() -> ok(dictionary().getCollectedWords().blockingGet()).size() == 1);
        List<CollectedWordInfo> left = ok(dictionary().getCollectedWords().blockingGet());
        assertEquals("fancy", left.get(0).getWord());
        assertEquals(1, rowCount(list));
    }

    /**
     * The search text ett matches kettle but not fancy, and cancel brings both rows back. The row
     * counts are checked right after the clicks, with no wait.
     */
    @Test
    public void theSearchShowsOnlyTheWordsContainingTheText() throws Exception {
        signUpFresh();
        ok(dictionary().saveWord("fancy", 5001, 50011).blockingGet());
        ok(dictionary().saveWord("kettle", 5001, 50013).blockingGet());

        CollectedWordsActivity activity = start(CollectedWordsActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_collected_words);
        ServerHarness.idleUntil(() -> rowCount(list) == 2);

        activity.findViewById(R.id.iv_toolbar_search).performClick();
        ((EditText) activity.findViewById(R.id.et_dictionary)).setText("ett");
        activity.findViewById(R.id.iv_dictionary_search).performClick();
        assertEquals(1, rowCount(list));
        row(list, "kettle");

        activity.findViewById(R.id.tv_dictionary_cancel).performClick();
        assertEquals(2, rowCount(list));
    }
}
