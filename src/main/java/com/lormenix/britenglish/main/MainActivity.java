/*
 * Hosts the main screen: a looping pager with a My page first for signed-in users and then one
 * page per class, a horizontal menu strip kept in step with the pager, a side drawer of links, and
 * overlays for certificates and an optional update prompt. onCreate reads a welcome-dialog type
 * from the launching intent, builds the views and a MainPresenter, and asks it for My page data;
 * class data reach the screen through the MainContract.View callback setRvToolbar, which rebuilds
 * the pager and creates or refreshes the menu. The pager and the menu share one index space: for
 * non-guest users index 0 is My page and class k sits at k+1, while guests have no My page slot.
 * Page changes highlight the menu item, menu clicks move the pager, and the first fill may show
 * one welcome dialog chosen by the dialog type.
 */
package com.lormenix.britenglish.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.imbryk.viewPager.LoopViewPager;
import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.MyPageCourse;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.data.source.remote.ClassRemoteDataSource;
import com.lormenix.britenglish.dialog.AppReviewDialog;
import com.lormenix.britenglish.dialog.GuestSignInDialogFragment;
import com.lormenix.britenglish.dialog.MembershipUpgradeDialogFragment;
import com.lormenix.britenglish.dialog.RegisterDoneDialogFragment;
import com.lormenix.britenglish.dialog.SignInDoneDialogFragment;
import com.lormenix.britenglish.main.mainclass.MainClassContract;
import com.lormenix.britenglish.main.mainclass.MainClassFragment;
import com.lormenix.britenglish.main.mainclass.MainClassPresenter;
import com.lormenix.britenglish.modifyclass.ModifyClassActivity;
import com.lormenix.britenglish.mypage.MyPageFragment;
import com.lormenix.britenglish.mypage.MyPagePresenter;
import com.lormenix.britenglish.register.RegisterActivity;
import com.lormenix.britenglish.registerrequest.RegisterRequestActivity;
import com.lormenix.britenglish.settings.SettingsActivity;
import com.lormenix.britenglish.signin.SignInActivity;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.webview.WebViewActivity;
import com.zoyi.channel.plugin.android.ChannelIO;

import java.util.List;

public class MainActivity extends AppCompatActivity implements MainContract.View {

    /**
     * Request code for ModifyClassActivity; onActivityResult reloads data only for this code
     * together with RESULT_OK.
     */
    public static final int    MODIFY_CLASS_REQUEST = 1;
    /**
     * Intent extra key whose int value picks the welcome dialog; when the extra is absent the type
     * stays NO_DIALOG. The constants below are the values showDialog understands.
     */
    public static final String DIALOG_TYPE_KEY      = "DIALOG_TYPE";
    public static final int    NO_DIALOG            = -1;
    public static final int    SIGN_IN_DIALOG       = 0;
    public static final int    REGISTER_DIALOG      = 1;
    public static final int    GUEST_SIGNIN_DIALOG  = 2;

    private LoopViewPager        mViewPager;
    private RecyclerView         mRvDrawerMenu;
    private TextView             mTvContract;
    private ViewGroup            mCertificatesLayout;
    private ImageView            mIvCertificateClose;
    private ViewGroup            mSelectiveUpdateLayout;
    private TextView             mTvSelectiveUpdateContent;
    private TextView             mTvSelectiveUpdateLater;
    private TextView             mTvSelectiveUpdateUpdate;
    private RecyclerView         mRvMenu;
    /**
     * Null until the first setRvToolbar call, so its nullness also serves as the "first fill" flag
     * in setViewPager and setRvToolbar.
     */
    private RvMenuAdapter        mRvMenuAdapter;
    private RvMenuAdapterListener mRvMenuAdapterListener;
    private DrawerLayout         mDrawerLayout;
    private ViewGroup            mDrawerView;
    private RvDrawerMenuAdapter  mRvDrawerMenuAdapter;
    /**
     * Set by the first showDialog call, so at most one welcome dialog appears per activity
     * instance, even across data refreshes.
     */
    private boolean              mDialogShown;
    /**
     * Class list from the last setRvToolbar call, shared by scrollToClass, setStartPage and the
     * menu adapter; null until data first arrive.
     */
    private List<MainClassBriefData> mBriefDataList;
    /**
     * Starts as the intent value; setStartPage replaces it with GUEST_SIGNIN_DIALOG for guests on
     * the first fill.
     */
    private int mDialogType = NO_DIALOG;

