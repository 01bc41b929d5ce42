/*
 * Builds a settings screen out of up to three vertical RecyclerView sections and sends row taps to
 * other screens or to the presenter. Each time the fragment resumes, setSettings asks the
 * presenter whether the user is a guest. A guest gets one section with sign-in, terms and privacy
 * rows. A signed-in user gets account rows (including a marketing-notification switch and an
 * adult-authentication row), a device-management row, and terms, privacy, log-out and withdraw
 * rows. Each row is a data object holding its title, any state and a listener; the inner adapter
 * picks a layout from the object's class and forwards taps to that listener. setPresenter must run
 * before the first resume, and the presenter can push a new marketing state back through
 * updateMarketingState.
 */
package com.lormenix.britenglish.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.changepassword.ChangePasswordActivity;
import com.lormenix.britenglish.changphone.ChangePhoneActivity;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.devices.DevicesActivity;
import com.lormenix.britenglish.dialog.LogOutDialogFragment;
import com.lormenix.britenglish.editprofile.EditProfileActivity;
import com.lormenix.britenglish.register.RegisterActivity;
import com.lormenix.britenglish.signin.SignInActivity;
import com.lormenix.britenglish.speakingtestsetting.SpeakingTestSettingActivity;
import com.lormenix.britenglish.webview.WebViewActivity;
import com.lormenix.britenglish.withdraw.WithdrawActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseFragment implements SettingsContract.View {

    /**
     * Set through setPresenter and first used in onResume, then released in onDestroy; if it is
     * still null at either point, those calls throw.
     */
    private SettingsContract.Presenter mPresenter;

    private ImageView mIvToolbarBack;
    /**
     * Containers for the three sections; guest mode fills only section 1.
     */
    private RecyclerView mRvSection1;
    private RecyclerView mRvSection2;
    private RecyclerView mRvSection3;

    /**
     * Adapters are rebuilt on every resume. mRvSection1Adapter is the one updateMarketingState
     * targets, and in guest mode it holds the guest rows.
     */
    private RvSectionAdapter mRvSection1Adapter;
    private RvSectionAdapter mRvSection2Adapter;
    private RvSectionAdapter mRvSection3Adapter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Only view lookup and the back-arrow listener happen here; rows are filled in onResume, so
     * they reflect current presenter state every time the screen comes back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.settings_frag, container, false);

        initView(root);
        setOnClickListeners();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is unsubscribed only when the fragment itself is destroyed, not when its
        // view is torn down.
        mPresenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here means that returning from sign-in, profile editing or the
        // adult-authentication page re-reads guest status, marketing state and
        // adult-authentication state.
        setSettings();
    }

    private void initView(View root) {
        mIvToolbarBack = root.findViewById(R.id.iv_toolbar_back);
        mRvSection1 = root.findViewById(R.id.rv_settings_section1);
        mRvSection2 = root.findViewById(R.id.rv_settings_section2);
        mRvSection3 = root.findViewById(R.id.rv_settings_section3);
    }

    private void setOnClickListeners() {
        // The back arrow closes the hosting activity as a whole.
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    public void setPresenter(SettingsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Chooses the row set by guest status. For a signed-in user, the marketing agreed date and
     * push flag are read once and baked into the marketing row of section 1.
     */
    private void setSettings() {
        boolean isGuest = mPresenter.isGuest();
        if(isGuest) {
            setGuestRv();
        } else {
            String marketingAgreedDate = mPresenter.getNotificationAllowedDate();
            boolean isPushAllowed = mPresenter.isNotificationAllowed();
            setRvSection1(marketingAgreedDate, isPushAllowed);
            setRvSection2();
            setRvSection3();
        }
    }

    /**
     * getActivity returns null once the fragment is detached, so a late tap does nothing instead
     * of throwing.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if(activity == null) return;

        activity.finish();
    }

    /**
     * Guest rows reuse the same terms and privacy targets as section 3 of the signed-in layout.
     */
    private void setGuestRv() {

        RvDefaultItemDataListener signInListener = new RvDefaultItemDataListener() {
            @Override
            public void onItemClicked() {
                startSignInActivity();
            }
        };

        RvDefaultItemDataListener termsListener = new RvDefaultItemDataListener() {
            @Override
            public void onItemClicked() {
                startTermsActivity();
            }
        };

        RvDefaultItemDataListener privacyListener = new RvDefaultItemDataListener() {
            @Override
            public void onItemClicked() {
                startPrivacyActivity();
            }
        };

        // Insertion order is display order. All three rows are default rows, so only
        // DEFAULT_VIEWTYPE is used here and the last row, privacy, is drawn without a divider.
        List<RvSettingsItemData> rvSettingsItemData1 = new ArrayList<>();
        rvSettingsItemData1.add(new RvSettingsItemDefaultData(getString(R.string.settings_signin), signInListener));
        rvSettingsItemData1.add(new RvSettingsItemDefaultData(getString(R.string.settings_terms), termsListener));
        rvSettingsItemData1.add(new RvSettingsItemDefaultData(getString(R.string.settings_privacy), privacyListener));
        // A fresh adapter replaces any earlier one on each call, and the layout manager is set
        // again too.
        mRvSection1Adapter = new RvSectionAdapter(getContext(), rvSettingsItemData1);
        mRvSection1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvSection1.setAdapter(mRvSection1Adapter);
    }

    private void setRvSection1(String agreeDate, boolean isPushAllowed) {
        RvDefaultItemDataListener editProfileListener = new RvDefaultItemDataListener() {
            @Override
            public void onItemClicked() {
                startEditProfileActivity();
            }
        };

        // The switch reports the user's new value straight to the presenter. The row's stored
        // state changes only when the presenter later calls updateMarketingState.
        RvMarketingItemDataListener marketingListener = new RvMarketingItemDataListener() {
            @Override
            public void onStateChanged(boolean isAgreed) {
                mPresenter.changePushStatus(isAgreed);
            }
        };

        RvDefaultItemDataListener changePasswordListener = new RvDefaultItemDataListener() {
            @Override
            public void onItemClicked() {
                startChangePasswordActivity();
            }
        };

        RvDefaultItemDataListener changePhoneNumberListener = new RvDefaultItemDataListener() {
            @Override
            public void onItemClicked() {
                startChangePhoneNumberActivity();
            }
        };

        RvDefaultItemDataListener speakingTestSettingListener = new RvDefaultItemDataListener() {
            @Override
            public void onItemClicked() {
                startSpeakingTestSettingActivity();
            }
        };

        // This fires only while the row is unauthenticated, because the adapter's onItemClicked
        // returns early for authenticated rows.
        RvAdultItemDataListener adultAuthenticationListener = new RvAdultItemDataListener() {
            @Override
            public void onItemClicked() {
                startAdultAuthenticationActivity();
            }
        };

        // Six rows in display order: the second is the marketing row, and the last is the
        // adult-authentication row, so that row's divider is hidden.
        List<RvSettingsItemData> rvSettingsItemData1 = new ArrayList<>();
        rvSettingsItemData1.add(new RvSettingsItemDefaultData(getString(R.string.settings_edit_profile), editProfileListener));
        rvSettingsItemData1.add(new RvSettingsItemMarketingData(getString(R.string.settings_agree_marketing_notification), agreeDate, isPushAllowed, marketingListener));
        rvSettingsItemData1.add(new RvSettingsItemDefaultData(getString(R.string.settings_change_password), changePasswordListener));
        rvSettingsItemData1.add(new RvSettingsItemDefaultData(getString(R.string.settings_change_phone_number), changePhoneNumberListener));
        rvSettingsItemData1.add(new RvSettingsItemDefaultData(getString(R.string.settings_speaking_test_setting), speakingTestSettingListener));
        // The second string is shown under the title only when the presenter reports the user as
        // adult-authenticated at build time.
        rvSettingsItemData1.add(new RvSettingsItemAdultAuthData(getString(R.string.settings_adult_authentication), getString(R.string.settings_adult_authenticated), mPresenter.isAdultAuthenticated(), adultAuthenticationListener));
        mRvSection1Adapter = new RvSectionAdapter(getContext(), rvSettingsItemData1);
        mRvSection1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvSection1.setAdapter(mRvSection1Adapter);
    }

    /**
     * A single row, so position 0 is also the last row and its divider is hidden.
     */
    private void setRvSection2() {
        RvDefaultItemDataListener manageDevicesListener = new RvDefaultItemDataListener() {
            @Override
            public void onItemClicked() {
                startDevicesActivity();
            }
        };

        List<RvSettingsItemData> itemDataList = new ArrayList<>();
        itemDataList.add(new RvSettingsItemDefaultData(getString(R.string.settings_registered_device_management), manageDevicesListener));
        mRvSection2Adapter = new RvSectionAdapter(getContext(), itemDataList);
        mRvSection2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvSection2.setAdapter(mRvSection2Adapter);
    }

    /**
     * Four rows; withdraw is last and drawn without a divider.
     */
    private void setRvSection3() {
        RvDefaultItemDataListener termsListener = new RvDefaultItemDataListener() {
            @Override
            public void onItemClicked() {
                startTermsActivity();
            }
        };

        RvDefaultItemDataListener privacyListener = new RvDefaultItemDataListener() {
            @Override
            public void onItemClicked() {
                startPrivacyActivity();
            }
        };

        RvDefaultItemDataListener logOutListener = new RvDefaultItemDataListener() {
            @Override
            public void onItemClicked() {
                showLogOutDialog();
            }
        };

        RvDefaultItemDataListener withdrawListener = new RvDefaultItemDataListener() {
            @Override
            public void onItemClicked() {
                startWithdrawActivity();
            }
        };

        List<RvSettingsItemData> itemDataList = new ArrayList<>();
        itemDataList.add(new RvSettingsItemDefaultData(getString(R.string.settings_terms), termsListener));
        itemDataList.add(new RvSettingsItemDefaultData(getString(R.string.settings_privacy), privacyListener));
        itemDataList.add(new RvSettingsItemDefaultData(getString(R.string.settings_log_out), logOutListener));
        itemDataList.add(new RvSettingsItemDefaultData(getString(R.string.settings_do_withdraw), withdrawListener));
        mRvSection3Adapter = new RvSectionAdapter(getContext(), itemDataList);
        mRvSection3.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvSection3.setAdapter(mRvSection3Adapter);
    }

    /**
     * Each start* method follows one pattern: do nothing when the fragment is not attached,
     * otherwise start the target activity.
     */
    private void startEditProfileActivity() {
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        startActivity(new Intent(activity, EditProfileActivity.class));
    }

    private void startChangePasswordActivity() {
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        startActivity(new Intent(activity, ChangePasswordActivity.class));
    }

    private void startChangePhoneNumberActivity() {
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        startActivity(new Intent(activity, ChangePhoneActivity.class));
    }

    /**
     * The extra tells DevicesActivity to open in its management mode, rather than any other mode
     * it supports.
     */
    private void startDevicesActivity() {
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        Intent intent = new Intent(activity, DevicesActivity.class);
        intent.putExtra(DevicesActivity.FRAGMENT_TYPE_KEY, DevicesActivity.MANAGE_FRAGMENT_TYPE);
        startActivity(intent);
    }

    /**
     * Passes the locally stored email to the log-out dialog under the "EMAIL" argument key. Unlike
     * the start* methods, this method does not check whether the fragment is attached.
     */
    private void showLogOutDialog() {
        Bundle args = new Bundle();
        UserLocalDataSource dataSource = UserLocalDataSource.getInstance();
        args.putString("EMAIL", dataSource.getEmail());
        DialogFragment dialog = new LogOutDialogFragment();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "logout");
    }

    /**
     * Terms, privacy and adult authentication all open WebViewActivity; only the page address
     * passed in the "URL" extra differs.
     */
    private void startTermsActivity() {
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", "https://learning-app.example/info/terms");
        startActivity(intent);
    }

    private void startPrivacyActivity() {
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", "https://learning-app.example/info/privacy");
        startActivity(intent);
    }

    private void startWithdrawActivity() {
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        startActivity(new Intent(activity, WithdrawActivity.class));
    }

    private void startSignInActivity() {
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        startActivity(new Intent(activity, SignInActivity.class));
    }

    private void startRegisterActivity() {
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        startActivity(new Intent(activity, RegisterActivity.class));
    }

    private void startSpeakingTestSettingActivity() {
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        Intent intent = new Intent(activity, SpeakingTestSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the adult-authentication web page. Its result is not read back here; the row only
     * reflects it on the next resume, when section 1 is rebuilt.
     */
    private void startAdultAuthenticationActivity() {
        FragmentActivity activity = getActivity();
        if(activity == null) return;

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", "https://learning-app.example/my/age/1");
        startActivity(intent);
    }

    /**
     * The null check covers a presenter callback that arrives before the first onResume has built
     * any adapter. In guest mode, section 1 has no marketing row, so nothing changes, but the list
     * is still rebound.
     */
    @Override
    public void updateMarketingState(String date, boolean isAgree) {
        if(mRvSection1Adapter != null) {
            mRvSection1Adapter.updateMarketingState(date, isAgree);
        }
    }

    /**
     * A single adapter type serves all sections and mixes three row layouts, chosen per position
     * from the class of the data object.
     */
    private class RvSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View-type codes. INVALID_VIEWTYPE is returned for an object that is none of the three
         * row classes, such as a bare RvSettingsItemData.
         */
        private final int DEFAULT_VIEWTYPE = 0;
        private final int MARKETING_VIEWTYPE = 1;
        private final int ADULT_AUTH_VIEWTYPE = 2;
        private final int INVALID_VIEWTYPE = -1;

        /**
         * The list is held by reference, and updateMarketingState edits its entries in place.
         */
        private List<RvSettingsItemData> mDataList;
        Context mContext;

        public RvSectionAdapter(Context context, List<RvSettingsItemData> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        /**
         * Each row class extends RvSettingsItemData directly, so at most one instanceof test can
         * match and the order of the tests does not change the result.
         */
        @Override
        public int getItemViewType(int position) {
            if(mDataList.get(position) instanceof RvSettingsItemMarketingData)
                return MARKETING_VIEWTYPE;
            else if(mDataList.get(position) instanceof RvSettingsItemDefaultData)
                return DEFAULT_VIEWTYPE;
            else if(mDataList.get(position) instanceof RvSettingsItemAdultAuthData)
                return ADULT_AUTH_VIEWTYPE;
            else
                return INVALID_VIEWTYPE;
        }

        /**
         * Listeners are attached once per holder. Because holders are recycled across positions,
         * each listener looks up the holder's current position at tap time instead of capturing
         * one at creation.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case DEFAULT_VIEWTYPE: {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.settings_item, parent, false);
                    DefaultViewHolder holder = new DefaultViewHolder(view);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getAdapterPosition();
                            onItemClicked(pos);
                        }
                    });
                    return holder;
                }

                // Only the switch gets a listener, so tapping elsewhere on the marketing row does
                // nothing.
                case MARKETING_VIEWTYPE: {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.settings_marketing_item, parent, false);
                    MarketingViewHolder holder = new MarketingViewHolder(view);
                    holder.mSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getAdapterPosition();
                            // NO_POSITION (-1) occurs while the holder is being removed or a
                            // layout is pending, and the size check rejects a stale index.
                            if (pos == RecyclerView.NO_POSITION || pos >= getItemCount())
                                return;

                            // By the time onClick runs, the switch has already toggled. For
                            // example, if it was off and the user taps it, isChecked is true and
                            // the presenter receives true.
                            boolean isAgree = holder.mSwitch.isChecked();
                            ((RvSettingsItemMarketingData)mDataList.get(pos)).getListener().onStateChanged(isAgree);
                        }
                    });
                    return holder;
                }
                case ADULT_AUTH_VIEWTYPE: {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.settings_adult_authentication_item, parent, false);
                    AdultAuthViewHolder holder = new AdultAuthViewHolder(view);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.d("aaa");
                            int pos = holder.getAdapterPosition();
                            onItemClicked(pos);
                        }
                    });
                    return holder;
                }
            }

            return null;
        }

        /**
         * Dispatches on the holder's view type and casts the item at the same position. This
         * relies on getItemViewType having produced that type from the same item.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case DEFAULT_VIEWTYPE: {
                    DefaultViewHolder defaultViewHolder = (DefaultViewHolder)holder;

                    RvSettingsItemDefaultData data = (RvSettingsItemDefaultData)mDataList.get(position);
                    defaultViewHolder.mTvTitle.setText(data.getTitle());

                    // The divider is hidden only on the last row. For example, section 3 has four
                    // rows, so position 3 hides it while positions 0 to 2 show it. Both branches
                    // set visibility because a recycled holder may carry the other state.
                    if(position == getItemCount() - 1) defaultViewHolder.mBorder.setVisibility(View.GONE);
                    else defaultViewHolder.mBorder.setVisibility(View.VISIBLE);

                } break;

                case MARKETING_VIEWTYPE: {
                    MarketingViewHolder marketingViewHolder = (MarketingViewHolder)holder;

                    RvSettingsItemMarketingData data = (RvSettingsItemMarketingData)mDataList.get(position);

                    // If agreed, the text becomes the prefix, a newline, then the agreed-date
                    // label, a colon and the date. If not agreed, only the prefix is shown and the
                    // date is ignored.
                    String content = getString(R.string.settings_marketing_notification_prefix);
                    boolean isAgree = data.isPushAllowed();
                    Logger.d(isAgree);
                    String agreeDate = data.getAgreedDate();
                    if(isAgree)
                        content = String.format("%s\n%s: %s", content, getString(R.string.settings_agreed_date), agreeDate);

                    marketingViewHolder.mTvTitle.setText(data.getTitle());
                    // Setting the switch from stored data on every bind keeps it in sync after
                    // recycling. setChecked does not fire the OnClickListener, so binding never
                    // calls the presenter.
                    marketingViewHolder.mSwitch.setChecked(isAgree);
                    marketingViewHolder.mTvContent.setText(content);

                    if(position == getItemCount() - 1) marketingViewHolder.mBorder.setVisibility(View.GONE);
                    else marketingViewHolder.mBorder.setVisibility(View.VISIBLE);
                } break;

                case ADULT_AUTH_VIEWTYPE: {
                    AdultAuthViewHolder authViewHolder = (AdultAuthViewHolder)holder;
                    RvSettingsItemAdultAuthData data = (RvSettingsItemAdultAuthData)mDataList.get(position);

                    authViewHolder.mTvTitle.setText(data.getTitle());
                    // INVISIBLE, rather than GONE, keeps the notification's space in the layout
                    // whether or not it is shown.
                    if(data.isAuthenticated()) {
                        authViewHolder.mTvNotification.setVisibility(View.VISIBLE);
                        authViewHolder.mTvNotification.setText(data.getNotification());
                    } else {
                        authViewHolder.mTvNotification.setVisibility(View.INVISIBLE);
                    }

                    if(position == getItemCount() - 1) authViewHolder.mBorder.setVisibility(View.GONE);
                    else authViewHolder.mBorder.setVisibility(View.VISIBLE);
                } break;
            }
        }

        /**
         * Shared by default and adult-authentication rows; marketing rows never route here because
         * their only listener is on the switch.
         */
        private void onItemClicked(int pos) {
            if (pos == RecyclerView.NO_POSITION || pos >= getItemCount())
                return;

            RvSettingsItemData data = mDataList.get(pos);
            if (data instanceof RvSettingsItemDefaultData)
                ((RvSettingsItemDefaultData)data).getListener().onItemClicked();
            else if(data instanceof RvSettingsItemAdultAuthData) {
                Logger.d("bbb");
                RvSettingsItemAdultAuthData d = (RvSettingsItemAdultAuthData)data;
                // An already authenticated row swallows the tap, so the authentication page cannot
                // be reopened from here.
                if(d.isAuthenticated())
                    return;

                d.getListener().onItemClicked();
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Writes the new date and flag into every marketing row in the list (section 1 holds one
         * when signed in, none in guest mode), then rebinds all rows so the switch and date text
         * update.
         */
        public void updateMarketingState(String date, boolean isAgree) {
            for(int i=0;i<mDataList.size();i++) {
                if(mDataList.get(i) instanceof RvSettingsItemMarketingData) {
                    ((RvSettingsItemMarketingData)mDataList.get(i)).setAgreedDate(date);
                    ((RvSettingsItemMarketingData)mDataList.get(i)).setPushAllowed(isAgree);
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Holders cache the row's view lookups, so binding does not search the view tree again.
         */
        public class DefaultViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvTitle;
            private View mBorder;

            public DefaultViewHolder(View itemView) {
                super(itemView);

                mTvTitle = itemView.findViewById(R.id.tv_settings_item);
                mBorder = itemView.findViewById(R.id.settings_item_border);
            }
        }

        public class MarketingViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvTitle;
            private SwitchCompat mSwitch;
            private TextView mTvContent;
            private View mBorder;

            public MarketingViewHolder(View itemView) {
                super(itemView);

                mTvTitle = itemView.findViewById(R.id.tv_settings_item);
                // The switch whose clicks feed the marketing listener and whose checked state is
                // reset on every bind.
                mSwitch = itemView.findViewById(R.id.switch_btn_repeat_toolbar);
                mTvContent = itemView.findViewById(R.id.tv_settings_item_sub);
                mBorder = itemView.findViewById(R.id.settings_item_border);
            }
        }

        public class AdultAuthViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvTitle;
            private TextView mTvNotification;
            private View mBorder;

            public AdultAuthViewHolder(View itemView) {
                super(itemView);

                mTvTitle = itemView.findViewById(R.id.tv_settings_item);
                mTvNotification = itemView.findViewById(R.id.tv_settings_item_notification);
                mBorder = itemView.findViewById(R.id.settings_item_border);
            }
        }
    }

    /**
     * Receives the switch's new checked value for the marketing row.
     */
    public interface RvMarketingItemDataListener {
        void onStateChanged(boolean isAgreed);
    }

    /**
     * Tap callback for plain navigation rows.
     */
    public interface RvDefaultItemDataListener {
        void onItemClicked();
    }

    /**
     * Tap callback for the adult-authentication row, called only while that row is
     * unauthenticated.
     */
    public interface RvAdultItemDataListener {
        void onItemClicked();
    }

    /**
     * Base class with no members; the adapter tells rows apart only by subclass.
     */
    public static class RvSettingsItemData {

    }

    /**
     * Plain row: a title and the action run when the row is tapped.
     */
    public static class RvSettingsItemDefaultData extends RvSettingsItemData {
        String title;
        RvDefaultItemDataListener listener;

        public RvSettingsItemDefaultData(String title, RvDefaultItemDataListener listener) {
            this.title = title;
            this.listener = listener;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public RvDefaultItemDataListener getListener() {
            return listener;
        }

        public void setListener(RvDefaultItemDataListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Switch row. agreedDate is displayed only while pushAllowed is true, and both fields are
     * mutable so updateMarketingState can change them after creation.
     */
    public static class RvSettingsItemMarketingData extends RvSettingsItemData {
        String title;
        String agreedDate;
        boolean pushAllowed;
        RvMarketingItemDataListener listener;

        public RvSettingsItemMarketingData(String title, String agreedDate, boolean pushAllowed, RvMarketingItemDataListener listener) {
            this.title = title;
            this.agreedDate = agreedDate;
            this.pushAllowed = pushAllowed;
            this.listener = listener;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAgreedDate() {
            return agreedDate;
        }

        public void setAgreedDate(String agreedDate) {
            this.agreedDate = agreedDate;
        }

        public boolean isPushAllowed() {
            return pushAllowed;
        }

        public void setPushAllowed(boolean pushAllowed) {
            this.pushAllowed = pushAllowed;
        }

        public RvMarketingItemDataListener getListener() {
            return listener;
        }

        public void setListener(RvMarketingItemDataListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Adult-authentication row. notification holds the text shown under the title once
     * authenticated, and authenticated also decides whether taps reach the listener.
     */
    public static class RvSettingsItemAdultAuthData extends RvSettingsItemData {
        String title;
        String notification;
        boolean authenticated;
        RvAdultItemDataListener listener;

        public RvSettingsItemAdultAuthData(String title, String notification, boolean authenticated,RvAdultItemDataListener listener) {
            this.title = title;
            this.notification = notification;
            this.authenticated = authenticated;
            this.listener = listener;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNotification() {
            return notification;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        public boolean isAuthenticated() {
            return authenticated;
        }

        public void setAuthenticated(boolean authenticated) {
            this.authenticated = authenticated;
        }

        public RvAdultItemDataListener getListener() {
            return listener;
        }

        public void setListener(RvAdultItemDataListener listener) {
            this.listener = listener;
        }
    }
}
