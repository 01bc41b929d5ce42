/*
 * Builds a cancel and confirm alert whose title is a string resource formatted with the WORD
 * argument. Cancel only dismisses. Confirm calls the listener's single method, when one was set
 * with setListener, and then dismisses either way.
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
 * Asks before removing WORD from the collected words. Confirm reports to the listener, which does
 * the delete.
 */
public class RemoveWordDialogFragment extends BaseDialogFragment {
    public static final String WORD_KEY = "WORD";

    private String mWord;

    /**
     * Set by setListener and kept in memory only; when null, confirm is a plain close.
     */
    private Listener mListener;

    private TextView mTvTitle;
    private Button mBtnNegative;
    private Button mBtnPositive;

    public interface Listener {
        void onConfirmClicked();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mWord = "";

        if (getArguments() != null) {
            // getString returns null for an absent key, which replaces the empty default.
            mWord = getArguments().getString(WORD_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        // Inflated with no parent; builder.setView attaches it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_multiline_title_two_button, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mBtnNegative = view.findViewById(R.id.btn_dialog_negative);
        mBtnPositive = view.findViewById(R.id.btn_dialog_positive);

        // WORD fills the format argument of the title string.
        mTvTitle.setText(getString(R.string.remove_word_dialog_title, mWord));
        mBtnNegative.setText(getString(R.string.dialog_cancel));
        // Both labels come from resources and override the layout's defaults.
        mBtnPositive.setText(getString(R.string.remove_word_dialog_confirm));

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
                // The delete itself is left to the listener; this class only reports the tap.
                if (mListener != null) {
                    mListener.onConfirmClicked();
                }
                dismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
