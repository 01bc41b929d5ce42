/*
 * Robolectric tests of repeat training. Each test first makes a fresh account and collects
 * sentences through ReviewTestSupport, then opens RepeatTrainingActivity for clip 5001. playerAt
 * stands in for the web player by calling its JavaScript bridge, so the dictation, shadowing and
 * completion steps move forward as playback times are reported. The first test follows one
 * collected line through dictation and shadowing, and then checks the completion count stored on
 * the server. The second test removes a collection after the list has loaded, then checks the
 * "nothing left" dialog and the selector.
 */
package com.lormenix.britenglish.repeattraining;

import static com.lormenix.britenglish.ReviewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** J27: training on the collected sentences of a clip: dictation, then shadowing, then the completion. */
@RunWith(RobolectricTestRunner.class)
public class RepeatTrainingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /** The player page telling the app where playback is, as its script does. */
    private static void playerAt(RepeatTrainingActivity activity, double sec) throws Exception {
        // The bridge object is fetched from the WebView shadow under the name "PlayerInterface".
        // Its methods are called by reflection because its type is not visible here, and
        // setAccessible lets the call through even if that type is not public.
        Object page = shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("PlayerInterface");
        // The duration is reported before the time, as the page does; for example sec 9.45 sends
        // "playing_9.45" after "30.0".
        for (String[] call : new String[][]{{"getDuration", "30.0"}, {"onTime", "playing_" + sec}}) {
            Method m = page.getClass().getMethod(call[0], String.class);
            m.setAccessible(true);
            m.invoke(page, call[1]);
        }
        // The condition holds at once, so nothing in particular is awaited; the call just lets the
        // harness handle what the bridge calls posted.
        ServerHarness.idleUntil(() -> true);
    }

    /**
     * Waits until the episode list has at least one row, so callers can click into it without
     * racing the load.
     */
    private static RecyclerView mediaList(RepeatTrainingActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_repeat_training_episode);
        ServerHarness.idleUntil(() -> rowCount(list) > 0);
        return list;
    }

    @Test
    public void aCollectedSentenceIsDictatedShadowedAndTheTrainingCounted() throws Exception {
        signUpFresh();
        collect(5001, 50013, "help yourself");

        // as the collected sentences of the clip open it
        RepeatTrainingActivity activity = start(RepeatTrainingActivity.class, "MEDIA_ID", 5001);
        RecyclerView chips = activity.findViewById(R.id.rv_dictation_word);
        // Two chips are expected for the collected phrase, and the test waits for them before
        // playback is reported.
        ServerHarness.idleUntil(() -> rowCount(chips) == 2);

        playerAt(activity, 9.45); // the line (7.0 - 9.5 s) has been heard
        // Every word of the line is compared with every chip, and a chip is clicked when its text
        // is equal to the word, so chips are chosen in sentence order whatever order they are
        // shown in.
        for (String word : "The kettle has just boiled, help yourself.".split(" ")) {
            for (View chip : rows(chips)) {
                if (((TextView) chip).getText().toString().equals(word)) chip.performClick();
            }
        }
        View countDown = activity.findViewById(R.id.iv_shadowing_count);
        ServerHarness.idleUntil(() -> countDown.getVisibility() == View.VISIBLE);
        // The count-down icon first appears and then hides; only after it hides has shadowing
        // begun, so both waits are needed.
        ServerHarness.idleUntil(() -> countDown.getVisibility() == View.GONE); // shadowing starts
        // Reporting the end of the line again finishes the shadowing pass, which should bring up
        // the end popup.
        playerAt(activity, 9.45);
        ServerHarness.idleUntil(() -> activity.findViewById(R.id.training_end_popup).getVisibility() == View.VISIBLE);
        // The completion is read back from the server through the first title, season, episode and
        // clip of the repeat media, and is expected to be 1.
        ServerHarness.idleUntil(() -> ok(media().getRepeatMedia().blockingGet()).get(0).getMediaSeasons().get(0)
                .getEpisodes().get(0).getMedias().get(0).getCompleteCount() == 1);

        // the last sentence replayed to its end: the completion is neither posted nor its popup shown again
        View endPopup = activity.findViewById(R.id.training_end_popup);
        // A down event at (1, 1) on the popup and a tap on the centre touch area come before the
        // last sentence is played to its end once more; the popup must stay hidden afterwards.
        endPopup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.findViewById(R.id.portrait_center_touch).performClick();
        playerAt(activity, 9.45);
        assertEquals(View.GONE, endPopup.getVisibility());
    }

    @Test
    public void aClipWithNothingLeftToTrainSaysSoAndOffersTheSelector() throws Exception {
        signUpFresh();
        collect(5001, 50013, "help yourself");
        // Two clips are collected so the title selector offers a second title ("Office Hours") to
        // switch to.
        collect(5101, 51012, "by the window");

        RepeatTrainingActivity activity = start(RepeatTrainingActivity.class, "MEDIA_ID", 5001);
        mediaList(activity);
        // Removing the collection after the list has loaded leaves the screen offering a clip that
        // the server no longer holds any sentences for.
        uncollect(5101, 51012); // elsewhere, after the list was loaded

        activity.findViewById(R.id.toolbar_fold_touch).performClick();
        RecyclerView titles = activity.findViewById(R.id.rv_repeat_title);
        // A title row is picked by matching the dumped text of its views, since the row layout is
        // not named here.
        for (View title : rows(titles)) {
            if (ServerHarness.dump(title).contains("Office Hours")) title.performClick();
        }
        RecyclerView medias = mediaList(activity);
        ServerHarness.idleUntil(() -> ServerHarness.dump(medias).contains("Welcome"));
        // Picking the first clip of the stale list is what brings up the "No Training Sentences"
        // dialog.
        rows(medias).get(0).performClick();

        ServerHarness.idleUntil(() -> dialog(activity, "No Training Sentences") != null);
        DialogFragment dialog = dialog(activity, "No Training Sentences");
        dialogView(dialog, R.id.btn_dialog).performClick();
        ToggleButton selector = activity.findViewById(R.id.tbtn_toolbar_fold);
        // The dialog's button is expected to leave the fold selector open.
        assertTrue(selector.isChecked());

        View handle = activity.findViewById(R.id.repeat_training_slide_handle); // swiped up, it closes
        long t = SystemClock.uptimeMillis();
        // The drag goes from y 400 through 250 to 60 over 80 ms, which is an upward swipe on the
        // handle that should close the selector.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 250, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, 60, 0));
        assertFalse(selector.isChecked());
    }
}
