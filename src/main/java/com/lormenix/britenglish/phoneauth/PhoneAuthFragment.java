/*
 * Lets the user enter a phone number, request an SMS code and type that code, then finishes one of
 * four flows chosen by STATE_KEY. Text watchers and focus listeners pass every change to the
 * presenter, which answers through the View setters that recolour fields, toggle hints and set the
 * two gating flags. An in-app "otp" broadcast can fill the code field, which then goes through the
 * same watcher as typing. A lookup result replaces the form in place, and a finished sign-up
 * replaces this fragment with RegisterCouponFragment. startMainActivity and
 * showRegisteredAlreadyDialog open MainActivity in a fresh task.
 */
package com.lormenix.britenglish.phoneauth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.dialog.ErrorDialogFragment;
import com.lormenix.britenglish.dialog.RegisteredAccountDialogFragment;
import com.lormenix.britenglish.main.MainActivity;
import com.lormenix.britenglish.register.RegisterFragment;
import com.lormenix.britenglish.register.RegisterPresenter;
import com.lormenix.britenglish.signin.SignInActivity;
import com.lormenix.britenglish.signin.SignInFragment;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.EditTextUtils;
import com.lormenix.britenglish.util.HttpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Phone number + SMS code screen. STATE_KEY picks what the toolbar action does: 0 find the
 * e-mail, 1 reset the password, 2 register a phone for the signed-in account, 3 finish a sign-up
 * (EMAIL_KEY, PASSWORD_KEY and NICKNAME_KEY then carry the values from RegisterFragment). Like
 * ChangePhoneFragment, the receive button and the toolbar action stay clickable; clicks are gated
 * by mReceiveBtnActivated and mToolbarRightActivated, which only the presenter sets.
 */
public class PhoneAuthFragment extends BaseFragment implements PhoneAuthContract.View {

    /**
     * Read once in onCreate; an unknown value gets the register title from setToolbar, but the
     * toolbar action then calls nothing.
     */
    public static final String STATE_KEY = "STATE_KEY";
    public static final String FROM_CHANGE_PASSWORD_KEY = "FROM_CHANGE_PASSWORD";

    public static final int FIND_EMAIL_STATE = 0;
    public static final int FIND_PASSWORD_STATE = 1;
    public static final int REGISTER_PHONE_STATE = 2;
    public static final int REGISTER_STATE = 3;

    /**
     * Code length, used both in the SMS regex and to hide the keyboard once that many characters
     * are typed.
     */
    public static final int MAX_PHONE_AUTH_LENGTH = 4;
    /**
     * Typing the 11th character of the phone number hides the keyboard; validating the number is
     * left to the presenter.
     */
    public static final int MAX_PHONE_NUMBER_LENGTH = 11;

    private PhoneAuthContract.Presenter mPresenter;

    private int mState;
    /**
     * Sign-up inputs from RegisterFragment, kept both to submit and to hand back on back press;
     * they are empty when the arguments lack them.
     */
    private String mEmail, mPassword, mNickname;
    /**
     * Stored by replaceWithFoundEmailFragment and sent to sign-in by onResultClicked; null until a
     * lookup succeeds.
     */
    private String mFoundEmail;

    /**
     * Both start false and change only through the presenter-called setters, which leave them
     * untouched when the context or view is gone.
     */
    private boolean mReceiveBtnActivated;
    private boolean mToolbarRightActivated;
    /**
     * True once a found e-mail or password result is on screen; back then just closes.
     */
    private boolean mResultShown;

    /**
     * Registered in onResume and removed in onPause, so SMS text is taken only while this screen
     * is in front.
     */
    private BroadcastReceiver mReceiver;

