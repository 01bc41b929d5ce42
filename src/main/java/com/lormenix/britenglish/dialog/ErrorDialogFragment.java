/*
 * Puts the CONTENT argument into a title-less layout with one confirm button that dismisses the
 * dialog. It has no listener, so the host is not told when the user closes it.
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
 * Shows the text passed under CONTENT (the server's description) with a confirm button that
 * closes it.
 */
public class ErrorDialogFragment extends BaseDialogFragment {
    public static final String CONTENT_KEY = "CONTENT";

    private String mContent;

    private TextView mTvContent;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty text stands when no arguments were given at all.
        mContent = "";

        if (getArguments() != null) {
            // A bundle without CONTENT yields null here, which the TextView shows as empty text.
            mContent = getArguments().getString(CONTENT_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_no_title_content_one_btn, null);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtn = view.findViewById(R.id.btn_dialog);

        // The text comes straight from the caller, with no fallback like the one
        // PhoneAuthDialogFragment uses for a blank message.
        mTvContent.setText(mContent);
        mBtn.setText(getString(R.string.confirm));

        setButtonClickListener();

        builder.setView(view);
        return builder.create();
    }

    private void setButtonClickListener() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
