/*
 * Backs the settings screen by reading the guest, notification and adult-authentication flags from
 * the local user store, and by sending push-consent changes to the server through the repository.
 * changePushStatus does nothing for guest users. Otherwise it runs the request on the io scheduler
 * and delivers the result on the main thread. On a success code it stores the flag and the
 * server's result locally before updating the view. Error codes and thrown errors go to HttpUtils
 * with listeners whose retry paths call changePushStatus again with the same value. Each
 * subscription joins a CompositeDisposable that unsubscribe clears, so results that arrive after
 * that are not delivered.
 */
package com.lormenix.britenglish.settings;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class SettingsPresenter implements SettingsContract.Presenter {
    private final SettingsContract.View mView;
    private final UserRepository mUserRepository;
    private final CompositeDisposable mCompositeDisposable;

    /**
     * The presenter hands itself to the view during construction, so the two are linked as soon as
     * the presenter exists.
     */
    public SettingsPresenter(SettingsContract.View view, UserRepository userRepository) {
        mView = view;
        mView.setPresenter(this);
        mUserRepository = userRepository;
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * clear disposes every pending push request but leaves the container usable, so
     * changePushStatus can still add new subscriptions after unsubscribe.
     */
    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public boolean isGuest() {
        return UserLocalDataSource.getInstance().isGuestUser();
    }

    @Override
    public String getNotificationAllowedDate() {
        return UserLocalDataSource.getInstance().getNotificationAllowDate();
    }

    @Override
    public boolean isNotificationAllowed() {
        return UserLocalDataSource.getInstance().getNotificationAllow();
    }

    @Override
    public boolean isAdultAuthenticated() {
        return UserLocalDataSource.getInstance().getAdultAuthentication();
    }

    @Override
    public void updateAdultAuthentication(boolean isAdult) {
        UserLocalDataSource.getInstance().updateAdultAuthentication(isAdult);
    }

    private void onChangPushStatusSuccess(String result, boolean isChecked) {
        // The local flag and date are saved before the view is told. The server's result text is
        // kept and shown only when push was turned on; turning it off clears it with "".
        UserLocalDataSource.getInstance().updateNotificationAllow(isChecked);
        UserLocalDataSource.getInstance().updateNotificationAllowDate(isChecked ? result : "");
        if (isChecked) {
            mView.updateMarketingState(result, isChecked);
        } else {
            mView.updateMarketingState("", isChecked);
        }
    }

    @Override
    public void changePushStatus(boolean isChecked) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        // The requested value is captured once so that the response listener, the error listener
        // and the observer all re-send or store the same value.
        final boolean pushStatus = isChecked;
        // When HttpUtils reports a duplicated login, the whole request is sent again from the top
        // with a fresh observer.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                changePushStatus(pushStatus);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                changePushStatus(pushStatus);
            }
        };

        Disposable disposable = mUserRepository.updateAllowPush(isChecked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> baseResponse) {
                        // Only a success code counts. Any other code, for example a rejected
                        // request, is passed with the server message to handleResponseCode, and
                        // the local flag and date stay unchanged.
                        if (HttpUtils.isSuccess(baseResponse.getCode())) {
                            onChangPushStatusSuccess(baseResponse.getResult(), pushStatus);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(baseResponse.getCode(), baseResponse.getMessage(),
                                    mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Thrown errors such as network failures go to handleError, and the error
                        // listener's retry repeats the request with the same value.
                        HttpUtils.getInstance().handleError(throwable,
                                mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        throwable.printStackTrace();
                    }
                });

        // Registering the subscription lets unsubscribe dispose it if the screen stops before the
        // response arrives.
        mCompositeDisposable.add(disposable);
    }
}
