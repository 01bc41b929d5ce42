/*
 * Drives the clip study screen as the View side of a presenter contract. onCreateView builds the
 * views, the dictionary helper and the VideoUtils player, then asks the presenter for the clip.
 * The presenter answers through the contract methods, which fill the subtitles, commentary, player
 * timing and end layout. Player ticks from VideoUtils reach onTime, which turns them into
 * line-change, line-end and clip-end events for the presenter. Each overlay pauses the clip
 * through onDialogShow and may resume it through onDialogHide; both depend on the shared
 * visibility flags and the remembered paused state. The nested data classes carry one clip, its
 * lines and their commentary.
 */
package com.lormenix.britenglish.study.lecturemedia;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.dialog.ExitStudyGuestDialogFragment;
import com.lormenix.britenglish.dialog.ExitStudyUserDialogFragment;
import com.lormenix.britenglish.dialog.LockedMediaDialogFragment;
import com.lormenix.britenglish.dialog.ToNextLevelDialogFragment;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.util.AudioUtils;
import com.lormenix.britenglish.util.DictionaryUtils;
import com.lormenix.britenglish.util.DisplayUtils;
import com.lormenix.britenglish.util.SentenceUtils;
import com.lormenix.britenglish.util.StudyEndUiUtils;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.util.VideoUtils;

import java.util.List;

/**
 * Study step with the video clip: the clip plays line by line with English and Korean subtitles,
 * a line can be repeated, collected or removed, and each line shows its commentary. At the end of
 * the clip the end layout shows the collected counts and leads to training.
 */
public class LectureMediaFragment extends BaseFragment implements LectureMediaContract.View {
    private LectureMediaContract.Presenter mPresenter;
    private Application mApplication;
    private FragmentActivity mActivity;

    /**
     * These are gathered in configurePlayer and handed to the VideoUtils constructor.
     */
    private AudioManager mAudioManager;
    private ContentResolver mContentResolver;
    private VideoUtils.PlayerListener mPlayerListener;
    /**
     * Keeps the screen bright during study. It is acquired in configurePlayer and onResume, and
     * released in onPause and onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * This player is separate from the video. It plays the commentary pronunciation audio and is
     * handed to StudyEndUiUtils, and onDestroy releases it.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Records whether the clip was already paused when an overlay opened. onDialogHide resumes
     * playback only when this is false.
     */
    private boolean mSavedVideoStatePaused;
    /**
     * While this is true, onTime stops the clip on every tick and onDialogHide never resumes it.
     * onBackPressed hides the end layout before it considers the player or the exit dialog.
     */
    private boolean mIsEndLayoutVisible;
    /**
     * This flag is true from showCollectPopup until hideCollectPopup. Back uses it to close the
     * popup first, and onPause and onDialogHide read it to decide about playback.
     */
    private boolean mIsCollectPopupVisible;
    /**
     * Whether the current line is collected, as last reported by selectedState or
     * notSelectedState. It decides whether a tap on the collect toggle asks the presenter to
     * cancel or to collect.
     */
    private boolean mIsSelected;
    /**
     * The guest register prompt at the clip end is shown only while this is false. The presenter
     * can set it through setPromotionUsed.
     */
    private boolean mPromotionUsed;
    /**
     * Guards onMediaEnd, because both onTime and onComplete can report the end. loadNPlayItem and
     * hideEndLayout clear it so that a replay can end again.
     */
    private boolean mCompletePosted;
    private boolean mIsLecture;
    private int mClassId;
    private int mMediaId;

    /**
     * Index of the current line as the player reports it; -1 while no line is playing.
     */
    private int mScriptIndex;
    /**
     * The line whose end has already been reported, so each end is reported once.
     */
    private int mEndedScriptIndex;

    /**
     * The question the collect popup is asking. onCollectPopupConfirmed maps COLLECT and
     * FREE_COLLECT to collect, CANCEL to removeCollected, and NONE to no request.
     */
    private static final int COLLECT_POPUP_NONE = 0;
    private static final int COLLECT_POPUP_COLLECT = 1;
    private static final int COLLECT_POPUP_FREE_COLLECT = 2;
    private static final int COLLECT_POPUP_CANCEL = 3;
    private int mCollectPopupState;

    /**
     * The English line exactly as it is shown, never null. getSelectedSubEng cuts the user's
     * selection out of it, so it must match the text in mTvSubEng.
     */
    private String mSubEng;

    private ConstraintLayout mConstraintLayout;
    /**
     * Hosts the video. onLandscape and onPortrait rewrite its constraints on each orientation
     * change.
     */
    private WebView mWebView;

    /**
     * Toolbar
     */
    private Group mToolbar;
    /**
     * The portrait player's top edge is constrained to the bottom of this view.
     */
    private View mToolbarBackground;
    private TextView mTvToolbarTitle;
    private ImageView mIvToolbarClose;
    private ImageView mIvToolbarDictionary;
    private ImageView mIvToolbarNext;

    /**
     * Subtitles, buttons and commentary under the player (portrait only)
     */
    private ViewGroup mContentLayout;
    private TextView mTvSubEng;
    private TextView mTvSubKor;
    private ToggleButton mTbtnEng;
    private ToggleButton mTbtnKor;
    private ToggleButton mTbtnRepeat;
    private ToggleButton mTbtnCollect;
    private RecyclerView mRvCommentary;

    private ViewGroup mCollectPopup;
    private TextView mTvCollectPopupTitle;
    private Button mBtnCollectPopupConfirm;
    private Button mBtnCollectPopupCancel;

    private ViewGroup mDictionaryLayout;
    private ViewGroup mEndLayout;
    private List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> mEndDataList;
    /**
     * Built in configureEndLayout. updateEndLayout does nothing until it exists.
     */
    private StudyEndUiUtils mStudyEndUtil;

    /**
     * VideoUtils receives both containers together with the WebView.
     */
    private ViewGroup mPortraitContainer;
    private ViewGroup mLandscapeContainer;

    private VideoUtils mVideoUtil;
    private DictionaryUtils mDictionaryUtil;

    public static LectureMediaFragment newInstance() {
        return new LectureMediaFragment();
    }

    /**
     * Public no-argument constructor, so the framework can recreate the fragment. Its values
     * arrive through the arguments bundle.
     */
    public LectureMediaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsEndLayoutVisible = false;
        mIsCollectPopupVisible = false;
        mCollectPopupState = COLLECT_POPUP_NONE;
        mIsSelected = false;
        mPromotionUsed = false;
        mCompletePosted = false;
        // -1 means no line yet, so the first real index reported by the player, even 0, counts as
        // a change in onTime.
        mScriptIndex = -1;
        mEndedScriptIndex = -1;
        mSubEng = "";

