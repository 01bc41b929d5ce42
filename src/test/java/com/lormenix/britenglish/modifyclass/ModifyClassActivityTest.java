/*
 * Tests ModifyClassActivity, where class titles are reordered and hidden, under Robolectric
 * against the shared server. The first test reaches the screen from the main menu's edit link and
 * drags a row through the touch-helper callback. It then taps done and hands the result back to
 * MainActivity, waits for the pager's adapter to be replaced, and reads the new menu order. The
 * second test opens the screen directly, hides a title and leaves by back. It then reopens both
 * that screen and the main screen to see the saved state. rows waits for a full layout before
 * anything is read, and labels reads titles from either list in display order.
 */
package com.lormenix.britenglish.modifyclass;

import static com.lormenix.britenglish.main.MainAreaTestSupport.labels;
import static com.lormenix.britenglish.main.MainAreaTestSupport.row;
import static com.lormenix.britenglish.main.MainAreaTestSupport.settle;
import static com.lormenix.britenglish.main.MainAreaTestSupport.startMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.imbryk.viewPager.LoopViewPager;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.main.MainActivity;
import com.lormenix.britenglish.main.MainAreaTestSupport;
import com.lormenix.britenglish.util.SimpleItemTouchHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Reordering and hiding class titles: the order is saved on leaving and the main screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class ModifyClassActivityTest {

    /**
     * Runs once, ahead of any account being created.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @After
    public void closeMainScreens() {
        // Runs after each test, including the one that starts its MainActivity only at its end.
        com.lormenix.britenglish.main.MainAreaTestSupport.closeMains();
    }

    private static RecyclerView rows(ModifyClassActivity modify) throws InterruptedException {
        RecyclerView list = modify.findViewById(R.id.rv_modify_class);
        // Waits until every adapter item has a laid-out child, since row(list, n) and the title
        // arrays both read children and a partial layout would give missing rows or short arrays.
        settle(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount() && list.getChildCount() > 0);
        return list;
    }

    private static String[] titles(ModifyClassActivity modify) throws InterruptedException {
        // Reads the tv_modify_title of each row of rv_modify_class, in list order.
        return labels(modify, R.id.rv_modify_class, R.id.tv_modify_title);
    }

    /** A drag of one row onto another, as the touch helper reports it to its callback. */
    private static void drag(RecyclerView list, int from, int to) throws InterruptedException {
        // Both holders come from children laid out by rows(), so from and to must be positions
        // that are on screen.
        RecyclerView.ViewHolder source = list.getChildViewHolder(row(list, from));
        RecyclerView.ViewHolder target = list.getChildViewHolder(row(list, to));
        // A new callback is built around the list's own adapter, and its onMove is called
        // directly; this is the call ItemTouchHelper makes while one row is dragged over another.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelper.SimpleItemTouchHelperCallback(
                (SimpleItemTouchHelper.ItemTouchHelperAdapter) list.getAdapter());
        // onMove returns true when the adapter accepted the move.
        assertTrue(callback.onMove(list, source, target));
    }

    @Test
    public void draggedOrderIsSavedAndTheMainScreenReloadsWithIt() throws Exception {
        MainAreaTestSupport.freshMember();
        MainActivity main = startMain(-1);
        // The tv_main_menu click starts ModifyClassActivity for a result. The recorded
        // IntentForResult keeps the intent that receiveResult needs later to route the reply back.
        main.findViewById(R.id.tv_main_menu).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        // Built from the recorded intent, so the screen gets exactly what MainActivity sent.
        ModifyClassActivity modify = MainAreaTestSupport.start(ModifyClassActivity.class, forResult.intent).get();

        RecyclerView list = rows(modify);
        // A fresh member's three titles in their first order.
        assertArrayEquals(new String[]{"Tea Time in London", "Office Hours", "Last Orders"}, titles(modify));
        // Moves row 0 onto row 1, so the two first titles swap: Office Hours, Tea Time in London,
        // Last Orders.
        drag(list, 0, 1);
        modify.findViewById(R.id.tv_toolbar_done).performClick();
        settle(modify::isFinishing);
        // Done must finish the screen with RESULT_OK; settle polls until the activity is finishing
        // before the code is read.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        LoopViewPager pager = main.findViewById(R.id.main_pager);
        // Kept to detect the reload, since MainActivity is expected to install a new pager adapter
        // once it gets the result.
        PagerAdapter before = pager.getAdapter();
        // Robolectric does not deliver the result by itself; receiveResult passes the modify
        // screen's code and intent to MainActivity, matched by the recorded intent.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        settle(() -> pager.getAdapter() != before);
        // The "my" entry stays first, followed by the titles in their saved order.
        assertArrayEquals(new String[]{main.getString(R.string.my), "Office Hours", "Tea Time in London", "Last Orders"},
                labels(main, R.id.rv_main_menu, R.id.tv_main_menu_item));
    }

    @Test
    public void hiddenTitleComesBackHiddenAndLeavesTheMainScreen() throws Exception {
        MainAreaTestSupport.freshMember();
        // A plain intent opens the screen on its own, with no MainActivity waiting for a result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyClassActivity.class);
        ModifyClassActivity modify = MainAreaTestSupport.start(ModifyClassActivity.class, intent).get();
        RecyclerView list = rows(modify);
        // Clicking row 1 switches off its show toggle, hiding Office Hours.
        row(list, 1).performClick();
        // The screen is left by back, not done, and the reopened screen below still finds the
        // title hidden.
        modify.findViewById(R.id.iv_toolbar_back).performClick();
        settle(modify::isFinishing);

        ModifyClassActivity again = MainAreaTestSupport.start(ModifyClassActivity.class, intent).get();
        RecyclerView reloaded = rows(again);
        // A hidden title keeps its place in this list; only its toggle records the hiding.
        assertArrayEquals(new String[]{"Tea Time in London", "Office Hours", "Last Orders"}, titles(again));
        assertFalse(((ToggleButton) row(reloaded, 1).findViewById(R.id.tbtn_modify_show_indicator)).isChecked());

        MainActivity main = startMain(-1);
        // The main menu leaves the hidden title out altogether.
        assertArrayEquals(new String[]{main.getString(R.string.my), "Tea Time in London", "Last Orders"},
                labels(main, R.id.rv_main_menu, R.id.tv_main_menu_item));
    }
}
