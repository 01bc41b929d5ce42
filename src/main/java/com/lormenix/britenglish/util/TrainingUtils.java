/*
 * Drives one subtitle sentence of a video lesson through two exercises. In dictation, chosen words
 * are covered by bar spans and must be tapped back, in a fixed order, from a grid of shuffled
 * candidates. In shadowing, the sentence is coloured or barred in step with playback. The host
 * passes in its views plus VideoListener and PopupListener, calls configureTrainingScript and then
 * setDictation, feeds playback time to setPosition, and calls toEndState when the clip ends.
 * mState (dictation or shadowing) and mProblemState (ready, progress, end, init) are the shared
 * state that the render and toggle branches read, and 1-, 2- and 3-second RxJava timers move
 * between these states on the main thread. Nested adapters fill the word grid and the popup cards,
 * and the static helpers at the end turn TrainingInfo and TrainingScript data into the models
 * these views and the video code use.
 */
package com.lormenix.britenglish.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.Teacher;
import com.lormenix.britenglish.data.TrainingInfo;
import com.lormenix.britenglish.data.TrainingScript;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * 3 state of duration.
 * 1. Ready
 * 2. Progress
 * 3. End
 * <p>
 * <p>
 * Dictation & Shadowing State
 * <p>
 * 1. Dictation
 * 2. Shadowing
 */

public class TrainingUtils {
    /**
     * Values for mProblemState; INIT_STATE is set only by setShadowing and matches none of the
     * branches in setShadowingEngOn or setShadowingEngOff, so a render in that phase leaves the
     * English text as it was.
     */
    private final int READY_STATE = 0;
    private final int PROGRESS_STATE = 1;
    private final int END_STATE = 2;
    private final int INIT_STATE = 3;


    // Dictation - Shadowing
    public final static int DICTATION_STATE = 1;
    /**
     * Values for mState; DICTATION_STATE and REPEAT_POPUP_STATE share the value 1 but are stored
     * in separate fields, so the two sets are never compared with each other.
     */
    public final static int SHADOWING_STATE = 2;

    /**
     * TRAINING_POPUP_STATE makes the constructor look up the day/description titles and next
     * button of the end popup; any other value looks up the repeat layout, whose listeners are
     * wired only for REPEAT_POPUP_STATE.
     */
    public final static int REPEAT_POPUP_STATE = 1;
    public final static int TRAINING_POPUP_STATE = 2;

    private Context mContext;

    /**
     * Dictation container; setDictation shows it and hides mShadowing, and setShadowing does the
     * reverse, so only one exercise is on screen at a time.
     */
    private ViewGroup mDictation;
    private TextView mTvDictationEng;
    private TextView mTvDictationKor;
    /**
     * Grid of candidate words laid out by a wrapping Flexbox manager; it is INVISIBLE while the
     * clip plays and becomes VISIBLE in the dictation end state.
     */
    private RecyclerView mRvDictation;

    private ViewGroup mShadowing;
    private TextView mTvShadowingEng;
    private TextView mTvShadowingKor;

    // TOGGLE
    private TextView mTvToggleKor;
    /**
     * Toggle labels whose colour shows the current on/off choice; they stay VISIBLE except that
     * setDictation makes the Eng toggle INVISIBLE, since it does nothing in dictation.
     */
    private TextView mTvToggleEng;

    // FOR TOGGLE CONTROL
    private boolean mDictationKorVisible;
    /**
     * Remembered visibility choices, all true at start; setDictation and setShadowing reapply them
     * each time a sentence is shown, so a choice carries over to the next sentence.
     */
    private boolean mShadowingKorVisible;
    private boolean mShadowingEngVisible;

    // BRILLIANT
    public final static int BRILLIANT_DURATION_IN_SEC = 2;
    /**
     * Shows the congratulation frame animation during the BRILLIANT_DURATION_IN_SEC seconds after
     * the last dictation word is found.
     */
    private ImageView mIvCongrats;

    // SHADOWING COUNT
    public final static int COUNT_DOWN_DURATION_IN_SEC = 3;
    /**
     * Shows the countdown frame animation during the COUNT_DOWN_DURATION_IN_SEC seconds before
     * shadowing playback resumes.
     */
    private ImageView mIvShadowingCount;

    // POPUP
    private ViewGroup mStartPopup;
    /**
     * Root views of the two popups; touching them hides the popup, as wired in setOnTouchListener.
     */
    private ViewGroup mEndPopup;

    // Start Popup
    private TextView mTvStartPopupSubTitle;
    private ViewGroup mStartPopupCard;
    private TextView mTvStartPopupCardTitle;
    private TextView mTvStartPopupCardSubTitle;
    private TextView mTvStartPopupCardEpisode;
    private RecyclerView mRvStartPopupCard;

    /**
     * Pressing it hides the start popup, which starts playback or the shadowing countdown
     * depending on mState.
     */
    private Button mBtnStartPopupCardStart;

    // End Popup
    private Button mBtnTrainingEndPopupNext;
    private Button mBtnEndPopupCardClose;
    private TextView mTvEndPopupTitleDay;
    private TextView mTvEndPopupTitleDescription;

    private ViewGroup mEndPopupCard;
    private TextView mTvEndPopupCardTitle;
    private TextView mTvEndPopupCardSubTitle;
    private TextView mTvEndPopupCardEpisode;
    private RecyclerView mRvEndPopupCard;

    private TextView mTvEndPopupSubTitle;

    /**
     * Created on the first setStartPopup or setEndPopup call and afterwards only given new data,
     * so each popup list gets its layout manager and item decoration once.
     */
    private RvStartPopupCardAdapter mRvStartAdapter;

    private RvEndPopupCardAdapter mRvEndAdapter;

    /**
     * VideoListener both controls the player and hears about exercise transitions; PopupListener
     * hears when popups appear, disappear or advance.
     */
    private VideoListener mVideoListener;
    private PopupListener mPopupListener;

    /**
     * Decides which mode-specific popup fields were looked up, and therefore which of them the
     * listener setup may dereference.
     */
    private int mPopupState;


    /**
     * Created by the first setRvDictation call and reused for every later sentence.
     */
    private RvDictationAdapter mRvDictationAdapter;
    // Decide action activated or not by player sate.
    private int mState;
    /**
     * mProblemState is the phase (ready, progress, end or init) within the exercise named by
     * mState.
     */
    private int mProblemState;

    /**
     * Sentence bounds in the same units as the setPosition argument; getProgressIndex spreads the
     * English text evenly across this span.
     */
    private long mStartMillisec;
    private long mEndMillisec;
    /**
     * Latest playback position, clamped by setPosition so it is never earlier than mStartMillisec.
     */
    private long mPosition;
    private String mSubEng;
    private String mSubKor;
    /**
     * Word indices hidden in dictation; configureTrainingScript replaces null with an empty list
     * so later loops can iterate it.
     */
    private List<Integer> mSelectedIndices;
    /**
     * Span text shared by both exercises; dictation keeps mutating one instance as words are
     * revealed, and shadowingOnTime returns early in dictation so it does not replace that
     * instance mid-exercise.
     */
    private SpannableString mSpannableString;

    /**
     * Holds each pending timer so rxUnsubscribe can cancel them all at once.
     */
    private final CompositeDisposable mCompositeDisposable;

    /**
     * The on* methods report exercise transitions, and the rest ask the host to pause, play, seek,
     * seek and play, or replay the current sentence.
     */
    public interface VideoListener {
        void onDictationStart();

        void onDictationEnd();

        void onDictationCongratulation();

        void onShadowingPreStart();

        void onShadowingStart();

        void onShadowingEnd();

        void replayScript();

        void pause();

        void play();

        void seek(long start);

        void seekNPlay(long start);
    }

    /**
     * onEndPopupNextClicked fires from the training next button and also from the repeat close
     * button.
     */
    public interface PopupListener {
        void onShowStartPopup();

        void onHideStartPopup();

        void onShowEndPopup();

        void onHideEndPopup();

        void onEndPopupNextClicked();
    }

