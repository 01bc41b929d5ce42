/*
 * Drives the sign-in screen. checkEmail and checkPassword sort each field into empty, valid or
 * invalid, set the matching view state, and keep two flags that must both be true to enable the
 * sign-in button. signIn asks the repository for a login key on an IO thread and hands the answer,
 * on the main thread, to onSignInResponse. That method either stores the returned key and moves on
 * to getUserInfo, or shows a dialog or error state for the code. getUserInfo stores the user and
 * calls updateUser with locally held version and id values; only updateUser's success code opens
 * the main activity. All subscriptions share one CompositeDisposable, so unsubscribe cancels every
 * request in flight.
 */
package com.lormenix.britenglish.signin;

import android.text.TextUtils;
import android.util.Patterns;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.TrackingService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class SignInPresenter implements SignInContract.Presenter {
    private final UserRepository mUserRepository;
    private final SignInContract.View mView;
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Results of the last field checks. An empty field leaves its flag false even though the view
     * shows the valid style, so the button stays disabled until both fields hold acceptable text.
     */
    private boolean mEmailValid;
    private boolean mPasswordValid;

    public SignInPresenter(SignInContract.View view, UserRepository userRepository) {
        mView = view;
        // The presenter is registered with the view inside the constructor, so the view holds a
        // presenter as soon as construction returns.
        mView.setPresenter(this);
        mUserRepository = userRepository;

        mCompositeDisposable = new CompositeDisposable();

        mEmailValid = false;
        mPasswordValid = false;
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes the current subscriptions but keeps the container usable, so a later
            // signIn still works after unsubscribe.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void checkEmail(String email, boolean onFocused) {
        // Empty input is not shown as an error: it gets the valid-looking style for the current
        // focus, but the flag is false.
        if (isEmailEmpty(email)) {
            mEmailValid = false;
            if (onFocused) {
                mView.setEmailValidFocusedState();
            } else {
                mView.setEmailValidUnfocusedState();
            }
        } else if (isEmailValid(email)) {
            mEmailValid = true;
            mView.setEmailValidFocusedState();
            if (onFocused) {
                mView.setEmailValidFocusedState();
            } else {
                mView.setEmailValidUnfocusedState();
            }
        } else {
            // Non-empty text that fails the platform email pattern, such as "name@" with no
            // domain, gets the invalid state.
            mEmailValid = false;
            mView.setEmailInvalidState();
        }

        // Runs after every check, so the button reflects this field's new flag together with the
        // other field's last result.
        checkSignInPossible();
    }

    @Override
    public void checkPassword(String password, boolean onFocused) {
        // The emptiness test runs first, so isPasswordValid only ever sees non-empty text and the
        // rule comes down to length: "abcde" (5 characters) gives the invalid state and "abcdef"
        // (6) gives valid.
        if (isPasswordEmpty(password)) {
            mPasswordValid = false;
            if (onFocused) {
                mView.setPasswordValidFocusedState();
            } else {
                mView.setPasswordValidUnfocusedState();
            }
        } else if (isPasswordValid(password)) {
            mPasswordValid = true;
            mView.setPasswordValidFocusedState();
            if (onFocused) {
                mView.setPasswordValidFocusedState();
            } else {
                mView.setPasswordValidUnfocusedState();
            }
        } else {
            mPasswordValid = false;
            mView.setPasswordInvalidState();
        }

        checkSignInPossible();
    }

    private boolean isEmailEmpty(String email) {
        return (email == null || email.isEmpty());
    }

    private boolean isEmailValid(String email) {
        // TextUtils.isEmpty handles null before the pattern is applied.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isPasswordEmpty(String password) {
        return password == null || password.isEmpty();
    }

    private boolean isPasswordValid(String password) {
        // Valid: empty, or at least 6 characters
        if (password != null && password.isEmpty()) {
            return true;
        } else return password != null && password.length() >= 6;
    }

    private void checkSignInPossible() {
        // Enabled only when both flags are true. Called after each field check and after a
        // wrong-password response.
        if (mPasswordValid && mEmailValid) {
            mView.setSignInEnabled();
        } else {
            mView.setSignInDisabled();
        }
    }

    /**
     * Dispatches on the login response code. For success the auth key is in result; for the
     * phone-empty, check-device and terms-privacy codes it is read from message instead, and those
     * paths also continue to getUserInfo. A code matching no branch leaves the view unchanged.
     */
    private void onSignInResponse(String code, final String result, final String message, String email) {
        if (HttpUtils.isSuccess(code)) {
            // 'result' is authKey
            UserLocalDataSource.getInstance().updateAuthKey(result);
            getUserInfo();
        } else if (HttpUtils.isInvalidUser(code)) {
            mView.showNoMatchingEmailDialog(email);
        } else if (HttpUtils.isWrongPassword(code)) {
            // A wrong password clears the password flag, so the button stays disabled until the
            // field is edited and checkPassword runs again.
            mPasswordValid = false;
            mView.setPasswordIncorrectState();
            checkSignInPossible();
        } else if (HttpUtils.isPhoneEmpty(code)) {
            UserLocalDataSource.getInstance().updateAuthKey(message);
            getUserInfo();
        } else if (HttpUtils.isDuplicatedEmail(code)) {
            mView.showRegisteredAccountDialog(email);
        } else if (HttpUtils.isDuplicatedNickname(code)) {
            mView.showDuplicatedNicknameDialog();
        } else if (HttpUtils.isCheckDeviceError(code)) {
            UserLocalDataSource.getInstance().updateAuthKey(message);
            getUserInfo();
        } else if (HttpUtils.isTermsPrivacyError(code)) {
            UserLocalDataSource.getInstance().updateAuthKey(message);
            getUserInfo();
        }
    }

    @Override
    public void signIn(final String email, final String password) {
        HttpUtils.HttpResponseListener httpResponseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                signIn(email, password);
            }
        };

        // retry repeats the whole request with the captured email and password; this listener is
        // handed to HttpUtils.handleError below.
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                signIn(email, password);
            }
        };

        // The call runs on the IO scheduler and is observed on the main thread, because both
        // callbacks touch the view.
        Disposable disposable = mUserRepository.getLoginKey(email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Every response that arrives goes to onSignInResponse whatever its code;
                        // only transport failures reach onError.
                        onSignInResponse(response.getCode(), response.getResult(), response.getMessage(), email);
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        // Tracked so unsubscribe can dispose the request if the screen goes away before the answer
        // arrives.
        mCompositeDisposable.add(disposable);
    }

    private void onGetUserInfoSuccess(User user) {
        // The user is stored locally first. Then the stored app version, GA id (passed as the udid
        // argument) and OS version, converted to a string, are sent through updateUser.
        UserLocalDataSource.getInstance().onGetUserInfo(user);

        updateUser(UserLocalDataSource.getInstance().getAppVersion(),
                UserLocalDataSource.getInstance().getGaId(),
                String.valueOf(UserLocalDataSource.getInstance().getOsVersion()));
    }

    private void getUserInfo() {
        // Guest users stop here, so this path never reaches updateUser or any navigation.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        // Both listeners restart getUserInfo from the top, including the guest check.
        HttpUtils.HttpResponseListener httpResponseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getUserInfo();
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getUserInfo();
            }
        };

        Disposable disposable = mUserRepository.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<User>>() {
                    @Override
                    public void onSuccess(BaseResponse<User> response) {
                        // On a success code the user is reported to TrackingService and then
                        // stored. Any other code goes to handleResponseCode with the listener that
                        // can repeat the fetch on a duplicate login.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            User user = response.getResult();
                            TrackingService.postLoginEvent(user.getId().toString(), user.getEmail(), user.getPhoneNumber());
                            onGetUserInfoSuccess(user);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), httpResponseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Last step of sign-in. The success code opens the main activity and code "5009" opens the
     * swap-device screen. Any other code goes to handleResponseCode; if that returns false, the
     * stored user info is cleared and the boarding screen starts.
     */
    public void updateUser(final String appVersion, final String udid, final String osVersion) {
        HttpUtils.HttpResponseListener httpResponseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                updateUser(appVersion, udid, osVersion);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                updateUser(appVersion, udid, osVersion);
            }
        };

        Disposable disposable = mUserRepository.updateUser(appVersion, udid, osVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        if (HttpUtils.isSuccess(response.getCode())) {
                            mView.startMainActivity();
                        } else if (response.getCode().equals("5009")) {
                            mView.startSwapDeviceActivity();
                        } else {
                            // A false result means the handler did not deal with this code, so the
                            // local session data is dropped instead.
                            if (!HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), httpResponseListener)) {
                                UserLocalDataSource.getInstance().clearInfos();
                                mView.startBoardingActivity();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retrying through errorListener re-sends the same three values that were
                        // captured for this call.
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }
}
