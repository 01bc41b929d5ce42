/*
 * Drives an end-of-study screen inside a layout supplied by the caller. The constructor looks up
 * the child views once. setEndLayout then fills in the day, the progress counts and the progress
 * bar, and builds a horizontal, snapping list of items; setLectureEnd or setLectureMediaEnd picks
 * the title texts. Later calls update the progress text, the bar and a floating studied-count
 * label, which updateProgress shows after an animated fill. Each list page shows a thumbnail and a
 * nested one-row list with the commentary, a lecturer image and optional UK and US pronunciation
 * buttons that play through the MediaPlayer given to the constructor. Close, next and thumbnail
 * clicks are passed on to the Listener.
 */
package com.lormenix.britenglish.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.MediaPlayer;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.study.lecturemedia.LectureMediaFragment.PronunciationData;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

public class StudyEndUiUtils {

	/**
	 * Length of the bar fill animation in updateProgress: one second.
	 */
	public static final int PROGRESS_UPDATE_DURATION_MILLISEC = 1000;

	private Context mContext;
	private ViewGroup mEndLayout;
	private ImageView mIvEndClose;
	private TextView mTvEndTitle;
	private TextView mTvEndDay;
	private TextView mTvEndProgressCurrent;
	private TextView mTvEndProgressMax;
	private TextView mTvEndStudied;
	private TextView mTvEndProgressTitle;
	private RecyclerView mRvEnd;
	private TextView mTvEndProgress;
	private Button mBtnToNext;


	private Listener mListener;
	/**
	 * Shared player for the pronunciation buttons of every description row; this class neither
	 * creates nor releases it.
	 */
	private MediaPlayer mMediaPlayer;

	private int mCurrentProgress;
	/**
	 * Unscaled maximum kept from setEndLayout; updateProgress multiplies it by 1000 for the
	 * animated bar, and updateCurrentProgress restores it unchanged.
	 */
	private int mMaxProgress;

	/**
	 * Assigned at the end of setRvEnd; the scroll listener reads its item count for the page
	 * indicator.
	 */
	private RvLectureLectureMediaEndAdapter mRvAdapter;
	private ProgressBar mEndProgressBar;

	/**
	 * Looks up every child view of endLayout once; any id missing from that layout leaves its
	 * field null, and nothing is filled in until setEndLayout runs.
	 */
	public StudyEndUiUtils(Context context, ViewGroup endLayout, Listener listener, MediaPlayer mediaPlayer) {
		mContext = context;
		mEndLayout = endLayout;
		mListener = listener;
		mMediaPlayer = mediaPlayer;

		mIvEndClose = mEndLayout.findViewById(R.id.iv_lecture_end_close);
		mTvEndTitle = mEndLayout.findViewById(R.id.tv_lecture_end_title);
		mTvEndDay = mEndLayout.findViewById(R.id.tv_lecture_end_day);
		mTvEndProgressTitle = mEndLayout.findViewById(R.id.tv_lecture_end_progress_title);
		mRvEnd = mEndLayout.findViewById(R.id.rv_lecture_end);
		mTvEndProgress = mEndLayout.findViewById(R.id.tv_lecture_end_progress);
		mBtnToNext = mEndLayout.findViewById(R.id.btn_lecture_end_next);
		mTvEndProgressCurrent = mEndLayout.findViewById(R.id.tv_lecture_end_progress_current);
		mEndProgressBar = mEndLayout.findViewById(R.id.progressbar_lecture_end);
		mTvEndProgressMax = mEndLayout.findViewById(R.id.tv_lecture_end_progress_max);
		mTvEndStudied = mEndLayout.findViewById(R.id.tv_lecture_end_studied);
	}

