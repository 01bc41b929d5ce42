/*
 * Loads one title's detail from ClassRepository on an io thread. On the main thread, a successful
 * response becomes the view's heading, thumbnails and card list. Failure codes and errors go to
 * HttpUtils, whose retry hooks call getTitleDetail again with the same id. A second job,
 * changeThumbOnInterval, runs a 3-second timer that asks the view to change its selected
 * thumbnail. Every load and timer is added to one CompositeDisposable, so unsubscribe stops them
 * all, and clear() leaves it usable for later calls.
 */
package com.lormenix.britenglish.main.mainclass;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.BritClass;
import com.lormenix.britenglish.data.TitleDetail;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.UiUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for one class-title page. getTitleDetail maps the title's classes into the view's card
 * list and picks the local top and bottom images by the title's name.
 */
public class MainClassPresenter implements MainClassContract.Presenter {

    /**
     * Seconds between two automatic flips of the top thumbnails.
     */
    private static final long THUMB_CHANGE_INTERVAL_SEC = 3;

    private final MainClassContract.View mView;
    private final ClassRepository mClassRepository;
    private final CompositeDisposable mCompositeDisposable;

    /**
     * The running thumbnail timer. Every flip, by tap or by timer, starts it again.
     */
    private Disposable mThumbDisposable;

    public MainClassPresenter(@NonNull MainClassContract.View view, @NonNull ClassRepository classRepository) {
        mView = view;
        // The view receives this presenter during construction, so the two are wired as soon as
        // the constructor returns.
        mView.setPresenter(this);
        mClassRepository = classRepository;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            // clear() disposes every load and the thumbnail timer but, unlike dispose(), still
            // accepts new subscriptions afterwards.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public boolean isNoLecturePassUser() {
        // The membership name must match exactly, case included. A user without a purchase is
        // never reported as no-lecture-pass.
        boolean isPurchased = UserLocalDataSource.getInstance().getPurchased();
        boolean isNoLecturePass =
                "NO LECTURE PASS".equals(UserLocalDataSource.getInstance().getMembershipName());
        return isPurchased && isNoLecturePass;
    }

