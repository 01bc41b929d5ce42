/*
 * Shows a dialog that makes the user update. The title and button text come from string resources,
 * and the content shows a change log passed in the arguments. Pressing the button sets a flag,
 * opens a market details page through an ACTION_VIEW intent, and then dismisses. onDismiss and
 * onCancel both read that flag, so any close that does not come through the button finishes the
 * host activity.
 */
package com.lormenix.britenglish.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;

public class ForceUpdateDialogFragment extends BaseDialogFragment {
    public static final String UPDATE_LOG_KEY = "UPDATE_LOG";

    /**
     * Change log read from the arguments; it stays "" when there are no arguments, while a bundle
     * without UPDATE_LOG makes Bundle.getString return null.
     */
    private String mUpdateLog;
    /**
     * Only the button click sets this to true, and the two close callbacks leave the activity
     * running only when it is true.
     */
    private boolean mForceUpdateClicked;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reset on every dialog creation so that a recreated dialog starts out unconfirmed.
        mForceUpdateClicked = false;
        mUpdateLog = "";

        if (getArguments() != null) {
            mUpdateLog = getArguments().getString(UPDATE_LOG_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_content_multiline_one_button, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvTitle.setLineSpacing(0, 1);
        mTvTitle.setText(getString(R.string.force_update_title));
        mTvContent.setText(mUpdateLog);
        mBtn.setText(getString(R.string.force_update_button));

        setButtonClickListener();

        builder.setView(view);
        return builder.create();
    }

    private void setButtonClickListener() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so that the onDismiss check sees it and does not finish the
                // activity.
                mForceUpdateClicked = true;
                startUpdateActivity();
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // A back press, an outside tap or any other dismiss reaches here with the flag still false
        // and closes the activity, so the user cannot go on without updating.
        if (!mForceUpdateClicked) {
            finishActivity();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (!mForceUpdateClicked) {
            finishActivity();
        }
    }

    private void finishActivity() {
        Activity activity = getActivity();
        // When the fragment is detached, there is no activity to finish and the method just
        // returns.
        if (activity == null) {
            return;
        }

        activity.finish();
    }

    private void startUpdateActivity() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.learningapp"));

        // Without a context the intent cannot be started, so the method returns without opening
        // the market page.
        if (getContext() == null) {
            return;
        }

        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles the market scheme.
        }
    }
}