    /**
     * Stores the views and callbacks, then looks up the popup children for the chosen mode before
     * setOnClickListeners and setOnTouchListener, which dereference them. The object starts in
     * dictation with the ready phase.
     */
    public TrainingUtils(Context context,
                         ViewGroup dictation,
                         TextView tvDictationEng,
                         TextView tvDictationKor,
                         RecyclerView rvDictation,
                         ViewGroup shadowing,
                         TextView tvShadowingEng,
                         TextView tvShadowingKor,
                         TextView toggleKor,
                         TextView toggleEng,
                         ImageView ivCongrats,
                         ImageView ivShadowingCount,

                         ViewGroup startPopup,

                         ViewGroup endPopup,

                         VideoListener videoListener,
                         PopupListener popupListener,
                         int popupState) {

        mContext = context;

        mDictation = dictation;
        mTvDictationEng = tvDictationEng;
        mTvDictationKor = tvDictationKor;
        mRvDictation = rvDictation;

        mShadowing = shadowing;
        mTvShadowingEng = tvShadowingEng;
        mTvShadowingKor = tvShadowingKor;

        mTvToggleKor = toggleKor;
        mTvToggleEng = toggleEng;

        mIvCongrats = ivCongrats;

        mIvShadowingCount = ivShadowingCount;

        mStartPopup = startPopup;
        mEndPopup = endPopup;

        mVideoListener = videoListener;
        mPopupListener = popupListener;

        mPopupState = popupState;

        // Only the chosen mode's end-popup views are looked up; the other mode's fields stay null,
        // and the listener methods check mPopupState before touching them.
        if (TRAINING_POPUP_STATE == popupState) {
            initTrainingStartPopup();
            initTrainingEndPopup();
        } else {
            initRepeatStartPopup();
            initRepeatEndPopup();
        }

        // Set once here so every adapter attached later uses the wrapping row layout.
        setDictationLayout();
        loadSubtitleState();
        setOnClickListeners();
        setOnTouchListener();

        // mCompositeDisposable is created last; no timer can start before it exists, because
        // timers start only from later public calls.
        mState = DICTATION_STATE;
        mProblemState = READY_STATE;
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Finds the start-card views inside the start popup; the repeat variant below looks up the
     * same ids.
     */
    private void initTrainingStartPopup() {
        mTvStartPopupSubTitle = mStartPopup.findViewById(R.id.tv_training_popup_sub_title);
        mStartPopupCard = mStartPopup.findViewById(R.id.card_training_popup);
        mTvStartPopupCardTitle = mStartPopup.findViewById(R.id.tv_training_popup_card_title);
        mTvStartPopupCardSubTitle = mStartPopup.findViewById(R.id.tv_training_popup_card_sub_title);
        mTvStartPopupCardEpisode = mStartPopup.findViewById(R.id.tv_training_popup_card_episode);
        mRvStartPopupCard = mStartPopup.findViewById(R.id.rv_training_popup_card);
        mBtnStartPopupCardStart = mStartPopup.findViewById(R.id.btn_training_popup_card_start);
    }

    private void initRepeatStartPopup() {
        mTvStartPopupSubTitle = mStartPopup.findViewById(R.id.tv_training_popup_sub_title);
        mStartPopupCard = mStartPopup.findViewById(R.id.card_training_popup);
        mTvStartPopupCardTitle = mStartPopup.findViewById(R.id.tv_training_popup_card_title);
        mTvStartPopupCardSubTitle = mStartPopup.findViewById(R.id.tv_training_popup_card_sub_title);
        mTvStartPopupCardEpisode = mStartPopup.findViewById(R.id.tv_training_popup_card_episode);
        mRvStartPopupCard = mStartPopup.findViewById(R.id.rv_training_popup_card);
        mBtnStartPopupCardStart = mStartPopup.findViewById(R.id.btn_training_popup_card_start);
    }

    /**
     * Training end popup: day and description titles and a next button, plus card views that are
     * searched inside the card rather than the whole popup.
     */
    private void initTrainingEndPopup() {
        mTvEndPopupTitleDay = mEndPopup.findViewById(R.id.tv_training_end_popup_title_day);
        mTvEndPopupTitleDescription = mEndPopup.findViewById(R.id.tv_training_end_popup_title_description);
        mBtnTrainingEndPopupNext = mEndPopup.findViewById(R.id.btn_training_end_popup_next);
        mEndPopupCard = mEndPopup.findViewById(R.id.card_training_end_popup);
        mTvEndPopupCardTitle = mEndPopupCard.findViewById(R.id.tv_training_popup_card_title);
        mTvEndPopupCardSubTitle = mEndPopupCard.findViewById(R.id.tv_training_popup_card_sub_title);
        mTvEndPopupCardEpisode = mEndPopupCard.findViewById(R.id.tv_training_popup_card_episode);
        mRvEndPopupCard = mEndPopupCard.findViewById(R.id.rv_training_popup_card);
    }

    /**
     * Repeat end popup: a sub title and a close button inside the card, in place of the training
     * titles and next button.
     */
    private void initRepeatEndPopup() {
        mTvEndPopupSubTitle = mEndPopup.findViewById(R.id.tv_training_popup_sub_title);
        mEndPopupCard = mEndPopup.findViewById(R.id.card_training_end_popup);
        mTvEndPopupCardTitle = mEndPopupCard.findViewById(R.id.tv_training_popup_card_title);
        mTvEndPopupCardSubTitle = mEndPopupCard.findViewById(R.id.tv_training_popup_card_sub_title);
        mTvEndPopupCardEpisode = mEndPopupCard.findViewById(R.id.tv_training_popup_card_episode);
        mRvEndPopupCard = mEndPopupCard.findViewById(R.id.rv_training_popup_card);
        mBtnEndPopupCardClose = mEndPopupCard.findViewById(R.id.btn_training_popup_card_close);
    }

    /**
     * Every subtitle starts visible; these flags then persist for the life of this object.
     */
    private void loadSubtitleState() {
        mDictationKorVisible = true;
        mShadowingKorVisible = true;
        mShadowingEngVisible = true;
    }


    /**
     * The Kor toggle flips whichever Kor subtitle belongs to the current exercise; the Eng toggle
     * acts only in shadowing.
     */
    private void setOnClickListeners() {

        // For toggle
        mTvToggleKor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are kept per exercise, so hiding Kor in dictation leaves the shadowing Kor
                // setting unchanged.
                if (mState == DICTATION_STATE) {
                    if (mDictationKorVisible)
                        hideDictationKor();
                    else
                        showDictationKor();
                } else {
                    if (mShadowingKorVisible)
                        hideShadowingKor();
                    else
                        showShadowingKor();
                }
            }
        });

        mTvToggleEng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dictation Eng subtitle carries the puzzle itself, so this toggle is ignored
                // there.
                if (mState == DICTATION_STATE) {
                    return;
                } else {
                    if (mShadowingEngVisible)
                        hideShadowingEng();
                    else
                        showShadowingEng();
                }
            }
        });

        // Wired in both modes, because both start-popup init methods look this button up.
        mBtnStartPopupCardStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStartPopup();
            }
        });

        // The next button exists only in training mode, so this check keeps the null repeat-mode
        // field from being used.
        if (TRAINING_POPUP_STATE == mPopupState) {
            mBtnTrainingEndPopupNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupListener.onEndPopupNextClicked();
                }
            });
        }

        // In repeat mode the close button reports the same next event and then hides the popup
        // itself.
        if (REPEAT_POPUP_STATE == mPopupState) {
            mBtnEndPopupCardClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupListener.onEndPopupNextClicked();
                    hideEndPopup();
                }
            });
        }
    }

    /**
     * Popup backgrounds and their title texts dismiss the popup when touched.
     */
    private void setOnTouchListener() {

        mStartPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideStartPopup();
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs; the hide runs for each event this listener receives, not only for a
                // completed tap.
                return false;
            }
        });

        // The sub title gets its own listener, so touching the text dismisses the popup as well.
        mTvStartPopupSubTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideStartPopup();
                return false;
            }
        });

        mEndPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideEndPopup();
                return false;
            }
        });

        // These title views exist only in the training end popup.
        if (TRAINING_POPUP_STATE == mPopupState) {
            mTvEndPopupTitleDay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideEndPopup();
                    return false;
                }
            });

            mTvEndPopupTitleDescription.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideEndPopup();
                    return false;
                }
            });
        }

        // This sub title exists only in the repeat end popup.
        if (REPEAT_POPUP_STATE == mPopupState) {
            mTvEndPopupSubTitle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideEndPopup();
                    return false;
                }
            });
        }
    }

    /**
     * Restarts the playing phase of the active exercise; in dictation this also hides the grid
     * again.
     */
    public void onReplay() {
        if (DICTATION_STATE == mState) {
            setDictationProgressState();
        } else {
            setShadowingProgressState();
        }
    }

    /**
     * Player position hook. Positions before the sentence start are clamped to it, then the
     * shadowing text is redrawn for the new time; e.g. with start 5000 and p 4800, mPosition
     * becomes 5000 and the progress index is 0.
     */
    public void setPosition(long p) {
        mPosition = p;

        if (mPosition <= mStartMillisec)
            mPosition = mStartMillisec;

        // Does nothing during dictation, because shadowingOnTime returns early there.
        shadowingOnTime();
    }

    public long getStart() {
        return mStartMillisec;
    }

    /**
     * Called when the sentence finishes playing; it enters the end phase of the active exercise
     * and pauses the player.
     */
    public void toEndState() {
        if (mState == DICTATION_STATE) {
            setDictationEndState();
        } else {
            setShadowingEndState();
        }

        mVideoListener.pause();
    }

    /**
     * Hides the grid while the clip plays so the user listens first; this is also reached from
     * onReplay and from the grid adapter after a wrong pick.
     */
    public void setDictationProgressState() {
        mState = DICTATION_STATE;
        mProblemState = PROGRESS_STATE;
        mRvDictation.setVisibility(View.INVISIBLE);
        mVideoListener.onDictationStart();
    }

    /**
     * Shows the grid and redraws it; updateDataSet does not notify, so this is where a new
     * sentence's candidates are first drawn.
     */
    private void setDictationEndState() {
        mState = DICTATION_STATE;
        mProblemState = END_STATE;
        mRvDictation.setVisibility(View.VISIBLE);
        mRvDictationAdapter.notifyDataSetChanged();
        mVideoListener.onDictationEnd();
    }

    /**
     * After the ready phase is set, the countdown timer moves to progress and resumes playback.
     */
    public void setShadowingReadyState() {
        mState = SHADOWING_STATE;
        mProblemState = READY_STATE;
        mVideoListener.onShadowingPreStart();
        toShadowingProgressStateInterval();
    }

    /**
     * From here on, setPosition renders colour or bars according to the elapsed time.
     */
    public void setShadowingProgressState() {
        mState = SHADOWING_STATE;
        mProblemState = PROGRESS_STATE;
        mVideoListener.onShadowingStart();
    }

    /**
     * Renders from now on show the whole sentence as spoken.
     */
    private void setShadowingEndState() {
        mState = SHADOWING_STATE;
        mProblemState = END_STATE;
        mVideoListener.onShadowingEnd();
    }

    /**
     * Rows that wrap and are centred, so the candidate chips flow like words in a paragraph.
     */
    private void setDictationLayout() {
        FlexboxLayoutManager dictationLayoutManager = new FlexboxLayoutManager(mContext);
        dictationLayoutManager.setFlexDirection(FlexDirection.ROW);
        dictationLayoutManager.setFlexWrap(FlexWrap.WRAP);
        dictationLayoutManager.setAlignItems(AlignItems.STRETCH);
        dictationLayoutManager.setJustifyContent(JustifyContent.CENTER);
        mRvDictation.setLayoutManager(dictationLayoutManager);
    }


    /**
     * Must run before setDictation or setShadowing, which read these fields; a null index list
     * becomes empty, which gives an empty answer queue.
     */
    public void configureTrainingScript(long start,
                                        long end,
                                        String subEng,
                                        String subKor,
                                        List<Integer> selectedIndices) {
        mStartMillisec = start;
        mEndMillisec = end;
        mSubEng = subEng;
        mSubKor = subKor;
        mSelectedIndices = selectedIndices;

        if (null == mSelectedIndices) {
            mSelectedIndices = new ArrayList<>();
        }
    }

    /**
     * Only valid in repeat mode, the only mode in which the close button is looked up.
     */
    public void setBtnEndPopupCloseText(String text) {
        mBtnEndPopupCardClose.setText(text);
    }

    /**
     * Builds the dictation subtitle: each selected word is covered by a fixed-width grey bar span,
     * so neither the word nor its length shows. Out-of-range indices are skipped; e.g. indices [1,
     * 7] on a three-word sentence cover only word 1.
     */
    private void setDictationSubEng(String subEng, List<Integer> selectedIndices) {
        if (null == subEng)
            return;

        mSpannableString = new SpannableString(subEng);

        // Character range of each word, as computed by SentenceUtils; a value in selectedIndices
        // refers to the entry at that position here.
        List<Pair<Integer, Integer>> splitIndexList = SentenceUtils.getSplitIndexList(subEng);

        if (null == splitIndexList || null == selectedIndices)
            return;


        for (int index : selectedIndices) {
            if (index < 0 || index >= splitIndexList.size())
                continue;

            Pair<Integer, Integer> pair = splitIndexList.get(index);
            setUnderLineSpan(pair.first, pair.second, mSpannableString);
        }

        // Set after all spans are added, so the view shows the finished span text.
        mTvDictationEng.setText(mSpannableString);
    }

    private void setDictationSubKor(String subKor) {
        if (null == subKor)
            return;

        mTvDictationKor.setText(subKor);
    }

    /**
     * Builds the grid callbacks and fills or refreshes the adapter. A wrong pick starts the
     * 1-second grey flash, a right pick reveals that word in the subtitle, and solving starts the
     * congratulation.
     */
    private void setRvDictation(List<String> dataset, Queue<Pair<String, Integer>> wordsQueue) {
        RvDictationAdapterListener listener = new RvDictationAdapterListener() {

            @Override
            public void onInvalidCandidateClicked(int index) {
                showInvalidCardInterval(index);
            }

            @Override
            public void onValidCandidateClicked(int selectedIndex) {
                // Turns the word index taken from the answer queue into that word's character
                // range in the English sentence.
                Pair<Integer, Integer> pair = SentenceUtils.genSelectedPositionStartEndIndex(mSubEng, selectedIndex);

                // Removing the bar spans over that range lets the real word draw again; the text
                // is set again so the view picks up the changed spans.
                setVisibleSpan(pair.first, pair.second, mSpannableString);
                mTvDictationEng.setText(mSpannableString);
            }

            @Override
            public void onSolveDictation() {
                // The congratulation runs for 2 seconds and then switches to shadowing; seeking
                // now puts the player back at the sentence start for that pass.
                showCongratsAndToShadowingReadyStateInterval();
                mVideoListener.seek(mStartMillisec);
            }
        };

        // Every candidate starts out clickable.
        List<RvDictationData> rvDataset = rvDictationDataListAdapter(dataset);

        if (null == mRvDictationAdapter) {
            mRvDictationAdapter = new RvDictationAdapter(mContext, rvDataset, wordsQueue, listener);
            mRvDictation.setAdapter(mRvDictationAdapter);
        } else {
            // Reuses the existing adapter, so the RecyclerView keeps one adapter across sentences.
            mRvDictationAdapter.updateDataSet(rvDataset, wordsQueue);
        }
    }

    /**
     * Starts a sentence's dictation. It enters progress, shows the dictation layout with the saved
     * Kor choice, hides the Eng toggle, builds the covered subtitle and the candidate grid, then
     * asks the player to replay the sentence.
     */
    public void setDictation() {
        setDictationProgressState();

        mDictation.setVisibility(View.VISIBLE);
        mShadowing.setVisibility(View.GONE);

        if (mDictationKorVisible)
            showDictationKor();
        else
            hideDictationKor();

        setTvToggleGoneUi(mTvToggleEng);
        mTvDictationEng.setVisibility(View.VISIBLE);

        // Should be Generated and passed into RvDictation
        List<String> words = SentenceUtils.genSplitWords(mSubEng);
        // getShuffledHiddenWords supplies the grid candidates; the queue built below holds the
        // answers in selectedIndices order, which is the order taps must follow.
        List<String> hiddenWords = SentenceUtils.getShuffledHiddenWords(mSelectedIndices, words);
        Queue<Pair<String, Integer>> queue = genCandidateWordsQueue(mSelectedIndices, words);

        // Setup Dictation sub title.
        setDictationSubEng(mSubEng, mSelectedIndices);
        // A null Kor text leaves the previous text in the view.
        setDictationSubKor(mSubKor);

        Logger.d(hiddenWords);
        // The grid is INVISIBLE at this point because of the progress state, so the new data
        // appears once the end state redraws it.
        setRvDictation(hiddenWords, queue);

        // Plays the sentence; toEndState later reveals the grid.
        mVideoListener.replayScript();
    }

    /**
     * Marks a grid item as the wrong pick; the dictation adapter must already exist.
     */
    public void setAndNotifyWrongIndex(int index) {
        mRvDictationAdapter.setAndNotifyWrongIndex(index);
    }

    /**
     * Skips work when there is no adapter or nothing is marked, so the timer callback does nothing
     * if the mark was already cleared.
     */
    public void clearAndNotifyWrongIndex() {
        if (null != mRvDictationAdapter
                && mRvDictationAdapter.getWrongIndex() != -1)
            mRvDictationAdapter.clearAndNotifyWrongIndex();
    }

    /**
     * Shows the shadowing layout for the current sentence. With false, as after dictation, it
     * enters the ready phase, starts the countdown and pauses; with true, the phase stays
     * INIT_STATE and the renders leave the plain text set here.
     */
    public void setShadowing(boolean isFromReplay) {
        mState = SHADOWING_STATE;
        mProblemState = INIT_STATE;

        mTvShadowingKor.setText(mSubKor);
        mTvShadowingEng.setText(mSubEng);

        // Ready is set before the subtitles are rendered below, so showShadowingEng draws the
        // ready form.
        if (!isFromReplay) {
            setShadowingReadyState();
            mVideoListener.pause();
        }

        mDictation.setVisibility(View.GONE);
        mShadowing.setVisibility(View.VISIBLE);

        if (mShadowingEngVisible) {
            showShadowingEng();
        } else {
            hideShadowingEng();
        }

        if (mShadowingKorVisible) {
            showShadowingKor();
        } else {
            hideShadowingKor();
        }
    }

    // Animation
    private void showCongrats() {
        // Without a context the drawable cannot be loaded, so nothing is shown and the host is not
        // told.
        if (null == mContext)
            return;

        mIvCongrats.setVisibility(View.VISIBLE);
        // A new drawable is set and started on each call.
        mIvCongrats.setBackground(ContextCompat.getDrawable(mContext, R.drawable.training_brilliant_animation));
        // The cast requires the resource to be a frame animation.
        AnimationDrawable animation = (AnimationDrawable) mIvCongrats.getBackground();
        animation.start();

        // Lets the host react to the solved dictation, for example with sound or state of its own.
        mVideoListener.onDictationCongratulation();
    }

    private void hideCongrats() {
        mIvCongrats.setVisibility(View.GONE);
    }

    private void showShadowingCount() {
        if (null == mContext)
            return;

        mIvShadowingCount.setVisibility(View.VISIBLE);
        mIvShadowingCount.setBackground(ContextCompat.getDrawable(mContext, R.drawable.training_count_animation));
        AnimationDrawable animation = (AnimationDrawable) mIvShadowingCount.getBackground();
        animation.start();
    }

    private void hideShadowingCount() {
        mIvShadowingCount.setVisibility(View.GONE);
    }

    // Toggle Related
    // INVISIBLE : can't be seen & at least 1 layout occupied.
    // GONE : invisible
    private void hideDictationKor() {
        // INVISIBLE keeps the view's space, so the layout does not shift when Kor is toggled; the
        // toggle label switches to its off colour.
        mDictationKorVisible = false;
        mTvDictationKor.setVisibility(View.INVISIBLE);
        setTvToggleInvisibleUi(mTvToggleKor);
    }

    private void showDictationKor() {
        mDictationKorVisible = true;
        mTvDictationKor.setVisibility(View.VISIBLE);
        setTvToggleVisibleUi(mTvToggleKor);
    }

    /**
     * Same as the dictation variant, but for the shadowing Kor view and flag.
     */
    private void hideShadowingKor() {
        mShadowingKorVisible = false;
        mTvShadowingKor.setVisibility(View.INVISIBLE);
        setTvToggleInvisibleUi(mTvToggleKor);
    }

    private void showShadowingKor() {
        mShadowingKorVisible = true;
        mTvShadowingKor.setVisibility(View.VISIBLE);
        setTvToggleVisibleUi(mTvToggleKor);
    }

    /**
     * Rebuilds the shadowing English text for the current phase and position: coloured text when
     * Eng is on, bar spans when it is off.
     */
    private void shadowingOnTime() {
        if (DICTATION_STATE == mState)
            return;

        // Word ranges are recomputed on every position update.
        List<Pair<Integer, Integer>> splitIndexList = SentenceUtils.getSplitIndexList(mSubEng);

        if (mShadowingEngVisible) {
            setShadowingEngOn(splitIndexList, mPosition, mStartMillisec, mEndMillisec);
        } else {
            setShadowingEngOff(splitIndexList, mPosition, mStartMillisec, mEndMillisec);
        }
    }

    /**
     * Hiding keeps the view VISIBLE and covers the words with bar spans instead, so the bars can
     * still show progress.
     */
    private void hideShadowingEng() {
        mShadowingEngVisible = false;
        mTvShadowingEng.setVisibility(View.VISIBLE);
        List<Pair<Integer, Integer>> splitIndexList = SentenceUtils.getSplitIndexList(mSubEng);
        setShadowingEngOff(splitIndexList, mPosition, mStartMillisec, mEndMillisec);

        setTvToggleInvisibleUi(mTvToggleEng);
    }

    /**
     * Draws the progress-coloured text and sets the toggle label to its on colour.
     */
    private void showShadowingEng() {
        mShadowingEngVisible = true;
        mTvShadowingEng.setVisibility(View.VISIBLE);
        List<Pair<Integer, Integer>> splitIndexList = SentenceUtils.getSplitIndexList(mSubEng);
        setShadowingEngOn(splitIndexList, mPosition, mStartMillisec, mEndMillisec);

        setTvToggleVisibleUi(mTvToggleEng);
    }

    /**
     * Colours characters 0 to index-1 blue; if index passes the text length, setBlueColorSpan adds
     * nothing and the plain text shows.
     */
    private void setShadowingEngOnProgress(int index) {
        mSpannableString = new SpannableString(mSubEng);
        int start = 0;
        int end = index;

        setBlueColorSpan(start, end, mSpannableString);
        mTvShadowingEng.setText(mSpannableString);
    }

    /**
     * The ready form is the plain, uncoloured sentence.
     */
    private void setShadowingEngOnReady() {
        mTvShadowingEng.setText(mSubEng);
    }

    /**
     * Colours the whole sentence as already spoken.
     */
    private void setShadowingEngOnEnd() {
        mSpannableString = new SpannableString(mSubEng);
        int start = 0;
        int end;

        if (null == mSubEng || mSubEng.isEmpty()) {
            end = 0;
        } else {
            end = mSubEng.length();
        }

        setBlueColorSpan(start, end, mSpannableString);
        mTvShadowingEng.setText(mSpannableString);
    }

    /**
     * Hidden-mode progress. Words before the one containing index get blue bars, that word gets a
     * grey bar plus a blue bar up to index, and later words get grey bars; e.g. ranges
     * (0,1),(2,6),(7,9) with index 4 give blue 0-1, grey 2-6 with blue 2-4, and grey 7-9.
     */
    private void setShadowingEngOffProgress(int index, List<Pair<Integer, Integer>> splitIndexList) {
        mSpannableString = new SpannableString(mSubEng);

        // Set when the current word is found and never reset, so every later word is grey.
        boolean greyFlag = false;

        // If word shadowed then show it, otherwise, just hidden.
        for (Pair<Integer, Integer> pair : splitIndexList) {
            if (greyFlag) {
                // at least one grey exists, so rest of words should be hidden
                setGreyUnderLineSpan(pair.first, pair.second, mSpannableString);
            } else {
                // Currently watching this word.
                if (index >= pair.first && index <= pair.second) {
                    greyFlag = true;

                    setGreyUnderLineSpan(pair.first, pair.second, mSpannableString);
                    setBlueUnderLineSpan(pair.first, index, mSpannableString);
                } else {
                    setBlueUnderLineSpan(pair.first, pair.second, mSpannableString);
                }
            }
        }

        mTvShadowingEng.setText(mSpannableString);
    }

    /**
     * Nothing is spoken yet, so every word gets a grey bar.
     */
    private void setShadowingEngOffReady(List<Pair<Integer, Integer>> splitIndexList) {
        mSpannableString = new SpannableString(mSubEng);
        for (Pair<Integer, Integer> pair : splitIndexList)
            setGreyUnderLineSpan(pair.first, pair.second, mSpannableString);
        mTvShadowingEng.setText(mSpannableString);
    }

    /**
     * Everything is spoken, so every word gets a blue bar.
     */
    private void setShadowingEngOffEnd(List<Pair<Integer, Integer>> splitIndexList) {
        mSpannableString = new SpannableString(mSubEng);
        for (Pair<Integer, Integer> pair : splitIndexList)
            setBlueUnderLineSpan(pair.first, pair.second, mSpannableString);
        mTvShadowingEng.setText(mSpannableString);
    }


    /**
     * Picks the visible-text render from mProblemState; INIT_STATE matches no branch, and
     * splitIndexList is not read here.
     */
    public void setShadowingEngOn(List<Pair<Integer, Integer>> splitIndexList, long position, long start, long end) {
        if (READY_STATE == mProblemState) {
            setShadowingEngOnReady();
        } else if (END_STATE == mProblemState) {
            setShadowingEngOnEnd();
        } else if (PROGRESS_STATE == mProblemState) {
            // Character offset reached at this time, computed by getProgressIndex.
            int index = getProgressIndex(position, start, end, mSubEng.length());
            setShadowingEngOnProgress(index);
        }
    }

    /**
     * Same phase choice for the hidden form, which also needs the word ranges.
     */
    public void setShadowingEngOff(List<Pair<Integer, Integer>> splitIndexList, long position, long start, long end) {
        if (READY_STATE == mProblemState) {
            setShadowingEngOffReady(splitIndexList);
        } else if (END_STATE == mProblemState) {
            setShadowingEngOffEnd(splitIndexList);
        } else if (PROGRESS_STATE == mProblemState) {
            int index = getProgressIndex(position, start, end, mSubEng.length());
            setShadowingEngOffProgress(index, splitIndexList);
        }
    }

    // Set Ui related functions.
    private void setTvToggleVisibleUi(TextView textView) {
        // On colour; the view stays VISIBLE in both the on and off colours.
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.grey8));
    }

    private void setTvToggleInvisibleUi(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.black3));
    }

    private void setTvToggleGoneUi(TextView textView) {
        // INVISIBLE rather than GONE, so the toggle row keeps its layout.
        textView.setVisibility(View.INVISIBLE);
    }


    // Gen related functions.
    private Queue<Pair<String, Integer>> genCandidateWordsQueue(List<Integer> selectedIndices, List<String> words) {
        // Builds the answer queue: one (word, index) pair per selected index in list order,
        // skipping indices outside words; e.g. words [a, b, c] with indices [2, 0, 5] give (c,2)
        // then (a,0).
        Queue<Pair<String, Integer>> queue = new LinkedList<>();

        for (int i = 0; i < selectedIndices.size(); i++) {
            int index = selectedIndices.get(i);

            if (index < 0 || index >= words.size()) {
                continue;
            }

            queue.add(new Pair<>(words.get(index), index));
        }

        return queue;
    }


    /**
     * Maps time to a character offset, assuming the text is spoken at an even rate. E.g. start
     * 1000, end 3000, length 20: 2000 / 20 = 100 ms per character, so position 1550 gives 550 /
     * 100 = 5.
     */
    private int getProgressIndex(long position, long start, long end, int length) {
        int index;

        long delta = end - start;

        // Whole milliseconds per character
        long millisecPerAlphabet = delta / length;

        // Integer division truncates, so the index advances in whole characters; positions past
        // the end give indices beyond the text length.
        index = (int) ((position - start) / millisecPerAlphabet);
        return index;
    }


    // 1. Invalid selected -> grey for 1sec -> change back.
    public void showInvalidCardInterval(int index) {
        // Marks the wrong chip, then after 1 second clears it on the main thread, which also hides
        // the grid and replays the sentence.
        setAndNotifyWrongIndex(index);

        // The timer counts on the computation scheduler and delivers on the main thread, because
        // the callback updates views.
        Disposable disposable = Single.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {

                    @Override
                    public void onSuccess(Long aLong) {
                        clearAndNotifyWrongIndex();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        // Tracked so that rxUnsubscribe cancels the flash if it is called before the second
        // elapses.
        mCompositeDisposable.add(disposable);
    }

    // 2. Count down 3sec -> shadowing-progress.
    public void toShadowingProgressStateInterval() {
        // Starts the countdown animation; after COUNT_DOWN_DURATION_IN_SEC seconds it hides the
        // animation, enters progress and resumes the player.
        showShadowingCount();

        Disposable disposable = Single.timer(COUNT_DOWN_DURATION_IN_SEC, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        hideShadowingCount();
                        // Progress is set before play, so the first position updates already
                        // render in progress form.
                        setShadowingProgressState();
                        mVideoListener.play();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    // 3. Brilliant 2sec -> shadowing-ready.
    public void showCongratsAndToShadowingReadyStateInterval() {
        // Shows the congratulation; after BRILLIANT_DURATION_IN_SEC seconds it hides it and starts
        // shadowing through setShadowing(false).
        showCongrats();

        Disposable disposable = Single.timer(BRILLIANT_DURATION_IN_SEC, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        hideCongrats();
                        setShadowing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * clear disposes every pending timer but keeps the container usable, so later timers can still
     * be added to it.
     */
    public void rxUnsubscribe() {
        if (null != mCompositeDisposable) {
            mCompositeDisposable.clear();
        }
    }

    // Span related methods.
    public void setBlueColorSpan(int start, int end, SpannableString spannableString) {
        // Skips a span whose end passes the text, which happens when a progress index runs past
        // the sentence.
        if (null == mContext || end > spannableString.length()) {
            return;
        }

        // EXCLUSIVE_EXCLUSIVE means text inserted at either edge is not covered by the span.
        spannableString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blue)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }

    /**
     * Blue bar as wide as the covered text (isFixedLength false).
     */
    public void setBlueUnderLineSpan(int start, int end, SpannableString spannableString) {
        if (null == mContext || end > spannableString.length()) {
            return;
        }

        spannableString.setSpan(
                new UnderlineSpan(ContextCompat.getColor(mContext, R.color.blue),
                        ContextCompat.getColor(mContext, R.color.black),
                        false,
                        mContext.getResources().getDimensionPixelSize(R.dimen.tv_underline_span_width),
                        mContext.getResources().getDimensionPixelSize(R.dimen.tv_underline_span_underline_height)
                ),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }

    /**
     * The same bar in grey.
     */
    public void setGreyUnderLineSpan(int start, int end, SpannableString spannableString) {
        if (null == mContext || end > spannableString.length()) {
            return;
        }

        spannableString.setSpan(
                new UnderlineSpan(ContextCompat.getColor(mContext, R.color.grey4),
                        ContextCompat.getColor(mContext, R.color.black),
                        false,
                        mContext.getResources().getDimensionPixelSize(R.dimen.tv_underline_span_width),
                        mContext.getResources().getDimensionPixelSize(R.dimen.tv_underline_span_underline_height)
                ),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }

    /**
     * Reveals text by removing each UnderlineSpan that overlaps start..end; spans of other types
     * are kept.
     */
    public void setVisibleSpan(int start, int end, SpannableString spannableString) {
        if (null == mContext || end > spannableString.length()) {
            return;
        }

        UnderlineSpan[] spans = spannableString.getSpans(start, end, UnderlineSpan.class);

        for (int i = 0; i < spans.length; i++) {
            spannableString.removeSpan(spans[i]);
        }
    }


    /**
     * Grey bar of fixed width (isFixedLength true), used in dictation so the bar gives no hint of
     * word length.
     */
    public void setUnderLineSpan(int start, int end, SpannableString spannableString) {
        if (null == mContext || end > spannableString.length()) {
            return;
        }

        spannableString.setSpan(
                new UnderlineSpan(ContextCompat.getColor(mContext, R.color.grey4),
                        ContextCompat.getColor(mContext, R.color.black),
                        true,
                        mContext.getResources().getDimensionPixelSize(R.dimen.tv_underline_span_width),
                        mContext.getResources().getDimensionPixelSize(R.dimen.tv_underline_span_underline_height)
                ),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }


    /**
     * By using RecyclerView.
     * <p>
     * 1. Adapter utils
     * 2. Listener interface & method.
     * 3. RecyclerView adapter.
     * 4. ViewHolder.
     */


    // Adapter utils.
    private List<RvDictationData> rvDictationDataListAdapter(List<String> data) {
        // Wraps each grid word as clickable; null input gives an empty list.
        List<RvDictationData> list = new ArrayList<>();

        if (null == data)
            return list;

        for (int i = 0; i < data.size(); i++) {
            list.add(new RvDictationData(data.get(i), true));
        }

        return list;
    }

    // Listener interface.
    public interface RvDictationAdapterListener {
        /**
         * index is the grid position of the wrong pick.
         */
        void onInvalidCandidateClicked(int index);

        /**
         * index is the word's position in the sentence, taken from the answer queue.
         */
        void onValidCandidateClicked(int index);

        /**
         * Fires once the answer queue is empty after a correct pick.
         */
        void onSolveDictation();
    }

    /**
     * One grid chip; clickable becomes false once its word has been answered.
     */
    public static class RvDictationData {
        String word;
        boolean clickable;

        public RvDictationData(String word, boolean clickable) {
            this.word = word;
            this.clickable = clickable;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public boolean isClickable() {
            return clickable;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }
    }

    // [Problem 1] Wrong answer.
    //            -> Grey for 1sec & original state.
    // [Problem 2] Correct answer(not last one)
    //            -> Not clickable
    // [Problem 3] Finish dictation
    //            -> Back to shadowing ready state.
    public class RvDictationAdapter extends RecyclerView.Adapter<RvDictationAdapter.ViewHolder> {

        private Context mContext;
        private List<RvDictationData> mDataList;
        private RvDictationAdapterListener mListener;
        /**
         * Grid position currently flashed as wrong, or -1; while it is set, every click is
         * ignored.
         */
        private int mWrongIndex;

        // Answers
        Queue<Pair<String, Integer>> mWordsQueue;

        /**
         * Correct picks consume wordsQueue, so the adapter's progress through the answers lives in
         * this queue.
         */
        public RvDictationAdapter(Context context,
                                  List<RvDictationData> dataList,
                                  Queue<Pair<String, Integer>> wordsQueue,
                                  RvDictationAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mWordsQueue = wordsQueue;
            mListener = listener;
            mWrongIndex = -1;
        }

        @Override
        public RvDictationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.dictation_item, parent, false);

            // The listener is attached once per holder and reads the position at click time,
            // because holders are reused for other items.
            final ViewHolder viewHolder = new ViewHolder(view);

            // OnClickListener for textview.
            viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();

                    // NO_POSITION occurs while the item is being removed or laid out.
                    if (position == RecyclerView.NO_POSITION)
                        return;


                    // Blocks input during the 1-second wrong flash.
                    if (mWrongIndex != -1)
                        return;

                    boolean isClickable = mDataList.get(position).isClickable();

                    if (!isClickable)
                        return;

                    // Compares the chip's displayed text, which onBindViewHolder set from the
                    // data.
                    String chosenWord = ((TextView) v).getText().toString();

                    // Only the queue head counts, so a word that appears later in the queue is
                    // treated as wrong until its turn.
                    if (isCorrectWord(chosenWord)) {
                        // The chip is disabled before setCorrectWord, which can fire the solve
                        // callback.
                        mDataList.get(position).setClickable(false);
                        notifyDataSetChanged();
                        setCorrectWord();
                    } else {
                        // Redraws the grid, then the listener marks this position wrong and starts
                        // the 1-second timer.
                        notifyDataSetChanged();
                        mListener.onInvalidCandidateClicked(position);
                    }
                }
            });

            return viewHolder;
        }

        /**
         * Clickable chips use grey22 and answered chips black2; a wrong mark overrides both with
         * the invalid background.
         */
        @Override
        public void onBindViewHolder(RvDictationAdapter.ViewHolder holder, int position) {
            if (mDataList.get(position).isClickable()) {
                holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.grey22));
                holder.mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dictation_item_background));
            } else {
                holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black2));
                holder.mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dictation_item_background));
            }

            if (mWrongIndex == position) {
                holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.grey22));
                holder.mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dictation_item_invalid_background));
            }

            holder.mTextView.setText(mDataList.get(position).getWord());
        }


        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Copies into the existing list instead of replacing it, and does not notify; the
         * end-state redraw shows the new data. rvDictationDataListAdapter returns a new list each
         * time, so clearing mDataList does not empty the argument.
         */
        public void updateDataSet(List<RvDictationData> dataList, Queue<Pair<String, Integer>> dictationWordQueue) {
            mDataList.clear();
            mDataList.addAll(dataList);
            mWordsQueue = dictationWordQueue;
        }

        public void setAndNotifyWrongIndex(int index) {
            mWrongIndex = index;
            notifyItemChanged(index);
        }

        public void clearAndNotifyWrongIndex() {
            // Kept so the old position can be redrawn after the mark is cleared.
            int index = mWrongIndex;
            mWrongIndex = -1;
            notifyItemChanged(index);

            // After a wrong pick, the grid hides and the sentence plays again before the user may
            // retry.
            setDictationProgressState();
            mVideoListener.replayScript();
        }

        public int getWrongIndex() {
            return mWrongIndex;
        }

        /**
         * Exact, case-sensitive match against the queue head; an empty queue matches nothing.
         */
        public Boolean isCorrectWord(String word) {
            if (mWordsQueue.isEmpty())
                return false;

            if (word.equals(mWordsQueue.peek().first))
                return true;
            else
                return false;
        }

        /**
         * Removes the answered pair and reveals its word, then reports solved when no answers
         * remain; e.g. with two queued answers, the first pick leaves one and the second empties
         * the queue and calls onSolveDictation.
         */
        public void setCorrectWord() {
            if (!mWordsQueue.isEmpty()) {
                Pair<String, Integer> pair = mWordsQueue.poll();
                int index = pair.second;
                mListener.onValidCandidateClicked(index);
            }

            // Checked after polling, so the last correct pick triggers the solve within the same
            // click.
            if (mWordsQueue.isEmpty()) {
                mListener.onSolveDictation();
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;

            public ViewHolder(View view) {
                super(view);
                mTextView = view.findViewById(R.id.tv_dictation_item);
            }
        }
    }


    // methods for popup
    public void showStartPopup() {
        mStartPopup.setVisibility(View.VISIBLE);
        mPopupListener.onShowStartPopup();
    }

    /**
     * Hides the start popup and begins the exercise: in shadowing it restarts the ready countdown,
     * otherwise it plays from the sentence start.
     */
    public void hideStartPopup() {
        mStartPopup.setVisibility(View.GONE);
        mPopupListener.onHideStartPopup();

        if (mState == SHADOWING_STATE) {
            setShadowingReadyState();
        } else {
            mVideoListener.seekNPlay(getStart());
        }
    }

    public void showEndPopup() {
        mEndPopup.setVisibility(View.VISIBLE);
        mPopupListener.onShowEndPopup();
    }

    public void hideEndPopup() {
        mEndPopup.setVisibility(View.GONE);
        mPopupListener.onHideEndPopup();
    }

    /**
     * Fills the start card: a title formatted with the number of scripts, with that number
     * coloured blue, plus the sub title, episode text and script list. E.g. with 4 entries, "4" is
     * formatted in and its first occurrence in the result is coloured.
     */
    public void setStartPopup(String subTitle, String cardTitle, List<RvPopupCardAdapterModel> adapterDataList) {
        String size = String.valueOf(adapterDataList.size());
        String cardTitleString = mContext.getString(R.string.training_start_popup_card_title, size);

        SpannableString spannableString = new SpannableString(cardTitleString);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blue)),
                cardTitleString.indexOf(size),
                cardTitleString.indexOf(size) + size.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvStartPopupCardTitle.setText(spannableString);
        mTvStartPopupCardSubTitle.setText(subTitle);
        mTvStartPopupCardEpisode.setText(cardTitle);
        setRvPopupCard(adapterDataList);
    }


    private void setRvPopupCard(List<RvPopupCardAdapterModel> adapterDataList) {

        // The first call configures the list; later calls only swap the data, so the decoration is
        // not added twice.
        if (null == mRvStartAdapter) {
            mRvStartPopupCard.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRvStartPopupCard.addItemDecoration(new RvPopupCardItemDecorator());

            mRvStartAdapter = new RvStartPopupCardAdapter(mContext, adapterDataList);
            mRvStartPopupCard.setAdapter(mRvStartAdapter);
        } else {
            mRvStartAdapter.updateDataList(adapterDataList);
        }
    }

    /**
     * End-card counterpart, using the same title string resource and colouring.
     */
    public void setEndPopup(int day, String subTitle, String cardTitle, List<RvPopupCardAdapterModel> adapterDataList) {
        String size = String.valueOf(adapterDataList.size());
        String cardTitleString = mContext.getString(R.string.training_start_popup_card_title, size);

        SpannableString spannableString = new SpannableString(cardTitleString);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blue)),
                cardTitleString.indexOf(size),
                cardTitleString.indexOf(size) + size.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvEndPopupCardTitle.setText(spannableString);
        mTvEndPopupCardSubTitle.setText(subTitle);
        mTvEndPopupCardEpisode.setText(cardTitle);
        setRvPopupEndCard(adapterDataList);
    }

    /**
     * Same one-time setup for the end-card list.
     */
    private void setRvPopupEndCard(List<RvPopupCardAdapterModel> adapterDataList) {

        if (null == mRvEndAdapter) {
            mRvEndPopupCard.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRvEndPopupCard.addItemDecoration(new RvPopupCardItemDecorator());

            mRvEndAdapter = new RvEndPopupCardAdapter(mContext, adapterDataList);
            mRvEndPopupCard.setAdapter(mRvEndAdapter);
        } else {
            mRvEndAdapter.updateDataList(adapterDataList);
        }
    }

    /**
     * One popup row: the Kor and Eng sentences and the word indices to emphasise.
     */
    public static class RvPopupCardAdapterModel {
        private String sentenceKor;
        private String sentenceEng;
        private List<Integer> boldWordIndexList;

        public RvPopupCardAdapterModel(String sentenceKor, String sentenceEng, List<Integer> boldWordIndexList) {
            this.sentenceKor = sentenceKor;
            this.sentenceEng = sentenceEng;
            this.boldWordIndexList = boldWordIndexList;
        }

        public String getSentenceKor() {
            return sentenceKor;
        }

        public void setSentenceKor(String sentenceKor) {
            this.sentenceKor = sentenceKor;
        }

        public String getSentenceEng() {
            return sentenceEng;
        }

        public void setSentenceEng(String sentenceEng) {
            this.sentenceEng = sentenceEng;
        }

        public List<Integer> getBoldWordIndexList() {
            return boldWordIndexList;
        }

        public void setBoldWordIndexList(List<Integer> boldWordIndexList) {
            this.boldWordIndexList = boldWordIndexList;
        }
    }


    // Adapter
    private class RvEndPopupCardAdapter extends RecyclerView.Adapter<RvEndPopupCardAdapter.ViewHolder> {

        private Context mContext;
        private List<RvPopupCardAdapterModel> mData;

        /**
         * Holder for a row with Kor text, Eng text and a separator line.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            // layout
            private TextView mTvKor;
            private TextView mTvEng;
            private View mSeparator;

            public ViewHolder(View view) {
                super(view);
                mTvEng = view.findViewById(R.id.tv_training_popup_card_eng);
                mTvKor = view.findViewById(R.id.tv_training_popup_card_kor);
                mSeparator = view.findViewById(R.id.training_popup_card_separator);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.training_end_popup_card_item, parent, false);

            return new ViewHolder(view);
        }

        /**
         * Keeps the given list; updateDataList replaces it later.
         */
        public RvEndPopupCardAdapter(Context context, List<RvPopupCardAdapterModel> data) {
            mContext = context;
            mData = data;
        }

        /**
         * End-card rows always show English; the range from SentenceUtils.getSelectedIndices is
         * coloured black1 only when it is non-empty and starts at 0 or later.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String subKor = mData.get(position).getSentenceKor();
            String subEng = mData.get(position).getSentenceEng();
            List<Integer> boldWordIndexList = mData.get(position).getBoldWordIndexList();

            holder.mTvKor.setText(subKor);

            SpannableString spannableString = new SpannableString(subEng);

            Pair<Integer, Integer> wordStartEnd = SentenceUtils.getSelectedIndices(subEng, boldWordIndexList);

            if (null != wordStartEnd
                    && wordStartEnd.first < wordStartEnd.second
                    && wordStartEnd.first >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black1)),
                        wordStartEnd.first,
                        wordStartEnd.second,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            SentenceUtils.setTextViewVisible(holder.mTvEng, spannableString);

            // The last row gets no separator below it.
            if (position == getItemCount() - 1) {
                holder.mSeparator.setVisibility(View.INVISIBLE);
            } else {
                holder.mSeparator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Colours from the first selected word's start to the last selected word's end; e.g.
         * ranges (0,1),(2,6),(7,9) with indices [1, 2] colour 2..9. Null or empty indices leave
         * plain text.
         */
        private void setSubEng(RvEndPopupCardAdapter.ViewHolder holder, String subEng, List<Integer> selectedIndices) {
            if (null == selectedIndices || selectedIndices.isEmpty()) {
                holder.mTvEng.setText(subEng);
                return;
            }

            SpannableString spannableString = new SpannableString(subEng);

            List<Pair<Integer, Integer>> splitIndexList = SentenceUtils.getSplitIndexList(subEng);

            int start = splitIndexList.get(selectedIndices.get(0)).first;
            int end = splitIndexList.get(selectedIndices.get(selectedIndices.size() - 1)).second;

            spannableString.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black1)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            holder.mTvEng.setText(spannableString);
        }

        /**
         * Replaces the list and redraws every row.
         */
        public void updateDataList(List<RvPopupCardAdapterModel> dataList) {
            mData = dataList;
            notifyDataSetChanged();
        }
    }

    /**
     * Start-card rows: each English sentence starts hidden, and tapping it toggles between hidden
     * and shown.
     */
    private class RvStartPopupCardAdapter extends RecyclerView.Adapter<RvStartPopupCardAdapter.ViewHolder> {

        private Context mContext;
        private List<RvPopupCardAdapterModel> mData;
        /**
         * Per-row hidden flags, built to the same size as mData by the constructor and by
         * updateDataList.
         */
        private List<Boolean> mEngHiddenList;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvKor;
            private TextView mTvEng;
            private View mSeparator;

            public ViewHolder(View view) {
                super(view);
                mTvKor = view.findViewById(R.id.tv_training_popup_card_kor);
                mTvEng = view.findViewById(R.id.tv_training_popup_card_eng);
                mSeparator = view.findViewById(R.id.training_popup_card_separator);
            }
        }

        public RvStartPopupCardAdapter(Context context, List<RvPopupCardAdapterModel> dataList) {
            mContext = context;
            mData = dataList;
            mEngHiddenList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                mEngHiddenList.add(true);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.training_start_popup_card_item, parent, false);

            final ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.mTvEng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();

                    // This bounds check also rules out NO_POSITION, which is negative.
                    if (position < 0 || position >= getItemCount()) {
                        return;
                    }

                    boolean hidden = mEngHiddenList.get(position);
                    // Only this row is redrawn.
                    mEngHiddenList.set(position, !hidden);
                    notifyItemChanged(position);
                }
            });

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String subKor = mData.get(position).getSentenceKor();
            String subEng = mData.get(position).getSentenceEng();
            List<Integer> boldWordIndexList = mData.get(position).getBoldWordIndexList();

            holder.mTvKor.setText(subKor);

            // Hidden rows use SentenceUtils' hidden styling; shown rows colour the selected range
            // as the end card does.
            if (mEngHiddenList.get(position)) {
                SentenceUtils.setTextViewHidden(mContext, holder.mTvEng);
            } else {
                SpannableString spannableString = new SpannableString(subEng);

                Pair<Integer, Integer> wordStartEnd = SentenceUtils.getSelectedIndices(subEng, boldWordIndexList);

                if (null != wordStartEnd
                        && wordStartEnd.first < wordStartEnd.second
                        && wordStartEnd.first >= 0) {
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black1)),
                            wordStartEnd.first,
                            wordStartEnd.second,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                SentenceUtils.setTextViewVisible(holder.mTvEng, spannableString);
            }

            if (position == getItemCount() - 1) {
                holder.mSeparator.setVisibility(View.INVISIBLE);
            } else {
                holder.mSeparator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public void updateDataList(List<RvPopupCardAdapterModel> dataList) {
            mData = dataList;
            // Rebuilt with the new data so the flags stay aligned, and every row starts hidden
            // again.
            mEngHiddenList = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++) {
                mEngHiddenList.add(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds top spacing before the first row and bottom spacing after the last; a single row gets
     * both.
     */
    private class RvPopupCardItemDecorator extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.rv_training_card_item_top_margin);
            }

            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.rv_training_card_item_bottom_margin);
            }
        }
    }


    // CUSTOM SPAN
    public static class UnderlineSpan extends ReplacementSpan {

        private int mUnderlineColor;
        private int mBackgroundColor;
        private float mFixedLineWidthPx;
        private float mLineHeightPx;
        /**
         * Width computed in getSize and reused by draw for the same span.
         */
        private float mWidth;
        private boolean mIsFixedLength;
        private final Paint mPaint;


        /**
         * A ReplacementSpan draws in place of its text, so the draw method below paints only a bar
         * and the covered characters are never drawn. With isFixedLength true, every bar is
         * fixedLineWidthPx wide.
         */
        public UnderlineSpan(int underlineColor,
                             int backgroundColor,
                             boolean isFixedLength,
                             float fixedLineWidthPx,
                             float lineHeightPx) {


            mUnderlineColor = underlineColor;
            mBackgroundColor = backgroundColor;
            mIsFixedLength = isFixedLength;
            mFixedLineWidthPx = fixedLineWidthPx;
            mLineHeightPx = lineHeightPx;

            mPaint = new Paint(underlineColor);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(underlineColor);
            mPaint.setAntiAlias(true);
        }


        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {

            // Natural width of the covered text, rounded up.
            mWidth = (float) Math.ceil(paint.measureText(text, start, end));

            // A fixed width replaces the measured one, so word length is not revealed.
            if (mIsFixedLength) {
                mWidth = mFixedLineWidthPx;
            }

            // fm is non-null when layout asks for line metrics; the span then reports its own
            // ascent and a zero descent.
            if (fm != null) {
                // getFontMetricsInt(fm) fills fm and returns the font's line spacing; its negation
                // becomes the ascent, which places the span's whole height above the baseline.
                fm.ascent = -paint.getFontMetricsInt(fm);
                fm.descent = 0;

                fm.top = fm.ascent;
                fm.bottom = 0;
            }

            // The width is truncated to int for layout.
            return (int) mWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {

            mPaint.setColor(mUnderlineColor);
            // The bar covers the bottom mLineHeightPx pixels of the line, from x to x plus the
            // width; the text itself is not drawn.
            canvas.drawRect(x, bottom - mLineHeightPx, x + mWidth, bottom, mPaint);
        }
    }

    // POJO CLASS
    public static class TrainingScriptData {
        // Check each of training script.
        private int scriptId;
        private Double start;
        private Double end;
        private String subEng;
        private String subKor;
        private List<Integer> selectedWordIndices;
        private boolean completed;

        /**
         * Per-script data; start and end are kept as Double and multiplied by 1000 later in
         * videoSubInfoAdapter.
         */
        public TrainingScriptData(int scriptId, Double start, Double end, String subEng, String subKor, List<Integer> selectedWordIndices, boolean completed) {
            this.scriptId = scriptId;
            this.start = start;
            this.end = end;
            this.subEng = subEng;
            this.subKor = subKor;
            this.selectedWordIndices = selectedWordIndices;
            this.completed = completed;
        }

        public int getScriptId() {
            return scriptId;
        }

        public void setScriptId(int scriptId) {
            this.scriptId = scriptId;
        }

        public Double getStart() {
            return start;
        }

        public void setStart(Double start) {
            this.start = start;
        }

        public Double getEnd() {
            return end;
        }

        public void setEnd(Double end) {
            this.end = end;
        }

        public String getSubEng() {
            return subEng;
        }

        public void setSubEng(String subEng) {
            this.subEng = subEng;
        }

        public String getSubKor() {
            return subKor;
        }

        public void setSubKor(String subKor) {
            this.subKor = subKor;
        }

        public List<Integer> getSelectedWordIndices() {
            return selectedWordIndices;
        }

        public void setSelectedWordIndices(List<Integer> selectedWordIndices) {
            this.selectedWordIndices = selectedWordIndices;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }
    }

    /**
     * Episode-level data built from TrainingInfo by trainingDataAdapter, where missing values get
     * defaults.
     */
    public static class TrainingData {
        /**
         * The trailing comments give the TrainingInfo getter each field is read from.
         */
        private String episodeTitle;  // mediaTitle
        private String seasonTitle;  // mediaTitleTitle
        private int mediaId;
        private String mediaUrl;
        private String mediaThumbUrl;
        private List<TrainingScriptData> scriptDataList;

        private boolean finish;
        private int pause;
        private int mediaBegin;
        private int mediaFinish;
        private int mediaLength;
        String ageLimit;
        boolean prevCompleted;

        private int day;

        private int episode;
        private int season;
        private int dayProgressInEpisode;    // page
        private int daysInEpisode;           // splitCount
        private int currentProgress;         // ucCount
        private int totalScripts;

        private String agency;

        /**
         * Field-by-field constructor in the same order as the fields.
         */
        public TrainingData(String episodeTitle, String seasonTitle, int mediaId, String mediaUrl, String mediaThumbUrl, List<TrainingScriptData> scriptDataList, boolean finish, int pause, int mediaBegin, int mediaFinish, int mediaLength, String ageLimit, boolean prevCompleted, int day, int episode, int season, int dayProgressInEpisode, int daysInEpisode, int currentProgress, int totalScripts, String agency) {
            this.episodeTitle = episodeTitle;
            this.seasonTitle = seasonTitle;
            this.mediaId = mediaId;
            this.mediaUrl = mediaUrl;
            this.mediaThumbUrl = mediaThumbUrl;
            this.scriptDataList = scriptDataList;
            this.finish = finish;
            this.pause = pause;
            this.mediaBegin = mediaBegin;
            this.mediaFinish = mediaFinish;
            this.mediaLength = mediaLength;
            this.ageLimit = ageLimit;
            this.prevCompleted = prevCompleted;
            this.day = day;
            this.episode = episode;
            this.season = season;
            this.dayProgressInEpisode = dayProgressInEpisode;
            this.daysInEpisode = daysInEpisode;
            this.currentProgress = currentProgress;
            this.totalScripts = totalScripts;
            this.agency = agency;
        }

        public String getEpisodeTitle() {
            return episodeTitle;
        }

        public void setEpisodeTitle(String episodeTitle) {
            this.episodeTitle = episodeTitle;
        }

        public String getSeasonTitle() {
            return seasonTitle;
        }

        public void setSeasonTitle(String seasonTitle) {
            this.seasonTitle = seasonTitle;
        }

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public String getMediaThumbUrl() {
            return mediaThumbUrl;
        }

        public void setMediaThumbUrl(String mediaThumbUrl) {
            this.mediaThumbUrl = mediaThumbUrl;
        }

        public List<TrainingScriptData> getScriptDataList() {
            return scriptDataList;
        }

        public void setScriptDataList(List<TrainingScriptData> scriptDataList) {
            this.scriptDataList = scriptDataList;
        }

        public boolean isFinish() {
            return finish;
        }

        public void setFinish(boolean finish) {
            this.finish = finish;
        }

        public int getPause() {
            return pause;
        }

        public void setPause(int pause) {
            this.pause = pause;
        }

        public int getMediaBegin() {
            return mediaBegin;
        }

        public void setMediaBegin(int mediaBegin) {
            this.mediaBegin = mediaBegin;
        }

        public int getMediaFinish() {
            return mediaFinish;
        }

        public void setMediaFinish(int mediaFinish) {
            this.mediaFinish = mediaFinish;
        }

        public int getMediaLength() {
            return mediaLength;
        }

        public void setMediaLength(int mediaLength) {
            this.mediaLength = mediaLength;
        }

        public String getAgeLimit() {
            return ageLimit;
        }

        public void setAgeLimit(String ageLimit) {
            this.ageLimit = ageLimit;
        }

        public boolean isPrevCompleted() {
            return prevCompleted;
        }

        public void setPrevCompleted(boolean prevCompleted) {
            this.prevCompleted = prevCompleted;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getEpisode() {
            return episode;
        }

        public void setEpisode(int episode) {
            this.episode = episode;
        }

        public int getSeason() {
            return season;
        }

        public void setSeason(int season) {
            this.season = season;
        }

        public int getDayProgressInEpisode() {
            return dayProgressInEpisode;
        }

        public void setDayProgressInEpisode(int dayProgressInEpisode) {
            this.dayProgressInEpisode = dayProgressInEpisode;
        }

        public int getDaysInEpisode() {
            return daysInEpisode;
        }

        public void setDaysInEpisode(int daysInEpisode) {
            this.daysInEpisode = daysInEpisode;
        }

        public int getCurrentProgress() {
            return currentProgress;
        }

        public void setCurrentProgress(int currentProgress) {
            this.currentProgress = currentProgress;
        }

        public int getTotalScripts() {
            return totalScripts;
        }

        public void setTotalScripts(int totalScripts) {
            this.totalScripts = totalScripts;
        }

        public String getAgency() {
            return agency;
        }

        public void setAgency(String agency) {
            this.agency = agency;
        }
    }

    // TrainingUtils Methods
    public static List<Integer> getUserSelectedWordIndices(TrainingScript trainingScript, String selectedText) {

        // Entries with a teacher or getBrit, and scripts without selected holes, derive indices
        // from selectedText; otherwise the stored holes are returned.
        List<Integer> selectedWordIndices = new ArrayList<>();

        if (null != trainingScript.getTeacher()) {
            return SentenceUtils.genWordIndices(selectedText);
        }

        if (null != trainingScript.getBrit()) {
            return SentenceUtils.genWordIndices(selectedText);
        }

        if (null == trainingScript.getSelectedHoles()) {
            return SentenceUtils.genWordIndices(selectedText);
        }

        return trainingScript.getSelectedHoles();
    }

    /**
     * Kor text by priority: the teacher's subscription, then the description when getBrit is set,
     * then the script's own subscription.
     */
    public static String getSelectedKor(TrainingScript trainingScript) {
        Teacher teacher = trainingScript.getTeacher();

        if (null != teacher) {
            return teacher.getSubscription();
        }

        if (null != trainingScript.getBrit()) {
            return trainingScript.getDescription();
        }

        return trainingScript.getSubscription();
    }

    /**
     * Eng text by the same priority, using getSelected when getBrit is set.
     */
    public static String getSelectedEng(TrainingScript trainingScript) {
        Teacher teacher = trainingScript.getTeacher();

        if (null != teacher) {
            return teacher.getEnglishSubscription();
        }

        if (null != trainingScript.getBrit()) {
            return trainingScript.getSelected();
        }

        return trainingScript.getEnglishSubscription();
    }

    /**
     * The title followed by the season number, e.g. ("Title", 2) gives "Title 시즌 2".
     */
    public static String getSeasonName(String seasonTitle, int season) {
        String seasonName;
        seasonName = String.format("%s 시즌 %d", seasonTitle, season);
        return seasonName;
    }

    /**
     * Same shape as getSeasonName with a different word between title and number.
     */
    public static String getCourseName(String seasonTitle, int season) {
        String course;
        course = String.format("%s 과정 %d", seasonTitle, season);
        return course;
    }

    /**
     * Uses the teacher's holes only when the teacher's lecture flag is true; otherwise the
     * script's holes, or an empty list when those are null.
     */
    public static List<Integer> getSelectedWordIndices(TrainingScript trainingScript) {
        List<Integer> selectedWordsIndices = new ArrayList<>();

        Teacher teacher = trainingScript.getTeacher();

        if (null != teacher && null != teacher.getLectureUse() && teacher.getLectureUse()) {
            selectedWordsIndices = teacher.getHoles();
        } else if (null != trainingScript.getSelectedHoles()) {
            selectedWordsIndices = trainingScript.getSelectedHoles();
        }

        return selectedWordsIndices;
    }

    /**
     * One card model per script; null input or missing scripts give an empty list, and a null
     * script entry becomes a null model.
     */
    public static List<RvPopupCardAdapterModel> popupCardDataListAdapter(TrainingInfo trainingInfo) {
        List<RvPopupCardAdapterModel> list = new ArrayList<>();

        if (null == trainingInfo ||
                null == trainingInfo.getScripts()) {
            return list;
        }

        for (int i = 0; i < trainingInfo.getScripts().size(); i++) {
            TrainingScript trainingScript = trainingInfo.getScripts().get(i);
            list.add(popupCardDataAdapter(trainingScript));
        }

        return list;
    }

    public static RvPopupCardAdapterModel popupCardDataAdapter(TrainingScript trainingScript) {
        if (null == trainingScript) {
            return null;
        }

        String subscription = getSelectedKor(trainingScript);
        String englishSubscription = getSelectedEng(trainingScript);
        // Indices are derived from the same English text that the card shows.
        List<Integer> selectedIndices = getUserSelectedWordIndices(trainingScript, englishSubscription);

        return new RvPopupCardAdapterModel(subscription, englishSubscription, selectedIndices);
    }

    /**
     * Turns nullable fields into primitives with defaults: false, 0, "" for agency and "A18" for
     * ageLimit. Doubles are truncated, e.g. mediaBegin 12.9 gives 12.
     */
    public static TrainingData trainingDataAdapter(TrainingInfo trainingInfo) {
        if (null == trainingInfo) {
            return null;
        }

        String episodeTitle = trainingInfo.getMediaTitle();
        String seasonTitle = trainingInfo.getMediaTitleTitle();
        int mediaId = trainingInfo.getMediaId();
        String mediaUrl = trainingInfo.getMediaUrl();
        String mediaThumbUrl = trainingInfo.getMediaThumbnail();
        List<TrainingScriptData> scriptDataList = trainingScriptListDataAdapter(trainingInfo);

        boolean finish = null == trainingInfo.getFinish() ? false : trainingInfo.getFinish();
        int pause = null == trainingInfo.getPause() ? 0 : trainingInfo.getPause().intValue();
        // A cast to int drops the fraction rather than rounding it.
        int mediaBegin = null == trainingInfo.getMediaBegin() ? 0 : (int) trainingInfo.getMediaBegin().doubleValue();
        int mediaFinish = null == trainingInfo.getMediaFinish() ? 0 : (int) trainingInfo.getMediaFinish().doubleValue();
        int mediaLength = null == trainingInfo.getLength() ? 0 : trainingInfo.getLength();
        String ageLimit = null == trainingInfo.getAgeLimit() ? "A18" : trainingInfo.getAgeLimit();

        boolean prevCompleted = null == trainingInfo.getPrevComplete() ? false : trainingInfo.getPrevComplete();
        int day = null == trainingInfo.getDay() ? 0 : trainingInfo.getDay();
        int episode = null == trainingInfo.getEmediaPage() ? 0 : trainingInfo.getEmediaPage();
        int season = null == trainingInfo.getSeasonNumber() ? 0 : trainingInfo.getSeasonNumber();
        int dayProgressInEpisode = null == trainingInfo.getPage() ? 0 : trainingInfo.getPage();
        int daysInEpisode = null == trainingInfo.getSplitCount() ? 0 : trainingInfo.getSplitCount();
        int currentProgress = null == trainingInfo.getUcCount() ? 0 : trainingInfo.getUcCount();
        int totalScripts = null == trainingInfo.getScriptsCount() ? 0 : trainingInfo.getScriptsCount();
        String agency = null == trainingInfo.getAgency() ? "" : trainingInfo.getAgency();

        return new TrainingData(
                episodeTitle, seasonTitle, mediaId, mediaUrl, mediaThumbUrl, scriptDataList, finish, pause, mediaBegin, mediaFinish, mediaLength, ageLimit, prevCompleted, day, episode, season, dayProgressInEpisode, daysInEpisode, currentProgress, totalScripts, agency
        );
    }

    /**
     * One TrainingScriptData per script; null input gives an empty list, and a null script becomes
     * a null entry.
     */
    public static List<TrainingScriptData> trainingScriptListDataAdapter(TrainingInfo trainingInfo) {
        List<TrainingScriptData> list = new ArrayList<>();

        if (null == trainingInfo
                || null == trainingInfo.getScripts()) {
            return list;
        }

        for (int i = 0; i < trainingInfo.getScripts().size(); i++) {
            TrainingScript trainingScript = trainingInfo.getScripts().get(i);
            list.add(trainingScriptDataAdapter(trainingScript));
        }

        return list;
    }

    public static TrainingScriptData trainingScriptDataAdapter(TrainingScript trainingScript) {
        if (null == trainingScript) {
            return null;
        }

        int scriptId = trainingScript.getMediaScriptId();
        Double start = trainingScript.getStart();
        Double end = trainingScript.getEnd();
        String subEng = trainingScript.getEnglishSubscription();
        String subKor = trainingScript.getSubscription();
        // Teacher lecture holes when enabled, otherwise the script's own holes.
        List<Integer> selectedIndices = getSelectedWordIndices(trainingScript);
        boolean complete = trainingScript.getThirdComplete();

        return new TrainingScriptData(scriptId, start, end, subEng, subKor, selectedIndices, complete);
    }

    /**
     * Converts each script's data; a null list gives an empty list.
     */
    public static List<VideoUtils.VideoSubInfo> videoSubInfoListAdapter(List<TrainingScriptData> list) {
        List<VideoUtils.VideoSubInfo> videoSubInfoList = new ArrayList<>();

        if (null == list)
            return videoSubInfoList;

        for (int i = 0; i < list.size(); i++) {
            videoSubInfoList.add(videoSubInfoAdapter(list.get(i)));
        }
        return videoSubInfoList;
    }

    /**
     * Start and end are multiplied by 1000 and truncated to long, e.g. 12.3456 gives 12345.
     */
    public static VideoUtils.VideoSubInfo videoSubInfoAdapter(TrainingScriptData trainingScriptData) {
        return new VideoUtils.VideoSubInfo(
                (long) (trainingScriptData.getStart() * 1000),
                (long) (trainingScriptData.getEnd() * 1000),
                trainingScriptData.getSubEng(),
                trainingScriptData.getSubKor()
        );
    }
}
