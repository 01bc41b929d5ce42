/*
 * Declares the view and presenter interfaces for the sentences screen. View extends BaseView
 * parameterized with Presenter and Presenter extends BasePresenter, so each side is typed against
 * the other; SentencesActivity creates the presenter.
 */
package com.lormenix.britenglish.sentences;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.util.HistoryUtils;

import java.util.List;
import java.util.Map;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface SentencesContract {

    interface View extends BaseView<Presenter> {
        void setRvCard(List<SentencesFragment.MediaClip> mediaClips);

        /**
         * Takes three selection indexes together with the full list of HistoryUtils titles.
         */
        void setToolbar(int currentTitleIndex,int selectedSeasonIndex, int selectedEpisodeIndex, List<HistoryUtils.Title> titles);

        FragmentManager getViewFragmentManager();

        Context getViewContext();

        void setEpisodeTitle(String title);

        void setEpisodeSubTitle(int newSubPos, int trainingGroups);

        void startRegisterRequestActivity();

        void showTrainingImpossibleDialog();
    }

    interface Presenter extends BasePresenter {
        void getMySentences();

        void setClipListAscending();

        void setClipListDescending();

        /**
         * Returns a map from Integer keys to Integer values.
         */
        Map<Integer, Integer> getViewableClipMap();

        void setTitleIdSeasonId(int titleId, int seasonId);

        /**
         * Takes two positions and a step in one call.
         */
        void onSelectedEpisodeUpdated(int position, int positionEpisodeIndex, int step);
    }
}
