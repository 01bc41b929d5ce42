/*
 * Declares the two sides of the lecture media screen. The View drives the video player, its
 * English and Korean subtitles, the commentary list, the collect and bookmark controls and an
 * end-of-study layout. The Presenter loads media info, follows the current script index, and
 * collects or removes scripts. Scripts can be addressed either by script index or by explicit
 * media and script ids. The View also hands out its Context and FragmentManager, which a presenter
 * needs to show server error dialogs.
 */
package com.lormenix.britenglish.study.lecturemedia;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.util.StudyEndUiUtils;
import com.lormenix.britenglish.util.VideoUtils;

import java.util.List;

public interface LectureMediaContract {
    /**
     * Extends BaseView<Presenter>, whose setPresenter lets a presenter attach itself to the view,
     * as the speaking preview presenter does in its constructor.
     */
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
         * Start, end, duration and presetStart are in seconds, which VideoUtils multiplies by 1000,
         * unlike the millisecond values used by seekToPosition and getScriptStartMilliSec.
         */
        void setVideoStartEndDuration(int start, int end, int duration, int presetStart, double startPosition);
        void setVideoSubInfos(List<VideoUtils.VideoSubInfo> videoSubInfos);
        void setMediaScriptId(int mediaScriptId);
        /**
         * isHighlight is a boxed Boolean, so callers may pass null as well as true or false.
         */
        void setSubEng(String subEng, List<Integer> selectedWordIndices, Boolean isHighlight);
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
        void loadNPlayItem(int mediaId, String agency);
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
        void showLockedMediaDialog(int day, int mediaId, String clipTitle, boolean scriptCollected);

        // screen transition
        void showEndLayout();
        void hideEndLayout();
        /**
         * Sets the day, the progress figures and the rows of the end layout; updateEndLayout later
         * changes only the two progress counts.
         */
        void configureEndLayout(int day, int currentProgress, int maxProgress, int addedToProgressCnt, List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> endAdapterDataList);
        void updateEndLayout(int currentProgress, int addedToProgressCnt);

        // accessors
        Context getViewContext();
        FragmentManager getViewFragmentManager();
        void stopPlayer();
    }

    interface Presenter extends BasePresenter {
        boolean isGuestUser();
        /**
         * Returns a long, the same type seekToPosition takes, so its result can be passed straight
         * on to the view.
         */
        long getScriptStartMilliSec(int scriptId);
        void getLectureMediaInfoWrapped(int mediaId);
        void onScriptIndexChanged(int index);

        void postProgress(int mediaId, float pause);
        void onEndOfScript(int index);
        /**
         * Works from a script index, while collectScript takes the explicit media and script ids.
         */
        void collect(int scriptIndex, String selected);
        /**
         * Routes the collection to the server call that fits the script. A mediaId or mediaScriptId
         * of -1 sends nothing.
         */
        void collectScript(int mediaId, boolean isPreselected, String selected, int userScriptStart, int mediaScriptId, int lcsId, boolean isTeacherScript);
        void autoCollectOnScriptIndex(int index);

        void dismissCollectPopup();
        void toCollectState(int index);
        void toCancelState(int index);
        void postCompleted(int mediaId);
        /**
         * Takes the same ids as collectScript, without the selected text and user start, and
         * undoes a collection by id; removeCollected does the same by index.
         */
        void removeScript(int mediaId, boolean isPreselected, int mediaScriptId, int lcsId, boolean isTeacherScript);
        void removeCollected(int index);
    }
}
