/*
 * Drives a class home screen: a header with the class thumbnail, titles and purchase badge, a
 * looping episode carousel with a dot indicator, a list of progress rows, a horizontal strip of
 * day tabs, and a content pager with one page per media item. onCreate reads the class id, season
 * id, lecture flag and start position from the arguments, and onCreateView binds the views and
 * asks the presenter to load the class. The presenter then calls back into the view methods,
 * chiefly setClassData, which turns one ClassData into the carousel pages, the day-tab labels and
 * the content pages. The day tabs and the content pager stay in step through each other's
 * listeners. Every click passes through guest, adult-age and purchase or expiry checks before it
 * opens a study, repeat-view, sentence or web screen, or shows a dialog.
 */
package com.lormenix.britenglish.homeclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.imbryk.viewPager.LoopViewPager;
import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.curriculum.CurriculumActivity;
import com.lormenix.britenglish.curriculum.CurriculumFragment;
import com.lormenix.britenglish.dialog.LockedMediaDialogFragment;
import com.lormenix.britenglish.dialog.MembershipExpiredDialogFragment;
import com.lormenix.britenglish.dialog.MembershipUpgradeDialogFragment;
import com.lormenix.britenglish.dialog.NoFreeMediaDialogFragment;
import com.lormenix.britenglish.dialog.NoStudyHistoryDialogFragment;
import com.lormenix.britenglish.homeclass.HomeClassDayFragment.LectureData;
import com.lormenix.britenglish.homeclass.HomeClassDayFragment.TestData;
import com.lormenix.britenglish.homeclass.HomeClassDayFragment.TrainingData;
import com.lormenix.britenglish.homeclass.HomeClassDayFragment.VideoData;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.repeatview.RepeatViewActivity;
import com.lormenix.britenglish.sentences.SentencesActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.util.AdapterUtils;
import com.lormenix.britenglish.util.GlideApp;
import com.lormenix.britenglish.util.MathUtils;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.util.Utils;
import com.lormenix.britenglish.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.relex.circleindicator.CircleIndicator;

/**
 * Acts as the View side of HomeClassContract. All loading is delegated to the presenter passed in
 * through setPresenter, and this class only renders what the presenter hands back and routes user
 * actions. The same screen serves two modes chosen by mIsLecture: lecture mode adds a syllabus
 * page and an introduction tab and keys requests by mClassId, while season mode keys them by
 * mSeasonId.
 */
public class HomeClassFragment extends BaseFragment implements HomeClassContract.View {

  // View
  // Toolbar
  private AppBarLayout mAppBarLayout;
  private ImageView mIvToolbarBack;
  private ImageView mIvSeasonThumb;
  private View mTeacherBackground;
  private ImageView mIvTeacherThumb;
  private TextView mTvSubTitle;
  private TextView mTvTitle;
  private TextView mTvPurchased;
  /**
   * Episode carousel. Its adapter is rebuilt on each setClassData, and its paging and indicator
   * depend on whether there is exactly one episode.
   */
  private LoopViewPager mViewPager;
  private CircleIndicator mIndicator;
  private RecyclerView mRvCollapsingRow;
  /**
   * Horizontal tab strip of day labels. A tapped index is passed unchanged to mContentViewPager,
   * so the label list and the content page list must line up index for index.
   */
  private RecyclerView mRvDate;

  // 메인 컨텐츠
  private ViewPager mContentViewPager;

  // Continue
  private ViewGroup mContinueLayout;
  private ImageView mIvContinueThumb;
  private ImageView mIvContinuePlay;
  private TextView mTvContinueTitle;
  private TextView mTvContinueTitleSub;
  private ImageView mIvContinueClose;
  private ProgressBar mContinueProgressbar;

  // 가이드
  private ViewGroup mGuideLayout;

  // Program
  private HomeClassContract.Presenter mPresenter;
  /**
   * Adapter for the episode carousel, replaced on every setPagerAdapter call.
   */
  private CustomPagerAdapter mPagerAdapter;
  private RvCollapsingRowAdapter mRvCollapsingRowAdapter;
  private RvDateAdapter mRvDateAdapter;
  /**
   * Stays null until setContentViewPager runs. setCurrentDayPagerPosition, the date-tab click
   * handler and the app bar listener all check for null, so they do nothing while no class data
   * has arrived.
   */
  private ContentFragmentAdapter mContentPagerAdapter;

  // Argument
  private int mClassId;
  /**
   * Paired with mClassId, and only one of the two is used at a time: lecture mode loads and
   * launches study by mClassId, season mode by mSeasonId. Both stay -1 when the arguments leave
   * them out.
   */
  private int mSeasonId;
  private boolean mIsLecture;
  /**
   * Stays -1 until setPurchased runs. It is only ever read through the Utils purchase helpers, and
   * it is copied into each day page's arguments when that page is created.
   */
  private int mPurchased;                   // 전공 또는 시즌 상태
  /**
   * Copied from ClassData in setClassData. It is combined with mPurchased so that a purchased but
   * expired membership gets the expiry dialog instead of starting locked media.
   */
  private boolean mExpired;                 // 멤버쉽 만료 여부
  // 외부로부터 받는 콘텐츠 시작 위치 파라미터
  private int mStartDay;        // 시작 day
  private int mStartPriority;   // 시작 priority
  private int mStartMediaId;    // 시작 미디어 아이디
  private int mStartLcsId;      // 시작 스크립트 아이디(스크립트로 시작)
  // Data
  private ClassData mClassData;
  /**
   * Read only when the syllabus page is created. The list is cast to ArrayList there, so it must
   * be an ArrayList instance, and it has to arrive before page 0 is instantiated if it is to be
   * shown.
   */
  private List<SyllabusFragment.SyllabusInfo> mSyllabusDataList;


  // Lock Media
  private AdapterUtils.LockMediaInfo mLockMediaInfo;

  // 기본 생성자
  public HomeClassFragment() {
  }


  /**
   * Returns a fragment with no arguments bundle. Unless a bundle is attached with setArguments
   * before onCreate, every id and start value stays at its -1 or false default.
   */
  public static HomeClassFragment newInstance() {
    return new HomeClassFragment();
  }


  /**
   * Resets every argument field to its default before reading the bundle, so a key that is absent
   * still yields -1 or false instead of a value left over from earlier.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Argument 초기화
    mClassId = -1;
    mSeasonId = -1;
    mIsLecture = false;
    mStartDay = -1;
    mStartPriority = -1;
    mStartMediaId = -1;
    mStartLcsId = -1;
    // A missing bundle skips all reads and keeps the defaults. A present bundle falls back per key
    // through the default argument of getInt and getBoolean.
    if (getArguments() != null) {
      mClassId = getArguments().getInt(CLASS_ID_KEY, -1);
      mSeasonId = getArguments().getInt(SEASON_ID_KEY, -1);
      mIsLecture = getArguments().getBoolean(IS_TEACHER_LECTURE_KEY, false);
      mStartDay = getArguments().getInt(START_DAY_KEY, -1);
      mStartPriority = getArguments().getInt(START_PRIORITY_KEY, -1);
      mStartMediaId = getArguments().getInt(START_MEDIA_ID_KEY, -1);
      mStartLcsId = getArguments().getInt(START_LCS_ID_KEY, -1);
    }

    // 변수 초기화
    mPurchased = -1;
    mExpired = false;

    // 멤버 변수 초기화
    mCurrentEpisodeIndex = 0;
    mRecentDay = 0;
    mAgeLimited = false;
  }

  /**
   * Order matters here. Views are bound first, because the listeners and the presenter callbacks
   * touch them. The start position is handed to the presenter before the load request, and the
   * guide overlay is decided last. mPresenter must already be set, since it is dereferenced right
   * away.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflates with the container's context, so a null container would throw here. The view is not
    // attached, because attachToRoot is false.
    View v = LayoutInflater.from(container.getContext()).inflate(R.layout.homeclass_frag, container, false);
    initView(v);
    setOnClickListeners();
    setAppBarScrollListeners();

    // Passes the day, priority, media id and lcs id from the arguments, each -1 when absent, ahead
    // of the load request so the presenter already holds them when the data comes back.
    mPresenter.setStartInfo(mStartDay, mStartPriority, mStartMediaId, mStartLcsId);
    // The loader takes a single id plus the mode flag. For example, a lecture screen with class id
    // 12 and season id -1 requests 12, while a season screen requests its season id.
    if(mIsLecture) {
      mPresenter.getBritClass(mClassId, mIsLecture);
    } else {
      mPresenter.getBritClass(mSeasonId, mIsLecture);
    }

    // Shows the one-time guide overlay unless the presenter reports it as already completed.
    setHomeClassGuide(mPresenter.isHomeClassGuideCompleted());

    return v;
  }


  /**
   * Each lookup expects its id in homeclass_frag. The continue views are searched inside
   * mContinueLayout only, so they must sit within that included layout.
   */
  private void initView(View v) {
    mAppBarLayout = v.findViewById(R.id.homeclass_appbar);
    mIvToolbarBack = v.findViewById(R.id.iv_homeclass_back);
    mIvSeasonThumb = v.findViewById(R.id.iv_homeclass_background_thumb_season);
    mTeacherBackground = v.findViewById(R.id.homeclass_background_thumb_lecture);
    mIvTeacherThumb = v.findViewById(R.id.iv_homeclass_background_teacher);
    mTvSubTitle = v.findViewById(R.id.tv_homeclass_sub_title);
    mTvTitle = v.findViewById(R.id.tv_homeclass_title);
    mTvPurchased = v.findViewById(R.id.tv_homeclass_purchased);
    mViewPager = v.findViewById(R.id.homeclass_viewpager);
    mIndicator = v.findViewById(R.id.homeclass_indicator);
    mRvCollapsingRow = v.findViewById(R.id.rv_homeclass_row);
    mRvDate = v.findViewById(R.id.rv_homeclass_date);
    mContentViewPager = v.findViewById(R.id.viewpager_homeclass_content);

    // mContinueLayout is looked up first because the next six lookups search inside it.
    mContinueLayout = v.findViewById(R.id.layout_continue);
    mIvContinueThumb = mContinueLayout.findViewById(R.id.iv_homeclass_continue_thumb);
    mIvContinuePlay = mContinueLayout.findViewById(R.id.iv_homeclass_continue_play);
    mTvContinueTitle = mContinueLayout.findViewById(R.id.tv_homeclass_continue_title);
    mTvContinueTitleSub = mContinueLayout.findViewById(R.id.tv_homeclass_continue_title_sub);
    mIvContinueClose = mContinueLayout.findViewById(R.id.iv_homeclass_continue_close);
    mContinueProgressbar = mContinueLayout.findViewById(R.id.progressbar_homeclass_continue);
    mGuideLayout = v.findViewById(R.id.homdeclass_guide_layout);
  }


  /**
   * Unsubscribes the presenter before the super call, so that presenter work is released while the
   * fragment is still in a known state.
   */
  @Override
  public void onDestroy() {
    mPresenter.unsubscribe();
    super.onDestroy();
  }


  /**
   * Must be called before onCreateView. onCreateView, the adapters and most click handlers call
   * mPresenter without a null check.
   */
  @Override
  public void setPresenter(HomeClassContract.Presenter presenter) {
    mPresenter = presenter;
  }


