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
import com.lormenix.britenglish.phoneauth.PhoneAuthActivity;

/**
 * HttpUtils shows this dialog in three cases and tells them apart only by the fragment tag:
 * "need phone auth" for an account without a phone number (5008), the network-error title for a
 * lost connection, and the server's description for any other unhandled code. The first case
 * leads to phone registration; the others show the tag's text with a confirm button.
 */
public class PhoneAuthDialogFragment extends BaseDialogFragment {
    public static final String NEED_PHONE_AUTH_TAG = "need phone auth";
    /**
     * PhoneAuthActivity state that registers a phone number for the signed-in account.
     */
    private static final int REGISTER_PHONE_STATE = 2;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        if (NEED_PHONE_AUTH_TAG.equals(getTag())) {
            builder.setView(createPhoneAuthView());
        } else {
            builder.setView(createMessageView());
        }

        return builder.create();
    }

    private View createPhoneAuthView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_content_multiline_two_button, null);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvContent = view.findViewById(R.id.tv_dialog_content);
        Button btnNegative = view.findViewById(R.id.btn_dialog_negative);
        Button btnPositive = view.findViewById(R.id.btn_dialog_positive);

        tvTitle.setText(getString(R.string.phone_auth_dialog_title));
        tvContent.setText(getString(R.string.phone_auth_dialog_content));
        btnNegative.setText(getString(R.string.phone_auth_dialog_later));
        btnPositive.setText(getString(R.string.phone_auth_dialog_register));

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhoneAuthActivity();
                dismiss();
            }
        });

        return view;
    }

    /**
     * The tag is the text to show. A null or empty tag falls back to a generic error text.
     */
    private View createMessageView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_no_title_content_one_btn, null);
        TextView tvContent = view.findViewById(R.id.tv_dialog_content);
        Button btn = view.findViewById(R.id.btn_dialog);

        String message = getTag();
        if (message == null || message.isEmpty()) {
            message = getString(R.string.error_dialog_default_content);
        }
        tvContent.setText(message);
        btn.setText(getString(R.string.confirm));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    private void startPhoneAuthActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, PhoneAuthActivity.class);
        intent.putExtra("STATE_KEY", REGISTER_PHONE_STATE);
        startActivity(intent);
    }
}
