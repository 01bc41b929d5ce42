/*
 * Shows a learner's speaking-test history as a foldable title/season/episode selector above a
 * vertical list of clip cards, with a presenter behind the TestHistoryContract interface supplying
 * the data. onCreateView binds the views and listeners and then asks the presenter for the
 * history; the presenter answers through setToolbar, setRvTestCard, setEpisodeTitle and
 * setEpisodeSubTitle, or through showNoStudyRecordDialog or startRegisterRequestActivity. A tested
 * clip's card shows one colored chip per sentence score and opens TestHistoryDetailActivity, while
 * an untested clip's start button opens HomeClassActivity and closes this screen. setPresenter
 * must run before onCreateView, which calls the presenter directly. The nested Lombok classes
 * model the title, season, episode and clip hierarchy.
 */
package com.lormenix.britenglish.testhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.dialog.NoStudyHistoryDialogFragment;
import com.lormenix.britenglish.homeclass.HomeClassActivity;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.testhistorydetail.TestHistoryDetailActivity;
import com.lormenix.britenglish.util.HistoryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

public class TestHistoryFragment extends BaseFragment implements TestHistoryContract.View {
  /**
   * Stands for a skipped sentence in the per-sentence score list; RvTestSentenceAdapter compares
   * against the literal -1, so this value and that check must change together.
   */
  public static final int SKIPPED_SCORE = -1;

  private View mRootView;
  private TestHistoryContract.Presenter mPresenter;

  private ImageView mToolbarBack;
  private TextView mTvToolbarTitle, mTvEpisodeTitle, mTvEpisodeSubTitle;
  private View mToolbarToggleTouch;
  private ToggleButton mTbtnToolbar, mTbtnSort;
  private RecyclerView mRvTitleSelector, mRvSeasonSelector, mRvEpisodeSelector;
  private RecyclerView mRvTestCard;

  private RvTestCardAdapter mRvTestCardAdapter;
  /**
   * Stays null until the presenter calls setToolbar, which is why onDispatchTouch checks it first.
   */
  HistoryUtils mHistoryUtil;

  private int mReceivedTitleId;
  private int mReceivedSeasonId;

