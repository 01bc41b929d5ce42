package com.lormenix.britenglish.data.source;

import com.lormenix.britenglish.data.AppUpdate;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.UserDevice;

import io.reactivex.Single;

import java.io.File;
import java.util.List;

/**
 * Contract for account, device and settings calls. Each call returns a Single that emits the
 * server's BaseResponse wrapper.
 */
public interface UserDataSource {

    /**
     * Implementations get their arguments by position. The first argument is the value named
     * password here, even where an override gives it another name.
     */
    Single<BaseResponse<String>> changePhone(String password, String phone);

    Single<BaseResponse<String>> uploadThumbnail(File thumbnail);
    /**
     * The String payload type is the same for every call that returns BaseResponse<String>; what
     * it holds depends on the endpoint.
     */
    Single<BaseResponse<String>> getVerifyCode(String phone);
    Single<BaseResponse<String>> register(String email, String password, String nickname, String phone, String name, boolean ageLimit);

    Single<BaseResponse<String>> forceRegister(String email, String password, String nickname, String phone, String name, boolean ageLimit);

    Single<BaseResponse<String>> checkVerifyCode(String phone, String verifyCode);

    Single<BaseResponse<Boolean>> checkNicknameExists(String nickname);

    Single<BaseResponse<Boolean>> checkEmailExists(String email);

    Single<BaseResponse<String>> resetPwd(String email, String password);

    Single<BaseResponse<String>> findEmail(String name, String phone);

    Single<BaseResponse<String>> getLoginKey(String email, String password);

    Single<BaseResponse<AppUpdate>> getUpdate();

    Single<BaseResponse<User>> getUserInfo();

    Single<BaseResponse<String>> changeDeviceName(String deviceName, String deviceUUID, String deviceModel);
    Single<BaseResponse<List<UserDevice>>> getUserDevice();
    Single<BaseResponse<String>> updateAllowPush(boolean allowPush);
    Single<BaseResponse<String>> changePassword(String old_password, String new_password);
    Single<BaseResponse<String>> updateUser(String file_path, String nickname, String grade);
    Single<BaseResponse<String>> changeInfo(String file_path, String nickname);
    Single<BaseResponse<String>> swapUserDevice(String deviceUUID1, String deviceUUID2);

    /**
     * The second argument travels by position as the value named password here, whatever an
     * implementing method calls it.
     */
    Single<BaseResponse<String>> deleteDevice(String deviceUUID, String password);

    Single<BaseResponse<String>> doUserLeave(int type, String lastVersion);
    Single<BaseResponse<String>> updateVoiceSetting(boolean autoPlayNext, boolean autoSubDown);
    Single<BaseResponse<String>> updateAgree();
}
