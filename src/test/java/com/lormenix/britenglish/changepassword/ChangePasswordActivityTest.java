/*
 * Drives the change-password screen against the server that ServerHarness starts for the class,
 * and checks the outcome by logging in afterwards rather than by trusting only what the screen
 * shows. Each test takes an account from member(), builds the activity with start(), types into
 * the form fields by id and reads whether the action is on. It then clicks the action and reads
 * the title of the dialog tagged "change password". loginCode gives the code a login with a given
 * email and password gets, so the server's stored password can be checked from outside the screen.
 */
package com.lormenix.britenglish.changepassword;

import static com.lormenix.britenglish.AccountTestSupport.actionOn;
import static com.lormenix.britenglish.AccountTestSupport.className;
import static com.lormenix.britenglish.AccountTestSupport.clickAction;
import static com.lormenix.britenglish.AccountTestSupport.dialog;
import static com.lormenix.britenglish.AccountTestSupport.dialogText;
import static com.lormenix.britenglish.AccountTestSupport.loginCode;
import static com.lormenix.britenglish.AccountTestSupport.messageShown;
import static com.lormenix.britenglish.AccountTestSupport.nextStarted;
import static com.lormenix.britenglish.AccountTestSupport.type;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lormenix.britenglish.AccountTestSupport.Account;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.phoneauth.PhoneAuthActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J35 change password: current + new password sent to the server; the form's rules and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /**
     * Called once before any test in the class, so every activity built below talks to the server
     * started here.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist before
     * anything is typed; no intent is passed.
     */
    private static ChangePasswordActivity start() {
        return Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    /**
     * Shows that the change reached the server: after the success dialog, logging in with the new
     * password gives 200 and with the old one 5007, so the old password no longer works.
     */
    @Test
    public void newPasswordIsTheOneTheServerAcceptsAfterwards() throws Exception {
        Account account = member();
        ChangePasswordActivity activity = start();
        type(activity, R.id.change_password_curr_password, account.password);
        type(activity, R.id.change_password_new_password, "fresh-secret");
        assertTrue(actionOn(activity));

        clickAction(activity);
        assertEquals(activity.getString(R.string.change_password_success),
                dialogText(dialog(activity, "change password"), R.id.tv_dialog_title));
        assertEquals("200", loginCode(account.email, "fresh-secret"));
        assertEquals("5007", loginCode(account.email, account.password));
    }

    /**
     * A 5-character new password shows the field's message and keeps the action off, while 6
     * characters clears both, so the limit sits between 5 and 6. The wrong current password is
     * then sent and refused with the server's text, and the old password still logs in with 200.
     */
    @Test
    public void shortNewPasswordBlocksAndAWrongCurrentOneIsRefused() throws Exception {
        Account account = member();
        ChangePasswordActivity activity = start();
        type(activity, R.id.change_password_curr_password, "not-my-password");
        type(activity, R.id.change_password_new_password, "12345");
        assertTrue(messageShown(activity, R.id.change_password_new_password));
        assertFalse(actionOn(activity));

        type(activity, R.id.change_password_new_password, "123456");
        assertFalse(messageShown(activity, R.id.change_password_new_password));
        clickAction(activity);
        assertEquals("The current password is wrong.",
                dialogText(dialog(activity, "change password"), R.id.tv_dialog_title));
        assertEquals("200", loginCode(account.email, account.password));
    }

    /**
     * The forgot link starts PhoneAuthActivity with STATE_KEY 1; the default of -1 makes a missing
     * extra fail the check.
     */
    @Test
    public void forgotOpensPhoneAuthToFindThePassword() throws Exception {
        member();
        ChangePasswordActivity activity = start();
        activity.findViewById(R.id.tv_change_password_forgot).performClick();
        Intent next = nextStarted(activity);
        assertEquals(PhoneAuthActivity.class.getName(), className(next));
        assertEquals(1, next.getIntExtra("STATE_KEY", -1));
    }
}
