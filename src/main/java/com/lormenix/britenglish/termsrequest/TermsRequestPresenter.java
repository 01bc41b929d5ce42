/*
 * Loads the terms and privacy texts and records the user's agreement for the screen's view. Both
 * texts are downloaded as plain files and decoded as EUC-KR on an I/O thread. The server base
 * comes from a system property with a built-in default, and the result is handed to the view on
 * the main thread. updateAgree calls the user repository and finishes the activity on a success
 * code; other codes and failures go to the shared HTTP helper, whose callbacks can call
 * updateAgree again. Every subscription is added to one CompositeDisposable so that unsubscribe
 * cancels pending work in one call.
 */
package com.lormenix.britenglish.termsrequest;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;

public class TermsRequestPresenter implements TermsRequestContract.Presenter {

    private final TermsRequestContract.View mView;
    /**
     * Holds the subscriptions from all three requests so they can be cancelled together.
     */
    private final CompositeDisposable mCompositeDisposable;
    private final UserRepository mUserRepository;

    public TermsRequestPresenter(TermsRequestContract.View view, UserRepository userRepository) {
        mView = view;
        // Registering with the view here is the only link between fragment and presenter; the
        // activity keeps no reference.
        mView.setPresenter(this);
        mCompositeDisposable = new CompositeDisposable();
        mUserRepository = userRepository;
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            // clear() disposes the pending requests but leaves the container usable, so later
            // requests can still be added.
            mCompositeDisposable.clear();
        }
    }

    private void onUpdateAgreeSuccess() {
        mView.finishActivity();
    }

    @Override
    public void getTerms() {
        Disposable disposable =
                Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // A malformed URL or I/O failure throws from call, and fromCallable routes
                        // that to onError instead of onNext.
                        InputStream in = new URL(System.getProperty("britenglish.server", "https://static.example") + "/web/app/terms.txt").openStream();
                        try {
                            return IOUtils.toString(in, "EUC-KR");
                        } finally {
                            // Closing in finally releases the stream whether decoding succeeds or
                            // throws.
                            in.close();
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<String>() {
                            @Override
                            public void onNext(String s) {
                                mView.setTerms(s);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure is only logged, so the terms area keeps whatever text
                                // the layout gave it.
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getPrivacy() {
        Disposable disposable =
                Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // Same pattern as getTerms, for the privacy file; its errors are likewise
                        // only logged.
                        InputStream in = new URL(System.getProperty("britenglish.server", "https://static.example") + "/web/app/privacy.txt").openStream();
                        try {
                            return IOUtils.toString(in, "EUC-KR");
                        } finally {
                            in.close();
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<String>() {
                            @Override
                            public void onNext(String s) {
                                mView.setPrivacy(s);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void updateAgree() {
        // Both listeners reissue the whole request; each reissue subscribes anew and adds another
        // disposable to the container.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                updateAgree();
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                updateAgree();
            }
        };

        Disposable disposable = mUserRepository.updateAgree()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // onSuccess only means a response arrived; the code inside it decides
                        // whether the agreement was accepted.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onUpdateAgreeSuccess();
                        } else {
                            // A non-success code goes to the helper with the view's context and
                            // fragment manager; a duplicated-login outcome comes back through
                            // responseListener and retries.
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(),
                                    mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures go to the helper, whose retry callback
                        // re-enters updateAgree.
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }
}
