/*
 * Defines the view–presenter pair for the settings screen. The view supplies a context and
 * fragment manager for the shared error dialogs and can open the registration request screen. The
 * presenter reads and writes the accent and voice-gender choices.
 */
package com.lormenix.britenglish.speakingtestsetting;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

public interface SpeakingTestSettingContract {
    interface View extends BaseView<Presenter> {
        void startRegisterRequestActivity();

        Context getViewContext();

        FragmentManager getViewFragmentManager();
    }

    interface Presenter extends BasePresenter {
        boolean isAmericanAccent();

        boolean isMaleAccent();

        void updateIsAmerican(boolean isAmerican);

        void updateIsMale(boolean isMale);
    }
}
