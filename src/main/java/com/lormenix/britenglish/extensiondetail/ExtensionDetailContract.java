/*
 * Pairs the extension detail view and presenter types, and neither adds anything to its base
 * interface.
 */
package com.lormenix.britenglish.extensiondetail;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

public interface ExtensionDetailContract {
    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}
