package com.lormenix.britenglish.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.util.UiUtils;

/**
 * Offers to resume a lecture at its saved position (CONTINUE_TIME, already formatted as mm:ss) or
 * to start it over. THUMB_URL is the lecture's thumbnail.
 */
public class ContinueMediaDialogFragment extends BaseDialogFragment {
    public static final String CONTINUE_TIME_KEY = "CONTINUE_TIME";
    public static final String THUMB_URL_KEY = "THUMB_URL";

    private String mContinueTime;
    private String mThumbUrl;

    private Listener mListener;

    private ImageView mIvThumb;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnNegative;
    private Button mBtnPositive;

    public interface Listener {
        void onResumeClicked();

        void onResetClicked();

        void onShow();

        void onHide();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContinueTime = "";
        mThumbUrl = null;

        if (getArguments() != null) {
            mContinueTime = getArguments().getString(CONTINUE_TIME_KEY, "");
            mThumbUrl = getArguments().getString(THUMB_URL_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_continue_media, null);
        mIvThumb = view.findViewById(R.id.iv_dialog_thumb);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtnNegative = view.findViewById(R.id.btn_dialog_negative);
        mBtnPositive = view.findViewById(R.id.btn_dialog_positive);

        // With no url the image view keeps its layout placeholder.
        if (mThumbUrl != null && !mThumbUrl.isEmpty()) {
            UiUtils.setGlideCenterCropImage(getActivity(), mThumbUrl, mIvThumb);
        }
        mTvTitle.setText(getString(R.string.continue_media_dialog_title));
        mTvContent.setText(getString(R.string.continue_media_dialog_content, mContinueTime));
        mBtnNegative.setText(getString(R.string.continue_media_dialog_reset));
        mBtnPositive.setText(getString(R.string.continue_media_dialog_resume));

        setButtonClickListener();

        builder.setView(view);
        return builder.create();
    }

    private void setButtonClickListener() {
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onResetClicked();
                }
                dismiss();
            }
        });

        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onResumeClicked();
                }
                dismiss();
            }
        });
    }

    /**
     * onShow fires as soon as the listener is set, so the host can pause its player.
     */
    public void setListener(Listener listener) {
        mListener = listener;
        mListener.onShow();
    }

    /**
     * A cancel (back or outside touch) chooses neither option and also ends here, so onHide fires
     * once however the dialog closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onHide();
        }
    }
}
