/*
 * Declares both sides of the test history detail screen. The view renders a toolbar, a sentence
 * strip and per-sentence result cards, and can open other screens. The presenter loads a media
 * item's speaking test result and reports the user's accent preference.
 */
package com.lormenix.britenglish.testhistorydetail;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.util.SpeakingTestUtils;

import java.util.List;

public interface TestHistoryDetailContract {
    interface View extends BaseView<Presenter> {
        Context getViewContext();
        FragmentManager getViewFragmentManager();
        void startHomeClassActivity(int id, int seasonId, boolean isTeacherLecture, int day, int priority, int filterMediaId, int filterLessonContentId);
        void startRegisterRequestActivity();

        void setToolbar(int day, int episodePage, String episodeTitle, int mediaId, int currentNum, int totalNum);
        void setRvToolbarSentence (List<SpeakingTestUtils.TestSentenceBriefInfo> sentenceBriefInfoList);
        void setRvTest(List<List<SpeakingTestUtils.TestResultData>> testResultInfoList);
    }

    interface Presenter extends BasePresenter {
        boolean isAmericanAccent();
        boolean isMaleAccent();

        /**
         * Loads the result for the given media ID and pushes it into the view through the setters
         * above.
         */
        void speakingTestResult(int mediaId);
    }
}
