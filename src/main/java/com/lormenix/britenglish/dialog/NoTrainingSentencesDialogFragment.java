/*
 * Shows a fixed message with one button that takes its label from its own string resource; a tap
 * calls the optional listener and then dismisses. Back or an outside touch closes the dialog
 * without reaching the listener, because only the button's click handler calls it.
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
 * Shown when the chosen clip has no collected sentences to train on. The button reports to the
 * listener, which opens the clip selector, and closes the dialog.
 */
public class NoTrainingSentencesDialogFragment extends BaseDialogFragment {
    /**
     * This is null until setListener runs, and it is read at click time.
     */
    private Listener mListener;

    private TextView mTvContent;
    private Button mBtn;

    public interface Listener {
        void onConfirmClicked();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_no_title_content_one_btn, null);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvContent.setText(getString(R.string.no_training_sentences_dialog_content));
        mBtn.setText(getString(R.string.no_training_sentences_dialog_btn));

        setButtonClickListener();

        builder.setView(view);
        return builder.create();
    }

    private void setButtonClickListener() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener goes first, so the host's action starts before the dialog is
                // removed.
                if (mListener != null) {
                    mListener.onConfirmClicked();
                }
                dismiss();
            }
        });
    }

    /**
     * This only stores the listener; unlike the media and exit-study dialogs, it fires nothing
     * when set.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }
}
