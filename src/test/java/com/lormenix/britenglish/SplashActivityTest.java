/*
 * Checks where the launcher sends the user, with the local server started once for the class.
 * nextAfterSplash builds SplashActivity, then runs the main looper until the activity starts
 * another screen, and returns that intent. Without a sign-in, the splash leads to onboarding, and
 * the guest button there opens the main screen with the guest sign-in dialog type. After the seed
 * member signs in and the stored purchase flag is set to false, the splash opens the main screen
 * and the flag reads true again.
 */
package com.lormenix.britenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.main.MainActivity;
import com.lormenix.britenglish.onboarding.OnBoardingActivity;
import com.lormenix.britenglish.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: the launcher checks the version and the stored user, then opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Sets the server URL property that the app reads, so it has to run before any test
        // touches the app's classes.
        ServerHarness.start();
    }

    private static Intent nextAfterSplash() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent. idleUntil fails the test if no
        // screen starts before its deadline.
        ServerHarness.idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void guestGoesThroughOnBoardingToTheMainScreen() throws Exception {
        Intent next = nextAfterSplash();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());

        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, next).setup().get();
        onBoarding.findViewById(R.id.btn_onboarding_guest).performClick();
        Intent main = shadowOf(onBoarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The -1 default makes a missing extra fail the comparison.
        assertEquals(MainActivity.GUEST_SIGNIN_DIALOG, main.getIntExtra(MainActivity.DIALOG_TYPE_KEY, -1));
    }

    @Test
    public void signedInMemberGoesToTheMainScreenWithFreshFlags() throws Exception {
        ServerHarness.signIn("member@example.com", "member123");
        // Setting the flag to false locally means the assertion below passes only if the splash
        // wrote the server's value back.
        UserLocalDataSource.getInstance().updatePurchased(false);

        Intent next = nextAfterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the splash refreshes the pass from the server", UserLocalDataSource.getInstance().getPurchased());
        assertFalse(UserLocalDataSource.getInstance().isGuestUser());
    }
}
