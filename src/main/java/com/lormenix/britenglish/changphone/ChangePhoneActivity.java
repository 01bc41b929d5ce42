/*
 * Builds the phone-change screen. It inflates the activity layout, then reuses the fragment
 * already in the container or adds a new one. It then creates a presenter that holds that fragment
 * as its view and a user repository backed by the remote data source and the shared HTTP client.
 */
package com.lormenix.britenglish.changphone;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class ChangePhoneActivity extends AppCompatActivity {

    private ChangePhoneContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_phone_act);

        ChangePhoneFragment changePhoneFragment = (ChangePhoneFragment) getSupportFragmentManager()
                .findFragmentById(R.id.change_phone_frag);

        // After a configuration change the fragment manager restores the old fragment, so a new
        // one is added only when none is found. This avoids stacking two fragments in the same
        // container.
        if(changePhoneFragment == null) {
            changePhoneFragment = ChangePhoneFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), changePhoneFragment, R.id.change_phone_frag);
        }

        UserRepository userRepository = UserRepository.getInstance(
                UserRemoteDataSource.getInstance(HttpUtils.getInstance()));

        // A new presenter is built on every onCreate, including recreations, and is paired with
        // whichever fragment instance was found or added above.
        mPresenter = new ChangePhonePresenter(changePhoneFragment, userRepository);
    }
}
