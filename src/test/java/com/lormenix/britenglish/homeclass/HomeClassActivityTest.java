/*
 * Drives the class home screen against the test server, with accounts in the states the support
 * helpers set up, and checks where each tap leads. Helpers build the screen with the extras a
 * class card passes and wait for its date strip. They then click through dates until the day page
 * for a given clip exists and find a row by its adapter view type. Each test reads the next
 * started Intent or the dialog tag that a gate produces. One test also fakes a study result and
 * waits for the day page to show a changed count.
 */
package com.lormenix.britenglish.homeclass;

import static com.lormenix.britenglish.main.MainAreaTestSupport.dialog;
import static com.lormenix.britenglish.main.MainAreaTestSupport.nextStarted;
import static com.lormenix.britenglish.main.MainAreaTestSupport.positionOfType;
import static com.lormenix.britenglish.main.MainAreaTestSupport.row;
import static com.lormenix.britenglish.main.MainAreaTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.main.MainAreaTestSupport;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.repeatview.RepeatViewActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.webview.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Class home: the class from the server, its day pages, and the gates in front of each study step. */
@RunWith(RobolectricTestRunner.class)
public class HomeClassActivityTest {

    // RvContentAdapter view types of a day page
    private static final int LECTURE = 0, VIDEO = 1, TRAINING = 2;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /** Class home as a class card opens it: the season (CLASS_ID = SEASON_ID) or the teacher lecture of season 11. */
    static HomeClassActivity startHome(boolean lecture) throws InterruptedException {
        // For a lecture, class 101 is paired with season 11. Otherwise both ids are 11, so
        // startHome(true) and startHome(false) open different classes in the same season.
        return startHome(lecture ? 101 : 11, 11, lecture);
    }

    static HomeClassActivity startHome(int classId, int seasonId, boolean lecture) throws InterruptedException {
        // The three extras use the keys a class card sets, so the screen starts as it would from
        // the main area.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeClassActivity.class);
        intent.putExtra("CLASS_ID", classId);
        intent.putExtra("SEASON_ID", seasonId);
        intent.putExtra("IS_TEACHER_LECTURE", lecture);
        HomeClassActivity home = MainAreaTestSupport.start(HomeClassActivity.class, intent).get();
        RecyclerView dates = home.findViewById(R.id.rv_homeclass_date);
        // Waits for both an adapter and at least one laid-out date, because the screen fills the
        // strip asynchronously. Without this wait, the date clicks in dayRows would find no rows.
        settle(() -> dates.getAdapter() != null && dates.getChildCount() > 0);
        return home;
    }

