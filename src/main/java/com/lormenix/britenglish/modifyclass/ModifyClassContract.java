/*
 * Declares the class-editing contract. The View shows the class list, finishes or redirects to
 * registration, and lends its context and fragment manager. The Presenter loads the list and
 * submits the new order with each class's show flag.
 */
package com.lormenix.britenglish.modifyclass;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

import java.util.HashMap;
import java.util.List;

public interface ModifyClassContract {

    interface View extends BaseView<Presenter> {
        void finishActivity();
        void startRegisterRequestActivity();
        FragmentManager getViewFragmentManager();
        Context getViewContext();
        void setClassAdapter(List<ModifyClassFragment.RvClassAdapterData> dataList);
    }

    interface Presenter extends BasePresenter {
        void getModifyClass();
        void changeTitleOrder(List<HashMap<String, Object>> orderAndStatusList);
    }
}
