/*
 * Loads the user's class titles for reordering and sends a new order back, driving a
 * ModifyClassContract view. getModifyClass sends guest users to the register screen; otherwise it
 * fetches titles off the main thread, drops repeated titles and hands the rows to the view.
 * changeTitleOrder posts the new order and closes the screen. Both requests pass failures to
 * HttpUtils with listeners that rerun the same call, and every subscription goes into one
 * CompositeDisposable that unsubscribe clears.
 */
package com.lormenix.britenglish.modifyclass;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.ModifyClassTitle;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.modifyclass.ModifyClassFragment.RvClassAdapterData;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ModifyClassPresenter implements ModifyClassContract.Presenter {

    private final ModifyClassContract.View mView;
    private final ClassRepository mClassRepository;
    /**
     * Holds each in-flight request so unsubscribe can cancel them together; clear() keeps the
     * container usable, so later calls can still add to it.
     */
    private final CompositeDisposable mCompositeDisposable;

    public ModifyClassPresenter(@NonNull ModifyClassContract.View view, @NonNull ClassRepository classRepository) {
        mView = view;
        // The view receives this presenter before the repository and disposable container are
        // assigned, so a call back into the presenter from within setPresenter would find them
        // null.
        mView.setPresenter(this);
        mClassRepository = classRepository;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * A null result reaches the view as an empty list, because modifyClassListAdapter returns one
     * for null input.
     */
    private void onGetModifyClassSuccess(@Nullable List<ModifyClassTitle> titles) {
        List<ModifyClassFragment.RvClassAdapterData> rvClassAdapterData = modifyClassListAdapter(titles);
        mView.setClassAdapter(rvClassAdapterData);
    }

    @Override
    public void getModifyClass() {
        // Guests are sent to the register request screen and no request is made.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }

        // On a duplicated-login response HttpUtils calls back here and the whole fetch runs again,
        // including the guest check.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getModifyClass();
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getModifyClass();
            }
        };

        // The request runs on the io scheduler and results arrive on the main thread, so the view
        // calls in the observer happen on the UI thread.
        Disposable disposable = mClassRepository.getModifyClass()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<List<ModifyClassTitle>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<ModifyClassTitle>> response) {
                        // A delivered response can still carry a failure code; only a success code
                        // reaches the adapter, and other codes go to HttpUtils.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onGetModifyClassSuccess(response.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors go to HttpUtils, whose retry callback reruns
                        // getModifyClass.
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void changeTitleOrder(@NonNull final List<HashMap<String, Object>> mediaTitles) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                changeTitleOrder(mediaTitles);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                changeTitleOrder(mediaTitles);
            }
        };

        Disposable disposable = mClassRepository.changeTitleOrder(mediaTitles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        if (HttpUtils.isSuccess(response.getCode())) {
                            mView.finishActivity();
                        } else {
                            // When handleResponseCode returns false the screen is closed just as
                            // on success; when it returns true the screen stays open and the
                            // outcome is left to HttpUtils and responseListener.
                            if (!HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(),
                                    mView.getViewContext(), mView.getViewFragmentManager(), responseListener)) {
                                mView.finishActivity();
                            }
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

    @Nullable
    private RvClassAdapterData modifyClassAdapter(@Nullable ModifyClassTitle modifyClassTitle, @NonNull HashSet<String> seenTitles) {
        if (modifyClassTitle == null) {
            return null;
        }

        boolean toShow = modifyClassTitle.getShow();
        String title = modifyClassTitle.getTitle();
        int id = modifyClassTitle.getId();

        if (seenTitles.contains(title)) {
            return null;
        } else {
            seenTitles.add(title);
        }

        return new RvClassAdapterData(toShow, title, true, id);
    }

    @NonNull
    private List<RvClassAdapterData> modifyClassListAdapter(@Nullable List<ModifyClassTitle> modifyClassTitles) {
        List<RvClassAdapterData> rvClassAdapterDataList = new ArrayList<>();

        if (modifyClassTitles == null) {
            return rvClassAdapterDataList;
        }

        HashSet<String> seenTitles = new HashSet<>();
        for (int i=0; i<modifyClassTitles.size(); i++) {
            RvClassAdapterData rvClassAdapterData = modifyClassAdapter(modifyClassTitles.get(i), seenTitles);
            if (rvClassAdapterData != null) {
                rvClassAdapterDataList.add(rvClassAdapterData);
            }
        }

        return rvClassAdapterDataList;
    }
}
