/*
 * Checks the screen shown to a signed-out user: its sign-in button starts SignInActivity, and its
 * close icon finishes the screen.
 */
package com.lormenix.britenglish.registerrequest;

import static com.lormenix.britenglish.AccountTestSupport.className;
import static com.lormenix.britenglish.AccountTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.signin.SignInActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J12 guest gate: the "please register" screen leads to sign-in, or closes. */
@RunWith(RobolectricTestRunner.class)
public class RegisterRequestActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Test
    public void signInButtonOpensSignInAndCloseFinishes() throws Exception {
        // Clearing stored user info makes the user a guest, which is the case this screen serves.
        UserLocalDataSource.getInstance().clearInfos();
        RegisterRequestActivity activity = Robolectric.buildActivity(RegisterRequestActivity.class).setup().get();

        activity.findViewById(R.id.btn_register_request_sign_in).performClick();
        // Robolectric records started activities without running them, so the same activity
        // instance is still available for the close click that follows.
        assertEquals(SignInActivity.class.getName(), className(nextStarted(activity)));

        activity.findViewById(R.id.iv_register_request_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
