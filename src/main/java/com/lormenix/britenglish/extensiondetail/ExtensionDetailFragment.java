/*
 * Builds the extension detail screen. onCreateView inflates the layout and finds the views,
 * underlines the contact text, bolds one fixed phrase inside the how-to text, and then wires the
 * click handlers. initView must run first, because the styling and listener steps use the fields
 * it fills. The presenter arrives through setPresenter and is used only in onDestroy.
 */
package com.lormenix.britenglish.extensiondetail;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;

public class ExtensionDetailFragment extends BaseFragment implements ExtensionDetailContract.View {


    private ExtensionDetailContract.Presenter mPresenter;

    private ImageView mIvToolbarBack;
    private TextView mTvContact, mTvHowToContent;

    public static ExtensionDetailFragment newInstance() {
        return new ExtensionDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.extension_detail_frag, container, false);

        initView(root);
        setContact();
        setHowToContent();
        setOnClickListeners();

        return root;
    }

    private void initView(View v) {
        mIvToolbarBack = v.findViewById(R.id.iv_toolbar_back);

        mTvHowToContent = v.findViewById(R.id.tv_extension_detail_howto_content);
        mTvContact = v.findViewById(R.id.tv_extension_detail_contact);
    }

    @Override
    public void setPresenter(ExtensionDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * mPresenter must already be set here; the hosting activity does this in onCreate when it
     * builds the presenter.
     */
    @Override
    public void onDestroy() {
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    /**
     * Finishes the hosting activity instead of popping a fragment back stack, so the toolbar arrow
     * closes the whole screen.
     */
    private void onBackPressed(){
        getActivity().finish();
    }
    private void setOnClickListeners(){
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    private void setContact() {
        String contact = getString(R.string.channel_contact);
        SpannableString spannableString = new SpannableString(contact);
        // The underline covers indices 0 to the string's length, the full text.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstyled.
        spannableString.setSpan(new UnderlineSpan(), 0, contact.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvContact.setText(spannableString);
    }
    private void setHowToContent() {
        String content = getString(R.string.extension_detail_howto_content);
        SpannableString spannableString = new SpannableString(content);

        // The string resource must contain this exact phrase, curly quotes included. Otherwise
        // indexOf returns -1, the span would start at -1, and setSpan throws.
        int startIndex = content.indexOf("‘기간 연장하기’");
        // The end index is the start plus the phrase length, so only the phrase is bolded. For
        // example, a start of 10 with a phrase length of 9 gives the span 10 to 19.
        int endIndex = startIndex + "‘기간 연장하기’".length();
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvHowToContent.setText(spannableString);

    }

}
