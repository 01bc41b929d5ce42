/*
 * Supplies the my-page screen. Profile values come straight from the UserLocalDataSource
 * singleton, while getMyPage fetches study history from ClassRepository. A successful response is
 * converted into fragment-side objects, kept in mMyPageInfo, by a chain: myPageInfoAdapter calls
 * recentInfoListAdapter, which calls recentStepClipInfoListAdapter for each course.
 * onGetMyPageSuccess then splits seasons between two view lists, updates the stored review-popup
 * flag and pushes four review counts. Failed requests go to HttpUtils with listeners that rerun
 * getMyPage, and subscriptions sit in a CompositeDisposable cleared by unsubscribe.
 */
package com.lormenix.britenglish.mypage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.MyPageCourse;
import com.lormenix.britenglish.data.MyPageInfo;
import com.lormenix.britenglish.data.MyPageMedia;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyPagePresenter implements MyPageContract.Presenter {

    private final MyPageContract.View mView;
    private final ClassRepository mClassRepository;
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Last converted response; null until the first successful fetch and replaced on each later
     * one.
     */
    private MyPageFragment.MyPageInfo mMyPageInfo;

    public MyPagePresenter(@NonNull MyPageContract.View view, @NonNull ClassRepository classRepository) {
        mView = view;
        mView.setPresenter(this);
        mClassRepository = classRepository;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public boolean isGuestUser() {
        return UserLocalDataSource.getInstance().isGuestUser();
    }

    @Override
    public boolean isAdultAuthenticated() {
        return UserLocalDataSource.getInstance().getAdultAuthentication();
    }

    @Override
    public String getProfileThumbUrl() {
        return UserLocalDataSource.getInstance().getThumbUrl();
    }

    @Override
    public String getNickname() {
        return UserLocalDataSource.getInstance().getNickname();
    }

    @Override
    public String getPurchasedMembership() {
        return UserLocalDataSource.getInstance().getMembershipName();
    }

    @Override
    public String getValidDate() {
        return UserLocalDataSource.getInstance().getValidDate();
    }

    private void onGetMyPageSuccess(@Nullable MyPageInfo myPageInfo) {
        // A null result leaves the view and mMyPageInfo untouched.
        if (myPageInfo == null) {
            return;
        }

        mMyPageInfo = myPageInfoAdapter(myPageInfo);
        if (mMyPageInfo == null) {
            return;
        }

        List<MyPageFragment.RecentStudySeasonInfo> seasonInfoList = mMyPageInfo.getSeasonInfoList();
        // The first season is the recent-study row; the rest, from index 1, go to the season list,
        // which is skipped when only one season exists. subList returns a view backed by
        // seasonInfoList, not a copy.
        if (seasonInfoList == null || seasonInfoList.isEmpty()) {
            mView.setNoHistoryState();
        } else {
            mView.setRvRecentStudyAdapter(seasonInfoList.get(0));

            if (seasonInfoList.size() > 1) {
                mView.setRvSeasonAdapter(seasonInfoList.subList(1, seasonInfoList.size()));
            }
        }

        // The flag is written on every success: true only for a pay user with at most 30 total
        // commentaries, so a total of 30 sets it and 31 clears it.
        if (UserLocalDataSource.getInstance().getPayUser() && mMyPageInfo.getTotalCommentaries() <= 30) {
            UserLocalDataSource.getInstance().updateShowReviewPopup(true);
        } else {
            UserLocalDataSource.getInstance().updateShowReviewPopup(false);
        }

        mView.setReviewSentencesNew(mMyPageInfo.getNewCommentaries());
        mView.setReviewSentencesTotal(mMyPageInfo.getTotalCommentaries());
        mView.setReviewWordsNew(mMyPageInfo.getNewWords());
        mView.setReviewWordsTotal(mMyPageInfo.getTotalWords());
    }

    @Override
    public void getMyPage() {
        // The repository is asked once here to check for a null Single and again below for the
        // Single that is subscribed.
        if (mClassRepository.getMyPage() == null) {
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                // Reruns the whole fetch on a duplicated-login response.
                getMyPage();
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getMyPage();
            }
        };

        Disposable disposable = mClassRepository.getMyPage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<MyPageInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<MyPageInfo> response) {
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onGetMyPageSuccess(response.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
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

    @Nullable
    private MyPageFragment.MyPageInfo myPageInfoAdapter(@NonNull MyPageInfo myPageInfo) {
        if (myPageInfo == null) {
            return null;
        }

        int newCommentaries = myPageInfo.getLastScriptsCount();
        int totalCommentaries = myPageInfo.getTotalScriptsCount();
        int newWords = myPageInfo.getLastWordsCount();
        int totalWords = myPageInfo.getTotalWordsCount();

        List<MyPageFragment.RecentStudySeasonInfo> seasonInfoList = recentInfoListAdapter(myPageInfo.getCourses());

        return new MyPageFragment.MyPageInfo(newCommentaries, totalCommentaries, newWords, totalWords, seasonInfoList);
    }

    @NonNull
    private List<MyPageFragment.RecentStudySeasonInfo> recentInfoListAdapter(@Nullable List<MyPageCourse> myPageCourses) {
        List<MyPageFragment.RecentStudySeasonInfo> seasonInfoList = new ArrayList<>();
        if (myPageCourses == null) {
            return seasonInfoList;
        }

        for (int i=0; i<myPageCourses.size(); i++) {
            String title = myPageCourses.get(i).getTitle();
            int classId = myPageCourses.get(i).getId();
            int seasonId = myPageCourses.get(i).getMediaTitleSeasonId();
            // isLecture is true when the course is not a class season.
            boolean isLecture = !myPageCourses.get(i).getClassSeason();
            boolean isAgeLimited = Utils.isAgeLimited(myPageCourses.get(i).getAgeLimit());

            // Each course gets its own clip list, which is empty when its medias are null.
            List<MyPageFragment.RecentStepClipInfo> recentStepClips = recentStepClipInfoListAdapter(myPageCourses.get(i).getMedias());

            seasonInfoList.add(new MyPageFragment.RecentStudySeasonInfo(title, classId, seasonId, isLecture, isAgeLimited, recentStepClips));
        }

        return seasonInfoList;
    }

    @NonNull
    private List<MyPageFragment.RecentStepClipInfo> recentStepClipInfoListAdapter(@Nullable List<MyPageMedia> myPageMedias) {
        List<MyPageFragment.RecentStepClipInfo> recentStepClipInfoList = new ArrayList<>();
        if (myPageMedias == null) {
            return recentStepClipInfoList;
        }

        for (int i=0; i<myPageMedias.size(); i++) {
            int id = myPageMedias.get(i).getId();
            int priority = myPageMedias.get(i).getPriority();
            String thumbnail = myPageMedias.get(i).getThumbnail();
            String title = myPageMedias.get(i).getTitle();
            // Missing pause, begin, finish and script counts become 0, so a clip with no times
            // ends with pause 0 and finish 0.
            int pause = myPageMedias.get(i).getPause() == null ? 0 : myPageMedias.get(i).getPause().intValue();
            int begin =  myPageMedias.get(i).getBegin() == null ? 0 : myPageMedias.get(i).getBegin();
            int finish = myPageMedias.get(i).getFinish() == null ? 0 : myPageMedias.get(i).getFinish();

            int userScriptsCount = myPageMedias.get(i).getUserScriptsCount() == null ? 0 : myPageMedias.get(i).getUserScriptsCount();

            // Both values are measured from begin and clamped at 0: begin 10, pause 25 and finish
            // 70 give pauseFromBegin 15 and finish 60, while pause 5 gives 0.
            int pauseFromBegin = pause - begin <= 0 ? 0 : pause - begin;
            finish = finish - begin <= 0 ? 0 : finish - begin;

            // Priority 3 keeps the raw pause and measures progress by user scripts
            if (priority == 3) {
                // For priority 3, pause 25 and 4 user scripts give pause 25 and finish 8; the
                // begin-relative finish computed above is discarded.
                pause = pause < 0 ? 0 : pause;
                finish = userScriptsCount * 2;
            } else {
                // Other priorities use the begin-relative pause, 15 in the example above.
                pause = pauseFromBegin;
            }

            int day = myPageMedias.get(i).getDay() == null ? 0 : myPageMedias.get(i).getDay();
            // A missing lcsId becomes -1, while a missing day becomes 0.
            int lcsId = myPageMedias.get(i).getLcsId() == null ? -1 : myPageMedias.get(i).getLcsId();

            recentStepClipInfoList.add(new MyPageFragment.RecentStepClipInfo(id, priority, thumbnail, title, pause, finish, day, lcsId));
        }

        return recentStepClipInfoList;
    }
}
