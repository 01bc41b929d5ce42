/*
 * Runs a spoken sentence test in three phases within one layout: a preview list that plays each
 * sentence's reference audio in turn, a main card that plays one sentence's British or American
 * recording and records the user's answer, and an end summary followed by a completion popup.
 * Recorded bytes flow from VoiceRecorder through mVoiceCallback into a buffer that onVoiceEnd
 * wraps as WAV and posts to the presenter with the media id and quiz id. One MediaPlayer serves
 * every playback control, and mCurrentAudioUrl decides between resuming and reloading. The
 * presenter must be set before onCreateView, and test data is requested only after record
 * permission is granted.
 */
package com.lormenix.britenglish.study.speakingtest.test;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.speech.SpeechRecognizer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.dialog.LockedMediaDialogFragment;
import com.lormenix.britenglish.dialog.RecordPermissionRejectedDialogFragment;
import com.lormenix.britenglish.dialog.RecordPermissionRejectedNeverAskDialogFragment;
import com.lormenix.britenglish.dialog.ToPrevLevelDialogFragment;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.repeatview.RepeatViewActivity;
import com.lormenix.britenglish.speech.VoiceRecorder;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.util.AnimationUtils;
import com.lormenix.britenglish.util.AudioUtils;
import com.lormenix.britenglish.util.SentenceUtils;
import com.lormenix.britenglish.util.SpeakingTestUtils;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.util.WavUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpeakingTestFragment extends BaseFragment implements SpeakingTestContract.View {
    /**
     * Values for mRecorderState. RECORDING is set not only while audio is captured but also during
     * the analyzing UI, and RECORDED is set once a result card is shown. The reference-audio end
     * listeners redraw the record controls only when the state is DEFAULT, so any other value
     * keeps playback from pulling the UI out of a recording or result.
     */
    public static final int RECORDER_DEFAULT_STATE = 0;
    public static final int RECORDER_RECORDING_STATE = 1;
    public static final int RECORDER_RECORDED_STATE = 2;

    /**
     * Values for mTestUiState, which tracks which set of record controls is visible.
     * setRecordAnalyzingState returns early when the state is already ANALYZING_UI_STATE, and
     * onVoice stops appending audio while it is.
     */
    public static final int DEFAULT_UI_STATE = 0;
    public static final int RECORD_WAIT_UI_STATE = 1;
    public static final int RECORDING_UI_STATE = 2;
    public static final int ANALYZING_UI_STATE = 3;
    public static final int ANALYZED_UI_STATE = 3;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code falls through that switch with no action.
     */
    public static final int REQUEST_RECORD_AUDIO_PERMISSION = 1;

    /**
     * Value holder for the completion popup, handed in through setEndConfirmClick and read by
     * setPopup. currentProgress and maxProgress drive the animated bar and the label position,
     * addedToProgressCnt decides whether the studied-count label appears, and episodeMediaId and
     * mediaId are passed on when the repeat button opens the next screen.
     */
    public static class SpeakingCompletePopupData {
        private int day;
        private String title;
        private String thumbUrl;
        private int currentProgress;
        private int addedToProgressCnt;
        private int maxProgress;
        private int episodeMediaId;
        private int mediaId;

        public SpeakingCompletePopupData(int day, String title, String thumbUrl, int currentProgress, int addedToProgressCnt, int maxProgress, int episodeMediaId, int mediaId) {
            this.day = day;
            this.title = title;
            this.thumbUrl = thumbUrl;
            this.currentProgress = currentProgress;
            this.addedToProgressCnt = addedToProgressCnt;
            this.maxProgress = maxProgress;
            this.episodeMediaId = episodeMediaId;
            this.mediaId = mediaId;
        }

        /**
         * Lets equals stay symmetric with subclasses: both objects must accept each other's type
         * before any field is compared.
         */
        protected boolean canEqual(Object other) {
            return other instanceof SpeakingCompletePopupData;
        }

        public int getDay() {
            return this.day;
        }

        public String getTitle() {
            return this.title;
        }

        public String getThumbUrl() {
            return this.thumbUrl;
        }

        public int getCurrentProgress() {
            return this.currentProgress;
        }

        public int getAddedToProgressCnt() {
            return this.addedToProgressCnt;
        }

        public int getMaxProgress() {
            return this.maxProgress;
        }

        public int getEpisodeMediaId() {
            return this.episodeMediaId;
        }

        public int getMediaId() {
            return this.mediaId;
        }

        /**
         * Two popup data objects are equal only when all eight fields match; the two strings are
         * compared null-safely, so two nulls count as equal.
         */
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof SpeakingCompletePopupData)) {
                return false;
            }
            SpeakingCompletePopupData other = (SpeakingCompletePopupData) o;
            if (!other.canEqual(this)) {
                return false;
            }
            if (this.getDay() != other.getDay()) {
                return false;
            }
            final Object this$title = this.getTitle();
            final Object other$title = other.getTitle();
            if (this$title == null ? other$title != null : !this$title.equals(other$title)) {
                return false;
            }
            final Object this$thumbUrl = this.getThumbUrl();
            final Object other$thumbUrl = other.getThumbUrl();
            if (this$thumbUrl == null ? other$thumbUrl != null : !this$thumbUrl.equals(other$thumbUrl)) {
                return false;
            }
            if (this.getCurrentProgress() != other.getCurrentProgress()) {
                return false;
            }
            if (this.getAddedToProgressCnt() != other.getAddedToProgressCnt()) {
                return false;
            }
            if (this.getMaxProgress() != other.getMaxProgress()) {
                return false;
            }
            if (this.getEpisodeMediaId() != other.getEpisodeMediaId()) {
                return false;
            }
            if (this.getMediaId() != other.getMediaId()) {
                return false;
            }
            return true;
        }

        /**
         * Folds each field into the result with a multiplier of 59 and uses 43 in place of a null
         * string. For day 2 the first step gives 1 * 59 + 2 = 61, and the title's hash is folded
         * in next. Equal objects always give equal hashes because the same fields as in equals are
         * used.
         */
        public int hashCode() {
            int result = 1;
            result = result * 59 + this.getDay();
            final Object $title = this.getTitle();
            result = result * 59 + ($title == null ? 43 : $title.hashCode());
            final Object $thumbUrl = this.getThumbUrl();
            result = result * 59 + ($thumbUrl == null ? 43 : $thumbUrl.hashCode());
            result = result * 59 + this.getCurrentProgress();
            result = result * 59 + this.getAddedToProgressCnt();
            result = result * 59 + this.getMaxProgress();
            result = result * 59 + this.getEpisodeMediaId();
            result = result * 59 + this.getMediaId();
            return result;
        }

        public String toString() {
            return "SpeakingTestFragment.SpeakingCompletePopupData(day=" + this.getDay() + ", title=" + this.getTitle() + ", thumbUrl=" + this.getThumbUrl() + ", currentProgress=" + this.getCurrentProgress() + ", addedToProgressCnt=" + this.getAddedToProgressCnt() + ", maxProgress=" + this.getMaxProgress() + ", episodeMediaId=" + this.getEpisodeMediaId() + ", mediaId=" + this.getMediaId() + ")";
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public void setCurrentProgress(int currentProgress) {
            this.currentProgress = currentProgress;
        }

        public void setAddedToProgressCnt(int addedToProgressCnt) {
            this.addedToProgressCnt = addedToProgressCnt;
        }

        public void setMaxProgress(int maxProgress) {
            this.maxProgress = maxProgress;
        }

        public void setEpisodeMediaId(int episodeMediaId) {
            this.episodeMediaId = episodeMediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }
    }

    /**
     * One test sentence: a quiz id sent with every analysis and skip request, the Korean prompt,
     * the English answer, four reference recordings (British or American, male or female) and the
     * indices of the words that carry stress. It extends the empty TestResultData type only by
     * declaration and adds no result behavior.
     */
    public static class TestSentenceInfo extends TestResultData {
        String quizId;
        String sentenceKor;
        String sentenceEng;
        String britishMaleAudioUrl;
        String britishFemaleAudioUrl;
        String americanMaleAudioUrl;
        String americanFemaleAudioUrl;
        List<Integer> accentIndexList;

        public TestSentenceInfo(String quizId, String sentenceKor, String sentenceEng, String britishMaleAudioUrl, String britishFemaleAudioUrl, String americanMaleAudioUrl, String americanFemaleAudioUrl, List<Integer> accentIndexList) {
            this.quizId = quizId;
            this.sentenceKor = sentenceKor;
            this.sentenceEng = sentenceEng;
            this.britishMaleAudioUrl = britishMaleAudioUrl;
            this.britishFemaleAudioUrl = britishFemaleAudioUrl;
            this.americanMaleAudioUrl = americanMaleAudioUrl;
            this.americanFemaleAudioUrl = americanFemaleAudioUrl;
            this.accentIndexList = accentIndexList;
        }

        protected boolean canEqual(Object other) {
            return other instanceof TestSentenceInfo;
        }

        public String getQuizId() {
            return this.quizId;
        }

        public String getSentenceKor() {
            return this.sentenceKor;
        }

        public String getSentenceEng() {
            return this.sentenceEng;
        }

        public String getBritishMaleAudioUrl() {
            return this.britishMaleAudioUrl;
        }

        public String getBritishFemaleAudioUrl() {
            return this.britishFemaleAudioUrl;
        }

        public String getAmericanMaleAudioUrl() {
            return this.americanMaleAudioUrl;
        }

        public String getAmericanFemaleAudioUrl() {
            return this.americanFemaleAudioUrl;
        }

        public List<Integer> getAccentIndexList() {
            return this.accentIndexList;
        }

        /**
         * Equal only if every field matches, the accent index list included; List.equals compares
         * elements in order, so [2, 5] and [5, 2] are different sentences.
         */
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof TestSentenceInfo)) {
                return false;
            }
            TestSentenceInfo other = (TestSentenceInfo) o;
            if (!other.canEqual(this)) {
                return false;
            }
            final Object this$quizId = this.getQuizId();
            final Object other$quizId = other.getQuizId();
            if (this$quizId == null ? other$quizId != null : !this$quizId.equals(other$quizId)) {
                return false;
            }
            final Object this$sentenceKor = this.getSentenceKor();
            final Object other$sentenceKor = other.getSentenceKor();
            if (this$sentenceKor == null ? other$sentenceKor != null : !this$sentenceKor.equals(other$sentenceKor)) {
                return false;
            }
            final Object this$sentenceEng = this.getSentenceEng();
            final Object other$sentenceEng = other.getSentenceEng();
            if (this$sentenceEng == null ? other$sentenceEng != null : !this$sentenceEng.equals(other$sentenceEng)) {
                return false;
            }
            final Object this$britishMaleAudioUrl = this.getBritishMaleAudioUrl();
            final Object other$britishMaleAudioUrl = other.getBritishMaleAudioUrl();
            if (this$britishMaleAudioUrl == null ? other$britishMaleAudioUrl != null : !this$britishMaleAudioUrl.equals(other$britishMaleAudioUrl)) {
                return false;
            }
            final Object this$britishFemaleAudioUrl = this.getBritishFemaleAudioUrl();
            final Object other$britishFemaleAudioUrl = other.getBritishFemaleAudioUrl();
            if (this$britishFemaleAudioUrl == null ? other$britishFemaleAudioUrl != null : !this$britishFemaleAudioUrl.equals(other$britishFemaleAudioUrl)) {
                return false;
            }
            final Object this$americanMaleAudioUrl = this.getAmericanMaleAudioUrl();
            final Object other$americanMaleAudioUrl = other.getAmericanMaleAudioUrl();
            if (this$americanMaleAudioUrl == null ? other$americanMaleAudioUrl != null : !this$americanMaleAudioUrl.equals(other$americanMaleAudioUrl)) {
                return false;
            }
            final Object this$americanFemaleAudioUrl = this.getAmericanFemaleAudioUrl();
            final Object other$americanFemaleAudioUrl = other.getAmericanFemaleAudioUrl();
            if (this$americanFemaleAudioUrl == null ? other$americanFemaleAudioUrl != null : !this$americanFemaleAudioUrl.equals(other$americanFemaleAudioUrl)) {
                return false;
            }
            final Object this$accentIndexList = this.getAccentIndexList();
            final Object other$accentIndexList = other.getAccentIndexList();
            if (this$accentIndexList == null ? other$accentIndexList != null : !this$accentIndexList.equals(other$accentIndexList)) {
                return false;
            }
            return true;
        }

        /**
         * Same 59-multiplier scheme as the other holders, with 43 standing in for each null field.
         */
        public int hashCode() {
            int result = 1;
            final Object $quizId = this.getQuizId();
            result = result * 59 + ($quizId == null ? 43 : $quizId.hashCode());
            final Object $sentenceKor = this.getSentenceKor();
            result = result * 59 + ($sentenceKor == null ? 43 : $sentenceKor.hashCode());
            final Object $sentenceEng = this.getSentenceEng();
            result = result * 59 + ($sentenceEng == null ? 43 : $sentenceEng.hashCode());
            final Object $britishMaleAudioUrl = this.getBritishMaleAudioUrl();
            result = result * 59 + ($britishMaleAudioUrl == null ? 43 : $britishMaleAudioUrl.hashCode());
            final Object $britishFemaleAudioUrl = this.getBritishFemaleAudioUrl();
            result = result * 59 + ($britishFemaleAudioUrl == null ? 43 : $britishFemaleAudioUrl.hashCode());
            final Object $americanMaleAudioUrl = this.getAmericanMaleAudioUrl();
            result = result * 59 + ($americanMaleAudioUrl == null ? 43 : $americanMaleAudioUrl.hashCode());
            final Object $americanFemaleAudioUrl = this.getAmericanFemaleAudioUrl();
            result = result * 59 + ($americanFemaleAudioUrl == null ? 43 : $americanFemaleAudioUrl.hashCode());
            final Object $accentIndexList = this.getAccentIndexList();
            result = result * 59 + ($accentIndexList == null ? 43 : $accentIndexList.hashCode());
            return result;
        }

        public String toString() {
            return "SpeakingTestFragment.TestSentenceInfo(quizId=" + this.getQuizId() + ", sentenceKor=" + this.getSentenceKor() + ", sentenceEng=" + this.getSentenceEng() + ", britishMaleAudioUrl=" + this.getBritishMaleAudioUrl() + ", britishFemaleAudioUrl=" + this.getBritishFemaleAudioUrl() + ", americanMaleAudioUrl=" + this.getAmericanMaleAudioUrl() + ", americanFemaleAudioUrl=" + this.getAmericanFemaleAudioUrl() + ", accentIndexList=" + this.getAccentIndexList() + ")";
        }

        public void setQuizId(String quizId) {
            this.quizId = quizId;
        }

        public void setSentenceKor(String sentenceKor) {
            this.sentenceKor = sentenceKor;
        }

        public void setSentenceEng(String sentenceEng) {
            this.sentenceEng = sentenceEng;
        }

        public void setBritishMaleAudioUrl(String britishMaleAudioUrl) {
            this.britishMaleAudioUrl = britishMaleAudioUrl;
        }

        public void setBritishFemaleAudioUrl(String britishFemaleAudioUrl) {
            this.britishFemaleAudioUrl = britishFemaleAudioUrl;
        }

        public void setAmericanMaleAudioUrl(String americanMaleAudioUrl) {
            this.americanMaleAudioUrl = americanMaleAudioUrl;
        }

        public void setAmericanFemaleAudioUrl(String americanFemaleAudioUrl) {
            this.americanFemaleAudioUrl = americanFemaleAudioUrl;
        }

        public void setAccentIndexList(List<Integer> accentIndexList) {
            this.accentIndexList = accentIndexList;
        }
    }

    /**
     * Draws a divider below each visible row of the preview list. It is an inner class because it
     * reads dimensions through the fragment's getResources(), so it can only draw while the
     * fragment is attached. Only onDraw is overridden, so rows get no extra space reserved for the
     * divider.
     */
    public class RvTestSentenceItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        public RvTestSentenceItemDecoration(Context context, int dividerId) {
            //  LinearLayoutManager vertical 이기에..
            super();
            // The drawable is loaded once here and reused for every row, with new bounds set
            // before each draw.
            mDivider = ContextCompat.getDrawable(context, dividerId);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Every divider uses the same horizontal extent: the list's padding plus the start and
            // end margin dimensions.
            int left = parent.getPaddingLeft() + getResources().getDimensionPixelSize(R.dimen.speaking_test_preview_item_border_start_margin);
            int right = parent.getWidth() - parent.getPaddingRight() - getResources().getDimensionPixelSize(R.dimen.speaking_test_preview_item_border_end_margin);
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each divider starts just below the row's bottom margin and is as tall as the
                // drawable's intrinsic height; with a 1px drawable, a row ending at y=120 with no
                // margin gets a divider from 120 to 121.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    /**
     * Adapter for the preview sentence list. It shows a 1-based header and the Korean sentence,
     * painting the row at mSelectedIndex blue and bold and every other row grey. The selection is
     * moved by the preview playback chain so the highlighted row follows the audio that is
     * playing; -1 means no row is highlighted.
     */
    private class RvTestSentenceAdapter extends RecyclerView.Adapter<RvTestSentenceAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvHeader;
            private TextView mTvSentence;

            public ViewHolder(View view) {
                super(view);
                mTvHeader = view.findViewById(R.id.tv_speaking_test_preview_item_header);
                mTvSentence = view.findViewById(R.id.tv_speaking_test_preview_item_sentence);
            }
        }

        private Context mContext;
        private List<TestSentenceInfo> mDataList;
        /**
         * Position of the highlighted row, or -1 for none; kept in range by setSelectedIndex.
         */
        private int mSelectedIndex;

        public RvTestSentenceAdapter(Context context, List<TestSentenceInfo> dataList, int selectedIndex) {
            this.mContext = context;
            this.mDataList = dataList;
            this.mSelectedIndex = selectedIndex;
            return;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(this.mContext);
            View view = inflater.inflate(R.layout.speaking_test_preview_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Headers are 1-based: position 0 is formatted into the string resource as 1.
            final String header = mContext.getString(R.string.tv_speaking_test_preview_item_header, position + 1);

            final String sentence = mDataList.get(position).getSentenceKor();
            viewHolder.mTvHeader.setText(header);
            // Plain text is set first so a recycled holder that was bold before loses the bold
            // span; only the selected row replaces it with a spanned copy below.
            viewHolder.mTvSentence.setText(sentence);
            if (mSelectedIndex == position) {
                viewHolder.mTvHeader.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                viewHolder.mTvSentence.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                SpannableString boldText = new SpannableString(sentence);
                // The bold span covers the whole sentence, from 0 to its length with the end
                // exclusive.
                boldText.setSpan(new StyleSpan(Typeface.BOLD), 0, sentence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.mTvSentence.setText(boldText);
            } else {
                viewHolder.mTvHeader.setTextColor(ContextCompat.getColor(mContext, R.color.grey8));
                viewHolder.mTvSentence.setTextColor(ContextCompat.getColor(mContext, R.color.grey8));
            }
            return;
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Bounds-checked lookup that returns null outside 0..count-1; the preview playback chain
         * relies on that null to know when it has run past the last sentence.
         */
        public TestSentenceInfo getTestSentenceInfo(int position) {
            if (position >= 0 && position < getItemCount()) {
                return mDataList.get(position);
            }
            return null;
        }

        /**
         * Out-of-range positions and the current selection are ignored. Otherwise every row is
         * rebound, because both the old and the new highlighted row must change color.
         */
        public void setSelectedIndex(int position) {
            if (position < 0 || position >= getItemCount() || position == mSelectedIndex) {
                return;
            }

            mSelectedIndex = position;
            notifyDataSetChanged();
        }

        /**
         * -1 matches no position, so after the rebind every row is drawn grey.
         */
        public void clearSelectedIndex() {
            mSelectedIndex = -1;
            notifyDataSetChanged();
        }

    }

    /**
     * Empty base type that lets sentence info, correct and wrong results and record data share one
     * declared list type; RvTestCardAdapter tells the result kinds apart with instanceof.
     */
    public static class TestResultData {

    }

    /**
     * Analysis result when the spoken sentence was accepted. accuracy and the two accent scores
     * are treated as percentages: they are shown with a % sign, and the accent scores scale bar
     * heights by value / 100. The two index lists hold word positions in testEng that should be
     * stressed and that were stressed, and spokenUrl is the recording the listen button replays.
     */
    public static class TestCorrectResultData extends TestResultData {
        int accuracy;
        String testEng;
        List<Integer> referenceAccentedWordIndexList;
        List<Integer> spokenAccentedWordIndexList;
        int ukAccentScore;
        int usAccentScore;
        String spokenUrl;   // for test record

        public TestCorrectResultData(int accuracy, String testEng, List<Integer> referenceAccentedWordIndexList, List<Integer> spokenAccentedWordIndexList, int ukAccentScore, int usAccentScore, String spokenUrl) {
            this.accuracy = accuracy;
            this.testEng = testEng;
            this.referenceAccentedWordIndexList = referenceAccentedWordIndexList;
            this.spokenAccentedWordIndexList = spokenAccentedWordIndexList;
            this.ukAccentScore = ukAccentScore;
            this.usAccentScore = usAccentScore;
            this.spokenUrl = spokenUrl;
        }

        protected boolean canEqual(Object other) {
            return other instanceof TestCorrectResultData;
        }

        public int getAccuracy() {
            return this.accuracy;
        }

        public String getTestEng() {
            return this.testEng;
        }

        public List<Integer> getReferenceAccentedWordIndexList() {
            return this.referenceAccentedWordIndexList;
        }

        public List<Integer> getSpokenAccentedWordIndexList() {
            return this.spokenAccentedWordIndexList;
        }

        public int getUkAccentScore() {
            return this.ukAccentScore;
        }

        public int getUsAccentScore() {
            return this.usAccentScore;
        }

        public String getSpokenUrl() {
            return this.spokenUrl;
        }

        /**
         * Equal when all seven fields match; the index lists are compared element by element and
         * in order, and the strings null-safely.
         */
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof TestCorrectResultData)) {
                return false;
            }
            TestCorrectResultData other = (TestCorrectResultData) o;
            if (!other.canEqual(this)) {
                return false;
            }
            if (this.getAccuracy() != other.getAccuracy()) {
                return false;
            }
            final Object this$testEng = this.getTestEng();
            final Object other$testEng = other.getTestEng();
            if (this$testEng == null ? other$testEng != null : !this$testEng.equals(other$testEng)) {
                return false;
            }
            final Object this$referenceAccentedWordIndexList = this.getReferenceAccentedWordIndexList();
            final Object other$referenceAccentedWordIndexList = other.getReferenceAccentedWordIndexList();
            if (this$referenceAccentedWordIndexList == null ? other$referenceAccentedWordIndexList != null : !this$referenceAccentedWordIndexList.equals(other$referenceAccentedWordIndexList)) {
                return false;
            }
            final Object this$spokenAccentedWordIndexList = this.getSpokenAccentedWordIndexList();
            final Object other$spokenAccentedWordIndexList = other.getSpokenAccentedWordIndexList();
            if (this$spokenAccentedWordIndexList == null ? other$spokenAccentedWordIndexList != null : !this$spokenAccentedWordIndexList.equals(other$spokenAccentedWordIndexList)) {
                return false;
            }
            if (this.getUkAccentScore() != other.getUkAccentScore()) {
                return false;
            }
            if (this.getUsAccentScore() != other.getUsAccentScore()) {
                return false;
            }
            final Object this$spokenUrl = this.getSpokenUrl();
            final Object other$spokenUrl = other.getSpokenUrl();
            if (this$spokenUrl == null ? other$spokenUrl != null : !this$spokenUrl.equals(other$spokenUrl)) {
                return false;
            }
            return true;
        }

        /**
         * Same 59-multiplier fold as the other holders, with 43 standing in for a null string or
         * list.
         */
        public int hashCode() {
            int result = 1;
            result = result * 59 + this.getAccuracy();
            final Object $testEng = this.getTestEng();
            result = result * 59 + ($testEng == null ? 43 : $testEng.hashCode());
            final Object $referenceAccentedWordIndexList = this.getReferenceAccentedWordIndexList();
            result = result * 59 + ($referenceAccentedWordIndexList == null ? 43 : $referenceAccentedWordIndexList.hashCode());
            final Object $spokenAccentedWordIndexList = this.getSpokenAccentedWordIndexList();
            result = result * 59 + ($spokenAccentedWordIndexList == null ? 43 : $spokenAccentedWordIndexList.hashCode());
            result = result * 59 + this.getUkAccentScore();
            result = result * 59 + this.getUsAccentScore();
            final Object $spokenUrl = this.getSpokenUrl();
            result = result * 59 + ($spokenUrl == null ? 43 : $spokenUrl.hashCode());
            return result;
        }

        public String toString() {
            return "SpeakingTestFragment.TestCorrectResultData(accuracy=" + this.getAccuracy() + ", testEng=" + this.getTestEng() + ", referenceAccentedWordIndexList=" + this.getReferenceAccentedWordIndexList() + ", spokenAccentedWordIndexList=" + this.getSpokenAccentedWordIndexList() + ", ukAccentScore=" + this.getUkAccentScore() + ", usAccentScore=" + this.getUsAccentScore() + ", spokenUrl=" + this.getSpokenUrl() + ")";
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public void setTestEng(String testEng) {
            this.testEng = testEng;
        }

        public void setReferenceAccentedWordIndexList(List<Integer> referenceAccentedWordIndexList) {
            this.referenceAccentedWordIndexList = referenceAccentedWordIndexList;
        }

        public void setSpokenAccentedWordIndexList(List<Integer> spokenAccentedWordIndexList) {
            this.spokenAccentedWordIndexList = spokenAccentedWordIndexList;
        }

        public void setUkAccentScore(int ukAccentScore) {
            this.ukAccentScore = ukAccentScore;
        }

        public void setUsAccentScore(int usAccentScore) {
            this.usAccentScore = usAccentScore;
        }

        public void setSpokenUrl(String spokenUrl) {
            this.spokenUrl = spokenUrl;
        }
    }

    /**
     * Analysis result when the spoken sentence was not accepted: the text that was recognized, the
     * word positions in that text to mark red, and the recording the listen button replays.
     */
    public static class TestWrongResultData extends TestResultData {
        String spokenSentence;
        List<Integer> wrongWordIndexList;
        String spokenUrl;   // for test record

        public TestWrongResultData(String spokenSentence, List<Integer> wrongWordIndexList, String spokenUrl) {
            this.spokenSentence = spokenSentence;
            this.wrongWordIndexList = wrongWordIndexList;
            this.spokenUrl = spokenUrl;
        }

        protected boolean canEqual(Object other) {
            return other instanceof TestWrongResultData;
        }

        public String getSpokenSentence() {
            return this.spokenSentence;
        }

        public List<Integer> getWrongWordIndexList() {
            return this.wrongWordIndexList;
        }

        public String getSpokenUrl() {
            return this.spokenUrl;
        }

        /**
         * Equal when the spoken text, the wrong-word index list (in order) and the recording URL
         * all match; nulls on both sides count as equal.
         */
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof TestWrongResultData)) {
                return false;
            }
            TestWrongResultData other = (TestWrongResultData) o;
            if (!other.canEqual(this)) {
                return false;
            }
            final Object this$spokenSentence = this.getSpokenSentence();
            final Object other$spokenSentence = other.getSpokenSentence();
            if (this$spokenSentence == null ? other$spokenSentence != null : !this$spokenSentence.equals(other$spokenSentence)) {
                return false;
            }
            final Object this$wrongWordIndexList = this.getWrongWordIndexList();
            final Object other$wrongWordIndexList = other.getWrongWordIndexList();
            if (this$wrongWordIndexList == null ? other$wrongWordIndexList != null : !this$wrongWordIndexList.equals(other$wrongWordIndexList)) {
                return false;
            }
            final Object this$spokenUrl = this.getSpokenUrl();
            final Object other$spokenUrl = other.getSpokenUrl();
            if (this$spokenUrl == null ? other$spokenUrl != null : !this$spokenUrl.equals(other$spokenUrl)) {
                return false;
            }
            return true;
        }

        /**
         * Combines the three fields with multiplier 59, using 43 for any null.
         */
        public int hashCode() {
            int result = 1;
            final Object $spokenSentence = this.getSpokenSentence();
            result = result * 59 + ($spokenSentence == null ? 43 : $spokenSentence.hashCode());
            final Object $wrongWordIndexList = this.getWrongWordIndexList();
            result = result * 59 + ($wrongWordIndexList == null ? 43 : $wrongWordIndexList.hashCode());
            final Object $spokenUrl = this.getSpokenUrl();
            result = result * 59 + ($spokenUrl == null ? 43 : $spokenUrl.hashCode());
            return result;
        }

        public String toString() {
            return "SpeakingTestFragment.TestWrongResultData(spokenSentence=" + this.getSpokenSentence() + ", wrongWordIndexList=" + this.getWrongWordIndexList() + ", spokenUrl=" + this.getSpokenUrl() + ")";
        }

        public void setSpokenSentence(String spokenSentence) {
            this.spokenSentence = spokenSentence;
        }

        public void setWrongWordIndexList(List<Integer> wrongWordIndexList) {
            this.wrongWordIndexList = wrongWordIndexList;
        }

        public void setSpokenUrl(String spokenUrl) {
            this.spokenUrl = spokenUrl;
        }
    }

    //  for recyclerview
    private class RvTestCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View types for the result card list, chosen by getItemViewType through instanceof on
         * each item. Any item that is neither result type maps to INVALID_VIEWTYPE, for which
         * onCreateViewHolder creates no holder, so only correct or wrong results belong in this
         * adapter's list.
         */
        private final int CORRECT_RESULT_VIEWTYPE = 0;
        private final int WRONG_RESULT_VIEWTYPE = 2;
        private final int INVALID_VIEWTYPE = -1;

        /**
         * Used only when the UK and US scores are equal, to choose which accent is drawn on the
         * higher bar.
         */
        private boolean mIsAmericanAccent;
        //  true while a recorded answer is playing
        private boolean mGuidePlaying;

        //  listen button of the attached card
        private ImageView mIvListenGuide;

        /**
         * The list is replaced wholesale by updateDataList; the fragment always passes a
         * single-item list.
         */
        private Context mContext;
        private List<TestResultData> mDataList;

        /**
         * Holds the views of a correct-result card: the accuracy text and bar, the accent notice,
         * the English sentence with stress marks, two accent bars with score texts and labels, the
         * pronunciation verdict and the listen button.
         */
        public class CorrectResultViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvAccuracyScore;
            private ProgressBar mProgressbarAccuracy;
            private TextView mTvAccuracyResult;
            private TextView mTvAccent;
            private TextView mTvEng;
            private ImageView mIvListenGuide;
            private TextView mTvHigherScore;
            private TextView mTvLowerScore;
            private View mHigherScore;
            private View mLowerScore;
            private TextView mTvHigherLabel;
            private TextView mTvLowerLabel;
            private TextView mTvPronunciationResult;

            public CorrectResultViewHolder(View itemView) {
                super(itemView);
                mTvAccuracyScore = itemView.findViewById(R.id.tv_test_result_card_accuracy_score);
                mProgressbarAccuracy = itemView.findViewById(R.id.progressbar_test_result_card_accuracy);
                mTvAccuracyResult = itemView.findViewById(R.id.tv_test_result_card_result);
                mTvAccent = itemView.findViewById(R.id.tv_test_result_card_accent);
                mTvEng = itemView.findViewById(R.id.tv_test_result_card_eng);
                mIvListenGuide = itemView.findViewById(R.id.iv_test_result_card_listen_guide);
                mTvHigherScore = itemView.findViewById(R.id.tv_test_result_card_higher_score);
                mTvLowerScore = itemView.findViewById(R.id.tv_test_result_card_lower_score);
                mHigherScore = itemView.findViewById(R.id.test_result_card_higher_score);
                mLowerScore = itemView.findViewById(R.id.test_result_card_lower_score);
                mTvHigherLabel = itemView.findViewById(R.id.tv_test_result_card_higher_label);
                mTvLowerLabel = itemView.findViewById(R.id.tv_test_result_card_lower_label);
                mTvPronunciationResult = itemView.findViewById(R.id.tv_test_result_card_pronunciation_result);
                return;
            }
        }

        public class WrongResultViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvResult;
            private TextView mTvEng;
            private ImageView mIvListenGuide;

            public WrongResultViewHolder(View itemView) {
                super(itemView);
                mTvResult = itemView.findViewById(R.id.tv_test_result_card_result);
                mTvEng = itemView.findViewById(R.id.tv_test_result_card_eng);
                mIvListenGuide = itemView.findViewById(R.id.iv_test_result_card_listen_guide);
                return;
            }

        }

        public RvTestCardAdapter(Context context, List<TestResultData> dataList, boolean isAmericanAccent) {
            mContext = context;
            mDataList = dataList;
            mIsAmericanAccent = isAmericanAccent;
            mGuidePlaying = false;
        }

        @Override
        public int getItemViewType(int position) {
            if (mDataList.get(position) instanceof TestCorrectResultData) {
                return CORRECT_RESULT_VIEWTYPE;
            } else if (mDataList.get(position) instanceof TestWrongResultData) {
                return WRONG_RESULT_VIEWTYPE;
            } else {
                return INVALID_VIEWTYPE;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {

                case CORRECT_RESULT_VIEWTYPE: {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View view = inflater.inflate(R.layout.speaking_test_correct_result_card, parent, false);
                    final CorrectResultViewHolder viewHolder = new CorrectResultViewHolder(view);

                    // The listener is attached once per holder, so the position is read at click
                    // time; a recycled holder may now show another item, and a negative position
                    // means the item is no longer in the adapter, so the tap is ignored.
                    viewHolder.mIvListenGuide.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            int adapterPosition = viewHolder.getAdapterPosition();
                            if (adapterPosition < 0) {
                                return;
                            }
                            // The cast holds because this holder is only created for the
                            // correct-result view type.
                            String spokenUrl = ((TestCorrectResultData) mDataList.get(adapterPosition)).getSpokenUrl();

                            // Both reference buttons are reset first because the card replay
                            // shares the one MediaPlayer; resetting them also pauses anything that
                            // is playing.
                            setUkDefaultState();
                            setUsDefaultState();

                            AudioUtils.onAudioEndListener audioEndListener = new AudioUtils.onAudioEndListener() {
                                @Override
                                public void onAudioEnd() {
                                    setRecordingAudioDefaultState(mContext, mMediaPlayer, viewHolder.mIvListenGuide);
                                }
                            };

                            // Toggle: a playing recording is paused and the icon restored;
                            // otherwise playback starts, or resumes if this recording is already
                            // the loaded source.
                            if (mGuidePlaying) {
                                setRecordingAudioDefaultState(mContext, mMediaPlayer, viewHolder.mIvListenGuide);
                            } else {
                                // Passing the fragment's mCurrentAudioUrl lets
                                // setRecordingAudioPlayingState resume a paused replay instead of
                                // reloading it from the start.
                                setRecordingAudioPlayingState(mContext, mMediaPlayer, mCurrentAudioUrl, spokenUrl, viewHolder.mIvListenGuide, audioEndListener);
                            }
                            return;
                        }

                    });

                    return viewHolder;
                }
                // Same listen-button behavior as the correct card, but the recording URL comes
                // from the wrong-result item.
                case WRONG_RESULT_VIEWTYPE: {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View view = inflater.inflate(R.layout.speaking_test_wrong_result_card, parent, false);
                    final WrongResultViewHolder viewHolder = new WrongResultViewHolder(view);

                    viewHolder.mIvListenGuide.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            int adapterPosition = viewHolder.getAdapterPosition();
                            if (adapterPosition < 0) {
                                return;
                            }
                            // The cast holds because this holder is only created for the
                            // wrong-result view type.
                            String spokenUrl = ((TestWrongResultData) mDataList.get(adapterPosition)).getSpokenUrl();

                            setUkDefaultState();
                            setUsDefaultState();

                            AudioUtils.onAudioEndListener audioEndListener = new AudioUtils.onAudioEndListener() {
                                @Override
                                public void onAudioEnd() {
                                    setRecordingAudioDefaultState(mContext, mMediaPlayer, viewHolder.mIvListenGuide);
                                }
                            };

                            if (mGuidePlaying) {
                                setRecordingAudioDefaultState(mContext, mMediaPlayer, viewHolder.mIvListenGuide);
                            } else {
                                setRecordingAudioPlayingState(mContext, mMediaPlayer, mCurrentAudioUrl, spokenUrl, viewHolder.mIvListenGuide, audioEndListener);
                            }
                        }

                    });

                    return viewHolder;
                }
                // No holder is made for unknown items; the list must hold only the two result
                // types.
                case INVALID_VIEWTYPE: {
                    return null;
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            switch (viewHolder.getItemViewType()) {
                case CORRECT_RESULT_VIEWTYPE: {
                    // The position here matches the holder's type, which came from the same list
                    // item in getItemViewType.
                    TestCorrectResultData resultData = (TestCorrectResultData) mDataList.get(position);
                    final CorrectResultViewHolder holder = (CorrectResultViewHolder) viewHolder;

                    //  accuracy
                    final int accuracy = resultData.getAccuracy();
                    final String testEng = resultData.getTestEng();
                    final List<Integer> referenceAccentWordIndexList = resultData.getReferenceAccentedWordIndexList();
                    final List<Integer> spokenAccentWordIndexList = resultData.getSpokenAccentedWordIndexList();
                    final int ukAccentScore = resultData.getUkAccentScore();
                    final int usAccentScore = resultData.getUsAccentScore();

                    // The accuracy is shown as a whole percentage, for example 82 becomes 82%, and
                    // the bar takes the raw value as its progress.
                    holder.mTvAccuracyScore.setText(String.format("%d%%", accuracy));
                    holder.mProgressbarAccuracy.setProgress(accuracy);
                    // Scores of 75 and above are drawn blue with the high verdict and lower ones
                    // yellow: 80 is blue, 60 is yellow.
                    if (accuracy >= 75) {
                        holder.mTvAccuracyScore.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                        holder.mProgressbarAccuracy.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.blue)));
                        holder.mTvAccuracyResult.setText(getString(R.string.tv_pronunciation_result_high));
                    } else {
                        holder.mTvAccuracyScore.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
                        holder.mProgressbarAccuracy.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.yellow)));
                        holder.mTvAccuracyResult.setText(getString(R.string.tv_pronunciation_result_lower));
                    }

                    // The bars are ordered by score rather than by accent: the higher bar always
                    // gets the larger value and the methods below decide which accent label and
                    // color it carries. With UK 70 and US 55 the higher bar shows 70% and the
                    // lower 55%.
                    int higherScoreValue = Math.max(ukAccentScore, usAccentScore);
                    int lowerScoreValue = Math.min(ukAccentScore, usAccentScore);

                    final ConstraintLayout.LayoutParams higherScoreLayoutParams = (ConstraintLayout.LayoutParams) holder.mHigherScore.getLayoutParams();
                    // Bar heights are the maximum bar dimension scaled by the score; see
                    // getAccentHeight for the arithmetic.
                    higherScoreLayoutParams.height = getAccentHeight(higherScoreValue);
                    holder.mHigherScore.setLayoutParams(higherScoreLayoutParams);

                    final ConstraintLayout.LayoutParams lowerScoreLayoutParams = (ConstraintLayout.LayoutParams) holder.mLowerScore.getLayoutParams();
                    lowerScoreLayoutParams.height = getAccentHeight(lowerScoreValue);
                    holder.mLowerScore.setLayoutParams(lowerScoreLayoutParams);

                    holder.mTvHigherScore.setText(String.format("%d%%", higherScoreValue));
                    holder.mTvLowerScore.setText(String.format("%d%%", lowerScoreValue));

                    // On a tie the user's chosen accent goes on the higher bar, the similar
                    // verdict is shown and the higher score text gets the 15sp size; with distinct
                    // scores it gets 21sp.
                    if (ukAccentScore == usAccentScore) {
                        if (mIsAmericanAccent) {
                            setCorrectAmericanFirst(holder);
                        } else {
                            setCorrectUkFirst(holder);
                        }
                        holder.mTvPronunciationResult.setText(getString(R.string.speaking_test_pronunciation_result_similar));
                        setLowerScoreMargin(holder.mTvHigherScore);
                    } else if (ukAccentScore >= usAccentScore) {
                        setCorrectUkFirst(holder);
                        holder.mTvPronunciationResult.setText(getString(R.string.speaking_test_pronunciation_result_uk));
                        setHigherScoreMargin(holder.mTvHigherScore);
                    } else {
                        setCorrectAmericanFirst(holder);
                        holder.mTvPronunciationResult.setText(getString(R.string.speaking_test_pronunciation_result_us));
                        setHigherScoreMargin(holder.mTvHigherScore);
                    }

                    // Draws the English sentence with stress dots and sets the accent notice for
                    // this card.
                    setCorrectResultAccentEng(holder, testEng, referenceAccentWordIndexList, spokenAccentWordIndexList);
                    break;
                }
                case WRONG_RESULT_VIEWTYPE: {
                    TestWrongResultData resultData = (TestWrongResultData) mDataList.get(position);
                    final WrongResultViewHolder holder = (WrongResultViewHolder) viewHolder;

                    final String spokenSentence = resultData.getSpokenSentence();
                    final List<Integer> wrongSplitWordIndexList = resultData.getWrongWordIndexList();
                    // The plain text is replaced right away by the spanned copy built in
                    // setWrongResultSpokenEng.
                    holder.mTvEng.setText(spokenSentence);

                    setWrongResultSpokenEng(holder, spokenSentence, wrongSplitWordIndexList);
                    break;
                }
            }   //  end of switch()
            return;
        }   //  end of onBindViewHolder()

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        //  각 아이템(카드)가 화면에 뜨면 각 아이템의 링크를 연결한다.
        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            // Any holder that is not a correct-result card is cast to the wrong-result type, which
            // holds while the list contains only those two kinds.
            if (holder instanceof CorrectResultViewHolder) {
                mIvListenGuide = ((CorrectResultViewHolder) holder).mIvListenGuide;
            } else {
                mIvListenGuide = ((WrongResultViewHolder) holder).mIvListenGuide;
            }
        }

        //  각 아이템(카드)가 화면에서 없어지면 각 아이템의 링크를 끊는다.
        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            // The reference is cleared whichever card detaches, so setAudioDefaultState then has
            // no icon to reset.
            mIvListenGuide = null;
            super.onViewDetachedFromWindow(holder);
        }

        /**
         * US on the higher bar in purple and UK on the lower bar in blue; each accent keeps its
         * color whichever bar it lands on, matching setCorrectUkFirst.
         */
        private void setCorrectAmericanFirst(CorrectResultViewHolder holder) {
            holder.mTvHigherLabel.setText(getString(R.string.speaking_test_pronunciation_us));
            holder.mTvLowerLabel.setText(getString(R.string.speaking_test_pronunciation_uk));
            holder.mHigherScore.setBackgroundColor(ContextCompat.getColor(mContext, R.color.purple));
            holder.mTvHigherScore.setTextColor(ContextCompat.getColor(mContext, R.color.purple));
            holder.mLowerScore.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue));
            holder.mTvLowerScore.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
        }

        /**
         * UK on the higher bar in blue and US on the lower bar in purple.
         */
        private void setCorrectUkFirst(CorrectResultViewHolder holder) {
            holder.mTvHigherLabel.setText(getString(R.string.speaking_test_pronunciation_uk));
            holder.mTvLowerLabel.setText(getString(R.string.speaking_test_pronunciation_us));
            holder.mHigherScore.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue));
            holder.mTvHigherScore.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            holder.mLowerScore.setBackgroundColor(ContextCompat.getColor(mContext, R.color.purple));
            holder.mTvLowerScore.setTextColor(ContextCompat.getColor(mContext, R.color.purple));
        }

        /**
         * Sets the higher-score text to 21sp; used when the two accent scores differ.
         */
        private void setHigherScoreMargin(TextView tvScore) {
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        }

        /**
         * Sets the higher-score text to 15sp; used when the two accent scores are equal.
         */
        private void setLowerScoreMargin(TextView tvScore) {
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }


        /**
         * Colors the wrongly spoken words red. SentenceUtils.getSplitIndexList yields one (start,
         * end) pair per word of the spoken text, and each wrong index picks a pair to span, with
         * the end exclusive. Indices below 0 or past the last word are skipped, and a null list
         * leaves the text plain.
         */
        private void setWrongResultSpokenEng(WrongResultViewHolder viewHolder, final String spokenEng, final List<Integer> wrongSplitWordIndexList) {
            SpannableString spokenEngSpannableString = new SpannableString(spokenEng);
            List<Pair<Integer, Integer>> splitWordIndexList = SentenceUtils.getSplitIndexList(spokenEng);

            int idx = 0;
            if (wrongSplitWordIndexList != null) {
                for (idx = 0; idx < wrongSplitWordIndexList.size(); ++idx) {
                    if (wrongSplitWordIndexList.get(idx) < 0 || wrongSplitWordIndexList.get(idx) >= splitWordIndexList.size()) {
                        continue;
                    }
                    // The span runs from the word's first to its second bound; for index 1 it
                    // covers the range of the second word returned by the split list.
                    spokenEngSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red1)), splitWordIndexList.get(wrongSplitWordIndexList.get(idx)).first, splitWordIndexList.get(wrongSplitWordIndexList.get(idx)).second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            viewHolder.mTvEng.setText(spokenEngSpannableString);
        }

        /**
         * Shows the reference sentence with dots over the words the speaker stressed and a notice
         * naming the words that should be stressed. With no reference indices the notice is hidden
         * and the sentence is shown plain. Otherwise the attempt counts as correct when every
         * expected index is among the spoken ones; extra stressed words and duplicates do not
         * matter.
         */
        private void setCorrectResultAccentEng(CorrectResultViewHolder viewHolder, final String answerEng, List<Integer> sentenceAccentIndexList, List<Integer> spokenSentenceAccentIndexList) {
            SpannableString eng = new SpannableString(answerEng);

            if (sentenceAccentIndexList == null || sentenceAccentIndexList.isEmpty()) {
                viewHolder.mTvAccent.setVisibility(View.GONE);
                viewHolder.mTvEng.setText(eng);
                return;
            }
            viewHolder.mTvAccent.setVisibility(View.VISIBLE);

            final Set<Integer> testAccentIndexSet = new HashSet<>(sentenceAccentIndexList);
            final Set<Integer> spokenAccentIndexSet = spokenSentenceAccentIndexList == null ? new HashSet<Integer>() : new HashSet<Integer>(spokenSentenceAccentIndexList);
            // Set containment decides the color: expected {2, 5} with spoken {2, 5, 7} is correct,
            // spoken {2} is not, and a null spoken list becomes an empty set, which fails whenever
            // anything is expected.
            boolean isCorrect = spokenAccentIndexSet.containsAll(testAccentIndexSet);

            List<String> targetWordList = new ArrayList<>();

            // Every reference index must be a valid position in genSplitWords' result, since the
            // loop below reads it without a range check.
            List<String> splitWords = SentenceUtils.genSplitWords(answerEng);
            int idx = 0;
            for (idx = 0; idx < sentenceAccentIndexList.size(); ++idx) {
                // The character class strips periods, exclamation marks, question marks and
                // backslashes, so "tea." is named as "tea" in the notice.
                String stringRemovePunctuation = splitWords.get(sentenceAccentIndexList.get(idx)).replaceAll("[\\\\.\\!\\?]", "");
                targetWordList.add(stringRemovePunctuation);
            }

            List<Pair<Integer, Integer>> splitWordIndexList = SentenceUtils.getSplitIndexList(answerEng);
            // Both branches mark the words the speaker stressed, not the expected ones; the dot is
            // blue when correct and red when not, and the notice text and color follow the same
            // choice.
            if (isCorrect) {
                idx = 0;
                if (spokenSentenceAccentIndexList != null) {
                    for (idx = 0; idx < spokenSentenceAccentIndexList.size(); ++idx) {
                        // Spoken indices outside the reference sentence's word range are skipped
                        // rather than spanned.
                        if (spokenSentenceAccentIndexList.get(idx) < 0 || spokenSentenceAccentIndexList.get(idx) >= splitWordIndexList.size()) {
                            continue;
                        }
                        eng.setSpan(new SentenceUtils.UpperDotSpan(ContextCompat.getColor(getContext(), R.color.white), ContextCompat.getColor(getContext(), R.color.blue)), splitWordIndexList.get(spokenSentenceAccentIndexList.get(idx)).first, splitWordIndexList.get(spokenSentenceAccentIndexList.get(idx)).second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // The expected words are joined with ", " into the notice, for example "tea,
                    // morning".
                    viewHolder.mTvAccent.setText(getString(R.string.speaking_test_accent_correct_notification, TextUtils.join(", ", targetWordList)));
                    viewHolder.mTvAccent.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                }
            } else {
                idx = 0;
                if (spokenSentenceAccentIndexList != null) {
                    for (idx = 0; idx < spokenSentenceAccentIndexList.size(); ++idx) {
                        if (spokenSentenceAccentIndexList.get(idx) < 0 || spokenSentenceAccentIndexList.get(idx) >= splitWordIndexList.size()) {
                            continue;
                        }
                        eng.setSpan(new SentenceUtils.UpperDotSpan(ContextCompat.getColor(getContext(), R.color.white), ContextCompat.getColor(getContext(), R.color.red1)), splitWordIndexList.get(spokenSentenceAccentIndexList.get(idx)).first, splitWordIndexList.get(spokenSentenceAccentIndexList.get(idx)).second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Same list of expected words, shown in yellow with the wrong-accent wording.
                    viewHolder.mTvAccent.setText(getString(R.string.speaking_test_accent_wrong_notification, TextUtils.join(", ", targetWordList)));
                    viewHolder.mTvAccent.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
                }
            }
            viewHolder.mTvEng.setText(eng);
        }

        /**
         * Scales the maximum bar height by value / 100 and truncates to whole pixels: with a 180px
         * maximum, a score of 67 gives 180 * 67 / 100 = 120.6, drawn as 120px.
         */
        private int getAccentHeight(int value) {
            return (int) (mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_test_correct_result_card_accent_max_height) * (float) value / 100.0f);
        }

        /**
         * Replaces the shown results and clears the playing flag, so the next listen tap starts
         * playback instead of pausing.
         */
        public void updateDataList(List<TestResultData> dataList) {
            mDataList = dataList;
            mGuidePlaying = false;
            notifyDataSetChanged();
        }

        /**
         * Called by the UK and US buttons before reference playback: clears the flag and, if a
         * card is attached, pauses the player and restores that card's listen icon.
         */
        public void setAudioDefaultState() {
            mGuidePlaying = false;

            if (mDataList == null) {
                return;
            }

            if (mIvListenGuide != null) {
                setRecordingAudioDefaultState(mContext, mMediaPlayer, mIvListenGuide);
            }
        }

        /**
         * Pauses the shared player whatever it is playing and resets the given icon and the
         * adapter-wide flag.
         */
        private void setRecordingAudioDefaultState(Context context, MediaPlayer mediaPlayer, ImageView ivListenGuide) {
            AudioUtils.pauseMediaPlayer(mediaPlayer);
            ivListenGuide.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_test_rec_listen));
            mGuidePlaying = false;
        }

        /**
         * Resumes when the recording is already the loaded source; otherwise loads it with the end
         * listener and records it as the fragment's current URL. Because that field is shared, the
         * next UK or US tap sees a different URL and reloads its own audio from the start.
         * spokenUrl must not be null, since equals is called on it.
         */
        private void setRecordingAudioPlayingState(Context context, MediaPlayer mediaPlayer, String currentAudioUrl, String spokenUrl, ImageView ivListenGuide, AudioUtils.onAudioEndListener listener) {
            if (spokenUrl.equals(currentAudioUrl)) {
                AudioUtils.resumeMediaPlayer(mediaPlayer);
            } else {
                mCurrentAudioUrl = spokenUrl;
                AudioUtils.playAudio(mediaPlayer, spokenUrl, listener);
            }
            ivListenGuide.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_test_rec_2_listen));
            mGuidePlaying = true;
        }

    }

    /**
     * Parcelable wrapper around a list of wrong attempts. writeToParcel writes the list and the
     * Parcel constructor reads it back in the same order into a new list.
     */
    public static class TestRecordData extends TestResultData implements Parcelable {
        List<TestWrongResultData> logs;

        public TestRecordData(List<TestWrongResultData> logs) {
            this.logs = logs;
        }

        protected boolean canEqual(Object other) {
            return other instanceof TestRecordData;
        }

        public List<TestWrongResultData> getLogs() {
            return this.logs;
        }

        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof TestRecordData)) {
                return false;
            }
            TestRecordData other = (TestRecordData) o;
            if (!other.canEqual(this)) {
                return false;
            }
            final Object this$logs = this.getLogs();
            final Object other$logs = other.getLogs();
            if (this$logs == null ? other$logs != null : !this$logs.equals(other$logs)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int result = 1;
            final Object $logs = this.getLogs();
            result = result * 59 + ($logs == null ? 43 : $logs.hashCode());
            return result;
        }

        public String toString() {
            return "SpeakingTestFragment.TestRecordData(logs=" + this.getLogs() + ")";
        }

        public void setLogs(List<TestWrongResultData> logs) {
            this.logs = logs;
        }


        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(logs);
        }

        protected TestRecordData(Parcel in) {
            // A fresh list is created before reading, so logs is never null after unparceling,
            // even when nothing was written.
            logs = new ArrayList<TestWrongResultData>();
            in.readList(logs, TestWrongResultData.class.getClassLoader());
        }

        /**
         * The Parcelable framework uses this static creator to rebuild single instances and typed
         * arrays.
         */
        public static final Creator<TestRecordData> CREATOR = new Creator<TestRecordData>() {
            @Override
            public TestRecordData createFromParcel(Parcel in) {
                return new TestRecordData(in);
            }

            @Override
            public TestRecordData[] newArray(int size) {
                return new TestRecordData[size];
            }
        };
    }

    /**
     * Re-runs the permission check, which loads the test data when recording is allowed.
     */
    public void onReturnedFromSwap() {
        requestSpeechPermissions();
    }


    /**
     * Set through setPresenter; onCreateView reads it, so it must be set before the view is
     * created.
     */
    private SpeakingTestContract.Presenter mPresenter;
    private ConstraintLayout mRootLayout;

    //  ** Toolbar **
    private ImageView mIvToolbarClose;
    private ImageView mIvToolbarPrev;
    private TextView mTvToolbarTitle;
    private ImageView mIvToolbarNext;

    /**
     * Phase one: the preview list with its play/pause control, the guide shown after playback ends
     * and the start button.
     */
    private ViewGroup mPreviewLayout;
    private TextView mTvPreviewDay;
    private TextView mTvPreviewClip;
    private ImageView mIvPreviewPlayPause;
    private RecyclerView mRvPreview;
    private TextView mTvPreviewGuide;
    private ImageView mIvPreviewWave;
    private Button mBtnPreview;

    /**
     * Phase two: the sentence card, the reference play buttons, the hint, the record controls and
     * the result card list with its two action buttons.
     */
    private ViewGroup mMainLayout;
    private TextView mTvTestCardHeader;
    private View mCardBackground;
    private ImageView mIvUkPlayPause;
    private ImageView mIvUsPlayPause;
    private TextView mTvTestSentence;
    private TextView mTvTestHintSentence;
    private TextView mTvTestHintBtn;
    private ImageView mIvRecord;
    private TextView mTvRecorded;
    private Button mBtnRetry;
    private ImageView mIvWave;
    private TextView mTvGuide;

    private View mAnalyzeBottomDummy;
    private RecyclerView mRvCard;
    private Button mBtnAnalyzePositive;
    private Button mBtnAnalyzeNegative;

    private ImageView mIvRecordClose;
    private ImageView mIvRecordStop;
    private ProgressBar mProgressBarRecord;
    private View mViewRecordAnalyzing;
    private View mViewRecordWait;

    /**
     * Phase three: the end summary; it is filled by setEndLayout but shown only by showEndLayout
     * after the last sentence.
     */
    private ViewGroup mEndLayout;
    private TextView mTvEndLayoutDay;
    private TextView mTvEndLayoutHeader;
    private TextView mTvEndLayoutResult;
    private RecyclerView mRvEndLayoutToolbarSentences;
    private RecyclerView mRvEndLayoutTest;
    private Button mBtnEndLayoutConfirm;
    private ImageView mIvEndLayoutClose;

    private RvTestSentenceAdapter mRvPreviewAdapter;
    /**
     * Created on the first analysis result in setRvAnalyzedCard and reused afterward through
     * updateDataList.
     */
    private RvTestCardAdapter mRvCardAdapter;

    /**
     * Single player for every audio control in this fragment, created in onCreate and released in
     * onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    private int mClassId;
    private int mMediaId;
    private boolean mPreviewAudioIsPlaying;
    private boolean mIsUkPlaying;
    private boolean mIsUsPlaying;
    private boolean mIsHintVisible;
    /**
     * Index into mTestSentenceInfoList of the sentence on the card; reset to 0 by the preview
     * start button and advanced by the next and skip buttons.
     */
    private int mCurrentSentenceIndex;
    private List<TestSentenceInfo> mTestSentenceInfoList;
    private int mRecorderState;
    /**
     * Record-tap gate: cleared on each accepted tap and set again 2 seconds later by
     * onRecordClicked.
     */
    private boolean mRecordBtnEnabled;
    /**
     * Set by the close button and read once by onVoiceEnd to discard the recording instead of
     * sending it.
     */
    private boolean mIsCanceled;
    private int mTestUiState;
    /**
     * Counts speak-again taps for the current sentence; setTestInfo resets it, and
     * showAnalyzedWrong uses it to decide whether skipping is offered.
     */
    private int mRetryCnt;
    /**
     * Accent preference captured once in onCreateView and passed to the result card adapter for
     * breaking score ties.
     */
    private boolean mIsAmerican;

    /**
     * URL most recently loaded into mMediaPlayer by the sentence card or a result card; a play tap
     * resumes when its URL matches and reloads otherwise.
     */
    private String mCurrentAudioUrl;
    /**
     * Reference URLs for the current sentence in the chosen voice gender, set by setTestInfo.
     */
    private String mUkAudioUrl;
    private String mUsAudioUrl;

    //  complete popup
    private ViewGroup mCompletePopup;
    private TextView mTvPopupCurrentProgress;
    private TextView mTvPopupMaxProgress;
    private TextView mTvPopupStudied;
    private ProgressBar mPopupProgressBar;
    private ImageView mIvPopupClose;
    private TextView mTvPopupDay;
    private TextView mTvPopupClipTitle;
    private ImageView mIvPopupThumb;
    private Button mBtnPopupRepeat;

    // Logger Test Popup
    private ViewGroup mTestLogLayout;

    private boolean mIsAudioEnd;
    private int mEpisodeMediaId;
    /**
     * Built in onCreateView with the shared player and the accent and gender preferences; it
     * renders the end-layout lists and the log layout.
     */
    private SpeakingTestUtils mSpeakingTestUtils;

    private boolean mIsLecture;
    private int mTeacherScriptId;

    /**
     * Makes the never-ask dialog appear at most once; a second such denial finishes the activity
     * directly.
     */
    private boolean mIsNeverAskShown;

