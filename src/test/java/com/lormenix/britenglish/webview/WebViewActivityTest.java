/*
 * Feeds messages to WebViewActivity the way its page would, by calling postMessage on the
 * JavaScript interface that the shadow WebView holds under Constants.BRIT_JAVASCRIPT_INTERFACE. A
 * JSON class action starts HomeClassActivity: type season carries the season id, and type teacher
 * carries the class id and the teacher flag. The adult check's failure and success strings each
 * finish the activity, with a cancelled or OK result, and set the stored adult flag to match.
 */
package com.lormenix.britenglish.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.Constants;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.homeclass.HomeClassActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page's messages to the app: opening a class, and the adult check's outcome handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    private static WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("URL", url);
        // setup takes the activity through create, start and resume, so its WebView exists before
        // any message is posted.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** The page's call LormenixInterface.postMessage(message). */
    private static void post(WebViewActivity activity, String message) {
        WebView webView = activity.findViewById(R.id.webview);
        ((WebViewActivity.BritJavascriptInterface) shadowOf(webView)
                .getJavascriptInterface(Constants.BRIT_JAVASCRIPT_INTERFACE)).postMessage(message);
        // Idling runs anything the call posted to the main thread before the checks read started
        // intents or finishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void classActionOpensThatSeasonOrTeacherClass() {
        WebViewActivity activity = open("https://langapp.example/store");
        post(activity, "{\"action\":\"class\",\"type\":\"season\",\"cid\":12}");
        Intent season = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeClassActivity.class.getName(), season.getComponent().getClassName());
        assertEquals(12, season.getIntExtra("SEASON_ID", -1));
        // Each default is the opposite of the expected value, so a missing extra fails the check.
        assertFalse(season.getBooleanExtra("IS_TEACHER_LECTURE", true));

        post(activity, "{\"action\":\"class\",\"type\":\"teacher\",\"cid\":7}");
        Intent teacher = shadowOf(activity).getNextStartedActivity();
        // -1 as the default likewise makes a missing class id fail.
        assertEquals(7, teacher.getIntExtra("CLASS_ID", -1));
        assertTrue(teacher.getBooleanExtra("IS_TEACHER_LECTURE", false));
    }

    @Test
    public void adultCheckResultGoesBackToTheCallerAndTheLocalFlag() {
        UserLocalDataSource local = UserLocalDataSource.getInstance();
        // Starts from false so that the success case shows a real change.
        local.updateAdultAuthentication(false);
        WebViewActivity failed = open("https://langapp.example/my/age/mobile");
        post(failed, Constants.AUTHENTICATION_FAILED_MINOR_JS_FUNCTION);
        assertTrue(failed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        // A minor result leaves the flag false.
        assertFalse(local.getAdultAuthentication());

        WebViewActivity passed = open("https://langapp.example/my/age/mobile");
        post(passed, Constants.AUTHENTICATION_SUCCESS_JS_FUNCTION);
        assertTrue(passed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(passed).getResultCode());
        assertTrue(local.getAdultAuthentication());
        // Reset to false so later tests in the same process see the starting value.
        local.updateAdultAuthentication(false);
    }
}
