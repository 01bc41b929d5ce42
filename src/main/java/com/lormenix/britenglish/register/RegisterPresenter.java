/*
 * Validates a registration form's email, password and nickname, and enables the view's
 * toolbar-right button only when all three validity flags are true. Email and password are checked
 * locally. The nickname is checked on the server, and a reply is applied only if it still matches
 * the latest nickname typed. A toolbar click checks on the server whether the email is already
 * registered, then either moves to phone authentication or shows a dialog. Both server checks run
 * on the io scheduler, deliver results on the main thread, and add their subscriptions to one
 * CompositeDisposable that unsubscribe clears.
 */
package com.lormenix.britenglish.register;

import android.text.TextUtils;
import android.util.Patterns;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class RegisterPresenter implements RegisterContract.Presenter {

    /**
     * The constructor hands this presenter to the view through setPresenter, and every state
     * change and dialog goes back through this reference.
     */
    private final RegisterContract.View mView;
    private final UserRepository mUserRepository;
    /**
     * Collects the nickname and email subscriptions. Clearing it disposes any pending request, so
     * its callbacks no longer reach the view.
     */
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Each flag is rewritten by its own check method, and checkSignIn reads all three together.
     */
    private boolean mEmailValid;
    private boolean mPasswordValid;
    private boolean mNicknameValid;
    /**
     * Holds the last non-empty nickname sent to the server, or null once the field is emptied. For
     * example, typing "ab" then "abc" sends two requests. If the "ab" reply arrives last, "ab"
     * does not equal "abc", so that reply is ignored.
     */
    private String mLatestNickname;

    public RegisterPresenter(RegisterContract.View view, UserRepository userRepository) {
        mView = view;
        mView.setPresenter(this);
        mUserRepository = userRepository;
        mCompositeDisposable = new CompositeDisposable();
        mEmailValid = false;
        mPasswordValid = false;
        mNicknameValid = false;
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void checkEmail(String email, boolean isFocused) {
        // An empty field is shown in the valid (no error) state but still counts as invalid, so
        // the button stays disabled until the user types something acceptable.
        if (isEmpty(email)) {
            mEmailValid = false;
            if (isFocused) {
                mView.setEmailValidFocusedState();
            } else {
                mView.setEmailValidUnfocusedState();
            }
            checkSignIn();
        } else {
            // The assignment inside the condition stores the pattern result in the flag before the
            // view state is picked, so checkSignIn below sees the new value.
            if ((mEmailValid = isEmailValid(email))) {
                if (isFocused) {
                    mView.setEmailValidFocusedState();
                } else {
                    mView.setEmailValidUnfocusedState();
                }
            } else {
                mView.setEmailInvalidState();
            }
            checkSignIn();
        }
    }

    @Override
    public void checkPassword(String password, boolean isFocused) {
        // Follows the same rule as email: an empty password shows no error but leaves the flag
        // false.
        if (isEmpty(password)) {
            mPasswordValid = false;
            if (isFocused) {
                mView.setPasswordValidFocusedState();
            } else {
                mView.setPasswordValidUnfocusedState();
            }
        } else {
            // With the six-character minimum, "abc12" is rejected and "abc123" is accepted.
            if (isPasswordValid(password)) {
                mPasswordValid = true;
                if (isFocused) {
                    mView.setPasswordValidFocusedState();
                } else {
                    mView.setPasswordValidUnfocusedState();
                }
            } else {
                mPasswordValid = false;
                mView.setPasswordInvalidState();
            }
        }
        checkSignIn();
    }

    @Override
    public void checkNickname(String nickname, boolean isFocused) {
        if (isEmpty(nickname)) {
            mNicknameValid = false;
            // Setting this to null makes any reply still in flight fail the equality check in
            // onSuccess, so it is discarded.
            mLatestNickname = null;
            if (isFocused) {
                mView.setNicknameValidFocusedState();
            } else {
                mView.setNicknameValidUnfocusedState();
            }
            checkSignIn();
        } else {
            // The flag and the toolbar are updated again when the server replies. Until then
            // mNicknameValid is false.
            mNicknameValid = false;
            mLatestNickname = nickname;
            // Runs before the request so the button is disabled while the server reply is pending.
            checkSignIn();
            checkNicknameExists(nickname);
        }
    }

    @Override
    public void onToolbarRightClicked(String email) {
        // The click does not re-check the local flags; the server reply alone decides the next
        // screen.
        checkEmailExists(email);
    }

    //ToolbarRight Button State를 변경한다.
    private void checkSignIn() {
        if (mEmailValid && mPasswordValid && mNicknameValid) {
            mView.setToolbarRightEnabled();
        } else {
            mView.setToolbarRightDisabled();
        }
    }

    //문자열이 비었는지 검사하다.
    private boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    //eamil주소가 유효한지 검사한다.
    private boolean isEmailValid(String email) {
        // TextUtils rejects null and empty text before the platform email pattern is applied.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    //패스워드가 유효한지 검사한다.
    private boolean isPasswordValid(String password) {
        // Callers in this class only pass non-empty text here, so the decisive branch for them is
        // the six-character minimum.
        if (password == null) {
            return false;
        } else if (password.isEmpty()) {
            return true;
        } else if (password.length() >= 6) {
            return true;
        } else {
            return false;
        }
    }

    //닉네임 중복 여부에 따라 닉네임 입력 상태를 변경한다.
    private void onCheckNicknameExistsSuccess(boolean exists) {
        // Focus is read when the reply arrives, not when the request was sent, because the user
        // may have moved to another field meanwhile.
        if (!exists) {
            mNicknameValid = true;
            if (mView.isNicknameFocused()) {
                mView.setNicknameValidFocusedState();
            } else {
                mView.setNicknameValidUnfocusedState();
            }
        } else {
            mNicknameValid = false;
            mView.setNicknameInvalidState();
        }
    }

    //서버에서 닉네임이 중복되는지를 검사한다.
    private void checkNicknameExists(final String nickname) {
        // Both listeners re-issue the request with the same captured nickname. Each retry creates
        // a new subscription that is added to the same composite.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                checkNicknameExists(nickname);
            }
        };
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                checkNicknameExists(nickname);
            }
        };

        Disposable d = mUserRepository.checkNicknameExists(nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<Boolean>>() {
                    @Override
                    public void onSuccess(BaseResponse<Boolean> apiData) {
                        // Stale-reply guard: only the reply for the most recently typed nickname
                        // may change the flag or the view.
                        if (!nickname.equals(mLatestNickname)) {
                            return;
                        }
                        if (HttpUtils.isSuccess(apiData.getCode())) {
                            onCheckNicknameExistsSuccess(apiData.getResult());
                        } else {
                            // On a non-success code the flag stays false, as checkNickname set it,
                            // and HttpUtils handles the code with the duplicated-login listener.
                            HttpUtils.getInstance().handleResponseCode(apiData.getCode(), apiData.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                        // Refreshes the button after both the success and the non-success branch.
                        checkSignIn();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a transport failure the flag also stays false. HttpUtils receives the
                        // retry listener, which can start the same check again.
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(d);
    }

    //가입된 이메일 주소인 경우 가입계고를 해주거나 인증화면에로 이행한다.
    private void onCheckEmailExistsSuccess(boolean exists, String email) {
        // An unregistered email continues to phone authentication; a registered one shows a dialog
        // naming that email.
        if (!exists) {
            mView.replaceWithPhoneAuthFragment();
        } else {
            mView.showRegisteredAccountDialog(email);
        }
    }

    //서버에서 이메일이 중복되는지를 검사한다.
    private void checkEmailExists(final String email) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                checkEmailExists(email);
            }
        };
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                checkEmailExists(email);
            }
        };

        Disposable d = mUserRepository.checkEmailExists(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<Boolean>>() {
                    @Override
                    public void onSuccess(BaseResponse<Boolean> apiData) {
                        // Unlike the nickname check, there is no latest-value guard here, so every
                        // click's reply is acted on.
                        if (HttpUtils.isSuccess(apiData.getCode())) {
                            onCheckEmailExistsSuccess(apiData.getResult(), email);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(apiData.getCode(), apiData.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                        // This reply changes none of the flags, so the button is only recomputed
                        // from its current state.
                        checkSignIn();
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(d);
    }
}