//*********************************************************************************************

    private final int MAX_OVERALL_BUFFER_SIZE = 1024 * 1024 * 5;

    /**
     * Created by startRecording and stopped and cleared by stopRecording; each recording uses a
     * new instance.
     */
    private VoiceRecorder mVoiceRecorder;
    SpeechRecognizer mSpeechRecognizer;
    /**
     * Raw captured audio for one recording, capped at 1024 * 1024 * 5 = 5,242,880 bytes, with
     * mVoiceBufferSize bytes filled and the recorder's sample rate kept for the WAV header.
     */
    private byte[] mVoiceBuffer;
    private int mVoiceBufferSize;
    private int mVoiceSamplingRate;

    /**
     * Receives recorder events and is also called directly: startRecording calls onVoiceStart and
     * stopRecognition calls onVoiceEnd. onVoice is synchronized and onVoiceEnd locks the same
     * callback object, so the buffer cannot be cleared while a chunk is being copied into it.
     */
    private final VoiceRecorder.Callback mVoiceCallback = new VoiceRecorder.Callback() {

        @Override
        public void onVoiceStart() {
            // A fresh buffer is allocated for each recording, and both reference buttons are reset
            // so the sentence audio stops before capture.
            mRecorderState = RECORDER_RECORDING_STATE;

            if (mVoiceBuffer != null) {
                mVoiceBuffer = null;
            }

            mVoiceBuffer = new byte[MAX_OVERALL_BUFFER_SIZE];
            mVoiceBufferSize = 0;

            setUkDefaultState();
            setUsDefaultState();

            // The recording UI is posted to the UI thread because this callback is not guaranteed
            // to run there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRecordRecordingState();
                }
            });
        }

        @Override
        public synchronized void onVoice(byte[] data, int size) {
            // Each chunk is appended at the fill position, so two 3200-byte chunks leave
            // mVoiceBufferSize at 6400. Chunks are dropped once the analyzing UI is up and after
            // the buffer has been cleared by onVoiceEnd.
            if (mVoiceBuffer != null && mTestUiState != ANALYZING_UI_STATE) {
                System.arraycopy(data, 0, mVoiceBuffer, mVoiceBufferSize, size);
                if (mVoiceRecorder != null) {
                    // The sample rate is refreshed with every chunk so the WAV header uses the
                    // recorder's current rate.
                    mVoiceSamplingRate = mVoiceRecorder.getSampleRate();
                }
                mVoiceBufferSize += size;
            }
        }


        @Override
        public void onVoiceEnd() {
            synchronized (this) {
                // A null buffer means no recording is in progress or it has already ended, so a
                // second call from the stop button, onStop or the recorder returns here.
                if (mVoiceBuffer == null) {
                    return;
                }

                // Once this runs, mTestUiState is ANALYZING_UI_STATE and onVoice ignores any
                // further chunks.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRecordAnalyzingState();
                    }
                });

                try {
                    mVoiceBuffer[mVoiceBufferSize] = 0;

                    // A canceled recording resets the record controls and clears the flag without
                    // sending anything.
                    if (mIsCanceled) {
                        setRecordDefaultState();
                        mIsCanceled = false;
                    } else {
                        // Only bytes 0..mVoiceBufferSize-1 are wrapped as WAV, tagged with the
                        // media id and the current sentence's quiz id. The fragment stays in the
                        // analyzing UI until a result method such as setRvAnalyzedCard,
                        // showAudioNotRecognized or showLowVoiceMessage is called.
                        mPresenter.postAnalyzeAudio(WavUtils.rawToWaveByteArray(mVoiceBuffer, mVoiceBufferSize, mVoiceSamplingRate), mMediaId, mTestSentenceInfoList.get(mCurrentSentenceIndex).getQuizId());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The buffer is dropped after every recording, so the next onVoiceStart allocates
                // a new one.
                mVoiceBuffer = null;
                mVoiceBufferSize = 0;
            }
            // Runs outside the lock and stops and clears the recorder.
            stopRecording();
        }
    };

