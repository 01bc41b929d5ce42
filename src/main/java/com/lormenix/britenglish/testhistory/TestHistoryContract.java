/*
 * Declares the test history screen's view and presenter. The view draws a toolbar from the
 * selected season, episode and class plus a title list, sets episode headings and fills the test
 * card list. It can also open the register-request screen or show a no-study-record dialog. The
 * presenter fetches speaking test history and sorts the clip list either way. It also tracks the
 * selected title, season and class, and exposes a map of viewable clips.
 */
package com.lormenix.britenglish.testhistory;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.util.HistoryUtils;

import java.util.List;
import java.util.Map;

public interface TestHistoryContract {

    interface View extends BaseView<Presenter> {
        Context getViewContext();
        FragmentManager getViewFragmentManager();
        void setToolbar(int selectedSeasonId, int selectedEpisodeId,
                        int selectedClassId, List<HistoryUtils.Title> titleList);
        void setEpisodeTitle(String episodeList);
        void setEpisodeSubTitle(int episodeId, int titleId);
        void setRvTestCard(List<TestHistoryFragment.TestHistoryClip> clipList,
                           int selectedSeasonId, int selectedEpisodeId);
        void startRegisterRequestActivity();
        void showNoStudyRecordDialog();
    }

    interface Presenter extends BasePresenter {
        Map<Integer, Integer> getViewableClipMap();
        void getSpeakingTestHistory();
        void setClipListAscending();
        void setClipListDescending();
        void setTitleIdSeasonId(int titleId, int seasonId);
        int getSelectedSeasonId();
        int getSelectedClassId();
        /**
         * Receives a new selection from the view so the presenter can refresh state for that
         * title, season and episode.
         */
        void onSelectedEpisodeUpdated(int titleId, int selectedSeasonId, int selectedEpisodeId);
    }
}
