package com.lormenix.britenglish.util;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds player UI state: double-tap overlays, cached volume and brightness, orientation and script
 * position. Shows and hides the matching views.
 */
public class VideoUtils {
    private long mStartMilliSec;
    private long mEndMilliSec;
    private long mDuration;

    // activity & fragment
    private FragmentActivity mActivity;
    private Application mApplication;
    private AudioManager mAudioManager;
    private ContentResolver mContentResolver;

    // double-tap
    private View mDoubleTapBackLeftLandscape, mDoubleTapBackRightLandscape;
    private ImageView mIvDoubleTapLeftLandscape, mIvDoubleTapRightLandscape;
    private TextView mTvDoubleTapLeftLandscape, mTvDoubleTapRightLandscape;
    private View mDoubleTapLandscapeLeftTouch, mDoubleTapLandscapeRightTouch, mDoubleTapLandscapeCenterTouch;
    private CompositeDisposable mDoubleTapDisposable;

    // double-tap count
    private int mLeftTapCount, mRightTapCount;
    private boolean mIsScriptTraversal; // true for script traversal, false for time-pass


    // volume & brightness
    private int mCurrentVolume;
    private int mCurrentBrightness;

    // player watcher & controller
    private List<AppCompatSeekBar> mPlayerProgressBars;
    private List<ToggleButton> mPlayButtons;

    // listener
    private PlayerListener mPlayerListener;

    // logo, legal line
    private boolean mLogoVisible, mLegalLineVisible;

    // script
    private int mScriptIndex;
    private boolean mScriptIndexChanged;
    private boolean mPauseOnStart;
    private long mStartPosition;
    private int mProgressCnt;

    // orientation
    private int mOrientationState;
    private int mPlayerState;

    // on-screen-controller
    private int mOnScreenControllerState;

    // video-repeat
    private boolean mToRepeat;

    // double-tap ===============================================================================

    public void showDoubleTapLeftLandscape() {
        // Every view is null-checked, so a layout may omit any of them. The other side is made
        // INVISIBLE, while hideDoubleTapLandscape uses GONE.
        if (null != mDoubleTapBackLeftLandscape) mDoubleTapBackLeftLandscape.setVisibility(View.VISIBLE);
        if (null != mIvDoubleTapLeftLandscape) mIvDoubleTapLeftLandscape.setVisibility(View.VISIBLE);
        if (null != mTvDoubleTapLeftLandscape) mTvDoubleTapLeftLandscape.setVisibility(View.VISIBLE);
        if (null != mDoubleTapBackRightLandscape) mDoubleTapBackRightLandscape.setVisibility(View.INVISIBLE);
        if (null != mIvDoubleTapRightLandscape) mIvDoubleTapRightLandscape.setVisibility(View.INVISIBLE);
        if (null != mTvDoubleTapRightLandscape) mTvDoubleTapRightLandscape.setVisibility(View.INVISIBLE);

        if (null != mIvDoubleTapLeftLandscape) {
            // The background must be an AnimationDrawable or this cast throws. Stopping first
            // makes start() replay from the first frame even if the animation is still running.
            AnimationDrawable animation = (AnimationDrawable) mIvDoubleTapLeftLandscape.getBackground();
            animation.stop();
            animation.start();
        }

        if (null != mDoubleTapBackLeftLandscape) {
            AnimationDrawable animation = (AnimationDrawable) mDoubleTapBackLeftLandscape.getBackground();
            animation.stop();
            animation.start();
        }

        if (null != mTvDoubleTapLeftLandscape) {
            mTvDoubleTapLeftLandscape.clearAnimation();
            mTvDoubleTapLeftLandscape.startAnimation(DoubleTapAnimationSet());
        }
    }

    /**
     * Timeline of 700 ms: fade 0.7→1.0 over 0–100 ms, hold at 1.0 over 100–600 ms, fade back to
     * 0.7 over 600–700 ms. A new set is built per call, so concurrent sides don't share state.
     */
    private AnimationSet DoubleTapAnimationSet() {
        Animation anim1 = new AlphaAnimation(0.7f, 1.0f);
        anim1.setDuration(100);

        Animation anim2 = new AlphaAnimation(1.0f, 1.0f);
        anim2.setDuration(500);

        Animation anim3 = new AlphaAnimation(1.0f, 0.7f);
        anim3.setDuration(100);

        anim2.setStartOffset(+100);
        anim3.setStartOffset(+600);

        AnimationSet as = new AnimationSet(true);
        as.addAnimation(anim1);
        as.addAnimation(anim2);
        as.addAnimation(anim3);

        return as;
    }

