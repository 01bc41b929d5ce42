/*
 * Shows one course title's main screen: a top lecturer image with an optional two-image toggle, a
 * caption, a bottom image, and a vertical list of season cards, each holding a nested list of
 * progress rows. The fragment is the view half of a presenter, which it builds on first view
 * creation and asks for the title's details; the presenter then fills the screen through the
 * contract's setter and show/hide methods. Card taps and progress-row taps all go through one
 * listener into the class screen. Selection state, the image list and the teacher name string are
 * shared by the toggle and caption methods.
 */
package com.lormenix.britenglish.main.mainclass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.curriculum.CurriculumActivity;
import com.lormenix.britenglish.curriculum.CurriculumFragment;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.remote.ClassRemoteDataSource;
import com.lormenix.britenglish.dialog.MembershipUpgradeDialogFragment;
import com.lormenix.britenglish.dialog.NoStudyHistoryDialogFragment;
import com.lormenix.britenglish.homeclass.HomeClassActivity;
import com.lormenix.britenglish.repeatview.RepeatViewActivity;
import com.lormenix.britenglish.sentences.SentencesActivity;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

public class MainClassFragment extends BaseFragment implements MainClassContract.View {
    /**
     * Argument key read in onCreate; callers put the title id under this key when building the
     * fragment's arguments.
     */
    public static final String TITLE_ID_KEY = "TITLE_ID";
    /**
     * Stays -1 when the fragment has no arguments; with arguments but no such key, Bundle.getInt
     * yields 0 instead.
     */
    private int mTitleId;
    /**
     * True while the first of two top images is shown. It starts false, so the first toggle
     * selects the first image.
     */
    private boolean mIsFirstSelected;
    private MainClassContract.Presenter mPresenter;

    private RvCardAdapter mRvCardAdapter;
    private ImageView mIvTop;
    private View mTopHorizontalBar;
    private RecyclerView mRvCard;
    private ImageView mIvBottom;

    private TextView mTvDescription;
    private View mCircle1st;
    private View mCircle2nd;
    private View mCircleTouch;
    /**
     * Raw teacher text; an "&" in it splits two names, one per top image.
     */
    private String mTeacherName;
    private String mMediaName;
    /**
     * Drawable ids for the top image. One entry shows a fixed image; two or more enable the
     * toggle, and only indexes 0 and 1 are used.
     */
    private List<Integer> mTopResourceIdList;
    private RvCardListener mRvCardListener;

    /**
     * Builds a fragment without arguments, so onCreate leaves mTitleId at -1 unless arguments are
     * set afterwards.
     */
    public static MainClassFragment newInstance() {
        return new MainClassFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleId = -1;
        if (getArguments() != null) {
            mTitleId = getArguments().getInt(TITLE_ID_KEY);
        }
        mIsFirstSelected = false;
        // Starts empty so the split calls in the selection methods work before setCourseTitle
        // runs: "".split("&") has length 1, so no caption change happens.
        mTeacherName = "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.main_frag, container, false);

        initView(root);
        setOnClickListener();

        // A presenter injected through setPresenter is kept; only when none was set does the
        // fragment wire its own presenter over the shared repository and remote data source.
        if (mPresenter == null) {
            ClassRepository repository = ClassRepository.getInstance(
                    ClassRemoteDataSource.getInstance(HttpUtils.getInstance()));
            mPresenter = new MainClassPresenter(this, repository);
        }

        // Loading starts here, after the views are bound, because the presenter's callbacks write
        // into those views.
        mPresenter.getTitleDetail(mTitleId);

        return root;
    }

    private void initView(View view) {
        mIvTop = view.findViewById(R.id.iv_main_lecturer);
        mTopHorizontalBar = view.findViewById(R.id.main_horizontal_bar);
        mTvDescription = view.findViewById(R.id.tv_main_description);
        mCircle1st = view.findViewById(R.id.circle_main_1st);
        mCircle2nd = view.findViewById(R.id.circle_main_2nd);
        mCircleTouch = view.findViewById(R.id.circle_main_touch);
        mRvCard = view.findViewById(R.id.rv_main_card);
        mIvBottom = view.findViewById(R.id.iv_main_bottom);
    }

