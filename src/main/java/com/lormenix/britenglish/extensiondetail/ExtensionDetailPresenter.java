/*
 * Minimal presenter for the extension detail screen: its constructor registers itself with the
 * given view, and unsubscribe has nothing to release.
 */
package com.lormenix.britenglish.extensiondetail;

import androidx.annotation.NonNull;

public class ExtensionDetailPresenter implements ExtensionDetailContract.Presenter {

    private final ExtensionDetailContract.View mView;

    public ExtensionDetailPresenter(@NonNull ExtensionDetailContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void unsubscribe() {
    }
}
