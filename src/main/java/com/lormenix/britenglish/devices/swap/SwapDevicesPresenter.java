/*
 * Loads the signed-in user's registered devices and swaps one of them for this device, reporting
 * each result to the view. getDevices and swapUserDevice each run a repository Single on the io
 * scheduler and receive its result on the main thread. Each subscription goes into a shared
 * CompositeDisposable that unsubscribe clears. Non-success codes and thrown errors go to
 * HttpUtils, whose listeners retry by calling the same method again with the same arguments. Guest
 * users never reach the repository.
 */
package com.lormenix.britenglish.devices.swap;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.UserDevice;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the device swap screen (device limit reached). Lists the registered devices and
 * replaces the selected one with this device. What happens after a successful swap (for example
 * going on to MainActivity after sign-in) is decided by the view's success dialog.
 */
public class SwapDevicesPresenter implements SwapDevicesContract.Presenter {

    private final SwapDevicesContract.View mView;
    private final UserRepository mUserRepository;
    /**
     * Holds the in-flight requests of both methods. clear disposes them but keeps the container
     * usable, so new requests still work after unsubscribe.
     */
    private final CompositeDisposable mCompositeDisposable;

    public SwapDevicesPresenter(SwapDevicesContract.View view, UserRepository userRepository) {
        mView = view;
        // The view gets this presenter before the other fields are assigned, so setPresenter must
        // not call back into the presenter.
        mView.setPresenter(this);
        mUserRepository = userRepository;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }

    /**
     * The view gets the rows first and the count second. For three devices it receives three rows
     * and then setNotice(3).
     */
    private void onGetUserDeviceSuccess(List<UserDevice> userDevices) {
        mView.setRvDevices(userDeviceAdapter(userDevices));
        // A null result counts as zero devices.
        int totalNumberOfDevices = (userDevices == null) ? 0 : userDevices.size();
        mView.setNotice(totalNumberOfDevices);
    }

    /**
     * Maps each device to one row in the order the server sent them. Fields are copied as they
     * are, so null values reach the row unchanged. Null or empty input gives a new empty list,
     * never null.
     */
    private List<SwapDevicesFragment.RvSwapDeviceAdapterData> userDeviceAdapter(List<UserDevice> userDevices) {
        List<SwapDevicesFragment.RvSwapDeviceAdapterData> devicesAdapterDataList = new ArrayList<>();
        if (userDevices == null || userDevices.isEmpty())
            return devicesAdapterDataList;

        for (UserDevice userDevice : userDevices) {
            devicesAdapterDataList.add(new SwapDevicesFragment.RvSwapDeviceAdapterData(
                    userDevice.getCreatedString(),
                    userDevice.getDevice(),
                    userDevice.getUdid(),
                    userDevice.getOsType()));
        }
        return devicesAdapterDataList;
    }

    @Override
    public void getDevices() {
        // Guests get no request; they are sent to registration instead.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }

        // Both listeners retry by calling getDevices again. That call checks the guest state again
        // and adds a fresh subscription to the composite.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getDevices();
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getDevices();
            }
        };

        Disposable d = mUserRepository.getUserDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<List<UserDevice>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<UserDevice>> response) {
                        // The list is updated only for a code that HttpUtils counts as success.
                        // Any other code goes to the shared handler, and the device list stays as
                        // it was.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            onGetUserDeviceSuccess(response.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(),
                                    response.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError covers failures that produce no response at all, such as a
                        // thrown network exception, so the response-code path above is not used.
                        HttpUtils.getInstance().handleError(e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                errorListener);
                        e.printStackTrace();
                    }
                });
        // Added once subscribeWith returns, so unsubscribe can dispose it and stop any later
        // callback.
        mCompositeDisposable.add(d);
    }

    /**
     * Reached only for codes the shared handler left unhandled. A success code shows the success
     * dialog, and any other code shows the failure dialog with the server message.
     */
    private void onSwapDeviceResponse(String code, String message) {
        if (HttpUtils.isSuccess(code))
            mView.showSwapDeviceSuccessDialog();
        else
            mView.showSwapDeviceFailedDialog(message);
    }

    @Override
    public void swapUserDevice(String udid, String osType) {
        // Unlike getDevices, a guest gets no redirect here; the call just returns.
        if (UserLocalDataSource.getInstance().isGuestUser())
            return;

        // The retry closures capture udid and osType, so a retry repeats the swap for the same
        // device.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                swapUserDevice(udid, osType);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                swapUserDevice(udid, osType);
            }
        };

        Disposable d = mUserRepository.swapUserDevice(udid, osType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Codes the shared handler deals with itself get no dialog here.
                        boolean handled = HttpUtils.getInstance().handleResponseCode(response.getCode(),
                                response.getMessage(),
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                responseListener);

                        // The order differs from getDevices. Here the shared handler sees every
                        // code first, success included, and onSwapDeviceResponse classifies only
                        // what it leaves unhandled.
                        if (!handled) {
                            onSwapDeviceResponse(response.getCode(), response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(d);
    }
}
