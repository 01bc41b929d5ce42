package com.lormenix.britenglish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app: the stand-in server, then the launcher activity as the system would start it, then the
 * screen it opens; prints each screen as text. Run with: mvn -q test -Dtest=StartApp
 * (the class name keeps it out of a plain `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("stand-in server at " + ServerHarness.start());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertTrue(app instanceof App);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcher, launch).setup();
        System.out.println("launcher " + launcher.getName() + "\n" + ServerHarness.dump(splash.get().getWindow().getDecorView()));
        Intent[] next = new Intent[1];
        ServerHarness.idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        Class<? extends Activity> nextClass = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(nextClass, next[0]).setup();
        ServerHarness.idleUntil(() -> true);
        Thread.sleep(2000);
        ServerHarness.idleUntil(() -> true);
        System.out.println("then " + nextClass.getName() + "\n" + ServerHarness.dump(screen.get().getWindow().getDecorView()));
    }
}
