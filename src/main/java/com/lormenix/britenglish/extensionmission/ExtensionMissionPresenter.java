/*
 * Minimal presenter for the extension mission screen: its constructor registers itself with the
 * given view through setPresenter, and unsubscribe has nothing to release.
 */
package com.lormenix.britenglish.extensionmission;

import androidx.annotation.NonNull;

public class ExtensionMissionPresenter implements ExtensionMissionContract.Presenter{

    private final ExtensionMissionContract.View mView;

    public ExtensionMissionPresenter(@NonNull ExtensionMissionContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void unsubscribe() {
    }
}
