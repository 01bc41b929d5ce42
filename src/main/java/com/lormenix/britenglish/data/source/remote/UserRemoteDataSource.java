/*
 * Turns the user data-source contract into Retrofit HTTP calls that return RxJava Singles wrapping
 * BaseResponse. Two service proxies are built lazily and cached. One comes from the Retrofit
 * without an auth key and serves the anonymous endpoints: verification codes, registration, login,
 * password reset and the update check. The other comes from the Retrofit with an auth key and
 * serves account, device and setting endpoints. Most request bodies are HashMaps that mix caller
 * arguments with device details read from the UserLocalDataSource singleton. Every authenticated
 * method returns null instead of a Single when no authenticated Retrofit is available, so callers
 * must check the result before subscribing.
 */
package com.lormenix.britenglish.data.source.remote;

import com.lormenix.britenglish.data.AppUpdate;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.data.UserDevice;
import com.lormenix.britenglish.data.source.UserDataSource;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class UserRemoteDataSource implements UserDataSource {

    /**
     * These four values are sent as query parameters by updateVoiceSetting.
     */
    private static String BRITISH_ACCENT = "UK";
    private static String AMERICAN_ACCENT = "US";
    private static String MALE_GENDER = "MALE";
    private static String FEMALE_GENDER = "FEMALE";

    /**
     * Supplies both Retrofit instances that the service proxies are created from.
     */
    private HttpUtils mHttpUtils;

    /**
     * Each proxy starts as null and is created on first use by its getter; only the auth-key proxy
     * is ever reset.
     */
    private UserServiceWithoutAuthKey userServiceWithoutAuthKey = null;
    private UserServiceWithAuthKey userServiceWithAuthKey = null;

    private static UserRemoteDataSource INSTANCE;

    /**
     * The constructor registers this instance with HttpUtils, so the two objects hold references
     * to each other.
     */
    private UserRemoteDataSource(HttpUtils httpUtils) {
        mHttpUtils = httpUtils;
        mHttpUtils.setUserRemoteDataSource(this);
    }

    /**
     * Lazy singleton: the httpUtils argument is used only on the first call, and later calls
     * return the existing instance whatever they pass.
     */
    public static UserRemoteDataSource getInstance(HttpUtils httpUtils) {
        if (INSTANCE == null) {
            INSTANCE = new UserRemoteDataSource(httpUtils);
        }
        return INSTANCE;
    }

    /**
     * Clears the cached authenticated proxy. The next getUserServiceWithAuthKey call rebuilds it
     * from HttpUtils' current auth Retrofit, or returns null if there is none.
     */
    public void destroyUserServiceWithAuthKey() {
        userServiceWithAuthKey = null;
    }

    @Override
    public Single<BaseResponse<String>> getVerifyCode(String phone) {
        return getUserServiceWithoutAuthKey().getVerifyCode(phone);
    }

    @Override
    public Single<BaseResponse<Boolean>> checkNicknameExists(String nickname) {
        return getUserServiceWithoutAuthKey().checkNicknameExists(nickname);
    }

    @Override
    public Single<BaseResponse<String>> register(String email, String pwd, String nickname, String phone, String verifyCode, boolean allowPush) {
        // Map keys become the request body's field names; "userDevice" nests the map from
        // genDeviceInfo.
        HashMap map = new HashMap();

        map.put("email", email);
        map.put("password", pwd);
        map.put("nickname", nickname);
        map.put("phoneNumber", phone);
        map.put("verifyCode", verifyCode);
        map.put("userDevice", genDeviceInfo());
        map.put("pushAllow", allowPush);
        return getUserServiceWithoutAuthKey().register(map);
    }

    @Override
    public Single<BaseResponse<String>> forceRegister(String email, String pwd, String nickname, String phone, String verifyCode, boolean allowPush) {
        HashMap map = new HashMap();

        map.put("email", email);
        map.put("password", pwd);
        map.put("nickname", nickname);
        map.put("phoneNumber", phone);
        map.put("verifyCode", verifyCode);
        map.put("userDevice", genDeviceInfo());
        map.put("pushAllow", allowPush);
        // Sends the same body as register to the same PUT endpoint, adding the query parameter
        // isDelete=true.
        return getUserServiceWithoutAuthKey().forceRegister(map, true);
    }

    @Override
    public Single<BaseResponse<String>> getLoginKey(String id, String pwd) {
        HashMap map = new HashMap();

        // The id argument is sent under the "email" key, matching the loginEmail endpoint.
        map.put("email", id);
        map.put("password", pwd);
        map.put("userDevice", genDeviceInfo());
        return getUserServiceWithoutAuthKey().getLoginKey(map);
    }

    @Override
    public Single<BaseResponse<String>> resetPwd(String phone, String code) {
        HashMap map = new HashMap();

        map.put("phone", phone);
        map.put("code", code);
        return getUserServiceWithoutAuthKey().resetPwd(map);
    }

    @Override
    public Single<BaseResponse<String>> findEmail(String phone, String code) {
        HashMap map = new HashMap();

        map.put("phone", phone);
        map.put("code", code);
        return getUserServiceWithoutAuthKey().findEmail(map);
    }

    @Override
    public Single<BaseResponse<String>> checkVerifyCode(String phone, String code) {
        HashMap map = new HashMap();

        map.put("phone", phone);
        map.put("code", code);
        return getUserServiceWithoutAuthKey().checkVerifyCode(map);
    }

    @Override
    public Single<BaseResponse<Boolean>> checkEmailExists(String email) {
        return getUserServiceWithoutAuthKey().checkEmailExists(email);
    }

    @Override
    public Single<BaseResponse<AppUpdate>> getUpdate() {
        // The locally stored app version becomes the query value, so the request is GET
        // /api/anon/user/version/ANDROID?version=<stored version>.
        String version = UserLocalDataSource.getInstance().getAppVersion();
        return getUserServiceWithoutAuthKey().getUpdate("ANDROID", version);
    }

    @Override
    public Single<BaseResponse<String>> doUserLeave(int reasonId, String description) {
        HashMap map = new HashMap();

        map.put("reasonId", reasonId);
        map.put("description", description);
        // The body map is built before the null check here, unlike the later authenticated
        // methods; nothing is sent when null is returned.
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        return getUserServiceWithAuthKey().doUserLeave(map);
    }

    @Override
    public Single<BaseResponse<User>> getUserInfo() {
        // Same guard as the other authenticated methods: with no auth Retrofit, null is returned
        // and no request is made.
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        return getUserServiceWithAuthKey().getUserInfo();
    }

    @Override
    public Single<BaseResponse<String>> changePassword(String oldPwd, String newPwd) {
        HashMap map = new HashMap();

        map.put("password", oldPwd);
        map.put("newPassword", newPwd);
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        return getUserServiceWithAuthKey().changePassword(map);
    }

    @Override
    public Single<BaseResponse<String>> changeInfo(String nickname, String userThumb) {
        // The check runs before the map is built, so nothing is allocated when the call is
        // abandoned.
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        HashMap map = new HashMap();

        map.put("nickname", nickname);
        map.put("thumbnail", userThumb);
        return getUserServiceWithAuthKey().changeInfo(map);
    }

    @Override
    public Single<BaseResponse<String>> changePhone(String phone, String code) {
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        HashMap map = new HashMap();

        map.put("phone", phone);
        map.put("code", code);
        return getUserServiceWithAuthKey().changePhone(map);
    }

    @Override
    public Single<BaseResponse<String>> uploadThumbnail(File file) {
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        // The file is wrapped with the image/jpg media type and sent as form field "userThumb",
        // keeping the file's own name; for example, me.jpg is uploaded as userThumb with filename
        // me.jpg.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part userThumb = MultipartBody.Part.createFormData("userThumb", file.getName(), requestFile);
        return getUserServiceWithAuthKey().uploadThumbnail(userThumb);
    }

    @Override
    public Single<BaseResponse<String>> updateUser(String version, String gaId, String osVersion) {
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        HashMap map = new HashMap();

        // gaId is sent as "udid", osType is fixed to ANDROID, and pushId comes from the stored
        // Firebase token rather than from an argument.
        map.put("appVersion", version);
        map.put("udid", gaId);
        map.put("osType", "ANDROID");
        map.put("osVersion", osVersion);
        map.put("pushId", UserLocalDataSource.getInstance().getFirebaseToken());

        return getUserServiceWithAuthKey().updateUser(map);
    }

    @Override
    public Single<BaseResponse<List<UserDevice>>> getUserDevice() {
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        return getUserServiceWithAuthKey().getUserDevice();
    }

    @Override
    public Single<BaseResponse<String>> swapUserDevice(String udidToSwap, String osTypeToSwap) {
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        HashMap map = new HashMap();
        // The first six entries describe this device using locally stored identifiers; the last
        // two name the registered device to swap with.
        map.put("udid", UserLocalDataSource.getInstance().getGaId());
        map.put("deviceId", UserLocalDataSource.getInstance().getModelName());
        map.put("device", "ANDROID");
        map.put("pushId", UserLocalDataSource.getInstance().getFirebaseToken());
        map.put("deviceType", UserLocalDataSource.getInstance().getDeviceType());
        map.put("osType", "ANDROID");
        map.put("udidToSwap", udidToSwap);
        map.put("osTypeToSwap", osTypeToSwap);

        return getUserServiceWithAuthKey().swapUserDevice(map);
    }

    @Override
    public Single<BaseResponse<String>> changeDeviceName(String udid, String osType, String device) {
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        HashMap map = new HashMap();

        // The device argument is sent under the "device" key, alongside the udid and osType that
        // identify which device to rename.
        map.put("udid", udid);
        map.put("device", device);
        map.put("osType", osType);
        return getUserServiceWithAuthKey().changeDeviceName(map);
    }

    @Override
    public Single<BaseResponse<String>> deleteDevice(String udid, String osType) {
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        HashMap map = new HashMap();

        // The udid and osType pair identifies the device to delete.
        map.put("udid", udid);
        map.put("osType", osType);
        return getUserServiceWithAuthKey().deleteDevice(map);
    }

    @Override
    public Single<BaseResponse<String>> updateAllowPush(boolean push) {
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        // The boolean is written into the URL path, for example POST /api/user/update/push/true.
        return getUserServiceWithAuthKey().updateAllowPush(push);
    }

    @Override
    public Single<BaseResponse<String>> updateVoiceSetting(boolean isAmerican, boolean isMale) {
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }

        // The two flags map to fixed strings; for example, isAmerican=true and isMale=false
        // produce the query ?type=US&gender=FEMALE.
        String type = isAmerican ? AMERICAN_ACCENT : BRITISH_ACCENT;
        String gender = isMale ? MALE_GENDER : FEMALE_GENDER;

        return getUserServiceWithAuthKey().updateVoiceSetting(type, gender);
    }

    @Override
    public Single<BaseResponse<String>> updateAgree() {
        if (getUserServiceWithAuthKey() == null) {
            return null;
        }
        // Takes no body or parameters; the endpoint is only a POST.
        return getUserServiceWithAuthKey().updateAgree();
    }

    /**
     * Builds the nested device map shared by register, forceRegister and getLoginKey. It holds
     * four identifiers from local storage and, unlike swapUserDevice, has no "device" or "osType"
     * keys.
     */
    private HashMap<String, String> genDeviceInfo() {
        HashMap map = new HashMap();
        map.put("udid", UserLocalDataSource.getInstance().getGaId());
        map.put("deviceId", UserLocalDataSource.getInstance().getModelName());
        map.put("pushId", UserLocalDataSource.getInstance().getFirebaseToken());
        map.put("deviceType", UserLocalDataSource.getInstance().getDeviceType());
        return map;
    }

    /**
     * Created once from the Retrofit without an auth key and never cleared, so it stays valid
     * across logins.
     */
    public UserServiceWithoutAuthKey getUserServiceWithoutAuthKey() {
        if (userServiceWithoutAuthKey == null) {
            userServiceWithoutAuthKey = mHttpUtils.getRetrofitWithoutAuthKey().create(UserServiceWithoutAuthKey.class);
        }
        return userServiceWithoutAuthKey;
    }

    /**
     * When HttpUtils has no auth Retrofit, this returns null without caching anything. Callers
     * invoke it twice, once to check and once to use, and the second call returns the proxy cached
     * by the first.
     */
    public UserServiceWithAuthKey getUserServiceWithAuthKey() {
        if (userServiceWithAuthKey == null) {
            if (mHttpUtils.getRetrofitWithAuthKey() == null) {
                return null;
            }
            userServiceWithAuthKey = mHttpUtils.getRetrofitWithAuthKey().create(UserServiceWithAuthKey.class);
        }
        return userServiceWithAuthKey;
    }

    /**
     * Endpoints under /api/anon that need no auth key. The String-bodied methods send the raw
     * argument as the whole request body.
     */
    private interface UserServiceWithoutAuthKey {
        @POST("/api/anon/user/verifyCode")
        Single<BaseResponse<String>> getVerifyCode(@Body String phone);

        @POST("/api/anon/user/checkNicknameExists")
        Single<BaseResponse<Boolean>> checkNicknameExists(@Body String nickname);

        /**
         * register and forceRegister share this PUT path; they differ only in forceRegister's
         * isDelete query parameter.
         */
        @PUT("/api/anon/user/register")
        Single<BaseResponse<String>> register(@Body HashMap map);

        @PUT("/api/anon/user/register")
        Single<BaseResponse<String>> forceRegister(@Body HashMap map, @Query("isDelete") boolean isDelete);

        @POST("/api/anon/user/loginEmail")
        Single<BaseResponse<String>> getLoginKey(@Body HashMap map);

        @POST("/api/anon/user/resetPwd")
        Single<BaseResponse<String>> resetPwd(@Body HashMap map);

        @POST("/api/anon/user/findEmail")
        Single<BaseResponse<String>> findEmail(@Body HashMap map);

        @POST("/api/anon/user/checkVerifyCode")
        Single<BaseResponse<String>> checkVerifyCode(@Body HashMap map);

        @POST("/api/anon/user/checkEmailExists")
        Single<BaseResponse<Boolean>> checkEmailExists(@Body String email);

        /**
         * osType fills the {osType} path segment and version is appended as a query parameter.
         */
        @GET("/api/anon/user/version/{osType}")
        Single<BaseResponse<AppUpdate>> getUpdate(@Path("osType") String osType, @Query("version") String version);
    }

    /**
     * Endpoints that need the auth key, mostly under /api/user plus /api/audio/voice; the proxy is
     * created only from the auth-key Retrofit.
     */
    private interface UserServiceWithAuthKey {
        @POST("/api/user/leave")
        Single<BaseResponse<String>> doUserLeave(@Body HashMap map);

        @GET("/api/user/info")
        Single<BaseResponse<User>> getUserInfo();

        @POST("/api/user/info/changePwd")
        Single<BaseResponse<String>> changePassword(@Body HashMap map);

        @POST("/api/user/info/changeInfo")
        Single<BaseResponse<String>> changeInfo(@Body HashMap map);

        @POST("/api/user/info/changePhone")
        Single<BaseResponse<String>> changePhone(@Body HashMap map);

        @Multipart
        @POST("/api/user/info/uploadThumbnail")
        Single<BaseResponse<String>> uploadThumbnail(@Part MultipartBody.Part userThumb);

        @POST("/api/user/update")
        Single<BaseResponse<String>> updateUser(@Body HashMap map);

        @GET("/api/user/device")
        Single<BaseResponse<List<UserDevice>>> getUserDevice();

        @POST("/api/user/swapDevice")
        Single<BaseResponse<String>> swapUserDevice(@Body HashMap map);

        @POST("/api/user/device/changeName")
        Single<BaseResponse<String>> changeDeviceName(@Body HashMap map);

        @POST("/api/user/device/delete")
        Single<BaseResponse<String>> deleteDevice(@Body HashMap map);

        /**
         * The allow flag fills the {allow} path segment, so the setting is sent in the URL with no
         * body.
         */
        @POST("/api/user/update/push/{allow}")
        Single<BaseResponse<String>> updateAllowPush(@Path("allow") boolean allow);

        @POST("/api/audio/voice")
        Single<BaseResponse<String>> updateVoiceSetting(@Query("type") String type, @Query("gender") String gender);

        @POST("/api/user/info/doAgree")
        Single<BaseResponse<String>> updateAgree();
    }
}
