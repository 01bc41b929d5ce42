/*
 * Screen view for changing the password: it finds the toolbar, two password inputs and a forgot
 * link, then forwards every text and focus change of the inputs to the presenter. The presenter
 * calls back the state methods to restyle the fields and to enable or disable the toolbar's right
 * action. mToolbarRightActivated mirrors that enabled state and gates the right action, which
 * sends the trimmed current and new passwords to changePwd. Results come back as a success or
 * failure dialog. The presenter must be set through setPresenter before any listener fires, and it
 * is unsubscribed in onDestroy.
 */
package com.lormenix.britenglish.changepassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.dialog.ChangePasswordDialogFragment;
import com.lormenix.britenglish.phoneauth.PhoneAuthActivity;
import com.lormenix.britenglish.phoneauth.PhoneAuthFragment;
import com.lormenix.britenglish.util.EditTextUtils;

public class ChangePasswordFragment extends BaseFragment implements ChangePasswordContract.View {

    /**
     * Mirrors whether the presenter last enabled the toolbar right action; the click listener
     * ignores taps while this is false.
     */
    private boolean mToolbarRightActivated;
    private ChangePasswordContract.Presenter mPresenter;

    private ImageView mIvToolbarBack;
    private TextView mTvToolbarRight;

    private ViewGroup mViewGroupCurrentPassword;
    private TextView mTvCurrentPasswordLabel;
    private AppCompatEditText mEtCurrentPassword;

    private ViewGroup mViewGroupNewPassword;
    private TextView mTvNewPasswordLabel;
    private AppCompatEditText mEtNewPassword;
    private TextView mTvNewPasswordMessage;

    private TextView mTvForgot;

