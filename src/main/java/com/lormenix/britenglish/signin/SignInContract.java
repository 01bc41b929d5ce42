/*
 * Defines the contract between the sign-in screen and its presenter. The presenter receives the
 * raw field text with a focus flag and the sign-in request. It drives the view through field
 * states, the enabled state of the sign-in action, navigation and error dialogs. The view also
 * exposes its Context and FragmentManager for shared HTTP error handling.
 */
package com.lormenix.britenglish.signin;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

public interface SignInContract {
    interface View extends BaseView<Presenter> {
        void setEmailValidUnfocusedState();

        void setEmailValidFocusedState();

        void setEmailInvalidState();

        void setPasswordValidUnfocusedState();

        void setPasswordValidFocusedState();

        void setPasswordInvalidState();

        void setPasswordIncorrectState();

        void setSignInEnabled();

        void setSignInDisabled();

        void startMainActivity();

        void startSwapDeviceActivity();

        Context getViewContext();

        FragmentManager getViewFragmentManager();

        void showNoMatchingEmailDialog(String email);

        void showWrongPasswordDialog();

        void showSignInFailedDialog(String message);

        void showDuplicatedNicknameDialog();

        void showRegisteredAccountDialog(String email);

        void startBoardingActivity();
    }

    interface Presenter extends BasePresenter {

        /**
         * SignInFragment passes true for every text change and the real focus state on focus
         * changes, so isFocused chooses between the focused and unfocused valid looks.
         */
        void checkEmail(String userInput, boolean isFocused);

        void checkPassword(String userInput, boolean isFocused);

        void signIn(String email, String password);
    }
}
