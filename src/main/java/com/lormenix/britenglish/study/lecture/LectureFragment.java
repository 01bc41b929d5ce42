/*
 * Runs one lecture screen. A WebView video player driven by VideoUtils sits above a horizontal
 * strip of lecture items, which ends with an extra curriculum item, and a vertical list of lecture
 * notes; a dictionary panel and an end-of-lecture layout can cover them. onCreate reads the ids
 * from the arguments, and onCreateView binds the views and builds the dictionary and the player
 * before asking the presenter for class and lecture data. The presenter then fills the screen
 * through the LectureContract.View callbacks below, such as setRvLecture, loadNPlayItem and
 * configureEndLayout. Every overlay goes through onDialogShow and onDialogHide, which record
 * whether the video was already paused and resume it only when nothing still covers it.
 */
package com.lormenix.britenglish.study.lecture;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.curriculum.CurriculumActivity;
import com.lormenix.britenglish.curriculum.CurriculumFragment;
import com.lormenix.britenglish.dialog.ChangeLectureDialogFragment;
import com.lormenix.britenglish.dialog.ContinueMediaDialogFragment;
import com.lormenix.britenglish.dialog.ExitStudyGuestDialogFragment;
import com.lormenix.britenglish.dialog.ExitStudyUserDialogFragment;
import com.lormenix.britenglish.dialog.LockedMediaDialogFragment;
import com.lormenix.britenglish.dialog.MembershipUpgradeDialogFragment;
import com.lormenix.britenglish.dialog.ToNextLevelDialogFragment;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.util.AdapterUtils;
import com.lormenix.britenglish.util.DictionaryUtils;
import com.lormenix.britenglish.util.DisplayUtils;
import com.lormenix.britenglish.util.SentenceUtils;
import com.lormenix.britenglish.util.StudyEndUiUtils;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.util.VideoUtils;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Presenter-driven lecture view. It is also the touch listener for the toolbar background and the
 * lecture strip, so that touching them hides the player's on-screen controller. setPresenter has
 * to run before onCreateView, because onCreateView calls the presenter straight away.
 */
public class LectureFragment extends BaseFragment implements LectureContract.View, View.OnTouchListener {
    /**
     * Set only through setPresenter and used from onCreateView on, with no null checks.
     */
    private LectureContract.Presenter mPresenter;
    private Application mApplication;
    private FragmentActivity mActivity;

    private AudioManager mAudioManager;
    private ContentResolver mContentResolver;
    private VideoUtils.PlayerListener mPlayerListener;
    /**
     * Screen-bright wake lock created in configurePlayer and paired with the fragment lifecycle:
     * it is released in onPause and onDestroy and taken again in onResume.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Whether the video was paused at the moment an overlay appeared. onDialogHide resumes
     * playback only when this is false, and showEndLayout forces it to true so that closing a
     * dialog over the end screen does not restart the video.
     */
    private boolean mSavedVideoStatePaused;
    /**
     * Mirrors the visibility of mEndLayout. It is read by the back handling, by onTime to stop
     * playback, and by onDialogHide to block resuming.
     */
    private boolean mIsEndLayoutVisible;
    private boolean mIsLecture;
    /**
     * These three ids come from the fragment arguments in onCreate and stay 0 when no arguments
     * were set.
     */
    private int mClassId;
    private int mMediaId;
    private int mTeacherScriptId;
    /**
     * Holds DEFAULT_LECTURE_STATE or REPLAY_LECTURE_STATE, and isReplayState reports it to the
     * presenter.
     */
    private int mLectureState;

    private static final int DEFAULT_LECTURE_STATE = 0;
    private static final int REPLAY_LECTURE_STATE = 1;

    private String agency;

    /**
     * The inflated root. onLandscape and onPortrait clone its constraints to move the WebView.
     */
    ConstraintLayout mConstraintLayout;

    private WebView mWebView;

    /**
     * Class Toolbar
     */
    private Group mToolbar;
    // intercepting onTouch event
    private View mToolbarBackground;

    private ImageView mIvToolbarClose;
    private ImageView mIvToolbarDictionary;
    private ImageView mIvToolbarNext;

    private ViewGroup mDictionaryLayout;

    /**
     * End-of-lecture panel, filled by mStudyEndUtil in configureEndLayout and toggled by
     * showEndLayout and hideEndLayout.
     */
    private ViewGroup mEndLayout;
    private StudyEndUiUtils mStudyEndUtil;

    /**
     * The portrait and landscape containers are handed to VideoUtils along with the WebView, so
     * the player can place its own controls in whichever one matches the orientation.
     */
    private ViewGroup mPortraitContainer;
    private ViewGroup mLandscapeContainer;

    /**
     * Class utils
     **/
    private VideoUtils mVideoUtil;
    private DictionaryUtils mDictionaryUtil;

    /**
     * Kept from setLockMediaInfo. It decides whether the next button opens the locked-media
     * dialog.
     */
    private AdapterUtils.LockMediaInfo mLockMediaInfo;

    /**
     * Views
     **/
    private RecyclerView mRvLectureNote;
    private RecyclerView mRvLecture;

    /**
     * Adapters
     **/
    private RvLectureNoteAdapter mRvLectureNoteAdapter;
    /**
     * Null until the presenter calls setRvLecture, so the player callbacks and the helpers that
     * use it check for null first.
     */
    private RvLectureAdapter mRvLectureAdapter;

