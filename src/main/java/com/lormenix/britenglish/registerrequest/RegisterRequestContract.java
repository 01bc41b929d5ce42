/*
 * Pairs the registration-request view and presenter; neither interface adds members beyond its
 * base type.
 */
package com.lormenix.britenglish.registerrequest;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

public interface RegisterRequestContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}
