/*
 * Drives the terms request screen against the running test server. A registered account signs in,
 * the activity is built, and the test waits until both text views hold text. Each view is then
 * compared with the same file fetched straight from the server and decoded as EUC-KR. Ticking only
 * the terms toggle and pressing the button must leave the activity open; ticking the privacy
 * toggle as well and pressing again must let it finish.
 */
package com.lormenix.britenglish.termsrequest;

import static com.lormenix.britenglish.AccountTestSupport.registered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.lormenix.britenglish.AccountTestSupport.Account;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

/** J13 terms request (opened on code 5014, see SignInFragmentTest): the server's texts, both boxes, agree, back. */
@RunWith(RobolectricTestRunner.class)
public class TermsRequestActivityTest {

    /**
     * Runs once before any test in the class, since the test here signs in and loads texts from
     * that server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Test
    public void showsTheTextsAndAgreeingOnlyWithBothBoxesSendsItAndCloses() throws Exception {
        Account account = registered();
        ServerHarness.signIn(account.email, account.password);
        TermsRequestActivity activity = Robolectric.buildActivity(TermsRequestActivity.class).setup().get();
        TextView terms = activity.findViewById(R.id.tv_terms_request_terms_content);
        TextView privacy = activity.findViewById(R.id.tv_terms_request_privacy_content);

        // The texts arrive after setup, so the test waits until both views are non-empty rather
        // than asserting at once.
        ServerHarness.idleUntil(() -> terms.length() > 0 && privacy.length() > 0);
        String base = System.getProperty(ServerHarness.PROPERTY);
        // Both files are read with the charset the screen is expected to match, so a decoding
        // mismatch shows up as a text difference.
        assertEquals(IOUtils.toString(new URL(base + "/web/app/terms.txt"), "EUC-KR"), terms.getText().toString());
        assertEquals(IOUtils.toString(new URL(base + "/web/app/privacy.txt"), "EUC-KR"), privacy.getText().toString());

        activity.findViewById(R.id.tbtn_terms_request_terms).performClick();
        activity.findViewById(R.id.btn_terms_request).performClick();
        // Idling runs whatever the click posted to the main thread before the check that the
        // activity is still open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("one box is not enough", activity.isFinishing());

        activity.findViewById(R.id.tbtn_terms_request_privacy).performClick();
        activity.findViewById(R.id.btn_terms_request).performClick();
        // Finishing is the only sign of success checked here, and it may depend on a server reply,
        // so this waits for it instead of idling once.
        ServerHarness.idleUntil(activity::isFinishing);
    }
}
