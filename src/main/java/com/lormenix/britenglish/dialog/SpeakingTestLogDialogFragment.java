/*
 * Shows a dialog listing the recorded attempts of a speaking test, read from a TestRecordData
 * parcelable in the fragment arguments. onCreateDialog inflates the layout and puts the attempt
 * count in the subtitle, and onResume sizes the window and builds the list. Each row shows the
 * spoken sentence with its wrong words coloured red, and tapping a row plays that attempt's
 * recording. A MediaPlayer is created in onStart and released in onStop, and row clicks read the
 * outer field when they happen, so playback uses the player of the current start.
 */
package com.lormenix.britenglish.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.util.AudioUtils;
import com.lormenix.britenglish.util.SentenceUtils;
import com.lormenix.britenglish.util.SpeakingTestUtils.TestRecordData;
import com.lormenix.britenglish.util.SpeakingTestUtils.TestWrongResultData;

import java.util.List;

public class SpeakingTestLogDialogFragment extends BaseDialogFragment {
    /**
     * Argument key under which the caller puts the TestRecordData parcelable; without it the
     * dialog shows the layout's default subtitle and an empty list.
     */
    public static final String TEST_LOG_DATA_KEY = "TEST_LOG_DATA";
    /**
     * Created anew in onStart and handed to AudioUtils for release in onStop; row clicks use
     * whichever instance is current.
     */
    private MediaPlayer mMediaPlayer;

    private TextView mTvTitle;
    private TextView mTvTitleSub;
    private ImageView mIvClose;
    private RecyclerView mRv;
    private RvSpeakingTrialAdapter mRvAdater;

    /**
     * Read from the arguments in onCreateDialog; it may stay null, and each later use checks for
     * that.
     */
    private TestRecordData mRecordData;

    public SpeakingTestLogDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mRecordData = getArguments().getParcelable(TEST_LOG_DATA_KEY);
        }
        Logger.d(mRecordData);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View customLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_speaking_test_log, null);
        mTvTitle = customLayout.findViewById(R.id.tv_dialog_title);
        mTvTitleSub = customLayout.findViewById(R.id.tv_dialog_sub_title);
        mIvClose = customLayout.findViewById(R.id.iv_dialog_close);
        mRv = customLayout.findViewById(R.id.rv_dialog);
        // With no record or no log list the subtitle keeps its layout text; an empty list still
        // passes, so the subtitle is formatted with a count of 0.
        if (mRecordData != null && mRecordData.getLogs() != null) {
            mTvTitleSub.setText(getString(R.string.test_detail_record_dialog_trials, mRecordData.getLogs().size()));
        }
        setButtonClickListener();

        builder.setView(customLayout);

        return builder.create();
    }

    private void setButtonClickListener() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new player on each start, because onStop releases the previous one.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStop() {
        super.onStop();
        AudioUtils.releaseMediaPlayer(mMediaPlayer);
    }

    @Override
    public void onResume() {
        // Height comes from a fixed dimension resource, while the width keeps whatever the window
        // attributes already hold.
        int height = getResources().getDimensionPixelSize(R.dimen.speaking_test_record_dialog_height);
        int width = getDialog().getWindow().getAttributes().width;
        getDialog().getWindow().setLayout(width, height);
        // Runs on every resume, so coming back to the dialog replaces the adapter with a new one
        // over the same list.
        setRv(mRecordData);
        super.onResume();
    }

    private void setRv(TestRecordData data) {
        // A null or empty log list leaves the RecyclerView with no layout manager or adapter, so
        // no rows are drawn.
        if (data != null && data.getLogs() != null && !data.getLogs().isEmpty()) {
            List<TestWrongResultData> list = data.getLogs();
            mRvAdater = new RvSpeakingTrialAdapter(getContext(), list);
            mRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            mRv.setAdapter(mRvAdater);
        }
    }

    /**
     * Non-static inner class so that row clicks can reach the outer mMediaPlayer.
     */
    private class RvSpeakingTrialAdapter extends RecyclerView.Adapter<RvSpeakingTrialAdapter.ViewHolder> {
        private Context mContext;
        private List<TestWrongResultData> mDataList;

        public RvSpeakingTrialAdapter(Context context, List<TestWrongResultData> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_speaking_test_log_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);

            // item click event
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured here, because the
                    // holder is rebound to other rows; a negative value (NO_POSITION) means the
                    // holder is no longer bound, so the click is ignored.
                    int position = holder.getAdapterPosition();
                    if(position < 0) return;

                    TestWrongResultData data = mDataList.get(position);
                    String voiceUrl = data.getSpokenUrl();
                    // Plays this attempt's recording through the shared player created in onStart.
                    AudioUtils.playAudio(mMediaPlayer, voiceUrl, null);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TestWrongResultData data = mDataList.get(position);
            String spoken = data.getSpokenSentence();
            List<Integer> wrongList = data.getWrongWordIndexList();
            setWrongResultSpokenEng(holder.mTvSpoken, spoken, wrongList);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Colours red each word whose index is in wrongIndexList, using the character ranges
         * SentenceUtils returns for the words of spoken. For example, if the ranges are (0,5) and
         * (6,11) and the list holds 1, characters 6 up to 11 (end exclusive) turn red.
         */
        private void setWrongResultSpokenEng(TextView textView, String spoken, List<Integer> wrongIndexList) {
            SpannableString spannableString = new SpannableString(spoken);
            List<Pair<Integer, Integer>> wordRangeList = SentenceUtils.getSplitIndexList(spoken);
            if(wrongIndexList != null) {
                for (int i = 0; i < wrongIndexList.size(); i++) {
                    // Negative indexes and indexes past the last word range are skipped rather
                    // than passed to get.
                    if(wrongIndexList.get(i) >= 0 && wrongIndexList.get(i) < wordRangeList.size()) {
                        // A new span object is made for each word, because setting one span
                        // instance again would move it to the new range.
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red1)),
                                wordRangeList.get(wrongIndexList.get(i)).first,
                                wordRangeList.get(wrongIndexList.get(i)).second,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            textView.setText(spannableString);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mIvPlay;
            TextView mTvSpoken;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mIvPlay = itemView.findViewById(R.id.iv_speaking_test_log_item_play);
                mTvSpoken = itemView.findViewById(R.id.tv_speaking_test_log_item);
            }
        }
    }
}
