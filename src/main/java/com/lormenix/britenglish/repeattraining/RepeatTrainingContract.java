/*
 * Declares the calls between the repeat-training screen and its presenter. View methods fill the
 * title, season, media and episode lists and their selections. They also set progress, playback
 * range, subtitles and script, drive the player, and show dialogs and the start and end popups.
 * The view also answers queries such as whether a time is past the script end. Presenter methods
 * take the user's selections by index, load media and training info by media id, report progress
 * and completion, and start or clear the touch timers for the speed and season selectors.
 */
package com.lormenix.britenglish.repeattraining;

import android.content.Context;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.util.RepeatSelectLayoutUtils;
import com.lormenix.britenglish.util.TrainingUtils;
import com.lormenix.britenglish.util.VideoUtils;

import java.util.List;

public interface RepeatTrainingContract {

    interface View extends BaseView<RepeatTrainingContract.Presenter> {
        void setRvTitle(List<RepeatSelectLayoutUtils.RvTitleSelectAdapterData> data);

        void setRvSeason(List<RepeatSelectLayoutUtils.RvSeasonSelectAdapterData> data);

        /**
         * Besides the list, the media index and episode number are passed, so the view can mark
         * the current item while filling it.
         */
        void setRvMedia(List<RepeatTrainingFragment.RvMediaAdapterData> data, int episodeNumber, int mediaIndex);

        void notifyRvMediaDatasetChanged();

        void setRvEpisode(List<RepeatTrainingFragment.RvEpisodeAdapterData> data);

        void setSelectedTitleChanged(int titleIndex);

        void setSelectedSeasonChanged(int seasonIndex);

        void setSelectedMedia(int mediaIndex, boolean closeTitleSelect);

        void setSelectedEpisode(int episodeIndex);

        void foldRvSpeedSelect();

        void foldRvSeasonSelect();

        /**
         * The current maximum is passed on each call, so the bar's range can change between calls.
         */
        void setProgress(int progress, int currentMax);

        void showLastClipInEpisodeDialog();

        void showTrainingImpossibleDialog();

        void showNoTrainingSentencesDialog();

        /**
         * Mixes integer bounds and duration with a fractional start position in seconds, so
         * implementations must keep their units straight.
         */
        void setVideoStartEndDuration(int start, int end, int duration, int presetStartSec, double startPosSec);

        void setVideoSubInfos(List<VideoUtils.VideoSubInfo> subInfos);

        /**
         * Timing here uses long values, unlike the int bounds in setVideoStartEndDuration.
         * selectedWordIndices lists positions of words in the script.
         */
        void configureTrainingScript(long start, long end, String scriptEng, String scriptKor, List<Integer> selectedWordIndices);

        void loadNPlay(int mediaId, String mediaUrl, boolean pauseOnStart, String agency);

        void setPauseOnStart(boolean pauseOnStart);

        void playPlayer();

        void pausePlayer();

        void seekAndPlay(long position);

        void seekPlayer(long position);

        void setDictation();

        void startRegisterRequestActivity();

        void setAgeLimited(boolean ageLimited);

        void setEpisodeTitle(boolean isSeasonalContents, int episodeNumber, String episodeTitle, String episodePart);

        /**
         * Compares a millisecond playback position with the script end the view already holds.
         */
        boolean isEndOfScript(long currentMillis);

        /**
         * Provides the same context and fragment manager pair that RegisterPresenter hands to
         * HttpUtils error handling.
         */
        Context getViewContext();

        FragmentManager getViewFragmentManager();

        void setStartPopup(String title, String subtitle, List<TrainingUtils.RvPopupCardAdapterModel> data);

        void showStartPopup();

        void setEndPopup(int numRepeats, String title, String subtitle, List<TrainingUtils.RvPopupCardAdapterModel> data);

        void showEndPopup();
    }

    interface Presenter extends BasePresenter {
        void getRepeatMediaWrapped(int mediaId);

        String getSelectedTitleKor();

        /**
         * Returns a boxed Boolean, so a caller that unboxes it must be ready for null.
         */
        Boolean isSeasonalContents();

        void updateSelectedTitleIndex(int index);

        void updateSelectedSeasonIndex(int index);

        void updateSelectedMediaIndex(int index);

        void getTrainingInfoWrapped(int mediaId);

        /**
         * Returns two integers as a pair, matching the two values that setProgress takes on the
         * view side.
         */
        Pair<Integer, Integer> getProgressMax();

        boolean isLastTrainingMedia();

        void postCompletedWrapped();

        void updateSelectedEpisodeIndex(int index);

        /**
         * Each start call has a matching clear call for the same selector, for both speed and
         * season.
         */
        void startSpeedTouchTimer();

        void clearSpeedTouchTimer();

        void startSeasonTouchTimer();

        void clearSeasonTouchTimer();

        void onHideSelectLayout();

        /**
         * The flag tells the presenter whether closing the end popup should move on to the next
         * training media.
         */
        void onHideEndPopup(boolean toNextTrainingMedia);

        void toNextSentence();

        boolean isAdultAuthenticated();

        boolean isMediaLoaded();
    }
}
