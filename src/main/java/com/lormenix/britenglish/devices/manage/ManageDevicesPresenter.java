/*
 * Drives the device-management screen: it loads the signed-in user's registered devices, turns
 * them into rows for the view, and sends rename and delete requests. Each request runs on the io
 * scheduler, and its result arrives on the Android main thread. Every subscription goes into one
 * CompositeDisposable, which unsubscribe clears. Guest users never reach the repository: loading
 * sends them to the registration request screen, while rename and delete return silently. Server
 * codes other than plain success, and stream errors, go to the HttpUtils singleton with listeners
 * that repeat the same call.
 */
package com.lormenix.britenglish.devices.manage;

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

public class ManageDevicesPresenter implements ManageDevicesContract.Presenter {

    private final ManageDevicesContract.View mView;
    private final UserRepository mUserRepository;
    /**
     * Holds every request subscription so that one clear in unsubscribe stops callbacks after the
     * view goes away; retries add new entries to the same container.
     */
    private final CompositeDisposable mCompositeDisposable;

    public ManageDevicesPresenter(ManageDevicesContract.View view, UserRepository userRepository ){
        mView = view ;
        // The view gets this presenter before the repository field is assigned, so its
        // setPresenter must only keep the reference and not start a request.
        mView.setPresenter(this);
        mUserRepository = userRepository;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        // clear disposes the pending requests but, unlike dispose, leaves the container usable, so
        // later calls can still add subscriptions.
        if( mCompositeDisposable != null )
            mCompositeDisposable.clear();
    }

    @Override
    public String getUdid() {
        // Guests get an empty string; signed-in users get the stored value from getGaId.
        if (UserLocalDataSource.getInstance().isGuestUser())
            return "";

        return UserLocalDataSource.getInstance().getGaId();
    }

    /**
     * Runs on the main thread with the server's list, which may be null; for three devices the
     * view gets three rows and setNotice(3), and for null it gets an empty list and setNotice(0).
     */
    private void onGetUserDeviceSuccess(List<UserDevice> userDevices ){
        List<ManageDevicesFragment.RvManageDeviceAdapterData> rvManageDeviceAdapterDataList = userDeviceAdapter(userDevices);
        mView.setRvManageDevices(rvManageDeviceAdapterDataList);
        int totalNumberOfDevices = (userDevices == null) ? 0 : userDevices.size();
        mView.setNotice(totalNumberOfDevices);
    }

    private List<ManageDevicesFragment.RvManageDeviceAdapterData> userDeviceAdapter(List<UserDevice> userDevices ){
        List<ManageDevicesFragment.RvManageDeviceAdapterData> devicesAdapterDataList = new ArrayList<>();
        // Null and empty input both yield a new empty list, never null, so the view can always
        // bind the result.
        if( userDevices == null || userDevices.isEmpty())
            return devicesAdapterDataList;

        for( int i = 0 ; i < userDevices.size() ; i ++ ){
            UserDevice userDevice = userDevices.get(i);
            String date = userDevice.getCreatedString();
            String deviceName = userDevice.getDevice();
            String udid = userDevice.getUdid();
            String osType = userDevice.getOsType();
            // Copies the creation string, device name, udid and OS type one to one, keeping the
            // server's order.
            devicesAdapterDataList.add( new ManageDevicesFragment.RvManageDeviceAdapterData(date, deviceName, udid, osType));
        }

        return devicesAdapterDataList;
    }

    @Override
    public void getDevices(){
        // A guest has no devices to list, so the screen hands over to the registration request
        // flow instead of calling the server.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }

        // Each listener re-runs the whole load, including the guest check, when HttpUtils asks for
        // another attempt after a duplicated login or an error.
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
                        // Only a success code reaches the row mapping; any other code goes to
                        // handleResponseCode, whose return value is not used here.
                        if (HttpUtils.isSuccess(response.getCode())){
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
                        // Failures of the Single arrive here instead of in onSuccess; HttpUtils
                        // gets the retry listener so it can start another getDevices.
                        HttpUtils.getInstance().handleError(e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                errorListener);

                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(d);
    }

    private void onDeleteDeviceResponse( String code, String message ){
       // On success the dialog is shown before the view removes the row it has marked as selected;
       // on failure the server message goes to the failure dialog unchanged.
       if( HttpUtils.isSuccess(code)){
            mView.showDeleteSuccessDialog();
            mView.deleteSelectedDevice();
        }
        else{
            mView.showDeleteFailedDialog(message);
        }
    }

    @Override
    public void deleteDevice( String udidToDelete, String osTypeToDelete ){
        if (UserLocalDataSource.getInstance().isGuestUser())
            return;

        // Both retries capture the original udid and OS type, so a repeated attempt targets the
        // same device.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                deleteDevice(udidToDelete, osTypeToDelete);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                deleteDevice(udidToDelete, osTypeToDelete);
            }
        };

        Disposable d = mUserRepository.deleteDevice(udidToDelete, osTypeToDelete)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Every response, success or not, is first offered to handleResponseCode;
                        // the local success or failure dialog runs only when that call reports the
                        // code as not handled.
                        boolean handled = HttpUtils.getInstance().handleResponseCode(response.getCode(),
                                response.getMessage(),
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                responseListener);

                        if (!handled) {
                            onDeleteDeviceResponse(response.getCode(), response.getMessage());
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

    private void onChangeDeviceResponse( String code, String message ){
        // The list is not reloaded here; success only shows the confirmation dialog, and failure
        // shows the server message.
        if( HttpUtils.isSuccess(code) )
            mView.showChangeSuccessDialog();
        else
            mView.showChangeFailedDialog(message);
    }

    @Override
    public void changeDeviceName( String udid, String osType, String deviceName  ){
        if (UserLocalDataSource.getInstance().isGuestUser())
            return;

        // Both listeners repeat the rename with the same udid, OS type and name.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                changeDeviceName(udid, osType, deviceName);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                changeDeviceName(udid, osType, deviceName);
            }
        };

        Disposable d = mUserRepository.changeDeviceName(udid, osType, deviceName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // This follows the deleteDevice flow: HttpUtils sees the code first, and
                        // the rename dialogs appear only for codes it leaves unhandled.
                        boolean handled = HttpUtils.getInstance().handleResponseCode(response.getCode(),
                                response.getMessage(),
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                responseListener);

                        if (!handled) {
                            onChangeDeviceResponse(response.getCode(), response.getMessage());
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
