/*
 * Hosts a single SentencesFragment in R.id.sentences_frag, passes it the title and season ids from
 * the launching intent and pairs it with a SentencesPresenter over the shared media repository.
 * Touch events, back presses and the device-swap result are forwarded to that fragment.
 */
package com.lormenix.britenglish.sentences;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.remote.MediaRemoteDataSource;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class SentencesActivity extends AppCompatActivity {

    public static final String TITLE_ID_KEY = "TITLE_ID";
    public static final String SEASON_ID_KEY = "SEASON_ID";

    private SentencesContract.Presenter mPresenter;

    private int mTitleId;
    private int mSeasonId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentences_act);

        // -1 is kept only without extras; with extras, Bundle.getInt gives 0 for a missing key.
        mTitleId = -1;
        mSeasonId = -1;

        if (getIntent() != null && getIntent().getExtras() != null) {
            mTitleId = getIntent().getExtras().getInt(TITLE_ID_KEY);
            mSeasonId = getIntent().getExtras().getInt(SEASON_ID_KEY);
        }

        // After recreation the existing fragment is found here and reused, and the cast takes
        // whatever fragment the container holds as a SentencesFragment.
        SentencesFragment sentencesFragment = (SentencesFragment)
                getSupportFragmentManager().findFragmentById(R.id.sentences_frag);

        if (sentencesFragment == null) {
            // Create the fragment
            sentencesFragment = SentencesFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    sentencesFragment, R.id.sentences_frag);
        }

        // Arguments are set again on every onCreate, also on a reused fragment.
        Bundle bundle = new Bundle();
        bundle.putInt(TITLE_ID_KEY, mTitleId);
        bundle.putInt(SEASON_ID_KEY, mSeasonId);

        sentencesFragment.setArguments(bundle);

        // Create the presenter
        MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // A new presenter is built on every onCreate, even when the fragment is reused.
        mPresenter = new SentencesPresenter(sentencesFragment, mediaRepository);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment is notified of every touch but cannot consume it, since the result always
        // comes from super.dispatchTouchEvent.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.sentences_frag);
        if (fragment != null) {
            ((SentencesFragment) fragment).onDispatchTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.sentences_frag);
        if (fragment != null) {
            // True means the fragment handled the press, so the default handling that finishes the
            // activity is skipped.
            boolean result = ((SentencesFragment) fragment).onBackPressed();
            if (result) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the device-swap request is handled; other request codes, resultCode and data are
        // ignored.
        if (requestCode == HttpUtils.SWAP_DEVICE_REQUEST) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.sentences_frag);
            if (fragment instanceof SentencesFragment) {
                ((SentencesFragment) fragment).onReturnedFromSwap();
            }
        }
    }
}
