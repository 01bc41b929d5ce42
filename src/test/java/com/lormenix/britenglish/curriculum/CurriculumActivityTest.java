/*
 * Tests the curriculum screen for teacher lecture 101, a three-level list in which episodes expand
 * into days and days into lecture items. open starts the activity through MainAreaTestSupport and
 * waits for the first-level list. item clicks episode 0 and then a day, using expanded to wait for
 * each inner list to be bound before reaching into it. Which screen or dialog an item leads to
 * depends on the account state set up first with freshMember, seed or guest.
 */
package com.lormenix.britenglish.curriculum;

import static com.lormenix.britenglish.main.MainAreaTestSupport.dialog;
import static com.lormenix.britenglish.main.MainAreaTestSupport.nextStarted;
import static com.lormenix.britenglish.main.MainAreaTestSupport.row;
import static com.lormenix.britenglish.main.MainAreaTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.homeclass.HomeClassActivity;
import com.lormenix.britenglish.main.MainAreaTestSupport;
import com.lormenix.britenglish.study.StudyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The teacher-lecture curriculum: episodes, days and lecture items, each item behind the purchase / free gate. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumActivityTest {

    /**
     * Called once before the class's tests, so each curriculum loads from this server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /**
     * Intent naming lecture 101 under CurriculumFragment's key; the titles, media and script ids
     * the tests expect are those of this lecture.
     */
    private static Intent lecture101() {
        return new Intent(RuntimeEnvironment.getApplication(), CurriculumActivity.class)
                .putExtra(CurriculumFragment.TEACHER_LECTURE_ID_KEY, 101);
    }

    private static CurriculumActivity start() throws InterruptedException {
        return open(lecture101());
    }

    /**
     * Returns only once the episode list has an adapter and at least one child view, so callers
     * can click row 0 right away.
     */
    private static CurriculumActivity open(Intent intent) throws InterruptedException {
        CurriculumActivity curriculum = MainAreaTestSupport.start(CurriculumActivity.class, intent).get();
        RecyclerView episodes = curriculum.findViewById(R.id.rv_curriculum_1st);
        settle(() -> episodes.getAdapter() != null && episodes.getChildCount() > 0);
        return curriculum;
    }

    /** Expands the first episode and the given day, and returns that day's first lecture item. */
    private static View item(CurriculumActivity curriculum, int day) throws InterruptedException {
        // Clicking a row rebinds it, so each inner list is found again through expanded instead of
        // being kept from before the click.
        RecyclerView episodes = curriculum.findViewById(R.id.rv_curriculum_1st);
        row(episodes, 0).performClick();
        RecyclerView days = expanded(episodes, R.id.rv_curriculum_2nd);
        row(days, day).performClick();
        RecyclerView items = expanded(days, R.id.rv_curriculum_3rd);
        return row(items, 0);
    }

    /** The inner list of a row once its expansion is bound (a changed row gets a new view). */
    private static RecyclerView expanded(RecyclerView outer, int innerId) throws InterruptedException {
        // A one-element array lets the lambda hand back what it finds. Each pass scans all
        // children and keeps the last inner list that is visible and has children, because a
        // changed row gets a new view.
        RecyclerView[] inner = new RecyclerView[1];
        settle(() -> {
            for (int i = 0; i < outer.getChildCount(); i++) {
                RecyclerView rv = outer.getChildAt(i).findViewById(innerId);
                // Both checks are needed: a row that is not expanded has its inner list hidden or
                // empty, and either one is skipped.
                if (rv.getVisibility() == View.VISIBLE && rv.getChildCount() > 0) {
                    inner[0] = rv;
                }
            }
            return inner[0] != null;
        });
        return inner[0];
    }

    /**
     * Reaches the curriculum the way a user does: the class home for class 101, season 11, as a
     * teacher lecture, then its first row, then the next started activity built into a curriculum
     * screen. Day 0's first item is free, so it opens StudyActivity with fragment type 0 and
     * lecture 101, media 5001 and script 9001.
     */
    @Test
    public void freeLectureFromTheClassHomeOpensTheStudyScreen() throws Exception {
        MainAreaTestSupport.freshMember();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeClassActivity.class);
        intent.putExtra("CLASS_ID", 101);
        intent.putExtra("SEASON_ID", 11);
        intent.putExtra("IS_TEACHER_LECTURE", true);
        HomeClassActivity home = MainAreaTestSupport.start(HomeClassActivity.class, intent).get();
        RecyclerView classRows = home.findViewById(R.id.rv_homeclass_row);
        settle(() -> classRows.getAdapter() != null && classRows.getChildCount() > 0);
        row(classRows, 0).performClick();

        CurriculumActivity curriculum = open(nextStarted(home));
        assertEquals("Emma's Tea Time Class", ((TextView) curriculum.findViewById(R.id.tv_toolbar_title)).getText().toString());
        item(curriculum, 0).performClick();
        Intent study = nextStarted(curriculum);
        assertEquals(StudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(0, study.getIntExtra("FRAGMENT_TYPE", -1));
        assertEquals(101, study.getIntExtra("TEACHER_LECTURE_ID", 0));
        assertEquals(5001, study.getIntExtra("MEDIA_ID", 0));
        assertEquals(9001, study.getIntExtra("LECTURE_CURRICULUM_SCRIPT_ID", 0));
    }

    /**
     * Day 1's first item is gated by account state. A fresh member gets the No Free Media dialog,
     * the nolecture seed gets the membership upgrade dialog, and the member seed opens script
     * 9002. Each state gets a new screen, since start() builds another activity.
     */
    @Test
    public void paidLectureOpensForALecturePassOnly() throws Exception {
        MainAreaTestSupport.freshMember();
        CurriculumActivity curriculum = start();
        item(curriculum, 1).performClick();
        assertNotNull(dialog(curriculum, "No Free Media"));

        MainAreaTestSupport.seed("nolecture");
        curriculum = start();
        item(curriculum, 1).performClick();
        assertNotNull(dialog(curriculum, "membership upgrade"));

        MainAreaTestSupport.seed("member");
        curriculum = start();
        item(curriculum, 1).performClick();
        assertEquals(9002, nextStarted(curriculum).getIntExtra("LECTURE_CURRICULUM_SCRIPT_ID", 0));
    }

    /**
     * After recreate the fragment manager restores the fragment it had. A count of one shows the
     * activity did not add a second CurriculumFragment, and the wait shows the restored one still
     * fills the list.
     */
    @Test
    public void recreatedScreenKeepsOneCurriculumThatStillLoads() throws Exception {
        MainAreaTestSupport.guest();
        ActivityController<CurriculumActivity> controller = MainAreaTestSupport.start(CurriculumActivity.class, lecture101());
        controller.recreate();
        RecyclerView episodes = controller.get().findViewById(R.id.rv_curriculum_1st);
        settle(() -> episodes.getAdapter() != null && episodes.getChildCount() > 0);
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CurriculumFragment).count());
    }
}
