/*
 * Defines the view and presenter contract for a dictation and shadowing session that moves through
 * a video's script one sentence at a time. The presenter loads training data, hands the view
 * popups, video bounds and subtitles, then tells it which sentence to show and which mode to use.
 * The view plays, pauses and seeks the player, and reports its context back to the presenter.
 */
package com.lormenix.britenglish.study.training;

import android.content.Context;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.util.TrainingUtils;
import com.lormenix.britenglish.util.VideoUtils;

import java.util.List;

/**
 * 딕테이션, 쉐도잉 실행 MVP 인터페이스
 */
public interface TrainingContract {

    interface View extends BaseView<Presenter> {

        /**
         * The presenter passes startSeconds as the current sentence's start, truncated to whole
         * seconds, and passes 0 for currentSecond.
         */
        void setVideoStartEndDuration(int start, int finish, int duration, int startSeconds,
                                      double currentSecond);

        void setStartPopup(String seasonTitle, String episodeTitle, List<TrainingUtils.RvPopupCardAdapterModel> trainingList);

        void setEndPopup(int day, String seasonTitle, String episodeTitle, List<TrainingUtils.RvPopupCardAdapterModel> trainingList);

        void setVideoSubInfos(List<VideoUtils.VideoSubInfo> subInfos);

        void loadNPlayItem(int mediaId, boolean pauseOnStart, String agency);

        /**
         * Times are in milliseconds, converted from the script's seconds. selectIndices comes from
         * the sentence's selected-word list.
         */
        void configureTrainingScript(long startTime, long endTime, String subEng, String subKor, List<Integer> selectIndices);

        /**
         * Progress counts two steps per sentence, so a finished 5-sentence script reports 10 of
         * 10.
         */
        void setProgress(int progress, int end);

        void showStartPopup();

        void showEndPopup();

        void setPauseOnStart(boolean pauseOnStart);

        void startRegisterRequestActivity();

        void setDictation();

        void setShadowing(boolean shadowing);

        void playPlayer();

        void pausePlayer();

        void seekPlayer(long offsetMs);

        void seekAndPlay(long offsetMs);

        void showTrainingImpossibleDialog();

        Context getViewContext();

        FragmentManager getViewFragmentManager();

        boolean isEndOfScript(long currentPosition);

    }

    interface Presenter extends BasePresenter {

        void getTrainingInfoWrapped(int mediaId);

        void postCompleted(int mediaId);

        void toNextSentence();

        void postProgress(int mediaId, float pause);

        boolean isGuestUser();

        /**
         * The pair holds the current sentence index and the sentence count, both 0 before data
         * loads.
         */
        Pair<Integer, Integer> getProgressMax();

    }

}
