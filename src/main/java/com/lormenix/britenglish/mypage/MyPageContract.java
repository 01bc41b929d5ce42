/*
 * Declares the view and presenter pair for the my-page screen: the presenter exposes profile
 * values and getMyPage, and the view receives study history and review counts.
 */
package com.lormenix.britenglish.mypage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

import java.util.List;

public interface MyPageContract {

    interface View extends BaseView<Presenter> {
        Context getViewContext();
        FragmentManager getViewFragmentManager();
        /**
         * MyPagePresenter passes the first season here and any further seasons to
         * setRvSeasonAdapter; setNoHistoryState is called instead when there are none.
         */
        void setRvRecentStudyAdapter(@NonNull MyPageFragment.RecentStudySeasonInfo seasonInfo);

        void setRvSeasonAdapter(@NonNull List<MyPageFragment.RecentStudySeasonInfo> seasonInfoList);
        void setNoHistoryState();
        void setReviewSentencesNew(int reviewSentencesNew);
        void setReviewSentencesTotal(int reviewSentencesTotal);
        void setReviewWordsNew(int reviewWordsNew);
        void setReviewWordsTotal(int reviewWordsTotal);
    }

    interface Presenter extends BasePresenter {

        boolean isGuestUser();

        boolean isAdultAuthenticated();

        String getProfileThumbUrl();

        String getNickname();

        String getPurchasedMembership();

        String getValidDate();

        void getMyPage();
    }
}
