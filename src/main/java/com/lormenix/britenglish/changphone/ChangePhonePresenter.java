/*
 * Drives the change-phone screen: it validates the new number and the verification code as the
 * user types, asks the repository to send and check codes, and submits the change. Two flags, one
 * per field, hold the latest validity, and updateToolbarRight enables the toolbar's right action
 * only when both are true. Network calls and 10-second cooldown timers run on background
 * schedulers and report back on the main thread. They are all added to one CompositeDisposable
 * that unsubscribe clears. Server failure codes and errors go to HttpUtils with listeners that
 * re-run the same request with the same arguments.
 */
package com.lormenix.britenglish.changphone;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.source.UserRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ChangePhonePresenter implements ChangePhoneContract.Presenter {

	private final ChangePhoneContract.View mView;
	private final UserRepository mUserRepository;

	private final CompositeDisposable mCompositeDisposable;

	/**
	 * Seconds that both the receive button and the toolbar action stay disabled after a request;
	 * both cooldown timers use this value.
	 */
	public static final int DISABLE_RECEIVE_BTN_DURATION_IN_SEC = 10;

	/**
	 * Latest validity of the number field; only checkPhoneNumber writes it.
	 */
	private boolean mPhoneNumberValid;
	/**
	 * Latest validity of the code field; checkPhoneAuth sets it from a local length check, and
	 * onVerifyCodeSuccess then overwrites it with the server's answer.
	 */
	private boolean mPhoneAuthValid;

	public ChangePhonePresenter(ChangePhoneContract.View view, UserRepository userRepository) {
		mView = view;
		mView.setPresenter(this);

		mUserRepository = userRepository;

		mCompositeDisposable = new CompositeDisposable();

		// Both start false, so the toolbar action stays disabled until each field has passed its
		// check.
		mPhoneNumberValid = false;
		mPhoneAuthValid = false;
	}

	@Override
	public void unsubscribe() {
		if (mCompositeDisposable != null) {
			mCompositeDisposable.clear();
		}
	}

	/**
	 * Sorts the number into one of four cases: empty, long enough and new, long enough but equal
	 * to the stored number, or too short. It sets the matching view state, then derives the
	 * receive button and the toolbar from the flag. An empty field is not valid but keeps the
	 * normal focused or unfocused look, so no error shows before the user types.
	 */
	@Override
	public void checkPhoneNumber(String phoneNumber, boolean isFocused) {
		if (isPhoneNumberEmpty(phoneNumber)) {
			mPhoneNumberValid = false;
			if (isFocused) {
				mView.setPhoneNumberValidFocusedState();
			} else {
				mView.setPhoneNumberValidUnfocusedState();
			}
		}  else if (isPhoneNumberValid(phoneNumber)) {
			// A number that passes the length check must still differ from the one saved locally;
			// re-entering the current number shows the duplicated state and keeps the receive
			// button off.
			if (isPhoneNumberDuplicated(phoneNumber)) {
				mPhoneNumberValid = false;
				mView.setPhoneNumberDuplicatedState();
			} else {
				mPhoneNumberValid = true;
				if (isFocused) {
					mView.setPhoneNumberValidFocusedState();
				} else {
					mView.setPhoneNumberValidUnfocusedState();
				}
			}
		} else {
			mPhoneNumberValid = false;
			mView.setPhoneNumberInvalidState();
		}

		if (mPhoneNumberValid) {
			mView.setBtnReceiveEnabled();
		} else {
			mView.setBtnReceiveDisabled();
		}

		updateToolbarRight();
	}

	/**
	 * Checks the code locally first; a 4-character code goes to the server through
	 * checkVerifyCode, which refreshes the flag and the toolbar when the answer arrives. The
	 * toolbar is therefore refreshed here only on the local-failure paths. An empty code keeps the
	 * normal field state without an error.
	 */
	@Override
	public void checkPhoneAuth(String phoneAuth, String phoneNumber, boolean isFocused) {
		if (isPhoneAuthEmpty(phoneAuth)) {
			mPhoneAuthValid = false;
			if (isFocused) {
				mView.setPhoneAuthValidFocusedState();
			} else {
				mView.setPhoneAuthValidUnfocusedState();
			}
		} else if (isPhoneAuthValid(phoneAuth)) { // suppose formatted phone auth code, 4 characters
			mPhoneAuthValid = true;
		} else {
			mPhoneAuthValid = false;
		}

		if (mPhoneAuthValid) {
			// go to network
			checkVerifyCode(phoneNumber, phoneAuth);
		} else {
			// The empty case has already set its own state above; only a non-empty code of the
			// wrong length is marked invalid.
			if (!isPhoneAuthEmpty(phoneAuth)) {
				mView.setPhoneAuthInvalidState();
			}
			updateToolbarRight();
		}
	}

	/**
	 * Compares with the number saved in UserLocalDataSource, which onChangePhoneResponse updates
	 * after a successful change.
	 */
	private boolean isPhoneNumberDuplicated(String value) {
		// 检查当前number是否已经存在
		return UserLocalDataSource.getInstance().getPhoneNumber().equals(value);
	}

	private boolean isPhoneNumberEmpty(String value) {
		return (value == null || value.isEmpty());
	}

	/**
	 * 对于电话号码，弱判断法
	 */
	private boolean isPhoneNumberValid(String value) {
		// Only length is checked: more than 9 characters, so a 10-character input passes and a
		// 9-character one does not.
		if (value != null && value.isEmpty()) {
			return true;
		}
		return (value != null && value.length() > 9);
	}

	private boolean isPhoneAuthEmpty(String value) {
		return (value == null || value.isEmpty());
	}

	private boolean isPhoneAuthValid(String value) {
		if (value != null && value.isEmpty()) {
			return true;
		}
		// Exactly 4 characters, so a 3- or 5-character code is rejected.
		return (value != null && value.length() == 4);
	}

	private void updateToolbarRight() {
		// The toolbar action needs both fields valid at the same time.
		if (mPhoneAuthValid && mPhoneNumberValid) {
			mView.setToolbarRightEnabled();
		} else {
			mView.setToolbarRightDisabled();
		}
	}

	/**
	 * Disables the receive button and shows the notification at once, then re-enables the button
	 * and hides the notification on the main thread after the cooldown. Because the timer is in
	 * the composite, unsubscribe cancels it and the button stays disabled.
	 */
	private void deactivateReceiveButtonOnInterval() {
		mView.setBtnReceiveDisabled();
		mView.showReceiveNotification();
		Disposable disposable = Single.timer(DISABLE_RECEIVE_BTN_DURATION_IN_SEC, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<Long>() {
					@Override
					public void onSuccess(Long aLong) {
						mView.setBtnReceiveEnabled();
						mView.hideReceiveNotification();
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}
				});
		mCompositeDisposable.add(disposable);
	}

	/**
	 * Same cooldown for the toolbar action, but when it ends it recomputes the state from the two
	 * flags instead of simply enabling the action.
	 */
	private void deactivateToolbarRightOnInterval() {
		mView.setToolbarRightDisabled();
		Disposable disposable = Single.timer(DISABLE_RECEIVE_BTN_DURATION_IN_SEC, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<Long>() {
					@Override
					public void onSuccess(Long aLong) {
						updateToolbarRight();
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}
				});
		mCompositeDisposable.add(disposable);
	}

	/**
	 * Asks the server to send a code to the number. The cooldown starts before the request, so the
	 * button is disabled whatever the outcome, and a success code needs no further action. Both
	 * retry listeners call this method again, which restarts the cooldown as well.
	 */
	@Override
	public void getAuthKey(String phoneNumber) {
		final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
			@Override
			public void onDuplicatedLoginUser() {
				getAuthKey(phoneNumber);
			}
		};
		final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
			@Override
			public void retry() {
				getAuthKey(phoneNumber);
			}
		};
		deactivateReceiveButtonOnInterval();
		Disposable disposable = mUserRepository.getVerifyCode(phoneNumber)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
					@Override
					public void onSuccess(BaseResponse<String> response) {
						String code = response.getCode();
						String msg = response.getMessage();
						boolean success = HttpUtils.isSuccess(code);
						if (success) {
							// do nothing
						} else {
							HttpUtils.getInstance().handleResponseCode(code, msg, mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
						}
					}

					@Override
					public void onError(Throwable e) {
						HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
						e.printStackTrace();
					}
				});
		mCompositeDisposable.add(disposable);
	}

	/**
	 * Maps the server result: "1" makes the code valid and restores the normal field state for the
	 * current focus; "2" and "4" mark it invalid; any other value leaves the flag and the view
	 * unchanged.
	 */
	private void onVerifyCodeSuccess(String result) {
		if ("1".equals(result)) {
			mPhoneAuthValid = true;
			if (mView.isPhoneAuthFocused()) {
				mView.setPhoneAuthValidFocusedState();
			} else {
				mView.setPhoneAuthValidUnfocusedState();
			}
		} else if ("2".equals(result)) {
			mPhoneAuthValid = false;
			mView.setPhoneAuthInvalidState();
		} else if ("4".equals(result)) {
			mPhoneAuthValid = false;
			mView.setPhoneAuthInvalidState();
		}
	}

	/**
	 * 用于支持检查验证码是否正确
	 */
	@Override
	public void checkVerifyCode(final String phoneNumber, final String verifyCode) {
		// Retries after a duplicated login or an error reuse the same number and code.
		final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
			@Override
			public void onDuplicatedLoginUser() {
				checkVerifyCode(phoneNumber, verifyCode);
			}
		};
		final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
			@Override
			public void retry() {
				checkVerifyCode(phoneNumber, verifyCode);
			}
		};
		Disposable disposable = mUserRepository.checkVerifyCode(phoneNumber, verifyCode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
					@Override
					public void onSuccess(BaseResponse<String> response) {
						String code = response.getCode();
						String msg = response.getMessage();
						boolean success = HttpUtils.isSuccess(code);
						if (success) {
							String result = response.getResult();
							onVerifyCodeSuccess(result);
						} else {
							HttpUtils.getInstance().handleResponseCode(code, msg, mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
						}
						// Runs after both branches, so the toolbar reflects whatever the two flags
						// now hold.
						updateToolbarRight();
					}

					@Override
					public void onError(Throwable e) {
						HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
						e.printStackTrace();
					}
				});
		mCompositeDisposable.add(disposable);
	}

	/**
	 * Only a success code saves the new number locally, so later duplicate checks compare against
	 * it.
	 */
	private void onChangePhoneResponse(String code, String msg, String newPhoneNumber) {
		boolean success = HttpUtils.isSuccess(code);
		if (success) {
			mView.showChangePhoneSuccessDialog();
			UserLocalDataSource.getInstance().updatePhoneNumber(newPhoneNumber);
		} else {
			mView.showChangePhoneFailedDialog(msg);
		}
	}

	/**
	 * Submits the change for registered users only; guests return with no request and no view
	 * change. The toolbar action is disabled for the cooldown first, so it cannot be pressed again
	 * during that time.
	 */
	@Override
	public void changePhone(final String phoneNumber, final String verifyCode) {
		if (UserLocalDataSource.getInstance().isGuestUser()) { // 如果是游客，不进行请求
			return;
		}

		final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
			@Override
			public void onDuplicatedLoginUser() {
				changePhone(phoneNumber, verifyCode);
			}
		};
		final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
			@Override
			public void retry() {
				changePhone(phoneNumber, verifyCode);
			}
		};
		deactivateToolbarRightOnInterval();
		Disposable disposable = mUserRepository.changePhone(phoneNumber, verifyCode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
					@Override
					public void onSuccess(BaseResponse<String> response) {
						String code = response.getCode();
						String msg = response.getMessage();
						// Unlike the other requests, every code goes to handleResponseCode first;
						// only when it reports the code as not handled does onChangePhoneResponse
						// choose between the success and failure dialogs.
						boolean handled = HttpUtils.getInstance().handleResponseCode(code, msg, mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
						if (!handled) {
							onChangePhoneResponse(code, msg, phoneNumber);
						}
					}

					@Override
					public void onError(Throwable e) {
						HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
						e.printStackTrace();
					}
				});
		mCompositeDisposable.add(disposable);
	}
}
