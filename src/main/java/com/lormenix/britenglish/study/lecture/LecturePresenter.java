/*
 * Drives a lecture screen: it fetches a lecture's info from the media repository, turns it into
 * view-side data, and tells the view which script to load, play and highlight. Loading starts at
 * getLectureInfoWrapped, which for signed-in users first passes a duplicate-player check. Then
 * onGetLectureInfoSuccess stores the adapted data in mLectureData, picks the starting script, and
 * either offers to resume it or plays it. Clicks, completions and pause positions read and change
 * that shared mLectureData, and completion and progress go to the server for non-guest users.
 * Every request and timer subscription goes into one CompositeDisposable, so unsubscribe cancels
 * them together.
 */
package com.lormenix.britenglish.study.lecture;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.CurriculumScript;
import com.lormenix.britenglish.data.LectureInfo;
import com.lormenix.britenglish.data.LectureScript;
import com.lormenix.britenglish.data.TeacherClass;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.mypage.MyPageFragment;
import com.lormenix.britenglish.util.AdapterUtils;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.SentenceUtils;
import com.lormenix.britenglish.util.StudyEndUiUtils;
import com.lormenix.britenglish.util.VideoUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LecturePresenter implements LectureContract.Presenter {

    private final LectureContract.View mView;
    private final MediaRepository mMediaRepository;
    private final ClassRepository mClassRepository;
    /**
     * Holds every request and timer subscription made here. clear() in unsubscribe disposes them
     * but leaves the container usable, so later calls can still add new subscriptions.
     */
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Null until the first successful lecture-info response. Methods reached from view events
     * check it for null. setLecture and setLectureSeekPosition read it without a check, so they
     * need it loaded and a valid index.
     */
    private LectureFragment.LectureData mLectureData;

    /**
     * Delay in milliseconds before the list is scrolled to the selected script in
     * scrollToSelectedOnInterval.
     */
    private final int ON_INIT_RV_SCROLL_WAIT_MILLISEC = 500;
    /**
     * Delay in milliseconds between asking for portrait and updating the end layout in
     * showEndLayoutOnInterval.
     */
    private final int SCREEN_ROTATION_WAIT_MILLISEC = 500;

    /**
     * Counts scripts marked completed on this screen. It is added to the server-reported progress
     * when the end layout is updated, e.g. progress 5 with 2 added shows 7.
     */
    private int mAddedToProgressCnt;

    /**
     * Set when a script finishes here with neither a completion nor a saved pause. The next
     * successful completion post consumes it to raise the local review count.
     */
    private boolean isFirstLecture = false;

    /**
     * setPresenter runs before the repository fields are assigned, so a view that calls back into
     * a request from inside setPresenter would find them still null.
     */
    public LecturePresenter(LectureContract.View view, MediaRepository mediaRepository, ClassRepository classRepository) {
        mView = view;
        mView.setPresenter(this);
        mMediaRepository = mediaRepository;
        mClassRepository = classRepository;
        mCompositeDisposable = new CompositeDisposable();

        mAddedToProgressCnt = 0;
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
    public int getTeacherLectureId() {
        // -1 signals that no lecture info has loaded yet.
        return mLectureData != null ? mLectureData.getTeacherLectureId() : -1;
    }

    /**
     * Plays the script at clickedIdx from its start. It updates the view's teacher and script ids
     * and replaces the note list with one entry for this script. It then stops the player, sets
     * the range 0 to the script length with no seek, loads the item by media id and script id, and
     * sets its subtitles.
     */
    @Override
    public void setLecture(int clickedIdx) {
        // List.get throws on a bad index, so callers such as postCompleted check bounds before
        // calling here.
        LectureFragment.LectureCurriculumScriptData data = mLectureData.getScriptDataList().get(clickedIdx);
        String lectureNote = data.getLectureNote();

        int mediaId = mLectureData.getMediaId();
        int lectureCurriculumScriptId = data.getScriptId();
        int teacherId = data.getTeacherId();
        String teacherThumbUrl = data.getTeacherThumbUrl();

        mView.setTeacherId(teacherId);
        mView.setLectureScriptId(lectureCurriculumScriptId);

        List<LectureFragment.RvLectureNoteInfo> rvLectureNoteInfoList = new ArrayList<>();
        rvLectureNoteInfoList.add(new LectureFragment.RvLectureNoteInfo(teacherThumbUrl, lectureNote, lectureCurriculumScriptId));
        mView.setRvLectureNote(rvLectureNoteInfoList);

        mView.stopPlayer();

        int length = data.getLength();
        // Start is 0 and end and duration are both the script length in seconds. The last two
        // zeros mean no resume offset.
        mView.setVideoStartEndDuration(0, length, length,0, 0);
        mView.loadNPlayItem(mediaId, lectureCurriculumScriptId, false, mLectureData.getAgency());
        mView.setVideoSubInfos(data.getSubtitleInfoList());

        mView.setSelectedIndex(clickedIdx);
        // Only this path sets the landscape subtitle title; setLectureSeekPosition leaves it
        // unchanged.
        mView.setLandscapeVideoSubTitle(SentenceUtils.getScriptTitleEng(lectureNote));
    }

    /**
     * Same sequence as setLecture, but it resumes from the script's stored pause instead of second
     * 0, and it does not set the landscape subtitle title.
     */
    @Override
    public void setLectureSeekPosition(int clickedIdx) {
        LectureFragment.LectureCurriculumScriptData data = mLectureData.getScriptDataList().get(clickedIdx);
        String lectureNote = data.getLectureNote();

        int mediaId = mLectureData.getMediaId();
        int lectureCurriculumScriptId = data.getScriptId();
        int teacherId = data.getTeacherId();
        String teacherThumbUrl = data.getTeacherThumbUrl();

        mView.setTeacherId(teacherId);
        mView.setLectureScriptId(lectureCurriculumScriptId);

        List<LectureFragment.RvLectureNoteInfo> rvLectureNoteInfoList = new ArrayList<>();
        rvLectureNoteInfoList.add(new LectureFragment.RvLectureNoteInfo(teacherThumbUrl, lectureNote, lectureCurriculumScriptId));
        mView.setRvLectureNote(rvLectureNoteInfoList);

        mView.stopPlayer();

        int length = data.getLength();
        // A pause of 42 gives 42000. `loadNPlayItem` receives milliseconds, while
        // `setVideoStartEndDuration` receives the raw seconds.
        long seekMilliseconds = data.getPausedSec()*1000;
        mView.setVideoStartEndDuration(0, length, length,data.getPausedSec(), data.getPausedSec());
        mView.loadNPlayItem(mediaId, lectureCurriculumScriptId, seekMilliseconds, false, mLectureData.getAgency());
        mView.setVideoSubInfos(data.getSubtitleInfoList());

        mView.setSelectedIndex(clickedIdx);
    }
    /**
     * Linear search for the first script with the given id. It returns -1 when the list is null or
     * nothing matches, e.g. ids [7, 9, 12] searched for 9 give 1.
     */
    private int getMatchingIndexFromScriptId(int lectureCurriculumScriptIdParam, List<LectureFragment.LectureCurriculumScriptData> dataList) {
        if (dataList == null) return -1;

        for (int i = 0; i < dataList.size(); i++) {
            if (lectureCurriculumScriptIdParam == dataList.get(i).getScriptId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Handles a successful info response. It adapts and stores the data, then picks the starting
     * script by the view's current script id. It sets up the list and the end layout, starts or
     * offers playback, and sets the landscape title.
     */
    private void onGetLectureInfoSuccess(LectureInfo lectureInfo) {
        if (lectureInfo == null) return;

        mLectureData = lectureDataAdapter(lectureInfo);
        // lectureDataAdapter returns null when the info has no script list. Nothing further is
        // shown in that case, but mLectureData is already overwritten with null.
        if (mLectureData == null) return;
        mView.setTeacherLectureId(mLectureData.getTeacherLectureId());

        int updatedLecturePosition = getMatchingIndexFromScriptId(mView.getLectureScriptId(), mLectureData.getScriptDataList());
        // An id that is not found (-1) falls back to the first script.
        updatedLecturePosition = updatedLecturePosition < 0 ? 0 : updatedLecturePosition;

        // With no scripts, the method stops before the list, the end layout and playback are set
        // up.
        if (mLectureData.getScriptDataList() == null) return;

        mView.setRvLecture(rvLectureDataListAdapter(mLectureData.getScriptDataList()), updatedLecturePosition);

        int day = mLectureData.getDay();
        int currentProgress = mLectureData.getCurrentProgress();
        int totalLectureListSize = mLectureData.getTotalScripts();
        // The remaining count is clamped at zero, e.g. 10 total with progress 12 gives 0 instead
        // of -2.
        int leftLectures = totalLectureListSize - currentProgress;
        leftLectures = leftLectures < 0 ? 0 : leftLectures;

        mView.configureEndLayout(day, currentProgress, totalLectureListSize, leftLectures, rvLectureEndDataListAdapter(mLectureData));

        // A saved pause opens a resume prompt with whole seconds: 42 stored becomes 42000 ms and
        // back to 42. Otherwise the script plays from the start with no prompt.
        if(getPausedPosition(updatedLecturePosition) > 0){
            mView.showContinueMediaDialog((int)(getPausedPosition(updatedLecturePosition) / 1000),getThumbUrl(updatedLecturePosition), updatedLecturePosition);
        }else{
            setLecture(updatedLecturePosition);
        }

        mView.setLandscapeVideoTitle(mLectureData.getDay(), mLectureData.getEpisode(), mLectureData.getEpisodeTitle(), mLectureData.getDayProgressInEpisode(), mLectureData.getDaysInEpisode());
    }

    /**
     * Ignores clicks before data loads or outside the list. A script with a saved pause gets the
     * resume prompt; any other script gets a change-lecture dialog with its titles and completion
     * state.
     */
    @Override
    public void onLectureClicked(int position) {
        if ((mLectureData == null) || (mLectureData.getScriptDataList() == null) || (position < 0) || (position >= mLectureData.getScriptDataList().size())) return;

        if(getPausedPosition(position) > 0){
            mView.showContinueMediaDialog((int)(getPausedPosition(position) / 1000),getThumbUrl(position), position);
        }else{
            LectureFragment.LectureCurriculumScriptData data = mLectureData.getScriptDataList().get(position);
            boolean isCompleted = data.isCompleted();
            String engTitle = data.getEngTitle();
            String korTitle = data.getKorTitle();

            mView.showChangeLectureDialog(engTitle, korTitle, isCompleted, position);
        }
    }

    /**
     * Returns the script's stored pause in milliseconds. It returns 0 when data is missing, the
     * index is out of range, or the pause is zero or negative. The product is computed in int
     * before widening to long.
     */
    private long getPausedPosition(int position){
        if ((mLectureData == null) || (mLectureData.getScriptDataList() == null) || (position < 0) || (position >= mLectureData.getScriptDataList().size())) return 0;

        int pausedSec = mLectureData.getScriptDataList().get(position).getPausedSec();
        if(pausedSec <= 0){
            return 0;
        }else{
            return pausedSec * 1000;
        }
    }

    /**
     * Returns an empty string when data is not loaded or the index is out of range. Otherwise it
     * returns the script's thumbnail as stored.
     */
    private String getThumbUrl(int position){
        if ((mLectureData == null) || (mLectureData.getScriptDataList() == null) || (position < 0) || (position >= mLectureData.getScriptDataList().size())) return "";

       return mLectureData.getScriptDataList().get(position).getThumbUrl();
    }

    /**
     * Waits ON_INIT_RV_SCROLL_WAIT_MILLISEC on the computation scheduler, then selects and scrolls
     * on the main thread. The timer is tracked with the other subscriptions, so unsubscribe
     * cancels a pending scroll. Timer errors are ignored.
     */
    @Override
    public void scrollToSelectedOnInterval(int clickedIdx) {
        Disposable disposable = Single.timer(ON_INIT_RV_SCROLL_WAIT_MILLISEC, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long num) {
                        mView.updateUiSelectedAndScroll(clickedIdx);
                    }

                    @Override
                    public void onError(Throwable e) {}
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Marks one script completed locally and on the server without changing which script is
     * selected. Already-completed scripts return early, so mAddedToProgressCnt rises once per
     * script while it stays marked completed.
     */
    @Override
    public void postCompletedWithoutLectureChange(int position) {
        if ((mLectureData == null) || (mLectureData.getScriptDataList() == null) || (position < 0) || (position >= mLectureData.getScriptDataList().size())) return;
        if (mLectureData.getScriptDataList().get(position).isCompleted()) return; // already done
        boolean isCompleted = mLectureData.getScriptDataList().get(position).isCompleted();
        int pausedSec = mLectureData.getScriptDataList().get(position).getPausedSec();
        // A script with no completion and no saved pause counts as a first-time finish for the
        // review count.
        if(!isCompleted && pausedSec == 0){
            isFirstLecture = true;
        }

        // The counter, the local flag and the view update all change before the completion request
        // is sent.
        mAddedToProgressCnt++;
        mLectureData.getScriptDataList().get(position).setCompleted(true);
        mView.updateCompleted(position);
        postCompleted(mLectureData.getMediaId(), mLectureData.getScriptDataList().get(position).getScriptId());
    }

    /**
     * Asks for portrait first, then after SCREEN_ROTATION_WAIT_MILLISEC updates and shows the end
     * layout on the main thread. mLectureData is read only when the timer fires.
     */
    private void showEndLayoutOnInterval() {
        mView.toPortrait();

        Disposable disposable = Single.timer(SCREEN_ROTATION_WAIT_MILLISEC, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long num) {
                        mView.updateEndLayout(mLectureData.getCurrentProgress() + mAddedToProgressCnt, mAddedToProgressCnt);
                        mView.showEndLayout();
                    }

                    @Override
                    public void onError(Throwable e) {}
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Fetches lecture info on the io scheduler and handles it on the main thread. A success code
     * goes to onGetLectureInfoSuccess and a not-purchased code shows the upgrade dialog. Any other
     * code goes to HttpUtils with a listener that repeats this same request on duplicate login,
     * and transport errors get a listener whose retry repeats it.
     */
    private void getLectureInfo(int mediaId, int lectureCurriculumScriptId) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getLectureInfo(mediaId, lectureCurriculumScriptId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getLectureInfo(mediaId, lectureCurriculumScriptId);
            }
        };

        Disposable disposable = mMediaRepository.getLectureInfo(mediaId, lectureCurriculumScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<LectureInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<LectureInfo> response) {
                        // The success check runs before the not-purchased check, so only
                        // non-success codes reach the upgrade dialog.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onGetLectureInfoSuccess(response.getResult());
                        } else if (HttpUtils.isNotPurchasedError(response.getCode())){
                            mView.showMembershipUpgradeDialog();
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

    /**
     * Single step from a passed duplicate-player check to the actual fetch.
     */
    private void onGetLectureInfoWrappedSuccess(int mediaId, int lectureCurriculumScriptId) {
        getLectureInfo(mediaId, lectureCurriculumScriptId);
    }

    /**
     * Guest users skip the duplicate-player check and fetch directly. Other users fetch only after
     * the check returns a success code. Retries from these listeners restart at the check, not at
     * the fetch.
     */
    @Override
    public void getLectureInfoWrapped(int mediaId, int lectureCurriculumScriptId) {
    	if(UserLocalDataSource.getInstance().isGuestUser()){
            getLectureInfo(mediaId, lectureCurriculumScriptId);
        }else {

            HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
                @Override
                public void onDuplicatedLoginUser() {
                    getLectureInfoWrapped(mediaId, lectureCurriculumScriptId);
                }
            };

            HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
                @Override
                public void retry() {
                    getLectureInfoWrapped(mediaId, lectureCurriculumScriptId);
                }
            };

            Disposable disposable = mMediaRepository.checkDuplicatePlayer()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                        @Override
                        public void onSuccess(BaseResponse<String> response) {
                            if (HttpUtils.isSuccess(response.getCode())) {
                                onGetLectureInfoWrappedSuccess(mediaId, lectureCurriculumScriptId);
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
    }

    /**
     * Completes the script, then decides what comes next. In replay state the end layout is shown
     * and the method returns before the completed-progress post. Otherwise the last script shows
     * the end layout and any other moves to and selects the next one, and both then post completed
     * progress with pause 0. The method continues even when the inner call returned early for an
     * already-completed script.
     */
    @Override
    public void postCompleted(int position) {
        if ((mLectureData == null) || (mLectureData.getScriptDataList() == null) || (position < 0) || (position >= mLectureData.getScriptDataList().size())) return;
        postCompletedWithoutLectureChange(position);

        if (mView.isReplayState()) {
            showEndLayoutOnInterval();
            return;
        }

        // With 5 scripts, position 4 ends the lecture and position 2 moves playback to 3.
        if (position == mLectureData.getScriptDataList().size()-1) {
            showEndLayoutOnInterval();
        } else {
            setLecture(position + 1);
            mView.updateUiSelectedAndScroll(position + 1);
        }
        postProgress(mLectureData.getMediaId(), mLectureData.getScriptDataList().get(position).getScriptId(),true, 0);
    }

    /**
     * Posts the completion for one script, except for guest users, who post nothing. Both
     * listeners re-run this same post with the same ids.
     */
    private void postCompleted(int mediaId, int lectureCurriculumScriptId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) return;

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                postCompleted(mediaId, lectureCurriculumScriptId);
            }
        };
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                postCompleted(mediaId, lectureCurriculumScriptId);
            }
        };

        Disposable disposable = mMediaRepository.postStep1Completed(mediaId, lectureCurriculumScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        // This branch runs only for a success response code. Because the flag is
                        // a single field, one pending post can consume a flag set for another script.
                        if (!HttpUtils.isSuccess(response.getCode())) {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                            return;
                        }
                        // Adds one to the locally stored review count, clears the flag so it
                        // counts only once, and sets MyPageFragment.studyDone.
                        if(isFirstLecture){
                            int reviewCount = UserLocalDataSource.getInstance().getReviewCount() + 1;
                            UserLocalDataSource.getInstance().updateReviewCount(reviewCount);
                            isFirstLecture = false;
                            MyPageFragment.studyDone = true;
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

    /**
     * Sends the pause as a not-completed progress with its float value. It then stores the pause
     * locally truncated to whole seconds, e.g. 42.8 becomes 42, so a later click on this script
     * offers to resume from 42.
     */
    @Override
    public void postProgress(int position, float pausedSec) {
    	if ((mLectureData == null) || (mLectureData.getScriptDataList() == null) || (position < 0) || (position >= mLectureData.getScriptDataList().size())) return;

        postProgress(
                mLectureData.getMediaId(),
                mLectureData.getScriptDataList().get(position).getScriptId(),
                false,
                pausedSec
        );
        mLectureData.getScriptDataList().get(position).setPausedSec((int) pausedSec);
    }

    /**
     * Guest users post nothing. The request carries the completed flag and the pause unchanged,
     * and a success result goes to postProgressSuccess. Both listeners repeat the same post with
     * the same arguments.
     */
    private void postProgress(int mediaId, int lectureCurriculumScriptId, boolean isCompleted, float pausedSec) {
    	if (UserLocalDataSource.getInstance().isGuestUser()) return;

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                postProgress(mediaId, lectureCurriculumScriptId, isCompleted, pausedSec);
            }
        };
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                postProgress(mediaId, lectureCurriculumScriptId, isCompleted, pausedSec);
            }
        };

        Disposable disposable = mMediaRepository.postStep1Progress(mediaId, lectureCurriculumScriptId, isCompleted, pausedSec)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        if (HttpUtils.isSuccess(response.getCode())) {
                            postProgressSuccess(response.getResult());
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

    /**
     * Fetches the teacher class for the given id from the class repository. On a success code,
     * onGetTeacherClassSuccess converts it to lock info for the view. Other codes and errors go to
     * HttpUtils, whose listeners repeat this request.
     */
    @Override
    public void getTeacherClass(int tLectureId) {

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getTeacherClass(tLectureId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getTeacherClass(tLectureId);
            }
        };

        Disposable disposable = mClassRepository.getTeacherClass(tLectureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<TeacherClass>>() {
                    @Override
                    public void onSuccess(BaseResponse<TeacherClass> response) {
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onGetTeacherClassSuccess(response.getResult());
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

    /**
     * Maps the server response to view data and replaces each null boxed field with 0, false or an
     * empty string. It returns null when the info or its script list is null. The arguments must
     * match the LectureData constructor's order.
     */
    private LectureFragment.LectureData lectureDataAdapter(LectureInfo lectureInfo) {
        if (lectureInfo == null || lectureInfo.getCurriculumScripts() == null) return null;

        String eMediaTitle = (lectureInfo.getMediaTitle() == null) ? "" : lectureInfo.getMediaTitle();
        int mediaId = lectureInfo.getMediaId();
        int teacherLectureId = lectureInfo.getTeacherLectureId();
        boolean isComplete = (lectureInfo.getFinish() == null) ? false : lectureInfo.getFinish();
        boolean isPrevComplete = (lectureInfo.getPrevComplete() == null) ? false : lectureInfo.getPrevComplete();
        int day = (lectureInfo.getDay() == null) ? 0 : lectureInfo.getDay();
        int eMediaPage = (lectureInfo.getEmediaPage() == null) ? 0 : lectureInfo.getEmediaPage();
        int page = (lectureInfo.getPage() == null) ? 0 : lectureInfo.getPage();
        int splitCount = (lectureInfo.getSplitCount() == null) ? 0 : lectureInfo.getSplitCount();
        int ucCount = (lectureInfo.getUcCount() == null) ? 0 : lectureInfo.getUcCount();
        int scriptCount = (lectureInfo.getLcScriptsCount() == null) ? 0 : lectureInfo.getLcScriptsCount();
        String agency = (lectureInfo.getAgency() != null) ? lectureInfo.getAgency(): "";
        List<LectureFragment.LectureCurriculumScriptData> lectureCurriculumScriptDataList = lectureCurriculumScriptDataListAdapter(lectureInfo.getCurriculumScripts());

        return new LectureFragment.LectureData(eMediaTitle, mediaId, teacherLectureId, isComplete, isPrevComplete,
                day, eMediaPage, page, splitCount, ucCount, scriptCount, agency, lectureCurriculumScriptDataList);
    }

    /**
     * Keeps the source order and size, so view indices match the server's script order. A null
     * entry becomes a null element.
     */
    private List<LectureFragment.LectureCurriculumScriptData> lectureCurriculumScriptDataListAdapter(List<CurriculumScript> curriculumScripts) {
        List<LectureFragment.LectureCurriculumScriptData> lectureCurriculumScriptDataList = new ArrayList<>();
        if (curriculumScripts == null) return lectureCurriculumScriptDataList;

        for (int i = 0; i < curriculumScripts.size(); i++) {
            lectureCurriculumScriptDataList.add(lectureCurriculumScriptDataAdapter(curriculumScripts.get(i)));
        }

        return lectureCurriculumScriptDataList;
    }

    private LectureFragment.LectureCurriculumScriptData lectureCurriculumScriptDataAdapter(CurriculumScript curriculumScript) {
        if (curriculumScript == null) return null;
        
        int teacherId = curriculumScript.getTeacherId();
        String teacherThumbUrl = curriculumScript.getTeacherThumbnail();
        int lectureCurriculumScriptId = curriculumScript.getLectureCurriculumScriptId();
        String engTitle = curriculumScript.getEnglishSubscription();
        String korTitle = curriculumScript.getSubscription();
        String lectureNote = curriculumScript.getLectureNote();
        boolean isCompleted = curriculumScript.getComplete();
        // Length defaults to 0. The pause is truncated to an int and defaults to 0, which
        // getPausedPosition treats as nothing to resume.
        int length = (curriculumScript.getLength() == null) ? 0 : curriculumScript.getLength();
        int pausedSec = (curriculumScript.getPause() == null) ? 0 : curriculumScript.getPause().intValue();
        String thumbUrl = curriculumScript.getThumbnail();
        String lectureDrmUrl = curriculumScript.getLectureDrmUrl();
        List<VideoUtils.VideoSubInfo> videoSubInfoList = videoSubInfoListAdapter(curriculumScript);

        return new LectureFragment.LectureCurriculumScriptData(teacherId, teacherThumbUrl,
                lectureCurriculumScriptId, engTitle, korTitle, lectureNote, isCompleted, length, pausedSec, thumbUrl, lectureDrmUrl, videoSubInfoList);
    }

    /**
     * Builds one list row per script, in the same order, so a row index equals a script index.
     */
    private List<LectureFragment.RvLectureAdapterData> rvLectureDataListAdapter(List<LectureFragment.LectureCurriculumScriptData> lectureCurriculumScriptDataList) {
        List<LectureFragment.RvLectureAdapterData> rvLectureAdapterDataList = new ArrayList<>();
        if (lectureCurriculumScriptDataList == null) return rvLectureAdapterDataList;

        for (int i = 0; i < lectureCurriculumScriptDataList.size(); i++) {
            rvLectureAdapterDataList.add(rvLectureDataAdapter(lectureCurriculumScriptDataList.get(i)));
        }

        return rvLectureAdapterDataList;
    }

    /**
     * A null script gives a null row. Otherwise the row carries the completion flag and both
     * titles.
     */
    private LectureFragment.RvLectureAdapterData rvLectureDataAdapter(LectureFragment.LectureCurriculumScriptData lectureCurriculumScriptData) {
        if (lectureCurriculumScriptData == null) return null;
        boolean isCompleted = lectureCurriculumScriptData.isCompleted();
        String engTitle = lectureCurriculumScriptData.getEngTitle();
        String korTitle = lectureCurriculumScriptData.getKorTitle();

        return new LectureFragment.RvLectureAdapterData(isCompleted, engTitle, korTitle);
    }

    /**
     * Builds one end-screen entry per script in script order. Each entry uses the lecture note as
     * its title and a fixed label, passes true as its first argument and null as its last.
     */
    private List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> rvLectureEndDataListAdapter(LectureFragment.LectureData lectureData) {
        List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> data = new ArrayList<>();

        if (lectureData == null || lectureData.getScriptDataList() == null) return data;
        for (int i = 0; i < lectureData.getScriptDataList().size(); i++) {
            String teacherThumbnail = lectureData.getScriptDataList().get(i).getTeacherThumbUrl();
            String thumbnail = lectureData.getScriptDataList().get(i).getThumbUrl();
            String title = lectureData.getScriptDataList().get(i).getLectureNote();
            int scriptId = lectureData.getScriptDataList().get(i).getScriptId();
            data.add(new StudyEndUiUtils.RvLectureLectureMediaEndAdapterData(true, "강의", thumbnail, teacherThumbnail ,title, scriptId,null ));
        }

        return data;
    }

    /**
     * Converts each subtitle line's start and end from seconds to milliseconds, truncating, e.g. a
     * start of 3.25 becomes 3250. A script with no lines gives an empty list.
     */
    private List<VideoUtils.VideoSubInfo> videoSubInfoListAdapter(CurriculumScript curriculumScript) {
        List<VideoUtils.VideoSubInfo> videoSubInfoList = new ArrayList<>();
        if (curriculumScript == null || curriculumScript.getScripts() == null) return videoSubInfoList;

        for (int i = 0; i < curriculumScript.getScripts().size(); i++) {
            LectureScript script = curriculumScript.getScripts().get(i);
            long startTimeMillis = (long) (script.getStart() * 1000.0);
            long endTimeMillis = (long) (script.getEnd() * 1000.0);
            String engSubTitle = script.getEnglishSubscription();
            String korSubTitle = script.getSubscription();

            videoSubInfoList.add(new VideoUtils.VideoSubInfo(startTimeMillis, endTimeMillis, engSubTitle, korSubTitle));
        }

        return videoSubInfoList;
    }

    /**
     * AdapterUtils turns the teacher class into lock info, which goes straight to the view.
     */
    private void onGetTeacherClassSuccess(TeacherClass teacherClass) {
        AdapterUtils.LockMediaInfo info = AdapterUtils.lockMediaInfoAdapter(teacherClass);
        mView.setLockMediaInfo(info);
    }

    /**
     * Success hook for progress posts; the server result is ignored.
     */
    private void postProgressSuccess(String result) { }
}
