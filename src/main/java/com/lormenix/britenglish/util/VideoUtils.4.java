package com.lormenix.britenglish.util;
import android.graphics.drawable.AnimationDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;

public class VideoUtils {

    private FragmentActivity mActivity;
    private PlayerListener mPlayerListener;

    // 画面の向き (1: 横画面)
    private int mOrientationState;
    /**
     * Counts taps in a row toward previous. Reset to 0 when the overlay hides or the other side is
     * tapped.
     */
    private int mLeftTapCount;
    private int mRightTapCount;
    private CompositeDisposable mDoubleTapDisposable;

    // ボリュームコントロールスクロール関連
    private GestureDetector mVolumeScrollGestureDetector;
    private Listener mVolumeScrollListener;

    // ブライトネスコントロールスクロール関連
    private GestureDetector mBrightScrollGestureDetector;
    private Listener mBrightScrollListener;

    // スクロールを実施可能かのフラグ
    private boolean mCanUpdateScroll;

    // スクロール可能判定状態
    private boolean mControllerOnAlways;

    // ダブルタップ（前へ）が現在利用可能か
    private boolean mLeftDoubleTapEnabled;

    // ダブルタップ（次へ）が現在利用可能か
    private boolean mRightDoubleTapEnabled;

    // ダブルタップ: 指定範囲（縦画面）
    private View mDoubleTapBackLeftPortrait;
    private View mDoubleTapBackRightPortrait;
    private ImageView mIvDoubleTapLeftPortrait;
    private ImageView mIvDoubleTapRightPortrait;
    private TextView mTvDoubleTapLeftPortrait;
    private TextView mTvDoubleTapRightPortrait;

    // ダブルタップ: タッチ範囲（縦画面）
    private View mDoubleTapPortraitLeftTouch;
    private View mDoubleTapPortraitCenterTouch;
    private View mDoubleTapPortraitRightTouch;

    // ダブルタップ: コントローラー（縦画面）
    private Group mDoubleTapControllerPortrait;

    // ダブルタップ: タッチ範囲（横画面）
    private View mDoubleTapLandscapeLeftTouch;
    private View mDoubleTapLandscapeCenterTouch;
    private View mDoubleTapLandscapeRightTouch;

    // ダブルタップ: コントローラー（横画面）
    private Group mDoubleTapControllerLandscape;

    /**
     * ScrollGestureDetector
     */
    private class ScrollGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private Listener mListener;

        public ScrollGestureDetector(Listener listener) {
            mListener = listener;
        }

