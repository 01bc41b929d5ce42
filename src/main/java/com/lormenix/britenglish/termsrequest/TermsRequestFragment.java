/*
 * Shows the terms and privacy texts, each with a toggle, and a confirm button that asks the
 * presenter to record agreement only when both toggles are checked. onCreateView inflates the
 * layout, looks up the widgets and attaches listeners, then asks the presenter for both texts;
 * these come back later through setTerms and setPrivacy. setPresenter must run before the view is
 * created, because onCreateView calls the presenter directly. The confirm button's enabled state
 * is kept in a flag and shown only by its background colour; the widget itself is never disabled.
 */
package com.lormenix.britenglish.termsrequest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;

public class TermsRequestFragment extends BaseFragment implements TermsRequestContract.View {

    private ImageView mIvToolbarBack;
    private ToggleButton mTbtnTerms;
    private TextView mTvTermsHeader;
    private TextView mTvTermsContent;
    private ToggleButton mTbtnPrivacy;
    private TextView mTvPrivacyHeader;
    private TextView mTvPrivacyContent;
    private Button mBtnConfirm;
    /**
     * True only while both toggles are checked; the confirm click handler reads it, so the button
     * can still be pressed but does nothing while this is false.
     */
    private boolean mBtnClickable;
    private TermsRequestContract.Presenter mPresenter;

    public static TermsRequestFragment newInstance() {
        return new TermsRequestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.terms_request_frag, container, false);
        initView(root);
        setOnClickListeners();
        setOnCheckedChangeListener();
        // Reset to false on each view creation; the button's colour is not reset here, only by the
        // toggle listeners.
        mBtnClickable = false;
        mPresenter.getTerms();
        mPresenter.getPrivacy();
        return root;
    }

    private void initView(View root) {
        mIvToolbarBack = root.findViewById(R.id.iv_toolbar_back);
        mTbtnTerms = root.findViewById(R.id.tbtn_terms_request_terms);
        mTvTermsHeader = root.findViewById(R.id.tv_terms_request_terms_header);
        mTvTermsContent = root.findViewById(R.id.tv_terms_request_terms_content);
        mTbtnPrivacy = root.findViewById(R.id.tbtn_terms_request_privacy);
        mTvPrivacyHeader = root.findViewById(R.id.tv_terms_request_privacy_header);
        mTvPrivacyContent = root.findViewById(R.id.tv_terms_request_privacy_content);
        mBtnConfirm = root.findViewById(R.id.btn_terms_request);
    }

    @Override
    public void setPresenter(TermsRequestContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void setOnClickListeners() {
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        // Tapping a section header flips its toggle, which fires the checked-change listener below
        // just as tapping the toggle itself would.
        mTvTermsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTbtnTerms.toggle();
            }
        });

        mTvPrivacyHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTbtnPrivacy.toggle();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBtnClickable) {
                    mPresenter.updateAgree();
                }
            }
        });
    }

    /**
     * Both listeners recompute from both toggles rather than from the one that changed; e.g.
     * unchecking terms while privacy stays checked disables the button.
     */
    private void setOnCheckedChangeListener() {
        mTbtnPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mTbtnPrivacy.isChecked() && mTbtnTerms.isChecked()) {
                    setButtonEnabled();
                } else {
                    setButtonDisabled();
                }
            }
        });

        mTbtnTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mTbtnPrivacy.isChecked() && mTbtnTerms.isChecked()) {
                    setButtonEnabled();
                } else {
                    setButtonDisabled();
                }
            }
        });
    }

    @Override
    public void setTerms(String content) {
        mTvTermsContent.setText(content);
    }

    @Override
    public void setPrivacy(String content) {
        mTvPrivacyContent.setText(content);
    }

    /**
     * Marks the button active; getContext() is used for the colour lookup, so this runs only while
     * the fragment is attached.
     */
    private void setButtonEnabled() {
        mBtnClickable = true;
        mBtnConfirm.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black1));
    }

    private void setButtonDisabled() {
        mBtnClickable = false;
        mBtnConfirm.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey46));
    }

    /**
     * Closes the hosting activity, with a null check for a fragment no longer attached; used by
     * the back arrow and by the presenter after agreement succeeds.
     */
    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
