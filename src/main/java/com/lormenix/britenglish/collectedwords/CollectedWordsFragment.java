/*
 * Shows the user's collected words as a vertical list in which each row can be expanded to show
 * definitions, pronunciation buttons and a scene from the media the word came from. The fragment
 * is the passive view of a presenter: setPresenter must run before onCreateView, which asks the
 * presenter for the words, and the presenter answers through setRvCollectedWords and the show/hide
 * methods. Row events go from the adapter through RvCollectedWordsAdapterListener back to the
 * fragment, which plays audio on one shared MediaPlayer, starts activities or opens dialogs. A
 * confirmed removal deletes the word through the presenter and drops the row locally, and an
 * emptied list makes the presenter switch to its none state. The dictionary search panel sends
 * searches, picks and cancels to the presenter's candidate updates.
 */
package com.lormenix.britenglish.collectedwords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.dialog.ClassExpiredDialogFragment;
import com.lormenix.britenglish.dialog.RemoveWordDialogFragment;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.repeatview.RepeatViewActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.util.DictionaryUtils;
import com.lormenix.britenglish.util.DictionaryUtils.DictionaryLayoutListener;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.util.Utils;
import com.lormenix.britenglish.webview.WebViewActivity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Passive view that is created through newInstance and receives its presenter from outside through
 * setPresenter.
 */
