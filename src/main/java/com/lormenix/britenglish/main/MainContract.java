/*
 * Defines the two sides of the main screen. The View supplies the context and fragment manager
 * that the presenter hands to HTTP error handling, shows the toolbar class list and opens
 * follow-up screens. The Presenter answers user-status questions and starts the data loads.
 */
package com.lormenix.britenglish.main;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;
import com.lormenix.britenglish.data.MyPageCourse;

import java.util.List;

public interface MainContract {

    interface View extends BaseView<Presenter> {
        FragmentManager getViewFragmentManager();
        Context getViewContext();
        void setRvToolbar(
                List<MainActivity.MainClassBriefData> mainClassBriefDataList,
                List<MyPageCourse> myPageCourseList
        );
        void startModifyClassActivity();
        void startRegisterRequestActivity();
        /**
         * Called when the presenter decides the review prompt should appear.
         */
        void onReviewViewVisible();
    }

    interface Presenter extends BasePresenter {
        boolean isGuestUser();
        String getNickname();
        boolean isPurchased();
        boolean isChallenge();
        boolean isNoLecturePassUser();
        boolean needUpdate();
        String getUpdateLog();
        void neverShowReviewPopup();
        void updateSelectedMenu(int selectedPosition);
        void onModifyClassClicked();
        void getClassTitle();
        void getMyPage();
    }
}
