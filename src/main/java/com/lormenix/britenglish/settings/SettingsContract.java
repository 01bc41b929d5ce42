package com.lormenix.britenglish.settings;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

/**
 * Contract between the settings screen and its presenter. Account flags are read through the
 * presenter; only the push switch makes a request.
 */
public interface SettingsContract {

    interface View extends BaseView<Presenter> {

        /**
         * date is the server's agreed date when push was turned on, "" when turned off.
         */
        void updateMarketingState(String date, boolean isAgree);

        Context getViewContext();

        FragmentManager getViewFragmentManager();
    }

    interface Presenter extends BasePresenter {

        boolean isGuest();

        String getNotificationAllowedDate();

        boolean isNotificationAllowed();

        boolean isAdultAuthenticated();

        void updateAdultAuthentication(boolean isAdult);

        void changePushStatus(boolean isChecked);
    }
}
