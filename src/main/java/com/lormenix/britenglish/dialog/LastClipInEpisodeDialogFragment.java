/*
 * Tells the user they have reached the last clip of an episode, with a one-line title and a single
 * button that dismisses. Cancelling is turned off, so the button is the only way to close the
 * dialog.
 */
package com.lormenix.britenglish.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;

public class LastClipInEpisodeDialogFragment extends BaseDialogFragment {
    private TextView mTvTitle;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_one_line_one_btn, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvTitle.setText(getString(R.string.last_clip_in_episode_dialog_title));
        mBtn.setText(getString(R.string.last_clip_in_episode_dialog_btn));

        setButtonClickListener();

        builder.setView(view);

        Dialog dialog = builder.create();
        // setCancelable(false) on the fragment blocks the back key, and
        // setCanceledOnTouchOutside(false) on the dialog blocks taps outside its window.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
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
