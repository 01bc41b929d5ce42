package com.lormenix.britenglish.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;

/**
 * Explains that the study step (STEP, 3 or 4) records the voice and needs the microphone
 * permission the user just refused. The host asks for the permission again once it closes.
 */
public class RecordPermissionRejectedDialogFragment extends BaseDialogFragment {
    public static final String STEP_KEY = "STEP";

    private int mStep;

    private Listener mListener;

    private TextView mTvContent;
    private Button mBtn;

    public interface Listener {
        void onConfirmClicked();

        void onDismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mStep = 4;

        if (getArguments() != null) {
            mStep = getArguments().getInt(STEP_KEY, 4);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_no_title_content_one_btn, null);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvContent.setText(getString(R.string.record_permission_rejected_dialog_content, mStep));
        mBtn.setText(getString(R.string.confirm));

        setButtonClickListener();

        builder.setView(view);
        return builder.create();
    }

    private void setButtonClickListener() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmClicked();
                    mListener.onDismiss();
                }
                dismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * The listener hears onDismiss only when the user closes the dialog (its button, or back), not
     * when the dialog goes away with its screen.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }
}