    private ImageView mIvToolbarBack;
    private TextView mTvToolbarTitle, mTvToolbarRight;
    private ViewGroup mViewGroupPhoneNumber, mViewGroupPhoneAuth;
    private TextView mTvPhoneNumberLabel, mTvPhoneNumberMessage, mTvPhoneAuthLabel, mTvPhoneAuthMessage;
    private AppCompatEditText mEtPhoneNumber, mEtPhoneAuth;
    private Button mBtnReceive;
    private ViewGroup mLayoutNotification;
    private CheckBox mCbNotification;
    private TextView mTvRegisterNotification;
    private ViewGroup mLayoutForm, mLayoutResult;
    private TextView mTvResult;
    private Button mBtnResult;

    public static PhoneAuthFragment newInstance(Bundle args) {
        PhoneAuthFragment fragment = new PhoneAuthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this constructor, so state must travel in the
     * arguments, as newInstance does.
     */
    public PhoneAuthFragment() {
        // Requires empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flags and state are reset for this instance; nothing is restored from
        // savedInstanceState.
        mReceiveBtnActivated = false;
        mToolbarRightActivated = false;
        mResultShown = false;

        // These defaults apply when there are no arguments: the find-e-mail flow with empty
        // sign-up inputs.
        mState = FIND_EMAIL_STATE;
        mEmail = "";
        mPassword = "";
        mNickname = "";
        if (getArguments() != null) {
            // getString with a default returns "" for a missing key, so the three inputs are never
            // null.
            mState = getArguments().getInt(STATE_KEY, FIND_EMAIL_STATE);
            mEmail = getArguments().getString(RegisterFragment.EMAIL_KEY, "");
            mPassword = getArguments().getString(RegisterFragment.PASSWORD_KEY, "");
            mNickname = getArguments().getString(RegisterFragment.NICKNAME_KEY, "");
        }

        // The SMS receiver broadcasts the whole text; the first group of exactly 4 digits is the
        // code.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("message");
                // Without the extra, or before the view exists, there is nothing to fill.
                if (message == null || mEtPhoneAuth == null) return;

                // The lookarounds reject digits that touch the match: "code 1234." gives 1234,
                // "123456" gives nothing, and "123456 or 7890" gives 7890.
                Matcher matcher = Pattern.compile("(?<!\\d)\\d{" + MAX_PHONE_AUTH_LENGTH + "}(?!\\d)").matcher(message);
                if (matcher.find()) {
                    // setText runs the code field's TextWatcher, so a received code is checked
                    // exactly as if it had been typed.
                    mEtPhoneAuth.setText(matcher.group());
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds it to the container.
        View view = inflater.inflate(R.layout.phone_auth_frag, container, false);

        initView(view);
        setToolbar();
        EditTextUtils.setPhoneNumberLayout(getContext(), mViewGroupPhoneNumber);
        EditTextUtils.setPhoneAuthLayout(getContext(), mViewGroupPhoneAuth);
        // Listeners are attached after initView, since they use the views it finds.
        setOnClickListener();
        setEditTextListener();

        // Only a sign-up offers the marketing-push opt-in.
        mLayoutNotification.setVisibility(mState == REGISTER_STATE ? View.VISIBLE : View.GONE);
        // The done hint stays hidden until the presenter calls showRegisterNotification.
        mTvRegisterNotification.setVisibility(View.GONE);

        return view;
    }

    private void initView(View view) {
        mIvToolbarBack = view.findViewById(R.id.iv_toolbar_back);
        mTvToolbarTitle = view.findViewById(R.id.tv_toolbar_title);
        mTvToolbarRight = view.findViewById(R.id.tv_toolbar_right);

        mLayoutForm = view.findViewById(R.id.layout_phone_auth_form);
        mViewGroupPhoneNumber = view.findViewById(R.id.phone_auth_phone_number);
        // Each input is an included block with the same child ids, so label, field and message are
        // looked up inside their own group.
        mTvPhoneNumberLabel = mViewGroupPhoneNumber.findViewById(R.id.tv_edit_text_label);
        mEtPhoneNumber = mViewGroupPhoneNumber.findViewById(R.id.et_edit_text);
        mTvPhoneNumberMessage = mViewGroupPhoneNumber.findViewById(R.id.tv_edit_text_message);
        mViewGroupPhoneAuth = view.findViewById(R.id.phone_auth_auth_key);
        mTvPhoneAuthLabel = mViewGroupPhoneAuth.findViewById(R.id.tv_edit_text_label);
        mEtPhoneAuth = mViewGroupPhoneAuth.findViewById(R.id.et_edit_text);
        mTvPhoneAuthMessage = mViewGroupPhoneAuth.findViewById(R.id.tv_edit_text_message);
        mBtnReceive = view.findViewById(R.id.btn_phone_auth_receive);
        mLayoutNotification = view.findViewById(R.id.layout_phone_auth_notification);
        mCbNotification = view.findViewById(R.id.cb_phone_auth_notification);
        mTvRegisterNotification = view.findViewById(R.id.tv_phone_auth_register_notification);

        mLayoutResult = view.findViewById(R.id.layout_phone_auth_result);
        mTvResult = view.findViewById(R.id.tv_phone_auth_result);
        mBtnResult = view.findViewById(R.id.btn_phone_auth_result);
    }

    private void setToolbar() {
        int titleId;
        // Any value other than 0, 1 or 2 gets the register title.
        if (mState == FIND_EMAIL_STATE) titleId = R.string.phone_auth_find_email_title;
        else if (mState == FIND_PASSWORD_STATE) titleId = R.string.phone_auth_find_password_title;
        else if (mState == REGISTER_PHONE_STATE) titleId = R.string.phone_auth_register_phone_title;
        else titleId = R.string.register;
        mTvToolbarTitle.setText(getString(titleId));
        // The action text is the same in every state; only its handler differs.
        mTvToolbarRight.setText(getString(R.string.phone_auth_done));
    }

    @Override
    public void setPresenter(PhoneAuthContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // LocalBroadcastManager delivers only broadcasts sent inside this app.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, new IntentFilter("otp"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden while the view still exists; hideKeyboard itself tolerates a
        // missing view.
        hideKeyboard();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        // mPresenter is not null-checked, so setPresenter must have run before this fragment is
        // destroyed.
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    /**
     * Always handles back. In a sign-up it returns to RegisterFragment with the values typed
     * there; otherwise it closes the host activity.
     */
    public boolean onBackPressed() {
        // Only an unfinished sign-up goes back to the form; a shown result, or a missing fragment
        // manager, falls through to closing the activity.
        if (mState == REGISTER_STATE && !mResultShown && getFragmentManager() != null) {
            Bundle bundle = new Bundle();
            bundle.putString(RegisterFragment.EMAIL_KEY, mEmail);
            bundle.putString(RegisterFragment.PASSWORD_KEY, mPassword);
            bundle.putString(RegisterFragment.NICKNAME_KEY, mNickname);
            RegisterFragment registerFragment = RegisterFragment.newInstance();
            // Passing the three values back refills RegisterFragment, so the user does not retype
            // them.
            registerFragment.setArguments(bundle);

            UserRepository userRepository = UserRepository.getInstance(
                    UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
            // The presenter is not kept here; it is built only to go with the new fragment.
            new RegisterPresenter(registerFragment, userRepository);

            // Replaces within this fragment's own container, so the form takes this screen's
            // place.
            ActivityUtils.replaceFragment(getFragmentManager(), registerFragment, getId());
            return true;
        }
        finishActivity();
        return true;
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.finish();
    }

    private void setEditTextListener() {
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text; every keystroke counts as focused, so the presenter can colour the
                // field while the user types.
                String phoneNumber = mEtPhoneNumber.getText().toString().trim();
                mPresenter.checkPhoneNumber(phoneNumber, true);

                if (phoneNumber.length() == MAX_PHONE_NUMBER_LENGTH) hideKeyboard();
            }
        });

        mEtPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phoneNumber = mEtPhoneNumber.getText().toString().trim();
                // Leaving the field sends hasFocus false, which gives the presenter the unfocused
                // case for the same text.
                mPresenter.checkPhoneNumber(phoneNumber, hasFocus);
            }
        });

        mEtPhoneAuth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A 4-character code is checked on the server right away by the presenter.
                String phoneAuth = mEtPhoneAuth.getText().toString().trim();
                String phoneNumber = mEtPhoneNumber.getText().toString().trim();
                // The number is sent too, since the code is verified against it.
                mPresenter.checkPhoneAuth(phoneAuth, phoneNumber, true);

                // Reaching the 4th code character hides the keyboard; this also happens when the
                // SMS receiver fills all four digits.
                if (phoneAuth.length() == MAX_PHONE_AUTH_LENGTH) hideKeyboard();
            }
        });

        mEtPhoneAuth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both fields are read again on focus change, so the presenter always checks the
                // current number with the code.
                String phoneAuth = mEtPhoneAuth.getText().toString().trim();
                String phoneNumber = mEtPhoneNumber.getText().toString().trim();
                mPresenter.checkPhoneAuth(phoneAuth, phoneNumber, hasFocus);
            }
        });
    }

    private void setOnClickListener() {
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow uses the same path as the system back key.
                onBackPressed();
            }
        });

        mBtnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks arrive even when the button looks disabled; this flag decides whether
                // they count.
                if (!mReceiveBtnActivated) return;

                // Focus moves to the code field first, so the user can type the SMS code next.
                mEtPhoneAuth.requestFocus();
                mPresenter.getAuthKey(mEtPhoneNumber.getText().toString().trim());
            }
        });

        mTvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mToolbarRightActivated) return;
                onToolbarRightClicked();
            }
        });

        mBtnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not gated: the result button is only visible once a result is shown.
                onResultClicked();
            }
        });
    }

    /**
     * Reads both fields at click time; only the sign-up also reads the notification checkbox and
     * the stored sign-up inputs.
     */
    private void onToolbarRightClicked() {
        String phoneNumber = mEtPhoneNumber.getText().toString().trim();
        String phoneAuth = mEtPhoneAuth.getText().toString().trim();

        if (mState == FIND_EMAIL_STATE) {
            mPresenter.findEmail(phoneNumber, phoneAuth);
        } else if (mState == FIND_PASSWORD_STATE) {
            mPresenter.resetPwd(phoneNumber, phoneAuth);
        } else if (mState == REGISTER_PHONE_STATE) {
            mPresenter.changePhone(phoneNumber, phoneAuth);
        } else if (mState == REGISTER_STATE) {
            mPresenter.register(mEmail, mPassword, mNickname, phoneNumber, phoneAuth,
                    mCbNotification.isChecked());
        }
    }

    /**
     * A found e-mail goes back to sign-in with that e-mail filled in; CLEAR_TOP replaces the
     * sign-in screen underneath instead of stacking a second one. A reset password just closes.
     */
    private void onResultClicked() {
        Activity activity = getActivity();
        if (activity == null) return;

        if (mState == FIND_EMAIL_STATE) {
            Intent intent = new Intent(activity, SignInActivity.class);
            intent.putExtra(SignInFragment.EMAIL_KEY, mFoundEmail);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Finishing in both states removes this screen once the result is acknowledged.
        activity.finish();
    }

    private void showResult(String text, String buttonText) {
        hideKeyboard();
        // Marks the result as shown, which onBackPressed reads.
        mResultShown = true;
        mLayoutForm.setVisibility(View.GONE);
        // Hiding the toolbar action stops the same request from being sent again from the result
        // panel.
        mTvToolbarRight.setVisibility(View.GONE);
        mTvResult.setText(text);
        // The caller supplies the text and label: the found e-mail with sign-in, or the reset
        // password with confirm.
        mBtnResult.setText(buttonText);
        mLayoutResult.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        Context context = getContext();
        // Guards calls made without a context or before the views are found.
        if (context == null || mEtPhoneNumber == null) return;

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;

        inputMethodManager.hideSoftInputFromWindow(mEtPhoneNumber.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(mEtPhoneAuth.getWindowToken(), 0);
    }

    private void startMainActivity(int dialogType) {
        Activity activity = getActivity();
        if (activity == null) return;

        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task, so back from MainActivity cannot
        // return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(MainActivity.DIALOG_TYPE_KEY, dialogType);
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void setPhoneNumberValidUnfocusedState() {
        // Empty look: neutral field and label, with the message hidden but its text left as is.
        EditTextUtils.setEditTextEmpty(getContext(), mEtPhoneNumber);
        EditTextUtils.setTextHeaderEmpty(getContext(), mTvPhoneNumberLabel);
        mTvPhoneNumberMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPhoneNumberValidFocusedState() {
        EditTextUtils.setEditTextValid(getContext(), mEtPhoneNumber);
        EditTextUtils.setTextHeaderValid(getContext(), mTvPhoneNumberLabel);
        EditTextUtils.setTextHeaderValid(getContext(), mTvPhoneNumberMessage);
        // The receive hint is loaded here but kept invisible until showReceiveNotification reveals
        // it. The same TextView shows the invalid-number error, so it shows whichever text was set
        // last.
        mTvPhoneNumberMessage.setText(getString(R.string.phone_number_notification));
        mTvPhoneNumberMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPhoneNumberInvalidState() {
        EditTextUtils.setEditTextInvalid(getContext(), mEtPhoneNumber);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvPhoneNumberLabel);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvPhoneNumberMessage);
        // The error text overwrites the hint and is made visible at once.
        mTvPhoneNumberMessage.setText(getString(R.string.phone_auth_invalid_phone_number));
        mTvPhoneNumberMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPhoneAuthValidUnfocusedState() {
        EditTextUtils.setEditTextEmpty(getContext(), mEtPhoneAuth);
        EditTextUtils.setTextHeaderEmpty(getContext(), mTvPhoneAuthLabel);
        mTvPhoneAuthMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPhoneAuthValidFocusedState() {
        EditTextUtils.setEditTextValid(getContext(), mEtPhoneAuth);
        EditTextUtils.setTextHeaderValid(getContext(), mTvPhoneAuthLabel);
        mTvPhoneAuthMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPhoneAuthInvalidState() {
        EditTextUtils.setEditTextInvalid(getContext(), mEtPhoneAuth);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvPhoneAuthLabel);
        // The code message keeps the layout's own text; only its visibility changes.
        mTvPhoneAuthMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isPhoneAuthFocused() {
        return mEtPhoneAuth.isFocused();
    }

    @Override
    public void setBtnReceiveEnabled() {
        Context context = getContext();
        // Before the view exists, or after detach, the call is ignored, flag included.
        if (context == null || mBtnReceive == null) return;

        mReceiveBtnActivated = true;
        // Only the colour changes; the button stays enabled and clicks are filtered by
        // mReceiveBtnActivated.
        mBtnReceive.setBackgroundColor(ContextCompat.getColor(context, R.color.black1));
    }

    @Override
    public void setBtnReceiveDisabled() {
        Context context = getContext();
        if (context == null || mBtnReceive == null) return;

        mReceiveBtnActivated = false;
        mBtnReceive.setBackgroundColor(ContextCompat.getColor(context, R.color.grey31));
    }

    @Override
    public void showReceiveNotification() {
        // Guards against a call before onCreateView.
        if (mTvPhoneNumberMessage == null) return;
        mTvPhoneNumberMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideReceiveNotification() {
        if (mTvPhoneNumberMessage == null) return;
        mTvPhoneNumberMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setToolbarRightEnabled() {
        Context context = getContext();
        if (context == null || mTvToolbarRight == null) return;

        mToolbarRightActivated = true;
        // Only the text style changes; the view keeps receiving clicks, filtered by
        // mToolbarRightActivated.
        mTvToolbarRight.setTextAppearance(context, R.style.TvToolbarRightActivated);
    }

    @Override
    public void setToolbarRightDisabled() {
        Context context = getContext();
        if (context == null || mTvToolbarRight == null) return;

        mToolbarRightActivated = false;
        mTvToolbarRight.setTextAppearance(context, R.style.TvToolbarRightDisabled);
    }

    /**
     * The "tap done to finish" hint only exists in a sign-up.
     */
    @Override
    public void showRegisterNotification() {
        if (mState != REGISTER_STATE || mTvRegisterNotification == null) return;
        mTvRegisterNotification.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRegisterNotification() {
        // Hiding works in any state; showing is limited to sign-up.
        if (mTvRegisterNotification == null) return;
        mTvRegisterNotification.setVisibility(View.GONE);
    }

    /**
     * Confirming registers anyway: the server moves the phone from the account that holds it.
     */
    @Override
    public void showRegisteredAccountDialog(final String message,
                                            final String email,
                                            final String password,
                                            final String nickname,
                                            final String phoneNumber,
                                            final String phoneAuth,
                                            final boolean isNotification) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) return;

        RegisteredAccountDialogFragment dialogFragment = new RegisteredAccountDialogFragment();
        Bundle bundle = new Bundle();
        // The server's message goes under EMAIL_KEY, so it fills the dialog's content line.
        bundle.putString(RegisteredAccountDialogFragment.EMAIL_KEY, message);
        // The positive label is replaced with the force-register text.
        bundle.putString(RegisteredAccountDialogFragment.REGISTER_BTN_TEXT_KEY,
                getString(R.string.phone_auth_force_register));
        dialogFragment.setArguments(bundle);
        dialogFragment.setListener(new RegisteredAccountDialogFragment.Listener() {
            @Override
            public void onRegisterAnotherClicked() {
                // The captured inputs are resent unchanged, so the forced request repeats the one
                // that was refused.
                mPresenter.forceRegister(email, password, nickname, phoneNumber, phoneAuth, isNotification);
            }
        });
        // The tag only names this dialog within the fragment manager.
        dialogFragment.show(fragmentManager, "registered account");
    }

    /**
     * The account already existed and is now signed in, so the user goes on to the main screen,
     * which greets a returning user with its sign-in dialog. Does nothing once detached (after
     * changePhone the presenter has already called startMainActivity).
     */
    @Override
    public void showRegisteredAlreadyDialog() {
        startMainActivity(MainActivity.SIGN_IN_DIALOG);
    }

    @Override
    public void showErrorDialog(String message) {
        FragmentManager fragmentManager = getFragmentManager();
        // Skipped when detached, since there is no manager to show the dialog in.
        if (fragmentManager == null) return;

        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ErrorDialogFragment.CONTENT_KEY, message);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fragmentManager, "Error Dialog");
    }

    @Override
    public void replaceWithFoundEmailFragment(String email) {
        // Ignored once detached or before the view exists.
        if (getContext() == null || mTvResult == null) return;
        // Kept for onResultClicked, which sends it to sign-in.
        mFoundEmail = email;
        showResult(getString(R.string.phone_auth_found_email, email), getString(R.string.sign_in));
    }

    @Override
    public void replaceWithFoundPasswordFragment() {
        if (getContext() == null || mTvResult == null) return;
        showResult(getString(R.string.phone_auth_found_password), getString(R.string.confirm));
    }

    @Override
    public void replaceWithRegisterCouponFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) return;
        // Marks the sign-up as done, so a later onBackPressed on this instance closes rather than
        // rebuilding the form.
        mResultShown = true;

        Bundle bundle = new Bundle();
        // Only the nickname moves on; the coupon screen gets none of the other inputs.
        bundle.putString(RegisterCouponFragment.NICKNAME_KEY, mNickname);
        RegisterCouponFragment registerCouponFragment = new RegisterCouponFragment();
        registerCouponFragment.setArguments(bundle);

        // getId() is the container this fragment was added to (register_frag in RegisterActivity).
        ActivityUtils.replaceFragment(fragmentManager, registerCouponFragment, getId());
    }

    @Override
    public void startMainActivity() {
        // No greeting dialog is requested on arrival.
        startMainActivity(MainActivity.NO_DIALOG);
    }
}
