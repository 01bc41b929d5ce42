/*
 * Builds a two-button alert from a layout with a title, multi-line content and negative and
 * positive buttons, filled from the arguments bundle when the dialog is created. The close button
 * only dismisses. The other button calls the listener's single method, if one was set with
 * setListener, and then dismisses.
 */
package com.lormenix.britenglish.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;

/**
 * Tells the user that EMAIL already belongs to an account. The button labelled REGISTER_BTN_TEXT
 * reports to the listener, which clears the email field for another address.
 */
public class RegisteredAccountDialogFragment extends BaseDialogFragment {
    public static final String EMAIL_KEY = "EMAIL";
    public static final String REGISTER_BTN_TEXT_KEY = "REGISTER_BTN_TEXT";

    private String mEmail;
    private String mRegisterBtnText;

    /**
     * Held only in memory, not in the arguments, so it must be set with setListener before the
     * dialog is shown; when null, the positive button just closes.
     */
    private Listener mListener;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnNegative;
    private Button mBtnPositive;

    public interface Listener {
        void onRegisterAnotherClicked();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // These defaults hold only without a bundle; with a bundle, getString returns null for an
        // absent key and replaces them.
        mEmail = "";
        mRegisterBtnText = "";

        if (getArguments() != null) {
            mEmail = getArguments().getString(EMAIL_KEY);
            mRegisterBtnText = getArguments().getString(REGISTER_BTN_TEXT_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        // Inflated with no parent; the builder's setView attaches it to the dialog.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_content_multiline_two_button, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtnNegative = view.findViewById(R.id.btn_dialog_negative);
        mBtnPositive = view.findViewById(R.id.btn_dialog_positive);

        mTvTitle.setText(getString(R.string.registered_account_dialog_title));
        // The EMAIL argument is shown as given, so a caller may pass any message here.
        mTvContent.setText(mEmail);
        mBtnNegative.setText(getString(R.string.dialog_close));
        // A null or empty label keeps the layout's default button text.
        if (mRegisterBtnText != null && !mRegisterBtnText.isEmpty()) {
            mBtnPositive.setText(mRegisterBtnText);
        }

        setButtonClickListener();

        builder.setView(view);
        return builder.create();
    }

    private void setButtonClickListener() {
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, then the dialog closes whether or not a listener
                // exists.
                if (mListener != null) {
                    mListener.onRegisterAnotherClicked();
                }
                dismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
