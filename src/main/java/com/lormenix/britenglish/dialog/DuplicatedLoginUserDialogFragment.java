/*
 * Reads the other device's name from the arguments and formats it into the content text of a
 * two-button layout. Cancel just dismisses, while retry tells the listener and then dismisses. The
 * listener is optional and is looked up at click time, so setListener may run before or after the
 * dialog is shown. A back press or an outside touch closes the dialog without any callback.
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
 * Tells the user that another device (DEVICE_NAME) is playing on this account. Retry reports to
 * the listener, which re-sends the request so that this device takes over.
 */
public class DuplicatedLoginUserDialogFragment extends BaseDialogFragment {
    public static final String DEVICE_NAME_KEY = "DEVICE_NAME";

    private String mDeviceName;

    private Listener mListener;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnNegative;
    private Button mBtnPositive;

    public interface Listener {
        void onRetryClicked();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty name stays only when there is no arguments bundle at all.
        mDeviceName = "";

        if (getArguments() != null) {
            mDeviceName = getArguments().getString(DEVICE_NAME_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_content_multiline_two_button, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtnNegative = view.findViewById(R.id.btn_dialog_negative);
        mBtnPositive = view.findViewById(R.id.btn_dialog_positive);

        mTvTitle.setText(getString(R.string.duplicated_login_user_dialog_title));
        // mDeviceName fills the format placeholder in the content string, so the sentence names
        // the other device.
        mTvContent.setText(getString(R.string.duplicated_login_user_dialog_content, mDeviceName));
        mBtnNegative.setText(getString(R.string.dialog_cancel));
        mBtnPositive.setText(getString(R.string.duplicated_login_user_dialog_retry));

        setButtonClickListener();

        builder.setView(view);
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
                // The host is told before dismiss runs; with no listener set, retry only closes
                // the dialog, as cancel does.
                if (mListener != null) {
                    mListener.onRetryClicked();
                }
                dismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
