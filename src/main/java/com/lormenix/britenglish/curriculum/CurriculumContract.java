/*
 * Declares the view and presenter pair for the curriculum screen. The presenter loads a curriculum
 * by teacher lecture id and pushes the title, completed-out-of-total counts and list data into the
 * view. The view supplies the context and fragment manager that the presenter needs to handle
 * responses and errors.
 */
package com.lormenix.britenglish.curriculum;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

public interface CurriculumContract {
    interface View extends BaseView<Presenter> {
        void setTitle(String title);
        void setProgress(int completeCnt, int totalCnt);
        void setRvCurriculumInfo(CurriculumFragment.CurriculumInfo curriculumInfo);
        Context getViewContext();
        FragmentManager getViewFragmentManager();
    }

    interface Presenter extends BasePresenter {
        void getCurriculum(int teacherLectureId);
        boolean isGuestUser();
        boolean isNoLecturePassUser();
        boolean isAdultAuthenticated();
    }
}
