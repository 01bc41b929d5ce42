/*
 * Turns a list of TestDetailItem records from a finished speaking test into display data, and
 * drives the screens that show it. The static adapter methods convert each item into a short
 * toolbar entry and a per-sentence card list: the sentence, then a correct or wrong result, then
 * an optional record of trials. The instance methods install RecyclerView adapters that render
 * those lists. All reference and result-card playback goes through the one MediaPlayer given to
 * the constructor, while the trial overlay plays through the player passed to setTestLogLayout.
 * Each card adapter keeps its own play flags and last URL, and the outer RvTestAdapter resets
 * every other card before a reference recording starts. A separate overlay layout lists earlier
 * trials.
 */
package com.lormenix.britenglish.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.OriginalWordInfo;
import com.lormenix.britenglish.data.TestDetailItem;
import com.lormenix.britenglish.data.TestTrialInfo;
import com.lormenix.britenglish.data.WordInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the accent choices and the lazily created adapters, so one instance serves one screen. The
 * first setRvToolbarSentence or setRvTest call builds the adapter, and later calls only swap its
 * data.
 */
public class SpeakingTestUtils {
    private Context mContext;
    /**
     * The shared player for every sentence and result button in the card adapters. Each play or
     * pause call on any card acts on this single player, which is why starting a reference
     * recording first resets every other card.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Chooses the male or female reference recording when a UK or US button is tapped; both button
     * handlers read it.
     */
    private boolean mIsMaleAccent;
    /**
     * Decides which accent takes the higher slot on a correct card when the UK and US scores are
     * equal.
     */
    private boolean mIsAmericanAccent;
    /**
     * Kept so that the close and dimmed-background listeners hide the same overlay that
     * setTestLogLayout showed.
     */
    private ViewGroup mTestLogLayout;
    /**
     * Null until the first setRvToolbarSentence call creates it; reused on every later call.
     */
    private RvToolbarSentenceAdapter mRvToolbarSentenceAdapter;
    /**
     * Created on the first setRvTest call. The sentence-card click handlers call through it to
     * reset the other cards, which works because those cards only exist once this adapter is
     * attached.
     */
    private RvTestAdapter mRvTestAdapter;

    /**
     * Stores the shared player and the two accent choices; no views are touched until the set
     * methods run.
     */
    public SpeakingTestUtils(Context context, MediaPlayer mediaPlayer, boolean isAmericanAccent, boolean isMaleAccent) {
        mContext = context;
        mMediaPlayer = mediaPlayer;
        mIsAmericanAccent = isAmericanAccent;
        mIsMaleAccent = isMaleAccent;
    }

