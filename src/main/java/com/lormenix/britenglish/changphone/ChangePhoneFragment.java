/*
 * Implements the screen for replacing the account's phone number. It shows the current number from
 * local storage and lets the user type a new number and a 4-digit SMS code. Every edit, focus
 * change and button tap is forwarded to the presenter. The View methods recolour fields, toggle
 * message lines and flip the two flags that gate the receive button and the toolbar confirm
 * action. While the fragment is resumed, an SMS code arriving as a local "otp" broadcast is
 * written into the code field, which then runs the same validation as typing.
 */
package com.lormenix.britenglish.changphone;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.dialog.ChangePhoneDialogFragment;
import com.lormenix.britenglish.util.EditTextUtils;

public class ChangePhoneFragment extends BaseFragment implements ChangePhoneContract.View {

    /**
     * Length of the SMS code. The broadcast receiver keeps this many trailing digits, and typing
     * the fourth character hides the keyboard.
     */
    public static final int MAX_PHONE_AUTH_LENGTH = 4;
    /**
     * Reaching exactly this many characters in the new-number field hides the keyboard; the
     * fragment performs no other length check.
     */
    public static final int MAX_PHONE_NUMBER_LENGTH = 11;

    /**
     * Changed only by setBtnReceiveEnabled and setBtnReceiveDisabled. While it is false the
     * receive button stays clickable but its handler returns at once.
     */
    private boolean mReceiveBtnActivated;
    /**
     * Same gating for the toolbar confirm text, driven by setToolbarRightEnabled and
     * setToolbarRightDisabled.
     */
    private boolean mToolbarRightActivated;
    private ChangePhoneContract.Presenter mPresenter;
    private BroadcastReceiver mReceiver;
    private ImageView mIvToolbarBack;
    private TextView mTvToolbarRight;
    private TextView mTvPhoneLabel;
    private TextView mTvPhone;
    private TextView mTvPhoneNumberLabel;
    private TextView mTvPhoneNumberMessage;
    private AppCompatEditText mEtPhoneNumber;
    private TextView mTvPhoneAuthLabel;
    private TextView mTvPhoneAuthMessage;
    private AppCompatEditText mEtPhoneAuth;
    private Button mBtnReceive;
    private ViewGroup mViewGroupPhoneNumber;
    private ViewGroup mViewGroupPhoneAuth;

    public static ChangePhoneFragment newInstance() {
        return new ChangePhoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both actions start inert until a View state setter enables them.
        mReceiveBtnActivated = false;
        mToolbarRightActivated = false;

        // SmsAuthBroadcastReceiver hands the SMS text on as the "otp" broadcast; its last
        // MAX_PHONE_AUTH_LENGTH digits are the code.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Non-digits are stripped first. For example, "Your code is 4821." becomes "4821",
                // and "Code 123456" becomes "123456", of which "3456" is kept. A message with
                // fewer than four digits is ignored.
                String digits = intent.getStringExtra("message").replaceAll("\\D", "");
                if (digits.length() >= MAX_PHONE_AUTH_LENGTH)
                    mEtPhoneAuth.setText(digits.substring(digits.length() - MAX_PHONE_AUTH_LENGTH));
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_phone_frag, container, false);

        // initView must run first, because every later call here uses the fields it assigns.
        initView(view);
        EditTextUtils.setPhoneNumberLayout(getContext(), mViewGroupPhoneNumber);
        EditTextUtils.setPhoneAuthLayout(getContext(), mViewGroupPhoneAuth);
        setOnClickListener();
        setEditTextListener();
        // Shows the currently stored number in a plain TextView that the user cannot edit.
        setPhoneNumber(UserLocalDataSource.getInstance().getPhoneNumber());
        // Despite its name, this only focuses the new-number field and opens the keyboard.
        checkPermission();

