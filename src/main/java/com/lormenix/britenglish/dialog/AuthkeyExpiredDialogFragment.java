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

/**
 * Shown when the server rejects the stored auth key (401). The key is no longer usable, so the
 * button drops the local sign-in data and restarts at onboarding, like logging out.
 */
public class AuthkeyExpiredDialogFragment extends BaseDialogFragment {
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_content_multiline_one_button, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mTvContent = view.findViewById(R.id.tv_dialog_content);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvTitle.setText(getString(R.string.authkey_expired_dialog_title));
        mTvContent.setText(getString(R.string.authkey_expired_dialog_content));
        mBtn.setText(getString(R.string.authkey_expired_dialog_btn));

        setButtonClickListener();

        // The stale key would fail every later request, so the button is the only way out.
        setCancelable(false);

        builder.setView(view);
        return builder.create();
    }

    private void setButtonClickListener() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLocalDataSource.getInstance().clearInfos();
                startOnBoardingActivity();
                dismiss();
            }
        });
    }

    private void startOnBoardingActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        activity.finish();
    }
}
