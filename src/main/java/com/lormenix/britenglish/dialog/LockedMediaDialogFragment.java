/*
 * Explains that a clip is locked. The content string is filled with a day number and a clip title
 * from the arguments, and two of the three button labels can be overridden by arguments. Each
 * button reports its click to an optional Listener and then dismisses. setListener fires onShow at
 * once, and onDismiss and onCancel report onHide, so a caller can track when the dialog is
 * visible.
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

public class LockedMediaDialogFragment extends BaseDialogFragment {
    public static final String CLIP_TITLE_KEY = "CLIP_TITLE";
    public static final String BTN1_KEY = "BTN1";
    public static final String BTN2_KEY = "BTN2";
    public static final String DAY_KEY = "DAY";
    public static final String IS_LECTURE_KEY = "IS_LECTURE";

    private String mClipTitle;
    private String mBtn1Str;
    private String mBtn2Str;
    /**
     * Day shown in the content text; it defaults to 1 both when there are no arguments and when
     * the DAY key is missing from them.
     */
    private int mDay;

    /**
     * May be null when setListener has not run; onDismiss and onCancel then report nothing.
     */
    private Listener mListener;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtn1;
    private Button mBtn2;
    private Button mBtn3;

    public interface Listener {
        void onShow();

        void onHide();

        void onBtn1Clicked();

        void onBtn2Clicked();

        void onBtn3Clicked();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_locked_media, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtn1 = view.findViewById(R.id.btn1_dialog);
        mBtn2 = view.findViewById(R.id.btn2_dialog);
        mBtn3 = view.findViewById(R.id.btn3_dialog);

        mClipTitle = "";
        mBtn1Str = "";
        mBtn2Str = "";
        // Defaults for a fragment without arguments; with arguments, a missing string key yields
        // null instead of "", and the label checks below handle that.
        mDay = 1;
        if (getArguments() != null) {
            mClipTitle = getArguments().getString(CLIP_TITLE_KEY);
            mBtn1Str = getArguments().getString(BTN1_KEY);
            mBtn2Str = getArguments().getString(BTN2_KEY);
            mDay = getArguments().getInt(DAY_KEY, 1);
        }

        mTvTitle.setText(getString(R.string.locked_media_dialog_title));
        // The locked_media_dialog_content format string gets the day first and the clip title
        // second.
        mTvContent.setText(getString(R.string.locked_media_dialog_content, mDay, mClipTitle));

        // A null or empty label keeps the text set in the layout, so a caller can override just
        // one of the two buttons.
        if (mBtn1Str != null && !mBtn1Str.isEmpty()) {
            mBtn1.setText(mBtn1Str);
        }

        if (mBtn2Str != null && !mBtn2Str.isEmpty()) {
            mBtn2.setText(mBtn2Str);
        }

        setButtonClickListener();

        builder.setView(view);
        return builder.create();
    }

    private void setButtonClickListener() {
        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBtn1Clicked();
                }

                // The click callback runs before dismiss(), so the listener gets onBtn1Clicked
                // before the onHide fired from onDismiss.
                dismiss();
            }
        });

        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBtn2Clicked();
                }

                dismiss();
            }
        });

        mBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBtn3Clicked();
                }

                dismiss();
            }
        });
    }

    /**
     * Stores the listener and calls its onShow immediately. No other code in this class calls
     * onShow, so the moment this method runs is the moment the listener is told the dialog is
     * shown.
     */
    public void setListener(Listener listener) {
        mListener = listener;
        mListener.onShow();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onHide();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onHide();
        }
    }
}
