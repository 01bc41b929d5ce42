package com.lormenix.britenglish.util;
import android.media.AudioManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.lormenix.britenglish.R;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class VideoUtils {
    /**
     * In milliseconds. A time counts as near an end once it is within 200 ms of it. With an end of
     * 10000, a time of 9800 is near the end and 9799 is not.
     */
    private static final long CLOSE_TO_END_RANGE = 200;
    /**
     * This value goes to hideOnScreenControllerWithTimer() when playback starts with the
     * controller hidden.
     */
    private static final int HIDE_CONTROLLER_TIME = 1;

    /**
     * Times are in milliseconds. getScriptIndex() treats startTime as inclusive and endTime as
     * exclusive.
     */
    public static class VideoSubInfo {
        long startTime;
        long endTime;
        String subOrig;
        String subTrans;

        public VideoSubInfo(long startTime, long endTime, String subOrig, String subTrans){
            this.startTime = startTime;
            this.endTime = endTime;
            this.subOrig = subOrig;
            this.subTrans = subTrans;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getSubOrig() {
            return subOrig;
        }

        public void setSubOrig(String subOrig) {
            this.subOrig = subOrig;
        }

        public String getSubTrans() {
            return subTrans;
        }

        public void setSubTrans(String subTrans) {
            this.subTrans = subTrans;
        }
    }

    public interface PlayerListener {
        void onFirstFrame();
        void onIvCenterClick();
        void onDisplayClick();
        void onTime(long ctime, long duration);
        void onPlayButtonClick();
        void onComplete();
        void onLeftButtonClick();
        void onRightButtonClick();
    }

    /**
     * mPlayerState starts at 0, so isPaused() returns true until the state is set to PLAYING.
     */
    private static class PlayerState {
        static final int PAUSED = 0;
        static final int PLAYING = 1;
    }
    /**
     * pauseVideo() treats any orientation value other than LANDSCAPE as portrait.
     */
    private static class OrientationState {
        static final int LANDSCAPE = 1;
    }

    /**
     * mOnScreenControllerState starts at 0, which is HIDDEN.
     */
    private static class OnScreenControllerState {
        static final int HIDDEN = 0;
        static final int SHOWING = 1;
    }

    /**
     * setSubTitleToggleableState() is the only code here that sets mSubtitleState.
     */
    private static class SubtitleState {
        static final int ON = 1;
    }

    private FragmentActivity mActivity;
    private PlayerListener mPlayerListener;
    private WebView mWebView;

    private int mPlayerState;
    private int mOrientationState;
    private int mOnScreenControllerState;
    private int mSubtitleState;

    private long mDuration;
    private boolean mControllerOnAlways;
    private boolean mLeftDoubleTapEnabled;
    private boolean mRightDoubleTapEnabled;
    private boolean mIsScriptTraversal;
    private boolean mIsReady;
    private boolean mToRepeat;
    private boolean mScriptIndexChanged;
    /**
     * Besides list positions, this can hold -1, -2 or -3, which isEndOfScript() treats as special
     * values.
     */
    private int mScriptIndex;

    // End time for the current media in millisecond
    private long mEndMilliSec;
    private long mStartMilliSec;
    private long mStartPosition; // milliseconds
    private long mSeekedPosition; // milliseconds
    /**
     * When non-zero, seekToEnd() uses this before mEndMilliSec. isEndOfMedia() does not read it.
     */
    private long mViewableEndMilliSec;
    private List<VideoSubInfo> mSubInfos;

    private List<AppCompatSeekBar> mPlayerProgressBars;
    private List<ToggleButton> mPlayButtons;
    private List<TextView> mPlayedOverTotalTimes;
    private List<View> mPlayButtonTouchs;
    private List<View> mLeftButtonTouchs;
    private List<View> mRightButtonTouchs;

    private Group mScreenControllerPortrait;
    private ProgressBar mBrightBoxPortrait;
    private ProgressBar mVolumeBoxPortrait;
    private ImageView mIvPortraitLeft;
    private ToggleButton mTbtnPortraitCenter;
    private ImageView mIvPortraitRight;
    private TextView mTvPlayedOverTotalPortrait;
    private ImageView mToLandscape;
    private AppCompatSeekBar mSeekbarPortrait;
    private View mScreenCenterPortraitTouch;
    private ImageView mIvLogoPortrait;
    private ImageView mIvLegalLinePortrait;
    private View mAgeLimitBarPortrait;
    private TextView mTvAgeLimitPortrait;

    private Group mScreenControllerLandscape;
    private ProgressBar mBrightBoxLandscape;
    private ProgressBar mVolumeBoxLandscape;
    private ImageView mIvLandscapeLeft;
    private ToggleButton mTbtnLandscapeCenter;
    private ImageView mIvLandscapeRight;
    private TextView mTvTitleLandscape;
    private TextView mTvTitleSubLandscape;
    private TextView mTvPlayedOverTotalLandscape;
    private ImageView mToPortrait;
    private AppCompatSeekBar mSeekbarLandscape;
    private View mScreenCenterLandscapeTouch;
    private View mAgeLimitBarLandscape;
    private TextView mTvAgeLimitLandscape;

    private CompositeDisposable mCompositeDisposable;

    private void configureAudioManager() {
        // Hardware volume keys adjust the music stream while this activity is in front. The stream
        // is only set when it differs from the current one.
        if (mActivity.getVolumeControlStream() != AudioManager.STREAM_MUSIC) {
            mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    public void setDefaultListeners() {
        setPlayButtonClickListener();
        setLeftButtonClickListener();
        setRightButtonClickListener();
        defaultOnSeekBar();
        setToPortraitClickListener();
        setToLandscapeClickListener();
        setSpeedSpinnerClickListener();
        setPortraitDoubleTapTouchListener();
        setLandscapeDoubleTapTouchListener();
    }

    public void setActivity(FragmentActivity activity) {
        this.mActivity = activity;
    }
    /**
     * A null list is stored as is. Each non-null bar gets a hardware layer before the list is
     * kept.
     */
    public void setPlayerProgressBars(List<AppCompatSeekBar> seekBars) {
        if (seekBars != null) {
            for (AppCompatSeekBar seekBar : seekBars) {
                seekBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        this.mPlayerProgressBars = seekBars;
    }
    public void setSeekbarSecondary(long itime) {
        if (mSeekbarPortrait != null) {
            // itime is treated as seconds and multiplied by 1000 to get milliseconds. For example,
            // 12 becomes 12000 before getClipProgress() turns it into progress.
            mSeekbarPortrait.setSecondaryProgress(getClipProgress((int)itime * 1000));
        }
        if (mSeekbarLandscape != null) {
            mSeekbarLandscape.setSecondaryProgress(getClipProgress((int)itime * 1000));
        }
    }

    /**
     * This appends to any list already held, including one passed to setPlayerProgressBars(List).
     * Calling it again adds the same bars a second time.
     */
    public void setPlayerProgressBars() {
        if (mPlayerProgressBars == null) {
            mPlayerProgressBars = new ArrayList<AppCompatSeekBar>();
        }
        if (mSeekbarPortrait != null) {
            mPlayerProgressBars.add(mSeekbarPortrait);
        }
        if (mSeekbarLandscape != null) {
            mPlayerProgressBars.add(mSeekbarLandscape);
        }
    }
    public void setIvPortraitLeft(ImageView ivPortraitLeft) {
        this.mIvPortraitLeft = ivPortraitLeft;
    }
    public void setIvPortraitRight(ImageView ivPortraitRight) {this.mIvPortraitRight = ivPortraitRight; }
    public void setTbtnPortraitCenter(ToggleButton tbtnPortraitCenter) {
        this.mTbtnPortraitCenter = tbtnPortraitCenter;
    }
    public void setIvLandscapeLeft(ImageView ivLandscapeLeft) { this.mIvLandscapeLeft = ivLandscapeLeft; }
    public void setIvLandscapeRight(ImageView ivLandscapeRight) { this.mIvLandscapeRight = ivLandscapeRight; }
    public void setTbtnLandscapeCenter(ToggleButton tbtnLandscapeCenter) {
        this.mTbtnLandscapeCenter = tbtnLandscapeCenter;
    }
    public void setPlayButtons() {
        if (mPlayButtons == null) {
            mPlayButtons = new ArrayList<ToggleButton>();
        }
        if (mTbtnPortraitCenter != null) {
            mPlayButtons.add(mTbtnPortraitCenter);
        }
        if (mTbtnLandscapeCenter != null) {
            mPlayButtons.add(mTbtnLandscapeCenter);
        }
    }
    /**
     * The list is stored by reference. A later setPlayButtons() or addTbtnPlay() adds into the
     * caller's list.
     */
    public void setPlayButtons(List<ToggleButton> playButtons) {
        this.mPlayButtons = playButtons;
    }
    public void setIvToPortrait(ImageView ivToPortrait) { this.mToPortrait = ivToPortrait; }
    public void setIvToLandscape(ImageView ivToLandscape) { this.mToLandscape = ivToLandscape; }
    public void setPlayedOverTotalTimes() {
        if (mPlayedOverTotalTimes == null) {
            mPlayedOverTotalTimes = new ArrayList<TextView>();
        }
        if (mTvPlayedOverTotalPortrait != null) {
            mPlayedOverTotalTimes.add(mTvPlayedOverTotalPortrait);
        }
        if (mTvPlayedOverTotalLandscape != null) {
            mPlayedOverTotalTimes.add(mTvPlayedOverTotalLandscape);
        }
    }

    public void setPlayedOverTotalTimes(List<TextView> playedOverTotalTimes) {
        this.mPlayedOverTotalTimes = playedOverTotalTimes;
    }
    public void setLegalLinePortrait(ImageView ivLegalLinePortrati) {
        this.mIvLegalLinePortrait = ivLegalLinePortrati;
    }
    public void setLogoPortrait(ImageView ivLogoPortrait) {
        this.mIvLogoPortrait = ivLogoPortrait;
    }
    public void setScreenControllerPortrait(Group screenControllerPortrait) {
        this.mScreenControllerPortrait = screenControllerPortrait;
    }
    public void setScreenControllerLandscape(Group screenControllerLandscape) {
        this.mScreenControllerLandscape = screenControllerLandscape;
    }

    /**
     * Landscape is added before portrait here, the reverse of the left and right lists. Repeat
     * calls add duplicates.
     */
    public void setOnScreenCenterViews() {
        if (mPlayButtonTouchs == null) {
            mPlayButtonTouchs = new ArrayList<View>();
        }
        if (mScreenCenterLandscapeTouch != null) {
            mPlayButtonTouchs.add(mScreenCenterLandscapeTouch);
        }
        if (mScreenCenterPortraitTouch != null) {
            mPlayButtonTouchs.add(mScreenCenterPortraitTouch);
        }
    }
    public void setOnScreenLeftViews() {
        if (mLeftButtonTouchs == null) {
            mLeftButtonTouchs = new ArrayList<View>();
        }
        if (mIvPortraitLeft != null) {
            mLeftButtonTouchs.add(mIvPortraitLeft);
        }
        if (mIvLandscapeLeft != null) {
            mLeftButtonTouchs.add(mIvLandscapeLeft);
        }
    }
    public void setOnScreenRightViews() {
        if (mRightButtonTouchs == null) {
            mRightButtonTouchs = new ArrayList<View>();
        }
        if (mIvPortraitRight != null) {
            mRightButtonTouchs.add(mIvPortraitRight);
        }
        if (mIvLandscapeRight != null) {
            mRightButtonTouchs.add(mIvLandscapeRight);
        }
    }

    /**
     * The list is created on first use. Duplicates and nulls are not filtered.
     */
    public void addTbtnPlay(ToggleButton tbtnPlay) {
        if (mPlayButtons == null) {
            mPlayButtons = new ArrayList<ToggleButton>();
        }
        mPlayButtons.add(tbtnPlay);
    }

    public void addPlayButtonTouch(View touchView) {
        if (mPlayButtonTouchs == null) {
            mPlayButtonTouchs = new ArrayList<View>();
        }
        mPlayButtonTouchs.add(touchView);
    }
    public void addLeftButtonTouch(View leftButtonTouchView) {
        if (mLeftButtonTouchs == null) {
            mLeftButtonTouchs = new ArrayList<>();
        }
        mLeftButtonTouchs.add(leftButtonTouchView);
    }
    public void addRightButtonTouch(View rightButtonTouchView) {
        if (mRightButtonTouchs == null) {
            mRightButtonTouchs = new ArrayList<>();
        }
        mRightButtonTouchs.add(rightButtonTouchView);
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.mPlayerListener = playerListener;
    }
    public void setHardwareLayer() {
        if (mBrightBoxPortrait != null) {
            mBrightBoxPortrait.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (mVolumeBoxPortrait != null) {
            mVolumeBoxPortrait.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (mBrightBoxLandscape != null) {
            mBrightBoxLandscape.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (mVolumeBoxLandscape != null) {
            mVolumeBoxLandscape.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public void setVideoTitle(String title) {
        if (mTvTitleLandscape != null) {
            mTvTitleLandscape.setText(title);
        }
    }
    public void setVideoTitleSub(String titleSub) {
        if (mTvTitleSubLandscape != null) {
            mTvTitleSubLandscape.setText(titleSub);
        }
    }
    public void setMediaStart(long startMillisecond) {
        this.mStartMilliSec = startMillisecond;
    }
    public void setMediaEnd(long endMillisecond) {this.mEndMilliSec = endMillisecond; }

    public void setVideoSubInfos(List<VideoSubInfo> videoSubInfos) {
        this.mSubInfos = videoSubInfos;
    }

    public void setRepeatMode(boolean repeat) {
        this.mToRepeat = repeat;
    }

    public boolean isRepeat() { return mToRepeat; }

    /**
     * Pending disposables are cleared first so that a running hide timer cannot hide the
     * controller after it is pinned. Passing false only clears the flag and does not hide the
     * controller.
     */
    public void setScreenControllerAlwaysOn(boolean on) {
        this.mControllerOnAlways = on;
        if (on) {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
            }
            showOnScreenControllerWithoutTimer();
        }
    }

    public void setLeftDoubleTapEnabled(boolean enabled) {
        this.mLeftDoubleTapEnabled = enabled;
    }

    public void setRightDoubleTapEnabled(boolean enabled) {
        this.mRightDoubleTapEnabled = enabled;
    }

    public void setScriptTraversal(boolean enablied) {
        this.mIsScriptTraversal = enablied;
    }

    public void setSubTitleToggleableState() {
        mSubtitleState = SubtitleState.ON;
    }
    public boolean isControllerOnAlways() {
        return mControllerOnAlways;
    }

    /**
     * Any value other than ALL, A12 or A15, including null, gets the 19 styling. All four
     * age-limit views and the activity must already be set.
     */
    public void setAgeLimit(String ageLimit) {
        if ("ALL".equals(ageLimit)) {
            mAgeLimitBarPortrait.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.age_limit_all));
            mTvAgeLimitPortrait.setText(mActivity.getString(R.string.age_limit_all));
            mAgeLimitBarLandscape.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.age_limit_all));
            mTvAgeLimitLandscape.setText(mActivity.getString(R.string.age_limit_all));
        } else {
            if ("A12".equals(ageLimit)) {
                mAgeLimitBarPortrait.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.age_limit_12));
                mTvAgeLimitPortrait.setText(mActivity.getString(R.string.age_limit_12));
                mAgeLimitBarLandscape.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.age_limit_12));
                mTvAgeLimitLandscape.setText(mActivity.getString(R.string.age_limit_12));
            } else if ("A15".equals(ageLimit)) {
                mAgeLimitBarPortrait.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.age_limit_15));
                mTvAgeLimitPortrait.setText(mActivity.getString(R.string.age_limit_15));
                mAgeLimitBarLandscape.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.age_limit_15));
                mTvAgeLimitLandscape.setText(mActivity.getString(R.string.age_limit_15));
            } else {
                mAgeLimitBarPortrait.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.age_limit_19));
                mTvAgeLimitPortrait.setText(mActivity.getString(R.string.age_limit_19));
                mAgeLimitBarLandscape.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.age_limit_19));
                mTvAgeLimitLandscape.setText(mActivity.getString(R.string.age_limit_19));
            }
        }
    }

    /*
     * Play video
     * autoHide : start the controller hide timer if true and the controller is hidden
     */
    public void playVideo(boolean autoHide) {
        // The hide timer starts only when the controller is hidden. A visible controller keeps its
        // current state.
        if (autoHide && (OnScreenControllerState.HIDDEN == mOnScreenControllerState)) {
            hideOnScreenControllerWithTimer(HIDE_CONTROLLER_TIME);
        }
        playMedia(mWebView);
    }

    /*
     * Pause video
     * showController : show controller if true
     */
    public void pauseVideo(boolean showController) {
        if (showController) {
            // When the controller is visible, it is shown again for the current orientation. When
            // it is hidden, only the pending hide timer is cleared.
            if (OnScreenControllerState.SHOWING == mOnScreenControllerState) {
                if (OrientationState.LANDSCAPE == mOrientationState) {
                    showOnScreenControllerLandscape();
                } else {
                    showOnScreenControllerPortrait();
                }
            } else if (OnScreenControllerState.HIDDEN == mOnScreenControllerState) {
                clearHideOnscreenControllerTimer();
            }
        }
        pauseMedia(mWebView);
    }

    /*
     * Stop the video play.
     */
    public void stopVideo() {
        stopMedia(mWebView);
    }

    /*
     * return true if the video is paused, false otherwise.
     */
    public boolean isPaused() {
        return (PlayerState.PAUSED == mPlayerState);
    }

    /*
     * set player state to PlayerState.PLAYING.
     */
    public void setPlayerPlayState() {
        mPlayerState = PlayerState.PLAYING;
    }

    /*
     * Set video playback rate
     */
    public void setPlayRate(double rate) {
        setPlayRate(mWebView, rate);
    }

    /*
     * Set start time for the first play of the video in millisecond
     * startMilliSec: start time for first play in millisecond
     */
    public void setStartPosition(long startMilliSec) {
        mStartPosition = startMilliSec;
    }

    /*
     * Seek to the specified time position and record it as the seeked position
     * milliSec : seek position in millisecond
     */
    public void seekToPostion(long milliSec) {
        seek(mWebView, milliSec);
        mSeekedPosition = milliSec;
    }

    /*
     * Mark the player as playing and seek to the specified time position
     * milliSec : seek position in millisecond
     */
    public void seekToPositionAndPlay(long milliSec) {
        // Only the recorded state changes here. Both seek methods record mSeekedPosition after the
        // seek is issued.
        mPlayerState = PlayerState.PLAYING;
        seek(mWebView, milliSec);
        mSeekedPosition = milliSec;
    }

    /*
     * Seek to the start playback position set by setMediaStart(), or to 0 if not set
     */
    public void seekToStart() {
        // A start of 0 counts as unset, so both branches seek to the same position when no start
        // is given.
        if (mStartMilliSec != 0) {
            seekToPostion(mStartMilliSec);
        } else {
            seekToPostion(0);
        }
    }

    /*
     * Seek to the viewable end position, or the media end position, or the end of the duration,
     * whichever is set first
     */
    public void seekToEnd() {
        // Priority is viewable end, then media end, then duration, each ignored when 0. If none is
        // set, no seek happens. A viewable end of 60000 seeks to 59700.
        if (mViewableEndMilliSec != 0) {
            // Seek a bit early from the exact end mark position
            seekToPostion(mViewableEndMilliSec - 300);
        } else if (mEndMilliSec != 0) {
            seekToPostion(mEndMilliSec - 300);
        } else if (mDuration != 0) {
            seekToPostion(mDuration - 300);
        }
    }
    /*
     * Returns true if current time position is near the end position
     * time : current time position in millisecond
     */
    public boolean isEndOfMedia(long time) {
        // A set end mark takes priority over the duration. When both are 0, this always returns
        // false.
        if (mEndMilliSec != 0) {
            return (time + CLOSE_TO_END_RANGE >= mEndMilliSec) ? true : false;
        } else if (mDuration != 0) {
            return (time + CLOSE_TO_END_RANGE >= mDuration) ? true : false;
        }
        return false;
    }

    /*
     * return true if video has been prepared and ready to be seek
     */
    public boolean isPlayerLoaded() {
        return mIsReady;
    }
    /*
     * Get seek position in millisecond.
     */
    public long getSeekPosition() {
        return mSeekedPosition;
    }

    /*
     * Get script index based on the given time.
     * Start time is inclusive and end time is exclusive.
     * Returns -1 if no matching time range found.
     * itime : time position in millisecond
     */
    public int getScriptIndex(long itime) {
        // Return invalid value if there is no sub infors at all
        if (this.mSubInfos == null) {
            return -1;
        }
        // The scan is linear and the first matching range wins. A time in a gap between scripts,
        // or past the last one, gives -1. With ranges [0,1000) and [1000,2500), time 1000 returns
        // 1 and 2500 returns -1.
        int scriptIndex = -1;
        for (int i = 0; i < mSubInfos.size(); i++) {
            long startMilliSec = mSubInfos.get(i).getStartTime();
            long endMilliSec = mSubInfos.get(i).getEndTime();
            if (itime >= startMilliSec && itime < endMilliSec) {
                scriptIndex = i;
                break;
            }
        }
        return scriptIndex;
    }

    public int getCurrentScriptIndex() {
        return mScriptIndex;
    }

    public boolean isScriptIndexChanged() {
        return mScriptIndexChanged;
    }

    public boolean isEndOfScript(long time) {
        // No need to proceed if the current script index is one of the special negative values
        if (mScriptIndex == -1 || mScriptIndex == -3 || mScriptIndex == -2 ) {
            return false;
        }
        if (mSubInfos == null) {
            return false;
        }

        long targetMilliSec = time;
        long endMilliSec = mSubInfos.get(mScriptIndex).getEndTime();
        // With an end of 5000, any time from 4800 on counts as the end of the script.
        if ((targetMilliSec + CLOSE_TO_END_RANGE) >= endMilliSec) {
            return true;
        }
        return false;
    }
    /*
     * Seek to beginning of the script
     */
    public void toStartofScript() {
        if (this.mSubInfos == null || this.mSubInfos.size() == 0) {
            return;
        }

        int currentScriptIndex = getCurrentScriptIndex();
        // The index may be one of the negative special values or stale after the list was
        // replaced, so it is checked against the current list.
        if (currentScriptIndex < 0 || currentScriptIndex >= this.mSubInfos.size()) {
            return;
        }
        seekToPostion(this.mSubInfos.get(currentScriptIndex).getStartTime());
    }

    /*
     * Play from the current script start position
     */
    public void replayScript() {
        if (this.mSubInfos == null || this.mSubInfos.size() == 0) {
            return;
        }
        int currentScriptIndex = getCurrentScriptIndex();
        // No need to proceed if the current script index is out of range
        if (currentScriptIndex < 0 || currentScriptIndex >= this.mSubInfos.size()) {
            return;
        }

        seekToPositionAndPlay(this.mSubInfos.get(currentScriptIndex).getStartTime());
    }

    /*
     * Play from the given position if it lies within the media duration
     */
    public void replayScript(long time) {
        // Both 0 and the duration itself are accepted. Times outside that range are ignored and
        // the player state is left unchanged.
        if (time > getDuration() || time < 0) {
            return;
        }
        seekToPositionAndPlay(time);
    }

    /*
     * Seek to the start of the previous script based on the current sub info list.
     */
    public void toPreviousScript(long currentSec, long timeLimit) {
        // currentSec is compared with millisecond end times, so it is a millisecond value.
        toPreviousScript(currentSec, timeLimit, this.mSubInfos);
    }

    public void toNextScript(long currentSec, long timeLimit) {
        toNextScript(currentSec, timeLimit, this.mSubInfos);
    }

    /*
     * Seek to the start of the last script in the given list that ends at or before the given
     * time, or to the media start if there is none.
     */
    public void toPreviousScript(long currentSec, long timeLimit, List<VideoSubInfo> subInfos) {
        if (subInfos == null || subInfos.size() == 0) {
            return;
        }

        // -3 means no script ends at or before the given time. It is also one of the values
        // isEndOfScript() treats as special.
        int indexForEnd = -3;
        int previousIndex = indexForEnd; // no script ends before the given time
        // The scan runs backwards, so the last script that ended by currentSec is chosen. With
        // ends 1000, 2500 and 4000 and currentSec 3000, index 1 is picked. With currentSec 500,
        // nothing has ended and playback goes to the media start.
        for (int i = subInfos.size() - 1; i >= 0; i--) {
            Long endMilliSec = subInfos.get(i).getEndTime();
            if (currentSec >= endMilliSec) {
                previousIndex = i;
                break;
            }
        }
        if ((indexForEnd) == previousIndex) {
            seekToStart();
            return;
        }
        // The seek goes to the start of that script, not its end. This replays the previous line
        // from its beginning.
        seekToPostion(subInfos.get(previousIndex).getStartTime());
        return;
    }
}
