/*
 * Defines the two sides of the registration screen. The view exposes separate visual states for
 * the email, password and nickname fields, toggles for the toolbar button, and hooks for dialogs
 * and navigation. The presenter receives each field's text together with whether its editor is
 * focused, plus the email when the next button is pressed. RegisterFragment implements the view
 * and forwards every edit and focus change to the presenter.
 */
package com.lormenix.britenglish.register;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

public interface RegisterContract
{
    interface View extends BaseView<Presenter>
    {
        void setEmailValidUnfocusedState();

        void setEmailValidFocusedState();

        void setEmailInvalidState();

        void setPasswordValidUnfocusedState();

        void setPasswordValidFocusedState();

        void setPasswordInvalidState();

        void setNicknameValidUnfocusedState();

        void setNicknameValidFocusedState();

        void setNicknameInvalidState();

        boolean isNicknameFocused();

        void setToolbarRightEnabled();

        void setToolbarRightDisabled();

        Context getViewContext();

        FragmentManager getViewFragmentManager();

        void showRegisteredAccountDialog(String email);

        void replaceWithPhoneAuthFragment();
    }

    interface Presenter extends BasePresenter
    {
        void checkEmail(String email, boolean isEtFocused);

        void checkPassword(String password, boolean isEtFocused);

        void checkNickname(String nickname, boolean isEtFocused);

        void onToolbarRightClicked(String email);
    }
}
