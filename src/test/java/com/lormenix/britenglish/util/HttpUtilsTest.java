/*
 * Exercises HttpUtils.handleResponseCode and handleError, using a SpeakingTestSettingActivity as
 * host. The host is built fresh before each test, after local user info is cleared. The handle
 * helper calls the handler with no retry callback and then idles the main looper, so dialogs and
 * started screens are in place before anything is checked. One test goes code by code, checking
 * which screen starts or which dialog tag is added, and what the method returns. Another checks
 * that the duplicated-login code retries once straight away and again from the dialog's positive
 * button. The last builds an OkHttpClient whose ConnectivityInterceptor refuses a request while no
 * network is active, and passes the failure to handleError.
 */
package com.lormenix.britenglish.util;

import static com.lormenix.britenglish.AccountTestSupport.className;
import static com.lormenix.britenglish.AccountTestSupport.clickInDialog;
import static com.lormenix.britenglish.AccountTestSupport.dialog;
import static com.lormenix.britenglish.AccountTestSupport.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.devices.DevicesActivity;
import com.lormenix.britenglish.dialog.AuthkeyExpiredDialogFragment;
import com.lormenix.britenglish.dialog.DuplicatedLoginUserDialogFragment;
import com.lormenix.britenglish.dialog.ErrorDialogFragment;
import com.lormenix.britenglish.dialog.PhoneAuthDialogFragment;
import com.lormenix.britenglish.speakingtestsetting.SpeakingTestSettingActivity;
import com.lormenix.britenglish.termsrequest.TermsRequestActivity;
import com.lormenix.britenglish.webview.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The shared handling of server codes and of a lost connection that every presenter relies on. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    /**
     * Host activity and its fragment manager, rebuilt before every test so that dialogs and
     * started intents from one test are not seen by the next.
     */
    private SpeakingTestSettingActivity host;
    private FragmentManager fm;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Before
    public void openAHost() {
        // Clears stored user info so that no state left by another test reaches the handler.
        UserLocalDataSource.getInstance().clearInfos();
        host = Robolectric.buildActivity(SpeakingTestSettingActivity.class).setup().get();
        fm = host.getSupportFragmentManager();
    }

    private boolean handle(String code, String message) {
        // The null last argument means no retry callback is passed for these codes.
        boolean handled = HttpUtils.getInstance().handleResponseCode(code, message, host, fm, null);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private Intent started() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachCodeOpensItsScreenOrDialog() throws Exception {
        assertTrue(handle("5009", null));
        ShadowActivity.IntentForResult swap = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(DevicesActivity.class.getName(), className(swap.intent));
        assertEquals(HttpUtils.SWAP_DEVICE_REQUEST, swap.requestCode);
        assertEquals(DevicesActivity.SWAP_FRAGMENT_TYPE, swap.intent.getIntExtra(DevicesActivity.FRAGMENT_TYPE_KEY, -1));
        // Drains the plain started-activity queue as well, because the checks for the next codes
        // read that queue.
        started();

        assertTrue(handle("5014", null));
        assertEquals(TermsRequestActivity.class.getName(), className(started()));
        assertTrue(handle("5015", null));
        Intent age = started();
        assertEquals(WebViewActivity.class.getName(), className(age));
        // Only the ending of the age check URL is checked, so the server base address is not
        // fixed.
        assertTrue(age.getStringExtra("URL").endsWith("/my/age/mobile"));

        assertTrue(handle("5008", null));
        assertTrue(fm.findFragmentByTag(PhoneAuthDialogFragment.NEED_PHONE_AUTH_TAG) instanceof PhoneAuthDialogFragment);
        assertTrue(handle("401", null));
        assertTrue(fm.findFragmentByTag("Authkey Expired") instanceof AuthkeyExpiredDialogFragment);
        // Both codes show an ErrorDialogFragment under the same tag. Each one is dismissed and the
        // looper idled, so the next lookup finds the new dialog and not the old one.
        for (String code : new String[]{"8000", "8004"}) {
            assertTrue(handle(code, "message " + code));
            DialogFragment error = (DialogFragment) fm.findFragmentByTag("Error Dialog");
            assertTrue(error instanceof ErrorDialogFragment);
            assertEquals("message " + code, dialogText(error, R.id.tv_dialog_content));
            error.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The fragment count is taken before the silent cases. An equal count afterwards, with no
        // started activity, shows that none of them displayed anything.
        int shown = fm.getFragments().size();
        assertTrue("force update: marked handled, nothing shown", handle("5010", "update"));
        // 5004, 200 and a null code all return false and add nothing, which leaves the reaction to
        // the caller.
        assertFalse(handle("5004", "phone taken"));
        assertFalse(handle("200", null));
        assertFalse(handle(null, null));
        assertEquals(shown, fm.getFragments().size());
        assertNull(started());

        // The dialog is found under a tag equal to the message itself.
        assertFalse("any other code: the message in a dialog, left to the caller", handle("500", "Service stopped"));
        assertEquals("Service stopped", dialogText((DialogFragment) fm.findFragmentByTag("Service stopped"), R.id.tv_dialog_content));
    }

    @Test
    public void duplicatedLoginRetriesAtOnceAndAgainFromTheDialog() throws Exception {
        int[] retries = {0};
        // The handler is a singleton that keeps this field between tests, so it is cleared first.
        HttpUtils.getInstance().mDuplicatedLoginDialog = null;
        assertTrue(HttpUtils.getInstance().handleResponseCode("5011", "Living-room TV", host, fm, () -> retries[0]++));
        // The retry runs once inside the call itself, before any click.
        assertEquals(1, retries[0]);

        DuplicatedLoginUserDialogFragment dialog = dialog(host, "duplicatedLoginUser");
        assertTrue(dialogText(dialog, R.id.tv_dialog_content).contains("Living-room TV"));
        clickInDialog(dialog, R.id.btn_dialog_positive);
        // The positive button runs the same retry a second time.
        assertEquals(2, retries[0]);
    }

    @Test
    public void offlineRequestFailsBeforeSendingAndShowsTheNetworkDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network is what makes the interceptor treat the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ConnectivityInterceptor(app)).build();
        try {
            // ServerHarness.start returns the base URL here, so the request targets the live
            // server. The exception proves the request was stopped before it was sent.
            client.newCall(new Request.Builder().url(ServerHarness.start() + "/api/anon/user/version/ANDROID").build()).execute();
            fail("sent while offline");
        } catch (NoConnectivityException offline) {
            // The retry is empty; only the dialog is checked.
            HttpUtils.getInstance().handleError(offline, host, fm, () -> { });
        }
        String title = app.getString(R.string.check_network_connectivity_title);
        // The dialog is looked up with the title string as its tag, and its content must equal
        // that same title.
        assertEquals(title, dialogText(dialog(host, title), R.id.tv_dialog_content));
    }
}
