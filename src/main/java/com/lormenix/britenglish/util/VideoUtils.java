package com.lormenix.britenglish.util;
import android.app.Application;
import android.content.ContentResolver;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.lormenix.britenglish.R;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Wires up the portrait and landscape video player views, their listeners
 * and the related state.
 */
public class VideoUtils {

    // Activity and Context
    private Application mApplication;
    private FragmentActivity mActivity;
    private AudioManager mAudioManager;
    private ContentResolver mContentResolver;

    // Web Container
    private WebView mWebView;

    // Layout
    /**
     * Screen Portrait Container
     */
    private ViewGroup mPortraitContainer;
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
     * The three script index markers are negative and distinct, so none of them can be mistaken
     * for a real index into a list, which starts at 0.
     */
    private final int SCRIPT_START_INDEX = -3;
    private final int SCRIPT_END_INDEX = -2;
    /**
     * Public so that callers can compare a script index against this "no script" marker.
     */
    public final int NO_SCRIPT_INDEX = -1;

    private final int UPDATE_UI_DURATION = 1;
    private long mDuration;
    private long mPosition;
    private long mSeekedPosition;

    private List<AppCompatSeekBar> mPlayerProgressBars;
    private List<ToggleButton> mPlayButtons;
    private List<TextView> mPlayedOverTotalTimes;
    private long mViewableEndMilliSec;
    private long mStartMilliSec, mEndMilliSec;

    // Player State
    private static final int PAUSED_STATE = 0;
    private static final int PLAY_STATE = 1;
    /**
     * DEFAULT_STATE has the same value as PAUSED_STATE, and TOGGLEABLE_STATE has the same value as
     * PLAY_STATE. A player state set to DEFAULT_STATE therefore compares equal to PAUSED_STATE.
     */
    private final int DEFAULT_STATE = 0;
    private final int TOGGLEABLE_STATE = 1;
    private int mPlayerState;
    private int mPrevPlayerState;

    // Orientation State
    private static final int PORTRAIT_STATE = 0;
    private static final int LANDSCAPE_STATE = 1;

    private int mOrientationState;

    // OnScreen Controller State
    private static final int ON_SCREEN_CONTROLLER_ON_STATE = 0;
    /**
     * Here ON is 0 and OFF is 1, the reverse of the other 0/1 pairs in this class. Compare against
     * the names, not the raw numbers.
     */
    private static final int ON_SCREEN_CONTROLLER_OFF_STATE = 1;

    private int mOnScreenControllerState;

    // Center State
    private static final int CENTER_DEFAULT_STATE = 0;
    private static final int CENTER_SPECIAL_STATE = 1;

    private int mCenterState;

    // Subtitle State
    private int mSubtitleState;

    // Viewing Mode Screen Status
    private static final int VOLUME_BRIGHTNESS_OFF_STATE = 0;
    private static final int VOLUME_ON_STATE = 1;
    private static final int BRIGHTNESS_ON_STATE = 2;
    /**
     * Shares the value 2 with BRIGHTNESS_ON_STATE, so an int holding 2 cannot tell these two
     * apart.
     */
    private static final int BUFFERING_STATE = 2;

    private int mVolumeBrightnessControllerState;
    private static final int BRIGHTNESS_MAX_LEVEL = 25;
    private static final int BRIGHTNESS_STEP_SIZE = 10;

    // Viewing Mode Volume Control
    private int mCurrentVolume;
    // Gesture Detection
    private static final int ON_SCROLL_THRESHOLD_LANDSCAPE = 5;

    private Listener mBrightScrollListener;
    private GestureDetector mBrightScrollGestureDetector;

    private Listener mVolumeScrollListener;
    private GestureDetector mVolumeScrollGestureDetector;

    // Player callbacks
    private PlayerListener mPlayerListener;

    // Adapter
    private RvSpeedSelectAdapter mRvSpeedSelectAdapter;

    // Boolean State
    private boolean mLegalLineVisible;
    private boolean mLogoVisible;
    private boolean mAgeLimitVisible;

    private boolean mPlayerActivated;
    private boolean mControllerOnAlways;
    private boolean mLeftDoubleTapEnabled, mRightDoubleTapEnabled;
    private boolean mIsScriptTraversal;

    private boolean mCanUpdateScroll;
    private int mLeftTapCount, mRightTapCount;

