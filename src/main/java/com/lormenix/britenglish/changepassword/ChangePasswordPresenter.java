/*
 * Validates the change password inputs and performs the change. Each check method records whether
 * its field is valid, tells the view which style to show, and then recomputes whether the toolbar
 * action may be enabled, which needs both flags true. changePwd skips guest users; otherwise it
 * calls the repository on the io scheduler, delivers on the main thread, and lets HttpUtils handle
 * common response codes and errors before a success or failure dialog. Every subscription goes
 * into one CompositeDisposable that unsubscribe clears.
 */
package com.lormenix.britenglish.changepassword;

import androidx.annotation.NonNull;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ChangePasswordPresenter implements ChangePasswordContract.Presenter {

    /**
     * Timer length in seconds used by deactivateToolbarRightOnInterval.
     */
    public static final int DISABLE_RECEIVE_BTN_DURATION_IN_SEC = 10;

    private final ChangePasswordContract.View mView;
    private final UserRepository mUserRepository;
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Both flags start false, so the toolbar action stays disabled until each field has been
     * checked.
     */
    private boolean mCurrentPasswordValid;
    private boolean mNewPasswordValid;

    public ChangePasswordPresenter(ChangePasswordContract.View changePasswordView, @NonNull UserRepository userRepository) {
        mView = changePasswordView;
        // Registering here means the view holds its presenter as soon as construction finishes.
        mView.setPresenter(this);

        mUserRepository = userRepository;
        mCompositeDisposable = new CompositeDisposable();

        mCurrentPasswordValid = false;
        mNewPasswordValid = false;
    }

    @Override
    public void unsubscribe() {
        // clear disposes current subscriptions but leaves the container usable for later ones.
        if (mCompositeDisposable != null) mCompositeDisposable.clear();
    }

    @Override
    public void checkCurrentPassword(String currentPassword, boolean hasFocus) {
        // The current password is only checked for emptiness; both branches show the same style
        // and differ only in the flag.
        if(isEmpty(currentPassword)) {
            mCurrentPasswordValid = false;
            if(hasFocus) mView.setCurrentPasswordValidFocusedState();
            else mView.setCurrentPasswordValidUnfocusedState();
        }
        else {
            mCurrentPasswordValid = true;
            if(hasFocus) mView.setCurrentPasswordValidFocusedState();
            else mView.setCurrentPasswordValidUnfocusedState();
        }
        checkChangePassword();
    }

    @Override
    public void checkNewPassword(String newPassword, boolean hasFocus) {
        // An empty new password is styled as valid rather than as an error, but it still leaves
        // the flag false.
        if(isEmpty(newPassword)) {
            mNewPasswordValid = false;
            if(hasFocus) mView.setNewPasswordValidFocusedState();
            else mView.setNewPasswordValidUnfocusedState();
        }
        else {
            // For a non-empty value, 'abc12' has length 5 and shows the invalid state, while
            // 'abc123' has length 6 and is valid.
            if(isPasswordValid(newPassword)) {
                mNewPasswordValid = true;
                if(hasFocus) mView.setNewPasswordValidFocusedState();
                else mView.setNewPasswordValidUnfocusedState();
            }
            else {
                mNewPasswordValid = false;
                mView.setNewPasswordInvalidState();
            }
        }
        checkChangePassword();
    }

    /**
     * check param : text is empty
     */
    private boolean isEmpty(String text) {
        return (text == null) || text.isEmpty();
    }

    /**
     * Only non-empty values reach this from checkNewPassword, so the rule applied is a length of
     * at least six characters.
     */
    private boolean isPasswordValid(String password) {
        // You can add more rules for validating passwords.
        if(password != null && password.isEmpty()) return true;
        return password != null && (password.length() >= 6);
    }

    /**
     * if valid all edittext : change toolbar right enabled
     */
    private void checkChangePassword() {
        // Called after every field check, so the toolbar state always reflects the latest values
        // of both flags.
        if(mCurrentPasswordValid && mNewPasswordValid) {
            mView.setToolbarRightEnabled();
        }
        else {
            mView.setToolbarRightDisabled();
        }
    }

    /**
     * deactivate Toolbar (TextView) right now and again after x seconds
     */
    private void deactivateToolbarRightOnInterval() {
        mView.setToolbarRightDisabled();

        //set change password timer after x seconds.
        Disposable disposable =
                Single.timer(DISABLE_RECEIVE_BTN_DURATION_IN_SEC,
                        TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        mView.setToolbarRightDisabled();
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
        // Adding the timer lets unsubscribe cancel it if it has not fired.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Handle data onChangePwdResponse
     */
    private void onChangePwdResponse(String code, String message) {
        //Handle response
        if (HttpUtils.isSuccess(code)) {
            // Whether a code counts as success is decided by HttpUtils.isSuccess.
            mView.showChangePasswordSuccessDialog();
        }
        else {
            mView.showChangePasswordFailedDialog(message);
        }
    }

    /**
     * 1. Api call change password
     */
    @Override
    public void changePwd(final String password, final String newPassword) {

        // Guest users return here with no request and no dialog.
        if(UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        // listener for http
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                // Repeats changePwd with the same arguments, and each repeat adds a new
                // subscription.
                changePwd(password, newPassword);
            }
        };
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {

            @Override
            public void retry() {
                // Retrying runs the whole call again, including the guest check.
                changePwd(password, newPassword);
            }
        };

        //Change password api
        Disposable disposable =
                mUserRepository.changePassword(password, newPassword)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                new DisposableSingleObserver<BaseResponse<String>>() {
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        //handle common response codes such as duplicated login
                                        HttpUtils httpUtils = HttpUtils.getInstance();
                                        // A true result means HttpUtils consumed this response
                                        // code, so no result dialog is shown.
                                        if(httpUtils.handleResponseCode(
                                                response.getCode(),
                                                response.getMessage(),
                                                mView.getViewContext(),
                                                mView.getViewFragmentManager(),
                                                responseListener)) return;

                                        // Only codes that HttpUtils did not consume reach the
                                        // success or failure dialog.
                                        onChangePwdResponse(response.getCode(), response.getMessage());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        //handle request error
                                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                                        e.printStackTrace();
                                    }
                                });
        // Tracked so that the fragment's onDestroy, through unsubscribe, drops the result instead
        // of touching a destroyed view.
        mCompositeDisposable.add(disposable);
    }
}
