/*
 * Shows one teacher lecture's curriculum as a three-level expandable list, with a toolbar title
 * and a script progress bar. The presenter passed to setPresenter loads the data for
 * mTeacherLectureId and pushes it back through setTitle, setProgress and setRvCurriculumInfo.
 * setRvCurriculumInfo builds the first-level adapter, which creates one second-level adapter per
 * row, and each of those creates one third-level adapter per row. A tap on a third-level item goes
 * through mRv3rdAdapterListener. That listener checks for a guest user, then sends the purchase,
 * expiry, age and free flags through startLectureActivityWrapped. The result is the study screen,
 * the adult-authentication web view, or one of two dialogs.
 */
package com.lormenix.britenglish.curriculum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.dialog.MembershipUpgradeDialogFragment;
import com.lormenix.britenglish.dialog.NoFreeMediaDialogFragment;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.study.StudyActivity;
import com.lormenix.britenglish.util.GlideApp;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.util.Utils;
import com.lormenix.britenglish.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

public class CurriculumFragment extends BaseFragment implements CurriculumContract.View {

    /**
     * Key of the int argument holding the teacher lecture id that onCreate reads from the fragment
     * arguments.
     */
    public static String TEACHER_LECTURE_ID_KEY = "TEACHER_LECTURE_ID";

    /**
     * Set through setPresenter; it has to be set before onCreateView, which calls it straight away
     * to load the curriculum.
     */
    private CurriculumContract.Presenter mPresenter;

    private Toolbar mToolbar;
    /**
     * Stays -1 when the fragment has no arguments; it is sent to the presenter's curriculum
     * request and put into the lecture intent.
     */
    private int mTeacherLectureId;
    private TextView mTvToolbarTitle;
    private ImageView mIvToolbarClose;
    private ConstraintLayout mCollapsingToolbarConstraintLayout;
    private TextView mTvScriptProgress;
    private ProgressBar mScriptProgress;
    private ImageView mIvProgressPerson;
    private RecyclerView mRvCurriculum1st;
    private RvCurriculum1stAdapter mRvCurriculum1stAdapter;
    /**
     * Built in onCreateView; each third-level adapter copies this field's value when its
     * second-level parent is constructed.
     */
    private RvCurriculum3rdAdapterListener mRv3rdAdapterListener;
    /**
     * Replaced on each setRvCurriculumInfo call; its purchased, expired and age-limited flags are
     * read on every leaf tap.
     */
    private CurriculumInfo mCurriculumInfo;

