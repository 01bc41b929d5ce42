/*
 * Shows a title from the arguments and a single button, cannot be closed by back press or outside
 * touch, and finishes the hosting activity whenever it goes away. The button notifies the listener
 * first and then dismisses, and dismiss finishes the activity before removing the dialog.
 */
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

public class SwapDeviceDialogFragment extends BaseDialogFragment {
    public static final String TITLE_KEY = "TITLE";

    private TextView mTvTitle;
    private Button mBtn;

    private String mTitle;

    private Listener mListener;

    public SwapDeviceDialogFragment() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty default stays only when there are no arguments; a bundle without the key gives
        // null.
        mTitle = "";
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View customLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_one_line_one_btn, null);
        mTvTitle = customLayout.findViewById(R.id.tv_dialog_title);
        mBtn = customLayout.findViewById(R.id.btn_dialog);
        mTvTitle.setText(mTitle);
        mBtn.setText(getString(R.string.swap_device_dialog_btn));

        setButtonClickListener();

        // Blocks back press and outside touch, so the button is the usual way to leave.
        setCancelable(false);

        builder.setView(customLayout);

        return builder.create();
    }

    private void setButtonClickListener() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onConfirmClicked();
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The activity is finished before the dialog's own dismissal, on every path that calls
        // dismiss, including the button.
        finishActivity();
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel does not go through this fragment's dismiss(), so the activity is finished here
        // as well.
        finishActivity();
        super.onCancel(dialog);
    }

    private void finishActivity() {
        Activity activity = getActivity();
        // Does nothing once the fragment is detached from its activity.
        if(activity == null) return;

        activity.finish();
    }

    public interface Listener {
        void onConfirmClicked();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
