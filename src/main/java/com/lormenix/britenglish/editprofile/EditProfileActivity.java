/*
 * Hosts the profile editing screen. On creation it reuses or adds the editor fragment, builds a
 * user repository over the remote data source, and wires an EditProfilePresenter to that fragment;
 * the presenter's constructor registers itself back on the view through setPresenter. Back presses
 * go to the fragment first and reach the default handling only if the fragment declines them.
 */
package com.lormenix.britenglish.editprofile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class EditProfileActivity extends AppCompatActivity {

    private EditProfileContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_profile_act);

        EditProfileFragment fragment = (EditProfileFragment) getSupportFragmentManager()
                .findFragmentById(R.id.edit_profile_frag);
        // The fragment manager keeps fragments across recreation, so a new fragment is added only
        // when none is already in the container; this avoids stacking duplicates.
        if (fragment == null) {
            fragment = EditProfileFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.edit_profile_frag);
        }

        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // The fragment reads mPresenter in onCreateView, so it depends on this assignment
        // happening before its view is built.
        mPresenter = new EditProfilePresenter(fragment, userRepository);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.edit_profile_frag);
        // EditProfileFragment.onBackPressed finishes the activity and returns true, so
        // super.onBackPressed runs only when the container holds no such fragment.
        if (fragment != null && fragment instanceof EditProfileFragment &&
                ((EditProfileFragment) fragment).onBackPressed())
            return;

        super.onBackPressed();
    }
}
