/*
 * Drives a three-level picker of title, season and episode in a collapsible toolbar header, built
 * from a list of Title objects that each hold MediaSeason and MediaEpisode lists. Each level is a
 * RecyclerView with its own inner adapter. A selection change in one adapter calls back into
 * HistoryUtils, which stores the index in shared fields and rebuilds the next level down. So
 * choosing a title refreshes the seasons, which refreshes the episodes, which reports the full
 * triple to the outer Listener. Titles and seasons with no episodes are shown but cannot be
 * picked, a toggle button shows or hides the title list, and configureHistoryHeader rebuilds the
 * lists and then attaches those toggle listeners.
 */
package com.lormenix.britenglish.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryUtils {
    /**
     * Column count for the season grid; the season decorator divides adapter positions by the same
     * value to find rows, so both must change together.
     */
    private static final int SEASON_SELECT_NUM_COLUMNS = 4;

    private View mToolbarToggleTouch;
    private ToggleButton mTbtnToolbar;
    private TextView mTvToolbarTitle;
    private RecyclerView mRvTitleSelector;
    private RecyclerView mRvSeasonSelector;
    private RecyclerView mRvEpisodeSelector;
    private Listener mListener;
    private Context mContext;
    private RvTitleSelectAdapter mRvTitleSelectAdapter;
    private RvSeasonSelectAdapter mRvSeasonSelectAdapter;
    private RvEpisodeSelectAdapter mRvEpisodeSelectAdapter;

    /**
     * Source data for all three lists; every rebuild indexes into it with mSelectedTitleIndex, and
     * the title adapter reads item 0 on creation, so it must hold at least one title.
     */
    private List<Title> mTitleList;
    /**
     * Current position at each level, written by the adapter callbacks and read when rebuilding
     * the lower lists and when reporting to mListener.
     */
    private int mSelectedTitleIndex;
    private int mSelectedSeasonIndex;
    private int mSelectedEpisodeIndex;

    /**
     * Receives the title, season and episode positions whenever the episode adapter reports a new
     * selection, including the automatic selection of 0 after each rebuild.
     */
    public interface Listener {
        void onSelectedEpisodeChanged(int titleIndex, int seasonIndex, int episodeIndex);
    }

    /**
     * Takes ready-made adapters and no title list or listener; the adapters are only stored here
     * and are not attached to the RecyclerViews.
     */
    public HistoryUtils(
            Context context,
            TextView tvToolbarTitle,
            ToggleButton tbtnToolbar,
            View toolbarToggleTouch,
            RecyclerView rvTitleSelector,
            RecyclerView rvSeasonSelector,
            RecyclerView rvEpisodeSelector,
            RvTitleSelectAdapter rvTitleSelectAdapter,
            RvSeasonSelectAdapter rvSeasonSelectAdapter,
            RvEpisodeSelectAdapter rvEpisodeSelectAdapter) {
        mContext = context;
        mTvToolbarTitle = tvToolbarTitle;
        mTbtnToolbar = tbtnToolbar;
        mToolbarToggleTouch = toolbarToggleTouch;
        mRvTitleSelector = rvTitleSelector;
        mRvSeasonSelector = rvSeasonSelector;
        mRvEpisodeSelector = rvEpisodeSelector;
        mRvTitleSelectAdapter = rvTitleSelectAdapter;
        mRvSeasonSelectAdapter = rvSeasonSelectAdapter;
        mRvEpisodeSelectAdapter = rvEpisodeSelectAdapter;
    }

    /**
     * Stores the data and builds the title list at once; because the title adapter selects
     * position 0 in its constructor, this one call also builds the season grid and episode row and
     * reports the first episode to the listener before the constructor returns.
     */
    public HistoryUtils(
            Context context,
            TextView tvToolbarTitle,
            ToggleButton tbtnToolbar,
            View toolbarToggleTouch,
            RecyclerView rvTitleSelector,
            RecyclerView rvSeasonSelector,
            RecyclerView rvEpisodeSelector,
            List<Title> titleList,
            Listener listener) {
        mContext = context;
        mTvToolbarTitle = tvToolbarTitle;
        mTbtnToolbar = tbtnToolbar;
        mToolbarToggleTouch = toolbarToggleTouch;
        mRvTitleSelector = rvTitleSelector;
        mRvSeasonSelector = rvSeasonSelector;
        mRvEpisodeSelector = rvEpisodeSelector;
        mTitleList = titleList;
        mListener = listener;

        setRvTitleSelect();
    }

    /**
     * Rebuilds the lists top level first, then attaches the toggle listeners. The fresh title
     * adapter selects title 0, which already refreshes seasons and episodes; the two explicit
     * calls rebuild them again from the stored indexes, so selection ends on the first title, its
     * first season with episodes, and episode 0.
     */
    public void configureHistoryHeader() {
        setRvTitleSelect();
        setRvSeasonSelector();
        setRvEpisodeSelector();
        setOnClickListeners();
        setOnCheckedChangeListeners();
    }

    /**
     * A separate touch area flips the toggle button; the checked-change listener below does the
     * showing and hiding, so both paths share one effect.
     */
    private void setOnClickListeners() {
        mToolbarToggleTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTbtnToolbar.toggle();
            }
        });
    }

    /**
     * Checked means expanded and shows the title list; unchecked hides it with INVISIBLE, which
     * keeps its layout space instead of removing it as GONE would.
     */
    private void setOnCheckedChangeListeners() {
        if (mTbtnToolbar != null) {
            mTbtnToolbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mRvTitleSelector.setVisibility(View.VISIBLE);
                    } else {
                        mRvTitleSelector.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Reports false when no toggle button was supplied.
     */
    public boolean isToolbarExpanded() {
        if (mTbtnToolbar == null) return false;
        return mTbtnToolbar.isChecked();
    }

    /**
     * Unchecking fires the checked-change listener once it is attached, which hides the title
     * list; does nothing when no toggle button was supplied.
     */
    public void setToolbarFolded() {
        if (mTbtnToolbar == null) return;
        mTbtnToolbar.setChecked(false);
    }

    private void setToolbarTitle(String title) {
        mTvToolbarTitle.setText(title);
    }

    /*
        target 위치 지정.
     */
    public void setInitIndex(int titleIndex, int seasonIndex, int episodeIndex) {
        // Fields are written first, then each adapter is moved in the order title, season,
        // episode: a title change rebuilds the season grid and resets the episode row, so the
        // lower levels must be set after the upper ones or they would be overwritten. An adapter
        // already at the requested index fires nothing.
        mSelectedTitleIndex = titleIndex;
        mSelectedSeasonIndex = seasonIndex;
        mSelectedEpisodeIndex = episodeIndex;

        mRvTitleSelectAdapter.setSelectedIndex(titleIndex);
        mRvSeasonSelectAdapter.setSelectedIndex(seasonIndex);
        mRvEpisodeSelectAdapter.setSelectedIndex(episodeIndex);
    }

    /**
     * Replaces the title adapter on every call, so any earlier title selection is dropped and
     * position 0 is selected again.
     */
    public void setRvTitleSelect() {
        RvTitleSelectAdapterListener dataListener = new RvTitleSelectAdapterListener() {
            @Override
            public void onSelectedIndexChanged(int index, String titleStr) {
                /*
                * rv season select 어댑터 데이터 변경
                * rv season select 어댑터 data select 처리
                * titleIndex 변경.
                * */
                setToolbarTitle(titleStr);
                mSelectedTitleIndex = index;

                // Rebuilding the season grid selects its first enabled season, which in turn
                // rebuilds the episode row; the index is stored before this so the rebuild reads
                // the new title.
                setRvSeasonSelector();
            }

            @Override
            public void onItemClicked() {
                // toolbar collapse
                mTbtnToolbar.setChecked(false);
            }
        };

        // A new vertical layout manager is set on each call, replacing the previous one.
        mRvTitleSelector.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Added only when none exists, so repeated calls do not stack the spacing.
        if (mRvTitleSelector.getItemDecorationCount() == 0) {
            mRvTitleSelector.addItemDecoration(new RvTitleSelectItemDecorator(mContext));
        }

        List<TitleViewData> dataList = new ArrayList<>();

        // a title is enabled when any of its seasons has episodes
        for (int i = 0; i < mTitleList.size(); i++) {
            boolean isEnabled = false;
            if (mTitleList.get(i).getSeasonList() != null) {
                for (int j = 0; j < mTitleList.get(i).getSeasonList().size(); j++) {
                    List<MediaEpisode> episodeList = mTitleList.get(i).getSeasonList().get(j).getEpisodeList();
                    if (episodeList != null && !episodeList.isEmpty()) {
                        isEnabled = true;
                    }
                }
            }
            // Example: a title whose seasons hold an empty list, a null list and two episodes is
            // enabled; one whose season list is null or whose seasons are all empty is listed but
            // disabled.
            dataList.add(new TitleViewData(mTitleList.get(i).getTitle(), mTitleList.get(i).getTitleKor(), isEnabled));
        }

        // The adapter constructor selects position 0 and calls dataListener before this assignment
        // completes, so during that callback mRvTitleSelectAdapter still refers to the previous
        // adapter or null.
        mRvTitleSelectAdapter = new RvTitleSelectAdapter(mContext, dataList, dataListener);
        mRvTitleSelector.setAdapter(mRvTitleSelectAdapter);
    }

    /**
     * Rebuilds the season grid for mSelectedTitleIndex, treating a null season list for that
     * title as empty. Creating or updating the adapter selects firstAchievableIndex, which in turn rebuilds
     * the episode list.
     */
    private void setRvSeasonSelector() {
        List<HeaderTitleViewData> viewDataList = new ArrayList<>();
        // Stays 0 when no season has episodes, so the grid still selects its first cell.
        int firstAchievableIndex = 0;

        // Assumes mSelectedTitleIndex is a valid position in mTitleList.
        List<MediaSeason> seasonList = mTitleList.get(mSelectedTitleIndex).getSeasonList();
        if (seasonList == null) seasonList = new ArrayList<>();
        for (int i = 0; i < seasonList.size(); i++) {
            boolean isEnabled = seasonList.get(i).getEpisodeList() != null && !seasonList.get(i).getEpisodeList().isEmpty();
            viewDataList.add(new SeasonViewData(
                    seasonList.get(i).getSeasonNumber(),
                    seasonList.get(i).getMediaTitleSeasonSubtitle(),
                    isEnabled));
        }

        // Walks from the last season down to the first and overwrites on each non-empty one, so
        // the result is the lowest enabled position. Example: seasons with 0, 3 and 2 episodes set
        // 2, then 1, then skip the empty one, giving 1.
        for (int i = seasonList.size(); i > 0; i--) {
            if (seasonList.get(i - 1).getEpisodeList() != null && !seasonList.get(i - 1).getEpisodeList().isEmpty()) {
                firstAchievableIndex = i - 1;
            }
        }

        // The season adapter is created once and reused; its constructor selects
        // firstAchievableIndex and so fires the callback that rebuilds the episode row.
        if (mRvSeasonSelectAdapter == null) {
            RvSeasonSelectAdapterListener dataListener = new RvSeasonSelectAdapterListener() {
                @Override
                public void onSelectedIndexChanged(int index) {
                    //rv episode select 어댑터 데이터 변경
                    mSelectedSeasonIndex = index;
                    setRvEpisodeSelector();
                }
            };
            // Layout manager and decoration are set only on creation, so later rebuilds reuse
            // them.
            mRvSeasonSelector.setLayoutManager(new GridLayoutManager(mContext, SEASON_SELECT_NUM_COLUMNS));
            mRvSeasonSelector.addItemDecoration(new RvSeasonSelectItemDecorator(mContext));
            mRvSeasonSelectAdapter = new RvSeasonSelectAdapter(mContext, viewDataList, firstAchievableIndex, dataListener);
            mRvSeasonSelector.setAdapter(mRvSeasonSelectAdapter);
        } else {
            // updateDataList clears the old selection first, so the callback fires and the episode
            // row is rebuilt even when the new default equals the old index.
            mRvSeasonSelectAdapter.updateDataList(viewDataList, firstAchievableIndex);
        }
    }

    /**
     * Returns an empty list instead of null when the title has no season list, the season index is
     * out of range, or the season's episode list is null, so callers can loop without checks.
     */
    private List<MediaEpisode> getSelectedEpisodeList() {
        List<MediaSeason> seasonList = mTitleList.get(mSelectedTitleIndex).getSeasonList();
        if (seasonList == null || mSelectedSeasonIndex < 0 || mSelectedSeasonIndex >= seasonList.size()) return new ArrayList<>();
        List<MediaEpisode> episodeList = seasonList.get(mSelectedSeasonIndex).getEpisodeList();
        return episodeList != null ? episodeList : new ArrayList<MediaEpisode>();
    }

    /**
     * Lists episode parts for the selected title and season; a missing season or episode list
     * shows none. The selection always restarts at 0, and 0 is reported even when the season has no
     * episodes.
     */
    private void setRvEpisodeSelector() {
        // Created on first use only; the layout manager and decoration are attached once, and
        // later calls just swap the data.
        if (mRvEpisodeSelectAdapter == null) {
            RvEpisodeSelectAdapterListener dataListener = new RvEpisodeSelectAdapterListener() {
                @Override
                public void onSelectedEpisodeChanged(int index) {
                    mSelectedEpisodeIndex = index;
                    // Forwards only when a listener exists and all three indexes are non-negative.
                    if (mListener != null && mSelectedTitleIndex >= 0 && mSelectedSeasonIndex >= 0 && mSelectedEpisodeIndex >= 0) {
                        mListener.onSelectedEpisodeChanged(mSelectedTitleIndex, mSelectedSeasonIndex, mSelectedEpisodeIndex);
                    }
                }
            };
            mRvEpisodeSelector.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mRvEpisodeSelector.addItemDecoration(new RvEpisodeSelectItemDecorator(mContext));

            List<String> dataList = new ArrayList<>();
            List<MediaEpisode> episodeList = getSelectedEpisodeList();

            for (int i = 0; i < episodeList.size(); i++) {
                // Only the episode part string is shown; the other MediaEpisode fields are not
                // read here.
                dataList.add(episodeList.get(i).getEpisodePart());
            }

            // Passing 0 makes the constructor fire dataListener immediately, so mListener hears
            // about the first episode during creation.
            mRvEpisodeSelectAdapter = new RvEpisodeSelectAdapter(mContext, dataList, 0, dataListener);
            mRvEpisodeSelector.setAdapter(mRvEpisodeSelectAdapter);
        } else {
            List<String> dataList = new ArrayList<>();
            List<MediaEpisode> episodeList = getSelectedEpisodeList();

            for (int i = 0; i < episodeList.size(); i++) {
                dataList.add(episodeList.get(i).getEpisodePart());
            }
            // Resetting to 0 through updateDataList fires the callback even if 0 was already
            // selected, which keeps mSelectedEpisodeIndex in step with the new season.
            mRvEpisodeSelectAdapter.updateDataList(dataList, 0);
        }
    }

    /**
     * Example with three titles: item 0 gets the margin above and the gap below, item 1 the gap on
     * both sides, item 2 the gap above and the margin below.
     */
    private class RvTitleSelectItemDecorator extends RecyclerView.ItemDecoration {
        Context mContext;

        public RvTitleSelectItemDecorator(Context context) {
            mContext = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Outer margin on the first and last items, gap between the others
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.rv_history_toolbar_title_selector_vertical_margin);
            } else {
                outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.rv_history_toolbar_title_selector_vertical_gap);
            }

            // A one-item list matches both checks, so that item gets the outer margin on both
            // sides.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.rv_history_toolbar_title_selector_vertical_margin);
            } else {
                outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.rv_history_toolbar_title_selector_vertical_gap);
            }
        }
    }

    /**
     * onItemClicked fires for every enabled click before the selection changes;
     * onSelectedIndexChanged fires only when the position actually changes and carries the
     * titleKor text for the toolbar.
     */
    public interface RvTitleSelectAdapterListener {
        void onSelectedIndexChanged(int index, String titleStr);
        void onItemClicked();
    }

    /**
     * Keeps one selected position; disabled titles are drawn in a muted colour and ignore clicks.
     */
    public class RvTitleSelectAdapter extends RecyclerView.Adapter<RvTitleSelectAdapter.ViewHolder> {
        private Context mContext;
        private List<TitleViewData> mDataList;
        private int mSelectedIndex;
        private RvTitleSelectAdapterListener mListener;

        public RvTitleSelectAdapter(Context context, List<TitleViewData> dataList, RvTitleSelectAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mListener = listener;
            // Starting from -1 makes the following setSelectedIndex(0) count as a change, so the
            // listener fires once during construction.
            mSelectedIndex = -1;
            setSelectedIndex(0);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTv;

            public ViewHolder(View view) {
                super(view);
                mTv = view.findViewById(R.id.tv_sentences_title_selector_item);
            }
        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RvTitleSelectAdapter.ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.history_title_selector_item, parent, false);
            holder = new RvTitleSelectAdapter.ViewHolder(view);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position can be -1 (RecyclerView.NO_POSITION) while the list is being
                    // updated, so out-of-range positions are dropped.
                    int position = holder.getAdapterPosition();
                    if (position < 0 || position >= getItemCount())
                        return;

                    if (!mDataList.get(position).isEnabled()) {
                        return;
                    }

                    // The toolbar collapses on every enabled click, even on the title already
                    // selected; setSelectedIndex then does nothing in that case.
                    if (mListener != null) {
                        mListener.onItemClicked();
                    }

                    setSelectedIndex(position);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String text = mDataList.get(position).getTitleKor();
            holder.mTv.setText(text);
            // The disabled colour below is applied after the selection colour, so it wins when a
            // disabled item is also the selected position.
            if (position == mSelectedIndex) {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            } else {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey29));
            }

            if (!mDataList.get(position).isEnabled()) {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.black4));
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Ignores -1 and repeats of the current index; otherwise redraws all items and reports the
         * new position with its titleKor.
         */
        private void setSelectedIndex(int index) {
            if (index != -1 && index != mSelectedIndex) {
                mSelectedIndex = index;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onSelectedIndexChanged(mSelectedIndex, mDataList.get(mSelectedIndex).getTitleKor());
                }
            }
        }

        /**
         * Bounds-checked, so any out-of-range index reads as disabled.
         */
        public boolean isEnabledIndex(int index) {
            if (index < 0 || index >= getItemCount())
                return false;
            return mDataList.get(index).isEnabled();
        }
    }

    /**
     * Row data for the title list; the adapter displays titleKor and uses enabled to block clicks.
     */
    public static class TitleViewData {
        String title;
        String titleKor;
        boolean enabled;

        public TitleViewData(String title, String titleKor, boolean isEnabled) {
            this.title = title;
            this.titleKor = titleKor;
            this.enabled = isEnabled;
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
        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Gives every cell the same horizontal margin on both sides, plus a bottom offset chosen by
     * row, where the row is the position divided by SEASON_SELECT_NUM_COLUMNS.
     */
    private class RvSeasonSelectItemDecorator extends RecyclerView.ItemDecoration {
        Context mContext;
        public RvSeasonSelectItemDecorator(Context context) {
            mContext = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.rv_history_toolbar_season_selector_horizontal_margin);
            outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.rv_history_toolbar_season_selector_horizontal_margin);
            if (parent.getChildAdapterPosition(view) / SEASON_SELECT_NUM_COLUMNS == 0) {
                outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.rv_history_toolbar_season_selector_top_margin);
            }

            // Checked after the first-row rule, so a grid with a single row gets the bottom
            // margin. Example with 6 cells and 4 columns: the last row is (6 - 1) / 4 = 1, so
            // positions 4 and 5 get the bottom margin.
            if (parent.getChildAdapterPosition(view) / SEASON_SELECT_NUM_COLUMNS == (parent.getAdapter().getItemCount() -1) / SEASON_SELECT_NUM_COLUMNS) {
                outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.rv_history_toolbar_season_selector_bottom_margin);
            }
        }
    }

    /**
     * Called with the new position whenever the season selection changes, including the default
     * chosen at creation or in updateDataList.
     */
    public interface RvSeasonSelectAdapterListener {
        void onSelectedIndexChanged(int index);
    }

    /**
     * What the season grid needs from each cell; the adapter binds the subtitle and reads the
     * enabled flag.
     */
    public interface HeaderTitleViewData {
        String getHeaderTitle();
        String getMediaTitleSeasonSubTitle();
        boolean isEnabled();
    }

    /**
     * Season cell built by setRvSeasonSelector; enabled means the season has a non-empty episode
     * list.
     */
    public static class SeasonViewData implements HeaderTitleViewData {
        int season;
        String mediaTitleSeasonSubtitle;
        boolean enabled;

        SeasonViewData(int season, String mediaTitleSeasonSubtitle, boolean enabled) {
            this.season = season;
            this.mediaTitleSeasonSubtitle = mediaTitleSeasonSubtitle;
            this.enabled = enabled;
        }

        @Override
        public String getHeaderTitle() {
            // Prefixes the season number with a fixed label.
            return "시즌 " + season;
        }

        @Override
        public String getMediaTitleSeasonSubTitle() {
            return mediaTitleSeasonSubtitle;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Season grid adapter; like the title adapter it ignores clicks on disabled cells and mutes
     * them, but a selection here does not collapse the toolbar.
     */
    public class RvSeasonSelectAdapter extends RecyclerView.Adapter<RvSeasonSelectAdapter.ViewHolder> {
        private Context mContext;
        private List<HeaderTitleViewData> mDataList;
        private int mSelectedIndex;
        private RvSeasonSelectAdapterListener mListener;

        public RvSeasonSelectAdapter(Context context, List<HeaderTitleViewData> dataList, int defaultSelectedIndex, RvSeasonSelectAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mSelectedIndex = -1;
            mListener = listener;
            // Starting at -1 guarantees the default index is reported once, which builds the
            // episode row.
            setSelectedIndex(defaultSelectedIndex);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTv;
            public ViewHolder(View view) {
                super(view);
                mTv = view.findViewById(R.id.tv_sentences_season_selector_item);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.history_season_selector_item, parent, false);
            holder = new ViewHolder(view);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position < 0 || position >= getItemCount())
                        return;

                    if (!mDataList.get(position).isEnabled()) {
                        return;
                    }
                    setSelectedIndex(position);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String text = mDataList.get(position).getMediaTitleSeasonSubTitle();
            holder.mTv.setText(text);

            if (position == mSelectedIndex) {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey8));
            } else {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey39));
            }

            // Applied last, so a disabled cell shows the faded colour even at the selected
            // position.
            if (!mDataList.get(position).isEnabled()) {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey39_op40));
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Stores the index and redraws before notifying, so the grid already shows the new season
         * while the callback rebuilds the episode row.
         */
        private void setSelectedIndex(int index) {
            if (index != -1 && index != mSelectedIndex) {
                mSelectedIndex = index;
                notifyDataSetChanged();

                if (mListener != null) {
                    mListener.onSelectedIndexChanged(mSelectedIndex);
                }
            }
        }

        /**
         * Swaps in a new list and selects defaultIndex. Clearing to -1 first forces the callback
         * even when defaultIndex matches the old selection, and the final notify redraws the new
         * list when setSelectedIndex changed nothing, as with a defaultIndex of -1.
         */
        public void updateDataList(List<HeaderTitleViewData> dataList, int defaultIndex) {
            mDataList = dataList;
            mSelectedIndex = -1;
            setSelectedIndex(defaultIndex);
            notifyDataSetChanged();
        }

        /**
         * Bounds-checked, so any out-of-range index reads as disabled.
         */
        public boolean isEnabledIndex(int index) {
            if (index < 0 || index >= getItemCount())
                return false;
            return mDataList.get(index).isEnabled();
        }
    }

    /**
     * Input model: a title with its seasons; seasonList may be null, which the picker treats as
     * having no seasons and so marks the title disabled.
     */
    public static class Title {
        String title;
        String titleKor;
        List<MediaSeason> seasonList;

        public Title(String title, String titleKor, List<MediaSeason> seasonList) {
            this.title = title;
            this.titleKor = titleKor;
            this.seasonList = seasonList;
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
     * A null or empty episode list makes this season unselectable in the grid and counts against
     * its title being enabled.
     */
    public static class MediaSeason {
        int seasonNumber;
        String mediaTitleSeasonSubtitle;
        List<MediaEpisode> episodeList;

        public MediaSeason(int season, String mediaTitleSeasonSubtitle, List<MediaEpisode> episodeList) {
            this.seasonNumber = season;
            this.mediaTitleSeasonSubtitle = mediaTitleSeasonSubtitle;
            this.episodeList = episodeList;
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

    public static class MediaEpisode {
        int episodeNumber;
        String episodeTitle;
        String episodeDays;
        String episodePart;

        /**
         * Arguments come as number, days, title, part, an order that differs from the field
         * declarations, so callers must pass days before title.
         */
        public MediaEpisode(int episodeNumber, String episodeDays, String episodeTitle, String episodePart) {
            this.episodeNumber = episodeNumber;
            this.episodeDays = episodeDays;
            this.episodeTitle = episodeTitle;
            this.episodePart = episodePart;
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
     * Horizontal spacing: the first episode gets the start margin on its left and every other one
     * the gap, so gaps fall only between items; the last also gets the end margin on its right.
     */
    private class RvEpisodeSelectItemDecorator extends RecyclerView.ItemDecoration {
        Context mContext;
        public RvEpisodeSelectItemDecorator(Context context) {
            mContext = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.rv_history_episode_selector_start_margin);
            } else {
                outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.rv_history_episode_selector_horizontal_gap);
            }

            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.rv_history_episode_selector_end_margin);
            }
        }
    }

    /**
     * Receives the new episode position, including the 0 chosen at creation and on each
     * updateDataList.
     */
    public interface RvEpisodeSelectAdapterListener {
        void onSelectedEpisodeChanged(int index);
    }

    /**
     * Horizontal row of episode part labels; the selected one gets a blue bottom border drawable.
     * It has no enabled flag, so every item can be picked.
     */
    public class RvEpisodeSelectAdapter extends RecyclerView.Adapter<RvEpisodeSelectAdapter.ViewHolder> {
        private Context mContext;
        private List<String> mDataList;
        private int mSelectedIndex;
        private RvEpisodeSelectAdapterListener mListener;

        public RvEpisodeSelectAdapter(Context context, List<String> dataList, int defaultSelectedIndex, RvEpisodeSelectAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mSelectedIndex = -1;
            mListener = listener;
            setSelectedIndex(defaultSelectedIndex);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTv;
            public ViewHolder(View view) {
                super(view);
                mTv = view.findViewById(R.id.tv_sentences_episode_selector_item);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.history_episode_selector_item, parent, false);
            holder = new ViewHolder(view);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No range check here; a position of -1 is ignored by setSelectedIndex.
                    int position = holder.getAdapterPosition();
                    setSelectedIndex(position);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String text = mDataList.get(position);
            holder.mTv.setText(text);

            // setBackgroundResource(0) clears the border from recycled views that were drawn as
            // selected before.
            if (mSelectedIndex == position) {
                holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_bottom_blue));
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.black3));
            } else {
                holder.itemView.setBackgroundResource(0);
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey8));
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * The listener is called before the redraw and without a null check, so this adapter must
         * always be given a listener.
         */
        private void setSelectedIndex(int index) {
            if (index != -1 && index != mSelectedIndex) {
                mSelectedIndex = index;
                mListener.onSelectedEpisodeChanged(mSelectedIndex);
                notifyDataSetChanged();
            }
        }
        /**
         * Holds the last position passed to the listener, or -1 before any selection.
         */
        public int getSelectedIndex() { return mSelectedIndex; }

        /**
         * Same reset as the season adapter: clearing to -1 forces the listener to fire for
         * defaultIndex, and the final notify covers the case where nothing changed.
         */
        public void updateDataList(List<String> dataList, int defaultIndex) {
            mDataList = dataList;
            mSelectedIndex = -1;
            setSelectedIndex(defaultIndex);
            notifyDataSetChanged();
        }
    }
}
