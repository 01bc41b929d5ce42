/*
 * Robolectric tests run the recording test screen against the harness server with real speech. The
 * external tools espeak-ng and sox render sentences or tones to raw PCM (16-bit, little-endian,
 * mono at RATE), and a Microphone feeds those bytes to ShadowAudioRecord at real-time pace.
 * ShadowMediaPlayer gives every source the same short length and logs each one in played, so tests
 * can check which voice file ran. Most tests go through readyToRecord, then say() records and
 * stops, and each test reads the server's scored result to work out the expected guide text. The
 * permission and lock tests call onRequestPermissionsResult and press dialog buttons directly.
 */
package com.lormenix.britenglish.study.speakingtest.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.TestDetailItem;
import com.lormenix.britenglish.data.TestItemInfo;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.repeatview.RepeatViewActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.study.StudyStepsTestSupport;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Study step 4: the learner records each test sentence; the recording goes to the server, which scores it with a
 * speech recogniser. The microphone hears a sentence spoken by espeak-ng.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakingTestFragmentTest {

    /** VoiceRecorder opens the microphone at the first rate it accepts: 16 kHz. */
    private static final int RATE = 16000;
    /**
     * The same clip as the other step tests, so the server already holds its test sentences and
     * voice files.
     */
    private static final int MEDIA = StudyStepsTestSupport.MEDIA_ID;
    private static final List<DataSource> played = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Before
    public void voiceChosen() {
        UserLocalDataSource.getInstance().updateTestGuideCompleted(true);
        UserLocalDataSource.getInstance().updateIsTestAmericanAccent(false);
        UserLocalDataSource.getInstance().updateIsTestMaleAccent(true);
        // the sentences' voice files play for half a second
        played.clear();
        // Every data source gets the same media info, and each one is appended in play order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    @After
    public void micOff() {
        // Removes the microphone so that no later test reads a stale Microphone.
        ShadowAudioRecord.clearSource();
    }

    /** A microphone hearing 16-bit mono PCM in real time (a blocking read), then nothing until it is stopped. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Holds the whole recording as it will be read; at is the offset of the next unread byte.
         */
        private final byte[] pcm;
        private int at;
        /**
         * Set to System.nanoTime() on the first read; zero means no read has happened yet.
         */
        private long startedAt;
        /**
         * volatile so that the polling in say() sees the flag written by the thread that reads the
         * recorder.
         */
        volatile boolean heardAll;

        Microphone(byte[] pcm) {
            this.pcm = pcm;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            try {
                if (startedAt == 0) {
                    startedAt = System.nanoTime();
                }
                // With every byte delivered, the read sets the flag and sleeps until its thread is
                // interrupted, which ends in the catch below returning 0 bytes.
                if (at >= pcm.length) {
                    heardAll = true;
                    Thread.sleep(Long.MAX_VALUE);
                }
                int n = Math.min(size, pcm.length - at);
                // Works out when the bytes up to at + n are due: with 2 bytes per sample at 16000
                // Hz, 32000 bytes make one second. For example, at = 0 and n = 3200 gives 3200 *
                // 1e9 / 32000 = 100 ms after the first read.
                long wait = startedAt + (at + n) * 1_000_000_000L / (2L * RATE) - System.nanoTime();
                // A negative wait, meaning the read fell behind schedule, is clamped to 0, so the
                // data is returned at once.
                TimeUnit.NANOSECONDS.sleep(Math.max(0, wait));
                System.arraycopy(pcm, at, data, offset, n);
                at += n;
                return n;
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the caller still sees that the read was
                // interrupted.
                Thread.currentThread().interrupt();
                return 0;
            }
        }
    }

    /**
     * Runs an external command. The placeholder OUT in the arguments becomes a temporary file that
     * the command writes its raw output to, and that file is read back and deleted.
     */
    private static byte[] run(String... command) throws Exception {
        File out = File.createTempFile("speech", ".raw");
        List<String> cmd = new ArrayList<>(Arrays.asList(command));
        cmd.replaceAll(c -> c.replace("OUT", out.getPath()));
        // Standard error is merged into output and both are discarded, so the process cannot stall
        // on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // A non-zero exit fails the test, and the message shows the command that failed.
        assertEquals(String.join(" ", command), 0, p.waitFor());
        byte[] pcm = Files.readAllBytes(out.toPath());
        out.delete();
        return pcm;
    }

    /** A sentence spoken by espeak-ng. */
    private static byte[] spoken(String sentence) throws Exception {
        File wav = File.createTempFile("speech", ".wav");
        // espeak-ng writes a WAV file using the en-gb voice at speed 150, and sox then converts it
        // to the recorder's format.
        run("espeak-ng", "-v", "en-gb", "-s", "150", "-w", wav.getPath(), sentence);
        byte[] pcm = sox(wav.getPath());
        wav.delete();
        return pcm;
    }

    private static byte[] tone(String seconds) throws Exception {
        // "-n" is sox's null input; synth makes a 440 Hz sine at half volume for the given number
        // of seconds.
        return sox("-n", "synth", seconds, "sine", "440", "vol", "0.5");
    }

    /** sox turns the input into 16-bit mono PCM at the recorder's rate. */
    private static byte[] sox(String input, String... effects) throws Exception {
        // Output options: raw, RATE Hz, 16-bit, 1 channel, signed, little-endian (-L), written to
        // OUT. Effects go after the output file, where sox expects them.
        List<String> cmd = new ArrayList<>(Arrays.asList("sox", input,
                "-t", "raw", "-r", String.valueOf(RATE), "-b", "16", "-c", "1", "-e", "signed-integer", "-L", "OUT"));
        cmd.addAll(Arrays.asList(effects));
        return run(cmd.toArray(new String[0]));
    }

    private static StudyActivity startTest() {
        // the class page asks for the guide; with the guide done the test opens
        return Robolectric.buildActivity(StudyActivity.class,
                StudyStepsTestSupport.studyIntent(StudyActivity.SPEAKING_TEST_PREVIEW_FRAGMENT, MEDIA)).setup().get();
    }

    /** A fresh learner who watched the clip (step 2) and allows the microphone. */
    private static StudyActivity readyToRecord() throws Exception {
        StudyStepsTestSupport.signUpFresh();
        // Marks step 2 done on the server; without it the test opens locked, as in the last test.
        StudyStepsTestSupport.ok(StudyStepsTestSupport.media().postStep2Completed(MEDIA).blockingGet());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StudyActivity activity = startTest();
        // The start button appears only after the server's test data has loaded, so it is polled
        // for.
        ServerHarness.idleUntil(() -> shown(activity, R.id.btn_speaking_test_step5_start));
        activity.findViewById(R.id.btn_speaking_test_step5_start).performClick();
        sentencePlayed(activity);
        return activity;
    }

    private static void sentencePlayed(StudyActivity activity) {
        // Advances the main looper's clock by 2 s, longer than the half-second playback, so the
        // sentence has finished and the record button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown(activity, R.id.iv_speaking_test_record));
    }

    /** Speaks into the microphone: taps record (or the given button that records again), then stop. */
    private static void say(StudyActivity activity, byte[] pcm, int recordButton) throws Exception {
        // The source must be set before record is tapped, so the recorder reads from this
        // microphone.
        Microphone mic = new Microphone(pcm);
        ShadowAudioRecord.setSource(mic);
        activity.findViewById(recordButton).performClick();
        assertTrue(shown(activity, R.id.iv_speaking_test_record_stop));
        // Waits the real time it takes to deliver every byte, then stops, so the server receives
        // the whole take.
        ServerHarness.idleUntil(() -> mic.heardAll);
        activity.findViewById(R.id.iv_speaking_test_record_stop).performClick();
    }

    private static boolean shown(StudyActivity activity, int id) {
        View v = activity.findViewById(id);
        // findViewById gives null when the view is not in the current layout, and isShown also
        // needs every ancestor to be visible.
        return v != null && v.isShown();
    }

    private static String guide(StudyActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_speaking_test_guide)).getText().toString();
    }

    private static DialogFragment dialog(StudyActivity activity, String tag) throws InterruptedException {
        ServerHarness.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static DataSource lastPlayed() {
        // Throws if nothing has played yet.
        return played.get(played.size() - 1);
    }

    @Test
    public void recordsASentenceAndShowsTheServersScore() throws Exception {
        StudyActivity activity = readyToRecord();
        TestItemInfo first = StudyStepsTestSupport.ok(StudyStepsTestSupport.media().getTestInfo(MEDIA).blockingGet()).getAudios().get(0);
        // The @Before flags (not American, male) make the British male file play first.
        assertEquals("the chosen voice (UK, male) reads the sentence", DataSource.toDataSource(first.getBritMan()), lastPlayed());
        say(activity, spoken("Do you fancy a cup of tea?"), R.id.iv_speaking_test_record);
        ServerHarness.idleUntil(() -> shown(activity, R.id.rv_speaking_text_card));

        TestDetailItem scored = StudyStepsTestSupport.ok(StudyStepsTestSupport.media().speakingTestResult(MEDIA).blockingGet()).getAudios().get(0);
        // If the check fails, the assertion message shows what the recogniser heard.
        assertTrue(scored.getTranscript(), scored.getTranscript().contains("tea"));
        // Picks the guide the screen should show. Any match below 100 gives wrong; a full match
        // gives brilliant when UK confidence is above 75 and good otherwise. For example, match
        // 100 with confidence 80 gives brilliant, and with confidence 75 gives good.
        int expected = scored.getMatchPercent() < 100 ? R.string.speaking_test_wrong
                : scored.getUkConfidenceInt() > 75 ? R.string.speaking_test_brilliant : R.string.speaking_test_good;
        assertEquals(activity.getString(expected), guide(activity));

        // The American play button plays the US male file, following the male voice choice.
        activity.findViewById(R.id.iv_speaking_test_american_play_pause).performClick();
        assertEquals(DataSource.toDataSource(first.getUsMan()), lastPlayed());
    }

    @Test
    public void skipIsOfferedAfterTwoRetriesAndTheLastSkipEndsTheTest() throws Exception {
        StudyActivity activity = readyToRecord();
        byte[] other = spoken("Who on earth is that at this hour?");   // a line of another clip

        // Two sentences with three takes each. The first take uses the record button and each
        // retry uses the positive button, and the skip (negative) button appears only on the third
        // take, after two retries.
        for (int sentence = 0; sentence < 2; sentence++) {
            for (int take = 0; take < 3; take++) {
                // A line from another clip never matches fully, so every take is scored wrong.
                say(activity, other, take == 0 ? R.id.iv_speaking_test_record : R.id.btn_speaking_test_positive);
                ServerHarness.idleUntil(() -> shown(activity, R.id.rv_speaking_text_card));
                assertEquals(activity.getString(R.string.speaking_test_wrong), guide(activity));
                assertEquals(take == 2, shown(activity, R.id.btn_speaking_test_negative));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the record button's 2 s guard
            }
            if (sentence == 0) {
                activity.findViewById(R.id.btn_speaking_test_negative).performClick();   // skip
                // After the first sentence is skipped, the next sentence plays before the second
                // round of takes.
                sentencePlayed(activity);
            }
        }
        // the last skip and the test's completion leave together; the completion reaches the server first
        List<Runnable> requests = new ArrayList<>();
        // While the click runs, every task sent to Schedulers.io() is captured in requests instead
        // of being run; the finally block restores the default, so later requests run normally.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(requests::add));
        try {
            activity.findViewById(R.id.btn_speaking_test_negative).performClick();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Running the captured tasks reversed replays them in the opposite order to the one they
        // were submitted in.
        Collections.reverse(requests);
        requests.forEach(Runnable::run);

        assertTrue(shown(activity, R.id.speaking_test_end_layout));
        // With no sentence passed, the end result shows the all-fail text once the server has
        // answered.
        ServerHarness.idleUntil(() -> activity.getString(R.string.tv_speaking_test_end_result_all_fail)
                .equals(((TextView) activity.findViewById(R.id.tv_speaking_test_end_result)).getText().toString()));
        activity.findViewById(R.id.btn_speaking_test_end).performClick();
        assertTrue(shown(activity, R.id.speaking_test_complete_layout));
        // Repeat opens the replay screen for this clip and its episode 1101.
        activity.findViewById(R.id.btn_repeat).performClick();
        Intent repeat = shadowOf(activity).getNextStartedActivity();
        assertEquals(RepeatViewActivity.class.getName(), repeat.getComponent().getClassName());
        assertEquals(MEDIA, repeat.getIntExtra("MEDIA_ID", 0));
        assertEquals(1101, repeat.getIntExtra("EPISODE_MEDIA_ID", 0));
        // the result keeps each sentence's three takes
        assertEquals(3, StudyStepsTestSupport.ok(StudyStepsTestSupport.media().speakingTestResult(MEDIA).blockingGet()).getAudios().get(0).getLogs().size());
    }

    @Test
    public void tooShortAndUnrecognisableRecordingsAskForAnotherTake() throws Exception {
        StudyActivity activity = readyToRecord();

        // A 0.3 s tone makes the screen show the low-volume guide along with its retry button.
        say(activity, tone("0.3"), R.id.iv_speaking_test_record);
        ServerHarness.idleUntil(() -> shown(activity, R.id.btn_speaking_test_btn));
        assertEquals(activity.getString(R.string.tv_speaking_test_audio_low_volume), guide(activity));

        activity.findViewById(R.id.btn_speaking_test_btn).performClick();
        // Waits out the record button's 2 s guard before the next take.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A 1.5 s tone holds no words, so the screen shows the not-recognised guide.
        say(activity, tone("1.5"), R.id.iv_speaking_test_record);
        ServerHarness.idleUntil(() -> shown(activity, R.id.btn_speaking_test_btn));
        assertEquals(activity.getString(R.string.tv_speaking_test_audio_not_recognized), guide(activity));
    }

    @Test
    public void refusedMicrophoneIsExplainedAndAskedAgain() throws Exception {
        StudyStepsTestSupport.signUpFresh();
        StudyStepsTestSupport.ok(StudyStepsTestSupport.media().postStep2Completed(MEDIA).blockingGet());
        StudyActivity activity = startTest();
        // Without the microphone granted, the screen asks for it with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        String[] mic = {Manifest.permission.RECORD_AUDIO};
        // With a rationale allowed, a denial brings up the explaining dialog, which carries step
        // 3.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        activity.onRequestPermissionsResult(1, mic, new int[]{PackageManager.PERMISSION_DENIED});
        DialogFragment refused = dialog(activity, "Record Permission Rejected");
        assertEquals(3, refused.getArguments().getInt("STEP"));
        // Asking again is detected by the last requested permission changing to a different
        // object.
        Object firstAsk = shadowOf(activity).getLastRequestedPermission();
        refused.getDialog().findViewById(R.id.btn_dialog).performClick();
        ServerHarness.idleUntil(() -> shadowOf(activity).getLastRequestedPermission() != firstAsk);

        // refused again and the screen left with the explanation open: it goes with the screen and asks nothing
        ActivityController<StudyActivity> left = Robolectric.buildActivity(StudyActivity.class,
                StudyStepsTestSupport.studyIntent(StudyActivity.SPEAKING_TEST_PREVIEW_FRAGMENT, MEDIA)).setup();
        // A second screen is refused and shows the explanation, then it is destroyed with the
        // dialog still open.
        left.get().onRequestPermissionsResult(1, mic, new int[]{PackageManager.PERMISSION_DENIED});
        dialog(left.get(), "Record Permission Rejected");
        Object asked = shadowOf(left.get()).getLastRequestedPermission();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The same object means the dialog went with the screen and made no new request.
        assertSame(asked, shadowOf(left.get()).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the permission is granted, the test proceeds to its start button.
        activity.onRequestPermissionsResult(1, mic, new int[]{PackageManager.PERMISSION_GRANTED});
        ServerHarness.idleUntil(() -> shown(activity, R.id.btn_speaking_test_step5_start));
    }

    @Test
    public void microphoneRefusedForGoodClosesTheTest() throws Exception {
        StudyStepsTestSupport.signUpFresh();
        StudyActivity activity = startTest();
        // With no rationale allowed, the denial counts as permanent and the never-ask dialog
        // appears; its button finishes the study screen.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});

        dialog(activity, "Record Permission Rejected Never Ask").getDialog().findViewById(R.id.btn_dialog).performClick();
        ServerHarness.idleUntil(activity::isFinishing);
    }

    @Test
    public void clipNotWatchedYetShowsTheLockWithAWayToTheClip() throws Exception {
        StudyStepsTestSupport.signUpFresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StudyActivity activity = startTest();

        // Step 2 is not posted here, so the test is locked, and the dialog's button opens the clip
        // step for this media.
        dialog(activity, "media locked").getDialog().findViewById(R.id.btn1_dialog).performClick();
        Intent clip = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(StudyActivity.LECTURE_MEDIA_FRAGMENT, clip.getIntExtra("FRAGMENT_TYPE", -1));
        assertEquals(MEDIA, clip.getIntExtra("MEDIA_ID", 0));
        // The start button never appears while the test is locked.
        assertFalse(shown(activity, R.id.btn_speaking_test_step5_start));
    }
}
