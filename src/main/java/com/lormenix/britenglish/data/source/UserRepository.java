/*
 * Holds one process-wide UserRepository that wraps a UserDataSource given when it is first
 * created, and passes each UserDataSource call to that source unchanged. Callers first build it
 * with getInstance(source); the no-argument getInstance then returns that same object.
 * destroyInstance clears it so that a later getInstance(source) can wrap a different source. No
 * method adds caching, retries or mapping, so each caller gets exactly the Single the wrapped
 * source produced, and its errors reach the subscriber as they are.
 */
package com.lormenix.britenglish.data.source;

import com.lormenix.britenglish.data.AppUpdate;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.UserDevice;

import io.reactivex.Single;

import java.io.File;
import java.util.List;

public class UserRepository implements UserDataSource{
    /**
     * Static, so it lives for the whole process. It is null before the first getInstance(source)
     * and again after destroyInstance.
     */
    private static UserRepository INSTANCE = null;
    /**
     * Set once in the constructor and never replaced. Switching to another source takes
     * destroyInstance followed by getInstance(source).
     */
    private final UserDataSource mUserRemoteDataSource;

    private UserRepository(UserDataSource userRemoteDataSource) {
        mUserRemoteDataSource = userRemoteDataSource;
    }

    /**
     * Builds the repository only when none exists. On later calls the argument is ignored, so
     * passing a different source has no effect until destroyInstance has run.
     */
    public static UserRepository getInstance(UserDataSource userRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new UserRepository(userRemoteDataSource);
        }
        return INSTANCE;
    }

    /**
     * Returns null if getInstance(source) has not run yet or destroyInstance has cleared it, so a
     * caller that reaches this first must handle null.
     */
    public static UserRepository getInstance(){
        return INSTANCE;
    }

    /**
     * Only drops the static reference. Callers still holding the old instance keep using it, and
     * with it the old source.
     */
    public static void destroyInstance(){
        INSTANCE = null;
    }


    /**
     * This override and every one after it returns the wrapped source's Single for the same
     * arguments, passed in the same order.
     */
    @Override
    public Single<BaseResponse<String>> getVerifyCode(String phone) {
        return mUserRemoteDataSource.getVerifyCode(phone);
    }

    @Override
    public Single<BaseResponse<String>> register(String email, String password, String nickname, String phone, String verifyCode, boolean allowPush) {
        return mUserRemoteDataSource.register(email, password, nickname, phone, verifyCode, allowPush);
    }

    @Override
    public Single<BaseResponse<String>> forceRegister(String email, String password, String nickname, String phone, String verifyCode, boolean allowPush) {
        return mUserRemoteDataSource.forceRegister(email, password, nickname, phone, verifyCode, allowPush);
    }

    @Override
    public Single<BaseResponse<String>> checkVerifyCode(String phone, String code) {
        return mUserRemoteDataSource.checkVerifyCode(phone, code);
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
    public Single<BaseResponse<String>> resetPwd(String phone, String code) {
        return mUserRemoteDataSource.resetPwd(phone, code);
    }

    @Override
    public Single<BaseResponse<String>> findEmail(String phone, String code) {
        return mUserRemoteDataSource.findEmail(phone, code);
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
    public Single<BaseResponse<String>> changePassword(String password, String newPassword) {
        return mUserRemoteDataSource.changePassword(password, newPassword);
    }

    @Override
    public Single<BaseResponse<String>> changePhone(String phone, String code) {
        return mUserRemoteDataSource.changePhone(phone, code);
    }

    @Override
    public Single<BaseResponse<String>> updateUser(String appVersion, String udid, String osVersion) {
        return mUserRemoteDataSource.updateUser(appVersion, udid, osVersion);
    }

    @Override
    public Single<BaseResponse<String>> updateAllowPush(boolean allowPush) {
        return mUserRemoteDataSource.updateAllowPush(allowPush);
    }

    @Override
    public Single<BaseResponse<String>> changeInfo(String nickname, String thumbnail) {
        return mUserRemoteDataSource.changeInfo(nickname, thumbnail);
    }

    /**
     * The File is passed on as is; this class does not check whether it exists or can be read.
     */
    @Override
    public Single<BaseResponse<String>> uploadThumbnail(File thumbnail) {
        return mUserRemoteDataSource.uploadThumbnail(thumbnail);

    }

    @Override
    public Single<BaseResponse<List<UserDevice>>> getUserDevice() {
        return mUserRemoteDataSource.getUserDevice();
    }

    @Override
    public Single<BaseResponse<String>> swapUserDevice(String udidToSwap, String osTypeToSwap) {
        return mUserRemoteDataSource.swapUserDevice(udidToSwap, osTypeToSwap);
    }

    @Override
    public Single<BaseResponse<String>> changeDeviceName(String udid, String osType, String device) {
        return mUserRemoteDataSource.changeDeviceName(udid, osType, device);
    }

    @Override
    public Single<BaseResponse<String>> deleteDevice(String udid, String osType) {
        return mUserRemoteDataSource.deleteDevice(udid, osType);
    }

    /**
     * reasonId and description reach the source unchanged, and no range check on reasonId is made
     * here.
     */
    @Override
    public Single<BaseResponse<String>> doUserLeave(int reasonId, String description) {
        return mUserRemoteDataSource.doUserLeave(reasonId, description);
    }

    @Override
    public Single<BaseResponse<String>> updateVoiceSetting(boolean isAmerican, boolean isMale) {
        return mUserRemoteDataSource.updateVoiceSetting(isAmerican, isMale);
    }

    @Override
    public Single<BaseResponse<String>> updateAgree() {
        return mUserRemoteDataSource.updateAgree();
    }
}
