/*
 * Only binds itself to the view in its constructor; it holds no subscriptions, so unsubscribe has
 * nothing to release.
 */
package com.lormenix.britenglish.registerrequest;

public class RegisterRequestPresenter implements RegisterRequestContract.Presenter {

    private final RegisterRequestContract.View mView;

    public RegisterRequestPresenter(RegisterRequestContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void unsubscribe() {

    }
}
