/*
 * Shows a guest sign-in notice from the dialog_guest_signin layout with the default dialog theme.
 * onCreateDialog looks up the three content views and the button but sets no text, so all wording
 * comes from the layout. The single button only dismisses the dialog.
 */
package com.lormenix.britenglish.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;

public class GuestSignInDialogFragment extends BaseDialogFragment {
    private TextView mTvContent1;
    private TextView mTvContent2;
    private TextView mTvContent3;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_guest_signin, null);
        mTvContent1 = view.findViewById(R.id.tv_dialog_content1);
        mTvContent2 = view.findViewById(R.id.tv_dialog_content2);
        mTvContent3 = view.findViewById(R.id.tv_dialog_content3);
        mBtn = view.findViewById(R.id.btn_dialog);

        // The listener is attached only after the lookups above, because setButtonClickListener
        // reads mBtn.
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
}
