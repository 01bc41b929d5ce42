/*
 * Loads one class, either a teacher lecture class or a season class, from ClassRepository and
 * turns the response into the view models the home screen shows. Each request runs on the IO
 * scheduler and is delivered on the Android main thread, and its subscription goes into one
 * CompositeDisposable that unsubscribe clears. On success, the class, episode, media and
 * lecture-item adapters build a ClassData. The presenter then picks the day and episode pager
 * positions and the resume card, and pushes the progress rows to the view. A start position given
 * through setStartInfo before getBritClass is applied once on the next successful load and then
 * reset; without one, the server's current media decides where the screen resumes.
 */
package com.lormenix.britenglish.homeclass;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.CurrentEpisodeMedia;
import com.lormenix.britenglish.data.Episode;
import com.lormenix.britenglish.data.EpisodeMedia;
import com.lormenix.britenglish.data.SeasonClass;
import com.lormenix.britenglish.data.SyllabusData;
import com.lormenix.britenglish.data.TeacherClass;
import com.lormenix.britenglish.data.TitleDetailCurriculumScript;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.AdapterUtils;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.Utils;
import com.lormenix.britenglish.util.VideoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

import lombok.AllArgsConstructor;
import lombok.Data;

public class HomeClassPresenter implements HomeClassContract.Presenter {

    private final HomeClassContract.View mView;
    private final ClassRepository mClassRepository;

    /**
     * Every request subscription is added here so that unsubscribe can drop pending responses;
     * clear keeps the container usable, so later loads can add to it again.
     */
    private final CompositeDisposable mCompositeDisposable;

    /**
     * An externally requested start position, applied on the next successful load. A value of -1
     * in day, priority or mediaId means none is set (lcsId is not checked). setContinueInfo resets
     * all four to -1 once they are used, so they apply to a single load only.
     */
    private int mStartDay;
    private int mStartPriority;
    private int mStartMediaId;
    private int mStartLcsId;

    /**
     * Records which kind of class was last requested; setReceivedStartInfo reads it to choose the
     * day pager offset when a start position is applied.
     */
    private boolean mIsLecture;

    /**
     * Resume card built by setContinueInfo; it is only assigned when a current media is present
     * and no start position was consumed on that load.
     */
    private ContinueMediaInfo mContinueMediaInfo;

    /**
     * Latest ClassData from either classAdapter overload; it is replaced on each successful load.
     */
    private HomeClassFragment.ClassData mClassData;

    /**
     * Registers itself with the view at once, so the view can call back before any load starts;
     * the four start fields begin as -1, meaning no start position.
     */
    public HomeClassPresenter(HomeClassContract.View view, ClassRepository classRepository) {
        mView = view;
        mView.setPresenter(this);

        mClassRepository = classRepository;

        mCompositeDisposable = new CompositeDisposable();

        mStartDay = -1;
        mStartPriority = -1;
        mStartMediaId = -1;
        mStartLcsId = -1;
    }

    @Override
    public void unsubscribe() {
        // clear disposes the in-flight subscriptions without disposing the container, so a later
        // getBritClass still works.
        if (mCompositeDisposable != null) mCompositeDisposable.clear();
    }

    @Override
    public void setStartInfo(int day, int priority, int mediaId, int lcsId) {
        mStartDay = day;
        mStartPriority = priority;
        mStartMediaId = mediaId;
        mStartLcsId = lcsId;
    }

    @Override
    public void getBritClass(int classId, boolean isLecture) {
        // Set before the request goes out so the flag is already in place when the response
        // handler applies a start position.
        mIsLecture = isLecture;
        if (isLecture) getTeacherClass(classId);
        else getSeasonClass(classId);
    }

    @Override
    public boolean isGuest() {
        return UserLocalDataSource.getInstance().isGuestUser();
    }

    @Override
    public boolean isNoLecturePassUser() {
        // True only when the user has a purchase and the membership name is exactly that literal;
        // calling equals on the literal also gives false rather than an exception when the name is
        // null.
        return UserLocalDataSource.getInstance().getPurchased() && "NO LECTURE PASS".equals(UserLocalDataSource.getInstance().getMembershipName());
    }

    @Override
    public boolean isHomeClassGuideCompleted() {
        return UserLocalDataSource.getInstance().getHomeClassGuideCompleted();
    }

    @Override
    public void setHomeClassGuideCompleted() {
        UserLocalDataSource.getInstance().updateHomeClassGuideCompleted(true);
    }

    @Override
    public boolean isAdultAuthenticated() {
        return UserLocalDataSource.getInstance().getAdultAuthentication();
    }

