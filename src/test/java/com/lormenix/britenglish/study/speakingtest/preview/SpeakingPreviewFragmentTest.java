/*
 * Robolectric tests walk through StudyActivity's speaking-test guide, which shows its step groups
 * one at a time, against the harness server. Before each test the local user store is reset, so
 * the guide counts as unseen and the voice is male and not American. The tests click the greeting
 * buttons, then check which step group is visible, what the server's speaking-test history and the
 * local store hold, and which screen or activity comes next. A guest's first voice choice leads to
 * registration, and the toolbar back arrow leads through a confirmation dialog to training.
 */
package com.lormenix.britenglish.study.speakingtest.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.TestHistoryInfo;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.study.StudyStepsTestSupport;
import com.lormenix.britenglish.study.speakingtest.test.SpeakingTestFragment;
import com.lormenix.britenglish.study.training.TrainingFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The speaking-test guide: pages, the voice the test uses (gender, then accent), on to the test. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingPreviewFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /**
     * Puts the local flags in a known state; the voice test expects both accent flags to end up
     * changed from these values.
     */
    @Before
    public void guideNotSeenYet() {
        UserLocalDataSource.getInstance().updateTestGuideCompleted(false);
        UserLocalDataSource.getInstance().updateIsTestAmericanAccent(false);
        UserLocalDataSource.getInstance().updateIsTestMaleAccent(true);
    }

    private static StudyActivity startGuide() {
        // setup() takes the activity through create, start and resume, so the guide fragment is
        // already attached.
        return Robolectric.buildActivity(StudyActivity.class,
                StudyStepsTestSupport.studyIntent(StudyActivity.SPEAKING_TEST_PREVIEW_FRAGMENT, StudyStepsTestSupport.MEDIA_ID)).setup().get();
    }

    private static boolean step(StudyActivity activity, int group) {
        // Each step is a view group, and the visible one is the current step.
        return activity.findViewById(group).getVisibility() == View.VISIBLE;
    }

    private static Fragment screen(StudyActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.study_frag);
    }

    @Test
    public void choosingTheVoiceSavesItAndOpensTheTest() throws Exception {
        StudyStepsTestSupport.signUpFresh();
        // The microphone is granted up front, as the guide ends by opening the recording test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StudyActivity activity = startGuide();
        assertTrue(screen(activity) instanceof SpeakingPreviewFragment);
        assertTrue(step(activity, R.id.step1));

        activity.findViewById(R.id.btn_speaking_test_greeting1).performClick();
        assertTrue(step(activity, R.id.step2));
        activity.findViewById(R.id.btn_speaking_test_greeting2_right).performClick();   // female
        assertTrue(step(activity, R.id.step3));
        // A person's second choice comes well after the first one reached the server.
        ServerHarness.idleUntil(() -> "FEMALE".equals(
                StudyStepsTestSupport.ok(StudyStepsTestSupport.media().getSpeakingTestHistory().blockingGet()).getGender()));
        activity.findViewById(R.id.btn_speaking_test_greeting3_right).performClick();   // American
        assertTrue(step(activity, R.id.step4));

        // Both choices must be stored together on the server: the type US and the gender FEMALE.
        ServerHarness.idleUntil(() -> {
            TestHistoryInfo saved = StudyStepsTestSupport.ok(StudyStepsTestSupport.media().getSpeakingTestHistory().blockingGet());
            return "US".equals(saved.getType()) && "FEMALE".equals(saved.getGender());
        });
        // The local store mirrors the choices, and the recording test later reads them to pick
        // which voice file plays.
        assertTrue(UserLocalDataSource.getInstance().isAmericanAccent());
        assertFalse(UserLocalDataSource.getInstance().isMaleAccent());

        // The last step's button opens the recording test and marks the guide completed locally,
        // so later visits skip the guide.
        activity.findViewById(R.id.btn_speaking_test_greeting4).performClick();
        ServerHarness.idleUntil(() -> screen(activity) instanceof SpeakingTestFragment);
        assertTrue(UserLocalDataSource.getInstance().getTestGuideCompleted());
    }

    @Test
    public void guestChoosingAVoiceIsAskedToRegister() {
        // Clearing the stored user makes the screen treat the learner as a guest.
        UserLocalDataSource.getInstance().clearInfos();
        StudyActivity activity = startGuide();
        activity.findViewById(R.id.btn_speaking_test_greeting1).performClick();
        // The voice is chosen at step 2 here (left button); for a guest this starts registration
        // and finishes the study screen.
        activity.findViewById(R.id.btn_speaking_test_greeting2_left).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterRequestActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void prevArrowGoesBackToTraining() throws Exception {
        StudyStepsTestSupport.signUpFresh();
        StudyActivity activity = startGuide();
        activity.findViewById(R.id.iv_toolbar_prev).performClick();
        // The back arrow asks first; the dialog is found by tag once it has been added.
        ServerHarness.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("To Prev Level") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("To Prev Level"))
                .getDialog().findViewById(R.id.btn_dialog_positive).performClick();
        ServerHarness.idleUntil(() -> screen(activity) instanceof TrainingFragment);
    }
}
