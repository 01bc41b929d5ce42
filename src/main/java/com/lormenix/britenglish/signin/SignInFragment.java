/*
 * Sign-in screen view. It builds the email and password fields from shared layouts, forwards every
 * text and focus change to the presenter for validation, and applies the field and button states
 * the presenter sends back. The toolbar's right-hand text acts as the sign-in button, but only
 * while mSignInEnabled is true, and only setSignInEnabled and setSignInDisabled change that flag.
 * Navigation methods start the main, onboarding, device-swap and phone-auth activities, and dialog
 * methods show DialogFragments with string arguments. onStop makes the presenter unsubscribe, and
 * both onPause and onStop hide the keyboard.
 */
package com.lormenix.britenglish.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.devices.DevicesActivity;
import com.lormenix.britenglish.dialog.DuplicatedNicknameDialogFragment;
import com.lormenix.britenglish.dialog.NoMatchingEmailDialogFragment;
import com.lormenix.britenglish.dialog.RegisteredAccountDialogFragment;
import com.lormenix.britenglish.dialog.SignInFailedDialogFragment;
import com.lormenix.britenglish.main.MainActivity;
import com.lormenix.britenglish.onboarding.OnBoardingActivity;
import com.lormenix.britenglish.phoneauth.PhoneAuthActivity;
import com.lormenix.britenglish.phoneauth.PhoneAuthFragment;
import com.lormenix.britenglish.util.EditTextUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class SignInFragment extends BaseFragment implements SignInContract.View {
    /**
     * The same key is used for the intent extra that SignInActivity reads and for the fragment
     * argument it writes.
     */
    public static final String EMAIL_KEY = "email_key";
    private SignInContract.Presenter mPresenter;
    private Toolbar mToolbar;
    private ImageView mIvToolbarBack;
    private TextView mTvTitleToolbar, mTvSignIn;
    private ViewGroup mLayoutEmail, mLayoutPassword;
    private AppCompatEditText mEtEmail, mEtPassword;
    private TextView mTvEmailLabel, mTvPasswordLabel, mTvEmailMessage, mTvPasswordMessage;
    /**
     * This flag gates the sign-in tap. onCreate sets it to false, so tapping does nothing until
     * the presenter calls setSignInEnabled.
     */
    private boolean mSignInEnabled;
    private TextView mTvFindEmail, mTvFindPassword;
    /**
     * Defaults to an empty string but can become null when the argument was stored with a null
     * value.
     */
    private String mEmailReceived;
    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default applies when there are no arguments. getString can still return null if the
        // key was put with null, which is why setEmailReceived checks both cases.
        mEmailReceived = "";
        if (getArguments() != null) {
            mEmailReceived = getArguments().getString(EMAIL_KEY);
        }

        mSignInEnabled = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because every later step uses the fields it fills.
        // setEmailReceived runs after setEditTextListener, so its setText already reaches the
        // presenter through the email watcher.
        View view = inflater.inflate(R.layout.signin_frag, container, false);
        initView(view);
        setToolbar();
        EditTextUtils.setEmailLayout(getContext(), mLayoutEmail);
        EditTextUtils.setPasswordLayout(getContext(), mLayoutPassword);
        setFindEmail();
        setFindPassword();
        setOnClickListeners();
        setEditTextListener();
        setEmailReceived();
        return view;
    }

    /**
     * The label, input and message views are looked up by the same ids inside each included
     * layout, so the container chosen decides which field they belong to.
     */
    private void initView(View view) {
        mToolbar = view.findViewById(R.id.toolbar_sign_in);
        mIvToolbarBack = mToolbar.findViewById(R.id.iv_toolbar_back);
        mTvTitleToolbar = mToolbar.findViewById(R.id.tv_toolbar_title);
        mTvSignIn = mToolbar.findViewById(R.id.tv_toolbar_right);

        mLayoutEmail = view.findViewById(R.id.sign_in_email);
        mTvEmailLabel = mLayoutEmail.findViewById(R.id.tv_edit_text_label);
        mEtEmail = mLayoutEmail.findViewById(R.id.et_edit_text);
        mTvEmailMessage = mLayoutEmail.findViewById(R.id.tv_edit_text_message);

        mLayoutPassword = view.findViewById(R.id.sign_in_password);
        mTvPasswordLabel = mLayoutPassword.findViewById(R.id.tv_edit_text_label);
        mEtPassword = mLayoutPassword.findViewById(R.id.et_edit_text);
        mTvPasswordMessage = mLayoutPassword.findViewById(R.id.tv_edit_text_message);

        mTvFindEmail = view.findViewById(R.id.tv_sign_in_find_email);
        mTvFindPassword = view.findViewById(R.id.tv_sign_in_find_password);

    }

    @Override
    public void setPresenter(SignInContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onStop() {
        // The presenter unsubscribes before super.onStop, so pending requests are disposed while
        // the fragment is still attached.
        mPresenter.unsubscribe();
        hideKeyboard();
        super.onStop();
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    private void setOnClickListeners() {
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        mTvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSignInEnabled) {
                    final String email = mEtEmail.getText().toString().trim();
                    final String password = mEtPassword.getText().toString().trim();
                    mPresenter.signIn(email, password);
                }
            }
        });

        mTvFindEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFindEmailActivity();
            }
        });

        mTvFindPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFindPasswordActivity();
            }
        });
    }

    private void setToolbar() {
        mTvTitleToolbar.setText(getString(R.string.sign_in));
        mTvSignIn.setText(getString(R.string.sign_in));
    }

    /**
     * With a received email, the cursor goes to the end of the prefilled address and focus and the
     * keyboard move to the password field. setEmailValidFocusedState is applied last, so the email
     * keeps the valid-focused look whatever state the watcher's checkEmail call set. Without an
     * email, the keyboard opens on the email field.
     */
    private void setEmailReceived() {
        if (mEmailReceived != null && !mEmailReceived.isEmpty()) {
            mEtEmail.setText(mEmailReceived);
            mEtEmail.setSelection(mEtEmail.getText().length());
            mEtPassword.requestFocus();
            setEmailValidFocusedState();
            showKeyboard(mEtPassword);
        } else {
            showKeyboard(mEtEmail);
        }
    }

    private void setFindEmail() {
        // OR-ing in the underline flag keeps the existing paint flags such as anti-aliasing.
        mTvFindEmail.setPaintFlags(mTvFindEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void setFindPassword() {
        mTvFindPassword.setPaintFlags(mTvFindPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void setEditTextListener() {
        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Typing happens only in the focused field, so each edit is validated with isFocused
            // set to true.
            @Override
            public void afterTextChanged(Editable s) {
                String userEmail = mEtEmail.getText().toString().trim();
                mPresenter.checkEmail(userEmail, true);
            }
        });

        // Focus changes pass the real state, so leaving the field re-validates it with false and
        // can switch it to the unfocused look.
        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String userEmail = mEtEmail.getText().toString().trim();
                mPresenter.checkEmail(userEmail, hasFocus);
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String userInput = mEtPassword.getText().toString().trim();
                mPresenter.checkPassword(userInput, true);
            }
        });

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String userInput = mEtPassword.getText().toString().trim();
                mPresenter.checkPassword(userInput, hasFocus);
            }
        });
    }

    /**
     * Focus is requested before toggling the soft input so that the keyboard targets this field.
     * Without a context nothing happens.
     */
    private void showKeyboard(EditText editText) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    /**
     * Hides the keyboard through both fields' window tokens, so it closes whichever field held
     * focus.
     */
    private void hideKeyboard() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(mEtEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEtPassword.getWindowToken(), 0);
    }

    /**
     * The valid states and setEmailInvalidState only toggle the visibility of the email message,
     * so its text is whatever the layout setup put there.
     */
    @Override
    public void setEmailValidUnfocusedState() {
        EditTextUtils.setEditTextEmpty(getContext(), mEtEmail);
        EditTextUtils.setTextHeaderEmpty(getContext(), mTvEmailLabel);
        mTvEmailMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setEmailValidFocusedState() {
        EditTextUtils.setEditTextValid(getContext(), mEtEmail);
        EditTextUtils.setTextHeaderValid(getContext(), mTvEmailLabel);
        mTvEmailMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setEmailInvalidState() {
        EditTextUtils.setEditTextInvalid(getContext(), mEtEmail);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvEmailLabel);
        mTvEmailMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPasswordValidUnfocusedState() {
        EditTextUtils.setEditTextEmpty(getContext(), mEtPassword);
        EditTextUtils.setTextHeaderEmpty(getContext(), mTvPasswordLabel);
        mTvPasswordMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPasswordValidFocusedState() {
        EditTextUtils.setEditTextValid(getContext(), mEtPassword);
        EditTextUtils.setTextHeaderValid(getContext(), mTvPasswordLabel);
        mTvPasswordMessage.setVisibility(View.INVISIBLE);
    }

    /**
     * Both invalid password states share one message view, so each sets its own text: the length
     * message here and the wrong-password message in setPasswordIncorrectState.
     */
    @Override
    public void setPasswordInvalidState() {
        EditTextUtils.setEditTextInvalid(getContext(), mEtPassword);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvPasswordLabel);
        mTvPasswordMessage.setVisibility(View.VISIBLE);
        mTvPasswordMessage.setText(getString(R.string.signin_more_than_six_words));
    }

    @Override
    public void setPasswordIncorrectState() {
        // Focus is requested first. If focus moves, the focus listener calls checkPassword, and
        // the invalid styling applied after it is what remains on screen.
        mEtPassword.requestFocus();
        EditTextUtils.setEditTextInvalid(getContext(), mEtPassword);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvPasswordLabel);
        mTvPasswordMessage.setVisibility(View.VISIBLE);
        mTvPasswordMessage.setText(getString(R.string.signin_wrong_password));
    }

    /**
     * When the fragment is detached, the method returns without touching mSignInEnabled, so the
     * previous gate value stays.
     */
    @Override
    public void setSignInEnabled() {
        if (getContext() == null) {
            return;
        }
        mTvSignIn.setTextAppearance(getActivity(), R.style.TvToolbarRightActivated);
        mSignInEnabled = true;
    }

    @Override
    public void setSignInDisabled() {
        if (getContext() == null) {
            return;
        }
        mTvSignIn.setTextAppearance(getActivity(), R.style.TvToolbarRightDisabled);
        mSignInEnabled = false;
    }

    private void startFindEmailActivity() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PhoneAuthActivity.class);
        // Both find flows open the same activity and differ only in the state value stored under
        // the literal "STATE_KEY".
        intent.putExtra("STATE_KEY", PhoneAuthFragment.FIND_EMAIL_STATE);
        startActivity(intent);
    }

    private void startFindPasswordActivity() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PhoneAuthActivity.class);
        intent.putExtra("STATE_KEY", PhoneAuthFragment.FIND_PASSWORD_STATE);
        startActivity(intent);
    }

    @Override
    public void startMainActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(getContext(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to sign-in. The
        // extra tells MainActivity to show its sign-in dialog.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(MainActivity.DIALOG_TYPE_KEY, MainActivity.SIGN_IN_DIALOG);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void startSwapDeviceActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DevicesActivity.class);
        intent.putExtra(DevicesActivity.FRAGMENT_TYPE_KEY, DevicesActivity.SWAP_FRAGMENT_LOGIN_TYPE);
        // The request is started from the activity, not the fragment, so the result carrying
        // SWAP_DEVICE_REQUEST goes to the activity's onActivityResult.
        activity.startActivityForResult(intent, HttpUtils.SWAP_DEVICE_REQUEST);
    }

    @Override
    public void showNoMatchingEmailDialog(String email) {
        Bundle bundle = new Bundle();
        // The email is passed under "EMAIL" so the dialog can show which address had no match.
        bundle.putString("EMAIL", email);
        NoMatchingEmailDialogFragment dialog = new NoMatchingEmailDialogFragment();
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "No Matching Email");
    }

    @Override
    public void showWrongPasswordDialog() {
        // The wrong-password case reuses SignInFailedDialogFragment with a fixed string, while
        // showSignInFailedDialog passes the server message under the same "CONTENT" key.
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT", getString(R.string.password_mismatch));
        SignInFailedDialogFragment dialog = new SignInFailedDialogFragment();
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "Wrong Password");
    }

    @Override
    public void showSignInFailedDialog(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT", message);
        SignInFailedDialogFragment dialog = new SignInFailedDialogFragment();
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "SignIn Failed");
    }

    @Override
    public void showDuplicatedNicknameDialog() {
        DuplicatedNicknameDialogFragment dialog = new DuplicatedNicknameDialogFragment();
        dialog.show(getFragmentManager(), "Duplicated Nickname");
    }

    @Override
    public void showRegisteredAccountDialog(String email) {
        DialogFragment dialogFragment;
        dialogFragment = new RegisteredAccountDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EMAIL", email);
        bundle.putString("REGISTER_BTN_TEXT", getString(R.string.do_register_another_email));
        dialogFragment.setArguments(bundle);
        // Clearing the email fires the text watcher, so the presenter re-validates an empty field
        // before focus returns to it.
        RegisteredAccountDialogFragment.Listener listener = new RegisteredAccountDialogFragment.Listener() {
            @Override
            public void onRegisterAnotherClicked() {
                mEtEmail.setText("");
                mEtEmail.requestFocus();
            }
        };
        ((RegisteredAccountDialogFragment) dialogFragment).setListener(listener);
        dialogFragment.show(getFragmentManager(), "registered account");
    }

    @Override
    public void startBoardingActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(getContext(), OnBoardingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
