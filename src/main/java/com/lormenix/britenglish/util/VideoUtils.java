/*
 * Controls a video player that runs as JavaScript inside a WebView, with native portrait and
 * landscape overlays drawn on top of it. Commands go out as evaluateJavascript calls such as
 * playMedia() or seekTo(seconds). Player events come back through the PlayerInterface bridge,
 * whose handlers update shared state (position, duration, play state, cue index) and forward to
 * the host's PlayerListener. Touch areas feed gesture detectors for brightness, volume and
 * double-tap skipping, and RxJava timers hide the controller, the boxes, the logo, the legal line
 * and the age limit after fixed delays. The constructor finds every view before it builds the
 * button lists and listeners, and a PlayerListener must be set before bridge events or display
 * taps arrive, because several handlers call it without a null check.
 */
package com.lormenix.britenglish.util;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.common.primitives.Ints;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.orhanobut.logger.Logger;
import com.pnikosis.materialishprogress.ProgressWheel;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONObject;

/**
 * Wires up the portrait and landscape video player views, their listeners
 * and the related state.
 *
 * Holds player UI state: double-tap overlays, cached volume and brightness, orientation and script
 * position. Shows and hides the matching views.
 *
 * Drives the player overlays for both orientations: the on-screen controller, the volume and
 * brightness boxes, the progress wheel, the logos, the legal line, the age limit and the
 * subtitles. Orientation state 0 selects the portrait views. Any other value selects the landscape
 * views.
 */
public class VideoUtils {

    /*********************************************************************************************
     * Fields
     ********************************************************************************************/
    // Base
    // Activity and Context
    private Application mApplication;
    // activity & fragment
    private FragmentActivity mActivity;
    /**
     * Used only for the media stream: raising or lowering it on vertical scrolls on the right
     * side, and reading its level once to seed mCurrentVolume.
     */
    private AudioManager mAudioManager;
    /**
     * Reads and writes the system screen-brightness settings, so brightness scrolls change the
     * device-wide setting rather than only this window.
     */
    private ContentResolver mContentResolver;

    // Web Container
    private WebView mWebView;

    // Layout
    // Portrait Components
    /**
     * Screen Portrait Container
     */
    private ViewGroup mPortraitContainer;
    // Landscape Components
    /**
     * Screen Landscape Container
     */
    private ViewGroup mLandscapeContainer;

    // Constants
    /**
     * MediaPlayer's Url
     */
    private static final String MEDIA_PLAYER_URL = "TEST";
    /**
     * Age Limit Text's Duration(5 sec) */
    private static final int AGE_LIMIT_TIME_DURATION_SEC = 5;
    /**
     * Logo & LegalLine's Duration(10 sec)
     */
    private static final int LOGO_LEGAL_LINE_DURATION_SEC = 10;
    /**
     * OnScreen Controller's Duration(2 sec)
     */
    private static final int ON_SCREEN_CONTROLLER_DURATION = 2;
    /**
     * Launch double tap controller duration(700 millisec)
     */
    private static final int DOUBLE_TAP_CONTROLLER_DURATION_MILLISEC = 700;
    private static final int EPSILON_BOUNDARY_MILLISEC = 200;
    /**
     * A sentinel that isEndOfScript treats as "no current cue". toPreviousScript uses the same
     * value, -3, as its local marker for "no cue has ended yet".
     */
    private final int SCRIPT_START_INDEX = -3;
    /**
     * A sentinel rejected by isEndOfScript. toNextScript uses the same value, -2, locally to mean
     * that no later cue exists.
     */
    private final int SCRIPT_END_INDEX = -2;
    /**
     * The value getScriptIndex returns when no cue covers a time, and the starting value of
     * mScriptIndex. It is public so callers can test getCurrentScriptIndex() against it.
     */
    public final int NO_SCRIPT_INDEX = -1;

    private final int UPDATE_UI_DURATION = 1;
    /**
     * Media length in milliseconds, set by the getDuration bridge call or by
     * setVideoStartEndDuration. While it is 0, onTime drops every tick, replayScript(long) rejects
     * every positive time, and seekToEnd and isEndOfMedia fall back or do nothing.
     */
    private long mDuration;
    /**
     * The last position in milliseconds reported by the onTime or onSeek bridge calls. onTime
     * stores it before its "playing" filter, so other event types still update it.
     */
    private long mPosition;
    /**
     * Holds the target of the last seekToPosition or seekToPositionAndPlay call. The relative
     * jumps sent by forward10s and backward10s do not change it.
     */
    private long mSeekedPosition; // milliseconds

    // player watcher & controller
    private List<AppCompatSeekBar> mPlayerProgressBars;
    /**
     * A checked button shows the paused look: defaultOnPauseFunction checks every button and
     * defaultOnPlayFunction unchecks them, which keeps the portrait and landscape buttons in step.
     */
    private List<ToggleButton> mPlayButtons;
    /**
     * Each label gets the same "HH:MM:SS / HH:MM:SS" text from setPlayedOverTotalTime whenever a
     * seekbar's progress changes.
     */
    private List<TextView> mPlayedOverTotalTimes;
    /**
     * The preferred target for seekToEnd, ahead of mEndMilliSec and mDuration.
     * setVideoStartEndDuration copies mEndMilliSec into it, and 0 means unset.
     */
    private long mViewableEndMilliSec;
    // End time for the current media in millisecond
    // Study - Clipboard
    private long mStartMilliSec, mEndMilliSec;

    // Player State
    private static final int PAUSED_STATE = 0;
    private static final int PLAY_STATE = 1;
    /**
     * Equal to PlayerState.PAUSED, so a new instance reports isPaused() as true and the first
     * center tap calls playVideo.
     */
    private final int DEFAULT_STATE = 0;
    private final int TOGGLEABLE_STATE = 1;
    // Base - Video Player
    private int mPlayerState;
    /**
     * A snapshot of mPlayerState taken by defaultOnSeekFunction when a seek starts.
     * defaultOnSeekedFunction copies it back and then sends play or pause to match it.
     */
    private int mPrevPlayerState;

    // Orientation State
    private static final int PORTRAIT_STATE = 0;
    private static final int LANDSCAPE_STATE = 1;

    /**
     * 1 selects the landscape controller in setDisplayClickListener.
     */
    // 画面の向き (1: 横画面)
    // orientation
    // Perspective (0: portrait, 1: landscape)
    /** orientationState
     * 0 : portrait
     * 1 : landscape
     */
    private int mOrientationState;

    // OnScreen Controller State
    private static final int ON_SCREEN_CONTROLLER_ON_STATE = 0;
    private static final int ON_SCREEN_CONTROLLER_OFF_STATE = 1;

    /**
     * 1 means the next display tap shows the controller.
     */
    // on-screen-controller
    // Base - Video Player - Controller
    private int mOnScreenControllerState;

    // Center State
    private static final int CENTER_DEFAULT_STATE = 0;
    private static final int CENTER_SPECIAL_STATE = 1;

    /**
     * CENTER_DEFAULT_STATE makes center taps toggle play and pause. CENTER_SPECIAL_STATE sends
     * them to PlayerListener.onIvCenterClick instead and leaves playback alone.
     */
    private int mCenterState;

    // Subtitle State
    // Subtitles
    private int mSubtitleState;

    // Viewing Mode Screen Status
    private static final int VOLUME_BRIGHTNESS_OFF_STATE = 0;
    /**
     * Volume and brightness share mVolumeBrightnessControllerState, so only one box shows at a
     * time. Moving from one mode into the other hides the current box before the new one is shown.
     */
    private static final int VOLUME_ON_STATE = 1;
    private static final int BRIGHTNESS_ON_STATE = 2;
    private static final int BUFFERING_STATE = 2;

    /** volumeBrightnessControllerState
     * 1: volume adjusting
     * 2: brightness adjusting
     */
    private int mVolumeBrightnessControllerState;
    /**
     * Same value as the literal 25 used as the brightness box maximum in showBrightnessPortrait
     * and showBrightnessLandscape.
     */
    private static final int BRIGHTNESS_MAX_LEVEL = 25;
    /**
     * Same value as the literal 10 that increaseBrightness and decreaseBrightness add or subtract
     * on the 0 to 255 setting scale.
     */
    private static final int BRIGHTNESS_STEP_SIZE = 10;

    // Viewing Mode Volume Control
    // volume & brightness
    private int mCurrentVolume;
    // Gesture Detection
    private static final int ON_SCROLL_THRESHOLD_LANDSCAPE = 5;

    /**
     * Bound to the left display touch areas. Vertical scrolls change brightness, a single tap acts
     * like a display tap, and a double tap starts the "previous" overlay.
     */
    private Listener mBrightScrollListener;
    // ブライトネスコントロールスクロール関連
    private GestureDetector mBrightScrollGestureDetector;

    /**
     * Bound to the right display touch areas. Vertical scrolls change media volume, a single tap
     * acts like a display tap, and a double tap starts the "next" overlay.
     */
    private Listener mVolumeScrollListener;
    // ボリュームコントロールスクロール関連
    private GestureDetector mVolumeScrollGestureDetector;

    // Player callbacks
    // listener
    private PlayerListener mPlayerListener;

    // Adapter
    private RvSpeedSelectAdapter mRvSpeedSelectAdapter;

    // Boolean State
    // logo, legal line
    private boolean mLegalLineVisible;
    /**
     * Together with mLegalLineVisible, this lets onConfigurationChanged redraw the logo in the new
     * orientation until the ten-second timer clears both flags.
     */
    private boolean mLogoVisible;
    private boolean mAgeLimitVisible;

    /**
     * Stays false until the first-frame or playlist-ready bridge event. Until then display clicks
     * skip the controller toggle, and the left and right areas still consume touches but feed no
     * gestures.
     */
    private boolean mPlayerActivated;
    /**
     * When true, display taps never show or hide the controller.
     */
    // スクロール可能判定状態
    private boolean mControllerOnAlways;
    // ダブルタップ（前へ）が現在利用可能か
    // ダブルタップ（次へ）が現在利用可能か
    private boolean mLeftDoubleTapEnabled, mRightDoubleTapEnabled;
    /**
     * Chooses the double-tap label: the plain tap count when true, or the count times ten when
     * false.
     */
    private boolean mIsScriptTraversal; // true for script traversal, false for time-pass

    // スクロールを実施可能かのフラグ
    private boolean mCanUpdateScroll;
    /**
     * Counts taps in a row toward previous. Reset to 0 when the overlay hides or the other side is
     * tapped.
     */
    // double-tap count
    private int mLeftTapCount, mRightTapCount;

    /**
     * -1 means "not read yet". getBrightness fills it from the system setting, and setBrightness
     * keeps it within 0 to 255.
     */
    private int mCurrentBrightness;
    /**
     * Incremented on every defaultOnTimeFunction call.
     */
    private int mProgressCnt;
    /**
     * Set by onMediaLoaded and cleared by OnPlaylistReady, which starts playback only when it
     * finds the flag set. One load therefore gives at most one auto-play from that event.
     */
    private boolean mIsReady;
    /**
     * True only for the time tick on which the cue index moved. Every tick recomputes it, so a
     * caller has to read it right after that tick.
     */
    private boolean mScriptIndexChanged;

    /**
     * Null means there are no subtitles. The script methods scan the list in order, so cues are
     * expected to be sorted by start time and not to overlap; getScriptIndex returns the first cue
     * that matches.
     */
    private List<VideoSubInfo> mSubInfos;

    /**
     * Mutable holder for one subtitle line. The fields are package-private, so code in this
     * package can change them without the setters. Nothing here checks that startTime is not after
     * endTime or that the strings are non-null.
     *
     * Times are in milliseconds. getScriptIndex() treats startTime as inclusive and endTime as
     * exclusive.
     *
     * One subtitle line with its original and translated text. The start time is what toNextScript
     * compares against and seeks to.
     *
     * One subtitle cue: a time range with the original line and its translation.
     */
    public static class VideoSubInfo {
        long startTime;
        long endTime;
        String subOrig;
        String subTrans;

