/*
 * Tests phone verification under Robolectric against the shared server. It covers sign-up through
 * RegisterActivity's phone step, the coupon page after it, and PhoneAuthActivity in its
 * find-e-mail, find-password and add-phone states. Each test starts with no stored user, types a
 * phone number, fetches the code the server sent, enters it and taps the action. It then checks
 * the screen reached, the launch Intent, the local store and the server's reply codes for the
 * account. signUpStoresTheFormBeforeTheUserInfo holds back io-scheduled work, so the local store
 * can be read between the sign-up reply and the user-info request.
 */
package com.lormenix.britenglish.phoneauth;

import static com.lormenix.britenglish.AccountTestSupport.*;
import static com.lormenix.britenglish.register.RegisterFragmentTest.phoneStep;
import static com.lormenix.britenglish.register.RegisterFragmentTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.dialog.ErrorDialogFragment;
import com.lormenix.britenglish.dialog.RegisteredAccountDialogFragment;
import com.lormenix.britenglish.main.MainActivity;
import com.lormenix.britenglish.register.RegisterActivity;
import com.lormenix.britenglish.signin.SignInActivity;
import com.lormenix.britenglish.signin.SignInFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J5-J9 phone verification: sign-up, welcome coupon, find e-mail, reset password, phone for a phone-less account. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAuthFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class.
        ServerHarness.start();
    }

    @Before
    public void signedOut() {
        // Every test starts with no stored user and sets its device id from tag().
        UserLocalDataSource.getInstance().clearInfos();
        setDevice("phoneauth-" + tag());
    }

    private static PhoneAuthActivity open(Intent intent) {
        // setup() takes the activity through to resumed, so its fragment is on screen when this
        // returns.
        return Robolectric.buildActivity(PhoneAuthActivity.class, intent).setup().get();
    }

    /** PhoneAuthActivity as SignInFragment's "find e-mail" (0) or "find password" (1) link opens it. */
    private static PhoneAuthActivity fromSignInLink(int linkId) throws InterruptedException {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Reuses the intent the link itself started, so the state tested is the one SignInFragment
        // sends.
        signIn.findViewById(linkId).performClick();
        return open(nextStarted(signIn));
    }

    private static String result(PhoneAuthActivity activity) throws InterruptedException {
        View panel = activity.findViewById(R.id.layout_phone_auth_result);
        // The result panel is hidden until the server replies, so this waits on the harness until
        // it is visible before reading the text.
        ServerHarness.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        return ((TextView) activity.findViewById(R.id.tv_phone_auth_result)).getText().toString();
    }

    /** Taps sign-up and checks what is stored from the form before the user-info request (held back until then) runs. */
    private static void signUpStoresTheFormBeforeTheUserInfo(RegisterActivity activity, Account account) throws InterruptedException {
        // Collects every io-scheduled task here instead of running it, so the test decides when
        // each request goes out.
        List<Runnable> requests = new ArrayList<>();
        // Schedulers.from turns the list's add into an executor that only queues. The handler must
        // be reset in finally, or later tests would queue their io work here and never run it.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(requests::add));
        try {
            clickAction(activity);
            // Index 0 is the sign-up request queued by the click; running only this one lets its
            // reply store the form's fields.
            requests.remove(0).run();   // the sign-up alone
            // Waits until the next request, the user-info one, has been queued; it is left unrun.
            ServerHarness.idleUntil(() -> !requests.isEmpty());
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        UserLocalDataSource local = UserLocalDataSource.getInstance();
        // At this point the stored e-mail, nickname and phone can only come from the form, since
        // the user-info request has not run.
        assertEquals(Arrays.asList(account.email, account.nickname, account.phone),
                Arrays.asList(local.getEmail(), local.getNickname(), local.getPhoneNumber()));
        // Runs the held requests in order on this thread, so the flow can carry on.
        requests.forEach(Runnable::run);
    }

    @Test
    public void signUpWithTheSmsCodeEndsOnTheMainScreenWithTheRegisterDialog() throws Exception {
        Account account = unregistered();
        // phoneStep brings RegisterActivity to its phone page for an account not yet on the
        // server.
        RegisterActivity activity = phoneStep(account);

        type(activity, R.id.phone_auth_phone_number, account.phone);
        // Fetches the code the server sent to this phone.
        String sms = receive(activity, account.phone);
        // What SmsAuthBroadcastReceiver hands on when the SMS arrives.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("otp").putExtra("message", "\r\nMessage: " + sms + "\r\n"));
        ServerHarness.idleUntil(() -> actionOn(activity));
        signUpStoresTheFormBeforeTheUserInfo(activity, account);
        ServerHarness.idleUntil(() -> step(activity) instanceof RegisterCouponFragment);
        assertTrue(((TextView) activity.findViewById(R.id.tv_register_coupon_content)).getText().toString().contains(account.nickname));
        assertEquals(account.email, UserLocalDataSource.getInstance().getEmail());
        // A "200" login reply confirms that the account now exists on the server.
        assertEquals("200", loginCode(account.email, account.password));

        activity.findViewById(R.id.btn_register_coupon).performClick();
        Intent main = nextStarted(activity);
        // The coupon button leads to MainActivity with REGISTER_DIALOG, which must show the
        // "register done" dialog.
        assertEquals(MainActivity.REGISTER_DIALOG, main.getIntExtra(MainActivity.DIALOG_TYPE_KEY, -1));
        ActivityController<MainActivity> mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup();
        dialog(mainActivity.get(), "register done");
        mainActivity.pause().stop().destroy();   // its later replies must not reach the next test
    }

    @Test
    public void takenPhoneOffersForceRegisterAndAnAccountRegisteredMeanwhileSignsIn() throws Exception {
        Account owner = registered();
        RegisterActivity activity = phoneStep(unregistered());
        // This phone number already belongs to owner, so tapping the action draws the
        // registered-account dialog.
        verifyPhone(activity, owner.phone);
        clickAction(activity);
        RegisteredAccountDialogFragment dialog = dialog(activity, "registered account");
        assertEquals("This phone number is already registered to another account.", dialogText(dialog, R.id.tv_dialog_content));
        // The positive button goes ahead anyway; the flow reaches the coupon page, and the old
        // holder can no longer sign in.
        clickInDialog(dialog, R.id.btn_dialog_positive);
        ServerHarness.idleUntil(() -> step(activity) instanceof RegisterCouponFragment);
        assertEquals("the old holder of the number is removed", "5001", loginCode(owner.email, owner.password));

        // The same e-mail and password were signed up (e.g. on another phone) while this form was open: 5000.
        Account twice = unregistered();
        RegisterActivity second = phoneStep(twice);
        verifyPhone(second, twice.phone);
        // Registers the same e-mail and password directly through the API with another phone, so
        // the form's sign-up meets an account that already exists.
        assertEquals("200", register(twice, newPhone()).getCode());
        // The form's fields are still stored, and then MainActivity starts with SIGN_IN_DIALOG
        // instead of the coupon page.
        signUpStoresTheFormBeforeTheUserInfo(second, twice);
        Intent main = nextStarted(second);
        assertEquals(MainActivity.class.getName(), className(main));
        assertEquals(MainActivity.SIGN_IN_DIALOG, main.getIntExtra(MainActivity.DIALOG_TYPE_KEY, -1));
        assertEquals(twice.email, UserLocalDataSource.getInstance().getEmail());
    }

    @Test
    public void codeCheckMarksNeverSentWrongAndRightCodes() throws Exception {
        // STATE_KEY picks the screen's flow; here it is the find-e-mail one.
        PhoneAuthActivity activity = open(new Intent().putExtra(PhoneAuthFragment.STATE_KEY, PhoneAuthFragment.FIND_EMAIL_STATE));
        String phone = newPhone();
        type(activity, R.id.phone_auth_phone_number, phone);

        // The typed code is checked on entry, before any code was asked for, so a message shows
        // under the field and the action stays off.
        type(activity, R.id.phone_auth_auth_key, "1234");   // "4": no code was sent
        ServerHarness.idleUntil(() -> messageShown(activity, R.id.phone_auth_auth_key));
        assertFalse(actionOn(activity));

        String code = receive(activity, phone);
        // The last four characters are taken as the code, matching the four-digit values typed
        // below.
        code = code.substring(code.length() - 4);
        // Adding one modulo 10000 and padding to four digits makes a wrong code of the same length
        // that always differs from the real one: 0427 becomes 0428, and 9999 becomes 0000.
        type(activity, R.id.phone_auth_auth_key, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));   // "2"
        ServerHarness.idleUntil(() -> messageShown(activity, R.id.phone_auth_auth_key));
        assertFalse(actionOn(activity));

        type(activity, R.id.phone_auth_auth_key, code);   // "1"
        ServerHarness.idleUntil(() -> actionOn(activity));
        // The right code clears the earlier message as well as turning the action on.
        assertFalse(messageShown(activity, R.id.phone_auth_auth_key));
    }

    @Test
    public void aReplacedOrUsedCodeIsRefusedWithTheServersMessage() throws Exception {
        Account account = registered();
        PhoneAuthActivity activity = open(new Intent().putExtra(PhoneAuthFragment.STATE_KEY, PhoneAuthFragment.FIND_EMAIL_STATE));
        verifyPhone(activity, account.phone);

        // A new code request for the same phone, made behind the screen's back after it has
        // checked its code.
        users().getVerifyCode(account.phone).blockingGet();   // a newer code replaces the checked one: 6002
        clickAction(activity);
        ErrorDialogFragment wrong = dialog(activity, "Error Dialog");
        assertEquals("The verification code is wrong.", dialogText(wrong, R.id.tv_dialog_content));
        // The error dialog is closed before the next attempt.
        clickInDialog(wrong, R.id.btn_dialog);

        // Resetting the password directly with the current code uses that code up before the
        // screen submits it.
        users().resetPwd(account.phone, sms(account.phone)).blockingGet();   // the code is used up: 6001
        clickAction(activity);
        ErrorDialogFragment expired = dialog(activity, "Error Dialog");
        assertEquals("The verification code has expired. Ask for a new one.", dialogText(expired, R.id.tv_dialog_content));
    }

    @Test
    public void findEmailShowsTheAccountsEmailAndOffersSignInWithIt() throws Exception {
        Account account = registered();
        PhoneAuthActivity activity = fromSignInLink(R.id.tv_sign_in_find_email);

        verifyPhone(activity, account.phone);
        clickAction(activity);
        // The result text for a found account includes its e-mail.
        assertTrue(result(activity).contains(account.email));

        activity.findViewById(R.id.btn_phone_auth_result).performClick();
        Intent signIn = nextStarted(activity);
        assertEquals(SignInActivity.class.getName(), className(signIn));
        // The result button opens sign-in with the found e-mail passed in EMAIL_KEY.
        assertEquals(account.email, signIn.getStringExtra(SignInFragment.EMAIL_KEY));
    }

    @Test
    public void findPasswordResetsThePasswordOnTheServer() throws Exception {
        Account account = registered();
        PhoneAuthActivity activity = fromSignInLink(R.id.tv_sign_in_find_password);

        verifyPhone(activity, account.phone);
        clickAction(activity);
        // The result is the fixed R.string.phone_auth_found_password text.
        assertEquals(activity.getString(R.string.phone_auth_found_password), result(activity));
        assertEquals("the old password no longer works", "5007", loginCode(account.email, account.password));
    }

    /** J9, second half: PhoneAuthActivity in the state PhoneAuthDialogFragment opens it with (see SignInFragmentTest). */
    @Test
    public void registeringAPhoneForTheSignedInAccountReachesTheServer() throws Exception {
        Account account = registered();
        // The server session is set up before the screen opens, since this state acts on the
        // signed-in account.
        ServerHarness.signIn(account.email, account.password);
        // The state is given by the literal key and the number 2, not by the PhoneAuthFragment
        // constants used above.
        PhoneAuthActivity activity = open(new Intent().putExtra("STATE_KEY", 2));
        String phone = newPhone();

        verifyPhone(activity, phone);
        clickAction(activity);

        assertEquals(MainActivity.class.getName(), className(nextStarted(activity)));
        // Reading the user info back from the server confirms that the new number was saved there.
        assertEquals(phone, users().getUserInfo().blockingGet().getResult().getPhoneNumber());
    }
}
