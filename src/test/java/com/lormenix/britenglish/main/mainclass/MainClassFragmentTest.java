/*
 * Runs the main screen under Robolectric against the shared test server and checks the class-title
 * page for one account seed at a time. Each test seeds an account kind, starts MainActivity and
 * opens the first title through the menu. firstTitleCards then waits for the visible
 * MainClassFragment's card list to fill. The tests click the cards, a progress row and the
 * purchase label, and check the Intent each click starts; class-home launches are checked through
 * assertClassHome. Seeding has to come before startMain, since the screen is built from whatever
 * account is current when it starts.
 */
package com.lormenix.britenglish.main.mainclass;

import static com.lormenix.britenglish.main.MainAreaTestSupport.dialog;
import static com.lormenix.britenglish.main.MainAreaTestSupport.nextStarted;
import static com.lormenix.britenglish.main.MainAreaTestSupport.row;
import static com.lormenix.britenglish.main.MainAreaTestSupport.settle;
import static com.lormenix.britenglish.main.MainAreaTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.webview.WebViewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A class-title page of the main screen: its course cards, their progress rows and the purchase label. */
@RunWith(RobolectricTestRunner.class)
public class MainClassFragmentTest {

    /**
     * Runs once before any test here seeds an account or starts an activity.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @After
    public void closeMainScreens() {
        // Runs after every test, so a MainActivity started in one test does not stay open into the
        // next.
        com.lormenix.britenglish.main.MainAreaTestSupport.closeMains();
    }

    /** Opens the first title's page through the menu, as a member sees it, and returns its card list. */
    private static RecyclerView firstTitleCards(MainActivity main) throws InterruptedException {
        // Row 0 of this menu is the R.string.my entry, as the label arrays in
        // ModifyClassActivityTest show, so row 1 is the first class title.
        RecyclerView menu = main.findViewById(R.id.rv_main_menu);
        row(menu, 1).performClick();
        // A one-element array, so the lambda given to settle can hand back the list it finds.
        RecyclerView[] cards = new RecyclerView[1];
        settle(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // The loop may meet more than one MainClassFragment; isMenuVisible picks the page
                // now shown, and getView stays null until that page's view exists.
                if (f instanceof MainClassFragment && f.isMenuVisible() && f.getView() != null) {
                    cards[0] = f.getView().findViewById(R.id.rv_main_card);
                }
            }
            // Settles only when the list has an adapter and at least one laid-out child, so
            // row(cards, 0) in the callers has a view to find.
            return cards[0] != null && cards[0].getAdapter() != null && cards[0].getChildCount() > 0;
        });
        return cards[0];
    }

    /**
     * Absent int extras read as 0. The boolean's default is the opposite of the expected value, so
     * a missing IS_TEACHER_LECTURE extra fails whichever value is expected.
     */
    private static void assertClassHome(Intent intent, int classId, int seasonId, boolean lecture) {
        assertEquals(HomeClassActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(classId, intent.getIntExtra("CLASS_ID", 0));
        assertEquals(seasonId, intent.getIntExtra("SEASON_ID", 0));
        assertEquals(lecture, intent.getBooleanExtra("IS_TEACHER_LECTURE", !lecture));
    }

    @Test
    public void cardsAndTheirProgressRowsOpenTheirClassHome() throws Exception {
        // The "member" seed puts two cards under the first title: a season card at position 0 and
        // a lecture card with three progress rows at position 1.
        MainAreaTestSupport.seed("member");
        MainActivity main = startMain(-1);
        RecyclerView cards = firstTitleCards(main);
        assertEquals(2, cards.getAdapter().getItemCount());

        View season = row(cards, 0);
        assertEquals("Tea Time in London S1", ((TextView) season.findViewById(R.id.tv_main_card_title)).getText().toString());
        season.performClick();
        // A season card opens its class home with class and season both 11 and the lecture flag
        // off.
        assertClassHome(nextStarted(main), 11, 11, false);

        View lecture = row(cards, 1);
        // For this seed the lecture card's label shows R.string.purchased.
        assertEquals(main.getString(R.string.purchased), ((TextView) lecture.findViewById(R.id.tv_main_card_purchased)).getText().toString());
        RecyclerView progressRows = lecture.findViewById(R.id.rv_main_card_item);
        assertEquals(3, progressRows.getAdapter().getItemCount());
        row(progressRows, 0).performClick();
        // A progress row opens the lecture's class home instead: class 101 inside season 11, with
        // the lecture flag on.
        assertClassHome(nextStarted(main), 101, 11, true);

        // The page's bottom picture is the title's own (the seed titles all take the fallback).
        assertNotEquals(UiUtils.getBottomImageResourceId("DOCTOR WHO"), UiUtils.getBottomImageResourceId("MOOMINVALLEY"));
    }

    @Test
    public void purchaseLabelOpensTheUpgradeDialogForANoLecturePassElseTheStore() throws Exception {
        // The "nolecture" seed makes the same label open the "membership upgrade" dialog rather
        // than start any screen.
        MainAreaTestSupport.seed("nolecture");
        MainActivity main = startMain(-1);
        row(firstTitleCards(main), 1).findViewById(R.id.tv_main_card_purchased).performClick();
        assertNotNull(dialog(main, "membership upgrade"));
        // getNextStartedActivity takes the head of the started-activity queue, so a null here
        // means the click queued no launch.
        assertFalse(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null);

        // freshMember replaces the seeded account; on the new main screen the label opens the
        // membership store in WebViewActivity.
        MainAreaTestSupport.freshMember();
        main = startMain(-1);
        row(firstTitleCards(main), 1).findViewById(R.id.tv_main_card_purchased).performClick();
        Intent store = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), store.getComponent().getClassName());
        // Only the path suffix is checked, so the check holds whatever base address the harness
        // serves.
        assertTrue(store.getStringExtra("URL").endsWith("/store/membership"));
    }
}
