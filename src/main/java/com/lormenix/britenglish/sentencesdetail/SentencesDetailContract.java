/*
 * Pairs the sentence detail view with its presenter. The presenter loads the detail for a media id
 * and pushes toolbar, commentary, collected-sentence, age-limit and first-script data into the
 * view. The view also supplies the context and fragment manager that HTTP error handling needs.
 */
package com.lormenix.britenglish.sentencesdetail;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

import java.util.List;

public interface SentencesDetailContract {

    interface View extends BaseView<Presenter> {
        void setToolbar(int currentPage, String title, int clipNumber, int splitCount,
                        int commentarySize, int mediaId);
        void setAgeLimited(boolean isAgeLimited);
        void setRvCommentary(List<SentencesDetailFragment.ScriptCommentaryData> commentaryData);
        void setRvCollectedSentences(List<SentencesDetailFragment.RvCollectedSentencesAdapterData> bookmarkData);
        Context getViewContext();
        FragmentManager getViewFragmentManager();
        void setCurrentMinMediaScriptId(int mediaScriptId);
        void startRegisterRequestActivity();
    }

    interface Presenter extends BasePresenter {
        void getMySentencesDetail(int mediaId);
        boolean isAdultAuthenticated();
    }
}
