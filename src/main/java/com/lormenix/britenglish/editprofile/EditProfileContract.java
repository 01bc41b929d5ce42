/*
 * Defines the MVP pair for profile editing. The view exposes nickname field states, enabling of
 * the toolbar save text, thumbnail display, result dialogs and navigation. The presenter supplies
 * stored profile values, validates nicknames, uploads thumbnails and submits changes, then drives
 * the view through these callbacks.
 */
package com.lormenix.britenglish.editprofile;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

import java.io.File;

public interface EditProfileContract {

    interface View extends BaseView<Presenter> {

        Context getViewContext();
        /**
         * The presenter passes this context and fragment manager to HttpUtils so it can show
         * dialogs for error codes and failed requests.
         */
        FragmentManager getViewFragmentManager();

        void setNicknameEmptyState();
        void setNicknameValidState();
        void setNicknameInvalidState();
        void setToolbarRightEnabled();
        void setToolbarRightDisabled();

        void updateUserThumb(String url);

        void showEditProfileSuccessDialog();
        void showEditProfileFailedDialog(String errorMsg);

        void finishActivity();

        void startRegisterRequestActivity();
    }

    interface Presenter extends BasePresenter {

        String getThumbUrl();
        String getNickname();
        boolean isGuestUser();

        void checkNickname(String nickname);
        void uploadThumbnail(File photo);

        /**
         * The fragment binds this to the toolbar right text. It either submits the changed profile
         * or finishes the screen.
         */
        void onBackPressed();

        // change the user information when the user click a toolbar right button
        void changeInfo(String nickname, String thumbnail);
    }
}
