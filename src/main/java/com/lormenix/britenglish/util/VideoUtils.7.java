package com.lormenix.britenglish.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.common.primitives.Ints;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.lormenix.britenglish.R;
import io.reactivex.disposables.CompositeDisposable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Drives the player overlays for both orientations: the on-screen controller, the volume and
 * brightness boxes, the progress wheel, the logos, the legal line, the age limit and the
 * subtitles. Orientation state 0 selects the portrait views. Any other value selects the landscape
 * views.
 */
public class VideoUtils {

    private FragmentActivity mActivity;
    private String mAgency;

    /** orientationState
     * 0 : portrait
     * 1 : landscape
     */
    private int mOrientationState;

    /**
     * Only the value 1 is checked. With the controller shown, state 1 makes
     * uiUpdateForOnScreenButtons start a hide with time 1.
     */
    private int mPlayerState;

    /** volumeBrightnessControllerState
     * 1: volume adjusting
     * 2: brightness adjusting
     */
    private int mVolumeBrightnessControllerState;

    private Group mScreenControllerPortrait;
    private ProgressBar mBrightBoxPortrait;
    private ProgressBar mVolumeBoxPortrait;
    private ImageView mIvIndicatorPortrait;
    private TextView mTvIndicatorPortrait;
    private TextView mTvSubKorPortrait;
    private TextView mTvSubEngPortrait;
    private ProgressWheel mProgressWheelPortrait;
    private ImageView mIvLogoPortrait;
    private ImageView mIvLegalLinePortrait;
    private View mAgeLimitBackgroundPortrait;
    private View mAgeLimitBarPortrait;
    private TextView mTvAgeLimitPortrait;


    private Group mScreenControllerLandscape;
    private ProgressBar mVolumeBoxLandscape;
    private ImageView mIvIndicatorLandscape;
    private TextView mTvIndicatorLandscape;
    private TextView mTvSubEngLandscape;
    private TextView mTvSubKorLandscape;
    private ProgressWheel mProgressWheelLandscape;
    private ImageView mIvLogoLandscape;
    private ImageView mIvLegalLineLandscape;
    private View mAgeLimitBackgroundLandscape;
    private View mAgeLimitBarLandscape;
    private TextView mTvAgeLimitLandscape;


    private List<TextView> mPlayedOverTotalTimes;

    /**
     * 0 means the controller was last shown and 1 means it was hidden. Orientation updates re-show
     * it only in state 0.
     */
    private int mOnScreenControllerState;
    /**
     * 0 is the default center state and 1 is the special one.
     */
    private int mCenterState;

    private CompositeDisposable mCompositeDisposable;
    private CompositeDisposable mOrientationDisposable;
    private CompositeDisposable mCompositeLegalLogo;
    private CompositeDisposable mDoubleTapDisposable;
    private CompositeDisposable mScrollUpdateDisposable;
    private CompositeDisposable mAgeLimitDisposable;

