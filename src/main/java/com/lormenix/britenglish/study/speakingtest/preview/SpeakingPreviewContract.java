/*
 * Pairs the speaking-test guide screen with a presenter that stores the chosen voice and guide
 * completion.
 */
package com.lormenix.britenglish.study.speakingtest.preview;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

public interface SpeakingPreviewContract {
    interface View extends BaseView<Presenter> {
        Context getViewContext();
        /**
         * Called by the presenter for guest users in place of the server voice update.
         */
        void startRegisterRequestActivity();
        FragmentManager getViewFragmentManager();
    }
    interface Presenter extends BasePresenter {
        void updateTestIsAmericanAccent(boolean isAmerican);
        void updateTestIsMaleAccent(boolean isMale);
        void updateTestGuideCompleted();
    }
}
