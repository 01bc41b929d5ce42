/*
 * Defines the presenter and view interfaces for the collected-words screen. The presenter loads,
 * deletes and filters words. The view switches between the list with the dictionary area and the
 * empty text, and it exposes the context and fragment manager that the presenter passes to
 * HttpUtils.
 */
package com.lormenix.britenglish.collectedwords;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

import java.util.List;

public interface CollectedWordsContract {

    interface Presenter extends BasePresenter {

        void getCollectedWords();

        void deleteWord(String word);

        boolean isAdultAuthenticated();

        void setNoneState();

        void setCollectedState();

        /**
         * Match keeps at most one exact entry, Containing keeps every entry whose word includes
         * the text, and the no-argument form shows the full list or the empty state.
         */
        void updateCandidatesMatch(String text);

        void updateCandidatesContaining(String text);

        void updateCandidates();

    }

    interface View extends BaseView<Presenter> {

        void showNoneText();

        void hideNoneText();

        void showCollectedWords();

        void hideCollectedWords();

        Context getViewContext();

        FragmentManager getViewFragmentManager();

        void showDictionary();

        void hideDictionary();

        void startRegisterRequestActivity();

        void setRvCollectedWords(List<CollectedWordsFragment.RvCollectedWordsAdapterData> rvCollectedWordsAdapterData);

    }

}