        public VideoSubInfo(long startTime, long endTime, String subOrig, String subTrans) {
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

    /**
     * LISTENER
     *
     * Callbacks for one touch area: a single tap, a double tap, and a scroll with its x and y
     * distances.
     */
    public interface Listener {
        /**
         * onScroll
         */
        void onScroll(float distanceX, float distanceY);

        /**
         * onClick
         */
        void onClick();

        /**
         * onDoubleTap
         */
        void onDoubleTap();
    }

    /**
     * Host callbacks. Bridge events, double taps, gesture taps and onTime call this listener
     * without a null check, so one must be set before media loads or the display is touched.
     */
    public interface PlayerListener {
        /**
         * Sent on the UI thread when the page reports the end of media.
         */
        void onComplete();

        void onDisplayClick();

        /**
         * Sent on the UI thread, after the touch overlays have been enabled for the first frame.
         */
        void onFirstFrame();

        void onIvCenterClick();

        void onLeftButtonClick(); //왼쪽 터치영역 터치 시

        void onPlayButtonClick();

        void onRightButtonClick(); //오른쪽 터치영역 터치 시

        /**
         * Called on the UI thread with both values in milliseconds. The position has already been
         * clamped to the duration.
         */
        void onTime(long position, long duration);
    }

    // Player-related views
    private List<View> mPlayButtonTouches;
    /**
     * Views whose clicks call onLeftButtonClick once setLeftButtonClickListener runs. A view added
     * later gets no listener until that method runs again.
     */
    private List<View> mLeftButtonTouches;
    private List<View> mRightButtonTouches;

    // Player-Layout Portrait Vies
    private Group mScreenControllerPortrait;
    /**
     * The left area drives brightness and the double tap back, the center toggles the controller,
     * and the right area drives volume and the double tap forward.
     */
    private View mScreenTouchLeftPortrait;
    private View mScreenTouchCenterPortrait;
    private View mScreenTouchRightPortrait;

    /**
     * The brightness box uses a 0 to 25 scale, which is the system value divided by ten.
     */
    private ProgressBar mBrightBoxPortrait;
    /**
     * The volume box uses a 0 to 15 scale.
     */
    private ProgressBar mVolumeBoxPortrait;
    /**
     * Shared by the volume and brightness boxes. It shows an on or off icon and the level number.
     */
    private ImageView mIvIndicatorPortrait;
    private TextView mTvIndicatorPortrait;

    private ImageView mIvPortraitLeft;
    /**
     * The play and pause toggle. Its checked state shows paused.
     */
    private ToggleButton mTbtnPortraitCenter;
    private ImageView mIvPortraitRight;

    private TextView mTvSpeedPortrait;
    /**
     * Toggling opens or closes the speed grid through setPortraitSpeedState.
     */
    private ToggleButton mTbtnSpeedPortrait;
    /**
     * A two-column grid of speeds, filled by setRvSpeedAdapter.
     */
    private RecyclerView mRvSpeedPortrait;

    private TextView mTvSubKorPortrait;
    private TextView mTvSubEngPortrait;

    private TextView mTvPlayedOverTotalPortrait;

    private ImageView mToLandscape;

    private AppCompatSeekBar mSeekbarPortrait;

    /**
     * Shown during page load, buffering and seeking. updateProgressWheelOrientation carries a
     * visible wheel across rotations.
     */
    private ProgressWheel mProgressWheelPortrait;

    /**
     * Its clicks go to onCenterClick.
     */
    private View mScreenCenterPortraitTouch;
    /**
     * A larger tap target that toggles mTbtnSpeedPortrait.
     */
    private View mSpeedPortraitTouch;

    private ImageView mIvLogoPortrait;
    private ImageView mIvLegalLinePortrait;

    private View mAgeLimitBackgroundPortrait;
    private View mAgeLimitBarPortrait;
    private TextView mTvAgeLimitPortrait;

    // ダブルタップ: 指定範囲（縦画面）
    private View mDoubleTapBackLeftPortrait;
    /**
     * Feedback for the left "previous" double tap. The icon and background run frame animations,
     * and the text fades with genDoubleTapAnimationSet.
     */
    private ImageView mIvDoubleTapLeftPortrait;
    private TextView mTvDoubleTapLeftPortrait;
    private View mDoubleTapBackRightPortrait;
    private ImageView mIvDoubleTapRightPortrait;
    private TextView mTvDoubleTapRightPortrait;

    // ダブルタップ: タッチ範囲（縦画面）
    private View mDoubleTapPortraitLeftTouch;
    /**
     * Touch zones over the double-tap overlay. While the overlay shows, each tap on a side zone
     * counts as one more step.
     */
    private View mDoubleTapPortraitCenterTouch;
    private View mDoubleTapPortraitRightTouch;

    // ダブルタップ: コントローラー（縦画面）
    private Group mDoubleTapControllerPortrait;

    // Player-Layout Landscape Views
    private Group mScreenControllerLandscape;
    /**
     * Landscape counterparts of the portrait views. They all stay null when no landscape container
     * is given.
     */
    private View mScreenTouchLeftLandscape;
    private View mScreenTouchCenterLandscape;
    private View mScreenTouchRightLandscape;

    private ProgressBar mBrightBoxLandscape;
    private ProgressBar mVolumeBoxLandscape;
    private ImageView mIvIndicatorLandscape;
    private TextView mTvIndicatorLandscape;

    private ImageView mIvLandscapeLeft;
    private ToggleButton mTbtnLandscapeCenter;
    private ImageView mIvLandscapeRight;

    private TextView mTvSpeedLandscape;
    private ToggleButton mTbtnSpeedLandscape;
    private RecyclerView mRvSpeedLandscape;

    /**
     * The title lines exist only in the landscape layout.
     */
    private TextView mTvTitleLandscape;
    private TextView mTvTitleSubLandscape;

    private TextView mTvSubEngLandscape;
    private TextView mTvSubKorLandscape;

    private TextView mTvPlayedOverTotalLandscape;

    private ImageView mToPortrait;

    private AppCompatSeekBar mSeekbarLandscape;
    private ProgressWheel mProgressWheelLandscape;

    private View mScreenCenterLandscapeTouch;
    private View mSpeedLandscapeTouch;

    private ImageView mIvLogoLandscape;
    private ImageView mIvLegalLineLandscape;

    private View mAgeLimitBackgroundLandscape;
    private View mAgeLimitBarLandscape;
    private TextView mTvAgeLimitLandscape;

    // double-tap
    private View mDoubleTapBackLeftLandscape;
    private ImageView mIvDoubleTapLeftLandscape;
    private TextView mTvDoubleTapLeftLandscape;
    private View mDoubleTapBackRightLandscape;
    private ImageView mIvDoubleTapRightLandscape;
    private TextView mTvDoubleTapRightLandscape;

    // ダブルタップ: タッチ範囲（横画面）
    private View mDoubleTapLandscapeLeftTouch;
    private View mDoubleTapLandscapeCenterTouch;
    private View mDoubleTapLandscapeRightTouch;

    // ダブルタップ: コントローラー（横画面）
    private Group mDoubleTapControllerLandscape;

    // CompositeDisposables
    private CompositeDisposable mCompositeDisposable;
    /**
     * Each composite holds one kind of timer, so clearing one cancels only that kind.
     * mCompositeDisposable is the exception: the controller, volume and brightness hide timers all
     * share it.
     */
    private CompositeDisposable mOrientationDisposable;
    /**
     * Holds the logo and legal-line hide timer.
     */
    private CompositeDisposable mCompositeLegalLogo;
    /**
     * Holds the 700 ms double-tap overlay timer used by both orientations.
     */
    private CompositeDisposable mDoubleTapDisposable;
    /**
     * Holds the 200 ms ticker that allows the next scroll step.
     */
    private CompositeDisposable mScrollUpdateDisposable;
    /**
     * Holds the five-second age-limit timer.
     */
    private CompositeDisposable mAgeLimitDisposable;

    /**
     * A start offset applied once by defaultOnPlayFunction on the next play event and then reset
     * to 0. A value of 0 leaves playback where the page starts it.
     */
    private long mStartPosition; // milliseconds
    /**
     * Besides list positions, this can hold -1, -2 or -3, which isEndOfScript() treats as special
     * values.
     */
    // script
    private int mScriptIndex;
    /**
     * Read by startMedia after the start offset is applied: true turns the local state and the
     * buttons to paused.
     */
    private boolean mPauseOnStart;
    // video-repeat
    private boolean mToRepeat;
    /**
     * Chooses which legal-line image shows. Null or an unknown code keeps the image that is
     * already set.
     */
    private String mAgency;

    /**
     * Stores the injected services and containers, sets the initial state, then finds every
     * overlay view. The portrait container must not be null, as its views are used without checks.
     * The landscape container may be null, which leaves every landscape field null. The later list
     * builders add only non-null views, so all lookups have to come first.
     */
    public VideoUtils(Application application,
                      FragmentActivity activity,
                      AudioManager audioManager,
                      ContentResolver contentResolver,
                      WebView webView,
                      ViewGroup portraitContainer,
                      ViewGroup landscapeContainer) {
        // Assign parameters
        mApplication = application;
        mActivity = activity;
        mAudioManager = audioManager;
        mContentResolver = contentResolver;
        mWebView = webView;
        mPortraitContainer = portraitContainer;
        mLandscapeContainer = landscapeContainer;

        // Initialize state
        mPlayerState = DEFAULT_STATE;
        mPrevPlayerState = DEFAULT_STATE;

        mOrientationState = PORTRAIT_STATE;

        mOnScreenControllerState = ON_SCREEN_CONTROLLER_OFF_STATE;

        mCenterState = CENTER_DEFAULT_STATE;

        mSubtitleState = 0;

        mLegalLineVisible = false;
        mLogoVisible = false;
        mAgeLimitVisible = false;

        mPlayerActivated = false;
        mControllerOnAlways = false;
        mLeftDoubleTapEnabled = true;
        mRightDoubleTapEnabled = true;
        mIsScriptTraversal = false;

        mCanUpdateScroll = true;
        mLeftTapCount = 0;
        mRightTapCount = 0;

        // -1 means the cached level has not been read. getVolume and getBrightness read the system
        // value on first use.
        mCurrentVolume = -1;
        mCurrentBrightness = -1;

        mProgressCnt = 0;
        mIsReady = false;
        mScriptIndexChanged = false;

        // Initialize the button touch view lists
        mPlayButtonTouches = new ArrayList<>();
        mLeftButtonTouches = new ArrayList<>();
        mRightButtonTouches = new ArrayList<>();

        // Initialize Player-Layout Portrait Views
        mScreenControllerPortrait = mPortraitContainer.findViewById(R.id.group_portrait_screen);
        mScreenTouchLeftPortrait = mPortraitContainer.findViewById(R.id.portrait_display_left);
        mScreenTouchCenterPortrait = mPortraitContainer.findViewById(R.id.portrait_display_center);
        mScreenTouchRightPortrait = mPortraitContainer.findViewById(R.id.portrait_display_right);
        mBrightBoxPortrait = mPortraitContainer.findViewById(R.id.portrait_bright_box);
        mVolumeBoxPortrait = mPortraitContainer.findViewById(R.id.portrait_volume_box);
        mIvIndicatorPortrait = mPortraitContainer.findViewById(R.id.iv_indicator_portrait);
        mTvIndicatorPortrait = mPortraitContainer.findViewById(R.id.tv_indicator_portrait);
        mIvPortraitLeft = mPortraitContainer.findViewById(R.id.iv_portrait_left);
        mTbtnPortraitCenter = mPortraitContainer.findViewById(R.id.tbtn_portrait_center);
        mIvPortraitRight = mPortraitContainer.findViewById(R.id.iv_portrait_right);
        mTvSpeedPortrait = mPortraitContainer.findViewById(R.id.tv_portrait_speed);
        mTbtnSpeedPortrait = mPortraitContainer.findViewById(R.id.tbtn_portrait_speed);
        mRvSpeedPortrait = mPortraitContainer.findViewById(R.id.rv_portrait_speed);

        mTvSubKorPortrait = mPortraitContainer.findViewById(R.id.tv_portrait_sub_kor);
        mTvSubEngPortrait = mPortraitContainer.findViewById(R.id.tv_portrait_sub_eng);
        mTvPlayedOverTotalPortrait = mPortraitContainer.findViewById(R.id.tv_played_over_overall_time);
        mToLandscape = mPortraitContainer.findViewById(R.id.iv_to_fullscreen);
        mSeekbarPortrait = mPortraitContainer.findViewById(R.id.seekbar_portrait);
        mProgressWheelPortrait = mPortraitContainer.findViewById(R.id.progress_wheel_portrait);

        mScreenCenterPortraitTouch = mPortraitContainer.findViewById(R.id.portrait_center_touch);
        mSpeedPortraitTouch = mPortraitContainer.findViewById(R.id.portrait_speed_touch);

        mIvLogoPortrait = mPortraitContainer.findViewById(R.id.iv_logo_portrait);
        mIvLegalLinePortrait = mPortraitContainer.findViewById(R.id.iv_legal_line_portrait);

        mAgeLimitBackgroundPortrait = mPortraitContainer.findViewById(R.id.age_limit_background);
        mAgeLimitBarPortrait = mPortraitContainer.findViewById(R.id.age_limit_bar);
        mTvAgeLimitPortrait = mPortraitContainer.findViewById(R.id.tv_age_limit);

        mDoubleTapBackLeftPortrait = mPortraitContainer.findViewById(R.id.portrait_doubletap_left_background);
        mIvDoubleTapLeftPortrait = mPortraitContainer.findViewById(R.id.iv_portrait_doubletap_left);
        mTvDoubleTapLeftPortrait = mPortraitContainer.findViewById(R.id.tv_portrait_doubletap_left);
        mDoubleTapBackRightPortrait = mPortraitContainer.findViewById(R.id.portrait_doubletap_right_background);
        mIvDoubleTapRightPortrait = mPortraitContainer.findViewById(R.id.iv_portrait_doubletap_right);
        mTvDoubleTapRightPortrait = mPortraitContainer.findViewById(R.id.tv_portrait_doubletap_right);

        mDoubleTapPortraitLeftTouch = mPortraitContainer.findViewById(R.id.portrait_doubletap_left_touch);
        mDoubleTapPortraitCenterTouch = mPortraitContainer.findViewById(R.id.portriat_doubletap_center_touch);
        mDoubleTapPortraitRightTouch = mPortraitContainer.findViewById(R.id.portriat_doubletap_right_touch);

        mDoubleTapControllerPortrait = mPortraitContainer.findViewById(R.id.portrait_doubletap_controller);

        // Initialize Player-Layout Landscape Views
        if (mLandscapeContainer != null) {
            mScreenControllerLandscape = mLandscapeContainer.findViewById(R.id.group_landscape_screen);
            mScreenTouchLeftLandscape = mLandscapeContainer.findViewById(R.id.landscape_display_left);
            mScreenTouchCenterLandscape = mLandscapeContainer.findViewById(R.id.landscape_display_center);
            mScreenTouchRightLandscape = mLandscapeContainer.findViewById(R.id.landscape_display_right);
            mBrightBoxLandscape = mLandscapeContainer.findViewById(R.id.landscape_bright_box);
            mVolumeBoxLandscape = mLandscapeContainer.findViewById(R.id.landscape_volume_box);
            mIvIndicatorLandscape = mLandscapeContainer.findViewById(R.id.iv_indicator_landscape);
            mTvIndicatorLandscape = mLandscapeContainer.findViewById(R.id.tv_indicator_landscape);
            mIvLandscapeLeft = mLandscapeContainer.findViewById(R.id.iv_landscape_left);
            mTbtnLandscapeCenter = mLandscapeContainer.findViewById(R.id.tbtn_landscape_center);
            mIvLandscapeRight = mLandscapeContainer.findViewById(R.id.iv_landscape_right);
            mTvSpeedLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_speed);
            mTbtnSpeedLandscape = mLandscapeContainer.findViewById(R.id.tbtn_landscape_speed);
            mRvSpeedLandscape = mLandscapeContainer.findViewById(R.id.rv_landscape_speed);

            mTvTitleLandscape = mLandscapeContainer.findViewById(R.id.tv_player_landscape_title);
            mTvTitleSubLandscape = mLandscapeContainer.findViewById(R.id.tv_player_landscape_title_sub);
            mTvSubEngLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_sub_eng);
            mTvSubKorLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_sub_kor);
            mTvPlayedOverTotalLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_played_over_overall_time);
            mToPortrait = mLandscapeContainer.findViewById(R.id.iv_to_portrait);
            mSeekbarLandscape = mLandscapeContainer.findViewById(R.id.seekbar_landscape);
            mProgressWheelLandscape = mLandscapeContainer.findViewById(R.id.progress_wheel_landscape);

            mScreenCenterLandscapeTouch = mLandscapeContainer.findViewById(R.id.landscape_center_touch);
            mSpeedLandscapeTouch = mLandscapeContainer.findViewById(R.id.landscape_speed_touch);

            mIvLogoLandscape = mLandscapeContainer.findViewById(R.id.iv_logo_landscape);
            mIvLegalLineLandscape = mLandscapeContainer.findViewById(R.id.iv_legal_line_landscape);

            // Looked up by the same ids as the portrait age-limit views, but inside the landscape
            // container, so each orientation gets its own instances.
            mAgeLimitBackgroundLandscape = mLandscapeContainer.findViewById(R.id.age_limit_background);
            mAgeLimitBarLandscape = mLandscapeContainer.findViewById(R.id.age_limit_bar);
            mTvAgeLimitLandscape = mLandscapeContainer.findViewById(R.id.tv_age_limit);

