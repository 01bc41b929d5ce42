/*
 * Defines the contract between the device-swap screen and its presenter: the presenter loads
 * devices and performs the swap, and the view renders the list, the count notice and the result
 * dialogs, and supplies the Context and FragmentManager for error handling.
 */
package com.lormenix.britenglish.devices.swap;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

import java.util.List;

public interface SwapDevicesContract {
    interface View extends BaseView<Presenter> {
        void setNotice( int totalNumber );

        void setRvDevices(List<SwapDevicesFragment.RvSwapDeviceAdapterData> rvManageDeviceAdapterDataList );

        void startRegisterRequestActivity();

        void showSwapDeviceSuccessDialog();

        void showSwapDeviceFailedDialog( String message );

        Context getViewContext();

        FragmentManager getViewFragmentManager();
    }

    interface Presenter extends BasePresenter {
        /**
         * 현재 디바이스의 데이터를 리스트로 가져옴
         */
        void getDevices();

        /**
         * Takes the udid and OS type of the chosen row; the fragment passes empty strings when no
         * valid row is selected.
         */
        void swapUserDevice(String udid, String osType );
    }
}
