package com.lormenix.britenglish.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Helpers for the main-area tests (main screen, class pages, my page, class order, class home, curriculum):
 * accounts in the states the screens branch on, screens started with their callers' extras, list rows.
 */
public final class MainAreaTestSupport {

    private MainAreaTestSupport() {
    }

    public static void guest() {
        UserLocalDataSource.getInstance().clearInfos();
    }

    /** Signs in a seed account by its name: "member" (ALL PASS), "expired" (pass ended), "nolecture" (NO LECTURE PASS),
     * "challenge" (ALL PASS in the payback challenge, not adult-verified). */
    public static void seed(String name) {
        UserLocalDataSource.getInstance().clearInfos();
        ServerHarness.signIn(name + "@example.com", name + "123");
    }

    /** Signs up a new account (no pass, not adult-verified) and stores it as signed in; returns its nickname. */
    public static String freshMember() throws Exception {
        UserLocalDataSource.getInstance().clearInfos();
        String tag = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        String phone = "019" + String.format("%08d", Math.abs(tag.hashCode()) % 100_000_000);
        UserRepository users = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
        users.getVerifyCode(phone).blockingGet();
        String code;
        try (InputStream in = new URL(System.getProperty(ServerHarness.PROPERTY) + "/stub/sms?phone=" + phone).openStream()) {
            code = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        String nickname = "m" + tag;
        BaseResponse<String> key = users.register(nickname + "@example.com", "pw" + tag, nickname, phone, code, false).blockingGet();
        if (!HttpUtils.isSuccess(key.getCode())) {
            throw new IllegalStateException("sign-up refused: " + key.getCode() + " " + key.getMessage());
        }
        UserLocalDataSource.getInstance().updateAuthKey(key.getResult());
        BaseResponse<User> info = users.getUserInfo().blockingGet();
        UserLocalDataSource.getInstance().onGetUserInfo(info.getResult());
        return nickname;
    }

    /** A POST of the signed-in user to the server (for study progress the tests start from); returns the body. */
    public static String post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(ServerHarness.PROPERTY) + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + UserLocalDataSource.getInstance().getAuthKey());
        c.setDoOutput(true);
        c.getOutputStream().close();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static final List<ActivityController<MainActivity>> STARTED_MAINS = new ArrayList<>();

    /** Ends the main screens a test started, as leaving them would: their pending requests go with them. */
    public static void closeMains() {
        for (ActivityController<MainActivity> main : STARTED_MAINS) {
            main.close();
        }
        STARTED_MAINS.clear();
    }

    /** The main screen as sign-in (0), register (1) or the guest start (2) open it; waits for its menu. */
    public static MainActivity startMain(int dialogType) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(MainActivity.DIALOG_TYPE_KEY, dialogType);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        STARTED_MAINS.add(controller);
        MainActivity main = controller.get();
        RecyclerView menu = main.findViewById(com.lormenix.britenglish.R.id.rv_main_menu);
        settle(() -> menu.getAdapter() != null && menu.getChildCount() > 0);
        return main;
    }

    /** Runs the main looper (and its clock) until the condition holds, while server replies arrive. */
    public static void settle(BooleanSupplier condition) throws InterruptedException {
        ServerHarness.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The row view at an adapter position, scrolled into the laid-out part of the list first. */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        settle(() -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView;
    }

    /** The texts of one view in every row of a list. */
    public static String[] labels(android.app.Activity activity, int listId, int labelId) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        String[] labels = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((android.widget.TextView) row(list, i).findViewById(labelId)).getText().toString();
        }
        return labels;
    }

    /** The adapter position of the first row of a view type, -1 if none. */
    public static int positionOfType(RecyclerView list, int viewType) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == viewType) {
                return i;
            }
        }
        return -1;
    }

    public static DialogFragment dialog(FragmentActivity activity, String tag) throws InterruptedException {
        settle(() -> true);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }
}
