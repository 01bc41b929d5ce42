/*
 * Hosts the repeat-training screen. It passes the media id from the launching intent to the
 * fragment as an argument and builds the presenter with a MediaRepository backed by the shared
 * remote data source. It then forwards every touch, each back press, and two kinds of activity
 * result to the fragment, so the fragment can react to events that only the activity receives.
 */
package com.lormenix.britenglish.repeattraining;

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

public class RepeatTrainingActivity extends AppCompatActivity {

    private RepeatTrainingContract.Presenter mPresenter;

    /**
     * Stays -1 when the intent has no extras. If extras exist but lack MEDIA_ID_KEY, Bundle.getInt
     * yields 0 instead.
     */
    private int mMediaId = -1;

    public static final String MEDIA_ID_KEY = "MEDIA_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repeat_training_act);

        RepeatTrainingFragment fragment = (RepeatTrainingFragment) getSupportFragmentManager().findFragmentById(R.id.repeat_training_frag);
        if (fragment == null) {
            fragment = RepeatTrainingFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.repeat_training_frag);
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            mMediaId = getIntent().getExtras().getInt(MEDIA_ID_KEY);
        }
        // Arguments are rebuilt on every onCreate, so the fragment always reads the id under
        // MEDIA_ID_KEY, whether it is new or reused.
        Bundle data = new Bundle();
        data.putInt(MEDIA_ID_KEY, mMediaId);
        fragment.setArguments(data);

        // The repository and its remote source are obtained through getInstance calls, and the
        // presenter receives the result together with the fragment.
        MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        mPresenter = new RepeatTrainingPresenter(fragment, mediaRepository);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the window reaches the fragment before normal dispatch, including touches
        // outside the fragment's own views. The cast assumes the container only ever holds a
        // RepeatTrainingFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_training_frag);
        if (fragment != null) {
            ((RepeatTrainingFragment) fragment).onDispatchTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_training_frag);
        if (fragment != null) {
            // The fragment returns true when it has handled back itself; otherwise the default
            // behaviour runs.
            boolean backPressConsumed = ((RepeatTrainingFragment) fragment).onBackPressed();
            if (backPressConsumed) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code routes the result: the swap-device request and the 2001 request
        // each notify the fragment, and the result code and data are not read.
        if (requestCode == HttpUtils.SWAP_DEVICE_REQUEST) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_training_frag);
            // The instanceof check also skips the call when the container is empty.
            if (fragment instanceof RepeatTrainingFragment) {
                ((RepeatTrainingFragment) fragment).onReturnedFromSwap();
            }
        } else if (requestCode == 2001) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_training_frag);
            if (fragment instanceof RepeatTrainingFragment) {
                ((RepeatTrainingFragment) fragment).onReturnedFromAdultAuth();
            }
        }
    }
}
