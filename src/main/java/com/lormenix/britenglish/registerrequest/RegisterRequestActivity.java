/*
 * Hosts the registration-request screen. It reuses the fragment already in the container after
 * recreation, or adds a new one, then builds a presenter that attaches itself to that fragment.
 */
package com.lormenix.britenglish.registerrequest;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.util.ActivityUtils;

public class RegisterRequestActivity extends AppCompatActivity {

    private RegisterRequestContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_request_act);

        RegisterRequestFragment fragment = (RegisterRequestFragment) getSupportFragmentManager().findFragmentById(R.id.register_request_frag);
        if (fragment == null) {
            fragment = RegisterRequestFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.register_request_frag);
        }

        // A new presenter is built on every onCreate, including recreation, so a reused fragment
        // receives a fresh one through setPresenter.
        mPresenter = new RegisterRequestPresenter(fragment);
    }
}
