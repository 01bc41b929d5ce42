/*
 * Asks the user to confirm logging out, with the account email from the arguments placed in the
 * content string. The negative button only dismisses. The positive button posts a logout tracking
 * event, clears stored user info through UserLocalDataSource, launches OnBoardingActivity in a new
 * cleared task, finishes the current activity and then dismisses.
 */
package com.lormenix.britenglish.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.onboarding.OnBoardingActivity;
import com.lormenix.britenglish.util.TrackingService;

public class LogOutDialogFragment extends BaseDialogFragment {
    public static final String EMAIL_KEY = "EMAIL";

    private String mEmail;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnNegative;
    private Button mBtnPositive;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays "" when there are no arguments; a bundle without EMAIL yields null, and that null
        // is what the content format string then receives.
        mEmail = "";

        if (getArguments() != null) {
            mEmail = getArguments().getString(EMAIL_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_content_multiline_two_button, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtnNegative = view.findViewById(R.id.btn_dialog_negative);
        mBtnPositive = view.findViewById(R.id.btn_dialog_positive);

        mTvTitle.setText(getString(R.string.dialog_logout_title));
        mTvContent.setText(getString(R.string.dialog_logout_content, mEmail));
        mBtnNegative.setText(getString(R.string.dialog_logout_negative));
        mBtnPositive.setText(getString(R.string.dialog_logout_positive));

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
                // Tracking and clearing run before navigation, so OnBoardingActivity is launched
                // only after the local user info is gone.
                TrackingService.postLogoutEvent();
                UserLocalDataSource.getInstance().clearInfos();
                startOnBoardingActivity();
                dismiss();
            }
        });
    }

    private void startOnBoardingActivity() {
        Activity activity = getActivity();
        // When the fragment is detached, no navigation happens, although the user info has already
        // been cleared by the click handler.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(getContext(), OnBoardingActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the activities of the existing task, so the
        // back key cannot return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        activity.finish();
    }
}