  public static TestHistoryFragment newInstance() {
    return new TestHistoryFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Both ids start at -1 so that missing arguments or missing keys leave the same value.
    mReceivedTitleId = -1;
    mReceivedSeasonId = -1;
    if (getArguments() != null) {
      mReceivedTitleId = getArguments().getInt("TITLE_ID", -1);
      mReceivedSeasonId = getArguments().getInt("SEASON_ID", -1);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    View view = layoutInflater.inflate(R.layout.test_history_frag, container, false);
    initView(view);
    setOnClickListeners();
    setOnCheckedChangeListeners();
    // Runs only after initView and the listeners are set, because the presenter's callbacks write
    // into these views and may fire the listeners.
    mPresenter.getSpeakingTestHistory();

    return view;
  }

  private void initView(View root) {
    mRootView = root;
    mToolbarBack = root.findViewById(R.id.iv_toolbar_back);
    mTvToolbarTitle = root.findViewById(R.id.tv_toolbar_title);
    mTbtnToolbar = root.findViewById(R.id.tbtn_toolbar_fold);
    mToolbarToggleTouch = root.findViewById(R.id.toolbar_fold_touch);
    mRvTitleSelector = root.findViewById(R.id.rv_title_selector);
    mRvSeasonSelector = root.findViewById(R.id.rv_season_selector);
    mRvEpisodeSelector = root.findViewById(R.id.rv_episode_selector);
    mTvEpisodeTitle = root.findViewById(R.id.tv_episode_title);
    mTvEpisodeSubTitle = root.findViewById(R.id.tv_episode_sub_title);
    mTbtnSort = root.findViewById(R.id.tbtn_episode_sort);
    mRvTestCard = root.findViewById(R.id.rv_test_card);
  }


  @Override
  public void onDestroy() {
    // Stops the presenter's pending work before teardown so no callback reaches a destroyed view.
    mPresenter.unsubscribe();
    super.onDestroy();
  }

  @Override
  public void setPresenter(TestHistoryContract.Presenter presenter) {
    mPresenter = presenter;
  }

  private void setOnClickListeners() {

    // Gives the toolbar a larger touch target; toggling the button fires the checked-change
    // listener that shows or hides the title selector.
    mToolbarToggleTouch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mTbtnToolbar.toggle();
      }
    });

    mToolbarBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishActivity();
      }
    });

    // The click listener runs after the ToggleButton has already flipped its state, so isChecked
    // is the new state: checked sorts descending, unchecked ascending.
    mTbtnSort.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mTbtnSort.isChecked()) {
          mPresenter.setClipListDescending();
        } else {
          mPresenter.setClipListAscending();
        }
      }
    });
  }

  private void setOnCheckedChangeListeners() {
    mTbtnToolbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
          mRvTitleSelector.setVisibility(View.VISIBLE);
        } else {
          // INVISIBLE keeps the selector's layout space, so the views below it do not shift when
          // it folds.
          mRvTitleSelector.setVisibility(View.INVISIBLE);
        }
      }
    });
  }

  /**
   * Reloads the whole history after returning from another screen, which rebuilds the toolbar and
   * card list through the presenter callbacks.
   */
  public void onReturnedFromSwap() {
    mPresenter.getSpeakingTestHistory();
  }

  /**
   * Folds an expanded toolbar on any touch the host forwards here; the fold is posted 100 ms later
   * on the current thread's looper, so it happens after the present touch has been dispatched.
   */
  public void onDispatchTouch() {
    if (mHistoryUtil != null && mHistoryUtil.isToolbarExpanded()) {
      final Handler handler = new Handler();
      handler.postDelayed(() -> {
        mHistoryUtil.setToolbarFolded();
      }, 100);
    }
  }

  @Override
  public void setToolbar(int initTitleIndex, int initSeasonIndex, int initEpisodeIndex, List<HistoryUtils.Title> titles) {
    // On a new selection the presenter is told the three indices, and the sort toggle is reset;
    // setChecked does not fire the click listener, so this only resets the toggle's own state
    // without asking for a sort.
    HistoryUtils.Listener listener = new HistoryUtils.Listener() {
      @Override
      public void onSelectedEpisodeChanged(int selTitleIndex, int selSeasonIndex, int selEpisodeIndex) {
        mPresenter.onSelectedEpisodeUpdated(selTitleIndex, selSeasonIndex, selEpisodeIndex);
        mTbtnSort.setChecked(false);
      }
    };

    // Each call builds a new HistoryUtils from the shared toolbar views, replacing any earlier
    // one, and then applies the initial indices.
    mHistoryUtil = new HistoryUtils(
        getContext(), mTvToolbarTitle, mTbtnToolbar, mToolbarToggleTouch,
        mRvTitleSelector, mRvSeasonSelector, mRvEpisodeSelector,
        titles, listener
    );
    mHistoryUtil.setInitIndex(initTitleIndex, initSeasonIndex, initEpisodeIndex);
  }

  @Override
  public void setRvTestCard(List<TestHistoryClip> clipList, int episodeNumber, int clipsInEpisode) {
    // Tested cards open the detail screen with the presenter's current class and season; untested
    // cards open the lesson for that clip's day.
    RvTestCardAdapterListener listener = new RvTestCardAdapterListener() {
      @Override
      public void testedItemClicked(int mediaId) {
        startTestHistoryDetailActivity(mPresenter.getSelectedClassId(),
            mPresenter.getSelectedSeasonId(), mediaId,
            mPresenter.getViewableClipMap());
      }

      @Override
      public void toTestItemClicked(int day, int mediaId) {
        int classId = mPresenter.getSelectedClassId();
        int seasonId = mPresenter.getSelectedSeasonId();
        // Example: classId 5 gives true and classId 0 gives false; a negative id never gets past
        // the check below.
        boolean isTeacherLecture = classId > 0 ? true : false; // classId가 0보다 크면 isTeacherLecture가 True
        if (classId < 0 || seasonId < 0) {
          return;
        }
        Logger.d(new int[]{classId, seasonId});

        // Passes priority 4 and lcsId -1 for this entry point; the class screen replaces this one
        // because startHomeClassActivity finishes the activity.
        startHomeClassActivity(classId, seasonId, isTeacherLecture, day, 4, mediaId, -1);
      }
    };
    // A new layout manager and adapter are built on every call, so the list is fully rebuilt
    // whenever the presenter sends clips.
    mRvTestCard.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    mRvTestCardAdapter = new RvTestCardAdapter(getContext(), clipList, episodeNumber, clipsInEpisode, listener);
    mRvTestCard.setAdapter(mRvTestCardAdapter);
  }

  @Override
  public void setEpisodeTitle(String title) {
    mTvEpisodeTitle.setText(title);
  }

  @Override
  public void setEpisodeSubTitle(int viewableClipNums, int clipsInEpisode) {
    // Example: 3 viewable clips out of 5 fills the string resource with 3 and 5 in that order.
    mTvEpisodeSubTitle.setText(getString(R.string.test_history_clips, viewableClipNums, clipsInEpisode));
  }

  private void finishActivity() {
    Activity activity = getActivity();
    if (activity == null) return;
    activity.finish();
  }

  /**
   * The class id goes out under the "TITLE_ID" key, the same key onCreate reads; clipMap must
   * really be a HashMap, since the cast below throws ClassCastException for any other Map.
   */
  private void startTestHistoryDetailActivity(int classId, int seasonId, int selClipMediaId, Map<Integer, Integer> clipMap) {
    Intent intent = new Intent(getActivity(), TestHistoryDetailActivity.class);
    intent.putExtra("TITLE_ID", classId);
    intent.putExtra("SEASON_ID", seasonId);
    intent.putExtra("MEDIA_ID", selClipMediaId);
    intent.putExtra("VIEWABLE_CLIP_MAP", (HashMap<Integer, Integer>) clipMap);
    startActivity(intent);
  }


  /**
   * Finishes the host activity after starting the class screen, so going back does not return
   * here.
   */
  public void startHomeClassActivity(int classId, int seasonId, boolean isTeacherLecture, int day, int priority, int selClipMediaId, int lcsId) {
    Intent intent = new Intent(getActivity(), HomeClassActivity.class);
    intent.putExtra("CLASS_ID", classId);
    intent.putExtra("SEASON_ID", seasonId);
    intent.putExtra("IS_TEACHER_LECTURE", isTeacherLecture);
    intent.putExtra("DAY", day);
    intent.putExtra("PRIORITY", priority);
    intent.putExtra("MEDIA_ID", selClipMediaId);
    intent.putExtra("LCS_ID", lcsId);
    startActivity(intent);
    finishActivity();
  }

  public void startHomeDefaultClassActivity() {
    // Launches the class screen with fixed arguments as a teacher lecture, with lcsId -1.
    startHomeClassActivity(
        5, 2, true,
        1, 2, 9000226,
        -1);
  }

  @Override
  public void startRegisterRequestActivity() {
    startActivity(new Intent(getContext(), RegisterRequestActivity.class));
    getActivity().finish();
  }

  @Override
  public void showNoStudyRecordDialog() {
    // Hides the history layout while the dialog is up; confirming opens the default class, while
    // dismissing closes the activity.
    mRootView.setVisibility(View.INVISIBLE);
    NoStudyHistoryDialogFragment.Listener listener = new NoStudyHistoryDialogFragment.Listener() {
      @Override
      public void onConfirmClicked() {
        startHomeDefaultClassActivity();
      }

      @Override
      public void onDismiss() {
        finishActivity();
      }
    };
    // The variable is typed as DialogFragment, so the cast is needed to reach setListener before
    // show.
    DialogFragment dialogFragment = new NoStudyHistoryDialogFragment();
    ((NoStudyHistoryDialogFragment) dialogFragment).setListener(listener);
    dialogFragment.show(getFragmentManager(), "No Study Record");
  }

  /**
   * Lombok generates getters, setters, an all-args constructor in field order, equals and hashCode
   * for each of these data classes.
   */
  @Data
  @AllArgsConstructor
  @EqualsAndHashCode
  public static class TestHistoryTitle {
    boolean isSeasonalContents;
    int titleId;
    String title;
    List<TestHistorySeason> seasonList;
  }

  @Data
  @AllArgsConstructor
  @EqualsAndHashCode
  public static class TestHistorySeason {
    int classId;
    int seasonId;
    int seasonNumber;
    List<TestHistoryEpisode> episodeList;
  }

  @Data
  @AllArgsConstructor
  @EqualsAndHashCode
  public static class TestHistoryEpisode {
    int episodeNumber;
    String episodeTitle;
    int numClips;
    List<TestHistoryClip> clipList;
  }

  /**
   * tested is a boxed Boolean that getItemViewType unboxes, so it must not be null; skipped must
   * have at least as many entries as score, because setTestedViewHolder indexes skipped by each
   * score index.
   */
  @Data
  @AllArgsConstructor
  @EqualsAndHashCode
  public static class TestHistoryClip {
    boolean isSeasonalContents;
    int mediaId;
    int day;
    String episodeDays;
    int clipNumberInEpisode;
    Boolean tested;
    List<Boolean> skipped;
    List<Integer> score;
    String title;
  }

  /**
   * Chooses between two card layouts by the clip's tested flag; listeners are attached once per
   * holder in onCreateViewHolder and read the current adapter position on each click.
   */
  private class RvTestCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TESTED_VIEWTYPE = 0;
    private final int TO_TEST_VIEWTYPE = 1;
    private final int INVALID_VIEWTYPE = -1;
    private Context mContext;
    private List<TestHistoryClip> mDataList;
    private int mEpisodeNumber;
    private int mClipsInEpisode;
    private RvTestCardAdapterListener mListener;

    public RvTestCardAdapter(Context mContext, List<TestHistoryClip> mDataList, int episodeNumber, int clipsInEpisode, RvTestCardAdapterListener mListener) {
      this.mContext = mContext;
      this.mDataList = mDataList;
      this.mEpisodeNumber = episodeNumber;
      this.mClipsInEpisode = clipsInEpisode;
      this.mListener = mListener;
    }

    @Override
    public int getItemViewType(int position) {
      TestHistoryClip clip = mDataList.get(position);
      if (clip.getTested()) {
        return TESTED_VIEWTYPE;
      } else {
        return TO_TEST_VIEWTYPE;
      }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(mContext);
      View view;
      RecyclerView.ViewHolder viewHolder = null;
      switch (viewType) {
        case TESTED_VIEWTYPE:
          view = inflater.inflate(R.layout.test_history_tested_item, parent, false);
          TestedViewHolder testedHolder = new TestedViewHolder(view);
          // Layout manager and decoration are set once when the holder is created, so rebinding a
          // recycled holder does not stack extra decorations.
          testedHolder.mRvSentences.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
          testedHolder.mRvSentences.addItemDecoration(new RvTestSentenceItemDecorator());
          testedHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // getAdapterPosition returns -1 (NO_POSITION) while the holder is detached or the
              // data is changing, and the click is ignored then.
              int position = testedHolder.getAdapterPosition();
              if (position < 0) {
                return;
              }
              int mediaId = mDataList.get(position).getMediaId();
              mListener.testedItemClicked(mediaId);
            }
          });
          viewHolder = testedHolder;
          break;
        case TO_TEST_VIEWTYPE:
          view = inflater.inflate(R.layout.test_history_to_test_item, parent, false);
          ToTestViewHolder toTestHolder = new ToTestViewHolder(view);
          toTestHolder.mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Same position guard as for tested cards; the day and media id are read from the
              // live list at click time rather than captured at bind.
              int position = toTestHolder.getAdapterPosition();
              if (position < 0) {
                return;
              }
              int mediaId = mDataList.get(position).getMediaId();
              int day = mDataList.get(position).getDay();
              mListener.toTestItemClicked(day, mediaId);
            }
          });
          viewHolder = toTestHolder;
          break;

        default:
      }
      return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // Switches on the holder's own view type, which matches the casts because each holder was
      // built for that type in onCreateViewHolder.
      int viewType = holder.getItemViewType();
      switch (viewType) {
        case TESTED_VIEWTYPE:
          TestedViewHolder testedViewHolder = (TestedViewHolder) holder;
          TestHistoryClip clip = mDataList.get(position);
          setTestedViewHolder(testedViewHolder, clip);
          break;
        case TO_TEST_VIEWTYPE:
          ToTestViewHolder toTestViewHolder = (ToTestViewHolder) holder;
          clip = mDataList.get(position);
          setToTestViewHolder(toTestViewHolder, clip);
          break;
        case INVALID_VIEWTYPE:
          break;
      }

    }

    /**
     * Fills the card's day, title and sentence chips; each bind makes a new sentence adapter for
     * the row.
     */
    private void setTestedViewHolder(TestedViewHolder holder, TestHistoryClip clip) {
      int day = clip.getDay();
      int clipNumberInEpisode = clip.getClipNumberInEpisode();
      final int mediaId = clip.getMediaId();
      List<Integer> score = clip.getScore();
      List<Boolean> skipped = clip.getSkipped();
      List<Integer> displayScore = new ArrayList<>();
      // Replaces skipped scores with SKIPPED_SCORE. Example: score [80, 0, 60] with skipped
      // [false, true, false] gives [80, -1, 60], shown as a score chip, a skip chip and a score
      // chip.
      for (int i = 0; i < score.size(); i++) {
        if (skipped.get(i)) {
          displayScore.add(SKIPPED_SCORE); // 건너뛴 문장의 점수
        } else {
          displayScore.add(score.get(i));
        }
      }
      String title = clip.getTitle();

      holder.mTvDay.setText(getString(R.string.test_history_day, day));
      holder.mTvDay.setText(getString(R.string.test_history_day, day));
      holder.mTvEpisode.setText(title);
      // Tapping any sentence chip opens the same detail screen as tapping the card, using the
      // media id captured at bind.
      RvTestSentenceAdapterListener listener = new RvTestSentenceAdapterListener() {
        @Override
        public void onItemClicked() {
          mListener.testedItemClicked(mediaId);
        }
      };
      RvTestSentenceAdapter rvTestSentenceAdapter = new RvTestSentenceAdapter(mContext, displayScore, listener);
      holder.mRvSentences.setAdapter(rvTestSentenceAdapter);
    }

    private void setToTestViewHolder(ToTestViewHolder holder, TestHistoryClip clip) {
      int day = clip.getDay();
      int clipNumberInEpisode = clip.getClipNumberInEpisode();
      int mediaId = clip.getMediaId();
      String title = clip.getTitle();

      // Only the day and title are filled; the start button's click handler was set when the
      // holder was created.
      holder.mTvDay.setText(getString(R.string.test_history_day, day));
      holder.mTvEpisode.setText(title);
    }

    @Override
    public int getItemCount() {
      return mDataList.size();
    }

    public class TestedViewHolder extends RecyclerView.ViewHolder {
      private TextView mTvDay;
      private TextView mTvEpisode;
      private RecyclerView mRvSentences;


      public TestedViewHolder(@NonNull View itemView) {
        super(itemView);
        mTvDay = itemView.findViewById(R.id.tv_test_history_day);
        mTvEpisode = itemView.findViewById(R.id.tv_test_history_episode);
        mRvSentences = itemView.findViewById(R.id.rv_test_history_sentence);
      }
    }

    public class ToTestViewHolder extends RecyclerView.ViewHolder {
      private TextView mTvDay;
      private TextView mTvEpisode;
      private TextView mTvWarning;
      private Button mBtnStart;


      public ToTestViewHolder(@NonNull View itemView) {
        super(itemView);
        mTvDay = itemView.findViewById(R.id.tv_test_history_day);
        mTvEpisode = itemView.findViewById(R.id.tv_test_history_episode);
        mTvWarning = itemView.findViewById(R.id.tv_test_history_item_warning);
        mBtnStart = itemView.findViewById(R.id.btn_test_history_item_start);

      }
    }
  }




  /**
   * Implemented in setRvTestCard, which turns card taps into activity launches with the
   * presenter's current selection.
   */
  public interface RvTestCardAdapterListener {
    void testedItemClicked(int mediaId);

    void toTestItemClicked(int day, int mediaId);
  }

  /**
   * Renders one chip per sentence from the display-score list, where -1 means skipped; every chip
   * tap calls the single listener with no position.
   */
  private class RvTestSentenceAdapter extends RecyclerView.Adapter<RvTestSentenceAdapter.ViewHolder> {
    private Context mContext;
    private List<Integer> mDataList;
    private RvTestSentenceAdapterListener mListener;

    public RvTestSentenceAdapter(Context mContext, List<Integer> mDataList, RvTestSentenceAdapterListener listener) {
      this.mContext = mContext;
      this.mDataList = mDataList;
      this.mListener = listener;
    }

    @NonNull
    @Override
    public RvTestSentenceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(mContext);
      View view = inflater.inflate(R.layout.test_history_sentence_item, parent, false);
      ViewHolder holder = new ViewHolder(view);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mListener.onItemClicked();
        }
      });
      return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RvTestSentenceAdapter.ViewHolder holder, int position) {
      // Sentence headers are 1-based: the chip at position 0 is labeled with 1.
      holder.mTvHeader.setText(getString(R.string.test_history_card_sentence, position + 1));
      int score = mDataList.get(position);

      // Background by score: -1 uses the skip drawable, 75 or more the high-score drawable, and
      // anything else the normal one, so 75 is high and 74 is normal.
      if (score == -1) {
        holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.test_skip));
      } else if (score >= 75) {
        holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.test_success_high_score));
      } else {
        holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.test_success));
      }

      if (score == -1) {
        holder.mTvScore.setText(getString(R.string.test_history_card_skip));
      } else {
        // The numeric score is formatted only for non-skipped entries; a skipped entry shows the
        // skip text instead.
        holder.mTvScore.setText(getString(R.string.test_history_card_score, mDataList.get(position)));
      }
    }

    @Override
    public int getItemCount() {
      return mDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
      private TextView mTvHeader;
      private TextView mTvScore;

      public ViewHolder(@NonNull View itemView) {
        super(itemView);
        mTvHeader = itemView.findViewById(R.id.tv_test_history_sentence_item_sentence);
        mTvScore = itemView.findViewById(R.id.tv_test_history_sentence_item_score);
      }
    }
  }

  /**
   * Adds right-hand spacing to each sentence chip: a gap between chips and a separate end margin
   * after the last one.
   */
  private class RvTestSentenceItemDecorator extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      int absolutePosition = parent.getChildAdapterPosition(view);
      // Example with three chips: positions 0 and 1 get the gap, position 2 gets the end margin.
      if (absolutePosition == parent.getAdapter().getItemCount() - 1) {
        outRect.right = getResources().getDimensionPixelSize(R.dimen.rv_test_history_sentence_item_end_margin);
      } else {
        outRect.right = getResources().getDimensionPixelSize(R.dimen.rv_test_history_sentence_item_horizontal_gap);
      }
    }
  }

  /**
   * Implemented per tested card in setTestedViewHolder, where the card's media id is already
   * known.
   */
  public interface RvTestSentenceAdapterListener {
    void onItemClicked();
  }
}
