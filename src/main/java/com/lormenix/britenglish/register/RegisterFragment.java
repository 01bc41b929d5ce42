/*
 * Renders the registration form for email, password and nickname and passes every edit and focus
 * change to a presenter. That presenter must be set through setPresenter before the views are
 * created and before the fragment is destroyed. Values read from the arguments in onCreate fill
 * the fields once views, field layouts and listeners are in place. The toolbar's next button
 * forwards the trimmed email only while the presenter has enabled it. The presenter drives the
 * field styling through the state setters and ends this step with a dialog for an already
 * registered email or by swapping in PhoneAuthFragment with the entered values.
 */
package com.lormenix.britenglish.register;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.dialog.RegisteredAccountDialogFragment;
import com.lormenix.britenglish.phoneauth.PhoneAuthFragment;
import com.lormenix.britenglish.phoneauth.PhoneAuthPresenter;
import com.lormenix.britenglish.util.ActivityUtils;
import com.lormenix.britenglish.util.EditTextUtils;
import com.lormenix.britenglish.util.HttpUtils;

public class RegisterFragment extends BaseFragment implements RegisterContract.View
{

    /**
     * Keys for the prefill arguments read in onCreate. replaceWithPhoneAuthFragment writes the
     * same keys, and RegisterActivity passes its intent's email under EMAIL_KEY.
     */
    public static final String EMAIL_KEY = "EMAIL_KEY";
    public static final String PASSWORD_KEY = "PASSWORD_KEY";
    public static final String NICKNAME_KEY = "NICKNAME_KEY";

    private RegisterContract.Presenter mPresenter;

    private Toolbar mToolbar;
    private ImageView mIvToolbarBack;
    private TextView mTvTitleToolbar, mTvToolbarRight, mTvEmailLabel, mTvEmailMessage,
            mTvPasswordLabel, mTvPasswordMessage, mTvNicknameLabel, mTvNicknameMessage;
    private AppCompatEditText mEtEmail, mEtPassword, mEtNickname;
    private ViewGroup mViewGroupEmail, mViewGroupPassword, mViewGroupNickname;

    private String mEmailReceived, mPasswordReceived, mNicknameReceived;

