/*
 * Hosts the sign-in screen. It inflates the layout, reuses the SignInFragment already in the
 * container or adds a new one, and copies any email from the launching intent into the fragment's
 * arguments. It then creates a SignInPresenter over a UserRepository built on the remote data
 * source.
 */
package com.lormenix.britenglish.signin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class SignInActivity extends AppCompatActivity {
    private SignInContract.Presenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signin_act);

        // After the activity is recreated, the fragment manager has already restored the fragment,
        // so looking it up by container id avoids adding a second copy.
        SignInFragment signInFragment = (SignInFragment) getSupportFragmentManager()
                .findFragmentById(R.id.signin_frag);

        if (signInFragment == null) {
            signInFragment = SignInFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), signInFragment, R.id.signin_frag);
        }

        // A missing extra stores null under EMAIL_KEY, which the fragment's setEmailReceived
        // treats the same as an empty string.
        if (getIntent() != null) {
            String email = getIntent().getStringExtra(SignInFragment.EMAIL_KEY);
            Bundle bundle = new Bundle();
            bundle.putString(SignInFragment.EMAIL_KEY, email);
            signInFragment.setArguments(bundle);
        }


        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
        mPresenter = new SignInPresenter(signInFragment, userRepository);
    }
}
