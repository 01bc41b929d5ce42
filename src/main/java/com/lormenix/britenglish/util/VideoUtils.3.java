package com.lormenix.britenglish.util;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoUtils {

    private FragmentActivity mActivity;
    private WebView mWebView;
    private PlayerListener mPlayerListener;


    /**
     * One subtitle line with its original and translated text. The start time is what toNextScript
     * compares against and seeks to.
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

    // 다음 스크립트의 시작 지점으로 점프, 없으면 끝으로 이동
    public void toNextScript(long startTime, long endTime, List<VideoSubInfo> vSubInfos) {

        // A null or empty list leaves the position unchanged rather than seeking to the end.
        if (vSubInfos == null || vSubInfos.size() == 0) {
            return;
        }

        // -2 marks "no later script found". The search is strict: a script starting exactly at
        // startTime is skipped. With starts 0, 5000, 9000 and startTime 5000 the jump goes to
        // 9000, and with startTime 9000 it goes to the end.
        int iIdx = -2;
        for (int idx = 0; idx < vSubInfos.size(); idx++) {
            VideoSubInfo vSubInfo = vSubInfos.get(idx);

            // 현재 스크립트보다 큰 값 발견시 idx에 할당후 종료
            if (startTime < Long.valueOf(vSubInfo.getStartTime())) {
                iIdx = idx;
                break;
            }
        }

        // 마지막 스크립트이면 끝으로 이동
        if (-2 == iIdx) {
            seekToEnd();
            return;
        }

        // 탐색한 스크립트의 시작지점으로 이동
        seekToPostion(vSubInfos.get(iIdx).getStartTime());
    }

    // Listener Interface Definition
    public interface RvSpeedSelectAdapterListener {
        void onSelectedSpeedChanged(float speed);
        void onItemClicked();
    }

    public interface PlayerListener {
        void onTime(long position, long duration);

        void onComplete();

        void onPlayButtonClick();

        void onDisplayClick();

        void onIvCenterClick();

        void onFirstFrame();

        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * The auth key and id are read on every call, so each page load carries the current values.
     */
    private Map<String, String> genHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("osType", "ANDROID");
        map.put("Authorization", String.format("Bearer %s", UserLocalDataSource.getInstance().getAuthKey()));
        map.put("udid", UserLocalDataSource.getInstance().getGaId());
        return map;
    }

    private long mStartMilliSec;
    private long mEndMilliSec;
    private long mViewableEndMilliSec;
    private long mDuration;
    private long mPosition;

    /**
     * Converts second-based inputs to milliseconds. The multiplication is done in int before
     * widening to long, so values above 2,147,483 seconds wrap. Example: nStart=10, nEnd=70,
     * dStartPos=12.5 gives mStartPosition=12500. dStartPos=0 with nPresetStartTime=30 gives 30000.
     */
    public void setVideoStartEndDuration(int nStart, int nEnd, int nDuration, int nPresetStartTime, double dStartPos){
        mStartMilliSec = nStart * 1000;
        mEndMilliSec = nEnd * 1000;
        mDuration = nDuration * 1000;
        // dStartPos must be positive and lies inside [nStart, nEnd] inclusive. The preset below
        // only counts when strictly inside, so a preset equal to nStart or nEnd falls back to
        // mStartMilliSec.
        if(dStartPos > 0 && dStartPos  >= nStart && dStartPos <= nEnd ){ // 전달받은 재생위치가 구간내에 있다면 시작위치로 설정
            mStartPosition = (long)(dStartPos * 1000);
        }else{ // 전달받은 presetStartTime이 시작 or 끝 구간내에 있는지 확인 후, 시작위치로 설정
            if(nPresetStartTime > nStart && nPresetStartTime < nEnd)
                mStartPosition = nPresetStartTime * 1000;
            else
                mStartPosition = mStartMilliSec;
        }
        // This resets any narrower viewable end, so setViewableEndMillisec must be called after
        // this method, not before.
        mViewableEndMilliSec = mEndMilliSec;
    }

    public void setViewableEndMillisec(long endMillisec) {
        mViewableEndMilliSec = endMillisec;
    }

    private long mStartPosition;

    private boolean mPauseOnStart;

    public void setPauseOnStart(boolean pause) {
        mPauseOnStart = pause;
    }

    public void loadNPlayItem(String url) {
        // The stop and load calls go through JavaScript in the page already shown, so nothing is
        // sent while no page is loaded. onMediaLoaded still runs in that case and restarts the
        // overlays.
        if (mWebView.getUrl() != null) {
            stopMedia(mWebView);
            loadMedia(mWebView, url);
        }
        onMediaLoaded();
    }

    public void loadNPlayItem(String url, boolean pause, String agency) {
        mAgency = agency;
        setPauseOnStart(pause);

        if (mWebView.getUrl() != null) {
            stopMedia(mWebView);
            loadMedia(mWebView, url);
        }
        onMediaLoaded();
    }

    private void loadNPlayItem(String url, long position, boolean pause) {
        mStartPosition = position;
        setPauseOnStart(pause);

        if (mWebView.getUrl() != null) {
            stopMedia(mWebView);
            loadMedia(mWebView, url);
        }
        onMediaLoaded();
    }

    /**
     * The range is stored before delegating. onMediaLoaded runs inside the delegated call and
     * again here.
     */
    public void loadNPlayItem(String url, long startMilliSec, long endMilliSec) {
        mStartMilliSec = startMilliSec;
        mEndMilliSec = endMilliSec;

        loadNPlayItem(url);
        onMediaLoaded();
    }

    private String mAgency;
    public void loadWebViewHtml(int nMovieId, String agency) {
        mAgency = agency;
        mWebView.loadUrl(MediaRepository.genMediaUrl(nMovieId), genHeaders());
        Logger.d(MediaRepository.genMediaUrl(nMovieId));
        onMediaLoaded();
    }

    public void loadWebViewHtml(int nMovieId, boolean bIsOn, String agency) {
        mAgency = agency;
        setPauseOnStart(bIsOn);
        mWebView.loadUrl(MediaRepository.genMediaUrl(nMovieId), genHeaders());
        Logger.d(MediaRepository.genMediaUrl(nMovieId));
        onMediaLoaded();
    }

    /**
     * This overload does not set mAgency, so the previous agency stays.
     */
    public void loadWebViewHtml(int nMovieId, long nPosition, boolean bIsOn) {
        mStartPosition = nPosition;
        setPauseOnStart(bIsOn);
        mWebView.loadUrl(MediaRepository.genMediaUrl(nMovieId), genHeaders());
        onMediaLoaded();
    }

    public void loadLectureWebViewHtml(int nLectureId, int nPart, long nPosition, boolean bIsOn, String agency) {
        mAgency = agency;
        setPauseOnStart(bIsOn);
        mWebView.loadUrl(MediaRepository.genMediaUrl(nLectureId, nPart), genHeaders());
        onMediaLoaded();
    }

    public void loadLectureWebViewHtml(int nLectureId, int nPart, boolean bIsOn, String agency) {
        mAgency = agency;
        setPauseOnStart(bIsOn);
        mWebView.loadUrl(MediaRepository.genMediaUrl(nLectureId, nPart), genHeaders());
        onMediaLoaded();
    }

    public void loadLectureWebViewHtml(int nLectureId, int nPart) {
        mWebView.loadUrl(MediaRepository.genMediaUrl(nLectureId, nPart), genHeaders());
        onMediaLoaded();
    }

    private boolean mIsReady;

    /**
     * The visibility flags are set before the show calls, and mIsReady is set only after the
     * overlay timers start.
     */
    private void onMediaLoaded() {
        mLogoVisible = true;
        mLegalLineVisible = true;

        showLogo();
        showLegalLine();
        showAgeLimit();
        hideLogoLegalLineInTimer(10);
        hideAgeLimitInTimer();
        mIsReady = true;
    }

    /**
     * The pause comes after the seek, so a paused start still sits at the requested position.
     */
    private void startMedia(long position, boolean pause) {
            playVideo(false);
            seekToPostion(position);
            if (pause) defaultOnPauseFunction();

    }


    public long getPosition() {
        return mPosition;
    }

    public long getDuration() {
        return mDuration;
    }

    private void forward10s(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("forward10s()", null);
    }

    /**
     * No null check here either; callers must pass a live WebView.
     */
    private void setPlayRate(WebView webView, double rate) {
        webView.evaluateJavascript("setPlaybackRate(" + String.valueOf(rate) + ")", null);
    }

    private void backward10s(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("backward10s()", null);
    }

    /**
     * Milliseconds become seconds for the script, for example 1500 becomes "seekTo(1.5)". Unlike
     * the play controls there is no null check, so webView must be non-null.
     */
    private void seek(WebView webView, long position) {
        webView.evaluateJavascript(
                "seekTo(" + String.valueOf((double) position / 1000.0) + ")", null);
    }

    private void playMedia(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("playMedia()", null);
    }

    private void pauseMedia(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("pauseMedia()", null);
    }

    private void stopMedia(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("stopMedia()", null);
    }

    /**
     * The callback runs once the loadMedia call has been evaluated, and playback starts only then.
     */
    private void loadMedia(WebView webView, String url) {
        // url is quoted as a JS string literal so it cannot break out of the call
        webView.evaluateJavascript(
                "loadMedia(" + JSONObject.quote(url) + ")",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        playMedia(mWebView);
                    }
                });
    }

    private List<AppCompatSeekBar> mPlayerProgressBars;

    public void disableSeekbarTouch() {
        if (mPlayerProgressBars == null) {
            return;
        }

        for (AppCompatSeekBar progressBar : mPlayerProgressBars) {
            progressBar.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Consuming every touch keeps the seek bars from being dragged while
                            // still drawing them.
                            return true;
                        }
                    });
        }
    }

    private RvSpeedSelectAdapter mRvSpeedSelectAdapter;


    public void setRvSpeedAdapter() {
        RvSpeedSelectAdapterListener rvSpeedSelectAdapterListener = new RvSpeedSelectAdapterListener() {
            @Override
            public void onSelectedSpeedChanged(float speedRate) {
                if (mTvSpeedPortrait != null) {
                    mTvSpeedPortrait.setText(String.format("%.1f x", speedRate));
                }
                if (mTvSpeedLandscape != null) {
                    mTvSpeedLandscape.setText(String.format("%.1f x", speedRate));
                }
                setPlayRate(speedRate);
            }

            @Override
            public void onItemClicked() {
                hideRvSpeedSelect();
            }
        };

        // One adapter instance backs both the portrait and landscape lists, each laid out in two
        // columns.
        mRvSpeedSelectAdapter = new RvSpeedSelectAdapter(mActivity, rvSpeedSelectAdapterListener);
        if (mRvSpeedPortrait != null) {
            mRvSpeedPortrait.setLayoutManager(new GridLayoutManager(mActivity, 2));
            mRvSpeedPortrait.setAdapter(mRvSpeedSelectAdapter);
        }
        if (mRvSpeedLandscape != null) {
            mRvSpeedLandscape.setLayoutManager(new GridLayoutManager(mActivity, 2));
            mRvSpeedLandscape.setAdapter(mRvSpeedSelectAdapter);
        }
    }

    /**
     * Example: position 0 gives 0.6x and position 4 gives 1.0x. The float sum can carry rounding
     * digits that reach the script through setPlayRate, while the labels show one decimal.
     */
    public void onSpeedItemClickListener(int position) {
        // speed list starts at 0.6x and goes up in 0.1x steps
        float fSpeed = position * 0.1F + 0.6F;
        setPlayRate(mWebView, fSpeed);
        uiUpdateForOnScreenButtons();
        if (mTvSpeedPortrait != null) {
            // String.format uses the default locale, so the separator may be a comma. This label
            // has no space before "x", unlike the adapter listener's "%.1f x".
            mTvSpeedPortrait.setText(String.format("%.1fx", fSpeed));
        }
        if (mTvSpeedLandscape != null) {
            mTvSpeedLandscape.setText(String.format("%.1fx", fSpeed));
        }
    }

    private List<View> mPlayButtonTouchs;

    public void setPlayButtonClickListener() {
        if (mPlayButtonTouchs == null) {
            return;
        }
        for (View touch : mPlayButtonTouchs) {
            touch.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onCenterClick();
                        }
                    });
        }
        togglePlayButtons();
    }

    /**
     * Center state 0 means a tap toggles play and pause; any other state is passed to the
     * listener.
     */
    public void onCenterClick() {
        if (mCenterState == 0) {
            onPlayButtonClick(true);
        } else {
            if (mPlayerListener != null) mPlayerListener.onIvCenterClick();
        }
    }

    /**
     * Player state 0 starts playback, anything else pauses. The listener is notified after the
     * change either way.
     */
    public void onPlayButtonClick(boolean bIsBusy) {
        if (mPlayerState == 0) {
            playVideo(bIsBusy);
        } else {
            pauseVideo(bIsBusy);
        }
        if (mPlayerListener != null) mPlayerListener.onPlayButtonClick();
    }


    private List<View> mLeftButtonTouchs;

    /**
     * mControllerOnAlways skips this entirely, so a permanently shown controller is never hidden.
     * State 1 shows the controller with a 2 timer for the current orientation; any other state
     * hides it.
     */
    void setDisplayClickListener() {
        if (mControllerOnAlways) return;
        if (1 == mOnScreenControllerState) {
            if (1 == mOrientationState) {
                showOnScreenControllerLandscapeWithTimer(2);
            } else {
                showOnScreenControllerPortraitWithTimer(2);
            }
        } else {
            hideOnScreenController();
        }
    }

    public void setLeftButtonClickListener() {
        if (mLeftButtonTouchs == null) {
            return;
        }

        for (View touch : mLeftButtonTouchs) {
            touch.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onLeftButtonClick();
                        }
                    });
        }
    }

    public void onLeftButtonClick() {
        if (mPlayerListener != null) mPlayerListener.onLeftButtonClick();
    }

    private List<View> mRightButtonTouchs;

    public void setRightButtonClickListener() {
        if (mRightButtonTouchs == null) {
            return;
        }

        for (View touch : mRightButtonTouchs) {
            touch.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onRightButtonClick();
                        }
                    });
        }
    }

    public void onRightButtonClick() {
        if (mPlayerListener != null) mPlayerListener.onRightButtonClick();
    }

    private ImageView mToPortrait;

    public void setToPortraitClickListener() {
        if (mToPortrait != null) {
            mToPortrait.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onToPortraitClick();
                        }
                    });
        }
    }

    public void onToPortraitClick() {
        defaultToPortraitFunction();
    }

    private ImageView mToLandscape;

    public void setToLandscapeClickListener() {
        if (mToLandscape != null) {
            mToLandscape.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onToLandscapeClick();
                        }
                    });
        }
    }

    public void onToLandscapeClick() {
        defaultToLandscapeFunction();
    }

    /**
     * The change listeners are attached first, because the touch areas only toggle the buttons and
     * the listeners do the work. Each touch area needs its matching ToggleButton non-null.
     */
    public void setSpeedSpinnerClickListener() {
        uiUpdateForOnScreenButtons();
        setSpeedTbtnChangeListener();

        if (mSpeedPortraitTouch != null) {
            mSpeedPortraitTouch.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTbtnSpeedPortrait.toggle();
                        }
                    });
        }

        if (mSpeedLandscapeTouch != null) {
            mSpeedLandscapeTouch.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTbtnSpeedLandscape.toggle();
                        }
                    });
        }
    }

    public void setSpeedTbtnChangeListener() {
        if (mTbtnSpeedPortrait != null) {
            mTbtnSpeedPortrait.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            setPortraitSpeedState(isChecked);
                        }
                    });
        }

        if (mTbtnSpeedLandscape != null) {
            mTbtnSpeedLandscape.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            setLandscapeSpeedState(isChecked);
                        }
                    });
        }
    }

    private GestureDetector mBrightScrollGestureDetector;
    private GestureDetector mVolumeScrollGestureDetector;

    /**
     * Unlike the landscape setter, none of these views are null-checked, so all three must be
     * bound first. The gesture detectors must exist whenever mPlayerActivated is true.
     */
    public void setOnPortraitDisplayClick() {
        mScreenTouchCenterPortrait.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is told of every tap; the controller toggles only while the
                        // player is activated.
                        if (mPlayerListener != null) mPlayerListener.onDisplayClick();
                        if (mPlayerActivated) setDisplayClickListener();
                    }
                });

        mScreenTouchLeftPortrait.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mPlayerActivated) mBrightScrollGestureDetector.onTouchEvent(event);
                        // Returning true consumes every touch, even while the player is inactive,
                        // so views beneath never receive it.
                        return true;
                    }
                });

        mScreenTouchRightPortrait.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mPlayerActivated) mVolumeScrollGestureDetector.onTouchEvent(event);
                        return true;
                    }
                });
    }

    public void setOnLandscapeDisplayClick() {
        if (mScreenTouchCenterLandscape != null) {
            mScreenTouchCenterLandscape.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPlayerListener != null) mPlayerListener.onDisplayClick();
                            if (mPlayerActivated) setDisplayClickListener();
                        }
                    });
        }

        if (mScreenTouchLeftLandscape != null) {
            mScreenTouchLeftLandscape.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (mPlayerActivated) mBrightScrollGestureDetector.onTouchEvent(event);
                            return true;
                        }
                    });
        }

        if (mScreenTouchRightLandscape != null) {
            mScreenTouchRightLandscape.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (mPlayerActivated) mVolumeScrollGestureDetector.onTouchEvent(event);
                            return true;
                        }
                    });
        }
    }

    private View mScreenTouchLeftPortrait;
    private View mScreenTouchCenterPortrait;
    private View mScreenTouchRightPortrait;
    private TextView mTvSpeedPortrait;
    private ToggleButton mTbtnSpeedPortrait;
    private RecyclerView mRvSpeedPortrait;
    private View mSpeedPortraitTouch;

    private View mScreenTouchLeftLandscape;
    private View mScreenTouchCenterLandscape;
    private View mScreenTouchRightLandscape;
    private TextView mTvSpeedLandscape;
    private ToggleButton mTbtnSpeedLandscape;
    private RecyclerView mRvSpeedLandscape;
    private View mSpeedLandscapeTouch;

    private int mPlayerState;
    /**
     * 1 selects the landscape controller in setDisplayClickListener.
     */
    private int mOrientationState;
    /**
     * Gates the brightness and volume gestures and the controller toggle on display taps.
     */
    private boolean mPlayerActivated;

    /**
     * 1 means the next display tap shows the controller.
     */
    private int mOnScreenControllerState;
    private int mCenterState;

    private boolean mLegalLineVisible;
    private boolean mLogoVisible;
    /**
     * When true, display taps never show or hide the controller.
     */
    private boolean mControllerOnAlways;
}
