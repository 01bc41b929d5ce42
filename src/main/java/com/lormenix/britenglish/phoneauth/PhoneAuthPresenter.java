/*
 * Drives a phone-verification screen: it validates the phone number and the verification code as
 * the user types and asks the server to send and check codes. With a verified code it can
 * register, force-register, reset a password, find an email or change the phone number. Two
 * boolean fields record whether each input currently passes, and updateToolbarRight turns their
 * combination into the toolbar's enabled state. Each request is an RxJava Single that runs on the
 * io scheduler, reports back on the Android main thread, and is added to one CompositeDisposable
 * so unsubscribe can cancel it. Successful register, sign-in and phone-change paths then fetch the
 * user's info.
 */
package com.lormenix.britenglish.phoneauth;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.TrackingService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Every server call follows one shape: build a listener that re-issues the same call with the same
 * arguments, subscribe, let HttpUtils handle non-success codes and errors, and add the
 * subscription to mCompositeDisposable.
 */
public class PhoneAuthPresenter implements PhoneAuthContract.Presenter {
    /**
     * Seconds that the receive button stays disabled after a code request. The toolbar lock after
     * register uses the same value, so both pauses last 10 seconds.
     */
    public static final int DISABLE_RECEIVE_BTN_DURATION_IN_SEC = 10;

    /**
     * Step values passed to getUserInfo. They choose which tracking event is posted and which view
     * transition follows once user info arrives.
     */
    public static final int SIGNIN_SUCCESS = 1;
    public static final int REGISTER_SUCCESS = 2;

    /**
     * Holds every in-flight request and timer so unsubscribe can cancel them together. Callbacks
     * that arrive after cancellation never reach the view.
     */
    private final CompositeDisposable mCompositeDisposable;

    private final UserRepository mUserRepository;
    /**
     * Local store that receives the email, nickname, phone number, auth key and notification flag
     * after a successful register or sign-in.
     */
    private final UserLocalDataSource mUserLocalDataSource;
    private final PhoneAuthContract.View mView;

    /**
     * True only while the last phone number passed to checkPhoneNumber was non-empty and longer
     * than 9 characters. It enables the receive button and feeds updateToolbarRight.
     */
    private boolean mPhoneNumberValid;

    /**
     * Set locally by checkPhoneAuth when the code has exactly 4 characters, then confirmed or
     * cleared by the server result in onVerifyCodeSuccess.
     */
    private boolean mPhoneAuthValid;

