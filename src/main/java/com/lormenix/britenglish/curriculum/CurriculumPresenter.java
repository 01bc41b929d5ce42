/*
 * Loads a curriculum for one teacher lecture through ClassRepository and converts its three-level
 * tree into the list data that CurriculumFragment uses. The request runs on the io scheduler and
 * its result is delivered on the main thread. On a success code, the presenter sums progress over
 * the first level and pushes the title, progress and CurriculumInfo to the view. Any other code,
 * or a thrown error, goes to HttpUtils together with a listener that reissues the same request.
 * Every subscription goes into one CompositeDisposable, which unsubscribe clears; the membership
 * and adult checks read UserLocalDataSource directly.
 */
package com.lormenix.britenglish.curriculum;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.Curriculum;
import com.lormenix.britenglish.data.Curriculum1stLevel;
import com.lormenix.britenglish.data.Curriculum2ndLevel;
import com.lormenix.britenglish.data.Curriculum3rdLevel;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CurriculumPresenter implements CurriculumContract.Presenter {

    private final CurriculumContract.View mView;
    private final ClassRepository mClassRepository;
    /**
     * Collects each request's subscription so unsubscribe can drop results still pending; clear,
     * unlike dispose, leaves the container usable for later getCurriculum calls.
     */
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Holds the most recently built curriculum info; each successful load replaces it.
     */
    private CurriculumFragment.CurriculumInfo mCurriculumInfo;

    public CurriculumPresenter(CurriculumContract.View curriculumView, ClassRepository classRepository) {
        mView = curriculumView;
        // Registers itself with the view during construction, so the view has its presenter as
        // soon as this object exists.
        mView.setPresenter(this);
        mClassRepository = classRepository;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            // Disposing here stops onSuccess and onError from reaching a view that is going away.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public boolean isGuestUser() {
        UserLocalDataSource userLocalDataSource = UserLocalDataSource.getInstance();
        return userLocalDataSource.isGuestUser();
    }

    @Override
    public boolean isNoLecturePassUser() {
        // Gives true only when a purchase is recorded and the membership name equals "NO LECTURE
        // PASS" exactly. The literal is on the left of equals, so a null name gives false instead
        // of throwing.
        boolean isNoLecturePassMembership = false;
        boolean purchased = UserLocalDataSource.getInstance().getPurchased();
        String membershipName = UserLocalDataSource.getInstance().getMembershipName();
        if("NO LECTURE PASS".equals(membershipName))
            isNoLecturePassMembership = true;

        return purchased && isNoLecturePassMembership;
    }

    @Override
    public boolean isAdultAuthenticated() {
        return UserLocalDataSource.getInstance().getAdultAuthentication();
    }

    private void onGetCurriculumSuccess(Curriculum curriculum) {
        // A null curriculum or one without roots leaves the view unchanged; no title, progress or
        // list is pushed.
        if (curriculum == null || curriculum.getLcRoots() == null)
            return;

        mCurriculumInfo = curriculumInfoAdapter(curriculum);
        List<CurriculumFragment.RvCurriculum1stAdapterData> curriculum1stDataList
                = curriculum1stDataListAdapter(curriculum.getLcRoots());
        int completeCnt = 0;
        int totalCnt = 0;
        // Adds each first-level item's total and progress counts. For example, two roots with 3 of
        // 10 and 5 of 8 complete give setProgress(8, 18).
        for (int i = 0; i < curriculum1stDataList.size(); i++) {
            totalCnt += curriculum1stDataList.get(i).getTotalCnt();
            completeCnt += curriculum1stDataList.get(i).getProgressCnt();
        }
        mView.setTitle(curriculum.getTitle());
        mView.setProgress(completeCnt, totalCnt);
        mView.setRvCurriculumInfo(mCurriculumInfo);
    }

    @Override
    public void getCurriculum(int teacherLectureId) {
        // When a duplicated-login response is handled, this listener calls getCurriculum again
        // with the same id, which starts a new subscription.
        HttpUtils.HttpResponseListener httpResponseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getCurriculum(teacherLectureId);
            }
        };

        // retry reissues the identical request; each retry adds another disposable to the
        // composite.
        HttpUtils.HttpErrorListener httpErrorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getCurriculum(teacherLectureId);
            }
        };
        DisposableSingleObserver<BaseResponse<Curriculum>> disposableSingleObserver =
                mClassRepository.getCurriculum(teacherLectureId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<BaseResponse<Curriculum>>() {
                            @Override
                            public void onSuccess(BaseResponse<Curriculum> response) {
                                String responseCode = response.getCode();

                                // A response can arrive normally and still carry a failure code in
                                // its body; only HttpUtils.isSuccess on that code leads to the
                                // success path.
                                if (HttpUtils.isSuccess(responseCode)) {
                                    onGetCurriculumSuccess(response.getResult());
                                } else {
                                    String errorCode = response.getCode();
                                    String errorMessage = response.getMessage();
                                    HttpUtils.getInstance().handleResponseCode(errorCode, errorMessage,
                                            mView.getViewContext(), mView.getViewFragmentManager(), httpResponseListener);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Network and parsing failures end up here; HttpUtils handles them
                                // with the retry listener, and the stack trace is printed
                                // afterwards.
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(),
                                        httpErrorListener);
                                e.printStackTrace();
                            }
                        });
        // Registering the observer lets unsubscribe cancel a request that is still in flight.
        mCompositeDisposable.add(disposableSingleObserver);
    }

    private CurriculumFragment.CurriculumInfo curriculumInfoAdapter(Curriculum curriculum) {
        if (curriculum == null || curriculum.getLcRoots() == null)
            return null;
        // A missing purchased or expired flag counts as false.
        boolean purchased = curriculum.getPurchased() == null ? false : curriculum.getPurchased();
        boolean expired = curriculum.getExpired() == null ? false : curriculum.getExpired();
        boolean isAgeLimit = Utils.isAgeLimited(curriculum.getAgeLimit());
        List<CurriculumFragment.RvCurriculum1stAdapterData> curriculum1stDataList
                = curriculum1stDataListAdapter(curriculum.getLcRoots());
        return new CurriculumFragment.CurriculumInfo(purchased, expired,
                isAgeLimit, curriculum1stDataList);
    }

    /**
     * Keeps the server's order and returns an empty list, never null, when the input is null; a
     * null element becomes a null entry in the result.
     */
    private List<CurriculumFragment.RvCurriculum1stAdapterData> curriculum1stDataListAdapter(List<Curriculum1stLevel> curriculum1stLevelList) {
        List<CurriculumFragment.RvCurriculum1stAdapterData> curriculum1stAdapterDataList = new ArrayList<>();
        if (curriculum1stLevelList == null)
            return curriculum1stAdapterDataList;
        for (int i = 0; i < curriculum1stLevelList.size(); i++) {
            CurriculumFragment.RvCurriculum1stAdapterData curriculum1stAdapterData =
                    curriculum1stDataAdapter(curriculum1stLevelList.get(i));
            curriculum1stAdapterDataList.add(curriculum1stAdapterData);
        }
        return curriculum1stAdapterDataList;
    }

    private CurriculumFragment.RvCurriculum1stAdapterData curriculum1stDataAdapter(Curriculum1stLevel curriculum1stLevel) {
        if (curriculum1stLevel == null)
            return null;
        String title = curriculum1stLevel.getTitle();
        int completeScriptCnt = curriculum1stLevel.getCompleteScriptsCount();
        int totalScriptCnt = curriculum1stLevel.getTotalScriptsCount();
        // Always false at this level; the curriculum-wide purchase state is carried in
        // CurriculumInfo instead.
        boolean isBought = false;
        List<CurriculumFragment.RvCurriculum2ndAdapterData> curriculum2ndAdapterDataList
                = curriculum2ndDataListAdapter(curriculum1stLevel.getCurriculumList());
        return new CurriculumFragment.RvCurriculum1stAdapterData(title, completeScriptCnt, totalScriptCnt,
                isBought, curriculum2ndAdapterDataList);
    }

    private List<CurriculumFragment.RvCurriculum2ndAdapterData> curriculum2ndDataListAdapter(List<Curriculum2ndLevel> curriculum2ndLevelList) {
        List<CurriculumFragment.RvCurriculum2ndAdapterData> curriculum2ndAdapterDataList = new ArrayList<>();
        if (curriculum2ndLevelList == null)
            return curriculum2ndAdapterDataList;
        for (int i = 0; i < curriculum2ndLevelList.size(); i++) {
            CurriculumFragment.RvCurriculum2ndAdapterData curriculum2ndAdapterData =
                    curriculum2ndDataAdapter(curriculum2ndLevelList.get(i));
            curriculum2ndAdapterDataList.add(curriculum2ndAdapterData);
        }
        return curriculum2ndAdapterDataList;
    }

    private CurriculumFragment.RvCurriculum2ndAdapterData curriculum2ndDataAdapter(Curriculum2ndLevel curriculum2ndLevel) {
        if (curriculum2ndLevel == null)
            return null;
        // A null title becomes "", so emptyInfo is true both for a missing title and for an empty
        // one.
        String title = curriculum2ndLevel.getTitle() == null ? "" : curriculum2ndLevel.getTitle();
        boolean emptyInfo = title == null || title.isEmpty();
        List<CurriculumFragment.RvCurriculum3rdAdapterData> curriculum3rdAdapterDataList
                = curriculum3rdDataListAdapter(curriculum2ndLevel.getLcScripts());
        return new CurriculumFragment.RvCurriculum2ndAdapterData(title, emptyInfo, curriculum3rdAdapterDataList);
    }

    /**
     * Same conversion rules as the other list converters: null input gives an empty list, and null
     * elements become null entries.
     */
    private List<CurriculumFragment.RvCurriculum3rdAdapterData> curriculum3rdDataListAdapter(List<Curriculum3rdLevel> curriculum3rdLevelList) {
        List<CurriculumFragment.RvCurriculum3rdAdapterData> curriculum3rdAdapterDataList = new ArrayList<>();
        if (curriculum3rdLevelList == null)
            return curriculum3rdAdapterDataList;
        for (int i = 0; i < curriculum3rdLevelList.size(); i++) {
            CurriculumFragment.RvCurriculum3rdAdapterData curriculum3rdAdapterData =
                    curriculum3rdDataAdapter(curriculum3rdLevelList.get(i));
            curriculum3rdAdapterDataList.add(curriculum3rdAdapterData);
        }
        return curriculum3rdAdapterDataList;
    }

    private CurriculumFragment.RvCurriculum3rdAdapterData curriculum3rdDataAdapter(Curriculum3rdLevel curriculum3rdLevel) {
        if (curriculum3rdLevel == null)
            return null;
        int mediaId = curriculum3rdLevel.getMediaId();
        // subEng comes from the English field and subKor from the other one.
        String subEng = curriculum3rdLevel.getEnglishSubscription();
        String subKor = curriculum3rdLevel.getSubscription();
        String lectureThumbnail = curriculum3rdLevel.getLectureThumbnail();
        int scriptId = curriculum3rdLevel.getLectureCurriculumScriptId();
        boolean isCompleted = curriculum3rdLevel.getComplete();
        // A missing free flag counts as not free.
        boolean isFree = curriculum3rdLevel.getFree() == null ? false : curriculum3rdLevel.getFree();
        return new CurriculumFragment.RvCurriculum3rdAdapterData(subEng, subKor, lectureThumbnail, mediaId,
                                                                 scriptId, isCompleted, isFree);
    }
}
