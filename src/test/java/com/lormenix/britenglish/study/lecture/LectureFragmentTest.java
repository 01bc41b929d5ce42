/*
 * Runs study step 1, the lecture screen of StudyActivity, against the local server and feeds it
 * the player page's events through StudyTestSupport.Page instead of a playing video. Each test
 * opens the screen with the extras the class page gives it, waits until the script list has its
 * adapter, then drives playback, dialogs and the dictionary. It checks both what the screen shows
 * and what the server now holds, read back through the media and dictionary repositories. Most
 * tests sign up a fresh account, and signOut returns to a guest after every test so the next one
 * starts from a fresh-install state.
 */
package com.lormenix.britenglish.study.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.CurriculumScript;
import com.lormenix.britenglish.data.source.DictionaryRepository;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.remote.DictionaryRemoteDataSource;
import com.lormenix.britenglish.data.source.remote.MediaRemoteDataSource;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.study.StudyTestSupport;
import com.lormenix.britenglish.study.StudyTestSupport.Page;
import com.lormenix.britenglish.study.lecturemedia.LectureMediaFragment;
import com.lormenix.britenglish.util.HttpUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Study step 1: the teacher's lecture on a clip (StudyActivity type 0), as HomeClass and the curriculum open it. */
@RunWith(RobolectricTestRunner.class)
public class LectureFragmentTest {

    /**
     * The same ids serve as the activity's extras and as the keys of the server reads, so screen
     * checks and server checks refer to the same lecture, clip and script.
     */
    private static final int TEACHER_LECTURE = 101;
    private static final int CLIP = 5001;
    private static final int SCRIPT = 9001;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @After
    public void signOut() {
        StudyTestSupport.beGuest();
    }

    private static MediaRepository media() {
        return MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
    }

    /**
     * Takes the first curriculum script of the lecture as the server holds it; completion and the
     * saved pause position are read from it.
     */
    private static CurriculumScript scriptOnServer() {
        return media().getLectureInfo(CLIP, SCRIPT).blockingGet().getResult().getCurriculumScripts().get(0);
    }

    /** Opens the lecture and waits until its script list is on screen. */
    private static ActivityController<StudyActivity> lecture() throws Exception {
        ActivityController<StudyActivity> controller = StudyTestSupport.startStudy(StudyActivity.LECTURE_FRAGMENT, TEACHER_LECTURE, true, CLIP, SCRIPT);
        RecyclerView list = controller.get().findViewById(R.id.rv_lecture);
        // The adapter is set once the lecture info has arrived, so it marks the screen as loaded
        // before any test goes on.
        ServerHarness.idleUntil(() -> list.getAdapter() != null);
        return controller;
    }

    private static StudyActivity openLecture() throws Exception {
        return lecture().get();
    }