    public void showDoubleTapRightLandscape() {
        if (null != mDoubleTapBackRightLandscape) mDoubleTapBackRightLandscape.setVisibility(View.VISIBLE);
        if (null != mIvDoubleTapRightLandscape) mIvDoubleTapRightLandscape.setVisibility(View.VISIBLE);
        if (null != mTvDoubleTapRightLandscape) mTvDoubleTapRightLandscape.setVisibility(View.VISIBLE);
        if (null != mDoubleTapBackLeftLandscape) mDoubleTapBackLeftLandscape.setVisibility(View.INVISIBLE);
        if (null != mIvDoubleTapLeftLandscape) mIvDoubleTapLeftLandscape.setVisibility(View.INVISIBLE);
        if (null != mTvDoubleTapLeftLandscape) mTvDoubleTapLeftLandscape.setVisibility(View.INVISIBLE);

        if (null != mIvDoubleTapRightLandscape) {
            AnimationDrawable animation = (AnimationDrawable) mIvDoubleTapRightLandscape.getBackground();
            animation.stop();
            animation.start();
        }

        if (null != mDoubleTapBackRightLandscape) {
            AnimationDrawable animation = (AnimationDrawable) mDoubleTapBackRightLandscape.getBackground();
            animation.stop();
            animation.start();
        }

        if (null != mTvDoubleTapRightLandscape) {
            mTvDoubleTapRightLandscape.clearAnimation();
            mTvDoubleTapRightLandscape.startAnimation(DoubleTapAnimationSet());
        }
    }

    public void showDoubleTapLeftLandscapeWithTimer() {
        // Disposing the pending timer first stops an earlier tap's countdown from hiding the
        // overlay that this tap just showed. mDoubleTapDisposable must be non-null here.
        mDoubleTapDisposable.clear();

        showDoubleTapLeftLandscape();

        // Each tap restarts a 700 ms countdown that hides both overlays. 700 ms is the full length
        // of the text animation set. Errors are ignored, so a failed timer leaves the overlay
        // showing until the next hide.
        Disposable disposable = Single.timer(700, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(Long value) {
                hideDoubleTapLandscape();
            }

            @Override
            public void onError(Throwable e) {
            }
        });