    /**
     * Shows text with an UpperDotSpan over each word listed in accentWordIndexList. The word
     * positions are the start and end character offsets that SentenceUtils.getSplitIndexList
     * returns. A null list leaves the text unmarked, and indices below zero or past the last word
     * are skipped rather than failing. For text with four words and a list of [1, 7], only the
     * second word gets a dot and 7 is ignored.
     */
    public static void setHintSentence(Context context, TextView textView, String text, List<Integer> accentWordIndexList, int accentColor, int restColor) {
        SpannableString spannableString = new SpannableString(text);
        // Each pair holds the start and end offsets of one word, so word index i in
        // accentWordIndexList refers to the i-th pair.
        List<Pair<Integer, Integer>> splitIndexList = SentenceUtils.getSplitIndexList(text);

        if (accentWordIndexList != null) {
            for (int i = 0; i < accentWordIndexList.size(); i++) {
                // Guards against accent indices in the data that do not fit this text's word
                // count.
                if (accentWordIndexList.get(i) < 0 || accentWordIndexList.get(i) >= splitIndexList.size()) continue;

                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the mark from spreading to text inserted at
                // either edge of the word. restColor and accentColor are handed to the span as
                // given.
                spannableString.setSpan(
                        new SentenceUtils.UpperDotSpan(restColor, accentColor),
                        splitIndexList.get(accentWordIndexList.get(i)).first,
                        splitIndexList.get(accentWordIndexList.get(i)).second,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Collects the positions of words whose match flag is true, treating a null flag as false, so
     * the result is the matched word indices in ascending order. For flags [true, null, false,
     * true] it returns [0, 3]. A null list gives an empty list rather than null, so callers can
     * pass the result straight to HashSet and size() calls.
     */
    public static List<Integer> genMatchHoles(List<WordInfo> wordInfoList) {
        List<Integer> matchHoles = new ArrayList<Integer>();
        if (wordInfoList != null) {
            for (int i = 0; i < wordInfoList.size(); i++) {
                boolean match = wordInfoList.get(i).getMatch() == null ? false : wordInfoList.get(i).getMatch();
                if (match) matchHoles.add(i);
            }
        }
        return matchHoles;
    }

    /**
     * Fills the trial-history overlay from testRecordData and makes it visible. A null record, or
     * a record with null logs, returns before anything changes, so the overlay stays as it was and
     * mTestLogLayout keeps its previous value. Each call builds a new RvSpeakingTrialAdapter and
     * sets a new layout manager on the list, replacing those from any earlier call.
     */
    public void setTestLogLayout(TestRecordData testRecordData, ViewGroup testLogLayout, MediaPlayer mediaPlayer) {

        if (testRecordData == null || testRecordData.getLogs() == null) return;

        mTestLogLayout = testLogLayout;

        // These ids must exist in the overlay layout: findViewById returns null for a missing id,
        // and the calls below would then fail.
        View dimmedBackground = mTestLogLayout.findViewById(R.id.dimmed_background);
        ImageView closeBtn = mTestLogLayout.findViewById(R.id.iv_dialog_close);
        TextView title = mTestLogLayout.findViewById(R.id.tv_dialog_title);
        TextView subTitle = mTestLogLayout.findViewById(R.id.tv_dialog_sub_title);
        RecyclerView rvDialogLog = mTestLogLayout.findViewById(R.id.rv_dialog);

        // The subtitle string takes the number of trials as its format argument, so three logs
        // give the trials string formatted with 3.
        subTitle.setText(mContext.getString(R.string.test_detail_record_dialog_trials, testRecordData.getLogs().size()));
        // The trial rows play through the player passed here, which is also the player the close
        // handlers pause.
        RvSpeakingTrialAdapter rvAdapter = new RvSpeakingTrialAdapter(mContext, testRecordData.getLogs(), mediaPlayer);
        rvDialogLog.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvDialogLog.setAdapter(rvAdapter);

        mTestLogLayout.setVisibility(View.VISIBLE);
        // Closing by the icon or by tapping the dimmed area does the same two things: hide the
        // overlay and pause playback. This stops audio started from a trial row once the overlay
        // is gone.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTestLogLayout(mTestLogLayout);
                AudioUtils.pauseMediaPlayer(mediaPlayer);
            }
        });
        dimmedBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTestLogLayout(mTestLogLayout);
                AudioUtils.pauseMediaPlayer(mediaPlayer);
            }
        });
        Logger.d(testRecordData.getLogs());
    }

    /**
     * Hides with GONE so the overlay takes no layout space. A null layout is ignored, which covers
     * the case where no overlay was ever set.
     */
    public void hideTestLogLayout(ViewGroup testLogLayout) {
        if (testLogLayout != null) {
            testLogLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On the first call, sets up a horizontal list with gap decoration and a new adapter. On later
     * calls it only replaces the adapter's data, so the decoration is never added twice. The
     * RecyclerView passed on later calls is therefore not touched, and the data always goes to the
     * list set up first.
     */
    public void setRvToolbarSentence(RecyclerView rvToolbarSentence, List<TestSentenceBriefInfo> testSentenceInfoList) {
        if (mRvToolbarSentenceAdapter == null) {
            rvToolbarSentence.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            rvToolbarSentence.addItemDecoration(new RvToolbarSentenceItemDecorator());
            mRvToolbarSentenceAdapter = new RvToolbarSentenceAdapter(mContext, testSentenceInfoList);
            rvToolbarSentence.setAdapter(mRvToolbarSentenceAdapter);
        } else {
            mRvToolbarSentenceAdapter.updateDataList(testSentenceInfoList);
        }
    }

    /**
     * Follows the same lazy pattern as setRvToolbarSentence for the vertical list of per-sentence
     * cards. updateDataList rebuilds every card adapter, so the play flags and hint visibility
     * held by the old card adapters are dropped on a refresh.
     */
    public void setRvTest(RecyclerView rvTest, List<List<TestResultData>> testResultInfoList, RvTestCardAdapterListener listener) {
        if (mRvTestAdapter == null) {
            rvTest.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rvTest.addItemDecoration(new RvTestItemDecorator());
            mRvTestAdapter = new RvTestAdapter(mContext, testResultInfoList, listener);
            rvTest.setAdapter(mRvTestAdapter);
        } else {
            mRvTestAdapter.updateDataList(testResultInfoList, listener);
        }
    }

    /**
     * Builds one toolbar entry per detail item, in the same order, pairing a score with a skipped
     * flag. The score is the confidence for the chosen accent, or 0 when that confidence is null.
     * A null input returns null, whereas testResultInfoAdapter and skippedTestInfoAdapter return
     * an empty list for null. Example: an American run with usConfidenceInt 82 gives (82, false)
     * when matchPercentUs is 100 and (82, true) when it is 90.
     */
    public static List<TestSentenceBriefInfo> testSentenceBriefInfoListAdapter(List<TestDetailItem> testDetailItemList, boolean isAmericanAccent) {
        if (testDetailItemList == null) return null;

        List<TestSentenceBriefInfo> testSentenceBriefInfoList = new ArrayList<TestSentenceBriefInfo>();

        for (int i = 0; i < testDetailItemList.size(); i++) {
            TestDetailItem testDetailItem = testDetailItemList.get(i);

            // Marked skipped whenever the chosen accent's match percent is missing or is not
            // exactly 100. It uses the same rule as skippedTestInfoAdapter and
            // testResultInfoAdapter.
            boolean isSkipped;
            if (isAmericanAccent) {
                isSkipped = testDetailItem.getMatchPercentUs() == null || testDetailItem.getMatchPercentUs() != 100;
            } else {
                isSkipped = testDetailItem.getMatchPercent() == null || testDetailItem.getMatchPercent() != 100;
            }
            // The US confidence is read first and overwritten for a UK run, so a UK run never
            // shows the US score.
            int score = testDetailItem.getUsConfidenceInt() == null ? 0 : testDetailItem.getUsConfidenceInt();
            if (!isAmericanAccent) {
                score = testDetailItem.getUkConfidenceInt() == null ? 0 : testDetailItem.getUkConfidenceInt();
            }
            testSentenceBriefInfoList.add(new TestSentenceBriefInfo(score, isSkipped));
        }
        return testSentenceBriefInfoList;
    }

    /**
     * Copies the sentence text, the four reference recording URLs and the accent positions into a
     * TestSentenceInfo. The accent positions always come from getBritManAccent, whichever accent
     * is chosen. A null list becomes an empty one, so setHintSentence marks nothing. A null item
     * returns null, which testResultInfoAdapter checks before adding the entry.
     */
    public static TestSentenceInfo testSentenceInfoAdapter(TestDetailItem testDetailItem) {
        if (testDetailItem == null) return null;

        String quizId = testDetailItem.getId();
        String sentenceKor = testDetailItem.getSubscription();
        String sentenceEng = testDetailItem.getEnglishSubscription();
        String britishMaleAudioUrl = testDetailItem.getBritMan();
        String britishFemaleAudioUrl = testDetailItem.getBritWoman();
        String americanMaleAudioUrl = testDetailItem.getUsMan();
        String americanFemaleAudioUrl = testDetailItem.getUsWoman();
        List<Integer> accentIndexList = testDetailItem.getBritManAccent() == null ? new ArrayList<Integer>() : testDetailItem.getBritManAccent();
        return new TestSentenceInfo(quizId, sentenceKor, sentenceEng, britishMaleAudioUrl, britishFemaleAudioUrl, americanMaleAudioUrl, americanFemaleAudioUrl, accentIndexList);
    }

    /**
     * Builds the wrong-answer card for a final attempt: the spoken sentence with its first letter
     * capitalised, the indices of its words to mark in red, and the recording URL. Matched words
     * come from genMatchHoles over the per-word info for the chosen accent. Every spoken word
     * index outside that set is marked wrong. The item must not be null, since its getters are
     * called without a check.
     */
    public static TestWrongResultData testWrongResultDataAdapter(TestDetailItem testDetailItem, boolean isAmericanAccent) {
        // A null transcript or URL becomes an empty string, so the isEmpty checks below can test
        // for a missing value.
        String spokenSentence = testDetailItem.getTranscript() == null ? "" : testDetailItem.getTranscript();
        String spokenUrl = testDetailItem.getUrl() == null ? "" : testDetailItem.getUrl();
        String testEng = testDetailItem.getEnglishSubscription();
        List<TestTrialInfo> testTrialInfoList = testDetailItem.getLogs();
        List<Integer> matchHoles = genMatchHoles(testDetailItem.getWordsInfo());

        // Fall back to the first trial when the item itself has no transcript or recording
        if (testTrialInfoList != null && !testTrialInfoList.isEmpty()) {
            if (spokenSentence.isEmpty())
                spokenSentence = testTrialInfoList.get(0).getUsTranscript();
            if (spokenUrl.isEmpty())
                spokenUrl = testTrialInfoList.get(0).getUrl();
        }

        Logger.d(spokenSentence);
        Logger.d(spokenUrl);
        Logger.d(testEng);

        // For an American run, the transcript and matched indices are replaced by the US fields,
        // so the first-trial transcript fallback above no longer affects the sentence; the URL
        // fallback still does. A missing US transcript becomes an empty string.
        if (isAmericanAccent) {
            spokenSentence = testDetailItem.getTranscriptUs() != null ? testDetailItem.getTranscriptUs() : "";
            matchHoles = genMatchHoles(testDetailItem.getWordsInfoUs());
        }

        if (spokenSentence != null && !spokenSentence.isEmpty()) {
            spokenSentence = spokenSentence.substring(0,1).toUpperCase() + spokenSentence.substring(1);
        }

        // True when every word of the reference sentence counts as matched, that is, when the
        // number of indices SentenceUtils.genWordIndices yields for testEng equals the number of
        // matched positions.
        boolean isSkipped = SentenceUtils.genWordIndices(testEng).size() == matchHoles.size();
        // The wrong words are the spoken word indices minus the matched ones, sorted ascending. If
        // genWordIndices gives [0, 1, 2, 3] for the spoken sentence and matchHoles is [0, 2], the
        // result is [1, 3].
        Set<Integer> spokenWordIndices = new HashSet<Integer>(SentenceUtils.genWordIndices(spokenSentence));
        spokenWordIndices.removeAll(new HashSet<Integer>(matchHoles));
        List<Integer> wrongWordIndexList = new ArrayList<>(spokenWordIndices);
        Collections.sort(wrongWordIndexList);
        // When nothing is left to mark but not every reference word matched, every spoken word is
        // marked instead, so the card does not show an unmarked sentence in that case. With
        // matchHoles [0, 1, 2], a three-word spoken sentence and a five-word reference, the set
        // difference is empty and all three spoken words turn red.
        wrongWordIndexList = !wrongWordIndexList.isEmpty() || isSkipped ? wrongWordIndexList : SentenceUtils.genWordIndices(spokenSentence);

        return new TestWrongResultData(spokenSentence, wrongWordIndexList, spokenUrl);
    }

    /**
     * Produces the same result shape as the TestDetailItem overload, built from one trial record.
     * The trial already carries its matched word indices per accent, so there is no genMatchHoles
     * pass. A UK run uses the UK transcript and UK match holes; an American run replaces both with
     * the US ones, and a null US transcript becomes an empty string. Null match-hole lists become
     * empty lists. The trial must not be null.
     */
    public static TestWrongResultData testWrongResultDataAdapter(TestTrialInfo testTrialInfo, boolean isAmericanAccent) {
        // Unlike the US transcript, the UK transcript gets no empty default, so the null check
        // before capitalising matters for UK runs.
        String spokenSentence = testTrialInfo.getUkTranscript();
        String spokenUrl = testTrialInfo.getUrl();
        String testEng =  testTrialInfo.getEnglishSubscription();
        List<Integer> matchHoles = testTrialInfo.getUkMatchHoles() == null ? new ArrayList<Integer>() : testTrialInfo.getUkMatchHoles();

        if (isAmericanAccent) {
            spokenSentence = testTrialInfo.getUsTranscript() == null ? "" : testTrialInfo.getUsTranscript();
            matchHoles = testTrialInfo.getUsMatchHoles() == null ? new ArrayList<Integer>() : testTrialInfo.getUsMatchHoles();
        }

        if(spokenSentence != null && !spokenSentence.isEmpty()){
            spokenSentence = spokenSentence.substring(0,1).toUpperCase() + spokenSentence.substring(1);
        }

        // The skip, set-difference and all-words fallback steps repeat those of the other
        // overload, so final attempts and individual trials mark words by the same rule.
        boolean isSkipped = SentenceUtils.genWordIndices(testEng).size() == matchHoles.size();
        Set<Integer> spokenWordIndices = new HashSet<Integer>(SentenceUtils.genWordIndices(spokenSentence));
        spokenWordIndices.removeAll(new HashSet<Integer>(matchHoles));
        List<Integer> wrongWordIndexList = new ArrayList<>(spokenWordIndices);
        Collections.sort(wrongWordIndexList);
        wrongWordIndexList = !wrongWordIndexList.isEmpty() || isSkipped ? wrongWordIndexList : SentenceUtils.genWordIndices(spokenSentence);

        return new TestWrongResultData(spokenSentence, wrongWordIndexList, spokenUrl);
    }

    /**
     * Builds the correct-answer card. accuracy is the confidence score of the chosen accent, while
     * the two bar scores shown side by side come from the separate UK and US percent fields. Each
     * score is 0 when null. The reference sentence is rebuilt from the original word list, and the
     * accented positions of the reference and of the spoken attempt are collected separately so
     * the card can compare them.
     */
    public static TestCorrectResultData testCorrectResultDataAdapter(TestDetailItem testDetailItem, boolean isAmericanAccent) {
        int ukAccentScore = testDetailItem.getUkConfidenceInt() == null ? 0 : testDetailItem.getUkConfidenceInt();
        int usAccentScore = testDetailItem.getUsConfidenceInt() == null ? 0 : testDetailItem.getUsConfidenceInt();
        int accuracy = usAccentScore;
        if (!isAmericanAccent) accuracy = ukAccentScore;

        String testEng = "";
        List<OriginalWordInfo> originalWordsInfoList = testDetailItem.getOriginalWordsInfo();
        List<Integer> referenceAccentedWordIndexList = new ArrayList<Integer>();
        if (originalWordsInfoList != null && !originalWordsInfoList.isEmpty()) {
            for (int i = 0; i < originalWordsInfoList.size(); i++) {
                boolean accent = originalWordsInfoList.get(i).getAccent() == null ? false : originalWordsInfoList.get(i).getAccent();
                testEng += originalWordsInfoList.get(i).getWord();
                if (i != originalWordsInfoList.size() - 1) testEng += " ";
                if (accent) referenceAccentedWordIndexList.add(i);
            }
        }

        List<Integer> spokenAccentedWordIndexList = new ArrayList<Integer>();
        List<WordInfo> spokenWordsInfoList = testDetailItem.getWordsInfo();
        // The spoken accent flags come from the per-word info of the chosen accent, and a null
        // flag counts as not accented.
        if (isAmericanAccent) {
            spokenWordsInfoList = testDetailItem.getWordsInfoUs();
        }

        if (spokenWordsInfoList != null && !spokenWordsInfoList.isEmpty()) {
            for (int i = 0; i < spokenWordsInfoList.size(); i++) {
                boolean accent = spokenWordsInfoList.get(i).getAccent() == null ? false : spokenWordsInfoList.get(i).getAccent();
                if (accent) spokenAccentedWordIndexList.add(i);
            }
        }

        int ukScore = testDetailItem.getUkPercent() == null ? 0 : testDetailItem.getUkPercent();
        int usScore = testDetailItem.getUsPercent() == null ? 0 : testDetailItem.getUsPercent();
        // The URL is passed through without the empty-string default the wrong-answer adapter
        // applies.
        String spokenUrl = testDetailItem.getUrl();

        return new TestCorrectResultData(accuracy, testEng, referenceAccentedWordIndexList, spokenAccentedWordIndexList, ukScore, usScore, spokenUrl);
    }

    /**
     * Turns every trial of an item into a wrong-answer entry, in trial order, whatever the trial's
     * outcome. Null or empty input returns null, so testResultInfoAdapter can leave the record
     * entry out of the card.
     */
    public static TestRecordData testRecordDataAdapter(List<TestTrialInfo> testTrialInfoList, boolean isAmericanAccent) {
        if (testTrialInfoList == null || testTrialInfoList.isEmpty()) return null;
        List<TestWrongResultData> logs = new ArrayList<TestWrongResultData>();
        for (int i = 0; i < testTrialInfoList.size(); i++) {
            logs.add(testWrongResultDataAdapter(testTrialInfoList.get(i), isAmericanAccent));
        }
        return new TestRecordData(logs);
    }

    /**
     * Builds the ordered entries of one sentence card for each detail item: the sentence entry,
     * then either a wrong or a correct result, then the trial record when the item has any trials.
     * A card therefore holds two or three entries, and RvTestCardAdapter shows them top to bottom
     * in this order. A null input yields an empty list, which gives an empty card list.
     */
    public static List<List<TestResultData>> testResultInfoAdapter(List<TestDetailItem> testDetailItemList, boolean isAmericanAccent) {
        List<List<TestResultData>> testResultInfoList = new ArrayList<List<TestResultData>>();
        if(testDetailItemList == null) return testResultInfoList;

        for (int i = 0; i < testDetailItemList.size(); i++) {
            List<TestResultData> testResultCardInfoList = new ArrayList<>();
            TestDetailItem testDetailItem = testDetailItemList.get(i);
            TestSentenceInfo testSentenceInfo = testSentenceInfoAdapter(testDetailItem);
            if (testSentenceInfo != null) testResultCardInfoList.add(testSentenceInfo);

            // An item counts as wrong unless the chosen accent's match percent is exactly 100, and
            // a null percent counts as wrong. The toolbar and skipped lists use the same test, so
            // a sentence marked skipped there shows a wrong card here.
            boolean isWrong = true;
            if (isAmericanAccent) {
                isWrong = testDetailItem.getMatchPercentUs() == null || testDetailItem.getMatchPercentUs() != 100;
            } else {
                isWrong = testDetailItem.getMatchPercent() == null || testDetailItem.getMatchPercent() != 100;
            }
            if (isWrong) testResultCardInfoList.add(testWrongResultDataAdapter(testDetailItem, isAmericanAccent));
            else testResultCardInfoList.add(testCorrectResultDataAdapter(testDetailItem, isAmericanAccent));

            TestRecordData testRecordData = testRecordDataAdapter(testDetailItem.getLogs(), isAmericanAccent);
            if (testRecordData != null) testResultCardInfoList.add(testRecordData);
            testResultInfoList.add(testResultCardInfoList);
        }
        return testResultInfoList;
    }

    /**
     * Returns one flag per item, in order: true when the chosen accent's match percent is missing
     * or not exactly 100. A null input gives an empty list.
     */
    public static List<Boolean> skippedTestInfoAdapter(List<TestDetailItem> testDetailItemList, boolean isAmericanAccent) {
        if(testDetailItemList == null) return new ArrayList<>();

        List<Boolean> skippedList = new ArrayList<>();
        for (int i = 0; i < testDetailItemList.size(); i++) {
            TestDetailItem testDetailItem = testDetailItemList.get(i);
            boolean isSkipped = true;
            if (isAmericanAccent) {
                isSkipped = testDetailItem.getMatchPercentUs() == null || testDetailItem.getMatchPercentUs() != 100;
            } else {
                isSkipped = testDetailItem.getMatchPercent() == null || testDetailItem.getMatchPercent() != 100;
            }
            skippedList.add(isSkipped);
        }
        return skippedList;
    }

    /**
     * Adds a fixed horizontal gap after every toolbar chip except the last, so the row has no
     * trailing gap. The gap size is read from resources on each call.
     */
    public class RvToolbarSentenceItemDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // A view whose adapter position is unknown reports -1 and, while the list has items,
            // gets the gap like any chip that is not last.
            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.rv_test_history_detail_sentence_horizontal_gap);
            }
        }
    }

    /**
     * Renders the horizontal row of per-sentence chips from the output of
     * testSentenceBriefInfoListAdapter. Each chip shows a one-based header and either the skip
     * label or the score with a percent sign, on one of three backgrounds.
     */
    public class RvToolbarSentenceAdapter extends RecyclerView.Adapter<RvToolbarSentenceAdapter.ViewHolder> {
        private Context mContext;
        /**
         * Replaced whole by updateDataList. getItemCount calls size() on it, so it must not be
         * null while the adapter is attached.
         */
        private List<TestSentenceBriefInfo> mDataList;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvHeader;
            private TextView mTvScore;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mTvHeader = itemView.findViewById(R.id.tv_test_history_detail_sentence_item_sentence);
                mTvScore = itemView.findViewById(R.id.tv_test_history_detail_sentence_item_score);
            }
        }

        public RvToolbarSentenceAdapter(Context context, List<TestSentenceBriefInfo> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        @NonNull
        @Override
        public RvToolbarSentenceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.test_history_detail_sentence_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RvToolbarSentenceAdapter.ViewHolder holder, int position) {
            boolean isSkipped = mDataList.get(position).isSkipped();
            int score = mDataList.get(position).getScore();
            // The header is formatted with the position plus one, so the first chip is numbered 1.
            String header = String.format("문장%d", position + 1);
            String strScore = mContext.getString(R.string.test_detail_skip);
            // Only a chip that is not skipped shows its number; a skipped chip shows the skip
            // string whatever its score.
            if (!isSkipped) strScore = String.format("%d%%", score);

            // The skipped check comes first; otherwise a score of 75 or more gets the high-score
            // drawable and anything lower the plain success drawable. A score of 75 counts as high
            // and 74 does not, and a skipped entry with score 90 still gets the skip drawable.
            if (isSkipped) {
                holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.test_skip));
            } else if (score >= 75) {
                holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.test_success_high_score));
            } else {
                holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.test_success));
            }
            holder.mTvHeader.setText(header);
            holder.mTvScore.setText(strScore);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Swaps in the caller's list reference and redraws every chip. Because the list is stored,
         * not copied, later changes to it show on the next bind.
         */
        public void updateDataList(List<TestSentenceBriefInfo> dataList) {
            mDataList = dataList;
            notifyDataSetChanged();
        }
    }

    /**
     * Gives every card row a top margin and only the last row an extra bottom margin. It is used
     * both on the outer list of sentences and inside each sentence's list of cards, so both levels
     * get the same spacing.
     */
    public class RvTestItemDecorator extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.rv_test_history_detail_test_item_top_margin);

            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.rv_test_history_detail_test_item_bottom_margin);
            }
        }
    }

    /**
     * The outer vertical list, with one row per sentence. Each row holds a header and a nested
     * RecyclerView. The nested list's adapter is a RvTestCardAdapter built once per sentence and
     * kept in mTestCardAdapterList, so it outlives recycling of the row and keeps its play and
     * hint state.
     */
    public class RvTestAdapter extends RecyclerView.Adapter<RvTestAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvHeader;
            private RecyclerView mRvCard;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mTvHeader = itemView.findViewById(R.id.tv_test_history_detail_test_item_header);
                mRvCard = itemView.findViewById(R.id.rv_test_history_detail_test_item);
            }
        }

        private Context mContext;
        private List<List<TestResultData>> mDataList;
        /**
         * Index i holds the card adapter for sentence i, so the list has the same size as
         * mDataList. setAudioDefaultState walks this list to stop the other sentences.
         */
        private List<RvTestCardAdapter> mTestCardAdapterList;

        public RvTestAdapter(Context context, List<List<TestResultData>> dataList, RvTestCardAdapterListener listener) {
            mContext = context;
            this.mDataList = dataList;
            mTestCardAdapterList = new ArrayList<RvTestCardAdapter>();
            // Each card adapter receives its own sentence index, so it can ask this adapter to
            // reset every card but itself.
            for (int i = 0; i < dataList.size(); i++) {
                mTestCardAdapterList.add(new RvTestCardAdapter(mContext, this.mDataList.get(i), i, listener));
            }
        }

        @NonNull
        @Override
        public RvTestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.test_history_detail_test_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            // The nested list's layout manager and decoration are set once per created row.
            // Binding only swaps the adapter, so decorations do not pile up when rows are reused.
            holder.mRvCard.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            holder.mRvCard.addItemDecoration(new RvTestItemDecorator());
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RvTestAdapter.ViewHolder holder, int position) {

            // The header uses the position plus one, the same one-based numbering as the toolbar
            // chips.
            holder.mTvHeader.setText(String.format("문장 %d", position + 1));
            RvTestCardAdapter adapter = mTestCardAdapterList.get(position);
            // Setting the kept adapter on a recycled row rebinds the row to this sentence's cards
            // without recreating their state.
            holder.mRvCard.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Resets play flags and icons on every card adapter except the one at zeroBasedIndex,
         * which resets itself before calling this. With three sentences and index 1, cards 0 and 2
         * are reset.
         */
        public void setAudioDefaultState(int zeroBasedIndex) {
            for (int i = 0; i < mTestCardAdapterList.size(); i++) {
                if (i == zeroBasedIndex) continue;
                mTestCardAdapterList.get(i).setAudioDefaultState();
            }
        }

        /**
         * Rebuilds the card adapters from scratch for the new data, so any play or hint state in
         * the old ones is lost. The listener is handed to each new adapter.
         */
        public void updateDataList(List<List<TestResultData>> testResultInfoList, RvTestCardAdapterListener listener) {
            mDataList = testResultInfoList;

            mTestCardAdapterList = new ArrayList<RvTestCardAdapter>();

            for (int i = 0; i < mDataList.size(); i++) {
                mTestCardAdapterList.add(new RvTestCardAdapter(mContext, mDataList.get(i), i, listener));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the tapped sentence's trial record. The card adapter does nothing else on that tap,
     * so what happens next is up to the host.
     */
    public interface RvTestCardAdapterListener {
        void onRecordingViewHolderClicked(TestRecordData data);
    }

    /**
     * The adapter for one sentence's cards. It maps each TestResultData subtype to its own view
     * type and layout. It handles the sentence card's UK and US reference buttons and its hint
     * toggle, and the listen button on the result card, all playing through the shared player. The
     * flags below record which button is playing, so a second tap pauses it.
     */
    public class RvTestCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class SentenceViewHolder extends RecyclerView.ViewHolder {
            private ImageView mIvUk;
            private ImageView mIvUs;
            private TextView mTvKor;
            private TextView mTvEng;
            private TextView mTvToggle;

            public SentenceViewHolder(@NonNull View itemView) {
                super(itemView);
                mIvUk = itemView.findViewById(R.id.iv_test_history_detail_sentence_card_uk);
                mIvUs = itemView.findViewById(R.id.iv_test_history_detail_sentence_card_us);
                mTvKor = itemView.findViewById(R.id.tv_test_history_detail_sentence_card_kor);
                mTvEng = itemView.findViewById(R.id.tv_test_history_detail_sentence_card_eng);
                mTvToggle = itemView.findViewById(R.id.tv_test_history_detail_sentence_card_toggle);
            }
        }

        public class CorrectResultViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvAccuracyScore;
            private ProgressBar mProgressbarAccuracy;
            private TextView mTvAccuracyResult;
            private TextView mTvAccent;
            private TextView mTvEng;
            private ImageView mIvListenGuide;

            private TextView mTvHigherScore;
            private View mHigherScore;
            private TextView mTvHigherLabel;

            private TextView mTvLowerScore;
            private View mLowerScore;
            private TextView mTvLowerLabel;

            private TextView mTvPronunciationResult;

            public CorrectResultViewHolder(@NonNull View itemView) {
                super(itemView);
                mTvAccuracyScore = itemView.findViewById(R.id.tv_test_result_card_accuracy_score);
                mProgressbarAccuracy = itemView.findViewById(R.id.progressbar_test_result_card_accuracy);
                mTvAccuracyResult = itemView.findViewById(R.id.tv_test_result_card_result);
                mTvAccent = itemView.findViewById(R.id.tv_test_result_card_accent);
                mTvEng = itemView.findViewById(R.id.tv_test_result_card_eng);
                mIvListenGuide = itemView.findViewById(R.id.iv_test_result_card_listen_guide);

                mTvHigherScore = itemView.findViewById(R.id.tv_test_result_card_higher_score);
                mTvLowerScore = itemView.findViewById(R.id.tv_test_history_detail_result_card_lower_score);
                mHigherScore = itemView.findViewById(R.id.test_result_card_higher_score);
                mLowerScore = itemView.findViewById(R.id.test_result_card_lower_score);
                mTvHigherLabel = itemView.findViewById(R.id.tv_test_result_card_higher_label);
                mTvLowerLabel = itemView.findViewById(R.id.tv_test_result_card_lower_label);

                mTvPronunciationResult = itemView.findViewById(R.id.tv_testl_result_card_pronunciation_result);
            }
        }

        public class WrongResultViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvResult;
            private TextView mTvEng;
            private ImageView mIvListenGuide;

            public WrongResultViewHolder(@NonNull View itemView) {
                super(itemView);
                mTvResult = itemView.findViewById(R.id.tv_test_result_card_result);
                mTvEng = itemView.findViewById(R.id.tv_test_result_card_eng);
                mIvListenGuide = itemView.findViewById(R.id.iv_test_result_card_listen_guide);
            }
        }

        public class MyRecordingViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvListen;

            public MyRecordingViewHolder(@NonNull View itemView) {
                super(itemView);
                mTvListen = itemView.findViewById(R.id.tv_history_detail_listen_card);
            }
        }

        /**
         * These are the values returned by getItemViewType. -1 marks an entry of an unknown
         * subtype, for which onCreateViewHolder returns null, so mDataList should hold only the
         * four known subtypes.
         */
        private final int SENTENCE_VIEWTYPE = 0;
        private final int CORRECT_RESULT_VIEWTYPE = 1;
        private final int WRONG_RESULT_VIEWTYPE = 2;
        private final int MY_RECORDING_VIEWTYPE = 3;
        private final int INVALID_VIEWTYPE = -1;

        private Context mContext;
        private List<TestResultData> mDataList;
        private int mSentenceIndex;
        /**
         * The image views of the currently attached sentence and result cards. They are set in
         * onViewAttachedToWindow and cleared on detach, so setAudioDefaultState resets icons only
         * on views that are on screen.
         */
        private ImageView mIvUk;
        private ImageView mIvUs;
        private ImageView mIvRecorded;
        /**
         * Per-card play flags. setAudioDefaultState clears all three, and the click handlers read
         * them first to choose between pausing and playing.
         */
        private boolean mIsUkPlaying;
        private boolean mIsUsPlaying;
        private boolean mIsRecordedPlaying;
        /**
         * Starts true, so the English sentence is shown until the toggle is tapped. It lives on
         * the adapter rather than the holder, so it survives rebinding.
         */
        private boolean mIsHintVisible;
        private boolean mPreferUkAccent;
        private boolean mPreferMaleAccent;
        /**
         * The URL this card adapter last handed to playAudio. A tap on a button whose URL equals
         * it resumes instead of starting over. It starts empty and is not shared with other card
         * adapters.
         */
        private String mCurrentAudioUrl;
        private RvTestCardAdapterListener mListener;

        public RvTestCardAdapter(Context context, List<TestResultData> dataList, int sentenceIndex, RvTestCardAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mSentenceIndex = sentenceIndex;
            mListener = listener;
            mIsUkPlaying = false;
            mIsUsPlaying = false;
            mIsRecordedPlaying = false;
            mIsHintVisible = true;
            mCurrentAudioUrl = "";
        }

        /**
         * Chooses the view type from the entry's runtime class: sentence, correct result, wrong
         * result or trial record.
         */
        @Override
        public int getItemViewType(int position) {
            if (mDataList.get(position) instanceof TestSentenceInfo) return SENTENCE_VIEWTYPE;
            else if (mDataList.get(position) instanceof TestCorrectResultData)
                return CORRECT_RESULT_VIEWTYPE;
            else if (mDataList.get(position) instanceof TestWrongResultData)
                return WRONG_RESULT_VIEWTYPE;
            else if (mDataList.get(position) instanceof TestRecordData)
                return MY_RECORDING_VIEWTYPE;
            else return INVALID_VIEWTYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case SENTENCE_VIEWTYPE:
                    View view = LayoutInflater.from(mContext).inflate(R.layout.test_history_detail_sentence_card, parent, false);
                    SentenceViewHolder sentenceViewHolder = new SentenceViewHolder(view);
                    // The hint toggle flips the adapter-wide flag through hideHint or showHint,
                    // which also update the toggle text.
                    sentenceViewHolder.mTvToggle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mIsHintVisible) {
                                hideHint(sentenceViewHolder.mTvEng, sentenceViewHolder.mTvToggle);
                            } else {
                                showHint(sentenceViewHolder.mTvEng, sentenceViewHolder.mTvToggle);
                            }
                        }
                    });
                    sentenceViewHolder.mIvUk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A holder that is not yet bound, or is being removed, reports a
                            // negative position, and the tap is ignored.
                            int zeroBasedPosition = sentenceViewHolder.getAdapterPosition();
                            if (zeroBasedPosition < 0) return;

                            // The entry at this position is a TestSentenceInfo, because only
                            // sentence entries get this holder. The outer class's mIsMaleAccent
                            // picks the male or female British recording.
                            String britishMaleAudioUrl = ((TestSentenceInfo) mDataList.get(zeroBasedPosition)).getBritishMaleAudioUrl();
                            String britishFemaleAudioUrl = ((TestSentenceInfo) mDataList.get(zeroBasedPosition)).getBritishFemaleAudioUrl();
                            String interestedUrl = mIsMaleAccent ? britishMaleAudioUrl : britishFemaleAudioUrl;

                            // The flag is copied before setAudioDefaultState clears it; without
                            // the copy, every tap would look like a tap on a stopped button, and
                            // playback could never be paused. The order matters: this card is
                            // reset, then all other cards through mRvTestAdapter, and only then
                            // does this button start or stay paused.
                            boolean wasPlayingUk = mIsUkPlaying;
                            setAudioDefaultState();
                            mRvTestAdapter.setAudioDefaultState(mSentenceIndex);
                            // When playback ends, both the UK and US icons of this holder go back
                            // to play and both flags clear, whichever one was playing.
                            AudioUtils.onAudioEndListener onAudioEndListener = new AudioUtils.onAudioEndListener() {
                                @Override
                                public void onAudioEnd() {
                                    setUkAudioDefaultState(mContext, mMediaPlayer, sentenceViewHolder.mIvUk);
                                    setUsAudioDefaultState(mContext, mMediaPlayer, sentenceViewHolder.mIvUs);
                                }
                            };
                            // A second tap on a playing UK button pauses it and shows the play
                            // icon. A first tap resumes if the URL matches the last one this card
                            // played, and otherwise starts the new URL.
                            if (wasPlayingUk) {
                                setUkAudioDefaultState(mContext, mMediaPlayer, sentenceViewHolder.mIvUk);
                            } else {
                                setUkAudioPlayingState(mContext, mMediaPlayer, mCurrentAudioUrl, interestedUrl, sentenceViewHolder.mIvUk, onAudioEndListener);
                            }
                        }

                    });
                    // Mirrors the UK handler for the American recordings, using the US flag and
                    // icon.
                    sentenceViewHolder.mIvUs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int zeroBasedPosition = sentenceViewHolder.getAdapterPosition();
                            if (zeroBasedPosition < 0) return;

                            String americanMaleAudioUrl = ((TestSentenceInfo) mDataList.get(zeroBasedPosition)).getAmericanMaleAudioUrl();
                            String americanFemaleAudioUrl = ((TestSentenceInfo) mDataList.get(zeroBasedPosition)).getAmericanFemaleAudioUrl();
                            String interestedUrl = mIsMaleAccent ? americanMaleAudioUrl : americanFemaleAudioUrl;

                            boolean wasPlayingUs = mIsUsPlaying;
                            setAudioDefaultState();
                            mRvTestAdapter.setAudioDefaultState(mSentenceIndex);
                            AudioUtils.onAudioEndListener onAudioEndListener = new AudioUtils.onAudioEndListener() {
                                @Override
                                public void onAudioEnd() {
                                    setUkAudioDefaultState(mContext, mMediaPlayer, sentenceViewHolder.mIvUk);
                                    setUsAudioDefaultState(mContext, mMediaPlayer, sentenceViewHolder.mIvUs);
                                }
                            };
                            if (wasPlayingUs) {
                                setUsAudioDefaultState(mContext, mMediaPlayer, sentenceViewHolder.mIvUs);
                            } else {
                                setUsAudioPlayingState(mContext, mMediaPlayer, mCurrentAudioUrl, interestedUrl, sentenceViewHolder.mIvUs, onAudioEndListener);
                            }
                        }
                    });
                    return sentenceViewHolder;
                // The correct, wrong and record cards attach their click listeners here, once per
                // created holder, so rebinding does not add listeners again.
                case CORRECT_RESULT_VIEWTYPE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.test_history_detail_correct_result_card, parent, false);
                    CorrectResultViewHolder rightAnswerViewHolder = new CorrectResultViewHolder(view);
                    setCorrectResultViewHolderClickListeners(rightAnswerViewHolder);
                    return rightAnswerViewHolder;
                case WRONG_RESULT_VIEWTYPE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.test_history_detail_wrong_result_card, parent, false);
                    WrongResultViewHolder wrongAnswerViewHolder = new WrongResultViewHolder(view);
                    setWrongResultViewHolderClickListeners(wrongAnswerViewHolder);
                    return wrongAnswerViewHolder;
                case MY_RECORDING_VIEWTYPE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.test_history_detail_listen_card, parent, false);
                    MyRecordingViewHolder myRecordingViewHolder = new MyRecordingViewHolder(view);
                    setRecordingViewHolderClickListeners(myRecordingViewHolder);
                    return myRecordingViewHolder;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's own view type, which matches the entry at this position
            // because getItemViewType produced it.
            switch (holder.getItemViewType()) {
                case SENTENCE_VIEWTYPE:
                    SentenceViewHolder sentenceViewHolder = (SentenceViewHolder) holder;
                    setSentenceViewHolder(sentenceViewHolder, (TestSentenceInfo) mDataList.get(position));
                    break;
                case CORRECT_RESULT_VIEWTYPE:
                    CorrectResultViewHolder rightAnswerViewHolder = (CorrectResultViewHolder) holder;
                    setCorrectResultViewHolder(rightAnswerViewHolder, (TestCorrectResultData) mDataList.get(position));
                    break;
                case WRONG_RESULT_VIEWTYPE:
                    WrongResultViewHolder wrongAnswerViewHolder = (WrongResultViewHolder) holder;
                    setWrongResultViewHolder(wrongAnswerViewHolder, (TestWrongResultData) mDataList.get(position));
                    break;
                // Nothing from the entry is bound to the record card. Its tap listener reads the
                // entry at tap time instead.
                case MY_RECORDING_VIEWTYPE:
                    MyRecordingViewHolder myRecordingViewHolder = (MyRecordingViewHolder) holder;
                    break;
            }
        }

        /**
         * Remembers the buttons of cards now on screen so setAudioDefaultState can reset their
         * icons. Entries built by testResultInfoAdapter have one sentence and one result per card,
         * so one field per kind is enough for them.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof CorrectResultViewHolder) {
                mIvRecorded = ((CorrectResultViewHolder) holder).mIvListenGuide;
            }
            if (holder instanceof WrongResultViewHolder) {
                mIvRecorded = ((WrongResultViewHolder) holder).mIvListenGuide;
            }
            if (holder instanceof SentenceViewHolder) {
                mIvUs = ((SentenceViewHolder) holder).mIvUs;
                mIvUk = ((SentenceViewHolder) holder).mIvUk;
            }
        }

        /**
         * Clears the remembered views when they leave the screen, so a reset does not change views
         * that may be reused for other rows.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (holder instanceof SentenceViewHolder) {
                mIvUk = null;
                mIvUs = null;
            }
            if (holder instanceof CorrectResultViewHolder) {
                mIvRecorded = null;
            }
            if (holder instanceof WrongResultViewHolder) {
                mIvRecorded = null;
            }
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Fills the sentence card: the prompt text, the English sentence with blue accent dots
         * over black text, play or pause icons from the card's flags, and hint visibility from
         * mIsHintVisible. Restoring the icons from the flags keeps a playing button showing pause
         * after its row is scrolled off and back.
         */
        private void setSentenceViewHolder(SentenceViewHolder holder, TestSentenceInfo testSentenceInfo) {
            String sentenceKor = testSentenceInfo.getSentenceKor();
            String sentenceEng = testSentenceInfo.getSentenceEng();
            List<Integer> britManAccent = testSentenceInfo.getAccentIndexList() == null ? new ArrayList<Integer>() : testSentenceInfo.getAccentIndexList();
            boolean isMaleAccent = mIsMaleAccent;
            boolean isAmericanAccent = mIsAmericanAccent;

            holder.mTvKor.setText(sentenceKor);
            setHintSentence(mContext, holder.mTvEng, sentenceEng, britManAccent, ContextCompat.getColor(mContext, R.color.blue), ContextCompat.getColor(mContext, R.color.black1));

            if (mIsUsPlaying) {
                holder.mIvUs.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_en_pause));
            } else {
                holder.mIvUs.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_en_play_on));
            }
            if (mIsUkPlaying) {
                holder.mIvUk.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_br_pause));
            } else {
                holder.mIvUk.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_br_play_on));
            }
            if (mIsHintVisible) showHint(holder.mTvEng, holder.mTvToggle);
            else hideHint(holder.mTvEng, holder.mTvToggle);
        }

        /**
         * Pauses the shared player, shows the UK play icon and clears the UK flag. It pauses
         * whatever is playing, not only UK audio.
         */
        private void setUkAudioDefaultState(Context context, MediaPlayer mediaPlayer, ImageView ivUk) {
            AudioUtils.pauseMediaPlayer(mediaPlayer);
            ivUk.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_br_play_on));
            mIsUkPlaying = false;
        }

        /**
         * Resumes when newUrl equals the last URL this card started; otherwise it records newUrl
         * and starts it with the end listener. Either way the UK button shows pause and its flag
         * is set. newUrl must not be null, since equals is called on it.
         */
        private void setUkAudioPlayingState(Context context, MediaPlayer mediaPlayer, String oldUrl, String newUrl, ImageView ivUk, AudioUtils.onAudioEndListener onAudioEndListener) {
            if (newUrl.equals(oldUrl)) AudioUtils.resumeMediaPlayer(mediaPlayer);
            else {
                mCurrentAudioUrl = newUrl;
                AudioUtils.playAudio(mediaPlayer, newUrl, onAudioEndListener);
            }
            ivUk.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_br_pause));
            mIsUkPlaying = true;
        }

        /**
         * The US counterpart of setUkAudioDefaultState, with the US play icon and flag.
         */
        private void setUsAudioDefaultState(Context context, MediaPlayer mediaPlayer, ImageView ivUs) {
            AudioUtils.pauseMediaPlayer(mediaPlayer);
            ivUs.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_en_play_on));
            mIsUsPlaying = false;
        }

        /**
         * The US counterpart of setUkAudioPlayingState, with the same resume-or-start rule and the
         * US pause icon.
         */
        private void setUsAudioPlayingState(Context context, MediaPlayer mediaPlayer, String oldUrl, String newUrl, ImageView ivUs, AudioUtils.onAudioEndListener onAudioEndListener) {
            if (newUrl.equals(oldUrl)) AudioUtils.resumeMediaPlayer(mediaPlayer);
            else {
                mCurrentAudioUrl = newUrl;
                AudioUtils.playAudio(mediaPlayer, newUrl, onAudioEndListener);
            }
            ivUs.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_en_pause));
            mIsUsPlaying = true;
        }

        /**
         * The recording counterpart: pauses the player and restores the listen icon of the result
         * card.
         */
        private void setRecordingAudioDefaultState(Context context, MediaPlayer mediaPlayer, ImageView ivRecorded) {
            AudioUtils.pauseMediaPlayer(mediaPlayer);
            ivRecorded.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_test_rec_listen_b));
            mIsRecordedPlaying = false;
        }

        /**
         * Uses the same resume-or-start rule as the reference buttons, with the result card's
         * listening icon.
         */
        private void setRecordingAudioPlayingState(Context context, MediaPlayer mediaPlayer, String oldUrl, String newUrl, ImageView ivRecorded, AudioUtils.onAudioEndListener onAudioEndListener) {
            if (newUrl.equals(oldUrl)) AudioUtils.resumeMediaPlayer(mediaPlayer);
            else {
                mCurrentAudioUrl = newUrl;
                AudioUtils.playAudio(mediaPlayer, newUrl, onAudioEndListener);
            }
            ivRecorded.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_test_rec_2_listen));
            mIsRecordedPlaying = true;
        }

        /**
         * Clears the flags even when no view is attached, so the next bind shows play icons.
         * Resetting each attached view also pauses the shared player.
         */
        public void setAudioDefaultState() {
            mIsUsPlaying = false;
            mIsUkPlaying = false;
            mIsRecordedPlaying = false;

            if (mDataList == null) return;

            if (mIvUs != null) {
                setUsAudioDefaultState(mContext, mMediaPlayer, mIvUs);
            }
            if (mIvUk != null) {
                setUkAudioDefaultState(mContext, mMediaPlayer, mIvUk);
            }
            if (mIvRecorded != null) {
                setRecordingAudioDefaultState(mContext, mMediaPlayer, mIvRecorded);
            }
        }

        /**
         * showHint and hideHint set the adapter-wide flag along with the views, so the next bind
         * restores the same state.
         */
        private void showHint(TextView tvEng, TextView tvToggle) {
            mIsHintVisible = true;
            tvEng.setVisibility(View.VISIBLE);
            tvToggle.setText(mContext.getString(R.string.tv_speaking_test_item_hint_on));
        }

        private void hideHint(TextView tvEng, TextView tvToggle) {
            mIsHintVisible = false;
            tvEng.setVisibility(View.GONE);
            tvToggle.setText(mContext.getString(R.string.tv_speaking_test_item_hint_off));
        }

        /**
         * Fills the wrong card with the spoken sentence and marks the wrong words in red. The
         * plain text set first is replaced right away by the spanned text.
         */
        private void setWrongResultViewHolder(WrongResultViewHolder wrongResultViewHolder, TestWrongResultData wrongResultData) {
            String spokenUrl = wrongResultData.getSpokenUrl();
            String spokenSentence = wrongResultData.getSpokenSentence();
            List<Integer> wrongWordIndexList = wrongResultData.getWrongWordIndexList();
            Logger.d(spokenUrl);
            Logger.d(spokenSentence);

            wrongResultViewHolder.mTvEng.setText(spokenSentence);
            setWrongResultSpokenEng(wrongResultViewHolder, spokenSentence, wrongWordIndexList);
        }

        private void setWrongResultSpokenEng(WrongResultViewHolder wrongAnswerViewHolder, String spokenEng, List<Integer> wrongWordIndices) {
            SpannableString spannableString = new SpannableString(spokenEng);
            List<Pair<Integer, Integer>> splitIndexList = SentenceUtils.getSplitIndexList(spokenEng);

            if (wrongWordIndices != null) {
                for (int i = 0; i < wrongWordIndices.size(); i++) {
                    if (wrongWordIndices.get(i) < 0 || wrongWordIndices.get(i) >= splitIndexList.size()) continue;

                    spannableString.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red1)),
                            splitIndexList.get(wrongWordIndices.get(i)).first,
                            splitIndexList.get(wrongWordIndices.get(i)).second,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            }
            wrongAnswerViewHolder.mTvEng.setText(spannableString);
        }

        /**
         * The listen button toggles playback of the spoken recording. The flag is read before the
         * reset clears it; then a second tap pauses, and a first tap resumes or starts. The reset
         * here covers only this card.
         */
        private void setWrongResultViewHolderClickListeners(WrongResultViewHolder wrongAnswerViewHolder) {
            wrongAnswerViewHolder.mIvListenGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int zeroBasedPosition = wrongAnswerViewHolder.getAdapterPosition();
                    if (zeroBasedPosition < 0) return;

                    // The entry is a TestWrongResultData, because only wrong entries get this
                    // holder type.
                    String spokenUrl = ((TestWrongResultData) mDataList.get(zeroBasedPosition)).getSpokenUrl();

                    boolean wasPlaying = mIsRecordedPlaying;
                    setAudioDefaultState();
                    AudioUtils.onAudioEndListener onAudioEndListener = new AudioUtils.onAudioEndListener() {
                        @Override
                        public void onAudioEnd() {
                            setRecordingAudioDefaultState(mContext, mMediaPlayer, wrongAnswerViewHolder.mIvListenGuide);
                        }
                    };
                    if (wasPlaying) {
                        setRecordingAudioDefaultState(mContext, mMediaPlayer, wrongAnswerViewHolder.mIvListenGuide);
                    } else {
                        setRecordingAudioPlayingState(mContext, mMediaPlayer, mCurrentAudioUrl, spokenUrl, wrongAnswerViewHolder.mIvListenGuide, onAudioEndListener);
                    }
                }
            });
        }

        /**
         * Puts the US label and purple in the higher slot, and UK with blue in the lower slot.
         * setCorrectUkFirst is its mirror, so each accent keeps its color whichever slot it takes.
         */
        private void setCorrectAmericanFirst(CorrectResultViewHolder correctResultViewHolder) {
            correctResultViewHolder.mTvHigherLabel.setText(mContext.getString(R.string.speaking_test_pronunciation_us));
            correctResultViewHolder.mTvLowerLabel.setText(mContext.getString(R.string.speaking_test_pronunciation_uk));

            correctResultViewHolder.mHigherScore.setBackgroundColor(ContextCompat.getColor(mContext, R.color.purple));
            correctResultViewHolder.mTvHigherScore.setTextColor(ContextCompat.getColor(mContext, R.color.purple));
            correctResultViewHolder.mLowerScore.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue));
            correctResultViewHolder.mTvLowerScore.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
        }

        private void setCorrectUkFirst(CorrectResultViewHolder correctResultViewHolder) {
            correctResultViewHolder.mTvHigherLabel.setText(mContext.getString(R.string.speaking_test_pronunciation_uk));
            correctResultViewHolder.mTvLowerLabel.setText(mContext.getString(R.string.speaking_test_pronunciation_us));

            correctResultViewHolder.mHigherScore.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue));
            correctResultViewHolder.mTvHigherScore.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            correctResultViewHolder.mLowerScore.setBackgroundColor(ContextCompat.getColor(mContext, R.color.purple));
            correctResultViewHolder.mTvLowerScore.setTextColor(ContextCompat.getColor(mContext, R.color.purple));
        }

        /**
         * Sizes are in scale-independent pixels: 21 for the higher score when one accent wins, 15
         * otherwise.
         */
        private void setHigherScoreTextSize(TextView tvScore) {
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.f);
        }

        private void setLowerScoreTextSize(TextView tvScore) {
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.f);
        }

        /**
         * Scales the maximum bar height by the score as a percentage and truncates the result.
         * With a 200 px maximum, a score of 75 gives 150 and 33 gives 66.
         */
        private int getAccentHeight(int score) {
            return (int) (mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_test_correct_result_card_accent_max_height) * (float) score / 100.f);
        }

        /**
         * Fills the correct card: the accuracy number and progress bar, a verdict text, two accent
         * bars, and the sentence with accent marks. The bars and their numbers use the larger and
         * smaller of the UK and US scores. Which accent takes the higher slot follows those
         * scores, or mIsAmericanAccent on a tie.
         */
        private void setCorrectResultViewHolder(CorrectResultViewHolder correctResultViewHolder, TestCorrectResultData correctResultData) {
            int accuracy = correctResultData.getAccuracy();
            String testEng = correctResultData.getTestEng();
            List<Integer> referenceAccentedWordIndexList = correctResultData.getReferenceAccentedWordIndexList();
            List<Integer> speakingAccentedWordIndexList = correctResultData.getSpokenAccentedWordIndexList();
            int ukAccentScore = correctResultData.getUkAccentScore();
            int usAccentScore = correctResultData.getUsAccentScore();

            correctResultViewHolder.mTvAccuracyScore.setText(String.format("%d%%", accuracy));

            correctResultViewHolder.mProgressbarAccuracy.setProgress(accuracy);

            // 75 is the cut-off: 75 and up is blue with the high verdict, and anything below is
            // yellow with the lower verdict. The same threshold picks the toolbar chip background.
            if (correctResultData.getAccuracy() >= 75) {
                correctResultViewHolder.mTvAccuracyScore.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                correctResultViewHolder.mProgressbarAccuracy.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.blue)));
                correctResultViewHolder.mTvAccuracyResult.setText(mContext.getString(R.string.tv_pronunciation_result_high));
            } else {
                correctResultViewHolder.mTvAccuracyScore.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
                correctResultViewHolder.mProgressbarAccuracy.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.yellow)));
                correctResultViewHolder.mTvAccuracyResult.setText(mContext.getString(R.string.tv_pronunciation_result_lower));
            }
            // For UK 80 and US 65, the higher bar is 80 and labelled UK, and the lower is 65 and
            // labelled US; for UK 60 and US 70, the slots swap.
            int higherScore = Math.max(ukAccentScore, usAccentScore);
            int lowerScore = Math.min(ukAccentScore, usAccentScore);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) correctResultViewHolder.mHigherScore.getLayoutParams();
            layoutParams.height = getAccentHeight(higherScore);
            correctResultViewHolder.mHigherScore.setLayoutParams(layoutParams);

            layoutParams = (ConstraintLayout.LayoutParams) correctResultViewHolder.mLowerScore.getLayoutParams();
            layoutParams.height = getAccentHeight(lowerScore);
            correctResultViewHolder.mLowerScore.setLayoutParams(layoutParams);

            correctResultViewHolder.mTvHigherScore.setText(String.format("%d%%", higherScore));
            correctResultViewHolder.mTvLowerScore.setText(String.format("%d%%", lowerScore));

            // On a tie, both slots show the same number, the preferred accent is placed first, and
            // the similar-result text is shown. The higher score also uses the smaller 15 sp size.
            // The >= in the next branch acts like >, because equal scores were already handled
            // here.
            if (ukAccentScore == usAccentScore) {
                if (mIsAmericanAccent) setCorrectAmericanFirst(correctResultViewHolder);
                else setCorrectUkFirst(correctResultViewHolder);
                correctResultViewHolder.mTvPronunciationResult.setText(mContext.getString(R.string.speaking_test_pronunciation_result_similar));
                setLowerScoreTextSize(correctResultViewHolder.mTvHigherScore);
            } else if (ukAccentScore >= usAccentScore) {
                setCorrectUkFirst(correctResultViewHolder);
                correctResultViewHolder.mTvPronunciationResult.setText(mContext.getString(R.string.speaking_test_pronunciation_result_uk));
                setHigherScoreTextSize(correctResultViewHolder.mTvHigherScore);
            } else {
                setCorrectAmericanFirst(correctResultViewHolder);
                correctResultViewHolder.mTvPronunciationResult.setText(mContext.getString(R.string.speaking_test_pronunciation_result_us));
                setHigherScoreTextSize(correctResultViewHolder.mTvHigherScore);
            }
            setCorrectResultAccentEng(correctResultViewHolder, testEng, referenceAccentedWordIndexList, speakingAccentedWordIndexList, ContextCompat.getColor(mContext, R.color.black1), ContextCompat.getColor(mContext, R.color.blue), ContextCompat.getColor(mContext, R.color.red1));
        }

        /**
         * Shows testEng with accent dots and a notice naming the reference accented words, and
         * hides the notice when the reference has none. The accent counts as right when every
         * reference accented index is among the spoken ones; extra spoken accents are allowed.
         * Example: reference [1, 3] with spoken [1, 3, 4] is right, so all three spoken positions
         * get blue dots; spoken [1] is wrong, so index 1 gets a red dot.
         */
        private void setCorrectResultAccentEng(CorrectResultViewHolder correctAnswerViewHolder, String testEng, List<Integer> referenceAccentedWordIndexList, List<Integer> speakingAccentedWordIndexList, int restColor, int rightColor, int wrongColor) {
            SpannableString spannableString = new SpannableString(testEng);

            if (referenceAccentedWordIndexList == null || referenceAccentedWordIndexList.isEmpty()) {
                correctAnswerViewHolder.mTvAccent.setVisibility(View.GONE);
            } else {
                Set<Integer> referenceAccentedWordIndexSet = new HashSet<Integer>(referenceAccentedWordIndexList);
                // speakingAccentedWordIndexList must not be null here, because the set is built
                // from it.
                Set<Integer> speakingAccentedWordIndexSet = new HashSet<Integer>(speakingAccentedWordIndexList);
                boolean isRightAccent = speakingAccentedWordIndexSet.containsAll(referenceAccentedWordIndexSet);

                // Reference words are taken by index from SentenceUtils.genSplitWords, with
                // backslashes, periods, exclamation marks and question marks removed, so "tea." is
                // named as "tea". These indices get no range check, so they must fit the word list
                // of testEng.
                List<String> referenceAccentedWords = new ArrayList<String>();
                List<String> splitWords = SentenceUtils.genSplitWords(testEng);
                for (int i = 0; i < referenceAccentedWordIndexList.size(); i++) {
                    referenceAccentedWords.add(splitWords.get(referenceAccentedWordIndexList.get(i)).replaceAll("[\\\\.\\!\\?]", ""));
                }

                List<Pair<Integer, Integer>> splitIndexList = SentenceUtils.getSplitIndexList(testEng);

                // Dots go on the spoken accent positions, not the reference ones, using the
                // reference sentence's word offsets. Spoken indices out of range are skipped.
                if (isRightAccent) {
                    if (speakingAccentedWordIndexList != null) {
                        for (int i = 0; i < speakingAccentedWordIndexList.size(); i++) {

                            if (speakingAccentedWordIndexList.get(i) < 0 || speakingAccentedWordIndexList.get(i) >= splitIndexList.size())
                                continue;

                            spannableString.setSpan(
                                    new SentenceUtils.UpperDotSpan(restColor, rightColor),
                                    splitIndexList.get(speakingAccentedWordIndexList.get(i)).first,
                                    splitIndexList.get(speakingAccentedWordIndexList.get(i)).second,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }
                        // The notice joins the reference words with ", " into the correct-accent
                        // string and shows in blue. The wrong branch uses the wrong-accent string
                        // in yellow.
                        correctAnswerViewHolder.mTvAccent.setText(mContext.getString(R.string.speaking_test_accent_correct_notification, TextUtils.join(", ", referenceAccentedWords)));
                        correctAnswerViewHolder.mTvAccent.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                    }
                } else {
                    if (speakingAccentedWordIndexList != null) {
                        for (int i = 0; i < speakingAccentedWordIndexList.size(); i++) {

                            if (speakingAccentedWordIndexList.get(i) < 0 || speakingAccentedWordIndexList.get(i) >= splitIndexList.size())
                                continue;

                            spannableString.setSpan(
                                    new SentenceUtils.UpperDotSpan(restColor, wrongColor),
                                    splitIndexList.get(speakingAccentedWordIndexList.get(i)).first,
                                    splitIndexList.get(speakingAccentedWordIndexList.get(i)).second,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }
                        correctAnswerViewHolder.mTvAccent.setText(mContext.getString(R.string.speaking_test_accent_wrong_notification, TextUtils.join(", ", referenceAccentedWords)));
                        correctAnswerViewHolder.mTvAccent.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
                    }
                }
                Logger.d(mContext.getString(R.string.speaking_test_accent_wrong_notification, TextUtils.join(", ", referenceAccentedWords)));
                // The notice is made visible in both branches, because a recycled holder may still
                // have it hidden from an earlier bind.
                correctAnswerViewHolder.mTvAccent.setVisibility(View.VISIBLE);
            }
            correctAnswerViewHolder.mTvEng.setText(spannableString);
        }

        /**
         * Uses the same toggle as the wrong card's listen button, reading the URL from the
         * TestCorrectResultData at the tapped position.
         */
        private void setCorrectResultViewHolderClickListeners(CorrectResultViewHolder correctAnswerViewHolder) {
            correctAnswerViewHolder.mIvListenGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int zeroBasedPosition = correctAnswerViewHolder.getAdapterPosition();
                    if (zeroBasedPosition < 0) return;

                    String spokenUrl = ((TestCorrectResultData) mDataList.get(zeroBasedPosition)).getSpokenUrl();

                    boolean wasPlaying = mIsRecordedPlaying;
                    setAudioDefaultState();
                    AudioUtils.onAudioEndListener onAudioEndListener = new AudioUtils.onAudioEndListener() {
                        @Override
                        public void onAudioEnd() {
                            setRecordingAudioDefaultState(mContext, mMediaPlayer, correctAnswerViewHolder.mIvListenGuide);
                        }
                    };
                    if (wasPlaying) {
                        setRecordingAudioDefaultState(mContext, mMediaPlayer, correctAnswerViewHolder.mIvListenGuide);
                    } else {
                        setRecordingAudioPlayingState(mContext, mMediaPlayer, mCurrentAudioUrl, spokenUrl, correctAnswerViewHolder.mIvListenGuide, onAudioEndListener);
                    }
                }
            });
        }

        /**
         * The whole record card is the tap target. The tapped entry goes to the listener, which
         * must not be null once such a card exists.
         */
        private void setRecordingViewHolderClickListeners(MyRecordingViewHolder myRecordingViewHolder) {
            myRecordingViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int zeroBasedPosition = myRecordingViewHolder.getAdapterPosition();
                    if (zeroBasedPosition < 0) return;

                    TestRecordData data = (TestRecordData) mDataList.get(zeroBasedPosition);
                    mListener.onRecordingViewHolderClicked(data);
                }
            });
        }
    }

    /**
     * A toolbar entry: the score and skipped flag for one sentence, compared by value.
     */
    public static class TestSentenceBriefInfo {
        int score;
        boolean skipped;

        public void setScore(int score) {
            this.score = score;
        }

        public void setSkipped(boolean skipped) {
            this.skipped = skipped;
        }

        public int getScore() {
            return score;
        }

        public boolean isSkipped() {
            return skipped;
        }

        public TestSentenceBriefInfo(int score, boolean skipped) {
            this.score = score;
            this.skipped = skipped;
        }

        /**
         * Equal when both score and skipped match. canEqual lets a subclass that overrides it
         * refuse equality, which keeps equals symmetric.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof SpeakingTestUtils.TestSentenceBriefInfo)) return false;
            final SpeakingTestUtils.TestSentenceBriefInfo other = (SpeakingTestUtils.TestSentenceBriefInfo) o;
            if (!other.canEqual((Object) this)) return false;
            if (this.getScore() != other.getScore()) return false;
            if (this.isSkipped() != other.isSkipped()) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof SpeakingTestUtils.TestSentenceBriefInfo;
        }

        /**
         * Starts at 1 and folds in each field with multiplier 59, a boolean adding 79 when true
         * and 97 when false. Score 80, not skipped: 1*59+80 = 139, then 139*59+97 = 8298.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getScore();
            result = result * PRIME + (this.isSkipped() ? 79 : 97);
            return result;
        }

        @Override
        public String toString() {
            return "SpeakingTestUtils.TestSentenceBriefInfo(score=" + this.getScore() + ", skipped=" + this.isSkipped() + ")";
        }
    }

    /**
     * An empty common base that lets one card list mix sentence, correct, wrong and record
     * entries. RvTestCardAdapter tells them apart with instanceof.
     */
    public static class TestResultData {
    }

    /**
     * Sentence card data: the prompt text, the English sentence, four reference recording URLs and
     * the accented word positions.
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

        public String getQuizId() {
            return quizId;
        }

        public String getSentenceKor() {
            return sentenceKor;
        }

        public String getSentenceEng() {
            return sentenceEng;
        }

        public String getBritishMaleAudioUrl() {
            return britishMaleAudioUrl;
        }

        public String getBritishFemaleAudioUrl() {
            return britishFemaleAudioUrl;
        }

        public String getAmericanMaleAudioUrl() {
            return americanMaleAudioUrl;
        }

        public String getAmericanFemaleAudioUrl() {
            return americanFemaleAudioUrl;
        }

        public List<Integer> getAccentIndexList() {
            return accentIndexList;
        }

        /**
         * Compares field by field, with two nulls counting as equal. accentIndexList is compared
         * with List.equals, so element order matters.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof SpeakingTestUtils.TestSentenceInfo)) return false;
            final SpeakingTestUtils.TestSentenceInfo other = (SpeakingTestUtils.TestSentenceInfo) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$quizId = this.getQuizId();
            final Object other$quizId = other.getQuizId();
            if (this$quizId == null ? other$quizId != null : !this$quizId.equals(other$quizId))
                return false;
            final Object this$sentenceKor = this.getSentenceKor();
            final Object other$sentenceKor = other.getSentenceKor();
            if (this$sentenceKor == null ? other$sentenceKor != null : !this$sentenceKor.equals(other$sentenceKor))
                return false;
            final Object this$sentenceEng = this.getSentenceEng();
            final Object other$sentenceEng = other.getSentenceEng();
            if (this$sentenceEng == null ? other$sentenceEng != null : !this$sentenceEng.equals(other$sentenceEng))
                return false;
            final Object this$britishMaleAudioUrl = this.getBritishMaleAudioUrl();
            final Object other$britishMaleAudioUrl = other.getBritishMaleAudioUrl();
            if (this$britishMaleAudioUrl == null ? other$britishMaleAudioUrl != null : !this$britishMaleAudioUrl.equals(other$britishMaleAudioUrl))
                return false;
            final Object this$britishFemaleAudioUrl = this.getBritishFemaleAudioUrl();
            final Object other$britishFemaleAudioUrl = other.getBritishFemaleAudioUrl();
            if (this$britishFemaleAudioUrl == null ? other$britishFemaleAudioUrl != null : !this$britishFemaleAudioUrl.equals(other$britishFemaleAudioUrl))
                return false;
            final Object this$americanMaleAudioUrl = this.getAmericanMaleAudioUrl();
            final Object other$americanMaleAudioUrl = other.getAmericanMaleAudioUrl();
            if (this$americanMaleAudioUrl == null ? other$americanMaleAudioUrl != null : !this$americanMaleAudioUrl.equals(other$americanMaleAudioUrl))
                return false;
            final Object this$americanFemaleAudioUrl = this.getAmericanFemaleAudioUrl();
            final Object other$americanFemaleAudioUrl = other.getAmericanFemaleAudioUrl();
            if (this$americanFemaleAudioUrl == null ? other$americanFemaleAudioUrl != null : !this$americanFemaleAudioUrl.equals(other$americanFemaleAudioUrl))
                return false;
            final Object this$accentIndexList = this.getAccentIndexList();
            final Object other$accentIndexList = other.getAccentIndexList();
            if (this$accentIndexList == null ? other$accentIndexList != null : !this$accentIndexList.equals(other$accentIndexList))
                return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof SpeakingTestUtils.TestSentenceInfo;
        }

        /**
         * Uses the same multiplier-59 fold as the other entry types; a null field adds 43, so
         * equal objects hash equally.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $quizId = this.getQuizId();
            result = result * PRIME + ($quizId == null ? 43 : $quizId.hashCode());
            final Object $sentenceKor = this.getSentenceKor();
            result = result * PRIME + ($sentenceKor == null ? 43 : $sentenceKor.hashCode());
            final Object $sentenceEng = this.getSentenceEng();
            result = result * PRIME + ($sentenceEng == null ? 43 : $sentenceEng.hashCode());
            final Object $britishMaleAudioUrl = this.getBritishMaleAudioUrl();
            result = result * PRIME + ($britishMaleAudioUrl == null ? 43 : $britishMaleAudioUrl.hashCode());
            final Object $britishFemaleAudioUrl = this.getBritishFemaleAudioUrl();
            result = result * PRIME + ($britishFemaleAudioUrl == null ? 43 : $britishFemaleAudioUrl.hashCode());
            final Object $americanMaleAudioUrl = this.getAmericanMaleAudioUrl();
            result = result * PRIME + ($americanMaleAudioUrl == null ? 43 : $americanMaleAudioUrl.hashCode());
            final Object $americanFemaleAudioUrl = this.getAmericanFemaleAudioUrl();
            result = result * PRIME + ($americanFemaleAudioUrl == null ? 43 : $americanFemaleAudioUrl.hashCode());
            final Object $accentIndexList = this.getAccentIndexList();
            result = result * PRIME + ($accentIndexList == null ? 43 : $accentIndexList.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "SpeakingTestUtils.TestSentenceInfo(quizId=" + this.getQuizId() + ", sentenceKor=" + this.getSentenceKor() + ", sentenceEng=" + this.getSentenceEng() + ", britishMaleAudioUrl=" + this.getBritishMaleAudioUrl() + ", britishFemaleAudioUrl=" + this.getBritishFemaleAudioUrl() + ", americanMaleAudioUrl=" + this.getAmericanMaleAudioUrl() + ", americanFemaleAudioUrl=" + this.getAmericanFemaleAudioUrl() + ", accentIndexList=" + this.getAccentIndexList() + ")";
        }
    }

    /**
     * Wrong-card or trial-row data: the spoken sentence, the sorted word indices to show in red,
     * and the recording URL.
     */
    public static class TestWrongResultData extends TestResultData {
        String spokenSentence;
        List<Integer> wrongWordIndexList;
        String spokenUrl;

        public void setSpokenSentence(String spokenSentence) {
            this.spokenSentence = spokenSentence;
        }

        public void setWrongWordIndexList(List<Integer> wrongWordIndexList) {
            this.wrongWordIndexList = wrongWordIndexList;
        }

        public void setSpokenUrl(String spokenUrl) {
            this.spokenUrl = spokenUrl;
        }

        public TestWrongResultData(String spokenSentence, List<Integer> wrongWordIndexList, String spokenUrl) {
            this.spokenSentence = spokenSentence;
            this.wrongWordIndexList = wrongWordIndexList;
            this.spokenUrl = spokenUrl;
        }

        public String getSpokenSentence() {
            return spokenSentence;
        }

        public List<Integer> getWrongWordIndexList() {
            return wrongWordIndexList;
        }

        public String getSpokenUrl() {
            return spokenUrl;
        }

        /**
         * Equal when the sentence, the index list (in order) and the URL all match null-safely,
         * which is what TestRecordData's list comparison relies on.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof SpeakingTestUtils.TestWrongResultData)) return false;
            final SpeakingTestUtils.TestWrongResultData other = (SpeakingTestUtils.TestWrongResultData) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$spokenSentence = this.getSpokenSentence();
            final Object other$spokenSentence = other.getSpokenSentence();
            if (this$spokenSentence == null ? other$spokenSentence != null : !this$spokenSentence.equals(other$spokenSentence))
                return false;
            final Object this$wrongWordIndexList = this.getWrongWordIndexList();
            final Object other$wrongWordIndexList = other.getWrongWordIndexList();
            if (this$wrongWordIndexList == null ? other$wrongWordIndexList != null : !this$wrongWordIndexList.equals(other$wrongWordIndexList))
                return false;
            final Object this$spokenUrl = this.getSpokenUrl();
            final Object other$spokenUrl = other.getSpokenUrl();
            if (this$spokenUrl == null ? other$spokenUrl != null : !this$spokenUrl.equals(other$spokenUrl))
                return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof SpeakingTestUtils.TestWrongResultData;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $spokenSentence = this.getSpokenSentence();
            result = result * PRIME + ($spokenSentence == null ? 43 : $spokenSentence.hashCode());
            final Object $wrongWordIndexList = this.getWrongWordIndexList();
            result = result * PRIME + ($wrongWordIndexList == null ? 43 : $wrongWordIndexList.hashCode());
            final Object $spokenUrl = this.getSpokenUrl();
            result = result * PRIME + ($spokenUrl == null ? 43 : $spokenUrl.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "SpeakingTestUtils.TestWrongResultData(spokenSentence=" + this.getSpokenSentence() + ", wrongWordIndexList=" + this.getWrongWordIndexList() + ", spokenUrl=" + this.getSpokenUrl() + ")";
        }
    }

    /**
     * Correct-card data: accuracy for the chosen accent, the reference sentence, the reference and
     * spoken accent positions, the UK and US percent scores for the bars, and the recording URL.
     */
    public static class TestCorrectResultData extends TestResultData {
        int accuracy;
        String testEng;
        List<Integer> referenceAccentedWordIndexList;
        List<Integer> spokenAccentedWordIndexList;
        int ukAccentScore;
        int usAccentScore;
        String spokenUrl;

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

        public TestCorrectResultData(int accuracy, String testEng, List<Integer> referenceAccentedWordIndexList, List<Integer> spokenAccentedWordIndexList, int ukAccentScore, int usAccentScore, String spokenUrl) {
            this.accuracy = accuracy;
            this.testEng = testEng;
            this.referenceAccentedWordIndexList = referenceAccentedWordIndexList;
            this.spokenAccentedWordIndexList = spokenAccentedWordIndexList;
            this.ukAccentScore = ukAccentScore;
            this.usAccentScore = usAccentScore;
            this.spokenUrl = spokenUrl;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public String getTestEng() {
            return testEng;
        }

        public List<Integer> getReferenceAccentedWordIndexList() {
            return referenceAccentedWordIndexList;
        }

        public List<Integer> getSpokenAccentedWordIndexList() {
            return spokenAccentedWordIndexList;
        }

        public int getUkAccentScore() {
            return ukAccentScore;
        }

        public int getUsAccentScore() {
            return usAccentScore;
        }

        public String getSpokenUrl() {
            return spokenUrl;
        }

        /**
         * Compares the int fields directly and the object fields null-safely, in declaration
         * order, returning at the first difference.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof SpeakingTestUtils.TestCorrectResultData)) return false;
            final SpeakingTestUtils.TestCorrectResultData other = (SpeakingTestUtils.TestCorrectResultData) o;
            if (!other.canEqual((Object) this)) return false;
            if (this.getAccuracy() != other.getAccuracy()) return false;
            final Object this$testEng = this.getTestEng();
            final Object other$testEng = other.getTestEng();
            if (this$testEng == null ? other$testEng != null : !this$testEng.equals(other$testEng))
                return false;
            final Object this$referenceAccentedWordIndexList = this.getReferenceAccentedWordIndexList();
            final Object other$referenceAccentedWordIndexList = other.getReferenceAccentedWordIndexList();
            if (this$referenceAccentedWordIndexList == null ? other$referenceAccentedWordIndexList != null : !this$referenceAccentedWordIndexList.equals(other$referenceAccentedWordIndexList))
                return false;
            final Object this$spokenAccentedWordIndexList = this.getSpokenAccentedWordIndexList();
            final Object other$spokenAccentedWordIndexList = other.getSpokenAccentedWordIndexList();
            if (this$spokenAccentedWordIndexList == null ? other$spokenAccentedWordIndexList != null : !this$spokenAccentedWordIndexList.equals(other$spokenAccentedWordIndexList))
                return false;
            if (this.getUkAccentScore() != other.getUkAccentScore()) return false;
            if (this.getUsAccentScore() != other.getUsAccentScore()) return false;
            final Object this$spokenUrl = this.getSpokenUrl();
            final Object other$spokenUrl = other.getSpokenUrl();
            if (this$spokenUrl == null ? other$spokenUrl != null : !this$spokenUrl.equals(other$spokenUrl))
                return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof SpeakingTestUtils.TestCorrectResultData;
        }

        /**
         * Adds the int fields directly; each object field adds its hash, or 43 when null, with a
         * multiply by 59 before each step.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getAccuracy();
            final Object $testEng = this.getTestEng();
            result = result * PRIME + ($testEng == null ? 43 : $testEng.hashCode());
            final Object $referenceAccentedWordIndexList = this.getReferenceAccentedWordIndexList();
            result = result * PRIME + ($referenceAccentedWordIndexList == null ? 43 : $referenceAccentedWordIndexList.hashCode());
            final Object $spokenAccentedWordIndexList = this.getSpokenAccentedWordIndexList();
            result = result * PRIME + ($spokenAccentedWordIndexList == null ? 43 : $spokenAccentedWordIndexList.hashCode());
            result = result * PRIME + this.getUkAccentScore();
            result = result * PRIME + this.getUsAccentScore();
            final Object $spokenUrl = this.getSpokenUrl();
            result = result * PRIME + ($spokenUrl == null ? 43 : $spokenUrl.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "SpeakingTestUtils.TestCorrectResultData(accuracy=" + this.getAccuracy() + ", testEng=" + this.getTestEng() + ", referenceAccentedWordIndexList=" + this.getReferenceAccentedWordIndexList() + ", spokenAccentedWordIndexList=" + this.getSpokenAccentedWordIndexList() + ", ukAccentScore=" + this.getUkAccentScore() + ", usAccentScore=" + this.getUsAccentScore() + ", spokenUrl=" + this.getSpokenUrl() + ")";
        }
    }

    /**
     * The trial record for one sentence, shown as the list in the overlay. It implements
     * Parcelable by writing and reading its logs list.
     */
    public static class TestRecordData extends TestResultData implements Parcelable {
        List<TestWrongResultData> logs;

        public void setLogs(List<TestWrongResultData> logs) {
            this.logs = logs;
        }

        public TestRecordData(List<TestWrongResultData> logs) {
            this.logs = logs;
        }

        public List<TestWrongResultData> getLogs() {
            return logs;
        }

        /**
         * Two records are equal when their log lists are equal element by element, which in turn
         * uses TestWrongResultData.equals.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof SpeakingTestUtils.TestRecordData)) return false;
            final SpeakingTestUtils.TestRecordData other = (SpeakingTestUtils.TestRecordData) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$logs = this.getLogs();
            final Object other$logs = other.getLogs();
            if (this$logs == null ? other$logs != null : !this$logs.equals(other$logs)) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof SpeakingTestUtils.TestRecordData;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $logs = this.getLogs();
            result = result * PRIME + ($logs == null ? 43 : $logs.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "SpeakingTestUtils.TestRecordData(logs=" + this.getLogs() + ")";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the log list with Parcel.writeList. The Parcel constructor reads it back in the
         * same order into a fresh ArrayList, resolving the elements with TestWrongResultData's
         * class loader.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(this.logs);
        }

        protected TestRecordData(Parcel in) {
            this.logs = new ArrayList<TestWrongResultData>();
            in.readList(this.logs, TestWrongResultData.class.getClassLoader());
        }

        /**
         * The creator Parcelable needs; it builds records through the Parcel constructor.
         */
        public static final Creator<TestRecordData> CREATOR = new Creator<TestRecordData>() {
            @Override
            public TestRecordData createFromParcel(Parcel source) {
                return new TestRecordData(source);
            }

            @Override
            public TestRecordData[] newArray(int size) {
                return new TestRecordData[size];
            }
        };
    }

    /**
     * The rows of the trial overlay. Each row shows one trial's spoken sentence with its wrong
     * words in red, and plays that trial's recording when tapped.
     */
    private class RvSpeakingTrialAdapter extends RecyclerView.Adapter<RvSpeakingTrialAdapter.ViewHolder> {
        private Context mContext;
        private List<TestWrongResultData> mDataList;
        private MediaPlayer mMediaPlayer;

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mIvPlay;
            TextView mTvSpoken;
            View mTopBorder;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mIvPlay = itemView.findViewById(R.id.iv_speaking_test_log_item_play);
                mTvSpoken = itemView.findViewById(R.id.tv_speaking_test_log_item);
            }
        }

        public RvSpeakingTrialAdapter(Context context, List<TestWrongResultData> dataList, MediaPlayer mediaPlayer) {
            mContext = context;
            mDataList = dataList;
            mMediaPlayer = mediaPlayer;
            Logger.d("called");
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_speaking_test_log_item, parent, false);
            ViewHolder holder = new ViewHolder(view);

            // Each tap starts the row's recording from the beginning with no end listener. This
            // list has no pause toggle and no icon change.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int zeroBasedPosition = holder.getAdapterPosition();
                    if (zeroBasedPosition < 0) return;

                    String spokenUrl = mDataList.get(zeroBasedPosition).getSpokenUrl();
                    AudioUtils.playAudio(mMediaPlayer, spokenUrl, null);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String spokenSentence = mDataList.get(position).getSpokenSentence();
            List<Integer> wrongWordIndexList = mDataList.get(position).getWrongWordIndexList();
            setWrongResultSpokenEng(holder.mTvSpoken, spokenSentence, wrongWordIndexList);
            Logger.d(spokenSentence);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Applies the same marking rule as the card adapter's method of the same name, but writes
         * to a plain TextView.
         */
        private void setWrongResultSpokenEng(TextView textView, String spokenEng, List<Integer> wrongWordIndices) {
            SpannableString spannableString = new SpannableString(spokenEng);
            List<Pair<Integer, Integer>> splitIndexList = SentenceUtils.getSplitIndexList(spokenEng);

            if (wrongWordIndices != null) {
                for (int i = 0; i < wrongWordIndices.size(); i++) {
                    if (wrongWordIndices.get(i) < 0 || wrongWordIndices.get(i) >= splitIndexList.size())
                        continue;

                    spannableString.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red1)),
                            splitIndexList.get(wrongWordIndices.get(i)).first,
                            splitIndexList.get(wrongWordIndices.get(i)).second,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            }
            textView.setText(spannableString);
        }
    }
}
