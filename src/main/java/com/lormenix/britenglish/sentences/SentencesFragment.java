/*
 * Shows one episode's collected clips as a vertical list of cards, under a foldable toolbar with
 * title, season and episode selector lists. onCreate reads an optional title id and season id from
 * the arguments. onCreateView binds the views, passes those ids to the presenter and asks it to
 * load. The presenter then calls back into setToolbar, setEpisodeTitle, setEpisodeSubTitle and
 * setRvCard to fill the screen. Tapping a card opens the detail screen, and the
 * training-impossible dialog either opens the home class screen with fixed values or closes the
 * host activity. The nested classes form a Title → MediaSeason → MediaEpisode → MediaClip data
 * tree.
 */
package com.lormenix.britenglish.sentences;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.dialog.TrainingImpossibleDialogFragment;
import com.lormenix.britenglish.homeclass.HomeClassActivity;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.sentencesdetail.SentencesDetailActivity;
import com.lormenix.britenglish.util.HistoryUtils;
import com.lormenix.britenglish.util.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the View half of SentencesContract. setPresenter must be called before onCreateView,
 * because onCreateView uses mPresenter straight away.
 */
public class SentencesFragment extends BaseFragment
        implements SentencesContract.View {

    private static final int NUM_COLUMNS = 4;

    /**
     * Injected through setPresenter. It is used for loading, for sort and selection changes and
     * for card clicks, and it is unsubscribed in onDestroy.
     */
    private SentencesContract.Presenter mPresenter;
    /**
     * Stays null until the presenter calls setToolbar, which is why onDispatchTouch checks it
     * before use. Each setToolbar call replaces it with a fresh instance.
     */
    private HistoryUtils mHistoryUtil;

    private View mRootView;
    private ImageView mToolbarBack;
    private TextView mTvToolbarTitle;
    private ToggleButton mTbtnToolbar;
    private View mToolbarToggleTouch;
    private RecyclerView mRvTitleSelector;
    private RecyclerView mRvSeasonSelector;
    private RecyclerView mRvEpisodeSelector;
    private TextView mTvEpisodeTitle;
    private TextView mTvEpisodeSubTitle;
    private ToggleButton mTbtnSort;
    private RecyclerView mRvCard;
    private RvCardAdapter mRvCardAdapter;

    /**
     * A value of -1 means no id was passed in the arguments. The value is handed to the presenter
     * as is.
     */
    private int mReceivedTitleId;
    private int mReceivedSeasonId;

    public static SentencesFragment newInstance() {
        return new SentencesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set to -1 before the arguments check, so both a missing Bundle and a missing key in it
        // give -1.
        mReceivedTitleId = -1;
        mReceivedSeasonId = -1;
        if (getArguments() != null) {
            mReceivedTitleId = getArguments().getInt("TITLE_ID", -1);
            mReceivedSeasonId = getArguments().getInt("SEASON_ID", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sentences_frag,
                container, false);

        // Views are bound before the presenter is asked for data, since the presenter's callbacks
        // such as setRvCard and setEpisodeTitle write into these fields.
        initView(view);

        mPresenter.setTitleIdSeasonId(mReceivedTitleId, mReceivedSeasonId);
        mPresenter.getMySentences();

        setOnClickListeners();
        setOnCheckedChangeListeners();

        return view;
    }

    private void initView(View view) {
        mRootView = view;
        mToolbarBack = view.findViewById(R.id.iv_toolbar_back);
        mTvToolbarTitle = view.findViewById(R.id.tv_toolbar_title);
        mTbtnToolbar = view.findViewById(R.id.tbtn_toolbar_fold);
        mToolbarToggleTouch = view.findViewById(R.id.toolbar_fold_touch);

        mRvTitleSelector = view.findViewById(R.id.rv_title_selector);
        mRvSeasonSelector = view.findViewById(R.id.rv_season_selector);
        mRvEpisodeSelector = view.findViewById(R.id.rv_episode_selector);
        mRvCard = view.findViewById(R.id.rv_sentences_card);

        mTvEpisodeTitle = view.findViewById(R.id.tv_episode_title);
        mTvEpisodeSubTitle = view.findViewById(R.id.tv_episode_sub_title);
        mTbtnSort = view.findViewById(R.id.tbtn_episode_sort);
    }

    /**
     * Called by the presenter once its title tree is known. HistoryUtils takes over the toolbar
     * title, the fold toggle and the three selector lists, driven by titleList. setInitIndex then
     * marks the starting title, season and episode.
     */
    @Override
    public void setToolbar(int selectedTitleIndex, int selectedSeasonIndex,
                           int selectedEpisodeIndex, final List<HistoryUtils.Title> titleList) {

        // Runs when the user picks a different episode in the selectors, passing the new indices.
        // The presenter is expected to push the new episode back through the set* callbacks.
        HistoryUtils.Listener listener = new HistoryUtils.Listener() {
            @Override
            public void onSelectedEpisodeChanged(int titleIndex, int seasonIndex, int episodeIndex) {
                mPresenter.onSelectedEpisodeUpdated(titleIndex, seasonIndex, episodeIndex);

                // A newly selected episode always starts in ascending order
                mTbtnSort.setChecked(false);
            }
        };
        mHistoryUtil = new HistoryUtils(getContext(),
                mTvToolbarTitle, mTbtnToolbar, mToolbarToggleTouch,
                mRvTitleSelector, mRvSeasonSelector, mRvEpisodeSelector,
                titleList, listener);
        mHistoryUtil.setInitIndex(selectedTitleIndex, selectedSeasonIndex, selectedEpisodeIndex);
    }

    /**
     * The presenter is unsubscribed before the fragment finishes its own teardown.
     */
    @Override
    public void onDestroy() {
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void setPresenter(SentencesContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void setOnClickListeners() {
        // The wider touch area only flips the fold toggle. The toggle's checked-change listener,
        // set in setOnCheckedChangeListeners, then shows or hides the title list.
        mToolbarToggleTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTbtnToolbar.toggle();
            }
        });

        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        // By the time onClick runs, the ToggleButton has already flipped its checked state, so
        // isChecked reads the new state: checked means descending, unchecked means ascending.
        mTbtnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTbtnSort.isChecked()) {
                    mPresenter.setClipListDescending();
                } else {
                    mPresenter.setClipListAscending();
                }
            }
        });
    }

    /**
     * Only the title selector's visibility is switched here. INVISIBLE keeps its layout space, so
     * the views below it do not shift when it is folded.
     */
    private void setOnCheckedChangeListeners() {
        mTbtnToolbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) mRvTitleSelector.setVisibility(View.VISIBLE);
                else mRvTitleSelector.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * A public hook that reloads the list from the presenter, so counts changed on another screen
     * show up on return.
     */
    public void onReturnedFromSwap() {
        mPresenter.getMySentences();
    }

    /**
     * Folds an expanded toolbar 100 ms after a touch. The Handler is created on the calling
     * thread's looper. The expanded check runs at touch time, not when the Runnable runs.
     */
    public void onDispatchTouch() {
        if (mHistoryUtil != null && mHistoryUtil.isToolbarExpanded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHistoryUtil.setToolbarFolded();
                }
            }, 100);
        }
    }

    private void setToolbarTitle(String title) {
        mTvToolbarTitle.setText(title);
    }

    @Override
    public void setEpisodeTitle(String title) {
        mTvEpisodeTitle.setText(title);
    }

    /**
     * Fills the subtitle format string with the season number first and the episode number second,
     * for example season 2, episode 5.
     */
    @Override
    public void setEpisodeSubTitle(int seasonNumber, int episodeNumber) {
        mTvEpisodeSubTitle.setText(getString(R.string.sentences_episode_sub_title,
                seasonNumber, episodeNumber));
    }

    /**
     * Called for the first load and for each later change. The sort toggle is shown only when
     * there are at least two clips: with a null list, 0 or 1 clips there is nothing to reorder, so
     * it is made invisible.
     */
    @Override
    public void setRvCard(List<MediaClip> clipList) {
        if (clipList != null && clipList.size() > 1)
            mTbtnSort.setVisibility(View.VISIBLE);
        else mTbtnSort.setVisibility(View.INVISIBLE);

        // The first call sets up the layout manager, the decoration and the adapter. Later calls
        // only swap the adapter's list, so the spacing decoration is never added twice, which
        // would stack its offsets.
        if (mRvCardAdapter == null) {
            RvCardAdapterListener listener = new RvCardAdapterListener() {
                @Override
                public void onItemClicked(int mediaId) {
                    // The viewable clip map is read from the presenter at click time, so it
                    // reflects the episode shown when the card is tapped.
                    startSentencesDetailActivity(mediaId, mPresenter.getViewableClipMap());
                }
            };
            mRvCard.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false));
            mRvCard.addItemDecoration(new RvCardItemDecorator());
            mRvCardAdapter = new RvCardAdapter(getContext(), clipList, listener);
            mRvCard.setAdapter(mRvCardAdapter);
        } else {
            mRvCardAdapter.updateDataList(clipList);
        }
    }

    /**
     * Finishes the host activity and returns true so the caller treats the back press as handled.
     */
    public boolean onBackPressed() {
        finishActivity();

        return true;
    }

    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * Opens the detail screen for one clip. The cast to HashMap lets the map travel as a
     * Serializable extra, so the presenter's map must really be a HashMap or the cast throws
     * ClassCastException.
     */
    private void startSentencesDetailActivity(int mediaId, Map<Integer, Integer> viewableClipMap) {
        Intent intent = new Intent(getActivity(), SentencesDetailActivity.class);
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("VIEWABLE_CLIP_MAP", (HashMap) viewableClipMap);
        startActivity(intent);
    }

    /**
     * The current activity is finished after the register screen is started, so back does not
     * return here.
     */
    @Override
    public void startRegisterRequestActivity() {
        startActivity(new Intent(getContext(), RegisterRequestActivity.class));
        getActivity().finish();
    }

    /**
     * Packs the seven values as intent extras for the home class screen, then finishes this
     * activity so it is left off the back stack.
     */
    public void startHomeClassActivity(int classId, int seasonId,
                                       boolean isTeacherLecture, int day, int priority,
                                       int mediaId, int lcsId) {
        Intent intent = new Intent(getActivity(), (HomeClassActivity.class));
        intent.putExtra("CLASS_ID", classId);
        intent.putExtra("SEASON_ID", seasonId);
        intent.putExtra("IS_TEACHER_LECTURE", isTeacherLecture);
        intent.putExtra("DAY", day);
        intent.putExtra("PRIORITY", priority);
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("LCS_ID", lcsId);
        startActivity(intent);
        finishActivity();
    }

    /**
     * Passes a fixed, built-in set of class values to startHomeClassActivity. It is the path taken
     * when the training-impossible dialog is confirmed.
     */
    public void startHomeDefaultClassActivity() {
        startHomeClassActivity(5, 2,
                true, 1, 2, 9000226, -1);
    }

    /**
     * The screen content is hidden first so only the dialog shows. Both listener paths leave this
     * activity, through the default class screen or through finish, so the root view is never made
     * visible again here. The dialog receives TO_STEP set to 2 in its arguments.
     */
    @Override
    public void showTrainingImpossibleDialog() {
        mRootView.setVisibility(View.INVISIBLE);
        DialogFragment dialogFragment = new TrainingImpossibleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TO_STEP", 2);
        dialogFragment.setArguments(bundle);

        TrainingImpossibleDialogFragment.Listener listener = new TrainingImpossibleDialogFragment.Listener() {
            @Override
            public void onConfirmClicked() {
                startHomeDefaultClassActivity();
            }

            @Override
            public void onCanceled() {
                finishActivity();
            }
        };
        ((TrainingImpossibleDialogFragment) dialogFragment).setListener(listener);
        dialogFragment.show(getFragmentManager(), "training impossible");
    }

    /**
     * The top of the data tree: a title id, two title strings and its seasons. The fields are
     * package-private, so code in this package can read them without the getters.
     */
    public static class Title {
        int titleId;
        String title;
        String titleKor;
        List<MediaSeason> seasonList;

        public Title(int titleId, String title, String titleKor, List<MediaSeason> seasonList) {
            this.titleId = titleId;
            this.title = title;
            this.titleKor = titleKor;
            this.seasonList = seasonList;
        }

        public int getTitleId() {
            return titleId;
        }

        public void setTitleId(int titleId) {
            this.titleId = titleId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleKor() {
            return titleKor;
        }

        public void setTitleKor(String titleKor) {
            this.titleKor = titleKor;
        }

        public List<MediaSeason> getSeasonList() {
            return seasonList;
        }

        public void setSeasonList(List<MediaSeason> seasonList) {
            this.seasonList = seasonList;
        }
    }

    /**
     * One season of a title, with its id, number, subtitle and episode list.
     */
    public static class MediaSeason {
        int seasonId;
        int seasonNumber;
        String mediaTitleSeasonSubtitle;
        List<MediaEpisode> episodeList;

        public MediaSeason(int seasonId, int seasonNumber, String mediaTitleSeasonSubtitle, List<MediaEpisode> episodeList) {
            this.seasonId = seasonId;
            this.seasonNumber = seasonNumber;
            this.mediaTitleSeasonSubtitle = mediaTitleSeasonSubtitle;
            this.episodeList = episodeList;
        }

        public int getSeasonId() {
            return seasonId;
        }

        public void setSeasonId(int seasonId) {
            this.seasonId = seasonId;
        }

        public int getSeasonNumber() {
            return seasonNumber;
        }

        public void setSeasonNumber(int seasonNumber) {
            this.seasonNumber = seasonNumber;
        }

        public String getMediaTitleSeasonSubtitle() {
            return mediaTitleSeasonSubtitle;
        }

        public void setMediaTitleSeasonSubtitle(String mediaTitleSeasonSubtitle) {
            this.mediaTitleSeasonSubtitle = mediaTitleSeasonSubtitle;
        }

        public List<MediaEpisode> getEpisodeList() {
            return episodeList;
        }

        public void setEpisodeList(List<MediaEpisode> episodeList) {
            this.episodeList = episodeList;
        }
    }

    /**
     * One episode, with its number, day and part strings, title, clip count and clips. numClips is
     * stored on its own and is not derived from clipList.
     */
    public static class MediaEpisode {
        int episodeNumber;
        String episodeDays;
        String episodeTitle;
        int numClips;
        String episodePart;
        List<MediaClip> clipList;

        public MediaEpisode(int episodeNumber, String episodeDays, String episodeTitle, int numClips, String episodePart, List<MediaClip> clipList) {
            this.episodeNumber = episodeNumber;
            this.episodeDays = episodeDays;
            this.episodeTitle = episodeTitle;
            this.numClips = numClips;
            this.episodePart = episodePart;
            this.clipList = clipList;
        }

        public int getEpisodeNumber() {
            return episodeNumber;
        }

        public void setEpisodeNumber(int episodeNumber) {
            this.episodeNumber = episodeNumber;
        }

        public String getEpisodeTitle() {
            return episodeTitle;
        }

        public void setEpisodeTitle(String episodeTitle) {
            this.episodeTitle = episodeTitle;
        }

        public int getNumClips() {
            return numClips;
        }

        public void setNumClips(int numClips) {
            this.numClips = numClips;
        }

        public List<MediaClip> getClipList() {
            return clipList;
        }

        public void setClipList(List<MediaClip> clipList) {
            this.clipList = clipList;
        }

        public String getEpisodeDays() {
            return episodeDays;
        }

        public void setEpisodeDays(String episodeDays) {
            this.episodeDays = episodeDays;
        }

        public String getEpisodePart() {
            return episodePart;
        }

        public void setEpisodePart(String episodePart) {
            this.episodePart = episodePart;
        }
    }

    /**
     * One clip card's data. mediaId is what a card tap passes on to the detail screen.
     */
    public static class MediaClip {
        int clipNumber;
        int numCommentary;
        int numCollected;
        String thumbUrl;
        int mediaId;

        public MediaClip(int clipNumber, int numCommentary, int numCollected, String thumbUrl, int mediaId) {
            this.clipNumber = clipNumber;
            this.numCommentary = numCommentary;
            this.numCollected = numCollected;
            this.thumbUrl = thumbUrl;
            this.mediaId = mediaId;
        }

        public int getClipNumber() {
            return clipNumber;
        }

        public void setClipNumber(int clipNumber) {
            this.clipNumber = clipNumber;
        }

        public int getNumCommentary() {
            return numCommentary;
        }

        public void setNumCommentary(int numCommentary) {
            this.numCommentary = numCommentary;
        }

        public int getNumCollected() {
            return numCollected;
        }

        public void setNumCollected(int numCollected) {
            this.numCollected = numCollected;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }
    }

    /**
     * An inner, non-static adapter that keeps the list reference it is given and does not copy it.
     * Its listener forwards the tapped clip's mediaId.
     */
    private class RvCardAdapter extends RecyclerView.Adapter<RvCardAdapter.ViewHolder> {

        private Context mContext;
        private List<MediaClip> mDataList;

        private RvCardAdapterListener mListener;

        public RvCardAdapter(Context context, List<MediaClip> dataList, RvCardAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.sentences_card_item,
                    parent, false);

            ViewHolder holder = new ViewHolder(view);
            // The listener is attached once per holder, and the position is read at click time
            // because holders are recycled. The range check skips NO_POSITION (-1) and positions
            // left stale after updateDataList shrinks the list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position >= 0 && position < getItemCount()) {
                        int mediaId = mDataList.get(position).getMediaId();
                        if (mListener != null) mListener.onItemClicked(mediaId);
                    }
                }
            });

            return holder;
        }

        /**
         * The thumbnail is loaded through the UiUtils Glide helper with center-crop. Clip number,
         * commentary count and collected count are shown as plain numbers.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            MediaClip mediaClip = mDataList.get(position);

            int clipNumber = mediaClip.getClipNumber();
            int commentary = mediaClip.getNumCommentary();
            int sentence = mediaClip.getNumCollected();
            String thumbUrl = mediaClip.getThumbUrl();

            UiUtils.setGlideCenterCropImage(mContext, thumbUrl, holder.mIvThumb);
            holder.mTvClips.setText(String.valueOf(clipNumber));
            holder.mTvCommentary.setText(String.valueOf(commentary));
            holder.mTvSentences.setText(String.valueOf(sentence));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Replaces the list reference and redraws every row, since notifyDataSetChanged gives no
         * per-item change detail.
         */
        public void updateDataList(List<MediaClip> dataList) {
            mDataList = dataList;

            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView mIvThumb;
            private TextView mTvClips;
            private TextView mTvCommentary;
            private TextView mTvSentences;

            public ViewHolder(View itemView) {
                super(itemView);

                mIvThumb = itemView.findViewById(R.id.iv_sentences_card_item);
                mTvClips = itemView.findViewById(R.id.tv_sentences_card_item_episode);
                mTvCommentary = itemView.findViewById(R.id.tv_sentences_card_item_commentary);
                mTvSentences = itemView.findViewById(R.id.tv_sentences_card_item_sentence);
            }
        }
    }

    /**
     * Adds the same vertical margin above every card and also below the last one, so the list ends
     * with the same gap it starts with. With 3 cards, positions 0, 1 and 2 each get a top margin,
     * and only position 2 (count 3 − 1) also gets a bottom margin.
     */
    private class RvCardItemDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            outRect.top = getResources().
                    getDimensionPixelSize(R.dimen.rv_sentences_episode_vertical_margin);

            if (parent.getChildAdapterPosition(view)
                    == (parent.getAdapter().getItemCount() - 1)) {
                outRect.bottom = getResources().
                        getDimensionPixelSize(R.dimen.rv_sentences_episode_vertical_margin);
            }
        }
    }

    /**
     * The callback from RvCardAdapter to the fragment. It receives the tapped clip's mediaId,
     * which the fragment uses to open the detail screen.
     */
    public interface RvCardAdapterListener {
        void onItemClicked(int mediaId);
    }
}
