/*
 * Tells the user their membership has expired, using a one-line title and a single button, both
 * taken from string resources. The button only dismisses. The class also has a private helper that
 * opens WebViewActivity on a store page.
 */
package com.lormenix.britenglish.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.webview.WebViewActivity;

public class MembershipExpiredDialogFragment extends BaseDialogFragment {
    private TextView mTvTitle;
    private Button mBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_one_line_one_btn, null);
        mTvTitle = view.findViewById(R.id.tv_dialog_title);
        mBtn = view.findViewById(R.id.btn_dialog);

        mTvTitle.setText(getString(R.string.membership_expired_dialog_title));
        mBtn.setText(getString(R.string.membership_expired_dialog_btn));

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
     * Builds an explicit intent for WebViewActivity and starts it through the fragment, passing
     * the store page address as a String extra under the key "URL".
     */
    private void startPurchaseActivity() {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("URL", "https://shop.example/store/membership");
        startActivity(intent);
    }
}