    /**
     * Gate for the toolbar's next button; only setToolbarRightEnabled and setToolbarRightDisabled
     * change it, and each onCreate resets it to false.
     */
    private boolean mToolbarRightActivated;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    public RegisterFragment() {
        // Requires empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolbarRightActivated = false;

        mEmailReceived = "";
        mPasswordReceived = "";
        mNicknameReceived = "";
        // A key missing from the arguments leaves its field null rather than empty, which is why
        // setReceived checks for null as well as empty.
        if (getArguments() != null) {
            mEmailReceived = getArguments().getString(EMAIL_KEY);
            mPasswordReceived = getArguments().getString(PASSWORD_KEY);
            mNicknameReceived = getArguments().getString(NICKNAME_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation uses the container's context, so this fragment has to be given a non-null
        // container.
        Context context = container.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View root = layoutInflater.inflate(R.layout.register_frag, container, false);

        // initView must run first because every later step uses the views it looks up. setReceived
        // runs after setEditTextListener, so its setText calls also fire the text watchers.
        initView(root);
        setToolbar();
        EditTextUtils.setEmailLayout(getContext(), mViewGroupEmail);
        EditTextUtils.setPasswordWithIconLayout(getContext(), mViewGroupPassword);
        EditTextUtils.setNicknameLayout(getContext(), mViewGroupNickname);
        setOnClickListener();
        setEditTextListener();
        setReceived();

        return root;
    }

    private void initView(View root) {
        mToolbar = root.findViewById(R.id.toolbar_register);
        mIvToolbarBack = mToolbar.findViewById(R.id.iv_toolbar_back);
        mTvTitleToolbar = mToolbar.findViewById(R.id.tv_toolbar_title);
        mTvToolbarRight = mToolbar.findViewById(R.id.tv_toolbar_right);

        mViewGroupEmail = root.findViewById(R.id.register_email);
        mTvEmailLabel = mViewGroupEmail.findViewById(R.id.tv_edit_text_label);
        mEtEmail = mViewGroupEmail.findViewById(R.id.et_edit_text);
        mTvEmailMessage = mViewGroupEmail.findViewById(R.id.tv_edit_text_message);

        mViewGroupPassword = root.findViewById(R.id.register_password);
        mTvPasswordLabel = mViewGroupPassword.findViewById(R.id.tv_edit_text_label);
        mEtPassword = mViewGroupPassword.findViewById(R.id.et_edit_text);
        mTvPasswordMessage = mViewGroupPassword.findViewById(R.id.tv_edit_text_message);

        mViewGroupNickname = root.findViewById(R.id.register_nickname);
        mTvNicknameLabel = mViewGroupNickname.findViewById(R.id.tv_edit_text_label);
        mEtNickname = mViewGroupNickname.findViewById(R.id.et_edit_text);
        mTvNicknameMessage = mViewGroupNickname.findViewById(R.id.tv_edit_text_message);
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // The presenter is used without a null check, so setPresenter must have been called by
        // this point.
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    private void setToolbar() {
        mTvTitleToolbar.setText(getString(R.string.register));
        mTvToolbarRight.setText(getString(R.string.next));
    }

    /**
     * Always consumes the back press and closes the whole activity, so RegisterActivity never
     * reaches its default back handling while this fragment is shown.
     */
    public boolean onBackPressed() {
        finishActivity();
        return true;
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.finish();
    }

    private void setOnClickListener() {
        // Toolbar
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the toolbar back arrow through the same path as the system back key.
                onBackPressed();
            }
        });
        mTvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before the presenter enables the button are dropped silently.
                if (!mToolbarRightActivated) return;

                mPresenter.onToolbarRightClicked(mEtEmail.getText().toString().trim());
            }
        });
    }

    private void setEditTextListener() {
        mEtEmail.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every text change is reported as focused, including programmatic ones from
                // setReceived and from the dialog's listener.
                String email = mEtEmail.getText().toString().trim();
                mPresenter.checkEmail(email, true);
            }
        });
        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                String email = mEtEmail.getText().toString().trim();
                // Leaving the field passes false, so the presenter can switch from focused to
                // unfocused styling without any text change.
                mPresenter.checkEmail(email, hasFocus);
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Trimmed like the other fields, so leading and trailing spaces in the password
                // never reach the presenter.
                String password = mEtPassword.getText().toString().trim();
                mPresenter.checkPassword(password, true);
            }
        });
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                String password = mEtPassword.getText().toString().trim();
                mPresenter.checkPassword(password, hasFocus);
            }
        });

        mEtNickname.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String nickname = mEtNickname.getText().toString().trim();
                mPresenter.checkNickname(nickname, true);
            }
        });
        mEtNickname.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                String nickname = mEtNickname.getText().toString().trim();
                mPresenter.checkNickname(nickname, hasFocus);
            }
        });
    }

    /**
     * Fills each field that arrived non-empty and puts the cursor after its text. setText already
     * triggers the watcher's focused check. The explicit check that follows repeats it with the
     * real focus state, so a field that is not focused ends in the unfocused styling.
     */
    private void setReceived()
    {
        // Email
        if (mEmailReceived != null && !mEmailReceived.isEmpty()) {
            mEtEmail.setText(mEmailReceived);
            mEtEmail.setSelection(mEmailReceived.length());
            mPresenter.checkEmail(mEmailReceived, mEtEmail.isFocused());
        }
        // Password
        if (mPasswordReceived != null && !mPasswordReceived.isEmpty()) {
            mEtPassword.setText(mPasswordReceived);
            mEtPassword.setSelection(mPasswordReceived.length());
            mPresenter.checkPassword(mPasswordReceived, mEtPassword.isFocused());
        }
        // Nickname
        if (mNicknameReceived != null && !mNicknameReceived.isEmpty()) {
            mEtNickname.setText(mNicknameReceived);
            mEtNickname.setSelection(mNicknameReceived.length());
            mPresenter.checkNickname(mNicknameReceived, mEtNickname.isFocused());
        }
    }

    @Override
    public void setEmailValidUnfocusedState()
    {
        // The valid unfocused state reuses the helper's empty styling, so only focused or invalid
        // fields get a distinct look.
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
    public void setEmailInvalidState()
    {
        EditTextUtils.setEditTextInvalid(getContext(), mEtEmail);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvEmailLabel);
        // Only the email message gets its text set here; the password and nickname messages only
        // change visibility, so their text is not set in this class.
        mTvEmailMessage.setText(getString(R.string.email_invalid));
        mTvEmailMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPasswordValidUnfocusedState()
    {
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

    @Override
    public void setPasswordInvalidState()
    {
        EditTextUtils.setEditTextInvalid(getContext(), mEtPassword);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvPasswordLabel);
        mTvPasswordMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNicknameValidUnfocusedState()
    {
        EditTextUtils.setEditTextEmpty(getContext(), mEtNickname);
        EditTextUtils.setTextHeaderEmpty(getContext(), mTvNicknameLabel);
        mTvNicknameMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setNicknameValidFocusedState() {
        EditTextUtils.setEditTextValid(getContext(), mEtNickname);
        EditTextUtils.setTextHeaderValid(getContext(), mTvNicknameLabel);
        mTvNicknameMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setNicknameInvalidState()
    {
        EditTextUtils.setEditTextInvalid(getContext(), mEtNickname);
        EditTextUtils.setTextHeaderInvalid(getContext(), mTvNicknameLabel);
        mTvNicknameMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isNicknameFocused()
    {
        // Lets the presenter read the live focus state of the nickname field rather than a cached
        // value.
        return mEtNickname.isFocused();
    }

    @Override
    public void setToolbarRightEnabled()
    {
        Context context = getContext();
        // Returns without changing the flag when the fragment is detached or the views are not yet
        // bound, so a call before onCreateView leaves the button state unchanged.
        if (context == null || mTvTitleToolbar == null) return;

        mToolbarRightActivated = true;
        mTvToolbarRight.setTextAppearance(context, R.style.TvToolbarRightActivated);
    }

    @Override
    public void setToolbarRightDisabled()
    {
        Context context = getContext();
        if (context == null || mTvTitleToolbar == null) return;

        mToolbarRightActivated = false;
        mTvToolbarRight.setTextAppearance(context, R.style.TvToolbarRightDisabled);
    }

    @Override
    public void showRegisteredAccountDialog(String email)
    {
        final RegisteredAccountDialogFragment registeredAccountDialogFragment
                = new RegisteredAccountDialogFragment();

        Bundle bundle = new Bundle();
        // These literal keys must match the ones the dialog reads from its arguments.
        bundle.putString("EMAIL", email);
        bundle.putString("REGISTER_BTN_TEXT", getString(R.string.dialog_register_register_another));
        registeredAccountDialogFragment.setArguments(bundle);

        RegisteredAccountDialogFragment.Listener listener = new RegisteredAccountDialogFragment.Listener()
        {
            @Override
            public void onRegisterAnotherClicked()
            {
                // Clearing the field fires the email watcher, which re-checks the now empty email
                // as focused.
                mEtEmail.setText("");
            }
        };
        registeredAccountDialogFragment.setListener(listener);

        registeredAccountDialogFragment.show(getFragmentManager(), "registered account");
    }

    @Override
    public void replaceWithPhoneAuthFragment()
    {
        // Trimmed the same way the listeners trim, so the presenter and the next fragment see
        // identical strings.
        String email = mEtEmail.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        String nickname = mEtNickname.getText().toString().trim();

        Bundle bundle = new Bundle();
        // Reuses EMAIL_KEY, PASSWORD_KEY and NICKNAME_KEY, which onCreate reads, so this bundle
        // would also fit a RegisterFragment. The state key is a literal string rather than a
        // shared constant.
        bundle.putInt("STATE_KEY", PhoneAuthFragment.REGISTER_STATE);
        bundle.putString(EMAIL_KEY, email);
        bundle.putString(PASSWORD_KEY, password);
        bundle.putString(NICKNAME_KEY, nickname);
        PhoneAuthFragment phoneAuthFragment = new PhoneAuthFragment();
        phoneAuthFragment.setArguments(bundle);

        UserRepository userRepository = UserRepository.getInstance(
                UserRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // Built before the replace is requested. The instance is not kept here, so any link to the
        // fragment is made inside its constructor.
        new PhoneAuthPresenter(phoneAuthFragment, userRepository);

        // The phone-auth fragment takes over the register_frag container, which is why
        // RegisterActivity also checks for PhoneAuthFragment when attaching presenters and routing
        // back presses.
        ActivityUtils.replaceFragment(getFragmentManager(), phoneAuthFragment, R.id.register_frag);
    }
}
