package com.lormenix.britenglish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.source.DictionaryRepository;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.data.source.remote.DictionaryRemoteDataSource;
import com.lormenix.britenglish.data.source.remote.MediaRemoteDataSource;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * Helpers for the review-area tests (repeat view / training, collected sentences and words, test history):
 * a fresh account, the user's earlier work made through the app's repositories, and screen reading.
 */
public final class ReviewTestSupport {

    private ReviewTestSupport() {
    }

    public static MediaRepository media() {
        return MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
    }

    public static DictionaryRepository dictionary() {
        return DictionaryRepository.getInstance(DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance()));
    }

    /** Signs up a new account (no pass) through the app's repository and stores it as signed in. */
    public static void signUpFresh() throws Exception {
        String tag = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        String phone = "010" + String.format("%08d", Math.abs(tag.hashCode()) % 100_000_000);
        // the device id the launcher would store (SplashActivity does not set it yet); the player check needs it
        UserLocalDataSource.getInstance().updateGaId("review-" + tag);
        UserRepository users = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
        users.getVerifyCode(phone).blockingGet();
        String code = new String(read("/stub/sms?phone=" + phone), StandardCharsets.UTF_8).trim();
        String key = ok(users.register("r" + tag + "@example.com", "pw" + tag, "r" + tag, phone, code, false).blockingGet());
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

    /** Collects a clip line with the words the user marked, as the study screen does. */
    public static void collect(int mediaId, int mediaScriptId, String selected) {
        ok(media().collectSentence(mediaId, false, selected, -1, mediaScriptId).blockingGet());
    }

    public static void uncollect(int mediaId, int mediaScriptId) {
        ok(media().removeSentence(mediaId, false, mediaScriptId).blockingGet());
    }

    /** One speaking-test try: the clip is watched to its end, then the sentence, spoken, is sent for scoring. */
    public static void testAttempt(int mediaId, String quizId, String sentence) throws Exception {
        ok(media().postStep2Completed(mediaId).blockingGet());
        byte[] wav = read("/tts?v=uk-m&t=" + URLEncoder.encode(sentence, "UTF-8"));
        ok(media().postAnalyzeAudio(Base64.getEncoder().encodeToString(wav), mediaId, quizId).blockingGet());
    }

    private static byte[] read(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty(ServerHarness.PROPERTY) + path).openStream()) {
            return in.readAllBytes();
        }
    }

    public static <A extends Activity> A start(Class<A> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
            else if (v instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) v);
            else intent.putExtra((String) extras[i], (java.io.Serializable) v);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows a list shows, laid out on a phone-sized screen. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    public static int rowCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static View dialogView(DialogFragment dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }

    /** Records every audio source a MediaPlayer is given, and lets it play. */
    public static List<DataSource> audioPlayed() {
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        return played;
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
