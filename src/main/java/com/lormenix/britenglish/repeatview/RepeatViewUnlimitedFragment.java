/*
 * Android fragment that hosts a WebView video player through VideoUtils, a toolbar, a slide-in
 * selector of title, season and episode, and the list of the playing episode's subtitle lines.
 * onCreateView builds and wires the views, configures the player, passes the start targets to the
 * presenter and asks it to load. The presenter then calls back through the view contract to fill
 * the selectors, pick an episode, load the video and send its lines. While the video plays, each
 * player time tick highlights the current line, pauses at the first locked line and reports the
 * end of the episode once. mPlayingEpisode, mAllScripts and mLockStartMillis are shared by the
 * tick handler, the line adapter and the locked-media dialog. An episode must be made the playing
 * episode in playEpisode before its full line list arrives, or no lock is computed for it.
 */
package com.lormenix.britenglish.repeatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.Constants;
import com.lormenix.britenglish.dialog.LockedMediaDialogFragment;
import com.lormenix.britenglish.homeclass.HomeClassActivity;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.repeatview.RepeatViewFragment.RepeatScriptData;
import com.lormenix.britenglish.repeatview.RepeatViewFragment.RepeatViewEpisodeData;
import com.lormenix.britenglish.util.DisplayUtils;
import com.lormenix.britenglish.util.OnSwipeTouchListener;
import com.lormenix.britenglish.util.RepeatSelectLayoutUtils;
import com.lormenix.britenglish.util.Utils;
import com.lormenix.britenglish.util.VideoUtils;
import com.lormenix.britenglish.webview.WebViewActivity;

import java.util.List;

/**
 * The repeat view: pick a title, season and episode, then watch the whole episode with its
 * subtitle lines listed below the player, collect or remove lines, and loop one line.
 * <p>
 * This is the screen of the unlimited variant (RepeatViewUnlimitedPresenter); RepeatViewFragment
 * extends it unchanged for RepeatViewPresenter. The presenters decide which clips a user may
 * watch (canWatchClipCnt / canWatchClipLastMediaId of each episode); the lines after the last
 * watchable clip are locked here: playback stops where they start and the locked-media dialog
 * offers to unlock them by study or by test.
 */
public class RepeatViewUnlimitedFragment extends BaseFragment implements RepeatViewContract.View {

    /**
     * Stored by setPresenter and used without null checks, both in the view callbacks and in the
     * adapters' click handlers.
     */
    private RepeatViewContract.Presenter mPresenter;

    private ConstraintLayout mRootLayout;

    private View mToolbarBackground;
    private ImageView mIvToolbarClose;
    private TextView mTvToolbarTitle;
    private ToggleButton mTbtnToolbarFold;
    private View mToolbarFoldTouch;

    private TextView mTvToolbarSpeed;
    private View mToolbarSpeedTouch;
    private RecyclerView mRvSpeedSelect;
    private VideoUtils.RvSpeedSelectAdapter mRvSpeedSelectAdapter;
    /**
     * Mirrors whether mRvSpeedSelect is visible; onDispatchTouch reads it to decide whether to
     * restart the speed fold timer.
     */
    private boolean mRvSpeedSelectExpanded;

    private ViewGroup mTitleSelectLayout;
    private RecyclerView mRvTitle;
    private RepeatSelectLayoutUtils.RvTitleSelectAdapter mRvTitleAdapter;
    private RecyclerView mRvSeason;
    private RepeatSelectLayoutUtils.RvSeasonSelectAdapter mRvSeasonAdapter;
    private TextView mTvSelectedSeason;
    private ToggleButton mTbtnSelectSeason;
    private View mSeasonSelectTouch;
    /**
     * Mirrors whether mRvSeason is visible; expand and fold keep it in step with
     * mTbtnSelectSeason's checked state.
     */
    private boolean mRvSeasonSelectExpanded;
    private RecyclerView mRvEpisode;
    private RvEpisodeSelectAdapter mRvEpisodeAdapter;
    private View mTitleSelectSlideHandle;

    private TextView mTvEpisodeTitle;
    private SwitchCompat mSwitchCollected;
    private ToggleButton mTbtnRepeat;
    private RecyclerView mRvScript;
    private RvScriptAdapter mRvScriptAdapter;

    private WebView mWebView;
    private ViewGroup mPortraitContainer;
    private ViewGroup mLandscapeContainer;

    /**
     * Shown in portrait only; hidden while the player is full screen.
     */
    private View[] mPortraitOnlyViews;

    private VideoUtils mVideoUtil;
    private FragmentActivity mActivity;
    /**
     * Acquired in configurePlayer, released in onPause and onDestroy, and taken again in onResume;
     * each call checks isHeld so that no release is made without a hold.
     */
    private PowerManager.WakeLock mWakeLock;

    // Start targets from the activity; -1 when there were no arguments.
    private int mMediaId;
    private int mMediaScriptId;
    private int mTitleId;
    private int mSeasonId;
    private int mEpisodeMediaId;

    /**
     * Set by the presenter; playEpisode checks it together with the adult authentication state
     * before it starts any episode.
     */
    private boolean mIsAgeLimited;
    /**
     * Set only from the title list's listener, so it stays -1 until the user picks a title, and
     * setLandscapeVideoTitle passes -1 to the presenter in that case.
     */
    private int mSelectedTitleIndex;

    /**
     * The episode last handed to the presenter to play, and the full line list of it (the list
     * may be shown filtered to the collected lines).
     */
    private RepeatViewEpisodeData mPlayingEpisode;
    private List<RepeatScriptData> mAllScripts;
    /**
     * True while the collected filter is on; setRvScripts then leaves mAllScripts and the lock as
     * they are.
     */
    private boolean mShowingCollected;

    /**
     * Start (ms) of the first locked line of the playing episode, -1 when nothing is locked.
     */
    private long mLockStartMillis;
    /**
     * Set before the dialog is shown and again by its show and hide callbacks, so repeated ticks
     * past the lock do not stack dialogs.
     */
    private boolean mLockedDialogShowing;