    /**
     * Android recreates fragments through this no-argument constructor, so it must stay public and
     * empty.
     */
    public ChangePasswordFragment() {}  // Requires empty public constructor

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts disabled until the presenter reports both fields valid.
        mToolbarRightActivated = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_password_frag, container, false);

        // initView must run first because the following calls read the fields it assigns.
        initView(view);
        setTvForgot();
        setOnClickListeners();
        setOnCheckedChangeListeners();

        EditTextUtils.setCurrentPasswordWithIconLayout(getContext(), mViewGroupCurrentPassword);
        EditTextUtils.setNewPasswordWithIconLayout(getContext(), mViewGroupNewPassword);

        return view;
    }

    private void initView(View view) {
        mIvToolbarBack = view.findViewById(R.id.iv_toolbar_back);
        mTvToolbarRight = view.findViewById(R.id.tv_toolbar_right);

        mViewGroupCurrentPassword = view.findViewById(R.id.change_password_curr_password);
        // Both password groups include the same child ids, so the label, input and message views
        // are looked up inside each group to get distinct views.
        mTvCurrentPasswordLabel = mViewGroupCurrentPassword.findViewById(R.id.tv_edit_text_label);
        mEtCurrentPassword = mViewGroupCurrentPassword.findViewById(R.id.et_edit_text);

        mViewGroupNewPassword = view.findViewById(R.id.change_password_new_password);
        mTvNewPasswordLabel = mViewGroupNewPassword.findViewById(R.id.tv_edit_text_label);
        mEtNewPassword = mViewGroupNewPassword.findViewById(R.id.et_edit_text);
        // Only the new password group's message view is kept; it is shown for an invalid new
        // password.
        mTvNewPasswordMessage = mViewGroupNewPassword.findViewById(R.id.tv_edit_text_message);

        mTvForgot = view.findViewById(R.id.tv_change_password_forgot);
    }

    private void setOnClickListeners() {
        //on click TextView forgot
        mTvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFindPasswordActivity();
            }
        });

        //on click ImageView back
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        //on click TextView right
        mTvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until both fields are valid, since the flag is only set by
                // setToolbarRightEnabled.
                if (!mToolbarRightActivated) return;

                // Values are trimmed the same way as in the validation listeners, so the password
                // sent is the one that was checked; for example, '  abc123 ' becomes 'abc123'.
                String currentPassword = mEtCurrentPassword.getText().toString().trim();
                String newPassword = mEtNewPassword.getText().toString().trim();
                mPresenter.changePwd(currentPassword, newPassword);
            }
        });
    }

    private void setOnCheckedChangeListeners() {
        //check current password edittext
        mEtCurrentPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Typing implies the field has focus, so every edit is validated with hasFocus
                // true; the focus listener below corrects the styling when the field loses focus.
                String currentPassword = mEtCurrentPassword.getText().toString().trim();
                mPresenter.checkCurrentPassword(currentPassword, true);
            }
        });

        // Runs on both gaining and losing focus and passes the real focus state, so a field falls
        // back to the unfocused style after it is left.
        mEtCurrentPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String currentPassword = mEtCurrentPassword.getText().toString().trim();
                mPresenter.checkCurrentPassword(currentPassword, hasFocus);
            }
        });

        //check new password edittext
        mEtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Same as for the current password, but the presenter also checks the length of a
                // non-empty value.
                String newPassword = mEtNewPassword.getText().toString().trim();
                mPresenter.checkNewPassword(newPassword, true);
            }
        });

        mEtNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String newPassword = mEtNewPassword.getText().toString().trim();
                mPresenter.checkNewPassword(newPassword, hasFocus);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the presenter's subscriptions first stops pending requests and timers from
        // calling back into a destroyed view.
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void setPresenter(ChangePasswordContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    private void setTvForgot() {
        String forgotString = getString(R.string.change_password_forgot);
        SpannableString ss = new SpannableString(forgotString);
        // The underline spans the whole string, from index 0 to its length.
        ss.setSpan(new UnderlineSpan(), 0, forgotString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvForgot.setText(ss);
    }

    @Override
    public void setCurrentPasswordValidUnfocusedState() {
        // A valid field without focus gets the same styling as an empty one.
        EditTextUtils.setEditTextEmpty(getContext(), mEtCurrentPassword);
        EditTextUtils.setTextHeaderEmpty(getContext(), mTvCurrentPasswordLabel);
    }

    @Override
    public void setCurrentPasswordValidFocusedState() {
        EditTextUtils.setEditTextValid(getContext(), mEtCurrentPassword);
        EditTextUtils.setTextHeaderValid(getContext(), mTvCurrentPasswordLabel);
    }

    @Override
    public void setCurrentPasswordInvalidState() {
        EditTextUtils.setEditTextInvalid(getContext(), mEtCurrentPassword);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvCurrentPasswordLabel);
    }

    @Override
    public void setNewPasswordValidUnfocusedState() {
        EditTextUtils.setEditTextEmpty(getContext(), mEtNewPassword);
        EditTextUtils.setTextHeaderEmpty(getContext(), mTvNewPasswordLabel);
        // INVISIBLE rather than GONE keeps the message's space, so the layout does not shift when
        // the message reappears.
        mTvNewPasswordMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setNewPasswordValidFocusedState() {
        EditTextUtils.setEditTextValid(getContext(), mEtNewPassword);
        EditTextUtils.setTextHeaderValid(getContext(), mTvNewPasswordLabel);
        mTvNewPasswordMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setNewPasswordInvalidState() {
        EditTextUtils.setEditTextInvalid(getContext(), mEtNewPassword);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvNewPasswordLabel);
        // The message view is visible only in this invalid state.
        mTvNewPasswordMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setToolbarRightEnabled() {
        Context context = getContext();
        // Without an attached context the style cannot be applied, and the flag also stays
        // unchanged, so the click gate keeps its previous value.
        if(context == null) return;

        // The toolbar view is null before onCreateView runs.
        if(mTvToolbarRight != null) {
            mToolbarRightActivated = true;
            mTvToolbarRight.setTextAppearance(context, R.style.TvToolbarRightActivated);
        }
    }

    @Override
    public void setToolbarRightDisabled() {
        Context context = getContext();
        if(context == null) return;

        if(mTvToolbarRight != null) {
            // Cleared together with the style, so taps are ignored as soon as the action looks
            // disabled.
            mToolbarRightActivated = false;
            mTvToolbarRight.setTextAppearance(context, R.style.TvToolbarRightDisabled);
        }
    }

    @Override
    public void showChangePasswordSuccessDialog() {
        //Pass data to DialogFragment
        DialogFragment dialogFragment = new ChangePasswordDialogFragment();;
        // TITLE and SUCCESS are passed as arguments, which the dialog fragment receives through
        // setArguments and which survive its recreation.
        Bundle bundle = new Bundle();
        bundle.putString("TITLE",getString(R.string.change_password_success));
        bundle.putBoolean("SUCCESS", true);
        dialogFragment.setArguments(bundle);

        //show dialog
        dialogFragment.show(getFragmentManager(), "change password");
    }

    @Override
    public void showChangePasswordFailedDialog(String message) {
        //Pass data to DialogFragment
        DialogFragment dialogFragment = new ChangePasswordDialogFragment();
        Bundle bundle = new Bundle();

        // A null or empty message falls back to the default failure string; for example, '' shows
        // that string, while a response message such as 'Wrong password' becomes the title.
        if(message == null || message.isEmpty()) {
            bundle.putString("TITLE", getString(R.string.change_password_failed));
        }
        else {
            bundle.putString("TITLE", message);
        }

        bundle.putBoolean("SUCCESS", false);
        dialogFragment.setArguments(bundle);

        //show dialog
        dialogFragment.show(getFragmentManager(), "change password");
    }

    private void startFindPasswordActivity() {
        FragmentActivity fragmentActivity = getActivity();
        // getActivity is null when detached, in which case nothing is started.
        if(fragmentActivity == null) return;
        Intent intent = new Intent(fragmentActivity, PhoneAuthActivity.class);
        // Opens the phone auth screen in its find password state and marks that it was reached
        // from here.
        intent.putExtra("STATE_KEY", PhoneAuthFragment.FIND_PASSWORD_STATE);
        intent.putExtra("FROM_CHANGE_PASSWORD", true);
        startActivity(intent);
    }

    /**
     * Finishes the host activity
     */
    private void finishActivity() {
        Activity activity = getActivity();
        // Returns quietly when the fragment is no longer attached.
        if(activity == null) return;
        activity.finish();
    }
}