//*********************************************************************************************
//  lifecycle
//*********************************************************************************************

    public static SpeakingTestFragment newInstance() {
        // No arguments are attached here, so onCreate keeps its defaults unless the caller sets
        // them.
        return new SpeakingTestFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults that hold when no arguments are given; mMediaId and mTeacherScriptId start at
        // -1.
        mIsUkPlaying = false;
        mIsUsPlaying = false;
        mIsHintVisible = false;
        mIsAudioEnd = true;
        mMediaId = -1;
        mTeacherScriptId = -1;

        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without MEDIA_ID sets
            // mMediaId to 0 rather than leaving -1.
            mClassId = getArguments().getInt("TEACHER_LECTURE_ID");
            mIsLecture = getArguments().getBoolean("IS_LECTURE");
            mMediaId = getArguments().getInt("MEDIA_ID");
            mTeacherScriptId = getArguments().getInt("LECTURE_CURRICULUM_SCRIPT_ID");
        }

        mPreviewAudioIsPlaying = false;
        mCurrentSentenceIndex = 0;
        mRecorderState = RECORDER_DEFAULT_STATE;
        mRecordBtnEnabled = true;
        mIsCanceled = false;
        mEpisodeMediaId = -1;
        mTestUiState = DEFAULT_UI_STATE;
        mIsNeverAskShown = false;

        // One player for the fragment's lifetime, on the music stream.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.speaking_test_frag, container, false);

        // Views must be found before the listeners, toolbar and preview state below can use them.
        initView(view);

        setOnClickListener();
        setToolbar();

        setPreviewState();

        // Reads the presenter's accent and gender preferences, so setPresenter must already have
        // run.
        mSpeakingTestUtils = new SpeakingTestUtils(getContext(), mMediaPlayer, mPresenter.isAmericanAccent(), mPresenter.isMaleAccent());

        // Loads the test data right away when permission is already granted; otherwise the system
        // dialog is shown first.
        requestSpeechPermissions();
        mIsAmerican = mPresenter.isAmericanAccent();

        return view;
    }

    private void initView(View view) {
        // The layout's root must be a ConstraintLayout; updatePopupProgress also casts the popup
        // container to one.
        mRootLayout = (ConstraintLayout) view;

        mIvToolbarClose = view.findViewById(R.id.iv_toolbar_close);
        mIvToolbarPrev = view.findViewById(R.id.iv_toolbar_prev);
        mTvToolbarTitle = view.findViewById(R.id.tv_toolbar_title);
        mIvToolbarNext = view.findViewById(R.id.iv_toolbar_next);

        mPreviewLayout = view.findViewById(R.id.speaking_test_preview);
        // Each section's views are looked up inside that section, so the same id can exist in
        // several sections; the end layout's close button shares the toolbar's id.
        mTvPreviewDay = mPreviewLayout.findViewById(R.id.tv_speaking_test_step5_day);
        mTvPreviewClip = mPreviewLayout.findViewById(R.id.tv_speaking_test_step5_clip);
        mIvPreviewPlayPause = mPreviewLayout.findViewById(R.id.iv_speaking_test_step5_play_pause);
        mRvPreview = mPreviewLayout.findViewById(R.id.rv_speaking_test_step5);
        mIvPreviewWave = mPreviewLayout.findViewById(R.id.iv_speaking_test_step5_wave);
        mTvPreviewGuide = mPreviewLayout.findViewById(R.id.tv_speaking_test_step5_guide);
        mBtnPreview = mPreviewLayout.findViewById(R.id.btn_speaking_test_step5_start);

        mMainLayout = view.findViewById(R.id.speaking_test_main);
        mTvTestCardHeader = mMainLayout.findViewById(R.id.tv_speaking_test_header);
        mCardBackground = mMainLayout.findViewById(R.id.speaking_test_card_background);
        mIvUkPlayPause = mMainLayout.findViewById(R.id.iv_speaking_test_british_play_pause);
        mIvUsPlayPause = mMainLayout.findViewById(R.id.iv_speaking_test_american_play_pause);
        mTvTestSentence = mMainLayout.findViewById(R.id.tv_speaking_test_sentence);
        mTvTestHintSentence = mMainLayout.findViewById(R.id.tv_speaking_test_hint_sentence);
        mTvTestHintBtn = mMainLayout.findViewById(R.id.tv_speaking_test_hint_btn);
        mTvRecorded = mMainLayout.findViewById(R.id.tv_speaking_test_recorded);
        mIvRecordClose = mMainLayout.findViewById(R.id.iv_speaking_test_close);
        mIvRecord = mMainLayout.findViewById(R.id.iv_speaking_test_record);
        mIvRecordStop = mMainLayout.findViewById(R.id.iv_speaking_test_record_stop);
        mProgressBarRecord = mMainLayout.findViewById(R.id.progressbar_test_record);
        mViewRecordWait = mMainLayout.findViewById(R.id.test_record_wait_animation);
        mViewRecordAnalyzing = mMainLayout.findViewById(R.id.test_analyzing_animation);
        mBtnRetry = mMainLayout.findViewById(R.id.btn_speaking_test_btn);
        mIvWave = mMainLayout.findViewById(R.id.iv_speaking_test_wave);
        mTvGuide = mMainLayout.findViewById(R.id.tv_speaking_test_guide);
        mRvCard = mMainLayout.findViewById(R.id.rv_speaking_text_card);
        mBtnAnalyzePositive = mMainLayout.findViewById(R.id.btn_speaking_test_positive);
        mBtnAnalyzeNegative = mMainLayout.findViewById(R.id.btn_speaking_test_negative);
        mAnalyzeBottomDummy = mMainLayout.findViewById(R.id.test_analyze_bottom_dummy_view);

        mEndLayout = view.findViewById(R.id.speaking_test_end_layout);
        mIvEndLayoutClose = mEndLayout.findViewById(R.id.iv_toolbar_close);
        mTvEndLayoutDay = mEndLayout.findViewById(R.id.tv_speaking_test_end_day);
        mTvEndLayoutHeader = mEndLayout.findViewById(R.id.tv_speaking_test_end_header);
        mTvEndLayoutResult = mEndLayout.findViewById(R.id.tv_speaking_test_end_result);
        mRvEndLayoutToolbarSentences = mEndLayout.findViewById(R.id.rv_speaking_test_end_score);
        mRvEndLayoutTest = mEndLayout.findViewById(R.id.rv_speaking_test_end_detail);
        mBtnEndLayoutConfirm = mEndLayout.findViewById(R.id.btn_speaking_test_end);

        mTestLogLayout = view.findViewById(R.id.test_log_layout);

        // complete popup
        mCompletePopup = view.findViewById(R.id.speaking_test_complete_layout);
        mIvPopupClose = mCompletePopup.findViewById(R.id.iv_close);
        mTvPopupCurrentProgress = mCompletePopup.findViewById(R.id.tv_progress_current);
        mTvPopupMaxProgress = mCompletePopup.findViewById(R.id.tv_lecture_end_progress_max);
        mTvPopupStudied = mCompletePopup.findViewById(R.id.tv_num_studied);
        mPopupProgressBar = mCompletePopup.findViewById(R.id.progressbar);
        mTvPopupDay = mCompletePopup.findViewById(R.id.tv_day);
        mTvPopupClipTitle = mCompletePopup.findViewById(R.id.tv_clip_title);
        mIvPopupThumb = mCompletePopup.findViewById(R.id.iv_thumb);
        mBtnPopupRepeat = mCompletePopup.findViewById(R.id.btn_repeat);
    }