    /**
     * Both validity flags start false, so the toolbar starts disabled until both inputs pass.
     */
    public PhoneAuthPresenter(PhoneAuthContract.View view, UserRepository userRepository) {
        mView = view;
        mView.setPresenter(this);
        mUserRepository = userRepository;
        mCompositeDisposable = new CompositeDisposable();
        mUserLocalDataSource = UserLocalDataSource.getInstance();
        mPhoneNumberValid = false;
        mPhoneAuthValid = false;
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) mCompositeDisposable.clear();
    }

    @Override
    public void checkPhoneNumber(String phoneNumber, boolean isFocused) {
        // Example: "" clears the flag with neutral styling, "012345678" (9 chars) shows the
        // invalid state, and "0123456789" (10 chars) sets the flag and enables the receive button.
        if (isPhoneNumberEmpty(phoneNumber)) {
            mPhoneNumberValid = false;
            if (isFocused) {
                mView.setPhoneNumberValidFocusedState();
            } else {
                mView.setPhoneNumberValidUnfocusedState();
            }
        } else if (isPhoneNumberValid(phoneNumber)) {
            mPhoneNumberValid = true;
            if (isFocused) {
                mView.setPhoneNumberValidFocusedState();
            } else {
                mView.setPhoneNumberValidUnfocusedState();
            }
        } else {
            mPhoneNumberValid = false;
            mView.setPhoneNumberInvalidState();
        }

        // The receive button follows only the phone flag, while the toolbar needs both flags.
        if (mPhoneNumberValid) mView.setBtnReceiveEnabled();
        else mView.setBtnReceiveDisabled();

        // Re-evaluated on every phone change so that editing a valid number into an invalid one
        // disables the toolbar even after the code was verified.
        updateToolbarRight();
    }

    @Override
    public void checkPhoneAuth(String phoneAuth, String phoneNumber, boolean isFocused) {
        // Example: "" gives neutral styling and no request, "123" or "12345" shows the invalid
        // state, and "1234" sends checkVerifyCode with the current phone number.
        if (isPhoneAuthEmpty(phoneAuth)) {
            mPhoneAuthValid = false;
            if (isFocused) {
                mView.setPhoneAuthValidFocusedState();
            } else {
                mView.setPhoneAuthValidUnfocusedState();
            }
        } else if (isPhoneAuthValid(phoneAuth)) {
            mPhoneAuthValid = true;
            if (isFocused) {
                mView.setPhoneAuthValidFocusedState();
            } else {
                mView.setPhoneAuthValidUnfocusedState();
            }
        } else {
            mPhoneAuthValid = false;
        }

        if (mPhoneAuthValid) {
            checkVerifyCode(phoneNumber, phoneAuth);
        } else {
            // The invalid styling is skipped for an empty field, so clearing the code does not
            // show an error.
            if (!isPhoneAuthEmpty(phoneAuth)) mView.setPhoneAuthInvalidState();
            updateToolbarRight();
        }
    }

    private boolean isPhoneNumberEmpty(String phoneNumber) {
        return (phoneNumber == null || phoneNumber.isEmpty());
    }

    /**
     * Valid means strictly more than 9 characters. Digits and format are not checked here.
     */
    private boolean isPhoneNumberValid(String phoneNumber) {
        return (phoneNumber != null && phoneNumber.isEmpty()) ||
                (phoneNumber != null && phoneNumber.length() > 9);
    }

    private boolean isPhoneAuthEmpty(String phoneAuth) {
        return (phoneAuth == null || phoneAuth.isEmpty());
    }

    /**
     * Only the length is checked, and it must be exactly 4 characters.
     */
    private boolean isPhoneAuthValid(String phoneAuth) {
        return (phoneAuth != null && phoneAuth.isEmpty()) ||
                (phoneAuth != null && phoneAuth.length() == 4);
    }

    /**
     * The single place that combines both flags. Register notification visibility follows the same
     * condition as the toolbar button.
     */
    private void updateToolbarRight() {
        if (mPhoneAuthValid && mPhoneNumberValid) {
            mView.setToolbarRightEnabled();
            mView.showRegisterNotification();
        } else {
            mView.setToolbarRightDisabled();
            mView.hideRegisterNotification();
        }
    }

    /**
     * Disables the receive button and shows its notification at once. After
     * DISABLE_RECEIVE_BTN_DURATION_IN_SEC it re-enables the button and hides the notification on
     * the main thread.
     */
    private void deactivateReceiveButtonOnInterval() {
        mView.setBtnReceiveDisabled();
        mView.showReceiveNotification();
        // Single.timer emits once after the delay. The main-thread hop is needed because onSuccess
        // touches the view.
        Disposable disposable = Single.timer(DISABLE_RECEIVE_BTN_DURATION_IN_SEC, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        // Re-enables the button without checking mPhoneNumberValid, so it comes
                        // back on even if the number was edited to invalid during the 10 seconds.
                        mView.setBtnReceiveEnabled();
                        mView.hideReceiveNotification();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        // Adding the timer to the composite means unsubscribe cancels it, so the view is never
        // touched after teardown.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Locks the toolbar for a fixed interval. When the timer fires, it does not simply re-enable
     * the button but calls updateToolbarRight, so the flags at that moment decide whether it is
     * enabled.
     */
    private void deactivateToolbarRightOnInterval() {
        mView.setToolbarRightDisabled();
        Disposable disposable = Single.timer(DISABLE_RECEIVE_BTN_DURATION_IN_SEC, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        updateToolbarRight();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Requests a verification code for the number. A successful response needs no further
     * handling, because the user then types the received code into the auth field.
     */
    @Override
    public void getAuthKey(final String phoneNumber) {
        // Passed to HttpUtils.handleResponseCode. When that callback fires, it re-issues the
        // request for the same number.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getAuthKey(phoneNumber);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getAuthKey(phoneNumber);
            }
        };

        // Called before subscribing, so the button is disabled and the notification shown even if
        // the request then fails. This stops repeated taps during the interval.
        deactivateReceiveButtonOnInterval();
        Disposable disposable = mUserRepository.getVerifyCode(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Only non-success codes are forwarded to HttpUtils along with the view's
                        // context and fragment manager, and no retry limit applies here.
                        if (!HttpUtils.isSuccess(response.getCode())) {
                            HttpUtils.getInstance().handleResponseCode(
                                    response.getCode(),
                                    response.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    responseListener
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures go to HttpUtils.handleError. Its retry
                        // callback re-runs getAuthKey, which also restarts the button lock.
                        HttpUtils.getInstance().handleError(
                                e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                errorListener
                        );
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Maps the server's result string onto the code flag. "1" keeps the code valid and restores
     * styling according to current focus, while "2" and "4" mark it invalid. Any other value
     * leaves mPhoneAuthValid unchanged.
     */
    private void onVerifyCodeSuccess(String result) {
        if ("1".equals(result)) {
            mPhoneAuthValid = true;
            if (mView.isPhoneAuthFocused()) {
                mView.setPhoneAuthValidFocusedState();
            } else {
                mView.setPhoneAuthValidUnfocusedState();
            }
        } else if ("2".equals(result)) {
            mPhoneAuthValid = false;
            mView.setPhoneAuthInvalidState();
        } else if ("4".equals(result)) {
            mPhoneAuthValid = false;
            mView.setPhoneAuthInvalidState();
        }
    }

    /**
     * Asks the server whether the code matches the number. It is called automatically by
     * checkPhoneAuth and again by its own retry listeners with the same arguments.
     */
    @Override
    public void checkVerifyCode(final String phoneNumber, final String phoneAuth) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                checkVerifyCode(phoneNumber, phoneAuth);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                checkVerifyCode(phoneNumber, phoneAuth);
            }
        };

        Disposable disposable = mUserRepository.checkVerifyCode(phoneNumber, phoneAuth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // The result string is read only when the code is a success, and
                        // onVerifyCodeSuccess then updates mPhoneAuthValid.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onVerifyCodeSuccess(response.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(
                                    response.getCode(),
                                    response.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    responseListener
                            );
                        }
                        // Runs after both branches, so the toolbar reflects the server verdict
                        // when it succeeds. When the code is not a success, the toolbar reflects
                        // the flag that checkPhoneAuth set locally.
                        updateToolbarRight();
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(
                                e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                errorListener
                        );
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Used by register and forceRegister only when HttpUtils did not handle the code. On success
     * or a registered-user code, result is stored as the auth key before getUserInfo is called, so
     * the fetch uses the new key.
     */
    private void onRegisterResponse(String code,
                                    String result,
                                    String msg,
                                    String email,
                                    String password,
                                    String nickname,
                                    String phoneNumber,
                                    String phoneAuth,
                                    boolean isNotification) {
        // New registration: stores the profile fields and the notification choice, then fetches
        // user info with REGISTER_SUCCESS, which leads to the coupon screen.
        if (HttpUtils.isSuccess(code)) {
            mUserLocalDataSource.updateEmail(email);
            mUserLocalDataSource.updateNickname(nickname);
            mUserLocalDataSource.updatePhoneNumber(phoneNumber);

            mUserLocalDataSource.updateAuthKey(result);
            mUserLocalDataSource.updateNotificationAllow(isNotification);
            getUserInfo(REGISTER_SUCCESS);
        } else if (HttpUtils.isRegisteredUser(code)) {
            // Existing account: stores the same fields except the notification choice and
            // continues as a sign-in with SIGNIN_SUCCESS.
            mUserLocalDataSource.updateEmail(email);
            mUserLocalDataSource.updateNickname(nickname);
            mUserLocalDataSource.updatePhoneNumber(phoneNumber);

            mUserLocalDataSource.updateAuthKey(result);
            getUserInfo(SIGNIN_SUCCESS);
        } else if (!HttpUtils.isDuplicatedEmail(code) && HttpUtils.isDuplicatedPhone(code)) {
            // Shown only when the phone is duplicated and the email is not. All inputs are passed
            // on so the dialog can call forceRegister with the same values. Any other code falls
            // through with no view change.
            mView.showRegisteredAccountDialog(
                    msg,
                    email,
                    password,
                    nickname,
                    phoneNumber,
                    phoneAuth,
                    isNotification
            );
        }
    }

    /**
     * Starts the toolbar lock before the request, so the button cannot be pressed again for the
     * interval whatever the outcome.
     */
    @Override
    public void register(final String email,
                         final String password,
                         final String nickname,
                         final String phoneNumber,
                         final String phoneAuth,
                         final boolean isNotification) {
        deactivateToolbarRightOnInterval();

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                register(email, password, nickname, phoneNumber, phoneAuth, isNotification);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                register(email, password, nickname, phoneNumber, phoneAuth, isNotification);
            }
        };

        Disposable disposable = mUserRepository.register(email, password, nickname, phoneNumber, phoneAuth, isNotification)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Every response, successful or not, is offered to handleResponseCode
                        // first. Its boolean return decides whether onRegisterResponse still runs.
                        boolean handled = HttpUtils.getInstance().handleResponseCode(
                                response.getCode(),
                                response.getMessage(),
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                responseListener
                        );

                        // Only codes that HttpUtils leaves unhandled reach onRegisterResponse,
                        // which is where success, registered-user and duplicated-phone are told
                        // apart.
                        if (!handled) {
                            onRegisterResponse(
                                    response.getCode(),
                                    response.getResult(),
                                    response.getMessage(),
                                    email,
                                    password,
                                    nickname,
                                    phoneNumber,
                                    phoneAuth,
                                    isNotification
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(
                                e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                errorListener
                        );
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Same flow as register but calls the repository's forceRegister. It does not start the
     * toolbar lock, and it shares onRegisterResponse for the outcome.
     */
    @Override
    public void forceRegister(final String email,
                              final String password,
                              final String nickname,
                              final String phoneNumber,
                              final String phoneAuth,
                              final boolean isNotification
    ) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                forceRegister(email, password, nickname, phoneNumber, phoneAuth, isNotification);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                forceRegister(email, password, nickname, phoneNumber, phoneAuth, isNotification);
            }
        };

        // The responses of forceRegister are handled exactly like those of register, so a success
        // or registered-user code also ends in getUserInfo.
        Disposable disposable = mUserRepository.forceRegister(
                email, password, nickname, phoneNumber, phoneAuth, isNotification)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        boolean handled = HttpUtils.getInstance().handleResponseCode(
                                response.getCode(),
                                response.getMessage(),
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                responseListener
                        );
                        if (!handled) {
                            onRegisterResponse(
                                    response.getCode(),
                                    response.getResult(),
                                    response.getMessage(),
                                    email,
                                    password,
                                    nickname,
                                    phoneNumber,
                                    phoneAuth,
                                    isNotification
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(
                                e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                errorListener
                        );
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * A success moves the view to the found-password screen. Expired and wrong codes show the
     * server's message, the invalid-user code shows a fixed local message instead, and other codes
     * show nothing.
     */
    private void onResetPwdResponse(String code, String result, String msg) {
        if (HttpUtils.isSuccess(code)) {
            mView.replaceWithFoundPasswordFragment();
        } else if (HttpUtils.isExpiredCode(code)) {
            mView.showErrorDialog(msg);
        } else if (HttpUtils.isWrongCode(code)) {
            mView.showErrorDialog(msg);
        } else if (HttpUtils.isInvalidUser(code)) {
            // The server's msg is not used for this case. This fixed text is shown instead.
            String errorMsg = "가입되지 않은 휴대전화 번호입니다.";
            mView.showErrorDialog(errorMsg);
        }
    }

    /**
     * Sends the number and code for a password reset. Its retry listeners repeat the call with the
     * same arguments.
     */
    @Override
    public void resetPwd(final String phoneNumber, final String phoneAuth) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                resetPwd(phoneNumber, phoneAuth);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                resetPwd(phoneNumber, phoneAuth);
            }
        };

        Disposable disposable = mUserRepository.resetPwd(phoneNumber, phoneAuth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // As in register, handleResponseCode sees the response first, and only
                        // unhandled codes reach onResetPwdResponse.
                        boolean handled = HttpUtils.getInstance().handleResponseCode(
                                response.getCode(),
                                response.getMessage(),
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                responseListener
                        );
                        if (!handled) {
                            onResetPwdResponse(
                                    response.getCode(),
                                    response.getResult(),
                                    response.getMessage()
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(
                                e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                errorListener
                        );
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Mirrors onResetPwdResponse, but on success passes the server's result string to the view as
     * the found email.
     */
    private void onFindEmailResponse(String code, String result, String msg) {
        if (HttpUtils.isSuccess(code)) {
            // The result field of the response carries the email text that is handed to the view.
            mView.replaceWithFoundEmailFragment(result);
        } else if (HttpUtils.isExpiredCode(code)) {
            mView.showErrorDialog(msg);
        } else if (HttpUtils.isWrongCode(code)) {
            mView.showErrorDialog(msg);
        } else if (HttpUtils.isInvalidUser(code)) {
            String errorMsg = "가입되지 않은 휴대전화 번호입니다.";
            mView.showErrorDialog(errorMsg);
        }
    }

    /**
     * Looks up the email registered to the verified number. Its flow and retry handling are the
     * same as resetPwd.
     */
    @Override
    public void findEmail(final String phoneNumber, final String phoneAuth) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                findEmail(phoneNumber, phoneAuth);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                findEmail(phoneNumber, phoneAuth);
            }
        };

        Disposable disposable = mUserRepository.findEmail(phoneNumber, phoneAuth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        boolean handled = HttpUtils.getInstance().handleResponseCode(
                                response.getCode(),
                                response.getMessage(),
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                responseListener
                        );
                        if (!handled) {
                            onFindEmailResponse(
                                    response.getCode(),
                                    response.getResult(),
                                    response.getMessage()
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(
                                e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                errorListener
                        );
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * getUserInfo is asynchronous, so startMainActivity runs right after the request is sent, not
     * after user info arrives.
     */
    private void onChangePhoneSuccess() {
        getUserInfo(SIGNIN_SUCCESS);
        mView.startMainActivity();
    }

    /**
     * Updates the account's phone number after verification. Only success is handled locally, and
     * every other code goes to HttpUtils.
     */
    @Override
    public void changePhone(final String phoneNumber, final String phoneAuth) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                changePhone(phoneNumber, phoneAuth);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                changePhone(phoneNumber, phoneAuth);
            }
        };

        Disposable disposable = mUserRepository.changePhone(phoneNumber, phoneAuth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // On success the response result is ignored, and the flow continues
                        // straight to onChangePhoneSuccess.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onChangePhoneSuccess();
                        } else {
                            HttpUtils.getInstance().handleResponseCode(
                                    response.getCode(),
                                    response.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    responseListener
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(
                                e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                errorListener
                        );
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }


    /**
     * Saves the fetched user into the local store before any view change, then chooses the next
     * screen by step. A step value other than the two constants only saves the user.
     */
    private void onGetUserInfoSuccess(User user, int step) {
        UserLocalDataSource.getInstance().onGetUserInfo(user);
        if (step == SIGNIN_SUCCESS) {
            mView.showRegisteredAlreadyDialog();
        } else if (step == REGISTER_SUCCESS) {
            mView.replaceWithRegisterCouponFragment();
        }
    }

    /**
     * Fetches the current user's profile after register, sign-in or phone change. The step value
     * travels through retries unchanged so the right tracking event and screen follow.
     */
    private void getUserInfo(final int step) {
        // Guest users skip the fetch entirely, so no tracking event is posted and no dialog or
        // screen change follows.
        if (UserLocalDataSource.getInstance().isGuestUser()) return;

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getUserInfo(step);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getUserInfo(step);
            }
        };

        Disposable disposable = mUserRepository.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<User>>() {
                    @Override
                    public void onSuccess(BaseResponse<User> response) {
                        // Tracking events need the id, email and phone from the response. They are
                        // posted only on success and before the view changes.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            final User user = response.getResult();
                            // REGISTER_SUCCESS posts a sign-up event and SIGNIN_SUCCESS posts a
                            // login event, so the same fetch serves both flows.
                            if (step == REGISTER_SUCCESS) {
                                TrackingService.postSignUpEvent(
                                        user.getId().toString(),
                                        user.getEmail(),
                                        user.getPhoneNumber());
                            } else if (step == SIGNIN_SUCCESS) {
                                TrackingService.postLoginEvent(
                                        user.getId().toString(),
                                        user.getEmail(),
                                        user.getPhoneNumber());
                            }
                            // Runs after tracking for any successful response, including steps
                            // that post no event.
                            onGetUserInfoSuccess(response.getResult(), step);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(
                                    response.getCode(),
                                    response.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    responseListener
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(
                                e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                errorListener
                        );
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }
}
