/*
 * Shows a screen after registration that greets the user by the nickname passed in the fragment
 * arguments, then sends them on to MainActivity. onCreate reads the nickname. onCreateView then
 * binds the views, wires the button and builds the styled message, in that order, because setTitle
 * writes into the view that initView looks up. The start button and the back key both go through
 * startMainActivity. That method opens MainActivity in a fresh task with the register dialog type
 * and finishes the hosting activity.
 */
package com.lormenix.britenglish.phoneauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.main.MainActivity;

public class RegisterCouponFragment extends BaseFragment {

    public static final String NICKNAME_KEY = "NICKNAME";

    private String mNickname;

    private TextView mTvTitle;
    private Button mBtnStart;

    public RegisterCouponFragment newInstance() {
        return new RegisterCouponFragment();
    }

    public RegisterCouponFragment() {
        // Requires empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNickname = "";
        if (getArguments() != null) {
            // Stays an empty string when no arguments were set; this is the value setTitle later
            // measures and highlights.
            mNickname = getArguments().getString(NICKNAME_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.register_coupon_frag, container, false);
        initView(root);
        setOnClickListeners();
        setTitle(mNickname);
        return root;
    }

    /**
     * Always reports the back press as handled, so the hosting activity skips its default back
     * behaviour and the user goes to MainActivity instead.
     */
    public boolean onBackPressed() {
        startMainActivity();
        return true;
    }

    private void initView(View root) {
        mTvTitle = root.findViewById(R.id.tv_register_coupon_content);
        mBtnStart = root.findViewById(R.id.btn_register_coupon);
    }

    private void setTitle(String nickname) {
        String contentPrefix = getString(R.string.register_coupon_content_prefix);
        String contentPostfix = getString(R.string.register_coupon_content_postfix);

        int prefixLength = contentPrefix.length();
        String title = String.format("%s\n%s %s", contentPrefix, nickname, contentPostfix);
        SpannableString span = new SpannableString(title);
        // Highlight the nickname in bold white
        int from = prefixLength + 1;
        // The message is laid out as prefix, newline, nickname, space, postfix, so the nickname
        // starts one past the prefix. With a 5-character prefix and the nickname "Ann", the
        // newline is at index 5 and the spans cover indexes 6 to 9, end exclusive.
        int to = from + nickname.length();
        span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), from, to, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.white)), from, to, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvTitle.setText(span);
    }

    private void setOnClickListeners() {
        // Start button
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainActivity();
            }
        });
    }

    private void startMainActivity() {
        Activity activity = getActivity();
        // If the fragment is already detached there is no activity to finish, and nothing is
        // launched.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra(MainActivity.DIALOG_TYPE_KEY, MainActivity.REGISTER_DIALOG);
        // NEW_TASK together with CLEAR_TASK drops the existing activities of the task, so back
        // from MainActivity cannot return to the registration screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        activity.finish();
    }

}