//  *********************************************************************************************
//  set on click listener
//  *********************************************************************************************

    @Override
    public void setPresenter(SpeakingTestContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Called after returning from the settings screen; skipped when the fragment has no context,
     * otherwise it re-checks the permission and loads data if granted.
     */
    public void onSettingActivityResult() {
        if (getContext() == null) {
            return;
        }
        Logger.d("Called");
        requestSpeechPermissions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter before the shared player is released.
        mPresenter.unsubscribe();
        AudioUtils.releaseMediaPlayer(mMediaPlayer);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Ends any recording in progress; unless the close button set the cancel flag, the audio
        // captured so far is sent for analysis.
        stopRecognition();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        // Portrait is requested on both resume and pause.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setOnClickListener() {
        mIvToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        mIvToolbarPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToPrevLevelDialog();
            }
        });

        // Starting the test switches to the main layout and loads the first sentence, whose audio
        // replaces whatever the preview was playing.
        mBtnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMainState();
                mCurrentSentenceIndex = 0;
                setTestInfo(mCurrentSentenceIndex);
                return;
            }
        });

        mIvUkPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While recording, a tap can only stop UK playback, never start it, so reference
                // audio is not picked up in the recording.
                if (RECORDER_RECORDING_STATE == mRecorderState) {
                    if (mIsUkPlaying == true) {
                        setUkDefaultState();
                    }
                } else {
                    // Outside recording, a card replay and US playback are stopped before UK is
                    // toggled, since all of them share one player.
                    if (mRvCardAdapter != null) {
                        mRvCardAdapter.setAudioDefaultState();
                    }

                    setUsDefaultState();
                    if (mIsUkPlaying == true) {
                        setUkDefaultState();
                    } else {
                        setUkPlayingState();
                    }
                }
                return;
            }
        });

        mIvUsPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the UK handler: while recording a tap can only stop US playback.
                if (RECORDER_RECORDING_STATE == mRecorderState) {
                    if (mIsUsPlaying == true) {
                        setUsDefaultState();
                    }
                } else {
                    if (mRvCardAdapter != null) {
                        mRvCardAdapter.setAudioDefaultState();
                    }

                    setUkDefaultState();
                    if (mIsUsPlaying == true) {
                        setUsDefaultState();
                    } else {
                        setUsPlayingState();
                    }
                }
                return;
            }
        });

        mTvTestHintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsHintVisible) {
                    hideHint();
                } else {
                    showHint();
                }
                return;
            }
        });

        // Toggles preview playback; the icon shows the action the next tap will take.
        mIvPreviewPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPreviewAudioIsPlaying) {
                    setPreviewPlayPausedState();
                } else {
                    setPreviewPlayPlayingState();
                }
                return;
            }
        });

        mIvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordClicked();
            }
        });

        mIvRecordStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop submits the recording: the flag is cleared before onVoiceEnd reads it.
                mIsCanceled = false;
                stopRecognition();
            }
        });

        mIvRecordClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close discards the recording: onVoiceEnd sees the flag, resets the controls and
                // sends nothing.
                mIsCanceled = true;
                stopRecognition();
            }
        });

        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the ready-to-record controls without starting a recording.
                setRecordDefaultState();
                return;
            }
        });

        mIvEndLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }

    private void setToolbar() {
        // Non-lecture runs are the 3rd level and lecture runs the 4th.
        if (isStudyStep3()) {
            mTvToolbarTitle.setText(getString(R.string.speaking_title_3rd_level));
        } else {
            mTvToolbarTitle.setText(getString(R.string.speaking_title_4th_level));
        }
    }

    /**
     * Everything that varies by level (titles, headers, dialogs, the step number 3 or 4) goes
     * through this check.
     */
    private boolean isStudyStep3() {
        return !mIsLecture;
    }

    private void onRecordClicked() {
        // Taps are ignored for 2000 ms after an accepted one: taps at 0 s and 1.5 s start one
        // request, and a tap at 2.1 s starts another.
        if (mRecordBtnEnabled) {
            mPresenter.startSpeechRecognition();
            mRecordBtnEnabled = false;
            // The Handler uses the looper of the calling thread, so the re-enable runs on the
            // thread that took the tap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecordBtnEnabled = true;
                }
            }, 2000);
        }
    }

    private void resumeMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    private void pauseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Reports false when there is no player, so the default-state methods then skip pausing.
     */
    private boolean isAudioPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }

        return mMediaPlayer.isPlaying();
    }

    @Override
    public int getClassId() {
        return mClassId;
    }

    @Override
    public boolean isLecture() {
        return mIsLecture;
    }

    /**
     * Fills the preview from presenter data: the day header, the clip name, the guide text chosen
     * by isTestable (hidden until playback ends), the sentence list, and starts playing every
     * sentence in order. The start button is shown right away, so the test can begin before the
     * preview finishes.
     */
    @Override
    public void setPreview(int lectureDay, int episodeIndex, String clipName, boolean isTestable, List<TestSentenceInfo> testInfoList) {
        mTvPreviewDay.setText(getString(R.string.tv_speaking_test_step5_day, lectureDay));
        mTvPreviewClip.setText(clipName);
        if (isTestable) {
            mTvPreviewGuide.setText(getString(R.string.tv_speaking_test_step5_guide_can_go_next));
        } else {
            mTvPreviewGuide.setText(getString(R.string.tv_speaking_test_step5_guide_cannot_go_next));
        }
        setRvTestPreview(testInfoList);
        setPreviewListenState();
        hideTestPreviewGuide();
        mBtnPreview.setVisibility(View.VISIBLE);
    }

    private void setRvTestPreview(List<TestSentenceInfo> testInfoList) {
        // The same list later drives the main phase, so its order defines the sentence order of
        // the test.
        mTestSentenceInfoList = testInfoList;

        mRvPreview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        RvTestSentenceItemDecoration itemDecoration = new RvTestSentenceItemDecoration(getContext(), R.drawable.rv_test_sentence_divider);
        // Each call adds another decoration to the list.
        mRvPreview.addItemDecoration(itemDecoration);
        mRvPreviewAdapter = new RvTestSentenceAdapter(getContext(), testInfoList, -1);
        mRvPreview.setAdapter(mRvPreviewAdapter);
    }

    private void setPreviewListenState() {
        mIvPreviewPlayPause.setVisibility(View.VISIBLE);
        // Playback starts only when there is at least one sentence; row 0 is highlighted while its
        // audio plays.
        if (mRvPreviewAdapter != null && mRvPreviewAdapter.getTestSentenceInfo(0) != null) {
            addOnAudioEndListenerRecursively(mRvPreviewAdapter, 0);
            setPreviewPlayPlayingState();
            mRvPreviewAdapter.setSelectedIndex(0);
        }
    }

    /**
     * Plays the sentence at position, and when it ends chains to the next one and moves the
     * highlight. With three sentences: 0 plays, then 1 is loaded and selected, then 2, and when 2
     * ends position 3 returns null so nothing plays, the highlight is cleared and the guide
     * appears. A null lookup ends the chain.
     */
    private void addOnAudioEndListenerRecursively(final RvTestSentenceAdapter rvTestSentenceAdapter, final int position) {
        if (rvTestSentenceAdapter.getTestSentenceInfo(position) == null) {
            return;
        }

        AudioUtils.onAudioEndListener audioEndListener = new AudioUtils.onAudioEndListener() {
            @Override
            public void onAudioEnd() {
                addOnAudioEndListenerRecursively(rvTestSentenceAdapter, position + 1);
                // Reaching the item count means the last sentence just finished.
                if (position + 1 >= rvTestSentenceAdapter.getItemCount()) {
                    rvTestSentenceAdapter.clearSelectedIndex();
                    showTestPreviewGuide();
                } else {
                    rvTestSentenceAdapter.setSelectedIndex(position + 1);
                }
            }
        };
        TestSentenceInfo testSentenceInfo = mRvPreviewAdapter.getTestSentenceInfo(position);
        // The player is started only if preparing the URL succeeded.
        if (AudioUtils.prepareAudio(mMediaPlayer, getSelectedAccentVoiceUrl(testSentenceInfo), audioEndListener)) {
            resumeMediaPlayer();
        }
    }

    /**
     * Chooses one of the four reference recordings from the presenter's accent and gender
     * preferences: American male, American female, British female, and British male as the
     * remaining case.
     */
    private String getSelectedAccentVoiceUrl(TestSentenceInfo sentenceInfo) {
        boolean isAmerican = mPresenter.isAmericanAccent();
        boolean isMale = mPresenter.isMaleAccent();

        if (isAmerican && isMale) {
            return sentenceInfo.getAmericanMaleAudioUrl();
        } else if (isAmerican && !isMale) {
            return sentenceInfo.getAmericanFemaleAudioUrl();
        } else if (!isAmerican && !isMale) {
            return sentenceInfo.getBritishFemaleAudioUrl();
        } else {
            return sentenceInfo.getBritishMaleAudioUrl();
        }
    }

    private void setPreviewPlayPlayingState() {
        // While playing, the icon shows pause, the action the next tap performs.
        mPreviewAudioIsPlaying = true;
        mIvPreviewPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_test_sentence_pause));
        resumeMediaPlayer();
    }

    private void setPreviewPlayPausedState() {
        mPreviewAudioIsPlaying = false;
        mIvPreviewPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_test_sentence_play));
        pauseMediaPlayer();
    }

    private void showTestPreviewGuide() {
        mIvPreviewPlayPause.setVisibility(View.INVISIBLE);
        mIvPreviewWave.setVisibility(View.VISIBLE);
        mTvPreviewGuide.setVisibility(View.VISIBLE);
        mBtnPreview.setVisibility(View.VISIBLE);
        // The wave is a frame animation started as soon as it is set, on a hardware layer.
        mIvPreviewWave.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.speaking_test_wave_animation));
        ((AnimationDrawable) mIvPreviewWave.getBackground()).start();
        mIvPreviewWave.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void hideTestPreviewGuide() {
        mIvPreviewPlayPause.setVisibility(View.VISIBLE);
        mIvPreviewWave.setVisibility(View.INVISIBLE);
        mTvPreviewGuide.setVisibility(View.INVISIBLE);
    }

    /**
     * Prepares the card for one sentence: header, Korean prompt, English hint with stress marks
     * shown by default, previous result hidden, retry count reset, and the positive button label.
     * It then picks the UK and US URLs in the chosen gender, plays the preferred accent and marks
     * its button as playing. The record button stays hidden until that audio ends.
     */
    private void setTestInfo(int sentenceIndex) {
        TestSentenceInfo testInfo = mTestSentenceInfoList.get(sentenceIndex);
        String kor = testInfo.getSentenceKor();
        String eng = testInfo.getSentenceEng();
        List<Integer> accentIndexList = testInfo.getAccentIndexList();

        mTvTestCardHeader.setText(getString(R.string.tv_speaking_test_preview_item_header, sentenceIndex + 1));
        mTvTestSentence.setText(kor);
        SpeakingTestUtils.setHintSentence(getContext(), mTvTestHintSentence, eng, accentIndexList, ContextCompat.getColor(getContext(), R.color.blue), ContextCompat.getColor(getContext(), R.color.white));
        showHint();
        setSentencePlayingState();
        mRetryCnt = 0;

        // With five sentences, index 4 is the last and gets the thanks label; any earlier index
        // gets the next-sentence label.
        if (mCurrentSentenceIndex + 1 == mTestSentenceInfoList.size()) {
            mBtnAnalyzePositive.setText(getString(R.string.speaking_test_thanks));
        } else {
            mBtnAnalyzePositive.setText(getString(R.string.speaking_test_next_sentence));
        }

        //*********************************************************************************************
        //  setCurrentAudioUrl
        //*********************************************************************************************

        final boolean isMale = mPresenter.isMaleAccent();
        final boolean isAmericanAccent = mPresenter.isAmericanAccent();

        // Female recordings are the default and are overwritten below when the male voice is
        // chosen.
        mUkAudioUrl = testInfo.getBritishFemaleAudioUrl();
        mUsAudioUrl = testInfo.getAmericanFemaleAudioUrl();

        if (isMale) {
            mUkAudioUrl = testInfo.getBritishMaleAudioUrl();
            mUsAudioUrl = testInfo.getAmericanMaleAudioUrl();
        }

        if (isAmericanAccent) {
            mCurrentAudioUrl = mUsAudioUrl;
        } else {
            mCurrentAudioUrl = mUkAudioUrl;
        }

        // When the reference audio ends, both buttons return to play and, if no recording is
        // underway, the record controls appear.
        AudioUtils.onAudioEndListener audioEndListener = new AudioUtils.onAudioEndListener() {
            @Override
            public void onAudioEnd() {
                setUkDefaultState();
                setUsDefaultState();
                if (mRecorderState == RECORDER_DEFAULT_STATE) {
                    setRecordDefaultState();
                }
            }
        };

        AudioUtils.playAudio(mMediaPlayer, mCurrentAudioUrl, audioEndListener);

        // mCurrentAudioUrl already equals the chosen accent's URL, so the playing-state call only
        // resumes the player and swaps the icon.
        if (isAmericanAccent) {
            setUkDefaultState();
            setUsPlayingState();
        } else {
            setUsDefaultState();
            setUkPlayingState();
        }

        // The new sentence starts with no recording, so the end listener above will show the
        // record controls.
        mRecorderState = RECORDER_DEFAULT_STATE;
    }

    /**
     * Resumes when UK is the loaded source, for example after a pause; otherwise loads UK from the
     * start with the same end behavior as setTestInfo and remembers it as current.
     */
    private void setUkPlayingState() {
        if (mCurrentAudioUrl.equals(mUkAudioUrl)) {
            resumeMediaPlayer();
        } else {
            AudioUtils.onAudioEndListener audioEndListener = new AudioUtils.onAudioEndListener() {
                @Override
                public void onAudioEnd() {
                    setUkDefaultState();
                    setUsDefaultState();
                    if (mRecorderState == RECORDER_DEFAULT_STATE) {
                        setRecordDefaultState();
                    }
                }
            };
            AudioUtils.playAudio(mMediaPlayer, mUkAudioUrl, audioEndListener);
            mCurrentAudioUrl = mUkAudioUrl;
        }
        mIsUkPlaying = true;
        mIvUkPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_br_pause));
    }

    /**
     * Pauses whatever the shared player is playing, not only UK audio, and restores the UK play
     * icon; onVoiceStart relies on this to silence playback before capture.
     */
    private void setUkDefaultState() {
        if (isAudioPlaying()) {
            pauseMediaPlayer();
        }
        mIsAudioEnd = !isAudioPlaying();

        mIsUkPlaying = false;
        mIvUkPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_br_play_on));
    }

    /**
     * Mirror of setUkPlayingState for the American recording.
     */
    private void setUsPlayingState() {
        if (mCurrentAudioUrl.equals(mUsAudioUrl)) {
            resumeMediaPlayer();
        } else {
            AudioUtils.onAudioEndListener audioEndListener = new AudioUtils.onAudioEndListener() {
                @Override
                public void onAudioEnd() {
                    setUkDefaultState();
                    setUsDefaultState();
                    if (mRecorderState == RECORDER_DEFAULT_STATE) {
                        setRecordDefaultState();
                    }
                }
            };

            mCurrentAudioUrl = mUsAudioUrl;
            AudioUtils.playAudio(mMediaPlayer, mCurrentAudioUrl, audioEndListener);
        }
        mIsUsPlaying = true;
        mIvUsPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_en_pause));
    }

    /**
     * Pauses any playback and restores the US play icon.
     */
    private void setUsDefaultState() {
        if (isAudioPlaying()) {
            pauseMediaPlayer();
        }
        mIsAudioEnd = !isAudioPlaying();

        mIsUsPlaying = false;
        mIvUsPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_en_play_on));
    }

    /**
     * The hint button shows the on label in blue while the English hint is visible.
     */
    private void showHint() {
        mIsHintVisible = true;

        mTvTestHintSentence.setVisibility(View.VISIBLE);
        mTvTestHintBtn.setText(getString(R.string.tv_speaking_test_item_hint_on));
        mTvTestHintBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
    }

    /**
     * The hint is removed from the layout with GONE, and the button switches to the dimmed off
     * label.
     */
    private void hideHint() {
        mIsHintVisible = false;

        mTvTestHintSentence.setVisibility(View.GONE);
        mTvTestHintBtn.setText(getString(R.string.tv_speaking_test_item_hint_off));
        mTvTestHintBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white_op60));
    }

    private void showWave() {
        mIvWave.setVisibility(View.VISIBLE);
    }

    private void hideWave() {
        mIvWave.setVisibility(View.GONE);
    }

    private void showGuide() {
        mTvGuide.setVisibility(View.VISIBLE);
    }

    private void hideGuide() {
        mTvGuide.setVisibility(View.GONE);
    }

    private void showIvRecord() {
        mIvRecord.setVisibility(View.VISIBLE);
    }

    private void hideIvRecord() {
        mIvRecord.setVisibility(View.GONE);
    }

    private void showRetryBtn() {
        mBtnRetry.setVisibility(View.VISIBLE);
    }

    private void hideRetryBtn() {
        mBtnRetry.setVisibility(View.GONE);
    }

    private void showSpokenText() {
        mTvRecorded.setVisibility(View.VISIBLE);
    }

    private void hideSpokenText() {
        mTvRecorded.setVisibility(View.GONE);
    }

    private void showIvRecordStop() {
        mIvRecordStop.setVisibility(View.VISIBLE);
    }

    private void hideIvRecordStop() {
        mIvRecordStop.setVisibility(View.GONE);
    }

    /**
     * Fills the bar from 0 to its maximum over 15000 ms as a visual timer; the animation itself
     * never stops the recording.
     */
    private void showRecordProgressBar() {
        mProgressBarRecord.setVisibility(View.VISIBLE);
        ValueAnimator progressAni = ValueAnimator.ofInt(0, mProgressBarRecord.getMax());
        progressAni.setDuration(15000);
        progressAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgressBarRecord.setProgress((int) animation.getAnimatedValue());
            }
        });
        progressAni.start();
        mProgressBarRecord.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void hideRecordProgressBar() {
        mProgressBarRecord.setVisibility(View.GONE);
        mProgressBarRecord.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    private void showRecordWait() {
        mViewRecordWait.setVisibility(View.VISIBLE);
        ((AnimationDrawable) mViewRecordWait.getBackground()).start();
        mViewRecordWait.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void hideRecordWait() {
        mViewRecordWait.setVisibility(View.GONE);
        mViewRecordWait.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    private void showRecordAnalyzing() {
        mViewRecordAnalyzing.setVisibility(View.VISIBLE);
        ((AnimationDrawable) mViewRecordAnalyzing.getBackground()).start();
        mViewRecordAnalyzing.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void hideRecordAnalyzing() {
        mViewRecordAnalyzing.setVisibility(View.GONE);
        mViewRecordAnalyzing.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    private void showIvRecordClose() {
        mIvRecordClose.setVisibility(View.VISIBLE);
    }

    private void hideIvRecordClose() {
        mIvRecordClose.setVisibility(View.GONE);
    }

    private void setRecordWaitState() {
        if (RECORD_WAIT_UI_STATE == mTestUiState) {
            return;
        }

        mRecorderState = RECORDER_RECORDING_STATE;
        mTestUiState = RECORD_WAIT_UI_STATE;

        mTvRecorded.setText(getString(R.string.tv_speaking_test_listening));

        hideWave();
        hideGuide();
        hideIvRecord();
        showSpokenText();
        showRecordWait();
        hideRecordAnalyzing();
        hideIvRecordStop();
        showIvRecordClose();
        hideRecordProgressBar();
        hideRetryBtn();
    }

    /**
     * Reached through onVoiceStart on the UI thread: stop and close are shown and the timer bar
     * starts.
     */
    private void setRecordRecordingState() {
        mRecorderState = RECORDER_RECORDING_STATE;
        mTestUiState = RECORDING_UI_STATE;

        mTvRecorded.setText(getString(R.string.tv_speaking_test_listening));

        hideWave();
        hideGuide();
        hideIvRecord();
        showSpokenText();
        hideRecordWait();
        hideRecordAnalyzing();
        showIvRecordStop();
        showIvRecordClose();
        showRecordProgressBar();
        hideRetryBtn();
    }

    @Override
    public void setRecordAnalyzingState() {
        // The early return keeps the analyzing animation from being restarted when this is called
        // again.
        if (ANALYZING_UI_STATE == mTestUiState) {
            return;
        }

        mRecorderState = RECORDER_RECORDING_STATE;
        mTestUiState = ANALYZING_UI_STATE;
        Logger.d("called");
        hideWave();
        hideGuide();
        hideIvRecord();
        showSpokenText();
        hideRecordWait();
        showRecordAnalyzing();
        hideIvRecordStop();
        // Stop and close are hidden, so an analysis in progress cannot be canceled from the card.
        hideIvRecordClose();
        hideRecordProgressBar();
        hideRetryBtn();
    }

    /**
     * Hides the record controls and any previous result while the reference audio plays.
     */
    private void setSentencePlayingState() {
        hideWave();
        hideGuide();
        hideIvRecord();
        hideRetryBtn();

        mRvCard.setVisibility(View.GONE);
        mBtnAnalyzePositive.setVisibility(View.GONE);
        mBtnAnalyzeNegative.setVisibility(View.GONE);
        mAnalyzeBottomDummy.setVisibility(View.GONE);
    }

    /**
     * Ready-to-record state: record button and guide visible, recording and result views hidden.
     */
    private void setRecordDefaultState() {
        mRecorderState = RECORDER_DEFAULT_STATE;
        mTestUiState = DEFAULT_UI_STATE;

        showWave();
        showGuide();
        showIvRecord();
        hideSpokenText();
        hideRecordWait();
        hideRecordAnalyzing();
        hideIvRecordStop();
        hideIvRecordClose();
        hideRecordProgressBar();
        hideRetryBtn();
        mRvCard.setVisibility(View.GONE);
        mBtnAnalyzePositive.setVisibility(View.GONE);
        mBtnAnalyzeNegative.setVisibility(View.GONE);
        mAnalyzeBottomDummy.setVisibility(View.GONE);

        mTvGuide.setText(getString(R.string.tv_speaking_test_guide_record_start));
    }

    /**
     * Brilliant and good results differ only in the guide text; both offer next or finish and
     * speak again.
     */
    private void showAnalyzedBrilliant() {
        mRecorderState = RECORDER_RECORDED_STATE;
        mTestUiState = ANALYZED_UI_STATE;

        showWave();
        showGuide();
        hideIvRecord();
        hideSpokenText();
        hideRecordWait();
        hideRecordAnalyzing();
        hideIvRecordStop();
        hideIvRecordClose();
        hideRecordProgressBar();
        hideRetryBtn();

        mTvGuide.setText(getString(R.string.speaking_test_brilliant));
        mRvCard.setVisibility(View.VISIBLE);

        mBtnAnalyzePositive.setText(getString(mCurrentSentenceIndex + 1 == mTestSentenceInfoList.size() ? R.string.speaking_test_thanks : R.string.speaking_test_next_sentence));
        mBtnAnalyzeNegative.setText(getString(R.string.speaking_test_speak_again1));
        mBtnAnalyzePositive.setVisibility(View.VISIBLE);
        mBtnAnalyzeNegative.setVisibility(View.VISIBLE);
        mAnalyzeBottomDummy.setVisibility(View.VISIBLE);
    }

    private void showAnalyzedGood() {
        mRecorderState = RECORDER_RECORDED_STATE;
        mTestUiState = ANALYZED_UI_STATE;

        showWave();
        showGuide();
        hideIvRecord();
        hideSpokenText();
        hideRecordWait();
        hideRecordAnalyzing();
        hideIvRecordStop();
        hideIvRecordClose();
        hideRecordProgressBar();
        hideRetryBtn();

        mTvGuide.setText(getString(R.string.speaking_test_good));
        mRvCard.setVisibility(View.VISIBLE);

        mBtnAnalyzePositive.setText(getString(mCurrentSentenceIndex + 1 == mTestSentenceInfoList.size() ? R.string.speaking_test_thanks : R.string.speaking_test_next_sentence));
        mBtnAnalyzeNegative.setText(getString(R.string.speaking_test_speak_again1));
        mBtnAnalyzePositive.setVisibility(View.VISIBLE);
        mBtnAnalyzeNegative.setVisibility(View.VISIBLE);
        mAnalyzeBottomDummy.setVisibility(View.VISIBLE);
    }

    /**
     * A failed attempt offers speak again and, after enough retries, skipping. The record button
     * is hidden so a new attempt goes through the speak-again button.
     */
    private void showAnalyzedWrong() {
        mRecorderState = RECORDER_RECORDED_STATE;
        mTestUiState = ANALYZED_UI_STATE;

        showWave();
        showGuide();
        hideIvRecord();
        hideSpokenText();
        hideRecordWait();
        hideRecordAnalyzing();
        hideIvRecordStop();
        hideIvRecordClose();
        hideRecordProgressBar();
        hideRetryBtn();

        mTvGuide.setText(getString(R.string.speaking_test_wrong));

        mBtnAnalyzePositive.setText(getString(R.string.speaking_test_speak_again));
        mBtnAnalyzeNegative.setText(getString(R.string.speaking_test_skip_sentence));
        mBtnAnalyzePositive.setVisibility(View.VISIBLE);
        mRvCard.setVisibility(View.VISIBLE);
        mIvRecord.setVisibility(View.GONE);
        mAnalyzeBottomDummy.setVisibility(View.VISIBLE);

        //  the "skip sentence" button is shown only after enough retries
        int testSkipAvailableCount = 2;

        // Each speak-again tap adds one: the first wrong result has 0 retries and hides skipping,
        // and after two speak-again taps the count is 2 and the skip button appears.
        if (mRetryCnt >= testSkipAvailableCount) {
            mBtnAnalyzeNegative.setVisibility(View.VISIBLE);
        } else {
            mBtnAnalyzeNegative.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAudioNotRecognized() {
        // The recorder goes back to default and a retry button replaces the record button; retry
        // leads to setRecordDefaultState.
        mRecorderState = RECORDER_DEFAULT_STATE;
        mTestUiState = DEFAULT_UI_STATE;

        //  guide
        showWave();
        showGuide();
        showRetryBtn();
        hideIvRecord();
        hideSpokenText();
        hideRecordWait();
        hideRecordAnalyzing();
        hideIvRecordStop();
        hideIvRecordClose();
        hideRecordProgressBar();

        mTvGuide.setText(getString(R.string.tv_speaking_test_audio_not_recognized));
        mBtnRetry.setText(getString(R.string.btn_speaking_test_audio_not_recognized));
    }

    @Override
    public void showLowVoiceMessage() {
        // Same controls as the not-recognized case, with the low-volume message.
        mRecorderState = RECORDER_DEFAULT_STATE;
        mTestUiState = DEFAULT_UI_STATE;

        //  guide
        showWave();
        showGuide();
        showRetryBtn();
        hideIvRecord();
        hideSpokenText();
        hideRecordWait();
        hideRecordAnalyzing();
        hideIvRecordStop();
        hideIvRecordClose();
        hideRecordProgressBar();

        mTvGuide.setText(getString(R.string.tv_speaking_test_audio_low_volume));
        mBtnRetry.setText(getString(R.string.btn_speaking_test_audio_not_recognized));
    }

    private void setPreviewState() {
        showPreviewLayout();
        hideMainLayout();
        hideEndLayout();
    }

    private void setMainState() {
        hidePreviewLayout();
        showMainLayout();
        hideEndLayout();
    }

    @Override
    public void setEndLayout(int episodeMediaId, int day, List<Boolean> isFailed, List<SpeakingTestUtils.TestSentenceBriefInfo> testSentenceBriefList, List<List<SpeakingTestUtils.TestResultData>> testResultDataList) {
        mEpisodeMediaId = episodeMediaId;
        setEndLayoutDay(day);
        setEndLayoutHeader();
        setEndLayoutResult(isFailed);
        setRvEndLayoutBrief(testSentenceBriefList);
        setRvEndLayoutDetail(testResultDataList);
    }

    @Override
    public void setEndConfirmClick(final SpeakingCompletePopupData popupData) {
        mBtnEndLayoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCompletePopup(popupData);
            }
        });
    }

    private void setEndLayoutDay(int day) {
        mTvEndLayoutDay.setText(getString(R.string.tv_speaking_test_end_day_header, day));
    }

    private void setEndLayoutHeader() {
        if (isStudyStep3()) {
            mTvEndLayoutHeader.setText(getString(R.string.tv_speaking_test_end_header_3rd));
        } else {
            mTvEndLayoutHeader.setText(getString(R.string.tv_speaking_test_end_header_4th));
        }
    }

    /**
     * Counts false entries as cleared sentences. [false, true, false] gives 2 cleared out of 3 and
     * the n-clear text with 2; all true gives the all-fail text; all false gives the all-clear
     * text with the total. An empty list counts as all-fail, and null leaves the text unchanged.
     */
    private void setEndLayoutResult(List<Boolean> isFailed) {
        if (isFailed == null) {
            return;
        }

        int totalTestSize = isFailed.size();
        int clearedSentenceCount = 0;

        for (int idx = 0; idx < isFailed.size(); ++idx) {
            if (!isFailed.get(idx)) {
                ++clearedSentenceCount;
            }
        }

        if (clearedSentenceCount == 0) {
            mTvEndLayoutResult.setText(getString(R.string.tv_speaking_test_end_result_all_fail));
        } else if (clearedSentenceCount == totalTestSize) {
            mTvEndLayoutResult.setText(getString(R.string.tv_speaking_test_end_result_all_clear, totalTestSize));
        } else {
            mTvEndLayoutResult.setText(getString(R.string.tv_speaking_test_end_result_n_clear, clearedSentenceCount));
        }
    }

    private void setRvEndLayoutBrief(List<SpeakingTestUtils.TestSentenceBriefInfo> testResultList) {
        //  set scores on tool bar
        mSpeakingTestUtils.setRvToolbarSentence(mRvEndLayoutToolbarSentences, testResultList);
    }

    /**
     * Taps on a recording entry in the detail list open the log layout for that attempt.
     */
    private void setRvEndLayoutDetail(List<List<SpeakingTestUtils.TestResultData>> testResultList) {

        //  set card info below
        SpeakingTestUtils.RvTestCardAdapterListener rvCardListener = new SpeakingTestUtils.RvTestCardAdapterListener() {
            @Override
            public void onRecordingViewHolderClicked(SpeakingTestUtils.TestRecordData testLogData) {
                showTestLogDialog(testLogData);
            }
        };
        mSpeakingTestUtils.setRvTest(mRvEndLayoutTest, testResultList, rvCardListener);
    }

    private void showTestLogDialog(SpeakingTestUtils.TestRecordData testLogData) {
        // The log layout plays through the same shared player.
        mSpeakingTestUtils.setTestLogLayout(testLogData, mTestLogLayout, mMediaPlayer);
    }

    private void showPreviewLayout() {
        mPreviewLayout.setVisibility(View.VISIBLE);
    }

    private void hidePreviewLayout() {
        mPreviewLayout.setVisibility(View.GONE);
    }

    private void showMainLayout() {
        mMainLayout.setVisibility(View.VISIBLE);
    }

    private void hideMainLayout() {
        mMainLayout.setVisibility(View.GONE);
    }

    private void showEndLayout() {
        mEndLayout.setVisibility(View.VISIBLE);
    }

    private void hideEndLayout() {
        mEndLayout.setVisibility(View.GONE);
    }

    @Override
    public void setRvAnalyzedCard(TestResultData testResultData) {
        if (testResultData == null) {
            return;
        }

        List<TestResultData> testResultDataList = new ArrayList<>();
        testResultDataList.add(testResultData);

        if (mRvCardAdapter == null) {
            mRvCard.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRvCardAdapter = new RvTestCardAdapter(getContext(), testResultDataList, mIsAmerican);
            mRvCard.setAdapter(mRvCardAdapter);
        } else {
            mRvCardAdapter.updateDataList(testResultDataList);
        }

        if (testResultData instanceof TestWrongResultData) {
            showAnalyzedWrong();
            setTestWrongClickListener();
        } else if (testResultData instanceof TestCorrectResultData) {
            int voiceScore = ((TestCorrectResultData) testResultData).getAccuracy();
            if (voiceScore > 75) {
                showAnalyzedBrilliant();
            } else {
                showAnalyzedGood();
            }

            setTestCorrectClickListener();
        }
    }

    /**
     * Correct-result actions. Positive finishes after the last sentence (reports completion and
     * shows the end layout) or loads the next one. Negative counts a retry, resets the controls
     * and starts recording at once, subject to the tap gate.
     */
    private void setTestCorrectClickListener() {
        mBtnAnalyzePositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentSentenceIndex + 1 == mTestSentenceInfoList.size()) {
                    mPresenter.postCompleted(mMediaId);
                    showEndLayout();
                } else {
                    setTestInfo(++mCurrentSentenceIndex);
                }
                return;
            }
        });

        mBtnAnalyzeNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ++mRetryCnt;
                setRecordDefaultState();
                onRecordClicked();
                return;
            }
        });
    }

    /**
     * Wrong-result actions, replacing any earlier listeners: positive retries exactly as the
     * correct card's negative button does, and negative reports a skip for the current quiz, then
     * finishes or advances like the correct card.
     */
    private void setTestWrongClickListener() {
        mBtnAnalyzePositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ++mRetryCnt;
                setRecordDefaultState();
                onRecordClicked();
                return;
            }
        });

        mBtnAnalyzeNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.postSkipAudio(mMediaId, mTestSentenceInfoList.get(mCurrentSentenceIndex).getQuizId());

                if (mCurrentSentenceIndex + 1 == mTestSentenceInfoList.size()) {
                    mPresenter.postCompleted(mMediaId);
                    showEndLayout();
                } else {
                    setTestInfo(++mCurrentSentenceIndex);
                }
                return;
            }
        });
    }

    private void showCompletePopup() {
        mCompletePopup.setVisibility(View.VISIBLE);
    }

    private void hideCompletePopup() {
        mCompletePopup.setVisibility(View.GONE);
    }

    /**
     * Fills the popup from the data and wires its buttons: repeat opens the repeat screen for the
     * episode and media, and close finishes the activity.
     */
    private void setPopup(final SpeakingCompletePopupData popupData) {
        setPopupDay(popupData.getDay());
        setPopupClipTitle(popupData.getTitle());
        setPopupClipThumb(popupData.getThumbUrl());
        updatePopupProgress(popupData.getCurrentProgress(), popupData.getAddedToProgressCnt(), popupData.getMaxProgress());

        mBtnPopupRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRepeatViewActivity(popupData.getEpisodeMediaId(), popupData.getMediaId());
            }
        });

        mIvPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void setPopupDay(int popupDay) {
        mTvPopupDay.setText(getString(R.string.speaking_test_complete_day, popupDay));
    }

    private void setPopupClipTitle(String clipTitle) {
        mTvPopupClipTitle.setText(clipTitle);
    }

    private void setPopupClipThumb(String thumbUrl) {
        UiUtils.setGlideCenterCropImage(getContext(), thumbUrl, mIvPopupThumb);
    }

    /**
     * The bar runs on a scale 1000 times finer for a smooth animation: current 3 of 10 animates
     * from 0 to 3000 out of 10000 over one second. The maximum is set when the animation starts.
     * Afterward, if any items were studied, the label is placed at bias current / max, here 0.3.
     * The division is in float, so a max of 0 gives a non-finite bias instead of an exception.
     */
    private void updatePopupProgress(final int currentProgress, final int studiedNum, final int maxProgress) {
        mTvPopupCurrentProgress.setText(String.valueOf(currentProgress));
        mTvPopupMaxProgress.setText(String.valueOf(maxProgress));

        AnimationUtils.ProgressBarAnimation anim = new AnimationUtils.ProgressBarAnimation(mPopupProgressBar, 0, currentProgress * 1000);

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTvPopupStudied.setVisibility(View.INVISIBLE);
                mPopupProgressBar.setMax(maxProgress * 1000);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (studiedNum > 0) {
                    mTvPopupStudied.setText(getString(R.string.speaking_test_complete_num_studied, studiedNum));
                    mTvPopupStudied.setVisibility(View.VISIBLE);
                    float horizontalBias = (float) currentProgress / maxProgress;
                    UiUtils.setHorizontalBias((ConstraintLayout) mCompletePopup, mTvPopupStudied, horizontalBias);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        anim.setDuration(1000);
        mPopupProgressBar.startAnimation(anim);
        anim.setAnimationListener(animationListener);
    }

    @Override
    public void startRecording() {
        if (mVoiceRecorder != null) {
            mVoiceRecorder.stop();
        }

        mVoiceRecorder = new VoiceRecorder(mVoiceCallback);
        mVoiceRecorder.start();

        mVoiceCallback.onVoiceStart();
    }

    private void stopRecording() {
        if (mVoiceRecorder != null) {
            mVoiceRecorder.stop();
            mVoiceRecorder = null;
        }
    }

    @Override
    public void stopRecognition() {
        if (mVoiceCallback != null) {
            mVoiceCallback.onVoiceEnd();
        }
        stopRecording();
    }

    /**
     * With permission granted the presenter loads the test data; otherwise the system prompt is
     * shown. Because the request is made through the activity, the answer reaches the activity's
     * callback, and the handler below runs only when that answer is passed on to this fragment.
     */
    private void requestSpeechPermissions() {

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            mPresenter.getTestInfo(mMediaId);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION: {
                // An empty result array, as when the prompt is interrupted, shows the plain
                // rejected dialog.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        mPresenter.getTestInfo(mMediaId);
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // A denial with no rationale to show is treated as never ask again and
                        // leads to the dialog that finishes the activity; otherwise the plain
                        // rejected dialog is shown, whose dismissal asks again.
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            showRecordPermissionRejectedNeverAskDialog();
                        } else {
                            showRecordPermissionRejectedDialog();
                        }
                    }
                } else {
                    showRecordPermissionRejectedDialog();
                }
                break;
            }
        }
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    @Override
    public void startRegisterRequestActivity() {
        startActivity(new Intent(getContext(), RegisterRequestActivity.class));
        getActivity().finish();
    }

    /**
     * Reopens the study screen with the given fragment type and media, passing the class id, the
     * lecture flag derived from the level and a script id of 0, then finishes this screen.
     */
    private void startStudyActivity(int fragmentType, int mediaId) {
        Intent intent = new Intent(getContext(), StudyActivity.class);
        intent.putExtra("FRAGMENT_TYPE", fragmentType);
        intent.putExtra("TEACHER_LECTURE_ID", mClassId);
        intent.putExtra("IS_LECTURE", !isStudyStep3());
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("LECTURE_CURRICULUM_SCRIPT_ID", 0);
        startActivity(intent);
        finishActivity();
    }

    private void startRepeatViewActivity(int episodeMediaId, int mediaId) {
        Intent intent = new Intent(getContext(), RepeatViewActivity.class);
        intent.putExtra("EPISODE_MEDIA_ID", episodeMediaId);
        intent.putExtra("MEDIA_ID", mediaId);
        startActivity(intent);
        finishActivity();
    }

    /**
     * Hands control to the hosting activity's training state; the host must be a StudyActivity for
     * the cast to hold.
     */
    private void startTraining() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ((StudyActivity) activity).toTrainingState();
    }

    private void showCompletePopup(final SpeakingCompletePopupData popupData) {
        hideEndLayout();
        setPopup(popupData);
        showCompletePopup();
        return;
    }

    /**
     * Offers going back one level: the 3rd level points to the 2nd and the 4th to the 3rd;
     * confirming switches to training.
     */
    private void showToPrevLevelDialog() {
        ToPrevLevelDialogFragment.Listener listener = new ToPrevLevelDialogFragment.Listener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onConfirmClicked() {
                startTraining();
            }

            @Override
            public void onHide() {

            }
        };

        DialogFragment toPrevLevelDialogFragment = new ToPrevLevelDialogFragment();

        String titleStr3rd = getString(R.string.to_prev_level_dialog_title, getString(R.string.speaking_to_3rd_level));
        String titleStr2nd = getString(R.string.to_prev_level_dialog_title, getString(R.string.speaking_to_2nd_level));

        Bundle data = new Bundle();
        data.putString("TITLE", isStudyStep3() ? titleStr2nd : titleStr3rd);
        toPrevLevelDialogFragment.setArguments(data);

        ((ToPrevLevelDialogFragment) toPrevLevelDialogFragment).setListener(listener);
        toPrevLevelDialogFragment.show(getFragmentManager(), "To Prev Level");
    }

    @Override
    public void showLockedMediaDialog(int day, final int mediaId, String clipName, final boolean isScriptCollected) {
        DialogFragment dialogFragment = new LockedMediaDialogFragment();
        Bundle data = new Bundle();
        data.putString("CLIP_TITLE", clipName);
        dialogFragment.setArguments(data);

        String btn1Str = "";
        String btn2Str = "";

        // The button labels depend on the step and on isScriptCollected. The fragment types chosen
        // below depend only on isScriptCollected.
        if (isStudyStep3()) {
            if (isScriptCollected) {
                btn1Str = getString(R.string.locked_media_dailog_btn1_2nd_training);
            } else {
                btn1Str = getString(R.string.locked_media_dailog_btn1_1st_media);
            }
            btn2Str = getString(R.string.locked_media_dailog_btn2_3rd_test);
        } else {
            if (isScriptCollected) {
                btn1Str = getString(R.string.locked_media_dailog_btn1_3rd_training);
            } else {
                btn1Str = getString(R.string.locked_media_dailog_btn1_2nd_media);
            }
            btn2Str = getString(R.string.locked_media_dailog_btn2_4th_test);
        }
        data.putString("BTN1", btn1Str);
        data.putString("BTN2", btn2Str);
        data.putInt("DAY", day);

        LockedMediaDialogFragment.Listener listener = new LockedMediaDialogFragment.Listener() {
            @Override
            public void onBtn1Clicked() {
                if (isScriptCollected) {
                    startStudyActivity(StudyActivity.TRAINING_FRAGMENT, mediaId);
                } else {
                    startStudyActivity(StudyActivity.LECTURE_MEDIA_FRAGMENT, mediaId);
                }
            }

            // The second button reopens the study screen at the speaking test preview for the
            // given media.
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

            }

            @Override
            public void onHide() {

            }
        };
        ((LockedMediaDialogFragment) dialogFragment).setListener(listener);
        dialogFragment.show(getFragmentManager(), "media locked");
    }

    /**
     * Passes the level as STEP 3 or 4. Dismissing the dialog asks for the permission again, so
     * this repeats until permission is granted or the never-ask path is taken.
     */
    private void showRecordPermissionRejectedDialog() {
        RecordPermissionRejectedDialogFragment.Listener listener = new RecordPermissionRejectedDialogFragment.Listener() {
            @Override
            public void onConfirmClicked() {

            }

            @Override
            public void onDismiss() {
                requestSpeechPermissions();
            }
        };

        RecordPermissionRejectedDialogFragment recordPermissionRejectedDialogFragment = new RecordPermissionRejectedDialogFragment();
        recordPermissionRejectedDialogFragment.setListener(listener);

        Bundle args = new Bundle();
        args.putInt("STEP", isStudyStep3() ? 3 : 4);
        recordPermissionRejectedDialogFragment.setArguments(args);

        recordPermissionRejectedDialogFragment.show(getFragmentManager(), "Record Permission Rejected");
    }

    private void showRecordPermissionRejectedNeverAskDialog() {

        // The never-ask dialog is shown once; a second such denial finishes the activity without
        // it.
        if (mIsNeverAskShown) {
            finishActivity();
            return;
        }

        mIsNeverAskShown = true;

        RecordPermissionRejectedNeverAskDialogFragment.Listener listener = new RecordPermissionRejectedNeverAskDialogFragment.Listener() {
            @Override
            public void onDismiss() {
                finishActivity();
            }
        };

        RecordPermissionRejectedNeverAskDialogFragment recordPermissionRejectedNeverAskDialogFragment = new RecordPermissionRejectedNeverAskDialogFragment();
        recordPermissionRejectedNeverAskDialogFragment.setListener(listener);

        recordPermissionRejectedNeverAskDialogFragment.show(getFragmentManager(), "Record Permission Rejected Never Ask");
    }

    /**
     * Returns false in every case; the fragment does no back handling of its own.
     */
    public boolean onBackPressed() {
        return false;
    }
}
