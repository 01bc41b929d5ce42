/*
 * Pairs the presenter and view interfaces of the change password screen. The view forwards input
 * to the three presenter methods, and the presenter answers through the view's field state,
 * toolbar and dialog methods.
 */
package com.lormenix.britenglish.changepassword;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

public interface ChangePasswordContract {

    interface Presenter extends BasePresenter {

        /**
         * hasFocus chooses between the focused and unfocused field styling the presenter asks the
         * view to show.
         */
        void checkCurrentPassword(String currentPassword, boolean hasFocus);

        void checkNewPassword(String newPassword, boolean hasFocus);

        void changePwd(String currentPassword, String newPassword);
    }

    interface View extends BaseView<Presenter> {

        void setCurrentPasswordValidUnfocusedState();

        void setCurrentPasswordValidFocusedState();

        void setCurrentPasswordInvalidState();

        void setNewPasswordValidUnfocusedState();

        void setNewPasswordValidFocusedState();

        void setNewPasswordInvalidState();

        void setToolbarRightEnabled();

        void setToolbarRightDisabled();

        void showChangePasswordSuccessDialog();

        /**
         * message is the response message and may be null or empty.
         */
        void showChangePasswordFailedDialog(String message);

        @Nullable
        Context getViewContext();

        @Nullable
        FragmentManager getViewFragmentManager();
    }
}
