package com.lormenix.britenglish.util;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.lormenix.britenglish.R;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoUtils {
    private long mDuration;
    private PlayerListener mPlayerListener;
    private long mPosition;
    private boolean mLegalLineVisible;
    private boolean mLogoVisible;
    private boolean mAgeLimitVisible;
    private boolean mPlayerActivated;
    private boolean mCanUpdateScroll;
    private boolean mIsReady;
    private FragmentActivity mActivity;
    private WebView mWebView;
    private CompositeDisposable mCompositeDisposable;
    private CompositeDisposable mOrientationDisposable;
    private CompositeDisposable mCompositeLegalLogo;
    private CompositeDisposable mScrollUpdateDisposable;
    private CompositeDisposable mAgeLimitDisposable;

    public interface PlayerListener {
        void onPlayButtonClick();
        void onRightButtonClick(); //오른쪽 터치영역 터치 시
        void onLeftButtonClick(); //왼쪽 터치영역 터치 시
        void onDisplayClick();
        void onIvCenterClick();
        void onFirstFrame();
        void onComplete();
        void onTime(long position, long duration);
    }

    public interface Listener {
        void onScroll(float distanceX, float distanceY);
        void onClick();
        void onDoubleTap();
    }

    public interface RvSpeedSelectAdapterListener {
        void onItemClicked();
        void onSelectedSpeedChanged(float speed);
    }

    private class ScrollGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private Listener mListener;

        public ScrollGestureDetector(Listener listener) {
            mListener = listener;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mListener.onScroll(distanceX, distanceY);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mListener.onClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mListener.onDoubleTap();
            return true;
        }
    }

    /**
     * The page calls these methods on a WebView background thread, not the UI thread. Listener
     * callbacks are posted with runOnUiThread for that reason; the default...Function calls run on
     * the calling thread.
     */
    private class PlayerInterface {
        @JavascriptInterface
        public void onPlay() {
            defaultOnPlayFunction();
        }

        @JavascriptInterface
        public void onPause() {
            defaultOnPauseFunction();
        }

        @JavascriptInterface
        public void onComplete() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlayerListener.onComplete();
                }
            });
        }

        @JavascriptInterface
        public void onFirstFrame() {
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
            // Seconds to milliseconds, truncated by the cast: "12.3456" gives 12345.
            long newPosition = (long) (1000 * Double.parseDouble(time));
            defaultOnSeekFunction(newPosition);
        }

        @JavascriptInterface
        public void onBuffer() {
            defaultOnBufferFunction();
        }

        /**
         * Called with "<eventType>_<seconds>", e.g. "playing_3.5" gives 3500 ms. Input without an
         * underscore throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
         * NumberFormatException.
         */
        @JavascriptInterface
        public void onTime(String time) {
            // format: "<eventType>_<seconds>"
            String evnetType = time.split("_")[0];
            long position = (long) (1000 * Double.parseDouble(time.split("_")[1]));
            // The position is stored before the filter below, so every event type updates
            // mPosition, not only "playing".
            mPosition = position;

            // Nothing is forwarded until getDuration has set a non-zero duration.
            if (!"playing".equals(evnetType) || mDuration == 0) return;

            // Clamps the reported position to the duration, e.g. 61200 ms against a 61000 ms
            // duration is reported as 61000.
            if (position >= mDuration) {
                position = mDuration;
            }
            defaultOnTimeFunction(position, mDuration);
        }

        @JavascriptInterface
        public void getDuration(String time) {
            // Seconds to milliseconds, e.g. "61.0" gives 61000. Until this runs, mDuration stays 0
            // and onTime forwards nothing.
            long duration = (long) (1000 * Double.parseDouble(time));
            mDuration = duration;
        }

        @JavascriptInterface
        public void OnPlaylistReady() {
            // One-shot: the flag is cleared before posting, so a repeated ready event does not
            // start playback again.
            if (mIsReady) {
                mIsReady = false;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playMedia(mWebView);
                    }
                });
            }

            // Set on every ready event, whether or not playback was started.
            mPlayerActivated = true;

            activateWebViewTouch();
        }
    }

    /**
     * Shows the progress wheel for each page load and hides it when the page finishes.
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

    void hideOnScreenControllerWithTimer(int interval) {
        // Clearing disposes the pending timer, so each call restarts the countdown. The
        // controller, brightness and volume timers share mCompositeDisposable, so starting any one
        // of them cancels whichever of the others is pending.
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

    void hideLogoLegalLineInTimer(int interval) {
        mCompositeLegalLogo.clear();

        Disposable disposable = Single.timer(interval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        // Flags are cleared before the views are hidden, so state reads false as
                        // soon as the hide begins.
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

    void hideAgeLimitInTimer() {
        mAgeLimitDisposable.clear();

        // Fixed 5-second delay; a new call restarts it.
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

    public void restoreOrientationAsSensor() {
        // Both orientation restores share mOrientationDisposable, so only the most recent call
        // takes effect after its 3-second delay.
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

    private void startUpdateScrollInInterval() {
        // Raises mCanUpdateScroll every 200 ms and never lowers it. The interval runs until
        // mScrollUpdateDisposable is cleared or disposed.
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

    private void configureWebView(WebView webView) {
        // A null WebView is ignored, leaving it unconfigured.
        if (webView == null) return;

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();

        // JavaScript must be on for the player page and for the PlayerInterface bridge to be
        // callable.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Lets playMedia start playback from OnPlaylistReady without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webView.setWebViewClient(new PlayerWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // "PlayerInterface" is the name the page's script uses to reach this object. An interface
        // added this way becomes visible to the page on its next load.
        webView.addJavascriptInterface(new PlayerInterface(), "PlayerInterface");
    }

    /**
     * Inclusive tolerance of 0.5 either way: 1.0 and 1.5 are equal, 1.0 and 1.51 are not.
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

    public static int getVideoLength(int start, int end) {
        // Any negative input, or end before start, gives 0; otherwise start 10, end 25 gives 15.
        if (start < 0 || end < 0 || end - start < 0) {
            return 0;
        } else {
            return end - start;
        }
    }

    public static int getVideoProgress(int start, int end, int current) {
        // Negative input or current before start gives 0. Current is capped at end: start 10, end
        // 25, current 30 gives 15.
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

    public static class VideoSubInfo {
        long startTime;
        long endTime;
        String subOrig;
        String subTrans;

        public VideoSubInfo(long start, long end, String orig, String trans) {
            startTime = start;
            endTime = end;
            subOrig = orig;
            subTrans = trans;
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
     * Rows map one-to-one onto mDataList, so mSelectedIndex is an index into that list.
     */
    public static class RvSpeedSelectAdapter extends RecyclerView.Adapter<RvSpeedSelectAdapter.ViewHolder> {
        private Context mContext;
        private List<Float> mDataList;
        private int mSelectedIndex;
        private RvSpeedSelectAdapterListener mListener;

        public RvSpeedSelectAdapter(Context context, RvSpeedSelectAdapterListener listener) {
            mContext = context;
            mListener = listener;
            // Index 4 is 1.0F, the normal speed, in the list built below.
            mSelectedIndex = 4;

            mDataList = new ArrayList<>();
            // Ten speeds from 0.6 to 1.5 in steps of 0.1. Reordering them shifts what the default
            // index 4 selects.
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
                    // May be -1 (RecyclerView.NO_POSITION) while a layout is pending;
                    // setSelectedIndex ignores that value.
                    int adapterPosition = viewHolder.getAdapterPosition();

                    // Tapping the already-selected speed notifies nothing and changes nothing.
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
            float speed = mDataList.get(position);
            // String.format uses the default locale, so 1.2 may show as "1,2 x" in some locales.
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

        private void setSelectedIndex(int index) {
            if (index != -1 && index != mSelectedIndex) {
                mSelectedIndex = index;
                // Rebinds every row so both the old and the new selection are recolored.
                notifyDataSetChanged();

                // The listener is told after mSelectedIndex is updated, so getSelectedIndex
                // already returns the new index there.
                mListener.onSelectedSpeedChanged(mDataList.get(index));
            }
        }

        public int getSelectedIndex() {
            return mSelectedIndex;
        }
    }
}
