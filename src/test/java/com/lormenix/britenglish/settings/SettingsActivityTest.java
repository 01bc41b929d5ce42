/*
 * Robolectric tests of the settings screen for guests and members. The first test reaches settings
 * through the main screen's drawer and rebuilds the settings activity from the recorded intent. It
 * then toggles the marketing push switch and checks the subtitle text, the server user's flag, the
 * agreed date and the local notification flag. The second test checks a guest's three rows and
 * their sign-in row. The third test walks a table mapping row labels to activity classes, then
 * checks that a verified adult-authentication row starts nothing.
 */
package com.lormenix.britenglish.settings;

import static com.lormenix.britenglish.AccountTestSupport.className;
import static com.lormenix.britenglish.AccountTestSupport.clickRow;
import static com.lormenix.britenglish.AccountTestSupport.nextStarted;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.member;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.row;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.serverUser;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.changepassword.ChangePasswordActivity;
import com.lormenix.britenglish.changphone.ChangePhoneActivity;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.devices.DevicesActivity;
import com.lormenix.britenglish.editprofile.EditProfileActivity;
import com.lormenix.britenglish.main.MainActivity;
import com.lormenix.britenglish.signin.SignInActivity;
import com.lormenix.britenglish.speakingtestsetting.SpeakingTestSettingActivity;
import com.lormenix.britenglish.webview.WebViewActivity;
import com.lormenix.britenglish.withdraw.WithdrawActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

/** J33 settings, reached from the main screen's drawer: the rows of guests and members, and the marketing push switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /**
     * Builds a settings screen with no extras, as opened directly.
     */
    private static SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void memberSwitchesMarketingPushFromTheDrawersSettingsAndSeesTheAgreedDate() throws Exception {
        member();
        // The controller is kept, not just the activity, so the main screen can be closed later in
        // the test.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        main.findViewById(R.id.iv_main_menu).performClick();
        RecyclerView drawer = main.findViewById(R.id.rv_drawer_menu);
        // The drawer fills its rows asynchronously, so the test waits before looking for the
        // settings label.
        settle(() -> drawer.getChildCount() > 0);
        clickRow(drawer, main.getString(R.string.main_drawer_setting));
        Intent intent = nextStarted(main);
        assertEquals(SettingsActivity.class.getName(), className(intent));
        // Robolectric only records the intent, so the settings screen is built from it to open as
        // the drawer would.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        // The marketing row is the second row (index 1) of the first section.
        View marketing = row(settings.findViewById(R.id.rv_settings_section1), 1);
        TextView content = marketing.findViewById(R.id.tv_settings_item_sub);
        // While the switch is off, the subtitle is only the prefix with no date.
        assertEquals(settings.getString(R.string.settings_marketing_notification_prefix), content.getText().toString());
        marketing.findViewById(R.id.switch_btn_repeat_toolbar).performClick();
        // Turning the switch on adds a line break followed by the agreed date, which is what the
        // wait looks for.
        settle(() -> content.getText().toString().contains("\n"));
        mainScreen.close();
        assertTrue(serverUser().getPushAllow());
        // The date shown is the server user's own push-allow date string, placed after ": ".
        assertTrue(content.getText().toString().endsWith(": " + serverUser().getPushAllowDateString()));
        View reopened = row(start().findViewById(R.id.rv_settings_section1), 1);   // the date is kept for the next visit
        assertEquals(content.getText().toString(), ((TextView) reopened.findViewById(R.id.tv_settings_item_sub)).getText().toString());

        marketing.findViewById(R.id.switch_btn_repeat_toolbar).performClick();
        // Turning the switch off drops the date line, and both the server flag and the local
        // notification flag must be false.
        settle(() -> !content.getText().toString().contains("\n"));
        assertFalse(serverUser().getPushAllow());
        assertFalse(UserLocalDataSource.getInstance().getNotificationAllow());
    }

    @Test
    public void guestGetsSignInTermsAndPrivacyOnly() throws Exception {
        UserLocalDataSource.getInstance().clearInfos();
        SettingsActivity settings = start();
        RecyclerView section1 = settings.findViewById(R.id.rv_settings_section1);
        // A guest gets exactly three rows in the first section, and the second section gets no
        // adapter at all.
        settle(() -> section1.getChildCount() == 3);
        assertNull(((RecyclerView) settings.findViewById(R.id.rv_settings_section2)).getAdapter());

        clickRow(section1, settings.getString(R.string.settings_signin));
        assertEquals(SignInActivity.class.getName(), className(nextStarted(settings)));
    }

    @Test
    public void memberRowsOpenTheirScreens() throws Exception {
        member();
        // Adult authentication is set unverified so its row opens the web view, as the table
        // expects.
        UserLocalDataSource.getInstance().updateAdultAuthentication(false);
        SettingsActivity settings = start();
        View root = settings.getWindow().getDecorView();
        // Each entry pairs a row label's string id with the activity class that tapping it should
        // start.
        Object[][] rows = {
                {R.string.settings_edit_profile, EditProfileActivity.class},
                {R.string.settings_change_password, ChangePasswordActivity.class},
                {R.string.settings_change_phone_number, ChangePhoneActivity.class},
                {R.string.settings_speaking_test_setting, SpeakingTestSettingActivity.class},
                {R.string.settings_adult_authentication, WebViewActivity.class},
                {R.string.settings_registered_device_management, DevicesActivity.class},
                {R.string.settings_terms, WebViewActivity.class},
                {R.string.settings_do_withdraw, WithdrawActivity.class},
        };
        for (Object[] r : rows) {
            clickRow(root, settings.getString((Integer) r[0]));
            Intent next = nextStarted(settings);
            assertEquals(((Class<?>) r[1]).getName(), className(next));
            // r[0] holds a boxed Integer, so equals compares it by value with the autoboxed
            // resource id.
            if (r[0].equals(R.string.settings_adult_authentication)) {
                // The adult-authentication web view is opened on a URL ending in "/my/age/1".
                assertTrue(next.getStringExtra("URL").endsWith("/my/age/1"));
            }
            // Class objects are compared by identity; DevicesActivity must also be told to open
            // its manage fragment.
            if (r[1] == DevicesActivity.class) {
                assertEquals(DevicesActivity.MANAGE_FRAGMENT_TYPE, next.getIntExtra(DevicesActivity.FRAGMENT_TYPE_KEY, -1));
            }
        }

        // Once verified, the row only says so and opens nothing.
        UserLocalDataSource.getInstance().updateAdultAuthentication(true);
        SettingsActivity verified = start();
        clickRow(verified.getWindow().getDecorView(), verified.getString(R.string.settings_adult_authentication));
        settle(() -> true);
        // With verification on, tapping the row records no started activity.
        assertNull(shadowOf(verified).getNextStartedActivity());
        // Puts the flag back to unverified, the state the earlier part of this test set.
        UserLocalDataSource.getInstance().updateAdultAuthentication(false);
    }
}
