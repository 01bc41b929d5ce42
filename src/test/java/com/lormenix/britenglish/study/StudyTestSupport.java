package com.lormenix.britenglish.study;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lormenix.britenglish.R;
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
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Helpers for the study-step tests: accounts, the study screen as its callers start it, and the player page's side. */
public final class StudyTestSupport {

    private StudyTestSupport() {
    }

    /** Signs up a new account (no pass) through the app's repository and stores it as signed in. */
    public static void signUpFresh() throws Exception {
        String tag = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        String phone = "010" + String.format("%08d", Math.abs(tag.hashCode()) % 100_000_000);
        UserRepository users = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
        users.getVerifyCode(phone).blockingGet();
        String code;
        try (InputStream in = new URL(System.getProperty(ServerHarness.PROPERTY) + "/stub/sms?phone=" + phone).openStream()) {
            code = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        BaseResponse<String> key = users.register("s" + tag + "@example.com", "pw" + tag, "s" + tag, phone, code, false).blockingGet();
        if (!HttpUtils.isSuccess(key.getCode())) {
            throw new IllegalStateException("sign-up refused: " + key.getCode() + " " + key.getMessage());
        }
        UserLocalDataSource.getInstance().updateAuthKey(key.getResult());
        BaseResponse<User> info = users.getUserInfo().blockingGet();
        UserLocalDataSource.getInstance().onGetUserInfo(info.getResult());
    }

    /**
     * Signs the seed member (the only account with a valid pass) in. Other tests may have filled its two device
     * slots; the server then answers 5009 with a valid key in the message, which the app stores before its swap screen.
     */
    public static void signInMember() {
        UserRepository users = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
        BaseResponse<String> login = users.getLoginKey("member@example.com", "member123").blockingGet();
        UserLocalDataSource.getInstance().updateAuthKey("5009".equals(login.getCode()) ? login.getMessage() : login.getResult());
        UserLocalDataSource.getInstance().onGetUserInfo(users.getUserInfo().blockingGet().getResult());
    }

    /** Back to the state of a fresh install (the app's sign-out); tests call it when they end. */
    public static void beGuest() {
        UserLocalDataSource.getInstance().clearInfos();
    }

    /** StudyActivity with the extras HomeClass / Curriculum give it. */
    public static ActivityController<StudyActivity> startStudy(int fragmentType, int classId, boolean isLecture, int mediaId, int lcsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class);
        intent.putExtra("FRAGMENT_TYPE", fragmentType);
        intent.putExtra("TEACHER_LECTURE_ID", classId);
        intent.putExtra("IS_LECTURE", isLecture);
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("LECTURE_CURRICULUM_SCRIPT_ID", lcsId);
        return Robolectric.buildActivity(StudyActivity.class, intent).setup();
    }

    /** The player page's calls into the app (window.PlayerInterface.*), made as the page's script makes them. */
    public static final class Page {
        private final Object bridge;

        public Page(StudyActivity activity) {
            WebView webView = activity.findViewById(R.id.webview);
            bridge = shadowOf(webView).getJavascriptInterface("PlayerInterface");
            if (bridge == null) {
                throw new IllegalStateException("no PlayerInterface on the player WebView");
            }
        }

        public static String loadedUrl(StudyActivity activity) {
            WebView webView = activity.findViewById(R.id.webview);
            return shadowOf(webView).getLastLoadedUrl();
        }

        public Page call(String name, String... args) throws Exception {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method m = bridge.getClass().getMethod(name, types);
            m.setAccessible(true);
            m.invoke(bridge, (Object[]) args);
            return this;
        }

        /** As the page does once its video's metadata is loaded and playback starts. */
        public Page start(double durationSec) throws Exception {
            return call("getDuration", String.valueOf(durationSec)).call("OnPlaylistReady").call("onPlay");
        }

        /** A timeupdate while playing, at sec seconds of the video. */

        public Page at(double sec) throws Exception {
            return call("onTime", "playing_" + sec);
        }
    }
}
