/*
 * Hosts the collected-words screen: it places the list fragment in its container and creates a
 * presenter backed by the remote dictionary repository. It also passes the result of the
 * swap-device request on to the fragment.
 */
package com.lormenix.britenglish.collectedwords;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.DictionaryRepository;
import com.lormenix.britenglish.data.source.remote.DictionaryRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class CollectedWordsActivity extends AppCompatActivity {

    /**
     * The activity only holds this reference; the fragment receives the presenter through
     * setPresenter while the presenter is being constructed.
     */
    CollectedWordsContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collected_words_act);

        // Set fragment
        CollectedWordsFragment collectedWordsFragment = (CollectedWordsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.collected_words_frag);
        // A fragment already in the container, such as one restored after the activity is
        // recreated, is reused instead of adding a second one.
        if (collectedWordsFragment == null) {
            collectedWordsFragment = CollectedWordsFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    collectedWordsFragment, R.id.collected_words_frag);
        }

        // Create the presenter
        DictionaryRepository repository = DictionaryRepository.getInstance(DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // The constructor registers itself on the fragment, so each onCreate attaches a fresh
        // presenter.
        mPresenter = new CollectedWordsPresenter(collectedWordsFragment, repository);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // returned from the word swap screen
        if (requestCode == HttpUtils.SWAP_DEVICE_REQUEST) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.collected_words_frag);
            // Only the request code is checked; the result code and the data are not read.
            if (fragment instanceof CollectedWordsFragment) {
                ((CollectedWordsFragment) fragment).onReturnedFromSwap();
            }
        }
    }

}
