/*
 * Checks that choosing the second row of the accent list and of the gender list on the
 * speaking-test settings screen updates both the local flags and the voice record on the server.
 * The test first sets the opposite choice locally, so each click must change something, and at the
 * end it puts that choice back, because the local store is shared with later tests.
 */
package com.lormenix.britenglish.speakingtestsetting;

import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.member;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.row;
import static com.lormenix.britenglish.settings.SettingsAreaTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.TestHistoryInfo;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.data.source.remote.MediaRemoteDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J39 speaking-test voice: American and female chosen, kept locally and on the server. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingTestSettingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /**
     * Reads the voice record back through the app's own media repository, blocking until the
     * server answers.
     */
    private static TestHistoryInfo serverVoice() {
        return MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()))
                .getSpeakingTestHistory().blockingGet().getResult();
    }

    @Test
    public void americanFemaleVoiceIsStoredAndSent() throws Exception {
        member();
        UserLocalDataSource local = UserLocalDataSource.getInstance();
        // Starting from British and male means that row 1 in each list is a real change the server
        // must record.
        local.updateIsTestAmericanAccent(false);
        local.updateIsTestMaleAccent(true);
        SpeakingTestSettingActivity activity = Robolectric.buildActivity(SpeakingTestSettingActivity.class).setup().get();

        row(activity.findViewById(R.id.rv_speaking_test_setting_accent), 1).performClick();
        // Waits on the server's value rather than on the click, since the save is asynchronous;
        // the gender click follows only afterwards, so each save is seen on its own.
        settle(() -> "US".equals(serverVoice().getType()));
        row(activity.findViewById(R.id.rv_speaking_test_setting_gender), 1).performClick();
        settle(() -> "FEMALE".equals(serverVoice().getGender()));
        // Checked again after the gender save to show that the second request left the accent
        // choice in place.
        assertEquals("US", serverVoice().getType());
        assertTrue(local.isAmericanAccent());
        assertFalse(local.isMaleAccent());

        // Restores the flags set at the start, so tests that run later do not open with American
        // and female already chosen.
        local.updateIsTestAmericanAccent(false);
        local.updateIsTestMaleAccent(true);
    }
}
