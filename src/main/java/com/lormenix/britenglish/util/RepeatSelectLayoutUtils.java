/*
 * Builds the slide-in select panel and the two lists inside it: a horizontal list of titles and a
 * vertical list of seasons. Each list adapter holds a data list, a selected index that starts at
 * -1 and a listener. A row tap is checked against the current position and the row's clickable
 * flag, then goes through setSelectedIndex. setSelectedIndex is the only place the index changes;
 * it redraws every row and then notifies the listener. The season list also reports every tap
 * before those checks, and its data can be swapped with updateDataSet. Each decorator reads a gap
 * from a dimension resource and puts it on two sides of every item.
 */
package com.lormenix.britenglish.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;

import java.util.List;

/**
 * The title / season selector shared by the repeat view and repeat training screens: the slide-in
 * select layout and the title and season lists inside it.
 * <p>
 * Both adapters follow the same rule: setSelectedIndex stores the new index first and then tells
 * the listener, and only on a real change. The presenters call setSelectedIndex back from inside
 * the listener, which is then a no-op, so the calls do not loop.
 */
public class RepeatSelectLayoutUtils {

    /**
     * Slides the select layout down into view.
     */
    public static void showSelectLayout(Context context, ViewGroup selectLayout) {
        selectLayout.setVisibility(View.VISIBLE);
        // Visibility is set before the animation starts so the layout is drawn while it moves;
        // fromYDelta -1.0 starts it one full height above its place, so it enters from the top.
        selectLayout.startAnimation(genSlideAnimation(context, -1.0F, 0.0F));
    }

    /**
     * Slides the select layout up out of view. It is INVISIBLE at once (not GONE, so layouts
     * constrained to it keep their place); the running animation is still drawn.
     */
    public static void hideSelectLayout(Context context, ViewGroup selectLayout) {
        // The animation is started first and then the layout is hidden; the running animation
        // keeps drawing it until it has moved one full height up.
        selectLayout.startAnimation(genSlideAnimation(context, 0.0F, -1.0F));
        selectLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The X delta is 0 at both ends, so only vertical movement happens. The Y deltas are fractions
     * of the view's own height: for example, 0.0 to -1.0 moves the view from its place to exactly
     * one height above it.
     */
    private static Animation genSlideAnimation(Context context, float fromYDelta, float toYDelta) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        // The duration comes from the platform's short animation time, so showing and hiding take
        // the same time.
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        return animation;
    }

    // -------------------- title --------------------

    public interface RvTitleSelectListener {
        void onSelectedTitleChanged(int index);
    }

    public static class RvTitleSelectAdapterData {
        private String titleEng;
        private String titleKor;
        private boolean isClickable;

        public RvTitleSelectAdapterData(String titleEng, String titleKor, boolean isClickable) {
            this.titleEng = titleEng;
            this.titleKor = titleKor;
            this.isClickable = isClickable;
        }

        public String getTitleEng() {
            return titleEng;
        }

        public String getTitleKor() {
            return titleKor;
        }

        public boolean isClickable() {
            return isClickable;
        }
    }

    /**
     * Nothing is selected until setSelectedIndex is called. Rows that are not clickable ignore
     * taps.
     */
    public static class RvTitleSelectAdapter extends RecyclerView.Adapter<RvTitleSelectAdapter.ViewHolder> {
        private Context mContext;
        private List<RvTitleSelectAdapterData> mDataList;
        /**
         * Holds -1 when no row is selected; onBindViewHolder compares each position with it, so -1
         * highlights no row.
         */
        private int mSelectedIndex;
        private RvTitleSelectListener mListener;

        public RvTitleSelectAdapter(Context context, List<RvTitleSelectAdapterData> dataList,
                                    RvTitleSelectListener listener) {
            mContext = context;
            mDataList = dataList;
            mListener = listener;
            // Starting at -1 lets the first setSelectedIndex(0) pass the equality check and reach
            // the listener.
            mSelectedIndex = -1;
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
            View view = LayoutInflater.from(mContext).inflate(R.layout.history_title_selector_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);

            // The click listener is set once for each holder, and the position is read at click
            // time. A recycled holder therefore always reports the row it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    // getAdapterPosition returns -1 while the holder has no settled position, for
                    // example just after notifyDataSetChanged. Such taps are dropped.
                    if (position < 0 || position >= getItemCount()) {
                        return;
                    }

                    if (!mDataList.get(position).isClickable()) {
                        return;
                    }
                    // Going through setSelectedIndex means a tap on the already selected row does
                    // nothing, and the listener only hears about real changes.
                    setSelectedIndex(position);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Only the Korean title is displayed; the English title is held but not read by this
            // adapter.
            holder.mTv.setText(mDataList.get(position).getTitleKor());

            // Both branches set a colour because holders are recycled: without the else, a reused
            // holder could keep the blue of a row that was selected earlier.
            if (position == mSelectedIndex) {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            } else {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey29));
            }

