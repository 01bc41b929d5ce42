package com.lormenix.britenglish.study;

import android.content.Intent;
import android.provider.Settings;

import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.data.source.remote.MediaRemoteDataSource;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Helpers for the study step 3/4 tests: a fresh account, its earlier study made through the app's repositories. */
public final class StudyStepsTestSupport {

    /** Day 1 of season 11: a free clip with two test sentences. */
    public static final int MEDIA_ID = 5001;
    public static final int SEASON_ID = 11;

    private StudyStepsTestSupport() {
    }

    public static MediaRepository media() {
        return MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
    }

    /** Signs up a new account (no pass) through the app's repository and stores it as signed in. */
    public static void signUpFresh() throws Exception {
        // A device has an ANDROID_ID (the app's udid when no advertising id is known); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "study34-device");
        String tag = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        String phone = "010" + String.format("%08d", Math.abs(tag.hashCode()) % 100_000_000);
        UserRepository users = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
        users.getVerifyCode(phone).blockingGet();
        String code;
        try (InputStream in = new URL(System.getProperty(ServerHarness.PROPERTY) + "/stub/sms?phone=" + phone).openStream()) {
            code = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        String key = ok(users.register("s" + tag + "@example.com", "pw" + tag, "s" + tag, phone, code, false).blockingGet());
        UserLocalDataSource.getInstance().updateAuthKey(key);
        BaseResponse<User> info = users.getUserInfo().blockingGet();
        UserLocalDataSource.getInstance().onGetUserInfo(info.getResult());
    }

    public static <T> T ok(BaseResponse<T> response) {
        if (!HttpUtils.isSuccess(response.getCode())) {
            throw new IllegalStateException("refused: " + response.getCode() + " " + response.getMessage());
        }
        return response.getResult();
    }

    /** The intent the class page sends for a study step of a clip (HomeClassFragment.startStudyActivity). */
    public static Intent studyIntent(int fragmentType, int mediaId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class);
        intent.putExtra("FRAGMENT_TYPE", fragmentType);
        intent.putExtra("TEACHER_LECTURE_ID", SEASON_ID);
        intent.putExtra("IS_LECTURE", false);
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("LECTURE_CURRICULUM_SCRIPT_ID", 0);
        return intent;
    }
}
