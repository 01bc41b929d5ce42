/*
 * Reads the accent and voice-gender test settings from the local data source. A change is written
 * in two steps: first the local value, then both values to the server through the repository.
 * Guest users are sent to the registration request screen instead of the server call, after the
 * local value has already changed. Requests run on the IO scheduler with results on the main
 * thread and are collected in a CompositeDisposable that unsubscribe clears.
 */
package com.lormenix.britenglish.speakingtestsetting;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class SpeakingTestSettingPresenter implements SpeakingTestSettingContract.Presenter {
    private final UserRepository mUserRepository;
    private final SpeakingTestSettingContract.View mView;
    private final CompositeDisposable mCompositeDisposable;

    public SpeakingTestSettingPresenter(SpeakingTestSettingContract.View view, UserRepository userRepository) {
        mView = view;
        mView.setPresenter(this);
        mUserRepository = userRepository;

        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public boolean isAmericanAccent() {
        return UserLocalDataSource.getInstance().isAmericanAccent();
    }

    @Override
    public boolean isMaleAccent() {
        return UserLocalDataSource.getInstance().isMaleAccent();
    }

    @Override
    public void updateIsAmerican(boolean isAmerican) {
        UserLocalDataSource.getInstance().updateIsTestAmericanAccent(isAmerican);
        // The local value is written first, so the other setting is read back from storage and
        // both are sent together. For example, choosing American while male is stored sends (true,
        // true).
        updateVoiceSetting(isAmerican, isMaleAccent());
    }

    @Override
    public void updateIsMale(boolean isMale) {
        UserLocalDataSource.getInstance().updateIsTestMaleAccent(isMale);
        updateVoiceSetting(isAmericanAccent(), isMale);
    }

    private void updateVoiceSetting(boolean isAmerican, boolean isMale) {
        // This check comes after the local update in both callers, so a guest's choice is kept on
        // the device even though nothing is sent.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }

        // Both listeners resend the captured pair, not whatever is stored when the retry happens.
        HttpUtils.HttpResponseListener httpResponseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                updateVoiceSetting(isAmerican, isMale);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                updateVoiceSetting(isAmerican, isMale);
            }
        };

        Disposable disposable = mUserRepository.updateVoiceSetting(isAmerican, isMale)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Non-success codes go to the shared handler, which may call
                        // onDuplicatedLoginUser to resend the request.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onUpdateVoiceSettingSuccess();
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

    private void onUpdateVoiceSettingSuccess() {

    }
}
