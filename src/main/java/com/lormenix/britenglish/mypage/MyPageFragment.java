/*
 * Runs a user's personal page: profile thumbnail and nickname, the purchased pass, the most recent
 * study season with its clips, review shortcuts with counts, and recently viewed seasons with
 * nested clip lists. onCreateView binds views, fixed review rows and click handlers, and creates a
 * presenter only when none was injected. onResume refreshes profile and pass from the presenter,
 * then calls getMyPage(); page data comes back through the overridden contract methods. Those
 * methods write mIsNoHistory and the mRecent* fields, which click handlers read later. Clip and
 * season clicks pass an age check and open the class screen, otherwise a web authentication page.
 */
package com.lormenix.britenglish.mypage;

import android.app.Activity;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.collectedwords.CollectedWordsActivity;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.remote.ClassRemoteDataSource;
import com.lormenix.britenglish.dialog.MembershipExpiredDialogFragment;
import com.lormenix.britenglish.dialog.MembershipUpgradeDialogFragment;
import com.lormenix.britenglish.dialog.NoFreeMediaDialogFragment;
import com.lormenix.britenglish.dialog.NoStudyHistoryDialogFragment;
import com.lormenix.britenglish.dialog.TrainingImpossibleDialogFragment;
import com.lormenix.britenglish.editprofile.EditProfileActivity;
import com.lormenix.britenglish.homeclass.HomeClassActivity;
import com.lormenix.britenglish.repeattraining.RepeatTrainingActivity;
import com.lormenix.britenglish.repeatview.RepeatViewActivity;
import com.lormenix.britenglish.sentences.SentencesActivity;
import com.lormenix.britenglish.testhistory.TestHistoryActivity;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.UiUtils;
import com.lormenix.britenglish.util.Utils;
import com.lormenix.britenglish.webview.WebViewActivity;

import java.util.List;

public class MyPageFragment extends BaseFragment implements MyPageContract.View {

    public static boolean studyDone;

    private RecyclerView mRvReview;
    private RecyclerView mRvRecentStudy;
    private RecyclerView mRvSeason;
    /**
     * Adapter references are kept so click handlers can test whether data has arrived and so later
     * updates can swap data in place; each stays null until its setter runs.
     */
    private RvRecentStudyAdapter mRvRecentStudyAdapter;
    private RvReviewAdapter mRvReviewAdapter;
    private RvSeasonAdapter mRvSeasonAdapter;

    private ImageView mIvThumb;
    private View mThumbTouch;
    private TextView mTvNickname;
    private ImageView mIvPlane;
    private TextView mTvPass;
    private View mPassHorizontalBar;
    private TextView mTvValidUntil;
    /**
     * Root constraint layout whose constraint set is cloned and edited by the pass setters to move
     * the plane icon next to the pass label.
     */
    private ConstraintLayout mConstraintLayout;

    private ViewGroup mRecentStudy;
    private ViewGroup mReview;
    private ViewGroup mReviewSentences;
    private ViewGroup mReviewWords;
    private TextView mTvRecentStudySeasonTitle;
    private ImageView mIvRecentStudySeasonTitle;
    private TextView mTvRecentNoHistory;
    private ImageView mIvRecentNoHistory;
    private View mRecentStudySeasonTouch;
    private TextView mTvReviewSentencesTitle;
    private TextView mTvReviewSentencesNumber;
    private TextView mTvReviewSentencesDescription;
    private TextView mTvReviewWordsTitle;
    private TextView mTvReviewWordsNumber;
    private TextView mTvReviewWordsDescription;


    private MyPageContract.Presenter mPresenter;
    /**
     * Gates the review shortcuts: true shows an explanatory dialog instead of opening a review
     * screen. It starts true in onCreate and flips in setRvRecentStudyAdapter and
     * setNoHistoryState.
     */
    private boolean mIsNoHistory;
    /**
     * These four values describe the most recent season and are read at click time by the
     * season-title handler and the recent clip listener, so they must be written before the recent
     * adapter exists.
     */
    private int mRecentClassId;
    private int mRecentSeasonId;
    private boolean mRecentIsLecture;
    private boolean mRecentIsAgeLimited;

    public MyPageFragment() {
        // Required empty public constructor
    }

