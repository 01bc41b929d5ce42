/*
 * Shows one media item's speaking test history. It reads IDs and the clip-order-to-media map from
 * its arguments, asks the presenter for the result when its view is created, and renders what the
 * presenter pushes back through setToolbar, setRvToolbarSentence and setRvTest. The prev and next
 * buttons request the neighbouring media ID, and their enabled state is recomputed from the clip
 * map each time the toolbar is set. One MediaPlayer is created in onCreate, shared with
 * SpeakingTestUtils for playback, paused in onPause and released in onDestroy.
 */
package com.lormenix.britenglish.testhistorydetail;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.homeclass.HomeClassActivity;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.util.AudioUtils;
import com.lormenix.britenglish.util.SpeakingTestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import lombok.Data;

public class TestHistoryDetailFragment extends BaseFragment implements TestHistoryDetailContract.View {
    private TestHistoryDetailContract.Presenter mPresenter;

    // ClassId, SeasonId
    private int mTitleId;
    private int mSeasonId;

    /**
     * Media ID of the result on screen. It starts from the argument and is replaced by each
     * setToolbar call, so prev and next step from the last loaded item.
     */
    private int mMediaId;
    /**
     * Day of the loaded result, set by setToolbarDay and passed to HomeClassActivity by the retry
     * button. It stays 0 until a result arrives.
     */
    private int mDay;

    /**
     * Guard flags for the prev and next buttons, set by updateToolbarPrevMedia and
     * updateToolbarNextMedia. Both start true in onCreate, so the buttons respond before the first
     * result.
     */
    private boolean mToolbarPrevEnabled;
    private boolean mToolbarNextEnabled;

    /**
     * Maps clip order to media ID. Only the lowest and highest keys are consulted, to decide
     * whether prev or next is at an edge.
     */
    private Map<Integer, Integer> mViewableClipInfoMap;

    // UI
    private ImageView mIvToolbarBack;
    private ImageView mIvToolbarPrev;
    private ImageView mIvToolbarNext;
    private Button mBtnRetry;

    private TextView mTvToolbarDay;
    private TextView mTvToolbarEpisode;
    private TextView mTvToolbarProgress;

    private RecyclerView mRvToolbarSentences;
    private RecyclerView mRvTest;

    private ViewGroup mTestLogLayout;

    // Dialog
    public DialogFragment mTestSpeakingLogDialog;

    // Audio 수행을 위한 MediaPlayer
    private MediaPlayer mMediaPlayer;

    /**
     * Created in onCreateView with the presenter's accent settings. It builds both RecyclerViews
     * and the test log layout.
     */
    private SpeakingTestUtils mSpeakingTestUtils;

    public TestHistoryDetailFragment() {
        // Required empty public constructor
    }

    public static TestHistoryDetailFragment newInstance() {
        return new TestHistoryDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleId = -1;
        mSeasonId = -1;
        mMediaId = -1;

        mToolbarPrevEnabled = true;
        mToolbarNextEnabled = true;

        mViewableClipInfoMap = new HashMap<>();

        // As in the activity, a missing int key reads back as 0, not -1.
        if (getArguments() != null) {
            mTitleId = getArguments().getInt(TestHistoryDetailActivity.TITLE_ID_KEY);
            mSeasonId = getArguments().getInt(TestHistoryDetailActivity.SEASON_ID_KEY);
            mMediaId = getArguments().getInt(TestHistoryDetailActivity.MEDIA_ID_KEY);
            mViewableClipInfoMap = (HashMap<Integer, Integer>) getArguments().getSerializable(TestHistoryDetailActivity.VIEWABLE_CLIP_MAP_KEY);
        }

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.test_history_detail_frag, container, false);

        initView(view);
        setOnClickListeners();

        // TODO Test라고는 하는데 일단 speakingTestResult 호출함
        mPresenter.speakingTestResult(mMediaId);

        // Creating this after the request still works, because the result is delivered on the main
        // thread and cannot run until onCreateView returns. A guest user is sent to the register
        // screen at once instead.
        mSpeakingTestUtils = new SpeakingTestUtils(getContext(), mMediaPlayer, mPresenter.isAmericanAccent(), mPresenter.isMaleAccent());

