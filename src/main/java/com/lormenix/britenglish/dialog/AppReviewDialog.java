/*
 * Builds a two-button review prompt from an inflated layout and fixed string resources, and tells
 * an optional listener which button was pressed. onCreateDialog inflates the view, fills its
 * texts, wires the buttons and wraps the view in an AlertDialog. Each button reports to the
 * listener first and then dismisses.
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
 * Asks for a store review after a finished study. "Review" reports onReviewComment (the host opens
 * the store), "never" reports onNever (the host stops asking). A cancel means "later": nothing is
 * reported.
 */
public class AppReviewDialog extends BaseDialogFragment {
    /**
     * Set by the host through setListener and may stay null, in which case the buttons only
     * dismiss. It is a plain field, so a recreated fragment starts with it null.
     */
    private Listener mListener;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnReview;
    private Button mBtnNever;

    public interface Listener {
        void onReviewComment();

        void onNever();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView. getActivity must be non-null at this point.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_multiline_title_multiline_content_vertical_two_button, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtnReview = view.findViewById(R.id.btn1_dialog);
        mBtnNever = view.findViewById(R.id.btn2_dialog);

        mTvTitle.setText(getString(R.string.app_review_dialog_title));
        mTvContent.setText(getString(R.string.app_review_dialog_content));
        mBtnReview.setText(getString(R.string.app_review_dialog_review));
        mBtnNever.setText(getString(R.string.app_review_dialog_never));

        setButtonClickListener();

        builder.setView(view);
        return builder.create();
    }

    /**
     * Each handler calls the listener before dismiss, so the host hears the choice even though the
     * fragment closes right after.
     */
    private void setButtonClickListener() {
        mBtnReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReviewComment();
                }
                dismiss();
            }
        });

        mBtnNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNever();
                }
                dismiss();
            }
        });
    }

    /**
     * The click handlers read this field when a button is pressed, so a listener set after
     * onCreateDialog still receives the choice.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }
}
