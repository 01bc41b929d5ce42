/*
 * Shows a fixed one-line message from string resources with a single confirm button that dismisses
 * it. It takes no arguments and has no listener, so the host gets no callback when the dialog
 * closes.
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
 * Shown when the server answers that the nickname is taken. The button only closes it.
 */
public class DuplicatedNicknameDialogFragment extends BaseDialogFragment {
    private TextView mTvTitle;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        // This is the same single-title layout as the other one-button notices; no parent is
        // passed because the builder attaches the inflated view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_one_line_one_btn, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvTitle.setText(getString(R.string.duplicated_nickname_dialog_title));
        mBtn.setText(getString(R.string.confirm));

        setButtonClickListener();

        builder.setView(view);
        return builder.create();
    }

    /**
     * Tapping confirm only dismisses.
     */
    private void setButtonClickListener() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
