/*
 * Runs a training screen that plays a video in a WebView through VideoUtils and drives a dictation
 * and shadowing exercise through TrainingUtils, under a presenter reached via TrainingContract.
 * onCreateView builds the views, then the player, then the training helper, then the speed list
 * and click handlers, and only then asks the presenter for the training info of the media id taken
 * from the arguments. The presenter pushes scripts, popups, progress and playback commands back
 * through the View methods. TrainingUtils reaches the player through a VideoListener and reports
 * popup changes through a PopupListener, while player ticks and buttons flow back into
 * TrainingUtils and the presenter. Lifecycle callbacks and every dialog share one
 * pause-and-restore path, and level changes are handed to the host StudyActivity.
 */
package com.lormenix.britenglish.study.training;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.dialog.ExitStudyGuestDialogFragment;
import com.lormenix.britenglish.dialog.ExitStudyUserDialogFragment;
import com.lormenix.britenglish.dialog.ToNextLevelDialogFragment;
import com.lormenix.britenglish.dialog.ToPrevLevelDialogFragment;
import com.lormenix.britenglish.dialog.TrainingImpossibleDialogFragment;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.util.TrainingUtils;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.util.VideoUtils;

import java.util.List;

/**
 * The presenter must be supplied through setPresenter before onCreateView runs, because
 * onCreateView ends with a presenter call and the player callbacks use it as well.
 */
public class TrainingFragment extends BaseFragment implements TrainingContract.View, View.OnTouchListener {

    // <ConstraintLayout>
    private ConstraintLayout mRootLayout;
    private AppBarLayout mAppbar;

    // <Toolbar>
    private ImageView mIvToolbarClose, mIvToolbarPrev, mIvToolbarNext;
    private TextView mTvToolbarTitle, mTvToolbarSpeed;
    private View mToolbarSpeedTouch;
    private RecyclerView mRvSpeedSelect;
    /**
     * True while the speed list is shown. The speed touch area reads it to choose between folding
     * and expanding, and only expandRvSpeedSelect and foldRvSpeedSelect change it.
     */
    private boolean mRvSpeedSelectExpanded;

    // <Bottom>
    private ViewGroup mBottom;
    private TextView mTvKorToggle, mTvEngToggle, mTvProgress;

    // <ProgressBar>
    private ProgressBar mProgressBar;
    private ImageView mIvProgressPerson;
    private View mCurrentProgressReference;

    // <Video>
    private boolean mIsStartPopupVisible, mIsEndPopupVisible;
    private ViewGroup mStartPopup, mEndPopup;
    private TextView mTvEndPopupTitle;
    private ViewGroup mDictation, mShadowing;
    private TextView mTvDictationEng, mTvDictationKor;
    private ImageView mIvDictationCongrats;
    private RecyclerView mRvDictation;
    private TextView mTvShadowingEng, mTvShadowingKor;
    private ImageView mIvShadowingCount;
    // Video Utils
    private VideoUtils mVideoUtil;
    private VideoUtils.PlayerListener mPlayerListener;
    private WebView mWebView;
    // Video Portrait
    private ViewGroup mPortraitContainer;
    private ToggleButton mTbtnPortraitCenter;
    private ImageView mIvPortraitCenter, mIvPortraitRight;
    private View mPortraitCenterTouch;
    private VideoUtils.RvSpeedSelectAdapter mRvSpeedSelectAdapter;
    // VideoUtil
    private AudioManager mAudioManager;
    private ContentResolver mContentResolver;
    private Application mApplication;
    private FragmentActivity mActivity;
    /**
     * Created in configureTraining. Player callbacks and several View methods call into it, so
     * none of them may run before onCreateView has reached that step.
     */
    TrainingUtils mTrainingUtil;

    // <Bundle>
    private boolean mIsLecture;

    private PowerManager.WakeLock mWakeLock;

    private TrainingContract.Presenter mPresenter;