    /**
     * Resets the overlay flags and the lecture state, then copies the ids out of the arguments.
     * newInstance sets no arguments, so unless the caller adds them the ids stay 0 and mIsLecture
     * stays false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsEndLayoutVisible = false;

        if (getArguments() != null) {
            mClassId = getArguments().getInt("TEACHER_LECTURE_ID");
            mIsLecture = getArguments().getBoolean("IS_LECTURE");
            mMediaId = getArguments().getInt("MEDIA_ID");
            mTeacherScriptId = getArguments().getInt("LECTURE_CURRICULUM_SCRIPT_ID");
        }

        mSavedVideoStatePaused = false;
        mLectureState = DEFAULT_LECTURE_STATE;
    }

    /**
     * The order matters here. initView must fill the view fields before the dictionary, the
     * listeners and the player use them, and the presenter requests come last so that its
     * callbacks find mVideoUtil and mDictionaryUtil ready. Inflation uses the container's context,
     * so a container is required.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.lecture_frag, container, false);

        initView(root);
        setDictionaryLayout();
        setOnClickListeners();
        setOnTouchListeners();
        configurePlayer();

        mPresenter.getTeacherClass(mClassId);
        mPresenter.getLectureInfoWrapped(mMediaId, mTeacherScriptId);

        return root;
    }

    private void initView(View root) {
        // The layout's root must be a ConstraintLayout, because the orientation code applies
        // ConstraintSets to it.
        mConstraintLayout = (ConstraintLayout) root;

        mToolbar = root.findViewById(R.id.toolbar);
        mToolbarBackground = root.findViewById(R.id.toolbar_background);

        mIvToolbarClose = root.findViewById(R.id.iv_toolbar_close);
        mIvToolbarNext = root.findViewById(R.id.iv_toolbar_next);
        mIvToolbarDictionary = root.findViewById(R.id.iv_toolbar_dict);

        mDictionaryLayout = root.findViewById(R.id.dictionary_search);

        mRvLectureNote = root.findViewById(R.id.rv_lecture_note);
        mRvLecture = root.findViewById(R.id.rv_lecture);

        mEndLayout = root.findViewById(R.id.lecture_end);

        mPortraitContainer = root.findViewById(R.id.player_portrait);
        mLandscapeContainer = root.findViewById(R.id.player_landscape);

        mWebView = root.findViewById(R.id.webview);
    }

    @Override
    public void setPresenter(LectureContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Handles a back press in priority order: an open dictionary is closed first, then the end
     * layout, then the player gets a chance to consume it, and only after that is the exit dialog
     * shown. Every path returns true, so the back press is always consumed here.
     */
    public boolean onBackPressed() {
        if (mDictionaryUtil.isDictionaryLayoutVisible()) {
            mDictionaryUtil.hideDictionaryLayout();
            return true;

        } else if (mIsEndLayoutVisible) {
            hideEndLayout();
            return true;

        } else if (mVideoUtil != null) {
            if (mVideoUtil.onBackPressed()) {
                return true;
            }
        }

        return showExit();
    }

    /**
     * Saves the current lecture position before the exit dialog opens and pauses playback. Guests
     * and members get different exit dialogs.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a player the key is reported as unhandled, so the activity can process it.
        return (mVideoUtil == null)? false : mVideoUtil.onKeyDown(keyCode, event);
    }

    @Override
    public void toPortrait() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Each matched view id hides the player's on-screen controller. The method returns false so
     * the same touch still reaches the view for scrolling or clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        if (id == R.id.toolbar_background
                || id == R.id.tv_toolbar_title) {
            mVideoUtil.hideOnScreenController();

        } else if (id == R.id.rv_lecture) {
            mVideoUtil.hideOnScreenController();

        } else if (id == R.id.iv_lecture_lecturer
                || id == R.id.tv_lecture_title
                || id == R.id.tv_lecture_description) {
            mVideoUtil.hideOnScreenController();
        }

        return false;
    }

    private void setOnClickListeners() {
        // Guests are sent to the registration screen instead of the dictionary.
        mIvToolbarDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter.isGuestUser()) {

                    startRegisterRequestActivity();
                } else {

                    mDictionaryUtil.showDictionaryLayout();
                }
            }
        });

        mIvToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExit();
            }
        });

        // Default next-button action. setLockMediaInfo may later replace this listener with the
        // locked-media dialog.
        mIvToolbarNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToNextLevelDialog();
            }
        });
    }

    private void setOnTouchListeners() {
        mToolbarBackground.setOnTouchListener(this);
        mRvLecture.setOnTouchListener(this);
    }

    /**
     * Asks the presenter again for the lecture info, using the ids kept from the arguments.
     */
    public void onReturnedFromSwap() {
        mPresenter.getLectureInfoWrapped(mMediaId, mTeacherScriptId);
    }

