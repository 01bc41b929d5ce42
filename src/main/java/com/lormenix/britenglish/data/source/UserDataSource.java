/*
 * Declares the account and device operations the user layer needs. Each operation returns an
 * RxJava Single that yields one BaseResponse wrapping the server's payload. UserRepository
 * implements the interface by forwarding every call to another implementation of this same
 * interface, so the implementation behind the repository can be swapped without touching callers.
 */
package com.lormenix.britenglish.data.source;

import com.lormenix.britenglish.data.AppUpdate;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.UserDevice;

import io.reactivex.Single;

import java.io.File;
import java.util.List;

public interface UserDataSource {

    Single<BaseResponse<String>> changePhone(String phone, String code);

    Single<BaseResponse<String>> uploadThumbnail(File thumbnail);
    Single<BaseResponse<String>> getVerifyCode(String phone);
    /**
     * register and forceRegister have the same parameter list in the same order. Keep them
     * matching, because the values are passed along by position and a reordering would silently
     * swap fields such as email and nickname.
     */
    Single<BaseResponse<String>> register(String email, String password, String nickname, String phone, String verifyCode, boolean allowPush);

    Single<BaseResponse<String>> forceRegister(String email, String password, String nickname, String phone, String verifyCode, boolean allowPush);

    Single<BaseResponse<String>> checkVerifyCode(String phone, String code);

    /**
     * These two existence checks carry a Boolean payload rather than a String, so the result is
     * read from the BaseResponse body.
     */
    Single<BaseResponse<Boolean>> checkNicknameExists(String nickname);

    Single<BaseResponse<Boolean>> checkEmailExists(String email);

    Single<BaseResponse<String>> resetPwd(String phone, String code);

    Single<BaseResponse<String>> findEmail(String phone, String code);

    Single<BaseResponse<String>> getLoginKey(String email, String password);

    Single<BaseResponse<AppUpdate>> getUpdate();

    Single<BaseResponse<User>> getUserInfo();

    Single<BaseResponse<String>> changeDeviceName(String udid, String osType, String device);
    /**
     * This is the only list-valued call, and one BaseResponse carries the whole device list.
     */
    Single<BaseResponse<List<UserDevice>>> getUserDevice();
    Single<BaseResponse<String>> updateAllowPush(boolean allowPush);
    Single<BaseResponse<String>> changePassword(String password, String newPassword);
    Single<BaseResponse<String>> updateUser(String appVersion, String udid, String osVersion);
    Single<BaseResponse<String>> changeInfo(String nickname, String thumbnail);
    Single<BaseResponse<String>> swapUserDevice(String udidToSwap, String osTypeToSwap);

    Single<BaseResponse<String>> deleteDevice(String udid, String osType);

    Single<BaseResponse<String>> doUserLeave(int reasonId, String description);
    Single<BaseResponse<String>> updateVoiceSetting(boolean isAmerican, boolean isMale);
    Single<BaseResponse<String>> updateAgree();
}
