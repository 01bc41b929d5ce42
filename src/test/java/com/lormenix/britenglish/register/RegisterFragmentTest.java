/*
 * Robolectric tests of the registration form that fill RegisterActivity's e-mail, password and
 * nickname fields and then wait on ServerHarness for the form's answers. The first test follows a
 * valid form through the action button to the phone step and checks the values handed over as
 * fragment arguments. The second test checks the field messages, and then the dialog shown for an
 * e-mail already in use. The server is started once per class and local user info is cleared
 * before each test, so every test starts signed out. phoneStep and step are public static so other
 * tests can reach the phone step the same way.
 */
package com.lormenix.britenglish.register;

import static com.lormenix.britenglish.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.dialog.RegisteredAccountDialogFragment;
import com.lormenix.britenglish.phoneauth.PhoneAuthFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J4 register: e-mail, password and nickname checks, then the phone step. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Before
    public void signedOut() {
        // The local data source is a single shared instance, so an account stored by an earlier
        // test would otherwise still be signed in here.
        UserLocalDataSource.getInstance().clearInfos();
    }

    /** RegisterActivity as OnBoarding opens it, filled in and moved on to the phone step. */
    public static RegisterActivity phoneStep(Account account) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its views exist before
        // anything is typed.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.register_email, account.email);
        type(activity, R.id.register_password, account.password);
        type(activity, R.id.register_nickname, account.nickname);
        // The action only turns on once all three values are accepted, and the nickname check goes
        // through the server, so the harness is idled until then instead of clicking straight
        // away.
        ServerHarness.idleUntil(() -> actionOn(activity));
        clickAction(activity);
        // The swap to the phone step follows a server round trip, so the test waits until the
        // fragment in register_frag is a PhoneAuthFragment before handing the activity back.
        ServerHarness.idleUntil(() -> step(activity) instanceof PhoneAuthFragment);
        return activity;
    }

    /**
     * Returns whatever fragment currently fills register_frag, which is how callers tell the form
     * step from the phone step.
     */
    public static Fragment step(RegisterActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.register_frag);
    }

    @Test
    public void filledFormMovesOnToThePhoneStepWithItsValues() throws Exception {
        Account account = unregistered();

        // phoneStep returns the activity, step returns its PhoneAuthFragment, and the arguments
        // are expected to carry the register state plus the three typed values under the
        // RegisterFragment keys.
        Bundle args = step(phoneStep(account)).getArguments();

        assertEquals(PhoneAuthFragment.REGISTER_STATE, args.getInt(PhoneAuthFragment.STATE_KEY));
        assertEquals(account.email, args.getString(RegisterFragment.EMAIL_KEY));
        assertEquals(account.password, args.getString(RegisterFragment.PASSWORD_KEY));
        assertEquals(account.nickname, args.getString(RegisterFragment.NICKNAME_KEY));
    }

    @Test
    public void invalidOrTakenValuesAreRefused() throws Exception {
        Account taken = registered();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        type(activity, R.id.register_email, "bad@");
        type(activity, R.id.register_password, "12345");
        type(activity, R.id.register_nickname, taken.nickname);
        // The nickname message depends on the server's answer, so the test waits for it; the
        // e-mail and password messages are then checked directly.
        ServerHarness.idleUntil(() -> messageShown(activity, R.id.register_nickname));
        assertTrue(messageShown(activity, R.id.register_email));
        assertEquals(activity.getString(R.string.email_invalid),
                ((TextView) activity.findViewById(R.id.register_email).findViewById(R.id.tv_edit_text_message)).getText().toString());
        assertTrue(messageShown(activity, R.id.register_password));
        // With "bad@" and a five-character password both refused, the action button must stay off.
        assertFalse(actionOn(activity));

        // A taken e-mail passes the form but is refused on "next".
        type(activity, R.id.register_nickname, "n" + tag());
        // Waiting for the fresh nickname's message to clear keeps that server check from being
        // mixed up with the e-mail check that follows.
        ServerHarness.idleUntil(() -> !messageShown(activity, R.id.register_nickname));
        type(activity, R.id.register_email, taken.email);
        // "123456" has six characters where "12345" had five; here the longer one is accepted and
        // the shorter one was not.
        type(activity, R.id.register_password, "123456");
        ServerHarness.idleUntil(() -> actionOn(activity));
        clickAction(activity);
        // The dialog is looked up by the tag "registered account" and should show the taken e-mail
        // as its content.
        RegisteredAccountDialogFragment dialog = dialog(activity, "registered account");
        assertEquals(taken.email, dialogText(dialog, R.id.tv_dialog_content));

        // Confirming the dialog empties the e-mail field, turns the action off again and keeps the
        // user on the form step.
        clickInDialog(dialog, R.id.btn_dialog_positive);
        EditText email = activity.findViewById(R.id.register_email).findViewById(R.id.et_edit_text);
        assertEquals("", email.getText().toString());
        assertFalse(actionOn(activity));
        assertTrue(step(activity) instanceof RegisterFragment);
    }
}
