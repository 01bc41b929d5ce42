/*
 * Declares the two sides of the agreement screen. The view shows the fetched terms and privacy
 * texts and supplies a context and fragment manager for response handling, while the presenter
 * fetches both texts and records agreement.
 */
package com.lormenix.britenglish.termsrequest;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

public interface TermsRequestContract {

    interface View extends BaseView<Presenter> {
        Context getViewContext();
        FragmentManager getViewFragmentManager();
        void setTerms(String content);
        void setPrivacy(String content);
        void finishActivity();
    }

    interface Presenter extends BasePresenter {
        void getTerms();
        void getPrivacy();
        void updateAgree();
    }
}
