/*
 * Creates or recovers the PhoneAuthFragment in phone_auth_frag and builds a PhoneAuthPresenter
 * around it with the shared UserRepository; back presses are routed to the fragment first.
 */
package com.lormenix.britenglish.phoneauth;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

/**
 * Hosts PhoneAuthFragment for the find e-mail (STATE_KEY 0), find password (1, optional
 * FROM_CHANGE_PASSWORD) and register-phone (2) flows. The intent's extras become the fragment's
 * arguments.
 */
public class PhoneAuthActivity extends AppCompatActivity {

    /**
     * Kept only as a field; the activity calls nothing on it.
     */
    private PhoneAuthContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_auth_act);

        PhoneAuthFragment phoneAuthFragment = (PhoneAuthFragment) getSupportFragmentManager()
                .findFragmentById(R.id.phone_auth_frag);

        // After recreation the FragmentManager restores the fragment with its arguments.
        if (phoneAuthFragment == null) {
            // Without extras an empty bundle is passed, so the fragment falls back to its default
            // find-e-mail state.
            Bundle args = (getIntent() != null && getIntent().getExtras() != null)
                    ? getIntent().getExtras() : new Bundle();
            phoneAuthFragment = PhoneAuthFragment.newInstance(args);
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), phoneAuthFragment, R.id.phone_auth_frag);
        }

        UserRepository userRepository = UserRepository.getInstance(
                UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // Built on every onCreate, recreation included, around whichever fragment instance is
        // current.
        mPresenter = new PhoneAuthPresenter(phoneAuthFragment, userRepository);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.phone_auth_frag);
        if (fragment instanceof PhoneAuthFragment) {
            // PhoneAuthFragment.onBackPressed always returns true, so the default back handling
            // runs only when the container holds some other fragment or none.
            if (((PhoneAuthFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