    /**
     * Read by setStart to choose between setting a start position and seeking; loadNPlay clears it
     * for each episode.
     */
    private boolean mFirstFrameReceived;
    /**
     * Guards onEndOfEpisode: the player's completion callback and a tick at the end of media can
     * both fire for one episode.
     */
    private boolean mEndOfEpisodeReported;

    /**
     * Episode that waited for adult authentication, -1 for none.
     */
    private int mPendingEpisodeIndex;

    public static RepeatViewUnlimitedFragment newInstance() {
        return new RepeatViewUnlimitedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so the start targets are ready when they are handed to the
        // presenter there.
        super.onCreate(savedInstanceState);

        mRvSpeedSelectExpanded = false;
        mRvSeasonSelectExpanded = false;

        mMediaId = -1;
        mMediaScriptId = -1;
        mTitleId = -1;
        mSeasonId = -1;
        mEpisodeMediaId = -1;
        if (getArguments() != null) {
            // Each key falls back to -1 on its own, so a missing key gives -1 even when other
            // arguments exist.
            mMediaId = getArguments().getInt(RepeatViewActivity.MEDIA_ID_KEY, -1);
            mMediaScriptId = getArguments().getInt(RepeatViewActivity.MEDIA_SCRIPT_ID_KEY, -1);
            mTitleId = getArguments().getInt(RepeatViewActivity.TITLE_ID_KEY, -1);
            mSeasonId = getArguments().getInt(RepeatViewActivity.SEASON_ID_KEY, -1);
            mEpisodeMediaId = getArguments().getInt(RepeatViewActivity.EPISODE_MEDIA_ID_KEY, -1);
        }

        mIsAgeLimited = false;
        mSelectedTitleIndex = -1;
        mShowingCollected = false;
        mLockStartMillis = -1;
        mLockedDialogShowing = false;
        mPendingEpisodeIndex = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.repeat_view_frag, container, false);

        // The player and the lists must exist before the request: the presenter's callbacks use
        // both. setPresenter must have been called before this view is created.
        initView(view);
        setOnClickListeners();
        setOnCheckedChangeListeners();
        setOnTouchListener();
        setRvSpeedSelect();
        setRvSelectors();
        configurePlayer();

        // The three targets are passed before the load request so the presenter knows them when
        // the media arrives.
        mPresenter.setStartMediaIdScriptId(mMediaId, mMediaScriptId);
        mPresenter.setTitleIdSeasonId(mTitleId, mSeasonId);
        mPresenter.setEpisodeMediaId(mEpisodeMediaId);
        mPresenter.getRepeatMediaWrapped();

