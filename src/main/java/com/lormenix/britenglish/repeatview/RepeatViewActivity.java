/*
 * Hosts the repeat-view screen. It reads media, script, title, season and episode ids and an
 * unlimited flag from the launching intent. It then puts either a RepeatViewFragment or a
 * RepeatViewUnlimitedFragment into R.id.repeat_view_frag, hands it those ids as arguments and
 * pairs it with the matching presenter over the shared media repository. Touch events, back
 * presses and returned activity results are routed to whichever of the two fragment types holds
 * the container.
 */
package com.lormenix.britenglish.repeatview;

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

public class RepeatViewActivity extends AppCompatActivity {

    /**
     * These keys name both the intent extras read in onCreate and the fragment arguments written
     * in setFragment, so the same strings carry each id from caller to fragment; IS_UNLIMITED_KEY
     * is only read from the intent.
     */
    public static final String MEDIA_ID_KEY = "MEDIA_ID";
    public static final String MEDIA_SCRIPT_ID_KEY = "MEDIA_SCRIPT_ID";

    public static final String TITLE_ID_KEY = "TITLE_ID";
    public static final String SEASON_ID_KEY = "SEASON_ID";
    public static final String EPISODE_MEDIA_ID_KEY = "EPISODE_MEDIA_ID";

    public static final String IS_UNLIMITED_KEY = "IS_UNLIMITED";

    private int mMediaId;
    private int mMediaScriptId;
    private int mTitleId;
    private int mSeasonId;
    private int mEpisodeMediaId;
    private boolean mIsUnlimited;


    private RepeatViewContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repeat_view_act);

        // The -1 defaults survive only when the intent has no extras at all; once extras exist,
        // Bundle.getInt returns 0 and getBoolean returns false for any missing key, so a partly
        // filled intent yields 0, not -1.
        mMediaId = -1;
        mMediaScriptId = -1;
        mTitleId = -1;
        mSeasonId = -1;
        mEpisodeMediaId = -1;
        mIsUnlimited = false;

        if (getIntent() != null && getIntent().getExtras() != null) {
            mMediaId = getIntent().getExtras().getInt(MEDIA_ID_KEY);
            mMediaScriptId = getIntent().getExtras().getInt(MEDIA_SCRIPT_ID_KEY);
            mTitleId = getIntent().getExtras().getInt(TITLE_ID_KEY);
            mSeasonId = getIntent().getExtras().getInt(SEASON_ID_KEY);
            mEpisodeMediaId = getIntent().getExtras().getInt(EPISODE_MEDIA_ID_KEY);
            mIsUnlimited = getIntent().getExtras().getBoolean(IS_UNLIMITED_KEY);
        }
        // setFragment creates the presenter as well as the fragment, so the ids must already be
        // read before it runs.
        setFragment();
        setPresenter();
    }

    private void setFragment() {
        Fragment fragment;
        if (mIsUnlimited) {
            // After recreation the manager may already hold a fragment in the container, and it is
            // reused as-is even if it is not the type mIsUnlimited selects; the instanceof checks
            // below choose the presenter from the fragment actually found.
            fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_view_frag);
            if (fragment == null) {
                fragment = RepeatViewUnlimitedFragment.newInstance();
                ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                        fragment,
                        R.id.repeat_view_frag);
            }
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_view_frag);
            if (fragment == null) {
                fragment = RepeatViewFragment.newInstance();
                ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                        fragment,
                        R.id.repeat_view_frag);
            }
        }

        // Arguments are rebuilt on every onCreate, including for a reused fragment; the unlimited
        // flag is not passed, since the fragment's type already carries it.
        Bundle bundle = new Bundle();
        bundle.putInt(MEDIA_ID_KEY, mMediaId);
        bundle.putInt(MEDIA_SCRIPT_ID_KEY, mMediaScriptId);
        bundle.putInt(TITLE_ID_KEY, mTitleId);
        bundle.putInt(SEASON_ID_KEY, mSeasonId);
        bundle.putInt(EPISODE_MEDIA_ID_KEY, mEpisodeMediaId);

        fragment.setArguments(bundle);

        if (fragment != null) {
            if (fragment instanceof RepeatViewFragment) {
                // Both branches build the same repository chain through getInstance calls, and
                // each presenter receives its concrete fragment type; a fragment of neither type
                // leaves mPresenter null.
                MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
                mPresenter = new RepeatViewPresenter((RepeatViewFragment) fragment, mediaRepository);
            } else if (fragment instanceof RepeatViewUnlimitedFragment) {
                MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
                mPresenter = new RepeatViewUnlimitedPresenter((RepeatViewUnlimitedFragment) fragment, mediaRepository);
            }
        }
    }


    private void setPresenter() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch before normal dispatch; the fragment is only notified and cannot
        // consume the event, because the returned value is always that of
        // super.dispatchTouchEvent.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_view_frag);
        if (fragment != null) {
            if (fragment instanceof RepeatViewFragment) {
                ((RepeatViewFragment) fragment).onDispatchTouch();
            } else if (fragment instanceof RepeatViewUnlimitedFragment) {
                ((RepeatViewUnlimitedFragment) fragment).onDispatchTouch();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_view_frag);
        if (fragment != null) {
            boolean result = false;
            // The fragment gets the first chance at a back press: true means it handled it, and
            // the default handling, which finishes the activity, is skipped; any other fragment
            // type leaves result false.
            if (fragment instanceof RepeatViewFragment) {
                result = ((RepeatViewFragment) fragment).onBackPressed();
            } else if (fragment instanceof RepeatViewUnlimitedFragment) {
                result = ((RepeatViewUnlimitedFragment) fragment).onBackPressed();
            }

            if (result) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the device-swap request and request code 2001 are acted on; resultCode and data are
        // not read, so the fragment is notified of its return whatever the outcome was.
        if (requestCode == HttpUtils.SWAP_DEVICE_REQUEST) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_view_frag);
            if (fragment instanceof RepeatViewFragment) {
                ((RepeatViewFragment) fragment).onReturnedFromSwap();
            } else if (fragment instanceof RepeatViewUnlimitedFragment) {
                ((RepeatViewUnlimitedFragment) fragment).onReturnedFromSwap();
            }
        } else if (requestCode == 2001) {
            // 성인인증 결과
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_view_frag);

            // Same type dispatch as for the swap result, but the fragment's
            // onReturnedFromAdultAuth callback is called instead.
            if (fragment instanceof RepeatViewFragment) {
                ((RepeatViewFragment) fragment).onReturnedFromAdultAuth();
            } else if (fragment instanceof RepeatViewUnlimitedFragment) {
                ((RepeatViewUnlimitedFragment) fragment).onReturnedFromAdultAuth();
            }
        }
    }
}
