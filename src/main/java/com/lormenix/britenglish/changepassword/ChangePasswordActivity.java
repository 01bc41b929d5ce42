/*
 * Activity that hosts the change password fragment, adding a new one only when none is already in
 * the container. It wires the fragment to a presenter backed by the user repository.
 */
package com.lormenix.britenglish.changepassword;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class ChangePasswordActivity extends AppCompatActivity {

    private ChangePasswordContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_act);

        ChangePasswordFragment changePasswordFragment =
                (ChangePasswordFragment) getSupportFragmentManager().findFragmentById(R.id.change_password_frag);

        // After a configuration change the fragment manager restores the existing fragment, so
        // creating one only when the lookup is null avoids stacking a second copy.
        if (changePasswordFragment == null) {
            //Create fragment
            changePasswordFragment = ChangePasswordFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), changePasswordFragment, R.id.change_password_frag);
        }

        // The repository wraps a remote source built on the shared HttpUtils instance.
        UserRepository userRepository =
                UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));

        //Create fragment presenter
        mPresenter = new ChangePasswordPresenter(changePasswordFragment, userRepository);
    }
}
