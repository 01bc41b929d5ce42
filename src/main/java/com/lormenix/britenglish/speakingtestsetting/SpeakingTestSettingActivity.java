/*
 * Hosts the speaking-test settings screen. It inflates the layout, reuses the fragment the
 * fragment manager already holds (for example after recreation) or adds a new one, and binds a new
 * presenter to it with the shared user repository. Results for the swap-device request code are
 * forwarded to the fragment's onReturnedFromSwap.
 */
package com.lormenix.britenglish.speakingtestsetting;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class SpeakingTestSettingActivity extends AppCompatActivity {
    private SpeakingTestSettingContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.speaking_test_setting_act);

        SpeakingTestSettingFragment fragment = (SpeakingTestSettingFragment) getSupportFragmentManager().findFragmentById(R.id.speaking_test_setting_frag);
        // After a configuration change the fragment manager restores the fragment, so only a first
        // launch creates one. The presenter is rebuilt on every onCreate either way.
        if (fragment == null) {
            fragment = SpeakingTestSettingFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.speaking_test_setting_frag);
        }

        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
        mPresenter = new SpeakingTestSettingPresenter(fragment, userRepository);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == HttpUtils.SWAP_DEVICE_REQUEST) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.speaking_test_setting_frag);
            // The instanceof check also covers the case where no fragment is found, since it is
            // false for null.
            if (fragment instanceof SpeakingTestSettingFragment) {
                ((SpeakingTestSettingFragment) fragment).onReturnedFromSwap();
            }
        }
    }
}
