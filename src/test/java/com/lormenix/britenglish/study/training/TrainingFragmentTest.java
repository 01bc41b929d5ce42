/*
 * Robolectric tests run the training screen against the harness server. Tests seed collected
 * sentences through collectSentence and start StudyActivity on the training step. They stand in
 * for the player page by calling the WebView's PlayerInterface bridge by reflection, using the
 * page's method names and string arguments. One test follows a sentence from the start card
 * through dictation chips and shadowing to the end popup, checking the progress counter and the
 * server's training info; the others check the routes to the clip, to the speaking guide and to
 * registration.
 */
package com.lormenix.britenglish.study.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.study.StudyStepsTestSupport;
import com.lormenix.britenglish.study.lecturemedia.LectureMediaFragment;
import com.lormenix.britenglish.study.speakingtest.preview.SpeakingPreviewFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** Study step 3: dictation and shadowing over the sentences the learner collected in a clip. */
@RunWith(RobolectricTestRunner.class)
public class TrainingFragmentTest {

    private static final int MEDIA = StudyStepsTestSupport.MEDIA_ID;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /**
     * With the guide unseen, going on from training stops at the guide screen rather than the
     * recording test.
     */
    @Before
    public void guideNotSeenYet() {
        UserLocalDataSource.getInstance().updateTestGuideCompleted(false);
    }

