/*
 * Drives sign-out end to end against the test server, which is started once for the class. A
 * registered account signs in and the Settings screen is built. Its log-out row is tapped, and the
 * dialog tagged "logout" must name the account's email before its positive button is pressed. The
 * test then expects on-boarding to be the next screen started and the local user store to report a
 * guest.
 */
package com.lormenix.britenglish.dialog;

import static com.lormenix.britenglish.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.onboarding.OnBoardingActivity;
import com.lormenix.britenglish.settings.SettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10 log out: Settings' row, the dialog naming the account, then on-boarding as a guest. */
@RunWith(RobolectricTestRunner.class)
public class LogOutDialogFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Test
    public void confirmingSignsOutAndOpensOnBoarding() throws Exception {
        Account account = registered();
        // Signing in comes before Settings is built, so the screen starts with this account as the
        // current user and the dialog can show its email.
        ServerHarness.signIn(account.email, account.password);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        clickRow(settings.getWindow().getDecorView(), settings.getString(R.string.settings_log_out));
        LogOutDialogFragment dialog = dialog(settings, "logout");
        assertTrue(dialogText(dialog, R.id.tv_dialog_content).contains(account.email));
        clickInDialog(dialog, R.id.btn_dialog_positive);

        // Both outcomes are checked, because the guest flag alone would also hold if sign-out
        // cleared the store without opening any screen.
        assertEquals(OnBoardingActivity.class.getName(), className(nextStarted(settings)));
        assertTrue(UserLocalDataSource.getInstance().isGuestUser());
    }
}
