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
 * Shown when the microphone permission was refused with "don't ask again". The app can no longer
 * ask, so the text points to the system settings; the host closes the test when this dialog
 * closes.
 */
public class RecordPermissionRejectedNeverAskDialogFragment extends BaseDialogFragment {
    private Listener mListener;

    private TextView mTvContent;
    private Button mBtn;

    public interface Listener {
        void onDismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_no_title_content_one_btn, null);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvContent.setText(getString(R.string.record_permission_never_ask_dialog_content));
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

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Reached by the button and by a cancel alike, so the listener hears onDismiss once.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }
}
