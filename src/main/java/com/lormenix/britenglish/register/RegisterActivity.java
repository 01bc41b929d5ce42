/*
 * Hosts the registration flow in one container, starting with RegisterFragment and later handing
 * the container to other fragments. onCreate reuses a fragment already in the container, as after
 * recreation, and otherwise adds a new one. It then gives that fragment the email from the
 * launching intent and builds a presenter backed by a user repository. onBackPressed asks
 * whichever of three known fragment types fills the container to handle the key. It falls back to
 * the default behaviour only when that fragment declines or the type is unknown.
 */
package com.lormenix.britenglish.register;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.phoneauth.PhoneAuthContract;
import com.lormenix.britenglish.phoneauth.PhoneAuthFragment;
import com.lormenix.britenglish.phoneauth.RegisterCouponFragment;
import com.lormenix.britenglish.phoneauth.PhoneAuthPresenter;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class RegisterActivity extends AppCompatActivity {

    private RegisterContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_act);

        // Defaults to empty when the intent has no extras; getString can still return null if the
        // extras lack the key, and RegisterFragment checks for that in setReceived.
        String emailReceived = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            emailReceived = getIntent().getExtras().getString(RegisterFragment.EMAIL_KEY);
        }

        RegisterFragment registerFragment =
                (RegisterFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.register_frag);
        if (registerFragment == null) {
            // Create the fragment
            registerFragment = RegisterFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), registerFragment, R.id.register_frag);
        }
        // The bundle is rebuilt on every onCreate, so the intent's email replaces any arguments
        // the fragment held before.
        Bundle bundle = new Bundle();
        bundle.putString(RegisterFragment.EMAIL_KEY, emailReceived);
        registerFragment.setArguments(bundle);

        setPresenter(registerFragment);
    }

    private void setPresenter(Fragment fragment) {
        if (fragment instanceof RegisterFragment) {
            // Create the presenter
            UserRepository userRepository =
                    UserRepository.getInstance(
                            UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
            // The new presenter is not stored here, so any link between it and the fragment has to
            // be made inside its constructor. Every onCreate builds a fresh presenter, even for a
            // reused fragment.
            new RegisterPresenter((RegisterFragment) fragment, userRepository);
        } else if (fragment instanceof PhoneAuthFragment) {
            // Create the presenter
            UserRepository userRepository =
                    UserRepository.getInstance(
                            UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
            new PhoneAuthPresenter((PhoneAuthContract.View) fragment, userRepository);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment =
                getSupportFragmentManager()
                        .findFragmentById(R.id.register_frag);
        if (fragment != null) {
            if (fragment instanceof RegisterFragment) {
                RegisterFragment registerFragment = (RegisterFragment) fragment;
                if (registerFragment.onBackPressed()) {
                    return;
                }
            } else if (fragment instanceof PhoneAuthFragment) {
                PhoneAuthFragment phoneAuthFragment = (PhoneAuthFragment) fragment;
                if (phoneAuthFragment.onBackPressed()) {
                    return;
                }
            } else if (fragment instanceof RegisterCouponFragment) {
                if (((RegisterCouponFragment) fragment).onBackPressed()) {
                    return;
                }
            }
        }
        // Reached when the container is empty, the fragment type is not one of the three checked,
        // or its handler returned false.
        super.onBackPressed();
    }

}