    /**
     * Builds a new StudyEndUiUtils each time it is called. The listener maps close to finishing
     * the activity, next to switching StudyActivity to lecture media, and an item tap to selecting
     * that lecture.
     */
    @Override
    public void configureEndLayout(int day, int currentProgress, int maxProgress, int addedToProgressCnt,
                                   List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> endDataList) {

        StudyEndUiUtils.Listener listener = new StudyEndUiUtils.Listener() {
            @Override
            public void onCloseClicked() {
                finishActivity();
            }

            @Override
            public void onNextClicked() {
                startLectureMedia();
            }

            @Override
            public void onItemClicked(int index) {
                // onPresenter itemClicked
                mPresenter.setLecture(index);
                // The presenter changes the lecture first, then the strip highlights and scrolls
                // to it, and only then is the end layout hidden.
                updateUiSelectedAndScroll(index);
                hideEndLayout();
            }
        };

        mStudyEndUtil = new StudyEndUiUtils(getContext(), mEndLayout, listener, null);
        mStudyEndUtil.setEndLayout(day, currentProgress, maxProgress, addedToProgressCnt, endDataList);
        mStudyEndUtil.setLectureEnd();
    }

    @Override
    public void updateEndLayout(int currentProgress, int addedToProgressCnt) {
        // Does nothing until configureEndLayout has created the helper.
        if (mStudyEndUtil == null) { return; }
        mStudyEndUtil.updateProgress(currentProgress, addedToProgressCnt);
    }

    /**
     * Class Video
     */
    private void configurePlayer() {
        // Takes a screen-bright wake lock with no timeout so the display stays on while this
        // fragment is in the foreground. onPause releases it, onResume takes it again, and
        // onDestroy releases it if still held.
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"My Tag");
        mWakeLock.acquire();

        // The application, activity, audio manager and content resolver gathered here are handed
        // to VideoUtils along with the WebView and both player containers.
        mApplication = getActivity().getApplication();

        mActivity = getActivity();
        // Makes the hardware volume keys control the music stream while this activity is in front.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mAudioManager = (AudioManager) mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mContentResolver = mActivity.getContentResolver();

        mVideoUtil = new VideoUtils(mApplication, mActivity, mAudioManager, mContentResolver,
                mWebView, mPortraitContainer, mLandscapeContainer);
        mVideoUtil.setDefaultListeners();


