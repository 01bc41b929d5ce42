/*
 * Confirmation dialog shown before moving to another lecture script. It reads its texts from the
 * arguments bundle, fills a two-button layout and reports through a listener. onShow is sent when
 * the listener is set, onConfirmClicked when the positive button is pressed, and onHide on every
 * dismissal, so the host can pair each onShow with an onHide.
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

/**
 * Asks before switching to another lecture script. The script's English and Korean lines are
 * shown; COMPLETED changes the question for a script already finished.
 */
public class ChangeLectureDialogFragment extends BaseDialogFragment {
    /**
     * Keys the host puts into the arguments bundle before showing the dialog. A missing key falls
     * back to an empty string or false.
     */
    public static final String SUB_ENG_KEY = "SUB_ENG";
    public static final String SUB_KOR_KEY = "SUB_KOR";
    public static final String COMPLETED_KEY = "COMPLETED";

    private String mSubEng;
    private String mSubKor;
    private boolean mCompleted;

    private Listener mListener;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnNegative;
    private Button mBtnPositive;

    public interface Listener {
        void onConfirmClicked();

        void onShow();

        void onHide();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The defaults are reset on every onCreateDialog, so with no bundle at all the content is
        // empty and the title is the not-completed one.
        mSubEng = "";
        mSubKor = "";
        mCompleted = false;

        if (getArguments() != null) {
            mSubEng = getArguments().getString(SUB_ENG_KEY, "");
            mSubKor = getArguments().getString(SUB_KOR_KEY, "");
            mCompleted = getArguments().getBoolean(COMPLETED_KEY, false);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_content_multiline_two_button, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtnNegative = view.findViewById(R.id.btn_dialog_negative);
        mBtnPositive = view.findViewById(R.id.btn_dialog_positive);

        mTvTitle.setText(getString(mCompleted ? R.string.change_lecture_dialog_title_completed
                : R.string.change_lecture_dialog_title));
        // English goes on the first line and Korean on the second. With both keys missing, the
        // content is just a newline.
        mTvContent.setText(mSubEng + "\n" + mSubKor);
        mBtnNegative.setText(getString(R.string.dialog_cancel));
        mBtnPositive.setText(getString(R.string.change_lecture_dialog_confirm));

        setButtonClickListener();

        builder.setView(view);
        return builder.create();
    }

    private void setButtonClickListener() {
        // Cancel only dismisses, so the host learns of it through onHide alone.
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before dismiss, so onConfirmClicked always comes before onHide.
                if (mListener != null) {
                    mListener.onConfirmClicked();
                }
                dismiss();
            }
        });
    }

    /**
     * onShow fires as soon as the listener is set, so the host can pause its player.
     */
    public void setListener(Listener listener) {
        // The argument is dereferenced at once, so the listener passed in must not be null.
        mListener = listener;
        mListener.onShow();
    }

    /**
     * A cancel also ends here, so onHide fires once however the dialog closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first and onHide after it. If no listener was ever set, nothing is reported.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onHide();
        }
    }
}
