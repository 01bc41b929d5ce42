/*
 * Checks the main screen in the account states MainAreaTestSupport sets up. Each test reads one
 * part of the screen: the menu labels and pager size for guests and members, the start dialog
 * chosen by the dialog-type extra, where Modify leads, the drawer labels for each purchase state,
 * the payback web page, the update banner, or the review dialog. Screens are started through
 * startMain so that the After hook can close all of them. Every read of a list or dialog first
 * lets the looper run until server replies are applied.
 */
package com.lormenix.britenglish.main;

import static com.lormenix.britenglish.main.MainAreaTestSupport.dialog;
import static com.lormenix.britenglish.main.MainAreaTestSupport.labels;
import static com.lormenix.britenglish.main.MainAreaTestSupport.nextStarted;
import static com.lormenix.britenglish.main.MainAreaTestSupport.row;
import static com.lormenix.britenglish.main.MainAreaTestSupport.startMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.imbryk.viewPager.LoopViewPager;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.dialog.AppReviewDialog;
import com.lormenix.britenglish.modifyclass.ModifyClassActivity;
import com.lormenix.britenglish.mypage.MyPageFragment;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.webview.WebViewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen: class-title pages from the server, the menu, "modify", the drawer and the dialogs it opens with. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @After
    public void closeMainScreens() {
        com.lormenix.britenglish.main.MainAreaTestSupport.closeMains();
    }

    /** The drawer's labels; the screen is then closed, as the next user's main screen replaces it. */
    private static String[] drawerLabels(MainActivity main) throws InterruptedException {
        // Closing here, as well as in the After hook, matters when one test starts several main
        // screens in turn, as the drawer test does four times.
        String[] labels = labels(main, R.id.rv_drawer_menu, R.id.tv_drawer_menu_item);
        MainAreaTestSupport.closeMains();
        return labels;
    }

    @Test
    public void guestGetsOnePagePerTitleAndModifyAsksToRegister() throws Exception {
        MainAreaTestSupport.guest();
        // startMain returns only after the menu list has rows, so the labels read below come from
        // the server's reply.
        MainActivity main = startMain(MainActivity.GUEST_SIGNIN_DIALOG);

        // A guest gets one menu label and one pager page per title, which is three of each here.
        assertArrayEquals(new String[]{"Tea Time in London", "Office Hours", "Last Orders"}, labels(main, R.id.rv_main_menu, R.id.tv_main_menu_item));
        assertEquals(3, main.<LoopViewPager>findViewById(R.id.main_pager).getAdapter().getCount());
        assertNotNull(dialog(main, "guest signin done"));

        // For a guest, Modify leads to the register request screen instead of the class order
        // screen.
        main.findViewById(R.id.tv_main_menu).performClick();
        assertEquals(RegisterRequestActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void memberGetsMyPageFirstThenTitlesAndModifyOpensTheOrderScreen() throws Exception {
        MainAreaTestSupport.seed("member");
        MainActivity main = startMain(MainActivity.SIGN_IN_DIALOG);

        // A member's menu has the My entry ahead of the titles, which makes four labels.
        assertArrayEquals(new String[]{main.getString(R.string.my), "Tea Time in London", "Office Hours", "Last Orders"}, labels(main, R.id.rv_main_menu, R.id.tv_main_menu_item));
        // The sign-in dialog receives the member's nickname as its NICKNAME argument.
        assertEquals("Member", dialog(main, "signin done").getArguments().getString("NICKNAME"));

        main.findViewById(R.id.tv_main_menu).performClick();
        // The order screen is started for a result, so it is taken from the for-result queue
        // rather than through nextStarted.
        Intent modify = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ModifyClassActivity.class.getName(), modify.getComponent().getClassName());
    }

    @Test
    public void registeredMemberStartsOnTheFirstClassWithTheRegisterDialog() throws Exception {
        String nickname = MainAreaTestSupport.freshMember();
        MainActivity main = startMain(MainActivity.REGISTER_DIALOG);

        assertEquals(nickname, dialog(main, "register done").getArguments().getString("NICKNAME"));
        // Pager item 1 is the first class page, because item 0 holds the My page for a member.
        assertEquals(1, main.<LoopViewPager>findViewById(R.id.main_pager).getCurrentItem());
    }

    @Test
    public void drawerItemsFollowGuestPurchaseAndChallengeState() throws Exception {
        MainAreaTestSupport.guest();
        // Each state must yield exactly its own resource string array, in order: guest, no
        // purchase, purchased, and purchased in the payback challenge. The value -1 is none of the
        // three dialog types startMain lists.
        assertArrayEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.drawer_guest_item_array), drawerLabels(startMain(-1)));

        MainAreaTestSupport.freshMember();
        assertArrayEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.drawer_not_purchased_user_item_array), drawerLabels(startMain(-1)));

        MainAreaTestSupport.seed("member");
        assertArrayEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.drawer_purchased_user_item_array), drawerLabels(startMain(-1)));

        MainAreaTestSupport.seed("challenge");
        assertArrayEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.drawer_purchased_payback_user_item_array), drawerLabels(startMain(-1)));
    }

    @Test
    public void drawerPaybackOpensTheWebPageWithItsToolbar() throws Exception {
        MainAreaTestSupport.seed("challenge");
        MainActivity main = startMain(-1);
        // The drawer opens from the menu icon. In the challenge account's list, row 1 is the
        // payback entry.
        main.findViewById(R.id.iv_main_menu).performClick();
        row(main.findViewById(R.id.rv_drawer_menu), 1).performClick();

        Intent page = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("/my/scholarship/step1"));
        // The captured Intent is built into a real WebViewActivity to check that the page shows
        // its toolbar titled with the payback label and closes from the back arrow.
        WebViewActivity web = MainAreaTestSupport.start(WebViewActivity.class, page).get();
        assertEquals(View.VISIBLE, web.findViewById(R.id.webview_toolbar).getVisibility());
        assertEquals(main.getString(R.string.main_drawer_payback),
                ((TextView) web.findViewById(R.id.tv_toolbar_title)).getText().toString());
        web.findViewById(R.id.iv_toolbar_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void updateBannerShowsTheLogAndLaterHidesItForGood() throws Exception {
        MainAreaTestSupport.guest();
        // The update flag and log are stored before the screen starts, so the screen finds them
        // when it builds the banner.
        UserLocalDataSource.getInstance().setUpdate(true);
        UserLocalDataSource.getInstance().setUpdateLog("A new version is available.");
        MainActivity main = startMain(-1);

        View banner = main.findViewById(R.id.selective_update_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("A new version is available.",
                ((TextView) main.findViewById(R.id.tv_selective_update_content)).getText().toString());
        // Tapping later hides the banner and clears the stored update flag, so the banner stays
        // hidden on later starts.
        main.findViewById(R.id.tv_selective_update_later).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(UserLocalDataSource.getInstance().needUpdate());
    }

    @Test
    public void reviewDialogAfterAFinishedStudyAndNeverStopsIt() throws Exception {
        MainAreaTestSupport.seed("member");
        // The review conditions are stored locally and combined with the static studyDone flag
        // that marks a finished study, before the screen starts.
        UserLocalDataSource.getInstance().updateNeverShowReview(false);
        UserLocalDataSource.getInstance().updateReviewCount(4);
        UserLocalDataSource.getInstance().updateShowReviewPopup(true);
        MyPageFragment.studyDone = true;
        MainActivity main = startMain(-1);

        // The review dialog is looked up under the "media locked" tag. The cast fails if a
        // different dialog holds that tag.
        AppReviewDialog review = (AppReviewDialog) dialog(main, "media locked");
        assertNotNull(review);
        // The screen clears studyDone once it shows the dialog.
        assertFalse(MyPageFragment.studyDone);
        // The second button stores the never-show choice, which must then read back as true.
        review.getDialog().findViewById(R.id.btn2_dialog).performClick();
        assertTrue(UserLocalDataSource.getInstance().getNeverShowReview());
    }
}
