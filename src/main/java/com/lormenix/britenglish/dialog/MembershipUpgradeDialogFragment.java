/*
 * Shows the membership upgrade layout as it is, with all wording coming from the layout, and wires
 * the confirm button to dismiss the dialog.
 */
package com.lormenix.britenglish.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;

public class MembershipUpgradeDialogFragment extends BaseDialogFragment {
    private Button mBtnConfirm;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_membership_upgrade, null);
        mBtnConfirm = view.findViewById(R.id.btn_dialog_confirm);

        setButtonClickListener();

        builder.setView(view);

        return builder.create();
    }

    private void setButtonClickListener() {
        // The lambda ignores the clicked view and only dismisses; nothing is reported back to the
        // caller.
        mBtnConfirm.setOnClickListener(view -> dismiss());
    }
}
