/*
 * Declares the two interfaces that split the repeat-view screen between a view and a presenter.
 * RepeatViewActivity stores both RepeatViewPresenter and RepeatViewUnlimitedPresenter as this
 * Presenter type, so each one implements it. View extends BaseView parameterized with Presenter,
 * and Presenter extends BasePresenter, so each side is typed against the other. The View side
 * groups playback control, selection lists and screen navigation; the Presenter side groups
 * selection updates, script collection and unlock operations.
 */
package com.lormenix.britenglish.repeatview;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.util.RepeatSelectLayoutUtils;
import com.lormenix.britenglish.util.VideoUtils;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface RepeatViewContract {

    /**
     * Several View methods take list types nested in RepeatViewFragment, RepeatSelectLayoutUtils
     * and VideoUtils, so changing those nested classes changes this contract too.
     */
    interface View extends BaseView<Presenter> {

        void foldRvSpeedSelect();

        void foldRvSeasonSelect();

        void loadNPlay(int episodeId, String mp4Url, boolean pauseOnStart, String agency);

        /**
         * start, end, duration and pausedSec are ints while startPos is a double, so
         * implementations receive the start position in a different type from the other values.
         */
        void setVideoStartEndDuration(int start, int end, int duration, int pausedSec, double startPos);

        /**
         * setStart and seekToPosition take long positions, unlike the int values passed to
         * setVideoStartEndDuration.
         */
        void setStart(long position);

        void seekToPosition(long toPosition);

        void stopPlayer();

        void pausePlayer();

        void resumePlayer();

        Context getViewContext();

        void setRvSeason(List<RepeatSelectLayoutUtils.RvSeasonSelectAdapterData> datas);

        void setRvTitle(List<RepeatSelectLayoutUtils.RvTitleSelectAdapterData> datas);

        void setRvEpisode(List<RepeatViewFragment.RepeatViewEpisodeData> datas,
                          int position);

        void setRvScripts(List<RepeatViewFragment.RepeatScriptData> repeatScriptDatas);

        /**
         * Pairs a list index with a long start value in one call.
         */
        void setRvScriptSelectedIndex(int selectedIndex,
                                      long start);

        void setSelectedTitleChanged(int position);

        void setSelectedSeasonChanged(int position);

        FragmentManager getViewFragmentManager();

        void startRegisterRequestActivity();

        void setAgeLimited(boolean ageLimited);

        void startHomeClassActivity(int classId,
                                    int seasonId,
                                    boolean isTeacherLecture,
                                    int day,
                                    int priority,
                                    int mediaId,
                                    int lcsId);

        void setSelectedEpisode(int episodeIndex,
                                boolean play);

        void setEndStopState();

        void setAgeLimit(String ageLimit);

        void setVideoSubInfos(List<VideoUtils.VideoSubInfo> infos);

        void setLandscapeVideoTitle(int episodeNumber, String episodeTitle);
    }

    /**
     * Presenter methods mix void commands with queries returning boolean, Boolean or String.
     */
    interface Presenter extends BasePresenter {

        void updateSelectedTitleIndex(int position);

        void updateSelectedSeasonIndex(int position);

        void updateSelectedEpisodeIndex(int position);

        void getRepeatMediaWrapped();

        void getRepeatMediaScriptWrapped(int seasonId,
                                         int episodeId);

        String getSelectedTitleKor(int selectedTitleIndex);

        void setTitleIdSeasonId(int titleId, int seasonId);

        void clearSpeedTouchTimer();

        void startSpeedTouchTimer();

        void clearSeasonTouchTimer();

        void startSeasonTouchTimer();

        void unlockByStudy();

        void unlockByTest();

        boolean unlockByTrainingPossible();

        void onHideSelectLayout();

        boolean isSelectedEpisodeLecture();

        void setEpisodeMediaId(int episodeMediaId);

        void onEndOfEpisode();

        /**
         * Returns a boxed Boolean, so a caller that unboxes it must handle null if an
         * implementation returns one.
         */
        Boolean isSeasonalContents(int titleIndex);

        void setStartMediaIdScriptId(int mediaId,
                                     int mediaScriptId);

        void setCollectedScript();

        void setDefaultScript();

        boolean isCollectedScriptEmpty();

        /**
         * collect and removeCollected both key on a media script id.
         */
        void collect(int mediaScriptId);

        void removeCollected(int mediaScriptId);

        boolean isMediaLoaded();

        boolean isAdultAuthenticated();
    }
}