        // Only the seek buttons, the time updates and completion are handled. The other callbacks
        // are left empty.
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
                // These two on-screen buttons use VideoUtils' built-in 10-second backward and
                // forward seeks.
                mVideoUtil.defaultOnScreen10sBackwardClickFunction();
            }

            @Override
            public void onRightButtonClick() {
                mVideoUtil.defaultOnScreen10sForwardClickFunction();
            }

            @Override
            public void onTime(long position, long duration) {
                // A lecture counts as watched once it reaches 80 percent. For example, with
                // duration 100000 and position 80000, 80000 >= 80000 holds and progress is posted.
                // This repeats on each onTime call past that mark.
                if (position >= duration * 0.8) {
                    // Only real lecture items qualify. The last adapter position is the curriculum
                    // item, so with 5 lectures getItemCount is 6 and only indexes 0 to 4 pass.
                    // Returning here also skips the end-layout check below.
                    if (mRvLectureAdapter == null || mRvLectureAdapter.getSelectedIndex() < 0
                            || mRvLectureAdapter.getSelectedIndex() >= mRvLectureAdapter.getItemCount() - 1) {
                        return;
                    }

                    int currentIndex = mRvLectureAdapter.getSelectedIndex();
                    mPresenter.postCompletedWithoutLectureChange(currentIndex);
                }

                // While the end screen is shown, every time update stops playback.
                if (mIsEndLayoutVisible) {
                    mVideoUtil.stopVideo();
                }
            }

            @Override
            public void onComplete() {
                // Uses the same guard as onTime: a negative selection or the curriculum position
                // posts nothing.
                if (mRvLectureAdapter == null
                        || mRvLectureAdapter.getSelectedIndex() < 0
                        || mRvLectureAdapter.getSelectedIndex() >= mRvLectureAdapter.getItemCount() - 1) {
                    return;
                }

                int currentIndex = mRvLectureAdapter.getSelectedIndex();
                mPresenter.postCompleted(currentIndex);
            }
        };
        mVideoUtil.setPlayerListener(mPlayerListener);
        // setRvSpeedAdapter is called after the listener is attached.
        mVideoUtil.setRvSpeedAdapter();


        //Subtitles Layout on Portrait mode, default set
        mVideoUtil.showSubKorPortrait();
        mVideoUtil.showSubEngPortrait();

        //Subtitles Layout on Landscape mode, default set
        mVideoUtil.showSubKorLandscape();
        mVideoUtil.showSubEngLandscape();
    }

    @Override
    public void onDestroy() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        mPresenter.unsubscribe();
        mDictionaryUtil.rxUnsubscribe();
        mVideoUtil.rxUnsubscribe();
        mWebView.destroy();

        super.onDestroy();
    }

    /**
     * Gives up the wake lock while the fragment is not visible. When the dictionary is not open,
     * onDialogShow records whether the video was paused before it pauses it, so onResume can
     * restore that state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        // The open dictionary has already saved the playing state, so it is kept.
        if (mDictionaryUtil != null && mDictionaryUtil.isDictionaryLayoutVisible()) {
            pausePlayer();
        } else {
            onDialogShow();
        }
    }

    /**
     * Takes the wake lock again and lets onDialogHide decide whether to resume. For example, if
     * the user had paused before leaving, mSavedVideoStatePaused is true and the video stays
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        onDialogHide();
    }

    /**
     * Runs only when the host activity handles orientation changes itself, so the existing views
     * are rearranged here instead of being recreated. Any orientation other than portrait takes
     * the landscape branch.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortrait();
            setPortraitState();
        } else {
            onLandscape();
            setLandscapeState();
        }

        // VideoUtils is told last, after the WebView constraints and the list visibility have
        // changed.
        mVideoUtil.onConfigurationChanged(newConfig, mActivity, mToolbar);
    }

    private void finishActivity() {
        Activity activity = getActivity();
        // The activity is null once the fragment is detached, and then nothing happens.
        if (activity == null) { return; }

        activity.finish();
    }

    /**
     * Sends the selected lecture index and the player position, converted from milliseconds to
     * seconds. For example, 83500 ms becomes 83.5f. It is skipped before setRvLecture or
     * configurePlayer has run.
     */
    private void postProgress() {
        if (mRvLectureAdapter != null && mVideoUtil != null) {
            mPresenter.postProgress(mRvLectureAdapter.getSelectedIndex(), mVideoUtil.getPosition() / 1000.0F);
        }
    }

    @Override
    public void stopPlayer() {
        // No null check here, unlike pausePlayer and resumePlayer.
        mVideoUtil.stopVideo();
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

    /**
     * The first overload starts from the beginning. The second passes startPositionMs, so a
     * lecture can be resumed partway through.
     */
    @Override
    public void loadNPlayItem(int mediaId, int lcsId, boolean pauseOnStart, String agency) {
        mVideoUtil.loadLectureWebViewHtml(mediaId, lcsId, pauseOnStart, agency);
    }

    @Override
    public void loadNPlayItem(int mediaId, int lcsId, long startPositionMs, boolean pauseOnStart, String agency) {
        mVideoUtil.loadLectureWebViewHtml(mediaId, lcsId, startPositionMs, pauseOnStart, agency);
    }

    /**
     * Passes the timing values straight to the player.
     */
    @Override
    public void setVideoStartEndDuration(int start, int end, int duration,
                                         int presetStartSec, double startPosSec) {

        mVideoUtil.setVideoStartEndDuration(start, end, duration,
                presetStartSec, startPosSec);
    }

    @Override
    public void setVideoSubInfos(List<VideoUtils.VideoSubInfo> infoList) {
        if (mVideoUtil != null) {
            mVideoUtil.setVideoSubInfos(infoList);
        }
    }

    /**
     * Pins the WebView to all four parent edges and sizes it with the landscape ratio from
     * DisplayUtils, so the video fills the screen.
     */
    private void onLandscape() {
        ConstraintSet set = new ConstraintSet();
        set.clone(mConstraintLayout);

        set.connect(mWebView.getId(), ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(mWebView.getId(), ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(mWebView.getId(), ConstraintSet.START,
                ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(mWebView.getId(), ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END);

        set.setDimensionRatio(mWebView.getId(),
                DisplayUtils.getLandscapeVideoDimensionRatio(getContext()));
        set.applyTo(mConstraintLayout);
    }

    /**
     * Places the WebView under the toolbar background and clears its bottom edge, so "H, 16:9"
     * takes the height from the width. A width of 1080 px gives 1080 × 9 / 16 = 607.5 px.
     */
    private void onPortrait() {
        ConstraintSet set = new ConstraintSet();
        set.clone(mConstraintLayout);

        set.connect(mWebView.getId(), ConstraintSet.TOP,
                mToolbarBackground.getId(), ConstraintSet.BOTTOM);
        set.connect(mWebView.getId(), ConstraintSet.START,
                ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(mWebView.getId(), ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END);

        set.clear(mWebView.getId(), ConstraintSet.BOTTOM);
        set.setDimensionRatio(mWebView.getId(), "H, 16:9");
        set.applyTo(mConstraintLayout);
    }

    /**
     * Portrait shows the lecture strip and the notes again.
     */
    private void setPortraitState() {
        mRvLecture.setVisibility(View.VISIBLE);
        mRvLectureNote.setVisibility(View.VISIBLE);
    }

    /**
     * Landscape hides both lists, and onDialogShow records the play state and pauses the video. An
     * open dictionary is closed too.
     */
    private void setLandscapeState() {
        mRvLecture.setVisibility(View.GONE);
        mRvLectureNote.setVisibility(View.GONE);

        onDialogShow();

        if (mDictionaryUtil != null) {
            mDictionaryUtil.hideDictionaryLayout();
        }
    }

    /**
     * Creates the dictionary helper for the lecture screen. Its show and hide events go through
     * the same pause and resume pair as the dialogs, and the layout callbacks do nothing here.
     */
    private void setDictionaryLayout() {
        mDictionaryUtil = new DictionaryUtils(getActivity(), getFragmentManager(), mDictionaryLayout);
        DictionaryUtils.DictionaryLayoutListener studyDictLayListener = new DictionaryUtils.DictionaryLayoutListener() {
            @Override
            public void onCancelClicked() {
                // No events
            }

            @Override
            public void onSearchClicked(String word) {
                // unused

            }

            @Override
            public void onItemClicked(String word) {
                // unused
            }

            @Override
            public void afterTextChanged(String afterText) {
                // unused
            }
        };

        DictionaryUtils.DictionaryListener clickListener = new DictionaryUtils.DictionaryListener() {
            @Override
            public void onShow() {
                onDialogShow();
            }

            @Override
            public void onHide() {
                onDialogHide();
            }
        };
        mDictionaryUtil.setListener(clickListener);
        mDictionaryUtil.setStudyDictionaryLayout(studyDictLayListener);
        mDictionaryUtil.setLectureDictionary();

        // The dictionary starts with the media id from the arguments. The other ids reach it later
        // through the setters below.
        mDictionaryUtil.setMediaId(mMediaId);
    }

    @Override
    public boolean isReplayState() {
        // Only REPLAY_LECTURE_STATE counts as replay.
        return mLectureState == REPLAY_LECTURE_STATE;
    }

    @Override
    public int getLectureScriptId() {
        // Returns the script id from the arguments. setLectureScriptId does not change it.
        return mTeacherScriptId;
    }

    @Override
    public void setLectureScriptId(int scriptId) {
        // Forwards the id only to the dictionary helper.
        mDictionaryUtil.setScriptId(scriptId);
    }

    @Override
    public void setTeacherId(int teacherId) {
        mDictionaryUtil.setTeacherId(teacherId);
    }

    @Override
    public void setTeacherLectureId(int teacherLectureId) {
        mDictionaryUtil.setTeacherLectureId(teacherLectureId);
    }

    /**
     * Keeps the lock info. When the day is positive and the last viewable media id is lower than
     * this screen's media id, the next button is rewired to the locked-media dialog. For example,
     * day 3, lastId 120 and mMediaId 125 lock it, while day 0 keeps the next-level dialog.
     */
    @Override
    public void setLockMediaInfo(AdapterUtils.LockMediaInfo lockMediaInfo) {
        mLockMediaInfo = lockMediaInfo;
        int day = mLockMediaInfo.getDay();
        int lastId = mLockMediaInfo.getLastViewableMediaId();
        String clipTitle = mLockMediaInfo.getLastViewableMediaTitle();
        boolean scriptCollected = mLockMediaInfo.isScriptCollected();

        Logger.d(new int[]{day, lastId, mMediaId});
        if (day > 0 && lastId < mMediaId) {
            mIvToolbarNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is given lastId, so its buttons open the last viewable media
                    // rather than this one.
                    showLockedMediaDialog(day, lastId, clipTitle, scriptCollected);
                }
            });
        }
    }

    /**
     * Formats the landscape title resource with day, episode, episode title and the progress
     * within the episode, in that order. It is skipped when there is no player.
     */
    @Override
    public void setLandscapeVideoTitle(int day, int episode, String episodeTitle, int dayProgressInEpisode,
                                       int daysInEpisode) {
        if (mVideoUtil == null) { return; }

        // Landscape mode video Title, fixed area
        mVideoUtil.setVideoTitle(getString(R.string.lecture_landscape_title,
                day, episode, episodeTitle, dayProgressInEpisode, daysInEpisode));
    }

    @Override
    public void setLandscapeVideoSubTitle(String videoTitleSub) {
        if (mVideoUtil == null) { return; }

        // Landscape mode video sub title, fixed area
        mVideoUtil.setVideoTitleSub(videoTitleSub);
    }

    @Override
    public void hideEndLayout() {
        mEndLayout.setVisibility(View.GONE);
        mIsEndLayoutVisible = false;
    }

    /**
     * Marks the video as paused so that later onDialogHide calls leave it stopped, shows the
     * panel, and returns the lecture state to default.
     */
    @Override
    public void showEndLayout() {
        mSavedVideoStatePaused = true;
        mEndLayout.setVisibility(View.VISIBLE);
        mIsEndLayoutVisible = true;
        mLectureState = DEFAULT_LECTURE_STATE;
    }

    private void scrollToRvPosition(int index) {
        // Ignores calls made before the strip exists and any index outside 0 to getItemCount() -
        // 1, which includes the curriculum item.
        if (mRvLecture == null || mRvLectureAdapter == null) { return;
        } else if (index < 0 || index >= mRvLectureAdapter.getItemCount()) { return; }

        mRvLecture.smoothScrollToPosition(index);
    }

    /**
     * Highlights the item first, then scrolls to it.
     */
    @Override
    public void updateUiSelectedAndScroll(int index) {
        setSelectedIndex(index);
        scrollToRvPosition(index);
    }

    @Override
    public void updateCompleted(int index) {
        // Marks the item completed and rebinds it. This is skipped before the strip is built.
        if (mRvLectureAdapter == null)  {return; }
        mRvLectureAdapter.updateCompleted(index);
    }

    /**
     * Rv
     */
    @Override
    public void setSelectedIndex(int index) {
        // Does nothing until setRvLecture has created the adapter.
        if (mRvLectureAdapter == null) { return; }
        mRvLectureAdapter.setSelectedIndex(index);
    }

    /**
     * Replaces the layout manager and the adapter on every call, with notes listed vertically.
     */
    @Override
    public void setRvLectureNote(List<RvLectureNoteInfo> infoList) {
        mRvLectureNote.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        mRvLectureNoteAdapter = new RvLectureNoteAdapter(getContext(), infoList);
        mRvLectureNote.setAdapter(mRvLectureNoteAdapter);
    }

    /**
     * Builds the horizontal lecture strip. The snap helper settles a single item in the center,
     * and RvLectureItemDecorator pads the ends so the first and last items can also reach the
     * center.
     */
    @Override
    public void setRvLecture(List<RvLectureAdapterData> adapterDataList, int selectedIndex) {
        mRvLecture.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));

        mRvLecture.addItemDecoration(new RvLectureItemDecorator());
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRvLecture);

        RvLectureAdapterListener adapterListener = new RvLectureAdapterListener() {
            @Override
            public void onCurriculumClicked() {
                startCurriculumActivity(mPresenter.getTeacherLectureId());
            }

            // Saves progress for the lecture currently selected before the presenter handles the
            // tapped index.
            @Override
            public void onLectureClicked(int index) {
                postProgress();
                mPresenter.onLectureClicked(index);
            }
        };

        mRvLectureAdapter = new RvLectureAdapter(getContext(), adapterDataList,
                adapterListener, selectedIndex);
        mRvLecture.setAdapter(mRvLectureAdapter);

        // Hands the initial scroll to the presenter instead of scrolling right away.
        mPresenter.scrollToSelectedOnInterval(selectedIndex);
    }

    /**
     * dialogs
     */
    private void onDialogShow() {
        mSavedVideoStatePaused = mVideoUtil.isPaused();
        pausePlayer();
    }

    /**
     * Resumes only when the end layout is hidden, the dictionary is closed, and the video was
     * playing when the overlay appeared. For example, closing a dialog while the dictionary is
     * open leaves the video paused.
     */
    private void onDialogHide() {
        boolean isDictionaryLayoutVisible = (mDictionaryUtil != null)? mDictionaryUtil
                .isDictionaryLayoutVisible() : false;

        if (!mIsEndLayoutVisible && !isDictionaryLayoutVisible && !mSavedVideoStatePaused) {
            resumePlayer();
        }
    }

    /**
     * Both exit dialogs pause the video while they are shown and restore it when they close. Their
     * tags name them in the fragment manager.
     */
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

    /**
     * The title fills the next-level string with the second-level label. Confirming switches
     * StudyActivity to the lecture media state.
     */
    private void showToNextLevelDialog() {
        ToNextLevelDialogFragment.Listener listener = new ToNextLevelDialogFragment.Listener() {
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

        DialogFragment dialog = new ToNextLevelDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.to_next_level_dialog_title,
                getString(R.string.lecture_to_2nd_level)));
        dialog.setArguments(bundle);

        ((ToNextLevelDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "To Next Level");
    }

    /**
     * Resume asks the presenter to seek within the chosen lecture, while reset starts it from the
     * beginning. Both then highlight the item and scroll to it.
     */
    @Override
    public void showContinueMediaDialog(int pausedSec, String thumbUrl, int choiceIndex) {
        ContinueMediaDialogFragment.Listener listener = new ContinueMediaDialogFragment.Listener() {
            @Override
            public void onResumeClicked() {
                mPresenter.setLectureSeekPosition(choiceIndex);
                updateUiSelectedAndScroll(choiceIndex);
            }

            @Override
            public void onResetClicked() {
                mPresenter.setLecture(choiceIndex);
                updateUiSelectedAndScroll(choiceIndex);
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

        DialogFragment dialog = new ContinueMediaDialogFragment();
        Bundle bundle = new Bundle();
        // The paused position is passed as text formatted by SentenceUtils, together with the
        // thumbnail url.
        bundle.putString("CONTINUE_TIME", SentenceUtils.secondToMmColonSsTime(pausedSec));
        bundle.putString("THUMB_URL", thumbUrl);
        dialog.setArguments(bundle);
        ((ContinueMediaDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "Continue Media");
    }

    /**
     * Shows both subtitle lines and the completed flag. Confirming changes the lecture, then
     * highlights and scrolls the strip.
     */
    @Override
    public void showChangeLectureDialog(String eng, String kor, boolean completed, int choiceIndex) {
        ChangeLectureDialogFragment.Listener listener = new ChangeLectureDialogFragment.Listener() {
            @Override
            public void onConfirmClicked() {
                mPresenter.setLecture(choiceIndex);
                setSelectedIndex(choiceIndex);
                scrollToRvPosition(choiceIndex);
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

        DialogFragment dialog = new ChangeLectureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SUB_ENG", eng);
        bundle.putString("SUB_KOR", kor);
        bundle.putBoolean("COMPLETED", completed);
        dialog.setArguments(bundle);

        ((ChangeLectureDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "Change Lecture");
    }

    /**
     * This dialog has no listener, so showing it does not pause the video through onDialogShow.
     */
    @Override
    public void showMembershipUpgradeDialog() {
        DialogFragment dialog = new MembershipUpgradeDialogFragment();
        dialog.show(getFragmentManager(), "membership upgrade");
    }

    /**
     * The button labels follow scriptCollected: when true, button 1 leads to training, otherwise
     * to lecture media. Button 2 always opens the speaking test preview, and button 3 finishes the
     * activity.
     */
    private void showLockedMediaDialog(int day, int mediaId, String clipTitle, boolean scriptCollected) {
        DialogFragment dialog = new LockedMediaDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CLIP_TITLE", clipTitle);
        dialog.setArguments(bundle);

        String btn1 = (scriptCollected)?
                getString(R.string.locked_media_dailog_btn1_3rd_training)
                : getString(R.string.locked_media_dailog_btn1_2nd_media);
        String btn2 = getString(R.string.locked_media_dailog_btn2_4th_test);

        bundle.putString("BTN1", btn1);
        bundle.putString("BTN2", btn2);
        bundle.putInt("DAY", day);

        LockedMediaDialogFragment.Listener listener = new LockedMediaDialogFragment.Listener() {
            @Override
            public void onBtn1Clicked() {
                if (scriptCollected) {
                    startStudyActivity(StudyActivity.TRAINING_FRAGMENT, mediaId);
                } else {
                    startStudyActivity(StudyActivity.LECTURE_MEDIA_FRAGMENT, mediaId);
                }
            }

            @Override
            public void onBtn2Clicked() {
                startStudyActivity(StudyActivity.SPEAKING_TEST_PREVIEW_FRAGMENT, mediaId);
            }

            @Override
            public void onBtn3Clicked() {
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
    private void startCurriculumActivity(int classId) {
        Intent intent = new Intent(getContext(), CurriculumActivity.class);
        intent.putExtra(CurriculumFragment.TEACHER_LECTURE_ID_KEY, classId);
        startActivity(intent);
    }

    /**
     * Requires the host activity to be a StudyActivity, because of the cast.
     */
    private void startLectureMedia() {
        FragmentActivity activity = getActivity();
        if (activity == null) { return; }

        ((StudyActivity) activity).toLectureMediaState();
    }

    /**
     * The register screen covers this one, so the play state is recorded and the video paused.
     * onResume later decides whether to resume.
     */
    private void startRegisterRequestActivity() {
        Intent intent = new Intent(getContext(), RegisterRequestActivity.class);
        startActivity(intent);

        onDialogShow();
    }

    /**
     * Opens a new StudyActivity on the given fragment type for the same class, with script id 0,
     * and then finishes this activity.
     */
    private void startStudyActivity(int fragType, int mediaId) {
        Intent intent = new Intent(getContext(), StudyActivity.class);
        intent.putExtra("FRAGMENT_TYPE", fragType);
        intent.putExtra("TEACHER_LECTURE_ID", mClassId);
        intent.putExtra("IS_LECTURE", true);
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("LECTURE_CURRICULUM_SCRIPT_ID", 0);
        startActivity(intent);
        finishActivity();
    }

    /**
     * Sets no arguments. The caller has to add them, or the ids read in onCreate stay 0.
     */
    public static LectureFragment newInstance() {
        return new LectureFragment();
    }

    /**
     * Gives the first item a left inset and the last item a right inset of half the leftover
     * screen width, so each can be snapped to the center. For example, a 1080 px screen and a 600
     * px item leave 480 px, so the inset is 240 px. All other items get the fixed gap on their
     * left.
     */
    public class RvLectureItemDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            int itemWidthPx = getResources().getDimensionPixelSize(R.dimen.lecture_select_item_width);
            int remainingWidthPx = DisplayUtils.getWidthHeight(getContext()).first - itemWidthPx;

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = remainingWidthPx / 2;
            } else {
                outRect.left = getResources().getDimensionPixelSize(R.dimen.lecture_select_item_gap);
            }

            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = remainingWidthPx / 2;
            }
        }
    }

    /**
     * Rv Adapter
     */
    public interface RvLectureAdapterListener {
        void onCurriculumClicked();
        void onLectureClicked(int index);
    }

    /**
     * Lombok builds the constructor from every field in declaration order, so reordering fields
     * changes the argument order for every caller.
     */
    @AllArgsConstructor
    @Getter
    @Setter
    public static class LectureData {
        private String episodeTitle;
        private int mediaId;
        private int teacherLectureId;
        private boolean finish;
        private boolean prevComplete;
        private int day;
        private int episode;
        private int dayProgressInEpisode;
        private int daysInEpisode;

        private int currentProgress;
        private int totalScripts;

        private String agency;

        private List<LectureCurriculumScriptData> scriptDataList;
    }

    /**
     * The constructor takes the fields in declaration order as well.
     */
    @Setter
    @Getter
    @AllArgsConstructor
    public static class LectureCurriculumScriptData {
        private int teacherId;
        private String teacherThumbUrl;
        private int scriptId;
        private String engTitle;
        private String korTitle;
        private String lectureNote;
        private boolean completed;
        private int length;
        private int pausedSec;
        private String thumbUrl;
        private String videoUrl;
        private List<VideoUtils.VideoSubInfo> subtitleInfoList;
    }

    /**
     * completed is changed in place by RvLectureAdapter.updateCompleted.
     */
    @Setter
    @Getter
    @AllArgsConstructor
    public static class RvLectureAdapterData {
        boolean completed;
        String subEng;
        String subKor;
    }

    /**
     * Equality and hashCode cover all three fields.
     */
    @Setter
    @Getter
    @AllArgsConstructor
    @EqualsAndHashCode
    @ToString
    public static class RvLectureNoteInfo {
        // teacher thumbnail image url
        private String teacherThumbUrl;
        // lectureNote
        private String lectureNote;

        private int lcsId;
    }

    /**
     * Lists one item per RvLectureAdapterData and then one extra curriculum item. mSelectedIndex
     * marks the highlighted position.
     */
    private class RvLectureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private List<RvLectureAdapterData> mAdapterDataList;
        private RvLectureAdapterListener mListener;
        private int mSelectedIndex;

        private final int LECTURE_VIEWTYPE = 0;
        private final int CURRICULUM_VIEWTYPE = 1;

        public RvLectureAdapter(Context context, List<RvLectureAdapterData> adapterDataList,
                                RvLectureAdapterListener listener, int selectedIndex) {
            this.mContext = context;
            this.mAdapterDataList = adapterDataList;
            this.mListener = listener;
            this.mSelectedIndex = selectedIndex;
        }

        // the extra last item opens the curriculum
        @Override
        public int getItemViewType(int position) {
            // For example, with 3 lectures, positions 0 to 2 are lectures and position 3 is the
            // curriculum item.
            return (position == getItemCount() - 1)? CURRICULUM_VIEWTYPE : LECTURE_VIEWTYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case LECTURE_VIEWTYPE:
                    View lectureView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.lecture_select_item, parent, false);
                    LectureViewHolder lectureHolder = new LectureViewHolder(lectureView);

                    lectureHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read when the click happens, so it is still correct
                            // after items have shifted.
                            int adapterPosition = lectureHolder.getAdapterPosition();
                            mListener.onLectureClicked(adapterPosition);
                        }
                    });
                    holder = lectureHolder;
                    break;
                case CURRICULUM_VIEWTYPE:
                    View curriculumView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.lecture_select_item_curriculum, parent, false);
                    CurriculumViewHolder curriculumHolder = new CurriculumViewHolder(curriculumView);

                    curriculumHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onCurriculumClicked();
                        }
                    });

                    holder = curriculumHolder;
                    break;
                default:
                    holder = null;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The highlight is chosen by position alone, before the view type is checked.
            if (mSelectedIndex == position) {
                holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lecture_select_item_selected));
            } else {
                holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lecture_select_item_default));
            }

            switch (holder.getItemViewType()) {

                case LECTURE_VIEWTYPE:
                    LectureViewHolder lectureHolder = (LectureViewHolder) holder;
                    RvLectureAdapterData data = mAdapterDataList.get(position);
                    lectureHolder.mTvKor.setText(data.getSubKor());
                    lectureHolder.mTvEng.setText(data.getSubEng());

                    if (data.isCompleted()) {
                        lectureHolder.mIvIndicator.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.img_process1_done));
                    } else {
                        lectureHolder.mIvIndicator.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.img_process1_undone));
                    }
                    break;

                case CURRICULUM_VIEWTYPE:
                    break;

                default:
                break;
            }
        }


        /**
         * Ignores -1 and the index that is already selected. Otherwise notifyDataSetChanged
         * rebinds every item, so both the old and the new item get redrawn.
         */
        private void setSelectedIndex(int index) {
            if (index == -1 || index == mSelectedIndex) { return; }

            mSelectedIndex = index;
            notifyDataSetChanged();
        }

        /**
         * Ignores -1. Any other index must be a lecture position below the data list's size,
         * because the data list is indexed directly.
         */
        public void updateCompleted(int index) {
            Logger.d(index);
            if (index == -1) { return; }
            mAdapterDataList.get(index).setCompleted(true);
            notifyItemChanged(index);
        }

        public int getSelectedIndex() {
            return mSelectedIndex;
        }

        @Override
        public int getItemCount() {
            // The + 1 is the trailing curriculum item.
            return mAdapterDataList.size() + 1;
        }

        public class LectureViewHolder extends RecyclerView.ViewHolder {
            private ImageView mIvIndicator;
            private TextView mTvEng;
            private TextView mTvKor;

            public LectureViewHolder(View itemView) {
                super(itemView);
                mIvIndicator = itemView.findViewById(R.id.iv_lecture_select_item);
                mTvEng = itemView.findViewById(R.id.tv_lecture_select_item_eng);
                mTvKor = itemView.findViewById(R.id.tv_dialog_kor);
            }
        }

        public class CurriculumViewHolder extends RecyclerView.ViewHolder {
            public CurriculumViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Shows one note per RvLectureNoteInfo, with a circular teacher thumbnail and text styled by
     * SentenceUtils.
     */
    private class RvLectureNoteAdapter extends RecyclerView.Adapter<RvLectureNoteAdapter.ViewHolder> {
        private Context mContext;
        private List<RvLectureNoteInfo> mDataList;

        public RvLectureNoteAdapter(Context context, List<RvLectureNoteInfo> dataList) {
            this.mContext = context;
            this.mDataList = dataList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ConstraintLayout mRootLayout;
            private ImageView mIvThumb;
            private TextView mTvTitle;
            private TextView mTvLectureNote;

            public ViewHolder(View itemView) {
                super(itemView);
                mRootLayout = (ConstraintLayout) itemView;

                mIvThumb = itemView.findViewById(R.id.iv_lecture_lecturer);
                mTvTitle = itemView.findViewById(R.id.tv_lecture_title);
                mTvLectureNote = itemView.findViewById(R.id.tv_lecture_description);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.lecture_note_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The thumbnail is loaded through Glide with a circle crop, and the note text is laid
            // out inside the item's root layout.
            String url = mDataList.get(position).getTeacherThumbUrl();
            String lectureNote = mDataList.get(position).getLectureNote();

            UiUtils.setGlideCircleCropImage(getContext(), url, holder.mIvThumb);
            SentenceUtils.setCommentary(getContext(), holder.mRootLayout, holder.mTvLectureNote, lectureNote,
                    R.style.TvLectureDescription, 0, 0, null);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Replaces the whole list and rebinds every item.
         */
        public void updateDataList(List<RvLectureNoteInfo> dataList) {
            mDataList = dataList;
            notifyDataSetChanged();
        }
    }
}
