/*
 * Drives the sign-in screen in Robolectric against the local server started by ServerHarness, and
 * checks where each login answer leads: the main screen, a dialog, a message on the form, or
 * another activity. Each test begins signed out and with its own device id, so device counts the
 * server keeps for an account do not carry over between tests. The signIn helper builds the
 * activity, fills both fields and presses the action. Tests then read the next started intent or
 * wait for the dialog that appears.
 */
package com.lormenix.britenglish.signin;

import static com.lormenix.britenglish.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.devices.DevicesActivity;
import com.lormenix.britenglish.dialog.PhoneAuthDialogFragment;
import com.lormenix.britenglish.main.MainActivity;
import com.lormenix.britenglish.phoneauth.PhoneAuthActivity;
import com.lormenix.britenglish.termsrequest.TermsRequestActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3 sign in: the form's checks and the presenter's branches on the login codes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest {

    /**
     * Runs once for the class, before any test, because every test here sends real requests to the
     * server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Before
    public void signedOutOnANewDevice() {
        // Clearing the stored infos removes any saved key, so the screen opens as a guest; the tag
        // in the device id makes each test a new device to the server.
        UserLocalDataSource.getInstance().clearInfos();
        setDevice("signin-" + tag());
    }

    /**
     * Returns as soon as the action is pressed, without waiting for the login answer; callers wait
     * for its effect through nextStarted or dialog.
     */
    private static SignInActivity signIn(String email, String password) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(activity, R.id.sign_in_email, email);
        type(activity, R.id.sign_in_password, password);
        clickAction(activity);
        return activity;
    }

    /**
     * The message view lives inside the password field's own layout, so it is looked up from that
     * field rather than from the activity root.
     */
    private static String passwordMessage(SignInActivity activity) {
        return ((TextView) activity.findViewById(R.id.sign_in_password).findViewById(R.id.tv_edit_text_message)).getText().toString();
    }

    @Test
    public void memberSignsInAndGetsTheMainScreenWithTheSignInDialog() throws Exception {
        Account account = registered();

        Intent main = nextStarted(signIn(account.email, account.password));

        assertEquals(MainActivity.class.getName(), className(main));
        // The default of -1 makes a missing extra fail the assertion instead of matching by
        // chance.
        assertEquals(MainActivity.SIGN_IN_DIALOG, main.getIntExtra(MainActivity.DIALOG_TYPE_KEY, -1));
        assertFalse(UserLocalDataSource.getInstance().isGuestUser());
        assertEquals(account.nickname, UserLocalDataSource.getInstance().getNickname());
    }

    @Test
    public void invalidFieldsShowTheirMessageAndKeepSignInOff() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();

        // Both values fail their checks: the email has no valid form, and five characters are one
        // short of the six the password needs, so both messages show and the action stays off.
        type(activity, R.id.sign_in_email, "not-an-email");
        type(activity, R.id.sign_in_password, "12345");
        assertTrue(messageShown(activity, R.id.sign_in_email));
        assertTrue(messageShown(activity, R.id.sign_in_password));
        assertEquals(activity.getString(R.string.signin_more_than_six_words), passwordMessage(activity));
        assertFalse(actionOn(activity));
        // Idling the main looper first lets any queued work run, so a null next activity shows
        // that the disabled action really started nothing.
        clickAction(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no request is made", shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.sign_in_email, "someone@example.com");
        type(activity, R.id.sign_in_password, "123456");
        assertFalse(messageShown(activity, R.id.sign_in_email));
        assertFalse(messageShown(activity, R.id.sign_in_password));
        assertTrue(actionOn(activity));

        // An emptied field clears its message yet still turns the action off, so empty is treated
        // as missing rather than invalid.
        type(activity, R.id.sign_in_email, "");
        assertFalse("an empty field is no error", messageShown(activity, R.id.sign_in_email));
        assertFalse(actionOn(activity));
    }

    @Test
    public void unknownEmailGetsItsDialogAndAWrongPasswordIsMarkedOnTheForm() throws Exception {
        // The random tag gives an address no account holds, which brings the "No Matching Email"
        // dialog; dismissing it lets the same activity be reused for the second attempt.
        SignInActivity activity = signIn("nobody-" + tag() + "@example.com", "whatever1");
        dialog(activity, "No Matching Email").dismiss();

        Account account = registered();
        type(activity, R.id.sign_in_email, account.email);
        type(activity, R.id.sign_in_password, "wrong-password");
        clickAction(activity);
        // The wrong-password answer arrives asynchronously, so the test waits until the password
        // message changes to that text before asserting.
        ServerHarness.idleUntil(() -> activity.getString(R.string.signin_wrong_password).equals(passwordMessage(activity)));

        assertTrue(messageShown(activity, R.id.sign_in_password));
        assertFalse(actionOn(activity));
        // A refused password stores no key, so the user stays a guest.
        assertTrue(UserLocalDataSource.getInstance().isGuestUser());
    }

    @Test
    public void termsAndDeviceLimitCodesKeepTheKeyAndOpenTheirScreens() throws Exception {
        // The terms answer still leaves a key stored, so the user is no longer a guest even though
        // the terms screen opens instead of the main one.
        Intent terms = nextStarted(signIn("newbie@example.com", "newbie123"));
        assertEquals(TermsRequestActivity.class.getName(), className(terms));
        assertFalse(UserLocalDataSource.getInstance().isGuestUser());

        // registered() signs up from this test's device and the second device then logs in with
        // code "200", so a login from a third device gets the device-limit answer.
        Account account = registered();
        setDevice("second-" + tag());
        assertEquals("200", loginCode(account.email, account.password));
        setDevice("third-" + tag());
        Intent swap = nextStarted(signIn(account.email, account.password));
        assertEquals(DevicesActivity.class.getName(), className(swap));
        // The swap extra tells DevicesActivity it was opened from a login, not from the settings
        // list.
        assertEquals(DevicesActivity.SWAP_FRAGMENT_LOGIN_TYPE, swap.getIntExtra(DevicesActivity.FRAGMENT_TYPE_KEY, -1));
    }

    /** J9, first half: the phone-less account is asked to register a phone (the second half is in PhoneAuthFragmentTest). */
    @Test
    public void phoneLessAccountIsAskedToRegisterAPhone() throws Exception {
        SignInActivity activity = signIn("nophone@example.com", "nophone123");

        // Waits for the dialog shown under the phone tag; its positive button is what starts the
        // phone screen.
        PhoneAuthDialogFragment dialog = dialog(activity, PhoneAuthDialogFragment.NEED_PHONE_AUTH_TAG);
        clickInDialog(dialog, R.id.btn_dialog_positive);

        Intent next = nextStarted(activity);
        assertEquals(PhoneAuthActivity.class.getName(), className(next));
        assertEquals(2, next.getIntExtra("STATE_KEY", -1));
    }
}