    private int mCurrentBrightness;
    private int mProgressCnt;
    private boolean mIsReady;
    private boolean mScriptIndexChanged;

    private List<VideoSubInfo> mSubInfos;

    /**
     * Mutable holder for one subtitle line. The fields are package-private, so code in this
     * package can change them without the setters. Nothing here checks that startTime is not after
     * endTime or that the strings are non-null.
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
     * Callbacks for one touch area: a single tap, a double tap, and a scroll with its x and y
     * distances.
     */
    public interface Listener {
        void onClick();

        void onDoubleTap();

        void onScroll(float distanceX, float distanceY);
    }

    /**
     * Callbacks from the player to its owner: playback events, taps on the player controls, and
     * time updates with the position and duration.
     */
    public interface PlayerListener {
        void onComplete();

        void onDisplayClick();

        void onFirstFrame();

        void onIvCenterClick();

        void onLeftButtonClick();

        void onPlayButtonClick();

        void onRightButtonClick();

        void onTime(long position, long duration);
    }

    // Player-related views
    private List<View> mPlayButtonTouchs;
    private List<View> mLeftButtonTouchs;
    private List<View> mRightButtonTouchs;

    // Player-Layout Portrait Vies
    private Group mScreenControllerPortrait;
    private View mScreenTouchLeftPortrait;
    private View mScreenTouchCenterPortrait;
    private View mScreenTouchRightPortrait;

    private ProgressBar mBrightBoxPortrait;
    private ProgressBar mVolumeBoxPortrait;
    private ImageView mIvIndicatorPortrait;
    private TextView mTvIndicatorPortrait;

    private ImageView mIvPortraitLeft;
    private ToggleButton mTbtnPortraitCenter;
    private ImageView mIvPortraitRight;

    private TextView mTvSpeedPortrait;
    private ToggleButton mTbtnSpeedPortrait;
    private RecyclerView mRvSpeedPortrait;

    private TextView mTvSubKorPortrait;
    private TextView mTvSubEngPortrait;

    private TextView mTvPlayedOverTotalPortrait;

    private ImageView mToLandscape;

    private AppCompatSeekBar mSeekbarPortrait;

    private ProgressWheel mProgressWheelPortrait;

    private View mScreenCenterPortraitTouch;
    private View mSpeedPortraitTouch;

    private ImageView mIvLogoPortrait;
    private ImageView mIvLegalLinePortrait;

    private View mAgeLimitBackgroundPortrait;
    private View mAgeLimitBarPortrait;
    private TextView mTvAgeLimitPortrait;

    private View mDoubleTapBackLeftPortrait;
    private ImageView mIvDoubleTapLeftPortrait;
    private TextView mTvDoubleTapLeftPortrait;
    private View mDoubleTapBackRightPortrait;
    private ImageView mIvDoubleTapRightPortrait;
    private TextView mTvDoubleTapRightPortrait;

    private View mDoubleTapPortraitLeftTouch;
    private View mDoubleTapPortraitCenterTouch;
    private View mDoubleTapPortraitRightTouch;

    private Group mDoubleTapControllerPortrait;

    // Player-Layout Landscape Views
    private Group mScreenControllerLandscape;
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

    private View mDoubleTapBackLeftLandscape;
    private ImageView mIvDoubleTapLeftLandscape;
    private TextView mTvDoubleTapLeftLandscape;
    private View mDoubleTapBackRightLandscape;
    private ImageView mIvDoubleTapRightLandscape;
    private TextView mTvDoubleTapRightLandscape;

    private View mDoubleTapLandscapeLeftTouch;
    private View mDoubleTapLandscapeCenterTouch;
    private View mDoubleTapLandscapeRightTouch;

    private Group mDoubleTapControllerLandscape;

    // CompositeDisposables
    private CompositeDisposable mCompositeDisposable;
    private CompositeDisposable mOrientationDisposable;
    private CompositeDisposable mCompositeLegalLogo;
    private CompositeDisposable mDoubleTapDisposable;
    private CompositeDisposable mScrollUpdateDisposable;
    private CompositeDisposable mAgeLimitDisposable;

    private long mStartPosition;
    private int mScriptIndex;
    private boolean mPauseOnStart;
    private boolean mToRepeat;
    private String mAgency;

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
        // portraitContainer is dereferenced below without a check, so it must not be null.
        // landscapeContainer may be null, in which case every landscape view field stays null.
        mPortraitContainer = portraitContainer;
        mLandscapeContainer = landscapeContainer;

