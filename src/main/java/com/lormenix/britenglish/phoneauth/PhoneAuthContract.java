package com.lormenix.britenglish.phoneauth;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

/**
 * Contract between the phone verification screen and its presenter. The same screen finds an
 * e-mail, resets a password, registers a phone for a signed-in account and finishes a sign-up;
 * the view picks the presenter call by its state.
 */
public interface PhoneAuthContract {

    interface View extends BaseView<Presenter> {

        void setPhoneNumberValidUnfocusedState();

        void setPhoneNumberValidFocusedState();

        void setPhoneNumberInvalidState();

        void setPhoneAuthValidUnfocusedState();

        void setPhoneAuthValidFocusedState();

        void setPhoneAuthInvalidState();

        boolean isPhoneAuthFocused();

        void setBtnReceiveEnabled();

        void setBtnReceiveDisabled();

        void showReceiveNotification();

        void hideReceiveNotification();

        void setToolbarRightEnabled();

        void setToolbarRightDisabled();

        void showRegisterNotification();

        void hideRegisterNotification();

        /**
         * Duplicate phone on sign-up: shows the server's message and hands every input back so
         * that confirming can call forceRegister with the same values.
         */
        void showRegisteredAccountDialog(String message,
                                         String email,
                                         String password,
                                         String nickname,
                                         String phoneNumber,
                                         String phoneAuth,
                                         boolean isNotification);

        void showRegisteredAlreadyDialog();

        void showErrorDialog(String message);

        void replaceWithFoundEmailFragment(String email);

        void replaceWithFoundPasswordFragment();

        void replaceWithRegisterCouponFragment();

        void startMainActivity();

        Context getViewContext();

        FragmentManager getViewFragmentManager();
    }

    interface Presenter extends BasePresenter {

        /**
         * isFocused is true on every keystroke and mirrors the field's focus otherwise.
         */
        void checkPhoneNumber(String phoneNumber, boolean isFocused);

        void checkPhoneAuth(String phoneAuth, String phoneNumber, boolean isFocused);

        void getAuthKey(String phoneNumber);

        void checkVerifyCode(String phoneNumber, String phoneAuth);

        void register(String email,
                      String password,
                      String nickname,
                      String phoneNumber,
                      String phoneAuth,
                      boolean isNotification);

        void forceRegister(String email,
                           String password,
                           String nickname,
                           String phoneNumber,
                           String phoneAuth,
                           boolean isNotification);

        void resetPwd(String phoneNumber, String phoneAuth);

        void findEmail(String phoneNumber, String phoneAuth);

        void changePhone(String phoneNumber, String phoneAuth);
    }
}
