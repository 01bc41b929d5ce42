/*
 * Checks MyPageFragment, the page a member's MainActivity shows first, under Robolectric against
 * the shared server. myPage waits for the visible, resumed fragment and returns its root view. The
 * tests read text from that view and click its touch areas, checking the Intent each click starts.
 * One test posts for media 5001 before starting main, so the page has a recent season and a recent
 * clip, and follows the clip through HomeClassActivity into StudyActivity. The other test uses the
 * "nolecture" seed to check the pass lines and the dialogs shown when there is no history to
 * review.
 */
package com.lormenix.britenglish.mypage;

import static com.lormenix.britenglish.main.MainAreaTestSupport.dialog;
import static com.lormenix.britenglish.main.MainAreaTestSupport.nextStarted;
import static com.lormenix.britenglish.main.MainAreaTestSupport.row;
import static com.lormenix.britenglish.main.MainAreaTestSupport.settle;
import static com.lormenix.britenglish.main.MainAreaTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.homeclass.HomeClassActivity;
import com.lormenix.britenglish.main.MainActivity;
import com.lormenix.britenglish.main.MainAreaTestSupport;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.testhistory.TestHistoryActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My page, the members' first page of the main screen: profile, pass, recent season and the review shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class MyPageFragmentTest {

    /**
     * Runs once before all tests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @After
    public void closeMainScreens() {
        // Runs after each test, so a main screen from one test is not left for the next.
        com.lormenix.britenglish.main.MainAreaTestSupport.closeMains();
    }

    private static View myPage(MainActivity main) throws InterruptedException {
        View[] page = new View[1];
        settle(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // The fragment must be resumed, not just created, so its view is on screen when
                // the test reads it.
                if (f instanceof MyPageFragment && f.isMenuVisible() && f.isResumed()) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void recentSeasonAndItsClipOpenTheClassHome() throws Exception {
        // freshMember returns the nickname it registered, which the page must show.
        String nickname = MainAreaTestSupport.freshMember();
        // Posts for media 5001 with 2 as the last path segment; the recent clip later opens with
        // MEDIA_ID 5001 and PRIORITY 2.
        MainAreaTestSupport.post("/api/media/question/5001/2");
        // Passes SIGN_IN_DIALOG as the dialog type; the other test here passes -1.
        MainActivity main = startMain(MainActivity.SIGN_IN_DIALOG);
        View page = myPage(main);
        TextView season = page.findViewById(R.id.tv_recent_season_title);
        // Waits until the recent season title is visible before any text on the page is read.
        settle(() -> season.getVisibility() == View.VISIBLE);

        assertEquals(nickname, text(page, R.id.tv_my_nickname));
        // A fresh member's pass label is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_my_pass).getVisibility());
        assertEquals("Tea Time in London S1", season.getText().toString());

        page.findViewById(R.id.recent_season_touch).performClick();
        Intent home = nextStarted(main);
        assertEquals(HomeClassActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(11, home.getIntExtra("SEASON_ID", 0));
        // The default is true, so a missing flag fails the check.
        assertEquals(false, home.getBooleanExtra("IS_TEACHER_LECTURE", true));

        // Row 2 of the review shortcuts opens TestHistoryActivity.
        row(page.findViewById(R.id.rv_review_item_row), 2).performClick();
        assertEquals(TestHistoryActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        row(page.findViewById(R.id.rv_recent_study_item), 0).performClick();
        Intent clip = nextStarted(main);
        assertEquals(5001, clip.getIntExtra("MEDIA_ID", 0));
        assertEquals(1, clip.getIntExtra("DAY", 0));
        // The clip carries media 5001 for day 1, and its priority is the 2 from the posted path.
        assertEquals(2, clip.getIntExtra("PRIORITY", 0));
        // Starting HomeClassActivity with the clip's own intent makes it go straight on to
        // StudyActivity with fragment type 1 for the same media.
        HomeClassActivity classHome = MainAreaTestSupport.start(HomeClassActivity.class, clip).get();
        Intent step = nextStarted(classHome);
        assertEquals(StudyActivity.class.getName(), step.getComponent().getClassName());
        assertEquals(1, step.getIntExtra("FRAGMENT_TYPE", -1));
        assertEquals(5001, step.getIntExtra("MEDIA_ID", 0));
    }

    @Test
    public void passFromTheServerAndNoHistoryDialogs() throws Exception {
        MainAreaTestSupport.seed("nolecture");
        MainActivity main = startMain(-1);
        View page = myPage(main);
        // This seed has a pass, so both the pass name and its valid-until line are shown.
        assertEquals(main.getString(R.string.no_lecture_pass), text(page, R.id.tv_my_pass));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_my_pass_valid_until).getVisibility());

        // With no study history, sentence review shows "training impossible" and word review shows
        // "No Study Record".
        page.findViewById(R.id.review_sentences).performClick();
        assertNotNull(dialog(main, "training impossible"));
        page.findViewById(R.id.review_words).performClick();
        assertNotNull(dialog(main, "No Study Record"));
    }
}
