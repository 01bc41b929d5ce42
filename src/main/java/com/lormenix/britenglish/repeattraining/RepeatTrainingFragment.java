/*
 * Runs a sentence-repetition training screen: a web-view video player plays a clip while a
 * training helper walks the user through dictation and shadowing of each sentence, with start and
 * end popups, a progress bar and a slide-down picker for title, season, episode and clip.
 * onCreateView wires views, player (VideoUtils) and helper (TrainingUtils), then asks the
 * presenter to load media; the presenter drives the screen back through the contract's View
 * methods. Player time callbacks feed the helper, which calls back to seek, play, pause and
 * reshape the controls per phase. Picker adapters report selections to the presenter, which
 * answers with data and indices.
 */
package com.lormenix.britenglish.repeattraining;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.dialog.LastClipInEpisodeDialogFragment;
import com.lormenix.britenglish.dialog.NoTrainingSentencesDialogFragment;
import com.lormenix.britenglish.dialog.TrainingImpossibleDialogFragment;
import com.lormenix.britenglish.homeclass.HomeClassActivity;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.util.OnSwipeTouchListener;
import com.lormenix.britenglish.util.RepeatSelectLayoutUtils;
import com.lormenix.britenglish.util.TrainingUtils;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.util.Utils;
import com.lormenix.britenglish.util.VideoUtils;
import com.lormenix.britenglish.webview.WebViewActivity;

import java.util.List;

/**
 * The fragment is the View half of a contract with a presenter. setPresenter must be called before
 * onCreateView, because onCreateView asks mPresenter to load the media and many listeners call it
 * directly.
 */
public class RepeatTrainingFragment extends BaseFragment implements RepeatTrainingContract.View {

    private RepeatTrainingContract.Presenter mPresenter;

    private AppBarLayout mAppbar;
    private ImageView mIvToolbarClose;
    private TextView mTvToolbarTitle;

    private ToggleButton mTbtnToolbarFold;
    private View mToolbarFoldTouch;

    private TextView mTvToolbarSpeed;
    private View mToolbarSpeedTouch;
    private RecyclerView mRvSpeedSelect;
    private VideoUtils.RvSpeedSelectAdapter mRvSpeedSelectAdapter;
    /**
     * True while the speed list is visible. The speed touch area uses it to choose between expand
     * and fold, and onDispatchTouch restarts the presenter's speed timer only while it is true.
     */
    private boolean mRvSpeedSelectExpanded;

    private ViewGroup mTitleSelectLayout;
    private TextView mTvEpisodeTitle;
    private SwitchCompat mSwitchContinue;
    private RecyclerView mRvTitle;
    private RepeatSelectLayoutUtils.RvTitleSelectAdapter mRvTitleAdapter;
    private RecyclerView mRvEpisode;
    private RvEpisodeSelectAdapter mRvEpisodeAdapter;
    private RecyclerView mRvMedia;
    private RvMediaAdapter mRvMediaAdapter;
    private RecyclerView mRvSeason;
    private RepeatSelectLayoutUtils.RvSeasonSelectAdapter mRvSeasonAdapter;
    private TextView mTvSelectedSeason;
    private ToggleButton mTbtnSelectSeason;
    private View mSeasonSelectTouch;
    /**
     * Tracks whether the season list is open. expandRvSeasonSelect and foldRvSeasonSelect keep it
     * in step with mTbtnSelectSeason, and onDispatchTouch reads it to restart the season timer.
     */
    private boolean mRvSeasonSelectExpanded;

    private View mTitleSelectSlideHandle;

    private ViewGroup mBottom;
    private TextView mTvKorToggle;
    private TextView mTvEngToggle;
    private TextView mTvProgress;
    private ProgressBar mProgressBar;
    private ImageView mIvProgressPerson;
    /**
     * Reference view that setPersonProgress moves along the root constraint layout, using the
     * progress fraction as its horizontal bias.
     */
    private View mCurrentProgressReference;

    private ViewGroup mDictation;
    private TextView mTvDictationEng;
    private TextView mTvDictationKor;
    private ImageView mIvDictationCongrats;
    private RecyclerView mRvDictation;

    private ViewGroup mShadowing;
    private TextView mTvShadowingEng;
    private TextView mTvShadowingKor;
    private ImageView mIvShadowingCount;

    private ViewGroup mStartPopup;
    private ViewGroup mEndPopup;

    private WebView mWebView;
    private ViewGroup mPortraitContainer;
    private ToggleButton mTbtnPortraitCenter;
    private ImageView mIvPortraitCenter;
    private ImageView mIvPortraitRight;
    private View mPortraitCenterTouch;

    /**
     * Player wrapper built in configurePlayer around mWebView and mPortraitContainer. Several
     * methods check it for null, so calls that arrive before configurePlayer are ignored.
     */
    private VideoUtils mVideoUtil;
    private VideoUtils.PlayerListener mPlayerListener;
    private Application mApplication;
    private ContentResolver mContentResolver;
    private AudioManager mAudioManager;
    private FragmentActivity mActivity;
    /**
     * Training helper built in configureTraining. It is handed the dictation, shadowing and popup
     * views and reports phase changes through the two listeners given to it.
     */
    private TrainingUtils mTrainingUtil;

    /**
     * Set by the popup listener when the start popup is shown or hidden; mIsEndPopupVisible does
     * the same for the end popup.
     */
    private boolean mIsStartPopupVisible;
    private boolean mIsEndPopupVisible;

    private ConstraintLayout mRootLayout;

    /**
     * Age limit of the current media, as last given by the presenter through setAgeLimited.
     * RvMediaAdapter.setSelectedIndex checks it against adult authentication before it switches
     * clips.
     */
    private boolean mIsAgeLimited;
    /**
     * Media id from the MEDIA_ID argument, or -1 when there are no arguments. It is passed to the
     * presenter both at first load and in onReturnedFromSwap.
     */
    private int mMediaId;


    // To keep device awake while training
    private PowerManager.WakeLock mWakeLock;

    /**
     * Creates the fragment without arguments, so mMediaId stays -1 unless the caller sets a bundle
     * with MEDIA_ID before onCreate runs.
     */
    public static RepeatTrainingFragment newInstance() {
        return new RepeatTrainingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both dropdown lists start folded and both popups hidden. After this, only the expand,
        // fold and popup callbacks change these flags.
        mRvSpeedSelectExpanded = false;
        mRvSeasonSelectExpanded = false;

        mIsStartPopupVisible = false;
        mIsEndPopupVisible = false;

        // When arguments exist but lack MEDIA_ID, Bundle.getInt returns 0. The -1 default
        // therefore covers only the case with no arguments at all.
        mMediaId = -1;
        if (getArguments() != null) {
            mMediaId = getArguments().getInt("MEDIA_ID");
        }

        mIsAgeLimited = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.repeat_training_frag, container, false);

        // initView must run first because every later step reads the fields it fills. The
        // presenter request comes last, so the player, the training helper and the speed list
        // already exist when the presenter calls back with media, scripts and picker data.
        initView(view);
        setOnClickListeners();
        setOnCheckedChangeListeners();
        setOnTouchListener();
        setRvSpeedSelect();
        configurePlayer();
        configureTraining();
        mPresenter.getRepeatMediaWrapped(mMediaId);