    private void setOnClickListener() {
        mCircleTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The touch area does nothing unless there are two images to switch between.
                if (mTopResourceIdList == null || mTopResourceIdList.size() < 2) {
                    return;
                }
                changeSelectedState();
            }
        });
    }

    @Override
    public void setPresenter(MainClassContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // Stops the presenter's work before the fragment is torn down. This relies on mPresenter
        // having been set in onCreateView or by setPresenter.
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void setTopThumbnail(List<Integer> resourceIdList) {
        // Drops the update when the fragment is not attached, since the drawable lookups below
        // need a context.
        if (!isAdded()) {
            return;
        }

        // The list is stored before setThumbnail because the selection methods read it from the
        // field, not from the parameter.
        mTopResourceIdList = resourceIdList;
        setThumbnail(resourceIdList);
    }

    /**
     * Null or empty lists change nothing. Size 1 sets the image directly. Size 2 or more starts
     * the toggle: with mIsFirstSelected still false, changeSelectedState calls setFirstSelected,
     * so image 0 appears and the indicator circles are shown.
     */
    private void setThumbnail(@Nullable List<Integer> resourceIdList) {
        if (resourceIdList != null && resourceIdList.size() == 1) {
            mIvTop.setImageDrawable(ContextCompat.getDrawable(getContext(), resourceIdList.get(0)));

        } else if (resourceIdList != null && resourceIdList.size() >= 2) {
            changeSelectedState();
            showThumbIndicators();
        }
    }

    /**
     * The flag is set before the guard, so the selection is remembered even when there are not yet
     * two images to show.
     */
    public void setFirstSelected() {
        mIsFirstSelected = true;
        if (mTopResourceIdList == null || mTopResourceIdList.size() < 2) {
            return;
        }

        mCircle1st.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.main_class_selected_circle));
        mCircle2nd.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.main_class_default_circle));
        mIvTop.setImageDrawable(ContextCompat.getDrawable(getContext(), mTopResourceIdList.get(0)));
        // Only a two-part teacher name changes the caption here. For "A & B" the caption becomes
        // media name, newline, "X A", with the trimmed first part. A name without "&" keeps the
        // caption set by setCourseTitle.
        if (mTeacherName.split("&").length >= 2) {
            mTvDescription.setText(String.format("%s\nX %s", mMediaName, mTeacherName.split("&")[0].trim()));
        }
    }

    /**
     * Mirror of setFirstSelected. It marks the second image selected and shows image 1; with "A &
     * B" the caption becomes media name, newline, "X B".
     */
    public void setSecondSelected() {
        mIsFirstSelected = false;
        if (mTopResourceIdList == null || mTopResourceIdList.size() < 2) {
            return;
        }

        mCircle1st.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.main_class_default_circle));
        mCircle2nd.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.main_class_selected_circle));
        mIvTop.setImageDrawable(ContextCompat.getDrawable(getContext(), mTopResourceIdList.get(1)));
        if (mTeacherName.split("&").length >= 2) {
            mTvDescription.setText(String.format("%s\nX %s", mMediaName, mTeacherName.split("&")[1].trim()));
        }
    }

    @Override
    public void changeSelectedState() {
        if (mIsFirstSelected) {
            setSecondSelected();
        } else {
            setFirstSelected();
        }
        mPresenter.changeThumbOnInterval();
    }

    @Override
    public void setBottomThumbnail(int resourceId) {
        if (!isAdded()) {
            return;
        }

        // Drawable lookup needs a context; both guards return silently instead of loading the
        // image.
        if (getContext() == null) {
            return;
        }

        mIvBottom.setImageDrawable(ContextCompat.getDrawable(getContext(), resourceId));
    }

    @Override
    public void setCourseTitle(String mediaName, String name) {
        mTeacherName = name;
        mMediaName = mediaName;
        String nameString = String.format("%s\nX %s", mediaName, name);
        if (mTeacherName.split("&").length >= 2) {
            String[] names = mTeacherName.split("&");
            nameString = String.format("%s\nX %s &\n%s", mMediaName, names[0].trim(), names[1].trim());
        }
        mTvDescription.setText(nameString);
    }

    @Override
    public void hideTopThumb() {
        mIvTop.setVisibility(View.GONE);
    }

    @Override
    public void showTopThumb() {
        mIvTop.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTopTitleDescription() {
        mTvDescription.setVisibility(View.GONE);
    }

    @Override
    public void showTopTitleDescription() {
        mTvDescription.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHorizontalBar() {
        mTopHorizontalBar.setVisibility(View.GONE);
    }

    @Override
    public void showHorizontalBar() {
        mTopHorizontalBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showThumbIndicators() {
        mCircle1st.setVisibility(View.VISIBLE);
        mCircle2nd.setVisibility(View.VISIBLE);
        mCircleTouch.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCardAdapter(List<RvCardData> list, boolean topThumbExists) {
        mRvCardListener = new RvCardListener() {
            @Override
            public void onItemClicked(int classId, int seasonId, boolean isLecture) {
                startHomeClassActivity(classId, seasonId, isLecture);
            }
        };

        mRvCardAdapter = new RvCardAdapter(getContext(), list, mRvCardListener);
        mRvCard.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvCard.setAdapter(mRvCardAdapter);
        // The decorator uses topThumbExists to choose the first card's top margin.
        mRvCard.addItemDecoration(new RvCardItemDecorator(topThumbExists));
    }

    /**
     * Extras are passed under plain string keys, which the receiving activity must read with the
     * same names.
     */
    private void startHomeClassActivity(int classId, int seasonId, boolean isLecture) {
        Intent intent = new Intent(getActivity(), HomeClassActivity.class);
        intent.putExtra("CLASS_ID", classId);
        intent.putExtra("SEASON_ID", seasonId);
        intent.putExtra("IS_TEACHER_LECTURE", isLecture);
        startActivity(intent);
    }

    private void startCurriculumActivity(int id) {
        Intent intent = new Intent(getContext(), CurriculumActivity.class);
        // The id travels under the curriculum fragment's own key constant, so both sides share one
        // name.
        intent.putExtra(CurriculumFragment.TEACHER_LECTURE_ID_KEY, id);
        startActivity(intent);
    }

    private void startRepeatViewActivity(int titleId, int seasonId) {
        Intent intent = new Intent(getContext(), RepeatViewActivity.class);
        intent.putExtra("TITLE_ID", titleId);
        intent.putExtra("SEASON_ID", seasonId);
        startActivity(intent);
    }

    private void startSentencesActivity(int titleId, int seasonId) {
        Intent intent = new Intent(getContext(), SentencesActivity.class);
        intent.putExtra("TITLE_ID", titleId);
        intent.putExtra("SEASON_ID", seasonId);
        startActivity(intent);
    }

    private void startPurchaseWebViewActivity() {
        // Returns without navigating when the fragment is detached, since an intent needs the
        // activity as its context.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }

        Intent intent = new Intent(fragmentActivity, WebViewActivity.class);
        intent.putExtra("URL", "https://shop.example/store/membership");
        startActivity(intent);
    }

    private void showMembershipUpgradeDialog() {
        MembershipUpgradeDialogFragment dialog = new MembershipUpgradeDialogFragment();
        dialog.show(getFragmentManager(), "membership upgrade");
    }

    /**
     * Confirming goes to the class screen with the captured ids; dismissing does nothing.
     */
    private void showNoStudyRecordDialog(final int classId, final int seasonId, final boolean isLecture) {
        NoStudyHistoryDialogFragment.Listener listener = new NoStudyHistoryDialogFragment.Listener() {
            @Override
            public void onConfirmClicked() {
                startHomeClassActivity(classId, seasonId, isLecture);
            }

            @Override
            public void onDismiss() {
            }
        };

        NoStudyHistoryDialogFragment dialog = new NoStudyHistoryDialogFragment();
        dialog.setListener(listener);
        dialog.show(getFragmentManager(), "No Study Record");
    }

    /**
     * Spaces cards vertically. The first card's top margin depends on whether a top image sits
     * above the list, every later card gets a uniform gap, and the last card also gets a bottom
     * margin. With one card, that card gets both the first-card top margin and the bottom margin.
     */
    public class RvCardItemDecorator extends RecyclerView.ItemDecoration {
        boolean mTopThumbExists;

        public RvCardItemDecorator(boolean topThumbExists) {
            mTopThumbExists = topThumbExists;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition can return NO_POSITION (-1) for a view being removed; such a
            // view falls into the vertical-gap branch.
            if (parent.getChildAdapterPosition(view) == 0) {
                if (mTopThumbExists) {
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.rv_main_card_top_margin);
                } else {
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.rv_main_card_season_top_margin);
                }
            } else {
                outRect.top = getResources().getDimensionPixelSize(R.dimen.rv_main_card_vertical_gap);
            }

            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.rv_main_card_bottom_margin);
            }
        }
    }

    /**
     * Binds season cards from the list it was given; the list is read directly, not copied, on
     * every bind and click.
     */
    private class RvCardAdapter extends RecyclerView.Adapter<RvCardAdapter.ViewHolder> {
        private Context mContext;
        private List<RvCardData> mDataList;
        private RvCardListener mListener;

        public RvCardAdapter(Context context, List<RvCardData> dataList, RvCardListener listener) {
            mContext = context;
            mDataList = dataList;
            mListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_card_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(v);

            // Each card owns a nested list of progress rows. Its layout manager is set once per
            // holder here, while the adapter is replaced on every bind.
            holder.mRvProgress.setLayoutManager(new LinearLayoutManager(mContext));
            // Listeners are attached once per holder and read the holder's current adapter
            // position at click time, so they stay correct when holders are recycled for other
            // rows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    // NO_POSITION means the item was removed or the layout is pending, so the
                    // click is ignored.
                    if (RecyclerView.NO_POSITION == adapterPosition) {
                        return;
                    }

                    int classId = mDataList.get(adapterPosition).getClassId();
                    int seasonId = mDataList.get(adapterPosition).getSeasonId();
                    boolean isLecture = mDataList.get(adapterPosition).isLecture();
                    mListener.onItemClicked(classId, seasonId, isLecture);
                }
            });

            holder.mTvPurchased.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (RecyclerView.NO_POSITION == adapterPosition) {
                        return;
                    }

                    // A purchased card's label does nothing. Otherwise the presenter decides
                    // between the membership upgrade dialog and the purchase web page.
                    if (mDataList.get(adapterPosition).isPurchased()) {
                        return;
                    }

                    if (mPresenter.isNoLecturePassUser()) {
                        showMembershipUpgradeDialog();
                    } else {
                        startPurchaseWebViewActivity();
                    }
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            String thumbUrl = mDataList.get(i).getThumbUrl();
            List<String> lecturerUrlList = mDataList.get(i).getLecturerUrlList();
            boolean isPurchased = mDataList.get(i).isPurchased();
            String title = mDataList.get(i).getTitle();
            String duration = mDataList.get(i).getDuration();
            String pronunciation = mDataList.get(i).getPronunciation();
            int totalMediaNum = mDataList.get(i).getMediaCount();
            int totalLectureNum = mDataList.get(i).getLectureCount();
            int totalCommentaryNum = mDataList.get(i).getCommentaryCount();
            int mediaProgress = mDataList.get(i).getMediaProgress();
            int lectureProgress = mDataList.get(i).getLectureProgress();
            int commentaryProgress = mDataList.get(i).getCommentaryProgress();
            final int classId = mDataList.get(i).getClassId();
            final int seasonId = mDataList.get(i).getSeasonId();
            final boolean isLecture = mDataList.get(i).isLecture();
            // The label text is set in both states, but only the purchased state makes it visible;
            // the unpurchased state keeps its layout space while hidden.
            if (isPurchased) {
                viewHolder.mTvPurchased.setText(getString(R.string.purchased));
                viewHolder.mTvPurchased.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTvPurchased.setText(getString(R.string.purchase));
                viewHolder.mTvPurchased.setVisibility(View.INVISIBLE);
            }
            viewHolder.mTvTitle.setText(title);
            viewHolder.mTvDuration.setText(duration);
            viewHolder.mTvPronunciation.setText(pronunciation);
            UiUtils.setGlideCenterCropImage(mContext, thumbUrl, viewHolder.mIvThumb);

            // Lecturer avatars appear only for lecture cards. With one URL, only the first slot is
            // shown. With two or more, URL 1 goes to the first slot and URL 0 to the second, and
            // any further URLs are ignored. An empty or null list hides both slots.
            if (isLecture) {
                if (lecturerUrlList != null) {
                    if (lecturerUrlList.size() == 1) {
                        viewHolder.mIvLecturer1.setVisibility(View.VISIBLE);
                        viewHolder.mIvLecturer2.setVisibility(View.INVISIBLE);
                        UiUtils.setGlideCircleCropImage(mContext, lecturerUrlList.get(0), viewHolder.mIvLecturer1);
                    } else if (lecturerUrlList.size() >= 2) {
                        viewHolder.mIvLecturer1.setVisibility(View.VISIBLE);
                        viewHolder.mIvLecturer2.setVisibility(View.VISIBLE);
                        UiUtils.setGlideCircleCropImage(mContext, lecturerUrlList.get(1), viewHolder.mIvLecturer1);
                        UiUtils.setGlideCircleCropImage(mContext, lecturerUrlList.get(0), viewHolder.mIvLecturer2);
                    } else {
                        viewHolder.mIvLecturer1.setVisibility(View.INVISIBLE);
                        viewHolder.mIvLecturer2.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.mIvLecturer1.setVisibility(View.INVISIBLE);
                    viewHolder.mIvLecturer2.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.mIvLecturer1.setVisibility(View.INVISIBLE);
                viewHolder.mIvLecturer2.setVisibility(View.INVISIBLE);
            }

            // All three row callbacks open the same class screen. The media and commentary
            // callbacks take parameters that shadow the captured values, but the progress adapter
            // fills them from the same class id, season id and lecture flag, so the result is the
            // same.
            RvCardProgressAdapterListener listener = new RvCardProgressAdapterListener() {
                @Override
                public void onLectureItemClicked() {
                    mListener.onItemClicked(classId, seasonId, isLecture);
                }

                @Override
                public void onLectureMediaItemClicked(int titleId, int seasonId) {
                    mListener.onItemClicked(classId, seasonId, isLecture);
                }

                @Override
                public void onCommentaryItemClicked(int titleId, int classId, int seasonId, boolean isLecture, int progress) {
                    mListener.onItemClicked(classId, seasonId, isLecture);
                }
            };

            // Row order is lecture (lecture cards only), then media, then commentary, so a card
            // has three rows or two.
            List<RvCardProgressData> progressData = new ArrayList<>();
            if (isLecture) {
                progressData.add(new RvCardProgressData(lectureProgress, totalLectureNum, getString(R.string.main_class_lecture)));
            }
            progressData.add(new RvCardProgressData(mediaProgress, totalMediaNum, getString(R.string.main_class_media)));
            progressData.add(new RvCardProgressData(commentaryProgress, totalCommentaryNum, getString(R.string.main_class_commentary)));
            // A new progress adapter is built on every bind, which discards the previous one for a
            // recycled holder.
            RvCardProgressAdapter rvCardProgressAdapter = new RvCardProgressAdapter(mContext, classId, seasonId, isLecture, progressData, listener);
            viewHolder.mRvProgress.setAdapter(rvCardProgressAdapter);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mIvThumb;
            private TextView mTvPurchased;
            private ImageView mIvLecturer1;
            private ImageView mIvLecturer2;
            private TextView mTvTitle;
            private RecyclerView mRvProgress;
            private TextView mTvDuration;
            private TextView mTvPronunciation;

            public ViewHolder(View v) {
                super(v);

                mIvThumb = v.findViewById(R.id.iv_main_card_thumbnail);
                mTvPurchased = v.findViewById(R.id.tv_main_card_purchased);
                mIvLecturer1 = v.findViewById(R.id.iv_main_card_lecturer1);
                mIvLecturer2 = v.findViewById(R.id.iv_main_card_lecturer2);
                mTvTitle = v.findViewById(R.id.tv_main_card_title);
                mRvProgress = v.findViewById(R.id.rv_main_card_item);
                mTvDuration = v.findViewById(R.id.tv_main_card_duration);
                mTvPronunciation = v.findViewById(R.id.tv_main_card_pronunciation);
            }
        }
    }

    /**
     * Shows one card's progress rows as count/max with a bar. It keeps the card's ids so row
     * clicks can pass them back.
     */
    private class RvCardProgressAdapter extends RecyclerView.Adapter<RvCardProgressAdapter.ViewHolder> {
        private Context mContext;
        private int mClassId;
        private int mSeasonId;
        private boolean mIsLecture;
        private List<RvCardProgressData> mDataList;
        private RvCardProgressAdapterListener mListener;

        public RvCardProgressAdapter(Context context, int classId, int seasonId, boolean isLecture, List<RvCardProgressData> dataList, RvCardProgressAdapterListener listener) {
            mContext = context;
            mClassId = classId;
            mSeasonId = seasonId;
            mIsLecture = isLecture;
            mDataList = dataList;
            mListener = listener;
        }

        @NonNull
        @Override
        public RvCardProgressAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_card_progress_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(v);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    // Rejects NO_POSITION and any position beyond the current list.
                    if (adapterPosition < 0 || adapterPosition >= getItemCount()) {
                        return;
                    }

                    int progress = mDataList.get(adapterPosition).getProgress();

                    // Rows are dispatched by their displayed title
                    if (mDataList.get(adapterPosition).getTitle().equals("영상")) {
                        // The fragment-level mTitleId is passed here, not a per-card value.
                        mListener.onLectureMediaItemClicked(mTitleId, mSeasonId);
                    } else if (mDataList.get(adapterPosition).getTitle().equals("강의")) {
                        mListener.onLectureItemClicked();
                    } else if (mDataList.get(adapterPosition).getTitle().equals("해설")) {
                        mListener.onCommentaryItemClicked(mTitleId, mClassId, mSeasonId, mIsLecture, progress);
                    }
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            int progress = mDataList.get(i).getProgress();
            int max = mDataList.get(i).getMax();
            String title = mDataList.get(i).getTitle();
            viewHolder.mTvTitle.setText(title);
            viewHolder.mTvProgress.setText(String.valueOf(progress));
            viewHolder.mTvMax.setText(String.valueOf(max));
            // Max is set before progress because ProgressBar clamps progress to the current max.
            // For example, with progress 150 and max 200, setting progress first under the default
            // max of 100 would leave the bar at 100.
            viewHolder.mProgressBar.setMax(max);
            viewHolder.mProgressBar.setProgress(progress);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvTitle;
            private TextView mTvProgress;
            private ProgressBar mProgressBar;
            private TextView mTvMax;

            public ViewHolder(View v) {
                super(v);

                mTvTitle = v.findViewById(R.id.tv_main_card_progress_title);
                mTvProgress = v.findViewById(R.id.tv_main_card_progress);
                mProgressBar = v.findViewById(R.id.progressbar_main_card);
                mTvMax = v.findViewById(R.id.tv_main_card_progress_max);
            }
        }
    }

    /**
     * Single route from a card or any of its rows to the fragment's navigation.
     */
    public interface RvCardListener {
        void onItemClicked(int classId, int seasonId, boolean isLecture);
    }

    /**
     * One callback per row kind. The lecture row carries no arguments because the card's listener
     * already holds its ids.
     */
    public interface RvCardProgressAdapterListener {
        void onLectureItemClicked();

        void onLectureMediaItemClicked(int titleId, int seasonId);

        void onCommentaryItemClicked(int titleId, int classId, int seasonId, boolean isLecture, int progress);
    }

    /**
     * Lombok generates getters, setters, equals, hashCode, toString and a constructor that takes
     * every field in declaration order, so reordering fields changes the constructor's argument
     * order.
     */
    @Data
    @AllArgsConstructor
    public static class MainClassData {
        int titleId;
        String title;
        String teacher;
        List<Integer> topResourceIdList;
        int bottomResourceId;
        List<RvCardData> seasonList;
    }

    @Data
    @AllArgsConstructor
    public static class RvCardData {
        String thumbUrl;
        List<String> lecturerUrlList;
        boolean purchased;
        boolean expired;
        String title;
        String duration;
        String pronunciation;
        int mediaCount;
        int lectureCount;
        int commentaryCount;
        int mediaProgress;
        int lectureProgress;
        int commentaryProgress;
        int classId;
        int seasonId;
        boolean isLecture;
    }

    @Data
    @AllArgsConstructor
    public static class RvCardProgressData {
        int progress;
        int max;
        String title;
    }
}
