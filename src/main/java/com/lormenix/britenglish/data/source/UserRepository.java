package com.lormenix.britenglish.data.source;

import com.lormenix.britenglish.data.AppUpdate;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.UserDevice;

import io.reactivex.Single;

import java.io.File;
import java.util.List;

/**
 * Pass-through repository. Every method forwards its arguments unchanged and in the same order to
 * the data source given on the first getInstance call.
 */
public class UserRepository implements UserDataSource{
    private static UserRepository INSTANCE = null;
    private final UserDataSource mUserRemoteDataSource;

    private UserRepository(UserDataSource userRemoteDataSource) {
        mUserRemoteDataSource = userRemoteDataSource;
    }

    /**
     * Only the first call's argument is kept. Later calls return the existing instance and ignore
     * their argument until destroyInstance clears it.
     */
    public static UserRepository getInstance(UserDataSource userRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new UserRepository(userRemoteDataSource);
        }
        return INSTANCE;
    }

    /**
     * Returns null until the one-argument overload has run, and again after destroyInstance.
     */
    public static UserRepository getInstance(){
        return INSTANCE;
    }

    /**
     * After this, the next getInstance(UserDataSource) builds a fresh repository around the source
     * it is given. Callers still holding the old reference keep using the old source.
     */
    public static void destroyInstance(){
        INSTANCE = null;
    }


    @Override
    public Single<BaseResponse<String>> getVerifyCode(String phone) {
        return mUserRemoteDataSource.getVerifyCode(phone);
    }

    @Override
    public Single<BaseResponse<String>> register(String email, String password, String nickname, String phone, String name, boolean ageLimit) {
        return mUserRemoteDataSource.register(email, password, nickname, phone, name, ageLimit);
    }

    @Override
    public Single<BaseResponse<String>> forceRegister(String email, String password, String nickname, String phone, String name, boolean ageLimit) {
        return mUserRemoteDataSource.forceRegister(email, password, nickname, phone, name, ageLimit);
    }

    @Override
    public Single<BaseResponse<String>> checkVerifyCode(String phone, String verifyCode) {
        return mUserRemoteDataSource.checkVerifyCode(phone, verifyCode);
    }

    @Override
    public Single<BaseResponse<Boolean>> checkNicknameExists(String nickname) {
        return mUserRemoteDataSource.checkNicknameExists(nickname);
    }

    @Override
    public Single<BaseResponse<Boolean>> checkEmailExists(String email) {
        return mUserRemoteDataSource.checkEmailExists(email);
    }

    @Override
    public Single<BaseResponse<String>> resetPwd(String email, String password) {
        return mUserRemoteDataSource.resetPwd(email, password);
    }

    @Override
    public Single<BaseResponse<String>> findEmail(String name, String phone) {
        return mUserRemoteDataSource.findEmail(name, phone);
    }

    @Override
    public Single<BaseResponse<String>> getLoginKey(String email, String password) {
        return mUserRemoteDataSource.getLoginKey(email, password);
    }

    @Override
    public Single<BaseResponse<AppUpdate>> getUpdate() {
        return mUserRemoteDataSource.getUpdate();
    }

    @Override
    public Single<BaseResponse<User>> getUserInfo() {
        return mUserRemoteDataSource.getUserInfo();
    }

    @Override
    public Single<BaseResponse<String>> changePassword(String old_password, String new_password) {
        return mUserRemoteDataSource.changePassword(old_password, new_password);
    }

    /**
     * Forwarded by position. The value named phone here fills the data source's first parameter,
     * and verifyCode fills its second.
     */
    @Override
    public Single<BaseResponse<String>> changePhone(String phone, String verifyCode) {
        return mUserRemoteDataSource.changePhone(phone, verifyCode);
    }

    @Override
    public Single<BaseResponse<String>> updateUser(String file_path, String nickname, String grade) {
        return mUserRemoteDataSource.updateUser(file_path, nickname, grade);
    }

    @Override
    public Single<BaseResponse<String>> updateAllowPush(boolean allowPush) {
        return mUserRemoteDataSource.updateAllowPush(allowPush);
    }

    @Override
    public Single<BaseResponse<String>> changeInfo(String file_path, String nickname) {
        return mUserRemoteDataSource.changeInfo(file_path, nickname);
    }

    @Override
    public Single<BaseResponse<String>> uploadThumbnail(File thumbnail) {
        return mUserRemoteDataSource.uploadThumbnail(thumbnail);

    }

    @Override
    public Single<BaseResponse<List<UserDevice>>> getUserDevice() {
        return mUserRemoteDataSource.getUserDevice();
    }

    @Override
    public Single<BaseResponse<String>> swapUserDevice(String deviceUUID1, String deviceUUID2) {
        return mUserRemoteDataSource.swapUserDevice(deviceUUID1, deviceUUID2);
    }

    @Override
    public Single<BaseResponse<String>> changeDeviceName(String deviceName, String deviceUUID, String deviceModel) {
        return mUserRemoteDataSource.changeDeviceName(deviceName, deviceUUID, deviceModel);
    }

    /**
     * Forwarded by position. The value named token here fills the data source's second parameter.
     */
    @Override
    public Single<BaseResponse<String>> deleteDevice(String deviceUUID, String token) {
        return mUserRemoteDataSource.deleteDevice(deviceUUID, token);
    }

    @Override
    public Single<BaseResponse<String>> doUserLeave(int type, String lastVersion) {
        return mUserRemoteDataSource.doUserLeave(type, lastVersion);
    }

    @Override
    public Single<BaseResponse<String>> updateVoiceSetting(boolean autoPlayNext, boolean autoSubDown) {
        return mUserRemoteDataSource.updateVoiceSetting(autoPlayNext, autoSubDown);
    }

    @Override
    public Single<BaseResponse<String>> updateAgree() {
        return mUserRemoteDataSource.updateAgree();
    }
}