    /**
     * Whether the video was already paused when a dialog opened or the fragment paused.
     * onDialogHide resumes playback only when this is false, and since it starts false the first
     * onResume also calls playPlayer.
     */
    private boolean mSavedVideoStatePaused;

    private int mClassId;
    private int mMediaId;
    private int mTeacherScriptId;

    public static TrainingFragment newInstance() {
        return new TrainingFragment();
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; newInstance
     * only calls it and sets no arguments.
     */
    public TrainingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRvSpeedSelectExpanded = false;
        mIsStartPopupVisible = false;
        mIsEndPopupVisible = false;
        // When arguments exist but lack MEDIA_ID, Bundle.getInt returns 0, so the -1 media id
        // survives only when there are no arguments at all. The script id keeps -1 in both cases
        // through its explicit default.
        mMediaId = -1;
        mTeacherScriptId = -1;

        if (getArguments() != null) {
            mClassId = getArguments().getInt("TEACHER_LECTURE_ID");
            mIsLecture = getArguments().getBoolean("IS_LECTURE");
            mMediaId = getArguments().getInt("MEDIA_ID");
            mTeacherScriptId = getArguments().getInt("LECTURE_CURRICULUM_SCRIPT_ID", -1);
        }

        // for dialog
        mSavedVideoStatePaused = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // container must be non-null here, because its context inflates the layout. The steps that
        // follow run in this order because each uses fields set earlier: initView fills every view
        // field, the titles read mIsLecture from onCreate, and configurePlayer creates mVideoUtil,
        // which the training listener needs.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.training_frag, container, false);
        initView(view);
        setToolbarTitle();
        setPopupTitle();
        configurePlayer();
        configureTraining();
        setRvSpeedSelect();
        setOnClickListeners();
        // Requests the training data for mMediaId last, because the presenter answers through the
        // View methods below and everything they touch must already be built.
        mPresenter.getTrainingInfoWrapped(mMediaId);
        return view;
    }

    private void initView(View view) {
        // The inflated root must be the ConstraintLayout, because setPersonProgress later changes
        // constraints on it.
        mRootLayout = (ConstraintLayout) view;

        // Toolbar
        mIvToolbarClose = view.findViewById(R.id.iv_toolbar_close);
        mIvToolbarPrev = view.findViewById(R.id.iv_toolbar_prev);
        mTvToolbarTitle = view.findViewById(R.id.tv_toolbar_title);
        mIvToolbarNext = view.findViewById(R.id.iv_toolbar_next);
        mTvToolbarSpeed = view.findViewById(R.id.tv_toolbar_speed);
        mToolbarSpeedTouch = view.findViewById(R.id.toolbar_speed_touch);
        mRvSpeedSelect = view.findViewById(R.id.rv_speed_select);

        // Bottom
        mBottom = view.findViewById(R.id.bottom_toggle_layout);
        // Bottom, dictation, shadowing and portrait-player children are looked up inside their own
        // containers, so those containers must be found first.
        mTvKorToggle = mBottom.findViewById(R.id.tv_bottom_kor_toggle);
        mTvEngToggle = mBottom.findViewById(R.id.tv_bottom_eng_toggle);
        mTvProgress = mBottom.findViewById(R.id.tv_bottom_right);

        // ProgressBar
        mProgressBar = view.findViewById(R.id.progressbar_training);
        mIvProgressPerson = view.findViewById(R.id.iv_training_progress_person);
        mCurrentProgressReference = view.findViewById(R.id.current_progress_reference);

        // Popups
        mStartPopup = view.findViewById(R.id.training_popup);
        mEndPopup = view.findViewById(R.id.training_end_popup);
        mTvEndPopupTitle = view.findViewById(R.id.tv_training_end_popup_title_description);

        // Training
        mDictation = view.findViewById(R.id.dictation_layout);
        mTvDictationEng = mDictation.findViewById(R.id.tv_dictation_eng);
        mTvDictationKor = mDictation.findViewById(R.id.tv_dictation_kor);
        mIvDictationCongrats = mDictation.findViewById(R.id.iv_dictation_congrats);
        mRvDictation = mDictation.findViewById(R.id.rv_dictation_word);

        mShadowing = view.findViewById(R.id.shadowing_layout);
        mTvShadowingEng = mShadowing.findViewById(R.id.tv_shadowing_eng);
        mTvShadowingKor = mShadowing.findViewById(R.id.tv_shadowing_kor);
        mIvShadowingCount = mShadowing.findViewById(R.id.iv_shadowing_count);

        // Player
        mWebView = view.findViewById(R.id.webview);
        mPortraitContainer = view.findViewById(R.id.player_portrait);
        mTbtnPortraitCenter = mPortraitContainer.findViewById(R.id.tbtn_portrait_center);
        mIvPortraitCenter = mPortraitContainer.findViewById(R.id.iv_portrait_center);
        mIvPortraitRight = mPortraitContainer.findViewById(R.id.iv_portrait_right);
        mPortraitCenterTouch = mPortraitContainer.findViewById(R.id.portrait_center_touch);

    }

