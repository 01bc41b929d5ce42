package com.lormenix.britenglish.util;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.R;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoUtils {
    /*********************************************************************************************
     * Fields
     ********************************************************************************************/
    // Base
    private FragmentActivity mActivity;
    private WebView mWebView;

    // Base - Video Player
    private int mPlayerState;
    /**
     * False until the first frame is shown. It gates whether orientation changes reveal all touch
     * overlays.
     */
    private boolean mPlayerActivated;

    // Perspective (0: portrait, 1: landscape)
    private int mOrientationState;

    // Subtitles
    private int mSubtitleState;
    private List<VideoSubInfo> mSubInfos;

    /**
     * Player state captured when a seek starts, restored when it ends.
     */
    private int mPrevPlayerState;

    // Base - Video Player - Controller
    private int mOnScreenControllerState;
    private List<ToggleButton> mPlayButtons;
    private List<AppCompatSeekBar> mPlayerProgressBars;
    private long mPosition;

    private int mVolumeBrightnessControllerState;

    // Study - Clipboard
    private long mStartMilliSec;
    /**
     * The clip end. When it is not after mStartMilliSec, the full video duration is used.
     */
    private long mEndMilliSec;

    // Portrait Components
    private ViewGroup mPortraitContainer;

    private View mScreenTouchLeftPortrait;
    private View mScreenTouchCenterPortrait;
    private View mScreenTouchRightPortrait;

    private ProgressBar mBrightBoxPortrait;
    private ProgressBar mVolumeBoxPortrait;
    private ImageView mIvIndicatorPortrait;
    private TextView mTvIndicatorPortrait;

    private TextView mTvSpeedPortrait;
    private ToggleButton mTbtnSpeedPortrait;
    private RecyclerView mRvSpeedPortrait;

    private TextView mTvSubEngPortrait;
    private TextView mTvSubKorPortrait;


    // Landscape Components
    private ViewGroup mLandscapeContainer;

    private View mScreenTouchLeftLandscape;
    private View mScreenTouchCenterLandscape;
    private View mScreenTouchRightLandscape;

    private ProgressBar mBrightBoxLandscape;
    private ProgressBar mVolumeBoxLandscape;
    private ImageView mIvIndicatorLandscape;
    private TextView mTvIndicatorLandscape;

    private TextView mTvSpeedLandscape;
    private ToggleButton mTbtnSpeedLandscape;
    private RecyclerView mRvSpeedLandscape;

    private TextView mTvSubEngLandscape;
    private TextView mTvSubKorLandscape;

    /**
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

    /*********************************************************************************************
     * Video Player - Base
     ********************************************************************************************/
    public void defaultOnSeekBar() {
        // With no bars bound, no listener is set. Any listener already on a bar is replaced.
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

    public void defaultOnBufferFunction() {
        showProgressWheel();
    }

    public void defaultOnFirstFrameFunction() {
        // Set before the overlays are shown, so later orientation switches also reveal all three
        // touch overlays.
        mPlayerActivated = true;
        activateWebViewTouch();
    }

    /**
     * Restores the state saved in defaultOnSeekFunction, so that function must run first for each
     * seek. The state is copied into a final local because the Runnable runs later on the UI
     * thread. 0 re-pauses and 1 resumes. Any other value leaves playback as it is, but the
     * progress wheel is hidden in every case.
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

    public void defaultOnSeekFunction(long currentSeekPosition) {
        mPosition = currentSeekPosition;
        // Remembers whether the player was paused or playing when the seek began, so
        // defaultOnSeekedFunction can restore it afterwards.
        mPrevPlayerState = mPlayerState;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressWheel();
            }
        });
    }

    public void activateWebViewTouch() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the current orientation's overlays are shown here. The other set is shown
                // by setLandscapeScreen or setPortraitScreen, which check mPlayerActivated.
                if (mOrientationState == 0) {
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

    void defaultOnProgressChangeFunction(SeekBar seekBar, int playedProgress, boolean isSeeking) {
        setPlayedOverTotalTime(playedProgress, seekBar.getMax());
        // fromUser is false when progress is set from code, so a programmatic update refreshes the
        // time label but never seeks. This keeps time updates from feeding back into seeks.
        if (isSeeking) {
            // The bar is relative to the clip, so progress is shifted by the clip start before
            // seeking.
            seekToPostion(getClipPosition(playedProgress));
            hideOnScreenControllerWithTimer(1);
        }
    }

    public void defaultOnScreen10sBackwardClickFunction() {
        uiUpdateForOnScreenButtons();
        backward10s(mWebView);
    }

    public void defaultOnScreen10sForwardClickFunction() {
        uiUpdateForOnScreenButtons();
        forward10s(mWebView);
    }

    public void defaultToPortraitFunction() {
        uiUpdateForOnScreenButtons();
        Logger.d("To Portrait");
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void defaultToLandscapeFunction() {
        uiUpdateForOnScreenButtons();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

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
        if (mPlayButtons != null) {
            // Each button flips its own state, so all buttons must start in the same state or they
            // stay out of step.
            for (ToggleButton button : mPlayButtons) {
                button.toggle();
            }
        }
    }

    /** Position of the player based on clipboard starting time */
    long getClipPosition(int playedProgress) {
        // Progress is an offset from the clip start. For example, start 5000 with progress 1200
        // gives position 6200.
        return mStartMilliSec + playedProgress;
    }

    /** Duration of the player based on clipboard time, or the actual video duration if no clip is set */
    int getClipDuration(long duration) {
        // A clip counts only when its end is after its start. With both bounds at 0, or end at or
        // before start, the full duration is returned. For example, start 5000 and end 12000 give
        // 7000. The result must fit in an int.
        if (mEndMilliSec - mStartMilliSec > 0) {
            return (int) (mEndMilliSec - mStartMilliSec);
        } else {
            return (int) duration;
        }
    }

    public int getClipProgress(long playedTime) {
        // Inverse of getClipPosition. Played time 6200 with start 5000 gives 1200, and a time
        // before the clip start gives a negative value.
        return (int) (playedTime - mStartMilliSec);
    }

    /*********************************************************************************************
     * Utils
     ********************************************************************************************/
    private String milliSecondTommss(int ms) {
        // Formats as hours:minutes:seconds, subtracting the whole hours and minutes already
        // counted. For example, 3725000 ms gives "01:02:05". Hours are not capped at two digits.
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(ms),
                TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)),
                TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));
    }

    /*********************************************************************************************
    *    Screen Orientation
    ********************************************************************************************/
    public void setLandscapeScreen() {
        // State 1 is landscape. Before the first frame only the center overlay is visible here,
        // and all three are shown once the player is activated.
        mOrientationState = 1;

        // Perspective - Landscape
        mScreenTouchLeftLandscape.setVisibility(View.INVISIBLE);
        mScreenTouchCenterLandscape.setVisibility(View.VISIBLE);
        mScreenTouchRightLandscape.setVisibility(View.INVISIBLE);
        if (mPlayerActivated) {
            mScreenTouchLeftLandscape.setVisibility(View.VISIBLE);
            mScreenTouchCenterLandscape.setVisibility(View.VISIBLE);
            mScreenTouchRightLandscape.setVisibility(View.VISIBLE);
        }
        mPortraitContainer.setVisibility(View.INVISIBLE);
        mLandscapeContainer.setVisibility(View.VISIBLE);

        updateProgresWheelOrientation();

        hideDoubleTapPortrait();
    }

    public void setPortraitScreen() {
        mOrientationState = 0;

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

        updateProgresWheelOrientation();

        // Clears the landscape double-tap hint, which would otherwise remain when returning to
        // landscape.
        hideDoubleTapLandscape();
    }

    /*********************************************************************************************
    *    English Subtitles
    ********************************************************************************************/
    public void setSubEng(int position) {
        String subEng = "";
        if (mSubInfos != null && position >= 0 && position < mSubInfos.size()) {
            subEng = mSubInfos.get(position).getSubOrig();
        }
        // A null text, an out-of-range position or a null list all take this branch: padding drops
        // to 0 and, in subtitle state 0, the view is hidden. When the text is null, the old text
        // is left in place because setText below is skipped.
        if (subEng == null || subEng.isEmpty()) {
            if (mTvSubEngPortrait != null) {
                setTvStartEndMargin(mTvSubEngPortrait, 0, 0);
                // Visibility follows content only in subtitle state 0. Other states leave the
                // views as they are and change only the text and padding.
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
        if (mTvSubEngPortrait != null && subEng != null) mTvSubEngPortrait.setText(getSubtitleSpannable(subEng));
        if (mTvSubEngLandscape != null && subEng != null) mTvSubEngLandscape.setText(getSubtitleSpannable(subEng));
    }

    /*********************************************************************************************
     *    Korean Subtitles
     ********************************************************************************************/
    public void setSubKor(int position) {
        String subKor = "";
        if (mSubInfos != null && position >= 0 && position < mSubInfos.size()) {
            subKor = mSubInfos.get(position).getSubTrans();
        }
        // Same rules as setSubEng, applied to the translated line.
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
        SpannableString spannableString = new SpannableString(subtitle);
        // ARGB black with alpha 0xCC (204 of 255, about 80% opaque) behind the whole line.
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
        SpannableString dotHintSentence = new SpannableString(sentence);
        List<Pair<Integer, Integer>> splitIndex = SentenceUtils.getSplitIndexList(sentence);
        if (hintWordIndex != null) {
            for (int i = 0; i < hintWordIndex.size(); ++i) {
                // Indexes outside the word list are skipped without error. A duplicate index adds
                // a second span over the same word.
                if (hintWordIndex.get(i) >= 0 && hintWordIndex.get(i) < splitIndex.size()) {
                    // Each hint index picks a pair from the split list, whose first and second
                    // values are used as the span's start and end offsets.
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

    private void setTvStartEndMargin(TextView textView, int start, int end) {
        if (textView == null || mActivity == null) return;
        // Sets start/end padding in dp, not margins, so it follows layout direction. Top and
        // bottom padding are reset to 0. Does nothing when there is no activity.
        textView.setPaddingRelative(DisplayUtils.dpToPx(start, mActivity), 0, DisplayUtils.dpToPx(end, mActivity), 0);
    }

    /*********************************************************************************************
     * Player - Speed
     ********************************************************************************************/
    public void setPortraitSpeedState(boolean active) {
        if (active) {
            // While the on-screen controller state is 1, a request to open the speed list only
            // unchecks the toggle. This toggle is not null-checked here, unlike the other views.
            if (mOnScreenControllerState == 1) {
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
            if (mOnScreenControllerState == 1) {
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

    public void hideRvSpeedSelect() {
        // Resets both orientations, not only the current one, so switching orientation never shows
        // a stale speed list.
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
        // Resets the controller state and hides only the views of the current orientation.
        mVolumeBrightnessControllerState = 0;
        if (1 == mOrientationState) {
            hideBrightnessLandscape();
        } else {
            hideBrightnessPortrait();
        }
    }

    private void hideBrightnessPortrait() {
        if (mBrightBoxPortrait != null) mBrightBoxPortrait.setVisibility(View.INVISIBLE);
        // The icon and text indicator are shared with volume, so hiding brightness also hides the
        // volume indicator.
        if (mIvIndicatorPortrait != null) mIvIndicatorPortrait.setVisibility(View.INVISIBLE);
        if (mTvIndicatorPortrait != null) mTvIndicatorPortrait.setVisibility(View.INVISIBLE);
    }

    private void hideBrightnessLandscape() {
        if (mBrightBoxLandscape != null) mBrightBoxLandscape.setVisibility(View.INVISIBLE);
        if (mIvIndicatorLandscape != null) mIvIndicatorLandscape.setVisibility(View.INVISIBLE);
        if (mTvIndicatorLandscape != null) mTvIndicatorLandscape.setVisibility(View.INVISIBLE);
    }

    private void hideVolume() {
        mVolumeBrightnessControllerState = 0;
        if (1 == mOrientationState) {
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

    private void hideSpeed() {
        // Both orientations are unchecked, whichever one is shown.
        hideSpeedLandscape();
        hideSpeedPortrait();
    }

    private void hideSpeedPortrait() {
        if (mTbtnSpeedPortrait != null) mTbtnSpeedPortrait.setChecked(false);
    }

    private void hideSpeedLandscape() {
        if (mTbtnSpeedLandscape != null) mTbtnSpeedLandscape.setChecked(false);
    }

    private void showBrightnessLandscape(int percent) {
        int bright;

        // percent / 10 is clamped to 0..25 to match the bar's max. For example, 137 gives 13, 300
        // gives 25 and -5 gives 0.
        bright = (int) percent / 10;
        bright = bright >= 25 ? 25 : bright;
        bright = bright <= 0 ? 0 : bright;

        // These views are used without null checks, so the landscape brightness views must be
        // bound before this is called.
        mBrightBoxLandscape.setVisibility(View.VISIBLE);
        mBrightBoxLandscape.setMax(25);
        mBrightBoxLandscape.setProgress(bright);

        // The "off" icon is shown only when the clamped value reaches 0.
        if (bright <= 0) {
            mIvIndicatorLandscape.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_brightness_off));
        } else {
            mIvIndicatorLandscape.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_brightness_on));
        }

        mIvIndicatorLandscape.setVisibility(View.VISIBLE);

        mTvIndicatorLandscape.setText(String.valueOf(bright));
        mTvIndicatorLandscape.setVisibility(View.VISIBLE);
    }
}
