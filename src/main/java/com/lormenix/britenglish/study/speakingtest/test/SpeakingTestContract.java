package com.lormenix.britenglish.study.speakingtest.test;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.util.SpeakingTestUtils;

import java.util.List;

/**
 * Pairs the speaking-test screen with its presenter; the View is typed to this Presenter through
 * BaseView.
 */
public interface SpeakingTestContract {
    interface View extends BaseView<Presenter> {
        FragmentManager getViewFragmentManager();
        Context getViewContext();
        void setPreview(
                int total,
                int testId,
                String testName,
                boolean lecture,
                List<SpeakingTestFragment.TestSentenceInfo> sentenceInfoList
        );

        /**
         * Parameter order here is testId then total, the reverse of setPreview; both are ints, so
         * swapping them still compiles.
         */
        void setEndLayout(
                int testId,
                int total,
                List<Boolean> completedList,
                List<SpeakingTestUtils.TestSentenceBriefInfo> sentenceInfoList,
                List<List<SpeakingTestUtils.TestResultData>> testResultDataList
        );

        /**
         * Takes SpeakingTestFragment.TestResultData, a different type from the
         * SpeakingTestUtils.TestResultData used in setEndLayout.
         */
        void setRvAnalyzedCard(SpeakingTestFragment.TestResultData testResultData);

        void setRecordAnalyzingState();

        void setEndConfirmClick(SpeakingTestFragment.SpeakingCompletePopupData speakingCompletePopupData);

        void stopRecognition();

        boolean isLecture();

        void startRecording();

        void showLowVoiceMessage();

        void showAudioNotRecognized();

        void showLockedMediaDialog(int codeId, int codeType, String msg, boolean isAdLocked);

        void startRegisterRequestActivity();

        int getClassId();
    }

    interface Presenter extends BasePresenter {
        void startSpeechRecognition();
        void speakingTestResult(int codeId);
        boolean isAmericanAccent();
        boolean isMaleAccent();

        void getTestInfo(int codeId);

        void postAnalyzeAudio(byte[] audioBytes, int wordId, String hint);

        /**
         * Takes the same wordId and hint as postAnalyzeAudio, but no audio.
         */
        void postSkipAudio(int wordId, String hint);

        void postCompleted(int codeId);
    }
}
