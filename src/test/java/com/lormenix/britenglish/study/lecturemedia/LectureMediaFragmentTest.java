/*
 * Robolectric tests drive StudyActivity's clip screen against a test server that ServerHarness
 * starts once per class, checking both the views and what the server stored. Each test sets who is
 * signed in (a fresh member, an existing member or a guest), starts the study screen through
 * StudyTestSupport and waits for the player page to load. It then moves the page's play position
 * with Page.at and asserts the JavaScript the screen sent back to the WebView. The private helpers
 * read the server through MediaRepository with blocking calls, and the tests poll them with
 * ServerHarness.idleUntil until the expected state appears. After every test the session returns
 * to guest.
 */
package com.lormenix.britenglish.study.lecturemedia;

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

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.LectureMediaInfo;
import com.lormenix.britenglish.data.MediaScript;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.remote.MediaRemoteDataSource;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.study.StudyTestSupport;
import com.lormenix.britenglish.study.StudyTestSupport.Page;
import com.lormenix.britenglish.study.training.TrainingFragment;
import com.lormenix.britenglish.util.HttpUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** Study step 2: the clip played line by line with collecting (StudyActivity type 1). Clip 5001: lines 0.5-3.0 (the teacher's), 3.5-6.5 (plain), 7.0-9.5 (with a culture note). */
@RunWith(RobolectricTestRunner.class)
public class LectureMediaFragmentTest {

    /**
     * Media id for starting the screen in three of the tests and for every server query in the
     * helpers; the locked-clip test uses its own ids.
     */
    private static final int CLIP = 5001;

    /**
     * Runs once before any test, so all tests in the class share one server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /**
     * Resets to guest after each test, so no signed-in user carries over into the next test.
     */
    @After
    public void signOut() {
        StudyTestSupport.beGuest();
    }

    private static MediaRepository media() {
        // Assembles the repository from the remote data source and the HTTP client, so the helpers
        // see the same server the app talks to.
        return MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
    }

    private static List<String> collectedOnServer() {
        // Reads the first media of the learner's sentence detail and maps each script to its
        // selected text; the first test waits for this list to become empty after removal, so it
        // holds one entry per collected line.
        List<MediaScript> scripts = media().getMySentencesDetail(CLIP).blockingGet().getResult().getMedias().get(0).getScripts();
        return scripts.stream().map(MediaScript::getSelected).collect(Collectors.toList());
    }

    private static LectureMediaInfo clipOnServer() {
        // Blocks until the response arrives; the tests read its finish flag, per-script teacher
        // data and counters.
        return media().getLectureMediaInfo(CLIP).blockingGet().getResult();
    }

    /** Opens the clip and waits for the player page; the page then reports it ready and playing. */
    private static Page openClip(StudyActivity activity) throws Exception {
        // A non-null loaded URL means the WebView has started loading the player, so the page can
        // be driven from here on.
        ServerHarness.idleUntil(() -> Page.loadedUrl(activity) != null);
        return new Page(activity).start(30);
    }

    private static String text(StudyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Any DialogFragment counts, whatever its tag.
     */
    private static boolean dialogShown(StudyActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return true;
        }
        return false;
    }

    @Test
    public void memberCollectsAndRemovesSentenceThenGoesOnToTraining() throws Exception {
        StudyTestSupport.signUpFresh();
        StudyActivity activity = StudyTestSupport.startStudy(StudyActivity.LECTURE_MEDIA_FRAGMENT, 101, true, CLIP, 0).get();
        // 4.0 s falls inside the plain line (3.5 to 6.5), so both subtitle views show that line.
        Page page = openClip(activity).at(4.0);
        assertEquals("Yes please, I could really use one.", text(activity, R.id.tv_lecture_media_sub_eng));
        assertEquals("응, 정말 한 잔 필요했어.", text(activity, R.id.tv_lecture_media_sub_kor));

        View collect = activity.findViewById(R.id.tbtn_lecture_media_collect);
        View confirm = activity.findViewById(R.id.btn_lecture_media_collect_popup_confirm);
        // Collect opens the popup and confirm sends it; the server is polled because the request
        // is not awaited here.
        collect.performClick();
        confirm.performClick();
        ServerHarness.idleUntil(() -> collectedOnServer().contains("Yes please, I could really use one."));

        // The same two taps on a line that is already collected remove it, which leaves the
        // server's list empty.
        collect.performClick();
        confirm.performClick();
        ServerHarness.idleUntil(() -> collectedOnServer().isEmpty());

        activity.findViewById(R.id.tbtn_lecture_media_kor).performClick();
        // INVISIBLE rather than GONE: the subtitle keeps its space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_lecture_media_sub_kor).getVisibility());
        activity.findViewById(R.id.tbtn_lecture_media_repeat).performClick();
        // With repeat on, 6.4 s is near the end of the line that began at 3.5 s, so the screen
        // seeks back to that start instead of going on.
        page.at(6.4);
        WebView player = activity.findViewById(R.id.webview);
        assertEquals("repeat starts the line over", "seekTo(3.5)", shadowOf(player).getLastEvaluatedJavascript());

        // 9.9 s is past the last line's end at 9.5 s, which brings up the end view and makes the
        // server mark the clip finished.
        page.at(9.9);
        View end = activity.findViewById(R.id.lecture_end);
        ServerHarness.idleUntil(() -> end.getVisibility() == View.VISIBLE);
        assertTrue(clipOnServer().getFinish());
        end.findViewById(R.id.btn_lecture_end_next).performClick();
        // The next button swaps the study_frag container over to the training step.
        ServerHarness.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.study_frag) instanceof TrainingFragment);
    }

    @Test
    public void lineMetFirstStopsAtItsEndAndItsHighlightIsCollected() throws Exception {
        StudyTestSupport.signUpFresh();
        StudyActivity activity = StudyTestSupport.startStudy(StudyActivity.LECTURE_MEDIA_FRAGMENT, 101, true, CLIP, 0).get();
        WebView player = activity.findViewById(R.id.webview);
        // Moving from 1.0 s to 2.9 s, just before the teacher's line ends at 3.0 s, makes the
        // screen pause the media at that line's end.
        Page page = openClip(activity).at(1.0).at(2.9);
        assertEquals("pauseMedia()", shadowOf(player).getLastEvaluatedJavascript());
        // Stopping at the teacher's line also makes the server set that script's lectureUse flag.
        ServerHarness.idleUntil(() -> Boolean.TRUE.equals(clipOnServer().getScripts().get(0).getTeacher().getLectureUse()));

        // The page reports it paused, and tapping the centre of the screen resumes playback.
        page.call("onPause");
        activity.findViewById(R.id.portrait_center_touch).performClick();
        page.at(4.0).at(6.4);
        // The last script sent is still the resume's playMedia(), so reaching the end of a plain
        // line sends no pause.
        assertEquals("a plain line plays on", "playMedia()", shadowOf(player).getLastEvaluatedJavascript());
        page.at(7.5).at(9.4);
        // Passing through the culture-note line (7.0 to 9.5) raises the server's cumulative count
        // to 1, and no dialog interrupts playback.
        ServerHarness.idleUntil(() -> clipOnServer().getCumulEtcCount() == 1);
        assertFalse(dialogShown(activity));
    }

    @Test
    public void lockedClipNamesTheLastOpenClip() throws Exception {
        StudyTestSupport.signInMember();
        // Office Hours S1 (season 21): day 2 is not done, so day 3 is locked and day 1 "Welcome" is the last open clip.
        StudyActivity activity = StudyTestSupport.startStudy(StudyActivity.LECTURE_MEDIA_FRAGMENT, 21, false, 5103, 0).get();
        // The lock dialog appears only after the server answers, so its tag is polled for.
        ServerHarness.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("media locked") != null);
        DialogFragment locked = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("media locked");
        TextView content = locked.getDialog().findViewById(R.id.tv_dialog_content);
        // The message is formatted with day 1 and that clip's title.
        assertEquals(activity.getString(R.string.locked_media_dialog_content, 1, "Welcome"), content.getText().toString());

        // The dialog's first button opens a new study screen on the same step for the last open
        // clip, 5101, and finishes this one.
        locked.getDialog().findViewById(R.id.btn1_dialog).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudyActivity.LECTURE_MEDIA_FRAGMENT, next.getIntExtra(StudyActivity.FRAGMENT_TYPE_KEY, -1));
        assertEquals(5101, next.getIntExtra(StudyActivity.MEDIA_ID_KEY, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guestIsAskedToSignUpToCollectAndAtTheEnd() throws Exception {
        StudyTestSupport.beGuest();
        StudyActivity activity = StudyTestSupport.startStudy(StudyActivity.LECTURE_MEDIA_FRAGMENT, 101, true, CLIP, 0).get();
        Page page = openClip(activity).at(4.0);
        // A guest's player is loaded from the anonymous path under the harness's base URL, which
        // is taken from a system property.
        assertEquals(System.getProperty(ServerHarness.PROPERTY) + "/api/anon/player/5001", Page.loadedUrl(activity));

        // A guest's collect tap starts registration, and the collect popup stays GONE.
        activity.findViewById(R.id.tbtn_lecture_media_collect).performClick();
        assertEquals(RegisterRequestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.lecture_media_collect_popup).getVisibility());

        // Reaching the end as a guest also starts registration instead of showing the end view.
        page.at(9.9);
        assertEquals(RegisterRequestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.lecture_end).getVisibility());
    }
}
