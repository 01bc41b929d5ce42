/*
 * Builds the settings screen on each creation. The layout is set first so the settings_frag
 * container exists. The fragment is then found or added. A presenter is built from that fragment
 * and the shared user repository, which rests on the remote data source and the HTTP client
 * singleton.
 */
package com.lormenix.britenglish.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

/**
 * Hosts SettingsFragment and wires it to a SettingsPresenter on every creation.
 */
public class SettingsActivity extends AppCompatActivity {

    private SettingsContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_act);

        SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.settings_frag);

        // After recreation the FragmentManager already holds the fragment.
        if (settingsFragment == null) {
            settingsFragment = SettingsFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), settingsFragment, R.id.settings_frag);
        }

        // getInstance returns the shared repository, so settings reads the same account state that
        // the other screens use.
        UserRepository userRepository = UserRepository.getInstance(
                UserRemoteDataSource.getInstance(HttpUtils.getInstance()));

        // The presenter is built with whichever fragment instance was found or added above.
        mPresenter = new SettingsPresenter(settingsFragment, userRepository);
    }
}