    private static StudyActivity startTraining() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(StudyActivity.class,
                StudyStepsTestSupport.studyIntent(StudyActivity.TRAINING_FRAGMENT, MEDIA)).setup().get();
    }

    /** Calls the player page's bridge (window.PlayerInterface) as the page's script does. */
    private static void page(StudyActivity activity, String method, String... arg) throws Exception {
        // Looks up the object the screen registered under the name the page's script uses.
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("PlayerInterface");
        // Methods are called with no arguments or with one String, as the page passes them.
        Method m = arg.length == 0 ? bridge.getClass().getMethod(method) : bridge.getClass().getMethod(method, String.class);
        // Makes the reflective call work even when the bridge's class is not public.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) arg);
    }

    private static boolean shown(StudyActivity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickChip(StudyActivity activity, String word) throws InterruptedException {
        RecyclerView chips = activity.findViewById(R.id.rv_dictation_word);
        // Waits until pending adapter changes are applied, so the children show the current words.
        ServerHarness.idleUntil(() -> !chips.hasPendingAdapterUpdates());
        // Only laid-out children are searched; if the word is missing, the error dumps the chip
        // list.
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = chips.getChildAt(i).findViewById(R.id.tv_dictation_item);
            if (chip.getText().toString().equals(word)) {
                chip.performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + word + " in\n" + ServerHarness.dump(chips));
    }

    private static DialogFragment dialog(StudyActivity activity, String tag) throws InterruptedException {
        ServerHarness.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static Fragment screen(StudyActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.study_frag);
    }

    @Test
    public void trainsACollectedSentenceToTheEnd() throws Exception {
        StudyStepsTestSupport.signUpFresh();
        // "Yes please, I could really use one." (3.5 s - 6.5 s); the learner marked "really use"
        StudyStepsTestSupport.ok(StudyStepsTestSupport.media().collectSentence(MEDIA, false, "really use", -1, 50012).blockingGet());

        StudyActivity activity = startTraining();
        // The start card appears once the server's training data has loaded.
        ServerHarness.idleUntil(() -> shown(activity, R.id.btn_training_popup_card_start));
        View card = activity.findViewById(R.id.rv_training_popup_card);
        assertEquals("응, 정말 한 잔 필요했어.", text(card, R.id.tv_training_popup_card_kor));
        activity.findViewById(R.id.btn_training_popup_card_start).performClick();

        // dictation: the clip plays the sentence, then the hidden words are offered
        page(activity, "getDuration", "30.0");
        page(activity, "OnPlaylistReady");
        page(activity, "onTime", "playing_3.6");
        // At 3.6 s the sentence (3.5 to 6.5) is still playing, so the word chips stay hidden.
        assertFalse(shown(activity, R.id.rv_dictation_word));
        page(activity, "onTime", "playing_6.4");
        // At 6.4 s, near the sentence's end, the hidden words are offered as chips.
        assertTrue(shown(activity, R.id.rv_dictation_word));
        // The counter moves from 0/2 to 1/2 to 2/2 as dictation and then shadowing finish.
        assertEquals("0/2", text(activity.getWindow().getDecorView(), R.id.tv_bottom_right));
        activity.findViewById(R.id.tv_bottom_kor_toggle).performClick();
        assertFalse(shown(activity, R.id.tv_dictation_kor));
        // Picking the two marked words completes the dictation.
        clickChip(activity, "really");
        clickChip(activity, "use");

        // shadowing after the congratulation and the count-down
        ServerHarness.idleUntil(() -> shown(activity, R.id.shadowing_layout) && !shown(activity, R.id.iv_shadowing_count));
        assertEquals("1/2", text(activity.getWindow().getDecorView(), R.id.tv_bottom_right));
        // Polls until the server's training info reports a pause of 1.0.
        ServerHarness.idleUntil(() -> StudyStepsTestSupport.media().getTrainingInfo(MEDIA).blockingGet().getResult().getPause() == 1.0);
        assertEquals("Yes please, I could really use one.", text(activity.getWindow().getDecorView(), R.id.tv_shadowing_eng));
        page(activity, "onTime", "playing_6.4");
        // Near the line's end in shadowing, the right-hand button appears and moves on.
        assertTrue(shown(activity, R.id.iv_portrait_right));
        activity.findViewById(R.id.iv_portrait_right).performClick();

        ServerHarness.idleUntil(() -> shown(activity, R.id.training_end_popup));
        assertEquals("2/2", text(activity.getWindow().getDecorView(), R.id.tv_bottom_right));
        // The server marks training finished once the end popup shows.
        ServerHarness.idleUntil(() -> Boolean.TRUE.equals(
                StudyStepsTestSupport.media().getTrainingInfo(MEDIA).blockingGet().getResult().getFinish()));

        activity.findViewById(R.id.btn_training_end_popup_next).performClick();
        // Going on lands on the guide because the @Before method marked it unseen.
        ServerHarness.idleUntil(() -> screen(activity) instanceof SpeakingPreviewFragment);
    }

    @Test
    public void withNothingCollectedTheClipIsOffered() throws Exception {
        StudyStepsTestSupport.signUpFresh();
        StudyActivity activity = startTraining();

        // With nothing collected, training cannot start, and the dialog points to step 1.
        DialogFragment impossible = dialog(activity, "training impossible");
        assertEquals(1, impossible.getArguments().getInt("TO_STEP"));
        // The dialog's button swaps the screen over to the clip step.
        impossible.getDialog().findViewById(R.id.btn1_dialog).performClick();
        ServerHarness.idleUntil(() -> screen(activity) instanceof LectureMediaFragment);
    }

    @Test
    public void toolbarArrowsLeadToTheClipAndToTheTest() throws Exception {
        StudyStepsTestSupport.signUpFresh();
        StudyStepsTestSupport.ok(StudyStepsTestSupport.media().collectSentence(MEDIA, false, "really use", -1, 50012).blockingGet());

        // Separate activities check each arrow; each arrow asks for confirmation in a dialog
        // first.
        StudyActivity back = startTraining();
        ServerHarness.idleUntil(() -> shown(back, R.id.btn_training_popup_card_start));
        back.findViewById(R.id.btn_training_popup_card_start).performClick();
        back.findViewById(R.id.iv_toolbar_prev).performClick();
        dialog(back, "To Prev Level").getDialog().findViewById(R.id.btn_dialog_positive).performClick();
        ServerHarness.idleUntil(() -> screen(back) instanceof LectureMediaFragment);

        StudyActivity on = startTraining();
        ServerHarness.idleUntil(() -> shown(on, R.id.btn_training_popup_card_start));
        on.findViewById(R.id.btn_training_popup_card_start).performClick();
        on.findViewById(R.id.iv_toolbar_next).performClick();
        dialog(on, "To Next Level").getDialog().findViewById(R.id.btn_dialog_positive).performClick();
        ServerHarness.idleUntil(() -> screen(on) instanceof SpeakingPreviewFragment);
    }

    @Test
    public void guestIsAskedToRegister() throws Exception {
        UserLocalDataSource.getInstance().clearInfos();
        StudyActivity activity = startTraining();

        // A guest is sent to registration as soon as training starts, and the study screen
        // finishes.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterRequestActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