    private ImageView            mIvMenu;
    private TextView             mTvMenu;

    /**
     * Assigned by genPresenter and also through setPresenter; most of the screen calls into it, so
     * it must be set before any view setup that queries it.
     */
    MainContract.Presenter mPresenter;
    /**
     * Kept so a second back press can tell whether the confirmation toast is still on screen and
     * cancel it.
     */
    private Toast mToastFinishConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the steps below matters: views must exist before listeners are attached,
        // and genPresenter must run before setDrawer and setSelectiveUpdate because both query
        // mPresenter. The pager and menu are built later, when setRvToolbar is called.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_act);

        mDialogShown = false;
        // The extra is read only when the intent carries extras; otherwise mDialogType keeps
        // NO_DIALOG.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mDialogType = getIntent().getExtras().getInt(DIALOG_TYPE_KEY, NO_DIALOG);
        }
        Logger.d(mDialogType);

        initView();
        setOnClickListeners();
        genPresenter();
        setDrawer();
        setSelectiveUpdate(mPresenter.needUpdate(), mPresenter.getUpdateLog());
        mPresenter.getMyPage();
    }

    /**
     * The certificate close icon and the update texts are found inside their own overlays, and the
     * drawer items inside the drawer view, not in the whole activity layout.
     */
    private void initView() {
        mIvMenu                 = findViewById(R.id.iv_main_menu);
        mTvMenu                 = findViewById(R.id.tv_main_menu);
        mRvMenu                 = findViewById(R.id.rv_main_menu);
        mDrawerLayout           = findViewById(R.id.main_drawer_layout);
        mDrawerView             = findViewById(R.id.drawer_menu);
        mRvDrawerMenu           = mDrawerView.findViewById(R.id.rv_drawer_menu);
        mTvContract             = mDrawerView.findViewById(R.id.tv_drawer_menu_contract);
        mCertificatesLayout     = findViewById(R.id.bbc_certificates_layout);
        mIvCertificateClose     = mCertificatesLayout.findViewById(R.id.iv_close);
        mSelectiveUpdateLayout  = findViewById(R.id.selective_update_layout);
        mTvSelectiveUpdateContent = mSelectiveUpdateLayout.findViewById(R.id.tv_selective_update_content);
        mTvSelectiveUpdateLater   = mSelectiveUpdateLayout.findViewById(R.id.tv_selective_update_later);
        mTvSelectiveUpdateUpdate  = mSelectiveUpdateLayout.findViewById(R.id.tv_selective_update_update);
    }

    /**
     * The menu icon opens the drawer, while the menu label hands class editing to the presenter.
     * The contract link closes the drawer before showing the certificates overlay, and tapping the
     * overlay anywhere or its close icon hides it again.
     */
    private void setOnClickListeners() {
        mIvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(mDrawerView);
            }
        });
        mTvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onModifyClassClicked();
            }
        });
        mTvContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                showCertificatesLayout();
            }
        });
        mCertificatesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCertificatesLayout();
            }
        });
        mIvCertificateClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCertificatesLayout();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and does nothing else. Otherwise the first press shows
        // a confirmation toast, and a second press while that toast is still visible cancels it
        // and finishes through the default handling.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        if (!isToastOn()) {
            mToastFinishConfirm = Toast.makeText(this, getString(R.string.main_finish_confirm_toast), Toast.LENGTH_SHORT);

            // always center the text on this Toast
            View view = mToastFinishConfirm.getView();
            // android.R.id.message is the stock toast text view; the null check avoids a crash
            // when the toast view has no such child.
            TextView textView = view.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER);
            }

            mToastFinishConfirm.show();
        } else {
            mToastFinishConfirm.cancel();
            super.onBackPressed();
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity itself is torn down.
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from ModifyClassActivity reloads; setRvToolbar then finds a
        // menu adapter already present and refreshes it instead of creating a new one.
        if (MODIFY_CLASS_REQUEST == requestCode && resultCode == RESULT_OK) {
            mPresenter.getMyPage();
        }
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * The repository comes from the same getInstance chain that genMyPageFragment and
     * genClassFragment use, and MainPresenter receives this activity as its view in the
     * constructor.
     */
    private void genPresenter() {
        ClassRepository classRepository = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(
            HttpUtils.getInstance()));
        mPresenter = new MainPresenter(this, classRepository);
    }

    private void setSelectiveUpdate(boolean needUpdate, String content) {
        // A needed update shows the overlay with the log text and wires its buttons; otherwise the
        // overlay is hidden, which also clears the stored update flag.
        if (needUpdate) {
            showSelectiveUpdate();
            setSelectiveUpdate(content);
        } else {
            hideSelectiveUpdate();
        }
    }

    private void hideSelectiveUpdate() {
        // The persisted update flag is cleared each time the overlay is hidden, whether by either
        // button or by starting with no update needed.
        UserLocalDataSource.getInstance().setUpdate(false);
        mSelectiveUpdateLayout.setVisibility(View.GONE);
    }

    private void showSelectiveUpdate() {
        mSelectiveUpdateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both buttons dismiss the overlay the same way; Update then also opens the store listing. The
     * listeners are bound again on every call.
     */
    private void setSelectiveUpdate(String content) {
        mTvSelectiveUpdateContent.setText(content);
        mTvSelectiveUpdateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSelectiveUpdate();
            }
        });
        mTvSelectiveUpdateUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSelectiveUpdate();
                startUpdateActivity();
            }
        });
    }

    private void showCertificatesLayout() {
        mCertificatesLayout.setVisibility(View.VISIBLE);
    }

    private void hideCertificatesLayout() {
        mCertificatesLayout.setVisibility(View.GONE);
    }

    private void setViewPager(List<MainClassBriefData> dataList) {

        // A new MainFragmentAdapter is set on every call, so all pages are rebuilt from the new
        // list rather than updated in place.
        mViewPager = findViewById(R.id.main_pager);
        MainFragmentAdapter mainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), dataList);
        mViewPager.setAdapter(mainFragmentAdapter);
        // The menu adapter is still null only on the first refresh, so the listener is added once.
        if (mRvMenuAdapter == null) {
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    Log.d("TEST", "position pageSelected ->" + i);
                    // The pager index is passed straight through as the menu index, which holds
                    // only because MainFragmentAdapter.getCount and RvMenuAdapter.getItemCount
                    // count the same slots.
                    setMenuItemSelectedAndScrollTo(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
        mViewPager.setBoundaryCaching(true);
    }

    private void setMenuItemSelectedAndScrollTo(int position) {
        // Positions outside the menu, and any call made before the menu adapter exists, are
        // ignored. For example, with 4 menu items position 4 changes nothing.
        if (position >= 0 && mRvMenuAdapter != null && position < mRvMenuAdapter.getItemCount()) {
            mRvMenuAdapter.setSelected(position);
            mRvMenu.smoothScrollToPosition(position);
        }
    }

    /**
     * Searches mBriefDataList linearly for the class id and shifts the found index by one for
     * non-guests because My page occupies index 0. Example: a non-guest with class ids 7, 9 and 12
     * asks for 12, found at i = 2, so both pager and menu go to 3. With no data yet or no match,
     * nothing moves.
     */
    public void scrollToClass(int id, boolean showDialog) {
        if (mBriefDataList == null) {
            return;
        }
        for (int i = 0; i < mBriefDataList.size(); i++) {
            Logger.d(new int[]{id, mBriefDataList.get(i).getId()});
            if (id == mBriefDataList.get(i).getId()) {
                if (!isGuestUser()) {
                    // 맨 앞의 마이페이지 띄워주기 위함
                    i++;
                }
                Logger.d(i);
                mViewPager.setCurrentItem(i);
                setMenuItemSelectedAndScrollTo(i);
                return;
            }
        }
    }

    @Override
    public void setRvToolbar(List<MainClassBriefData> dataList, List<MyPageCourse> courses) {

        // The new list must be stored before setViewPager and setStartPage, which both read
        // mBriefDataList.
        mBriefDataList = dataList;

        setViewPager(dataList);

        // The first-fill flag is evaluated here, before the menu adapter is created below, so
        // setStartPage can tell the first fill from a refresh.
        setStartPage(courses, mRvMenuAdapter == null);

        if (mRvMenuAdapter == null) {
            // On the first fill the menu highlight starts at the same index setStartPage gives the
            // pager; on later fills updateDataList resets it to 0, matching setStartPage's jump to
            // page 0.
            int startPosition = getMenuStartPosition(dataList, courses, mDialogType);
            // Menu clicks move the pager; the pager's page listener then highlights the same menu
            // index again.
            mRvMenuAdapterListener = new RvMenuAdapterListener() {
                @Override
                public void onItemClicked(int position) {
                    mViewPager.setCurrentItem(position);
                }
            };

            mRvMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mRvMenu.addItemDecoration(new RvMenuItemDecorator());
            mRvMenuAdapter = new RvMenuAdapter(mBriefDataList, isGuestUser(), mRvMenuAdapterListener,
                startPosition);
            mRvMenu.setAdapter(mRvMenuAdapter);
        } else {
            mRvMenuAdapter.updateDataList(mBriefDataList);
        }
    }

    private void setStartPage(List<MyPageCourse> myPageCourses, boolean firstShowing) {
        // Nothing happens until both the pager and the class list exist.
        if (mViewPager == null || mBriefDataList == null) {
            return;
        }

        // Every refresh after the first returns the pager to page 0 and shows no dialog.
        if (!firstShowing) {
            mViewPager.setCurrentItem(0);
            return;
        }

        int startPosition = getMenuStartPosition(mBriefDataList, myPageCourses, mDialogType);
        // An empty class list moves to the start position and returns before any dialog can be
        // shown.
        if (mBriefDataList.isEmpty()) {
            mViewPager.setCurrentItem(startPosition);
            return;
        } else if (isGuestUser()) {
            mViewPager.setCurrentItem(startPosition);
            // Overrides the intent value, so guests always get the guest sign-in dialog on the
            // first fill with a non-empty list.
            mDialogType = GUEST_SIGNIN_DIALOG;
        } else if (mDialogType == SIGN_IN_DIALOG) {
            // Both branches use the same start position; getMenuStartPosition has already chosen
            // between My page and the first class from the course list.
            if (myPageCourses == null || myPageCourses.isEmpty()) {
                mViewPager.setCurrentItem(startPosition);
            } else {
                mViewPager.setCurrentItem(startPosition);
            }
        } else if (REGISTER_DIALOG == mDialogType) {
            mViewPager.setCurrentItem(startPosition);
        }

        // A non-guest with NO_DIALOG reaches here without the pager being moved, and shows no
        // dialog.
        if (mDialogType != NO_DIALOG) {
            showDialog(mDialogType, mPresenter.getNickname());
        }
    }

    /**
     * Returns the first page to show: index 0 is My page for non-guests and the first class for
     * guests. Example: a non-guest after sign-in with no courses gets 1, the first class; with
     * courses gets 0, My page; after registration gets 1. Every other case, including guests and
     * an empty class list, gets 0.
     */
    private int getMenuStartPosition(List<MainClassBriefData> dataList, List<MyPageCourse> myPageCourses,
        int dialogType) {

        // first item is my page
        int pos = 0;
        if (dataList.isEmpty()) {
            pos = 0;
        } else if (isGuestUser()) {
            pos = 0;
        } else if (dialogType == SIGN_IN_DIALOG) {
            if (myPageCourses == null || myPageCourses.isEmpty()) {
                pos = 1;
            } else {
                pos = 0;
            }
        } else if (REGISTER_DIALOG == dialogType) {
            pos = 1;
        }
        return pos;
    }

    private void setDrawer() {
        // The drawer's purchase, guest and challenge flags are read from the presenter only once,
        // when the adapter is built here.
        mRvDrawerMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvDrawerMenu.addItemDecoration(new RvDrawerMenuDecorator());
        mRvDrawerMenuAdapter = new RvDrawerMenuAdapter(this, mPresenter.isPurchased(),
            mPresenter.isGuestUser(), mPresenter.isChallenge());
        mRvDrawerMenu.setAdapter(mRvDrawerMenuAdapter);

        String tvText = getString(R.string.bbc_contract);
        SpannableString spannableString = new SpannableString(tvText);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline spans the whole contract label, from 0 to its length.
        spannableString.setSpan(underlineSpan, 0, tvText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvContract.setText(spannableString);
    }

    private boolean isToastOn() {
        // False before the first back press; afterwards true while the toast's window is visible.
        return (mToastFinishConfirm != null && mToastFinishConfirm.getView().getWindowVisibility() == View.VISIBLE);
    }

    /**
     * Pager adapter that builds a new fragment for each requested index; non-guests get one extra
     * slot for My page.
     */
    private class MainFragmentAdapter extends FragmentStatePagerAdapter {
        List<MainClassBriefData> mDataList;

        public MainFragmentAdapter(FragmentManager fm, List<MainClassBriefData> dataList) {
            super(fm);
            mDataList = dataList;
        }

        @Override
        public Fragment getItem(int i) {
            // Rotates the pager index by one place: index 0 takes the last slot and index i takes
            // slot i - 1. Example: a non-guest with 3 classes has count 4, so i = 0 gives slot 3
            // (class 2), i = 1 gives slot 0 (My page), i = 2 gives slot 1 (class 0), and i = 3
            // gives slot 2 (class 1).
            int pos;
            if (i == 0) {
                pos = getCount() - 1;
            } else {
                pos = (i - 1) % (getCount());
            }

            // For guests the slot is the class index itself; for others slot 0 is My page and
            // class slots are shifted by one.
            if (isGuestUser()) {
                return genClassFragment(mDataList.get(pos).getId());
            } else if (pos == 0) {
                return genMyPageFragment();
            } else {
                return genClassFragment(mDataList.get(pos - 1).getId());
            }
        }

        @Override
        public int getCount() {
            if (isGuestUser()) {
                return mDataList.size();
            } else {
                return mDataList.size() + 1;
            }
        }
    }

    /**
     * Delegates to the presenter every time, so it is only valid after genPresenter has run.
     */
    private boolean isGuestUser() {
        return mPresenter.isGuestUser();
    }

    @Override
    public void startModifyClassActivity() {
        Intent intent = new Intent(this, ModifyClassActivity.class);
        startActivityForResult(intent, MODIFY_CLASS_REQUEST);
    }

    @Override
    public void startRegisterRequestActivity() {
        Intent intent = new Intent(this, RegisterRequestActivity.class);
        startActivity(intent);
    }

    @Override
    public void onReviewViewVisible() {
        showAppReviewDialog();
    }

    /**
     * Writing a review opens this app's store page through the market scheme and falls back to the
     * web store listing when no app handles that scheme. "Never" asks the presenter to stop
     * showing the prompt.
     */
    private void showAppReviewDialog() {

        DialogFragment dialog = new AppReviewDialog();
        AppReviewDialog.Listener listener = new AppReviewDialog.Listener() {
            @Override
            public void onReviewComment() {
                Uri uri = Uri.parse("market://details?id=" + getViewContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id=" + getViewContext().getPackageName())));
                }
            }

            @Override
            public void onNever() {
                mPresenter.neverShowReviewPopup();
            }
        };

        ((AppReviewDialog)dialog).setListener(listener);
        dialog.show(getViewFragmentManager(), "media locked");
    }

    /**
     * Horizontal menu in the same index space as the pager: non-guests see the "my" label at 0 and
     * class labels at index + 1, guests see class labels only.
     */
    private class RvMenuAdapter extends RecyclerView.Adapter<RvMenuAdapter.ViewHolder> {

        private List<MainClassBriefData> mDataList;
        private RvMenuAdapterListener    mListener;
        /**
         * Index of the highlighted item; it starts at the position computed by
         * getMenuStartPosition.
         */
        private int                      mSelected;
        private boolean mIsGuestUser;

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTv;

            public ViewHolder(View itemView) {
                super(itemView);
                mTv = itemView.findViewById(R.id.tv_main_menu_item);
            }
        }

        public RvMenuAdapter(List<MainClassBriefData> dataList,
            boolean isGuestUser, RvMenuAdapterListener listener, int startPosition) {
            this.mSelected = startPosition;
            this.mDataList = dataList;
            this.mListener = listener;
            this.mIsGuestUser = isGuestUser;
        }

        @Override
        public RvMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.main_menu_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder that currently has no adapter position, for example during a data
                    // change, is ignored, so a stale tap cannot select a wrong index.
                    final int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        mSelected = index;
                        mListener.onItemClicked(index);
                        // A full rebind is needed so that the item highlighted before loses its
                        // selected style.
                        notifyDataSetChanged();
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(final RvMenuAdapter.ViewHolder holder, int position) {
            if (mIsGuestUser) {
                holder.mTv.setText(mDataList.get(position).getTitleKor());
            } else {
                if (position == 0) {
                    holder.mTv.setText(getString(R.string.my));
                } else {
                    holder.mTv.setText(mDataList.get(position - 1).getTitleKor());
                }
            }

            // Reports the current selection to the presenter on every bind, so once for each item
            // bound during a refresh.
            mPresenter.updateSelectedMenu(mSelected);
            if (mSelected == position) {
                holder.mTv.setTextAppearance(holder.itemView.getContext(), R.style.TvMainMenuItemSelected);
            } else {
                holder.mTv.setTextAppearance(holder.itemView.getContext(), R.style.TvMainMenuItemDefault);
            }
        }

        @Override
        public int getItemCount() {
            if (mIsGuestUser) {
                return mDataList.size();
            } else {
                return mDataList.size() + 1;
            }
        }

        public void setSelected(int selected) {
            this.mSelected = selected;
            notifyDataSetChanged();
        }

        /**
         * Swaps in the new list and moves the highlight back to index 0, in step with setStartPage
         * sending the pager to page 0.
         */
        public void updateDataList(List<MainClassBriefData> dataList) {
            mDataList = dataList;
            mSelected = 0;
            notifyDataSetChanged();
        }
    }

    public interface RvMenuAdapterListener {
        void onItemClicked(int position);
    }

    /**
     * Adds the start margin before the first item and the end margin after the last one; a single
     * item gets both.
     */
    public class RvMenuItemDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int itemPosition = parent.getChildAdapterPosition(view);

            if (itemPosition == 0) { //first
                outRect.left = getResources().getDimensionPixelSize(R.dimen.rv_main_menu_start_margin);
            }

            if (itemPosition == parent.getAdapter().getItemCount() - 1) {    //last
                outRect.right = getResources().getDimensionPixelSize(R.dimen.rv_main_menu_end_margin);
            }
        }
    }

    /**
     * Drawer menu whose label array is chosen once in the constructor: one array for guests, two
     * for purchased users depending on the challenge flag, and one for everyone else.
     */
    private class RvDrawerMenuAdapter extends RecyclerView.Adapter<RvDrawerMenuAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTv;

            public ViewHolder(View itemView) {
                super(itemView);
                mTv = itemView.findViewById(R.id.tv_drawer_menu_item);
            }
        }

        private Context  mContext;
        private String[] mMenuItemArray;
        private boolean  mIsPurchased;
        private boolean  mIsGuest;
        private boolean  mIsChallenge;

        public RvDrawerMenuAdapter(Context context, boolean isPurchased, boolean isGuest, boolean isChallenge) {
            this.mContext     = context;
            this.mIsPurchased = isPurchased;
            this.mIsGuest = isGuest;
            this.mIsChallenge = isChallenge;
            if (isGuest) {
                mMenuItemArray = getResources().getStringArray(R.array.drawer_guest_item_array);
            } else {
                if (isPurchased) {
                    if (isChallenge) {
                        mMenuItemArray = getResources().getStringArray(R.array.drawer_purchased_payback_user_item_array);
                    } else {
                    mMenuItemArray = getResources().getStringArray(R.array.drawer_purchased_user_item_array);
                    }
                } else {
                    mMenuItemArray = getResources().getStringArray(R.array.drawer_not_purchased_user_item_array);
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.drawer_menu_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int index = holder.getAdapterPosition();
                    // The action is chosen by comparing the tapped label with string resources, so
                    // array entries must equal those strings exactly; a label that matches none of
                    // them does nothing.
                    String tvText = mMenuItemArray[index];
                    if (tvText.equals(getString(R.string.main_drawer_purchase_history))) {
                        startPurchaseHistoryActivity();
                    } else if (tvText.equals(getString(R.string.main_drawer_payback))) {
                        startPayBackActivity();
                    } else if (tvText.equals(getString(R.string.main_drawer_contact))) {
                        startFaqActivity();
                    } else if (tvText.equals(getString(R.string.main_drawer_story))) {
                        startStoryActivity();
                    } else if (tvText.equals(getString(R.string.main_drawer_lecture_note))) {
                        startBooksActivity();
                    } else if (tvText.equals(getString(R.string.main_drawer_setting))) {
                        startSettingsActivity();
                    } else if (tvText.equals(getString(R.string.main_drawer_extension_mission))) {
                        startExtensionMissionActivity();
                    } else if (tvText.equals(getString(R.string.main_drawer_sing_in))) {
                        startSignInActivity();
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.mTv.setText(mMenuItemArray[position]);
        }

        @Override
        public int getItemCount() {
            return mMenuItemArray.length;
        }
    }

    /**
     * Web destinations open WebViewActivity with the page address in the "URL" extra.
     */
    private void startExtensionMissionActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", "https://www.service.example/my/mission");
        startActivity(intent);
    }

    private void startSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    private void startPurchaseActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", "https://www.service.example/store/membership");
        startActivity(intent);
    }

    private void startPurchaseHistoryActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", "https://www.service.example/my/purchase");
        startActivity(intent);
    }

    private void startChannelActivity() {
        ChannelIO.open(this);
    }

    private void startStoryActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", "https://www.service.example/story");
        startActivity(intent);
    }

    private void startBooksActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", "https://www.service.example/books");
        startActivity(intent);
    }

    /**
     * The payback page also asks WebViewActivity for a toolbar titled with the same label as the
     * drawer entry.
     */
    private void startPayBackActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", "https://www.service.example/my/scholarship/step1");
        intent.putExtra("EXIST_TOOLBAR", true);
        intent.putExtra("TOOLBAR_TITLE", getString(R.string.main_drawer_payback));
        startActivity(intent);
    }

    private void startFaqActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", "https://www.service.example/info/faq");
        startActivity(intent);
    }

    private void startRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    private void startSignInActivity() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    /**
     * Adds a top margin above the first drawer item only.
     */
    public class RvDrawerMenuDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int itemPosition = parent.getChildAdapterPosition(view);

            if (itemPosition == 0) { //first
                outRect.top = getResources().getDimensionPixelSize(R.dimen.tv_drawer_menu_item_top_margin);
            }
        }
    }

    /**
     * Opens the store listing for the fixed package id through the market scheme.
     */
    private void startUpdateActivity() {
        Intent goMarket = new Intent(Intent.ACTION_VIEW);
        goMarket.setData(Uri.parse("market://details?id=com.lormenix.britenglish"));
        startActivity(goMarket);
    }

    /**
     * Each call makes a new My page fragment and a new presenter; the presenter constructor
     * receives the fragment, and the presenter reference is not kept here.
     */
    private Fragment genMyPageFragment() {
        Log.d("TEST", "getMyPageFragment");
        MyPageFragment fragment = new MyPageFragment();

        ClassRepository classRepository = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(
            HttpUtils.getInstance()));
        new MyPagePresenter(fragment, classRepository);
        return fragment;
    }

    /**
     * The class id reaches the new page as its TITLE_ID argument, and the page's presenter is
     * built the same way as for My page.
     */
    private Fragment genClassFragment(int id) {
        Log.d("TEST", "getClassFragment");
        Fragment fragment = new MainClassFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("TITLE_ID", id);
        fragment.setArguments(bundle);

        ClassRepository classRepository = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(
            HttpUtils.getInstance()));
        new MainClassPresenter((MainClassContract.View) fragment, classRepository);

        return fragment;
    }

    /**
     * The first call wins: later calls return at once, even with another type. A type other than
     * the three listed still sets the flag without showing anything.
     */
    private void showDialog(int dialogType, final String nickname) {
        if (mDialogShown) {
            return;
        }
        mDialogShown = true;
        if (dialogType == SIGN_IN_DIALOG) {
            showSignInDoneDialog(nickname);
        } else if (REGISTER_DIALOG == dialogType) {
            showRegisterDoneDialog(nickname);
        } else if (GUEST_SIGNIN_DIALOG == dialogType) {
            showGuestSignInDialog();
        }
    }

    /**
     * The nickname from the presenter reaches the dialog as its NICKNAME argument, as it also does
     * in showRegisterDoneDialog.
     */
    private void showSignInDoneDialog(String nickname) {
        DialogFragment dialog = new SignInDoneDialogFragment();

        Bundle args = new Bundle();
        args.putString("NICKNAME", nickname);
        dialog.setArguments(args);

        dialog.show(getSupportFragmentManager(), "signin done");
    }

    private void showRegisterDoneDialog(String nickname) {
        DialogFragment dialog = new RegisterDoneDialogFragment();

        Bundle args = new Bundle();
        args.putString("NICKNAME", nickname);
        dialog.setArguments(args);

        dialog.show(getSupportFragmentManager(), "register done");
    }

    private void showGuestSignInDialog() {
        DialogFragment dialog = new GuestSignInDialogFragment();
        dialog.show(getSupportFragmentManager(), "guest signin done");
    }

    private void showMembershipUpgradeDialog() {
        DialogFragment dialog = new MembershipUpgradeDialogFragment();
        dialog.show(getSupportFragmentManager(), "membership upgrade");
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * Data for one class: the id drives scrollToClass lookups and each class page's TITLE_ID
     * argument, and titleKor is the menu label.
     */
    public static class MainClassBriefData {
        int    id;
        String title;
        String titleKor;

        public MainClassBriefData(int id, String title, String titleKor) {
            this.id       = id;
            this.title    = title;
            this.titleKor = titleKor;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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
    }
}
