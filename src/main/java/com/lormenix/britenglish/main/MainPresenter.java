/*
 * Drives the main screen. Status questions are answered straight from the UserLocalDataSource
 * singleton. getMyPage fetches the user's courses, keeps them in mMyPageCourseList and then calls
 * getClassTitle, whose titles are converted and passed with that list to setRvToolbar. Both
 * requests run on the IO scheduler and report on the main thread, and failure codes or errors go
 * to HttpUtils, whose callbacks re-run the same request. updateSelectedMenu uses isFirst and the
 * static MyPageFragment.studyDone flag to decide whether to show the review prompt. Every
 * subscription joins mCompositeDisposable, which unsubscribe clears.
 */
package com.lormenix.britenglish.main;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.ClassTitle;
import com.lormenix.britenglish.data.MyPageCourse;
import com.lormenix.britenglish.data.MyPageInfo;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.mypage.MyPageFragment;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter implements
        MainContract.Presenter {

    private final MainContract.View mView;

    private final ClassRepository mClassRepository;

    private final CompositeDisposable mCompositeDisposable;

    /**
     * True until position 0 has been handled; any other position sets it back, so the review check
     * runs once each time the first menu is entered.
     */
    private boolean isFirst = true;

    /**
     * getMyPage never sets this for a guest, because it skips the request, so it stays null then
     * unless an earlier load filled it.
     */
    private List<MyPageCourse> mMyPageCourseList;

    public MainPresenter(MainContract.View view, ClassRepository classRepository) {
        mView = view;
        view.setPresenter(this);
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
    public String getNickname() {
        return UserLocalDataSource.getInstance().getNickname();
    }

    @Override
    public boolean isPurchased() {
        return UserLocalDataSource.getInstance().getPurchased();
    }

    @Override
    public boolean isChallenge() {
        return UserLocalDataSource.getInstance().getChallenge();
    }

    @Override
    public boolean isNoLecturePassUser() {
        boolean isPurchased = isPurchased();
        // Comparing from the literal keeps a null membership name from throwing; it simply counts
        // as not matching.
        boolean isNoLecturePass =
                "NO LECTURE PASS".equals(UserLocalDataSource.getInstance().getMembershipName());
        return isPurchased && isNoLecturePass;
    }

    @Override
    public boolean needUpdate() {
        return UserLocalDataSource.getInstance().needUpdate();
    }

    @Override
    public String getUpdateLog() {
        return UserLocalDataSource.getInstance().getUpdateLog();
    }

    @Override
    public void neverShowReviewPopup() {
        UserLocalDataSource.getInstance().updateNeverShowReview(true);
    }

    @Override
    public void updateSelectedMenu(int selectedPosition) {
        Log.d("TEST", "updateSelectedMenu...");
        // Example: the user leaves for position 2, so isFirst becomes true, then returns to 0 with
        // studyDone true, the show flag true, a review count of 5 and never-show false, so the
        // prompt appears; selecting 0 again does nothing until another position is chosen.
        if(selectedPosition == 0) {
            if (isFirst) {
                Log.d("TEST", "getShowReviePopUp -> " + UserLocalDataSource.getInstance().getShowReviewPopup());
                Log.d("TEST", "Review Count ->" + UserLocalDataSource.getInstance().getReviewCount());
                Log.d("TEST", "study Done -> " + MyPageFragment.studyDone);
                Log.d("TEST", "Never Show Review -->" + UserLocalDataSource.getInstance().getNeverShowReview());
                if(MyPageFragment.studyDone && isShowReviewPopup()) {
                    if(isReviewCount() && !isNeverShowReview()){
                        mView.onReviewViewVisible();
                    }
                    // Reset whenever the show flag was true, even when the count or the never-show
                    // flag kept the prompt hidden, so one finished study triggers at most one
                    // check.
                    MyPageFragment.studyDone = false;
                }

                isFirst = false;
            }
        } else {
            isFirst = true;
        }
    }

    private boolean isShowReviewPopup() {
        return UserLocalDataSource.getInstance().getShowReviewPopup();
    }

    /**
     * Inclusive range: counts 4 through 8 pass, while 3 or 9 do not.
     */
    private boolean isReviewCount() {
        return UserLocalDataSource.getInstance().getReviewCount() >= 4 &&
                UserLocalDataSource.getInstance().getReviewCount() <= 8;
    }

    private boolean isNeverShowReview() {
        return UserLocalDataSource.getInstance().getNeverShowReview();
    }

    @Override
    public void onModifyClassClicked() {
        // Guests are sent to the registration request screen instead of the class editor.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
        } else {
            mView.startModifyClassActivity();
        }
    }

    private void onGetClassTitleSuccess(List<ClassTitle> data) {
        List<MainActivity.MainClassBriefData> mainClassBriefDataList = classTitleAdapter(data);
        // mMyPageCourseList is whatever the last my-page load left, including null if none ran.
        mView.setRvToolbar(mainClassBriefDataList, mMyPageCourseList);
    }

    @Override
    public void getClassTitle() {
        // Passed to handleResponseCode below; its duplicated-login callback issues the title
        // request again from the start.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getClassTitle();
            }
        };
        // Passed to handleError; retry runs getClassTitle again, adding a new subscription each
        // time.
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getClassTitle();
            }
        };
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the view may be updated.
        Disposable disposable = mClassRepository.getClassTitle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<List<ClassTitle>>>() {

                    @Override
                    public void onSuccess(BaseResponse<List<ClassTitle>> response) {
                        // A delivered response can still carry a failure code; only a success code
                        // is turned into toolbar data.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onGetClassTitleSuccess(response.getResult());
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
        // Tracking the subscription lets unsubscribe cancel a request still in flight.
        mCompositeDisposable.add(disposable);
    }

    private void onGetMyPageSuccess(MyPageInfo data) {
        // Null data, null courses and an empty course list all become a fresh empty list, so the
        // view never receives null after a my-page load.
        if (data == null || data.getCourses() == null || data.getCourses().isEmpty()){
            mMyPageCourseList = new ArrayList<MyPageCourse>();
            Logger.d("Called");
        } else {
            mMyPageCourseList = data.getCourses();
        }
        // Class titles are always fetched after a successful my-page load, so the toolbar receives
        // both lists in one call.
        getClassTitle();
    }

    @Override
    public void getMyPage() {
        // Guests have no my-page request; they get only the title load.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            getClassTitle();
            return;
        }

        // Same retry scheme as getClassTitle, but restarting from the my-page request so the title
        // load follows again.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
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
     * Maps each ClassTitle, in list order, to a MainClassBriefData built from its id, description
     * and title; a null list gives an empty result.
     */
    private List<MainActivity.MainClassBriefData> classTitleAdapter(List<ClassTitle> data) {
        List<MainActivity.MainClassBriefData> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        for (int i = 0; i < data.size(); i++) {
            ClassTitle classTitle = data.get(i);
            int id = classTitle.getId();
            String description = classTitle.getDescription();
            String title = classTitle.getTitle();
            MainActivity.MainClassBriefData mainClassBriefData =
                    new MainActivity.MainClassBriefData(id, description, title);
            result.add(mainClassBriefData);
        }
        return result;
    }
}