        // Initialize state
        mPlayerState = DEFAULT_STATE;
        // The player state and the previous state both start at DEFAULT_STATE (0), which is the
        // same as PAUSED_STATE.
        mPrevPlayerState = DEFAULT_STATE;

        mOrientationState = PORTRAIT_STATE;

        mOnScreenControllerState = ON_SCREEN_CONTROLLER_OFF_STATE;

        mCenterState = CENTER_DEFAULT_STATE;

        // There are no named constants for subtitle states, so 0 is the raw starting value.
        mSubtitleState = 0;

        mLegalLineVisible = false;
        mLogoVisible = false;
        mAgeLimitVisible = false;

        mPlayerActivated = false;
        mControllerOnAlways = false;
        // Double tap on both sides starts out enabled, with both tap counters at 0.
        mLeftDoubleTapEnabled = true;
        mRightDoubleTapEnabled = true;
        mIsScriptTraversal = false;

        // This is set to true before startUpdateScrollInInterval runs at the end of the
        // constructor.
        mCanUpdateScroll = true;
        mLeftTapCount = 0;
        mRightTapCount = 0;

        // -1 means "not read yet". It lies below 0, the lowest real stream volume, so it cannot
        // collide with a stored volume.
        mCurrentVolume = -1;
        // -1 is the same "not read yet" marker for brightness, and it is below any level a
        // ProgressBar starting at 0 can show.
        mCurrentBrightness = -1;

        mProgressCnt = 0;
        mIsReady = false;
        mScriptIndexChanged = false;

        // Initialize playerButtonTouchs View
        mPlayButtonTouchs = new ArrayList<>();
        mLeftButtonTouchs = new ArrayList<>();
        mRightButtonTouchs = new ArrayList<>();

        // Initialize Player-Layout Portrait Views
        mScreenControllerPortrait = mPortraitContainer.findViewById(R.id.group_portrait_screen);
        // findViewById returns null when the id is not in this container, so any of these fields
        // can be null if the layout lacks that view.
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
        // The ids are used exactly as they are spelled in the resources. Renaming them here
        // without changing the resources would leave these fields null.
        mDoubleTapPortraitCenterTouch = mPortraitContainer.findViewById(R.id.portriat_doubletap_center_touch);
        mDoubleTapPortraitRightTouch = mPortraitContainer.findViewById(R.id.portriat_doubletap_right_touch);

        mDoubleTapControllerPortrait = mPortraitContainer.findViewById(R.id.portrait_doubletap_controller);

        // Initialize Player-Layout Landscape Views
        if (mLandscapeContainer != null) {
            // This block runs only when a landscape container was given. Otherwise all of these
            // fields keep their default value of null.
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

            // These three ids are the same ones used for the portrait age limit views. Each lookup
            // searches its own container, so each orientation gets its own copy of the views.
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

        // These calls run after every view field and the three touch lists have been assigned, so
        // they see the looked-up views. The landscape fields are still null if no landscape
        // container was given.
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

        // The disposables are created only after the set* calls above, so those calls run while
        // these six fields are still null.
        mCompositeDisposable = new CompositeDisposable();
        mOrientationDisposable = new CompositeDisposable();
        mCompositeLegalLogo = new CompositeDisposable();
        mDoubleTapDisposable = new CompositeDisposable();
        mScrollUpdateDisposable = new CompositeDisposable();
        mAgeLimitDisposable = new CompositeDisposable();
        // This is called only after all six disposables exist and mCanUpdateScroll is true.
        startUpdateScrollInInterval();

        // Until this point mStartPosition is 0 and mScriptIndex is the int default 0, not
        // NO_SCRIPT_INDEX. Anything earlier in this constructor that reads them sees those values.
        mStartPosition = 0;
        // The script index starts at NO_SCRIPT_INDEX (-1), meaning no script line is selected.
        mScriptIndex = NO_SCRIPT_INDEX;
        mPauseOnStart = false;
        mToRepeat = false;

        // This is assigned last. Its default value of 0 already equals
        // VOLUME_BRIGHTNESS_OFF_STATE, so earlier reads of it see the same state.
        mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_OFF_STATE;
    }
}