        return view;
    }

    /**
     * Looks up every view once and caches it in a field. Children of the included layouts (bottom
     * bar, dictation, shadowing, portrait controller, title select) are searched inside their
     * container, which limits each lookup to that subtree.
     */
    private void initView(View view) {
        // The inflated root must be a ConstraintLayout, or this cast throws ClassCastException.
        // setPersonProgress passes it to UiUtils, and showTrainingImpossibleDialog hides it.
        mRootLayout = (ConstraintLayout) view;
        mAppbar = view.findViewById(R.id.appbar_layout);
        mIvToolbarClose = view.findViewById(R.id.iv_toolbar_close);
        mTvToolbarTitle = view.findViewById(R.id.tv_toolbar_title);
        mTbtnToolbarFold = view.findViewById(R.id.tbtn_toolbar_fold);
        mToolbarFoldTouch = view.findViewById(R.id.toolbar_fold_touch);
        mTvToolbarSpeed = view.findViewById(R.id.tv_toolbar_speed);
        mToolbarSpeedTouch = view.findViewById(R.id.toolbar_speed_touch);
        mRvSpeedSelect = view.findViewById(R.id.rv_speed_select);

        mBottom = view.findViewById(R.id.bottom_toggle_layout);
        mTvKorToggle = mBottom.findViewById(R.id.tv_bottom_kor_toggle);
        mTvEngToggle = mBottom.findViewById(R.id.tv_bottom_eng_toggle);
        mTvProgress = mBottom.findViewById(R.id.tv_bottom_right);
        mProgressBar = view.findViewById(R.id.progressbar_training);
        mIvProgressPerson = view.findViewById(R.id.iv_training_progress_person);
        mCurrentProgressReference = view.findViewById(R.id.current_progress_reference);

        mDictation = view.findViewById(R.id.dictation_layout);
        mTvDictationEng = mDictation.findViewById(R.id.tv_dictation_eng);
        mTvDictationKor = mDictation.findViewById(R.id.tv_dictation_kor);
        mIvDictationCongrats = mDictation.findViewById(R.id.iv_dictation_congrats);
        mRvDictation = mDictation.findViewById(R.id.rv_dictation_word);

        mShadowing = view.findViewById(R.id.shadowing_layout);
        mTvShadowingEng = mShadowing.findViewById(R.id.tv_shadowing_eng);
        mTvShadowingKor = mShadowing.findViewById(R.id.tv_shadowing_kor);
        mIvShadowingCount = mShadowing.findViewById(R.id.iv_shadowing_count);

        mStartPopup = view.findViewById(R.id.training_start_popup);
        mEndPopup = view.findViewById(R.id.training_end_popup);

        mWebView = view.findViewById(R.id.webview);
        mPortraitContainer = view.findViewById(R.id.player_portrait);
        mTbtnPortraitCenter = mPortraitContainer.findViewById(R.id.tbtn_portrait_center);
        mIvPortraitCenter = mPortraitContainer.findViewById(R.id.iv_portrait_center);
        mIvPortraitRight = mPortraitContainer.findViewById(R.id.iv_portrait_right);
        mPortraitCenterTouch = mPortraitContainer.findViewById(R.id.portrait_center_touch);

        mTitleSelectLayout = view.findViewById(R.id.repeat_training_title_select_layout);
        mTvEpisodeTitle = mTitleSelectLayout.findViewById(R.id.tv_repeat_training_episode_title);
        mSwitchContinue = mTitleSelectLayout.findViewById(R.id.switch_btn_repeat_toolbar);
        mRvTitle = mTitleSelectLayout.findViewById(R.id.rv_repeat_title);
        mRvEpisode = mTitleSelectLayout.findViewById(R.id.rv_repeat_training_episode_selector);
        mRvMedia = mTitleSelectLayout.findViewById(R.id.rv_repeat_training_episode);
        mRvSeason = mTitleSelectLayout.findViewById(R.id.rv_repeat_season_selector);
        mTvSelectedSeason = mTitleSelectLayout.findViewById(R.id.tv_repeat_title_season);
        mSeasonSelectTouch = mTitleSelectLayout.findViewById(R.id.repeat_title_season_touch);
        mTbtnSelectSeason = mTitleSelectLayout.findViewById(R.id.tbtn_repeat_title_season);

        mTitleSelectSlideHandle = mTitleSelectLayout.findViewById(R.id.repeat_training_slide_handle);
    }

    @Override
    public void setPresenter(RepeatTrainingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Sets up the wake lock, the media volume stream and the VideoUtils player, then registers a
     * PlayerListener. configureTraining must follow, because the listener's callbacks use
     * mTrainingUtil.
     */
    private void configurePlayer() {
        // To prevent the device from sleeping while training is in progress
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // A screen-bright wake lock taken without a timeout. It is released in onPause and
        // taken again in onResume.
        if (mWakeLock == null) {
            // Created only once per fragment instance, so a repeated onCreateView reuses the same
            // lock instead of creating a second one.
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        mApplication = getActivity().getApplication();
        mActivity = getActivity();
        // Makes the hardware volume keys adjust the music (media) stream while this activity is in
        // front.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mAudioManager = (AudioManager) mActivity.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        mContentResolver = mActivity.getContentResolver();

        // VideoUtils receives the web view and the portrait controller container so it can host
        // the player and the controller views; the last argument is passed as null.
        mVideoUtil = new VideoUtils(mApplication, mActivity, mAudioManager, mContentResolver,
                mWebView, mPortraitContainer, null);

        // Only the right button, the centre image and the time callback do any work. The left,
        // play, display, first-frame and completion callbacks are empty and cause no training
        // change here.
        mPlayerListener = new VideoUtils.PlayerListener() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                // The right controller button moves the presenter on to the next sentence.
                mPresenter.toNextSentence();
            }

            @Override
            public void onPlayButtonClick() {

            }

            @Override
            public void onFirstFrame() {

            }

            @Override
            public void onIvCenterClick() {
                // Replays the current script segment in the player and tells the training helper
                // about the replay, so both stay on the same sentence.
                mVideoUtil.replayScript();
                mTrainingUtil.onReplay();
            }

            @Override
            public void onDisplayClick() {

            }

            @Override
            public void onTime(long currentMillis, long totalMillis) {
                // Detect end of Training
                if (isEndOfScript(currentMillis)) {
                    // When the player reports that the current time is past the script's end, the
                    // helper enters its end state before the position update below.
                    mTrainingUtil.toEndState();
                }

                if (mTrainingUtil != null) {
                    // Every time tick goes to the helper so it can follow the sentence being
                    // played.
                    mTrainingUtil.setPosition(currentMillis);
                }
            }

            @Override
            public void onComplete() {

            }
        };

        mVideoUtil.setDefaultListeners();
        mVideoUtil.setLeftDoubleTapEnabled(false);
        mVideoUtil.setRightDoubleTapEnabled(false);
        mVideoUtil.setPlayerListener(mPlayerListener);
    }

    /**
     * Builds the TrainingUtils helper with the dictation, shadowing, toggle and popup views plus
     * two listeners. The VideoListener lets the helper drive the player and reshape the portrait
     * controller for each phase. The PopupListener updates the toolbar when a popup appears or
     * closes.
     */
    private void configureTraining() {

        final TrainingUtils.VideoListener videoListener = new TrainingUtils.VideoListener() {
            @Override
            public void replayScript() {
                // Restarts playback from the helper's current sentence start. onIvCenterClick is
                // different: it calls replayScript with no start.
                mVideoUtil.replayScript(mTrainingUtil.getStart());
            }

            @Override
            public void pause() {
                // The pause, play, seek and seek-and-play callbacks route to the fragment's
                // contract methods, so the helper and the presenter share one player-control path.
                RepeatTrainingFragment.this.pausePlayer();
            }

            @Override
            public void play() {
                RepeatTrainingFragment.this.playPlayer();
            }

            @Override
            public void seek(long ms) {
                RepeatTrainingFragment.this.seekPlayer(ms);
            }

            @Override
            public void seekNPlay(long ms) {
                RepeatTrainingFragment.this.seekAndPlay(ms);
            }

            @Override
            public void onDictationStart() {
                // During dictation the controller shows the centre toggle button and its touch
                // area but not the centre image or the right button. The controller is hidden and
                // not kept always on.
                mVideoUtil.removeViewFromPortraitController(mIvPortraitCenter);
                mVideoUtil.removeViewFromPortraitController(mIvPortraitRight);
                mVideoUtil.addViewToPortraitController(mTbtnPortraitCenter);
                mVideoUtil.addViewToPortraitController(mPortraitCenterTouch);
                mVideoUtil.hideOnScreenController();
                mVideoUtil.setScreenControllerAlwaysOn(false);
                mVideoUtil.setCenterDefaultState();
            }

            @Override
            public void onDictationEnd() {
                // After dictation the centre image replaces the toggle, the right button stays
                // removed, and the controller is kept always on in its special centre state.
                mVideoUtil.removeViewFromPortraitController(mTbtnPortraitCenter);
                mVideoUtil.removeViewFromPortraitController(mIvPortraitRight);
                mVideoUtil.addViewToPortraitController(mIvPortraitCenter);
                mVideoUtil.addViewToPortraitController(mPortraitCenterTouch);

                mVideoUtil.setScreenControllerAlwaysOn(true);
                mVideoUtil.setCenterSpecialState();
            }

            @Override
            public void onDictationCongratulation() {
                // For the congratulation step every controller view is removed, and the controller
                // is not kept on.
                mVideoUtil.removeViewFromPortraitController(mTbtnPortraitCenter);
                mVideoUtil.removeViewFromPortraitController(mIvPortraitCenter);
                mVideoUtil.removeViewFromPortraitController(mIvPortraitRight);
                mVideoUtil.removeViewFromPortraitController(mPortraitCenterTouch);
                mVideoUtil.setScreenControllerAlwaysOn(false);
                mVideoUtil.setCenterDefaultState();
            }

            @Override
            public void onShadowingPreStart() {
                // Strips the controller in the same way as the congratulation step, then moves the
                // progress bar to the odd half-step of the current sentence.
                mVideoUtil.removeViewFromPortraitController(mTbtnPortraitCenter);
                mVideoUtil.removeViewFromPortraitController(mIvPortraitCenter);
                mVideoUtil.removeViewFromPortraitController(mIvPortraitRight);
                mVideoUtil.removeViewFromPortraitController(mPortraitCenterTouch);
                mVideoUtil.setScreenControllerAlwaysOn(false);
                mVideoUtil.setCenterDefaultState();

                // Progress counts two steps per sentence. With first = 2 and second = 5, the bar
                // shows 5/10 here.
                Pair<Integer, Integer> current = mPresenter.getProgressMax();
                setProgress(current.first * 2 + 1, current.second * 2);
            }

            @Override
            public void onShadowingStart() {
                // Uses the same controller layout as dictation start: the centre toggle and touch
                // area are shown, the image and right button are removed, and the controller is
                // hidden and not kept on.
                mVideoUtil.removeViewFromPortraitController(mIvPortraitCenter);
                mVideoUtil.removeViewFromPortraitController(mIvPortraitRight);
                mVideoUtil.addViewToPortraitController(mTbtnPortraitCenter);
                mVideoUtil.addViewToPortraitController(mPortraitCenterTouch);
                mVideoUtil.hideOnScreenController();

                mVideoUtil.setScreenControllerAlwaysOn(false);
                mVideoUtil.setCenterDefaultState();
            }

            @Override
            public void onShadowingEnd() {
                // Restores the centre image and the right button and keeps the controller on. The
                // right button's icon then shows whether another sentence follows.
                mVideoUtil.removeViewFromPortraitController(mTbtnPortraitCenter);
                mVideoUtil.addViewToPortraitController(mIvPortraitCenter);
                mVideoUtil.addViewToPortraitController(mIvPortraitRight);
                mVideoUtil.addViewToPortraitController(mPortraitCenterTouch);


                mVideoUtil.setScreenControllerAlwaysOn(true);
                mVideoUtil.setCenterSpecialState();

                // Check if this is the last sentence
                Pair<Integer, Integer> current = mPresenter.getProgressMax();
                // A null pair counts as not the last sentence. With first = 3 and second = 5, 4 <
                // 5 gives the next-sentence icon; with first = 4 and second = 5, 5 is not below 5,
                // so this is the last sentence.
                if (current == null ||
                        current.first + 1 < current.second) { // Not the last
                    mIvPortraitRight.setImageDrawable(
                            ContextCompat.getDrawable(
                                    getContext(), R.drawable.ic_vid_control_next_sentence));
                } else { // Last sentence

                    // Call API to indicate Training was performed (completed)
                    if (current.first + 1 == current.second) {
                        // Reached only when first + 1 equals second exactly. A pair with first + 1
                        // greater than second still shows the done icon but posts nothing.
                        mPresenter.postCompletedWrapped();
                    }

                    mIvPortraitRight.setImageDrawable(
                            ContextCompat.getDrawable(
                                    getContext(), R.drawable.ic_vid_control_done));
                }
            }
        };

        // Hides the toolbar speed controls while a popup is up and restores them, with the list
        // folded, when it closes.
        TrainingUtils.PopupListener popupListener = new TrainingUtils.PopupListener() {
            @Override
            public void onShowStartPopup() {
                mIsStartPopupVisible = true;
                mTvToolbarSpeed.setVisibility(View.INVISIBLE);
                mToolbarSpeedTouch.setVisibility(View.INVISIBLE);
                mRvSpeedSelect.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onHideStartPopup() {
                mIsStartPopupVisible = false;
                mTvToolbarSpeed.setVisibility(View.VISIBLE);
                mToolbarSpeedTouch.setVisibility(View.VISIBLE);
                mRvSpeedSelect.setVisibility(View.INVISIBLE);
                // Closing the start popup clears the player's pause-on-start flag.
                setPauseOnStart(false);
            }


            @Override
            public void onShowEndPopup() {
                mIsEndPopupVisible = true;
                mTvToolbarSpeed.setVisibility(View.INVISIBLE);
                mToolbarSpeedTouch.setVisibility(View.INVISIBLE);
                mRvSpeedSelect.setVisibility(View.INVISIBLE);
                // Showing the end popup also switches the controller to its training-end state,
                // with the next-training icon.
                setPlayerTrainingEndState();
            }

            @Override
            public void onHideEndPopup() {
                mIsEndPopupVisible = false;
                mTvToolbarSpeed.setVisibility(View.VISIBLE);
                mToolbarSpeedTouch.setVisibility(View.VISIBLE);
                mRvSpeedSelect.setVisibility(View.INVISIBLE);

                mPresenter.onHideEndPopup(true);
            }

            @Override
            public void onEndPopupNextClicked() {
                // Only the last training media closes the screen here. For any other media this
                // callback does nothing in the fragment.
                if (mPresenter.isLastTrainingMedia()) {
                    finishActivity();
                }
            }
        };

        mTrainingUtil = new TrainingUtils(getContext(), mDictation, mTvDictationEng, mTvDictationKor,
                mRvDictation, mShadowing, mTvShadowingEng, mTvShadowingKor,
                mTvKorToggle, mTvEngToggle, mIvDictationCongrats, mIvShadowingCount,
                mStartPopup, mEndPopup,
                videoListener, popupListener, 1);

        // Hide Eng toggle
        mTvEngToggle.setVisibility(View.INVISIBLE);
    }

    /**
     * Large touch areas forward taps to the small toggle buttons beside them. The fold and season
     * behaviour therefore lives in the checked-change listeners below.
     */
    private void setOnClickListeners() {
        mIvToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        mToolbarFoldTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTbtnToolbarFold.toggle();
            }
        });

        mToolbarSpeedTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expansion is tracked in mRvSpeedSelectExpanded rather than in a toggle button,
                // so the same tap either folds or expands the list.
                if (mRvSpeedSelectExpanded) {
                    foldRvSpeedSelect();
                } else {
                    expandRvSpeedSelect();
                }
            }
        });

        mSeasonSelectTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTbtnSelectSeason.toggle();
            }
        });

        mTitleSelectSlideHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide title select similar to back button
                mTbtnToolbarFold.setChecked(false);
            }
        });
    }

    /**
     * Both toggles keep their logic in an OnCheckedChangeListener, so a setChecked from code (back
     * press, clip selection, dialogs) has the same effect as a tap. CompoundButton fires the
     * listener only when the checked state actually changes.
     */
    private void setOnCheckedChangeListeners() {

        mTbtnSelectSeason.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    expandRvSeasonSelect();
                } else {
                    foldRvSeasonSelect();
                }
            }
        });

        mTbtnToolbarFold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Opening the picker also folds the speed list and hides the toolbar speed
                    // text and the close icon.
                    RepeatSelectLayoutUtils.showSelectLayout(getContext(), mTitleSelectLayout);
                    foldRvSpeedSelect();
                    onOverlappingLayoutShow();
                } else {
                    RepeatSelectLayoutUtils.hideSelectLayout(getContext(), mTitleSelectLayout);
                    // Only the season list's visibility changes here; its toggle and
                    // mRvSeasonSelectExpanded keep their values.
                    mRvSeason.setVisibility(View.INVISIBLE);
                    onOverlappingLayoutHide();

                    // The presenter is told after the layout is hidden, on every uncheck, whatever
                    // caused it.
                    mPresenter.onHideSelectLayout();
                }
            }
        });
    }

    private void setOnTouchListener() {
        // An upward swipe on the slide handle closes the picker, the same as a tap on it.
        mTitleSelectSlideHandle.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeTop() {
                // Hide title select similar to back button
                mTbtnToolbarFold.setChecked(false);
            }
        });

        // Any touch on the app bar dismisses both popups. Returning false leaves the event
        // unconsumed, so the app bar's own touch handling still runs.
        mAppbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RepeatTrainingFragment.this.hideStartPopup();
                RepeatTrainingFragment.this.hideEndPopup();
                return false;
            }
        });
    }

    /**
     * Hides the toolbar speed text and the close icon while the picker is open; the speed touch
     * area is left as it is. onOverlappingLayoutHide shows both again.
     */
    private void onOverlappingLayoutShow() {
        mTvToolbarSpeed.setVisibility(View.INVISIBLE);
        mIvToolbarClose.setVisibility(View.INVISIBLE);
    }

    private void onOverlappingLayoutHide() {
        mTvToolbarSpeed.setVisibility(View.VISIBLE);
        mIvToolbarClose.setVisibility(View.VISIBLE);
    }

    /**
     * Always consumes the back press. The first press closes an open picker; otherwise the hosting
     * activity is finished.
     */
    public boolean onBackPressed() {
        if (isTitleSelectShown()) {
            mTbtnToolbarFold.setChecked(false);
            return true;
        }

        finishActivity();
        return true;
    }

    /**
     * Reloads the media data
     */
    public void onReturnedFromSwap() {
        mPresenter.getRepeatMediaWrapped(mMediaId);
    }

    /**
     * Finishes the activity if no media has been loaded
     */
    public void onReturnedFromAdultAuth() {
        if (!mPresenter.isMediaLoaded()) {
            finishActivity();
        }
    }

    /**
     * Each call restarts the presenter timer of whichever dropdown is open and does nothing when
     * both are folded. Item clicks in those lists clear the same timers through their adapter
     * listeners.
     */
    public void onDispatchTouch() {
        if (mRvSpeedSelectExpanded) {
            mPresenter.startSpeedTouchTimer();
        }

        if (mRvSeasonSelectExpanded) {
            mPresenter.startSeasonTouchTimer();
        }
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.finish();
    }

    /**
     * Pairs with onResume so the lock is held only while the fragment is resumed. The isHeld
     * checks keep acquires and releases balanced on the reference-counted lock.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * Releases the lock, stops the presenter and player subscriptions, then destroys the web view,
     * all before the base class teardown.
     */
    @Override
    public void onDestroy() {
        // Release the wake lock
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        mPresenter.unsubscribe();
        mVideoUtil.rxUnsubscribe();
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Null-guarded, so a call before configurePlayer is ignored; false is passed unchanged to
     * VideoUtils, as in playPlayer.
     */
    @Override
    public void pausePlayer() {
        if (mVideoUtil != null) {
            mVideoUtil.pauseVideo(false);
        }
    }

    @Override
    public void playPlayer() {
        if (mVideoUtil != null) {
            mVideoUtil.playVideo(false);
        }
    }

    @Override
    public void seekPlayer(long ms) {
        mVideoUtil.seekToPosition(ms);
    }

    @Override
    public void seekAndPlay(long ms) {
        mVideoUtil.seekToPositionAndPlay(ms);
    }

    /**
     * Loads the player page for a media id into the web view. loadNPlay uses this path only while
     * no player is loaded.
     */
    private void loadNPlayItem(int id, boolean pauseOnStart, String agency) {
        mVideoUtil.loadWebViewHtml(id, pauseOnStart, agency);
    }

    public void loadNPlayItemUrl(String url, boolean pauseOnStart, String agency) {
        mVideoUtil.loadNPlayItem(url, pauseOnStart, agency);
    }

    /**
     * The first load builds the web-view page from the media id. Once a player exists, only the
     * media URL is swapped into it.
     */
    @Override
    public void loadNPlay(int mediaId, String mediaUrl, boolean pauseOnStart, String agency) {
        if (mVideoUtil.isPlayerLoaded()) {
            loadNPlayItemUrl(mediaUrl, pauseOnStart, agency);
        } else {
            loadNPlayItem(mediaId, pauseOnStart, agency);
        }
    }

    /**
     * Null-guarded pass-through; the values come from the presenter and are not checked here.
     */
    @Override
    public void setVideoStartEndDuration(int start, int end, int duration, int presetStartSec,
                                         double startPosSec) {
        if (mVideoUtil == null) {
            return;
        }

        mVideoUtil.setVideoStartEndDuration(start, end, duration, presetStartSec, startPosSec);
    }

    /**
     * Called only from the speed list listener, after the new rate is written to the toolbar.
     */
    private void setPlayRate(double rate) {
        if (mVideoUtil == null) {
            return;
        }

        mVideoUtil.setPlayRate(rate);
    }

    /**
     * onTime calls this on every tick to decide when the helper enters its end state.
     */
    @Override
    public boolean isEndOfScript(long currentMillis) {
        return mVideoUtil.isEndOfScript(currentMillis);
    }

    @Override
    public void setVideoSubInfos(List<VideoUtils.VideoSubInfo> videoSubInfos) {
        if (mVideoUtil != null) {
            mVideoUtil.setVideoSubInfos(videoSubInfos);
        }
    }

    @Override
    public void setPauseOnStart(boolean pause) {
        if (mVideoUtil != null) {
            mVideoUtil.setPauseOnStart(pause);
        }
    }

    /**
     * Same controller layout as after shadowing (centre image, right button, touch area, always
     * on, special centre), but the right button gets the next-training icon.
     */
    private void setPlayerTrainingEndState() {
        mIvPortraitRight.setImageDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.ic_vid_control_next_training));

        mVideoUtil.removeViewFromPortraitController(mTbtnPortraitCenter);
        mVideoUtil.addViewToPortraitController(mIvPortraitCenter);
        mVideoUtil.addViewToPortraitController(mIvPortraitRight);
        mVideoUtil.addViewToPortraitController(mPortraitCenterTouch);
        mVideoUtil.setScreenControllerAlwaysOn(true);
        mVideoUtil.setCenterSpecialState();
    }

    /**
     * The fold toggle's checked state is the only record of whether the picker is open.
     */
    private boolean isTitleSelectShown() {
        return mTbtnToolbarFold.isChecked();
    }

    @Override
    public void setDictation() {
        mTrainingUtil.setDictation();
    }

    @Override
    public void configureTrainingScript(long start, long end, String scriptEng, String scriptKor,
                                        List<Integer> selectedWordIndices) {
        mTrainingUtil.configureTrainingScript(start, end, scriptEng, scriptKor, selectedWordIndices);
    }

    @Override
    public void setEpisodeTitle(boolean isSeasonalContents, int episodeNumber,
                                String episodeTitle, String episodePart) {
        // Shown as the episode part, a space, then the episode title.
        String title = episodePart + " " + episodeTitle;
        mTvEpisodeTitle.setText(title);
    }

    @Override
    public void setAgeLimited(boolean ageLimited) {
        mIsAgeLimited = ageLimited;
    }

    /**
     * Joins the media title and the episode part with a space, e.g. "Clip" and "Part 2" give "Clip
     * Part 2". It runs when a clip is picked in the media grid.
     */
    private void setToolbarTitle(String mediaTitle, String episodePart) {
        String titlePlusDate = mediaTitle + " " + episodePart;
        mTvToolbarTitle.setText(titlePlusDate);
    }

    /**
     * Changes only visibility and the flag; the touch timer is started later by onDispatchTouch.
     */
    private void expandRvSpeedSelect() {
        mRvSpeedSelectExpanded = true;
        mRvSpeedSelect.setVisibility(View.VISIBLE);
    }

    @Override
    public void foldRvSpeedSelect() {
        mRvSpeedSelectExpanded = false;
        mRvSpeedSelect.setVisibility(View.INVISIBLE);
    }

    /**
     * Setting the toggle here keeps toggle and list in step when this is called from code. When it
     * is called from the toggle's own listener the state already matches, so no second callback
     * fires and there is no loop; the same holds in foldRvSeasonSelect.
     */
    private void expandRvSeasonSelect() {
        mRvSeasonSelectExpanded = true;
        mTbtnSelectSeason.setChecked(true);
        mRvSeason.setVisibility(View.VISIBLE);
    }

    @Override
    public void foldRvSeasonSelect() {
        mRvSeasonSelectExpanded = false;
        mTbtnSelectSeason.setChecked(false);
        mRvSeason.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs the adapter created by setRvTitle; before that call, mRvTitleAdapter is null.
     */
    @Override
    public void setSelectedTitleChanged(int index) {
        mRvTitleAdapter.setSelectedIndex(index);
    }

    /**
     * Builds the horizontal title list only once; later calls with new data leave the existing
     * adapter and its list unchanged. After creating it, the presenter is told that index 0 is
     * selected, so the first title starts as the selection.
     */
    @Override
    public void setRvTitle(List<RepeatSelectLayoutUtils.RvTitleSelectAdapterData> dataList) {
        if (mRvTitleAdapter == null) {
            mRvTitle.setLayoutManager(new LinearLayoutManager(
                    getContext(), LinearLayoutManager.HORIZONTAL, false));
            mRvTitle.addItemDecoration(
                    new RepeatSelectLayoutUtils.RvTitleSelectItemDecorator(getContext()));

            RepeatSelectLayoutUtils.RvTitleSelectListener listener =
                    new RepeatSelectLayoutUtils.RvTitleSelectListener() {
                        @Override
                        public void onSelectedTitleChanged(int index) {
                            mPresenter.updateSelectedTitleIndex(index);
                        }
                    };

            mRvTitleAdapter = new RepeatSelectLayoutUtils.RvTitleSelectAdapter(
                    getContext(), dataList, listener);
            mRvTitle.setAdapter(mRvTitleAdapter);

            mPresenter.updateSelectedTitleIndex(0);
        }
    }

    /**
     * Needs the adapter created by setRvSeason; before that call, mRvSeasonAdapter is null.
     */
    @Override
    public void setSelectedSeasonChanged(int index) {
        mRvSeasonAdapter.setSelectedIndex(index);
    }

    /**
     * The first call builds the vertical season list with its decorator; later calls only replace
     * the adapter's data.
     */
    @Override
    public void setRvSeason(List<RepeatSelectLayoutUtils.RvSeasonSelectAdapterData> dataList) {
        if (mRvSeasonAdapter == null) {
            RepeatSelectLayoutUtils.RvSeasonSelectListener listener =
                    new RepeatSelectLayoutUtils.RvSeasonSelectListener() {
                        @Override
                        public void onSelectedSeasonChanged(boolean isSeasonalContents, int index,
                                                            int season,
                                                            String mediaTitleSeasonSubtitle) {
                            // Picking a season shows its subtitle and tells the presenter. It then
                            // unchecks the season toggle, whose listener folds the list and clears
                            // the expanded flag.
                            mTvSelectedSeason.setText(mediaTitleSeasonSubtitle);

                            mPresenter.updateSelectedSeasonIndex(index);

                            mTbtnSelectSeason.setChecked(false);
                        }

                        @Override
                        public void onItemClicked() {
                            // Any tap in the list clears the presenter's season timer, separately
                            // from the selection change.
                            mPresenter.clearSeasonTouchTimer();
                        }
                    };

            mRvSeason.setLayoutManager(
                    new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRvSeason.addItemDecoration(
                    new RepeatSelectLayoutUtils.RvSeasonSelectItemDecorator(getContext()));

            mRvSeasonAdapter = new RepeatSelectLayoutUtils.RvSeasonSelectAdapter(
                    getContext(), dataList, listener);
            mRvSeason.setAdapter(mRvSeasonAdapter);
        } else { // Update datalist
            mRvSeasonAdapter.updateDataSet(dataList);
        }
    }

    /**
     * Goes through the adapter's private setSelectedIndex. That also calls the listener, and so
     * the presenter's updateSelectedEpisodeIndex; selecting the current index again is ignored.
     */
    @Override
    public void setSelectedEpisode(int index) {
        mRvEpisodeAdapter.setSelectedIndex(index);
    }

    /**
     * The first call builds the horizontal episode strip. Later calls go through updateDataList,
     * which also resets the strip's selection to none.
     */
    @Override
    public void setRvEpisode(List<RvEpisodeAdapterData> dataList) {
        if (mRvEpisodeAdapter == null) {
            RvEpisodeSelectAdapterListener listener = new RvEpisodeSelectAdapterListener() {
                @Override
                public void onSelectedEpisodeChanged(int index) {
                    mPresenter.updateSelectedEpisodeIndex(index);
                }
            };

            mRvEpisode.setLayoutManager(
                    new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mRvEpisode.addItemDecoration(new RvEpisodeSelectItemDecorator());

            mRvEpisodeAdapter = new RvEpisodeSelectAdapter(getContext(), dataList, listener);
            mRvEpisode.setAdapter(mRvEpisodeAdapter);
        } else { // Simply update datalist
            mRvEpisodeAdapter.updateDataList(dataList);
        }
    }

    /**
     * With closeTitleSelect false the adapter ignores the call entirely. Only true lets the
     * selection move and the listener run.
     */
    @Override
    public void setSelectedMedia(int index, boolean closeTitleSelect) {
        mRvMediaAdapter.setSelectedIndex(index, closeTitleSelect);
    }

    /**
     * Two-column grid of clips. A new adapter starts with no selection whatever mediaIndex is. An
     * update sets the selection straight to mediaIndex, without the age check or the listener.
     */
    @Override
    public void setRvMedia(List<RvMediaAdapterData> dataList, int episodeNumber, int mediaIndex) {
        if (mRvMediaAdapter == null) {
            final RvMediaAdapterListener listener = new RvMediaAdapterListener() {
                @Override
                public void onSelectedMediaChanged(int mediaIndexRelative, int numMediaInEpisode) {
                    // The clip's relative index is used as an index into the episode selector's
                    // list to fetch the toolbar title and part. Out-of-range indices give empty
                    // strings, which make a toolbar title of a single space.
                    String mediaTitle = mRvEpisodeAdapter.getSelectedEpisodeTitle(mediaIndexRelative);
                    String episodePart = mRvEpisodeAdapter.getSelectedEpisodePart(mediaIndexRelative);
                    setToolbarTitle(mediaTitle, episodePart);

                    // The presenter hears about the new clip before the picker closes. Unchecking
                    // the fold toggle afterwards also calls onHideSelectLayout through the toggle
                    // listener.
                    mPresenter.updateSelectedMediaIndex(mediaIndexRelative);

                    // hide toolbar fold
                    mTbtnToolbarFold.setChecked(false);
                }
            };

            mRvMedia.setLayoutManager(new GridLayoutManager(getContext(), 2));
            mRvMedia.addItemDecoration(new RvMediaItemDecorator());

            mRvMediaAdapter = new RvMediaAdapter(getContext(), dataList,
                    episodeNumber, mediaIndex, listener);
            mRvMedia.setAdapter(mRvMediaAdapter);
        } else { // Update datalist
            mRvMediaAdapter.updateDataList(dataList, episodeNumber, mediaIndex);
        }
    }

    @Override
    public void notifyRvMediaDatasetChanged() {
        if (mRvMediaAdapter != null) {
            mRvMediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Two-column grid of playback rates. Choosing a rate updates the toolbar text, applies the
     * rate to the player and folds the list.
     */
    private void setRvSpeedSelect() {
        VideoUtils.RvSpeedSelectAdapterListener listener =
                new VideoUtils.RvSpeedSelectAdapterListener() {
                    @Override
                    public void onSelectedSpeedChanged(float rate) {
                        // One decimal in the default locale, e.g. 1.5 shows as "1.5 x"; some
                        // locales use a comma as the separator.
                        mTvToolbarSpeed.setText(String.format("%.1f x", rate));
                        setPlayRate(rate);
                        foldRvSpeedSelect();
                    }

                    @Override
                    public void onItemClicked() {
                        // Any tap in the list clears the presenter's speed timer.
                        mPresenter.clearSpeedTouchTimer();
                    }
                };

        mRvSpeedSelect.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRvSpeedSelectAdapter = new VideoUtils.RvSpeedSelectAdapter(getContext(), listener);
        mRvSpeedSelect.setAdapter(mRvSpeedSelectAdapter);
    }

    @Override
    public void setStartPopup(String title, String subtitle, List<TrainingUtils.RvPopupCardAdapterModel>
            models) {
        mTrainingUtil.setStartPopup(title, subtitle, models);
    }

    @Override
    public void setEndPopup(int numRepeats, String title, String subtitle,
                            List<TrainingUtils.RvPopupCardAdapterModel> models) {
        mTrainingUtil.setEndPopup(numRepeats, title, subtitle, models);
    }

    @Override
    public void showStartPopup() {
        mTrainingUtil.showStartPopup();
    }

    private void hideStartPopup() {
        mTrainingUtil.hideStartPopup();
    }

    @Override
    public void showEndPopup() {
        // Set different texts depending on training state
        if (mPresenter.isLastTrainingMedia()) {
            mTrainingUtil.setBtnEndPopupCloseText(getString(R.string.repeat_training_end_popup_close));
        } else {
            mTrainingUtil.setBtnEndPopupCloseText(getString(R.string.repeat_training_end_popup_next));
        }

        mTrainingUtil.showEndPopup();
    }

    private void hideEndPopup() {
        mTrainingUtil.hideEndPopup();
    }

    /**
     * Writes "prog/max" as text, moves the progress reference, then updates the bar. With prog 5
     * and currentMax 10, the text reads 5/10 and the bias is 0.5.
     */
    @Override
    public void setProgress(int prog, int currentMax) {
        mProgressBar.getProgress();
        String title = String.format("%d/%d", prog, currentMax);
        mTvProgress.setText(title);

        setPersonProgress(prog, currentMax);

        // Update progressbar after person to match it
        mProgressBar.setMax(currentMax);
        // setMax comes first because ProgressBar clamps progress to the current max: setting 7
        // against an old max of 6 would store 6.
        mProgressBar.setProgress(prog);
    }

    /**
     * The fraction is computed in float, so 3 of 6 gives a bias of 0.5. A currentMax of 0 gives
     * NaN (when prog is 0) or infinity rather than an exception.
     */
    private void setPersonProgress(int currentProg, int currentMax) {
        float bias = currentProg / (float) currentMax;
        UiUtils.setHorizontalBias(mRootLayout, mCurrentProgressReference, bias);
    }

    /**
     * The dialog gets its listener before it is shown. Its confirm action reuses the fold toggle,
     * so the picker opens with the toggle's usual side effects: the speed list folds and the
     * toolbar items are hidden.
     */
    @Override
    public void showNoTrainingSentencesDialog() {
        NoTrainingSentencesDialogFragment dialogFragment = new NoTrainingSentencesDialogFragment();
        NoTrainingSentencesDialogFragment.Listener listener =
                new NoTrainingSentencesDialogFragment.Listener() {
                    @Override
                    public void onConfirmClicked() {
                        // Show title select
                        mTbtnToolbarFold.setChecked(true);
                    }
                };

        dialogFragment.setListener(listener);
        dialogFragment.show(getFragmentManager(), "No Training Sentences");
    }

    /**
     * Only informs the user. No listener is attached, so dismissing the dialog changes nothing
     * here.
     */
    @Override
    public void showLastClipInEpisodeDialog() {
        LastClipInEpisodeDialogFragment dialogFragment = new LastClipInEpisodeDialogFragment();
        dialogFragment.show(getFragmentManager(), "Last Clip In Episode");
    }

    /**
     * Opens registration and then finishes the hosting activity, so going back from registration
     * does not return to this screen.
     */
    @Override
    public void startRegisterRequestActivity() {
        startActivity(new Intent(getContext(), RegisterRequestActivity.class));
        getActivity().finish();
    }

    /**
     * Passes all seven values as intent extras under fixed keys, starts the home class screen,
     * then finishes this one.
     */
    public void startHomeClassActivity(int classId, int seasonId, boolean isTeacherLecture, int day,
                                       int priority, int mediaId, int lcsId) {
        Intent intent = new Intent(getActivity(), HomeClassActivity.class);
        intent.putExtra("CLASS_ID", classId);
        intent.putExtra("SEASON_ID", seasonId);
        intent.putExtra("IS_TEACHER_LECTURE", isTeacherLecture);
        intent.putExtra("DAY", day);
        intent.putExtra("PRIORITY", priority);
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("LCS_ID", lcsId);
        startActivity(intent);
        finishActivity();
    }

    /**
     * Forwards a fixed set of arguments to startHomeClassActivity. It is the confirm action of the
     * training-impossible dialog.
     */
    public void startHomeDefaultClassActivity() {
        startHomeClassActivity(5, 2, true, 1, 2, 9000226, -1);
    }

    /**
     * Started for result on the hosting activity, not on the fragment, so the activity receives
     * the result. Returns silently when the fragment is detached.
     */
    public void startAdultAuthenticationActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", "https://app.example/my/age/mobile");
        activity.startActivityForResult(intent, 2001);
    }

    /**
     * Makes the whole screen invisible, and nothing here makes it visible again. Both dialog
     * outcomes leave this activity: confirm goes through the fallback class screen, which finishes
     * this one, and cancel finishes it directly.
     */
    @Override
    public void showTrainingImpossibleDialog() {
        // Hide the content behind the dialog
        mRootLayout.setVisibility(View.INVISIBLE);

        DialogFragment dialogFragment = new TrainingImpossibleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TO_STEP", 2);
        dialogFragment.setArguments(bundle);

        TrainingImpossibleDialogFragment.Listener listener =
                new TrainingImpossibleDialogFragment.Listener() {
                    @Override
                    public void onConfirmClicked() {
                        startHomeDefaultClassActivity();
                    }

                    @Override
                    public void onCanceled() {
                        finishActivity();
                    }
                };

        ((TrainingImpossibleDialogFragment) dialogFragment).setListener(listener);
        dialogFragment.show(getFragmentManager(), "training impossible");
    }

    // -------------------- nested class ---------------------

    public static class RepeatTrainingData {
        /**
         * Root of the picker data tree: titles hold seasons, seasons hold episodes, and episodes
         * hold the clip rows shown in the media grid.
         */
        private List<RepeatTrainingTitleData> titleDataList;

        public RepeatTrainingData(List<RepeatTrainingTitleData> titleDataList) {
            this.titleDataList = titleDataList;
        }

        public List<RepeatTrainingTitleData> getTitleDataList() {
            return titleDataList;
        }

        public void setTitleDataList(List<RepeatTrainingTitleData> titleDataList) {
            this.titleDataList = titleDataList;
        }
    }

    /**
     * A title's age-limit flag travels with the title. The fragment's own mIsAgeLimited is set
     * separately through setAgeLimited.
     */
    public static class RepeatTrainingTitleData {
        private String titleEng;
        private String titleKor;
        private boolean isAgeLimited;
        private boolean isSeasonalContents;
        /**
         * Package-private, unlike the other fields, so code in this package can read it without
         * the getter.
         */
        List<RepeatTrainingSeasonData> seasonDataList;

        public RepeatTrainingTitleData(boolean isSeasonalContents, String titleEng, String titleKor,
                                       boolean isAgeLimited,
                                       List<RepeatTrainingSeasonData> seasonDataList) {
            this.titleEng = titleEng;
            this.titleKor = titleKor;
            this.isAgeLimited = isAgeLimited;
            this.isSeasonalContents = isSeasonalContents;
            this.seasonDataList = seasonDataList;
        }

        public String getTitleEng() {
            return titleEng;
        }

        public void setTitleEng(String titleEng) {
            this.titleEng = titleEng;
        }

        public String getTitleKor() {
            return titleKor;
        }

        public void setTitleKor(String titleKor) {
            this.titleKor = titleKor;
        }

        public boolean isAgeLimited() {
            return isAgeLimited;
        }

        public void setAgeLimited(boolean ageLimited) {
            isAgeLimited = ageLimited;
        }

        public List<RepeatTrainingSeasonData> getSeasonDataList() {
            return seasonDataList;
        }

        public void setSeasonDataList(List<RepeatTrainingSeasonData> seasonDataList) {
            this.seasonDataList = seasonDataList;
        }

        public boolean isSeasonalContents() {
            return isSeasonalContents;
        }

        public void setSeasonalContents(boolean seasonalContents) {
            isSeasonalContents = seasonalContents;
        }
    }

    /**
     * One season, with its number, its episodes and a subtitle string. The fields are
     * package-private and also have accessors.
     */
    public static class RepeatTrainingSeasonData {
        int seasonNumber;
        List<RepeatTrainingEpisodeData> episodeDataList;
        String mediaTitleSeasonSubtitle;

        public RepeatTrainingSeasonData(int seasonNumber,
                                        List<RepeatTrainingEpisodeData> episodeDataList,
                                        String mediaTitleSeasonSubtitle) {
            this.seasonNumber = seasonNumber;
            this.episodeDataList = episodeDataList;
            this.mediaTitleSeasonSubtitle = mediaTitleSeasonSubtitle;
        }

        public int getSeasonNumber() {
            return seasonNumber;
        }

        public void setSeasonNumber(int seasonNumber) {
            this.seasonNumber = seasonNumber;
        }

        public List<RepeatTrainingEpisodeData> getEpisodeDataList() {
            return episodeDataList;
        }

        public void setEpisodeDataList(List<RepeatTrainingEpisodeData> episodeDataList) {
            this.episodeDataList = episodeDataList;
        }

        public String getMediaTitleSeasonSubtitle() {
            return mediaTitleSeasonSubtitle;
        }

        public void setMediaTitleSeasonSubtitle(String mediaTitleSeasonSubtitle) {
            this.mediaTitleSeasonSubtitle = mediaTitleSeasonSubtitle;
        }
    }

    /**
     * One episode: its number, days text, title and part, plus the clips it contains as media grid
     * rows.
     */
    public static class RepeatTrainingEpisodeData {
        int episodeNumber;
        String episodeDays;

        String episodeTitle;
        String episodePart;
        List<RvMediaAdapterData> mediaDataList;

        public RepeatTrainingEpisodeData(int episodeNumber, String episodeDays,
                                         String episodeTitle, String episodePart,
                                         List<RvMediaAdapterData> mediaDataList) {
            this.episodeNumber = episodeNumber;
            this.episodeDays = episodeDays;
            this.episodeTitle = episodeTitle;
            this.episodePart = episodePart;
            this.mediaDataList = mediaDataList;
        }

        public int getEpisodeNumber() {
            return episodeNumber;
        }

        public void setEpisodeNumber(int episodeNumber) {
            this.episodeNumber = episodeNumber;
        }

        public String getEpisodeTitle() {
            return episodeTitle;
        }

        public void setEpisodeTitle(String episodeTitle) {
            this.episodeTitle = episodeTitle;
        }

        public List<RvMediaAdapterData> getMediaDataList() {
            return mediaDataList;
        }

        public void setMediaDataList(List<RvMediaAdapterData> mediaDataList) {
            this.mediaDataList = mediaDataList;
        }

        public String getEpisodeDays() {
            return episodeDays;
        }

        public void setEpisodeDays(String episodeDays) {
            this.episodeDays = episodeDays;
        }

        public String getEpisodePart() {
            return episodePart;
        }

        public void setEpisodePart(String episodePart) {
            this.episodePart = episodePart;
        }
    }

    /**
     * The presenter passes the episode title as the episodeTitleKor constructor argument.
     */
    public static class RvEpisodeAdapterData {
        /**
         * Fields are package-private. The episode adapter's click handler reads enabled directly,
         * while binding uses the getters.
         */
        boolean isSeasonalContents;
        int episodeNumber;
        String episodeDays;
        boolean enabled; // Off or on
        String episodeTitleKor; // For toolbar (e.g., 무슨 말이야?)
        String episodePart; // For toolbar (e.g., 2월 7일 2파트)

        public RvEpisodeAdapterData(boolean isSeasonalContents, int episodeNumber,
                                    String episodeDays, boolean enabled,
                                    String episodeTitleKor, String episodePart) {
            this.isSeasonalContents = isSeasonalContents;
            this.episodeNumber = episodeNumber;
            this.episodeDays = episodeDays;
            this.enabled = enabled;
            this.episodeTitleKor = episodeTitleKor;
            this.episodePart = episodePart;
        }

        public int getEpisodeNumber() {
            return episodeNumber;
        }

        public void setEpisodeNumber(int episodeNumber) {
            this.episodeNumber = episodeNumber;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isSeasonalContents() {
            return isSeasonalContents;
        }

        public void setSeasonalContents(boolean seasonalContents) {
            isSeasonalContents = seasonalContents;
        }

        public String getEpisodeDays() {
            return episodeDays;
        }

        public void setEpisodeDays(String episodeDays) {
            this.episodeDays = episodeDays;
        }

        public String getEpisodeTitleKor() {
            return episodeTitleKor;
        }

        public void setEpisodeTitleKor(String episodeTitleKor) {
            this.episodeTitleKor = episodeTitleKor;
        }

        /**
         * Package-private accessors, unlike the public getters above; the episode adapter in this
         * file uses them.
         */
        String getEpisodePart() {
            return episodePart;
        }

        void setEpisodePart(String episodePart) {
            this.episodePart = episodePart;
        }
    }

    /**
     * Row of the media grid. onBindViewHolder shows the thumbnail, title, sentence count and
     * completion count, and setSelectedIndex passes numMediaInEpisode to the listener.
     */
    public static class RvMediaAdapterData {
        boolean isSeasonalContents;
        String thumbUrl;
        String mediaUrl;
        int progress;
        int mediaIndexInEpisode;
        int numMediaInEpisode;
        int numSentences;
        int numCompletions;
        int mediaId;
        String episodeDays;
        String mediaTitle;

        public RvMediaAdapterData(boolean isSeasonalContents,
                                  String thumbUrl, String mediaUrl, int progress,
                                  int mediaIndexInEpisode, int numMediaInEpisode,
                                  int numSentences, int numCompletions, int mediaId,
                                  String episodeDays, String mediaTitle) {
            this.isSeasonalContents = isSeasonalContents;
            this.thumbUrl = thumbUrl;
            this.mediaUrl = mediaUrl;
            this.progress = progress;
            this.mediaIndexInEpisode = mediaIndexInEpisode;
            this.numMediaInEpisode = numMediaInEpisode;
            this.numSentences = numSentences;
            this.numCompletions = numCompletions;
            this.mediaId = mediaId;
            this.episodeDays = episodeDays;
            this.mediaTitle = mediaTitle;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getMediaIndexInEpisode() {
            return mediaIndexInEpisode;
        }

        public void setMediaIndexInEpisode(int mediaIndexInEpisode) {
            this.mediaIndexInEpisode = mediaIndexInEpisode;
        }

        public int getNumMediaInEpisode() {
            return numMediaInEpisode;
        }

        public void setNumMediaInEpisode(int numMediaInEpisode) {
            this.numMediaInEpisode = numMediaInEpisode;
        }

        public int getNumSentences() {
            return numSentences;
        }

        public void setNumSentences(int numSentences) {
            this.numSentences = numSentences;
        }

        public int getNumCompletions() {
            return numCompletions;
        }

        public void setNumCompletions(int numCompletions) {
            this.numCompletions = numCompletions;
        }

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public boolean isSeasonalContents() {
            return isSeasonalContents;
        }

        public void setSeasonalContents(boolean seasonalContents) {
            isSeasonalContents = seasonalContents;
        }

        public String getEpisodeDays() {
            return episodeDays;
        }

        public void setEpisodeDays(String episodeDays) {
            this.episodeDays = episodeDays;
        }

        public String getMediaTitle() {
            return mediaTitle;
        }

        public void setMediaTitle(String mediaTitle) {
            this.mediaTitle = mediaTitle;
        }
    }

    /**
     * Reports a clip pick with its position in the grid and the clip count stored on that row.
     */
    public interface RvMediaAdapterListener {
        void onSelectedMediaChanged(int mediaIndex, int numMediaInEpisode);
    }

    /**
     * Inner (non-static) adapter, so it can read mIsAgeLimited and mPresenter and open the
     * fragment's dialog or the authentication screen.
     */
    private class RvMediaAdapter extends RecyclerView.Adapter<RvMediaAdapter.ViewHolder> {

        private Context mContext;
        private List<RvMediaAdapterData> mDataList;
        private int mEpisodeNumber;
        private int mSelectedIndex;
        private RvMediaAdapterListener mListener;

        public RvMediaAdapter(Context context, List<RvMediaAdapterData> dataList, int episodeNumber,
                              int mediaIndex, RvMediaAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mEpisodeNumber = episodeNumber;
            mSelectedIndex = mediaIndex;
            mListener = listener;

            // The selection is left at -1 whatever mediaIndex is, so no row is highlighted and the
            // first real selection always passes the equality check.
            mSelectedIndex = -1; // Not selected initially
        }

        @NonNull
        @Override
        public RvMediaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.repeat_training_episode_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);

            // Row clicks go through setSelectedIndex with closeTitleSelect true. A holder with no
            // adapter position reports -1, which setSelectedIndex rejects.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    int clickedIndex = holder.getAdapterPosition();
                    setSelectedIndex(clickedIndex, true);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RvMediaAdapter.ViewHolder holder, int position) {
            String thumbUrl = mDataList.get(position).getThumbUrl();
            String episodeDays = mDataList.get(position).getEpisodeDays();
            int part = mDataList.get(position).getMediaIndexInEpisode();
            int totalParts = mDataList.get(position).getNumMediaInEpisode();
            int progress = mDataList.get(position).getProgress();
            int numSentences = mDataList.get(position).getNumSentences();
            int cumulativeCompletions = mDataList.get(position).getNumCompletions();
            boolean isSeasonalContents = mDataList.get(position).isSeasonalContents();
            String mediaTitle = mDataList.get(position).getMediaTitle();

            UiUtils.setGlideImage(mContext, thumbUrl, holder.mIvThumb);

            holder.mTvEpisode.setText(mediaTitle);

            // Each count is formatted through a string resource that takes one argument.
            holder.mTvSentences.setText(mContext.getString(R.string.repeat_rv_media_sentence, numSentences));
            holder.mTvCompletion.setText(
                    mContext.getString(R.string.repeat_rv_media_completion, cumulativeCompletions));
            // Every row is set to match the selection because views are recycled; without the else
            // branch, a reused row would keep an old highlight.
            if (mSelectedIndex == position) {
                holder.mTvSelected.setVisibility(View.VISIBLE);
                holder.mSelectedBorder.setVisibility(View.VISIBLE);
            } else {
                holder.mTvSelected.setVisibility(View.INVISIBLE);
                holder.mSelectedBorder.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Rejects -1, the current index and any call with closeTitleSelect false. Example: with 2
         * selected, a call with 3 and true runs the age check, calls the listener with row 3's
         * clip count, selects 3 and rebinds all rows.
         */
        public void setSelectedIndex(int newIndex, boolean closeTitleSelect) {
            if (newIndex == -1 || newIndex == mSelectedIndex || !closeTitleSelect) {
                return;
            }

            // Age limited media requires adult authentication
            if (!Utils.ageLimitedViewable(mIsAgeLimited, mPresenter.isAdultAuthenticated())) {
                startAdultAuthenticationActivity();
                return;
            }

            // An empty list shows the training-impossible dialog instead of selecting anything.
            if (mDataList.size() > 0) {
                int numMediaInEpisode = mDataList.get(newIndex).getNumMediaInEpisode();
                // The listener runs before mSelectedIndex changes, so anything it triggers that
                // reads getSelectedIndex still sees the old row.
                mListener.onSelectedMediaChanged(newIndex, numMediaInEpisode);

                // Undo previous selection (border & text) and set border & text at selected
                mSelectedIndex = newIndex;
                notifyDataSetChanged();
            } else {
                showTrainingImpossibleDialog();
            }
        }

        public int getSelectedIndex() {
            return mSelectedIndex;
        }

        /**
         * Unlike the constructor, this sets the selection straight to mediaIndex and rebinds every
         * row.
         */
        public void updateDataList(List<RvMediaAdapterData> dataList, int episodeNumber, int mediaIndex) {
            mDataList = dataList;
            mEpisodeNumber = episodeNumber;
            mSelectedIndex = mediaIndex;
            notifyDataSetChanged();
        }

        /**
         * Caches a row's child views, which are looked up once per inflated row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mIvThumb;
            private ProgressBar mProgressBar;
            private TextView mTvEpisode;
            private TextView mTvSentences;
            private TextView mTvCompletion;
            private View mSelectedBorder;
            private TextView mTvSelected;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mIvThumb = itemView.findViewById(R.id.iv_repeat_training_episode_item);
                mProgressBar = itemView.findViewById(R.id.progressbar_repeat_training_episode_item);
                mTvEpisode = itemView.findViewById(R.id.tv_repeat_training_episode_item_episode);
                mTvSentences = itemView.findViewById(R.id.tv_repeat_training_episode_item_sentences);
                mTvCompletion = itemView.findViewById(R.id.repeat_training_episode_completion);
                mSelectedBorder = itemView.findViewById(R.id.repeat_training_episode_item_selected);
                mTvSelected = itemView.findViewById(R.id.tv_repeat_training_episode_item_selected);
            }
        }
    }

    /**
     * Gives the top row and the last row an outer margin and every other row a smaller top gap.
     * NUM_COLUMNS must match the span of 2 that setRvMedia sets on the grid.
     */
    public class RvMediaItemDecorator extends RecyclerView.ItemDecoration {

        private final int NUM_COLUMNS = 2;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Row is 0 or 1 or ...
            int row = parent.getChildAdapterPosition(view) / NUM_COLUMNS;

            // Top margin
            if (row < 1) {
                // Example with 5 clips: positions 0 and 1 form row 0 and get the margin on top;
                // positions 2 to 4 form rows 1 and 2 and get the gap.
                outRect.top =
                        getResources().getDimensionPixelSize(R.dimen.repeat_training_episode_item_vertical_margin);
            } else {
                outRect.top =
                        getResources().getDimensionPixelSize(R.dimen.repeat_training_episode_item_vertical_gap);
            }

            // Bottom margin
            if (parent.getChildAdapterPosition(view) / NUM_COLUMNS ==
                    (parent.getAdapter().getItemCount() - 1) / NUM_COLUMNS) {
                // The last row is (itemCount - 1) / 2. With 5 clips that is row 2, so only
                // position 4 gets the bottom margin; with 4 clips it is row 1, so positions 2 and
                // 3 both get it.
                outRect.bottom =
                        getResources().getDimensionPixelSize(R.dimen.repeat_training_episode_item_vertical_margin);
            }
        }
    }

    /**
     * Horizontal strip of episode parts. Disabled entries are drawn in their own grey and cannot
     * be selected by a click.
     */
    private class RvEpisodeSelectAdapter
            extends RecyclerView.Adapter<RvEpisodeSelectAdapter.ViewHolder> {

        Context mContext;
        List<RvEpisodeAdapterData> mDataList;
        private RvEpisodeSelectAdapterListener mListener;
        private int mSelectedIndex;

        public RvEpisodeSelectAdapter(Context context, List<RvEpisodeAdapterData> dataList,
                                      RvEpisodeSelectAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mListener = listener;

            mSelectedIndex = -1; // Not selected initially
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.repeat_training_episode_selector_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // getAdapterPosition can be -1 while a row is being removed or rebound. The
                    // range check drops that value and any stale position.
                    int clickedIndex = holder.getAdapterPosition();
                    // Ignore positions outside the current data
                    if (clickedIndex < 0 || clickedIndex >= getItemCount()) {
                        return;
                    }

                    // Disable item is not clickable
                    if (!mDataList.get(clickedIndex).enabled) {
                        return;
                    }

                    RvEpisodeSelectAdapter.this.setSelectedIndex(clickedIndex);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            boolean isSeasonalContents = mDataList.get(position).isSeasonalContents();
            int episodeNumber = mDataList.get(position).getEpisodeNumber();
            String episodeDays = mDataList.get(position).getEpisodeDays();
            boolean isEnabled = mDataList.get(position).isEnabled();
            String episodePart = mDataList.get(position).getEpisodePart();

            holder.mTv.setText(episodePart);

            // Three colour states: enabled and selected gets the blue bottom border; enabled and
            // not selected gets no background; disabled gets no background and its own grey,
            // whatever the selection.
            if (isEnabled) {
                // Update colors
                if (mSelectedIndex == position) { // Set blue border on selected item
                    holder.itemView.setBackground(
                            ContextCompat.getDrawable(mContext, R.drawable.border_bottom_blue_black_inner));
                    holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey8));

                } else { // Set gone border
                    // Background resource 0 clears any border left on a recycled row that was once
                    // selected.
                    holder.itemView.setBackgroundResource(0);
                    holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey11));
                }
            } else { // Disabled item colors always same
                holder.itemView.setBackgroundResource(0);
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey48));
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Sets the index before calling the listener, the reverse of the media adapter, so code
         * triggered by the listener reads the new index.
         */
        private void setSelectedIndex(int newIndex) {
            if (newIndex == -1 || newIndex == mSelectedIndex) {
                return;
            }

            // Undo previous selection and set new selection
            mSelectedIndex = newIndex;
            mListener.onSelectedEpisodeChanged(newIndex);
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return mSelectedIndex;
        }

        /**
         * Falls back to 1 when nothing is selected or the index is out of range, e.g. right after
         * updateDataList resets the selection to -1.
         */
        public int getSelectedEpisodeNumber() {
            if (mSelectedIndex >= 0 && mSelectedIndex < mDataList.size()) {
                return mDataList.get(mSelectedIndex).getEpisodeNumber();
            } else {
                return 1;
            }
        }

        /**
         * Called with the media grid's relative index, not with the strip's own selection. An
         * out-of-range index gives an empty string, as in getSelectedEpisodePart.
         */
        String getSelectedEpisodeTitle(int relativeIndex) {
            if (relativeIndex >= 0 && relativeIndex < mDataList.size()) {
                return mDataList.get(relativeIndex).getEpisodeTitleKor();
            } else {
                return "";
            }
        }

        String getSelectedEpisodePart(int relativeIndex) {
            if (relativeIndex >= 0 && relativeIndex < mDataList.size()) {
                return mDataList.get(relativeIndex).getEpisodePart();
            } else {
                return "";
            }
        }

        /**
         * A new list always clears the selection, so no episode is highlighted until a click or
         * setSelectedEpisode picks one.
         */
        public void updateDataList(List<RvEpisodeAdapterData> dataList) {
            mDataList = dataList;

            // Reset selected data
            mSelectedIndex = -1;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mTv = itemView.findViewById(R.id.tv_repeat_training_episode_selector_item);
            }
        }
    }

    /**
     * Adds the same horizontal gap on both sides of every item. Neighbours end up two gaps apart,
     * and the first and last items sit one gap from the edges.
     */
    public class RvEpisodeSelectItemDecorator extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            // No need for additional conditions
            outRect.left =
                    getResources().getDimensionPixelSize(R.dimen.rv_repeat_training_episode_selector_horizontal_gap);
            outRect.right =
                    getResources().getDimensionPixelSize(R.dimen.rv_repeat_training_episode_selector_horizontal_gap);
        }
    }

    /**
     * Reports the position of the newly selected episode in the strip.
     */
    public interface RvEpisodeSelectAdapterListener {
        void onSelectedEpisodeChanged(int index);
    }
}