    /** Waits for the dialog the screen shows under that tag. */
    private static DialogFragment dialog(StudyActivity activity, String tag) throws InterruptedException {
        // Dialogs are shown asynchronously after server answers, so the tag is polled until the
        // fragment exists.
        ServerHarness.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(StudyActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Used for views outside the activity window, such as a dialog's decor view or the lecture end
     * panel.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void memberFinishesLectureScriptAndCompletionReachesServer() throws Exception {
        StudyTestSupport.signUpFresh();
        // A sentence collected in this clip before is no lecture progress.
        media().collectSentence(CLIP, false, "Yes please", 0, 50012).blockingGet();
        StudyActivity activity = openLecture();
        // A signed-in user gets the player path without "anon", and the script id travels as
        // lcsId.
        assertEquals(System.getProperty(ServerHarness.PROPERTY) + "/api/player/5001?lcsId=9001", Page.loadedUrl(activity));

        // start(8) reports an 8-second video and starts playback; the update at 1.0 seconds must
        // bring the first subtitle and its note on screen.
        Page page = new Page(activity).start(8).at(1.0);
        assertEquals("Today we learn how to offer a cup of tea.", text(activity, R.id.tv_portrait_sub_eng));
        assertTrue(ServerHarness.dump(activity.findViewById(R.id.rv_lecture_note)).contains("Offering a drink"));

        // A final update at 7.5 seconds followed by onComplete ends the only script, so the end
        // panel reads 1 of 1 and the server marks the script complete.
        page.at(7.5).call("onComplete");
        View end = activity.findViewById(R.id.lecture_end);
        ServerHarness.idleUntil(() -> end.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.lecture_end_title), text(end, R.id.tv_lecture_end_title));
        assertEquals("1", text(end, R.id.tv_lecture_end_progress_current));
        assertEquals("1", text(end, R.id.tv_lecture_end_progress_max));
        assertTrue(scriptOnServer().getComplete());

        // The next button moves on to step 2, which replaces the lecture in the study frame with
        // LectureMediaFragment.
        end.findViewById(R.id.btn_lecture_end_next).performClick();
        ServerHarness.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.study_frag) instanceof LectureMediaFragment);
    }

    @Test
    public void savedPositionIsOfferedAgainAndPlaybackContinuesThere() throws Exception {
        StudyTestSupport.signUpFresh();
        StudyActivity first = openLecture();
        // Stopping at 4.0 seconds and confirming the exit saves the pause position; the server is
        // polled until it holds exactly 4.0.
        new Page(first).start(8).at(4.0);
        first.findViewById(R.id.iv_toolbar_close).performClick();
        dialog(first, "Exit Study User").getDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(first.isFinishing());
        ServerHarness.idleUntil(() -> scriptOnServer().getPause() == 4.0);

        StudyActivity again = openLecture();
        DialogFragment offer = dialog(again, "Continue Media");
        // The saved 4.0 seconds is shown in the offer as "0:04".
        assertTrue(text(offer.getDialog().getWindow().getDecorView(), R.id.tv_dialog_content).contains("0:04"));
        WebView player = again.findViewById(R.id.webview);
        assertNull("nothing plays before the choice", shadowOf(player).getLastLoadedUrl());

        // After the user chooses to continue and the page reports it is ready, the app resumes by
        // evaluating seekTo with the saved 4.0 seconds.
        offer.getDialog().findViewById(R.id.btn_dialog_positive).performClick();
        new Page(again).start(8);
        assertEquals("seekTo(4.0)", shadowOf(player).getLastEvaluatedJavascript());
    }

    @Test
    public void landscapeHidesTheListsAndBackReturnsToPortrait() throws Exception {
        StudyTestSupport.signUpFresh();
        ActivityController<StudyActivity> controller = lecture();
        StudyActivity activity = controller.get();
        // The click only requests landscape; Robolectric does not rotate by itself, so the test
        // delivers a landscape configuration change to the controller.
        activity.findViewById(R.id.iv_to_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);

        assertEquals(View.GONE, activity.findViewById(R.id.rv_lecture).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_lecture_note).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_landscape).getVisibility());
        assertEquals("Day 1 · Episode 1. Morning at the flat · Clip 1/3", text(activity, R.id.tv_player_landscape_title));

        // Back in landscape only returns to portrait, so the exit dialog must not appear.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Exit Study User"));
    }

    @Test
    public void scriptOutsideTheLectureRightOffersUpgrade() throws Exception {
        StudyTestSupport.signUpFresh();
        // Clip 5002 with script 9002 lies outside the fresh account's lecture right, so the
        // upgrade dialog appears and no player URL is loaded.
        StudyActivity activity = StudyTestSupport.startStudy(StudyActivity.LECTURE_FRAGMENT, TEACHER_LECTURE, true, 5002, 9002).get();
        dialog(activity, "membership upgrade");
        assertNull(Page.loadedUrl(activity));
    }

    @Test
    public void lectureWordIsSavedThenShownCollectedAndUndone() throws Exception {
        StudyTestSupport.signUpFresh();
        DictionaryRepository words = DictionaryRepository.getInstance(DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance()));
        StudyActivity first = openLecture();
        first.findViewById(R.id.iv_toolbar_dict).performClick();
        ((EditText) first.findViewById(R.id.et_dictionary)).setText("fancy");
        // Collecting saves the typed word on the lecture script; the server is polled until its
        // saved words contain it.
        first.findViewById(R.id.tv_dictionary_collect).performClick();
        ServerHarness.idleUntil(() -> words.getMyLectureScriptWords(SCRIPT).blockingGet().getResult().getSavedWords().contains("fancy"));

        StudyActivity again = openLecture();
        RecyclerView chips = again.findViewById(R.id.rv_dictionary_candidates);
        // The candidate chips fill once the saved words have loaded, so after this wait the
        // collect button reflects that "fancy" is already saved.
        ServerHarness.idleUntil(() -> chips.getAdapter().getItemCount() > 0);
        again.findViewById(R.id.iv_toolbar_dict).performClick();
        ((EditText) again.findViewById(R.id.et_dictionary)).setText("fancy");
        TextView collect = again.findViewById(R.id.tv_dictionary_collect);
        // For a saved word the button offers cancel, and clicking it removes the word, which the
        // server shows as an empty saved list.
        assertEquals(again.getString(R.string.cancel_collect), collect.getText().toString());
        collect.performClick();
        ServerHarness.idleUntil(() -> words.getMyLectureScriptWords(SCRIPT).blockingGet().getResult().getSavedWords().isEmpty());
    }

    @Test
    public void guestWatchesFreeLectureAndIsSentToSignUp() throws Exception {
        StudyTestSupport.beGuest();
        StudyActivity activity = openLecture();
        // A guest gets the anon player path for the same clip and script.
        assertEquals(System.getProperty(ServerHarness.PROPERTY) + "/api/anon/player/5001?lcsId=9001", Page.loadedUrl(activity));

        activity.findViewById(R.id.iv_toolbar_dict).performClick();
        // For a guest the dictionary button sends to sign-up instead of opening the dictionary.
        assertEquals(RegisterRequestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        RecyclerView list = activity.findViewById(R.id.rv_lecture);
        // Tapping a script row asks before changing the lecture; the negative button keeps the
        // current one playing.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DialogFragment change = dialog(activity, "Change Lecture");
        assertTrue(text(change.getDialog().getWindow().getDecorView(), R.id.tv_dialog_content).contains("Do you fancy a cup of tea?"));
        change.getDialog().findViewById(R.id.btn_dialog_negative).performClick();

        new Page(activity).start(8).at(7.5).call("onComplete");
        View end = activity.findViewById(R.id.lecture_end);
        ServerHarness.idleUntil(() -> end.getVisibility() == View.VISIBLE);
        // The first back only closes the end panel; the second back asks to leave, with the guest
        // version of the exit dialog.
        activity.onBackPressed();
        assertEquals(View.GONE, end.getVisibility());
        activity.onBackPressed();
        assertNotNull(dialog(activity, "Exit Study Guest"));
    }
}
