/*
 * Loads the training data for one media item and walks the view through its script sentences,
 * reporting progress and completion to the repository. getTrainingInfoWrapped first checks for a
 * duplicate player, then getTrainingInfo fetches the data, and onGetTrainingInfoSuccess builds
 * mTrainingData and sets up the view. After that, toNextSentence moves mCurrentSentenceIndex
 * forward and calls postCompleted after the last sentence. Every request runs on the io scheduler
 * and delivers to the main thread, and is added to mCompositeDisposable so unsubscribe can cancel
 * it. Guest users are sent to registration and never post progress or completion.
 */
package com.lormenix.britenglish.study.training;

import android.util.Log;

import androidx.core.util.Pair;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.TrainingInfo;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.mypage.MyPageFragment;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.TrainingUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TrainingPresenter implements TrainingContract.Presenter {

    private final TrainingContract.View mView;
    private final CompositeDisposable mCompositeDisposable;
    private final MediaRepository mMediaRepository;
    /**
     * Stays null until the first successful load. toNextSentence reads it without a check, so data
     * must be loaded before that method is called.
     */
    private TrainingUtils.TrainingData mTrainingData;
    /**
     * Indexes the script list. After the last sentence is done it is set to the list size, one
     * past the end.
     */
    private int mCurrentSentenceIndex = 0;
    /**
     * Set only when the server reports the item as neither finished nor paused. The completion
     * handler uses it to count a review once.
     */
    private boolean isFirstTraining = false;

    public TrainingPresenter(TrainingContract.View view,
                             MediaRepository mediaRepository) {
        mView = view;
        mView.setPresenter(this);
        mMediaRepository = mediaRepository;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            // clear cancels pending requests but leaves the container usable, so later calls can
            // still subscribe.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public boolean isGuestUser() {
        return UserLocalDataSource.getInstance().isGuestUser();
    }

    @Override
    public Pair<Integer, Integer> getProgressMax() {
        int progress = 0;
        int max = 0;

        if (mTrainingData != null && mTrainingData.getScriptDataList() != null) {
            max = mTrainingData.getScriptDataList().size();

            // An index outside 0 to size leaves progress at 0. The value size itself is allowed,
            // and it means all sentences are done.
            if (mCurrentSentenceIndex >= 0 && mCurrentSentenceIndex <= mTrainingData.getScriptDataList().size()) {
                progress = mCurrentSentenceIndex;
            }
        }

        return new Pair<>(progress, max);
    }

    @Override
    public void toNextSentence() {
        // The index already equals the size, so the last sentence was finished before. Completion
        // is posted again, and that reshows the end popup.
        if (mCurrentSentenceIndex == mTrainingData.getScriptDataList().size()) {
            postCompleted(mTrainingData.getMediaId());
        } else if (mCurrentSentenceIndex + 1 == mTrainingData.getScriptDataList().size()) {
            postCompleted(mTrainingData.getMediaId());
            mView.setProgress(mTrainingData.getScriptDataList().size() * 2,
                    mTrainingData.getScriptDataList().size() * 2);
            mCurrentSentenceIndex = mTrainingData.getScriptDataList().size();
        } else {
            // Each new sentence starts in dictation, at the even step index*2. For example, index
            // 2 gives step 4 of 10.
            mCurrentSentenceIndex++;
            configureTrainingScript();
            mView.setDictation();
            mView.setProgress(mCurrentSentenceIndex * 2, mTrainingData.getScriptDataList().size() * 2);
        }
    }

    /**
     * Reads the sentence at mCurrentSentenceIndex, so the index must be below the list size.
     * toNextSentence only calls this after an increment that keeps it below.
     */
    private void configureTrainingScript() {
        TrainingUtils.TrainingScriptData scriptData =
                mTrainingData.getScriptDataList().get(mCurrentSentenceIndex);
        // The script stores seconds. Multiplying by 1000 and casting truncates to whole
        // milliseconds, so 12.5 s becomes 12500 ms.
        long startTime = (long) (scriptData.getStart() * 1000.0);
        long endTime = (long) (scriptData.getEnd() * 1000.0);
        String subEng = scriptData.getSubEng();
        String subKor = scriptData.getSubKor();
        List<Integer> selectedWordIndices = scriptData.getSelectedWordIndices();
        mView.configureTrainingScript(startTime, endTime, subEng, subKor, selectedWordIndices);
    }

    private void onGetTrainingInfoSuccess(TrainingInfo data) {
        mTrainingData = TrainingUtils.trainingDataAdapter(data);

        String seasonTitle = mTrainingData.getSeasonTitle();
        int season = mTrainingData.getSeason();
        String episodeTitle = mTrainingData.getEpisodeTitle();
        int episode = mTrainingData.getEpisode();

        String displayName;
        // The agency decides which helper builds the popup title from the season title and number.
        if (mTrainingData.getAgency().equals("BBC")) {
            displayName = TrainingUtils.getSeasonName(seasonTitle, season);
        } else {
            displayName = TrainingUtils.getCourseName(seasonTitle, season);
        }
        int day = mTrainingData.getDay();

        List<TrainingUtils.RvPopupCardAdapterModel> popupCardList = TrainingUtils.popupCardDataListAdapter(data);

        // Both popups receive the same title and card list. The end popup also gets the day.
        mView.setStartPopup(displayName, episodeTitle, popupCardList);
        mView.setEndPopup(day, displayName, episodeTitle, popupCardList);

        int step = mTrainingData.getPause();
        int max = mTrainingData.getScriptDataList().size() * 2;

        // The saved pause is a step count, two per sentence. A value at or above max, or at or
        // below 0, restarts at step 0. With 5 sentences (max 10), a pause of 10 becomes 0.
        if (step >= max || step <= 0) {
            step = 0;
        }
        // Integer division maps each step to its sentence. Step 7 gives sentence 3, and because 7
        // is odd the session resumes in shadowing.
        mCurrentSentenceIndex = step / 2;
        mView.setProgress(step, max);
        configureTrainingScript();

        if (step % 2 == 0) {
            mView.setDictation();
        } else {
            mView.setShadowing(true);
        }

        int mediaBegin = mTrainingData.getMediaBegin();
        int mediaFinish = mTrainingData.getMediaFinish();
        int mediaDuration = mTrainingData.getMediaLength();
        TrainingUtils.TrainingScriptData scriptData =
                mTrainingData.getScriptDataList().get(mCurrentSentenceIndex);
        long startTime = (long) (scriptData.getStart() * 1000.0);
        // The player gets the resumed sentence's start in whole seconds. A start of 12.7 s becomes
        // 12700 ms, which becomes 12.
        mView.setVideoStartEndDuration(mediaBegin, mediaFinish, mediaDuration, (int) (startTime / 1000), 0);

        // pauseOnStart is true, so the video loads without playing while the start popup is shown.
        mView.loadNPlayItem(mTrainingData.getMediaId(), true, mTrainingData.getAgency());

        mView.setVideoSubInfos(TrainingUtils.videoSubInfoListAdapter(mTrainingData.getScriptDataList()));

        mView.showStartPopup();

        // A missing finish flag counts as false, and a missing pause counts as 0.
        boolean isFinished = data.getFinish() != null ? data.getFinish() : false;
        int pause = data.getPause() != null ? data.getPause().intValue() : 0;
        Log.d("TEST", "training check ->" + isFinished + "--" + pause);
        if (!isFinished && pause == 0) {
            isFirstTraining = true;
        }
    }

    private void getTrainingInfo(int mediaId) {
        // Both listeners repeat the same fetch, one after a duplicate-login response and one when
        // the error handler asks to retry.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getTrainingInfo(mediaId);
            }
        };
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getTrainingInfo(mediaId);
            }
        };

        Single<BaseResponse<TrainingInfo>> single = mMediaRepository.getTrainingInfo(mediaId);
        Disposable disposable = single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<TrainingInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<TrainingInfo> response) {
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onGetTrainingInfoSuccess(response.getResult());

                        } else if (HttpUtils.isNoCollectedSentencesCode(response.getCode())) {
                            mView.showTrainingImpossibleDialog();
                        } else {
                            HttpUtils.getInstance().handleResponseCode(
                                    response.getCode(), response.getMessage(),
                                    mView.getViewContext(), mView.getViewFragmentManager(),
                                    responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        // Adding the subscription lets unsubscribe cancel it if the view goes away mid-request.
        mCompositeDisposable.add(disposable);
    }

    private void onGetTrainingInfoWrappedSuccess(int mediaId) {
        getTrainingInfo(mediaId);
    }

    /**
     * Guests go straight to registration. Everyone else passes the duplicate-player check first,
     * and only a success code leads on to getTrainingInfo.
     */
    @Override
    public void getTrainingInfoWrapped(int mediaId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
        } else {
            HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
                @Override
                public void onDuplicatedLoginUser() {
                    // Retries re-enter through this method, so the duplicate-player check runs
                    // again before the fetch.
                    getTrainingInfoWrapped(mediaId);
                }
            };
            HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
                @Override
                public void retry() {
                    getTrainingInfoWrapped(mediaId);
                }
            };

            Single<BaseResponse<String>> single = mMediaRepository.checkDuplicatePlayer();
            Disposable disposable = single.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            if (HttpUtils.isSuccess(response.getCode())) {
                                onGetTrainingInfoWrappedSuccess(mediaId);

                            } else {
                                HttpUtils.getInstance().handleResponseCode(
                                        response.getCode(), response.getMessage(),
                                        mView.getViewContext(), mView.getViewFragmentManager(),
                                        responseListener);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                    mView.getViewFragmentManager(), errorListener);
                            e.printStackTrace();
                        }
                    });

            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void postCompleted(int mediaId) {
        // Guests return before the end popup is shown or any request is made.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                postCompleted(mediaId);
            }
        };
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                postCompleted(mediaId);
            }
        };

        // The end popup is shown before the request and regardless of its outcome. Each retry
        // through the listeners shows it again.
        mView.showEndPopup();

        Single<BaseResponse<Object>> single = mMediaRepository.postStep3Completed(mediaId);
        Disposable disposable = single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (HttpUtils.isSuccess(response.getCode())) {
                            // The flag is cleared after one increment, so a repeated completion
                            // post counts the review only once. It also sets a flag on
                            // MyPageFragment.
                            if (isFirstTraining) {
                                Log.d("TEST", "Training Step 3 ---->" + UserLocalDataSource.getInstance().getReviewCount());
                                UserLocalDataSource.getInstance().updateReviewCount(UserLocalDataSource.getInstance().getReviewCount() + 1);
                                isFirstTraining = false;
                                MyPageFragment.studyDone = true;
                            }
                        } else {
                            HttpUtils.getInstance().handleResponseCode(
                                    response.getCode(), response.getMessage(),
                                    mView.getViewContext(), mView.getViewFragmentManager(),
                                    responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void postProgress(int mediaId, float pause) {
        // The request sends the given pause with a false flag. Only non-success codes and errors
        // are handled. A success needs no action.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                postProgress(mediaId, pause);
            }
        };
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                postProgress(mediaId, pause);
            }
        };

        Single<BaseResponse<String>> single = mMediaRepository.postStep3Progress(
                mediaId, false, pause);
        Disposable disposable = single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        if (!HttpUtils.isSuccess(response.getCode())) {
                            HttpUtils.getInstance().handleResponseCode(
                                    response.getCode(), response.getMessage(),
                                    mView.getViewContext(), mView.getViewFragmentManager(),
                                    responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

}
