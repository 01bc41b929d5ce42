/*
 * Loads a media item's speaking test result through the repository and turns it into view updates.
 * speakingTestResult sends guests to registration. Otherwise it runs the request on an IO thread,
 * delivers the result on the main thread, and keeps the subscription in a CompositeDisposable that
 * unsubscribe clears. A successful response fills the toolbar, the sentence strip and the result
 * cards. Error codes and failures go to HttpUtils, whose callbacks repeat the same request.
 */
package com.lormenix.britenglish.testhistorydetail;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.TestDetail;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.SpeakingTestUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TestHistoryDetailPresenter implements TestHistoryDetailContract.Presenter {
    private final TestHistoryDetailContract.View mView;
    private final MediaRepository mMediaRepository;

    private final CompositeDisposable mCompositeDisposable;

    /**
     * Day of the last loaded result, passed straight to the view's toolbar.
     */
    private int mDay;

    public TestHistoryDetailPresenter(TestHistoryDetailContract.View view, MediaRepository mediaRepository) {
        mView = view;
        // Registers with the view during construction, so the view has its presenter as soon as
        // this constructor returns.
        mView.setPresenter(this);
        mMediaRepository = mediaRepository;

        mCompositeDisposable = new CompositeDisposable();
    }


    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes pending requests but, unlike dispose, leaves the container usable for
            // later requests.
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

    private void onSpeakingTestResultSuccess(int mediaId, TestDetail testDetail) {
        // A null result or a null audio list updates nothing, so the view's toolbar and mMediaId
        // stay on the previous media.
        if (testDetail != null && testDetail.getAudios() != null) {
            mDay = testDetail.getDay();
            // The requested mediaId, not one from the response, is handed to the view, so prev and
            // next step relative to what was asked for.
            mView.setToolbar(mDay, testDetail.getEpisodePage(), testDetail.getEpisodeTitle(), mediaId, testDetail.getPage(), testDetail.getSplitCount());

            // Both lists are built from the same audio list with the current accent preference.
            List<SpeakingTestUtils.TestSentenceBriefInfo> sentenceBriefInfoList = SpeakingTestUtils.testSentenceBriefInfoListAdapter(testDetail.getAudios(), isAmericanAccent());
            mView.setRvToolbarSentence(sentenceBriefInfoList);

            List<List<SpeakingTestUtils.TestResultData>> testResultDataList = SpeakingTestUtils.testResultInfoAdapter(testDetail.getAudios(), isAmericanAccent());
            mView.setRvTest(testResultDataList);
        }
    }

    @Override
    public void speakingTestResult(int mediaId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }

        HttpUtils.HttpResponseListener httpResponseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                // Repeats the request for the same mediaId when HttpUtils reports a duplicated
                // login.
                speakingTestResult(mediaId);
            }
        };

        HttpUtils.HttpErrorListener httpErrorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                speakingTestResult(mediaId);
            }
        };

        Disposable disposable = mMediaRepository.speakingTestResult(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<TestDetail>>() {
                    @Override
                    public void onSuccess(BaseResponse<TestDetail> response) {
                        // Only codes that HttpUtils accepts as success reach the view. Other codes
                        // go to handleResponseCode with the listener above.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onSpeakingTestResultSuccess(mediaId, response.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), httpResponseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), httpErrorListener);

                        e.printStackTrace();
                    }
                })
                ;
        // Adding the subscription here lets unsubscribe cancel it when the fragment is destroyed.
        mCompositeDisposable.add(disposable);
    }
}
