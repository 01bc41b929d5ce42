/*
 * Opens the test history screen for a title and a season passed as intent extras. onCreate reads
 * both ids, makes sure the fragment exists in its container and passes the ids to it as arguments.
 * It then creates the presenter over a media repository. It also forwards two events to the
 * fragment: the result of the device-swap request and every touch dispatched to the activity.
 */
package com.lormenix.britenglish.testhistory;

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

public class TestHistoryActivity extends AppCompatActivity {

    public static final String TITLE_ID_KEY = "TITLE_ID";
    public static final String SEASON_ID_KEY = "SEASON_ID";
    private int mTitleId;
    private int mSeasonId;
    private TestHistoryContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_history_act);

        // -1 survives only when the intent has no extras at all; if extras exist but lack a key,
        // Bundle.getInt returns 0, so an intent carrying only SEASON_ID=3 yields title 0 and
        // season 3.
        mTitleId = -1;
        mSeasonId = -1;

        if (getIntent() != null && getIntent().getExtras() != null) {
            mTitleId = getIntent().getExtras().getInt(TITLE_ID_KEY);
            mSeasonId = getIntent().getExtras().getInt(SEASON_ID_KEY);
        }

        TestHistoryFragment testHistoryFragment =
                (TestHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.test_history_frag);
        if (testHistoryFragment == null) {
            testHistoryFragment = TestHistoryFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    testHistoryFragment, R.id.test_history_frag);
        }

        // The arguments are rebuilt on every onCreate, so the fragment receives the ids from the
        // current intent.
        Bundle bundle = new Bundle();
        bundle.putInt(TITLE_ID_KEY, mTitleId);
        bundle.putInt(SEASON_ID_KEY, mSeasonId);
        testHistoryFragment.setArguments(bundle);

        MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // Unlike the terms screen, the presenter is kept in a field.
        mPresenter = new TestHistoryPresenter(testHistoryFragment, mediaRepository);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the swap-device request code is handled; other results are ignored here.
        if (requestCode == HttpUtils.SWAP_DEVICE_REQUEST) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.test_history_frag);
            if (fragment instanceof TestHistoryFragment) {
                ((TestHistoryFragment) fragment).onReturnedFromSwap();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere on the activity is reported to the fragment first, and the event is
        // still dispatched as usual afterwards.
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.test_history_frag);
        if (fragment != null) {
            ((TestHistoryFragment) fragment).onDispatchTouch();
        }
        return super.dispatchTouchEvent(ev);
    }
}