        /**
         * onScroll
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returning true tells the detector the scroll was handled.
            mListener.onScroll(distanceX, distanceY);
            return true;
        }

        /**
         * シングルタップ
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // GestureDetector calls this only after the double-tap timeout passes with no second
            // tap, so a double tap never also counts as a click.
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
     * LISTENER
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
     * LISTENER (ボリューム & ブライトネス)
     */
    private void setScrollListener() {
        // ボリューム
        mVolumeScrollListener = new Listener() {
            @Override
            public void onScroll(float distanceX, float distanceY) {
                // While mControllerOnAlways is true, scrolls never change the volume.
                if (mControllerOnAlways) return;
                if (!mCanUpdateScroll) return;
                boolean doUpdate = false;
                // GestureDetector gives distanceY as previous minus current position, so an upward
                // drag is positive. Dividing by 5 means only moves over 5 pixels count: 7 gives
                // 1.4 and raises the volume, -6 gives -1.2 and lowers it, 4 gives 0.8 and changes
                // nothing.
                if (distanceY / 5 > 1) {
                    doUpdate = true;
                    increaseSystemVolume();
                } else if (distanceY / 5 < -1) {
                    doUpdate = true;
                    decreaseSystemVolume();
                }
                if (doUpdate) {
                    // Each change clears this flag, so later scroll events are ignored until
                    // mCanUpdateScroll is set back to true.
                    mCanUpdateScroll = false;
                    int volume = getVolume();
                    showOnScreenVolumeWithTimer(volume);
                }
            }

            @Override
            public void onClick() {
                mPlayerListener.onDisplayClick();
                setDisplayClickListener();
            }

            @Override
            public void onDoubleTap() {
                if (!mRightDoubleTapEnabled) return;
                // A double tap starts a new run at 1. Later single taps on the touch areas add to
                // this count.
                mRightTapCount = 1;
                // 1 means landscape. Any other value takes the portrait path.
                if (1 == mOrientationState) {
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
                mPlayerListener.onRightButtonClick();
            }
        };
        mVolumeScrollGestureDetector = new GestureDetector(mActivity, new ScrollGestureDetector(mVolumeScrollListener));

        // ブライトネス
        mBrightScrollListener = new Listener() {
            @Override
            public void onScroll(float distanceX, float distanceY) {
                if (mControllerOnAlways) return;
                if (!mCanUpdateScroll) return;
                boolean doUpdate = false;
                // Same threshold as the volume: distanceY must pass 5 in either direction, so 7
                // brightens and -6 dims.
                if (distanceY / 5 > 1) {
                    doUpdate = true;
                    increaseBrightness();
                } else if (distanceY / 5 < -1) {
                    doUpdate = true;
                    decreaseBrightness();
                }
                if (doUpdate) {
                    mCanUpdateScroll = false;
                    int bright = getBrightness();
                    if (1 == mOrientationState) {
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
                // Mirrors the volume listener, but for the previous direction, and starts the left
                // count at 1.
                if (!mLeftDoubleTapEnabled) return;
                mLeftTapCount = 1;
                if (1 == mOrientationState) {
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
        // The touch areas become clickable so single taps while the overlay shows can step again
        // without another double tap.
        if (null != mDoubleTapControllerPortrait) mDoubleTapControllerPortrait.setVisibility(View.VISIBLE);
        if (null != mDoubleTapPortraitLeftTouch) mDoubleTapPortraitLeftTouch.setClickable(true);
        if (null != mDoubleTapPortraitCenterTouch) mDoubleTapPortraitCenterTouch.setClickable(true);
        if (null != mDoubleTapPortraitRightTouch) mDoubleTapPortraitRightTouch.setClickable(true);
    }

    /**
     * ダブルタップ(前へ) 表示
     */
    public void showDoubleTapLeftPortrait() {
        if (null != mDoubleTapBackLeftPortrait) mDoubleTapBackLeftPortrait.setVisibility(View.VISIBLE);
        if (null != mIvDoubleTapLeftPortrait) mIvDoubleTapLeftPortrait.setVisibility(View.VISIBLE);
        if (null != mTvDoubleTapLeftPortrait) mTvDoubleTapLeftPortrait.setVisibility(View.VISIBLE);
        // Only one direction shows at a time. The other side is made INVISIBLE, so it keeps its
        // layout space.
        if (null != mDoubleTapBackRightPortrait) mDoubleTapBackRightPortrait.setVisibility(View.INVISIBLE);
        if (null != mIvDoubleTapRightPortrait) mIvDoubleTapRightPortrait.setVisibility(View.INVISIBLE);
        if (null != mTvDoubleTapRightPortrait) mTvDoubleTapRightPortrait.setVisibility(View.INVISIBLE);
        if (null != mIvDoubleTapLeftPortrait) {
            // The background must be an AnimationDrawable or this cast throws. stop() comes first
            // so start() replays from the first frame, since start() on a running animation does
            // nothing.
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
            // Clearing first makes a repeated tap restart the text animation instead of leaving
            // the old one running.
            mTvDoubleTapLeftPortrait.clearAnimation();
            mTvDoubleTapLeftPortrait.startAnimation(DoubleTapAnimationSet());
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
            mTvDoubleTapRightPortrait.startAnimation(DoubleTapAnimationSet());
        }
    }

    /**
     * タイマーでダブルタップ(前へ) 表示
     */
    public void showDoubleTapLeftPortraitWithTimer() {
        // Cancels the pending hide so each tap restarts the 700 ms window. clear() keeps the
        // container usable for the new timer. Example: taps at 0 ms and 500 ms hide the overlay at
        // 1200 ms.
        mDoubleTapDisposable.clear();
        showDoubleTapLeftPortrait();
        DisposableSingleObserver<Long> observer = new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                // Runs on the main thread because of observeOn, so views can be changed here.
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
        // Resetting both counts makes the first tap after the overlay closes start a new run.
        mLeftTapCount = 0;
        mRightTapCount = 0;
        // Double Tap Back
        if (null != mDoubleTapBackLeftPortrait) mDoubleTapBackLeftPortrait.setVisibility(View.GONE);
        if (null != mIvDoubleTapLeftPortrait) mIvDoubleTapLeftPortrait.setVisibility(View.GONE);
        if (null != mTvDoubleTapLeftPortrait) mTvDoubleTapLeftPortrait.setVisibility(View.GONE);
        if (null != mDoubleTapBackRightPortrait) mDoubleTapBackRightPortrait.setVisibility(View.GONE);
        if (null != mIvDoubleTapRightPortrait) mIvDoubleTapRightPortrait.setVisibility(View.GONE);
        if (null != mTvDoubleTapRightPortrait) mTvDoubleTapRightPortrait.setVisibility(View.GONE);
        if (null != mDoubleTapPortraitLeftTouch) mDoubleTapPortraitLeftTouch.setVisibility(View.GONE);
        if (null != mDoubleTapPortraitCenterTouch) mDoubleTapPortraitCenterTouch.setVisibility(View.GONE);
        if (null != mDoubleTapPortraitRightTouch) mDoubleTapPortraitRightTouch.setVisibility(View.GONE);
        // The areas are made non-clickable as well as GONE, so they take no taps until shown
        // again.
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
                // A tap on this side resets the other side's count, so switching direction starts
                // a new run.
                mLeftTapCount++;
                mRightTapCount = 0;
                setLeftDoubleTapText();
                showDoubleTapLeftPortraitWithTimer();
                mPlayerListener.onLeftButtonClick();

            }
        });
        // 中央
        if (null != mDoubleTapPortraitCenterTouch) mDoubleTapPortraitCenterTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 次へ
        if (null != mDoubleTapPortraitRightTouch) mDoubleTapPortraitRightTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the left side: the left count resets and the right count grows.
                mLeftTapCount = 0;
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
        // Same steps as the portrait version, for the landscape views.
        if (null != mDoubleTapControllerLandscape)
            mDoubleTapControllerLandscape.setVisibility(View.VISIBLE);
        if (null != mDoubleTapLandscapeLeftTouch) mDoubleTapLandscapeLeftTouch.setClickable(true);
        if (null != mDoubleTapLandscapeCenterTouch) mDoubleTapLandscapeCenterTouch.setClickable(true);
        if (null != mDoubleTapLandscapeRightTouch) mDoubleTapLandscapeRightTouch.setClickable(true);
    }

}