    @Override
    public void getTitleDetail(int classId) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                // HttpUtils calls this for a duplicated-login response; the same request is sent
                // again as a new subscription.
                getTitleDetail(classId);
            }
        };
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                // Retry from HttpUtils' error handling repeats the whole request for the same id.
                getTitleDetail(classId);
            }
        };
        // Guests and members reach different routes; the data source picks one by the user type.
        Disposable disposable = mClassRepository.getTitleDetail(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<TitleDetail>>() {

                    @Override
                    public void onSuccess(BaseResponse<TitleDetail> response) {
                        // A delivered response can still carry a failure code; only a success code
                        // reaches the view mapping, and any other code is handled by HttpUtils
                        // with this view's context and fragment manager.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onGetTitleDetailSuccess(classId, response.getResult());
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
                        // Network or parsing failures go to HttpUtils with the same retry target,
                        // and the stack trace is then printed.
                        HttpUtils.getInstance().handleError(
                                e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                errorListener
                        );
                        e.printStackTrace();
                    }
                });
        // Each call, retries included, adds its own disposable, so several loads may be tracked at
        // once.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Starts the timer again from zero. Each tick flips the view, and the view calls back here, so
     * only one timer runs at a time.
     */
    @Override
    public void changeThumbOnInterval() {
        // On the first call there is no timer yet to remove.
        if (mThumbDisposable != null) {
            // remove() also disposes it.
            mCompositeDisposable.remove(mThumbDisposable);
        }

        // interval emits 0, 1, 2 and so on, the first tick 3 seconds after subscribing and then
        // every 3 seconds; a restart after a tap therefore pushes the next flip a full 3 seconds
        // away.
        mThumbDisposable = Observable.interval(THUMB_CHANGE_INTERVAL_SEC, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Delivered on the main thread by observeOn, so the view can be touched
                        // directly.
                        mView.changeSelectedState();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed timer only logs; no new timer starts until
                        // changeThumbOnInterval is called again.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Added so that unsubscribe also stops the timer.
        mCompositeDisposable.add(mThumbDisposable);
    }

    private void onGetTitleDetailSuccess(int titleId, @Nullable TitleDetail data) {
        // A success with no result leaves the view unchanged.
        if (data == null) {
            return;
        }

        MainClassFragment.MainClassData mainClassData = mainClassDataAdapter(titleId, data);

        mView.setCourseTitle(mainClassData.getTitle(), mainClassData.getTeacher());

        // Titles without a top image come back as a single -1 entry.
        List<Integer> topResourceIdList = mainClassData.getTopResourceIdList();
        // Example: [-1] gives false and [r1, r2] gives true; an empty list also counts as no top
        // image.
        boolean topThumbExists = !topResourceIdList.isEmpty() && topResourceIdList.get(0) != -1;
        if (topThumbExists) {
            mView.showTopThumb();
            mView.showHorizontalBar();
            mView.showTopTitleDescription();
            mView.setTopThumbnail(topResourceIdList);
        } else {
            mView.hideTopThumb();
            mView.hideHorizontalBar();
            mView.hideTopTitleDescription();
        }

        // The bottom image is set whether or not a top image exists.
        mView.setBottomThumbnail(mainClassData.getBottomResourceId());
        // The same flag that chose the top views is passed to the card adapter.
        mView.setCardAdapter(mainClassData.getSeasonList(), topThumbExists);
    }

    @NonNull
    private MainClassFragment.MainClassData mainClassDataAdapter(int titleId, @NonNull TitleDetail data) {
        String title = data.getTitle();
        // The description field fills the teacher slot; null becomes an empty string.
        String teacher = data.getDescription() == null ? "" : data.getDescription();
        // Image resources are looked up locally by the title string, not taken from the response.
        List<Integer> topResourceIdList = UiUtils.getTopImageResourceIdList(title);
        int bottomResourceId = UiUtils.getBottomImageResourceId(title);
        List<MainClassFragment.RvCardData> cardDataList = cardDataListAdapter(data.getClasses());

        return new MainClassFragment.MainClassData(titleId, title, teacher, topResourceIdList, bottomResourceId, cardDataList);
    }

    /**
     * One card per class, in the server's order. A null list yields an empty list.
     */
    @NonNull
    private List<MainClassFragment.RvCardData> cardDataListAdapter(@Nullable List<BritClass> britClasses) {
        List<MainClassFragment.RvCardData> result = new ArrayList<>();
        if (britClasses == null) {
            return result;
        }

        for (int i = 0; i < britClasses.size(); i++) {
            BritClass britClass = britClasses.get(i);

            // Missing flags count as false, so a card is never shown as purchased by default.
            boolean purchased = britClass.getPurchased() != null && britClass.getPurchased();
            boolean expired = britClass.getExpired() != null && britClass.getExpired();
            // A class is a teacher lecture exactly when it is not a class season.
            boolean isLecture = !(britClass.getClassSeason() != null && britClass.getClassSeason());

            // Missing counts and progress values become 0, and missing ids become -1. Example:
            // getCid() null and getMtsId() 12 give classId -1 and seasonId 12.
            int mediaCount = britClass.getMediasCount() == null ? 0 : britClass.getMediasCount();
            int lectureCount = britClass.getLcsCount() == null ? 0 : britClass.getLcsCount();
            int commentaryCount = britClass.getScriptsCount() == null ? 0 : britClass.getScriptsCount();
            int mediaProgress = britClass.getUmCount() == null ? 0 : britClass.getUmCount();
            int lectureProgress = britClass.getUlsCount() == null ? 0 : britClass.getUlsCount();
            int commentaryProgress = britClass.getUsCount() == null ? 0 : britClass.getUsCount();
            int classId = britClass.getCid() == null ? -1 : britClass.getCid();
            int seasonId = britClass.getMtsId() == null ? -1 : britClass.getMtsId();

            // Argument order must match the RvCardData constructor; the six counters are all plain
            // ints, so a swap would still compile.
            result.add(new MainClassFragment.RvCardData(
                    britClass.getThumbnail(),
                    britClass.getTeacherThumbnails(),
                    purchased,
                    expired,
                    britClass.getTitle(),
                    britClass.getDescription(),
                    britClass.getPronType(),
                    mediaCount,
                    lectureCount,
                    commentaryCount,
                    mediaProgress,
                    lectureProgress,
                    commentaryProgress,
                    classId,
                    seasonId,
                    isLecture));
        }

        return result;
    }
}