    @Override
    public void setPresenter(TrainingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void setOnClickListeners() {
        mIvToolbarClose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close icon first dismisses an open start popup, then an open end
                        // popup, and opens the exit dialog only when neither is shown.
                        if (mIsStartPopupVisible)
                            hideStartPopup();
                        else if (mIsEndPopupVisible)
                            hideEndPopup();
                        else
                            showExit();
                    }
                }
        );
        mIvToolbarPrev.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToPrevLevelDialog();
                    }
                }
        );
        mIvToolbarNext.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToNextLevelDialog();
                    }
                }
        );
        mToolbarSpeedTouch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the speed list from the flag rather than from the list's
                        // visibility.
                        if (mRvSpeedSelectExpanded)
                            foldRvSpeedSelect();
                        else
                            expandRvSpeedSelect();
                    }
                }
        );
    }

    /**
     * Re-requests the training info for the same media id without rebuilding the views or the
     * player.
     */
    public void onReturnedFromSwap() {
        mPresenter.getTrainingInfoWrapped(mMediaId);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the app bar close both the start popup and the end popup. Returning false
        // leaves the touch unconsumed, so other handlers still receive it.
        switch (v.getId()) {
            case R.id.appbar_layout:
                hideStartPopup();
                break;
        }
        switch (v.getId()) {
            case R.id.appbar_layout:
                hideEndPopup();
                break;
        }
        return false;
    }

    private void configurePlayer() {
        // 화면이 꺼지지 않도록 합니다.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // The lock is acquired as soon as the player is configured, released in onPause and taken
        // again in onResume, so the screen stays on while the fragment is in the foreground.
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; the tag only labels the
        // lock.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        mApplication = getActivity().getApplication();
        mActivity = getActivity();
        // Makes the hardware volume keys change media volume while this activity is in front.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mAudioManager = (AudioManager) mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        mContentResolver = mActivity.getContentResolver();
        // The helper is built around the WebView and the portrait controller container, so
        // initView must have run first.
        mVideoUtil = new VideoUtils(mApplication, mActivity, mAudioManager, mContentResolver,
                mWebView, mPortraitContainer, null);
        mPlayerListener = new VideoUtils.PlayerListener() {
            @Override
            public void onPlayButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                // The right-hand player button advances to the next sentence through the
                // presenter; the empty callbacks ignore their events.
                mPresenter.toNextSentence();
            }

            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onDisplayClick() {

            }

            @Override
            public void onFirstFrame() {

            }

            @Override
            public void onTime(long currentPosition, long duration) {
                // Each playback tick first checks whether the position has passed the current
                // script's end and, if so, moves the training helper to its end state. It then
                // hands the helper the position.
                if (isEndOfScript(currentPosition))
                    mTrainingUtil.toEndState();
                if (mTrainingUtil != null)
                    mTrainingUtil.setPosition(currentPosition);
            }

            @Override
            public void onIvCenterClick() {
                // The center icon replays the current script in the player and tells the training
                // helper that a replay happened.
                mVideoUtil.replayScript();
                mTrainingUtil.onReplay();
            }

            @Override
            public void onComplete() {

            }
        };
        mVideoUtil.setDefaultListeners();
        // Double taps on either side are turned off for training.
        mVideoUtil.setLeftDoubleTapEnabled(false);
        mVideoUtil.setRightDoubleTapEnabled(false);
        mVideoUtil.setPlayerListener(mPlayerListener);
    }

    private void configureTraining() {
        TrainingUtils.VideoListener videoListener = new TrainingUtils.VideoListener() {
            @Override
            public void replayScript() {
                // Replays from the training helper's own start point rather than from the player's
                // default.
                mVideoUtil.replayScript(mTrainingUtil.getStart());
            }

            @Override
            public void pause() {
                pausePlayer();
            }

            @Override
            public void play() {
                playPlayer();
            }

            @Override
            public void seek(long position) {
                seekPlayer(position);
            }

            @Override
            public void seekNPlay(long position) {
                seekAndPlay(position);
            }

            @Override
            public void onDictationStart() {
                // For dictation, the center toggle and its touch area replace the center and right
                // icons, and the on-screen controller is hidden and no longer kept on.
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
                // After dictation, the center icon and touch area return, and the controller is
                // kept on screen.
                mVideoUtil.removeViewFromPortraitController(mTbtnPortraitCenter);
                mVideoUtil.removeViewFromPortraitController(mIvPortraitRight);
                mVideoUtil.addViewToPortraitController(mIvPortraitCenter);
                mVideoUtil.addViewToPortraitController(mPortraitCenterTouch);
                mVideoUtil.setScreenControllerAlwaysOn(true);
                mVideoUtil.setCenterSpecialState();
            }

            @Override
            public void onDictationCongratulation() {
                // The congratulation state removes all four portrait controls, so the player shows
                // none of them.
                mVideoUtil.removeViewFromPortraitController(mTbtnPortraitCenter);
                mVideoUtil.removeViewFromPortraitController(mIvPortraitCenter);
                mVideoUtil.removeViewFromPortraitController(mIvPortraitRight);
                mVideoUtil.removeViewFromPortraitController(mPortraitCenterTouch);
                mVideoUtil.setScreenControllerAlwaysOn(false);
                mVideoUtil.setCenterDefaultState();
            }

            @Override
            public void onShadowingPreStart() {
                mVideoUtil.removeViewFromPortraitController(mTbtnPortraitCenter);
                mVideoUtil.removeViewFromPortraitController(mIvPortraitCenter);
                mVideoUtil.removeViewFromPortraitController(mIvPortraitRight);
                mVideoUtil.removeViewFromPortraitController(mPortraitCenterTouch);
                mVideoUtil.setScreenControllerAlwaysOn(false);
                mVideoUtil.setCenterDefaultState();
                // The bar counts two steps per unit of the presenter's pair, and shadowing is the
                // second step, so a pair of (3, 10) shows 7/20.
                Pair<Integer,Integer> progressMax = mPresenter.getProgressMax();
                setProgress(2 * progressMax.first + 1,
                        2 * progressMax.second);
            }

            @Override
            public void onShadowingStart() {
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
                // Shadowing end restores the center and right icons and keeps the controller on
                // screen. The right icon's image depends on how far the pair has progressed.
                mVideoUtil.removeViewFromPortraitController(mTbtnPortraitCenter);
                mVideoUtil.addViewToPortraitController(mIvPortraitCenter);
                mVideoUtil.addViewToPortraitController(mIvPortraitRight);
                mVideoUtil.addViewToPortraitController(mPortraitCenterTouch);
                mVideoUtil.setScreenControllerAlwaysOn(true);
                mVideoUtil.setCenterSpecialState();
                Pair<Integer,Integer> progressMax = mPresenter.getProgressMax();
                // When first + 1 reaches second, the last item is finished: (9, 10) gives 10 >= 10
                // and shows the done icon, while (3, 10) shows the next-sentence icon. A null pair
                // also falls to next sentence.
                if (progressMax != null && progressMax.first + 1 >= progressMax.second)
                    mIvPortraitRight.setImageDrawable(
                            ContextCompat.getDrawable(getContext(), R.drawable.ic_vid_control_done));
                else
                    mIvPortraitRight.setImageDrawable(
                            ContextCompat.getDrawable(getContext(), R.drawable.ic_vid_control_next_sentence));
            }
        };

        TrainingUtils.PopupListener popupListener = new TrainingUtils.PopupListener() {
            @Override
            public void onHideStartPopup() {
                // These callbacks keep the visibility flags that the close icon, the back handling
                // and onTouch read. INVISIBLE rather than GONE keeps the toolbar layout from
                // shifting while a popup covers it.
                mIsStartPopupVisible = false;
                mIvToolbarPrev.setVisibility(View.VISIBLE);
                mTvToolbarTitle.setVisibility(View.VISIBLE);
                mIvToolbarNext.setVisibility(View.VISIBLE);
                mTvToolbarSpeed.setVisibility(View.VISIBLE);
                // Once the start popup is gone, the player is told to stop holding playback paused
                // when a video starts.
                setPauseOnStart(false);
            }

            @Override
            public void onShowStartPopup() {
                mIsStartPopupVisible = true;
                mIvToolbarPrev.setVisibility(View.INVISIBLE);
                mTvToolbarTitle.setVisibility(View.INVISIBLE);
                mIvToolbarNext.setVisibility(View.INVISIBLE);
                mTvToolbarSpeed.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onHideEndPopup() {
                mIsEndPopupVisible = false;
                mIvToolbarPrev.setVisibility(View.VISIBLE);
                mTvToolbarTitle.setVisibility(View.VISIBLE);
                mIvToolbarNext.setVisibility(View.VISIBLE);
                mTvToolbarSpeed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShowEndPopup() {
                mIsEndPopupVisible = true;
                mIvToolbarPrev.setVisibility(View.INVISIBLE);
                mTvToolbarTitle.setVisibility(View.INVISIBLE);
                mIvToolbarNext.setVisibility(View.INVISIBLE);
                mTvToolbarSpeed.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onEndPopupNextClicked() {
                // Moving past the end popup switches the host activity to the speaking test.
                startTest();
            }
        };

        // TrainingUtils receives every dictation, shadowing, toggle and popup view plus both
        // listeners. With these it drives the exercise UI and calls back into the player and the
        // toolbar.
        mTrainingUtil = new TrainingUtils(getContext(), mDictation, mTvDictationEng, mTvDictationKor, mRvDictation,
                mShadowing, mTvShadowingEng, mTvShadowingKor,
                mTvKorToggle, mTvEngToggle, mIvDictationCongrats,
                mIvShadowingCount, mStartPopup, mEndPopup, videoListener, popupListener, 2);
        // One of the two bottom toggles is hidden on this screen, leaving only the other visible.
        mTvEngToggle.setVisibility(View.INVISIBLE);

    }

    private void finishActivity() {
        // getActivity returns null once the fragment is detached, so a late dialog callback
        // finishes nothing.
        Activity activity = getActivity();
        if (activity == null)
            return;
        activity.finish();
    }

    /**
     * Called by the host on back, and it always returns true, so back never falls through to
     * default handling. A visible start popup is closed; otherwise the exit dialog opens, and the
     * end popup flag is not checked here.
     */
    public boolean onBackPressed() {
        if (mIsStartPopupVisible) {
            hideStartPopup();
            return true;
        }
        return showExit();
    }


    private void setToolbarTitle() {
        // Non-lecture sessions count as the second level and lecture sessions as the third;
        // setPopupTitle and the level dialogs follow the same split.
        if (isStep2())
            mTvToolbarTitle.setText(getString(R.string.training_title_2nd_level));
        else
            mTvToolbarTitle.setText(getString(R.string.training_title_3rd_level));
    }

    private void setPopupTitle() {
        if (isStep2())
            mTvEndPopupTitle.setText(getString(R.string.step2_training_done));
        else
            mTvEndPopupTitle.setText(getString(R.string.step3_training_done));
    }

    private boolean showExit() {
        // Guests and signed-in users get different exit dialogs, and both paths return true.
        if (mPresenter.isGuestUser()) {
            showExitGuestDialog();
            return true;
        }
        showExitUserDialog();
        return true;
    }

    private boolean isStep2() {
        if (mIsLecture) return false;
        else return true;
    }

    @Override
    public void onPause() {
        // Portrait is requested on both pause and resume. onDialogShow records whether the video
        // was paused and then pauses it, so onResume can restore the same state.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        onDialogShow();
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The lock released in onPause is taken again only if configurePlayer has created one.
        if (mWakeLock != null && !mWakeLock.isHeld())
            mWakeLock.acquire();
        onDialogHide();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cleanup releases the screen lock, stops the presenter and player subscriptions, and
        // destroys the WebView before the superclass call.
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
        mPresenter.unsubscribe();
        mVideoUtil.rxUnsubscribe();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void pausePlayer() {
        // Guarded because mVideoUtil exists only after configurePlayer. seekPlayer, seekAndPlay,
        // loadNPlayItem and isEndOfScript have no guard and assume it exists.
        if (mVideoUtil != null)
            mVideoUtil.pauseVideo(false);
    }

    @Override
    public void playPlayer() {
        if (mVideoUtil != null)
            mVideoUtil.playVideo(false);
    }

    @Override
    public void seekPlayer(long pos) {
        mVideoUtil.seekToPosition(pos);
    }

    @Override
    public void seekAndPlay(long pos) {
        mVideoUtil.seekToPositionAndPlay(pos);
    }

    @Override
    public void loadNPlayItem(int mediaId, boolean pauseOnStart, String agency) {
        // Passes the media id, the pause flag and the agency string to VideoUtils unchanged.
        mVideoUtil.loadWebViewHtml(mediaId, pauseOnStart, agency);
    }

    @Override
    public void setVideoStartEndDuration(int start, int finish, int duration, int startSeconds, double currentSecond) {
        // Ignored when no player exists yet.
        if (mVideoUtil == null) return;
        mVideoUtil.setVideoStartEndDuration(start, finish, duration, startSeconds, currentSecond);
    }

    private void setPlayRate(double rate) {
        if (mVideoUtil == null) return;
        mVideoUtil.setPlayRate(rate);
    }

    @Override
    public boolean isEndOfScript(long position) {
        return mVideoUtil.isEndOfScript(position);
    }

    @Override
    public void setVideoSubInfos(List<VideoUtils.VideoSubInfo> videoSubInfos) {
        if (mVideoUtil != null)
            mVideoUtil.setVideoSubInfos(videoSubInfos);
    }

    @Override
    public void setPauseOnStart(boolean onStart) {
        if (mVideoUtil != null)
            mVideoUtil.setPauseOnStart(onStart);
    }

    @Override
    public void setProgress(int progress, int progressMax) {
        // Each update is sent to the presenter for mMediaId before the views change.
        mPresenter.postProgress(mMediaId, progress);
        mProgressBar.getProgress();
        // For example, 7 and 20 show as 7/20.
        mTvProgress.setText(String.format("%d/%d", progress, progressMax));

        setPersonProgress(progress, progressMax);

        // The max is set before the progress because ProgressBar clamps progress to its current
        // max. With the other order and an old max of 5, a progress of 7 would be cut to 5.
        mProgressBar.setMax(progressMax);
        mProgressBar.setProgress(progress);
    }

    private void setPersonProgress(int progress, int progressMax) {
        // The person marker follows a reference view whose horizontal bias is progress divided by
        // max, so 7 / 20 gives 0.35. A max of 0 makes the float division yield Infinity or NaN
        // instead of throwing.
        UiUtils.setHorizontalBias(mRootLayout, mCurrentProgressReference,
                ((float) progress) / progressMax);
    }

    private void expandRvSpeedSelect() {
        mRvSpeedSelectExpanded = true;
        mRvSpeedSelect.setVisibility(View.VISIBLE);
    }

    private void foldRvSpeedSelect() {
        mRvSpeedSelectExpanded = false;
        mRvSpeedSelect.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setStartPopup(String header, String body, List<TrainingUtils.RvPopupCardAdapterModel> models) {
        mTrainingUtil.setStartPopup(header, body, models);
    }

    @Override
    public void setEndPopup(int day, String header, String body, List<TrainingUtils.RvPopupCardAdapterModel> models) {
        mTrainingUtil.setEndPopup(day, header, body, models);
    }

    private void setRvSpeedSelect() {
        VideoUtils.RvSpeedSelectAdapterListener adapterListener = new VideoUtils.RvSpeedSelectAdapterListener() {
            @Override
            public void onSelectedSpeedChanged(float newSpeed) {
                // The label shows one decimal in the default locale, so 1.5 reads 1.5 x, or uses a
                // comma in some locales. The chosen rate is then passed to the player.
                mTvToolbarSpeed.setText(String.format("%.1f x", newSpeed));
                setPlayRate(newSpeed);
            }

            @Override
            public void onItemClicked() {
                foldRvSpeedSelect();
            }
        };

        // Speed choices are laid out in two columns.
        mRvSpeedSelect.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRvSpeedSelectAdapter = new VideoUtils.RvSpeedSelectAdapter(getContext(), adapterListener);
        mRvSpeedSelect.setAdapter(mRvSpeedSelectAdapter);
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
        mTrainingUtil.showEndPopup();
    }

    private void hideEndPopup() {
        mTrainingUtil.hideEndPopup();
    }

    @Override
    public void configureTrainingScript(
            long loopStart, long loopEnd, String scriptInEng, String scriptInKor,
            List<Integer> selectedWordIndices
    ) {
        // The loop bounds, both script texts and the selected word indices are handed to the
        // training helper unchanged.
        mTrainingUtil.configureTrainingScript(loopStart, loopEnd, scriptInEng, scriptInKor, selectedWordIndices);
    }

    @Override
    public void setDictation() {
        mTrainingUtil.setDictation();
    }

    @Override
    public void setShadowing(boolean resetProgress) {
        mTrainingUtil.setShadowing(resetProgress);
    }

    private void startLectureMedia() {
        FragmentActivity activity = getActivity();
        // The host must be a StudyActivity, or the cast throws ClassCastException. A detached
        // fragment does nothing.
        if (activity == null) return;
        ((StudyActivity) activity).toLectureMediaState();
    }

    private void startTest() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        ((StudyActivity) activity).toSpeakingTestState();
    }

    private void onDialogShow() {
        // Shared by dialogs and onPause: the current paused state is saved before pausing, so a
        // video that was already paused stays paused after onDialogHide.
        mSavedVideoStatePaused = mVideoUtil.isPaused();

        pausePlayer();
    }

    /**
     * Restarts playback when a dialog closes or the fragment resumes, unless it was paused before.
     */
    private void onDialogHide() {
        if (!mSavedVideoStatePaused)
            playPlayer();

    }

    private void showExitUserDialog() {
        ExitStudyUserDialogFragment.Listener listener = new ExitStudyUserDialogFragment.Listener() {
            @Override
            public void onShow() {
                onDialogShow();
            }

            @Override
            public void onHide() {
                onDialogHide();
            }
        };
        DialogFragment newFragment;
        String tag;

        // The listener ties the dialog's show and hide events to the shared pause-and-restore
        // path.
        newFragment = new ExitStudyUserDialogFragment();
        ((ExitStudyUserDialogFragment) newFragment).setListener(listener);
        tag = "Exit Study User";

        newFragment.show(getFragmentManager(), tag);
    }

    private void showExitGuestDialog() {
        ExitStudyGuestDialogFragment.Listener listener = new ExitStudyGuestDialogFragment.Listener() {
            @Override
            public void onShow() {
                onDialogShow();
            }

            @Override
            public void onHide() {
                onDialogHide();
            }
        };
        DialogFragment newFragment;
        String tag;

        newFragment = new ExitStudyGuestDialogFragment();
        ((ExitStudyGuestDialogFragment) newFragment).setListener(listener);
        tag = "Exit Study Guest";

        newFragment.show(getFragmentManager(), tag);
    }

    private void showToPrevLevelDialog() {
        ToPrevLevelDialogFragment.Listener listener = new ToPrevLevelDialogFragment.Listener() {
            @Override
            public void onConfirmClicked() {
                startLectureMedia();
            }

            @Override
            public void onShow() {
                onDialogShow();
            }

            @Override
            public void onHide() {
                onDialogHide();
            }
        };
        DialogFragment newFragment;
        String tag;
        Bundle args;
        String levelName;

        newFragment = new ToPrevLevelDialogFragment();
        ((ToPrevLevelDialogFragment) newFragment).setListener(listener);
        tag = "To Prev Level";
        // levelName is used only off step 2. Step 2 asks about going back to the first level, and
        // otherwise the title names the second level.
        levelName = getString(R.string.to_prev_level_dialog_title_newline,
                getString(R.string.training_to_2nd_level));
        args = new Bundle();
        args.putString("TITLE",
                isStep2() ?
                        getString(R.string.to_prev_level_dialog_title_newline,
                                getString(R.string.training_to_1st_level))
                        : levelName
        );
        newFragment.setArguments(args);

        newFragment.show(getFragmentManager(), tag);
    }

    private void showToNextLevelDialog() {
        ToNextLevelDialogFragment.Listener listener = new ToNextLevelDialogFragment.Listener() {
            @Override
            public void onConfirmClicked() {
                startTest();
            }

            @Override
            public void onShow() {
                onDialogShow();
            }

            @Override
            public void onHide() {
                onDialogHide();
            }
        };

        DialogFragment newFragment;
        Bundle args;
        String tag;
        String levelName;

        newFragment = new ToNextLevelDialogFragment();
        ((ToNextLevelDialogFragment) newFragment).setListener(listener);
        tag = "To Next Level";
        // Step 2 offers the third level; otherwise the title uses the training_to_4rd_level
        // string. Confirming in either case starts the speaking test.
        levelName = getString(R.string.to_next_level_dialog_title,
                getString(R.string.training_to_4rd_level));
        args = new Bundle();
        args.putString("TITLE",
                isStep2() ?
                        getString(R.string.to_next_level_dialog_title,
                                getString(R.string.training_to_3rd_level))
                        : levelName
        );
        newFragment.setArguments(args);

        newFragment.show(getFragmentManager(), tag);
    }

    @Override
    public void showTrainingImpossibleDialog() {
        DialogFragment newFragment;
        String tag;
        Bundle args;
        newFragment = new TrainingImpossibleDialogFragment();
        tag = "training impossible";
        args = new Bundle();
        // TO_STEP is 1 from step 2 and 2 otherwise. Confirming returns the host to the lecture
        // media state, and cancelling finishes the host activity.
        args.putInt("TO_STEP", isStep2() ? 1 : 2);
        newFragment.setArguments(args);
        TrainingImpossibleDialogFragment.Listener listener =
                new TrainingImpossibleDialogFragment.Listener() {
                    @Override
                    public void onConfirmClicked() {
                        startLectureMedia();
                    }

                    @Override
                    public void onCanceled() {
                        finishActivity();
                    }
                };
        ((TrainingImpossibleDialogFragment) newFragment).setListener(listener);

        newFragment.show(getFragmentManager(), tag);
    }

    @Override
    public void startRegisterRequestActivity() {
        // Starts the register request screen and finishes the host, so back does not return to
        // training.
        Intent intent = new Intent(getContext(), RegisterRequestActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

}
