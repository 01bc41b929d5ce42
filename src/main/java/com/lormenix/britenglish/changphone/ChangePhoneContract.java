/*
 * Declares the two halves of the phone-change screen. Presenter takes raw text plus a focus flag
 * from the UI. View exposes one setter per visual state of the number field, the code field, the
 * receive button and the toolbar confirm action, along with the result dialogs.
 */
package com.lormenix.britenglish.changphone;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

public interface ChangePhoneContract {

    interface View extends  BaseView<Presenter>{

        void setPhoneNumberValidUnfocusedState();

        void setPhoneNumberValidFocusedState();

        void setPhoneNumberInvalidState();

        void setPhoneNumberDuplicatedState();

        void setPhoneAuthValidUnfocusedState();

        void setPhoneAuthValidFocusedState();

        void setPhoneAuthInvalidState();

        /**
         * Lets the presenter style the code field according to whether the user is currently in
         * it.
         */
        boolean isPhoneAuthFocused();

        void setBtnReceiveEnabled();

        void setBtnReceiveDisabled();

        void showReceiveNotification();

        void hideReceiveNotification();

        void setToolbarRightEnabled();

        void setToolbarRightDisabled();

        void showChangePhoneSuccessDialog();

        void showChangePhoneFailedDialog(String message);

        FragmentManager getViewFragmentManager();

        Context getViewContext();
    }

    interface Presenter extends BasePresenter {

        void checkPhoneNumber(String phoneNumber, boolean isFocused);

        /**
         * Takes the phone number as well as the code, so the code can be judged together with the
         * number it was sent to.
         */
        void checkPhoneAuth(String authKey, String phoneNumber, boolean isFocused);

        void getAuthKey(String phoneNumber);

        void checkVerifyCode(String phoneNumber, String verifyCode);

        void changePhone(String phoneNumber, String authKey);
    }
}
