/*
 * Shows a one-line notice that uses the membership upgrade title string and a generic confirm
 * label, and closes when the button is pressed. Unlike LastClipInEpisodeDialogFragment, it leaves
 * cancelling at its defaults.
 */
package com.lormenix.britenglish.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;

public class NoFreeMediaDialogFragment extends BaseDialogFragment {
    private TextView mTvTitle;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_one_line_one_btn, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvTitle.setText(getString(R.string.membership_upgrade_dialog_title));
        mBtn.setText(getString(R.string.confirm));

        setButtonClickListener();

        builder.setView(view);

        return builder.create();
    }

    private void setButtonClickListener() {
        // Dismissing is the only effect of the press; no result reaches the caller.
        mBtn.setOnClickListener(view -> dismiss());
    }
}