            // The disabled colour wins, even for the selected row.
            if (!mDataList.get(position).isClickable()) {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.black4));
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so setSelectedIndex then rejects every index.
            return mDataList == null ? 0 : mDataList.size();
        }

        /**
         * -1, out-of-range indices and the current index change nothing.
         */
        public void setSelectedIndex(int index) {
            if (index < 0 || index >= getItemCount() || index == mSelectedIndex) {
                return;
            }

            mSelectedIndex = index;
            // The whole list is redrawn, so the old selected row loses its highlight and the new
            // one gains it in the same pass.
            notifyDataSetChanged();
            // Even without a listener the selection still changes and is redrawn.
            if (mListener != null) {
                mListener.onSelectedTitleChanged(index);
            }
        }
    }

    /**
     * For a horizontal list: the gap on both sides of every item.
     */
    public static class RvTitleSelectItemDecorator extends RecyclerView.ItemDecoration {
        private Context mContext;

        public RvTitleSelectItemDecorator(Context context) {
            mContext = context;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The gap goes on both the left and the right of each item. Two neighbouring items are
            // therefore 2 × gap apart, and the first and last items keep one gap from the list's
            // edges.
            int gap = mContext.getResources().getDimensionPixelSize(R.dimen.rv_repeat_select_title_horizontal_gap);
            outRect.left = gap;
            outRect.right = gap;
        }
    }

    // -------------------- season --------------------

    public interface RvSeasonSelectListener {
        void onSelectedSeasonChanged(boolean isSeasonalContents, int index, int season,
                                     String mediaTitleSeasonSubtitle);

        /**
         * Any tap on a row, clickable or not, before the selection is handled.
         */
        void onItemClicked();
    }

    public static class RvSeasonSelectAdapterData {
        private boolean isSeasonalContents;
        private int season;
        private boolean isClickable;
        private String mediaTitleSeasonSubtitle;

        public RvSeasonSelectAdapterData(boolean isSeasonalContents, int season, boolean isClickable,
                                         String mediaTitleSeasonSubtitle) {
            this.isSeasonalContents = isSeasonalContents;
            this.season = season;
            this.isClickable = isClickable;
            this.mediaTitleSeasonSubtitle = mediaTitleSeasonSubtitle;
        }

        public boolean isSeasonalContents() {
            return isSeasonalContents;
        }

        public int getSeason() {
            return season;
        }

        public boolean isClickable() {
            return isClickable;
        }

        public String getMediaTitleSeasonSubtitle() {
            return mediaTitleSeasonSubtitle;
        }
    }

    /**
     * Nothing is selected until setSelectedIndex is called; updateDataSet clears the selection
     * again, so the next setSelectedIndex always reports, even for the same index.
     */
    public static class RvSeasonSelectAdapter extends RecyclerView.Adapter<RvSeasonSelectAdapter.ViewHolder> {
        private Context mContext;
        private List<RvSeasonSelectAdapterData> mDataList;
        /**
         * Uses the same -1 rule as the title adapter: no row matches it until setSelectedIndex
         * stores a real index.
         */
        private int mSelectedIndex;
        private RvSeasonSelectListener mListener;

        public RvSeasonSelectAdapter(Context context, List<RvSeasonSelectAdapterData> dataList,
                                     RvSeasonSelectListener listener) {
            mContext = context;
            mDataList = dataList;
            mListener = listener;
            mSelectedIndex = -1;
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
            View view = LayoutInflater.from(mContext).inflate(R.layout.history_season_selector_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This call comes before the position and clickable checks. It fires for
                    // disabled rows too, and for taps that are then dropped.
                    if (mListener != null) {
                        mListener.onItemClicked();
                    }

                    int position = holder.getAdapterPosition();
                    if (position < 0 || position >= getItemCount()) {
                        return;
                    }

                    if (!mDataList.get(position).isClickable()) {
                        return;
                    }
                    setSelectedIndex(position);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.mTv.setText(mDataList.get(position).getMediaTitleSeasonSubtitle());

            // Every row gets a colour here because holders are recycled; a non-clickable row is
            // then overridden below, even when it is the selected one.
            if (position == mSelectedIndex) {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey8));
            } else {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey39));
            }

            if (!mDataList.get(position).isClickable()) {
                holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey39_op40));
            }
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        /**
         * -1, out-of-range indices and the current index change nothing.
         */
        public void setSelectedIndex(int index) {
            if (index < 0 || index >= getItemCount() || index == mSelectedIndex) {
                return;
            }

            mSelectedIndex = index;
            notifyDataSetChanged();
            if (mListener != null) {
                // The listener receives the values stored in the row at the new index, together
                // with that index.
                RvSeasonSelectAdapterData data = mDataList.get(index);
                mListener.onSelectedSeasonChanged(data.isSeasonalContents(), index, data.getSeason(),
                        data.getMediaTitleSeasonSubtitle());
            }
        }

        public void updateDataSet(List<RvSeasonSelectAdapterData> dataList) {
            mDataList = dataList;
            // Resetting the selection does not notify the listener. The caller must call
            // setSelectedIndex afterwards if the new list should report a selection.
            mSelectedIndex = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * For a vertical list: the gap above and below every item.
     */
    public static class RvSeasonSelectItemDecorator extends RecyclerView.ItemDecoration {
        private Context mContext;

        public RvSeasonSelectItemDecorator(Context context) {
            mContext = context;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int gap = mContext.getResources().getDimensionPixelSize(R.dimen.rv_repeat_select_season_vertical_gap);
            // The gap goes above and below each item. Neighbouring rows are therefore 2 × gap
            // apart, and the first and last rows keep one gap from the list's edges.
            outRect.top = gap;
            outRect.bottom = gap;
        }
    }
}