        return view;
    }

    private void initView(View view) {
        mIvToolbarBack = view.findViewById(R.id.iv_toolbar_back);
        mTvToolbarRight = view.findViewById(R.id.tv_toolbar_right);
        mTvPhoneLabel = view.findViewById(R.id.tv_change_phone_phone_label);
        mTvPhone = view.findViewById(R.id.tv_change_phone_phone);
        mViewGroupPhoneNumber = view.findViewById(R.id.change_phone_phone_number);
        // Both inputs come from the same included layout with identical child ids, so each child
        // is looked up inside its own container to tell the two apart.
        mTvPhoneNumberLabel = mViewGroupPhoneNumber.findViewById(R.id.tv_edit_text_label);
        mEtPhoneNumber = mViewGroupPhoneNumber.findViewById(R.id.et_edit_text);
        mTvPhoneNumberMessage = mViewGroupPhoneNumber.findViewById(R.id.tv_edit_text_message);
        mViewGroupPhoneAuth = view.findViewById(R.id.change_phone_auth_key);
        mTvPhoneAuthLabel = mViewGroupPhoneAuth.findViewById(R.id.tv_edit_text_label);
        mEtPhoneAuth = mViewGroupPhoneAuth.findViewById(R.id.et_edit_text);
        mTvPhoneAuthMessage = mViewGroupPhoneAuth.findViewById(R.id.tv_edit_text_message);
        mBtnReceive = view.findViewById(R.id.change_phone_get_phone_auth);
    }

    @Override
    public void setPresenter(ChangePhoneContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onPause() {
        super.onPause();

        hideKeyboard();
        // Paired with the registration in onResume, so the code field is filled only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mReceiver, new IntentFilter("otp"));
    }

    @Override
    public void onDestroy() {
        // Requires that setPresenter was called before the fragment is destroyed.
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void checkPermission() {
        showKeyboard(mEtPhoneNumber);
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
                String phoneNumber = mEtPhoneNumber.getText().toString().trim();
                // Typing implies focus, so true is passed. The trimmed field text is read rather
                // than s.
                mPresenter.checkPhoneNumber(phoneNumber, true);

                // Fires only at exactly 11 characters, so text pasted past that length leaves the
                // keyboard open.
                if(phoneNumber.length() == MAX_PHONE_NUMBER_LENGTH) hideKeyboard();
            }
        });

        mEtPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phoneNumber = mEtPhoneNumber.getText().toString().trim();
                // Sends the real focus state, so leaving the field can switch it to its unfocused
                // styling.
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
                String authKey = mEtPhoneAuth.getText().toString().trim();
                String phoneNumber = mEtPhoneNumber.getText().toString().trim();
                // Also fires when the broadcast receiver writes the code, not only on manual
                // typing.
                mPresenter.checkPhoneAuth(authKey, phoneNumber, true);

                // Hides the keyboard as soon as the fourth code character arrives, whether typed
                // or filled by SMS.
                if(authKey.length() == MAX_PHONE_AUTH_LENGTH) hideKeyboard();
            }
        });

        mEtPhoneAuth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String authKey = mEtPhoneAuth.getText().toString().trim();
                String phoneNumber = mEtPhoneNumber.getText().toString().trim();
                mPresenter.checkPhoneAuth(authKey, phoneNumber, hasFocus);
            }
        });
    }

    private void setOnClickListener() {
        mBtnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button looks disabled only by its colour; this flag is what actually blocks
                // the request.
                if(!mReceiveBtnActivated) return;

                // Focus moves to the code field before the request, so the user can type the code
                // straight away.
                mEtPhoneAuth.requestFocus();
                mPresenter.getAuthKey(mEtPhoneNumber.getText().toString().trim());
                showKeyboard(mEtPhoneAuth);
            }
        });

        mTvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is ignored until the View has been told the form is complete.
                if(!mToolbarRightActivated) return;

                String authKey = mEtPhoneAuth.getText().toString().trim();
                String phoneNumber = mEtPhoneNumber.getText().toString().trim();
                // Sends the new number and the code together; the outcome is shown through the
                // success or failed dialog methods.
                mPresenter.changePhone(phoneNumber, authKey);
            }
        });

        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void setPhoneNumber(String phoneNumber) {
        mTvPhone.setText(phoneNumber);
    }

    private void showKeyboard(EditText editText) {
        Context context = getContext();
        // A detached fragment has no context, so the keyboard call is skipped.
        if(context == null) return;

        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    private void hideKeyboard() {
        Context context = getContext();
        if(context == null) return;

        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager == null) return;

        // Both window tokens are tried, so the keyboard closes whichever of the two fields holds
        // it.
        inputMethodManager.hideSoftInputFromWindow(mEtPhoneNumber.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(mEtPhoneAuth.getWindowToken(), 0);
    }
    
    private void finishActivity() {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, in which case the back tap does
        // nothing.
        if(activity == null) return;
        
        activity.finish();
    }

    @Override
    public void setPhoneNumberValidUnfocusedState() {
        // Resets the field and label to the neutral styling and hides the message line.
        EditTextUtils.setEditTextEmpty(getContext(), mEtPhoneNumber);
        EditTextUtils.setTextHeaderEmpty(getContext(), mTvPhoneNumberLabel);
        mTvPhoneNumberMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPhoneNumberValidFocusedState() {
        EditTextUtils.setEditTextValid(getContext(), mEtPhoneNumber);
        EditTextUtils.setTextHeaderValid(getContext(), mTvPhoneNumberLabel);
        EditTextUtils.setTextHeaderValid(getContext(), mTvPhoneNumberMessage);
        // Loads the notification text but keeps it hidden; showReceiveNotification later reveals
        // this same TextView.
        mTvPhoneNumberMessage.setText(getString(R.string.phone_number_notification));
        mTvPhoneNumberMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPhoneNumberInvalidState() {
        EditTextUtils.setEditTextInvalid(getContext(), mEtPhoneNumber);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvPhoneNumberLabel);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvPhoneNumberMessage);
        // The message line under the number field is reused for errors, overwriting the
        // notification text.
        mTvPhoneNumberMessage.setText(getString(R.string.phone_auth_invalid_phone_number));
        mTvPhoneNumberMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPhoneNumberDuplicatedState() {
        EditTextUtils.setEditTextInvalid(getContext(), mEtPhoneNumber);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvPhoneNumberLabel);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvPhoneNumberMessage);
        // Uses the same error styling as an invalid number but with its own text.
        mTvPhoneNumberMessage.setText(getString(R.string.change_phone_duplicated_phone));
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
        // Leaves the message text as it is and only hides it.
        mTvPhoneAuthMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPhoneAuthInvalidState() {
        EditTextUtils.setEditTextInvalid(getContext(), mEtPhoneAuth);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvPhoneAuthLabel);
        // Shows the code field's message line without setting its text, so it displays whatever
        // text it already holds.
        mTvPhoneAuthMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isPhoneAuthFocused() {
        return mEtPhoneAuth.isFocused();
    }

    @Override
    public void setBtnReceiveEnabled() {
        Context context = getContext();
        // Before the view exists or after detach, neither the flag nor the colour changes.
        if(context == null || mBtnReceive == null) return;

        mReceiveBtnActivated = true;
        mBtnReceive.setBackgroundColor(ContextCompat.getColor(context, R.color.black1));
    }

    @Override
    public void setBtnReceiveDisabled() {
        Context context = getContext();
        if(context == null || mBtnReceive == null) return;

        mReceiveBtnActivated = false;
        mBtnReceive.setBackgroundColor(ContextCompat.getColor(context, R.color.grey31));
    }

    @Override
    public void showReceiveNotification() {
        // This TextView is shared with the number states, so it shows the text of the most recent
        // number state.
        mTvPhoneNumberMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideReceiveNotification() {
        mTvPhoneNumberMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setToolbarRightEnabled() {
        if(getContext() == null || mTvToolbarRight == null) return;

        mToolbarRightActivated = true;
        // Switches only the text style; clickability is governed by mToolbarRightActivated.
        mTvToolbarRight.setTextAppearance(getActivity(), R.style.TvToolbarRightActivated);
    }

    @Override
    public void setToolbarRightDisabled() {
        if(getContext() == null || mTvToolbarRight == null) return;

        mToolbarRightActivated = false;
        mTvToolbarRight.setTextAppearance(getActivity(), R.style.TvToolbarRightDisabled);
    }

    @Override
    public void showChangePhoneSuccessDialog() {
        DialogFragment dialogFragment = new ChangePhoneDialogFragment();
        Bundle bundle = new Bundle();
        // The dialog receives its title and outcome as arguments under the keys "TITLE" and
        // "SUCCESS".
        bundle.putString("TITLE", getString(R.string.change_phone_success));
        bundle.putBoolean("SUCCESS", true);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(),"change phone");
    }

    @Override
    public void showChangePhoneFailedDialog(String message) {
        DialogFragment dialogFragment = new ChangePhoneDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE",
                (message == null || message.isEmpty()) ? getString(R.string.change_phone_failed) : message);
        bundle.putBoolean("SUCCESS", false);
        dialogFragment.setArguments(bundle);
        // Uses the same tag as the success dialog.
        dialogFragment.show(getFragmentManager(),"change phone");
    }
}
