package com.lormenix.britenglish.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.AccountTestSupport;
import com.lormenix.britenglish.AccountTestSupport.Account;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.UserDevice;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for the settings-area tests (settings, profile, password, phone, devices, voice, push). */
public final class SettingsAreaTestSupport {

    private SettingsAreaTestSupport() {
    }

    /** A new account on this device, signed in as the app stores it. */
    public static Account member() throws Exception {
        AccountTestSupport.setDevice("settings-area-device");
        UserLocalDataSource.getInstance().clearInfos();
        Account account = AccountTestSupport.registered();
        ServerHarness.signIn(account.email, account.password);
        return account;
    }

    /** The signed-in user as the server now holds it. */
    public static User serverUser() {
        return AccountTestSupport.users().getUserInfo().blockingGet().getResult();
    }

    public static List<UserDevice> serverDevices() {
        return AccountTestSupport.users().getUserDevice().blockingGet().getResult();
    }

    /** Signs the account in from another device (as that device's app would), registering it. */
    public static void signInFrom(Account account, String udid) throws Exception {
        call("POST", "/api/anon/user/loginEmail", "{\"email\":\"" + account.email + "\",\"password\":\"" + account.password
                + "\",\"userDevice\":{\"udid\":\"" + udid + "\",\"deviceId\":\"" + udid + "\"}}");
    }

    /** A request of the signed-in user, answered as raw JSON. */
    public static String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(ServerHarness.PROPERTY) + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + UserLocalDataSource.getInstance().getAuthKey());
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper and its clock (so lists get laid out) until the condition holds. */
    public static void settle(BooleanSupplier condition) throws InterruptedException {
        ServerHarness.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    public static View row(RecyclerView list, int position) throws InterruptedException {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        settle(() -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView;
    }
}
