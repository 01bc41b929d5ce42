/*
 * Sets up the class-editing screen: it shows the layout, places a ModifyClassFragment in the
 * modify_class_frag container and connects it to a ModifyClassPresenter built on the
 * ClassRepository.
 */
package com.lormenix.britenglish.modifyclass;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.remote.ClassRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class ModifyClassActivity extends AppCompatActivity {

    ModifyClassContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_class_act);

        ModifyClassFragment modifyClassFragment =
                (ModifyClassFragment) getSupportFragmentManager().findFragmentById(R.id.modify_class_frag);
        // A fragment found by id, as after the activity is recreated, is reused so that a second
        // copy is not added.
        if (modifyClassFragment == null) {
            modifyClassFragment = ModifyClassFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    modifyClassFragment, R.id.modify_class_frag
            );
        }
        // The repository comes from getInstance, given the remote data source built over
        // HttpUtils.
        ClassRepository classRepository = ClassRepository.getInstance(
                ClassRemoteDataSource.getInstance(HttpUtils.getInstance())
        );
        mPresenter = new ModifyClassPresenter(modifyClassFragment, classRepository);
    }

}