public class CollectedWordsFragment extends BaseFragment
        implements CollectedWordsContract.View {

    private ImageView mIvToolbarBack;
    private TextView mTvToolbarTitle;
    private ImageView mIvToolbarSearch;
    private ViewGroup mDictionarySearch;
    private RecyclerView mRvCollectedWords;
    private TextView mTvCollectedNone;

    /**
     * A single player shared by every audio button in the list, so starting a new clip resets and
     * replaces the one that is playing; it lives from onCreate to onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Must be set before onCreateView runs, because that method calls getCollectedWords on it
     * straight away.
     */
    private CollectedWordsContract.Presenter mPresenter;

    /**
     * Built in setDictionarySearch during onCreateView; the toolbar search click depends on it
     * being present by then.
     */
    private DictionaryUtils mDictionaryUtil;
    /**
     * Replaced on every setRvCollectedWords call, so a confirmed removal acts on whichever adapter
     * is current when the dialog is confirmed.
     */
    private RvCollectedWordsAdapter mRvCollectedWordsAdapter;

    public static CollectedWordsFragment newInstance() {
        return new CollectedWordsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than with the view so it survives view recreation and pairs with the
        // release in onDestroy.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View root = LayoutInflater.from(getContext())
                .inflate(R.layout.collected_words_frag, container, false);

        // Views must be found first: the click listeners and DictionaryUtils below take these
        // fields, and they would receive nulls if the order changed.
        initView(root);
        setOnClickListeners();

        setDictionarySearch();

        // Runs last because the presenter answers through setRvCollectedWords and the show/hide
        // methods, which touch the views found above.
        mPresenter.getCollectedWords();
        return root;
    }

    private void initView(View root) {
        mIvToolbarBack = root.findViewById(R.id.iv_toolbar_back);
        mTvToolbarTitle = root.findViewById(R.id.tv_toolbar_title);
        mIvToolbarSearch = root.findViewById(R.id.iv_toolbar_search);
        mDictionarySearch = root.findViewById(R.id.dictionary_search);
        mRvCollectedWords = root.findViewById(R.id.rv_collected_words);
        mTvCollectedNone = root.findViewById(R.id.tv_collected_words_none);
    }

    /**
     * Connects the search panel to the presenter: submitting a query narrows the candidates to
     * words containing it, picking an item narrows them to an exact match, and cancelling restores
     * the full candidate set.
     */
    private void setDictionarySearch() {
        mDictionaryUtil = new DictionaryUtils(getActivity(), getFragmentManager(), mDictionarySearch);

        DictionaryLayoutListener listener = new DictionaryLayoutListener() {
            @Override
            public void afterTextChanged(String s) { }

            @Override
            public void onSearchClicked(String s) {
                mPresenter.updateCandidatesContaining(s);
            }

            @Override
            public void onItemClicked(String word) {
                mPresenter.updateCandidatesMatch(word);
            }

            @Override
            public void onCancelClicked() {
                mPresenter.updateCandidates();
            }
        };

        mDictionaryUtil.setCollectedWordsDictionaryLayout(listener);
    }

    @Override
    public void setPresenter(CollectedWordsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void setOnClickListeners() {
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                onBackPressed();
            }
        });

        mIvToolbarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opens the panel first and then loads the collected words into it.
                mDictionaryUtil.showDictionaryLayout();
                mDictionaryUtil.getCollectedWords();
            }
        });
    }

    private void onBackPressed() {
        getActivity().finish();
    }

    /**
     * Reloads the whole list from the presenter, which in turn replaces the adapter through
     * setRvCollectedWords.
     */
    public void onReturnedFromSwap() {
        mPresenter.getCollectedWords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is unsubscribed before the player is released; the player is then nulled
        // so it cannot be reused after release.
        mPresenter.unsubscribe();

        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    /**
     * reset returns the player to its idle state so that a new data source can be set even while
     * an earlier clip is still playing. Any exception thrown during setup, such as one caused by
     * an unusable URL, is caught and dropped, so the click simply plays nothing.
     */
    private void playAudio(String pronunUrl) {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(pronunUrl);

            // prepareAsync() loads off the calling thread, and start() runs once the player is
            // prepared.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.prepareAsync();

            // Resetting on completion leaves the player idle again, ready for the next playAudio
            // call.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mMediaPlayer.reset();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new layout manager and a new adapter on every call, so a reload replaces the list
     * outright. The listener maps each row event to a fragment action.
     */
    @Override
    public void setRvCollectedWords(List<RvCollectedWordsAdapterData> collectedWords) {
        RvCollectedWordsAdapterListener listener = new RvCollectedWordsAdapterListener() {
            @Override
            public void onAudioClicked(String url) {
                playAudio(url);
            }

            @Override
            public void onLectureClicked(int mediaId,
                                         int teacherLectureId,
                                         int lectureScriptId) {
                startLectureActivity(mediaId, teacherLectureId, lectureScriptId);
            }

            @Override
            public void onLectureMediaClicked(int mediaId, int lectureScriptId) {
                startRepeatViewActivity(mediaId, lectureScriptId);
            }

            @Override
            public void onExpiredMediaClicked() {
                showClassExpiredDialog();
            }

            @Override
            public void onShowMoreClicked(String word) {
                startSearchWordActivity(word);
            }

            @Override
            public void onRemoveClicked(final String word, final int adapterPosition) {
                showRemoveWordDialog(word, adapterPosition);
            }

            @Override
            public void onEmpty() {
                // Reached when the last row has been removed locally, so the presenter can switch
                // the screen to its none state.
                mPresenter.setNoneState();
            }
        };

        mRvCollectedWords.setLayoutManager(new LinearLayoutManager(
                getContext(), OrientationHelper.VERTICAL, false));
        mRvCollectedWordsAdapter = new RvCollectedWordsAdapter(getContext(), collectedWords, listener);
        mRvCollectedWords.setAdapter(mRvCollectedWordsAdapter);
    }

    @Override
    public void showNoneText() {
        mTvCollectedNone.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoneText() {
        mTvCollectedNone.setVisibility(View.GONE);
    }

    @Override
    public void showDictionary() {
        mIvToolbarSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDictionary() {
        mIvToolbarSearch.setVisibility(View.GONE);
    }

    @Override
    public void showCollectedWords() {
        mRvCollectedWords.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCollectedWords() {
        mRvCollectedWords.setVisibility(View.GONE);
    }

    /**
     * Used for rows whose teacherLectureId is zero or negative and passes only the media and
     * script ids.
     */
    private void startRepeatViewActivity(int mediaId, int lectureScriptId) {
        Intent intent = new Intent(getContext(), RepeatViewActivity.class);
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("MEDIA_SCRIPT_ID", lectureScriptId);
        startActivity(intent);
    }

    /**
     * Used for rows with a positive teacherLectureId. FRAGMENT_TYPE and IS_LECTURE are fixed, and
     * the three ids come from the clicked row.
     */
    private void startLectureActivity(int mediaId,
                                      int teacherLectureId,
                                      int lectureScriptId) {
        Intent intent = new Intent(getContext(), StudyActivity.class);

        intent.putExtra("FRAGMENT_TYPE",
                0);

        intent.putExtra("TEACHER_LECTURE_ID",
                teacherLectureId);
        intent.putExtra("IS_LECTURE",
                true);
        intent.putExtra("MEDIA_ID",
                mediaId);
        intent.putExtra("LECTURE_CURRICULUM_SCRIPT_ID",
                lectureScriptId);

        startActivity(intent);
    }

    private void startSearchWordActivity(String word) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        // The page URL is built from the word by DictionaryUtils.genSearchQueryUrl.
        intent.putExtra("URL",
                DictionaryUtils.genSearchQueryUrl(word));
        startActivity(intent);
    }

    @Override
    public void startRegisterRequestActivity() {
      // The host activity is finished right after registration is started, so going back from
      // registration does not return to this list.
      startActivity(new Intent(getContext(), RegisterRequestActivity.class));
      getActivity().finish();
    }

    public void startAdultAuthenticationActivity() {
        final Activity activity = getActivity();
        // A click can arrive after the fragment has been detached; in that case there is no
        // activity and nothing is started.
        if (activity == null) return;

        final Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", "https://learn.example/my/age/mobile");

        activity.startActivity(intent);
    }


    private void showClassExpiredDialog() {
        final ClassExpiredDialogFragment dialog = new ClassExpiredDialogFragment();
        dialog.show(getFragmentManager(), "class Expired Dialog");
    }

    /**
     * adapterPosition is captured when the long press happens. On confirm, the presenter deletes
     * the word and the adapter drops the row at that same position.
     */
    private void showRemoveWordDialog(final String word, final int adapterPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("WORD", word);

        RemoveWordDialogFragment removeWordDialogFragment = new RemoveWordDialogFragment();
        removeWordDialogFragment.setArguments(bundle);
        removeWordDialogFragment.setListener(new RemoveWordDialogFragment.Listener() {
            @Override
            public void onConfirmClicked() {
                mPresenter.deleteWord(word);
                // removeItemAtPosition ignores out-of-range positions; for example, position 3 is
                // skipped if the list has shrunk to 3 items since the dialog opened.
                mRvCollectedWordsAdapter.removeItemAtPosition(adapterPosition);
            }
        });

        removeWordDialogFragment.show(getFragmentManager(), "remove Word Dialog");
    }

    /**
     * Lombok generates the getters, setters, toString, equals/hashCode and a constructor taking
     * all 15 fields in declaration order, so callers must pass the arguments in exactly this
     * order. For the boolean field isAgeLimited the generated getter is isAgeLimited().
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @AllArgsConstructor
    public static class RvCollectedWordsAdapterData {
        private String word;
        private String descriptionKor;
        private String descriptionEng;
        private String thumbUrl;
        private String mediaTitle;
        private String mediaSentence;
        /**
         * A null or empty UK or US URL hides the matching button. A null example URL shows the
         * English sentence with no listen icon.
         */
        private String pronunUkUrl;
        private String pronunUsUrl;
        private String pronunExampleUrl;
        private boolean purchased;
        private boolean isAgeLimited;
        private int mediaId;
        private int mediaScriptId;
        private int teacherId;
        /**
         * Chooses the screen opened from the scene: a value of zero or less opens
         * RepeatViewActivity, and a positive value opens StudyActivity.
         */
        private int teacherLectureId;
    }

    /**
     * Lets the adapter report row events without starting screens itself; the fragment supplies
     * the implementation in setRvCollectedWords.
     */
    public interface RvCollectedWordsAdapterListener {
        void onAudioClicked(String url);
        void onLectureClicked(int mediaId, int teacherLectureId, int lectureScriptId);
        void onLectureMediaClicked(int mediaId, int lectureScriptId);
        void onExpiredMediaClicked();
        void onShowMoreClicked(String word);
        void onRemoveClicked(String word, int adapterPosition);
        void onEmpty();
    }

    /**
     * Declared as an inner class so it can reach mPresenter, getString and
     * startAdultAuthenticationActivity. It keeps the list it was given rather than a copy, so
     * removals change that same list.
     */
    private class RvCollectedWordsAdapter extends
            RecyclerView.Adapter<RvCollectedWordsAdapter.ViewHolder> {

        private Context mContext;
        private List<RvCollectedWordsAdapterData> mDataList;
        private RvCollectedWordsAdapterListener mListener;

        public RvCollectedWordsAdapter(Context context,
                                       List<RvCollectedWordsAdapterData> collectedWords,
                                       RvCollectedWordsAdapterListener listener) {
            mContext = context;
            mDataList = collectedWords;
            mListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.collected_words_item,
                    parent, false);

            final ViewHolder holder = new ViewHolder(root);

            // Listeners are attached once per holder instead of on every bind, and they read the
            // row's position at click time. getAdapterPosition returns -1 while a row is being
            // removed or has not yet been laid out, and clicks in that state are ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (holder.getAdapterPosition() == -1) return;
                    // Toggling the fold button fires its checked-change listener below, which
                    // shows or hides the detail group.
                    holder.mTbtnFold.toggle();
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View clicked) {
                    int adapterPosition = holder.getAdapterPosition();
                    // Returns false when there is no valid position, so the long press is not
                    // consumed.
                    if (adapterPosition < 0) return false;

                    mListener.onRemoveClicked(mDataList.get(adapterPosition).getWord(), adapterPosition);
                    // Returning true consumes the long press, so no normal click follows when the
                    // finger lifts.
                    return true;
                }
            });

            // Reacts to both the row click above and a direct tap on the button, keeping the
            // detail group in step with the button's checked state.
            holder.mTbtnFold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (holder.getAdapterPosition() == -1) return;

                    if (checked) {
                        holder.mDetailGroup.setVisibility(View.VISIBLE);
                    } else {
                        holder.mDetailGroup.setVisibility(View.GONE);
                    }
                }
            });

            holder.mIvUk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == -1) return;

                    String url = mDataList.get(adapterPosition).getPronunUkUrl();

                    mListener.onAudioClicked(url);
                }
            });

            holder.mIvUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == -1) return;

                    String url = mDataList.get(adapterPosition).getPronunUsUrl();

                    mListener.onAudioClicked(url);
                }
            });

            holder.mTvDetailEng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == -1) return;

                    // Tapping the English sentence plays the example audio, which matches the
                    // listen icon appended to it during bind.
                    String url = mDataList.get(adapterPosition).getPronunExampleUrl();

                    mListener.onAudioClicked(url);
                }
            });

            holder.mTvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == -1) return;

                    String word = mDataList.get(adapterPosition).getWord();
                    mListener.onShowMoreClicked(word);
                }
            });

            // Opens the scene's lecture only when Utils.ageLimitedViewable allows it for this
            // row's age limit and the presenter's adult-authentication state; otherwise the adult
            // authentication page is opened. For example, an allowed row with teacherLectureId 0
            // calls onLectureMediaClicked(mediaId, mediaScriptId), and one with teacherLectureId
            // 12 calls onLectureClicked.
            holder.mSceneBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition < 0) return;

                    int mediaId = mDataList.get(adapterPosition).getMediaId();
                    int mediaScriptId = mDataList.get(adapterPosition).getMediaScriptId();
                    int teacherLectureId = mDataList.get(adapterPosition).getTeacherLectureId();

                    final boolean isAgeLimited =
                            mDataList.get(adapterPosition).isAgeLimited();
                    final boolean isAdultAuthenticated =
                            mPresenter.isAdultAuthenticated();

                    final boolean ageLimitedViewable =
                            Utils.ageLimitedViewable(isAgeLimited, isAdultAuthenticated);

                    if (ageLimitedViewable) {
                        if (teacherLectureId <= 0) {
                            mListener.onLectureMediaClicked(mediaId, mediaScriptId);
                        } else {
                            mListener.onLectureClicked(mediaId, teacherLectureId, mediaScriptId);
                        }
                    } else {
                        startAdultAuthenticationActivity();
                    }
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Every visible property is set on each bind, because holders are recycled and would
            // otherwise keep values from a previous word.
            final RvCollectedWordsAdapterData data = mDataList.get(position);

            final String word = data.getWord();
            final String descKor = data.getDescriptionKor();
            final String descEng = data.getDescriptionEng();
            final String pronunUkUrl = data.getPronunUkUrl();
            final String pronunUsUrl = data.getPronunUsUrl();
            final String pronunExampleUrl = data.getPronunExampleUrl();
            final String mediaTitle = data.getMediaTitle();
            final String mediaSentence = data.getMediaSentence();
            final String thumbUrl = data.getThumbUrl();

            UiUtils.setGlideImage(mContext, thumbUrl, holder.mIvScene);

            final String more = getString(R.string.view_more);

            holder.mTvWord.setText(word);
            holder.mTvDetail.setText(descKor);

            // Both the button and the group are reset explicitly: setChecked(false) fires no
            // listener when the button is already unchecked, so the group is hidden here as well.
            holder.mTbtnFold.setChecked(false);
            holder.mDetailGroup.setVisibility(View.GONE);

            if (pronunUkUrl == null || pronunUkUrl.isEmpty()) {
                holder.mIvUk.setVisibility(View.GONE);
            } else {
                holder.mIvUk.setVisibility(View.VISIBLE);
            }

            if (pronunUsUrl == null || pronunUsUrl.isEmpty()) {
                holder.mIvUs.setVisibility(View.GONE);
            } else {
                holder.mIvUs.setVisibility(View.VISIBLE);
            }

            holder.mTvSceneEpisode.setText(mediaTitle);
            holder.mTvSceneSubtitle.setText(mediaSentence);


            SpannableString spannableMore = new SpannableString(more);
            // Underlines the whole localized "view more" text, from index 0 to its length.
            spannableMore.setSpan(new UnderlineSpan(), 0, more.length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mTvMore.setText(spannableMore);

            if (descEng.isEmpty()) {
                holder.mTvDetailEng.setVisibility(View.GONE);
                holder.mTvDetailEng.setText("");
            } else {
                holder.mTvDetailEng.setVisibility(View.VISIBLE);
                if (pronunExampleUrl == null) {
                    holder.mTvDetailEng.setText(descEng);
                } else {
                    // The trailing "i" is replaced by a listen icon
                    SpannableString googlePronunAvailable
                            = new SpannableString(descEng + "   i");

                    Drawable headSetIcon = mContext
                            .getResources()
                            .getDrawable(R.drawable.sentence_voca_listen_btn_selector);

                    // The icon is sized to a square one text line high so that it sits in line
                    // with the sentence.
                    headSetIcon.setBounds(
                            0, 0, holder.mTvDetailEng.getLineHeight(), holder.mTvDetailEng.getLineHeight());

                    googlePronunAvailable.setSpan(new ImageSpan(headSetIcon, ImageSpan.ALIGN_BASELINE),
                            descEng.length() + 2, googlePronunAvailable.length(), 0);

                    holder.mTvDetailEng.setText(googlePronunAvailable);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Positions outside the list are ignored. onEmpty fires as soon as the last item is
         * removed, before the RecyclerView is notified of the removal.
         */
        public void removeItemAtPosition(int adapterPosition) {
            if (adapterPosition < 0 || adapterPosition >= mDataList.size()) return;
            mDataList.remove(adapterPosition);

            if (mDataList.isEmpty()) {
                mListener.onEmpty();
            }

            notifyItemRemoved(adapterPosition);
        }

        /**
         * Looks up each row's views once so that bind and the click listeners reuse them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView mTvWord;
            private ImageView mIvUk;
            private ImageView mIvUs;
            private ToggleButton mTbtnFold;
            private TextView mTvDetail;
            private TextView mTvDetailEng;
            private TextView mTvMore;
            private ImageView mIvScene;
            private TextView mTvSceneEpisode;
            private TextView mTvSceneSubtitle;
            private View mSceneBackground;
            /**
             * A ConstraintLayout Group changes the visibility of all the views it references
             * together, so the fold toggle shows or hides the whole detail block with one call.
             */
            private Group mDetailGroup;

            public ViewHolder(View itemView) {
                super(itemView);

                mTvWord = itemView.findViewById(R.id.tv_collected_words_word);
                mIvUk = itemView.findViewById(R.id.iv_collected_words_uk);
                mIvUs = itemView.findViewById(R.id.iv_collected_words_us);
                mTbtnFold = itemView.findViewById(R.id.tbtn_collected_words_fold);
                mTvDetail = itemView.findViewById(R.id.tv_collected_words_detail);
                mTvDetailEng = itemView.findViewById(R.id.tv_collected_words_detail_eng);
                mTvMore = itemView.findViewById(R.id.tv_collected_words_more);
                mIvScene = itemView.findViewById(R.id.iv_collected_words_scene);
                mTvSceneEpisode = itemView.findViewById(R.id.tv_collected_words_scene_episode);
                mTvSceneSubtitle = itemView.findViewById(R.id.tv_collected_words_scene_subtitle);
                mSceneBackground = itemView.findViewById(R.id.collected_words_scene_background);
                mDetailGroup = itemView.findViewById(R.id.collected_words_detail_group);
            }
        }
    }
}
