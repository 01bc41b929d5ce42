/*
 * Defines the View and Presenter interfaces for the home-class screen. The View has the setters
 * the presenter uses to push the title, syllabus, continue-watching entry, pager positions,
 * collapsing rows and lock info. The Presenter loads a class by id and answers questions about the
 * user's status and guide progress. HomeClassActivity creates a HomeClassPresenter with
 * HomeClassFragment as its view and calls getBritClass to reload after studying.
 */
package com.lormenix.britenglish.homeclass;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.util.AdapterUtils;

import java.util.List;

public interface HomeClassContract {

    interface View extends BaseView<Presenter> {
        /**
         * Gives the presenter a Context without holding the Activity itself.
         */
        Context getViewContext();
        void setCurrentEpisodePagerPosition(int position);
        void setCurrentDayPagerPosition(int currentDayPosition);
        /**
         * Takes values from the DAY, MEDIA_ID, LCS_ID and PRIORITY extras that HomeClassActivity
         * receives: position is the pager position worked out from the day, and studyType is the
         * priority.
         */
        void setStartDayPagerPosition(int position, int mediaId, int lcsId, int studyType);
        void setClassData(HomeClassFragment.ClassData classData);
        void setClassTitle(String title);
        void setClassSubTitle(String subTitle);
        void setSyllabusData(List<SyllabusFragment.SyllabusInfo> syllabusInfoList);
        void setContinue(String thumbUrl, String title, String subTitle, int mediaId, int type, int lcsId );
        void setRvCollapsingRowAdapter(List<HomeClassFragment.RvCollapsingRowAdapterData> collapsingRowAdapterDataList);
        void setLockMediaInfo(AdapterUtils.LockMediaInfo lockMediaInfo);
        /**
         * Lets the presenter show dialogs or child fragments through the view.
         */
        FragmentManager getViewFragmentManager();
    }

    interface Presenter extends BasePresenter {
        int getLastViewableMediaId(HomeClassFragment.ClassData classData);
        int getLastViewableMediaCollectedSentences(HomeClassFragment.ClassData classData);
        String getLastViewableMediaTitle(HomeClassFragment.ClassData classData);
        void setStartInfo(int day, int priority, int mediaId, int lcsId);
        /**
         * HomeClassActivity passes the class id here when isTeacherLecture is true and the season
         * id otherwise.
         */
        void getBritClass(int id, boolean isTeacherLecture);
        boolean isGuest();
        boolean isNoLecturePassUser();
        boolean isAdultAuthenticated();
        boolean isHomeClassGuideCompleted();
        void setHomeClassGuideCompleted();
    }
}