    private void showBrightnessPortrait(int percent) {
        // Integer division maps the percent to steps of ten, and the result is clamped to 0..25 to
        // match the bar's max. For example, 180 gives 18, 300 gives 30 and is clamped to 25, and
        // -5 gives 0.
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

    private void showVolumeLandscape(int currentVolume) {
        // Clamped to 0..15 to match the bar's max. For example, 20 shows 15 and -3 shows 0.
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

    private void showVolumePortrait(int currentVolume) {
        // Same 0..15 clamp as landscape. This path sets visibility only when it is not already
        // VISIBLE.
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

    public void addViewToPortraitController(View view) {
        // The set drops duplicate ids, so adding a view that is already referenced leaves one
        // entry. The order of the ids is not kept.
        Set<Integer> set = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if(view != null) {
            set.add(view.getId());
        }

        int[] referencedIds = ArrayUtils.toPrimitive(set.toArray(new Integer[set.size()]));
        mScreenControllerPortrait.setReferencedIds(referencedIds);

        // The visibility is set after the id is registered. Later changes to the group's
        // visibility then also reach this view.
        if(view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void removeViewFromPortraitController(View view) {
        Set<Integer> set = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if(view != null) {
            set.remove(view.getId());
        }

        int[] referencedIds = ArrayUtils.toPrimitive(set.toArray(new Integer[set.size()]));
        mScreenControllerPortrait.setReferencedIds(referencedIds);

        // The view is set to INVISIBLE only after it leaves the group. The group no longer
        // controls it, so it stays hidden when the group is shown again.
        if(view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void setCenterDefaultState() {
        mCenterState = 0;
    }

    public void setCenterSpecialState() {
        mCenterState = 1;
    }

    /**
     * State 1 marks the controller as hidden. Speed is hidden along with it.
     */
    public void hideOnScreenController() {
        mOnScreenControllerState = 1;
        if (mScreenControllerPortrait != null) {
            mScreenControllerPortrait.setVisibility(View.GONE);
        }

        if (mScreenControllerLandscape != null) {
            mScreenControllerLandscape.setVisibility(View.GONE);
        }

        hideSpeed();
    }

    void showOnScreenControllerPortraitWithTimer(int time) {
        // The show runs before the timed hide is requested.
        showOnScreenControllerPortrait();
        hideOnScreenControllerWithTimer(time);
    }

    void showOnScreenControllerLandscapeWithTimer(int time) {
        showOnScreenControllerLandscape();
        hideOnScreenControllerWithTimer(time);
    }

    void showOnScreenControllerPortrait() {
        // Showing the controller also hides the volume and brightness boxes. The mode state is not
        // reset, so the next scroll in the same mode takes the update-only branch.
        mOnScreenControllerState = 0;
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
        mOnScreenControllerState = 0;
        hideVolume();
        hideBrightness();
        if (mScreenControllerPortrait != null) {
            mScreenControllerPortrait.setVisibility(View.GONE);
        }

        if (mScreenControllerLandscape != null) {
            mScreenControllerLandscape.setVisibility(View.VISIBLE);
        }
    }

    void showOnScreenBrightnessScrollLandscape(int brightnessChange) {
        if (this.mVolumeBrightnessControllerState == 2) {
            showBrightnessLandscape(brightnessChange);
        } else {
            // Leaving volume mode hides the controller and the volume box before the brightness
            // box is drawn, so only one overlay is on screen. The state is set last, so later
            // scrolls take the cheaper branch above.
            hideOnScreenController();
            hideVolume();
            showBrightnessLandscape(brightnessChange);
            this.mVolumeBrightnessControllerState = 2;
        }
    }

    void showOnScreenBrightnessScrollPortrait(int brightnessChange) {
        if (this.mVolumeBrightnessControllerState == 2) {
            showBrightnessPortrait(brightnessChange);
        } else {
            hideOnScreenController();
            hideVolume();
            showBrightnessPortrait(brightnessChange);
            this.mVolumeBrightnessControllerState = 2;
        }
    }

    void showOnScreenBrightnessScrollLandscapeWithTimer(int brightnessChange, int time) {
        showOnScreenBrightnessScrollLandscape(brightnessChange);
        hideOnScreenBrightnessWithTimer(time);
    }

    void showOnScreenBrightnessScrollPortraitWithTimer(int brightnessChange, int time) {
        showOnScreenBrightnessScrollPortrait(brightnessChange);
        hideOnScreenBrightnessWithTimer(time);
    }

    void showOnScreenVolumeScrollLandscape(int volumeChange) {
        if (mVolumeBrightnessControllerState == 1) {
            showVolumeLandscape(volumeChange);
        } else {
            // This mirrors the brightness path. The controller and brightness box are hidden once
            // when entering volume mode, then the state is set to 1.
            hideOnScreenController();
            hideBrightness();
            showVolumeLandscape(volumeChange);
            mVolumeBrightnessControllerState = 1;
        }
    }

    void showOnScreenVolumeScrollPortrait(int volumeChange) {
        if (mVolumeBrightnessControllerState == 1) {
            showVolumePortrait(volumeChange);
        } else {
            hideOnScreenController();
            hideBrightness();
            showVolumePortrait(volumeChange);
            mVolumeBrightnessControllerState = 1;
        }
    }

    public void showOnScreenVolumeWithTimer(int newVolume) {
        // Only 1 selects landscape. Every other orientation value falls back to portrait. The time
        // is always 2.
        if (1 == mOrientationState) {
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
     * A hidden controller (state 1) stays hidden across a rotation.
     */
    void updateOnScreenControllerOrientation() {
        if (this.mOnScreenControllerState == 0) {
            if (1 == mOrientationState) {
                showOnScreenControllerLandscape();
            } else {
                showOnScreenControllerPortrait();
            }
        }
    }

    public void showOnScreenControllerWithoutTimer() {
        if (1 == this.mOrientationState) {
            showOnScreenControllerLandscape();
        } else {
            showOnScreenControllerPortrait();
        }
        // Clearing after the show disposes everything held in mCompositeDisposable, and the
        // container stays usable for later additions. It is not null-checked here, so it must be
        // set before this is called.
        this.mCompositeDisposable.clear();

    }

    void uiUpdateForOnScreenButtons() {
        // Both conditions must hold: the controller is shown and the player state is 1.
        if (this.mOnScreenControllerState == 0) {
            if (1 == this.mPlayerState) {
                hideOnScreenControllerWithTimer(1);
            }
        }
    }

    void setPlayedOverTotalTime(int played, int total) {
        // Every view in the list gets the same text. An empty list changes nothing.
        for (TextView view : mPlayedOverTotalTimes) {
            view.setText(String.format("%s / %s", milliSecondTommss(played), milliSecondTommss(total)));
        }
    }

    private void showProgressWheel() {
        // Unlike hideProgressWheel, this does not check for null. The wheel for the current
        // orientation must exist.
        if (this.mOrientationState == 0) {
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
    private void updateProgresWheelOrientation() {
        if (this.mOrientationState == 0) {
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
        // mAgency must not be null because equals is called on it. An agency not listed keeps
        // whatever image was set before.
        if (mAgency.equals("BBC")) {
            mIvLegalLinePortrait.setImageResource(R.drawable.img_vid_logo_bbc);
        } else if (mAgency.equals("NBCU")) {
            mIvLegalLinePortrait.setImageResource(R.drawable.img_vid_logo_universal);
        } else if (mAgency.equals("STUDIO_CANAL")) {
            mIvLegalLinePortrait.setImageResource(R.drawable.img_vid_logo_studiocarnal);
        } else if (mAgency.equals("MOOMIN")) {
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

    private void showLegalLineLandscape() {
        // Landscape uses the "_2_" variants of the same four logos. Unlisted agencies keep the
        // previous image.
        if (mAgency.equals("BBC")) {
            mIvLegalLineLandscape.setImageResource(R.drawable.img_vid_2_logo_bbc);
        } else if (mAgency.equals("NBCU")) {
            mIvLegalLineLandscape.setImageResource(R.drawable.img_vid_2_logo_universal);
        } else if (mAgency.equals("STUDIO_CANAL")) {
            mIvLegalLineLandscape.setImageResource(R.drawable.img_vid_2_logo_studiocarnal);
        } else if (mAgency.equals("MOOMIN")) {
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
        if (this.mOrientationState == 0) {
            showLegalLinePortrait();
        } else {
            showLegalLineLandscape();
        }
    }

    private void refreshLegalLine() {
        // Both orientations are hidden first, so the line for the previous orientation does not
        // stay visible after a rotation.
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

    private void hideLogo() {
        hideLogoPortrait();
        hideLogoLandscape();
    }

    private void showLogo() {
        if (this.mOrientationState == 0) {
            showLogoPortrait();
        } else {
            showLogoLandscape();
        }
    }

    private void hideAgeLimitPortrait() {
        // Age limit views use GONE, which frees their layout space. Logo and legal line views use
        // INVISIBLE, which keeps it.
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

    private void showAgeLimit() {
        if (this.mOrientationState == 0) {
            showAgeLimitPortrait();
        } else {
            showAgeLimitLandscape();
        }
    }

    private void refreshLogo() {
        // Hiding both and then showing the current orientation leaves exactly one logo visible.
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
            // GONE removes the subtitle from layout, so the remaining subtitle can take its space.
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
     * The null checks allow this before the containers are created. clear() keeps each container
     * reusable, unlike dispose().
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

    public void clearHideOnscreenControllerTimer() {
        mCompositeDisposable.clear();
    }
}
