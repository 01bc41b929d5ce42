/*
 * MVP contract for the device management screen, pairing a View that renders the device list,
 * notice and result dialogs with a Presenter that loads, deletes and renames devices on the
 * server.
 */
package com.lormenix.britenglish.devices.manage;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.britenglish.BasePresenter;
import com.lormenix.britenglish.BaseView;

import java.util.List;

public interface ManageDevicesContract {

    public interface View extends BaseView<Presenter> {

        Context getViewContext();

        FragmentManager getViewFragmentManager();

        void setRvManageDevices(List<ManageDevicesFragment.RvManageDeviceAdapterData> rvManageDeviceAdapterData);

        void deleteSelectedDevice();

        void showDeleteSuccessDialog();

        void showDeleteFailedDialog(String reason);

        void showChangeSuccessDialog();

        void showChangeFailedDialog(String reason);

        void startRegisterRequestActivity();

        void setNotice(int deviceNum);
    }

    public interface Presenter extends BasePresenter {

        void getDevices();

        void deleteDevice(String udid, String osType);

        void changeDeviceName(String udid, String osType, String deviceName);

        /**
         * Identifies the current device, which the view may not delete.
         */
        String getUdid();
    }

}
