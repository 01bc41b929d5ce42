/*
 * Opens the test result screen with the extras the history list sends and checks it against one
 * recorded attempt. After two sentence rows load, it checks the day label. It then finds the first
 * card with a listen view in the nested lists and clicks it to show the log panel. Clicking the
 * panel's first row must play exactly the first log recording the server reports for media 5001.
 * The retry button then starts the class screen for media 5001 with priority 4.
 */
package com.lormenix.britenglish.testhistorydetail;

import static com.lormenix.britenglish.ReviewTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.homeclass.HomeClassActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.List;

/** J32: one clip's test result, sentence by sentence, with the tries to listen to again. */
@RunWith(RobolectricTestRunner.class)
public class TestHistoryDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Test
    public void theResultShowsEachSentenceAndTheTriesOfIt() throws Exception {
        signUpFresh();
        testAttempt(5001, "5001-1", "Do you fancy a cup of tea?");
        // Single-entry map keyed 1 to clip 5001, passed below as VIEWABLE_CLIP_MAP.
        HashMap<Integer, Integer> clips = new HashMap<>();
        clips.put(1, 5001);

        // as the test history opens it
        TestHistoryDetailActivity activity = start(TestHistoryDetailActivity.class,
                "TITLE_ID", 101, "SEASON_ID", 11, "MEDIA_ID", 5001, "VIEWABLE_CLIP_MAP", clips);
        RecyclerView sentences = activity.findViewById(R.id.rv_test_history_detail_sentence);
        ServerHarness.idleUntil(() -> rowCount(sentences) == 2);
        assertEquals("DAY 1", ((TextView) activity.findViewById(R.id.tv_test_history_detail_day)).getText().toString());

        View tries = null;
        // Walks every sentence row and every card inside it, keeping only the first card that has
        // a listen view. If no card has one, tries stays null and the click below throws.
        for (View sentence : rows(activity.findViewById(R.id.rv_test_history_detail))) {
            for (View card : rows(sentence.findViewById(R.id.rv_test_history_detail_test_item))) {
                if (card.findViewById(R.id.tv_history_detail_listen_card) != null && tries == null) tries = card;
            }
        }
        tries.performClick();
        View log = activity.findViewById(R.id.test_log_layout);
        assertEquals(View.VISIBLE, log.getVisibility());
        // The list is taken before the click and compared after it, so it is expected to record
        // plays made later.
        List<DataSource> played = audioPlayed();
        rows(log.findViewById(R.id.rv_dialog)).get(0).performClick();
        // The expected URL comes from the server's own result for media 5001: its first audio and
        // that audio's first log.
        String recording = ok(media().speakingTestResult(5001).blockingGet()).getAudios().get(0).getLogs().get(0).getUrl();
        assertEquals(List.of(DataSource.toDataSource(recording)), played);

        activity.findViewById(R.id.btn_test_history_detail_retry).performClick();
        Intent retry = next(activity);
        assertEquals(HomeClassActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(5001, retry.getIntExtra("MEDIA_ID", 0));
        assertEquals(4, retry.getIntExtra("PRIORITY", 0));
    }
}
