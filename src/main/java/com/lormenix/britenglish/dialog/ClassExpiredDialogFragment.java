/*
 * Builds a fixed notice from string resources in the single-line title layout with one confirm
 * button that dismisses it. It reads no arguments, keeps no state beyond its views, and tells no
 * host anything when it closes.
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
 * Notice that the class of the chosen word has expired. The button only closes it.
 */
public class ClassExpiredDialogFragment extends BaseDialogFragment {
    private TextView mTvTitle;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        // The view is inflated with a null parent because the builder, not a container, attaches
        // it to the dialog window.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_one_line_one_btn, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvTitle.setText(getString(R.string.class_expired_dialog_title));
        mBtn.setText(getString(R.string.confirm));

        setButtonClickListener();

        builder.setView(view);
        return builder.create();
    }

    /**
     * Closing is the whole action, so a tap gives the host no callback.
     */
    private void setButtonClickListener() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
