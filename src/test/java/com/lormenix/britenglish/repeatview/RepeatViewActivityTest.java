/*
 * Robolectric tests of the repeat view, started with the extras other screens pass. The first test
 * checks that collect toggles match what was collected, narrows the list to collected lines and
 * removes one through the server. The second test checks that a non-purchaser sees locked clips
 * without a collect toggle and is sent to the class home with the right ids. The third test drives
 * the unlimited variant's speed and title/episode selectors.
 */
package com.lormenix.britenglish.repeatview;

import static com.lormenix.britenglish.ReviewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.homeclass.HomeClassActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J26: the repeat view plays the episodes of the collected clips with their lines. */
@RunWith(RobolectricTestRunner.class)
public class RepeatViewActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /**
     * Waits until the script list has rows, because the lines arrive after a server call.
     */
    private static RecyclerView lines(RepeatViewActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_repeat_view_script);
        ServerHarness.idleUntil(() -> rowCount(list) > 0);
        return list;
    }

    /**
     * Finds a line by its English text. On a miss it fails with a dump of the list, so a broken
     * test shows which lines were actually there.
     */
    private static View row(RecyclerView list, String english) {
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(R.id.tv_repeat_view_script_eng)).getText().toString().equals(english)) return row;
        }
        throw new AssertionError("no line \"" + english + "\" in\n" + ServerHarness.dump(list));
    }

    @Test
    public void aCollectedLineComesBackCollectedAndCanBeRemoved() throws Exception {
        signUpFresh();
        collect(5001, 50013, "help yourself");

        // as the collected-sentences detail opens it
        RepeatViewActivity activity = start(RepeatViewActivity.class, "MEDIA_ID", 5001, "MEDIA_SCRIPT_ID", 50013);
        RecyclerView list = lines(activity);
        ToggleButton collect = row(list, "The kettle has just boiled, help yourself.").findViewById(R.id.tbtn_repeat_view_script_collect);
        assertTrue(collect.isChecked());
        assertFalse("a British line not collected", ((ToggleButton) row(list, "Who on earth is that at this hour?")
                .findViewById(R.id.tbtn_repeat_view_script_collect)).isChecked());

        // With the collected-only switch on, only the one collected line of this clip is left.
        activity.findViewById(R.id.switch_repeat_view_collected).performClick(); // collected lines only
        assertEquals(1, rowCount(list));
        rows(list).get(0).findViewById(R.id.tbtn_repeat_view_script_collect).performClick();
        // Unchecking the toggle should delete the sentence on the server, so the test polls there
        // until the user's sentence titles are empty.
        ServerHarness.idleUntil(() -> ok(media().getMySentences().blockingGet()).getMediaTitles().isEmpty());
    }

    @Test
    public void aNonPurchaserSeesOnlyTheFreeClipsAndIsSentToStudyTheRest() throws Exception {
        signUpFresh();
        collect(5001, 50013, "help yourself");
        collect(5002, 50022, "the postman");

        // Opening by EPISODE_MEDIA_ID 1101 shows the whole episode, with both the free clip and
        // the locked one.
        RepeatViewActivity activity = start(RepeatViewActivity.class, "EPISODE_MEDIA_ID", 1101);
        RecyclerView list = lines(activity);
        View free = row(list, "Morning! Do you fancy a cup of tea?");
        View locked = row(list, "It is only the postman with a parcel.");
        assertEquals(View.VISIBLE, free.findViewById(R.id.tbtn_repeat_view_script_collect).getVisibility());
        // The collect toggle is INVISIBLE rather than GONE on the locked line, so the row keeps
        // its layout.
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.tbtn_repeat_view_script_collect).getVisibility());

        locked.performClick();
        ServerHarness.idleUntil(() -> dialog(activity, "media locked") != null);
        DialogFragment lockedDialog = dialog(activity, "media locked");
        dialogView(lockedDialog, R.id.btn1_dialog).performClick();

        // The lock dialog's first button starts the class home. Its extras locate the last free
        // clip: class 101, season 11, media 5001.
        Intent home = next(activity);
        assertEquals(HomeClassActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(101, home.getIntExtra("CLASS_ID", 0));
        assertEquals(11, home.getIntExtra("SEASON_ID", 0));
        assertEquals(5001, home.getIntExtra("MEDIA_ID", 0));
        assertEquals("a line of the last free clip is collected: on to training", 3, home.getIntExtra("PRIORITY", 0));
    }

    @Test
    public void theUnlimitedScreenChangesTitleAndEpisodeThroughTheSelector() throws Exception {
        signUpFresh();
        collect(5001, 50012, "really use one");
        collect(5101, 51012, "by the window");

        // as the class home opens it for an episode
        RepeatViewActivity activity = start(RepeatViewActivity.class, "EPISODE_MEDIA_ID", 1101, "IS_UNLIMITED", true);
        RecyclerView list = lines(activity);
        assertEquals(RepeatViewUnlimitedFragment.class,
                activity.getSupportFragmentManager().findFragmentById(R.id.repeat_view_frag).getClass());
        row(list, "Morning! Do you fancy a cup of tea?");

        activity.findViewById(R.id.toolbar_speed_touch).performClick();
        // The first row of the speed list is expected to set 0.6.
        rows(activity.findViewById(R.id.rv_speed_select)).get(0).performClick();
        // The expected label is built with String.format and the default locale, so the decimal
        // separator matches however the device locale writes it.
        assertEquals(String.format("%.1f x", 0.6F), ((TextView) activity.findViewById(R.id.tv_toolbar_speed)).getText().toString());

        activity.findViewById(R.id.toolbar_fold_touch).performClick();
        for (View title : rows(activity.findViewById(R.id.rv_repeat_title))) {
            if (ServerHarness.dump(title).contains("Office Hours")) title.performClick();
        }
        // Choosing the first episode of "Office Hours" should reload the script with its opening
        // line and close the selector.
        rows(activity.findViewById(R.id.rv_repeat_view_episode)).get(0).performClick();
        ServerHarness.idleUntil(() -> ServerHarness.dump(list).contains("Welcome aboard, we are glad to have you."));
        assertFalse(((ToggleButton) activity.findViewById(R.id.tbtn_toolbar_fold)).isChecked());
    }
}
