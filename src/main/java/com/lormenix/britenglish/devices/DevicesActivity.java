/*
 * Hosts a device screen in one container and picks its fragment from the int stored under
 * FRAGMENT_TYPE_KEY in the launching intent. Swap mode is the default, a second swap mode is used
 * at login, and a manage mode also exists. After the fragment is created or found, onCreate builds
 * a matching presenter that shares a UserRepository backed by the remote data source and HTTP
 * helper.
 */
package com.lormenix.britenglish.devices;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.devices.manage.ManageDevicesContract;
import com.lormenix.britenglish.devices.manage.ManageDevicesFragment;
import com.lormenix.britenglish.devices.manage.ManageDevicesPresenter;
import com.lormenix.britenglish.devices.swap.SwapDevicesContract;
import com.lormenix.britenglish.devices.swap.SwapDevicesFragment;
import com.lormenix.britenglish.devices.swap.SwapDevicesPresenter;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class DevicesActivity extends AppCompatActivity {

    public static String FRAGMENT_TYPE_KEY = "FRAGMENT_TYPE";
    /**
     * Valid values for FRAGMENT_TYPE_KEY: 0 and 2 both open SwapDevicesFragment, with the value
     * passed on, and 1 opens ManageDevicesFragment.
     */
    public static int SWAP_FRAGMENT_TYPE = 0, MANAGE_FRAGMENT_TYPE = 1, SWAP_FRAGMENT_LOGIN_TYPE = 2;

    private int mFragmentType;
    private SwapDevicesContract.Presenter mPresenter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devices_act);

        mFragmentType = SWAP_FRAGMENT_TYPE;

        // Bundle.getInt returns 0 when the key is absent, so extras without FRAGMENT_TYPE_KEY
        // still give SWAP_FRAGMENT_TYPE.
        if(getIntent() != null && getIntent().getExtras() != null)
            mFragmentType = getIntent().getExtras().getInt(FRAGMENT_TYPE_KEY);

        // After recreation the fragment manager already holds the restored fragment, so a new one
        // is built and added only when the container is empty.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.devices_frag);

        if (fragment == null) {
            fragment = genFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.devices_frag);
        }
        // Runs for both new and restored fragments, so a restored fragment is paired with a newly
        // built presenter.
        setPresenter(fragment);
    }

    /**
     * The presenter is built from the fragment's runtime class rather than from mFragmentType, and
     * the new object is not stored in this activity.
     */
    private void setPresenter(Fragment fragment){
        if(fragment instanceof SwapDevicesFragment){
            UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
            new SwapDevicesPresenter((SwapDevicesContract.View) fragment, userRepository);
        }
        else if(fragment instanceof ManageDevicesFragment){
            UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
            new ManageDevicesPresenter((ManageDevicesContract.View) fragment, userRepository);
        }
    }

    private Fragment genFragment(){
        Fragment fragment;
        if(mFragmentType == SWAP_FRAGMENT_TYPE){
            fragment = SwapDevicesFragment.newInstance(SWAP_FRAGMENT_TYPE);
        }
        else if(mFragmentType == MANAGE_FRAGMENT_TYPE){
            fragment = ManageDevicesFragment.newInstance();
        }
        else if(mFragmentType == SWAP_FRAGMENT_LOGIN_TYPE){
            fragment = SwapDevicesFragment.newInstance(SWAP_FRAGMENT_LOGIN_TYPE);
        }
        else{
            fragment = null;
        }

        return fragment;
    }

}
