/*
 * Shows a content-only message saying there is no study record, with one button. A Listener set
 * through setListener gets onConfirmClicked when the button is pressed. It also gets onDismiss
 * from both close paths, because onCancel and onDismiss both forward to it. setListener has to run
 * before the dialog can be pressed or closed, since none of these calls checks for null.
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

public class NoStudyHistoryDialogFragment extends BaseDialogFragment {
    private Listener mListener;

    private TextView mTvContent;
    private Button mBtn;

    public interface Listener {
        void onConfirmClicked();
        void onDismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_no_title_content_one_btn, null);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvContent.setText(getString(R.string.no_study_record_dialog_content));
        mBtn.setText(getString(R.string.no_study_record_dialog_btn));

        setButtonClickListener();

        builder.setView(view);

        return builder.create();
    }

    private void setButtonClickListener() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirmClicked is delivered before dismiss(), so the listener sees the click
                // before its onDismiss callback.
                mListener.onConfirmClicked();
                dismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mListener.onDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mListener.onDismiss();
    }
}