        return view;
    }

    private void initView(View view) {
        // The layout root must be a ConstraintLayout; the cast would throw otherwise, and
        // onLandscape and onPortrait apply constraint sets to it.
        mRootLayout = (ConstraintLayout) view;
        mToolbarBackground = view.findViewById(R.id.toolbar_background);
        mIvToolbarClose = view.findViewById(R.id.iv_toolbar_close);
        mTvToolbarTitle = view.findViewById(R.id.tv_toolbar_title);
        mTbtnToolbarFold = view.findViewById(R.id.tbtn_toolbar_fold);
        mToolbarFoldTouch = view.findViewById(R.id.toolbar_fold_touch);
        mTvToolbarSpeed = view.findViewById(R.id.tv_toolbar_speed);
        mToolbarSpeedTouch = view.findViewById(R.id.toolbar_speed_touch);
        mRvSpeedSelect = view.findViewById(R.id.rv_speed_select);

        mWebView = view.findViewById(R.id.webview);
        mPortraitContainer = view.findViewById(R.id.player_portrait);
        mLandscapeContainer = view.findViewById(R.id.player_landscape);

        mTvEpisodeTitle = view.findViewById(R.id.tv_repeat_view_episode_title);
        mSwitchCollected = view.findViewById(R.id.switch_repeat_view_collected);
        mTbtnRepeat = view.findViewById(R.id.tbtn_repeat_view_repeat);
        mRvScript = view.findViewById(R.id.rv_repeat_view_script);

        mTitleSelectLayout = view.findViewById(R.id.repeat_view_title_select_layout);
        // The selector lists are looked up inside the select layout, not in the fragment root.
        mRvTitle = mTitleSelectLayout.findViewById(R.id.rv_repeat_title);
        mRvEpisode = mTitleSelectLayout.findViewById(R.id.rv_repeat_view_episode);
        mRvSeason = mTitleSelectLayout.findViewById(R.id.rv_repeat_season_selector);
        mTvSelectedSeason = mTitleSelectLayout.findViewById(R.id.tv_repeat_title_season);
        mSeasonSelectTouch = mTitleSelectLayout.findViewById(R.id.repeat_title_season_touch);
        mTbtnSelectSeason = mTitleSelectLayout.findViewById(R.id.tbtn_repeat_title_season);
        mTitleSelectSlideHandle = mTitleSelectLayout.findViewById(R.id.repeat_view_slide_handle);

        // mRvSpeedSelect and mTitleSelectLayout are not in this array; onLandscape folds the speed
        // list and closes the select layout separately before it hides these views.
        mPortraitOnlyViews = new View[]{mToolbarBackground, mIvToolbarClose, mTvToolbarTitle,
                mTbtnToolbarFold, mToolbarFoldTouch, mTvToolbarSpeed, mToolbarSpeedTouch,
                mTvEpisodeTitle, mSwitchCollected, mTbtnRepeat, mRvScript};
    }

    @Override
    public void setPresenter(RepeatViewContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void configurePlayer() {
        // Keeps the screen on while watching; released in onPause and taken again in onResume.
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        // mActivity is stored before VideoUtils is built with it and is used again in
        // onConfigurationChanged.
        mActivity = getActivity();
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioManager audioManager = (AudioManager) mActivity.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);

        mVideoUtil = new VideoUtils(mActivity.getApplication(), mActivity, audioManager,
                mActivity.getContentResolver(), mWebView, mPortraitContainer, mLandscapeContainer);

        // The on-screen left and right buttons step to the previous and next line.
        VideoUtils.PlayerListener playerListener = new VideoUtils.PlayerListener() {
            @Override
            public void onLeftButtonClick() {
                // Steps from the current position, so the target line depends on where playback is
                // now, not on the highlighted row.
                mVideoUtil.toPreviousScript(mVideoUtil.getPosition(), 0);
            }

            @Override
            public void onRightButtonClick() {
                mVideoUtil.toNextScript(mVideoUtil.getPosition(), 0);
            }

            // The play button, center icon and display taps add nothing here beyond what
            // VideoUtils does itself.
            @Override
            public void onPlayButtonClick() {

            }

            @Override
            public void onFirstFrame() {
                mFirstFrameReceived = true;
            }

            @Override
            public void onIvCenterClick() {

            }

            @Override
            public void onDisplayClick() {

            }

            @Override
            public void onTime(long currentMillis, long totalMillis) {
                // The total time is not needed; only the current position drives the line
                // highlight, the lock and the end check.
                onPlayerTime(currentMillis);
            }

            @Override
            public void onComplete() {
                // Goes through the same once-only guard as the end detected from ticks.
                onEndOfEpisode();
            }
        };

        mVideoUtil.setDefaultListeners();
        // With double taps off, the left and right buttons give the only line stepping on the
        // player.
        mVideoUtil.setLeftDoubleTapEnabled(false);
        mVideoUtil.setRightDoubleTapEnabled(false);
        mVideoUtil.setPlayerListener(playerListener);
        // The player's own speed list, used in full screen where the toolbar is hidden.
        mVideoUtil.setRvSpeedAdapter();

        // English and Korean subtitles are turned on for both the portrait and the landscape
        // player.
        mVideoUtil.showSubEngPortrait();
        mVideoUtil.showSubKorPortrait();
        mVideoUtil.showSubEngLandscape();
        mVideoUtil.showSubKorLandscape();
    }

    /**
     * Follows the playing line in the list, stops at the first locked line and reports the end of
     * the episode once.
     */
    private void onPlayerTime(long currentMillis) {
        // Ticks can arrive before the first line list has created the adapter.
        if (mRvScriptAdapter != null) {
            mRvScriptAdapter.setPlayingTime(currentMillis);
        }

        // Checked before the end of media and returns early, so a locked stretch never reports the
        // end of the episode. For example, with a lock at 120000 ms, a tick at 120050 pauses the
        // player and opens the unlock dialog.
        if (mLockStartMillis >= 0 && currentMillis >= mLockStartMillis) {
            pausePlayer();
            showLockedMediaDialog();
            return;
        }

        // Only reached while the position is before any lock.
        if (mVideoUtil.isEndOfMedia(currentMillis)) {
            onEndOfEpisode();
        }
    }

    private void onEndOfEpisode() {
        // Reset for each episode by loadNPlay.
        if (mEndOfEpisodeReported) {
            return;
        }
        mEndOfEpisodeReported = true;
        mPresenter.onEndOfEpisode();
    }

    private void setOnClickListeners() {
        mIvToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only the activity; onDestroy then releases the player and the
                // presenter.
                finishActivity();
            }
        });

        // The select layout is opened and closed only through mTbtnToolbarFold's listener.
        mToolbarFoldTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling fires mTbtnToolbarFold's checked listener, which shows or hides the
                // select layout.
                mTbtnToolbarFold.toggle();
            }
        });

        mToolbarSpeedTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The speed list flips between open and closed on each tap; the flag, not the
                // view, is the source of truth.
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
                // Toggling fires the season toggle's listener, which expands or folds the season
                // list.
                mTbtnSelectSeason.toggle();
            }
        });

        mTitleSelectSlideHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setChecked(false) notifies the listener only when the toggle was checked, so a
                // tap while the layout is closed does nothing.
                mTbtnToolbarFold.setChecked(false);
            }
        });
    }

    private void setOnCheckedChangeListeners() {
        mTbtnSelectSeason.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Expanding and folding set the toggle to the state it already has, so this
                // listener is not re-entered.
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
                // With the selector open, the speed list is folded and the speed label and close
                // icon are hidden, leaving only the fold toggle in the toolbar.
                if (isChecked) {
                    RepeatSelectLayoutUtils.showSelectLayout(getContext(), mTitleSelectLayout);
                    foldRvSpeedSelect();
                    mTvToolbarSpeed.setVisibility(View.INVISIBLE);
                    mIvToolbarClose.setVisibility(View.INVISIBLE);
                } else {
                    // Closing also folds the season list and tells the presenter, which may then
                    // act on the selection made while the layout was open.
                    RepeatSelectLayoutUtils.hideSelectLayout(getContext(), mTitleSelectLayout);
                    foldRvSeasonSelect();
                    mTvToolbarSpeed.setVisibility(View.VISIBLE);
                    mIvToolbarClose.setVisibility(View.VISIBLE);

                    mPresenter.onHideSelectLayout();
                }
            }
        });

        // Only the full list is kept when a new episode loads, so this is switched off then.
        mSwitchCollected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // When nothing is collected, a toast is shown and the switch is turned back
                    // off. That setChecked(false) re-enters this listener with isChecked false,
                    // which runs the else branch and asks for the default list.
                    if (mPresenter.isCollectedScriptEmpty()) {
                        Toast.makeText(getContext(), R.string.repeat_view_no_collected_script,
                                Toast.LENGTH_SHORT).show();
                        compoundButton.setChecked(false);
                        return;
                    }
                    // The flag is set before the request so that the collected list arriving in
                    // setRvScripts does not replace mAllScripts or move the lock.
                    mShowingCollected = true;
                    mPresenter.setCollectedScript();
                } else {
                    mShowingCollected = false;
                    mPresenter.setDefaultScript();
                }
            }
        });

        mTbtnRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Repeat mode is kept by VideoUtils; this toggle only forwards its state.
                mVideoUtil.setRepeatMode(isChecked);
            }
        });
    }

    private void setOnTouchListener() {
        // Swiping up on the slide handle closes the select layout in the same way as tapping it.
        mTitleSelectSlideHandle.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeTop() {
                mTbtnToolbarFold.setChecked(false);
            }
        });
    }

    private void setRvSpeedSelect() {
        VideoUtils.RvSpeedSelectAdapterListener listener =
                new VideoUtils.RvSpeedSelectAdapterListener() {
                    @Override
                    public void onSelectedSpeedChanged(float rate) {
                        // Formats with one decimal in the default locale; for example, a rate of
                        // 0.8 shows as "0.8 x".
                        mTvToolbarSpeed.setText(String.format("%.1f x", rate));
                        mVideoUtil.setPlayRate(rate);
                        foldRvSpeedSelect();
                    }

                    @Override
                    public void onItemClicked() {
                        // A tap inside the speed list clears the fold timer that onDispatchTouch
                        // restarts.
                        mPresenter.clearSpeedTouchTimer();
                    }
                };

        // Speeds are laid out in two columns.
        mRvSpeedSelect.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRvSpeedSelectAdapter = new VideoUtils.RvSpeedSelectAdapter(getContext(), listener);
        mRvSpeedSelect.setAdapter(mRvSpeedSelectAdapter);
    }

    /**
     * Layout managers and decorations of the select layout's lists; the adapters come with the
     * data.
     */
    private void setRvSelectors() {
        mRvTitle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvTitle.addItemDecoration(new RepeatSelectLayoutUtils.RvTitleSelectItemDecorator(getContext()));

        mRvSeason.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvSeason.addItemDecoration(new RepeatSelectLayoutUtils.RvSeasonSelectItemDecorator(getContext()));

        mRvEpisode.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The episode list gets a fixed gap on both sides of every item from
        // RvEpisodeSelectItemDecorator.
        mRvEpisode.addItemDecoration(new RvEpisodeSelectItemDecorator());

        // Must stay a LinearLayoutManager: RvScriptAdapter.setPlayingIndex casts to it to scroll.
        mRvScript.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Always handled: leaves full screen, or closes the select layout, or finishes the activity.
     */
    public boolean onBackPressed() {
        // VideoUtils gets the back press first, then the open select layout; the method never
        // returns false, so the activity's own back handling never runs.
        if (mVideoUtil != null && mVideoUtil.onBackPressed()) {
            return true;
        }

        if (isTitleSelectShown()) {
            mTbtnToolbarFold.setChecked(false);
            return true;
        }

        finishActivity();
        return true;
    }

    /**
     * Reloads the media data.
     */
    public void onReturnedFromSwap() {
        // Asks for the full media data again, going through the same load as at start.
        mPresenter.getRepeatMediaWrapped();
    }

    /**
     * Plays the episode that waited for the authentication if the user is now authenticated;
     * otherwise finishes when nothing has been loaded yet.
     */
    public void onReturnedFromAdultAuth() {
        // The pending index is cleared before playing so a later return does not replay it;
        // playEpisode sets it again if the episode is still not viewable.
        if (mPendingEpisodeIndex >= 0 && mPresenter.isAdultAuthenticated()) {
            int episodeIndex = mPendingEpisodeIndex;
            mPendingEpisodeIndex = -1;
            if (playEpisode(episodeIndex) && isTitleSelectShown()) {
                mTbtnToolbarFold.setChecked(false);
            }
            return;
        }

        // Also reached when the user is authenticated but no episode was waiting.
        if (!mPresenter.isMediaLoaded()) {
            finishActivity();
        }
    }

    /**
     * Called for every touch on the screen. While the speed or season list is open, each touch
     * restarts its fold timer.
     */
    public void onDispatchTouch() {
        // Each touch restarts the timer, so an open list folds only after touches stop.
        if (mRvSpeedSelectExpanded) {
            mPresenter.startSpeedTouchTimer();
        }

        if (mRvSeasonSelectExpanded) {
            mPresenter.startSeasonTouchTimer();
        }
    }

    private void finishActivity() {
        Activity activity = getActivity();
        // getActivity() is null while the fragment is detached.
        if (activity == null) {
            return;
        }

        activity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the lock created in configurePlayer is taken again; before that it is null.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video is paused on every pause, not only when the screen turns off.
        pausePlayer();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        // Released here too, because onDestroy can follow without a held lock having been
        // released.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        // The presenter and the VideoUtils subscriptions are stopped before the WebView is
        // destroyed, so no callback reaches a destroyed player.
        mPresenter.unsubscribe();
        mVideoUtil.rxUnsubscribe();
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Runs only when the activity handles orientation changes itself.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation that is not landscape, including undefined, gets the portrait layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscape();
        } else {
            onPortrait();
        }

        // The cast picks the VideoUtils overload that takes a Group; no group is passed.
        mVideoUtil.onConfigurationChanged(newConfig, mActivity, (Group) null);
    }

    /**
     * The player fills the screen; everything else is hidden.
     */
    private void onLandscape() {
        // The select layout is closed through its toggle so that its listener also tells the
        // presenter.
        if (isTitleSelectShown()) {
            mTbtnToolbarFold.setChecked(false);
        }
        foldRvSpeedSelect();
        for (View view : mPortraitOnlyViews) {
            view.setVisibility(View.GONE);
        }

        // The WebView is pinned to all four parent edges, with the ratio from DisplayUtils, so it
        // fills the screen.
        ConstraintSet set = new ConstraintSet();
        set.clone(mRootLayout);
        set.connect(mWebView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(mWebView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(mWebView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(mWebView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.setDimensionRatio(mWebView.getId(), DisplayUtils.getLandscapeVideoDimensionRatio(getContext()));
        set.applyTo(mRootLayout);
    }

    /**
     * The player goes back below the toolbar at 16:9.
     */
    private void onPortrait() {
        for (View view : mPortraitOnlyViews) {
            view.setVisibility(View.VISIBLE);
        }

        ConstraintSet set = new ConstraintSet();
        set.clone(mRootLayout);
        // In portrait the player sits under the toolbar background.
        set.connect(mWebView.getId(), ConstraintSet.TOP, mToolbarBackground.getId(), ConstraintSet.BOTTOM);
        set.connect(mWebView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(mWebView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        // The bottom is cleared so the height follows the width through the ratio; for example, a
        // width of 1080 px gives a height of about 608 px.
        set.clear(mWebView.getId(), ConstraintSet.BOTTOM);
        set.setDimensionRatio(mWebView.getId(), "H, 16:9");
        set.applyTo(mRootLayout);
    }

    private boolean isTitleSelectShown() {
        // The fold toggle's checked state is the only record of whether the select layout is open.
        return mTbtnToolbarFold.isChecked();
    }

    private void expandRvSpeedSelect() {
        mRvSpeedSelectExpanded = true;
        mRvSpeedSelect.setVisibility(View.VISIBLE);
    }

    @Override
    public void foldRvSpeedSelect() {
        mRvSpeedSelectExpanded = false;
        mRvSpeedSelect.setVisibility(View.INVISIBLE);
    }

    private void expandRvSeasonSelect() {
        mRvSeasonSelectExpanded = true;
        // Setting the toggle to checked re-enters its listener only if it was unchecked; when the
        // call came from that listener the state is already checked, so there is no loop. The same
        // holds in foldRvSeasonSelect.
        mTbtnSelectSeason.setChecked(true);
        mRvSeason.setVisibility(View.VISIBLE);
    }

    @Override
    public void foldRvSeasonSelect() {
        mRvSeasonSelectExpanded = false;
        mTbtnSelectSeason.setChecked(false);
        mRvSeason.setVisibility(View.INVISIBLE);
    }

    // -------------------- player ---------------------

    /**
     * The first episode loads the player page by id; later ones switch the video by URL. Each new
     * episode starts with the full line list and nothing locked until its lines arrive.
     */
    @Override
    public void loadNPlay(int episodeId, String mp4Url, boolean pauseOnStart, String agency) {
        // Switching the filter off first shows the old full list, which the new one replaces.
        mSwitchCollected.setChecked(false);
        // Cleared per episode, so setStart stores a start position until the first frame and the
        // new episode can report its end.
        mFirstFrameReceived = false;
        mEndOfEpisodeReported = false;
        mLockStartMillis = -1;

        // Only the first episode builds the WebView page; later ones reuse the loaded player.
        if (mVideoUtil.isPlayerLoaded()) {
            mVideoUtil.loadNPlayItem(mp4Url, pauseOnStart, agency);
        } else {
            mVideoUtil.loadWebViewHtml(episodeId, pauseOnStart, agency);
        }
    }

    @Override
    public void setVideoStartEndDuration(int start, int end, int duration, int pausedSec, double startPos) {
        // Forwards the episode's time bounds and resume point to VideoUtils unchanged.
        mVideoUtil.setVideoStartEndDuration(start, end, duration, pausedSec, startPos);
    }

    /**
     * Before the first frame the position is kept for the player's start; afterwards it is a
     * plain seek.
     */
    @Override
    public void setStart(long position) {
        if (mFirstFrameReceived) {
            mVideoUtil.seekToPosition(position);
        } else {
            mVideoUtil.setStartPosition(position);
        }
    }

    @Override
    public void seekToPosition(long toPosition) {
        // A plain seek at any time, unlike setStart.
        mVideoUtil.seekToPosition(toPosition);
    }

    @Override
    public void stopPlayer() {
        mVideoUtil.stopVideo();
    }

    @Override
    public void pausePlayer() {
        // Guards calls made before configurePlayer has created the player, such as a pause that
        // comes early.
        if (mVideoUtil != null) {
            mVideoUtil.pauseVideo(false);
        }
    }

    @Override
    public void resumePlayer() {
        if (mVideoUtil != null) {
            mVideoUtil.playVideo(false);
        }
    }

    @Override
    public void setAgeLimit(String ageLimit) {
        // The age limit string goes to the player as given.
        mVideoUtil.setAgeLimit(ageLimit);
    }

    @Override
    public void setVideoSubInfos(List<VideoUtils.VideoSubInfo> infos) {
        // Forwards the subtitle timing information to the player's own subtitle display.
        mVideoUtil.setVideoSubInfos(infos);
    }

    /**
     * Called when an episode starts: names it in the toolbar, above the lines and in the full
     * screen player.
     */
    @Override
    public void setLandscapeVideoTitle(int episodeNumber, String episodeTitle) {
        // The title comes from the presenter by the last index picked in the title list, which is
        // -1 if the user has not picked one.
        String titleKor = mPresenter.getSelectedTitleKor(mSelectedTitleIndex);
        String episode = getString(R.string.repeat_view_episode_title, episodeNumber, episodeTitle);

        mTvToolbarTitle.setText(titleKor);
        mTvEpisodeTitle.setText(episode);
        mVideoUtil.setVideoTitle(titleKor);
        mVideoUtil.setVideoTitleSub(episode);
    }

    /**
     * Stops at the end of the last episode of the season.
     */
    @Override
    public void setEndStopState() {
        // Only pauses; the position stays where it stopped.
        pausePlayer();
    }

    // -------------------- selectors ---------------------

    @Override
    public void setRvTitle(List<RepeatSelectLayoutUtils.RvTitleSelectAdapterData> datas) {
        RepeatSelectLayoutUtils.RvTitleSelectListener listener =
                new RepeatSelectLayoutUtils.RvTitleSelectListener() {
                    @Override
                    public void onSelectedTitleChanged(int index) {
                        // The local index is kept for the toolbar title and also passed to the
                        // presenter, which loads the seasons.
                        mSelectedTitleIndex = index;
                        mPresenter.updateSelectedTitleIndex(index);
                    }
                };

        // A new adapter is built for every title list, unlike the season and episode adapters,
        // which are reused.
        mRvTitleAdapter = new RepeatSelectLayoutUtils.RvTitleSelectAdapter(getContext(), datas, listener);
        mRvTitle.setAdapter(mRvTitleAdapter);
    }

    @Override
    public void setSelectedTitleChanged(int position) {
        if (mRvTitleAdapter != null) {
            mRvTitleAdapter.setSelectedIndex(position);
        }
    }

    /**
     * A new season list empties the episode list and the season label until a season is
     * selected, so no episode of the previous title stays on offer.
     */
    @Override
    public void setRvSeason(List<RepeatSelectLayoutUtils.RvSeasonSelectAdapterData> datas) {
        // The label and episode list are cleared before the new seasons are shown.
        mTvSelectedSeason.setText("");
        if (mRvEpisodeAdapter != null) {
            mRvEpisodeAdapter.updateDataList(null, -1);
        }

        // The adapter and its listener are created once; later lists only replace the data.
        if (mRvSeasonAdapter == null) {
            RepeatSelectLayoutUtils.RvSeasonSelectListener listener =
                    new RepeatSelectLayoutUtils.RvSeasonSelectListener() {
                        @Override
                        public void onSelectedSeasonChanged(boolean isSeasonalContents, int index,
                                                            int season,
                                                            String mediaTitleSeasonSubtitle) {
                            // The picked season's subtitle becomes the label above the season
                            // list.
                            mTvSelectedSeason.setText(mediaTitleSeasonSubtitle);

                            mPresenter.updateSelectedSeasonIndex(index);

                            // Unchecking the toggle folds the season list through its listener.
                            mTbtnSelectSeason.setChecked(false);
                        }

                        @Override
                        public void onItemClicked() {
                            // A tap inside the season list clears the fold timer that
                            // onDispatchTouch restarts.
                            mPresenter.clearSeasonTouchTimer();
                        }
                    };

            mRvSeasonAdapter = new RepeatSelectLayoutUtils.RvSeasonSelectAdapter(getContext(), datas, listener);
            mRvSeason.setAdapter(mRvSeasonAdapter);
        } else {
            mRvSeasonAdapter.updateDataSet(datas);
        }
    }

    @Override
    public void setSelectedSeasonChanged(int position) {
        if (mRvSeasonAdapter != null) {
            mRvSeasonAdapter.setSelectedIndex(position);
        }
    }

    @Override
    public void setAgeLimited(boolean ageLimited) {
        // Only stored; it takes effect at the next playEpisode.
        mIsAgeLimited = ageLimited;
    }

    /**
     * position is the episode to highlight, -1 for none.
     */
    @Override
    public void setRvEpisode(List<RepeatViewEpisodeData> datas, int position) {
        // The adapter is created on the first list and reused afterwards.
        if (mRvEpisodeAdapter == null) {
            mRvEpisodeAdapter = new RvEpisodeSelectAdapter(getContext(), datas, position);
            mRvEpisode.setAdapter(mRvEpisodeAdapter);
        } else {
            mRvEpisodeAdapter.updateDataList(datas, position);
        }
    }

    /**
     * With play the episode is started (as if picked); without, it is only highlighted. -1 with
     * play means nothing could be chosen, so the select layout is opened for the user.
     */
    @Override
    public void setSelectedEpisode(int episodeIndex, boolean play) {
        // Without play, only the highlight changes: mPlayingEpisode, the presenter and the lock
        // stay as they were.
        if (!play) {
            if (mRvEpisodeAdapter != null) {
                mRvEpisodeAdapter.setSelectedIndex(episodeIndex);
            }
            return;
        }

        if (episodeIndex < 0) {
            // Checking the toggle opens the select layout through its listener.
            mTbtnToolbarFold.setChecked(true);
            return;
        }
        playEpisode(episodeIndex);
    }

    /**
     * Hands the episode to the presenter to play, behind the adult check. Returns false when it
     * was not started.
     */
    private boolean playEpisode(int episodeIndex) {
        // Rejects an empty list and any index outside it, so getItem below is always in range.
        if (mRvEpisodeAdapter == null || episodeIndex < 0 || episodeIndex >= mRvEpisodeAdapter.getItemCount()) {
            return false;
        }

        // When the check fails, the index is kept and the authentication page opened;
        // onReturnedFromAdultAuth plays it later.
        if (!Utils.ageLimitedViewable(mIsAgeLimited, mPresenter.isAdultAuthenticated())) {
            mPendingEpisodeIndex = episodeIndex;
            startAdultAuthenticationActivity();
            return false;
        }

        // mPlayingEpisode is set before the presenter is told, so the line list it sends for this
        // episode computes the lock against this episode.
        mRvEpisodeAdapter.setSelectedIndex(episodeIndex);
        mPlayingEpisode = mRvEpisodeAdapter.getItem(episodeIndex);
        mPresenter.updateSelectedEpisodeIndex(episodeIndex);
        return true;
    }

    // -------------------- lines ---------------------

    /**
     * The presenter sends the full list after each load, and the full or the collected list when
     * asked through setDefaultScript / setCollectedScript.
     */
    @Override
    public void setRvScripts(List<RepeatScriptData> repeatScriptDatas) {
        // The collected list never replaces mAllScripts, so the lock always comes from the full
        // list.
        if (!mShowingCollected) {
            mAllScripts = repeatScriptDatas;
            updateLockStart();
        }

        // The adapter is created on the first list; later lists reset its highlight through
        // updateDataList.
        if (mRvScriptAdapter == null) {
            mRvScriptAdapter = new RvScriptAdapter(getContext(), repeatScriptDatas);
            mRvScript.setAdapter(mRvScriptAdapter);
        } else {
            mRvScriptAdapter.updateDataList(repeatScriptDatas);
        }
    }

    /**
     * Lines after the last line of the last watchable clip are locked; with no watchable clip the
     * whole episode is. The player may not run past the first locked line.
     */
    private void updateLockStart() {
        // Cleared first, so every early return leaves nothing locked.
        mLockStartMillis = -1;
        if (mPlayingEpisode == null || mAllScripts == null || mAllScripts.isEmpty()) {
            return;
        }

        // With no watchable clip, the lock starts at the episode start; for example, startSec 30
        // gives 30000 ms, and every line starting at or after it is locked.
        if (mPlayingEpisode.getCanWatchClipCnt() == 0) {
            mLockStartMillis = mPlayingEpisode.getStartSec() * 1000L;
        } else {
            int lastWatchable = -1;
            for (int i = 0; i < mAllScripts.size(); i++) {
                if (mAllScripts.get(i).getMediaId() == mPlayingEpisode.getCanWatchClipLastMediaId()) {
                    lastWatchable = i;
                }
            }
            if (lastWatchable >= 0 && lastWatchable + 1 < mAllScripts.size()) {
                mLockStartMillis = mAllScripts.get(lastWatchable + 1).getStart();
            }
        }

        // The player is told where the viewable part ends: the lock start, or otherwise the
        // episode end in milliseconds, such as 600000 for endSec 600.
        mVideoUtil.setViewableEndMillisec(mLockStartMillis >= 0 ? mLockStartMillis
                : mPlayingEpisode.getEndSec() * 1000L);
    }

    private boolean isLocked(RepeatScriptData data) {
        // A line is locked when it starts at or after the lock; with no lock (-1) nothing is
        // locked.
        return mLockStartMillis >= 0 && data.getStart() >= mLockStartMillis;
    }

    @Override
    public void setRvScriptSelectedIndex(int selectedIndex, long start) {
        if (mRvScriptAdapter != null) {
            mRvScriptAdapter.setPlayingIndex(selectedIndex);
        }
    }

    /**
     * Offers to unlock the rest of the episode by study or by test. Not shown twice at once.
     */
    private void showLockedMediaDialog() {
        // getFragmentManager() is null while the fragment is detached, and the dialog needs the
        // playing episode's title and day.
        if (mLockedDialogShowing || mPlayingEpisode == null || getFragmentManager() == null) {
            return;
        }

        // The labels depend on whether the selected episode is a lecture and whether unlocking by
        // training is possible, which gives four first-button texts and two second-button texts.
        boolean trainingPossible = mPresenter.unlockByTrainingPossible();
        String btn1;
        String btn2;
        if (!mPresenter.isSelectedEpisodeLecture()) {
            btn1 = trainingPossible ? getString(R.string.locked_media_dailog_btn1_2nd_training)
                    : getString(R.string.locked_media_dailog_btn1_1st_media);
            btn2 = getString(R.string.locked_media_dailog_btn2_3rd_test);
        } else {
            btn1 = trainingPossible ? getString(R.string.locked_media_dailog_btn1_3rd_training)
                    : getString(R.string.locked_media_dailog_btn1_2nd_media);
            btn2 = getString(R.string.locked_media_dailog_btn2_4th_test);
        }

        LockedMediaDialogFragment dialogFragment = new LockedMediaDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LockedMediaDialogFragment.CLIP_TITLE_KEY, mPlayingEpisode.getEpisodeTitle());
        bundle.putString(LockedMediaDialogFragment.BTN1_KEY, btn1);
        bundle.putString(LockedMediaDialogFragment.BTN2_KEY, btn2);
        // The episode's split count is passed as the day shown in the dialog.
        bundle.putInt(LockedMediaDialogFragment.DAY_KEY, mPlayingEpisode.getCatWatchClipIndex());
        dialogFragment.setArguments(bundle);

        dialogFragment.setListener(new LockedMediaDialogFragment.Listener() {
            @Override
            public void onShow() {
                mLockedDialogShowing = true;
            }

            @Override
            public void onHide() {
                mLockedDialogShowing = false;
            }

            @Override
            public void onBtn1Clicked() {
                // The presenter decides what unlocking by study does, such as opening the class
                // home.
                mPresenter.unlockByStudy();
            }

            @Override
            public void onBtn2Clicked() {
                mPresenter.unlockByTest();
            }

            // The dialog's third button has no action here.
            @Override
            public void onBtn3Clicked() {

            }
        });
        // Set right away, before onShow, so ticks arriving while the dialog is pending do not open
        // a second one.
        mLockedDialogShowing = true;
        dialogFragment.show(getFragmentManager(), "media locked");
    }

    // -------------------- navigation ---------------------

    @Override
    public void startRegisterRequestActivity() {
        // This screen is finished after the register request screen is started.
        startActivity(new Intent(getContext(), RegisterRequestActivity.class));
        finishActivity();
    }

    /**
     * Opens the class home at the clip to study, then finishes this screen.
     */
    @Override
    public void startHomeClassActivity(int classId, int seasonId, boolean isTeacherLecture, int day,
                                       int priority, int mediaId, int lcsId) {
        Intent intent = new Intent(getActivity(), HomeClassActivity.class);
        // The extras use literal string keys, which must match the names the receiving activity
        // reads.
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

    private void startAdultAuthenticationActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", Constants.ADULT_AUTHENTICATION_URL);
        // Started from the activity, so the result with this request code is delivered to the
        // activity's onActivityResult, not to this fragment.
        activity.startActivityForResult(intent, 2001);
    }

    // -------------------- adapters ---------------------

    private class RvEpisodeSelectAdapter extends RecyclerView.Adapter<RvEpisodeSelectAdapter.ViewHolder> {
        /**
         * The episode list; mSelectedIndex is the highlighted row, and -1 highlights none.
         */
        private Context mContext;
        private List<RepeatViewEpisodeData> mDataList;
        private int mSelectedIndex;

        RvEpisodeSelectAdapter(Context context, List<RepeatViewEpisodeData> dataList, int selectedIndex) {
            mContext = context;
            mDataList = dataList;
            mSelectedIndex = selectedIndex;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.repeat_training_episode_selector_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);

            // Picking an episode plays it and closes the select layout.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // getAdapterPosition() returns -1 while the list is being laid out again,
                    // which the range check rejects.
                    int clickedIndex = holder.getAdapterPosition();
                    if (clickedIndex < 0 || clickedIndex >= getItemCount()) {
                        return;
                    }

                    // The select layout closes only when the episode actually started; a pending
                    // adult check leaves it open.
                    if (playEpisode(clickedIndex)) {
                        mTbtnToolbarFold.setChecked(false);
                    }
                }
            });

            return holder;
        }

        /**
         * Episodes without any watchable clip are greyed but still open (to reach the unlock
         * dialog).
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            RepeatViewEpisodeData data = mDataList.get(position);
            holder.mTv.setText(mContext.getString(R.string.repeat_view_episode_title,
                    data.getEpisodeNumber(), data.getEpisodeTitle()));

            // The selected row gets the bordered background, the others a cleared background with
            // lighter text.
            if (mSelectedIndex == position) {
                holder.itemView.setBackground(
                        ContextCompat.getDrawable(mContext, R.drawable.border_bottom_blue_black_inner));
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey8));
            } else {
                holder.itemView.setBackgroundResource(0);
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey11));
            }

            // Applied after the selection colour, so a selected episode with no watchable clip
            // still shows grey text on the selected background.
            if (data.getCanWatchClipCnt() == 0) {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey48));
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which setRvSeason relies on when it clears the list
            // with null.
            return mDataList == null ? 0 : mDataList.size();
        }

        /**
         * No bounds check here; playEpisode checks the index first.
         */
        RepeatViewEpisodeData getItem(int index) {
            return mDataList.get(index);
        }

        void setSelectedIndex(int index) {
            mSelectedIndex = index;
            // Rebinds every row, because the old and the new highlight must both be redrawn.
            notifyDataSetChanged();
        }

        void updateDataList(List<RepeatViewEpisodeData> dataList, int selectedIndex) {
            mDataList = dataList;
            // The highlight is replaced together with the data, so an old index never points into
            // a new list.
            mSelectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTv;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                mTv = itemView.findViewById(R.id.tv_repeat_training_episode_selector_item);
            }
        }
    }

    private class RvEpisodeSelectItemDecorator extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The same gap on both sides of each item puts twice the gap between neighbours and
            // one gap at each end.
            outRect.left =
                    getResources().getDimensionPixelSize(R.dimen.rv_repeat_training_episode_selector_horizontal_gap);
            outRect.right =
                    getResources().getDimensionPixelSize(R.dimen.rv_repeat_training_episode_selector_horizontal_gap);
        }
    }

    /**
     * The line list. A tap plays from the line (or offers the unlock for a locked one); the
     * toggle collects or removes the line. The playing line is highlighted.
     */
    private class RvScriptAdapter extends RecyclerView.Adapter<RvScriptAdapter.ViewHolder> {
        private Context mContext;
        private List<RepeatScriptData> mDataList;
        /**
         * Index of the highlighted line, -1 for none.
         */
        private int mPlayingIndex;

        RvScriptAdapter(Context context, List<RepeatScriptData> dataList) {
            mContext = context;
            mDataList = dataList;
            mPlayingIndex = -1;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.repeat_view_script_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // getAdapterPosition() returns -1 during layout changes, which the range check
                    // rejects.
                    int clickedIndex = holder.getAdapterPosition();
                    if (clickedIndex < 0 || clickedIndex >= getItemCount()) {
                        return;
                    }

                    RepeatScriptData data = mDataList.get(clickedIndex);
                    // A locked line never seeks; instead the player pauses and the unlock dialog
                    // opens.
                    if (isLocked(data)) {
                        pausePlayer();
                        showLockedMediaDialog();
                        return;
                    }
                    // Seeks to the line's start in milliseconds and plays from there.
                    mVideoUtil.seekToPositionAndPlay(data.getStart());
                }
            });

            // The toggle's own checked state is redrawn from the data after the change.
            holder.mTbtnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    int clickedIndex = holder.getAdapterPosition();
                    if (clickedIndex < 0 || clickedIndex >= getItemCount()) {
                        return;
                    }

                    RepeatScriptData data = mDataList.get(clickedIndex);
                    // The collected state is read before the presenter call, so the tap flips the
                    // state shown at the moment of the tap.
                    if (isCollected(data)) {
                        mPresenter.removeCollected(data.getMediaScriptId());
                    } else {
                        mPresenter.collect(data.getMediaScriptId());
                    }
                    notifyDataSetChanged();
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            RepeatScriptData data = mDataList.get(position);
            holder.mTvEng.setText(data.getSubEng());
            holder.mTvKor.setText(data.getSubKor());

            // Only the English text changes colour for the playing line.
            if (mPlayingIndex == position) {
                holder.mTvEng.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            } else {
                holder.mTvEng.setTextColor(ContextCompat.getColor(mContext, R.color.grey8));
            }

            // Locked lines are drawn at 40% opacity and their toggle is hidden; INVISIBLE keeps
            // its space so the rows stay aligned.
            boolean locked = isLocked(data);
            holder.itemView.setAlpha(locked ? 0.4F : 1.0F);
            holder.mTbtnCollect.setVisibility(locked ? View.INVISIBLE : View.VISIBLE);
            holder.mTbtnCollect.setChecked(isCollected(data));
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        private boolean isCollected(RepeatScriptData data) {
            // Null and an empty list both count as not collected.
            return data.getSelectedWordIndices() != null && !data.getSelectedWordIndices().isEmpty();
        }

        /**
         * Highlights the line playing at this time (start inclusive, end exclusive) and scrolls to
         * it when it changes.
         */
        void setPlayingTime(long millis) {
            for (int i = 0; i < getItemCount(); i++) {
                if (mDataList.get(i).getStart() <= millis && millis < mDataList.get(i).getEnd()) {
                    setPlayingIndex(i);
                    return;
                }
            }
        }

        void setPlayingIndex(int index) {
            // Skipping an unchanged index avoids rebinding and scrolling on every tick within one
            // line.
            if (index == mPlayingIndex || index < 0 || index >= getItemCount()) {
                return;
            }
            mPlayingIndex = index;
            // After the rebind, the playing line is scrolled to the top of the list with no
            // offset.
            notifyDataSetChanged();
            ((LinearLayoutManager) mRvScript.getLayoutManager()).scrollToPositionWithOffset(index, 0);
        }

        void updateDataList(List<RepeatScriptData> dataList) {
            mDataList = dataList;
            // A new list starts with no highlight until the next tick or index call.
            mPlayingIndex = -1;
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvEng;
            private TextView mTvKor;
            private ToggleButton mTbtnCollect;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Each row shows the English line, the Korean line and the collect toggle.
                mTvEng = itemView.findViewById(R.id.tv_repeat_view_script_eng);
                mTvKor = itemView.findViewById(R.id.tv_repeat_view_script_kor);
                mTbtnCollect = itemView.findViewById(R.id.tbtn_repeat_view_script_collect);
            }
        }
    }
}