    public static MyPageFragment newInstance() {
        return new MyPageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until the presenter reports a recent season, the page behaves as if the user has no
        // study history.
        mIsNoHistory = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with the container's context and attachToRoot false, because the fragment
        // manager attaches the returned view itself.
        LayoutInflater containerInflater = LayoutInflater.from(container.getContext());
        // Inflate the layout for this fragment
        View root = containerInflater.inflate(R.layout.my_frag, container, false);
        // initView must run first: every following setup call uses view fields it fills, and would
        // otherwise hit null references.
        initView(root);
        setRvReviewAdapter();
        setOnClickListeners();
        setReviewSentenceDefault();
        setReviewWordsDefault();
        // A presenter injected through setPresenter before the view is created is kept; only when
        // none exists is one built on the shared repository chain with this fragment as its view.
        if(mPresenter == null) {
            ClassRepository classRepository = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(HttpUtils.getInstance()));
            mPresenter = new MyPagePresenter(this, classRepository );
        }
        return root;
    }

    private void initView(View root) {
        mConstraintLayout = root.findViewById(R.id.nested_scroll_view_constraint_layout);

        mIvThumb = root.findViewById(R.id.iv_my_thumb);
        mTvNickname = root.findViewById(R.id.tv_my_nickname);
        mThumbTouch = root.findViewById(R.id.my_thumb_touch);
        mIvPlane = root.findViewById(R.id.iv_my_plane);
        mTvPass = root.findViewById(R.id.tv_my_pass);
        mPassHorizontalBar = root.findViewById(R.id.my_pass_horizontal_bar);
        mTvValidUntil = root.findViewById(R.id.tv_my_pass_valid_until);

        mRecentStudy = root.findViewById(R.id.recent_study);
        mTvRecentStudySeasonTitle = mRecentStudy.findViewById(R.id.tv_recent_season_title);
        mIvRecentStudySeasonTitle = mRecentStudy.findViewById(R.id.iv_recent_season_next);
        mRecentStudySeasonTouch = mRecentStudy.findViewById(R.id.recent_season_touch);
        mRvRecentStudy  = mRecentStudy.findViewById(R.id.rv_recent_study_item);
        mTvRecentNoHistory = mRecentStudy.findViewById(R.id.tv_recent_study_no_history);
        mIvRecentNoHistory = mRecentStudy.findViewById(R.id.iv_recent_study_no_history);

        mReview = root.findViewById(R.id.review);
        mRvReview = mReview.findViewById(R.id.rv_review_item_row);

        mReviewSentences = mReview.findViewById(R.id.review_sentences);
        mTvReviewSentencesTitle = mReviewSentences.findViewById(R.id.tv_review_item_column_title);
        mTvReviewSentencesNumber = mReviewSentences.findViewById(R.id.tv_review_item_column_num);
        mTvReviewSentencesDescription = mReviewSentences.findViewById(R.id.tv_review_item_column_description);

        mReviewWords = mReview.findViewById(R.id.review_words);
        mTvReviewWordsTitle = mReviewWords.findViewById(R.id.tv_review_item_column_title);
        mTvReviewWordsNumber = mReviewWords.findViewById(R.id.tv_review_item_column_num);
        mTvReviewWordsDescription = mReviewWords.findViewById(R.id.tv_review_item_column_description);

        mRvSeason = root.findViewById(R.id.rv_my_viewed_season_item);
    }

    @Override
    public void onDestroy() {
        // Lets the presenter drop its subscriptions before the fragment is torn down.
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void setPresenter(MyPageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void setOnClickListeners() {
        mRecentStudySeasonTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first recent season arrives the mRecent* fields still hold defaults,
                // so a tap does nothing.
                if (mRvRecentStudyAdapter == null)
                    return;

                // The season's age flag and the user's adult-authentication state decide between
                // opening the class screen and sending the user to the authentication page.
                if (Utils.ageLimitedViewable(mRecentIsAgeLimited, mPresenter.isAdultAuthenticated())) {
                    startHomeClassActivity(mRecentClassId, mRecentSeasonId, mRecentIsLecture);
                    return;
                }

                startAdultAuthenticationActivity();
            }
        });
        mReviewSentences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without history the sentences box shows the training-impossible dialog, whose
                // confirm opens a default class.
                if (mIsNoHistory) {
                    showTrainingImpossibleDialog();
                    return;
                }
                startSentencesActivity();
            }
        });
        mReviewWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without history the words box shows the no-study-record dialog rather than an
                // empty word list.
                if (mIsNoHistory) {
                    showNoStudyRecordDialog();
                    return;
                }
                startCollectedWordsActivity();
            }
        });

        mThumbTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startEditProfileActivity();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Profile and pass are read from the presenter on every resume, so edits made on the
        // profile screen show when the user returns.
        setNickname();
        setProfileThumb();
        setPass(mPresenter.getPurchasedMembership(), mPresenter.getValidDate());
        // Requested last, after the synchronous header fields; lists, counts and the history state
        // are filled by the contract methods below.
        mPresenter.getMyPage();
    }

    private void setProfileThumb() {
        String thumbImgUrl = mPresenter.getProfileThumbUrl();

        // Guests and users without a thumbnail URL get the default drawable with no elevation; the
        // short-circuit skips the URL check for guests.
        if (mPresenter.isGuestUser() || thumbImgUrl.isEmpty()) {
            mIvThumb.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.img_profile_df));
            mIvThumb.setElevation(0);
            return;
        }

        // A loaded photo is circle-cropped and placed over a white circle background raised by the
        // thumbnail elevation dimension.
        UiUtils.setGlideCircleCropImage(getContext(), thumbImgUrl, mIvThumb);
        mIvThumb.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_white));
        mIvThumb.setElevation(getResources().getDimensionPixelSize(R.dimen.iv_my_thumb_elevation));
    }

    private void setNickname() {
        // Guests and users with an empty nickname both see the default nickname string.
        if (mPresenter.isGuestUser()) {
            mTvNickname.setText(getString(R.string.my_default_nickname));
        } else {
            if (mPresenter.getNickname().isEmpty()) {
                mTvNickname.setText(getString(R.string.my_default_nickname));
            } else {
                mTvNickname.setText(mPresenter.getNickname());
            }
        }
    }

    /**
     * Matches the exact pass strings; null, an empty string or any other value hides the label,
     * plane, bar and date together and returns before the date text is set.
     */
    private void setPass(String purchasedPass, String validUntil) {
        /**
         * "" "ALL PASS" "PRIVATE PASS" "NO LECTURE PASS"
         */
        if ("ALL PASS".equals(purchasedPass))
            setAllPass();
        else if ("PRIVATE PASS".equals(purchasedPass))
            setPrivatePass();
        else if ("NO LECTURE PASS".equals(purchasedPass))
            setNoLecturePass();
        else {
            mTvPass.setVisibility(View.INVISIBLE);
            mIvPlane.setVisibility(View.INVISIBLE);
            mPassHorizontalBar.setVisibility(View.INVISIBLE);
            mTvValidUntil.setVisibility(View.INVISIBLE);
            return;
        }

        // The date string is inserted after "Valid ", so a value of "D" becomes "Valid D"; all
        // four views become visible only for a recognised pass.
        mTvValidUntil.setText(String.format("Valid %s",validUntil));
        mTvPass.setVisibility(View.VISIBLE);
        mIvPlane.setVisibility(View.VISIBLE);
        mPassHorizontalBar.setVisibility(View.VISIBLE);
        mTvValidUntil.setVisibility(View.VISIBLE);
    }

    private void setNoLecturePass() {
        mTvPass.setText(getString(R.string.no_lecture_pass));
        // Cloning copies the layout's current constraints, so applying the set changes only the
        // plane's end anchor; it is reattached to the label's start with a margin picked for this
        // pass text.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mConstraintLayout);
        constraintSet.clear(mIvPlane.getId(), ConstraintSet.END);
        constraintSet.connect(mIvPlane.getId(), ConstraintSet.END, mTvPass.getId(), ConstraintSet.START, getResources().getDimensionPixelSize(R.dimen.iv_my_plane_no_lecture_pass_end_margin));
        constraintSet.applyTo(mConstraintLayout);
    }

    private void setAllPass() {
        // Same steps as the other pass setters; only the label string and the plane's end margin
        // dimension differ.
        mTvPass.setText(getString(R.string.all_pass));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mConstraintLayout);
        constraintSet.clear(mIvPlane.getId(), ConstraintSet.END);
        constraintSet.connect(mIvPlane.getId(), ConstraintSet.END, mTvPass.getId(), ConstraintSet.START, getResources().getDimensionPixelSize(R.dimen.iv_my_plane_all_pass_end_margin));
        constraintSet.applyTo(mConstraintLayout);
    }

    private void setPrivatePass() {
        // Uses the top10 end-margin dimension for the private pass label.
        mTvPass.setText(getString(R.string.private_pass));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mConstraintLayout);
        constraintSet.clear(mIvPlane.getId(), ConstraintSet.END);
        constraintSet.connect(mIvPlane.getId(), ConstraintSet.END, mTvPass.getId(), ConstraintSet.START, getResources().getDimensionPixelSize(R.dimen.iv_my_plane_top10_pass_end_margin));
        constraintSet.applyTo(mConstraintLayout);
    }

    private void setReviewSentenceDefault() {
        // Description lines are static text; the title and number lines are filled later by the
        // review setters.
        mTvReviewSentencesDescription.setText(getString(R.string.my_page_sentences));
    }

    private void setReviewWordsDefault() {
        mTvReviewWordsDescription.setText(getString(R.string.word));
    }

    @Override
    public void setRvRecentStudyAdapter(RecentStudySeasonInfo recentSeasonInfo) {
        // Marks history as present, which unlocks the review shortcuts and the season-title tap.
        mIsNoHistory = false;

        // Stored in fields because the title tap and the clip listener read them later; the
        // listener created on the first call stays in the adapter for later updates too.
        mRecentClassId = recentSeasonInfo.getClassId();
        mRecentSeasonId = recentSeasonInfo.getSeasonId();
        mRecentIsLecture =recentSeasonInfo.isLecture();
        mRecentIsAgeLimited = recentSeasonInfo.isAgeLimited();

        // Swaps the no-history message and icon for the season title, arrow and clip list;
        // setNoHistoryState does the reverse.
        mTvRecentNoHistory.setVisibility(View.GONE);
        mIvRecentNoHistory.setVisibility(View.GONE);
        mTvRecentStudySeasonTitle.setText(recentSeasonInfo.getTitle());
        mTvRecentStudySeasonTitle.setVisibility(View.VISIBLE);
        mIvRecentStudySeasonTitle.setVisibility(View.VISIBLE);
        mRvRecentStudy.setVisibility(View.VISIBLE);


        // Reads the mRecent* fields at click time, not captured values, so after updateDataList a
        // tap follows the latest season even though only the first listener is kept.
        RvRecentStudyAdapterListener listener = new RvRecentStudyAdapterListener() {
            @Override
            public void onItemClicked(int day, int priority, int mediaId, int lcsId) {
                if (mRvRecentStudyAdapter == null)
                    return;

                // Lecture seasons send 0 instead of a negative lcsId, so a clip with lcsId -1
                // opens with LCS_ID 0; non-lecture seasons pass the value unchanged.
                if (mRecentIsLecture && lcsId < 0) {
                    lcsId = 0;
                }

                if (Utils.ageLimitedViewable(mRecentIsAgeLimited, mPresenter.isAdultAuthenticated())) {
                    startHomeClassActivity(mRecentClassId, mRecentSeasonId, mRecentIsLecture, day, priority, mediaId, lcsId);
                    return;
                }

                startAdultAuthenticationActivity();
            }
        };

        // The layout manager and item decoration are attached only when the list has no adapter
        // yet. Adding the decoration on every refresh would stack offsets and widen the gaps
        // each time. Later calls only swap the clip list.
        if (mRvRecentStudy.getAdapter() == null) {
            mRvRecentStudy.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            mRvRecentStudy.addItemDecoration(new RvRecentItemDecorator());
            mRvRecentStudyAdapter = new RvRecentStudyAdapter(getContext(), recentSeasonInfo.getClipInfoList(), listener);
            mRvRecentStudy.setAdapter(mRvRecentStudyAdapter);
        } else {
            // Later calls keep the existing adapter and its original listener; the new listener
            // built above is dropped.
            mRvRecentStudyAdapter.updateDataList(recentSeasonInfo.getClipInfoList());
        }
    }

    @Override
    public void setNoHistoryState() {
        // Turns the review shortcuts back into dialog triggers and hides the recent season views.
        mIsNoHistory = true;

        mTvRecentNoHistory.setVisibility(View.VISIBLE);
        mIvRecentNoHistory.setVisibility(View.VISIBLE);
        mTvRecentStudySeasonTitle.setVisibility(View.GONE);
        mIvRecentStudySeasonTitle.setVisibility(View.GONE);
        mRvRecentStudy.setVisibility(View.GONE);
    }

    /**
     * The review rows are fixed strings from resources, so this is set up once during view
     * creation and never refreshed.
     */
    private void setRvReviewAdapter() {
        mRvReview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        RvReviewAdapterListener listener = new RvReviewAdapterListener() {
            @Override
            public void onItemClicked(int position) {
                if (mIsNoHistory) {
                    // With no history, row 1 shows the training-impossible dialog and every other
                    // position, including an unresolved -1, shows the no-study-record dialog.
                    if (position == 1) {
                        showTrainingImpossibleDialog();
                    } else {
                        showNoStudyRecordDialog();
                    }
                    return;
                }
                // Row order maps to screens: 0 repeat view, 1 repeat training, 2 test history;
                // other positions do nothing.
                if (position == 0) {
                    startRepeatViewActivity();
                } else if (position == 1) {
                    startRepeatTrainingActivity();
                } else if (position == 2) {
                    startTestHistoryActivity();
                }
            }
        };
        mRvReviewAdapter = new RvReviewAdapter(listener);
        mRvReview.setAdapter(mRvReviewAdapter);
    }

    /**
     * Each call builds a new adapter and layout manager, replacing whatever list was shown before.
     */
    @Override
    public void setRvSeasonAdapter(List<RecentStudySeasonInfo> seasonInfoList) {
        RvSeasonAdapterListener listener = new RvSeasonAdapterListener() {
            @Override
            public void onItemClicked(int classId, int seasonId, boolean isLecture, boolean isAgeLimited) {
                // Uses the clicked season's own age flag, not the recent-season fields.
                if (Utils.ageLimitedViewable(isAgeLimited, mPresenter.isAdultAuthenticated())) {
                    startHomeClassActivity(classId, seasonId, isLecture);
                    return;
                }

                startAdultAuthenticationActivity();
            }
        };
        mRvSeasonAdapter = new RvSeasonAdapter(getContext(), seasonInfoList, listener);
        mRvSeason.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRvSeason.setAdapter(mRvSeasonAdapter);
    }

    @Override
    public void setReviewSentencesNew(int newSentences) {
        // Zero or negative counts fall back to the total-review label in grey; a positive count
        // such as 3 is formatted into the new-review string and shown in blue.
        if (newSentences <= 0) {
            mTvReviewSentencesTitle.setText(getString(R.string.my_total_review));
            mTvReviewSentencesTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.grey13));
            return;
        }
        mTvReviewSentencesTitle.setText(getString(R.string.my_new_review, newSentences));
        mTvReviewSentencesTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.blue1));
    }

    @Override
    public void setReviewSentencesTotal(int total) {
        // Shows the count as plain digits, e.g. 12 becomes "12".
        mTvReviewSentencesNumber.setText(String.valueOf(total));
    }

    @Override
    public void setReviewWordsNew(int newWords) {
        // Same rule as the sentences title: values up to 0 show the grey total label, positive
        // values the blue new-count label.
        if (newWords <= 0) {
            mTvReviewWordsTitle.setText(getString(R.string.my_total_review));
            mTvReviewWordsTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.grey13));
            return;
        }
        mTvReviewWordsTitle.setText(getString(R.string.my_new_review, newWords));
        mTvReviewWordsTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.blue1));
    }

    @Override
    public void setReviewWordsTotal(int total) {
        mTvReviewWordsNumber.setText(String.valueOf(total));
    }

    private void scrollToRecentSeason() {
        if (mRvRecentStudyAdapter == null) {

        }
    }

    /**
     * The review and profile launchers use the hosting activity as context and pass no extras.
     */
    private void startRepeatViewActivity() {
        Intent intent = new Intent(getActivity(), RepeatViewActivity.class);
        startActivity(intent);
    }

    private void startRepeatTrainingActivity() {
        Intent intent = new Intent(getActivity(), RepeatTrainingActivity.class);
        startActivity(intent);
    }

    private void startSentencesActivity() {
        Intent intent = new Intent(getActivity(), SentencesActivity.class);
        startActivity(intent);
    }

    private void startCollectedWordsActivity() {
        Intent intent = new Intent(getActivity(), CollectedWordsActivity.class);
        startActivity(intent);
    }

    private void startTestHistoryActivity() {
        Intent intent = new Intent(getActivity(), TestHistoryActivity.class);
        startActivity(intent);
    }

    private void startEditProfileActivity() {
        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Extra keys are string literals shared with the seven-argument overload; both must use
     * identical names.
     */
    private void startHomeClassActivity(int classId, int seasonId, boolean isLecture) {
        Intent intent = new Intent(getActivity(), HomeClassActivity.class);
        intent.putExtra("CLASS_ID", classId);
        intent.putExtra("SEASON_ID", seasonId);
        intent.putExtra("IS_TEACHER_LECTURE", isLecture);
        startActivity(intent);
    }

    /**
     * Adds the clip position (day, priority, media id, lcs id) on top of the season extras so the
     * class screen can open at a specific item.
     */
    private void startHomeClassActivity(
        int classId
        , int seasonId
        , boolean isLecture
        , int day
        , int priority
        , int mediaId
        , int lcsId) {
        Intent intent = new Intent(getActivity(), HomeClassActivity.class);
        intent.putExtra("CLASS_ID", classId);
        intent.putExtra("SEASON_ID", seasonId);
        intent.putExtra("IS_TEACHER_LECTURE", isLecture);
        intent.putExtra("DAY", day);
        intent.putExtra("PRIORITY", priority);
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("LCS_ID", lcsId);

        startActivity(intent);
    }

    public void startHomeDefaultClassActivity() {
        // Fills the seven-argument launcher positionally with fixed literals: class 5, season 2,
        // lecture true, day 1, priority 2, the media id literal and lcsId -1; the -1 is passed as
        // is, without the clamp the clip listeners apply.
        startHomeClassActivity(
            5
            , 2
            , true
            , 1
            , 2
            , 9000226
            , -1 );
    }

    public void startAdultAuthenticationActivity() {
        Activity activity = getActivity();
        // A detached fragment has no activity, so the call returns without launching anything.
        if(activity == null) {
            return;
        }

        // Starts from the activity directly and passes the page address under the "URL" extra key.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", "https://learning-app.example/my/age/mobile");
        activity.startActivity(intent);
    }

    /**
     * Dialogs
     */
    private void showNoStudyRecordDialog() {
        // Confirm sends the user to the default class; dismissing does nothing.
        NoStudyHistoryDialogFragment.Listener listener = new NoStudyHistoryDialogFragment.Listener() {
            @Override
            public void onConfirmClicked() {
                startHomeDefaultClassActivity();
            }

            @Override
            public void onDismiss() {

            }
        };
        // Declared as DialogFragment for show(), so the listener setter needs the concrete type
        // through a cast.
        DialogFragment dialog = new NoStudyHistoryDialogFragment();
        ((NoStudyHistoryDialogFragment)dialog).setListener(listener);
        // Shown through the fragment manager under a fixed tag.
        dialog.show(getFragmentManager(), "No Study Record");
    }

    private void showTrainingImpossibleDialog() {
        DialogFragment dialog = new TrainingImpossibleDialogFragment();
        // The dialog receives TO_STEP = 2 as an argument bundle, set before show() so the dialog
        // can read it when created.
        Bundle bundle = new Bundle();
        bundle.putInt("TO_STEP", 2);
        dialog.setArguments(bundle);

        // Confirm opens the same default class as the no-study dialog; cancel does nothing.
        TrainingImpossibleDialogFragment.Listener listener = new TrainingImpossibleDialogFragment.Listener() {
            @Override
            public void onConfirmClicked() {
                startHomeDefaultClassActivity();
            }

            @Override
            public void onCanceled() {
            }
        };
        ((TrainingImpossibleDialogFragment)dialog).setListener(listener);
        dialog.show(getFragmentManager(), "training impossible");
    }

    private void showNoFreeMediaDialog() {
        DialogFragment dialog = new NoFreeMediaDialogFragment();
        dialog.show(getFragmentManager(), "No Free Media");
    }

    private void showMembershipUpgradeDialog() {
        DialogFragment dialog = new MembershipUpgradeDialogFragment();
        dialog.show(getFragmentManager(), "membership upgrade");
    }

    private void showMembershipExpiredDialog() {
        DialogFragment dialog = new MembershipExpiredDialogFragment();
        dialog.show(getFragmentManager(), "membership expired");
    }

    /**
     * ViewHolders
     */
    private class RvRecentStudyAdapter extends RecyclerView.Adapter<RvRecentStudyAdapter.ViewHolder> {

        /**
         * Horizontal list for the recent season's clips. It holds the list reference it was given,
         * and updateDataList swaps it wholesale.
         */
        private List<RecentStepClipInfo> mDataList;
        private Context mContext;
        private RvRecentStudyAdapterListener mListener;

        public RvRecentStudyAdapter(Context context, List<RecentStepClipInfo> dataList, RvRecentStudyAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View view = inflater.inflate(R.layout.recent_study_item, parent, false);
            final RvRecentStudyAdapter.ViewHolder holder = new RvRecentStudyAdapter.ViewHolder(view);

            // The listener is attached once per holder and resolves the position at click time, so
            // recycled holders report the item currently bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position can be -1 while layout is changing, and the count is
                    // capped, so both bounds are checked before indexing the list.
                    int position = holder.getAdapterPosition();
                    if (position < 0 || position >= getItemCount())
                        return;

                    int day = mDataList.get(position).getDay();
                    int priority = mDataList.get(position).getPriority();
                    int mediaId = mDataList.get(position).getMediaId();
                    int lcsId = mDataList.get(position).getLcsId();
                    mListener.onItemClicked(day, priority, mediaId, lcsId);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int priority = mDataList.get(position).getPriority();
            String thumbImgUrl = mDataList.get(position).getThumbUrl();
            String title = mDataList.get(position).getTitle();
            int currentProgress = mDataList.get(position).getCurrentProgress();
            int progressMax = mDataList.get(position).getProgressMax();
            int day = mDataList.get(position).getDay();
            int lcsId = mDataList.get(position).getLcsId();

            UiUtils.setGlideCenterCropImage(mContext, thumbImgUrl, holder.mIvThumb);
            // Max is set before progress because a progress bar clamps progress to its current
            // max; reversed, a value above the old max would be cut down.
            holder.mProgressBar.setMax(progressMax);
            holder.mProgressBar.setProgress(currentProgress);

            // priority: 1 lecture, 2 media, 3 training, 4 test
            String tvTitle = "";
            // Priority picks the title template and the day is formatted into it, e.g. priority 3
            // with day 7 uses the training template with 7; any other priority leaves the title
            // empty.
            if (priority == 1) {
                tvTitle = mContext.getString(R.string.my_page_title_lecture, day);
            } else if (priority == 2) {
                tvTitle = mContext.getString(R.string.my_page_title_media, day);
            } else if (priority == 3) {
                tvTitle = mContext.getString(R.string.my_page_title_training, day);
            } else if (priority == 4) {
                tvTitle = mContext.getString(R.string.my_page_title_test, day);
            }

            holder.mTvTitle.setText(tvTitle);
            holder.mTvTitleSub.setText(title);

        }

        @Override
        public int getItemCount() {
            // Shows at most five clips: a list of 8 reports 5, a list of 2 reports 2.
            if (mDataList.size() > 5)
                return 5;
            else
                return mDataList.size();
        }

        /**
         * Replaces the list reference and rebinds every row; the caller's list is used directly,
         * not copied.
         */
        public void updateDataList(List<RecentStepClipInfo> newDataList) {
            mDataList = newDataList;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mIvThumb;
            private ProgressBar mProgressBar;
            private TextView mTvTitle;
            private TextView mTvTitleSub;

            /**
             * Looks up the item's child views once so binding only sets values.
             */
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mIvThumb = itemView.findViewById(R.id.iv_recent_study_item);
                mProgressBar = itemView.findViewById(R.id.progressbar_recent_study_item);
                mTvTitle = itemView.findViewById(R.id.tv_recent_study_item_title);
                mTvTitleSub = itemView.findViewById(R.id.tv_recent_study_item_description);
            }

        }
    }

    /**
     * Callback for recent clip taps, carrying the clip's day, priority, media id and lcs id.
     */
    public interface RvRecentStudyAdapterListener {
        void onItemClicked(int day, int priority, int mediaId, int lcsId);
    }

    /**
     * Value holder for the page counts and season list, with accessors, setters and value-based
     * equality.
     */
    public static class MyPageInfo {
        int newCommentaries;
        int totalCommentaries;
        int newWords;
        int totalWords;
        List<RecentStudySeasonInfo> seasonInfoList;

        public int getNewCommentaries() {
            return newCommentaries;
        }

        public int getTotalCommentaries() {
            return totalCommentaries;
        }

        public int getNewWords() {
            return newWords;
        }

        public int getTotalWords() {
            return totalWords;
        }

        public List<RecentStudySeasonInfo> getSeasonInfoList() {
            return seasonInfoList;
        }

        public MyPageInfo(int newCommentaries, int totalCommentaries, int newWords, int totalWords, List<RecentStudySeasonInfo> seasonInfoList) {
            this.newCommentaries = newCommentaries;
            this.totalCommentaries = totalCommentaries;
            this.newWords = newWords;
            this.totalWords = totalWords;
            this.seasonInfoList = seasonInfoList;
        }

        /**
         * Lets equals stay symmetric with subclasses: both sides must accept each other before
         * fields are compared.
         */
        protected boolean canEqual(Object other) {
            return other instanceof MyPageInfo;
        }

        /**
         * Compares the four counts, then the season lists with null-safe equals; two nulls are
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof MyPageInfo)) return false;
            final MyPageInfo other = (MyPageInfo) o;
            if (!other.canEqual(this)) return false;
            if (this.getNewCommentaries() != other.getNewCommentaries()) return false;
            if (this.getTotalCommentaries() != other.getTotalCommentaries()) return false;
            if (this.getNewWords() != other.getNewWords()) return false;
            if (this.getTotalWords() != other.getTotalWords()) return false;
            final Object this$seasonInfoList = this.getSeasonInfoList();
            final Object other$seasonInfoList = other.getSeasonInfoList();
            if (this$seasonInfoList == null ? other$seasonInfoList != null : !this$seasonInfoList.equals(other$seasonInfoList))
                return false;
            return true;
        }

        /**
         * Folds fields with prime 59, null lists counting 43. All counts 0 with a null list: 1,
         * 59, 3481, 205379, 12117361, then 12117361*59+43 = 714924342.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getNewCommentaries();
            result = result * PRIME + this.getTotalCommentaries();
            result = result * PRIME + this.getNewWords();
            result = result * PRIME + this.getTotalWords();
            final Object $seasonInfoList = this.getSeasonInfoList();
            result = result * PRIME + ($seasonInfoList == null ? 43 : $seasonInfoList.hashCode());
            return result;
        }

        @Override
        public String toString() {
            // Lists every field in declaration order, nested lists through their own toString.
            return "MyPageFragment.MyPageInfo(newCommentaries=" + this.getNewCommentaries() + ", totalCommentaries=" + this.getTotalCommentaries() + ", newWords=" + this.getNewWords() + ", totalWords=" + this.getTotalWords() + ", seasonInfoList=" + this.getSeasonInfoList() + ")";
        }

        public void setNewCommentaries(int newCommentaries) {
            this.newCommentaries = newCommentaries;
        }

        public void setTotalCommentaries(int totalCommentaries) {
            this.totalCommentaries = totalCommentaries;
        }

        public void setNewWords(int newWords) {
            this.newWords = newWords;
        }

        public void setTotalWords(int totalWords) {
            this.totalWords = totalWords;
        }

        public void setSeasonInfoList(List<RecentStudySeasonInfo> seasonInfoList) {
            this.seasonInfoList = seasonInfoList;
        }
    }

    /**
     * One season entry: title, ids, lecture and age flags, and its clips; used both for the recent
     * season and the viewed-seasons list.
     */
    public static class RecentStudySeasonInfo {
        String title;
        int classId;
        int seasonId;
        boolean isLecture;
        boolean isAgeLimited;
        List<RecentStepClipInfo> clipInfoList;

        public String getTitle() {
            return title;
        }

        public int getClassId() {
            return classId;
        }

        public int getSeasonId() {
            return seasonId;
        }

        public boolean isLecture() {
            return isLecture;
        }

        public boolean isAgeLimited() {
            return isAgeLimited;
        }

        public List<RecentStepClipInfo> getClipInfoList() {
            return clipInfoList;
        }

        /**
         * Argument order matters because classId and seasonId are both ints and swapping them
         * compiles silently.
         */
        public RecentStudySeasonInfo(String title, int classId, int seasonId, boolean isLecture, boolean isAgeLimited, List<RecentStepClipInfo> clipInfoList) {
            this.title = title;
            this.classId = classId;
            this.seasonId = seasonId;
            this.isLecture = isLecture;
            this.isAgeLimited = isAgeLimited;
            this.clipInfoList = clipInfoList;
        }

        protected boolean canEqual(Object other) {
            return other instanceof RecentStudySeasonInfo;
        }

        /**
         * Title and clip list compare null-safely; ids and both flags must match exactly.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof RecentStudySeasonInfo)) return false;
            final RecentStudySeasonInfo other = (RecentStudySeasonInfo) o;
            if (!other.canEqual(this)) return false;
            final Object this$title = this.getTitle();
            final Object other$title = other.getTitle();
            if (this$title == null ? other$title != null : !this$title.equals(other$title))
                return false;
            if (this.getClassId() != other.getClassId()) return false;
            if (this.getSeasonId() != other.getSeasonId()) return false;
            if (this.isLecture() != other.isLecture()) return false;
            if (this.isAgeLimited() != other.isAgeLimited()) return false;
            final Object this$clipInfoList = this.getClipInfoList();
            final Object other$clipInfoList = other.getClipInfoList();
            if (this$clipInfoList == null ? other$clipInfoList != null : !this$clipInfoList.equals(other$clipInfoList))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $title = this.getTitle();
            result = result * PRIME + ($title == null ? 43 : $title.hashCode());
            result = result * PRIME + this.getClassId();
            result = result * PRIME + this.getSeasonId();
            // Booleans contribute 79 for true and 97 for false, so the two flags change the hash
            // even when every other field is equal.
            result = result * PRIME + (this.isLecture() ? 79 : 97);
            result = result * PRIME + (this.isAgeLimited() ? 79 : 97);
            final Object $clipInfoList = this.getClipInfoList();
            result = result * PRIME + ($clipInfoList == null ? 43 : $clipInfoList.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "MyPageFragment.RecentStudySeasonInfo(title=" + this.getTitle() + ", classId=" + this.getClassId() + ", seasonId=" + this.getSeasonId() + ", isLecture=" + this.isLecture() + ", isAgeLimited=" + this.isAgeLimited() + ", clipInfoList=" + this.getClipInfoList() + ")";
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public void setSeasonId(int seasonId) {
            this.seasonId = seasonId;
        }

        public void setLecture(boolean lecture) {
            isLecture = lecture;
        }

        public void setAgeLimited(boolean ageLimited) {
            isAgeLimited = ageLimited;
        }

        public void setClipInfoList(List<RecentStepClipInfo> clipInfoList) {
            this.clipInfoList = clipInfoList;
        }
    }

    /**
     * One clip's display and navigation data; fields are declared in two groups, but all are set
     * by the constructor.
     */
    public static class RecentStepClipInfo {
        int mediaId;
        int priority;
        String thumbUrl;
        String title;

        public int getCurrentProgress() {
            return currentProgress;
        }

        public int getProgressMax() {
            return progressMax;
        }

        public int getDay() {
            return day;
        }

        public int getLcsId() {
            return lcsId;
        }

        int currentProgress;
        int progressMax;
        int day;
        int lcsId;

        public int getMediaId() {
            return mediaId;
        }

        public int getPriority() {
            return priority;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Six of the eight arguments are ints (mediaId, priority, currentProgress, progressMax,
         * day, lcsId); callers must keep this order since a swap still compiles.
         */
        public RecentStepClipInfo(int mediaId, int priority, String thumbUrl, String title, int currentProgress, int progressMax, int day, int lcsId) {
            this.mediaId = mediaId;
            this.priority = priority;
            this.thumbUrl = thumbUrl;
            this.title = title;
            this.currentProgress = currentProgress;
            this.progressMax = progressMax;
            this.day = day;
            this.lcsId = lcsId;
        }

        protected boolean canEqual(Object other) {
            return other instanceof RecentStepClipInfo;
        }

        /**
         * Every one of the eight fields takes part; the two strings compare null-safely.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof RecentStepClipInfo)) return false;
            final RecentStepClipInfo other = (RecentStepClipInfo) o;
            if (!other.canEqual(this)) return false;
            if (this.getMediaId() != other.getMediaId()) return false;
            if (this.getPriority() != other.getPriority()) return false;
            final Object this$thumbUrl = this.getThumbUrl();
            final Object other$thumbUrl = other.getThumbUrl();
            if (this$thumbUrl == null ? other$thumbUrl != null : !this$thumbUrl.equals(other$thumbUrl))
                return false;
            final Object this$title = this.getTitle();
            final Object other$title = other.getTitle();
            if (this$title == null ? other$title != null : !this$title.equals(other$title))
                return false;
            if (this.getCurrentProgress() != other.getCurrentProgress()) return false;
            if (this.getProgressMax() != other.getProgressMax()) return false;
            if (this.getDay() != other.getDay()) return false;
            if (this.getLcsId() != other.getLcsId()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Same prime-59 fold over all eight fields, with 43 for a null string.
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getMediaId();
            result = result * PRIME + this.getPriority();
            final Object $thumbUrl = this.getThumbUrl();
            result = result * PRIME + ($thumbUrl == null ? 43 : $thumbUrl.hashCode());
            final Object $title = this.getTitle();
            result = result * PRIME + ($title == null ? 43 : $title.hashCode());
            result = result * PRIME + this.getCurrentProgress();
            result = result * PRIME + this.getProgressMax();
            result = result * PRIME + this.getDay();
            result = result * PRIME + this.getLcsId();
            return result;
        }

        @Override
        public String toString() {
            return "MyPageFragment.RecentStepClipInfo(mediaId=" + this.getMediaId() + ", priority=" + this.getPriority() + ", thumbUrl=" + this.getThumbUrl() + ", title=" + this.getTitle() + ", currentProgress=" + this.getCurrentProgress() + ", progressMax=" + this.getProgressMax() + ", day=" + this.getDay() + ", lcsId=" + this.getLcsId() + ")";
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCurrentProgress(int currentProgress) {
            this.currentProgress = currentProgress;
        }

        public void setProgressMax(int progressMax) {
            this.progressMax = progressMax;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setLcsId(int lcsId) {
            this.lcsId = lcsId;
        }
    }

    /**
     * Fixed vertical list of review rows; row positions are what the fragment's listener maps to
     * screens.
     */
    private class RvReviewAdapter extends RecyclerView.Adapter<RvReviewAdapter.ViewHolder> {

        private RvReviewAdapterListener mListener;
        String[] mItemsArray;

        public RvReviewAdapter(RvReviewAdapterListener listener) {
            // Row labels come from a string-array resource, so the row count equals the array
            // length.
            mItemsArray = getResources().getStringArray(R.array.review_item_array);
            mListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View view = inflater.inflate(R.layout.review_item_row, parent, false);
            final RvReviewAdapter.ViewHolder holder = new RvReviewAdapter.ViewHolder(view);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is forwarded unchecked; the fragment's listener decides what
                    // each value opens.
                    if (mListener == null)
                        return;
                    int position = holder.getAdapterPosition();
                    mListener.onItemClicked(position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyPageFragment.RvReviewAdapter.ViewHolder holder, int position) {
            // Binds the label at the same index as the row position.
            holder.mTv.setText(mItemsArray[position]);
        }

        @Override
        public int getItemCount() {
            return mItemsArray.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView mTv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mTv = itemView.findViewById(R.id.tv_review_item_row);
            }
        }
    }


    public interface RvReviewAdapterListener {
        void onItemClicked(int position);
    }


    /**
     * Horizontal spacing for recent clips: the first item gets the start margin, others the gap,
     * and the last also gets the end margin, so a single item gets both.
     */
    private class RvRecentItemDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = getResources().getDimensionPixelSize(R.dimen.rv_recent_study_item_start_margin);
            } else {
                outRect.left = getResources().getDimensionPixelSize(R.dimen.rv_recent_study_item_gap);
            }


            // Uses the adapter's capped count, so with 8 clips shown as 5, position 4 gets the end
            // margin.
            int count = parent.getAdapter().getItemCount();
            if (parent.getChildAdapterPosition(view) == count - 1) {
                outRect.right = getResources().getDimensionPixelSize(R.dimen.rv_recent_study_item_end_margin);
            }
        }
    }

    /**
     * Vertical list of viewed seasons; each row holds its own nested list of clips.
     */
    private class RvSeasonAdapter extends RecyclerView.Adapter<RvSeasonAdapter.ViewHolder> {

        private RvSeasonAdapterListener mListener;
        private List<RecentStudySeasonInfo> mDataList;
        private Context mContext;

        public RvSeasonAdapter(Context context, List<RecentStudySeasonInfo> seasonInfoList, RvSeasonAdapterListener listener) {
            mContext = context;
            mDataList = seasonInfoList;
            mListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View view = inflater.inflate(R.layout.my_viewed_season_item, parent, false);
            final RvSeasonAdapter.ViewHolder holder = new RvSeasonAdapter.ViewHolder(view);

            // Only the title touch area opens the season; clip taps are handled by the nested
            // list.
            holder.mSeasonTitleTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position < 0 || position >= getItemCount())
                        return;

                    // Reads the season at click time so a recycled holder opens the item bound to
                    // it now.
                    int classId = mDataList.get(position).getClassId();
                    int seasonId = mDataList.get(position).getSeasonId();
                    boolean isLecture = mDataList.get(position).isLecture();
                    boolean isAgeLimited = mDataList.get(position).isAgeLimited();
                    mListener.onItemClicked(classId, seasonId ,isLecture, isAgeLimited);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RvSeasonAdapter.ViewHolder holder, int position) {
            String title = mDataList.get(position).getTitle();

            int classId = mDataList.get(position).getClassId();
            int seasonId = mDataList.get(position).getSeasonId();
            boolean isLecture = mDataList.get(position).isLecture();
            boolean isAgeLimited = mDataList.get(position).isAgeLimited();
            List<RecentStepClipInfo> clipInfoList = mDataList.get(position).getClipInfoList();


            holder.mTvSeasonTitle.setText(title);

            // Captures this bind's season values, so each nested list opens its own season; a
            // negative lcsId becomes 0 for lecture seasons.
            RvVideoAdapterListener listener = new RvVideoAdapterListener() {
                @Override
                public void onItemClicked(int day, int priority, int mediaId, int lcsId) {
                    if (isLecture && lcsId < 0)
                        lcsId = 0;

                    if (Utils.ageLimitedViewable(isAgeLimited, mPresenter.isAdultAuthenticated())) {
                        startHomeClassActivity(classId, seasonId, isLecture, day, priority, mediaId, lcsId);
                        return;
                    }

                    startAdultAuthenticationActivity();
                }
            };
            // A new clip adapter is built on every bind; the nested layout manager and decoration
            // stay from the holder's constructor.
            RvVideoAdapter videoAdapter = new RvVideoAdapter(mContext, clipInfoList, listener);
            holder.mRvVideo.setAdapter(videoAdapter);
        }

        @Override
        public int getItemCount() {
            // At most three seasons are shown.
            if (mDataList.size() > 3)
                return 3;
            else
                return mDataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView mTvSeasonTitle;
            View mSeasonTitleTouch;
            RecyclerView mRvVideo;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mTvSeasonTitle = itemView.findViewById(R.id.tv_viewed_season_item_title);
                mSeasonTitleTouch = itemView.findViewById(R.id.viewed_season_item_touch);
                mRvVideo = itemView.findViewById(R.id.rv_my_viewed_video_item);
                // Layout manager and decoration are added once per holder, so rebinding a recycled
                // row does not stack spacing.
                mRvVideo.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
                mRvVideo.addItemDecoration(new RvVideoItemDecorator());
            }

        }
    }


    /**
     * Callback for season-title taps, carrying the season's ids and both flags.
     */
    public interface RvSeasonAdapterListener {
        void onItemClicked(int classId, int seasonId, boolean isLecture, boolean isAgeLimited);
    }

    /**
     * Nested vertical list of one season's clips, bound like the recent clip rows but limited to
     * three.
     */
    private class RvVideoAdapter extends RecyclerView.Adapter<RvVideoAdapter.ViewHolder> {

        private RvVideoAdapterListener mListener;
        private List<RecentStepClipInfo> mDataList;
        private Context mContext;

        public RvVideoAdapter(Context context, List<RecentStepClipInfo> dataList, RvVideoAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View view = inflater.inflate(R.layout.my_viewed_video_item, parent, false);
            final RvVideoAdapter.ViewHolder holder = new RvVideoAdapter.ViewHolder(view);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position < 0 || position >= getItemCount())
                        return;

                    int day = mDataList.get(position).getDay();
                    int priority = mDataList.get(position).getPriority();
                    int mediaId = mDataList.get(position).getMediaId();
                    int lcsId = mDataList.get(position).getLcsId();
                    mListener.onItemClicked(day, priority, mediaId, lcsId);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RvVideoAdapter.ViewHolder holder, int position) {
            int priority = mDataList.get(position).getPriority();
            String thumbImgUrl = mDataList.get(position).getThumbUrl();
            String title = mDataList.get(position).getTitle();
            int currentProgress = mDataList.get(position).getCurrentProgress();
            int progressMax = mDataList.get(position).getProgressMax();
            int day = mDataList.get(position).getDay();
            int lcsId = mDataList.get(position).getLcsId();

            UiUtils.setGlideCenterCropImage(mContext, thumbImgUrl, holder.mIvThumb);
            holder.mProgressBar.setMax(progressMax);
            holder.mProgressBar.setProgress(currentProgress);

            // priority: 1 lecture, 2 media, 3 training, 4 test
            String tvTitle = "";
            if (priority == 1) {
                tvTitle = mContext.getString(R.string.my_page_title_lecture, day);
            } else if (priority == 2) {
                tvTitle = mContext.getString(R.string.my_page_title_media, day);
            } else if (priority == 3) {
                tvTitle = mContext.getString(R.string.my_page_title_training, day);
            } else if (priority == 4) {
                tvTitle = mContext.getString(R.string.my_page_title_test, day);
            }

            holder.mTvTitle.setText(tvTitle);
            holder.mTvTitleSub.setText(title);
        }

        @Override
        public int getItemCount() {
            // At most three clips per season: a list of 5 reports 3.
            if (mDataList.size() > 3)
                return 3;
            else
                return mDataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView mIvThumb;
            private ProgressBar mProgressBar;
            private TextView mTvTitle;
            private TextView mTvTitleSub;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mIvThumb = itemView.findViewById(R.id.iv_my_viewed_video_item);
                mProgressBar = itemView.findViewById(R.id.progressbar_recent_study_item);
                mTvTitle = itemView.findViewById(R.id.tv_my_viewed_video_item_title);
                mTvTitleSub = itemView.findViewById(R.id.tv_my_viewed_video_item_description);
            }

        }
    }


    /**
     * Callback for clip taps in the nested season lists, carrying the same four clip values as the
     * recent-clip callback.
     */
    public interface RvVideoAdapterListener {
        void onItemClicked(int day, int priority, int mediaId, int lcsId);
    }

    /**
     * Vertical spacing for nested clips: the first gets the top margin, others the gap, and the
     * last also gets the bottom margin.
     */
    private class RvVideoItemDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = getResources().getDimensionPixelSize(R.dimen.rv_my_viewed_video_item_top_margin);
            } else {
                outRect.top = getResources().getDimensionPixelSize(R.dimen.rv_my_viewed_video_item_gap);
            }
            // The count is the capped one, so with 5 clips shown as 3, position 2 gets the bottom
            // margin.
            int count = parent.getAdapter().getItemCount();
            if (parent.getChildAdapterPosition(view) == count - 1) {
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.rv_my_viewed_video_item_bottom_margin);
            }
        }
    }
}