        return view;
    }

    private void initView(View view) {
        mIvToolbarBack = view.findViewById(R.id.iv_toolbar_back);
        mIvToolbarPrev = view.findViewById(R.id.iv_toolbar_prev);
        mIvToolbarNext = view.findViewById(R.id.iv_toolbar_next);
        mTvToolbarDay = view.findViewById(R.id.tv_test_history_detail_day);
        mTvToolbarEpisode = view.findViewById(R.id.tv_test_history_detail_episode);
        mTvToolbarProgress = view.findViewById(R.id.tv_test_history_detail_progress);

        mRvToolbarSentences = view.findViewById(R.id.rv_test_history_detail_sentence);
        mRvTest = view.findViewById(R.id.rv_test_history_detail);

        mBtnRetry = view.findViewById(R.id.btn_test_history_detail_retry);
        mTestLogLayout = view.findViewById(R.id.test_log_layout);
    }

    @Override
    public void onPause() {
        AudioUtils.pauseMediaPlayer(mMediaPlayer);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Subscriptions are cleared first so a late network result cannot update this fragment
        // after it is destroyed. The player is released afterwards.
        mPresenter.unsubscribe();
        AudioUtils.releaseMediaPlayer(mMediaPlayer);
        super.onDestroy();
    }

    /**
     * Called by the activity when the device swap screen returns, and re-requests the media
     * currently shown.
     */
    public void onReturnedFromSwap() {
        mPresenter.speakingTestResult(mMediaId);
    }

    // Override methods from BaseView
    @Override
    public void setPresenter(TestHistoryDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void setOnClickListeners() {
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the class screen filtered to the current media and day, with -1 passed
                // as the lesson content filter.
                startHomeClassActivity(mTitleId, mSeasonId, false, mDay, 4, mMediaId, -1);
            }
        });

        mIvToolbarPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value of -1 means no media is known yet. The flag is false when the current
                // media is the first one in the clip map.
                if (mMediaId == -1 || mToolbarPrevEnabled == false) {
                    return;
                }

                // Only requests mMediaId - 1. mMediaId itself changes later, when the presenter
                // calls setToolbar with the loaded result.
                mPresenter.speakingTestResult(mMediaId - 1);
            }
        });

        mIvToolbarNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors prev and steps to mMediaId + 1, unless no media is known or the current
                // one is the last in the clip map.
                if (mMediaId == -1 || mToolbarNextEnabled == false) {
                    return;
                }

                mPresenter.speakingTestResult(mMediaId + 1);
            }
        });
    }
    // end of setOnClickListeners

    private void setToolbarDay(int day) {
        mDay = day;
        mTvToolbarDay.setText(String.format("DAY %d", day));
    }

    /**
     * currentNum is not used; only the name is shown.
     */
    private void setToolbarEpisode(int currentNum, String episodeName) {
        mTvToolbarEpisode.setText(episodeName);
    }

    /**
     * Colours just the current number. For example, 12 and 20 give "12 / 20" with a span over
     * characters 0 to 2, so only "12" turns blue.
     */
    private void setProgress(int currentNum, int totalNum) {
        String cNum = String.valueOf(currentNum);
        String tNum = String.valueOf(totalNum);

        String sourceStr = cNum + " / " + tNum;

        SpannableString spannableString = new SpannableString(sourceStr);

        // TODO CONTEXT 처리 어떻게 할 것인지
        ForegroundColorSpan fgColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue));

        spannableString.setSpan(fgColorSpan, 0, cNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvToolbarProgress.setText(spannableString);
    }

    private void updateToolbarPrevMedia(int currentMediaId) {
        // The TreeSet sorts clip orders ascending, so the loop's first entry has the lowest order.
        // With {1: 101, 2: 102}, firstMediaId is 101, and a current media of 101 disables prev and
        // dims it to 0.3 alpha.
        Set<Integer> clipOrderSet = new TreeSet<>(mViewableClipInfoMap.keySet());
        int firstMediaId = -1;

        for (Integer clipOrder : clipOrderSet) {
            firstMediaId = mViewableClipInfoMap.get(clipOrder);
            break;
        }

        // An empty map leaves firstMediaId at -1, which also disables prev.
        if (firstMediaId == currentMediaId || firstMediaId == -1) {
            mToolbarPrevEnabled = false;
            mIvToolbarPrev.setAlpha(0.3f);
        } else {
            mToolbarPrevEnabled = true;
            mIvToolbarPrev.setAlpha(1.0f);
        }
    }

    private void updateToolbarNextMedia(int currentMediaId) {
        // Walks the whole sorted set, so lastMediaId ends on the highest clip order. With {1: 101,
        // 2: 102} and a current media of 102, next is disabled.
        Set<Integer> clipOrderSet = new TreeSet<>(mViewableClipInfoMap.keySet());
        int lastMediaId = -1;

        for (Integer clipOrder : clipOrderSet) {
            lastMediaId = mViewableClipInfoMap.get(clipOrder);
        }

        if (lastMediaId == currentMediaId || lastMediaId == -1) {
            mToolbarNextEnabled = false;
            mIvToolbarNext.setAlpha(0.3f);
        } else {
            mToolbarNextEnabled = true;
            mIvToolbarNext.setAlpha(1.0f);
        }
    }

    @Override
    public void setToolbar(int day, int testType, String testName, int mediaId, int currentNum, int totalNum) {
        setToolbarDay(day);
        setToolbarEpisode(testType, testName);
        setProgress(currentNum, totalNum);

        // mMediaId is updated before the edge checks so that they test the newly loaded media.
        mMediaId = mediaId;

        updateToolbarPrevMedia(mMediaId);
        updateToolbarNextMedia(mMediaId);
    }

    // Toolbar 문장 RecyclerView 설정
    @Override
    public void setRvToolbarSentence(List<SpeakingTestUtils.TestSentenceBriefInfo> sentenceBriefInfoList) {
        mSpeakingTestUtils.setRvToolbarSentence(mRvToolbarSentences, sentenceBriefInfoList);
    }

    // TEST 결과 RecyclerView 설정
    @Override
    public void setRvTest(List<List<SpeakingTestUtils.TestResultData>> testResultInfoList) {
        // Tapping a recording card shows its log in mTestLogLayout.
        SpeakingTestUtils.RvTestCardAdapterListener rvSttCardViewHolderListener = new SpeakingTestUtils.RvTestCardAdapterListener() {
            @Override
            public void onRecordingViewHolderClicked(SpeakingTestUtils.TestRecordData testRecordData) {
                showTestLogDialog(testRecordData);
            }
        };

        mSpeakingTestUtils.setRvTest(mRvTest, testResultInfoList, rvSttCardViewHolderListener);
    }

    // 액티비티 종료
    private void finishActivity() {
        Activity activity = getActivity();

        // getActivity is null when the fragment is detached, and then the tap does nothing.
        if (activity == null) {
            return;
        }

        activity.finish();
    }

    // HomeClassActivity 시작
    @Override
    public void startHomeClassActivity(int classId, int seasonId, boolean isTeacherLecture, int day, int priority, int filterMediaId, int filterLessonContentId) {
        Intent intent = new Intent(getActivity(), HomeClassActivity.class);
        intent.putExtra("CLASS_ID", classId);
        intent.putExtra("SEASON_ID", seasonId);
        intent.putExtra("IS_TEACHER_LECTURE", isTeacherLecture);
        intent.putExtra("DAY", day);
        intent.putExtra("PRIORITY", priority);
        intent.putExtra("MEDIA_ID", filterMediaId);
        intent.putExtra("LCS_ID", filterLessonContentId);

        startActivity(intent);
    }

    @Override
    public void startRegisterRequestActivity() {
        Intent intent = new Intent(getContext(), RegisterRequestActivity.class);
        startActivity(intent);

        // Finishing the host removes this screen from the back stack, so going back from the
        // register screen does not return here.
        getActivity().finish();
    }

    private void showTestLogDialog(SpeakingTestUtils.TestRecordData testRecordData) {
        mSpeakingTestUtils.setTestLogLayout(testRecordData, mTestLogLayout, mMediaPlayer);
    }


    @Data
    public static class TestSentenceBriefInfo {
        int score;
        boolean skipped;

        public TestSentenceBriefInfo(int score, boolean skipped) {
            this.score = score;
            this.skipped = skipped;
        }
    }
}
