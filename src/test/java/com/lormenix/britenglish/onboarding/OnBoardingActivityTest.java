/*
 * Builds OnBoardingActivity with no stored user and checks that its sign-in and register buttons
 * start SignInActivity and RegisterActivity.
 */
package com.lormenix.britenglish.onboarding;

import static com.lormenix.britenglish.AccountTestSupport.className;
import static com.lormenix.britenglish.AccountTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.register.RegisterActivity;
import com.lormenix.britenglish.signin.SignInActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J2 on-boarding: sign in and register open their screens (browsing as a guest: SplashActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before the test.
        ServerHarness.start();
    }

    @Test
    public void signInAndRegisterButtonsOpenTheirScreens() throws Exception {
        // Clears the locally stored user before the activity is built, so the screen starts with
        // no account.
        UserLocalDataSource.getInstance().clearInfos();
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();

        activity.findViewById(R.id.btn_onboarding_sign_in).performClick();
        // nextStarted takes the next started intent, so each button is checked against its own
        // launch.
        assertEquals(SignInActivity.class.getName(), className(nextStarted(activity)));
        activity.findViewById(R.id.btn_onboarding_register).performClick();
        assertEquals(RegisterActivity.class.getName(), className(nextStarted(activity)));
    }
}