  /**
   * Wires the three header controls: the back icon, the close icon of the continue banner, and the
   * purchase badge.
   */
  private void setOnClickListeners() {
    mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    mIvContinueClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hideContinue();
      }
    });

    // The badge decides by purchase state. A lecture purchase does nothing. A season purchase does
    // nothing on a season screen and offers the membership upgrade on a lecture screen. Any other
    // state opens the purchase web page.
    mTvPurchased.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Checked first, so a lecture purchase returns here even if the season check below would
        // also match.
        if(Utils.isLecturePurchased(mPurchased)) {
          return;
        }

        // This branch is reached only when the state is not a lecture purchase.
        if(Utils.isSeasonPurchased(mPurchased)) {
          if(!mIsLecture) {
            return;
          }

          showMembershipUpgradeDialog();
        } else {
          startPurchaseWebViewActivity();
        }
      }
    });
  }


  /**
   * Closes the whole host activity instead of popping a back stack. It assumes the fragment is
   * still attached when the icon is tapped.
   */
  private void onBackPressed() {
    getActivity().finish();
  }


  /**
   * The stored info is read without a null check by startDefaultStudyActivity and by the
   * locked-episode branch of the carousel click. It is also copied into each day page's arguments,
   * so it should arrive before those pages are built.
   */
  @Override
  public void setLockMediaInfo(AdapterUtils.LockMediaInfo lockMediaInfo) {
    mLockMediaInfo = lockMediaInfo;
  }


  /**
   * Fills the header first, then records mPurchased, mExpired and mAgeLimited before any adapter
   * is built, because the content pages copy those fields into their arguments when they are
   * created. The carousel, the day tabs and the content pager are all rebuilt from this one
   * ClassData.
   */
  @Override
  public void setClassData(ClassData classData) {
    mClassData = classData;
    setClassThumb(mClassData.getThumbUrl(), mIsLecture);
    setSeasonTopTextStyle(mIsLecture);
    setClassSubTitle(mClassData.getClassSubTitle());
    setClassTitle(mClassData.getClassTitle());
    // setPurchased also stores mPurchased, which the click handlers and the content pages read
    // later.
    setPurchased(mClassData.getPurchased());
    // Must be set before setContentViewPager, because getItem copies mExpired into each page's
    // arguments.
    mExpired = mClassData.isExpired();
    mAgeLimited = mClassData.isAdultLimit();

    // Carousel pages come straight from each episode's PagerEpisodeData, in episode order.
    setPagerAdapter(genPagerEpisodeDataList(mClassData.getEpisodeDataList()));

    List<MediaData> mediaDataList = mediaDataListAdapter(mClassData);

    // The tab labels and the media list are derived separately from the same ClassData. Tab index
    // i drives content page i, so the extra leading entries of both lists decide whether a tab
    // lands on the matching page.
    setRvDateAdapter(rvDateAdapter(mClassData));
    setContentViewPager(mediaDataList);
  }


  /**
   * Only stored here. ContentFragmentAdapter reads it when it creates the syllabus page, so data
   * that arrives after that page exists is not shown until the page is created again.
   */
  @Override
  public void setSyllabusData(List<SyllabusFragment.SyllabusInfo> syllabusDataList) {
    mSyllabusDataList = syllabusDataList;
  }


  /**
   * Called once from onCreateView with the presenter's completion flag.
   */
  private void setHomeClassGuide(boolean completed) {
    if(completed) {
      hideHomeClassGuide();
    } else {
      showHomeClassGuide();
    }
  }


  /**
   * The first touch anywhere on the overlay marks the guide as completed through the presenter and
   * hides it, so it does not come back on later visits.
   */
  private void showHomeClassGuide() {
    mGuideLayout.setVisibility(View.VISIBLE);
    mGuideLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        mPresenter.setHomeClassGuideCompleted();
        hideHomeClassGuide();
        // Returning false leaves the touch unconsumed, so the event goes on to the view's normal
        // handling after the overlay is hidden.
        return false;
      }
    });
  }


  private void hideHomeClassGuide() {
    mGuideLayout.setVisibility(View.GONE);
  }


  /**
   * 시즌 상단 텍스트의 스타일을 변경한다.
   * 전공(Lecture Up)과 시즌(Emmersion Up)의 배경에 따라 텍스트 스타일을 변경한다.
   *
   * @param isLecture
   */
  private void setSeasonTopTextStyle(boolean isLecture) {
    if(isLecture) {
      mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
      mTvSubTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
      mTvPurchased.setTextColor(ContextCompat.getColor(getContext(), R.color.grey14));
      mTvPurchased.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_rectangle_black_inner));
    } else {
      mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
      mTvSubTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
      mTvPurchased.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
      mTvPurchased.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.homeclass_season_purchase_background));
    }
  }


  /**
   * Lecture mode shows the teacher background and thumbnail and hides the season image, and season
   * mode does the reverse. INVISIBLE instead of GONE keeps the space of the hidden views in the
   * layout. The back icon is swapped to suit each background.
   */
  private void setClassThumb(String thumbUrl, boolean isLecture) {
    if (isLecture) {
      mTeacherBackground.setVisibility(View.VISIBLE);
      mIvTeacherThumb.setVisibility(View.VISIBLE);
      // Glide then loads the thumbnail into whichever image view is visible.
      mIvSeasonThumb.setVisibility(View.INVISIBLE);

      GlideApp.with(getContext())
          .load(thumbUrl)
          .into(mIvTeacherThumb);

      mIvToolbarBack.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_back));
    } else {
      mTeacherBackground.setVisibility(View.INVISIBLE);
      mIvTeacherThumb.setVisibility(View.INVISIBLE);
      mIvSeasonThumb.setVisibility(View.VISIBLE);

      GlideApp.with(getContext())
          .load(thumbUrl)
          .into(mIvSeasonThumb);

      mIvToolbarBack.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_back_white));
    }
  }


  /**
   * Fills the continue banner and shows it. The age check runs at click time, so it uses the
   * mAgeLimited value current when the user taps, not the value at the moment the banner was set.
   */
  @Override
  public void setContinue(String thumbUrl, String title, String subTitle, int mediaId, int type, int lcsId) {
    UiUtils.setGlideImage(getContext(), thumbUrl, mIvContinueThumb);
    mTvContinueTitle.setText(title);
    mTvContinueTitleSub.setText(subTitle);

    // type is mapped to a study screen by startStudyActivity: 1 lecture, 2 lecture media, 3
    // training, 4 speaking test preview, and anything else falls back to lecture.
    mIvContinueThumb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(Utils.ageLimitedViewable(mAgeLimited, mPresenter.isAdultAuthenticated())) {
          startStudyActivity(type, mediaId, lcsId);
        } else {
          startAdultAuthenticationActivity();
        }
      }
    });
    showContinue();
  }


  /**
   * position is a content pager index. In lecture mode index 0 is the syllabus page, so media
   * pages start at 1. Before the content adapter exists the call does nothing.
   */
  @Override
  public void setCurrentDayPagerPosition(int position) {
    if (mContentPagerAdapter == null) {
      return;
    }

    mContentViewPager.setCurrentItem(position);
  }


  /**
   * Syncs mRecentDay, moves the content pager to position and then launches study at once, or
   * sends the user to adult authentication when the class is age limited and they are not
   * authenticated.
   */
  @Override
  public void setStartDayPagerPosition(int position, int mediaId, int lcsId, int studyType) {
    // 홈 프래그먼트의 mRecentDay 동기화
    if(mIsLecture) {
      // In lecture mode index 0 is the syllabus page, so the index already equals the day. The
      // season pager starts at its first media page, so one is added. For example, season position
      // 2 gives day 3.
      mRecentDay = position;
    } else {
      mRecentDay = position + 1;
    }

    // Runs before the launch, so the pager already shows the chosen day when the user comes back
    // from the study screen.
    setCurrentDayPagerPosition(position);

    // The same gate is used across the fragment: Utils.ageLimitedViewable with the class's adult
    // flag and the presenter's authentication state.
    if(Utils.ageLimitedViewable(mAgeLimited, mPresenter.isAdultAuthenticated())) {
      // 학습 화면으로 전환한다.
      startStudyActivity(studyType, mediaId, lcsId);
    } else {
      startAdultAuthenticationActivity();
    }
  }


  /**
   * Negative positions are ignored. mCurrentEpisodeIndex is stored before setCurrentItem because
   * the carousel adapter reads it in instantiateItem to choose the looping GIF, so only pages
   * created after this call reflect the new index.
   */
  @Override
  public void setCurrentEpisodePagerPosition(int position) {
    if(mViewPager != null) {
      if(position >= 0) {
        mCurrentEpisodeIndex = position;
        mViewPager.setCurrentItem(position);
      }
    }
  }


  private void showContinue() {
    mContinueLayout.setVisibility(View.VISIBLE);
  }


  private void hideContinue() {
    mContinueLayout.setVisibility(View.GONE);
  }


  @Override
  public void setClassSubTitle(String subTitle) {
    mTvSubTitle.setText(subTitle);
  }


  @Override
  public void setClassTitle(String title) {
    mTvTitle.setText(title);
  }


  /**
   * Stores the raw status and sets the badge text. Lecture mode tests it with isLecturePurchased
   * and season mode with isSeasonPurchased. The VISIBLE set at the top is always replaced by the
   * branch below.
   */
  private void setPurchased(int purchased) {
    mTvPurchased.setVisibility(View.VISIBLE);

    mPurchased = purchased;

    // Example: on a lecture screen, a status that only counts as a season purchase fails
    // isLecturePurchased, so the badge reads "purchase" and becomes invisible.
    if(mIsLecture) {
      if (Utils.isLecturePurchased(purchased)) {
        mTvPurchased.setText(getString(R.string.purchased));
        mTvPurchased.setVisibility(View.VISIBLE);
      } else {
        mTvPurchased.setText(getString(R.string.purchase));
        // INVISIBLE keeps the badge's space in the header, so the titles do not shift between
        // purchased and unpurchased classes.
        mTvPurchased.setVisibility(View.INVISIBLE);
      }
    } else {
      if (Utils.isSeasonPurchased(purchased)) {
        mTvPurchased.setText(getString(R.string.purchased));
        mTvPurchased.setVisibility(View.VISIBLE);
      } else {
        mTvPurchased.setText(getString(R.string.purchase));
        mTvPurchased.setVisibility(View.INVISIBLE);
      }
    }
  }


  /**
   * The app bar listener lets the inner list of the current content page take over scrolling once
   * the header is fully collapsed.
   */
  private void setAppBarScrollListeners() {
    // The cast requires the app bar to be a direct child of a CoordinatorLayout. Any other parent
    // gives a ClassCastException.
    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();

    mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when expanded down to minus the total scroll range when
        // collapsed. For example, with a range of 540 px, an offset of -540 passes this test and
        // -539 does not.
        if (mContentPagerAdapter != null && Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
          // 앱바가 완전히 접히면 내부 스크롤을 활성화한다.
          Fragment currentFragment = mContentPagerAdapter.getCurrentFragment();
          // Only the two known page types are handled. Any other current fragment, or null, is
          // ignored.
          if(currentFragment instanceof HomeClassDayFragment) {
            ((HomeClassDayFragment) currentFragment).flushRvScrolling();
          } else if(currentFragment instanceof SyllabusFragment) {
            ((SyllabusFragment) currentFragment).flushRvScrolling();
          }
        }
      }
    });
  }


  /**
   * Keeps episode order, one entry per episode. A null input gives an empty list, which
   * setPagerAdapter treats as not single.
   */
  private List<PagerEpisodeData> genPagerEpisodeDataList(List<EpisodeData> episodeDataList) {
    List<PagerEpisodeData> pagerEpisodeDataList = new ArrayList();

    // Returns a fresh empty list instead of null, so setPagerAdapter can always call size().
    if(episodeDataList == null) {
      return pagerEpisodeDataList;
    }

    for (int i = 0; i < episodeDataList.size(); i++) {
      pagerEpisodeDataList.add(episodeDataList.get(i).getPagerEpisodeData());
    }

    return pagerEpisodeDataList;
  }


  /**
   * Configures the carousel for one page or several. With several pages, a negative page margin
   * and unclipped padding let the neighbours peek in from both sides, and ScalePageTransformer
   * shrinks them vertically. A single page is centred, not swipeable, and has no indicator.
   */
  private void setPagerAdapter(List<PagerEpisodeData> dataList) {
    // Only exactly one element counts as single. An empty list takes the multi-page settings.
    boolean isSingle = dataList.size() == 1 ? true : false;

    mPagerAdapter = new CustomPagerAdapter(dataList);
    mViewPager.setAdapter(mPagerAdapter);
    mViewPager.setPageTransformer(false, new ScalePageTransformer(mViewPager));

    // Turning off child clipping, together with clipToPadding below, lets the side pages draw into
    // the padding area.
    mViewPager.setClipChildren(false);
    int padding = getResources().getDimensionPixelSize(R.dimen.homeclass_pager_horizontal_padding);
    int margin = getResources().getDimensionPixelSize(R.dimen.homeclass_pager_page_margin);

    mViewPager.setPadding(padding, 0, padding, 0);
    // A negative margin pulls pages together. For example, a margin resource of 24 px makes
    // adjacent pages overlap by 24 px inside the padded area.
    mViewPager.setPageMargin(isSingle ? 0 : -margin);
    // True only for a single page, which keeps it clipped to the padded centre. With several
    // pages, false lets the neighbours show.
    mViewPager.setClipToPadding(isSingle);
    // Swiping is turned off when there is only one episode.
    mViewPager.setPagingEnableed(!isSingle);
    mViewPager.setBoundaryCaching(true);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }

    });

    // The indicator is bound after the adapter is set, so it can read the page count. It is hidden
    // for a single page.
    mIndicator.setViewPager(mViewPager);
    mIndicator.setVisibility(isSingle ? View.INVISIBLE : View.VISIBLE);
  }


  /**
   * Builds the vertical list of progress rows. Each row's click is routed by its type: the lecture
   * row opens the curriculum screen for mClassId, and the commentary row opens the sentence list
   * or a no-record dialog.
   */
  @Override
  public void setRvCollapsingRowAdapter(List<RvCollapsingRowAdapterData> data) {
    mRvCollapsingRow.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    RvCollapsingRowAdapterListener listener = new RvCollapsingRowAdapterListener() {
      @Override
      public void onLectureItemClicked(int lectureId) {
        startCurriculumActivity(lectureId);
      }

      @Override
      public void onCommentaryItemClicked(int titleId, int seasonId, boolean started) {

        // Guests are sent to registration before any progress or age check.
        if (mPresenter.isGuest()) {
          startRegisterRequestActivity();
          return;
        }

        // started is true when the row's progress is above 0. Without progress the no-record
        // dialog is shown, and it can still start the default study media.
        if(started) {
          if(Utils.ageLimitedViewable(mAgeLimited, mPresenter.isAdultAuthenticated())) {
            // 문장 목록으로 이동한다.
            startSentencesActivity(titleId, seasonId);
          } else {
            startAdultAuthenticationActivity();
          }
        } else {
          showNoStudyRecordDialog();
        }
      }
    };
    mRvCollapsingRowAdapter = new RvCollapsingRowAdapter(getContext(), data, listener);
    mRvCollapsingRow.setAdapter(mRvCollapsingRowAdapter);
  }


  /**
   * The layout manager and the spacing decoration are added only on the first call, while the
   * adapter is still null, so a repeated setClassData does not stack decorations. The adapter
   * itself is replaced each time, which resets the selection to index 0.
   */
  private void setRvDateAdapter(List<String> data) {
    // A null adapter marks the first setup of the strip.
    if(mRvDateAdapter == null) {
      mRvDate.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
      mRvDate.addItemDecoration(new RvDateItemDecorator());
    }

    // The tab index goes straight to the content pager. The pager's page-selected callback then
    // sets the same index again, which only repeats the highlight.
    RvDateListener listener = new RvDateListener() {
      @Override
      public void onItemClicked(int index) {
        if (mContentPagerAdapter == null) {
          return;
        }

        mContentViewPager.setCurrentItem(index);
      }
    };
    mRvDateAdapter = new RvDateAdapter(getContext(), data, listener);
    mRvDate.setAdapter(mRvDateAdapter);
  }


  /**
   * Builds the content pages with the fragment manager that getFragmentManager returns. Keeping
   * two pages alive on each side of the current one means nearby day pages keep their state while
   * the user swipes.
   */
  private void setContentViewPager(List<MediaData> mediaDataList) {
    mContentPagerAdapter = new ContentFragmentAdapter(getFragmentManager(), mediaDataList);
    mContentViewPager.setAdapter(mContentPagerAdapter);
    // With a limit of 2, up to five pages exist at a time: the current one and two on each side.
    mContentViewPager.setOffscreenPageLimit(2);
    mContentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // Keeps the tab strip's highlight in line with the page shown, including swipes that did not
      // start from a tab tap.
      @Override
      public void onPageSelected(int index) {
        if (mRvDateAdapter != null) {
          mRvDateAdapter.updateSelectedIndex(index);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }


  /**
   * The purchase flag travels as the unlimited extra. Callers pass true only when
   * Utils.isPurchased holds for mPurchased.
   */
  private void startRepeatViewActivity(int episodeMediaId, boolean purchased) {
    Intent intent = new Intent(getContext(), RepeatViewActivity.class);
    intent.putExtra("EPISODE_MEDIA_ID", episodeMediaId);
    intent.putExtra("IS_UNLIMITED", purchased);
    startActivity(intent);
  }


  /**
   * Returns silently when the fragment is detached and has no activity.
   */
  private void startCurriculumActivity(int id) {
    if (getActivity() == null) {
      return;
    }

    Intent intent = new Intent(getActivity(), CurriculumActivity.class);
    intent.putExtra(CurriculumFragment.TEACHER_LECTURE_ID_KEY, id);
    startActivity(intent);
  }


  private void startSentencesActivity(int titleId, int seasonId) {
    Intent intent = new Intent(getContext(), SentencesActivity.class);
    intent.putExtra("TITLE_ID", titleId);
    intent.putExtra("SEASON_ID", seasonId);
    startActivity(intent);
  }


  /**
   * Opens the membership store page in the in-app WebViewActivity. It is skipped when the fragment
   * has no activity.
   */
  private void startPurchaseWebViewActivity() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    // 구매자가 아닌 경우 결제 웹 화면으로 이동한다.
    Intent intent = new Intent(activity, WebViewActivity.class);
    intent.putExtra("URL", "https://learning-site.example/store/membership");
    startActivity(intent);
  }


  /**
   * Converts the caller's media type into the study screen's fragment type and launches it for a
   * result. The id sent is mClassId in lecture mode and mSeasonId otherwise. For example, type 3
   * on a season screen opens TRAINING_FRAGMENT with the season id.
   */
  private void startStudyActivity(int mediaType, int mediaId, int lcsId) {
    Intent intent = new Intent(getActivity(), StudyActivity.class);

    // study type에 따른, StudyActivity 내부에서 처리되는 FragmentType 변환
    int fragmentType = StudyActivity.LECTURE_FRAGMENT;
    // Type 1 maps to the same value as the default. Any value outside 1 to 4 also ends up on
    // LECTURE_FRAGMENT.
    if(mediaType == 1) {
      fragmentType = StudyActivity.LECTURE_FRAGMENT;
    } else if(mediaType == 2) {
      fragmentType = StudyActivity.LECTURE_MEDIA_FRAGMENT;
    } else if(mediaType == 3) {
      fragmentType = StudyActivity.TRAINING_FRAGMENT;
    } else if(mediaType == 4) {
      fragmentType = StudyActivity.SPEAKING_TEST_PREVIEW_FRAGMENT;
    }

    // Matches the id that onCreateView used to load the class, so the study screen works on the
    // same lecture or season.
    int id = mIsLecture ? mClassId : mSeasonId;

    intent.putExtra("FRAGMENT_TYPE", fragmentType);
    intent.putExtra("TEACHER_LECTURE_ID", id);
    intent.putExtra("IS_LECTURE", mIsLecture);
    intent.putExtra("MEDIA_ID", mediaId);
    intent.putExtra("LECTURE_CURRICULUM_SCRIPT_ID", lcsId);
    // Started from the fragment, so the result comes back to this fragment's onActivityResult
    // under HomeClassActivity's request code.
    startActivityForResult(intent, HomeClassActivity.START_STUDY_ACTIVITY_REQUEST_CODE);
  }


  /**
   * Launches type 2, lecture media, for the last viewable media with lcs id 0. mLockMediaInfo must
   * already have been set by the presenter.
   */
  private void startDefaultStudyActivity() {
    // 마지막으로 볼 수 있는 미디어로 학습 화면을 시작한다.
    startStudyActivity(2, mLockMediaInfo.getLastViewableMediaId(), 0);
  }


  private void startRegisterRequestActivity() {
    startActivity(new Intent(getContext(), RegisterRequestActivity.class));
  }


  /**
   * Public, unlike the other launchers. It starts the web page through the activity, not the
   * fragment, so no result comes back here. It does nothing when the fragment is detached.
   */
  public void startAdultAuthenticationActivity() {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    Intent intent = new Intent(activity, WebViewActivity.class);
    intent.putExtra("URL", "https://learning-site.example/my/age/mobile");
    // Opens the age verification page in the in-app WebViewActivity.
    activity.startActivity(intent);
  }


  /**
   * On confirm, the same age gate used elsewhere decides between the default study media and
   * authentication. Dismissing the dialog does nothing.
   */
  private void showNoStudyRecordDialog() {
    NoStudyHistoryDialogFragment.Listener listener = new NoStudyHistoryDialogFragment.Listener() {
      @Override
      public void onConfirmClicked() {
        if (Utils.ageLimitedViewable(mAgeLimited, mPresenter.isAdultAuthenticated())) {
          startDefaultStudyActivity();
        } else {
          startAdultAuthenticationActivity();
        }
      }


      @Override
      public void onDismiss() {

      }
    };

    // The listener is set before show, so the dialog already has it when the user answers.
    DialogFragment dialog = new NoStudyHistoryDialogFragment();
    ((NoStudyHistoryDialogFragment) dialog).setListener(listener);
    dialog.show(getFragmentManager(), "No Study Record");
  }


  private void showMembershipUpgradeDialog() {
    DialogFragment dialog = new MembershipUpgradeDialogFragment();
    dialog.show(getFragmentManager(), "membership upgrade");
  }


  private void showMembershipExpiredDialog() {
    DialogFragment dialog = new MembershipExpiredDialogFragment();
    dialog.show(getFragmentManager(), "membership expired");
  }


  private void showNoFreeMediaDialog() {
    DialogFragment dialog = new NoFreeMediaDialogFragment();
    dialog.show(getFragmentManager(), "No Free Media");
  }


  /**
   * 성인 인증이 필요한 클래스인지 여부
   */
  private boolean mAgeLimited;


  /**
   * 현재 페이지 인덱스
   */
  private int mCurrentEpisodeIndex;


  /**
   * 가장 최근 학습한 day
   */
  private int mRecentDay;

  /**
   * 잠겨 있는 미디어 2단 선택 다이얼로그 노출
   * @param day
   * @param mediaId
   * @param clipTitle
   * @param isScriptCollected
   * @param freeMediaIds
   */
  private void showLockedMediaDialog(int day, int mediaId, String clipTitle, boolean isScriptCollected, Set<Integer> freeMediaIds) {
    // Shows a two-choice dialog for a locked media item. The labels depend on mode and on whether
    // the item's script is collected. Both buttons use the same access rule: an active membership
    // or a free media id unlocks the item, an expired membership shows the expiry dialog, and
    // anything else shows the no-free-media dialog.
    DialogFragment dialog = new LockedMediaDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString("CLIP_TITLE", clipTitle);
    dialog.setArguments(bundle);

    String btn1;
    String btn2;
    // Season and lecture modes use different label resources. isScriptCollected picks the training
    // label over the media label for the first button, and the second button always carries the
    // test label of that mode.
    if(!mIsLecture) {
      btn1 = isScriptCollected ? getString(R.string.locked_media_dailog_btn1_2nd_training) : getString(R.string.locked_media_dailog_btn1_1st_media);
      btn2 = getString(R.string.locked_media_dailog_btn2_3rd_test);
    } else {
      btn1 = isScriptCollected ? getString(R.string.locked_media_dailog_btn1_3rd_training) : getString(R.string.locked_media_dailog_btn1_2nd_media);
      btn2 = getString(R.string.locked_media_dailog_btn2_4th_test);
    }

    bundle.putString("BTN1", btn1);
    bundle.putString("BTN2", btn2);
    bundle.putInt("DAY", day);
    // Both buttons pass lcs id -1 to the study screen, so it starts from the media, not from a
    // given script.
    LockedMediaDialogFragment.Listener listener = new LockedMediaDialogFragment.Listener() {
      // Example: mPurchased counts as purchased and mExpired is true, and the media id is not in
      // freeMediaIds. The first test fails, the expiry test matches, and the expiry dialog is
      // shown.
      @Override
      public void onBtn1Clicked() {
        // 유효한 멤버쉽이거나 무료 미디어이면 시작
        if ((Utils.isPurchased(mPurchased) && !mExpired) ||
                freeMediaIds.contains(mediaId)) {

          // The age gate runs only after access is granted, so an expired member sees the expiry
          // dialog before any age prompt.
          if(Utils.ageLimitedViewable(mAgeLimited, mPresenter.isAdultAuthenticated())) {
            // A collected script leads to training (type 3). Otherwise lecture media (type 2)
            // opens.
            if ( isScriptCollected ) {
              startStudyActivity(3, mediaId, -1);
            } else {
              startStudyActivity(2, mediaId, -1);
            }
          } else {
            startAdultAuthenticationActivity();
          }
        }
        else {

          // 멤버쉽이 만료였으면 만료 다이얼로그 노출
          if (Utils.isPurchased(mPurchased) && mExpired) {
            // Only a purchased status with an expired flag gets the expiry dialog. Unpurchased
            // users whose media is not free fall through to the no-free-media dialog.
            showMembershipExpiredDialog();
          }
          // 그외는 무료수강자가 유료 콘텐츠 시작시도한 것으로 간주, 무료 다이얼로그 노출
          else {
            // 무료수강자 다이얼로그
            showNoFreeMediaDialog();
          }
        }
      }


      // Applies the same access and age rules as the first button, but always launches type 4, the
      // speaking test preview.
      @Override
      public void onBtn2Clicked() {
        // 과제 시작
        if ((Utils.isPurchased(mPurchased) && !mExpired) ||
                freeMediaIds.contains(mediaId)) {
          if(Utils.ageLimitedViewable(mAgeLimited, mPresenter.isAdultAuthenticated())) {
            startStudyActivity(4, mediaId, -1);
          } else {
            startAdultAuthenticationActivity();
          }
        }
        else {
          // 멤버쉽이 만료였으면 만료 다이얼로그 노출
          if (Utils.isPurchased(mPurchased) && mExpired) {
            showMembershipExpiredDialog();
          }
          // 그외는 무료수강자가 유료 콘텐츠 시작시도한 것으로 간주, 무료 다이얼로그 노출
          else {
            // 무료수강자 다이얼로그
            showNoFreeMediaDialog();
          }
        }

      }


      @Override
      public void onBtn3Clicked() {

      }


      @Override
      public void onShow() {

      }


      @Override
      public void onHide() {

      }
    };
    ((LockedMediaDialogFragment) dialog).setListener(listener);
    dialog.show(getFragmentManager(), "media locked");
  }


  /**
   * Flattens the media of all episodes, in order, into the list that backs the content pages.
   * Episodes with a null media list are skipped. When a media item's day equals the additional day
   * and the user has not purchased, that item is also inserted at the front. For example, with
   * additional day 5 and days 1 to 7, the list becomes 5,1,2,3,4,5,6,7.
   */
  private List<MediaData> mediaDataListAdapter(ClassData classData) {
    List<MediaData> mediaDataList = new ArrayList();

    if (classData == null) {
      return mediaDataList;
    }

    if (classData.getEpisodeDataList() == null) {
      return mediaDataList;
    }

    // If several media items share this day, the last one scanned wins, because the match is
    // overwritten on each hit.
    int additionalDay = classData.getAdditionalDay( );
    int purchased = classData.getPurchased();
    boolean isLecture = !classData.isSeason();
    MediaData additionalDayMediaData = null;

    // The mode is taken from ClassData.isSeason here, not from mIsLecture, so the purchase test
    // follows the loaded data.
    for(int i = 0; i < classData.getEpisodeDataList().size(); i++) {
      List<MediaData> episodeMediaDataList = classData.getEpisodeDataList().get(i).getMediaDataList();

      if (episodeMediaDataList == null) {
        continue;
      }

      for(int j = 0; j < episodeMediaDataList.size(); j++) {
        mediaDataList.add(episodeMediaDataList.get(j));
        // Items are still added at their normal place, so the front item is a second reference to
        // the same MediaData.
        if ( additionalDay == episodeMediaDataList.get(j).getDay() ) {
          additionalDayMediaData = episodeMediaDataList.get(j);
        }
      }
    }

    // 추가로 마지막 additional day 에 해당하는 미디어를 mediaDataList 가장 처음 위치 배치
    if ( additionalDayMediaData != null ) {
      // Lecture classes test with isLecturePurchased and seasons with isPurchased. The front copy
      // appears only for users who fail the matching test.
      if (isLecture) {
        // 전공 유료 가입자가 아니면
        if (!Utils.isLecturePurchased(purchased)) {
          // 미디어 데이터 삽입
          mediaDataList.add(0, additionalDayMediaData);
        }
      } else {
        // 시즌 유료 가입자가 아니면
        if (!Utils.isPurchased(purchased)) {
          // 미디어 데이터 삽입
          mediaDataList.add(0, additionalDayMediaData);
        }
      }
    }

    return mediaDataList;
  }


  /**
   * Builds the tab labels: one running number per media item across all episodes, starting at 1.
   * It then adds a free label at the front for unpurchased users who have free media, and an
   * introduction label in front of that in lecture mode. getFreeMediaId must not be null, since
   * isEmpty is called on it.
   */
  private List<String> rvDateAdapter(ClassData classData) {
    List<String> date = new ArrayList();

    if (classData == null) {
      return date;
    }

    if (classData.getEpisodeDataList() == null) {
      return date;
    }

    int additionalDay = classData.getAdditionalDay( );
    int purchased = classData.getPurchased();
    boolean isLecture = !classData.isSeason();
    Set<Integer> freeMediaId = classData.getFreeMediaId();

    // The counter runs across episodes and is never reset. Two episodes with 3 and 2 media give
    // labels 1 to 5, whatever day values the media carry.
    int day = 0;
    for(int i = 0; i < classData.getEpisodeDataList().size(); i++) {
      List<MediaData> episodeMediaDataList = classData.getEpisodeDataList().get(i).getMediaDataList();

      if (episodeMediaDataList == null) {
        continue;
      }

      // Episodes with a null media list add no labels, matching mediaDataListAdapter, which skips
      // them too.
      for(int j = 0; j < episodeMediaDataList.size(); j++) {
        day++;
        date.add(String.valueOf(day));
      }
    }

    // 구매자가 아니고 무료 미디어가 있으면 맨 앞에 '무료' 항목을 보여준다.

    if ( isLecture ) {
      if ( !Utils.isLecturePurchased(purchased) && !freeMediaId.isEmpty() )
        date.add(0, getString(R.string.homeclass_free));
    } else {
      if ( !Utils.isPurchased(purchased) &&  !freeMediaId.isEmpty())
        date.add(0, getString(R.string.homeclass_free));
    }

    // Added after the free label and also at index 0, so the lecture order becomes introduction,
    // free, 1, 2 and so on. Example: an unpurchased lecture with free ids and 3 media gives intro,
    // free, 1, 2, 3.
    if(isLecture){
      date.add(0, getString(R.string.homeclass_introduction));
    }

    return date;
  }


  /**
   * Value holder for one loaded class. setClassData reads the titles, thumbnail, purchase, expiry,
   * adult flag, episodes, additional day and free media ids from it. equals and hashCode cover
   * every field, and the setters leave instances mutable.
   */
  public static class ClassData {
    int titleId;
    String classTitle;
    String classSubTitle;
    int purchased;
    boolean expired;
    String thumbUrl;
    boolean isSeason;
    boolean isAdultLimit;
    int additionalDay;
    Set<Integer> freeMediaId;
    RvCollapsingRowAdapterData lectureProgressMax;
    RvCollapsingRowAdapterData commentaryProgressMax;
    List<EpisodeData> episodeDataList;


    public ClassData(int titleId, String classTitle, String classSubTitle, int purchased, boolean expired, String thumbUrl,
                     boolean isSeason, boolean isAdultLimit, int additionalDay, Set<Integer> freeMediaId, RvCollapsingRowAdapterData lectureProgressMax, RvCollapsingRowAdapterData commentaryProgressMax,
                     List<EpisodeData> episodeDataList) {
      this.titleId = titleId;
      this.classTitle = classTitle;
      this.classSubTitle = classSubTitle;
      this.purchased = purchased;
      this.expired = expired;
      this.thumbUrl = thumbUrl;
      this.isSeason = isSeason;
      this.isAdultLimit = isAdultLimit;
      this.additionalDay = additionalDay;
      this.freeMediaId = freeMediaId;
      this.lectureProgressMax = lectureProgressMax;
      this.commentaryProgressMax = commentaryProgressMax;
      this.episodeDataList = episodeDataList;
    }


    @Override
    public String toString() {
      return "HomeClassFragment.ClassData(titleId=" + this.getTitleId() + ", classTitle=" + this.getClassTitle() + ", classSubTitle=" + this.getClassSubTitle() + ", purchased=" + this.getPurchased() + ", expired=" + this.isExpired() + ", thumbUrl=" + this.getThumbUrl() + ", isSeason=" + this.isSeason() + ", isAdultLimit=" + this.isAdultLimit() + ", additionalDay=" + this.getAdditionalDay() + ", freeMediaId=" + this.getFreeMediaId() + ", lectureProgressMax=" + this.getLectureProgressMax() + ", commentaryProgressMax=" + this.getCommentaryProgressMax() + ", episodeDataList=" + this.getEpisodeDataList() + ")";
    }


    public int getTitleId() {
      return this.titleId;
    }


    public String getClassTitle() {
      return this.classTitle;
    }


    public String getClassSubTitle() {
      return this.classSubTitle;
    }


    public int getPurchased() {
      return this.purchased;
    }


    public boolean isExpired() {
      return this.expired;
    }


    public String getThumbUrl() {
      return this.thumbUrl;
    }


    public boolean isSeason() {
      return this.isSeason;
    }


    public boolean isAdultLimit() {
      return this.isAdultLimit;
    }


    public int getAdditionalDay() {
      return this.additionalDay;
    }


    public Set<Integer> getFreeMediaId() {
      return this.freeMediaId;
    }


    public RvCollapsingRowAdapterData getLectureProgressMax() {
      return this.lectureProgressMax;
    }


    public RvCollapsingRowAdapterData getCommentaryProgressMax() {
      return this.commentaryProgressMax;
    }


    public List<EpisodeData> getEpisodeDataList() {
      return this.episodeDataList;
    }


    public void setTitleId(int titleId) {
      this.titleId = titleId;
    }


    public void setClassTitle(String classTitle) {
      this.classTitle = classTitle;
    }


    public void setClassSubTitle(String classSubTitle) {
      this.classSubTitle = classSubTitle;
    }


    public void setPurchased(int purchased) {
      this.purchased = purchased;
    }


    public void setExpired(boolean expired) {
      this.expired = expired;
    }


    public void setThumbUrl(String thumbUrl) {
      this.thumbUrl = thumbUrl;
    }


    public void setSeason(boolean season) {
      this.isSeason = season;
    }


    public void setAdultLimit(boolean adultLimit) {
      this.isAdultLimit = adultLimit;
    }


    public void setAdditionalDay(int additionalDay) {
      this.additionalDay = additionalDay;
    }


    public void setFreeMediaId(Set<Integer> freeMediaId) {
      this.freeMediaId = freeMediaId;
    }


    public void setLectureProgressMax(RvCollapsingRowAdapterData lectureProgressMax) {
      this.lectureProgressMax = lectureProgressMax;
    }


    public void setCommentaryProgressMax(RvCollapsingRowAdapterData commentaryProgressMax) {
      this.commentaryProgressMax = commentaryProgressMax;
    }


    public void setEpisodeDataList(List<EpisodeData> episodeDataList) {
      this.episodeDataList = episodeDataList;
    }


    /**
     * equals asks the other object's canEqual, so a subclass that overrides canEqual is never
     * equal to a plain ClassData, and equality stays symmetric.
     */
    protected boolean canEqual(Object other) {
      return other instanceof ClassData;
    }


    /**
     * Compares every field in declaration order. Reference fields use equals, and two nulls count
     * as equal while null against non-null does not.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof ClassData)) return false;
      final ClassData other = (ClassData) o;
      // Called on the other object so that its own type can reject this one.
      if (!other.canEqual(this)) return false;
      if (this.getTitleId() != other.getTitleId()) return false;
      final Object this$classTitle = this.getClassTitle();
      final Object other$classTitle = other.getClassTitle();
      if (this$classTitle == null ? other$classTitle != null : !this$classTitle.equals(other$classTitle))
        return false;
      final Object this$classSubTitle = this.getClassSubTitle();
      final Object other$classSubTitle = other.getClassSubTitle();
      if (this$classSubTitle == null ? other$classSubTitle != null : !this$classSubTitle.equals(other$classSubTitle))
        return false;
      if (this.getPurchased() != other.getPurchased()) return false;
      if (this.isExpired() != other.isExpired()) return false;
      final Object this$thumbUrl = this.getThumbUrl();
      final Object other$thumbUrl = other.getThumbUrl();
      if (this$thumbUrl == null ? other$thumbUrl != null : !this$thumbUrl.equals(other$thumbUrl)) return false;
      if (this.isSeason() != other.isSeason()) return false;
      if (this.isAdultLimit() != other.isAdultLimit()) return false;
      if (this.getAdditionalDay() != other.getAdditionalDay()) return false;
      final Object this$freeMediaId = this.getFreeMediaId();
      final Object other$freeMediaId = other.getFreeMediaId();
      if (this$freeMediaId == null ? other$freeMediaId != null : !this$freeMediaId.equals(other$freeMediaId))
        return false;
      final Object this$lectureProgressMax = this.getLectureProgressMax();
      final Object other$lectureProgressMax = other.getLectureProgressMax();
      if (this$lectureProgressMax == null ? other$lectureProgressMax != null : !this$lectureProgressMax.equals(other$lectureProgressMax))
        return false;
      final Object this$commentaryProgressMax = this.getCommentaryProgressMax();
      final Object other$commentaryProgressMax = other.getCommentaryProgressMax();
      if (this$commentaryProgressMax == null ? other$commentaryProgressMax != null : !this$commentaryProgressMax.equals(other$commentaryProgressMax))
        return false;
      final Object this$episodeDataList = this.getEpisodeDataList();
      final Object other$episodeDataList = other.getEpisodeDataList();
      if (this$episodeDataList == null ? other$episodeDataList != null : !this$episodeDataList.equals(other$episodeDataList))
        return false;
      return true;
    }


    /**
     * Folds each field into the result with multiplier 59. Null references add 43, and booleans
     * add 79 for true or 97 for false. For example, titleId 7 first gives 1 × 59 + 7 = 66.
     */
    @Override
    public int hashCode() {
      // Uses the same multiplier and null and boolean constants as the other data classes below,
      // so equal objects of one class always give equal hashes.
      final int PRIME = 59;
      int result = 1;
      result = result * PRIME + this.getTitleId();
      final Object $classTitle = this.getClassTitle();
      result = result * PRIME + ($classTitle == null ? 43 : $classTitle.hashCode());
      final Object $classSubTitle = this.getClassSubTitle();
      result = result * PRIME + ($classSubTitle == null ? 43 : $classSubTitle.hashCode());
      result = result * PRIME + this.getPurchased();
      result = result * PRIME + (this.isExpired() ? 79 : 97);
      final Object $thumbUrl = this.getThumbUrl();
      result = result * PRIME + ($thumbUrl == null ? 43 : $thumbUrl.hashCode());
      result = result * PRIME + (this.isSeason() ? 79 : 97);
      result = result * PRIME + (this.isAdultLimit() ? 79 : 97);
      result = result * PRIME + this.getAdditionalDay();
      final Object $freeMediaId = this.getFreeMediaId();
      result = result * PRIME + ($freeMediaId == null ? 43 : $freeMediaId.hashCode());
      final Object $lectureProgressMax = this.getLectureProgressMax();
      result = result * PRIME + ($lectureProgressMax == null ? 43 : $lectureProgressMax.hashCode());
      final Object $commentaryProgressMax = this.getCommentaryProgressMax();
      result = result * PRIME + ($commentaryProgressMax == null ? 43 : $commentaryProgressMax.hashCode());
      final Object $episodeDataList = this.getEpisodeDataList();
      result = result * PRIME + ($episodeDataList == null ? 43 : $episodeDataList.hashCode());
      return result;
    }
  }


  /**
   * Pairs one carousel page with the media of that episode. genPagerEpisodeDataList reads only the
   * page part, and the media and tab builders read only the list, skipping it when null.
   */
  public static class EpisodeData {
    PagerEpisodeData pagerEpisodeData;
    List<MediaData> mediaDataList;


    public EpisodeData(PagerEpisodeData pagerEpisodeData, List<MediaData> mediaDataList) {
      this.pagerEpisodeData = pagerEpisodeData;
      this.mediaDataList = mediaDataList;
    }


    @Override
    public String toString() {
      return "HomeClassFragment.EpisodeData(pagerEpisodeData=" + this.getPagerEpisodeData() + ", mediaDataList=" + this.getMediaDataList() + ")";
    }


    public PagerEpisodeData getPagerEpisodeData() {
      return this.pagerEpisodeData;
    }


    public List<MediaData> getMediaDataList() {
      return this.mediaDataList;
    }


    public void setPagerEpisodeData(PagerEpisodeData pagerEpisodeData) {
      this.pagerEpisodeData = pagerEpisodeData;
    }


    public void setMediaDataList(List<MediaData> mediaDataList) {
      this.mediaDataList = mediaDataList;
    }


    protected boolean canEqual(Object other) {
      return other instanceof EpisodeData;
    }


    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof EpisodeData)) return false;
      final EpisodeData other = (EpisodeData) o;
      if (!other.canEqual(this)) return false;
      final Object this$pagerEpisodeData = this.getPagerEpisodeData();
      final Object other$pagerEpisodeData = other.getPagerEpisodeData();
      if (this$pagerEpisodeData == null ? other$pagerEpisodeData != null : !this$pagerEpisodeData.equals(other$pagerEpisodeData))
        return false;
      final Object this$mediaDataList = this.getMediaDataList();
      final Object other$mediaDataList = other.getMediaDataList();
      if (this$mediaDataList == null ? other$mediaDataList != null : !this$mediaDataList.equals(other$mediaDataList))
        return false;
      return true;
    }


    @Override
    public int hashCode() {
      final int PRIME = 59;
      int result = 1;
      final Object $pagerEpisodeData = this.getPagerEpisodeData();
      result = result * PRIME + ($pagerEpisodeData == null ? 43 : $pagerEpisodeData.hashCode());
      final Object $mediaDataList = this.getMediaDataList();
      result = result * PRIME + ($mediaDataList == null ? 43 : $mediaDataList.hashCode());
      return result;
    }
  }


  /**
   * Data for one carousel page. The adapter uses the id for the repeat screen, length and progress
   * for the two bars and the percentage, the Korean name as the title, the part as the number
   * text, and the thumbnail URL for the image.
   */
  public static class PagerEpisodeData {
    int id;
    int episodeNumber;
    String episodeName;
    String episodeNameKor;
    int episodeProgress;
    int episodeLength;
    String episodeThumbUrl;
    String episodeDays;
    String episodePart;


    public PagerEpisodeData(int id, int episodeNumber, String episodeName, String episodeNameKor, int episodeProgress,
                            int episodeLength, String episodeThumbUrl, String episodeDays, String episodePart) {
      this.id = id;
      this.episodeNumber = episodeNumber;
      this.episodeName = episodeName;
      this.episodeNameKor = episodeNameKor;
      this.episodeProgress = episodeProgress;
      this.episodeLength = episodeLength;
      this.episodeThumbUrl = episodeThumbUrl;
      this.episodeDays = episodeDays;
      this.episodePart = episodePart;
    }


    @Override
    public String toString() {
      return "HomeClassFragment.PagerEpisodeData(id=" + this.getId() + ", episodeNumber=" + this.getEpisodeNumber() + ", episodeName=" + this.getEpisodeName() + ", episodeNameKor=" + this.getEpisodeNameKor() + ", episodeProgress=" + this.getEpisodeProgress() + ", episodeLength=" + this.getEpisodeLength() + ", episodeThumbUrl=" + this.getEpisodeThumbUrl() + ", episodeDays=" + this.getEpisodeDays() + ", episodePart=" + this.getEpisodePart() + ")";
    }


    public int getId() {
      return this.id;
    }


    public int getEpisodeNumber() {
      return this.episodeNumber;
    }


    public String getEpisodeName() {
      return this.episodeName;
    }


    public String getEpisodeNameKor() {
      return this.episodeNameKor;
    }


    public int getEpisodeProgress() {
      return this.episodeProgress;
    }


    public int getEpisodeLength() {
      return this.episodeLength;
    }


    public String getEpisodeThumbUrl() {
      return this.episodeThumbUrl;
    }


    public String getEpisodeDays() {
      return this.episodeDays;
    }


    public String getEpisodePart() {
      return this.episodePart;
    }


    public void setId(int id) {
      this.id = id;
    }


    public void setEpisodeNumber(int episodeNumber) {
      this.episodeNumber = episodeNumber;
    }


    public void setEpisodeName(String episodeName) {
      this.episodeName = episodeName;
    }


    public void setEpisodeNameKor(String episodeNameKor) {
      this.episodeNameKor = episodeNameKor;
    }


    public void setEpisodeProgress(int episodeProgress) {
      this.episodeProgress = episodeProgress;
    }


    public void setEpisodeLength(int episodeLength) {
      this.episodeLength = episodeLength;
    }


    public void setEpisodeThumbUrl(String episodeThumbUrl) {
      this.episodeThumbUrl = episodeThumbUrl;
    }


    public void setEpisodeDays(String episodeDays) {
      this.episodeDays = episodeDays;
    }


    public void setEpisodePart(String episodePart) {
      this.episodePart = episodePart;
    }


    protected boolean canEqual(Object other) {
      return other instanceof PagerEpisodeData;
    }


    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof PagerEpisodeData)) return false;
      final PagerEpisodeData other = (PagerEpisodeData) o;
      if (!other.canEqual(this)) return false;
      if (this.getId() != other.getId()) return false;
      if (this.getEpisodeNumber() != other.getEpisodeNumber()) return false;
      final Object this$episodeName = this.getEpisodeName();
      final Object other$episodeName = other.getEpisodeName();
      if (this$episodeName == null ? other$episodeName != null : !this$episodeName.equals(other$episodeName))
        return false;
      final Object this$episodeNameKor = this.getEpisodeNameKor();
      final Object other$episodeNameKor = other.getEpisodeNameKor();
      if (this$episodeNameKor == null ? other$episodeNameKor != null : !this$episodeNameKor.equals(other$episodeNameKor))
        return false;
      if (this.getEpisodeProgress() != other.getEpisodeProgress()) return false;
      if (this.getEpisodeLength() != other.getEpisodeLength()) return false;
      final Object this$episodeThumbUrl = this.getEpisodeThumbUrl();
      final Object other$episodeThumbUrl = other.getEpisodeThumbUrl();
      if (this$episodeThumbUrl == null ? other$episodeThumbUrl != null : !this$episodeThumbUrl.equals(other$episodeThumbUrl))
        return false;
      final Object this$episodeDays = this.getEpisodeDays();
      final Object other$episodeDays = other.getEpisodeDays();
      if (this$episodeDays == null ? other$episodeDays != null : !this$episodeDays.equals(other$episodeDays))
        return false;
      final Object this$episodePart = this.getEpisodePart();
      final Object other$episodePart = other.getEpisodePart();
      if (this$episodePart == null ? other$episodePart != null : !this$episodePart.equals(other$episodePart))
        return false;
      return true;
    }


    @Override
    public int hashCode() {
      final int PRIME = 59;
      int result = 1;
      result = result * PRIME + this.getId();
      result = result * PRIME + this.getEpisodeNumber();
      final Object $episodeName = this.getEpisodeName();
      result = result * PRIME + ($episodeName == null ? 43 : $episodeName.hashCode());
      final Object $episodeNameKor = this.getEpisodeNameKor();
      result = result * PRIME + ($episodeNameKor == null ? 43 : $episodeNameKor.hashCode());
      result = result * PRIME + this.getEpisodeProgress();
      result = result * PRIME + this.getEpisodeLength();
      final Object $episodeThumbUrl = this.getEpisodeThumbUrl();
      result = result * PRIME + ($episodeThumbUrl == null ? 43 : $episodeThumbUrl.hashCode());
      final Object $episodeDays = this.getEpisodeDays();
      result = result * PRIME + ($episodeDays == null ? 43 : $episodeDays.hashCode());
      final Object $episodePart = this.getEpisodePart();
      result = result * PRIME + ($episodePart == null ? 43 : $episodePart.hashCode());
      return result;
    }
  }


  /**
   * One day's media item. It is Parcelable so it can travel in a day page's arguments under
   * MEDIA_DATA. Its nested lecture, video, training and test data are themselves Parcelable and
   * written in turn.
   */
  public static class MediaData implements Parcelable {
    int day;
    String title;
    int mediaId;
    boolean prevComplete;
    boolean isFree;
    String thumbGifUrl;
    LectureData lectureData;
    VideoData videoData;
    TrainingData trainingData;
    TestData testData;


    public MediaData(int day, String title, int mediaId, boolean prevComplete, boolean isFree, String thumbGifUrl,
                     LectureData lectureData, VideoData videoData, TrainingData trainingData, TestData testData) {
      this.day = day;
      this.title = title;
      this.mediaId = mediaId;
      this.prevComplete = prevComplete;
      this.isFree = isFree;
      this.thumbGifUrl = thumbGifUrl;
      this.lectureData = lectureData;
      this.videoData = videoData;
      this.trainingData = trainingData;
      this.testData = testData;
    }


    @Override
    public String toString() {
      return "HomeClassFragment.MediaData(day=" + this.getDay() + ", title=" + this.getTitle() + ", mediaId=" + this.getMediaId() + ", prevComplete=" + this.isPrevComplete() + ", isFree=" + this.isFree() + ", thumbGifUrl=" + this.getThumbGifUrl() + ", lectureData=" + this.getLectureData() + ", videoData=" + this.getVideoData() + ", trainingData=" + this.getTrainingData() + ", testData=" + this.getTestData() + ")";
    }


    public int getDay() {
      return this.day;
    }


    public String getTitle() {
      return this.title;
    }


    public int getMediaId() {
      return this.mediaId;
    }


    public boolean isPrevComplete() {
      return this.prevComplete;
    }


    public boolean isFree() {
      return this.isFree;
    }


    public String getThumbGifUrl() {
      return this.thumbGifUrl;
    }


    public LectureData getLectureData() {
      return this.lectureData;
    }


    public VideoData getVideoData() {
      return this.videoData;
    }


    public TrainingData getTrainingData() {
      return this.trainingData;
    }


    public TestData getTestData() {
      return this.testData;
    }


    public void setDay(int day) {
      this.day = day;
    }


    public void setTitle(String title) {
      this.title = title;
    }


    public void setMediaId(int mediaId) {
      this.mediaId = mediaId;
    }


    public void setPrevComplete(boolean prevComplete) {
      this.prevComplete = prevComplete;
    }


    public void setFree(boolean free) {
      this.isFree = free;
    }


    public void setThumbGifUrl(String thumbGifUrl) {
      this.thumbGifUrl = thumbGifUrl;
    }


    public void setLectureData(LectureData lectureData) {
      this.lectureData = lectureData;
    }


    public void setVideoData(VideoData videoData) {
      this.videoData = videoData;
    }


    public void setTrainingData(TrainingData trainingData) {
      this.trainingData = trainingData;
    }


    public void setTestData(TestData testData) {
      this.testData = testData;
    }


    protected boolean canEqual(Object other) {
      return other instanceof MediaData;
    }


    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof MediaData)) return false;
      final MediaData other = (MediaData) o;
      if (!other.canEqual(this)) return false;
      if (this.getDay() != other.getDay()) return false;
      final Object this$title = this.getTitle();
      final Object other$title = other.getTitle();
      if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
      if (this.getMediaId() != other.getMediaId()) return false;
      if (this.isPrevComplete() != other.isPrevComplete()) return false;
      if (this.isFree() != other.isFree()) return false;
      final Object this$thumbGifUrl = this.getThumbGifUrl();
      final Object other$thumbGifUrl = other.getThumbGifUrl();
      if (this$thumbGifUrl == null ? other$thumbGifUrl != null : !this$thumbGifUrl.equals(other$thumbGifUrl))
        return false;
      final Object this$lectureData = this.getLectureData();
      final Object other$lectureData = other.getLectureData();
      if (this$lectureData == null ? other$lectureData != null : !this$lectureData.equals(other$lectureData))
        return false;
      final Object this$videoData = this.getVideoData();
      final Object other$videoData = other.getVideoData();
      if (this$videoData == null ? other$videoData != null : !this$videoData.equals(other$videoData)) return false;
      final Object this$trainingData = this.getTrainingData();
      final Object other$trainingData = other.getTrainingData();
      if (this$trainingData == null ? other$trainingData != null : !this$trainingData.equals(other$trainingData))
        return false;
      final Object this$testData = this.getTestData();
      final Object other$testData = other.getTestData();
      if (this$testData == null ? other$testData != null : !this$testData.equals(other$testData)) return false;
      return true;
    }


    @Override
    public int hashCode() {
      final int PRIME = 59;
      int result = 1;
      result = result * PRIME + this.getDay();
      final Object $title = this.getTitle();
      result = result * PRIME + ($title == null ? 43 : $title.hashCode());
      result = result * PRIME + this.getMediaId();
      result = result * PRIME + (this.isPrevComplete() ? 79 : 97);
      result = result * PRIME + (this.isFree() ? 79 : 97);
      final Object $thumbGifUrl = this.getThumbGifUrl();
      result = result * PRIME + ($thumbGifUrl == null ? 43 : $thumbGifUrl.hashCode());
      final Object $lectureData = this.getLectureData();
      result = result * PRIME + ($lectureData == null ? 43 : $lectureData.hashCode());
      final Object $videoData = this.getVideoData();
      result = result * PRIME + ($videoData == null ? 43 : $videoData.hashCode());
      final Object $trainingData = this.getTrainingData();
      result = result * PRIME + ($trainingData == null ? 43 : $trainingData.hashCode());
      final Object $testData = this.getTestData();
      result = result * PRIME + ($testData == null ? 43 : $testData.hashCode());
      return result;
    }


    @Override
    public int describeContents() {
      return 0;
    }


    /**
     * The write order must match the order of reads in the Parcel constructor exactly. Booleans go
     * out as one byte each, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.day);
      dest.writeString(this.title);
      dest.writeInt(this.mediaId);
      dest.writeByte(this.prevComplete ? (byte) 1 : (byte) 0);
      dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
      dest.writeString(this.thumbGifUrl);
      dest.writeParcelable(this.lectureData, flags);
      dest.writeParcelable(this.videoData, flags);
      dest.writeParcelable(this.trainingData, flags);
      dest.writeParcelable(this.testData, flags);
    }


    /**
     * Reads fields in the same order they were written. Any non-zero byte counts as true, and each
     * nested object is read with its own class loader.
     */
    protected MediaData(Parcel in) {
      this.day = in.readInt();
      this.title = in.readString();
      this.mediaId = in.readInt();
      this.prevComplete = in.readByte() != 0;
      this.isFree = in.readByte() != 0;
      this.thumbGifUrl = in.readString();
      this.lectureData = in.readParcelable(LectureData.class.getClassLoader());
      this.videoData = in.readParcelable(VideoData.class.getClassLoader());
      this.trainingData = in.readParcelable(TrainingData.class.getClassLoader());
      this.testData = in.readParcelable(TestData.class.getClassLoader());
    }


    /**
     * Standard creator, used by the platform to rebuild MediaData from a Parcel and to allocate
     * arrays of it.
     */
    public static final Parcelable.Creator<MediaData> CREATOR = new Parcelable.Creator<MediaData>() {
      @Override
      public MediaData createFromParcel(Parcel source) {
        return new MediaData(source);
      }


      @Override
      public MediaData[] newArray(int size) {
        return new MediaData[size];
      }
    };
  }


  /**
   * Content pager adapter. It drops the state of distant pages and recreates them through getItem.
   * Page arguments are copied from the fragment's fields at creation time, so later changes to
   * those fields reach only pages that are created afterwards.
   */
  private class ContentFragmentAdapter extends FragmentStatePagerAdapter {
    private List<MediaData> mMediaDataList;

    /**
     * The page the pager reports as primary. The app bar listener reads it to choose which list to
     * release for scrolling.
     */
    private Fragment mCurrentFragment;
    public Fragment getCurrentFragment() {
      return mCurrentFragment;
    }


    public ContentFragmentAdapter(FragmentManager fm, List<MediaData> mediaDataList) {
      super(fm);
      mMediaDataList = mediaDataList;
    }


    /**
     * In lecture mode, index 0 is the syllabus page and every later index is shifted down by one
     * into the media list. For example, lecture index 3 shows media 2, while season index 3 shows
     * media 3.
     */
    @Override
    public Fragment getItem(int index) {
      Fragment fragment = null;

      // initIndex is the offset taken off the page index before indexing the media list.
      int initIndex = 0;
      if(mIsLecture) {
        initIndex = 1;
        if (index == 0) {
          fragment = SyllabusFragment.newInstance();
          // A null or empty syllabus list leaves the syllabus page with no arguments at all.
          if (mSyllabusDataList != null && !mSyllabusDataList.isEmpty()) {
            Bundle bundle = new Bundle();
            // The cast holds only when the presenter supplied an ArrayList. Any other List
            // implementation throws here.
            bundle.putParcelableArrayList("SYLLABUS_INFO_LIST", (ArrayList<SyllabusFragment.SyllabusInfo>) mSyllabusDataList);
            fragment.setArguments(bundle);
          }
          return fragment;
        }
      }

      fragment = HomeClassDayFragment.newInstance();
      Bundle bundle = new Bundle();
      // Safe only while getCount matches this offset, which it does by adding exactly one page in
      // lecture mode.
      bundle.putParcelable("MEDIA_DATA", mMediaDataList.get(index - initIndex));
      // Purchase, expiry, age limit, lock info and the no-lecture-pass flag are all read now and
      // frozen into the page's arguments.
      bundle.putInt("PURCHASED", mPurchased);
      bundle.putBoolean("EXPIRED", mExpired);
      bundle.putInt("CLASS_ID", mClassId);
      bundle.putBoolean("IS_LECTURE", mIsLecture);
      bundle.putBoolean("IS_NO_LECTURE_USER", mPresenter.isNoLecturePassUser());
      bundle.putBoolean("IS_AGE_LIMITED", mAgeLimited);
      bundle.putParcelable("LOCK_MEDIA_INFO", mLockMediaInfo);
      fragment.setArguments(bundle);

      return fragment;
    }


    /**
     * Lecture mode adds one page for the syllabus. Season mode has one page per media item,
     * including a front duplicate from the additional day.
     */
    @Override
    public int getCount() {
      if(mIsLecture) {
        // 전공인 경우, SyllabusFragment 추가 표시
        return mMediaDataList.size() + 1;
      }
      return mMediaDataList.size();
    }


    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      return super.instantiateItem(container, position);
    }


    /**
     * The pager calls this repeatedly for the same page, so the identity check acts only on a real
     * change. Leaving the syllabus page pauses its players before the new page is recorded.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      // getCurrentFragment is null before the first call, which differs from any page, so the
      // first primary page is always recorded.
      if(getCurrentFragment() != object) {
        if(getCurrentFragment() instanceof SyllabusFragment) {
          ((SyllabusFragment)getCurrentFragment()).pausePlayers();
        }
        mCurrentFragment = (Fragment)object;
      }

      super.setPrimaryItem(container, position, object);
    }
  }


  /**
   * Callback from the tab strip with the tapped adapter position.
   */
  public interface RvDateListener {

    void onItemClicked(int index);
  }


  /**
   * Adapter for the tab strip. It holds one selected index and highlights the tab at that index:
   * white text and a visible marker, against grey text for the rest.
   */
  private class RvDateAdapter extends RecyclerView.Adapter<RvDateAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mDataList;
    private RvDateListener mListener;
    /**
     * Starts at 0, so the first tab is highlighted before any page change arrives. A new adapter
     * from setRvDateAdapter starts at 0 again.
     */
    private int selectedIndex = 0;


    // 기본 생성자
    public RvDateAdapter(Context context, List<String> dataList, RvDateListener listener) {
      mContext = context;
      mDataList = dataList;
      mListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      View v = LayoutInflater.from(mContext).inflate(R.layout.homeclass_date_item, viewGroup, false);
      ViewHolder holder = new ViewHolder(v);

      // The click listener is set once per created holder, and it reads the holder's current
      // position when clicked, so recycled holders report their new position.
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // getAdapterPosition gives -1 (RecyclerView.NO_POSITION) while the layout is updating.
          // updateSelectedIndex ignores that value, but the listener still receives it.
          int index = holder.getAdapterPosition();
          updateSelectedIndex(index);
          mListener.onItemClicked(index);
        }
      });

      return holder;
    }


    /**
     * Selection is drawn on bind only, which is why updateSelectedIndex has to notify the rows
     * whose state changed.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
      viewHolder.tvTitle.setText(mDataList.get(i));
      if (selectedIndex == i) {
        viewHolder.selected.setVisibility(View.VISIBLE);
        viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
      } else {
        viewHolder.selected.setVisibility(View.INVISIBLE);
        viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.grey6));
      }
    }


    @Override
    public int getItemCount() {
      return mDataList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
      TextView tvTitle;
      View selected;


      // 기본 생성자
      public ViewHolder(@NonNull View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_homeclass_date_item);
        selected = itemView.findViewById(R.id.homeclass_date_selected);
      }
    }


    /**
     * selectedIndex의 값을 업데이트한다.
     * 이전 선택 항목과 새 선택 항목을 갱신한다.
     *
     * @param index selectedIndex에 해당하는 값
     */
    public void updateSelectedIndex(int index) {

      // -1 is RecyclerView.NO_POSITION, from a click during a layout pass. The selection is left
      // as it is.
      if (index == -1) {
        return;
      }

      // The old row is notified before the index moves, so it rebinds without the highlight. For
      // example, moving from 2 to 5 rebinds rows 2 and 5. An index out of range is still stored
      // but not notified.
      if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
        notifyItemChanged(selectedIndex);
      }

      selectedIndex = index;

      if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
        notifyItemChanged(selectedIndex);
      }
    }


    /**
     * selectedIndex의 값을 반환합니다.
     *
     * @return selectedIndex의 값
     */
    public int getSelectedIndex() {
      return selectedIndex;
    }
  }


  /**
   * Spaces the tabs: the first tab gets the start margin on its left, every other tab gets the
   * gap, and the last tab also gets the end margin on its right. A lone tab gets both margins.
   */
  public class RvDateItemDecorator extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      // getChildAdapterPosition can be -1 for a view being removed, and such a view gets the gap
      // like a middle item.
      if (parent.getChildAdapterPosition(view) == 0) {
        outRect.left = getResources().getDimensionPixelSize(R.dimen.rv_homeclass_date_start_margin);
      } else {
        outRect.left = getResources().getDimensionPixelSize(R.dimen.rv_homeclass_date_gap);
      }

      // 마지막 아이템에는 끝 여백을 준다.
      if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
        // Calls parent.getAdapter() without a null check, which holds because the decoration is
        // added just before the adapter is set.
        outRect.right = getResources().getDimensionPixelSize(R.dimen.rv_homeclass_date_end_margin);
      }
    }
  }


  /**
   * One progress row. state holds LECTURE_TYPE or COMMENTARY_TYPE, and progress and max feed the
   * row's bar and counters.
   */
  public static class RvCollapsingRowAdapterData {
    private int progress;
    private int max;
    /**
     * The click handler treats any value other than LECTURE_TYPE as commentary, while the bind
     * code dims the arrow only for COMMENTARY_TYPE.
     */
    private int state;
    public static final int LECTURE_TYPE = 1;
    public static final int COMMENTARY_TYPE = 2;


    public RvCollapsingRowAdapterData(int progress, int max, int state) {
      this.progress = progress;
      this.max = max;
      this.state = state;
    }


    public int getProgress() {
      return progress;
    }


    public void setProgress(int progress) {
      this.progress = progress;
    }


    public int getMax() {
      return max;
    }


    public void setMax(int max) {
      this.max = max;
    }


    public int getState() {
      return state;
    }


    public void setState(int state) {
      this.state = state;
    }
  }


  /**
   * Lecture rows report an id, and commentary rows report the title id, the season id and whether
   * any progress exists.
   */
  public interface RvCollapsingRowAdapterListener {

    void onLectureItemClicked(int id);

    void onCommentaryItemClicked(int titleId, int seasonId, boolean started);
  }


  /**
   * Adapter for the progress rows. Clicks are handed to the listener built in
   * setRvCollapsingRowAdapter.
   */
  private class RvCollapsingRowAdapter extends RecyclerView.Adapter<RvCollapsingRowAdapter.ViewHolder> {
    private Context mContext;
    private List<RvCollapsingRowAdapterData> mDataList;
    private RvCollapsingRowAdapterListener mListener;


    public RvCollapsingRowAdapter(Context context, List<RvCollapsingRowAdapterData> data, RvCollapsingRowAdapterListener listener) {
      mContext = context;
      mDataList = data;
      mListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      View v = LayoutInflater.from(mContext).inflate(R.layout.homeclass_row_item, viewGroup, false);
      ViewHolder holder = new ViewHolder(v);

      // Reads the row's data at click time through the holder's current position, so the click
      // stays correct after rows are recycled.
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          int index = holder.getAdapterPosition();

          // -1 is RecyclerView.NO_POSITION, which comes from a click during a layout pass, and it
          // is dropped.
          if (index == -1) return;

          if (mDataList.get(index).getState() ==
              RvCollapsingRowAdapterData.LECTURE_TYPE) {
            mListener.onLectureItemClicked(mClassId);
          } else {
            // A commentary counts as started once progress is above 0. With progress 0 the click
            // leads to the no-record dialog.
            boolean started = mDataList.get(index).getProgress() > 0;
            // Uses mClassData's title id, so setClassData must have run before any commentary row
            // can be clicked.
            mListener.onCommentaryItemClicked(mClassData.getTitleId(), mSeasonId, started);
          }
        }
      });

      return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
      RvCollapsingRowAdapterData data = mDataList.get(i);

      int progress = data.getProgress();
      int max = data.getMax();

      // The title depends only on the row type: lecture rows get the lecture string, and
      // everything else the commentary string.
      if (data.getState() == RvCollapsingRowAdapterData.LECTURE_TYPE) {
        viewHolder.mTvTitle.setText(getString(R.string.homeclass_lecture));
      } else {
        viewHolder.mTvTitle.setText(getString(R.string.homeclass_commentary));
      }

      // 실시간 해설 시작전 인 경우 전환
      if (data.getState() == RvCollapsingRowAdapterData.COMMENTARY_TYPE && progress <= 0) {
        // A commentary with no progress gets the off arrow, which matches the click routing to the
        // no-record dialog.
        viewHolder.mIvNext.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_menu_next_off));
      } else {
        viewHolder.mIvNext.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_menu_next_on));
      }

      // Max is set before progress so the bar clamps progress against the new maximum. For
      // example, progress 3 with max 10 fills 30 percent and shows "3" and "10".
      viewHolder.mProgressBar.setMax(max);
      viewHolder.mProgressBar.setProgress(progress);

      viewHolder.mTvProgress.setText(String.valueOf(progress));
      viewHolder.mTvMax.setText(String.valueOf(max));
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
      private ImageView mIvNext;


      public ViewHolder(View itemView) {
        super(itemView);
        mTvTitle = itemView.findViewById(R.id.tv_homeclass_row_item_title);
        mTvProgress = itemView.findViewById(R.id.tv_homeclass_row_item_current);
        mProgressBar = itemView.findViewById(R.id.progressbar_homeclass_row_item);
        mTvMax = itemView.findViewById(R.id.tv_homeclass_row_item_max);
        mIvNext = itemView.findViewById(R.id.iv_homeclass_row_item_next);
      }
    }
  }


  /**
   * Carousel adapter whose pages are plain views, not fragments. Each instantiated view is itself
   * the key returned to the pager.
   */
  private class CustomPagerAdapter extends PagerAdapter {
    List<PagerEpisodeData> mDataList;


    public CustomPagerAdapter(List<PagerEpisodeData> dataList) {
      mDataList = dataList;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
      // Identity comparison works because instantiateItem returns the very view it added.
      return o == view;
    }


    /**
     * Inflates one episode card, fills its bars, title, part number and percentage, picks a
     * looping GIF for the current episode or a still image for the others, and attaches the click
     * routing. The view is added to the container before it is returned.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = LayoutInflater.from(container.getContext()).inflate(R.layout.homeclass_pager_item, container, false);
      ImageView ivThumb = view.findViewById(R.id.iv_homeclass_pager);
      ProgressBar progressBar = view.findViewById(R.id.progressbar_homeclass_pager);
      ProgressBar progressBarOverlap = view.findViewById(R.id.progressbar_homeclass_pager_overlap);
      TextView tvTitle = view.findViewById(R.id.tv_homeclass_pager_title);
      TextView tvNumber = view.findViewById(R.id.tv_homeclass_pager_number);
      TextView tvProgress = view.findViewById(R.id.tv_homeclass_pager_progress);

      // Indexes the list directly with the position, so the pager must pass positions below
      // getCount.
      PagerEpisodeData data = mDataList.get(position);

      final int episodeId = data.getId();
      String episodeThumbUrl = data.getEpisodeThumbUrl();
      int episodeLength = data.getEpisodeLength();
      int episodeProgress = data.getEpisodeProgress();
      String episodeNameKor = data.getEpisodeNameKor();
      int episodeNumber = data.getEpisodeNumber();
      String days = data.getEpisodeDays();
      String episodePart = data.getEpisodePart();

      progressBar.setMax(episodeLength);
      progressBar.setProgress(episodeProgress);
      progressBarOverlap.setMax(episodeLength);
      progressBarOverlap.setProgress(episodeProgress);
      tvTitle.setText(episodeNameKor);
      tvNumber.setText(episodePart == null ? "" : episodePart);
      // Formats the helper's result with a percent sign. For example, a result of 40 shows "40%".
      tvProgress.setText(String.format("%d%%",
          MathUtils.genPercentage(episodeProgress, episodeLength)));

      // 현재 에피소드만 GIF 애니메이션으로 표시
      if (mCurrentEpisodeIndex == position) {
        // Decided once, when the page is created. Pages that already exist keep their GIF or still
        // image when mCurrentEpisodeIndex changes.
        UiUtils.setGlideGifLoop(getContext(), episodeThumbUrl,
            RequestOptions.centerCropTransform(), ivThumb);
      } else {
        UiUtils.setGlideCenterCropImage(getContext(),
            episodeThumbUrl, ivThumb);
      }

      final int pos = position;
      // Routes a card tap. Guests go to registration. An episode with progress opens repeat view
      // after the age gate. For an untouched episode, the first card opens repeat view when the
      // user has a purchase or the class has free media. Any later card opens repeat view for
      // purchasers and the locked media dialog for everyone else.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // Guests are checked before progress, so they never reach repeat view or the dialogs.
          if (mPresenter.isGuest()) {
            // 게스트 계정
            startRegisterRequestActivity();
            return;
          }

          // episodeProgress is captured when the page is created, so progress made later counts
          // only after the adapter is rebuilt.
          if (episodeProgress > 0) {
            if(Utils.ageLimitedViewable(mAgeLimited, mPresenter.isAdultAuthenticated())) {
              // 복습 리스트 화면으로 이동
              if (Utils.isPurchased(mPurchased)) {
                startRepeatViewActivity(episodeId, true);
              } else {
                startRepeatViewActivity(episodeId, false);
              }
            } else {
              startAdultAuthenticationActivity();
            }
          } else {
            // pos is the card's position inside this adapter, so only the first card gets the
            // free-media route.
            if (pos == 0) {                                                         // 첫번째 잠금 에피소드인 경우
              // The first card opens for a purchase or for any free media id in the class.
              // Otherwise the no-free-media dialog is shown.
              if (Utils.isPurchased(mPurchased) || !mClassData.getFreeMediaId().isEmpty()) {   // 멤버쉽 구매자거나 무료 에피소드를 가지고 있다면
                if(Utils.ageLimitedViewable(mAgeLimited, mPresenter.isAdultAuthenticated())) {
                  if (Utils.isPurchased(mPurchased)) {
                    startRepeatViewActivity(episodeId, true);
                  } else {
                    startRepeatViewActivity(episodeId, false);
                  }
                } else {
                  startAdultAuthenticationActivity();
                }
              } else {
                // 무료 수강자 다이얼로그
                showNoFreeMediaDialog();
              }
            } else {                                                                // 첫번째 이외의 잠금 에피소드
              // A purchase opens repeat view straight away, with the unlimited flag set to true.
              if ( Utils.isPurchased(mPurchased) ) {                                              // 유료 멤버쉽이면
                // 복습 액티비티 이동
                startRepeatViewActivity(episodeId, true);
              } else {
                // mLockMediaInfo must be set, since its day, last viewable media id, title and
                // script flag feed the dialog directly.
                int day = mLockMediaInfo.getDay();
                int lastViewableMediaId = mLockMediaInfo.getLastViewableMediaId();
                String title = mLockMediaInfo.getLastViewableMediaTitle();
                boolean lastViewableMediaHasScript = mLockMediaInfo.isScriptCollected();

                // Passes the class's free media ids, which the dialog's buttons use to let a free
                // media item through without a purchase.
                showLockedMediaDialog(day, lastViewableMediaId, title, lastViewableMediaHasScript, mClassData.getFreeMediaId());
              }
            }
          }
        }
      });
      // The view has to be added to the container here, because the pager only gets the returned
      // key and does not attach it itself.
      container.addView(view);
      view.setTag(position);
      return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes exactly the view that instantiateItem returned as the key.
      container.removeView((View) object);
    }


    @Override
    public int getCount() {
      return mDataList.size();
    }
  }


  /**
   * Shrinks carousel pages vertically by their distance from the centre. A page centred in the
   * pager keeps full height, and pages further away get shorter.
   */
  private class ScalePageTransformer implements ViewPager.PageTransformer {
    private ViewPager viewPager;
    private static final float MIN_SCALE_X = 0.08f;
    private static final float MIN_SCALE_Y = 0.20f;


    public ScalePageTransformer(ViewPager viewPager) {
      this.viewPager = viewPager;
    }


    @Override
    public void transformPage(View page, float position) {
      // Falls back to the page's parent when no pager was given, so the transformer also works
      // when built with null.
      if (viewPager == null) {
        viewPager = (ViewPager) page.getParent();
      }

      // 페이지 중심과 뷰페이저 중심 사이의 거리
      float pageCenterOffset = (page.getLeft() - viewPager.getScrollX()) + page.getMeasuredWidth() / 2 - viewPager.getMeasuredWidth() / 2;
      // The centre offset is computed in ints before it becomes a float, so odd widths round down
      // when halved. The factor is 0.2 times the offset over the pager width. For example, a width
      // of 1000 and an offset of 500 give 0.1, so scaleY becomes 0.9.
      float zoomInScaleFactor = MIN_SCALE_Y * pageCenterOffset
          / viewPager.getMeasuredWidth();

      // Despite its name, alpha holds the vertical scale, not the transparency: 1 at the centre,
      // falling by 0.2 for each full pager width of offset.
      float alpha = 1 - Math.abs(zoomInScaleFactor);
      // 축소 비율
      if (alpha > 0) {
        // Applied only while positive, which means offsets under five pager widths. Pages further
        // out keep their last scale.
        page.setScaleY(alpha);
      }
    }
  }


  /**
   * Argument keys read in onCreate. Each one that is absent leaves its field at -1, or false for
   * the lecture flag.
   */
  public static final String CLASS_ID_KEY = "CLASS_ID";
  public static final String SEASON_ID_KEY = "SEASON_ID";
  public static final String IS_TEACHER_LECTURE_KEY = "IS_TEACHER_LECTURE";
  public static final String START_DAY_KEY = "DAY";
  public static final String START_PRIORITY_KEY = "PRIORITY";
  public static final String START_MEDIA_ID_KEY = "MEDIA_ID";
  public static final String START_LCS_ID_KEY = "LCS_ID";
}
