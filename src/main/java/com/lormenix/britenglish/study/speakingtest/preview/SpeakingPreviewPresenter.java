/*
 * Saves the speaking-test voice choices in the local user store, pushes each change to the server
 * through UserRepository, and marks the guide completed locally. Each update sends both the gender
 * and the accent, and the side not being changed is read back from local storage. Guests are sent
 * to registration instead of any request. Server failures go to HttpUtils, whose listeners retry
 * the same call.
 */
package com.lormenix.britenglish.study.speakingtest.preview;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class SpeakingPreviewPresenter implements SpeakingPreviewContract.Presenter {
    private final SpeakingPreviewContract.View mView;
    private final UserRepository mUserRepository;
    private final CompositeDisposable mCompositeDisposable;

    public SpeakingPreviewPresenter(SpeakingPreviewContract.View view, UserRepository userRepository) {
        mView = view;
        // Registers itself on the view at construction, so the view holds its presenter once this
        // returns.
        mView.setPresenter(this);
        mUserRepository = userRepository;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        // clear disposes the pending requests but leaves the container usable for later
        // subscriptions.
        mCompositeDisposable.clear();
    }

    private boolean isAmericanAccent() {
        return UserLocalDataSource.getInstance().isAmericanAccent();
    }

    private boolean isMaleAccent() {
        return UserLocalDataSource.getInstance().isMaleAccent();
    }

    @Override
    public void updateTestIsAmericanAccent(boolean isAmerican) {
        UserLocalDataSource.getInstance().updateIsTestAmericanAccent(isAmerican);
        // Only the changed value comes from the caller; the other half is read through
        // isMaleAccent, so the request always carries both.
        updateVoiceSetting(isAmerican, isMaleAccent());
    }

    @Override
    public void updateTestIsMaleAccent(boolean isMale) {
        UserLocalDataSource.getInstance().updateIsTestMaleAccent(isMale);
        updateVoiceSetting(isAmericanAccent(), isMale);
    }

    @Override
    public void updateTestGuideCompleted() {
        UserLocalDataSource.getInstance().updateTestGuideCompleted(true);
    }

    private void updateVoiceSetting(final boolean isAmericanAccent, final boolean isMaleAccent) {
        // Guests get no request; the caller has already written the local value, and the view
        // opens registration.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }
        // Both listeners rerun the update with the same captured values, which starts a new
        // request.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                updateVoiceSetting(isAmericanAccent, isMaleAccent);
            }
        };
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                updateVoiceSetting(isAmericanAccent, isMaleAccent);
            }
        };
        // The request runs on the io scheduler and its results come back on the main thread, where
        // the view's context and fragment manager are used.
        Disposable disposable = mUserRepository.updateVoiceSetting(isAmericanAccent, isMaleAccent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // A response can arrive successfully yet carry a failure code, which
                        // HttpUtils handles with the retrying listener.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onUpdateVoiceSettingSuccess();
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        HttpUtils.getInstance().handleError(error, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        error.printStackTrace();
                    }
                });
        // Kept so that unsubscribe can cancel it.
        mCompositeDisposable.add(disposable);
    }

    private void onUpdateVoiceSettingSuccess() {

    }
}