	/**
	 * Seeds the screen in unscaled units: with current 5 and max 20, the bar gets max 20 and
	 * progress 5, and the labels read 5 and 20. The studied label's text is set here, but its
	 * visibility and position are left for updateProgress.
	 */
	public void setEndLayout(int day, int currentProgress, int maxProgress, int addedToProgressCnt, List<RvLectureLectureMediaEndAdapterData> adapterDataList) {

		mCurrentProgress = currentProgress;
		mMaxProgress = maxProgress;
		mTvEndDay.setText(mContext.getString(R.string.lecture_lecture_media_end_day, day));
		mTvEndProgressCurrent.setText(String.valueOf(currentProgress));
		mTvEndProgressMax.setText(String.valueOf(maxProgress));
		mTvEndStudied.setText(mContext.getString(R.string.lecture_lecture_media_end_studied_popup, addedToProgressCnt));

		mEndProgressBar.setMax(maxProgress);
		mEndProgressBar.setProgress(currentProgress);

		setRvEnd(adapterDataList);

		mIvEndClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onCloseClicked();
			}
		});

		mBtnToNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onNextClicked();
			}
		});
	}

	public void updateProgress(int currentProgress, int addedToProgressCnt) {

		mTvEndProgressCurrent.setText(String.valueOf(currentProgress));

		// The animation is built with bounds 0 and currentProgress times 1000, giving 1000 steps
		// per unit; for current 5 it runs towards 5000 rather than 5.
		AnimationUtils.ProgressBarAnimation animation = new AnimationUtils.ProgressBarAnimation(mEndProgressBar, 0, currentProgress * 1000);

		// Taken from the unscaled max stored in setEndLayout, so the bias below uses the unscaled
		// max.
		int max = mMaxProgress;
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Hides the studied label during the fill and moves the bar max onto the same
				// times-1000 scale as the animation target, so with max 20 the bar max becomes
				// 20000 and 5000 shows a quarter full.
				mTvEndStudied.setVisibility(View.INVISIBLE);
				mEndProgressBar.setMax(max * 1000);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The label appears only when something was added; with zero or less it stays
				// hidden after the animation. Its horizontal bias follows the fill, so 5 of 20
				// places it at 0.25.
				if (addedToProgressCnt > 0) {
					mTvEndStudied.setText(mContext.getString(R.string.lecture_lecture_media_end_studied_popup, addedToProgressCnt));
					mTvEndStudied.setVisibility(View.VISIBLE);
					UiUtils.setHorizontalBias((ConstraintLayout) mEndLayout, mTvEndStudied, (float) currentProgress / (float) max);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		};


		animation.setDuration(StudyEndUiUtils.PROGRESS_UPDATE_DURATION_MILLISEC);
		mEndProgressBar.startAnimation(animation);
		animation.setAnimationListener(listener);
	}

	/**
	 * Changes only the label text; visibility and bias stay as updateProgress last left them.
	 */
	public void updateAddedToProgressCnt(int addedToProgressCnt) {
		mTvEndStudied.setText(mContext.getString(R.string.lecture_lecture_media_end_studied_popup, addedToProgressCnt));
	}

	/**
	 * Puts the bar back on the unscaled max from setEndLayout, undoing the times-1000 scale of
	 * updateProgress, so currentProgress must be in the same unscaled units.
	 */
	public void updateCurrentProgress(int currentProgress) {
		mTvEndProgressCurrent.setText(String.valueOf(currentProgress));
		mEndProgressBar.setMax(mMaxProgress);
		mEndProgressBar.setProgress(currentProgress);
	}

	public void setLectureEnd() {
		mTvEndTitle.setText(mContext.getString(R.string.lecture_end_title));
		mTvEndProgressTitle.setText(mContext.getString(R.string.lecture_end_lecture));
	}

	/**
	 * Level 2 selects the second-level title; every other value, including 1 and 0, falls back to
	 * the first-level title.
	 */
	public void setLectureMediaEnd(int level) {
		if (level == 2) {
			mTvEndTitle.setText(mContext.getString(R.string.lecture_lecture_media_end_title, mContext.getString(R.string.lecture_media_end_title_2nd_level)));
		} else {
			mTvEndTitle.setText(mContext.getString(R.string.lecture_lecture_media_end_title, mContext.getString(R.string.lecture_media_end_title_1st_level)));
		}
		mTvEndProgressTitle.setText(mContext.getString(R.string.lecture_media_end_media));
	}

	/**
	 * Builds the horizontal page list: a linear layout manager, a spacing decoration, and a
	 * LinearSnapHelper so that one item settles in view and its position feeds the page indicator.
	 */
	private void setRvEnd(List<RvLectureLectureMediaEndAdapterData> adapterDataList) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				mContext, LinearLayoutManager.HORIZONTAL, false);
		mRvEnd.setLayoutManager(layoutManager);

		mRvEnd.addItemDecoration(new RvLectureLectureMediaEndItemDecorator());

		SnapHelper snapHelper = new LinearSnapHelper();
		snapHelper.attachToRecyclerView(mRvEnd);

		mRvEnd.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The indicator updates only once scrolling has fully stopped, taken from the view
				// the snap helper settled on; position 0 of 4 shows "1 / 4".
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					View snappedView = snapHelper.findSnapView(layoutManager);
					int position = layoutManager.getPosition(snappedView);
					mTvEndProgress.setText(String.format("%d / %d", position + 1, mRvAdapter.getItemCount()));
				}

			}
		});

		RvLectureEndAdapterListener listener = new RvLectureEndAdapterListener() {
			@Override
			public void onItemSelected(int position, int itemCount) {
				mListener.onItemClicked(position);
			}

			// Runs from inside the adapter constructor, before mRvAdapter is assigned, so it
			// relies on the passed count; an empty list leaves the indicator text unchanged.
			@Override
			public void onInitialized(int itemCount) {
				if (itemCount > 0) {
					mTvEndProgress.setText(String.format("%d / %d", 1, itemCount));
				}
			}
		};

		mRvAdapter = new RvLectureLectureMediaEndAdapter(
				mContext, adapterDataList, listener);
		mRvEnd.setAdapter(mRvAdapter);
	}

	/**
	 * Creates one page per data item and reports its size to the listener as soon as it is
	 * constructed.
	 */
	private class RvLectureLectureMediaEndAdapter extends RecyclerView.Adapter<RvLectureLectureMediaEndAdapter.ViewHolder> {

		private List<RvLectureLectureMediaEndAdapterData> mDataList;
		private Context mContext;
		private RvLectureEndAdapterListener mListener;

		public RvLectureLectureMediaEndAdapter(Context context, List<RvLectureLectureMediaEndAdapterData> dataList, RvLectureEndAdapterListener listener) {
			mContext = context;
			mDataList = dataList;
			mListener = listener;
			mListener.onInitialized(getItemCount());
		}

		@Override
		public RvLectureLectureMediaEndAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lecture_end_item, parent, false);

			ViewHolder holder = new ViewHolder(view);
			holder.mIvThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// getAdapterPosition returns -1 (NO_POSITION) while the holder is unbound or
					// being removed, so the range check drops such clicks instead of forwarding a
					// bad index.
					int position = holder.getAdapterPosition();
					if (mListener != null && position >= 0 && position < getItemCount()) {
						mListener.onItemSelected(position, getItemCount());
					}
				}
			});

			return holder;
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			String thumbUrl = mDataList.get(position).getThumbUrl();
			UiUtils.setGlideImage(mContext, thumbUrl, holder.mIvThumb);

			// Each bind gives the page a fresh vertical layout manager and a description adapter
			// over a one-element list holding just this item, so the nested list shows exactly one
			// row.
			holder.mRvDescription.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

			List<RvLectureLectureMediaEndAdapterData> curItemList = new ArrayList<>();
			curItemList.add(mDataList.get(position));
			RvLectureDescriptionAdapter descriptionAdapter = new RvLectureDescriptionAdapter(mContext, curItemList);
			holder.mRvDescription.setAdapter(descriptionAdapter);
		}

		@Override
		public int getItemCount() {
			return mDataList.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			ImageView mIvThumb;
			RecyclerView mRvDescription;

			public ViewHolder(@NonNull View itemView) {
				super(itemView);

				mIvThumb = itemView.findViewById(R.id.iv_lecture_end_item_video);
				mRvDescription = itemView.findViewById(R.id.rv_lecture_end_item_description);
			}
		}

	}


	/**
	 * Renders the commentary row inside each page; the outer adapter always passes it a one-item
	 * list.
	 */
	private class RvLectureDescriptionAdapter extends RecyclerView.Adapter<RvLectureDescriptionAdapter.ViewHolder> {

		private List<RvLectureLectureMediaEndAdapterData> mDataList;
		private Context mContext;

		public RvLectureDescriptionAdapter(Context context, List<RvLectureLectureMediaEndAdapterData> dataList) {
			this.mContext = context;
			this.mDataList = dataList;
		}

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(mContext).inflate(R.layout.lecture_end_item_description, parent, false);

			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {

			String commentaryType = mDataList.get(position).getCommentaryType();
			String description = mDataList.get(position).getLectureDescription();
			String lecturerUrl = mDataList.get(position).getLecturerUrl();
			PronunciationData pronunciationData = mDataList.get(position).getPronunciationData();
			// Recycled rows may still show a previous item's pronunciation views, so both branches
			// set visibility explicitly; without pronunciation data the word and both buttons are
			// hidden.
			if (pronunciationData == null) {
				holder.mTvWord.setVisibility(View.GONE);
				holder.mIvPronunUk.setVisibility(View.GONE);
				holder.mIvPronunUs.setVisibility(View.GONE);
			} else {
				String word = pronunciationData.getWord();
				String ukUrl = pronunciationData.getUkAudioUrl();
				String usUrl = pronunciationData.getUsAudioUrl();
				holder.mTvWord.setVisibility(View.VISIBLE);
				holder.mIvPronunUk.setVisibility(View.VISIBLE);
				holder.mIvPronunUs.setVisibility(View.VISIBLE);
				holder.mTvWord.setText(word);
				// Each button plays its own URL on the shared MediaPlayer from the outer class.
				holder.mIvPronunUk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AudioUtils.playAudio(mMediaPlayer, ukUrl, null);
					}
				});
				holder.mIvPronunUs.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AudioUtils.playAudio(mMediaPlayer, usUrl, null);
					}
				});
			}

			holder.mTvTitle.setText(commentaryType);
			UiUtils.setGlideCircleCropImage(mContext, lecturerUrl, holder.mIvLecturer);

			// 스타일과 다르게 있는 padding or margin 고려
			Resources resources = mContext.getResources();
			int start = resources.getDimensionPixelOffset(R.dimen.tv_lecture_end_item_content_start_margin);
			int end = resources.getDimensionPixelOffset(R.dimen.tv_lecture_end_item_content_end_margin);

			// Lines of five asterisks followed by a newline are stripped before the text goes to
			// setCommentary, together with the content style and the start and end offsets read
			// above.
			description = description.replace("*****\n", "");
			SentenceUtils.setCommentary(mContext, holder.mConstraintLayout, holder.mTvContent, description, R.style.TvLectureEndItemContent, start, end, null);
		}

		@Override
		public int getItemCount() {
			return mDataList.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			public TextView mTvTitle;
			public TextView mTvContent;
			public ImageView mIvLecturer;
			public ConstraintLayout mConstraintLayout;

			private TextView mTvWord;
			private ImageView mIvPronunUk;
			private ImageView mIvPronunUs;

			public ViewHolder(View itemView) {
				super(itemView);

				// The row's root view must be a ConstraintLayout, because it is handed to
				// setCommentary as the container for the content text.
				mConstraintLayout = (ConstraintLayout) itemView;
				mTvTitle = itemView.findViewById(R.id.tv_lecture_end_item_title);
				mTvContent = itemView.findViewById(R.id.tv_lecture_end_item_content);
				mIvLecturer = itemView.findViewById(R.id.iv_lecture_end_item_lecturer);
				mTvWord = itemView.findViewById(R.id.tv_lecture_end_item_word);
				mIvPronunUk = itemView.findViewById(R.id.iv_lecture_end_item_uk);
				mIvPronunUs = itemView.findViewById(R.id.iv_lecture_end_item_us);
			}
		}
	}

	/**
	 * Spaces the pages. The first page gets the start margin on its left and every other page gets
	 * the gap; the last page also gets the end margin on its right. With three items, item 0 has
	 * the start margin, items 1 and 2 have the gap, and item 2 also has the end margin; a single
	 * item gets both margins.
	 */
	public class RvLectureLectureMediaEndItemDecorator extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.rv_lecture_end_start_margin);
			} else {
				outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.rv_lecture_end_gap);
			}

			if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
				outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.rv_lecture_end_end_margin);
			}
		}
	}

	/**
	 * Bridge from the page adapter to this class: onInitialized sets the first indicator text, and
	 * onItemSelected passes thumbnail clicks on to Listener.onItemClicked.
	 */
	public interface RvLectureEndAdapterListener {
		void onItemSelected(int position, int itemCount);

		void onInitialized(int itemCount);
	}

	/**
	 * Callbacks for the host: the close icon, the next button, and the position of the tapped
	 * page.
	 */
	public interface Listener {
		void onCloseClicked();

		void onItemClicked(int position);

		void onNextClicked();
	}

	/**
	 * Lombok generates getters, setters, equals, hashCode, toString and a constructor taking all
	 * seven fields in declaration order. The adapters read the thumbnail, commentary type,
	 * description, lecturer URL and pronunciation data.
	 */
	@Data
	@AllArgsConstructor
	public static class RvLectureLectureMediaEndAdapterData {
		// true면 lecutre아닐 시 lecturemedia
		boolean isLecture;
		String commentaryType;
		String thumbUrl;
		String lecturerUrl;
		String lectureDescription;
		int scriptId;
		PronunciationData pronunciationData;
	}

}