    /**
     * Handles a successful season response, in this order: lock info, then ClassData, then the
     * resume card, then pager positions, then progress rows. Pager positions use mClassData and
     * mContinueMediaInfo, so both must be set first. If setContinueInfo itself moves the day
     * pager, the calls below still run after it and set the final position.
     */
    private void onGetSeasonClassSuccess(SeasonClass seasonClass) {
        if (seasonClass == null) return;

        mView.setLockMediaInfo(AdapterUtils.lockMediaInfoAdapter(seasonClass));

        mClassData = classAdapter(seasonClass);

        mView.setClassData(mClassData);

        // Stays -1 when the season has no free media; getEpisodeIndex then finds no day equal to
        // -1 in normal data and returns 0.
        int firstFreeDay = -1;
        if (seasonClass.getFreeMedias() != null && !seasonClass.getFreeMedias().isEmpty()) {
            firstFreeDay = seasonClass.getFreeMedias().get(0).getDay();
        }

        setContinueInfo(seasonClass.getCurrentMedia(), Utils.isPurchased(mClassData.getPurchased()));

        // Resumes at the continue day only for a purchased class with a known day above zero. For
        // example, day 5 with season offset 0 gives day pager position 4 (day - 1). Otherwise the
        // screen opens at the first page and at the episode holding the first free day.
        if (Utils.isPurchased(mClassData.getPurchased()) && mContinueMediaInfo != null && mContinueMediaInfo.getDay() > 0) {
            int currentDay = mContinueMediaInfo.getDay();

            // Holds at most one day; only its size matters to dayToMediaPagerPositionAdapter.
            List<Integer> freeDayList = new ArrayList<>();
            if (-1 != firstFreeDay) freeDayList.add(firstFreeDay);

            mView.setCurrentDayPagerPosition(dayToMediaPagerPositionAdapter(currentDay, freeDayList, false, mClassData.getPurchased()));
            mView.setCurrentEpisodePagerPosition(getEpisodeIndex(currentDay, mClassData));
        }
        else {
            mView.setCurrentDayPagerPosition(0);
            mView.setCurrentEpisodePagerPosition(getEpisodeIndex(firstFreeDay, mClassData));
        }

        // A season class shows the commentary row only; its lecture row data is null.
        List<HomeClassFragment.RvCollapsingRowAdapterData> collapsingBarData = new ArrayList<>();
        collapsingBarData.add(mClassData.getCommentaryProgressMax());

        mView.setRvCollapsingRowAdapter(collapsingBarData);
    }