    private static HomeClassDayFragment dayFragment(HomeClassActivity home, int mediaId) {
        // Only day fragments whose view exists are counted, so a page the pager has made but not
        // laid out, or whose view is gone, is skipped. Pages are matched on the media id in their
        // MEDIA_DATA argument, and null is returned when none matches.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeClassDayFragment && f.getView() != null
                    && ((HomeClassFragment.MediaData) f.getArguments().getParcelable("MEDIA_DATA")).getMediaId() == mediaId) {
                return (HomeClassDayFragment) f;
            }
        }
        return null;
    }

    /** Taps through the date strip until the day page of the clip is built, and returns its rows. */
    static RecyclerView dayRows(HomeClassActivity home, int mediaId) throws InterruptedException {
        RecyclerView dates = home.findViewById(R.id.rv_homeclass_date);
        // Dates are clicked in order until the wanted page exists, stopping after the last date.
        // If the page never appears, the lookup below dereferences null and the test fails there.
        for (int i = 0; dayFragment(home, mediaId) == null && i < dates.getAdapter().getItemCount(); i++) {
            row(dates, i).performClick();
            // A looper pass lets the pager attach the tapped day before the next search.
            settle(() -> true);
        }
        RecyclerView rows = dayFragment(home, mediaId).getView().findViewById(R.id.rv_homeclass_day);
        // Rows load after the page view exists, so this waits for the first laid-out row before
        // returning.
        settle(() -> rows.getChildCount() > 0);
        return rows;
    }

    private static void tap(HomeClassActivity home, int mediaId, int viewType) throws InterruptedException {
        RecyclerView rows = dayRows(home, mediaId);
        // positionOfType gives -1 when the day has no row of that type, and row() is then asked
        // for position -1.
        row(rows, positionOfType(rows, viewType)).performClick();
    }

    @Test
    public void memberStudiesADayStepAndTheClassReloadsOnReturn() throws Exception {
        MainAreaTestSupport.freshMember();
        MainAreaTestSupport.post("/api/media/question/5001/1?lcsId=9001");   // day 1's lecture studied in the teacher class
        HomeClassActivity home = startHome(false);
        assertEquals("Tea Time in London S1", ((TextView) home.findViewById(R.id.tv_homeclass_title)).getText().toString());
        RecyclerView rows = dayRows(home, 5001);
        // The video row's position is kept so the same row can be found again after the reload.
        // The fresh account starts that row's count at "0".
        int video = positionOfType(rows, VIDEO);
        assertEquals("0", ((TextView) row(rows, video).findViewById(R.id.tv_homeclass_content_explanation_num)).getText().toString());

        row(rows, video).performClick();
        ShadowActivity.IntentForResult study = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(StudyActivity.class.getName(), study.intent.getComponent().getClassName());
        // The video row asks the study screen for fragment type 1 and passes the clip's media id.
        assertEquals(1, study.intent.getIntExtra("FRAGMENT_TYPE", -1));
        assertEquals(5001, study.intent.getIntExtra("MEDIA_ID", 0));

        // Progress on the clip is posted to the server before the fake result arrives, so a reload
        // triggered by the result has a changed count to show.
        MainAreaTestSupport.post("/api/media/question/5001/2");
        shadowOf(home).receiveResult(study.intent, Activity.RESULT_OK, new Intent().putExtra("STUDY_ACTIVITY_CALLED", true));
        // The page and its holders may be rebuilt during the reload, so each poll looks up the
        // fragment and the holder again and accepts null until the count is no longer "0".
        settle(() -> {
            HomeClassDayFragment day = dayFragment(home, 5001);
            RecyclerView reloaded = day == null ? null : day.getView().findViewById(R.id.rv_homeclass_day);
            RecyclerView.ViewHolder h = reloaded == null ? null : reloaded.findViewHolderForAdapterPosition(video);
            return h != null && !"0".equals(((TextView) h.itemView.findViewById(R.id.tv_homeclass_content_explanation_num)).getText().toString());
        });
    }

    @Test
    public void lectureSyllabusListsTheIntroClipsAndPlaysOne() throws Exception {
        MainAreaTestSupport.guest();
        HomeClassActivity home = startHome(true);
        // A one-element array lets the lambda hand out the fragment it finds, since a captured
        // local must be effectively final.
        SyllabusFragment[] syllabus = new SyllabusFragment[1];
        // The syllabus page appears asynchronously, so every poll rescans the fragment manager
        // until a syllabus fragment with a view is present.
        settle(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof SyllabusFragment && f.getView() != null) {
                    syllabus[0] = (SyllabusFragment) f;
                }
            }
            return syllabus[0] != null;
        });
        RecyclerView clips = syllabus[0].getView().findViewById(R.id.rv_syllabus);
        View first = row(clips, 0);
        assertEquals("Morning at the flat", ((TextView) first.findViewById(R.id.tv_syllabus_title)).getText().toString());
        // Tapping play loads the clip's player URL into the row's WebView. The shadow reports the
        // last URL it was given, which must end in the clip id.
        first.findViewById(R.id.iv_syllabus_play).performClick();
        String url = shadowOf((android.webkit.WebView) first.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/player/5001"));
    }

    /** The first episode card of the episode pager (its pages are tagged with their position). */
    private static View firstEpisode(HomeClassActivity home) throws InterruptedException {
        ViewGroup pager = home.findViewById(R.id.homeclass_viewpager);
        View[] page = new View[1];
        // Polled because the page view exists only once the pager has laid out its pages.
        settle(() -> (page[0] = pager.findViewWithTag(0)) != null);
        return page[0];
    }

    @Test
    public void episodeCardOpensItsReviewListUnlimitedOnlyWithAPass() throws Exception {
        MainAreaTestSupport.seed("member");
        HomeClassActivity home = startHome(false);
        firstEpisode(home).performClick();
        Intent review = nextStarted(home);
        assertEquals(RepeatViewActivity.class.getName(), review.getComponent().getClassName());
        // The seeded member's first episode card opens the review list for episode media id 1101,
        // and it is unlimited.
        assertEquals(1101, review.getIntExtra("EPISODE_MEDIA_ID", 0));
        assertTrue(review.getBooleanExtra("IS_UNLIMITED", false));

        // A fresh account without a pass must get IS_UNLIMITED false. The default of true makes
        // the assertion fail if the extra is missing.
        MainAreaTestSupport.freshMember();
        home = startHome(false);
        firstEpisode(home).performClick();
        assertEquals(false, nextStarted(home).getBooleanExtra("IS_UNLIMITED", true));
    }

    @Test
    public void guestIsAskedToRegisterEvenForAFreeDay() throws Exception {
        MainAreaTestSupport.guest();
        HomeClassActivity home = startHome(false);
        // Even this clip's video row, which needs no pass, sends a guest to the register request
        // screen rather than to study.
        tap(home, 5001, VIDEO);
        assertEquals(RegisterRequestActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void paidDayGetsTheDialogOfThePassState() throws Exception {
        // The same paid step gets a different dialog tag for each pass state: a pass that has
        // ended, no pass at all, and a pass without lectures when opening a teacher lecture.
        MainAreaTestSupport.seed("expired");
        HomeClassActivity home = startHome(false);
        tap(home, 5002, TRAINING);
        assertNotNull(dialog(home, "membership expired"));

        MainAreaTestSupport.freshMember();
        home = startHome(false);
        tap(home, 5002, TRAINING);
        assertNotNull(dialog(home, "No Free Media"));

        MainAreaTestSupport.seed("nolecture");
        home = startHome(true);
        RecyclerView rows = dayRows(home, 5002);
        // Lecture rows hold a nested list, so the tap goes to the first item inside the LECTURE
        // row rather than to the row itself.
        RecyclerView lectures = row(rows, positionOfType(rows, LECTURE)).findViewById(R.id.rv_homeclass_content_item_lecture);
        row(lectures, 0).performClick();
        assertNotNull(dialog(home, "membership upgrade"));
    }

    @Test
    public void lockedDayAndTrainingWithoutCollectedLinesGetTheirDialogs() throws Exception {
        MainAreaTestSupport.seed("member");
        HomeClassActivity home = startHome(false);
        // For this member, clip 5006 is gated twice: its video gets the locked dialog, and its
        // training gets the dialog for having no collected lines to train on.
        tap(home, 5006, VIDEO);
        assertNotNull(dialog(home, "media locked"));
        tap(home, 5006, TRAINING);
        assertNotNull(dialog(home, "training impossible"));
    }

    @Test
    public void ageLimitedDayOpensAdultAuthenticationFirst() throws Exception {
        MainAreaTestSupport.freshMember();
        HomeClassActivity home = startHome(31, 31, false);   // the adults-only title's season
        tap(home, 5301, VIDEO);
        Intent auth = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), auth.getComponent().getClassName());
        // The adult check goes through the web view at the age page, which is started in place of
        // the study screen.
        assertTrue(auth.getStringExtra("URL").endsWith("/my/age/mobile"));
    }
}
