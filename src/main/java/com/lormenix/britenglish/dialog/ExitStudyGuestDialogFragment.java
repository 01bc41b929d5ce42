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
 * Asks a guest whether to leave the study screen and notes that progress is kept only for
 * members. Leaving finishes the host activity.
 */
public class ExitStudyGuestDialogFragment extends BaseDialogFragment {
    private Listener mListener;
    private boolean mExitClicked;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnNegative;
    private Button mBtnPositive;

    public interface Listener {
        void onShow();

        void onHide();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mExitClicked = false;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_content_multiline_two_button, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtnNegative = view.findViewById(R.id.btn_dialog_negative);
        mBtnPositive = view.findViewById(R.id.btn_dialog_positive);

        mTvTitle.setText(getString(R.string.exit_study_dialog_title));
        mTvContent.setText(getString(R.string.exit_study_guest_dialog_content));
        mBtnNegative.setText(getString(R.string.dialog_cancel));
        mBtnPositive.setText(getString(R.string.exit_study_dialog_exit));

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
                // Set before dismiss, so onDismiss does not ask the host to resume playback on a
                // screen that is closing.
                mExitClicked = true;
                finishActivity();
                dismiss();
            }
        });
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity == null) return;

        activity.finish();
    }

    /**
     * onShow fires as soon as the listener is set, so the host can pause its player.
     */
    public void setListener(Listener listener) {
        mListener = listener;
        mListener.onShow();
    }

    /**
     * A cancel also ends here, so onHide fires once when the user stays on the screen.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null && !mExitClicked) {
            mListener.onHide();
        }
    }
}
