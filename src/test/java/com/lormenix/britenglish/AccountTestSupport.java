package com.lormenix.britenglish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Helpers for the account tests: fresh accounts on the stand-in server, SMS codes, and reading/driving the screens. */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    public static final class Account {
        public final String email, password, nickname, phone;

        Account(String email, String password, String nickname, String phone) {
            this.email = email;
            this.password = password;
            this.nickname = nickname;
            this.phone = phone;
        }
    }

    public static UserRepository users() {
        return UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
    }

    public static String tag() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    public static String newPhone() {
        return "010" + String.format("%08d", (UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE) % 100_000_000L);
    }

    /** A new e-mail/password/nickname that nobody uses yet (not registered). */
    public static Account unregistered() {
        String t = tag();
        return new Account("a" + t + "@example.com", "pw" + t, "n" + t, newPhone());
    }

    /** Registers a new account through the app's repository; the app's stored user is left as it is. */
    public static Account registered() throws Exception {
        Account a = unregistered();
        BaseResponse<String> r = register(a, a.phone);
        if (!HttpUtils.isSuccess(r.getCode())) {
            throw new IllegalStateException("sign-up refused: " + r.getCode() + " " + r.getMessage());
        }
        return a;
    }

    /** Signs the account's e-mail/password/nickname up with the given phone, through the app's repository. */
    public static BaseResponse<String> register(Account a, String phone) throws Exception {
        users().getVerifyCode(phone).blockingGet();
        return users().register(a.email, a.password, a.nickname, phone, sms(phone), false).blockingGet();
    }

    /** The last code the server sent to the phone (the stand-in's /stub/sms route). */
    public static String sms(String phone) throws Exception {
        try (InputStream in = new URL(System.getProperty(ServerHarness.PROPERTY) + "/stub/sms?phone=" + phone).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    /** Every text the server sent to the phone, "" when none. */
    public static String smsAll(String phone) {
        try (InputStream in = new URL(System.getProperty(ServerHarness.PROPERTY) + "/stub/sms?all=true&phone=" + phone).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.FileNotFoundException none) {
            return "";
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Taps the phone screen's receive button and returns the SMS text that the server then sent. */
    public static String receive(Activity activity, String phone) throws InterruptedException {
        String before = smsAll(phone);
        activity.findViewById(R.id.btn_phone_auth_receive).performClick();
        ServerHarness.idleUntil(() -> !smsAll(phone).equals(before));
        String[] lines = smsAll(phone).trim().split("\n");
        return lines[lines.length - 1];
    }

    /** Phone number, receive, and the code typed in as the user would; returns once the server has accepted the code. */
    public static void verifyPhone(Activity activity, String phone) throws InterruptedException {
        type(activity, R.id.phone_auth_phone_number, phone);
        String text = receive(activity, phone);
        type(activity, R.id.phone_auth_auth_key, text.substring(text.length() - 4));
        ServerHarness.idleUntil(() -> actionOn(activity));
    }

    /** The login code the server answers for these credentials (without touching the app's state). */
    public static String loginCode(String email, String password) {
        return users().getLoginKey(email, password).blockingGet().getCode();
    }

    /** The device id the app sends as udid (ANDROID_ID when no advertising id is known). */
    public static void setDevice(String udid) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, udid);
    }

    /** Types into the input of a label/input/message field block. */
    public static void type(Activity activity, int blockId, String text) {
        EditText et = activity.findViewById(blockId).findViewById(R.id.et_edit_text);
        et.requestFocus();
        et.setText(text);
    }

    public static boolean messageShown(Activity activity, int blockId) {
        return activity.findViewById(blockId).findViewById(R.id.tv_edit_text_message).getVisibility() == View.VISIBLE;
    }

    /** The toolbar's right action shows its activated style (the only sign the screens give that it works). */
    public static boolean actionOn(Activity activity) {
        TextView tv = activity.findViewById(R.id.tv_toolbar_right);
        return tv.getCurrentTextColor() == ContextCompat.getColor(activity, R.color.blue);
    }

    public static void clickAction(Activity activity) {
        activity.findViewById(R.id.tv_toolbar_right).performClick();
    }

    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        ServerHarness.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, String tag) throws InterruptedException {
        ServerHarness.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static String dialogText(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    public static void clickInDialog(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Clicks the clickable row holding the given text (list rows such as the Settings items). */
    public static void clickRow(View root, String text) throws InterruptedException {
        ServerHarness.idleUntil(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
