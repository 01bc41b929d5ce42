/*
 * Hosts the extension mission screen: it inflates the activity layout, reuses any fragment already
 * held in the container or adds a new one, and then builds a presenter that registers itself with
 * that fragment.
 */
package com.lormenix.britenglish.extensionmission;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.util.ActivityUtils;

public class ExtensionMissionActivity extends AppCompatActivity {

    private ExtensionMissionContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extension_mission_act);
        ExtensionMissionFragment fragment = (ExtensionMissionFragment) getSupportFragmentManager().findFragmentById(R.id.extension_mission_frag);
        // A fragment restored by the fragment manager after recreation is reused, so a second copy
        // is never added to the container.
        if (fragment == null) {
            fragment = ExtensionMissionFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.extension_mission_frag);
        }
        // Building the presenter calls setPresenter on the fragment, which the fragment's
        // onDestroy needs.
        mPresenter = new ExtensionMissionPresenter(fragment);
    }
}
