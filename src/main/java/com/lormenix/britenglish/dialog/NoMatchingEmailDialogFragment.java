/*
 * Tells the user that no matching email was found, with a one-line title and a confirm button
 * whose texts come from string resources. The button only dismisses.
 */
package com.lormenix.britenglish.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;

public class NoMatchingEmailDialogFragment extends BaseDialogFragment {
    public static final String EMAIL_KEY = "EMAIL";

    private String mEmail;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnConfirm;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays "" when no arguments were given; with arguments that lack EMAIL, Bundle.getString
        // returns null.
        mEmail = "";

        if (getArguments() != null) {
            mEmail = getArguments().getString(EMAIL_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        // dialog_title_one_line_one_btn is the same layout used by several other dialogs in this
        // package.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_one_line_one_btn, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtnConfirm = view.findViewById(R.id.btn_dialog);

        mTvTitle.setText(getString(R.string.dialog_no_matching_email_title));
        mBtnConfirm.setText(getString(R.string.confirm));

        setButtonClickListener();

        builder.setView(view);

        return builder.create();
    }

    private void setButtonClickListener() {
        mBtnConfirm.setOnClickListener(view -> dismiss());
    }
}
