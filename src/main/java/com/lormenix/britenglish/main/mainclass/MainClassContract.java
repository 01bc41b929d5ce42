/*
 * Declares the class-screen contract. The View shows a course title and description, a card list
 * that can hide its bottom card, top and bottom thumbnails, indicators and a horizontal bar. The
 * Presenter loads a class's detail by id and changes thumbnails on an interval.
 */
package com.lormenix.britenglish.main.mainclass;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

import java.util.List;

public interface MainClassContract {

    interface View extends BaseView<Presenter> {
        Context getViewContext();
        FragmentManager getViewFragmentManager();
        void setCourseTitle(String title, String description);
        void setCardAdapter(List<MainClassFragment.RvCardData> cardDataList, boolean hideBottomCard);

        void setTopThumbnail(List<Integer> thumbnailList);
        /**
         * Takes a single index, unlike setTopThumbnail, which takes a whole list.
         */
        void setBottomThumbnail(int index);
        void showTopThumb();
        void hideTopThumb();
        void showThumbIndicators();
        void hideTopTitleDescription();
        void showTopTitleDescription();

        void showHorizontalBar();
        void hideHorizontalBar();
        void changeSelectedState();
    }

    interface Presenter extends BasePresenter {
        boolean isNoLecturePassUser();
        void getTitleDetail(int classId);
        void changeThumbOnInterval();
    }
}
