package com.lormenix.britenglish.editprofile;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Tracks pending edits against the nickname and thumbnail read at creation. A save is offered only
 * when something changed and the nickname is valid.
 */
public class EditProfilePresenter implements EditProfileContract.Presenter {

    private final EditProfileContract.View mView;
    private final UserRepository mUserRepository;
    private final CompositeDisposable mCompositeDisposable;

    // whether the thumb photo was changed or not
    private boolean mThumbChanged;

    // the users' current nickname
    private String mCurrentNickname;
    // the new nickname that the edittext has
    private String mNewNickname;
    // the nickname most recently given to checkNickname
    private String mRequestedNickname;

    // the url of the user thumbnail currently used
    private String mThumbUrl;

    // whether the new nickname is valid or not
    private boolean mIsNicknameValid;

    public EditProfilePresenter(EditProfileContract.View view, UserRepository userRepository) {
        mView = view;
        // The view receives its presenter here, so constructing the presenter is what wires the
        // screen.
        mView.setPresenter(this);
        mUserRepository = userRepository;
        mCompositeDisposable = new CompositeDisposable();

        mThumbChanged = false;

        // initialize current user info
        mCurrentNickname = UserLocalDataSource.getInstance().getNickname();
        // Null until a nickname has been checked, meaning no nickname edit yet.
        mNewNickname = null;
        mThumbUrl = UserLocalDataSource.getInstance().getThumbUrl();

        // Starts valid because the field starts with the current nickname.
        mIsNicknameValid = true;
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            // clear() disposes pending requests but leaves the container usable for later ones.
            mCompositeDisposable.clear();
        }
    }

    /**
     * when the toolbar right button is clicked then :
     * - if either the user's nickname is changed or the user thumb photo is changed,
     *   then call changeInfo() method which send a request to backend server
     * - if no change found, then finish the activity
     */
    @Override
    public void onBackPressed() {
        Logger.d(mNewNickname);
        Logger.d(mCurrentNickname);
        // There is no validity check here. The view calls this only while the right button is
        // active, which requires a valid nickname.
        if (isUserInfoChanged()) {
            // Defaults to the current nickname, so a thumbnail-only change still sends one. The
            // thumbnail url is sent even when only the nickname changed.
            String nicknameForProfileChange = mCurrentNickname;

            if (mNewNickname != null && !mNewNickname.equals(mCurrentNickname))
                nicknameForProfileChange = mNewNickname;

            // change the user information
            changeInfo(nicknameForProfileChange, mThumbUrl);
        } else {
            // there is no user information that changed
            mView.finishActivity();
        }
    }

    @Override
    public String getThumbUrl() {
        return UserLocalDataSource.getInstance().getThumbUrl();
    }

    @Override
    public String getNickname() {
        return UserLocalDataSource.getInstance().getNickname();
    }

    @Override
    public boolean isGuestUser() {
        return UserLocalDataSource.getInstance().isGuestUser();
    }

    /**
     * when the nickname given by user is
     * empty : update the ui to empty state and disable the mToolbarRight button
     * not empty : first check if there is same nickname in server by calling checkNicknameExist
     */
    @Override
    public void checkNickname(String nickname) {
        mRequestedNickname = nickname;
        // mNewNickname is left as is, but the false validity keeps the button disabled.
        if (isEmpty(nickname)) {
            mIsNicknameValid = false;
            // update the ui
            mView.setNicknameEmptyState();

            updateToolbarRight();
        } else {
            // Typing back the current nickname needs no server check. mCurrentNickname must be
            // non-null here.
            if (mCurrentNickname.equals(nickname)) {
                mIsNicknameValid = true;
                // the nickname was changed back to the current one
                mNewNickname = nickname;
                mView.setNicknameValidState();
                updateToolbarRight();
                return;
            }

            checkNicknameExists(nickname);
        }
    }

    /**
     * check if either the nickname is changed or the user thumb is changed then return true and otherwise return false
     * means this both conditions can be considered as if the user info is changed.
     * @return true if the user info is changed otherwise false
     */
    public boolean isUserInfoChanged() {
        // Changed means a thumbnail was uploaded or a checked nickname differs from the current
        // one. An edit still awaiting its check does not count.
        if (mThumbChanged == false && (mNewNickname == null || mNewNickname.equals(mCurrentNickname)))
            return false;

        return true;
    }

    /**
     * return the nickname given by the parameter is null or empty
     * when null or isEmpty returns true then returns true otherwise returns false
     *
     * @param nickname the nickname given by user
     * @return true if the nickname given is empty or null otherwise false
     */
    private boolean isEmpty(String nickname) {
        return (nickname == null || nickname.isEmpty());
    }

    /**
     * update the enable of mToolbarRight button
     * when mIsNicknameValid is true and the user info is changed then the mToolbarRight button will be enabled
     * otherwise will be disabled
     */
    private void updateToolbarRight() {
        if (isUserInfoChanged() && mIsNicknameValid)
            mView.setToolbarRightEnabled();
        else
            mView.setToolbarRightDisabled();
    }

    /**
     * response for the checkNicknameExist request.
     * the view state and the enble of mToolbarRight will be changed
     * @param exists whether the same new nickname in the server exists or not
     */
    private void onCheckNicknameExistsSuccess(boolean exists, String nickname) {
        // a response for a nickname that is no longer in the field is ignored
        if (!nickname.equals(mRequestedNickname))
            return;

        // A taken nickname is still recorded, so isUserInfoChanged can be true while the nickname
        // is invalid. updateToolbarRight needs both conditions.
        if (exists == false) {
            // set the valid state
            mIsNicknameValid = true;
            mView.setNicknameValidState();
        }
        else {
            // the nickname is already taken, so set the nickname state to invalid state
            mIsNicknameValid = false;
            mView.setNicknameInvalidState();
        }

        // remember the nickname that was checked
        mNewNickname = nickname;
        updateToolbarRight();
    }

    /**
     * check if the new nickname as a parameter exists in server or not
     * @param nickname the nickname from user's edittext
     */
    private void checkNicknameExists(final String nickname) {
        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                // HttpUtils calls these back to repeat the same check with the same nickname.
                checkNicknameExists(nickname);
            }
        };

        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                checkNicknameExists(nickname);
            }
        };

        Disposable disposable = mUserRepository
                .checkNicknameExists(nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<Boolean>>() {
                    @Override
                    public void onSuccess(BaseResponse<Boolean> response) {
                        if (HttpUtils.isSuccess(response.getCode())) {
                            // The Boolean result is unboxed, so a success response must carry a
                            // non-null result.
                            onCheckNicknameExistsSuccess(response.getResult(), nickname);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(),
                                    mView.getViewFragmentManager(), responseListener);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        // Registered so unsubscribe stops the result from reaching a destroyed view.
        mCompositeDisposable.add(disposable);
    }

    /**
     * keep the url of the uploaded thumbnail and update the ui
     * @param thumbUrl the url of the uploaded thumbnail
     */
    private void onUpdateThumbnailSuccess(String thumbUrl) {

        mThumbUrl = thumbUrl;
        // Any successful upload counts as a change, even of the same image.
        mThumbChanged = true;
        mView.updateUserThumb(thumbUrl);
        updateToolbarRight();
    }

    /**
     * upload the image to the backend server which returns the saved image url
     * @param imageFile the compressed photo file
     */
    @Override
    public void uploadThumbnail(final File imageFile) {
        // Guests return silently. No request is made and the view is not updated.
        if (UserLocalDataSource.getInstance().isGuestUser())
            return;

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                uploadThumbnail(imageFile);
            }
        };

        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                uploadThumbnail(imageFile);
            }
        };

        Disposable disposable = mUserRepository
                .uploadThumbnail(imageFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onUpdateThumbnailSuccess(response.getResult());
                        } else {
                            HttpUtils.getInstance()
                                    .handleResponseCode(response.getCode(),
                                            response.getMessage(),
                                            mView.getViewContext(),
                                            mView.getViewFragmentManager(),
                                            responseListener);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    private void onChangeInfoResponse(String code, String message, String nickname, String thumbnail) {
        // On success the activity stays open behind the dialog. On a failure code it closes
        // without a message.
        if (HttpUtils.isSuccess(code)) {
            // store the new nickname and the new thumb url
            UserLocalDataSource.getInstance().updateNickname(nickname);
            UserLocalDataSource.getInstance().updateThumbUrl(thumbnail);

            // show success dialog
            mView.showEditProfileSuccessDialog();
        } else {
            mView.finishActivity();
        }
    }

    /**
     * request to the server for updating the user info
     * @param nickname the nickname to save
     * @param thumbnail the thumb url to save
     */
    @Override
    public void changeInfo(final String nickname, final String thumbnail) {
        // Guests return silently and the activity stays open.
        if (UserLocalDataSource.getInstance().isGuestUser())
            return;

        final String thumb = thumbnail;
        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                // Retries reuse the original nickname and thumbnail, not later edits.
                changeInfo(nickname, thumb);
            }
        };

        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                changeInfo(nickname, thumb);
            }
        };

        Disposable disposable = mUserRepository
                .changeInfo(nickname, thumb)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Unlike the other requests, every code goes to handleResponseCode first.
                        // Only when it returns false does onChangeInfoResponse decide success from
                        // the code.
                        boolean handled = HttpUtils.getInstance()
                                .handleResponseCode(response.getCode(),
                                        response.getMessage(),
                                        mView.getViewContext(),
                                        mView.getViewFragmentManager(),
                                        responseListener);
                        if (!handled) {
                            onChangeInfoResponse(response.getCode(), response.getMessage(), nickname, thumbnail);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }
}
