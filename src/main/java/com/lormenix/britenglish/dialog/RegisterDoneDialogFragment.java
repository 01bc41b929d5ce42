/*
 * Formats the NICKNAME argument into the title of a multi-line layout, adds a fixed body text and
 * one button with its own label, and dismisses on a tap. There is no listener, so closing by the
 * button or by back tells the host nothing.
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
 * Welcomes a newly registered user by NICKNAME. The button only closes it.
 */
public class RegisterDoneDialogFragment extends BaseDialogFragment {
    public static final String NICKNAME_KEY = "NICKNAME";

    private String mNickname;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty name stands only when there is no arguments bundle.
        mNickname = "";

        if (getArguments() != null) {
            mNickname = getArguments().getString(NICKNAME_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_content_multiline_one_button, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtn = view.findViewById(R.id.btn_dialog);

        // The nickname fills the title string's format placeholder, while the body below is the
        // same for every user.
        mTvTitle.setText(getString(R.string.register_done_dialog_title, mNickname));
        mTvContent.setText(getString(R.string.register_done_dialog_content));
        // The button uses its own label rather than the shared confirm text.
        mBtn.setText(getString(R.string.register_done_dialog_btn));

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
