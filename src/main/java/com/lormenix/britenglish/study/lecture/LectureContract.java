/*
 * Declares the two sides of the lecture screen. The View is filled by the presenter with teacher
 * and lecture ids, list data, video subtitles and timing, titles, player commands, the
 * end-of-study layout and dialogs. The Presenter is what the view calls to load lecture and class
 * data, report completion and progress, and react to selection. StudyActivity pairs
 * LectureFragment as the View with a LecturePresenter.
 */
package com.lormenix.britenglish.study.lecture;

import android.content.Context;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.util.AdapterUtils;
import com.lormenix.britenglish.util.StudyEndUiUtils;
import com.lormenix.britenglish.util.VideoUtils;

import java.util.List;

public interface LectureContract
{
    /**
     * Besides drawing, the view controls playback and exposes getViewFragmentManager and
     * getViewContext, so the presenter can reach Android objects through this interface alone.
     */
    interface View extends BaseView<Presenter>
    {
        void toPortrait();

        boolean isReplayState();

        int getLectureScriptId();
        void setTeacherId(int teacherId);
        void setTeacherLectureId(int teacherLectureId);
        void setLectureScriptId(int lectureScriptId);

        void setSelectedIndex(int selectedLectureIndex);
        void setLockMediaInfo(AdapterUtils.LockMediaInfo lockMediaInfo);

        void setVideoSubInfos(List<VideoUtils.VideoSubInfo> videoSubInfoList);
        void setVideoStartEndDuration(int start, int end, int duration, int presetStartSec, double startPosSec);

        /**
         * Fills lecture_landscape_title, so dayProgressInEpisode and daysInEpisode show as
         * "Clip 3/10".
         */
        void setLandscapeVideoTitle(int day, int episode, String episodeTitle, int dayProgressInEpisode, int daysInEpisode);
        void setLandscapeVideoSubTitle(String description);

        void setRvLecture(List<LectureFragment.RvLectureAdapterData> lectureList, int selectedLctPosition);
        void setRvLectureNote(List<LectureFragment.RvLectureNoteInfo> lectureNoteInfoList);

        /**
         * The overload without startPositionMs leaves the start point to the implementation.
         */
        void loadNPlayItem(int mediaId, int lcsId, long startPositionMs, boolean pauseOnStart, String agency);
        void loadNPlayItem(int mediaId, int lcsId, boolean pauseOnStart, String agency);

        void pausePlayer();
        void resumePlayer();
        void stopPlayer();

        boolean onKeyDown(int keyCode, KeyEvent event);

        void updateUiSelectedAndScroll(int selectedIndex);

        /**
         * configureEndLayout supplies the full content of the end layout, while updateEndLayout
         * takes only new progress values for content already configured.
         */
        void showEndLayout();
        void hideEndLayout();
        void configureEndLayout(int day, int currentProgress, int maxProgress, int addedToProgressCnt, List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> dataList);
        void updateEndLayout(int currentProgress, int addedToProgressCnt);
        void showChangeLectureDialog(String eng, String kor, boolean completed, int choiceIndex);
        void showContinueMediaDialog(int pausedSec, String thumbUrl, int choiceIndex);
        void showMembershipUpgradeDialog();
        void updateCompleted(int index);

        /**
         * Gives the presenter the fragment manager and context it needs, for example for dialogs,
         * without depending on the fragment class.
         */
        FragmentManager getViewFragmentManager();
        Context getViewContext();
    }

    /**
     * Each method here takes plain ids, list positions or seconds, so the presenter holds no view
     * types other than LectureContract.View.
     */
    interface Presenter extends BasePresenter
    {
        int getTeacherLectureId();
        boolean isGuestUser();
        void getLectureInfoWrapped(int mediaId, int lectureCurriculumScriptId);
        void getTeacherClass(int classId);

        void postCompleted(int position);
        void postCompletedWithoutLectureChange(int position);
        void postProgress(int position, float pausedSec);

        /**
         * Like onLectureClicked, these take a position in the list given to setRvLecture.
         */
        void setLecture(int clickedIdx);
        void setLectureSeekPosition(int clickedIdx);
        /**
         * Takes the index of the item to scroll to, after a short wait, rather than a polling
         * count.
         */
        void scrollToSelectedOnInterval(int clickedIdx);

        void onLectureClicked(int position);
    }
}
