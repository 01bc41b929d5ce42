/*
 * Asks the user to confirm going back to the previous level, using a one-line title layout with
 * cancel and confirm buttons. Registering the listener sends onShow at once, confirm sends
 * onConfirmClicked and then dismisses, and the dismiss and cancel callbacks both send onHide. The
 * cancel button only dismisses, so it reaches the listener through onHide alone.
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

public class ToPrevLevelDialogFragment extends BaseDialogFragment {
    public static final String TITLE_KEY = "TITLE";

    private TextView mTvTitle;

    private Button mBtnNegative;
    private Button mBtnPositive;

    private String mTitle;

    private Listener mListener;

    public ToPrevLevelDialogFragment() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the title is empty; with a bundle that lacks the key, getString
        // returns null.
        mTitle = "";
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View customLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_one_line_title_two_button, null);
        mTvTitle = customLayout.findViewById(R.id.tv_dialog_title);
        mBtnNegative = customLayout.findViewById(R.id.btn_dialog_negative);
        mBtnPositive = customLayout.findViewById(R.id.btn_dialog_positive);
        mTvTitle.setText(mTitle);
        // Only the title comes from the caller; both labels are fixed string resources.
        mBtnNegative.setText(getString(R.string.to_prev_level_dialog_cancel));
        mBtnPositive.setText(getString(R.string.to_prev_level_dialog_confirm));

        setButtonClickListener();

        builder.setView(customLayout);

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
                // Confirm is reported before dismiss runs, so the listener sees onConfirmClicked
                // ahead of onHide.
                if(mListener != null) {
                    mListener.onConfirmClicked();
                }
                dismiss();
            }
        });
    }

    public interface Listener {
        void onConfirmClicked();
        void onShow();
        void onHide();
    }

    public void setListener(Listener listener) {
        mListener = listener;
        // onShow fires the moment a listener is set, independent of when the dialog actually
        // appears.
        mListener.onShow();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached after either button's dismiss and after a cancel.
        mListener.onHide();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside touch also dismisses the dialog, so onHide comes from here and
        // again from onDismiss.
        mListener.onHide();
    }
}