        // Without arguments the two ids stay 0 and mIsLecture stays false.
        if (getArguments() != null) {
            mClassId = getArguments().getInt(StudyActivity.CLASS_ID_KEY);
            mIsLecture = getArguments().getBoolean(StudyActivity.IS_LECTURE_KEY);
            mMediaId = getArguments().getInt(StudyActivity.MEDIA_ID_KEY);
        }

        mSavedVideoStatePaused = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.lecture_media_frag, container, false);

        // The views, the dictionary and the player must exist before the presenter is asked for
        // data, because its callbacks (setMediaScriptId, loadNPlayItem, setVideoSubInfos...) reach
        // into them.
        initView(root);
        setToolbarTitle();
        setDictionaryLayout();
        setOnClickListeners();
        configurePlayer();
        setRvCommentary();

        // The buttons, the commentary and the next icon start off. The presenter's enable and show
        // calls turn them on once the clip data arrives.
        disableButtons();
        hideCommentary();
        disableToolbarNext();

        // onReturnedFromSwap makes the same request to reload the clip.
        mPresenter.getLectureMediaInfoWrapped(mMediaId);

        return root;
    }

    private void initView(View root) {
        // The root must be a ConstraintLayout, because onLandscape and onPortrait re-constrain the
        // WebView inside it.
        mConstraintLayout = (ConstraintLayout) root;

        mToolbar = root.findViewById(R.id.toolbar);
        mToolbarBackground = root.findViewById(R.id.toolbar_background);
        mTvToolbarTitle = root.findViewById(R.id.tv_toolbar_title);
        mIvToolbarClose = root.findViewById(R.id.iv_toolbar_close);
        mIvToolbarDictionary = root.findViewById(R.id.iv_toolbar_dict);
        mIvToolbarNext = root.findViewById(R.id.iv_toolbar_next);

        mContentLayout = root.findViewById(R.id.lecture_media_content);
        mTvSubEng = root.findViewById(R.id.tv_lecture_media_sub_eng);
        mTvSubKor = root.findViewById(R.id.tv_lecture_media_sub_kor);
        mTbtnEng = root.findViewById(R.id.tbtn_lecture_media_eng);
        mTbtnKor = root.findViewById(R.id.tbtn_lecture_media_kor);
        mTbtnRepeat = root.findViewById(R.id.tbtn_lecture_media_repeat);
        mTbtnCollect = root.findViewById(R.id.tbtn_lecture_media_collect);
        mRvCommentary = root.findViewById(R.id.rv_lecture_media_commentary);

        mCollectPopup = root.findViewById(R.id.lecture_media_collect_popup);
        mTvCollectPopupTitle = root.findViewById(R.id.tv_lecture_media_collect_popup_title);
        mBtnCollectPopupConfirm = root.findViewById(R.id.btn_lecture_media_collect_popup_confirm);
        mBtnCollectPopupCancel = root.findViewById(R.id.btn_lecture_media_collect_popup_cancel);

        mDictionaryLayout = root.findViewById(R.id.dictionary_search);
        mEndLayout = root.findViewById(R.id.lecture_end);

        mPortraitContainer = root.findViewById(R.id.player_portrait);
        mLandscapeContainer = root.findViewById(R.id.player_landscape);

        mWebView = root.findViewById(R.id.webview);
    }

    @Override
    public void setPresenter(LectureMediaContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Back closes, in order: the dictionary, the collect popup, the end layout, the landscape
     * player; otherwise it asks to exit. Always consumed.
     */
    public boolean onBackPressed() {
        // The checks go from the topmost overlay to the bottom one, so each back press closes
        // exactly one layer.
        if (mDictionaryUtil != null && mDictionaryUtil.isDictionaryLayoutVisible()) {
            mDictionaryUtil.hideDictionaryLayout();
            return true;

        } else if (mIsCollectPopupVisible) {
            dismissCollectPopup();
            return true;

        } else if (mIsEndLayoutVisible) {
            hideEndLayout();
            return true;

        } else if (mVideoUtil != null) {
            // When VideoUtils does not consume back, control falls through to the exit dialog.
            if (mVideoUtil.onBackPressed()) {
                return true;
            }
        }

        return showExit();
    }

    /**
     * Asks the presenter for the same clip again, as onCreateView does. The presenter's answers
     * then refill the subtitles and player state.
     */
    public void onReturnedFromSwap() {
        mPresenter.getLectureMediaInfoWrapped(mMediaId);
    }

    /**
     * Progress is posted before any dialog opens, so it is saved whichever choice the user makes
     * next.
     */
    private boolean showExit() {
        postProgress();

        if (mPresenter.isGuestUser()) {
            showExitGuestDialog();
        } else {
            showExitUserDialog();
        }
        return true;
    }

    private void setToolbarTitle() {
        // A lecture puts the clip at the second level; otherwise the clip is the first level.
        mTvToolbarTitle.setText(getString(mIsLecture ?
                R.string.lecture_media_title_2nd_level : R.string.lecture_media_title_1st_level));
    }

    private void setOnClickListeners() {
        mIvToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExit();
            }
        });

        mIvToolbarNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToNextLevelDialog();
            }
        });

        mIvToolbarDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the register screen instead of the dictionary.
                if (mPresenter.isGuestUser()) {
                    showRegisterPromotion();
                } else {
                    mDictionaryUtil.showDictionaryLayout();
                }
            }
        });

        // Each subtitle toggle acts on three places together: the portrait overlay, the landscape
        // overlay and the text under the player. INVISIBLE keeps that text's space in the layout.
        mTbtnEng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mVideoUtil.showSubEngPortrait();
                    mVideoUtil.showSubEngLandscape();
                    mTvSubEng.setVisibility(View.VISIBLE);
                } else {
                    mVideoUtil.hideSubEngPortrait();
                    mVideoUtil.hideSubEngLandscape();
                    mTvSubEng.setVisibility(View.INVISIBLE);
                }
            }
        });

        mTbtnKor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mVideoUtil.showSubKorPortrait();
                    mVideoUtil.showSubKorLandscape();
                    mTvSubKor.setVisibility(View.VISIBLE);
                } else {
                    mVideoUtil.hideSubKorPortrait();
                    mVideoUtil.hideSubKorLandscape();
                    mTvSubKor.setVisibility(View.INVISIBLE);
                }
            }
        });

        mTbtnRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // VideoUtils does the repeat playback. onTime still reports each line's end only
                // once.
                mVideoUtil.setRepeatMode(isChecked);
            }
        });

        // The toggle only asks; the presenter answers with the popup state, and the checked look
        // follows selectedState / notSelectedState.
        mTbtnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap has already flipped the toggle before onClick runs. This line puts it back
                // to the stored state until the presenter answers.
                mTbtnCollect.setChecked(mIsSelected);
                if (mIsSelected) {
                    // mScriptIndex is passed as it stands, so it can be -1 when no line is
                    // playing.
                    mPresenter.toCancelState(mScriptIndex);
                } else {
                    mPresenter.toCollectState(mScriptIndex);
                }
            }
        });

        mBtnCollectPopupConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollectPopupConfirmed();
            }
        });

        mBtnCollectPopupCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCollectPopup();
            }
        });
    }

    /**
     * Class Video
     */
    private void configurePlayer() {
        // A wake lock from an earlier call is released before a new one replaces this reference,
        // so no lock is left held and unreachable.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        mApplication = getActivity().getApplication();
        mActivity = getActivity();
        // While this activity is in front, the hardware volume keys adjust STREAM_MUSIC.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mAudioManager = (AudioManager) mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mContentResolver = mActivity.getContentResolver();

        // A player left from an earlier call is released before it is replaced.
        if (mMediaPlayer != null) {
            AudioUtils.releaseMediaPlayer(mMediaPlayer);
        }
        mMediaPlayer = new MediaPlayer();

        mVideoUtil = new VideoUtils(mApplication, mActivity, mAudioManager, mContentResolver,
                mWebView, mPortraitContainer, mLandscapeContainer);
        // The default listeners are installed before the fragment's own player listener below.
        mVideoUtil.setDefaultListeners();

        // Of these callbacks, only the two side buttons, the time tick and completion have
        // behaviour here.
        mPlayerListener = new VideoUtils.PlayerListener() {
            @Override
            public void onPlayButtonClick() { }

            @Override
            public void onDisplayClick() { }

            @Override
            public void onFirstFrame() { }

            @Override
            public void onIvCenterClick() { }

            @Override
            public void onLeftButtonClick() {
                mVideoUtil.defaultOnScreen10sBackwardClickFunction();
            }

            @Override
            public void onRightButtonClick() {
                mVideoUtil.defaultOnScreen10sForwardClickFunction();
            }

            @Override
            public void onTime(long position, long duration) {
                // While the end layout is showing the clip must not play behind it.
                if (mIsEndLayoutVisible) {
                    mVideoUtil.stopVideo();
                    return;
                }

                int scriptIndex = mVideoUtil.getCurrentScriptIndex();
                if (scriptIndex != mScriptIndex) {
                    mScriptIndex = scriptIndex;
                    mEndedScriptIndex = -1;
                    mPresenter.onScriptIndexChanged(scriptIndex);
                }

                // Each line's end is reported once, even while repeat replays it.
                if (scriptIndex >= 0 && scriptIndex != mEndedScriptIndex
                        && mVideoUtil.isEndOfScript(position)) {
                    mEndedScriptIndex = scriptIndex;
                    mPresenter.onEndOfScript(scriptIndex);
                }

                // This is checked on every tick. After the first report, the guard in onMediaEnd
                // turns later calls into no-ops.
                if (mVideoUtil.isEndOfMedia(position)) {
                    onMediaEnd();
                }
            }

            // The player's own completion event takes the same path as the time check.
            @Override
            public void onComplete() {
                onMediaEnd();
            }
        };
        mVideoUtil.setPlayerListener(mPlayerListener);
        mVideoUtil.setRvSpeedAdapter();

        // All four subtitle overlays start shown. The Eng and Kor toggles hide them later.
        mVideoUtil.showSubKorPortrait();
        mVideoUtil.showSubEngPortrait();
        mVideoUtil.showSubKorLandscape();
        mVideoUtil.showSubEngLandscape();
    }

    /**
     * The end of the clip is reported once; a member gets the end layout from the presenter, a
     * guest gets the register prompt once.
     */
    private void onMediaEnd() {
        if (mCompletePosted) {
            return;
        }
        mCompletePosted = true;

        // A guest posts no completion. The register prompt appears at most once while
        // mPromotionUsed stays true.
        if (mPresenter.isGuestUser()) {
            if (!mPromotionUsed) {
                setPromotionUsed(true);
                // The screen is forced to portrait before the register screen opens.
                toPortrait();
                showRegisterPromotion();
            }
            return;
        }
        // The presenter's answer to this request is what leads to the end layout.
        mPresenter.postCompleted(mMediaId);
    }

    /**
     * Sends the position in seconds, so 83500 ms becomes 83.5.
     */
    private void postProgress() {
        if (mVideoUtil != null) {
            mPresenter.postProgress(mMediaId, mVideoUtil.getPosition() / 1000.0F);
        }
    }

    @Override
    public void onDestroy() {
        // Releasing here as well as in onPause covers a destroy that does not pass through onPause
        // with the lock held.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        mPresenter.unsubscribe();
        // These calls rely on onCreateView having built the dictionary and video helpers and the
        // WebView.
        mDictionaryUtil.rxUnsubscribe();
        mVideoUtil.rxUnsubscribe();
        AudioUtils.releaseMediaPlayer(mMediaPlayer);
        mWebView.destroy();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        // With the popup or the dictionary open, the clip is already paused and
        // mSavedVideoStatePaused already holds the state from before it opened. So the clip is
        // only paused, because calling onDialogShow again would overwrite that state with paused.
        boolean isDictionaryLayoutVisible = (mDictionaryUtil != null) && mDictionaryUtil.isDictionaryLayoutVisible();
        if (mIsCollectPopupVisible || isDictionaryLayoutVisible) {
            pausePlayer();
        } else {
            // Otherwise the current state is recorded and the clip paused, so onResume can restore
            // it.
            onDialogShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        // Playback resumes only when no overlay is open and the clip was playing when it was
        // paused.
        onDialogHide();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortrait();
            // In portrait the subtitles, buttons and commentary appear under the player.
            mContentLayout.setVisibility(View.VISIBLE);
        } else {
            onLandscape();
            // Landscape gives the whole screen to the player, so the content and the dictionary
            // are hidden.
            mContentLayout.setVisibility(View.GONE);
            if (mDictionaryUtil != null) {
                mDictionaryUtil.hideDictionaryLayout();
            }
        }

        // VideoUtils adjusts itself and the toolbar after the layout has been re-constrained.
        mVideoUtil.onConfigurationChanged(newConfig, mActivity, mToolbar);
    }

    private void onLandscape() {
        ConstraintSet set = new ConstraintSet();
        set.clone(mConstraintLayout);

        // Pinned to all four parent edges, the WebView fills the screen. The ratio from
        // DisplayUtils then fixes its shape.
        set.connect(mWebView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(mWebView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(mWebView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(mWebView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

        set.setDimensionRatio(mWebView.getId(), DisplayUtils.getLandscapeVideoDimensionRatio(getContext()));
        set.applyTo(mConstraintLayout);
    }

    private void onPortrait() {
        ConstraintSet set = new ConstraintSet();
        set.clone(mConstraintLayout);

        // In portrait the player sits directly under the toolbar background.
        set.connect(mWebView.getId(), ConstraintSet.TOP, mToolbarBackground.getId(), ConstraintSet.BOTTOM);
        set.connect(mWebView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(mWebView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

        // The bottom constraint added by onLandscape is cleared, so the height follows the ratio
        // rather than the parent. With "H, 16:9" the height is derived from the width: a width of
        // 1080 px gives a height of about 608 px.
        set.clear(mWebView.getId(), ConstraintSet.BOTTOM);
        set.setDimensionRatio(mWebView.getId(), "H, 16:9");
        set.applyTo(mConstraintLayout);
    }

    private void setDictionaryLayout() {
        mDictionaryUtil = new DictionaryUtils(getActivity(), getFragmentManager(), mDictionaryLayout);
        // The study layout callbacks need no action here, so they are left empty.
        DictionaryUtils.DictionaryLayoutListener studyDictLayListener = new DictionaryUtils.DictionaryLayoutListener() {
            @Override
            public void onCancelClicked() {
            }

            @Override
            public void onSearchClicked(String word) {
            }

            @Override
            public void onItemClicked(String word) {
            }

            @Override
            public void afterTextChanged(String afterText) {
            }
        };

        // Opening and closing the dictionary pauses the clip and then possibly resumes it, like
        // the other overlays.
        DictionaryUtils.DictionaryListener listener = new DictionaryUtils.DictionaryListener() {
            @Override
            public void onShow() {
                onDialogShow();
            }

            @Override
            public void onHide() {
                onDialogHide();
            }
        };
        mDictionaryUtil.setListener(listener);
        mDictionaryUtil.setStudyDictionaryLayout(studyDictLayListener);
        // The media id must be set before any script id (see DictionaryUtils.setScriptId).
        mDictionaryUtil.setLectureMediaDictionary();
        mDictionaryUtil.setMediaId(mMediaId);
    }

    private void setRvCommentary() {
        // Commentary rows are stacked vertically. The adapter is set per line in setRvCommentary.
        mRvCommentary.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Contract: accessors
     */
    @Override
    public int getClassId() {
        return mClassId;
    }

    @Override
    public boolean isLecture() {
        return mIsLecture;
    }

    @Override
    public void setAgeLimit(String ageLimit) {
        // This can arrive before the player exists, in which case it is ignored.
        if (mVideoUtil != null) {
            mVideoUtil.setAgeLimit(ageLimit);
        }
    }

    @Override
    public void setPromotionUsed(boolean used) {
        // The presenter can mark the guest prompt as used, for example so it is not shown again.
        mPromotionUsed = used;
    }

    @Override
    public boolean isLandscapeMode() {
        // Reads the current resource configuration, so it reflects the orientation at the time of
        // the call.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Contract: buttons
     */
    @Override
    public void enableButtons() {
        // The collect and repeat buttons are switched together. enableBookmark and disableBookmark
        // switch only collect.
        mTbtnCollect.setEnabled(true);
        mTbtnRepeat.setEnabled(true);
    }

    @Override
    public void disableButtons() {
        mTbtnCollect.setEnabled(false);
        mTbtnRepeat.setEnabled(false);
    }

    @Override
    public void enableBookmark() {
        mTbtnCollect.setEnabled(true);
    }

    @Override
    public void disableBookmark() {
        mTbtnCollect.setEnabled(false);
    }

    @Override
    public void enableTbtnEng() {
        mTbtnEng.setEnabled(true);
    }

    @Override
    public void disableTbtnEng() {
        mTbtnEng.setEnabled(false);
    }

    @Override
    public void enableTbtnKor() {
        mTbtnKor.setEnabled(true);
    }

    @Override
    public void disableTbtnKor() {
        mTbtnKor.setEnabled(false);
    }

    @Override
    public void enableTbtnRepeat() {
        mTbtnRepeat.setEnabled(true);
    }

    @Override
    public void disableTbtnRepeat() {
        mTbtnRepeat.setEnabled(false);
    }

    @Override
    public void enableDictionary() {
        mIvToolbarDictionary.setEnabled(true);
        // Alpha 1.0 shows the icon fully; the disable method dims it to 0.3, so its state can be
        // seen.
        mIvToolbarDictionary.setAlpha(1.0f);
    }

    @Override
    public void disableDictionary() {
        mIvToolbarDictionary.setEnabled(false);
        mIvToolbarDictionary.setAlpha(0.3f);
    }

    @Override
    public void enableToolbarNext() {
        mIvToolbarNext.setEnabled(true);
        mIvToolbarNext.setAlpha(1.0f);
    }

    @Override
    public void disableToolbarNext() {
        mIvToolbarNext.setEnabled(false);
        mIvToolbarNext.setAlpha(0.3f);
    }

    /**
     * Contract: commentary
     */
    @Override
    public void hideCommentary() {
        mRvCommentary.setVisibility(View.GONE);
    }

    @Override
    public void showCommentary() {
        mRvCommentary.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRvCommentary(List<ScriptCommentaryData> scriptCommentaryList) {
        // A new adapter per line, so no recycled row keeps the views setCommentary added.
        mRvCommentary.setAdapter(new RvCommentaryAdapter(getContext(), scriptCommentaryList));
    }

    @Override
    public void scrollToTop() {
        // Each new line's commentary is shown from its first row.
        mRvCommentary.scrollToPosition(0);
    }

    /**
     * Contract: subtitles
     */
    @Override
    public void setMediaScriptId(int mediaScriptId) {
        // The dictionary helper already has the media id, set in setDictionaryLayout.
        mDictionaryUtil.setScriptId(mediaScriptId);
    }

    /**
     * The collected words (given as word indices) are highlighted when isHighlight is true; a null
     * isHighlight counts as false.
     */
    @Override
    public void setSubEng(String subEng, List<Integer> selectedWordIndices, Boolean isHighlight) {
        // A null line becomes an empty string, which keeps getSelectedSubEng and the span bounds
        // valid.
        mSubEng = (subEng == null) ? "" : subEng;
        SpannableString spannable = new SpannableString(mSubEng);
        // A selection not found in the line comes as index -1 (SentenceUtils.findSelectedWordIndices),
        // which has no range to highlight.
        if (Boolean.TRUE.equals(isHighlight) && !mSubEng.isEmpty()
                && selectedWordIndices != null && !selectedWordIndices.isEmpty() && selectedWordIndices.get(0) >= 0) {
            Pair<Integer, Integer> range = SentenceUtils.getSelectedIndices(mSubEng, selectedWordIndices);
            // The range is checked before setSpan, which throws when its bounds fall outside the
            // text or are reversed.
            if (range != null && range.first >= 0 && range.second <= mSubEng.length() && range.first < range.second) {
                spannable.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.lecture_media_highlight)),
                        range.first, range.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mTvSubEng.setText(spannable);
    }

    @Override
    public void setSubKor(String subKor) {
        // Null is shown as empty text.
        mTvSubKor.setText(subKor == null ? "" : subKor);
    }

    /**
     * Contract: collect states
     */
    @Override
    public void preSelectedCollectState() {
        // The presenter has already chosen the words, so the popup only asks the user to confirm.
        showCollectPopup(COLLECT_POPUP_COLLECT, getString(R.string.lecture_media_collect_preselected),
                getString(R.string.lecture_media_collect_confirm));
    }

    /**
     * The user may select part of the English line; with no selection the whole line is collected.
     */
    @Override
    public void freeCollectState() {
        // Making the line selectable lets the user drag over part of it. hideCollectPopup turns
        // selection off again.
        mTvSubEng.setTextIsSelectable(true);
        showCollectPopup(COLLECT_POPUP_FREE_COLLECT, getString(R.string.lecture_media_collect_free),
                getString(R.string.lecture_media_collect_confirm));
    }

    @Override
    public void cancelState() {
        // The same popup asks to remove the line, with its own title and button text.
        showCollectPopup(COLLECT_POPUP_CANCEL, getString(R.string.lecture_media_collect_remove_title),
                getString(R.string.lecture_media_collect_remove));
    }

    @Override
    public void selectedState() {
        // The checked state follows the presenter's answer, and any open popup is closed.
        mIsSelected = true;
        mTbtnCollect.setChecked(true);
        hideCollectPopup();
    }

    @Override
    public void notSelectedState() {
        mIsSelected = false;
        mTbtnCollect.setChecked(false);
        hideCollectPopup();
    }

    private void showCollectPopup(int state, String title, String confirm) {
        // Only the first show records and pauses. Switching the question while the popup is open
        // therefore keeps the state saved from before it opened.
        if (!mIsCollectPopupVisible) {
            onDialogShow();
        }
        mCollectPopupState = state;
        mIsCollectPopupVisible = true;
        mTvCollectPopupTitle.setText(title);
        mBtnCollectPopupConfirm.setText(confirm);
        mCollectPopup.setVisibility(View.VISIBLE);
    }

    private void hideCollectPopup() {
        // selectedState and notSelectedState call this even when no popup is open. Playback is
        // resumed only if the popup was actually visible.
        boolean wasVisible = mIsCollectPopupVisible;
        mCollectPopupState = COLLECT_POPUP_NONE;
        mIsCollectPopupVisible = false;
        mCollectPopup.setVisibility(View.GONE);
        if (mTvSubEng.isTextSelectable()) {
            mTvSubEng.setTextIsSelectable(false);
        }
        if (wasVisible) {
            onDialogHide();
        }
    }

    private void onCollectPopupConfirmed() {
        // The state is read before hideCollectPopup resets it to NONE.
        int state = mCollectPopupState;
        if (state == COLLECT_POPUP_CANCEL) {
            mPresenter.removeCollected(mScriptIndex);
        } else if (state == COLLECT_POPUP_COLLECT || state == COLLECT_POPUP_FREE_COLLECT) {
            // The selection is read before hideCollectPopup makes the text unselectable again.
            mPresenter.collect(mScriptIndex, getSelectedSubEng());
        }
        hideCollectPopup();
    }

    private void dismissCollectPopup() {
        // The presenter learns that the popup closed without a confirmation.
        mPresenter.dismissCollectPopup();
        hideCollectPopup();
    }

    private String getSelectedSubEng() {
        int start = mTvSubEng.getSelectionStart();
        int end = mTvSubEng.getSelectionEnd();
        if (start >= 0 && end > start && end <= mSubEng.length()) {
            return mSubEng.substring(start, end);
        }
        return mSubEng;
    }

    /**
     * Contract: player
     */
    @Override
    public void setVideoStartEndDuration(int start, int end, int duration, int presetStart, double startPosition) {
        // Timing that arrives before the player exists is dropped.
        if (mVideoUtil == null) { return; }
        mVideoUtil.setVideoStartEndDuration(start, end, duration, presetStart, startPosition);
    }

    @Override
    public void setVideoSubInfos(List<VideoUtils.VideoSubInfo> videoSubInfos) {
        if (mVideoUtil != null) {
            mVideoUtil.setVideoSubInfos(videoSubInfos);
        }
    }

    @Override
    public void setLandscapeVideoTitle(int day, String episodeName, String titleName, int currentEpisodeDay, int episodeDaySeq) {
        if (mVideoUtil == null) { return; }
        mVideoUtil.setVideoTitle(getString(R.string.lecture_media_landscape_title,
                day, episodeName, titleName, currentEpisodeDay, episodeDaySeq));
    }

    @Override
    public void loadNPlayItem(int mediaId, String agency) {
        // The completion guard is cleared before a new clip loads, so its end can be reported.
        mCompletePosted = false;
        mVideoUtil.loadWebViewHtml(mediaId, agency);
    }

    @Override
    public void seekToPosition(long startMilliSec) {
        mVideoUtil.seekToPosition(startMilliSec);
    }

    /**
     * A line met for the first time stops at its end (the presenter asks only in portrait), so its
     * highlight and commentary can be read.
     */
    @Override
    public void onScriptFirstAccessed() {
        // Pausing here does not record mSavedVideoStatePaused. Closing an overlay afterwards then
        // resumes only according to what was recorded when that overlay opened.
        pausePlayer();
    }

    @Override
    public void toPortrait() {
        // Requesting portrait brings onConfigurationChanged with the portrait layout.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void pausePlayer() {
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
    public void stopPlayer() {
        if (mVideoUtil != null) {
            mVideoUtil.stopVideo();
        }
    }

    /**
     * Contract: end layout
     */
    @Override
    public void showEndLayout() {
        // Setting this flag keeps onDialogHide from resuming the clip until an overlay records a
        // new state.
        mSavedVideoStatePaused = true;
        mEndLayout.setVisibility(View.VISIBLE);
        mIsEndLayoutVisible = true;
    }

    @Override
    public void hideEndLayout() {
        mEndLayout.setVisibility(View.GONE);
        mIsEndLayoutVisible = false;
        // Clearing the guard lets reaching the end again bring the end layout back.
        mCompletePosted = false;
    }

    /**
     * An end item jumps back to the line its commentary belongs to.
     */
    @Override
    public void configureEndLayout(int day, int currentProgress, int maxProgress, int addedToProgressCnt,
                                   List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> endAdapterDataList) {
        // The list is kept so that onItemClicked can turn a row position into its scriptId.
        mEndDataList = endAdapterDataList;

        StudyEndUiUtils.Listener listener = new StudyEndUiUtils.Listener() {
            @Override
            public void onCloseClicked() {
                finishActivity();
            }

            @Override
            public void onNextClicked() {
                startTraining();
            }

            @Override
            public void onItemClicked(int position) {
                // A stale or out-of-range position is ignored.
                if (mEndDataList == null || position < 0 || position >= mEndDataList.size()) { return; }
                int scriptId = mEndDataList.get(position).getScriptId();
                hideEndLayout();
                // The presenter turns the line's script id into its start time in milliseconds,
                // and the clip plays on from there.
                seekToPosition(mPresenter.getScriptStartMilliSec(scriptId));
                resumePlayer();
            }
        };

        // A new helper is built on each configure call and replaces the one that updateEndLayout
        // uses.
        mStudyEndUtil = new StudyEndUiUtils(getContext(), mEndLayout, listener, mMediaPlayer);
        mStudyEndUtil.setEndLayout(day, currentProgress, maxProgress, addedToProgressCnt, endAdapterDataList);
        // The level number matches the toolbar title: 2 after a lecture, 1 otherwise.
        mStudyEndUtil.setLectureMediaEnd(mIsLecture ? 2 : 1);
    }

    @Override
    public void updateEndLayout(int currentProgress, int addedToProgressCnt) {
        if (mStudyEndUtil == null) { return; }
        mStudyEndUtil.updateProgress(currentProgress, addedToProgressCnt);
    }

    /**
     * Dialogs
     */
    private void onDialogShow() {
        if (mVideoUtil == null) { return; }
        // The paused state is recorded before pausing; otherwise it would always read as paused.
        mSavedVideoStatePaused = mVideoUtil.isPaused();
        pausePlayer();
    }

    /**
     * Resumes only when nothing else still covers the clip and it was playing before.
     */
    private void onDialogHide() {
        boolean isDictionaryLayoutVisible = (mDictionaryUtil != null) && mDictionaryUtil.isDictionaryLayoutVisible();

        // All four conditions must hold; any open layer keeps the clip paused.
        if (!mIsEndLayoutVisible && !isDictionaryLayoutVisible && !mIsCollectPopupVisible
                && !mSavedVideoStatePaused) {
            resumePlayer();
        }
    }

    @Override
    public void showRegisterPromotion() {
        Intent intent = new Intent(getContext(), RegisterRequestActivity.class);
        startActivity(intent);

        // The clip pauses while the register screen is in front. onResume later calls onDialogHide
        // to resume it.
        onDialogShow();
    }

    private void showExitUserDialog() {
        // Showing and hiding the exit dialog pause the clip and then possibly resume it, like the
        // other overlays.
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

        DialogFragment dialog = new ExitStudyUserDialogFragment();
        ((ExitStudyUserDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "Exit Study User");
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

        DialogFragment dialog = new ExitStudyGuestDialogFragment();
        ((ExitStudyGuestDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "Exit Study Guest");
    }

    private void showToNextLevelDialog() {
        // Confirming goes to training, which posts progress first.
        ToNextLevelDialogFragment.Listener listener = new ToNextLevelDialogFragment.Listener() {
            @Override
            public void onConfirmClicked() {
                startTraining();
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

        DialogFragment dialog = new ToNextLevelDialogFragment();
        Bundle bundle = new Bundle();
        // Training is the third level after a lecture and the second otherwise.
        bundle.putString(ToNextLevelDialogFragment.TITLE_KEY, getString(R.string.to_next_level_dialog_title,
                getString(mIsLecture ? R.string.training_to_3rd_level : R.string.training_to_2nd_level)));
        dialog.setArguments(bundle);

        ((ToNextLevelDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "To Next Level");
    }

    /**
     * 8002: the clip is locked; the dialog names the last clip that is open and offers its study
     * steps.
     */
    @Override
    public void showLockedMediaDialog(int day, int mediaId, String clipTitle, boolean scriptCollected) {
        DialogFragment dialog = new LockedMediaDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LockedMediaDialogFragment.CLIP_TITLE_KEY, clipTitle);

        String btn1;
        String btn2;
        // The step numbers follow the level order: after a lecture the clip is step 2, training
        // step 3 and test step 4; otherwise they are steps 1, 2 and 3.
        if (mIsLecture) {
            btn1 = scriptCollected ? getString(R.string.locked_media_dailog_btn1_3rd_training)
                    : getString(R.string.locked_media_dailog_btn1_2nd_media);
            btn2 = getString(R.string.locked_media_dailog_btn2_4th_test);
        } else {
            btn1 = scriptCollected ? getString(R.string.locked_media_dailog_btn1_2nd_training)
                    : getString(R.string.locked_media_dailog_btn1_1st_media);
            btn2 = getString(R.string.locked_media_dailog_btn2_3rd_test);
        }
        bundle.putString(LockedMediaDialogFragment.BTN1_KEY, btn1);
        bundle.putString(LockedMediaDialogFragment.BTN2_KEY, btn2);
        bundle.putInt(LockedMediaDialogFragment.DAY_KEY, day);
        dialog.setArguments(bundle);

        LockedMediaDialogFragment.Listener listener = new LockedMediaDialogFragment.Listener() {
            @Override
            public void onBtn1Clicked() {
                // When lines were collected the first button opens training; otherwise it opens
                // the clip step for the open mediaId.
                startStudyActivity(scriptCollected ? StudyActivity.TRAINING_FRAGMENT : StudyActivity.LECTURE_MEDIA_FRAGMENT, mediaId);
            }

            @Override
            public void onBtn2Clicked() {
                startStudyActivity(StudyActivity.SPEAKING_TEST_PREVIEW_FRAGMENT, mediaId);
            }

            @Override
            public void onBtn3Clicked() {
                // The third button leaves the study screen.
                finishActivity();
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

        ((LockedMediaDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "media locked");
    }

    /**
     * Start Activity
     */
    private void finishActivity() {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, and then nothing happens.
        if (activity == null) { return; }
        activity.finish();
    }

    private void startTraining() {
        FragmentActivity activity = getActivity();
        if (activity == null) { return; }
        // Progress is posted before the host switches to training. The host must be a
        // StudyActivity for the cast below.
        postProgress();
        ((StudyActivity) activity).toTrainingState();
    }

    /**
     * Replaces this screen with the chosen step of the open clip.
     */
    private void startStudyActivity(int fragmentType, int mediaId) {
        Intent intent = new Intent(getContext(), StudyActivity.class);
        intent.putExtra(StudyActivity.FRAGMENT_TYPE_KEY, fragmentType);
        intent.putExtra(StudyActivity.CLASS_ID_KEY, mClassId);
        intent.putExtra(StudyActivity.IS_LECTURE_KEY, mIsLecture);
        intent.putExtra(StudyActivity.MEDIA_ID_KEY, mediaId);
        // A script id of 0 is passed here.
        intent.putExtra(StudyActivity.LECTURE_CURRICULUM_SCRIPT_ID_KEY, 0);
        startActivity(intent);
        // This screen is finished, so only the new study screen remains.
        finishActivity();
    }

    /**
     * Commentary list: one row per commentary of the current line (teacher, language, etc.), with
     * the pronunciation buttons when the row has a word.
     */
    private class RvCommentaryAdapter extends RecyclerView.Adapter<RvCommentaryAdapter.ViewHolder> {
        /**
         * A new adapter is created for each line's list; see setRvCommentary.
         */
        private Context mContext;
        private List<ScriptCommentaryData> mDataList;

        RvCommentaryAdapter(Context context, List<ScriptCommentaryData> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.lecture_media_commentary_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ScriptCommentaryData data = mDataList.get(position);

            holder.mTvTitle.setText(data.getCommentaryType());
            UiUtils.setGlideCircleCropImage(mContext, data.getLecturerUrl(), holder.mIvLecturer);

            PronunciationData pronunciationData = data.getPronunciationData();
            // Both branches set the visibility of the word and the two audio buttons, because a
            // row view can be reused from another position.
            if (pronunciationData == null) {
                holder.mTvWord.setVisibility(View.GONE);
                holder.mIvPronunUk.setVisibility(View.GONE);
                holder.mIvPronunUs.setVisibility(View.GONE);
            } else {
                final String ukUrl = pronunciationData.getUkAudioUrl();
                final String usUrl = pronunciationData.getUsAudioUrl();
                holder.mTvWord.setVisibility(View.VISIBLE);
                holder.mIvPronunUk.setVisibility(View.VISIBLE);
                holder.mIvPronunUs.setVisibility(View.VISIBLE);
                holder.mTvWord.setText(pronunciationData.getWord());
                holder.mIvPronunUk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons share the fragment's MediaPlayer, so a new sound replaces
                        // the one playing.
                        AudioUtils.playAudio(mMediaPlayer, ukUrl, null);
                    }
                });
                holder.mIvPronunUs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioUtils.playAudio(mMediaPlayer, usUrl, null);
                    }
                });
            }

            // Teacher notes carry "*****" separator lines that are not shown.
            String description = (data.getDescription() == null) ? "" : data.getDescription();
            if (data.isTeacher()) {
                // Only the separator lines that end in a newline are removed.
                description = description.replace("*****\n", "");
            }
            SentenceUtils.setCommentary(mContext, holder.mRootLayout, holder.mTvContent, description,
                    R.style.TvLectureDescription, 0, 0, null);
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty commentary.
            return (mDataList == null) ? 0 : mDataList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ConstraintLayout mRootLayout;
            ImageView mIvLecturer;
            TextView mTvTitle;
            TextView mTvContent;
            TextView mTvWord;
            ImageView mIvPronunUk;
            ImageView mIvPronunUs;

            ViewHolder(View itemView) {
                super(itemView);
                mRootLayout = (ConstraintLayout) itemView;
                mIvLecturer = itemView.findViewById(R.id.iv_lecture_media_commentary_lecturer);
                mTvTitle = itemView.findViewById(R.id.tv_lecture_media_commentary_title);
                mTvContent = itemView.findViewById(R.id.tv_lecture_media_commentary_content);
                mTvWord = itemView.findViewById(R.id.tv_lecture_media_commentary_word);
                mIvPronunUk = itemView.findViewById(R.id.iv_lecture_media_commentary_uk);
                mIvPronunUs = itemView.findViewById(R.id.iv_lecture_media_commentary_us);
            }
        }
    }

    /**
     * Data of one clip, built by LectureMediaUtils.lectureMediaInfoAdapter. Times are in seconds.
     */
    public static class LectureMediaData {
        private String episodeTitle;
        private int mediaId;
        private String url;
        private String thumbnailUrl;
        private List<LectureMediaScriptData> scriptDataList;
        private boolean finished;
        private int pause;
        private int mediaBegin;
        private int mediaFinish;
        private int mediaLength;
        private String ageLimit;
        private boolean prevComplete;
        private int day;
        private int episode;
        private int dayProgressInEpisode;
        private int daysInEpisode;
        private int currentProgress;
        private int totalScripts;
        private String agency;

        /**
         * Values are stored as given, with no checks. The list is kept by reference, not copied.
         */
        public LectureMediaData(String episodeTitle, int mediaId, String url, String thumbnailUrl,
                                List<LectureMediaScriptData> scriptDataList, boolean finished, int pause,
                                int mediaBegin, int mediaFinish, int mediaLength, String ageLimit,
                                boolean prevComplete, int day, int episode, int dayProgressInEpisode,
                                int daysInEpisode, int currentProgress, int totalScripts, String agency) {
            this.episodeTitle = episodeTitle;
            this.mediaId = mediaId;
            this.url = url;
            this.thumbnailUrl = thumbnailUrl;
            this.scriptDataList = scriptDataList;
            this.finished = finished;
            this.pause = pause;
            this.mediaBegin = mediaBegin;
            this.mediaFinish = mediaFinish;
            this.mediaLength = mediaLength;
            this.ageLimit = ageLimit;
            this.prevComplete = prevComplete;
            this.day = day;
            this.episode = episode;
            this.dayProgressInEpisode = dayProgressInEpisode;
            this.daysInEpisode = daysInEpisode;
            this.currentProgress = currentProgress;
            this.totalScripts = totalScripts;
            this.agency = agency;
        }

        public String getEpisodeTitle() {
            return episodeTitle;
        }

        public int getMediaId() {
            return mediaId;
        }

        public List<LectureMediaScriptData> getScriptDataList() {
            return scriptDataList;
        }

        public int getPause() {
            return pause;
        }

        public int getMediaBegin() {
            return mediaBegin;
        }

        public int getMediaFinish() {
            return mediaFinish;
        }

        public int getMediaLength() {
            return mediaLength;
        }

        public String getAgeLimit() {
            return ageLimit;
        }

        public int getDay() {
            return day;
        }

        /**
         * The episode number as text, for the landscape title.
         */
        public String getEpisode() {
            // An episode of 3 is returned as "3".
            return String.valueOf(episode);
        }

        public int getDayProgressInEpisode() {
            return dayProgressInEpisode;
        }

        public int getDaysInEpisode() {
            return daysInEpisode;
        }

        public int getCurrentProgress() {
            return currentProgress;
        }

        public int getTotalScripts() {
            return totalScripts;
        }

        public String getAgency() {
            return agency;
        }
    }

    /**
     * One line of the clip. Start and end are in seconds.
     */
    public static class LectureMediaScriptData {
        private int scriptId;
        /**
         * The boxed times can be null, so callers must check before unboxing.
         */
        private Double start;
        private Double end;
        private String subEng;
        private String subKor;
        private String selected;
        private List<Integer> selectedWordIndices;
        private List<ScriptCommentaryData> commentaryList;

        public LectureMediaScriptData(int scriptId, Double start, Double end, String subEng, String subKor,
                                      String selected, List<Integer> selectedWordIndices,
                                      List<ScriptCommentaryData> commentaryList) {
            this.scriptId = scriptId;
            this.start = start;
            this.end = end;
            this.subEng = subEng;
            this.subKor = subKor;
            this.selected = selected;
            this.selectedWordIndices = selectedWordIndices;
            this.commentaryList = commentaryList;
        }

        public int getScriptId() {
            return scriptId;
        }

        public Double getStart() {
            return start;
        }

        public Double getEnd() {
            return end;
        }

        public String getSubEng() {
            return subEng;
        }

        public String getSubKor() {
            return subKor;
        }

        public String getSelected() {
            return selected;
        }

        public List<Integer> getSelectedWordIndices() {
            return selectedWordIndices;
        }

        /**
         * Replaces the word indices of this line; the list is stored by reference.
         */
        public void setSelectedWordIndices(List<Integer> selectedWordIndices) {
            this.selectedWordIndices = selectedWordIndices;
        }

        public List<ScriptCommentaryData> getCommentaryList() {
            return commentaryList;
        }
    }

    /**
     * A dictionary word with its British and American audio.
     */
    public static class PronunciationData {
        private String word;
        private String ukAudioUrl;
        private String usAudioUrl;

        public PronunciationData(String word, String ukAudioUrl, String usAudioUrl) {
            this.word = word;
            this.ukAudioUrl = ukAudioUrl;
            this.usAudioUrl = usAudioUrl;
        }

        public String getWord() {
            return word;
        }

        public String getUkAudioUrl() {
            return ukAudioUrl;
        }

        public String getUsAudioUrl() {
            return usAudioUrl;
        }
    }

    /**
     * One commentary of a line: the teacher's note, the language note or an etc note.
     * isTeacher, collectable, description and commentaryType are fixed; the collected and
     * first-accessed flags change as the user collects.
     */
    public static class ScriptCommentaryData {
        /**
         * isTeacher controls the removal of the separator lines in the commentary adapter.
         */
        private final boolean isTeacher;
        private final boolean collectable;
        private boolean isCollected;
        private boolean isFirstAccessed;
        private String thumbUrl;
        private String lecturerUrl;
        private String selected;
        private List<Integer> selectedWordIndices;
        private int lcsId;
        private final String description;
        private final String commentaryType;
        private PronunciationData pronunciationData;

        public ScriptCommentaryData(boolean isTeacher, boolean collectable, boolean isCollected, boolean isFirstAccessed,
                                    String thumbUrl, String lecturerUrl, String selected, List<Integer> selectedWordIndices,
                                    int lcsId, String description, String commentaryType,
                                    PronunciationData pronunciationData) {
            this.isTeacher = isTeacher;
            this.collectable = collectable;
            this.isCollected = isCollected;
            this.isFirstAccessed = isFirstAccessed;
            this.thumbUrl = thumbUrl;
            this.lecturerUrl = lecturerUrl;
            this.selected = selected;
            this.selectedWordIndices = selectedWordIndices;
            this.lcsId = lcsId;
            this.description = description;
            this.commentaryType = commentaryType;
            this.pronunciationData = pronunciationData;
        }

        public boolean isTeacher() {
            return isTeacher;
        }

        public boolean isCollectable() {
            return collectable;
        }

        public boolean isCollected() {
            return isCollected;
        }

        /**
         * Changed in place on the shared object, so every holder of this commentary sees the new
         * value.
         */
        public void setCollected(boolean collected) {
            isCollected = collected;
        }

        public boolean isFirstAccessed() {
            return isFirstAccessed;
        }

        public void setFirstAccessed(boolean firstAccessed) {
            isFirstAccessed = firstAccessed;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getLecturerUrl() {
            return lecturerUrl;
        }

        public String getSelected() {
            return selected;
        }

        public List<Integer> getSelectedWordIndices() {
            return selectedWordIndices;
        }

        public int getLcsId() {
            return lcsId;
        }

        public String getDescription() {
            return description;
        }

        public String getCommentaryType() {
            return commentaryType;
        }

        public PronunciationData getPronunciationData() {
            return pronunciationData;
        }
    }
}
