/*
 * Lets a signed-in user close their account: a chosen reason and an optional text go to the server
 * through the user repository, and a success code signs the user out. The reason group turns the
 * withdraw button on and off. The button is also turned off while a request is pending and turned
 * back on after any failed reply or error. Failures go to the HttpUtils handlers, whose callbacks
 * send the same request again with the same values. Pending requests sit in a composite disposable
 * that onDestroy clears.
 */
package com.lormenix.britenglish.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.onboarding.OnBoardingActivity;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.TrackingService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Account withdrawal, opened from Settings. The user picks a reason (and may add a text), the
 * account is closed on the server, then the user is signed out exactly like a logout.
 */
public class WithdrawActivity extends AppCompatActivity {

    /**
     * Holds the pending leave request so that onDestroy can drop it and no late reply reaches a
     * finished screen.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private UserRepository mUserRepository;

    private RadioGroup mRgReason;
    private EditText mEtDescription;
    private Button mBtnWithdraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_act);

        // Built from the remote source alone, so every call here goes over HTTP.
        mUserRepository = UserRepository.getInstance(
                UserRemoteDataSource.getInstance(HttpUtils.getInstance()));

        ImageView ivBack = findViewById(R.id.iv_toolbar_back);
        mRgReason = findViewById(R.id.rg_withdraw_reason);
        mEtDescription = findViewById(R.id.et_withdraw_description);
        mBtnWithdraw = findViewById(R.id.btn_withdraw);

        // The button works only once a reason is chosen.
        mBtnWithdraw.setEnabled(false);
        mRgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports -1 when the selection is cleared, so clearing it turns the
                // button back off.
                mBtnWithdraw.setEnabled(checkedId != -1);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a description made only of spaces is sent as an empty
                // string.
                doUserLeave(getReasonId(), mEtDescription.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposes the request if it is still running; clear leaves the container usable.
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * Reasons are numbered 1 to 4 in the order the layout lists them; 0 when none is chosen.
     */
    private int getReasonId() {
        int checkedId = mRgReason.getCheckedRadioButtonId();
        if (checkedId == -1) return 0;
        // Position among the group's children plus one. For example, the third child has index 2
        // and gives reason 3. Any other view placed between the buttons would shift these numbers.
        return mRgReason.indexOfChild(findViewById(checkedId)) + 1;
    }

    private void doUserLeave(final int reasonId, final String description) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                // Called by handleResponseCode for a duplicated-login reply; it repeats the
                // request with the captured reason and text.
                doUserLeave(reasonId, description);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                // Retry from the error handler sends the identical request again.
                doUserLeave(reasonId, description);
            }
        };

        // Turned off before subscribing, so a second tap cannot start a parallel request while
        // this one is pending.
        mBtnWithdraw.setEnabled(false);
        Disposable disposable = mUserRepository.doUserLeave(reasonId, description)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Only a success code signs out; any other code keeps the user on this
                        // screen with the button on again.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            signOut();
                        } else {
                            mBtnWithdraw.setEnabled(true);
                            HttpUtils.getInstance().handleResponseCode(
                                    response.getCode(),
                                    response.getMessage(),
                                    WithdrawActivity.this,
                                    getSupportFragmentManager(),
                                    responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBtnWithdraw.setEnabled(true);
                        HttpUtils.getInstance().handleError(
                                e,
                                WithdrawActivity.this,
                                getSupportFragmentManager(),
                                errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Same as LogOutDialogFragment: logout event, local data cleared, onboarding as a new task.
     */
    private void signOut() {
        // The logout event is posted before the stored user data is cleared.
        TrackingService.postLogoutEvent();
        UserLocalDataSource.getInstance().clearInfos();

        Intent intent = new Intent(this, OnBoardingActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing back stack, so Back from
        // onboarding cannot return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