            mDoubleTapBackLeftLandscape = mLandscapeContainer.findViewById(R.id.landscape_doubletap_left_background);
            mIvDoubleTapLeftLandscape = mLandscapeContainer.findViewById(R.id.iv_landscape_doubletap_left);
            mTvDoubleTapLeftLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_doubletap_left);
            mDoubleTapBackRightLandscape = mLandscapeContainer.findViewById(R.id.landscape_doubletap_right_background);
            mIvDoubleTapRightLandscape = mLandscapeContainer.findViewById(R.id.iv_landscape_doubletap_right);
            mTvDoubleTapRightLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_doubletap_right);

            mDoubleTapLandscapeLeftTouch = mLandscapeContainer.findViewById(R.id.landscape_doubletap_left_touch);
            mDoubleTapLandscapeCenterTouch = mLandscapeContainer.findViewById(R.id.landscape_doubletap_center_touch);
            mDoubleTapLandscapeRightTouch = mLandscapeContainer.findViewById(R.id.landscape_doubletap_right_touch);

            mDoubleTapControllerLandscape = mLandscapeContainer.findViewById(R.id.landscape_doubletap_controller);
        }

        // Runs after the lookups because each step reads the view fields. configureWebView
        // registers the bridge and the clients on mWebView.
        setHardwareLayer();
        setPlayButtons();
        setOnScreenCenterViews();
        setOnScreenLeftViews();
        setOnScreenRightViews();
        setPlayerProgressBars();
        setPlayedOverTotalTimes();
        configureWebView(mWebView);
        configureAudioManager();
        setOnPortraitDisplayClick();
        setOnLandscapeDisplayClick();
        setScrollListener();

        // Created before startUpdateScrollInInterval, which adds its ticker to
        // mScrollUpdateDisposable and would throw on a null composite.
        mCompositeDisposable = new CompositeDisposable();
        mOrientationDisposable = new CompositeDisposable();
        mCompositeLegalLogo = new CompositeDisposable();
        mDoubleTapDisposable = new CompositeDisposable();
        mScrollUpdateDisposable = new CompositeDisposable();
        mAgeLimitDisposable = new CompositeDisposable();
        startUpdateScrollInInterval();

        mStartPosition = 0;
        // Starts at -1, so the first tick that finds a cue counts as a change and fills the
        // subtitle views.
        mScriptIndex = NO_SCRIPT_INDEX;
        mPauseOnStart = false;
        mToRepeat = false;

        mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_OFF_STATE;
    }

    /**
     * The window before an end mark that counts as reached. With an end of 60000 ms, any time from
     * 59800 ms on is "at the end" in isEndOfMedia and isEndOfScript.
     */
    private static final long CLOSE_TO_END_RANGE = 200;

    /**
     * This value goes to hideOnScreenControllerWithTimer() when playback starts with the
     * controller showing.
     */
    private static final int HIDE_CONTROLLER_TIME = 1;

    /**
     * Same values as PAUSED_STATE and PLAY_STATE. defaultOnSeekedFunction compares against the
     * literals 0 and 1 directly.
     */
    private static class PlayerState {
        static final int PAUSED = 0;
        static final int PLAYING = 1;
    }

    /**
     * Only landscape needs a name here; any other orientation value is treated as portrait.
     */
    private static class OrientationState {
        static final int LANDSCAPE = 1;
    }

    /**
     * Same values as ON_SCREEN_CONTROLLER_ON_STATE (0) and ON_SCREEN_CONTROLLER_OFF_STATE (1).
     * mOnScreenControllerState starts at 1, which is HIDDEN.
     */
    private static class OnScreenControllerState {
        static final int SHOWING = 0;
        static final int HIDDEN = 1;
    }

    /**
     * Any non-zero mSubtitleState stops setSubEng and setSubKor from showing or hiding the
     * subtitle views, which leaves visibility to the caller. Text and padding still update.
     */
    private static class SubtitleState {
        static final int ON = 1;
    }

    /**
     * Makes the hardware volume keys move the media stream while this activity is in front.
     * onKeyDown checks for this stream before it updates the volume box.
     */
    private void configureAudioManager() {
        if (mActivity.getVolumeControlStream() != AudioManager.STREAM_MUSIC) {
            mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Binds every default click, seek, speed and double-tap handler. setPlayButtonClickListener
     * also toggles each play button once, so calling this a second time flips the buttons again.
     */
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

    /**
     * Replaces only the field. The GestureDetectors and the speed adapter keep the activity they
     * were created with as their context.
     */
    public void setActivity(FragmentActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Replaces the list built by the no-argument overload and gives each bar a hardware layer.
     * Null is accepted and then turns off progress updates and seek listeners.
     */
    public void setPlayerProgressBars(List<AppCompatSeekBar> seekBars) {
        if (seekBars != null) {
            for (AppCompatSeekBar seekBar : seekBars) {
                seekBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        this.mPlayerProgressBars = seekBars;
    }

    /**
     * itime is in seconds and becomes a buffered mark relative to the clip start. With itime 30
     * and a clip start of 10000 ms, the secondary progress is 20000. The multiplication is done in
     * int.
     */
    public void setSeekbarSecondary(long itime) {
        if (mSeekbarPortrait != null) {
            mSeekbarPortrait.setSecondaryProgress(getClipProgress((int)itime * 1000));
        }
        if (mSeekbarLandscape != null) {
            mSeekbarLandscape.setSecondaryProgress(getClipProgress((int)itime * 1000));
        }
    }

    /**
     * Appends the seekbars that were found. Calling it again adds the same bars a second time.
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

    /**
     * Appends the play toggles that were found. This is the same list defaultOnPlayFunction and
     * defaultOnPauseFunction iterate.
     */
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
     * Replaces the list. It must not be null once play or pause events arrive, because those
     * handlers iterate it without a check.
     */
    public void setPlayButtons(List<ToggleButton> playButtons) {
        this.mPlayButtons = playButtons;
    }

    public void setIvToPortrait(ImageView ivToPortrait) { this.mToPortrait = ivToPortrait; }

    public void setIvToLandscape(ImageView ivToLandscape) { this.mToLandscape = ivToLandscape; }

    /**
     * Appends the time labels that were found. setPlayedOverTotalTime iterates this list without a
     * null check.
     */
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

    public void setLegalLinePortrait(ImageView ivLegalLinePortrait) {
        this.mIvLegalLinePortrait = ivLegalLinePortrait;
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
     * Appends the center touch views, landscape first and then portrait.
     * setPlayButtonClickListener binds whatever the list holds when it runs.
     */
    public void setOnScreenCenterViews() {
        if (mPlayButtonTouches == null) {
            mPlayButtonTouches = new ArrayList<View>();
        }
        if (mScreenCenterLandscapeTouch != null) {
            mPlayButtonTouches.add(mScreenCenterLandscapeTouch);
        }
        if (mScreenCenterPortraitTouch != null) {
            mPlayButtonTouches.add(mScreenCenterPortraitTouch);
        }
    }

    /**
     * Collects the left buttons. Like the other collectors, calling it twice duplicates the
     * entries.
     */
    public void setOnScreenLeftViews() {
        if (mLeftButtonTouches == null) {
            mLeftButtonTouches = new ArrayList<View>();
        }
        if (mIvPortraitLeft != null) {
            mLeftButtonTouches.add(mIvPortraitLeft);
        }
        if (mIvLandscapeLeft != null) {
            mLeftButtonTouches.add(mIvLandscapeLeft);
        }
    }

    public void setOnScreenRightViews() {
        if (mRightButtonTouches == null) {
            mRightButtonTouches = new ArrayList<View>();
        }
        if (mIvPortraitRight != null) {
            mRightButtonTouches.add(mIvPortraitRight);
        }
        if (mIvLandscapeRight != null) {
            mRightButtonTouches.add(mIvLandscapeRight);
        }
    }

    /**
     * Adds without a null check, and a null entry would throw when the play or pause handlers
     * iterate the list.
     */
    public void addTbtnPlay(ToggleButton tbtnPlay) {
        if (mPlayButtons == null) {
            mPlayButtons = new ArrayList<ToggleButton>();
        }
        mPlayButtons.add(tbtnPlay);
    }

    /**
     * A view added here gets the center click only if setPlayButtonClickListener runs afterwards.
     */
    public void addPlayButtonTouch(View touchView) {
        if (mPlayButtonTouches == null) {
            mPlayButtonTouches = new ArrayList<View>();
        }
        mPlayButtonTouches.add(touchView);
    }

    public void addLeftButtonTouch(View leftButtonTouchView) {
        if (mLeftButtonTouches == null) {
            mLeftButtonTouches = new ArrayList<>();
        }
        mLeftButtonTouches.add(leftButtonTouchView);
    }

    public void addRightButtonTouch(View rightButtonTouchView) {
        if (mRightButtonTouches == null) {
            mRightButtonTouches = new ArrayList<>();
        }
        mRightButtonTouches.add(rightButtonTouchView);
    }

    /**
     * Must be set before media loads or the display is touched, since several callers use the
     * listener without a null check.
     */
    public void setPlayerListener(PlayerListener playerListener) {
        this.mPlayerListener = playerListener;
    }

    /**
     * Gives a hardware layer to the boxes that change often during scroll gestures.
     */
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

    /**
     * Clip start in milliseconds. A non-zero value also moves seekToStart, the seekbar origin and
     * the out-of-range pause check in defaultOnTimeFunction.
     */
    public void setMediaStart(long startMillisecond) {
        this.mStartMilliSec = startMillisecond;
    }

    /**
     * Clip end in milliseconds. 0 means no clip end.
     */
    public void setMediaEnd(long endMillisecond) {this.mEndMilliSec = endMillisecond; }

    public void setVideoSubInfos(List<VideoSubInfo> videoSubInfos) {
        this.mSubInfos = videoSubInfos;
    }

    /**
     * When on, defaultOnTimeFunction seeks back to the start of the current cue once playback
     * comes within 200 ms of that cue's end.
     */
    public void setRepeatMode(boolean repeat) {
        this.mToRepeat = repeat;
    }

    public boolean isRepeat() { return mToRepeat; }

    /**
     * Turning it on clears mCompositeDisposable, which cancels any pending controller, volume or
     * brightness hide, and then shows the controller. Turning it off changes only the flag, so the
     * controller stays until something else hides it.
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

    /**
     * Chooses the label style that getLeftDoubleTapText and getRightDoubleTapText return.
     */
    public void setScriptTraversal(boolean enabled) {
        this.mIsScriptTraversal = enabled;
    }

    /**
     * Takes subtitle visibility out of setSubEng and setSubKor. No shown code sets the state back
     * to 0.
     */
    public void setSubTitleToggleableState() {
        mSubtitleState = SubtitleState.ON;
    }

    public boolean isControllerOnAlways() {
        return mControllerOnAlways;
    }

    /**
     * "ALL", "A12" and "A15" each pick their own color and text. Anything else, null included,
     * falls through to the last tier. All four portrait and landscape age-limit views must be
     * non-null.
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
     * autoHide : start the controller hide timer if true and the controller is showing
     */
    public void playVideo(boolean autoHide) {
        // The hide timer starts only when the controller is showing. A hidden controller stays
        // hidden.
        if (autoHide && (OnScreenControllerState.SHOWING == mOnScreenControllerState)) {
            hideOnScreenControllerWithTimer(HIDE_CONTROLLER_TIME);
        }
        // The command goes to the page. mPlayerState changes only when the page answers through
        // the onPlay bridge event.
        playMedia(mWebView);
    }

    /*
     * Pause video
     * showController : show controller if true
     */
    public void pauseVideo(boolean showController) {
        if (showController) {
            // When the controller is hidden, it is shown for the current orientation. When it is
            // showing, only the pending hide timer is cleared.
            if (OnScreenControllerState.HIDDEN == mOnScreenControllerState) {
                if (OrientationState.LANDSCAPE == mOrientationState) {
                    showOnScreenControllerLandscape();
                } else {
                    showOnScreenControllerPortrait();
                }
            } else if (OnScreenControllerState.SHOWING == mOnScreenControllerState) {
                clearHideOnscreenControllerTimer();
            }
        }
        // As with playVideo, the state follows later, through the onPause bridge event.
        pauseMedia(mWebView);
    }

    /*
     * Stop the video play.
     */
    public void stopVideo() {
        // Sends stopMedia() only. The play state and position fields are left as they are.
        stopMedia(mWebView);
    }

    /*
     * return true if the video is paused, false otherwise.
     */
    public boolean isPaused() {
        // Reads the local state, which follows bridge events and seekToPositionAndPlay rather than
        // asking the page.
        return (PlayerState.PAUSED == mPlayerState);
    }

    /*
     * set player state to PlayerState.PLAYING.
     */
    public void setPlayerPlayState() {
        // Sets the state without sending a command, so a seek that starts afterwards snapshots
        // PLAYING and resumes playback when it finishes.
        mPlayerState = PlayerState.PLAYING;
    }

    /*
     * Set video playback rate
     */
    public void setPlayRate(double rate) {
        // Delegates to the private overload, which writes the rate into a setPlaybackRate(...)
        // call.
        setPlayRate(mWebView, rate);
    }

    /*
     * Set start time for the first play of the video in millisecond
     * startMilliSec: start time for first play in millisecond
     */
    public void setStartPosition(long startMilliSec) {
        // Applied once, on the next play event. A value of 0 is skipped there.
        mStartPosition = startMilliSec;
    }

    /*
     * Seek to the specified time position and record it as the seeked position
     * milliSec : seek position in millisecond
     */
    public void seekToPosition(long milliSec) {
        // The seek is sent first, then the target is recorded for getSeekPosition.
        seek(mWebView, milliSec);
        mSeekedPosition = milliSec;
    }

    /*
     * Mark the player as playing and seek to the specified time position
     * milliSec : seek position in millisecond
     */
    public void seekToPositionAndPlay(long milliSec) {
        // Setting PLAYING first means defaultOnSeekFunction snapshots PLAYING, so
        // defaultOnSeekedFunction calls playMedia when the seek ends, even if playback was paused
        // before.
        mPlayerState = PlayerState.PLAYING;
        seek(mWebView, milliSec);
        mSeekedPosition = milliSec;
    }

    /*
     * Seek to the start playback position set by setMediaStart(), or to 0 if not set
     */
    public void seekToStart() {
        // 0 means no clip start, so both branches end up seeking to mStartMilliSec.
        if (mStartMilliSec != 0) {
            seekToPosition(mStartMilliSec);
        } else {
            seekToPosition(0);
        }
    }

    /*
     * Seek to the viewable end position, or the media end position, or the end of the duration,
     * whichever is set first
     */
    public void seekToEnd() {
        // Uses the first non-zero value among the viewable end, the clip end and the duration.
        // With a viewable end of 60000 ms the target is 59700 ms. When all three are 0 nothing is
        // sent.
        if (mViewableEndMilliSec != 0) {
            // Seek a bit early from the exact end mark position
            seekToPosition(mViewableEndMilliSec - 300);
        } else if (mEndMilliSec != 0) {
            seekToPosition(mEndMilliSec - 300);
        } else if (mDuration != 0) {
            seekToPosition(mDuration - 300);
        }
    }

    /*
     * Returns true if current time position is near the end position
     * time : current time position in millisecond
     */
    public boolean isEndOfMedia(long time) {
        // The clip end takes priority over the duration. With a clip end of 60000 and a time of
        // 59850, 59850 + 200 >= 60000 gives true. With both values 0 the result is false.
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
        // True from onMediaLoaded until OnPlaylistReady consumes the flag.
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
        // A linear scan where the first cue whose range holds the time wins. With cues [0, 2000)
        // and [2000, 5000), time 2000 gives 1 and time 5000 gives -1.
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

    /**
     * A near-end test for the cue in mScriptIndex, with the same 200 ms window as isEndOfMedia. It
     * expects mScriptIndex to be a valid index into mSubInfos, which holds while both come from
     * the same list.
     */
    public boolean isEndOfScript(long time) {
        // No need to proceed if the current script index is one of the special negative values
        if (mScriptIndex == NO_SCRIPT_INDEX || mScriptIndex == SCRIPT_START_INDEX || mScriptIndex == SCRIPT_END_INDEX ) {
            return false;
        }
        if (mSubInfos == null) {
            return false;
        }

        long targetMilliSec = time;
        // With a cue end of 5000, time 4800 returns true and time 4799 returns false.
        long endMilliSec = mSubInfos.get(mScriptIndex).getEndTime();
        if ((targetMilliSec + CLOSE_TO_END_RANGE) >= endMilliSec) {
            return true;
        }
        return false;
    }

    /*
     * Seek to beginning of the script
     */
    public void toStartofScript() {
        // Does nothing when there are no cues or no current cue. Otherwise it seeks to the current
        // cue's start and leaves the play state unchanged.
        if (this.mSubInfos == null || this.mSubInfos.size() == 0) {
            return;
        }

        int currentScriptIndex = getCurrentScriptIndex();
        if (currentScriptIndex < 0 || currentScriptIndex >= this.mSubInfos.size()) {
            return;
        }
        seekToPosition(this.mSubInfos.get(currentScriptIndex).getStartTime());
    }

    /*
     * Play from the current script start position
     */
    public void replayScript() {
        // Like toStartofScript, but it seeks through seekToPositionAndPlay, so playback resumes
        // after the seek.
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
        // Both bounds are inclusive. When getDuration() is 0, only time 0 passes.
        if (time > getDuration() || time < 0) {
            return;
        }
        seekToPositionAndPlay(time);
    }

    /*
     * Seek to the start of the previous script based on the current sub info list.
     */
    public void toPreviousScript(long currentMillisec, long timeLimit) {
        // currentMillisec is compared with millisecond end times, so it is a millisecond value.
        toPreviousScript(currentMillisec, timeLimit, this.mSubInfos);
    }

    /**
     * Delegates with the stored cue list. The first argument is the time that the list overload
     * compares against cue starts.
     */
    public void toNextScript(long currentMillisec, long timeLimit) {
        toNextScript(currentMillisec, timeLimit, this.mSubInfos);
    }

    /*
     * Seek to the start of the last script in the given list that ends at or before the given
     * time, or to the media start if there is none.
     */
    public void toPreviousScript(long currentMillisec, long timeLimit, List<VideoSubInfo> subInfos) {
        // Does nothing for a null or empty list.
        if (subInfos == null || subInfos.size() == 0) {
            return;
        }

        int indexForEnd = -3;
        int previousIndex = indexForEnd; // no script ends before the given time
        // The scan runs backwards, so the last script that ended by currentMillisec is chosen. With
        // ends 1000, 2500 and 4000 and currentMillisec 3000, index 1 is picked. With currentMillisec 500,
        // nothing has ended and playback goes to the media start.
        for (int i = subInfos.size() - 1; i >= 0; i--) {
            Long endMilliSec = subInfos.get(i).getEndTime();
            if (currentMillisec >= endMilliSec) {
                previousIndex = i;
                break;
            }
        }
        // No cue has ended yet, so the seek goes to the clip start, or to 0.
        if ((indexForEnd) == previousIndex) {
            seekToStart();
            return;
        }
        // Seeks to the start of the chosen cue, even when currentMillisec lies inside a later cue.
        seekToPosition(subInfos.get(previousIndex).getStartTime());
        return;
    }

    // 다음 스크립트의 시작 지점으로 점프, 없으면 끝으로 이동
    public void toNextScript(long startTime, long endTime, List<VideoSubInfo> vSubInfos) {

        if (vSubInfos == null || vSubInfos.size() == 0) {
            return;
        }

        int nextIndex = -2;
        for (int idx = 0; idx < vSubInfos.size(); idx++) {
            VideoSubInfo vSubInfo = vSubInfos.get(idx);

            // 현재 스크립트보다 큰 값 발견시 idx에 할당후 종료
            if (startTime < Long.valueOf(vSubInfo.getStartTime())) {
                nextIndex = idx;
                break;
            }
        }

        // 마지막 스크립트이면 끝으로 이동
        if (-2 == nextIndex) {
            // No cue starts later, so seekToEnd picks the end target.
            seekToEnd();
            return;
        }

        // 탐색한 스크립트의 시작지점으로 이동
        seekToPosition(vSubInfos.get(nextIndex).getStartTime());
    }

    // Listener Interface Definition
    public interface RvSpeedSelectAdapterListener {
        /**
         * Callbacks from RvSpeedSelectAdapter: a new speed value, and a notice that a different
         * item was tapped.
         */
        void onSelectedSpeedChanged(float speed);
        void onItemClicked();
    }

    /**
     * Headers sent with every media-page load: the platform type, a bearer token and a device id,
     * both read from UserLocalDataSource.
     */
    private Map<String, String> genHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("osType", "ANDROID");
        map.put("Authorization", String.format("Bearer %s", UserLocalDataSource.getInstance().getAuthKey()));
        map.put("udid", UserLocalDataSource.getInstance().getGaId());
        return map;
    }

    /**
     * The values arrive in seconds and are stored in milliseconds. With start 10, end 70, duration
     * 120, preset 30 and a start position of 0, the position becomes 30000. A start position of
     * 45.5 within 10..70 gives 45500. A preset of 10 fails the strict bounds and falls back to
     * 10000.
     */
    public void setVideoStartEndDuration(int nStart, int nEnd, int nDuration, int nPresetStartTime, double dStartPos){
        mStartMilliSec = nStart * 1000;
        mEndMilliSec = nEnd * 1000;
        mDuration = nDuration * 1000;
        if(dStartPos > 0 && dStartPos  >= nStart && dStartPos <= nEnd ){ // 전달받은 재생위치가 구간내에 있다면 시작위치로 설정
            mStartPosition = (long)(dStartPos * 1000);
        }else{ // 전달받은 presetStartTime이 시작 or 끝 구간내에 있는지 확인 후, 시작위치로 설정
            if(nPresetStartTime > nStart && nPresetStartTime < nEnd)
                mStartPosition = nPresetStartTime * 1000;
            else
                mStartPosition = mStartMilliSec;
        }
        // The viewable end follows the clip end, so seekToEnd lands 300 ms before it.
        mViewableEndMilliSec = mEndMilliSec;
    }

    /**
     * Changes only the end target that seekToEnd uses.
     */
    public void setViewableEndMillisec(long endMillisec) {
        mViewableEndMilliSec = endMillisec;
    }

    /**
     * Read when defaultOnPlayFunction applies the start offset.
     */
    public void setPauseOnStart(boolean pause) {
        mPauseOnStart = pause;
    }

    /**
     * Calls the page's loadMedia() only when the WebView already holds a page. onMediaLoaded runs
     * either way and restarts the logo, legal-line and age-limit display.
     */
    public void loadNPlayItem(String url) {
        if (mWebView.getUrl() != null) {
            stopMedia(mWebView);
            loadMedia(mWebView, url);
        }
        onMediaLoaded();
    }

    public void loadNPlayItem(String url, boolean pause, String agency) {
        mAgency = agency;
        setPauseOnStart(pause);

        if (mWebView.getUrl() != null) {
            stopMedia(mWebView);
            loadMedia(mWebView, url);
        }
        onMediaLoaded();
    }

    /**
     * Like the public overload, but it also sets the one-time start offset.
     */
    private void loadNPlayItem(String url, long position, boolean pause) {
        mStartPosition = position;
        setPauseOnStart(pause);

        if (mWebView.getUrl() != null) {
            stopMedia(mWebView);
            loadMedia(mWebView, url);
        }
        onMediaLoaded();
    }

    /**
     * Stores the clip bounds before loading so the new media uses them. onMediaLoaded runs twice
     * here, once inside loadNPlayItem and once after it, which restarts its timers.
     */
    public void loadNPlayItem(String url, long startMilliSec, long endMilliSec) {
        mStartMilliSec = startMilliSec;
        mEndMilliSec = endMilliSec;

        loadNPlayItem(url);
        onMediaLoaded();
    }

    /**
     * Loads the player page for a media id with the auth headers, then starts the logo, legal-line
     * and age-limit display. From then on the page's bridge events drive playback.
     */
    public void loadWebViewHtml(int nMovieId, String agency) {
        mAgency = agency;
        mWebView.loadUrl(MediaRepository.genMediaUrl(nMovieId), genHeaders());
        Logger.d(MediaRepository.genMediaUrl(nMovieId));
        onMediaLoaded();
    }

    public void loadWebViewHtml(int nMovieId, boolean bIsOn, String agency) {
        mAgency = agency;
        setPauseOnStart(bIsOn);
        mWebView.loadUrl(MediaRepository.genMediaUrl(nMovieId), genHeaders());
        Logger.d(MediaRepository.genMediaUrl(nMovieId));
        onMediaLoaded();
    }

    /**
     * Sets the one-time start offset and the pause flag before loading.
     */
    public void loadWebViewHtml(int nMovieId, long nPosition, boolean bIsOn) {
        mStartPosition = nPosition;
        setPauseOnStart(bIsOn);
        mWebView.loadUrl(MediaRepository.genMediaUrl(nMovieId), genHeaders());
        onMediaLoaded();
    }

    /**
     * Lecture variant: the id and the part pick the page, and the agency picks the legal-line
     * image.
     */
    public void loadLectureWebViewHtml(int nLectureId, int nPart, long nPosition, boolean bIsOn, String agency) {
        mAgency = agency;
        mStartPosition = nPosition;
        setPauseOnStart(bIsOn);
        mWebView.loadUrl(MediaRepository.genMediaUrl(nLectureId, nPart), genHeaders());
        onMediaLoaded();
    }

    public void loadLectureWebViewHtml(int nLectureId, int nPart, boolean bIsOn, String agency) {
        mAgency = agency;
        setPauseOnStart(bIsOn);
        mWebView.loadUrl(MediaRepository.genMediaUrl(nLectureId, nPart), genHeaders());
        onMediaLoaded();
    }

    public void loadLectureWebViewHtml(int nLectureId, int nPart) {
        mWebView.loadUrl(MediaRepository.genMediaUrl(nLectureId, nPart), genHeaders());
        onMediaLoaded();
    }

    /**
     * Shows the logo, legal line and age limit for the current orientation, starts the ten-second
     * and five-second hide timers, and marks the player ready for OnPlaylistReady.
     */
    private void onMediaLoaded() {
        mLogoVisible = true;
        mLegalLineVisible = true;

        showLogo();
        showLegalLine();
        showAgeLimit();
        hideLogoLegalLineInTimer(10);
        hideAgeLimitInTimer();
        mIsReady = true;
    }

    /**
     * Sends play, then seeks. When pause is true, only the local state and buttons turn to paused,
     * since defaultOnPauseFunction sends no command. If the page's onSeek arrives after that, the
     * snapshot it takes is PAUSED and defaultOnSeekedFunction sends pauseMedia.
     */
    private void startMedia(long position, boolean pause) {
            playVideo(false);
            seekToPosition(position);
            if (pause) defaultOnPauseFunction();

    }

    /**
     * The last reported position, in milliseconds.
     */
    public long getPosition() {
        return mPosition;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * The page performs the 10-second jump. mSeekedPosition is not updated.
     */
    private void forward10s(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("forward10s()", null);
    }

    /**
     * The double is written the way Java prints it. A float speed such as 1.1F, widened to double,
     * prints with extra digits.
     */
    private void setPlayRate(WebView webView, double rate) {
        webView.evaluateJavascript("setPlaybackRate(" + String.valueOf(rate) + ")", null);
    }

    private void backward10s(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("backward10s()", null);
    }

    /**
     * Milliseconds become seconds: 12345 is sent as seekTo(12.345).
     */
    private void seek(WebView webView, long position) {
        webView.evaluateJavascript(
                "seekTo(" + String.valueOf((double) position / 1000.0) + ")", null);
    }

    private void playMedia(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("playMedia()", null);
    }

    private void pauseMedia(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("pauseMedia()", null);
    }

    private void stopMedia(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("stopMedia()", null);
    }

    private void loadMedia(WebView webView, String url) {
        // url is quoted as a JS string literal so it cannot break out of the call
        webView.evaluateJavascript(
                "loadMedia(" + JSONObject.quote(url) + ")",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        // Play starts from the result callback, after the page has run loadMedia.
                        playMedia(mWebView);
                    }
                });
    }

    /**
     * Each bar's touch listener returns true and so consumes every touch, which stops dragging.
     * Progress still updates from onTime.
     */
    public void disableSeekbarTouch() {
        if (mPlayerProgressBars == null) {
            return;
        }

        for (AppCompatSeekBar progressBar : mPlayerProgressBars) {
            progressBar.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
        }
    }

    /**
     * One adapter instance serves both grids, so the selected speed stays the same across
     * orientations. Each grid lays out two columns.
     */
    public void setRvSpeedAdapter() {
        RvSpeedSelectAdapterListener rvSpeedSelectAdapterListener = new RvSpeedSelectAdapterListener() {
            @Override
            public void onSelectedSpeedChanged(float speedRate) {
                if (mTvSpeedPortrait != null) {
                    // Both labels show the new speed; 1.2 becomes "1.2 x".
                    mTvSpeedPortrait.setText(String.format("%.1f x", speedRate));
                }
                if (mTvSpeedLandscape != null) {
                    mTvSpeedLandscape.setText(String.format("%.1f x", speedRate));
                }
                // Sends the new speed to the page.
                setPlayRate(speedRate);
            }

            @Override
            public void onItemClicked() {
                hideRvSpeedSelect();
            }
        };

        mRvSpeedSelectAdapter = new RvSpeedSelectAdapter(mActivity, rvSpeedSelectAdapterListener);
        if (mRvSpeedPortrait != null) {
            mRvSpeedPortrait.setLayoutManager(new GridLayoutManager(mActivity, 2));
            mRvSpeedPortrait.setAdapter(mRvSpeedSelectAdapter);
        }
        if (mRvSpeedLandscape != null) {
            mRvSpeedLandscape.setLayoutManager(new GridLayoutManager(mActivity, 2));
            mRvSpeedLandscape.setAdapter(mRvSpeedSelectAdapter);
        }
    }

    /**
     * Maps a list position to a speed: position 0 gives 0.6 and position 4 gives 1.0. The label
     * uses "%.1fx", without the space the adapter callback writes.
     */
    public void onSpeedItemClickListener(int position) {
        // speed list starts at 0.6x and goes up in 0.1x steps
        float fSpeed = position * 0.1F + 0.6F;
        setPlayRate(mWebView, fSpeed);
        // Restarts the one-second hide when the controller is showing during playback.
        uiUpdateForOnScreenButtons();
        if (mTvSpeedPortrait != null) {
            mTvSpeedPortrait.setText(String.format("%.1fx", fSpeed));
        }
        if (mTvSpeedLandscape != null) {
            mTvSpeedLandscape.setText(String.format("%.1fx", fSpeed));
        }
    }

    /**
     * Binds center taps on every collected view, then flips each play button once.
     */
    public void setPlayButtonClickListener() {
        if (mPlayButtonTouches == null) {
            return;
        }
        for (View touch : mPlayButtonTouches) {
            touch.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onCenterClick();
                        }
                    });
        }
        togglePlayButtons();
    }

    /**
     * Chooses between play/pause and the host's special center action, based on mCenterState.
     */
    public void onCenterClick() {
        if (mCenterState == CENTER_DEFAULT_STATE) {
            onPlayButtonClick(true);
        } else {
            if (mPlayerListener != null) mPlayerListener.onIvCenterClick();
        }
    }

    /**
     * bIsBusy goes to playVideo as autoHide or to pauseVideo as showController. The host hears of
     * the click after the command has been sent.
     */
    public void onPlayButtonClick(boolean bIsBusy) {
        if (mPlayerState == PlayerState.PAUSED) {
            playVideo(bIsBusy);
        } else {
            pauseVideo(bIsBusy);
        }
        if (mPlayerListener != null) mPlayerListener.onPlayButtonClick();
    }

    /**
     * Toggles the controller on a display tap: a hidden controller is shown for the current
     * orientation with a two-second hide, and a shown one is hidden. Nothing happens while the
     * controller is pinned on.
     */
    void setDisplayClickListener() {
        if (mControllerOnAlways) return;
        if (ON_SCREEN_CONTROLLER_OFF_STATE == mOnScreenControllerState) {
            if (LANDSCAPE_STATE == mOrientationState) {
                showOnScreenControllerLandscapeWithTimer(2);
            } else {
                showOnScreenControllerPortraitWithTimer(2);
            }
        } else {
            hideOnScreenController();
        }
    }

    public void setLeftButtonClickListener() {
        if (mLeftButtonTouches == null) {
            return;
        }

        for (View touch : mLeftButtonTouches) {
            touch.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onLeftButtonClick();
                        }
                    });
        }
    }

    public void onLeftButtonClick() {
        if (mPlayerListener != null) mPlayerListener.onLeftButtonClick();
    }

    public void setRightButtonClickListener() {
        if (mRightButtonTouches == null) {
            return;
        }

        for (View touch : mRightButtonTouches) {
            touch.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onRightButtonClick();
                        }
                    });
        }
    }

    public void onRightButtonClick() {
        if (mPlayerListener != null) mPlayerListener.onRightButtonClick();
    }

    public void setToPortraitClickListener() {
        if (mToPortrait != null) {
            mToPortrait.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onToPortraitClick();
                        }
                    });
        }
    }

    public void onToPortraitClick() {
        defaultToPortraitFunction();
    }

    public void setToLandscapeClickListener() {
        if (mToLandscape != null) {
            mToLandscape.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onToLandscapeClick();
                        }
                    });
        }
    }

    public void onToLandscapeClick() {
        defaultToLandscapeFunction();
    }

    /**
     * Applies the auto-hide rule first, then binds the speed toggles and the wider touch areas
     * that flip them.
     */
    public void setSpeedSpinnerClickListener() {
        uiUpdateForOnScreenButtons();
        setSpeedTbtnChangeListener();

        if (mSpeedPortraitTouch != null) {
            mSpeedPortraitTouch.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggling fires the checked-change listener, which opens or closes
                            // the grid.
                            mTbtnSpeedPortrait.toggle();
                        }
                    });
        }

        if (mSpeedLandscapeTouch != null) {
            mSpeedLandscapeTouch.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTbtnSpeedLandscape.toggle();
                        }
                    });
        }
    }

    /**
     * Each toggle routes to the speed-state method of its own orientation.
     */
    public void setSpeedTbtnChangeListener() {
        if (mTbtnSpeedPortrait != null) {
            mTbtnSpeedPortrait.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            setPortraitSpeedState(isChecked);
                        }
                    });
        }

        if (mTbtnSpeedLandscape != null) {
            mTbtnSpeedLandscape.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            setLandscapeSpeedState(isChecked);
                        }
                    });
        }
    }

    /**
     * The portrait views are used without null checks. The left and right areas return true for
     * every touch, consuming it, but feed the gesture detectors only after activation.
     */
    public void setOnPortraitDisplayClick() {
        mScreenTouchCenterPortrait.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPlayerListener != null) mPlayerListener.onDisplayClick();
                        // The host hears of every center tap, but the controller toggles only once
                        // the player is activated.
                        if (mPlayerActivated) setDisplayClickListener();
                    }
                });

        mScreenTouchLeftPortrait.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mPlayerActivated) mBrightScrollGestureDetector.onTouchEvent(event);
                        return true;
                    }
                });

        mScreenTouchRightPortrait.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mPlayerActivated) mVolumeScrollGestureDetector.onTouchEvent(event);
                        return true;
                    }
                });
    }

    /**
     * Same bindings as the portrait version, with null checks for a missing landscape layout.
     */
    public void setOnLandscapeDisplayClick() {
        if (mScreenTouchCenterLandscape != null) {
            mScreenTouchCenterLandscape.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPlayerListener != null) mPlayerListener.onDisplayClick();
                            if (mPlayerActivated) setDisplayClickListener();
                        }
                    });
        }

        if (mScreenTouchLeftLandscape != null) {
            mScreenTouchLeftLandscape.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (mPlayerActivated) mBrightScrollGestureDetector.onTouchEvent(event);
                            return true;
                        }
                    });
        }

        if (mScreenTouchRightLandscape != null) {
            mScreenTouchRightLandscape.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (mPlayerActivated) mVolumeScrollGestureDetector.onTouchEvent(event);
                            return true;
                        }
                    });
        }
    }

    /**
     * ScrollGestureDetector
     */
    private class ScrollGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Adapts GestureDetector callbacks to a Listener: scroll distances, confirmed single taps
         * and double taps.
         */
        private Listener mListener;

        public ScrollGestureDetector(Listener listener) {
            mListener = listener;
        }

        /**
         * onScroll
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous y minus the current y, so it is positive when the finger
            // moves up.
            mListener.onScroll(distanceX, distanceY);
            return true;
        }

        /**
         * シングルタップ
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only after the double-tap window has passed without a second tap, so a double
            // tap never also counts as a single tap.
            mListener.onClick();
            return true;
        }

        /**
         * ダブルタップ
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mListener.onDoubleTap();
            return true;
        }
    }

    /**
     * LISTENER (ボリューム & ブライトネス)
     */
    private void setScrollListener() {
        // ボリューム
        mVolumeScrollListener = new Listener() {
            @Override
            public void onScroll(float distanceX, float distanceY) {
                // Skipped while the controller is pinned on.
                if (mControllerOnAlways) return;
                // Allows at most one step per 200 ms tick of startUpdateScrollInInterval.
                if (!mCanUpdateScroll) return;
                boolean doUpdate = false;
                // A step needs more than 5 px of movement in one event: distanceY 7 raises the
                // volume, -7 lowers it, and 3 does nothing.
                if (distanceY / 5 > 1) {
                    doUpdate = true;
                    increaseSystemVolume();
                } else if (distanceY / 5 < -1) {
                    doUpdate = true;
                    decreaseSystemVolume();
                }
                if (doUpdate) {
                    // Blocks further steps until the next tick.
                    mCanUpdateScroll = false;
                    int volume = getVolume();
                    // Shows the cached level, which can differ from the real stream level.
                    showOnScreenVolumeWithTimer(volume);
                }
            }

            @Override
            public void onClick() {
                // Same as a center-area click but without the mPlayerActivated check, since
                // gestures reach this point only after activation.
                mPlayerListener.onDisplayClick();
                setDisplayClickListener();
            }

            @Override
            public void onDoubleTap() {
                // Right double taps can be turned off with setRightDoubleTapEnabled.
                if (!mRightDoubleTapEnabled) return;
                // The first tap of a series. Later taps on the overlay's right zone increment it.
                mRightTapCount = 1;
                if (LANDSCAPE_STATE == mOrientationState) {
                    hideOnScreenController();
                    setRightDoubleTapTextLandscape();
                    showDoubleTapTouchControllerLandscape();
                    showDoubleTapRightLandscapeWithTimer();
                } else {
                    hideOnScreenController();
                    setRightDoubleTapText();
                    showDoubleTapTouchControllerPortrait();
                    showDoubleTapRightPortraitWithTimer();
                }
                // The host performs the actual skip.
                mPlayerListener.onRightButtonClick();
            }
        };
        // Uses mActivity, as it is at construction time, for the detector's context.
        mVolumeScrollGestureDetector = new GestureDetector(mActivity, new ScrollGestureDetector(mVolumeScrollListener));

        // ブライトネス
        mBrightScrollListener = new Listener() {
            @Override
            public void onScroll(float distanceX, float distanceY) {
                if (mControllerOnAlways) return;
                if (!mCanUpdateScroll) return;
                boolean doUpdate = false;
                if (distanceY / 5 > 1) {
                    doUpdate = true;
                    // Mirrors the volume scroll, but one step changes the brightness setting by 10
                    // and the box shows the value divided by ten.
                    increaseBrightness();
                } else if (distanceY / 5 < -1) {
                    doUpdate = true;
                    decreaseBrightness();
                }
                if (doUpdate) {
                    mCanUpdateScroll = false;
                    int bright = getBrightness();
                    if (LANDSCAPE_STATE == mOrientationState) {
                        // Shown with a two-second hide.
                        showOnScreenBrightnessScrollLandscapeWithTimer(bright, 2);
                    } else {
                        showOnScreenBrightnessScrollPortraitWithTimer(bright, 2);
                    }
                }
            }

            @Override
            public void onClick() {
                mPlayerListener.onDisplayClick();
                setDisplayClickListener();
            }

            @Override
            public void onDoubleTap() {
                // Left double taps can be turned off with setLeftDoubleTapEnabled.
                if (!mLeftDoubleTapEnabled) return;
                mLeftTapCount = 1;
                if (LANDSCAPE_STATE == mOrientationState) {
                    hideOnScreenController();
                    setLeftDoubleTapTextLandscape();
                    showDoubleTapTouchControllerLandscape();
                    showDoubleTapLeftLandscapeWithTimer();
                } else {
                    hideOnScreenController();
                    setLeftDoubleTapText();
                    showDoubleTapTouchControllerPortrait();
                    showDoubleTapLeftPortraitWithTimer();
                }
                mPlayerListener.onLeftButtonClick();
            }
        };
        mBrightScrollGestureDetector = new GestureDetector(mActivity, new ScrollGestureDetector(mBrightScrollListener));
    }

    /**
     * タッチ範囲を表示する
     */
    public void showDoubleTapTouchControllerPortrait() {
        // Shows the overlay group and makes its touch zones clickable, so further taps count as
        // extra steps.
        if (null != mDoubleTapControllerPortrait) mDoubleTapControllerPortrait.setVisibility(View.VISIBLE);
        if (null != mDoubleTapPortraitLeftTouch) mDoubleTapPortraitLeftTouch.setClickable(true);
        if (null != mDoubleTapPortraitCenterTouch) mDoubleTapPortraitCenterTouch.setClickable(true);
        if (null != mDoubleTapPortraitRightTouch) mDoubleTapPortraitRightTouch.setClickable(true);
    }

    /**
     * ダブルタップ(前へ) 表示
     */
    public void showDoubleTapLeftPortrait() {
        // The other side becomes INVISIBLE and keeps its layout space, whereas
        // hideDoubleTapPortrait uses GONE.
        if (null != mDoubleTapBackLeftPortrait) mDoubleTapBackLeftPortrait.setVisibility(View.VISIBLE);
        if (null != mIvDoubleTapLeftPortrait) mIvDoubleTapLeftPortrait.setVisibility(View.VISIBLE);
        if (null != mTvDoubleTapLeftPortrait) mTvDoubleTapLeftPortrait.setVisibility(View.VISIBLE);
        if (null != mDoubleTapBackRightPortrait) mDoubleTapBackRightPortrait.setVisibility(View.INVISIBLE);
        if (null != mIvDoubleTapRightPortrait) mIvDoubleTapRightPortrait.setVisibility(View.INVISIBLE);
        if (null != mTvDoubleTapRightPortrait) mTvDoubleTapRightPortrait.setVisibility(View.INVISIBLE);
        // Stop then start replays the frame animation from its first frame on every tap. A
        // background that is not an AnimationDrawable would throw at the cast.
        if (null != mIvDoubleTapLeftPortrait) {
            AnimationDrawable frameAnimation = (AnimationDrawable) mIvDoubleTapLeftPortrait.getBackground();
            frameAnimation.stop();
            frameAnimation.start();
        }
        if (null != mDoubleTapBackLeftPortrait) {
            AnimationDrawable frameAnimation = (AnimationDrawable) mDoubleTapBackLeftPortrait.getBackground();
            frameAnimation.stop();
            frameAnimation.start();
        }
        if (null != mTvDoubleTapLeftPortrait) {
            // Clearing first restarts the fade on repeated taps.
            mTvDoubleTapLeftPortrait.clearAnimation();
            mTvDoubleTapLeftPortrait.startAnimation(genDoubleTapAnimationSet());
        }
    }

    /**
     * ダブルタップ(次へ) 表示
     */
    public void showDoubleTapRightPortrait() {
        if (null != mDoubleTapBackRightPortrait) mDoubleTapBackRightPortrait.setVisibility(View.VISIBLE);
        if (null != mIvDoubleTapRightPortrait) mIvDoubleTapRightPortrait.setVisibility(View.VISIBLE);
        if (null != mTvDoubleTapRightPortrait) mTvDoubleTapRightPortrait.setVisibility(View.VISIBLE);
        if (null != mDoubleTapBackLeftPortrait) mDoubleTapBackLeftPortrait.setVisibility(View.INVISIBLE);
        if (null != mIvDoubleTapLeftPortrait) mIvDoubleTapLeftPortrait.setVisibility(View.INVISIBLE);
        if (null != mTvDoubleTapLeftPortrait) mTvDoubleTapLeftPortrait.setVisibility(View.INVISIBLE);
        if (null != mIvDoubleTapRightPortrait) {
            AnimationDrawable frameAnimation = (AnimationDrawable) mIvDoubleTapRightPortrait.getBackground();
            frameAnimation.stop();
            frameAnimation.start();
        }
        if (null != mDoubleTapBackRightPortrait) {
            AnimationDrawable frameAnimation = (AnimationDrawable) mDoubleTapBackRightPortrait.getBackground();
            frameAnimation.stop();
            frameAnimation.start();
        }
        if (null != mTvDoubleTapRightPortrait) {
            mTvDoubleTapRightPortrait.clearAnimation();
            mTvDoubleTapRightPortrait.startAnimation(genDoubleTapAnimationSet());
        }
    }

    /**
     * タイマーでダブルタップ(前へ) 表示
     */
    public void showDoubleTapLeftPortraitWithTimer() {
        // Cancels the pending hide, so each tap keeps the overlay for a fresh 700 ms.
        mDoubleTapDisposable.clear();
        showDoubleTapLeftPortrait();
        DisposableSingleObserver<Long> observer = new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                hideDoubleTapPortrait();
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        // The 700 ms delay matches the length of the text animation.
        Disposable disposable = Single.timer(700, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
        mDoubleTapDisposable.add(disposable);
    }

    /**
     * タイマーでダブルタップ(次へ) 表示
     */
    public void showDoubleTapRightPortraitWithTimer() {
        mDoubleTapDisposable.clear();
        showDoubleTapRightPortrait();
        DisposableSingleObserver<Long> observer = new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                hideDoubleTapPortrait();
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        Disposable disposable = Single.timer(700, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
        mDoubleTapDisposable.add(disposable);
    }

    /**
     * ダブルタップ 非表示
     */
    public void hideDoubleTapPortrait() {
        // Resetting both counts ends the series, so the next double tap starts again at 1.
        mLeftTapCount = 0;
        mRightTapCount = 0;
        // Double Tap Back
        if (null != mDoubleTapBackLeftPortrait) mDoubleTapBackLeftPortrait.setVisibility(View.GONE);
        if (null != mIvDoubleTapLeftPortrait) mIvDoubleTapLeftPortrait.setVisibility(View.GONE);
        if (null != mTvDoubleTapLeftPortrait) mTvDoubleTapLeftPortrait.setVisibility(View.GONE);
        if (null != mDoubleTapBackRightPortrait) mDoubleTapBackRightPortrait.setVisibility(View.GONE);
        if (null != mIvDoubleTapRightPortrait) mIvDoubleTapRightPortrait.setVisibility(View.GONE);
        if (null != mTvDoubleTapRightPortrait) mTvDoubleTapRightPortrait.setVisibility(View.GONE);
        // The touch zones are hidden and also made unclickable.
        if (null != mDoubleTapPortraitLeftTouch) mDoubleTapPortraitLeftTouch.setVisibility(View.GONE);
        if (null != mDoubleTapPortraitCenterTouch) mDoubleTapPortraitCenterTouch.setVisibility(View.GONE);
        if (null != mDoubleTapPortraitRightTouch) mDoubleTapPortraitRightTouch.setVisibility(View.GONE);
        if (null != mDoubleTapPortraitLeftTouch) mDoubleTapPortraitLeftTouch.setClickable(false);
        if (null != mDoubleTapPortraitCenterTouch) mDoubleTapPortraitCenterTouch.setClickable(false);
        if (null != mDoubleTapPortraitRightTouch) mDoubleTapPortraitRightTouch.setClickable(false);
    }

    /**
     * ダブルタップ（前へ）表示テキスト設定
     */
    private void setLeftDoubleTapText() {
        if (null != mTvDoubleTapLeftPortrait) mTvDoubleTapLeftPortrait.setText(getLeftDoubleTapText());
    }

    /**
     * ダブルタップ（次へ）表示テキスト設定
     */
    private void setRightDoubleTapText() {
        if (null != mTvDoubleTapRightPortrait) mTvDoubleTapRightPortrait.setText(getRightDoubleTapText());
    }

    /**
     * タッチ範囲タッチリスナー設定（縦画面）
     */
    private void setPortraitDoubleTapTouchListener() {
        // 前へ
        if (null != mDoubleTapPortraitLeftTouch) mDoubleTapPortraitLeftTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues the left series and ends any right series, so switching sides restarts
                // the count.
                mLeftTapCount++;
                mRightTapCount = 0;
                setLeftDoubleTapText();
                showDoubleTapLeftPortraitWithTimer();
                // Each tap asks the host for one more step back.
                mPlayerListener.onLeftButtonClick();

            }
        });
        // 中央
        if (null != mDoubleTapPortraitCenterTouch) mDoubleTapPortraitCenterTouch.setOnClickListener(new View.OnClickListener() {
            // Does nothing. The clickable zone takes taps in the middle while the overlay shows.
            @Override
            public void onClick(View v) {

            }
        });
        // 次へ
        if (null != mDoubleTapPortraitRightTouch) mDoubleTapPortraitRightTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftTapCount = 0;
                // Ends any left series and continues the right one.
                mRightTapCount++;
                setRightDoubleTapText();
                showDoubleTapRightPortraitWithTimer();
                mPlayerListener.onRightButtonClick();
            }
        });
    }

    /**
     * タッチ範囲を表示する
     */
    public void showDoubleTapTouchControllerLandscape() {
        // Landscape version of showDoubleTapTouchControllerPortrait.
        if (null != mDoubleTapControllerLandscape)
            mDoubleTapControllerLandscape.setVisibility(View.VISIBLE);
        if (null != mDoubleTapLandscapeLeftTouch) mDoubleTapLandscapeLeftTouch.setClickable(true);
        if (null != mDoubleTapLandscapeCenterTouch) mDoubleTapLandscapeCenterTouch.setClickable(true);
        if (null != mDoubleTapLandscapeRightTouch) mDoubleTapLandscapeRightTouch.setClickable(true);
    }

    // double-tap ===============================================================================

    public void showDoubleTapLeftLandscape() {
        // Landscape version of showDoubleTapLeftPortrait: the left side shows and animates, and
        // the right side becomes INVISIBLE.
        if (null != mDoubleTapBackLeftLandscape) mDoubleTapBackLeftLandscape.setVisibility(View.VISIBLE);
        if (null != mIvDoubleTapLeftLandscape) mIvDoubleTapLeftLandscape.setVisibility(View.VISIBLE);
        if (null != mTvDoubleTapLeftLandscape) mTvDoubleTapLeftLandscape.setVisibility(View.VISIBLE);
        if (null != mDoubleTapBackRightLandscape) mDoubleTapBackRightLandscape.setVisibility(View.INVISIBLE);
        if (null != mIvDoubleTapRightLandscape) mIvDoubleTapRightLandscape.setVisibility(View.INVISIBLE);
        if (null != mTvDoubleTapRightLandscape) mTvDoubleTapRightLandscape.setVisibility(View.INVISIBLE);

        if (null != mIvDoubleTapLeftLandscape) {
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
            mTvDoubleTapLeftLandscape.startAnimation(genDoubleTapAnimationSet());
        }
    }

    /**
     * Builds a 700 ms alpha sequence: 0.7 to 1 over the first 100 ms, held until 600 ms, then back
     * to 0.7 by 700 ms. The length matches the overlay's hide timer.
     */
    private AnimationSet genDoubleTapAnimationSet() {
        Animation fadeIn = new AlphaAnimation(0.7f, 1.0f);
        fadeIn.setDuration(100);

        Animation hold = new AlphaAnimation(1.0f, 1.0f);
        hold.setDuration(500);

        Animation fadeOut = new AlphaAnimation(1.0f, 0.7f);
        fadeOut.setDuration(100);

        hold.setStartOffset(+100);
        fadeOut.setStartOffset(+600);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(hold);
        animationSet.addAnimation(fadeOut);

        return animationSet;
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
            mTvDoubleTapRightLandscape.startAnimation(genDoubleTapAnimationSet());
        }
    }

    /**
     * Landscape version of showDoubleTapLeftPortraitWithTimer. It shares mDoubleTapDisposable, so
     * either orientation's timer cancels the other's.
     */
    public void showDoubleTapLeftLandscapeWithTimer() {
        mDoubleTapDisposable.clear();

        showDoubleTapLeftLandscape();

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

    /**
     * Landscape version of hideDoubleTapPortrait, which also resets both tap counts.
     */
    public void hideDoubleTapLandscape() {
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

    /**
     * Same zone handlers as the portrait version, each calling its landscape helpers.
     */
    private void setLandscapeDoubleTapTouchListener() {
        if (null != mDoubleTapLandscapeLeftTouch)
            mDoubleTapLandscapeLeftTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLeftTapCount++;
                    mRightTapCount = 0;

                    setLeftDoubleTapTextLandscape();
                    showDoubleTapLeftLandscapeWithTimer();

                    // The same host call as the portrait zone; the count changes only the label.
                    mPlayerListener.onLeftButtonClick();
                }
            });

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

    /**
     * Three taps show the count 3 in script mode and 30 in time mode.
     */
    private String getLeftDoubleTapText() {
        if (mIsScriptTraversal) {
            return String.format("%d문장", mLeftTapCount);
        } else {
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
        // The system stream moves one step, with a sound, and then the cached counter moves one
        // step within 0..15. The counter assumes a stream with 15 steps.
        mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC, AudioManager.FLAG_PLAY_SOUND);
        if (getVolume() >= 15) setVolume(15);
        else setVolume(getVolume() + 1);
    }

    /**
     * Mirror of increaseSystemVolume, with the cached counter kept at or above 0.
     */
    public void decreaseSystemVolume() {
        mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, AudioManager.FLAG_PLAY_SOUND);
        if (getVolume() <= 0) setVolume(0);
        else setVolume(getVolume() - 1);
    }

    private void setVolume(int volume) {
        mCurrentVolume = volume;
    }

    /**
     * Reads the system level once. After that only the increase, decrease and key handlers move
     * the cached value.
     */
    public int getVolume() {
        if (mCurrentVolume == -1) mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return mCurrentVolume;
    }

    /**
     * One step is 10 on the system 0..255 scale. If getBrightness returned -1 after a failed read,
     * the value set is 9.
     */
    public void increaseBrightness() {
        setBrightness(getBrightness() + 10);
    }

    public void decreaseBrightness() {
        setBrightness(getBrightness() - 10);
    }

    /**
     * On API 23 and above, without permission to write settings, it opens the system permission
     * screen and changes nothing. Each further step opens that screen again until permission is
     * granted.
     */
    public void setBrightness(int brightness) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(mApplication)) { // API 23
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } else {
            // Clamps to the 0..255 range.
            if (brightness >= 255) brightness = 255;
            if (brightness <= 0) brightness = 0;

            mCurrentBrightness = brightness;

            // Switches to manual mode first so automatic brightness does not override the new
            // level.
            android.provider.Settings.System.putInt(mContentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            android.provider.Settings.System.putInt(mContentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
    }

    /**
     * Reads the system setting once. If the read fails, the value stays -1.
     */
    public int getBrightness() {
        if (mCurrentBrightness == -1) {
            try {
                mCurrentBrightness = android.provider.Settings.System.getInt(mContentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mCurrentBrightness;
    }

    /**
     * Updates only the cached level and the box. onKeyDown returns false, so the system still
     * changes the real volume.
     */
    public void onVolumeUp() {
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
        // Switches the overlays to the new orientation, releases the orientation lock after three
        // seconds, and sets the full-screen flags and toolbar visibility.
        final View decorView = activity.getWindow().getDecorView();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            setPortraitScreen();
            // A rotation forced by a button is released back to the sensor after three seconds.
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

        // Redraws the logo in the new orientation only while its ten-second display is still
        // running.
        if (mLogoVisible) refreshLogo();
        if (mLegalLineVisible) refreshLegalLine();

        // A shown controller is redrawn in the new orientation with a fresh two-second hide.
        if (mOnScreenControllerState == ON_SCREEN_CONTROLLER_ON_STATE) {
            if (LANDSCAPE_STATE == mOrientationState) {
                hideOnScreenController();
                showOnScreenControllerLandscapeWithTimer(2);
            } else {
                hideOnScreenController();
                showOnScreenControllerPortraitWithTimer(2);
            }
        }
    }

    /**
     * Variant for layouts with a top group. It does not release a forced orientation, and it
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

        if (mOnScreenControllerState == ON_SCREEN_CONTROLLER_ON_STATE) {
            if (LANDSCAPE_STATE == mOrientationState) {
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
        // In landscape, back rotates to portrait and reports the event as handled.
        if (LANDSCAPE_STATE == mOrientationState) {
            defaultToPortraitFunction();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Updates the volume box for the volume keys. Every path returns false, so the system keeps
     * handling the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        // The modulo-1 test is true on every call, so the bars update each tick. The maximum is
        // the clip length and the progress is relative to the clip start.
        if (null != mPlayerProgressBars && (mProgressCnt++) % 1 == 0) {
            for (AppCompatSeekBar seekBarPlayer : mPlayerProgressBars) {
                seekBarPlayer.setMax(getClipDuration(endTime));
                seekBarPlayer.setProgress(getClipProgress(currentTime));
            }
        }

        // A change of cue updates both subtitle lines on the UI thread. mScriptIndexChanged is
        // true only for the tick where the index changed.
        final int scriptIndex = getScriptIndex(currentTime);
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
        // Stored after the comparison, so the next tick compares against this one.
        mScriptIndex = scriptIndex;

        // With repeat on, the seek back to the cue start runs on the UI thread.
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
                // With a clip of 10000..70000, a time below 7000 or above 71000 pauses playback
                // and shows the controller.
                if (mStartMilliSec != 0 && mEndMilliSec != 0
                        && (currentTime < mStartMilliSec - 3000 || currentTime > mEndMilliSec + 1000)) {
                    pauseVideo(true);
                }
                // The host gets every tick, including the one that paused.
                mPlayerListener.onTime(currentTime, mDuration);
            }
        });
    }

    /**
     * Called when the page reports a pause. It sets the local state and checks every play button
     * on the UI thread, but sends no pause command.
     */
    public void defaultOnPauseFunction() {
        mPlayerState = PlayerState.PAUSED;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ToggleButton buttonPlay : mPlayButtons) buttonPlay.setChecked(true);
            }
        });
    }

    /**
     * Called when the page reports play. The start offset is used once: it is cleared before
     * startMedia, so the play event caused by that call cannot apply it again.
     */
    public void defaultOnPlayFunction() {
        mPlayerState = PlayerState.PLAYING;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ToggleButton buttonPlay : mPlayButtons) buttonPlay.setChecked(false);

                hideProgressWheel();

                if (mStartPosition != 0) {
                    long startPosition = mStartPosition;
                    mStartPosition = 0;
                    startMedia(startPosition, mPauseOnStart);
                }
            }
        });
    }

    /*********************************************************************************************
     * Video Player - Base
     ********************************************************************************************/
    public void defaultOnSeekBar() {
        // Every collected bar sends its changes to defaultOnProgressChangeFunction.
        if (mPlayerProgressBars != null) {
            for (AppCompatSeekBar seekBar : mPlayerProgressBars) {
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        defaultOnProgressChangeFunction(seekBar, progress, fromUser);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        }
    }

    /**
     * Buffering only shows the wheel. The next play event or finished seek hides it.
     */
    public void defaultOnBufferFunction() {
        showProgressWheel();
    }

    /**
     * Enables the gesture handlers and shows the touch areas for the current orientation.
     */
    public void defaultOnFirstFrameFunction() {
        mPlayerActivated = true;
        activateWebViewTouch();
    }

    /**
     * Restores the state saved when the seek began, refreshes progress and subtitles at the
     * current position, then sends play or pause to match.
     */
    public void defaultOnSeekedFunction() {
        mPlayerState = mPrevPlayerState;
        defaultOnTimeFunction(getPosition(), getDuration());
        final int seekState = mPlayerState;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seekState == 0) {
                    pauseMedia(mWebView);
                } else if (seekState == 1){
                    playMedia(mWebView);
                }
                hideProgressWheel();
            }
        });
    }

    /**
     * Records the seek target and saves the play state so defaultOnSeekedFunction can restore it.
     */
    public void defaultOnSeekFunction(long currentSeekPosition) {
        mPosition = currentSeekPosition;
        mPrevPlayerState = mPlayerState;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressWheel();
            }
        });
    }

    /**
     * Shows the three touch areas of the current orientation on the UI thread. In landscape the
     * landscape views must exist.
     */
    public void activateWebViewTouch() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOrientationState == PORTRAIT_STATE) {
                    mScreenTouchLeftPortrait.setVisibility(View.VISIBLE);
                    mScreenTouchCenterPortrait.setVisibility(View.VISIBLE);
                    mScreenTouchRightPortrait.setVisibility(View.VISIBLE);
                } else {
                    mScreenTouchLeftLandscape.setVisibility(View.VISIBLE);
                    mScreenTouchCenterLandscape.setVisibility(View.VISIBLE);
                    mScreenTouchRightLandscape.setVisibility(View.VISIBLE);
                }
                // Touches go to the overlay views, not to the web view
                mWebView.setClickable(false);
            }
        });
    }

    /**
     * Updates the time labels on every change. Only user drags seek; the setProgress calls made
     * during playback arrive here with fromUser false.
     */
    void defaultOnProgressChangeFunction(SeekBar seekBar, int playedProgress, boolean fromUser) {
        setPlayedOverTotalTime(playedProgress, seekBar.getMax());
        if (fromUser) {
            // Progress is relative to the clip start: 15000 with a start of 10000 seeks to 25000.
            seekToPosition(getClipPosition(playedProgress));
            // Restarts the one-second controller hide after a drag.
            hideOnScreenControllerWithTimer(1);
        }
    }

    /**
     * Restarts the hide timer when it applies, then asks the page for a 10-second jump back.
     */
    public void defaultOnScreen10sBackwardClickFunction() {
        uiUpdateForOnScreenButtons();
        backward10s(mWebView);
    }

    public void defaultOnScreen10sForwardClickFunction() {
        uiUpdateForOnScreenButtons();
        forward10s(mWebView);
    }

    /**
     * Requests portrait. onConfigurationChanged then swaps the overlays.
     */
    public void defaultToPortraitFunction() {
        uiUpdateForOnScreenButtons();
        Logger.d("To Portrait");
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void defaultToLandscapeFunction() {
        uiUpdateForOnScreenButtons();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Locks portrait without touching the controller's hide timer.
     */
    public void setOrientationPortraitOnly() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setOrientationLandscapeOnly() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /*********************************************************************************************
     * Study - Clipboard
     ********************************************************************************************/
    /** Switch between Play and Pause modes by clicking buttons */
    public void togglePlayButtons() {
        // Flips each button's checked state, so buttons that are out of step stay out of step.
        if (mPlayButtons != null) {
            for (ToggleButton button : mPlayButtons) {
                button.toggle();
            }
        }
    }

    /** Position of the player based on clipboard starting time */
    long getClipPosition(int playedProgress) {
        // With a clip start of 10000, progress 15000 maps to 25000.
        return mStartMilliSec + playedProgress;
    }

    /** Duration of the player based on clipboard time, or the actual video duration if no clip is set */
    int getClipDuration(long duration) {
        // With a clip of 10000..70000 the maximum is 60000. With no clip it is the given duration,
        // cast to int.
        if (mEndMilliSec - mStartMilliSec > 0) {
            return (int) (mEndMilliSec - mStartMilliSec);
        } else {
            return (int) duration;
        }
    }

    public int getClipProgress(long playedTime) {
        // With a start of 10000 and a time of 25000, the progress is 15000.
        return (int) (playedTime - mStartMilliSec);
    }

    /*********************************************************************************************
     * Utils
     ********************************************************************************************/
    private String milliSecondToHhmmss(int ms) {
        // 3723000 ms becomes "01:02:03". Hours are not capped at 24.
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(ms),
                TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)),
                TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));
    }

    /*********************************************************************************************
    *    Screen Orientation
    ********************************************************************************************/
    public void setLandscapeScreen() {
        // Switches the state and the containers to landscape. The left and right touch areas stay
        // invisible until activation, while the center area shows at once. The landscape container
        // must exist.
        mOrientationState = LANDSCAPE_STATE;

        // Perspective - Landscape
        mScreenTouchLeftLandscape.setVisibility(View.INVISIBLE);
        mScreenTouchCenterLandscape.setVisibility(View.VISIBLE);
        mScreenTouchRightLandscape.setVisibility(View.INVISIBLE);
        if (mPlayerActivated) {
            mScreenTouchLeftLandscape.setVisibility(View.VISIBLE);
            mScreenTouchCenterLandscape.setVisibility(View.VISIBLE);
            mScreenTouchRightLandscape.setVisibility(View.VISIBLE);
        }
        // INVISIBLE keeps the portrait container's layout space.
        mPortraitContainer.setVisibility(View.INVISIBLE);
        mLandscapeContainer.setVisibility(View.VISIBLE);

        updateProgressWheelOrientation();

        // Clears any portrait double-tap overlay and resets the tap counts.
        hideDoubleTapPortrait();
    }

    public void setPortraitScreen() {
        // Portrait counterpart of setLandscapeScreen, except that here the center area also waits
        // for activation.
        mOrientationState = PORTRAIT_STATE;

        // Perspective - Portrait
        mScreenTouchLeftPortrait.setVisibility(View.INVISIBLE);
        mScreenTouchCenterPortrait.setVisibility(View.INVISIBLE);
        mScreenTouchRightPortrait.setVisibility(View.INVISIBLE);
        if (mPlayerActivated) {
            mScreenTouchLeftPortrait.setVisibility(View.VISIBLE);
            mScreenTouchCenterPortrait.setVisibility(View.VISIBLE);
            mScreenTouchRightPortrait.setVisibility(View.VISIBLE);
        }
        mPortraitContainer.setVisibility(View.VISIBLE);
        mLandscapeContainer.setVisibility(View.INVISIBLE);

        updateProgressWheelOrientation();

        hideDoubleTapLandscape();
    }

    /*********************************************************************************************
    *    English Subtitles
    ********************************************************************************************/
    public void setSubEng(int position) {
        // Uses the original text of the given cue, or an empty string for an invalid index or a
        // null list. Empty text removes the padding and, in the default subtitle state, hides the
        // line; non-empty text adds 2 dp of padding and shows it.
        String subEng = "";
        if (mSubInfos != null && position >= 0 && position < mSubInfos.size()) {
            subEng = mSubInfos.get(position).getSubOrig();
        }
        if (subEng == null || subEng.isEmpty()) {
            if (mTvSubEngPortrait != null) {
                setTvStartEndMargin(mTvSubEngPortrait, 0, 0);
                if (mSubtitleState == 0) hideSubEngPortrait();
            }
            if (mTvSubEngLandscape != null) {
                setTvStartEndMargin(mTvSubEngLandscape, 0, 0);
                if (mSubtitleState == 0) hideSubEngLandscape();
            }
        } else {
            if (mTvSubEngPortrait != null) {
                setTvStartEndMargin(mTvSubEngPortrait, 2, 2);
                if (mSubtitleState == 0) showSubEngPortrait();
            }
            if (mTvSubEngLandscape != null) {
                setTvStartEndMargin(mTvSubEngLandscape, 2, 2);
                if (mSubtitleState == 0) showSubEngLandscape();
            }
        }
        // A null original text leaves the previous text in the view while it is hidden.
        if (mTvSubEngPortrait != null && subEng != null) mTvSubEngPortrait.setText(getSubtitleSpannable(subEng));
        if (mTvSubEngLandscape != null && subEng != null) mTvSubEngLandscape.setText(getSubtitleSpannable(subEng));
    }

    /*********************************************************************************************
     *    Korean Subtitles
     ********************************************************************************************/
    public void setSubKor(int position) {
        // Same as setSubEng, but for the translated text.
        String subKor = "";
        if (mSubInfos != null && position >= 0 && position < mSubInfos.size()) {
            subKor = mSubInfos.get(position).getSubTrans();
        }
        if (subKor == null || subKor.isEmpty()) {
            if (mTvSubKorPortrait != null) {
                setTvStartEndMargin(mTvSubKorPortrait, 0, 0);
                if (mSubtitleState == 0) hideSubKorPortrait();
            }
            if (mTvSubKorLandscape != null) {
                setTvStartEndMargin(mTvSubKorLandscape, 0, 0);
                if (mSubtitleState == 0) hideSubKorLandscape();
            }
        } else {
            if (mTvSubKorPortrait != null) {
                setTvStartEndMargin(mTvSubKorPortrait, 2, 2);
                if (mSubtitleState == 0) showSubKorPortrait();
            }
            if (mTvSubKorLandscape != null) {
                setTvStartEndMargin(mTvSubKorLandscape, 2, 2);
                if (mSubtitleState == 0) showSubKorLandscape();
            }
        }
        if (mTvSubKorPortrait != null && subKor != null) mTvSubKorPortrait.setText(getSubtitleSpannable(subKor));
        if (mTvSubKorLandscape != null && subKor != null) mTvSubKorLandscape.setText(getSubtitleSpannable(subKor));
    }

    private SpannableString getSubtitleSpannable(String subtitle) {
        // Paints the whole text over a semi-opaque black background. An empty string gets a
        // zero-length span.
        SpannableString spannableString = new SpannableString(subtitle);
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(0xCC000000);
        spannableString.setSpan(backgroundColorSpan, 0, subtitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Set hint sentence
     * @param context       activity context
     * @param textView      target TextView
     * @param sentence      target sentence including spaces
     * @param hintWordIndex target word index list
     */
    public static void setHintSentence(Context context, TextView textView, String sentence, List<Integer> hintWordIndex, int hintDotColorId, int hintDotMargin) {
        // Marks the chosen words with a dot span. Word boundaries come from
        // SentenceUtils.getSplitIndexList; indexes outside that range are skipped, and a null list
        // marks nothing.
        SpannableString dotHintSentence = new SpannableString(sentence);
        List<Pair<Integer, Integer>> splitIndex = SentenceUtils.getSplitIndexList(sentence);
        if (hintWordIndex != null) {
            for (int i = 0; i < hintWordIndex.size(); ++i) {
                if (hintWordIndex.get(i) >= 0 && hintWordIndex.get(i) < splitIndex.size()) {
                    dotHintSentence.setSpan(new SentenceUtils.UpperDotSpan(
                                    hintDotMargin, hintDotColorId),
                            splitIndex.get(hintWordIndex.get(i)).first,
                            splitIndex.get(hintWordIndex.get(i)).second,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(dotHintSentence);
    }

    /**
     * Converts dp to pixels and sets only the start and end padding. It does nothing without an
     * activity.
     */
    private void setTvStartEndMargin(TextView textView, int start, int end) {
        if (textView == null || mActivity == null) return;
        textView.setPaddingRelative(DisplayUtils.dpToPx(start, mActivity), 0, DisplayUtils.dpToPx(end, mActivity), 0);
    }

    /*********************************************************************************************
     * Player - Speed
     ********************************************************************************************/
    public void setPortraitSpeedState(boolean active) {
        // Opening the grid is refused while the controller is hidden: the toggle is unchecked at
        // once, which calls this method again with false.
        if (active) {
            if (mOnScreenControllerState == ON_SCREEN_CONTROLLER_OFF_STATE) {
                mTbtnSpeedPortrait.setChecked(false);
            } else {
                if (mTvSpeedPortrait != null) mTvSpeedPortrait.setTextColor(ContextCompat.getColor(mActivity, R.color.blue));
                if (mRvSpeedPortrait != null) mRvSpeedPortrait.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTvSpeedPortrait != null) mTvSpeedPortrait.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            if (mRvSpeedPortrait != null) mRvSpeedPortrait.setVisibility(View.INVISIBLE);
        }
    }

    public void setLandscapeSpeedState(boolean active) {
        if (active) {
            if (mOnScreenControllerState == ON_SCREEN_CONTROLLER_OFF_STATE) {
                mTbtnSpeedLandscape.setChecked(false);
            } else {
                if (mTvSpeedLandscape != null) mTvSpeedLandscape.setTextColor(ContextCompat.getColor(mActivity, R.color.blue));
                if (mRvSpeedLandscape != null) mRvSpeedLandscape.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTvSpeedLandscape != null) mTvSpeedLandscape.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            if (mRvSpeedLandscape != null) mRvSpeedLandscape.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unchecks both toggles and closes both grids. Calling the state method directly also covers a
     * toggle that was already unchecked, where no change event fires.
     */
    public void hideRvSpeedSelect() {
        if (mTbtnSpeedPortrait != null) {
            mTbtnSpeedPortrait.setChecked(false);
            setPortraitSpeedState(false);
        }
        if (mTbtnSpeedLandscape != null) {
            mTbtnSpeedLandscape.setChecked(false);
            setLandscapeSpeedState(false);
        }
    }

    /*********************************************************************************************
     * Player - Volume & Brightness
     ********************************************************************************************/
    private void hideBrightness() {
        // Clears the shared mode and hides the box of the current orientation only.
        mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_OFF_STATE;
        if (LANDSCAPE_STATE == mOrientationState) {
            hideBrightnessLandscape();
        } else {
            hideBrightnessPortrait();
        }
    }

    private void hideBrightnessPortrait() {
        if (mBrightBoxPortrait != null) mBrightBoxPortrait.setVisibility(View.INVISIBLE);
        if (mIvIndicatorPortrait != null) mIvIndicatorPortrait.setVisibility(View.INVISIBLE);
        if (mTvIndicatorPortrait != null) mTvIndicatorPortrait.setVisibility(View.INVISIBLE);
    }

    private void hideBrightnessLandscape() {
        if (mBrightBoxLandscape != null) mBrightBoxLandscape.setVisibility(View.INVISIBLE);
        if (mIvIndicatorLandscape != null) mIvIndicatorLandscape.setVisibility(View.INVISIBLE);
        if (mTvIndicatorLandscape != null) mTvIndicatorLandscape.setVisibility(View.INVISIBLE);
    }

    private void hideVolume() {
        mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_OFF_STATE;
        if (LANDSCAPE_STATE == mOrientationState) {
            hideVolumeLandscape();
        } else {
            hideVolumePortrait();
        }
    }

    private void hideVolumePortrait() {
        if (mVolumeBoxPortrait != null) mVolumeBoxPortrait.setVisibility(View.INVISIBLE);
        if (mIvIndicatorPortrait != null) mIvIndicatorPortrait.setVisibility(View.INVISIBLE);
        if (mTvIndicatorPortrait != null) mTvIndicatorPortrait.setVisibility(View.INVISIBLE);
    }

    private void hideVolumeLandscape() {
        if (mVolumeBoxLandscape != null) mVolumeBoxLandscape.setVisibility(View.INVISIBLE);
        if (mIvIndicatorLandscape != null) mIvIndicatorLandscape.setVisibility(View.INVISIBLE);
        if (mTvIndicatorLandscape != null) mTvIndicatorLandscape.setVisibility(View.INVISIBLE);
    }

    /**
     * Unchecking each toggle fires its listener, which closes that grid.
     */
    private void hideSpeed() {
        hideSpeedLandscape();
        hideSpeedPortrait();
    }

    private void hideSpeedPortrait() {
        if (mTbtnSpeedPortrait != null) mTbtnSpeedPortrait.setChecked(false);
    }

    private void hideSpeedLandscape() {
        if (mTbtnSpeedLandscape != null) mTbtnSpeedLandscape.setChecked(false);
    }

    /**
     * Shows the system value on a 0..25 scale: 130 shows 13, 255 shows 25, and a failed read of -1
     * shows 0. The landscape views must exist.
     */
    private void showBrightnessLandscape(int percent) {
        int bright;

        bright = percent / 10;
        bright = bright >= 25 ? 25 : bright;
        bright = bright <= 0 ? 0 : bright;

        mBrightBoxLandscape.setVisibility(View.VISIBLE);
        mBrightBoxLandscape.setMax(25);
        mBrightBoxLandscape.setProgress(bright);

        if (bright <= 0) {
            mIvIndicatorLandscape.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_brightness_off));
        } else {
            mIvIndicatorLandscape.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_brightness_on));
        }

        mIvIndicatorLandscape.setVisibility(View.VISIBLE);

        mTvIndicatorLandscape.setText(String.valueOf(bright));
        mTvIndicatorLandscape.setVisibility(View.VISIBLE);
    }

    /**
     * Portrait version of showBrightnessLandscape with the same scale and clamping.
     */
    private void showBrightnessPortrait(int percent) {
        int currentBrightness = percent / 10;

        if (currentBrightness >= 25) {
            currentBrightness = 25;
        }

        if (currentBrightness <= 0) {
            currentBrightness = 0;
        }

        mBrightBoxPortrait.setVisibility(View.VISIBLE);
        mBrightBoxPortrait.setMax(25);
        mBrightBoxPortrait.setProgress(currentBrightness);

        if (currentBrightness <= 0) {
            mIvIndicatorPortrait.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_brightness_off));
        } else {
            mIvIndicatorPortrait.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_brightness_on));
        }

        mIvIndicatorPortrait.setVisibility(View.VISIBLE);
        mTvIndicatorPortrait.setText(String.valueOf(currentBrightness));
        mTvIndicatorPortrait.setVisibility(View.VISIBLE);
    }

    /**
     * Clamps to 0..15, and 0 shows the off icon.
     */
    private void showVolumeLandscape(int currentVolume) {
        if (currentVolume >= 15) {
            currentVolume = 15;
        }

        if (currentVolume <= 0) {
            currentVolume = 0;
        }

        mVolumeBoxLandscape.setVisibility(View.VISIBLE);
        mVolumeBoxLandscape.setMax(15);
        mVolumeBoxLandscape.setProgress(currentVolume);
        if (currentVolume <= 0) {
            mIvIndicatorLandscape.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_volume_off));
        } else {
            mIvIndicatorLandscape.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_volume_on));
        }
        mIvIndicatorLandscape.setVisibility(View.VISIBLE);
        mTvIndicatorLandscape.setText(String.valueOf(currentVolume));
        mTvIndicatorLandscape.setVisibility(View.VISIBLE);
    }

    /**
     * Portrait version of showVolumeLandscape. It changes visibility only for views that are not
     * already visible.
     */
    private void showVolumePortrait(int currentVolume) {
        if (currentVolume >= 15) {
            currentVolume = 15;
        }

        if (currentVolume <= 0) {
            currentVolume = 0;
        }

        mVolumeBoxPortrait.setMax(15);
        mVolumeBoxPortrait.setProgress(currentVolume);
        if (currentVolume <= 0) {
            if (mIvIndicatorPortrait.getDrawable() != ContextCompat.getDrawable(mActivity, R.drawable.study_ic_volume_off)) {
                mIvIndicatorPortrait.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_volume_off));
            }
        } else {
            if (mIvIndicatorPortrait.getDrawable() != ContextCompat.getDrawable(mActivity, R.drawable.study_ic_volume_on)) {
                mIvIndicatorPortrait.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_volume_on));
            }
        }

        mTvIndicatorPortrait.setText(String.valueOf(currentVolume));

        if (mVolumeBoxPortrait.getVisibility() != View.VISIBLE) {
            mVolumeBoxPortrait.setVisibility(View.VISIBLE);
        }

        if (mIvIndicatorPortrait.getVisibility() != View.VISIBLE) {
            mIvIndicatorPortrait.setVisibility(View.VISIBLE);
        }

        if (mTvIndicatorPortrait.getVisibility() != View.VISIBLE) {
            mTvIndicatorPortrait.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the view's id to the controller group so the group's visibility applies to it, then
     * shows the view. The set drops duplicate ids but does not keep their order.
     */
    public void addViewToPortraitController(View view) {
        Set<Integer> set = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if(view != null) {
            set.add(view.getId());
        }

        int[] referencedIds = ArrayUtils.toPrimitive(set.toArray(new Integer[set.size()]));
        mScreenControllerPortrait.setReferencedIds(referencedIds);

        if(view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the view's id from the controller group so the group no longer controls it, then
     * hides the view.
     */
    public void removeViewFromPortraitController(View view) {
        Set<Integer> set = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if(view != null) {
            set.remove(view.getId());
        }

        int[] referencedIds = ArrayUtils.toPrimitive(set.toArray(new Integer[set.size()]));
        mScreenControllerPortrait.setReferencedIds(referencedIds);

        if(view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void setCenterDefaultState() {
        mCenterState = CENTER_DEFAULT_STATE;
    }

    /**
     * Makes center taps call PlayerListener.onIvCenterClick instead of toggling playback.
     */
    public void setCenterSpecialState() {
        mCenterState = CENTER_SPECIAL_STATE;
    }

    /**
     * Marks the controller hidden and hides both groups. Unchecking the speed toggles also closes
     * any open speed grid.
     */
    public void hideOnScreenController() {
        mOnScreenControllerState = ON_SCREEN_CONTROLLER_OFF_STATE;
        if (mScreenControllerPortrait != null) {
            mScreenControllerPortrait.setVisibility(View.GONE);
        }

        if (mScreenControllerLandscape != null) {
            mScreenControllerLandscape.setVisibility(View.GONE);
        }

        hideSpeed();
    }

    /**
     * Shows the controller now and starts a hide timer of the given number of seconds.
     */
    void showOnScreenControllerPortraitWithTimer(int time) {
        showOnScreenControllerPortrait();
        hideOnScreenControllerWithTimer(time);
    }

    void showOnScreenControllerLandscapeWithTimer(int time) {
        showOnScreenControllerLandscape();
        hideOnScreenControllerWithTimer(time);
    }

    /**
     * Marks the controller shown and hides the volume and brightness boxes so they do not overlap
     * it.
     */
    void showOnScreenControllerPortrait() {
        mOnScreenControllerState = ON_SCREEN_CONTROLLER_ON_STATE;
        hideVolume();
        hideBrightness();

        if (mScreenControllerPortrait != null) {
            mScreenControllerPortrait.setVisibility(View.VISIBLE);
        }

        if (mScreenControllerLandscape != null) {
            mScreenControllerLandscape.setVisibility(View.GONE);
        }
    }

    void showOnScreenControllerLandscape() {
        mOnScreenControllerState = ON_SCREEN_CONTROLLER_ON_STATE;
        hideVolume();
        hideBrightness();
        if (mScreenControllerPortrait != null) {
            mScreenControllerPortrait.setVisibility(View.GONE);
        }

        if (mScreenControllerLandscape != null) {
            mScreenControllerLandscape.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In brightness mode the box is only updated. From any other mode the controller and the
     * volume box are hidden first.
     */
    void showOnScreenBrightnessScrollLandscape(int brightnessChange) {
        if (this.mVolumeBrightnessControllerState == BRIGHTNESS_ON_STATE) {
            showBrightnessLandscape(brightnessChange);
        } else {
            hideOnScreenController();
            hideVolume();
            showBrightnessLandscape(brightnessChange);
            this.mVolumeBrightnessControllerState = BRIGHTNESS_ON_STATE;
        }
    }

    void showOnScreenBrightnessScrollPortrait(int brightnessChange) {
        if (this.mVolumeBrightnessControllerState == BRIGHTNESS_ON_STATE) {
            showBrightnessPortrait(brightnessChange);
        } else {
            hideOnScreenController();
            hideVolume();
            showBrightnessPortrait(brightnessChange);
            this.mVolumeBrightnessControllerState = BRIGHTNESS_ON_STATE;
        }
    }

    /**
     * The hide timer shares mCompositeDisposable, so it cancels any pending controller hide.
     */
    void showOnScreenBrightnessScrollLandscapeWithTimer(int brightnessChange, int time) {
        showOnScreenBrightnessScrollLandscape(brightnessChange);
        hideOnScreenBrightnessWithTimer(time);
    }

    void showOnScreenBrightnessScrollPortraitWithTimer(int brightnessChange, int time) {
        showOnScreenBrightnessScrollPortrait(brightnessChange);
        hideOnScreenBrightnessWithTimer(time);
    }

    /**
     * Volume counterpart of showOnScreenBrightnessScrollLandscape.
     */
    void showOnScreenVolumeScrollLandscape(int volumeChange) {
        if (mVolumeBrightnessControllerState == VOLUME_ON_STATE) {
            showVolumeLandscape(volumeChange);
        } else {
            hideOnScreenController();
            hideBrightness();
            showVolumeLandscape(volumeChange);
            mVolumeBrightnessControllerState = VOLUME_ON_STATE;
        }
    }

    void showOnScreenVolumeScrollPortrait(int volumeChange) {
        if (mVolumeBrightnessControllerState == VOLUME_ON_STATE) {
            showVolumePortrait(volumeChange);
        } else {
            hideOnScreenController();
            hideBrightness();
            showVolumePortrait(volumeChange);
            mVolumeBrightnessControllerState = VOLUME_ON_STATE;
        }
    }

    /**
     * Picks the orientation and uses a two-second hide.
     */
    public void showOnScreenVolumeWithTimer(int newVolume) {
        if (LANDSCAPE_STATE == mOrientationState) {
            showOnScreenVolumeScrollLandscapeWithTimer(newVolume, 2);
        } else {
            showOnScreenVolumeScrollPortraitWithTimer(newVolume, 2);
        }
    }

    void showOnScreenVolumeScrollLandscapeWithTimer(int volumeChange, int time) {
        showOnScreenVolumeScrollLandscape(volumeChange);
        hideOnScreenVolumeWithTimer(time);
    }

    void showOnScreenVolumeScrollPortraitWithTimer(int volumeChange, int time) {
        showOnScreenVolumeScrollPortrait(volumeChange);
        hideOnScreenVolumeWithTimer(time);
    }

    /**
     * Redraws a shown controller in the current orientation. A hidden one stays hidden.
     */
    void updateOnScreenControllerOrientation() {
        if (this.mOnScreenControllerState == ON_SCREEN_CONTROLLER_ON_STATE) {
            if (LANDSCAPE_STATE == mOrientationState) {
                showOnScreenControllerLandscape();
            } else {
                showOnScreenControllerPortrait();
            }
        }
    }

    /**
     * Shows the controller and cancels whatever waits in mCompositeDisposable, so the controller
     * stays until something hides it.
     */
    public void showOnScreenControllerWithoutTimer() {
        if (LANDSCAPE_STATE == this.mOrientationState) {
            showOnScreenControllerLandscape();
        } else {
            showOnScreenControllerPortrait();
        }
        this.mCompositeDisposable.clear();

    }

    /**
     * During playback a shown controller gets a fresh one-second hide. While paused it stays.
     */
    void uiUpdateForOnScreenButtons() {
        if (this.mOnScreenControllerState == ON_SCREEN_CONTROLLER_ON_STATE) {
            if (PlayerState.PLAYING == this.mPlayerState) {
                hideOnScreenControllerWithTimer(1);
            }
        }
    }

    /**
     * played and total are the seekbar's progress and maximum, in milliseconds.
     */
    void setPlayedOverTotalTime(int played, int total) {
        for (TextView view : mPlayedOverTotalTimes) {
            view.setText(String.format("%s / %s", milliSecondToHhmmss(played), milliSecondToHhmmss(total)));
        }
    }

    /**
     * Shows only the wheel of the current orientation.
     */
    private void showProgressWheel() {
        if (this.mOrientationState == PORTRAIT_STATE) {
            mProgressWheelPortrait.setVisibility(View.VISIBLE);
        } else {
            mProgressWheelLandscape.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressWheel() {
        if (mProgressWheelPortrait != null) {
            mProgressWheelPortrait.setVisibility(View.INVISIBLE);
        }

        if (mProgressWheelLandscape != null) {
            mProgressWheelLandscape.setVisibility(View.INVISIBLE);
        }
    }

    //carries a visible ProgressWheel over to the wheel of the current orientation
    private void updateProgressWheelOrientation() {
        // Only copies a visible state across. A wheel that was visible in the other orientation is
        // not hidden.
        if (this.mOrientationState == PORTRAIT_STATE) {
            if (mProgressWheelPortrait != null && mProgressWheelLandscape != null &&
                    mProgressWheelLandscape.getVisibility() == View.VISIBLE) {
                this.mProgressWheelPortrait.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgressWheelLandscape != null && mProgressWheelPortrait != null &&
                    mProgressWheelPortrait.getVisibility() == View.VISIBLE) {
                this.mProgressWheelLandscape.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLegalLinePortrait() {
        if (mIvLegalLinePortrait != null) {
            mIvLegalLinePortrait.setVisibility(View.INVISIBLE);
        }
    }

    private void showLegalLinePortrait() {
        // mAgency may be null. A null agency or one not listed keeps whatever image was set
        // before.
        if ("BBC".equals(mAgency)) {
            mIvLegalLinePortrait.setImageResource(R.drawable.img_vid_logo_bbc);
        } else if ("NBCU".equals(mAgency)) {
            mIvLegalLinePortrait.setImageResource(R.drawable.img_vid_logo_universal);
        } else if ("STUDIO_CANAL".equals(mAgency)) {
            mIvLegalLinePortrait.setImageResource(R.drawable.img_vid_logo_studiocarnal);
        } else if ("MOOMIN".equals(mAgency)) {
            mIvLegalLinePortrait.setImageResource(R.drawable.img_vid_logo_moomin);
        }
        if (mIvLegalLinePortrait != null) {
            mIvLegalLinePortrait.setVisibility(View.VISIBLE);
        }
    }

    private void hideLegalLineLandscape() {
        if (mIvLegalLineLandscape != null) {
            mIvLegalLineLandscape.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Landscape version, with its own images. A null or unknown agency keeps the image that is
     * already set.
     */
    private void showLegalLineLandscape() {
        if ("BBC".equals(mAgency)) {
            mIvLegalLineLandscape.setImageResource(R.drawable.img_vid_2_logo_bbc);
        } else if ("NBCU".equals(mAgency)) {
            mIvLegalLineLandscape.setImageResource(R.drawable.img_vid_2_logo_universal);
        } else if ("STUDIO_CANAL".equals(mAgency)) {
            mIvLegalLineLandscape.setImageResource(R.drawable.img_vid_2_logo_studiocarnal);
        } else if ("MOOMIN".equals(mAgency)) {
            mIvLegalLineLandscape.setImageResource(R.drawable.img_vid_2_logo_moomin);
        }

        if (mIvLegalLineLandscape != null) {
            mIvLegalLineLandscape.setVisibility(View.VISIBLE);
        }
    }

    private void hideLegalLine() {
        hideLegalLinePortrait();
        hideLegalLineLandscape();
    }

    private void showLegalLine() {
        if (this.mOrientationState == PORTRAIT_STATE) {
            showLegalLinePortrait();
        } else {
            showLegalLineLandscape();
        }
    }

    /**
     * Hides the legal line in both orientations, then shows only the current one.
     */
    private void refreshLegalLine() {
        hideLegalLine();
        showLegalLine();
    }

    private void hideLogoPortrait() {
        if (mIvLogoPortrait != null) {
            mIvLogoPortrait.setVisibility(View.INVISIBLE);
        }
    }

    private void showLogoPortrait() {
        if (mIvLogoPortrait != null) {
            mIvLogoPortrait.setVisibility(View.VISIBLE);
        }
    }

    private void hideLogoLandscape() {
        if (mIvLogoLandscape != null) {
            mIvLogoLandscape.setVisibility(View.INVISIBLE);
        }
    }

    private void showLogoLandscape() {
        if (mIvLogoLandscape != null) {
            mIvLogoLandscape.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the logo in both orientations, whichever one is showing.
     */
    private void hideLogo() {
        hideLogoPortrait();
        hideLogoLandscape();
    }

    private void showLogo() {
        if (this.mOrientationState == PORTRAIT_STATE) {
            showLogoPortrait();
        } else {
            showLogoLandscape();
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the age-limit views give up their layout space.
     */
    private void hideAgeLimitPortrait() {
        if (mAgeLimitBackgroundPortrait != null) {
            mAgeLimitBackgroundPortrait.setVisibility(View.GONE);
        }
        if (mAgeLimitBarPortrait != null) {
            mAgeLimitBarPortrait.setVisibility(View.GONE);
        }
        if (mTvAgeLimitPortrait != null) {
            mTvAgeLimitPortrait.setVisibility(View.GONE);
        }
    }

    private void showAgeLimitPortrait() {
        if (mAgeLimitBackgroundPortrait != null) {
            mAgeLimitBackgroundPortrait.setVisibility(View.VISIBLE);
        }
        if (mAgeLimitBarPortrait != null) {
            mAgeLimitBarPortrait.setVisibility(View.VISIBLE);
        }
        if (mTvAgeLimitPortrait != null) {
            mTvAgeLimitPortrait.setVisibility(View.VISIBLE);
        }
    }

    private void hideAgeLimitLandscape() {
        if (mAgeLimitBackgroundLandscape != null) {
            mAgeLimitBackgroundLandscape.setVisibility(View.GONE);
        }
        if (mAgeLimitBarLandscape != null) {
            mAgeLimitBarLandscape.setVisibility(View.GONE);
        }
        if (mTvAgeLimitLandscape != null) {
            mTvAgeLimitLandscape.setVisibility(View.GONE);
        }
    }

    private void showAgeLimitLandscape() {
        if (mAgeLimitBackgroundLandscape != null) {
            mAgeLimitBackgroundLandscape.setVisibility(View.VISIBLE);
        }
        if (mAgeLimitBarLandscape != null) {
            mAgeLimitBarLandscape.setVisibility(View.VISIBLE);
        }
        if (mTvAgeLimitLandscape != null) {
            mTvAgeLimitLandscape.setVisibility(View.VISIBLE);
        }
    }

    private void hideAgeLimit() {
        hideAgeLimitPortrait();
        hideAgeLimitLandscape();
    }

    /**
     * Shows the age limit only for the current orientation. It is not redrawn on rotation.
     */
    private void showAgeLimit() {
        if (this.mOrientationState == PORTRAIT_STATE) {
            showAgeLimitPortrait();
        } else {
            showAgeLimitLandscape();
        }
    }

    /**
     * Hides the logo in both orientations, then shows only the current one.
     */
    private void refreshLogo() {
        hideLogo();
        showLogo();
    }

    public void showSubEngPortrait() {
        if (mTvSubEngPortrait != null) {
            mTvSubEngPortrait.setVisibility(View.VISIBLE);
        }
    }

    public void hideSubEngPortrait() {
        if (mTvSubEngPortrait != null) {
            mTvSubEngPortrait.setVisibility(View.GONE);
        }
    }

    public void showSubEngLandscape() {
        if (mTvSubEngLandscape != null) {
            mTvSubEngLandscape.setVisibility(View.VISIBLE);
        }
    }

    public void hideSubEngLandscape() {
        if (mTvSubEngLandscape != null) {
            mTvSubEngLandscape.setVisibility(View.GONE);
        }
    }

    public void showSubKorPortrait() {
        if (mTvSubKorPortrait != null) {
            mTvSubKorPortrait.setVisibility(View.VISIBLE);
        }
    }

    public void hideSubKorPortrait() {
        if (mTvSubKorPortrait != null) {
            mTvSubKorPortrait.setVisibility(View.GONE);
        }
    }

    public void showSubKorLandscape() {
        if (mTvSubKorLandscape != null) {
            mTvSubKorLandscape.setVisibility(View.VISIBLE);
        }
    }

    public void hideSubKorLandscape() {
        if (mTvSubKorLandscape != null) {
            mTvSubKorLandscape.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every composite, cancelling all timers including the 200 ms scroll ticker. The ticker
     * starts only in the constructor, so after this call at most one more scroll step happens on
     * this instance.
     */
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }

        if (mCompositeLegalLogo != null) {
            mCompositeLegalLogo.clear();
        }

        if (mOrientationDisposable != null) {
            mOrientationDisposable.clear();
        }

        if (mDoubleTapDisposable != null) {
            mDoubleTapDisposable.clear();
        }

        if (mScrollUpdateDisposable != null) {
            mScrollUpdateDisposable.clear();
        }

        if (mAgeLimitDisposable != null) {
            mAgeLimitDisposable.clear();
        }
    }

    /**
     * Also cancels pending volume and brightness hides, since they share the composite.
     */
    public void clearHideOnscreenControllerTimer() {
        mCompositeDisposable.clear();
    }

    /**
     * Registered on the WebView under the name "PlayerInterface". The page calls these methods on
     * a WebView background thread, so UI work is posted to the activity's UI thread.
     */
    private class PlayerInterface {
        @JavascriptInterface
        public void onPlay() {
            // Marks the player as playing and, on the UI thread, applies any pending start offset.
            defaultOnPlayFunction();
        }

        @JavascriptInterface
        public void onPause() {
            defaultOnPauseFunction();
        }

        @JavascriptInterface
        public void onComplete() {
            // Forwards the end of media to the host on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlayerListener.onComplete();
                }
            });
        }

        @JavascriptInterface
        public void onFirstFrame() {
            // Activation comes first, then the host hears of the first frame.
            defaultOnFirstFrameFunction();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlayerListener.onFirstFrame();
                }
            });
        }

        @JavascriptInterface
        public void onSeeked() {
            defaultOnSeekedFunction();
        }

        @JavascriptInterface
        public void onSeek(String time) {
            // The page sends seconds, so "12.5" becomes 12500 ms. A malformed string throws.
            long newPosition = (long) (1000 * Double.parseDouble(time));
            defaultOnSeekFunction(newPosition);
        }

        @JavascriptInterface
        public void onBuffer() {
            defaultOnBufferFunction();
        }

        @JavascriptInterface
        public void onTime(String time) {
            // format: "<eventType>_<seconds>"
            String eventType = time.split("_")[0];
            // "playing_12.5" gives the event "playing" and a position of 12500 ms. A string
            // without an underscore throws.
            long position = (long) (1000 * Double.parseDouble(time.split("_")[1]));
            mPosition = position;

            // Non-playing events and an unknown duration stop here, after mPosition has been
            // stored.
            if (!"playing".equals(eventType) || mDuration == 0) return;

            // A tick may pass the duration, so it is clamped to keep progress from going past the
            // end.
            if (position >= mDuration) {
                position = mDuration;
            }
            defaultOnTimeFunction(position, mDuration);
        }

        @JavascriptInterface
        public void getDuration(String time) {
            // Seconds to milliseconds: "95.2" becomes 95200.
            mDuration = (long) (1000 * Double.parseDouble(time));
        }

        @JavascriptInterface
        public void OnPlaylistReady() {
            // Auto-play runs once per load, because the flag set by onMediaLoaded is consumed
            // here.
            if (mIsReady) {
                mIsReady = false;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playMedia(mWebView);
                    }
                });
            }

            // Activates touch even when no first-frame event has arrived.
            mPlayerActivated = true;

            activateWebViewTouch();
        }
    }

    /**
     * Shows the progress wheel while the page loads and hides it when the load finishes.
     */
    private class PlayerWebViewClient extends WebViewClient {
        private ProgressWheel progressWheel;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressWheel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressWheel();
        }
    }

    /**
     * Restarts the controller hide. Clearing mCompositeDisposable also cancels any pending volume
     * or brightness hide.
     */
    void hideOnScreenControllerWithTimer(int interval) {
        mCompositeDisposable.clear();

        Disposable disposable = Single.timer(interval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        hideOnScreenController();
                    }

                    @Override
                    public void onError(Throwable e) { }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Clears the visibility flags along with the views, so later rotations stop redrawing them.
     */
    void hideLogoLegalLineInTimer(int interval) {
        mCompositeLegalLogo.clear();

        Disposable disposable = Single.timer(interval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        mLegalLineVisible = false;
                        mLogoVisible = false;
                        hideLegalLine();
                        hideLogo();
                    }

                    @Override
                    public void onError(Throwable e) { }
                });
        mCompositeLegalLogo.add(disposable);
    }

    /**
     * Uses a fixed five-second delay. A new call restarts it.
     */
    void hideAgeLimitInTimer() {
        mAgeLimitDisposable.clear();

        Disposable disposable = Single.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        mAgeLimitVisible = false;
                        hideAgeLimit();
                    }

                    @Override
                    public void onError(Throwable e) { }
                });

        mAgeLimitDisposable.add(disposable);
    }

    /**
     * Hides the brightness box after the delay. It shares mCompositeDisposable with the controller
     * and volume timers.
     */
    void hideOnScreenBrightnessWithTimer(int interval) {
        mCompositeDisposable.clear();

        Disposable disposable = Single.timer(interval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        hideBrightness();
                    }

                    @Override
                    public void onError(Throwable e) { }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Hides the volume box after the delay. It shares mCompositeDisposable with the controller and
     * brightness timers.
     */
    void hideOnScreenVolumeWithTimer(int interval) {
        mCompositeDisposable.clear();

        Disposable disposable = Single.timer(interval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        hideVolume();
                    }

                    @Override
                    public void onError(Throwable e) { }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * After three seconds the activity follows the sensor again, lifting a requested orientation.
     * A new call restarts the delay.
     */
    public void restoreOrientationAsSensor() {
        mOrientationDisposable.clear();

        Disposable disposable = Single.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    }

                    @Override
                    public void onError(Throwable e) { }
                });

        mOrientationDisposable.add(disposable);
    }

    /**
     * Same delay as restoreOrientationAsSensor, but afterwards the user's rotation-lock setting
     * applies.
     */
    public void restoreOrientationAsUser() {
        mOrientationDisposable.clear();

        Disposable disposable = Single.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                    }

                    @Override
                    public void onError(Throwable e) { }
                });

        mOrientationDisposable.add(disposable);
    }

    /**
     * Emits every 200 ms on the main thread to allow one more scroll step. It runs until
     * rxUnsubscribe clears it.
     */
    private void startUpdateScrollInInterval() {
        Disposable disposable = Observable.interval(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        mCanUpdateScroll = true;
                    }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onComplete() { }
                });
        mScrollUpdateDisposable.add(disposable);
    }

    /**
     * Enables JavaScript and DOM storage, lets media play without a gesture, and installs the
     * clients and the bridge. A null WebView is skipped.
     */
    private void configureWebView(WebView webView) {
        if (webView == null) return;

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Lets the page's play calls start media without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webView.setWebViewClient(new PlayerWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new PlayerInterface(), "PlayerInterface");
    }

    /**
     * Equal within 0.5 in either direction: 1.0 and 1.4 are equal, while 1.0 and 1.6 are not.
     */
    public static boolean floatEquals(float a, float b) {
        return a - 0.5f <= b && a + 0.5f >= b;
    }

    private String genMediaUrl(int lectureCode) {
        return "https://player.example/tmp.html?osType=ANDROID&q=https://cdn.example/q_media/drm/brit_lecture/485/2d8ddcb3f3f330fc8254de11008dc7dfMID.m3u8";
    }

    private String genMediaUrl(int mediaId, int quality) {
        return "https://player.example/tmp.html?osType=ANDROID&q=https://cdn.example/q_media/drm/brit_lecture/485/2d8ddcb3f3f330fc8254de11008dc7dfMID.m3u8";
    }

    /**
     * Returns end minus start, or 0 for negative input or reversed bounds: (10, 70) gives 60 and
     * (70, 10) gives 0.
     */
    public static int getVideoLength(int start, int end) {
        if (start < 0 || end < 0 || end - start < 0) {
            return 0;
        } else {
            return end - start;
        }
    }

    /**
     * Progress within start..end, clamped at the end: (10, 70, 30) gives 20, (10, 70, 90) gives
     * 60, and a current value before start gives 0.
     */
    public static int getVideoProgress(int start, int end, int current) {
        if (start < 0 || current < 0 || current - start < 0 || end < 0) {
            return 0;
        } else {
            if (current >= end) {
                return end - start;
            } else {
                return current - start;
            }
        }
    }

    private void setLeftTouches() {

    }

    /**
     * A grid of ten speeds, 0.6 to 1.5 in steps of 0.1, that highlights the selected one and
     * reports changes to its listener.
     */
    public static class RvSpeedSelectAdapter extends RecyclerView.Adapter<RvSpeedSelectAdapter.ViewHolder> {
        private Context mContext;
        private List<Float> mDataList;
        private int mSelectedIndex;
        private RvSpeedSelectAdapterListener mListener;

        public RvSpeedSelectAdapter(Context context, RvSpeedSelectAdapterListener listener) {
            mContext = context;
            mListener = listener;
            // Index 4 is 1.0, the default speed.
            mSelectedIndex = 4;

            mDataList = new ArrayList<>();
            mDataList.add(0.6F);
            mDataList.add(0.7F);
            mDataList.add(0.8F);
            mDataList.add(0.9F);
            mDataList.add(1.0F);
            mDataList.add(1.1F);
            mDataList.add(1.2F);
            mDataList.add(1.3F);
            mDataList.add(1.4F);
            mDataList.add(1.5F);
        }

        @Override
        public RvSpeedSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.speed_select_grid_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, so it stays right if items move.
                    // NO_POSITION is rejected in setSelectedIndex.
                    int adapterPosition = viewHolder.getAdapterPosition();

                    // A tap on a different item tells the listener first, which closes the grid. A
                    // tap on the selected item changes nothing.
                    if (mSelectedIndex != adapterPosition) {
                        mListener.onItemClicked();
                    }
                    setSelectedIndex(adapterPosition);
                }
            });

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RvSpeedSelectAdapter.ViewHolder holder, int position) {
            // Each item shows its speed as "%.1f x" and takes the selected color only at
            // mSelectedIndex.
            float speed = mDataList.get(position);
            holder.mTv.setText(String.format("%.1f x", speed));

            if (mSelectedIndex == position) {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.dropdown_selected));
            } else {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.black1));
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTv;

            public ViewHolder(View itemView) {
                super(itemView);

                mTv = itemView.findViewById(R.id.tv_speed_select_grid_item);
            }
        }

        /**
         * Ignores NO_POSITION and the current index. Otherwise it redraws every item and reports
         * the new speed.
         */
        private void setSelectedIndex(int index) {
            if (index != RecyclerView.NO_POSITION && index != mSelectedIndex) {
                mSelectedIndex = index;
                notifyDataSetChanged();

                mListener.onSelectedSpeedChanged(mDataList.get(index));
            }
        }

        public int getSelectedIndex() {
            return mSelectedIndex;
        }
    }
}