    public static CurriculumFragment newInstance(){
        return new CurriculumFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 인자가 없을 경우 -1로 둔다
        mTeacherLectureId = -1;
        // When arguments exist but lack the key, Bundle.getInt returns 0, not -1.
        if (getArguments() != null) {
            mTeacherLectureId = getArguments().getInt(TEACHER_LECTURE_ID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 레이아웃 XML 배치, 뷰 / 이벤트 Listener 설정, 데이터 로딩
        final View root = LayoutInflater.from(container.getContext()).inflate(
                R.layout.curriculum_frag, container, false);
        initView(root);
        setOnClickListeners();
        // Runs only after initView has found the views, because the view callbacks the presenter
        // uses write into them.
        mPresenter.getCurriculum(mTeacherLectureId);
        mRv3rdAdapterListener = new RvCurriculum3rdAdapterListener() {
            @Override
            public void onItemClicked(boolean isFree, int mediaId, int lcsId) {
                // Guests are sent to registration before any access check, so even free items need
                // an account.
                if (mPresenter.isGuestUser() == true) {
                    startRegisterRequestActivity();
                } else {
                    startLectureActivityWrapped(mCurriculumInfo.isPurchased(), mCurriculumInfo.isExpired(), mCurriculumInfo.isAgeLimited(), isFree,
                            mPresenter.isNoLecturePassUser(), mediaId, lcsId);
                }
            }
        };
        return root;
    }

    private void initView(View root) {
        mToolbar = root.findViewById(R.id.toolbar);
        mTvToolbarTitle = mToolbar.findViewById(R.id.tv_toolbar_title);
        mIvToolbarClose = mToolbar.findViewById(R.id.iv_toolbar_close);
        mCollapsingToolbarConstraintLayout = root.findViewById(R.id.collapsing_toolbar_constraint_layout);
        mTvScriptProgress = root.findViewById(R.id.tv_curriculum_toolbar_progress);
        mScriptProgress = root.findViewById(R.id.progress_curriculum_toolbar);
        mIvProgressPerson = root.findViewById(R.id.iv_curriculum_toolbar_person);
        mRvCurriculum1st = root.findViewById(R.id.rv_curriculum_1st);
    }

    @Override
    public void onDestroy() {
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void setPresenter(CurriculumContract.Presenter presenter) {
        // 设置presenter
        mPresenter = presenter;
    }

    private void setOnClickListeners() {
        // toolbar 닫기 버튼
        mIvToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * Asks the presenter again with the same lecture id; the caller decides when a swap has
     * happened.
     */
    public void onReturnedFromSwap() {
        // 스왑 이후 돌아오기 때문에, 다시 데이터를 가져와야 한다
        mPresenter.getCurriculum(mTeacherLectureId);
    }

    @Override
    public void setTitle(String lectureTitle) {
        mTvToolbarTitle.setText(lectureTitle);
    }

    @Override
    public void setProgress(int cur, int max) {
        // The resource string is formatted with cur and max, in that order.
        String progress = getString(R.string.curriculum_progress_over_total_script, cur, max);

        SpannableString spannableString = new SpannableString(progress);
        // Colours as many leading characters as cur has digits; for example, cur 12 colours the
        // first two characters. This matches the number only when the formatted text starts with
        // cur.
        spannableString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)),
                0,
                String.valueOf(cur).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvScriptProgress.setText(spannableString);

        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // an old max of 10, setting 15 of 20 in the other order would clamp it to 10.
        mScriptProgress.setMax(max);
        mScriptProgress.setProgress(cur);

        // 设置setHorizontalBias
        UiUtils.setHorizontalBias(mCollapsingToolbarConstraintLayout, mIvProgressPerson, (float)cur / max);
    }

    /**
     * 이 Activity를 종료시키는 함수
     */
    private void finishActivity() {
        // getActivity is null once the fragment is detached, so a late close tap does nothing.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    private void startLectureActivity(int mediaId, int lcsId) {
        // lecture页面를 호출
        Intent intent = new Intent(getContext(), StudyActivity.class);
        // These string extras are what the study screen gets: fragment type, lecture id, a lecture
        // flag, media id and lcsId.
        intent.putExtra("FRAGMENT_TYPE", StudyActivity.LECTURE_FRAGMENT);
        intent.putExtra("TEACHER_LECTURE_ID", mTeacherLectureId);
        intent.putExtra("IS_LECTURE", true);
        intent.putExtra("MEDIA_ID", mediaId);

        intent.putExtra("LECTURE_CURRICULUM_SCRIPT_ID", lcsId);

        startActivity(intent);
    }

    /**
     * Picks what a tapped leaf opens. A live purchase, meaning purchased and not expired, or a
     * free item opens the lecture if the age check passes, and otherwise opens adult
     * authentication. For example, purchased and expired, not free, with isNoLecturePass true
     * shows the membership upgrade dialog; the same case with isNoLecturePass false shows the
     * no-free-media dialog.
     */
    private void startLectureActivityWrapped(boolean isPurchased, boolean isExpired, boolean isAgeLimited, boolean isFree, boolean isNoLecturePass, int mediaId, int lcsId) {
        if (isPurchased && !isExpired) {  // 구매했고 만료되지도 않았음 (현역)
            if (Utils.ageLimitedViewable(isAgeLimited, mPresenter.isAdultAuthenticated())) {  // 연령 제한이 없거나 성인인증 마침
                startLectureActivity(mediaId, lcsId);
            } else {
                startAdultAuthenticationActivity();
            }
        } else if (isFree) {  // 무료 콜렉션에 들어있어서 모두에게 열림
            if (Utils.ageLimitedViewable(isAgeLimited, mPresenter.isAdultAuthenticated())) {  // 연령 제한이 없거나 성인인증 마침
                startLectureActivity(mediaId, lcsId);
            } else {
                startAdultAuthenticationActivity();
            }
        } else if (isNoLecturePass) {
            showMembershipUpgradeDialog();
        } else {
            showNoFreeMediaDialog();
        }

    }

     private void startRegisterRequestActivity() {
        Intent intent = new Intent(getContext(), RegisterRequestActivity.class);
        startActivity(intent);
     }

    private void startAdultAuthenticationActivity() {
        // Returns without doing anything when the fragment has no activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", "https://www.service.example/my/age/mobile");
        activity.startActivity(intent);
    }

    private void showNoFreeMediaDialog() {
        // 무료수업이 아닌 영상 시도
        NoFreeMediaDialogFragment noFreeMediaDialogFragment = new NoFreeMediaDialogFragment();
        // The tag string only labels the dialog inside the fragment manager.
        noFreeMediaDialogFragment.show(getFragmentManager(), "No Free Media");
    }
    // 멤버십업그레이드 알림창
    private void showMembershipUpgradeDialog() {
        MembershipUpgradeDialogFragment dialog = new MembershipUpgradeDialogFragment();
        dialog.show(getFragmentManager(), "membership upgrade");
    }

    @Override
    public void setRvCurriculumInfo(CurriculumInfo ci) {
        // Builds a new first-level adapter and layout manager each time, so expanded states from
        // an earlier load are not carried over.
        mCurriculumInfo = ci;
        // Uses the current mRv3rdAdapterListener value for every nested third-level adapter
        // created under this one.
        mRvCurriculum1stAdapter = new RvCurriculum1stAdapter(getContext(), mCurriculumInfo.getCurriculumDataList());
        mRvCurriculum1st.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvCurriculum1st.setAdapter(mRvCurriculum1stAdapter);
    }

    /**
     * Callback from a third-level row to the fragment, carrying that row's free flag, media id and
     * lcsId.
     */
    public interface RvCurriculum3rdAdapterListener {
        void onItemClicked(boolean isFree, int mediaId, int lcsId);
    }

    /**
     * Lombok generates accessors, equals, hashCode and toString; the all-args constructor takes
     * the fields in declaration order.
     */
    @Data
    @AllArgsConstructor
    public static class RvCurriculum3rdAdapterData {
        private String subEng;
        private String subKor;
        private String thumbUrl;
        private int mediaId;

        private int lcsId;
        private boolean completed;
        /**
         * For a boolean field named isFree, Lombok names the getter isFree() and the setter
         * setFree().
         */
        private boolean isFree;

    }
    @Getter
    @Setter
    @AllArgsConstructor
    public static class RvCurriculum2ndAdapterData {
        private String title;
        private boolean expanded;
        private List<RvCurriculum3rdAdapterData> curriculum3rdDataList;

    }

    @Getter
    @Setter
    @AllArgsConstructor
    public static class RvCurriculum1stAdapterData {
        private String title;
        private int progressCnt;
        private int totalCnt;
        /**
         * Flipped by a row tap and read on bind to show or hide the nested list.
         */
        private boolean expanded;  // 展开
        private List<RvCurriculum2ndAdapterData> lectures;

    }

    @Data
    @AllArgsConstructor
    public static class CurriculumInfo {
        private boolean purchased;
        private boolean expired;
        private boolean isAgeLimited;
        private List<RvCurriculum1stAdapterData> curriculumDataList;
    }

    /**
     * Leaf list; it binds the subtitles, completion icon and thumbnail, and passes taps to the
     * listener.
     */
    private class RvCurriculum3rdAdapter extends RecyclerView.Adapter<RvCurriculum3rdAdapter.ViewHolder> {
        private Context mContext;
        private List<RvCurriculum3rdAdapterData> mDataList;
        private RvCurriculum3rdAdapterListener mListener;

        public RvCurriculum3rdAdapter(Context context, List<RvCurriculum3rdAdapterData> dataList,
                                      RvCurriculum3rdAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mListener = listener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mIvIndicator;
            private TextView mTvEng;
            private TextView mTvKor;
            private ImageView mIvThumb;

            public ViewHolder(View view) {
                // holder初始化
                super(view);
                mIvIndicator = view.findViewById(R.id.iv_curriculum_3rd_indicator);
                mTvEng = view.findViewById(R.id.tv_curriculum_3rd_eng);
                mTvKor = view.findViewById(R.id.tv_curriculum_3rd_kor);
                mIvThumb = view.findViewById(R.id.iv_curriculum_3rd_thumb);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.curriculum_3rd_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is no longer bound to data, such as during
                    // removal, so the tap is ignored.
                    int pos = holder.getAdapterPosition();
                    if(pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // 클릭된 아이템의 정보를 listener에 전달
                    boolean isFree = mDataList.get(pos).isFree();
                    // Reads the item at the tap-time position rather than at bind time, so it
                    // follows any moves in the list.
                    int mediaId = mDataList.get(pos).getMediaId();

                    int lcsId = mDataList.get(pos).getLcsId();
                    mListener.onItemClicked(isFree, mediaId, lcsId);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final RvCurriculum3rdAdapterData data = mDataList.get(position);
            String subEng = data.getSubEng();
            String subKor = data.getSubKor();
            String thumbUrl = data.getThumbUrl();

            // set indicator
            if(data.isCompleted() == true) {
                // 已完成
                holder.mIvIndicator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_process1_done));
            } else {
                // 未完成
                holder.mIvIndicator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_process1_undone_gray));
            }
            // Both subtitle views are set on every bind because recycled holders still show the
            // previous row's text.
            holder.mTvEng.setText(subEng);
            holder.mTvKor.setText(subKor);
            // Glide's into() replaces any pending load on a recycled ImageView, so a slow earlier
            // thumbnail does not overwrite this one.
            GlideApp.with(mContext)
                    .load(thumbUrl)
                    .into(holder.mIvThumb);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * Middle level; it keeps one third-level adapter per row, built once, so each group's nested
     * list survives rebinding.
     */
    private class RvCurriculum2ndAdapter extends RecyclerView.Adapter<RvCurriculum2ndAdapter.ViewHolder> {
        private Context mContext;
        private List<RvCurriculum2ndAdapterData> mDataList;
        private List<RvCurriculum3rdAdapter> mAdapters;

        public RvCurriculum2ndAdapter(Context context, List<RvCurriculum2ndAdapterData> dataList) {
            mContext = context;
            mDataList = dataList;

            // 각 아이템마다 3rd adapter 생성
            mAdapters = new ArrayList<>();
            // The cached adapters line up with mDataList by index; items added to the list after
            // construction get no adapter.
            for(int i=0; i<mDataList.size(); i++) {
                // Passes the fragment's current listener value, which each third-level adapter
                // keeps from then on.
                mAdapters.add(new RvCurriculum3rdAdapter(mContext, mDataList.get(i).getCurriculum3rdDataList(), mRv3rdAdapterListener));
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private View mSeparator;
            private TextView mTvTitle;
            private ToggleButton mTbtnExpand;
            private RecyclerView mRv3rd;

            public ViewHolder(View view) {
                // holder初始化
                super(view);
                mSeparator = view.findViewById(R.id.separator);
                mTvTitle = view.findViewById(R.id.tv_curriculum_2nd);
                mTbtnExpand = view.findViewById(R.id.tbtn_curriculum_2nd);
                mRv3rd = view.findViewById(R.id.rv_curriculum_3rd);
                // Each holder needs its own layout manager, because a RecyclerView cannot share
                // one with another view.
                mRv3rd.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.curriculum_2nd_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if(pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // 확장 토글하게
                    holder.mTbtnExpand.toggle();
                    if(holder.mTbtnExpand.isChecked()) {
                        // 확장
                        mDataList.get(pos).setExpanded(true);
                    }else {
                        // 축소
                        mDataList.get(pos).setExpanded(false);
                    }
                    // Rebinding the row applies the new flag, showing or hiding the nested list.
                    notifyItemChanged(pos);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final RvCurriculum2ndAdapterData data = mDataList.get(position);
            String title = data.getTitle();
            boolean expanded = data.isExpanded();

            // 아이템이 1개뿐이면 제목과 토글 없이 바로 펼쳐서 보여준다
            if(getItemCount() == 1) {
                // With a single group, the list is always shown and the expanded flag is ignored,
                // even though row taps still flip it.
                holder.mSeparator.setVisibility(View.GONE);
                holder.mTvTitle.setVisibility(View.GONE);
                holder.mTbtnExpand.setVisibility(View.GONE);
                holder.mRv3rd.setVisibility(View.VISIBLE);
            } else {  // 기본
                holder.mSeparator.setVisibility(View.VISIBLE);
                holder.mTvTitle.setVisibility(View.VISIBLE);
                holder.mTbtnExpand.setVisibility(View.VISIBLE);
                holder.mTvTitle.setText(title);
                if(expanded) {
                    holder.mTbtnExpand.setChecked(true);
                    holder.mRv3rd.setVisibility(View.VISIBLE);
                } else {
                    holder.mRv3rd.setVisibility(View.GONE);
                    holder.mTbtnExpand.setChecked(false);
                }
            }

            // Attaches the cached adapter for this position, so a recycled holder shows the right
            // group's items.
            holder.mRv3rd.setAdapter(mAdapters.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * Top level; it shows a 1-based number, a title, progress and an expandable list of
     * second-level groups.
     */
    private class RvCurriculum1stAdapter extends RecyclerView.Adapter<RvCurriculum1stAdapter.ViewHolder> {
        private Context mContext;
        private List<RvCurriculum1stAdapterData> mDataList;
        private List<RvCurriculum2ndAdapter> mAdapters;

        public RvCurriculum1stAdapter(Context context, List<RvCurriculum1stAdapterData> dataList) {
            mContext = context;
            mDataList = dataList;
            // 각 아이템마다 2nd adapter 생성
            mAdapters = new ArrayList<>();
            // The second-level adapters are cached by index, just as at the middle level.
            for(int i=0; i<mDataList.size(); i++) {
                mAdapters.add(new RvCurriculum2ndAdapter(mContext, mDataList.get(i).getLectures()));
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvNum;
            private ProgressBar mProgressbar;
            private TextView mTvProgress;
            private TextView mTvTitle;
            private ToggleButton mTbtn;
            private RecyclerView mRv2nd;

            public ViewHolder(View view) {
                super(view);
                // holder初始化
                mTvNum = view.findViewById(R.id.tv_curriculum_1st_num);
                mProgressbar = view.findViewById(R.id.progressbar_curriculum_1st);
                mTvProgress = view.findViewById(R.id.tv_curriculum_1st_progress);
                mTvTitle = view.findViewById(R.id.tv_curriculum_1st_title);
                mTbtn = view.findViewById(R.id.tbtn_curriculum_1st);
                mRv2nd = view.findViewById(R.id.rv_curriculum_2nd);
                mRv2nd.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.curriculum_1st_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the range rather than only NO_POSITION, which rejects -1 and any
                    // position past the list's end.
                    int pos = holder.getAdapterPosition();
                    // boundary check
                    if(pos < 0 || pos >= getItemCount()) {
                        return;
                    }
                    String title = mDataList.get(pos).getTitle();
                    // Sections without a title cannot be toggled, so they stay in whatever
                    // expanded state their data holds.
                    if(title == null || title.isEmpty()) {
                        return;
                    }
                    holder.mTbtn.toggle();
                    if(holder.mTbtn.isChecked()) {
                        // 확장
                        mDataList.get(pos).setExpanded(true);
                    }else {
                        // 축소
                        mDataList.get(pos).setExpanded(false);
                    }
                    notifyItemChanged(pos);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final RvCurriculum1stAdapterData data = mDataList.get(position);
            String title = data.getTitle();
            int progressCnt = data.getProgressCnt();
            int totalCnt = data.getTotalCnt();
            boolean expanded = data.isExpanded();

            // Numbers the rows from 1, so position 0 shows "1".
            holder.mTvNum.setText(String.valueOf(position+1));
            holder.mTvTitle.setText(title);
            holder.mProgressbar.setMax(totalCnt);
            holder.mProgressbar.setProgress(progressCnt);
            // With 3 done out of 8 this shows "3/8".
            holder.mTvProgress.setText(String.format("%d/%d", progressCnt, totalCnt));

            if(expanded) {
                holder.mTbtn.setChecked(true);
                holder.mRv2nd.setVisibility(View.VISIBLE);
            } else {
                // 축소
                // 뷰홀더를 재사용하기 때문에 바인드할 때마다 상태를 다시 설정해야 한다
                holder.mTbtn.setChecked(false);
                holder.mRv2nd.setVisibility(View.GONE);
            }
            // Set on every bind, after visibility, so a recycled holder never keeps another
            // section's lectures.
            holder.mRv2nd.setAdapter(mAdapters.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }
}
