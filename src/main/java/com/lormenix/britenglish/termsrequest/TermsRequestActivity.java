/*
 * Hosts the terms-and-privacy agreement screen: it inflates the activity layout and reuses the
 * fragment already in the container, or adds a fresh one. It then builds a user repository over
 * the remote data source and HTTP helper, and wires a presenter to the fragment.
 */
package com.lormenix.britenglish.termsrequest;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class TermsRequestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_request_act);

        TermsRequestFragment termsRequestFragment =
                (TermsRequestFragment) getSupportFragmentManager().findFragmentById(R.id.terms_request_frag);
        if (termsRequestFragment == null) {
            termsRequestFragment = TermsRequestFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    termsRequestFragment, R.id.terms_request_frag);
        }

        // The presenter is not stored here; its constructor calls setPresenter on the fragment,
        // and the fragment's reference keeps it reachable.
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
        new TermsRequestPresenter(termsRequestFragment, userRepository);
    }
}
