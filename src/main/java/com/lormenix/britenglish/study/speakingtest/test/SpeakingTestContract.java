/*
 * Defines the contract between a speaking test screen and its presenter. The View exposes its
 * Android context and fragment manager and renders the preview, analysis, end-of-test, error and
 * locked-media states. The Presenter loads test info, submits or skips recorded audio, and reports
 * completion, with each call keyed by a media id.
 */
package com.lormenix.britenglish.study.speakingtest.test;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.util.SpeakingTestUtils;

import java.util.List;

public interface SpeakingTestContract {
    interface View extends BaseView<Presenter> {
        FragmentManager getViewFragmentManager();
        Context getViewContext();
        void setPreview(
                int lectureDay,
                int episodeIndex,
                String clipName,
                boolean isTestable,
                List<SpeakingTestFragment.TestSentenceInfo> testInfoList
        );

        /**
         * Parameter order here is episodeMediaId then day, while setPreview starts with the day;
         * both are ints, so swapping them still compiles.
         */
        void setEndLayout(
                int episodeMediaId,
                int day,
                List<Boolean> isFailed,
                List<SpeakingTestUtils.TestSentenceBriefInfo> testSentenceBriefList,
                List<List<SpeakingTestUtils.TestResultData>> testResultDataList
        );

        /**
         * This TestResultData is the type nested in SpeakingTestFragment, not the
         * SpeakingTestUtils type of the same simple name that setEndLayout takes in its nested
         * lists, so a value from one cannot be passed where the other is expected.
         */
        void setRvAnalyzedCard(SpeakingTestFragment.TestResultData testResultData);

        void setRecordAnalyzingState();

        void setEndConfirmClick(SpeakingTestFragment.SpeakingCompletePopupData speakingCompletePopupData);

        void stopRecognition();

        boolean isLecture();

        void startRecording();

        void showLowVoiceMessage();

        void showAudioNotRecognized();

        void showLockedMediaDialog(int day, int mediaId, String clipName, boolean isScriptCollected);

        void startRegisterRequestActivity();

        int getClassId();
    }

    interface Presenter extends BasePresenter {
        void startSpeechRecognition();
        void speakingTestResult(int mediaId);
        boolean isAmericanAccent();
        boolean isMaleAccent();

        void getTestInfo(int mediaId);

        /**
         * Audio goes in as a raw byte array; this interface does not fix its encoding or size, so
         * callers and implementations must agree on the format.
         */
        void postAnalyzeAudio(byte[] audioData, int mediaId, String quizId);

        /**
         * Takes the same mediaId and quizId as postAnalyzeAudio, but no audio.
         */
        void postSkipAudio(int mediaId, String quizId);

        void postCompleted(int mediaId);
    }
}
