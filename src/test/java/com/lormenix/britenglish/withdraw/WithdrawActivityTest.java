/*
 * Walks a registered, signed-in account from the Settings row to WithdrawActivity, which is built
 * from the intent Settings started. The withdraw button starts disabled. A reason radio button and
 * a description are then set and the button is clicked. The app must start OnBoardingActivity and
 * mark the local user as a guest. A new sign-in with the same e-mail and password must end in the
 * No Matching Email dialog, showing the account is gone on the server.
 */
package com.lormenix.britenglish.withdraw;

import static com.lormenix.britenglish.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.onboarding.OnBoardingActivity;
import com.lormenix.britenglish.settings.SettingsActivity;
import com.lormenix.britenglish.signin.SignInActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J11 withdraw: from Settings, a reason, the account closed on the server, signed out. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Test
    public void withdrawingWithAReasonClosesTheAccountAndSignsOut() throws Exception {
        Account account = registered();
        ServerHarness.signIn(account.email, account.password);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The Settings row is found by its visible text, taken from the same string resource the
        // screen shows.
        clickRow(settings.getWindow().getDecorView(), settings.getString(R.string.settings_do_withdraw));
        Intent intent = nextStarted(settings);
        // The withdraw screen is built from the very intent Settings started, so it carries
        // whatever extras Settings set.
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();

        assertFalse("no reason chosen yet", activity.findViewById(R.id.btn_withdraw).isEnabled());
        activity.findViewById(R.id.rb_withdraw_reason2).performClick();
        ((EditText) activity.findViewById(R.id.et_withdraw_description)).setText("testing");
        activity.findViewById(R.id.btn_withdraw).performClick();

        // The onboarding start is read from the withdraw activity itself, not from Settings.
        assertEquals(OnBoardingActivity.class.getName(), className(nextStarted(activity)));
        assertTrue(UserLocalDataSource.getInstance().isGuestUser());

        // signing in again: the account is gone, as for any unknown e-mail
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.sign_in_email, account.email);
        type(signIn, R.id.sign_in_password, account.password);
        clickAction(signIn);
        // Only the dialog's presence, under that tag, is required.
        dialog(signIn, "No Matching Email");
    }
}
