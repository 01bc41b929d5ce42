package com.lormenix.britenglish.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.AppUpdate;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.main.MainActivity;
import com.lormenix.britenglish.onboarding.OnBoardingActivity;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Launcher. Checks the app version (a forced update stops here behind ForceUpdateDialogFragment;
 * an optional one is stored for MainActivity's banner), refreshes a signed-in user's info so the
 * purchase and expiry flags are current, then opens MainActivity for a signed-in user or
 * OnBoardingActivity otherwise. A failed request never blocks the start: the stored state is
 * used, and the next screen's own requests meet the same codes through HttpUtils.
 */
public class SplashActivity extends AppCompatActivity {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private UserRepository mUserRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_act);

        mUserRepository = UserRepository.getInstance(
                UserRemoteDataSource.getInstance(HttpUtils.getInstance()));

        checkUpdate();
    }

    @Override
    protected void onDestroy() {
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    private void checkUpdate() {
        mCompositeDisposable.add(mUserRepository.getUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<AppUpdate>>() {
                    @Override
                    public void onSuccess(BaseResponse<AppUpdate> response) {
                        AppUpdate appUpdate = response.getResult();
                        if (HttpUtils.isSuccess(response.getCode()) && appUpdate != null) {
                            if (Boolean.TRUE.equals(appUpdate.getForceUpdate())) {
                                // The dialog finishes this activity unless Update is tapped.
                                HttpUtils.getInstance().forceUpdateDialog(SplashActivity.this,
                                        getSupportFragmentManager(), appUpdate.getMessage());
                                return;
                            }
                            onUpdateChecked(appUpdate);
                        }
                        refreshUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        refreshUserInfo();
                    }
                }));
    }

    /**
     * A newer version than this one turns on MainActivity's optional update banner.
     */
    private void onUpdateChecked(AppUpdate appUpdate) {
        String lastVersion = appUpdate.getLastVersion();
        String appVersion = UserLocalDataSource.getInstance().getAppVersion();
        boolean toUpdate = lastVersion != null && !lastVersion.isEmpty() && !lastVersion.equals(appVersion);

        UserLocalDataSource.getInstance().setUpdate(toUpdate);
        UserLocalDataSource.getInstance().setUpdateLog(toUpdate ? appUpdate.getMessage() : "");
    }

    private void refreshUserInfo() {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            startNextActivity();
            return;
        }

        Single<BaseResponse<User>> single = mUserRepository.getUserInfo();
        if (single == null) {
            startNextActivity();
            return;
        }

        mCompositeDisposable.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<User>>() {
                    @Override
                    public void onSuccess(BaseResponse<User> response) {
                        // Only a success replaces the stored flags; otherwise they stay as they
                        // were last stored.
                        if (HttpUtils.isSuccess(response.getCode()) && response.getResult() != null) {
                            UserLocalDataSource.getInstance().onGetUserInfo(response.getResult());
                        }
                        startNextActivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        startNextActivity();
                    }
                }));
    }

    private void startNextActivity() {
        Intent intent;
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            intent = new Intent(this, OnBoardingActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.DIALOG_TYPE_KEY, MainActivity.NO_DIALOG);
        }
        startActivity(intent);
        finish();
    }
}