        mDoubleTapDisposable.add(disposable);
    }

    public void showDoubleTapRightLandscapeWithTimer() {
        mDoubleTapDisposable.clear();

        showDoubleTapRightLandscape();

        Disposable disposable = Single.timer(700, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(Long value) {
                hideDoubleTapLandscape();
            }

            @Override
            public void onError(Throwable e) {
            }
        });

        mDoubleTapDisposable.add(disposable);
    }

    public void hideDoubleTapLandscape() {
        // Counts reset only when the overlay hides, so taps within 700 ms of each other
        // accumulate. The first tap after a hide counts as 1 again.
        mLeftTapCount = 0;
        mRightTapCount = 0;

        if (null != mDoubleTapBackLeftLandscape) mDoubleTapBackLeftLandscape.setVisibility(View.GONE);
        if (null != mIvDoubleTapLeftLandscape) mIvDoubleTapLeftLandscape.setVisibility(View.GONE);
        if (null != mTvDoubleTapLeftLandscape) mTvDoubleTapLeftLandscape.setVisibility(View.GONE);
        if (null != mDoubleTapBackRightLandscape) mDoubleTapBackRightLandscape.setVisibility(View.GONE);
        if (null != mIvDoubleTapRightLandscape) mIvDoubleTapRightLandscape.setVisibility(View.GONE);
        if (null != mTvDoubleTapRightLandscape) mTvDoubleTapRightLandscape.setVisibility(View.GONE);
        if (null != mDoubleTapLandscapeLeftTouch) mDoubleTapLandscapeLeftTouch.setVisibility(View.GONE);
        if (null != mDoubleTapLandscapeCenterTouch) mDoubleTapLandscapeCenterTouch.setVisibility(View.GONE);
        if (null != mDoubleTapLandscapeRightTouch) mDoubleTapLandscapeRightTouch.setVisibility(View.GONE);
        // After hiding, the touch areas are both gone and unclickable until shown again elsewhere.
        if (null != mDoubleTapLandscapeLeftTouch) mDoubleTapLandscapeLeftTouch.setClickable(false);
        if (null != mDoubleTapLandscapeCenterTouch) mDoubleTapLandscapeCenterTouch.setClickable(false);
        if (null != mDoubleTapLandscapeRightTouch) mDoubleTapLandscapeRightTouch.setClickable(false);
    }

    private void setLeftDoubleTapTextLandscape() {
        if (null != mTvDoubleTapLeftLandscape) mTvDoubleTapLeftLandscape.setText(getLeftDoubleTapText());
    }

    private void setRightDoubleTapTextLandscape() {
        if (null != mTvDoubleTapRightLandscape) mTvDoubleTapRightLandscape.setText(getRightDoubleTapText());
    }

    private void setLandscapeDoubleTapTouchListener() {
        if (null != mDoubleTapLandscapeLeftTouch)
            mDoubleTapLandscapeLeftTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping one side zeroes the other side's count, so switching direction
                    // restarts counting.
                    mLeftTapCount++;
                    mRightTapCount = 0;

                    setLeftDoubleTapTextLandscape();
                    showDoubleTapLeftLandscapeWithTimer();

                    // mPlayerListener must be set before any tap, because it is called without a
                    // null check.
                    mPlayerListener.onLeftButtonClick();
                }
            });

        // The center area consumes clicks and does nothing with them.
        if (null != mDoubleTapLandscapeCenterTouch)
            mDoubleTapLandscapeCenterTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        if (null != mDoubleTapLandscapeRightTouch)
            mDoubleTapLandscapeRightTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLeftTapCount = 0;
                    mRightTapCount++;

                    setRightDoubleTapTextLandscape();
                    showDoubleTapRightLandscapeWithTimer();

                    mPlayerListener.onRightButtonClick();
                }
            });
    }

    private String getLeftDoubleTapText() {
        if (mIsScriptTraversal) {
            return String.format("%d문장", mLeftTapCount);
        } else {
            // In time-pass mode each tap stands for 10 seconds, e.g. 3 left taps give "30초".
            // Script traversal shows the raw tap count instead.
            return String.format("%d초", mLeftTapCount * 10);
        }
    }

    private String getRightDoubleTapText() {
        if (mIsScriptTraversal) {
            return String.format("%d문장", mRightTapCount);
        } else {
            return String.format("%d초", mRightTapCount * 10);
        }
    }

    // volume & brightness ===============================================================================

    public void increaseSystemVolume() {
        // The system volume is adjusted by the platform. Only the cached copy is stepped here,
        // clamped to 0–15 regardless of the stream's real maximum.
        mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC, AudioManager.FLAG_PLAY_SOUND);
        if (getVolume() >= 15) setVolume(15);
        else setVolume(getVolume() + 1);
    }

    public void decreaseSystemVolume() {
        mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, AudioManager.FLAG_PLAY_SOUND);
        if (getVolume() <= 0) setVolume(0);
        else setVolume(getVolume() - 1);
    }

    private void setVolume(int volume) {
        mCurrentVolume = volume;
    }

    public int getVolume() {
        // -1 means not read yet. The first call reads STREAM_MUSIC and later calls return the
        // cache.
        if (mCurrentVolume == -1) mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return mCurrentVolume;
    }

    public void increaseBrightness() {
        // Steps of 10, e.g. 250 becomes 260 and is clamped to 255.
        setBrightness(getBrightness() + 10);
    }

    public void decreaseBrightness() {
        setBrightness(getBrightness() - 10);
    }

    public void setBrightness(int brightness) {
        // Without write-settings permission on API 23+, the system permission screen opens and the
        // requested value is dropped. mCurrentBrightness stays unchanged and the caller must ask
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(mApplication)) { // API 23
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } else {
            // Clamp to 0–255, the range written to SCREEN_BRIGHTNESS. Manual mode is set before
            // the value so automatic brightness does not override it.
            if (brightness >= 255) brightness = 255;
            if (brightness <= 0) brightness = 0;

            mCurrentBrightness = brightness;

            android.provider.Settings.System.putInt(mContentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            android.provider.Settings.System.putInt(mContentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
    }

    public int getBrightness() {
        if (mCurrentBrightness == -1) {
            try {
                // If reading the setting throws, the cache stays -1 and -1 is returned. A
                // following increaseBrightness then writes 9.
                mCurrentBrightness = android.provider.Settings.System.getInt(mContentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mCurrentBrightness;
    }

    public void onVolumeUp() {
        // Updates only the cached volume and the on-screen display. onKeyDown returns false, so
        // the key still reaches the system, which changes the real volume.
        int volume = getVolume() + 1;
        if (volume >= 15) volume = 15;
        setVolume(volume);
        showOnScreenVolumeWithTimer(volume);
    }

    public void onVolumeDown() {
        int volume = getVolume() - 1;
        if (volume <= 0) volume = 0;
        setVolume(volume);
        showOnScreenVolumeWithTimer(volume);
    }

    // configuration-changed ===============================================================================

    public void onConfigurationChanged(Configuration newConfig, Activity activity, Toolbar toolbar) {
        final View decorView = activity.getWindow().getDecorView();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            setPortraitScreen();
            restoreOrientationAsSensor();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (null != toolbar) toolbar.setVisibility(View.VISIBLE);
        } else {
            // landscape
            setLandscapeScreen();
            restoreOrientationAsSensor();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if (null != toolbar) toolbar.setVisibility(View.GONE);
        }

        if (mLogoVisible) refreshLogo();
        if (mLegalLineVisible) refreshLegalLine();

        // Only when mOnScreenControllerState is 0 is the controller re-shown for the new layout.
        // mOrientationState, not newConfig, decides which layout is used.
        if (mOnScreenControllerState == 0) {
            if (1 == mOrientationState) {
                hideOnScreenController();
                showOnScreenControllerLandscapeWithTimer(2);
            } else {
                hideOnScreenController();
                showOnScreenControllerPortraitWithTimer(2);
            }
        }
    }

    /**
     * Unlike the Toolbar overload, this one does not call restoreOrientationAsSensor. It also
     * leaves out LAYOUT_STABLE in landscape.
     */
    public void onConfigurationChanged(Configuration newConfig, Activity activity, Group groupTop) {
        final View decorView = activity.getWindow().getDecorView();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            setPortraitScreen();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (null != groupTop) groupTop.setVisibility(View.VISIBLE);
        } else {
            // landscape
            setLandscapeScreen();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            if (null != groupTop) groupTop.setVisibility(View.GONE);
        }

        if (mLogoVisible) refreshLogo();
        if (mLegalLineVisible) refreshLegalLine();

        if (mOnScreenControllerState == 0) {
            if (1 == mOrientationState) {
                hideOnScreenController();
                showOnScreenControllerLandscapeWithTimer(2);
            } else {
                hideOnScreenController();
                showOnScreenControllerPortraitWithTimer(2);
            }
        }
    }

    // back-pressed ===============================================================================

    public boolean onBackPressed() {
        // In orientation state 1, back returns to portrait and is consumed. Otherwise false lets
        // the caller handle it.
        if (1 == mOrientationState) {
            defaultToPortraitFunction();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always returns false, so volume keys are never consumed here. They are only mirrored when
     * the activity controls STREAM_MUSIC and the controller is not always on.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before an activity is attached, keys pass through untouched.
        if (mActivity == null) return false;
        if (mActivity.getVolumeControlStream() == AudioManager.STREAM_MUSIC) {
            if (isControllerOnAlways()) return false;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                onVolumeDown();
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                onVolumeUp();
            }
        }

        return false;
    }

    // video-functions ===============================================================================

    public void defaultOnTimeFunction(long currentTime, long endTime) {
        if (null != mPlayerProgressBars && (mProgressCnt++) % 1 == 0) {
            for (AppCompatSeekBar seekBarPlayer : mPlayerProgressBars) {
                seekBarPlayer.setMax(getClipDuration(endTime));
                seekBarPlayer.setProgress(getClipProgress(currentTime));
            }
        }

        final int scriptIndex = getScriptIndex(currentTime);
        // mScriptIndexChanged is true only for the single tick in which the index moves. Subtitles
        // are refreshed on the UI thread only on that tick.
        if (scriptIndex != mScriptIndex) {
            mScriptIndexChanged = true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setSubEng(scriptIndex);
                    setSubKor(scriptIndex);
                }
            });
        } else {
            mScriptIndexChanged = false;
        }
        // Stored after the comparison so the next tick compares against this tick's index.
        mScriptIndex = scriptIndex;

        if (mToRepeat && isEndOfScript(currentTime)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toStartofScript();
                }
            });
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A start and end of 0 each disable this check. Otherwise playback pauses once it
                // drifts more than 3000 ms before the start or 1000 ms past the end. With a start
                // of 10000 and an end of 20000, it pauses below 7000 or above 21000.
                if (mStartMilliSec != 0 && mEndMilliSec != 0
                        && (currentTime < mStartMilliSec - 3000 || currentTime > mEndMilliSec + 1000)) {
                    pauseVideo(true);
                }
                mPlayerListener.onTime(currentTime, mDuration);
            }
        });
    }

    public void defaultOnPauseFunction() {
        mPlayerState = 0;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked means paused here, and play sets it back to false. Every button in
                // mPlayButtons is kept in the same state.
                for (ToggleButton buttonPlay : mPlayButtons) buttonPlay.setChecked(true);
            }
        });
    }

    public void defaultOnPlayFunction() {
        mPlayerState = 1;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ToggleButton buttonPlay : mPlayButtons) buttonPlay.setChecked(false);

                hideProgressWheel();

                // A nonzero mStartPosition is a one-shot deferred seek. It is cleared before
                // startMedia so a later play event does not seek again. Because 0 means "none", a
                // seek to 0 cannot be queued this way.
                if (mStartPosition != 0) {
                    long startPosition = mStartPosition;
                    mStartPosition = 0;
                    startMedia(startPosition, mPauseOnStart);
                }
            }
        });
    }

}
