/*
 * Shows the registration-request screen: a close icon finishes the hosting activity and a sign-in
 * button opens SignInActivity. The views are found in onCreateView before their listeners are
 * attached. The presenter arrives through setPresenter, called from the presenter's constructor,
 * and is told to unsubscribe when the fragment is destroyed.
 */
package com.lormenix.britenglish.registerrequest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.lormenix.britenglish.BaseFragment;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.signin.SignInActivity;

public class RegisterRequestFragment extends BaseFragment implements RegisterRequestContract.View {

    private RegisterRequestContract.Presenter mPresenter;

    private ImageView mIvClose;
    private Button mBtnSignIn;

    public static RegisterRequestFragment newInstance() {
        return new RegisterRequestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_request_frag, container, false);
        // initView must run before setOnClickListeners, which attaches listeners to the views it
        // finds.
        initView(view);
        setOnClickListeners();
        return view;
    }

    private void initView(View view) {
        mIvClose = view.findViewById(R.id.iv_register_request_close);
        mBtnSignIn = view.findViewById(R.id.btn_register_request_sign_in);
    }

    @Override
    public void onDestroy() {
        // Relies on setPresenter having run before destruction; otherwise mPresenter is still null
        // here.
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    //현재 Presenter를 설정한다.
    @Override
    public void setPresenter(RegisterRequestContract.Presenter presenter) {
        mPresenter = presenter;
    }

    //Click Listener들을 설정한다.
    private void setOnClickListeners() {
        mIvClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finishActivity();
            }
        });
        mBtnSignIn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                startSignInActivity();
            }
        });
    }

    //현재 액티비티를 닫는다.
    private void finishActivity() {
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, in which case the click does
        // nothing.
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    //SignInActivity를 현재의 태스크에서 열린다.
    private void startSignInActivity() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        // This screen is not finished before the launch, so going back from sign-in returns here.
        Intent intent = new Intent(fragmentActivity, SignInActivity.class);
        startActivity(intent);
    }
}
