package com.lormenix.britenglish.study.lecturemedia;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.util.StudyEndUiUtils;
import com.lormenix.britenglish.util.VideoUtils;

import java.util.List;

/**
 * Contract for the lecture-media screen: the presenter drives every UI change through View, and
 * View reports user actions back through Presenter.
 */
public interface LectureMediaContract {
    interface View extends BaseView<Presenter> {
        int getClassId();
        boolean isLecture();
        void setAgeLimit(String ageLimit);
        void setPromotionUsed(boolean used);

        // UI changes
        void enableButtons();
        void disableButtons();
        void hideCommentary();
        void showCommentary();
        void enableBookmark();
        void disableBookmark();
        /**
         * Start and end bounds are in milliseconds, matching the millisecond values used by
         * seekToPosition and getScriptStartMilliSec.
         */
        void setVideoStartEndDuration(int defaultDuration, int startMilliSec, int endMilliSec, int videoDuration, double ratio);
        void setVideoSubInfos(List<VideoUtils.VideoSubInfo> videoSubInfos);
        void setMediaScriptId(int mediaScriptId);
        /**
         * isHighlight is a boxed Boolean, so implementations must allow for a null value.
         */
        void setSubEng(String subEng, List<Integer> slashPositions, Boolean isHighlight);
        void setSubKor(String subKor);

        void preSelectedCollectState();
        void toPortrait();
        boolean isLandscapeMode();
        /**
         * The day and the episode's names and day position are passed here, so the landscape title
         * can show them without asking the presenter again.
         */
        void setLandscapeVideoTitle(int day, String episodeName, String titleName, int currentEpisodeDay, int episodeDaySeq);
        void disableToolbarNext();
        void enableToolbarNext();
        void setRvCommentary(List<LectureMediaFragment.ScriptCommentaryData> scriptCommentaryList);
        void showRegisterPromotion();
        void scrollToTop();
        void seekToPosition(long startMilliSec);
        void enableTbtnEng();
        void disableTbtnEng();
        void enableTbtnKor();
        void disableTbtnKor();
        void loadNPlayItem(int autoCollectPosition, String url);
        void onScriptFirstAccessed();
        void enableTbtnRepeat();
        void disableTbtnRepeat();
        void pausePlayer();
        void resumePlayer();
        void selectedState();
        void cancelState();
        void enableDictionary();
        void disableDictionary();
        void notSelectedState();
        void freeCollectState();
        void showLockedMediaDialog(int index, int mediaScriptId, String scriptText, boolean isAutoCollect);

        // screen transition
        void showEndLayout();
        void hideEndLayout();
        void configureEndLayout(int correctCount, int totalScriptCount, int testScore, int level, List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> endAdapterDataList);
        void updateEndLayout(int position, int secondScriptPosition);

        // accessors
        Context getViewContext();
        FragmentManager getViewFragmentManager();
        void stopPlayer();
    }

    /**
     * Most calls take a script index, which is the same index the view reports through
     * onScriptIndexChanged.
     */
    interface Presenter extends BasePresenter {
        boolean isGuestUser();
        long getScriptStartMilliSec(int scriptIndex);
        void getLectureMediaInfoWrapped(int scriptIndex);
        void onScriptIndexChanged(int index);

        void postProgress(int index, float progress);
        void onEndOfScript(int index);
        void collect(int scriptIndex, String collectType);
        /**
         * Both a collect position and a remove position are passed, so the view can update its
         * list in one step.
         */
        void collectScript(int index, boolean autoScroll, String collectType, int collectPosition, int removePosition, int mediaScriptId, boolean isAutoCollect);
        void autoCollectOnScriptIndex(int index);

        void dismissCollectPopup();
        void toCollectState(int index);
        void toCancelState(int index);
        void postCompleted(int index);
        void removeScript(int index, boolean autoScroll, int collectPosition, int removePosition, boolean isAutoCollect);
        void removeCollected(int index);
    }
}
