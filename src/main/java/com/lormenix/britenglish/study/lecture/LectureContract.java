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

/**
 * MVP contract between LectureFragment and LecturePresenter. StudyActivity creates the presenter
 * with this view and the media and class repositories.
 */
public interface LectureContract
{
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
        void setVideoStartEndDuration(int startTime, int endTime, int duration, int subEndTime, double playbackSpeed);

        /**
         * position1Based counts from 1 against count. For example, the third of ten items is 3 and
         * 10.
         */
        void setLandscapeVideoTitle(int prevLcsId, int nextLcsId, String infoStr, int position1Based, int count);
        void setLandscapeVideoSubTitle(String description);

        void setRvLecture(List<LectureFragment.RvLectureAdapterData> lectureList, int selectedLctPosition);
        void setRvLectureNote(List<LectureFragment.RvLectureNoteInfo> lectureNoteInfoList);

        /**
         * The overload without startPosition leaves the start point to the implementation.
         */
        void loadNPlayItem(int lcsId, int mediaId, long startPosition, boolean isForLectureScriptPlay, String url);
        void loadNPlayItem(int lcsId, int mediaId, boolean isForLectureScriptPlay, String url);

        void pausePlayer();
        void resumePlayer();
        void stopPlayer();

        /**
         * Follows the Android key convention: returns true when the key was handled.
         */
        boolean onKeyDown(int keyCode, KeyEvent event);

        void updateUiSelectedAndScroll(int selectedIndex);

        void showEndLayout();
        void hideEndLayout();
        void configureEndLayout(int iconId, int position, int continuedCount, int mediaCount, List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> dataList);
        void updateEndLayout(int iconId, int continuedCount);
        void showChangeLectureDialog(String conversationTitle, String summary, boolean showPrev, int mediaId);
        void showContinueMediaDialog(int dialogId, String title, int media);
        void showMembershipUpgradeDialog();
        void updateCompleted(int continuedCount);

        FragmentManager getViewFragmentManager();
        Context getViewContext();
    }

    interface Presenter extends BasePresenter
    {
        int getTeacherLectureId();
        boolean isGuestUser();
        void getLectureInfoWrapped(int teacherId, int selectedLcsId);
        void getTeacherClass(int classId);

        void postCompleted(int completedId);
        void postCompletedWithoutLectureChange(int completedId);
        void postProgress(int prevLcsId, float duration);

        void setLecture(int mediaPosition);
        void setLectureSeekPosition(int seekPos);
        /**
         * Takes a polling count rather than a position. The selected item's index is set
         * separately.
         */
        void scrollToSelectedOnInterval(int scrollToSelectedPollingCount);

        void onLectureClicked(int lectureScriptId);
    }
}
