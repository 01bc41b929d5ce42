/*
 * Shows a one-line title supplied through the TITLE argument, with a single button whose label
 * comes from resources and which only dismisses. The dismiss and onCancel overrides only call
 * through to the base class.
 */
package com.lormenix.britenglish.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;

public class ManageDeviceDialogFragment extends BaseDialogFragment {
    public static final String TITLE_KEY = "TITLE";

    private String mTitle;

    private TextView mTvTitle;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // "" covers a fragment created without arguments; with arguments but no TITLE key,
        // getString gives null and the title view receives that value.
        mTitle = "";

        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_one_line_one_btn, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mBtn = view.findViewById(R.id.btn_dialog);

        // The title text comes entirely from the caller; no resource string is used for it.
        mTvTitle.setText(mTitle);
        mBtn.setText(getString(R.string.manage_device_dialog_btn));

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

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
