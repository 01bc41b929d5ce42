/*
 * Displays the TITLE argument over a single confirm button and ties every way of closing the
 * dialog to finishing the host activity. The button reaches dismiss(), while back and outside
 * touches reach onCancel. Both call finishActivity before handing on to the superclass.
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

/**
 * Confirms that the profile was saved. TITLE is the text to show. The edit screen stays open
 * behind it until the dialog closes, then the host activity finishes.
 */
public class EditProfileDialogFragment extends BaseDialogFragment {
    public static final String TITLE_KEY = "TITLE";

    private String mTitle;

    private TextView mTvTitle;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mTitle = "";

        if (getArguments() != null) {
            // If the bundle lacks TITLE, this is null, and TextView.setText treats null as empty
            // text.
            mTitle = getArguments().getString(TITLE_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_one_line_one_btn, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvTitle.setText(mTitle);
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

    /**
     * Unlike the change-phone result dialog, there is no success check here, so every close from
     * this dialog ends the screen.
     */
    @Override
    public void dismiss() {
        finishActivity();
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finishActivity();
        super.onCancel(dialog);
    }

    /**
     * When the fragment is detached, getActivity returns null and there is nothing to finish.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity == null) return;

        activity.finish();
    }
}
