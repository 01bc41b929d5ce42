package com.lormenix.britenglish.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;

/**
 * Result of a password change. TITLE is the text to show and SUCCESS tells success from failure.
 */
public class ChangePasswordDialogFragment extends BaseDialogFragment {
    public static final String TITLE_KEY = "TITLE";
    public static final String SUCCESS_KEY = "SUCCESS";

    private String mTitle;
    private boolean mSuccess;

    private TextView mTvTitle;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mTitle = "";
        mSuccess = false;

        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE_KEY);
            mSuccess = getArguments().getBoolean(SUCCESS_KEY, false);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_one_line_one_btn, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvTitle.setText(mTitle);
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

    /**
     * After a success the screen has nothing left to do, so closing the dialog by the button or
     * by a cancel also finishes the host activity. A failure leaves the screen open for a retry.
     */
    @Override
    public void dismiss() {
        if (mSuccess) {
            finishActivity();
        }
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mSuccess) {
            finishActivity();
        }
        super.onCancel(dialog);
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity == null) return;

        activity.finish();
    }
}
