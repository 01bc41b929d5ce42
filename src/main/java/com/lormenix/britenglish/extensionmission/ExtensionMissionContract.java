/*
 * Pairs the extension mission view and presenter types, and neither adds anything to its base
 * interface.
 */
package com.lormenix.britenglish.extensionmission;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

public interface ExtensionMissionContract {
    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}