    /**
     * Both listeners call this method again with the same id, on a duplicated-login notice and on
     * a user retry. Each new attempt adds another disposable to the composite.
     */
    private void getSeasonClass(int seasonId) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getSeasonClass(seasonId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getSeasonClass(seasonId);
            }
        };

        Disposable disposable = mClassRepository
                .getSeasonClass(seasonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<SeasonClass>>() {
                    @Override
                    public void onSuccess(BaseResponse<SeasonClass> response) {
                        // A delivered response can still carry a failure code; non-success codes
                        // go to handleResponseCode with the response listener and are not treated
                        // as data.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onGetSeasonClassSuccess(response.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures reach this branch instead of onSuccess;
                        // handleError gets the retry listener so the same season can be requested
                        // again.
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Same flow as the season handler, plus a syllabus list built from the class's OT medias, and
     * two progress rows. Here firstFreeDay defaults to 1 instead of -1, so the episode fallback
     * targets day 1 when there is no free media.
     */
    private void onGetTeacherClassSuccess(TeacherClass teacherClass) {
        if (teacherClass == null) return;

        mView.setLockMediaInfo(AdapterUtils.lockMediaInfoAdapter(teacherClass));

        mClassData = classAdapter(teacherClass);

        List<SyllabusFragment.SyllabusInfo> syllabusDataList = syllabusAdapter(teacherClass.getOtMedias(), teacherClass.getAgency());

        mView.setSyllabusData(syllabusDataList);
        mView.setClassData(mClassData);

        int firstFreeDay = 1;
        if (teacherClass.getFreeMedias() != null && !teacherClass.getFreeMedias().isEmpty()) {
            firstFreeDay = teacherClass.getFreeMedias().get(0).getDay();
        }

        // setContinueInfo runs after setClassData, so any start-position call it makes to the view
        // comes after the class data has been delivered.
        setContinueInfo(teacherClass.getCurrentMedia(), Utils.isPurchased(mClassData.getPurchased()));

        // Lecture pager positions carry an extra leading page; for example, day 3 with one free
        // day and no lecture purchase gives (3 - 1) + 1 + 1 = 4.
        if (Utils.isPurchased(mClassData.getPurchased()) && mContinueMediaInfo != null && mContinueMediaInfo.getDay() > 0) {
            int currentDay = mContinueMediaInfo.getDay();

            List<Integer> freeDayList = new ArrayList<>();
            if (-1 != firstFreeDay) freeDayList.add(firstFreeDay);

            mView.setCurrentDayPagerPosition(dayToMediaPagerPositionAdapter(currentDay, freeDayList, true, mClassData.getPurchased()));
            mView.setCurrentEpisodePagerPosition(getEpisodeIndex(currentDay, mClassData));
        }
        else {
            List<Integer> freeDayList = new ArrayList<>();
            if (-1 != firstFreeDay) freeDayList.add(firstFreeDay);

            // Without a resume day, the day pager opens at index 1 rather than 0, past the extra
            // leading lecture page.
            mView.setCurrentDayPagerPosition(1);
            mView.setCurrentEpisodePagerPosition(getEpisodeIndex(firstFreeDay, mClassData));
        }

        // Lecture row first, then commentary row; the view receives them in this list order.
        List<HomeClassFragment.RvCollapsingRowAdapterData> collapsingBarData = new ArrayList<>();
        collapsingBarData.add(mClassData.getLectureProgressMax());
        collapsingBarData.add(mClassData.getCommentaryProgressMax());

        mView.setRvCollapsingRowAdapter(collapsingBarData);
    }

    /**
     * Maps a 1-based day to a pager index. The free days shift the index when the relevant
     * purchase check fails: the lecture check for lecture classes, the general check otherwise.
     * Lecture classes add one more page at the front. Examples: season, purchased, day 4 gives 3;
     * lecture, lecture purchased, day 4 gives 4; lecture, not lecture purchased, one free day, day
     * 4 gives 5.
     */
    private int dayToMediaPagerPositionAdapter(int day, List<Integer> freeDayList, boolean isLecture, int purchased) {
        int offset = 0;

        if (freeDayList != null) {
            if (isLecture) {
                if (!Utils.isLecturePurchased(purchased)) offset += freeDayList.size();
            } else {
                if (!Utils.isPurchased(purchased)) offset += freeDayList.size();
            }
        }

        return (day - 1) + (isLecture ? offset + 1 : offset);
    }

    /**
     * Mirrors getSeasonClass for lecture classes. Both the duplicated-login listener and the retry
     * listener re-issue the request with the same lectureId.
     */
    private void getTeacherClass(int lectureId) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getTeacherClass(lectureId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getTeacherClass(lectureId);
            }
        };

        Disposable disposable = mClassRepository
                .getTeacherClass(lectureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<TeacherClass>>() {
                    @Override
                    public void onSuccess(BaseResponse<TeacherClass> response) {
                        // Only success codes reach onGetTeacherClassSuccess; any other code is
                        // passed with the message to handleResponseCode.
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
     * Picks where the screen resumes. An explicit start position wins and is consumed: it is sent
     * to the view and the fields go back to -1. With no current media, the day pager is set to 0
     * and no new card is built. Otherwise a ContinueMediaInfo is built from the current media, its
     * lecture scripts and its last watched step.
     */
    private void setContinueInfo(CurrentEpisodeMedia currentMediaData, boolean isPurchased) {
        if (setReceivedStartInfo(mStartDay, mStartPriority, mStartMediaId, mStartLcsId, isPurchased)) {
            mStartDay = -1;
            mStartPriority = -1;
            mStartMediaId = -1;
            mStartLcsId = -1;
            return;
        }

        if (currentMediaData == null) {
            mView.setCurrentDayPagerPosition(0);
            return;
        }

        final int continueMediaId = currentMediaData.getId();
        final int continueDay = currentMediaData.getTday();

        // Stays -1 with index 0 when the media has no lecture scripts.
        int lastWatchedLcsId = -1;
        int lastWatchedIndex = 0;

        // Resume at the first incomplete lecture script, or the last one when all are complete
        List<TitleDetailCurriculumScript> lcScripts = currentMediaData.getLcScripts();
        if (lcScripts != null && !lcScripts.isEmpty()) {
            for (int i = 0; i < lcScripts.size(); i++) {
                if (!lcScripts.get(i).getComplete()) {
                    lastWatchedLcsId = lcScripts.get(i).getLectureCurriculumScriptId();
                    lastWatchedIndex = i;
                    break;
                }
            }

            // The loop leaves -1 only when every script is complete; the card then points at the
            // last one. For example, with three completed scripts it picks index 2.
            if (lastWatchedLcsId == -1) {
                lastWatchedIndex = lcScripts.size() - 1;
                lastWatchedLcsId = lcScripts.get(lastWatchedIndex).getLectureCurriculumScriptId();
            }
        }

        // A missing last-watched priority counts as 2, the plain video step.
        final int currentPriority = currentMediaData.getLastWatchPriority() == null ? 2 : currentMediaData.getLastWatchPriority();
        final String thumbnailUrl = currentMediaData.getThumbnail();
        // A missing gif becomes an empty string, while a missing thumbnail stays null.
        final String gifUrl = currentMediaData.getThumbnailGif() == null ? "" : currentMediaData.getThumbnailGif();

        String currentStepText = "";
        String contentSubText = currentMediaData.getTitle();

        String thumb = thumbnailUrl;

        // Priority 1 reads lcScripts at lastWatchedIndex, so it expects a non-empty script list.
        // The label shows a 1-based position, for example the second of five scripts gives 2/5.
        // The thumbnail and sub text come from that script instead of the media. Priorities 2 to 4
        // each use their own day-numbered label; any other priority leaves the label empty.
        if (currentPriority == 1) {
            thumb = currentMediaData.getLcScripts().get(lastWatchedIndex).getThumbnail();
            currentStepText = String.format("%d\uc77c\ucc28 \uac15\uc758(%d/%d)", continueDay, lastWatchedIndex + 1, currentMediaData.getLcScripts().size());
            contentSubText = currentMediaData.getLcScripts().get(lastWatchedIndex).getEnglishSubscription();
        } else if (currentPriority == 2) {
            currentStepText = String.format("%d\uc77c\ucc28 \uc601\uc0c1", continueDay);
        } else if (currentPriority == 3) {
            currentStepText = String.format("%d\uc77c\ucc28 \ud6c8\ub828", continueDay);
        } else if (currentPriority == 4) {
            currentStepText = String.format("%d\uc77c\ucc28 \ucf54\uce6d", continueDay);
        }

        // Argument order must match the field order of ContinueMediaInfo, because the Lombok
        // all-args constructor follows declaration order.
        mContinueMediaInfo = new ContinueMediaInfo(thumb, gifUrl, currentStepText, contentSubText,
                continueDay, currentPriority, continueMediaId, lastWatchedLcsId);
    }

    /**
     * Linear scan that returns the first episode containing a media with the given day, or 0 if
     * none matches. For example, with episodes holding days 1–5 and 6–10, day 7 gives 1. Empty
     * episode or media lists cause no error, but null lists would.
     */
    private int getEpisodeIndex(int day, HomeClassFragment.ClassData classData) {
        for (int i = 0; i < classData.getEpisodeDataList().size(); i++) {
            HomeClassFragment.EpisodeData episodeData = classData.getEpisodeDataList().get(i);

            for (int j = 0; j < episodeData.getMediaDataList().size(); j++) {
                if (day == episodeData.getMediaDataList().get(j).getDay()) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Returns false, and leaves the view untouched, when any of day, priority or mediaId is -1.
     * The day offset depends on class kind and purchase: lecture purchased sends day, lecture
     * unpurchased day + 1, season purchased day - 1, season unpurchased day. For example, day 3 in
     * a purchased season class gives 2. The isPurchased argument here is the general purchase
     * check, even for lecture classes.
     */
    private boolean setReceivedStartInfo(int day, int priority, int mediaId, int lcsId, boolean isPurchased) {
        if (day == -1 || priority == -1 || mediaId == -1) return false;

        if (mIsLecture) {
            if (isPurchased) {
                mView.setStartDayPagerPosition(day, mediaId, lcsId, priority);
            } else {
                mView.setStartDayPagerPosition(day + 1, mediaId, lcsId, priority);
            }
        } else {
            if (isPurchased) {
                mView.setStartDayPagerPosition(day - 1, mediaId, lcsId, priority);
            } else {
                mView.setStartDayPagerPosition(day, mediaId, lcsId, priority);
            }
        }
        return true;
    }

    @Override
    public int getLastViewableMediaId(HomeClassFragment.ClassData classData) {
        if (classData != null && classData.getEpisodeDataList() != null) {
            List<HomeClassFragment.EpisodeData> episodeDataList = classData.getEpisodeDataList();
            ListIterator<HomeClassFragment.EpisodeData> episodeDataListIterator = episodeDataList.listIterator(episodeDataList.size());
            while (episodeDataListIterator.hasPrevious()) {
                HomeClassFragment.EpisodeData episodeData = episodeDataListIterator.previous();

                if (episodeData != null && episodeData.getMediaDataList() != null) {
                    List<HomeClassFragment.MediaData> mediaDataList = episodeData.getMediaDataList();
                    ListIterator<HomeClassFragment.MediaData> mediaDataListIterator = mediaDataList.listIterator(mediaDataList.size());

                    while (mediaDataListIterator.hasPrevious()) {
                        HomeClassFragment.MediaData mediaData = mediaDataListIterator.previous();

                        if (mediaData.isPrevComplete()) {
                            return mediaData.getMediaId();
                        }
                    }
                }
            }

            // Nothing viewable yet: fall back to the first media
            HomeClassFragment.MediaData firstMedia = getFirstMedia(classData);
            if (firstMedia != null) return firstMedia.getMediaId();
        }

        return -1;
    }

    @Override
    public int getLastViewableMediaCollectedSentences(HomeClassFragment.ClassData classData) {
        if (classData != null && classData.getEpisodeDataList() != null) {
            List<HomeClassFragment.EpisodeData> episodeDataList = classData.getEpisodeDataList();
            ListIterator<HomeClassFragment.EpisodeData> episodeDataListIterator = episodeDataList.listIterator(episodeDataList.size());
            while (episodeDataListIterator.hasPrevious()) {
                HomeClassFragment.EpisodeData episodeData = episodeDataListIterator.previous();

                if (episodeData != null && episodeData.getMediaDataList() != null) {
                    List<HomeClassFragment.MediaData> mediaDataList = episodeData.getMediaDataList();
                    ListIterator<HomeClassFragment.MediaData> mediaDataListIterator = mediaDataList.listIterator(mediaDataList.size());

                    while (mediaDataListIterator.hasPrevious()) {
                        HomeClassFragment.MediaData mediaData = mediaDataListIterator.previous();

                        if (mediaData.isPrevComplete()) {
                            return mediaData.getTrainingData().getNumTraining();
                        }
                    }
                }
            }

            HomeClassFragment.MediaData firstMedia = getFirstMedia(classData);
            if (firstMedia != null) return firstMedia.getTrainingData().getNumTraining();
        }

        return -1;
    }

    @Override
    public String getLastViewableMediaTitle(HomeClassFragment.ClassData classData) {
        if (classData != null && classData.getEpisodeDataList() != null) {
            List<HomeClassFragment.EpisodeData> episodeDataList = classData.getEpisodeDataList();
            ListIterator<HomeClassFragment.EpisodeData> episodeDataListIterator = episodeDataList.listIterator(episodeDataList.size());
            while (episodeDataListIterator.hasPrevious()) {
                HomeClassFragment.EpisodeData episodeData = episodeDataListIterator.previous();

                if (episodeData != null && episodeData.getMediaDataList() != null) {
                    List<HomeClassFragment.MediaData> mediaDataList = episodeData.getMediaDataList();
                    ListIterator<HomeClassFragment.MediaData> mediaDataListIterator = mediaDataList.listIterator(mediaDataList.size());

                    while (mediaDataListIterator.hasPrevious()) {
                        HomeClassFragment.MediaData mediaData = mediaDataListIterator.previous();

                        if (mediaData.isPrevComplete()) {
                            return mediaData.getTitle();
                        }
                    }
                }
            }

            HomeClassFragment.MediaData firstMedia = getFirstMedia(classData);
            if (firstMedia != null) return firstMedia.getTitle();
        }

        return "";
    }

    /**
     * Looks only at the first episode, so it returns null when that episode is null or has no
     * media, even if later episodes have some. It expects a non-null episode list; every caller
     * checks that first.
     */
    private HomeClassFragment.MediaData getFirstMedia(HomeClassFragment.ClassData classData) {
        List<HomeClassFragment.EpisodeData> episodeDataList = classData.getEpisodeDataList();
        if (episodeDataList.isEmpty() || episodeDataList.get(0) == null) return null;
        List<HomeClassFragment.MediaData> mediaDataList = episodeDataList.get(0).getMediaDataList();
        if (mediaDataList == null || mediaDataList.isEmpty()) return null;
        return mediaDataList.get(0);
    }

    /**
     * Builds ClassData for a lecture class. purchased is -1 for none, 1 for a season purchase and
     * 2 for a teacher lecture purchase; the teacher assignment comes second, so it wins when both
     * are true. Title and description each join two server fields with a line break. The card
     * target is the current media's day when purchased, and otherwise the first free day (or -1).
     */
    public HomeClassFragment.ClassData classAdapter(TeacherClass teacherClass) {
        int mediaTitleId = teacherClass.getMediaTitleId();
        String title = String.format("%s\nX %s", teacherClass.getTeacher(), teacherClass.getSeasonTitle());
        String desc = String.format("%s\nX %s", teacherClass.getMediaTitleDescription(), teacherClass.getTeacherDescription());
        boolean isTeacherPurchased = teacherClass.getTeacherLecturePurchased() != null && teacherClass.getTeacherLecturePurchased();
        boolean isSeasonPurchased = teacherClass.getSeasonPurchased() != null && teacherClass.getSeasonPurchased();

        // -1: none, 1: season (commentary), 2: teacher lecture
        int purchased = -1;
        if (isSeasonPurchased) purchased = 1;
        if (isTeacherPurchased) purchased = 2;
        boolean isExpired = teacherClass.getExpired() != null && teacherClass.getExpired();
        String thumbnailUrl = teacherClass.getTeacherThumbnail();

        int lectureCommentarySentence = 0;
        if (teacherClass.getLectureScriptsCount() != null) {
            lectureCommentarySentence = teacherClass.getLectureScriptsCount();
        }

        int commentarySentence = 0;
        if (teacherClass.getTotalScriptsCount() != null) {
            commentarySentence = teacherClass.getTotalScriptsCount();
        }

        int lectureCommentarySentenceProgress = 0;
        if (teacherClass.getLcsCompleteCount() != null) {
            lectureCommentarySentenceProgress = teacherClass.getLcsCompleteCount();
        }

        int commentarySentenceProgress = 0;
        if (teacherClass.getCompleteScriptsCount() != null) {
            commentarySentenceProgress = teacherClass.getCompleteScriptsCount();
        }

        // The commentary row counts lecture and script sentences together, while the lecture row
        // counts lecture sentences only. For example, 10 of 40 lecture and 20 of 60 script
        // sentences give a lecture row of 10/40 and a commentary row of 30/100.
        int progressMax = commentarySentence + lectureCommentarySentence;
        int progressAmount = commentarySentenceProgress + lectureCommentarySentenceProgress;

        HomeClassFragment.RvCollapsingRowAdapterData lectureCollapsingData = new HomeClassFragment.RvCollapsingRowAdapterData(lectureCommentarySentenceProgress,
                lectureCommentarySentence, HomeClassFragment.RvCollapsingRowAdapterData.LECTURE_TYPE);

        HomeClassFragment.RvCollapsingRowAdapterData commentaryCollapsingData = new HomeClassFragment.RvCollapsingRowAdapterData(progressAmount,
                progressMax, HomeClassFragment.RvCollapsingRowAdapterData.COMMENTARY_TYPE);

        boolean isAdultVisible = Utils.isAgeLimited(teacherClass.getAgeLimit());

        // Read with getDay here, while the season adapter reads getTday; it defaults to 1 without
        // a current media.
        int continuePlayDay = 1;
        if (teacherClass.getCurrentMedia() != null)
            continuePlayDay = teacherClass.getCurrentMedia().getDay();

        List<HomeClassFragment.EpisodeData> episodeDataList = new ArrayList<>();

        // Assumes getEpisodes is non-null; each episode is adapted with the continue day so its
        // gif can follow the current media.
        for (int i = 0; i < teacherClass.getEpisodes().size(); i++) {
            episodeDataList.add(episodesAdapter(teacherClass.getEpisodes().get(i), continuePlayDay));
        }

        HashSet<Integer> freeMediaIdList = new HashSet<>();
        int scrollFreeDay = -1;
        // Only the first free media is recorded, and only when its day is non-null; the set
        // therefore holds zero or one id.
        if (teacherClass.getFreeMedias() != null && !teacherClass.getFreeMedias().isEmpty() && teacherClass.getFreeMedias().get(0).getDay() != null) {
            scrollFreeDay = teacherClass.getFreeMedias().get(0).getDay();
            freeMediaIdList.add(teacherClass.getFreeMedias().get(0).getId());
        }

        int targetCardIndex = Utils.isPurchased(purchased) ? continuePlayDay : scrollFreeDay;

        return new HomeClassFragment.ClassData(mediaTitleId, title, desc, purchased, isExpired,
                thumbnailUrl, false, isAdultVisible, targetCardIndex, freeMediaIdList, lectureCollapsingData, commentaryCollapsingData, episodeDataList);
    }

    /**
     * Builds ClassData for a season class. purchased is only -1 or 1, and the lecture counts stay
     * zero, so the commentary row equals the script counts. The continue day comes from the
     * current media's tday and defaults to 1. Free-media and card-target rules match the lecture
     * overload.
     */
    public HomeClassFragment.ClassData classAdapter(SeasonClass seasonClass) {
        int mediaTitleId = seasonClass.getMediaTitleId();
        String title = seasonClass.getTitle();
        String desc = seasonClass.getMediaTitleDescription();
        boolean isTeacherPurchased = seasonClass.getTeacherLecturePurchased() != null && seasonClass.getTeacherLecturePurchased();
        boolean isSeasonPurchased = seasonClass.getSeasonPurchased() != null && seasonClass.getSeasonPurchased();

        int purchased = -1;
        if (isSeasonPurchased) purchased = 1;
        boolean isExpired = seasonClass.getExpired() != null && seasonClass.getExpired();
        String thumbnailUrl = seasonClass.getMtsThumbnail();

        int lectureCommentarySentence = 0;

        int commentarySentence = 0;
        if (seasonClass.getTotalScriptsCount() != null) {
            commentarySentence = seasonClass.getTotalScriptsCount();
        }

        int lectureCommentarySentenceProgress = 0;

        int commentarySentenceProgress = 0;
        if (seasonClass.getCompleteScriptsCount() != null) {
            commentarySentenceProgress = seasonClass.getCompleteScriptsCount();
        }

        int progressMax = commentarySentence + lectureCommentarySentence;
        int progressAmount = commentarySentenceProgress + lectureCommentarySentenceProgress;

        // A season class has no lecture row
        HomeClassFragment.RvCollapsingRowAdapterData lectureCollapsingData = null;

        HomeClassFragment.RvCollapsingRowAdapterData commentaryCollapsingData = new HomeClassFragment.RvCollapsingRowAdapterData(progressAmount,
                progressMax, HomeClassFragment.RvCollapsingRowAdapterData.COMMENTARY_TYPE);

        boolean isAdultVisible = Utils.isAgeLimited(seasonClass.getAgeLimit());

        int continuePlayDay = 1;
        if (seasonClass.getCurrentMedia() != null)
            continuePlayDay = seasonClass.getCurrentMedia().getTday();

        List<HomeClassFragment.EpisodeData> episodeDataList = new ArrayList<>();

        for (int i = 0; i < seasonClass.getEpisodes().size(); i++) {
            episodeDataList.add(episodesAdapter(seasonClass.getEpisodes().get(i), continuePlayDay));
        }

        HashSet<Integer> freeMediaIdList = new HashSet<>();
        int scrollFreeDay = -1;
        if (seasonClass.getFreeMedias() != null && !seasonClass.getFreeMedias().isEmpty() && seasonClass.getFreeMedias().get(0).getDay() != null) {
            scrollFreeDay = seasonClass.getFreeMedias().get(0).getDay();
            freeMediaIdList.add(seasonClass.getFreeMedias().get(0).getId());
        }

        int targetCardIndex = Utils.isPurchased(purchased) ? continuePlayDay : scrollFreeDay;

        return new HomeClassFragment.ClassData(mediaTitleId, title, desc, purchased, isExpired,
                thumbnailUrl, true, isAdultVisible, targetCardIndex, freeMediaIdList, lectureCollapsingData, commentaryCollapsingData, episodeDataList);
    }

    /**
     * Converts OT medias into syllabus cards, turning null text fields into empty strings while
     * keeping a null thumbnail. The same agency string is copied into every card. A null list
     * gives an empty list.
     */
    public List<SyllabusFragment.SyllabusInfo> syllabusAdapter(List<SyllabusData> syllabusDataList, String agency) {
        List<SyllabusFragment.SyllabusInfo> infoList = new ArrayList<>();

        if (syllabusDataList == null) return infoList;

        for (int i = 0; i < syllabusDataList.size(); i++) {
            SyllabusData data = syllabusDataList.get(i);
            String title = data.getTitle() == null ? "" : data.getTitle();
            String desc = data.getDescription() == null ? "" : data.getDescription();
            String desc2 = data.getDescription2() == null ? "" : data.getDescription2();
            String imgUrl = data.getThumbnail();
            int mediaTitleId = data.getId();

            SyllabusFragment.SyllabusInfo info = new SyllabusFragment.SyllabusInfo(title, desc, desc2, imgUrl, mediaTitleId, agency);
            infoList.add(info);

        }
        return infoList;
    }

    /**
     * Builds one episode page and its media list. Progress is the finish of the last completed
     * media, skipping the first media, minus the episode start, clamped at 0. For example, start
     * 100, finishes 120/150/180 and completion flags T/T/F give progress 50; with end 200, the
     * maximum is 100. The page gif defaults to the episode thumbnail and is replaced by the gif of
     * a media whose tday equals currentDay, with the last match winning.
     */
    public HomeClassFragment.EpisodeData episodesAdapter(Episode episode, int currentDay) {
        int id = episode.getId();
        int episodeNumber = episode.getPage();
        String subTitle = episode.getDescription();
        String dayText = episode.getEpisodeDays();
        String title = episode.getTitle();
        String episodePart = episode.getEpisodePart();
        final int start = episode.getStart() == null ? 0 : episode.getStart();
        final int end = episode.getEnd() == null ? 0 : episode.getEnd();
        int progress = 0;
        String gifImageUrl = episode.getThumbnail() == null ? "" : episode.getThumbnail();

        List<HomeClassFragment.MediaData> mediaDataList = new ArrayList<>();

        int lastCompletedFinish = start;

        if (episode.getMedias() != null) {
            for (int i = 0; i < episode.getMedias().size(); i++) {
                mediaDataList.add(mediaAdapter(episode.getMedias().get(i), episodeNumber));

                final boolean isCompleted = episode.getMedias().get(i).getPrevComplete() == null ? false : episode.getMedias().get(i).getPrevComplete();
                final int finish = episode.getMedias().get(i).getFinish() == null ? 0 : episode.getMedias().get(i).getFinish();

                // Index 0 never updates the value, so an episode whose only completed media is the
                // first one shows zero progress.
                if (isCompleted && i > 0) lastCompletedFinish = finish;

                if (episode.getMedias().get(i).getTday() == currentDay) {
                    gifImageUrl = episode.getMedias().get(i).getThumbnailGif();
                }
            }
        }

        progress = lastCompletedFinish - start;
        if (progress < 0) progress = 0;

        int endProgress = end - start;
        if (endProgress < 0) endProgress = 0;

        HomeClassFragment.PagerEpisodeData pagerEpisodeData = new HomeClassFragment.PagerEpisodeData(id, episodeNumber, subTitle, title, progress, endProgress, gifImageUrl, dayText, episodePart);

        return new HomeClassFragment.EpisodeData(pagerEpisodeData, mediaDataList);
    }

    /**
     * Converts one media into its day card with lecture, video, training and test sections. Null
     * counters and flags become 0 or false. Begin and finish are truncated from double to int, and
     * VideoUtils derives the video length and progress from them and the phase-2 pause point.
     */
    public HomeClassFragment.MediaData mediaAdapter(EpisodeMedia episodeMedia, int episodeNumber) {
        int day = episodeMedia.getTday();
        String lessonTitle = episodeMedia.getTitle();
        int mediaId = episodeMedia.getId();
        boolean isPreviousCompleted = episodeMedia.getPrevComplete() == null ? false : episodeMedia.getPrevComplete();
        boolean isFreeDay = episodeMedia.getFree() == null ? false : episodeMedia.getFree();

        List<HomeClassDayFragment.LectureItemData> lectureItemDataArrayList = lectureItemDataListAdapter(episodeMedia);

        HomeClassDayFragment.LectureData lectureData = new HomeClassDayFragment.LectureData(lectureItemDataArrayList);

        final int start = episodeMedia.getMediaBegin() == null ? 0 : (int) episodeMedia.getMediaBegin().doubleValue();
        final int end = episodeMedia.getMediaFinish() == null ? 0 : (int) episodeMedia.getMediaFinish().doubleValue();
        final int pausePoint2 = episodeMedia.getP2Pause() == null ? 0 : episodeMedia.getP2Pause();

        final int mediaMax = VideoUtils.getVideoLength(start, end);
        final int mediaProgress = VideoUtils.getVideoProgress(start, end, pausePoint2);
        final boolean isPhase2Completed = episodeMedia.getP2Complete() == null ? false : episodeMedia.getP2Complete();
        final int britScriptsCount = episodeMedia.getBritScriptsCount() == null ? 0 : episodeMedia.getBritScriptsCount();
        final int descCount = episodeMedia.getDescCount() == null ? 0 : episodeMedia.getDescCount();
        final int etcCount = episodeMedia.getEtcCount() == null ? 0 : episodeMedia.getEtcCount();
        final int userScriptsCount = episodeMedia.getUserScriptsCount() == null ? 0 : episodeMedia.getUserScriptsCount();
        final int ulsCount = episodeMedia.getUlsCount() == null ? 0 : episodeMedia.getUlsCount();
        final int totalDeck = episodeMedia.getScriptsCount() == null ? 0 : episodeMedia.getScriptsCount();
        // The deck count shows the full script count only once phase 2 is complete; for example,
        // 30 scripts show 0 before completion and 30 after.
        final int deck = (episodeMedia.getP2Complete() != null && episodeMedia.getP2Complete() ? totalDeck : 0);
        // Collected sentences are user scripts plus uls; the same sum is the training maximum
        // below.
        final int collectSentence = userScriptsCount + ulsCount;
        final int totalWord = episodeMedia.getWordsCount() == null ? 0 : episodeMedia.getWordsCount();
        final String thumbUrl = episodeMedia.getThumbnail();
        final String thumbGifUrl = episodeMedia.getThumbnailGif();

        HomeClassDayFragment.VideoData videoData = new HomeClassDayFragment.VideoData(mediaProgress, mediaMax, isPhase2Completed, deck, collectSentence, totalWord, thumbUrl);

        // Training progress can't exceed the number of collected sentences
        final int pausePoint3 = episodeMedia.getP3Pause() == null ? 0 : episodeMedia.getP3Pause();
        final int trainingProgress = (pausePoint3 > collectSentence) ? collectSentence : pausePoint3;
        final boolean isPhase3Completed = episodeMedia.getP3Complete() == null ? false : episodeMedia.getP3Complete();
        HomeClassDayFragment.TrainingData trainingData = new HomeClassDayFragment.TrainingData(trainingProgress, collectSentence, isPhase3Completed, thumbUrl);

        final boolean isPhase4Started = episodeMedia.getSpeechComplete() == null ? false : episodeMedia.getSpeechComplete();
        final int totalSpeechQuiz = episodeMedia.getTotalSpeechCount() == null ? 0 : episodeMedia.getTotalSpeechCount();

        HomeClassDayFragment.TestData testData = new HomeClassDayFragment.TestData(totalSpeechQuiz, isPhase4Started, thumbUrl);

        return new HomeClassFragment.MediaData(day, lessonTitle, mediaId, isPreviousCompleted, isFreeDay, thumbGifUrl, lectureData, videoData, trainingData, testData);
    }

    /**
     * Returns an empty list for a null media or null script list. A null script inside the list
     * becomes a null item, because lectureItemDataAdapter returns null for it.
     */
    public List<HomeClassDayFragment.LectureItemData> lectureItemDataListAdapter(EpisodeMedia episodeMedia) {
        List<HomeClassDayFragment.LectureItemData> itemList = new ArrayList<>();
        if (episodeMedia == null || episodeMedia.getLcScripts() == null) return itemList;
        for (int i = 0; i < episodeMedia.getLcScripts().size(); i++) {
            itemList.add(lectureItemDataAdapter(episodeMedia.getLcScripts().get(i)));
        }
        return itemList;
    }

    /**
     * A null script gives null rather than an empty item; callers building lists keep that null
     * entry.
     */
    public HomeClassDayFragment.LectureItemData lectureItemDataAdapter(TitleDetailCurriculumScript script) {
        if (script == null) return null;

        final int pausePoint = script.getPauseInt();
        final int length = script.getLength();
        final boolean isCompleted = script.getComplete();
        final String sentence = script.getEnglishSubscription();
        final String thumbUrl = script.getThumbnail();
        final int lcsId = script.getLectureCurriculumScriptId();

        return new HomeClassDayFragment.LectureItemData(pausePoint, length, isCompleted, sentence, thumbUrl, lcsId);
    }

    /**
     * Lombok generates accessors and an all-args constructor in field order: thumbnail, gif, step
     * label, sub text, day, priority, media id, lecture script id. The constructor call in
     * setContinueInfo depends on that order.
     */
    @Data
    @AllArgsConstructor
    private class ContinueMediaInfo {
        String thumbUrl;
        String thumbGifUrl;
        String title;
        String titleSub;
        int day;
        int currentStep;
        int mediaId;
        int lcsId;
    }
}
