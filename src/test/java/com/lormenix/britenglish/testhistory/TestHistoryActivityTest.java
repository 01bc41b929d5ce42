/*
 * Checks the speaking test history list, once after a recorded attempt on clip 5001 and once with
 * no attempt at all. With an attempt, the list settles at three rows. Clicking the first row,
 * which holds a sentence view, starts the detail screen with title 101, season 11, media 5001 and
 * a one-entry clip map. The start button on the second row starts the class screen for media 5002,
 * day 2, priority 4. A fresh account with no attempt gets the No Study Record dialog instead.
 */
package com.lormenix.britenglish.testhistory;

import static com.lormenix.britenglish.ReviewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.homeclass.HomeClassActivity;
import com.lormenix.britenglish.testhistorydetail.TestHistoryDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/** J31: the speaking tests taken, clip by clip; a tested clip opens its result, an untested one its test. */
@RunWith(RobolectricTestRunner.class)
public class TestHistoryActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Test
    public void aTestTakenShowsOnItsClipAndTheOtherClipsLeadToTheirTest() throws Exception {
        signUpFresh();
        testAttempt(5001, "5001-1", "Do you fancy a cup of tea?");

        TestHistoryActivity activity = start(TestHistoryActivity.class);
        RecyclerView cards = activity.findViewById(R.id.rv_test_card);
        // Rows come from the server, so the test waits for exactly three before reading them.
        ServerHarness.idleUntil(() -> rowCount(cards) == 3);
        List<View> shown = rows(cards);
        // ServerHarness.dump of the list is the failure message, so a wrong row shows what was
        // actually laid out.
        assertTrue(ServerHarness.dump(cards), shown.get(0).findViewById(R.id.rv_test_history_sentence) != null);

        shown.get(0).performClick();
        Intent detail = next(activity);
        assertEquals(TestHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("TITLE_ID", 0));
        assertEquals(11, detail.getIntExtra("SEASON_ID", 0));
        assertEquals(5001, detail.getIntExtra("MEDIA_ID", 0));
        // Only the size of the clip map is checked, not its keys or values.
        assertEquals(1, ((HashMap<?, ?>) detail.getSerializableExtra("VIEWABLE_CLIP_MAP")).size());

        // The second row is driven through its start button, not a row click.
        shown.get(1).findViewById(R.id.btn_test_history_item_start).performClick();
        Intent test = next(activity);
        assertEquals(HomeClassActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(5002, test.getIntExtra("MEDIA_ID", 0));
        assertEquals(2, test.getIntExtra("DAY", 0));
        assertEquals(4, test.getIntExtra("PRIORITY", 0));
    }

    @Test
    public void withNoTestTakenItOffersTheClassInstead() throws Exception {
        signUpFresh();

        TestHistoryActivity activity = start(TestHistoryActivity.class);
        // The test passes as soon as the dialog appears; nothing else is asserted.
        ServerHarness.idleUntil(() -> dialog(activity, "No Study Record") != null);
    }
}
