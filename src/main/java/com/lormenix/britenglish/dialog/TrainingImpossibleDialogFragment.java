/*
 * Tells the user that training is not possible, offering a button to go to another step, whose
 * number comes from the arguments, and a button to put it off. The first button sends
 * onConfirmClicked and then dismisses; the second dismisses and then sends onCanceled. A back
 * press or outside touch also reports onCanceled, so the listener gets that callback for both ways
 * of declining.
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

public class TrainingImpossibleDialogFragment extends BaseDialogFragment {
    /**
     * Argument key for the step number shown on the first button.
     */
    public static final String TO_STEP_KEY = "TO_STEP";

    private TextView mTvTitle;
    private TextView mTvContent;

    private Button mBtnToStep2;
    private Button mBtnLater;

    private Listener mListener;

    private int mToStep;

    public TrainingImpossibleDialogFragment() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 2 is used only when there is no arguments bundle; a bundle without the key gives
        // getInt's default of 0.
        mToStep = 2;
        if (getArguments() != null) {
            mToStep = getArguments().getInt(TO_STEP_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View customLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_multiline_title_multiline_content_vertical_two_button, null);
        mTvTitle = customLayout.findViewById(R.id.tv_dialog_title);
        mTvContent = customLayout.findViewById(R.id.tv_dialog_content);
        mBtnToStep2 = customLayout.findViewById(R.id.btn1_dialog);
        mBtnLater = customLayout.findViewById(R.id.btn2_dialog);

        mTvTitle.setText(getString(R.string.training_impossible_dialog2_title));
        mTvContent.setText(getString(R.string.training_impossible_dialog2_content));
        // mToStep is passed as the format argument of the label, so a step of 3 puts 3 into the
        // label.
        mBtnToStep2.setText(getString(R.string.training_impossible_dialog2_btn1, mToStep));
        mBtnLater.setText(getString(R.string.training_impossible_dialog2_btn2));

        setButtonClickListener();

        builder.setView(customLayout);

        return builder.create();
    }

    private void setButtonClickListener() {
        mBtnToStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm path checks the listener for null before notifying, then dismisses.
                if(mListener != null) {
                    mListener.onConfirmClicked();
                }
                dismiss();
            }
        });

        mBtnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener hears of it, the opposite order from
                // the first button.
                dismiss();
                mListener.onCanceled();
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel reports the same callback as the later button, so the listener treats both
        // alike.
        mListener.onCanceled();
    }

    public interface Listener {
        void onConfirmClicked();
        void onCanceled();
    }
}
