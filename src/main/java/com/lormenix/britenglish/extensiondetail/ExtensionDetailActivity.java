/*
 * Hosts the extension detail screen: it inflates the activity layout, reuses any fragment already
 * held in the container or adds a new one, and then builds a presenter around that fragment.
 */
package com.lormenix.britenglish.extensiondetail;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.util.ActivityUtils;

public class ExtensionDetailActivity extends AppCompatActivity {

    private ExtensionDetailContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extension_detail_act);
        ExtensionDetailFragment fragment = (ExtensionDetailFragment) getSupportFragmentManager().findFragmentById(R.id.extension_detail_frag);
        // After recreation the fragment manager restores the old fragment, so a new one is added
        // only when none is found; this keeps two copies out of the container.
        if (fragment == null) {
            fragment = ExtensionDetailFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.extension_detail_frag);
        }
        // The presenter constructor calls setPresenter on the fragment, and the fragment's
        // onDestroy depends on that call.
        mPresenter = new ExtensionDetailPresenter(fragment);
    }
}
