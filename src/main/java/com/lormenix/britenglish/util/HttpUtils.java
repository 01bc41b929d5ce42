/*
 * Builds and caches Retrofit clients for the app's server and turns the server's string result
 * codes into dialogs or screen launches. The two-argument getInstance creates the single instance
 * and registers it on the given UserLocalDataSource. Remote data sources are then attached with
 * setters. destroyRetrofitWithAuthKey drops the cached authenticated Retrofit and has each
 * attached source discard its keyed service, so the next getRetrofitWithAuthKey call reads the
 * stored key again. handleResponseCode returns whether it has taken over a code, and static
 * helpers compare codes, set up WebViews and read fields from JSON strings.
 */
package com.lormenix.britenglish.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.data.source.remote.ClassRemoteDataSource;
import com.lormenix.britenglish.data.source.remote.DictionaryRemoteDataSource;
import com.lormenix.britenglish.data.source.remote.MediaRemoteDataSource;
import com.lormenix.britenglish.data.source.remote.UserRemoteDataSource;
import com.lormenix.britenglish.devices.DevicesActivity;
import com.lormenix.britenglish.dialog.AuthkeyExpiredDialogFragment;
import com.lormenix.britenglish.dialog.DuplicatedLoginUserDialogFragment;
import com.lormenix.britenglish.dialog.ErrorDialogFragment;
import com.lormenix.britenglish.dialog.ForceUpdateDialogFragment;
import com.lormenix.britenglish.dialog.PhoneAuthDialogFragment;
import com.lormenix.britenglish.termsrequest.TermsRequestActivity;
import com.lormenix.britenglish.webview.WebViewActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Http 모든 공통작업 유틸
 */
public class HttpUtils {
    /**
     * 간단 HTTP 응답 성공
     */
    public static final String SUCCESS_CODE = "200";
    /**
     * 간단 HTTP 응답 잘못된 요청 파라미터 값
     */
    public static final String GENERAL_WRONG_PARAMETER_ERROR_CODE = "302";
    /**
     * 간단 HTTP 응답 인증 실패
     */
    public static final String GENERAL_AUTHENTICATION_ERROR_CODE = "401";
    /**
     * 간단 HTTP 응답 요청에 대한 권한 없음
     */
    public static final String GENERAL_FORBIDDEN_ERROR_CODE = "403";
    /**
     * 간단 HTTP 응답 요청 자원이 없음
     */
    public static final String GENERAL_NOT_FOUND_ERROR_CODE = "404";
    /**
     * 간단 HTTP 응답 지원되지 않는 요청
     */
    public static final String GENERAL_METHOD_NOT_ALLOWED_ERROR_CODE = "405";
    /**
     * 간단 HTTP 응답 지원되지 않는 content-type
     */
    public static final String GENERAL_NOT_ACCEPTED_CONTENT_TYPE_ERROR_CODE = "406";
    /**
     * 간단 HTTP 응답 탈퇴한 회원
     */
    public static final String GENERAL_LEAVE_ERROR_CODE = "410";
    /**
     * 간단 HTTP 응답 서비스 중지
     */
    public static final String GENERAL_INTERNAL_ERROR_CODE = "500";
    /**
     * 최초 가입시
     */
    public static final String REGISTERED_USER_ERROR_CODE = "5000";
    /**
     * 유저 데이터 에러
     */
    public static final String INVALID_USER_ERROR_CODE = "5001";
    /**
     * 유저 Key 에러
     */
    public static final String INVALID_USER_KEY_ERROR_CODE = "5002";
    /**
     * 이메일 중복
     */
    public static final String DUPLICATE_EMAIL_ERROR_CODE = "5003";
    /**
     * 전화번호 중복
     */
    public static final String DUPLICATE_PHONE_ERROR_CODE = "5004";
    /**
     * 닉네임 중복
     */
    public static final String DUPLICATE_NICKNAME_ERROR_CODE = "5005";
    /**
     * 최대 등록 단말 초과
     */
    public static final String MAX_REGISTER_DEVICE_ERROR_CODE = "5006";
    /**
     * 잘못된 패스워드
     */
    public static final String WRONG_PASSWORD_ERROR_CODE = "5007";
    /**
     * 전화번호 공백
     */
    public static final String PHONE_NUMBER_EMPTY_ERROR_CODE = "5008";
    /**
     * 중복 단말 요청 발생
     */
    public static final String CHECK_DEVICE_ERROR_CODE = "5009";
    /**
     * 강제 업데이트 요청 발생
     */
    public static final String FORCE_UPDATE_ERROR_CODE = "5010";
    /**
     * 중복 로그인 에러
     */
    public static final String DUPLICATE_LOGIN_USER_ERROR_CODE = "5011";
    /**
     * 이용 약관 동의 에러
     */
    public static final String TERMS_PRIVACY_AGREE_ERROR_CODE = "5014";
    /**
     * 성인 인증 오류
     */
    public static final String ADULT_AUTHENTICATION_ERROR_CODE = "5015";
    /**
     * 정책에 의해 동시 접속이 제한되었습니다.
     */
    public static final String SESSION_FULL_ERROR_CODE = "50505";
    /**
     * 인증번호 만료 에러
     */
    public static final String EXPIRED_CODE_ERROR_CODE = "6001";
    /**
     * 잘못된 인증번호
     */
    public static final String WRONG_CODE_ERROR_CODE = "6002";
    /**
     * 타당성 검사 실패
     */
    public static final String AUDIO_NOT_RECOGNIZED_ERROR_CODE = "40005";
    /**
     * 짧거나 낮은 음성
     */
    public static final String AUDIO_DURATION_LONG_SHORT_ERROR_CODE = "40004";
    /**
     * website 위치 정보와 다름
     */
    public static final String INVALID_LOCATION_ERROR_CODE = "8000";
    /**
     * 구매하지 않은 페이지 조회
     */
    public static final String NOT_PURCHASE_ERROR_CODE = "8001";
    /**
     * 화상 수업을 이용할 수 있는 강좌/레벨 오픈 전입니다.
     */
    public static final String LOCKED_MEDIA_ERROR_CODE = "8002";
    /**
     * 큐레이션을 생성하기 위해 최소 1개 이상의 <br/>문장을 선택해 주세요. 다른 선생님의 <br/>수업으로 배포하고 싶은 문장을 <br/>선택한 후 큐레이션을 생성해 주세요.
     */
    public static final String NO_COLLECTED_SENTENCES_ERROR_CODE = "8003";
    /**
     * no video data
     */
    public static final String NO_VIDEO_DATA_ERROR_CODE = "8004";
    /**
     * 결제 오류 발생
     */
    public static final String INVALID_PURCHASE_ERROR_CODE = "30001";
    /**
     * Invalid api call "이 모듈에서 사용할 수 없는 API호출"
     */
    public static final String INVALID_API_CALL_ERROR_CODE = "10001";
    /**
     * 단말 교체 Activity 실행 RequestCode
     */
    public static final int SWAP_DEVICE_REQUEST = 1001;
    /**
     * 강제 업데이트 다이얼로그
     */
    public DialogFragment mForceUpdateDialog;
    /**
     * 중복 로그인 다이얼로그
     */
    public DialogFragment mDuplicatedLoginDialog;

    /**
     * Holds the single instance; it stays null until the two-argument getInstance runs, so the
     * no-argument getInstance returns null before then.
     */
    private static HttpUtils INSTANCE = null;

    /**
     * Read each time an authenticated client has to be built; set once in the constructor and
     * never replaced.
     */
    private UserLocalDataSource mUserLocalDataSource;
    /**
     * Remote sources start null and are attached by their setters; each destroy helper below skips
     * a source that was never attached.
     */
    private UserRemoteDataSource mUserRemoteDataSource;
    private DictionaryRemoteDataSource mDictionaryRemoteDataSource;
    private ClassRemoteDataSource mClassRemoteDataSource;
    private MediaRemoteDataSource mMediaRemoteDataSource;
    /**
     * Context from the first getInstance caller; it is given to every ConnectivityInterceptor and
     * used to look up string resources.
     */
    private Context mAppContext;


    /**
     * 사이트 기본 ApiUrl
     */
    public static final String API_BASE_URL = System.getProperty("britenglish.server", "https://api.langapp.example");

    public final String LORMENIX_AGENT_KEY = "LORMENIX_AGENT";
    public final String LORMENIX_AGENT     = "REAL_ENGLISH";

    /**
     * provideClientWithAuthKey joins these into a header value, so for stored key "abc123" each
     * request carries "Authorization: Bearer abc123".
     */
    public final String AUTHORIZATION_KEY    = "Authorization";
    public final String AUTHORIZATION_PREFIX = "Bearer ";

    /**
     * Both client builders add this pair, so every request made through either Retrofit sends
     * OsType: Android.
     */
    public final String OS_TYPE_KEY = "OsType";
    public final String OS_TYPE = "Android";

    /**
     * Both are built lazily on first use. Only retrofitWithAuthKey is ever cleared again, by
     * destroyRetrofitWithAuthKey.
     */
    private Retrofit retrofitWithoutAuthKey = null;
    private Retrofit retrofitWithAuthKey    = null;

    private HttpUtils(UserLocalDataSource localDataSource, Context context) {
        mAppContext = context;
        mUserLocalDataSource = localDataSource;
        // Registers this object on the local data source before anything else uses it, so
        // localDataSource must not be null.
        mUserLocalDataSource.setHttpUtil(this);
        mUserRemoteDataSource = null;
        mDictionaryRemoteDataSource = null;
        mClassRemoteDataSource = null;
        mMediaRemoteDataSource = null;
    }

    // 싱글턴
    public static HttpUtils getInstance(UserLocalDataSource localDataSource, Context context) {
        // Only the first call builds the object; later calls return it and ignore their arguments,
        // so a context or data source passed afterwards has no effect.
        if(INSTANCE == null) {
            INSTANCE = new HttpUtils(localDataSource, context);
        }
        return INSTANCE;
    }

    /**
     * Usable only after the two-argument overload has run at least once; before that it yields
     * null.
     */
    public static HttpUtils getInstance() { return INSTANCE; }

    /**
     * A later call replaces the earlier source, and only the latest one is notified by
     * destroyRetrofitWithAuthKey.
     */
    public void setUserRemoteDataSource(UserRemoteDataSource remoteDataSource) { mUserRemoteDataSource = remoteDataSource; }
    public void setDictionaryRemoteDataSource(DictionaryRemoteDataSource remoteDataSource) { mDictionaryRemoteDataSource = remoteDataSource; }
    public void setClassRemoteDataSource(ClassRemoteDataSource remoteDataSource) { mClassRemoteDataSource = remoteDataSource; }
    public void setMediaRemoteDataSource(MediaRemoteDataSource remoteDataSource) { mMediaRemoteDataSource = remoteDataSource; }

    /**
     * Each destroy helper forwards to its data source only when one has been attached, so calling
     * them before setup does nothing.
     */
    public void destroyUserRemoteServiceWithKey() {
        if (mUserRemoteDataSource != null) {
            mUserRemoteDataSource.destroyUserServiceWithAuthKey();
        }
    }
    public void destroyDictionaryRemoteServiceWithKey() {
        if (mDictionaryRemoteDataSource != null) {
            mDictionaryRemoteDataSource.destroyDictionaryServiceWithAuthKey();
        }
    }
    public void destroyClassRemoteServiceWithKey() {
        if (mClassRemoteDataSource != null) {
            mClassRemoteDataSource.destroyClassServiceWithAuthKey();
        }
    }
    public void destroyMediaRemoteServiceWithKey() {
        if (mMediaRemoteDataSource != null) {
            mMediaRemoteDataSource.destroyMediaServiceWithAuthKey();
        }
    }

    // Auth 키 Retrofit 및 서비스 삭제
    public void destroyRetrofitWithAuthKey() {
        // Clearing the cached Retrofit first makes the next getRetrofitWithAuthKey read the stored
        // key again. Without this call, requests keep the Bearer value captured when the client
        // was built, even after the stored key changes.
        retrofitWithAuthKey = null;
        destroyUserRemoteServiceWithKey();
        destroyDictionaryRemoteServiceWithKey();
        destroyClassRemoteServiceWithKey();
        destroyMediaRemoteServiceWithKey();
    }

    /**
     * Asks local storage on every call, so getRetrofitWithAuthKey reads the key once for the empty
     * check and again for the client.
     */
    private String getAuthKey() {
        return mUserLocalDataSource.getAuthKey();
    }

    /**
     * Auth 키가 필요한 통신 Http Client
     **/
    public Retrofit getRetrofitWithAuthKey() {
        if (retrofitWithAuthKey == null) {
            // With no stored key, null is returned and nothing is cached, so callers must handle
            // null; a later call builds the client once a key exists.
            if (getAuthKey().isEmpty()) {
                return null;
            }
            // The key is copied into the interceptor now, so this instance keeps sending it until
            // destroyRetrofitWithAuthKey clears the cache.
            retrofitWithAuthKey = provideRetrofit(API_BASE_URL, provideClientWithAuthKey(getAuthKey()));
        }
        return retrofitWithAuthKey;
    }

    /**
     * Auth 키가 필요없는 통신 Http Client
     **/
    public Retrofit getRetrofitWithoutAuthKey() {
        // Built on first use and reused for the singleton's lifetime; no method here clears it.
        if (retrofitWithoutAuthKey == null) {
            retrofitWithoutAuthKey = provideRetrofit(API_BASE_URL, provideClientWithoutAuthkey());
        }
        return retrofitWithoutAuthKey;

    }

    /**
     * Builds a client whose interceptors run in the order added: first the connectivity check,
     * then one that adds the OsType header. Connect and read timeouts are both 30 seconds.
     */
    public OkHttpClient provideClientWithoutAuthkey() {
        // 인터넷 확인 Interceptor
        ConnectivityInterceptor connectivityInterceptor = new ConnectivityInterceptor(mAppContext);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(connectivityInterceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        // Rebuilds the URL from the original without changes, so path and query
                        // stay as the Retrofit service produced them.
                        HttpUrl url = originalRequest.url().newBuilder().build();
                        // OkHttp's addHeader appends, so a request that already carries OsType
                        // ends up with two values for it.
                        Request request = originalRequest.newBuilder()
                                .addHeader(OS_TYPE_KEY, OS_TYPE)
                                .url(url)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        return okHttpClient;
    }

    /**
     * Same layout as provideClientWithoutAuthkey, with an added Authorization header built from
     * the authKey argument. That key stays fixed for the life of the returned client.
     */
    public OkHttpClient provideClientWithAuthKey(final String authKey) {
        // 인터넷 확인 Interceptor
        ConnectivityInterceptor connectivityInterceptor = new ConnectivityInterceptor(mAppContext);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(connectivityInterceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();

                        HttpUrl url = originalRequest.url().newBuilder().build();

                        Request request = originalRequest.newBuilder()
                                .addHeader(AUTHORIZATION_KEY, AUTHORIZATION_PREFIX + authKey)
                                .addHeader(OS_TYPE_KEY, OS_TYPE)
                                .url(url)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        return okHttpClient;
    }

    /**
     * RxJava2CallAdapterFactory lets service methods return Rx types, and the lenient Gson
     * converter accepts JSON that strict parsing would reject.
     */
    public Retrofit provideRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        // Gson 이용. Lenient 설정
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Static and needs no singleton; returns false when the system reports no active network or
     * that network is not connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * HTTP 응답 처리유틸 규칙... 리턴값을 설정하여 호출에 따라 예외처리에 따라 다른 방식의 처리를 위한 값
     *
     * @param description FALSE일 경우 해당메세지 출력시 한글화가 필요하면 서비스 레이어에서 처리
     * @param listener    추가적으로 처리할게 있는경우 호출하는 Listener
     * @return true 관여할 필요 역는 경우 / false 성공했거나 관여 안해도 되는경우
     */
    public boolean handleResponseCode(String code, String description, Context context, FragmentManager fragmentManager, HttpResponseListener listener) {
        // A null code is treated like success: no dialog and false. This check keeps the equals
        // calls below from running on null.
        if (code == null) {
            return false;
        } else if (code.equals(SUCCESS_CODE)) {
            // 정상
            return false;
        } else if (code.equals(CHECK_DEVICE_ERROR_CODE)) {
            // Opens the device screen for a result; context must be an Activity, because
            // startSwapDeviceActivity casts it.
            startSwapDeviceActivity(context);
            Logger.d("called");
            return true;
        } else if (code.equals(FORCE_UPDATE_ERROR_CODE)) {
            // Returns true without showing anything; the update dialog is shown only through the
            // separate forceUpdateDialog method.
            return true;
        } else if (code.equals(PHONE_NUMBER_EMPTY_ERROR_CODE)) {
            needPhoneAuthDialog(context, fragmentManager);
            return true;
        } else if (code.equals(GENERAL_AUTHENTICATION_ERROR_CODE)) {
            authKeyExpiredDialog(context, fragmentManager);
            return true;
        } else if (code.equals(DUPLICATE_LOGIN_USER_ERROR_CODE)) {
            // The description is shown as the device name. The listener fires right away below and
            // again on each retry click in the dialog, so it may run more than once for one
            // response.
            duplicatedLoginUserDialog(context, description, fragmentManager, listener);
            if(listener != null){
                listener.onDuplicatedLoginUser();
            }
            return true;
        } else if (isTermsPrivacyError(code)) {
            startTermsRequestActivity(context);
            return true;
        } else if (isAdultAuthenticationError(code)) {
            startAdultAuthenticationActivity(context);
            return true;
        } else if (code.equals(DUPLICATE_PHONE_ERROR_CODE)) {
            // 중복된 전화번호 에러의 경우 Error Dialog를 따로 띄우지 않음
            return false;
        } else if (code.equals(INVALID_LOCATION_ERROR_CODE)) {
            // Location and no-video codes both show the server description in ErrorDialogFragment
            // and report the case as handled.
            errorMessageDialog(fragmentManager, description);
            return true;
        }else if (code.equals(NO_VIDEO_DATA_ERROR_CODE)) {
            errorMessageDialog(fragmentManager, description);
            return true;
        }
        else {
            // Every code not listed above ends here, including ones that have static helpers. For
            // example, "5007" (wrong password) fails each check, gets errorDialog and returns
            // false, so the caller still handles it.
            errorDialog(fragmentManager, description);
            return false;
        }
    }

    /**
     * RXJAVA Response Failure 처리
     */
    public void handleError(Throwable t, Context context, FragmentManager fragmentManager, HttpErrorListener httpErrorListener) {
        // Only NoConnectivityException leads to a dialog; any other throwable is only printed to
        // the stack trace.
        if (t instanceof NoConnectivityException) {
            networkErrorDialog(fragmentManager);
        } else {
            t.printStackTrace();
        }
    }

    /**
     * 성공 Code
     */
    public static boolean isSuccess(String code) {
        // Each static helper calls equals on the code, so a null code throws NullPointerException;
        // handleResponseCode guards against null before its own checks.
        return code.equals(SUCCESS_CODE);
    }

    /**
     * 이미 가입된 회원입니다.
     */
    public static boolean isRegisteredUser(String code){
        return code.equals(REGISTERED_USER_ERROR_CODE);
    }

    /**
     * 이메일 중복
     */
    public static boolean isDuplicatedEmail(String code) {
        return code.equals(DUPLICATE_EMAIL_ERROR_CODE);
    }

    /**
     * 전화번호 중복
     */
    public static boolean isDuplicatedPhone(String code) {
        return code.equals(DUPLICATE_PHONE_ERROR_CODE);
    }

    /**
     * 닉네임 중복
     */
    public static boolean isDuplicatedNickname(String code) {
        return code.equals(DUPLICATE_NICKNAME_ERROR_CODE);
    }

    /**
     * 유저 데이터 에러
     */
    public static boolean isInvalidUser(String code) {
        return code.equals(INVALID_USER_ERROR_CODE);
    }

    /**
     * 잘못된 패스워드
     */
    public static boolean isWrongPassword(String code) {
        return code.equals(WRONG_PASSWORD_ERROR_CODE);
    }

    /**
     * 전화번호 공백
     */
    public static boolean isPhoneEmpty(String code) {
        return code.equals(PHONE_NUMBER_EMPTY_ERROR_CODE);
    }

    /**
     * 인증번호 만료 에러
     */
    public static boolean isExpiredCode(String code) {
        return code.equals(EXPIRED_CODE_ERROR_CODE);
    }

    /**
     * 하나의 문장도 선택하지 않은 상태에서 큐레이션을 배포하려는 경우
     */
    public static boolean isNoCollectedSentencesCode(String code) {
        return code.equals(NO_COLLECTED_SENTENCES_ERROR_CODE);
    }

    /**
     * 잘못된 인증번호
     */
    public static boolean isWrongCode(String code) {
        return code.equals(WRONG_CODE_ERROR_CODE);
    }

    /**
     * 오디오 아니거나 문제 있음
     */
    public static boolean isAudioNotRecognized(String code) {
        return code.equals(AUDIO_NOT_RECOGNIZED_ERROR_CODE);
    }

    /**
     * 음성이 너무 작거나 짧음
     */
    public static boolean isAudioVolumeTooSmall(String code) {
        return code.equals(AUDIO_DURATION_LONG_SHORT_ERROR_CODE);
    }

    /**
     * 화상수업 오픈전 에러
     */
    public static boolean isLockedMedia(String code) {
        return code.equals(LOCKED_MEDIA_ERROR_CODE);
    }

    /**
     * 구매하지 않은 레벨/강좌
     */
    public static boolean isNotPurchasedError(String code) {
        return code.equals(NOT_PURCHASE_ERROR_CODE);
    }

    /**
     * 이용 약관 동의 에러
     */
    public static boolean isTermsPrivacyError(String code) {
        // Also used inside handleResponseCode to decide whether to open the terms screen.
        return code.equals(TERMS_PRIVACY_AGREE_ERROR_CODE);
    }

    /**
     * 성인 인증 오류
     */
    public static boolean isAdultAuthenticationError(String code) {
        // Also used inside handleResponseCode to decide whether to open the adult-authentication
        // web page.
        return code.equals(ADULT_AUTHENTICATION_ERROR_CODE);
    }

    /**
     * 중복 단말 요청 발생
     */
    public static boolean isCheckDeviceError(String code) {
        return code.equals(CHECK_DEVICE_ERROR_CODE);
    }

    /**
     * 서버 응답에서 예외처리된 경우 PopUp 윈도우 띄움
     *
     * @param description     (GLOBAL 메세지를 Locale에 따라 변경필요)
     */
    private void errorMessageDialog(FragmentManager fragmentManager, String description) {
        // The description is stored under "CONTENT" for ErrorDialogFragment to read; every dialog
        // shown this way uses the same tag, "Error Dialog".
        DialogFragment errorDialog = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("CONTENT", description);
        errorDialog.setArguments(args);
        errorDialog.show(fragmentManager, "Error Dialog");
    }

    /**
     * Shows PhoneAuthDialogFragment with an empty Bundle; the context argument is not used.
     */
    public void needPhoneAuthDialog(Context context, FragmentManager fragmentManager) {
        Bundle args = new Bundle();
        DialogFragment dialogFragment = new PhoneAuthDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.show(fragmentManager, "need phone auth");
    }

    public void errorDialog(FragmentManager fragmentManager, String description){
        Bundle args = new Bundle();
        DialogFragment dialogFragment = new PhoneAuthDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.show(fragmentManager, description);
    }

    public void networkErrorDialog(FragmentManager fragmentManager) {
        Bundle args = new Bundle();
        DialogFragment dialogFragment = new PhoneAuthDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.show(fragmentManager, mAppContext.getString(R.string.check_network_connectivity_title));
    }

    public void authKeyExpiredDialog(Context context, FragmentManager fragmentManager) {
        // A new dialog is shown on every call, with no check for one already on screen.
        DialogFragment dialogFragment = new AuthkeyExpiredDialogFragment();
        dialogFragment.show(fragmentManager, "Authkey Expired");
    }

    public void forceUpdateDialog(Context context, FragmentManager fragmentManager, String description) {
        // Returns early while the dialog made earlier is still showing, so a burst of update
        // responses shows one dialog. A dismissed one is replaced by a new instance.
        if(mForceUpdateDialog != null && mForceUpdateDialog.getDialog() != null && mForceUpdateDialog.getDialog().isShowing()){
            return;
        }
        mForceUpdateDialog = new ForceUpdateDialogFragment();
        Bundle args = new Bundle();
        // The description reaches ForceUpdateDialogFragment under the "UPDATE_LOG" key.
        args.putString("UPDATE_LOG", description);
        mForceUpdateDialog.setArguments(args);
        mForceUpdateDialog.show(fragmentManager, "forceUpdate");
    }

    public void duplicatedLoginUserDialog(Context context, String deviceName, FragmentManager fragmentManager, HttpResponseListener listener) {
        // Same guard as forceUpdateDialog: while a duplicated-login dialog is showing, later calls
        // and their listeners are ignored.
        if(mDuplicatedLoginDialog != null && mDuplicatedLoginDialog.getDialog() != null && mDuplicatedLoginDialog.getDialog().isShowing()){
            return;
        }
        mDuplicatedLoginDialog = new DuplicatedLoginUserDialogFragment();
        Bundle args = new Bundle();
        args.putString("DEVICE_NAME", deviceName);
        // A retry click calls back the listener passed with this call. Listeners from calls
        // skipped by the guard above are never reached from the dialog.
        DuplicatedLoginUserDialogFragment.Listener dialogListener = new DuplicatedLoginUserDialogFragment.Listener() {
            @Override
            public void onRetryClicked() {
                if (listener != null) {
                    listener.onDuplicatedLoginUser();
                }
            }
        };
        // The field is declared as DialogFragment, so the next line casts it to reach setListener
        // on the instance just created.
        mDuplicatedLoginDialog.setArguments(args);
        ((DuplicatedLoginUserDialogFragment)mDuplicatedLoginDialog).setListener(dialogListener);
        mDuplicatedLoginDialog.show(fragmentManager, "duplicatedLoginUser");
    }

    /**
     * startActivityForResult needs an Activity, and the cast below throws ClassCastException for
     * any other Context. The result reaches that activity's onActivityResult with request code
     * SWAP_DEVICE_REQUEST.
     */
    public void startSwapDeviceActivity(Context context) {
        Intent intent = new Intent(context, DevicesActivity.class);
        intent.putExtra(DevicesActivity.FRAGMENT_TYPE_KEY, DevicesActivity.SWAP_FRAGMENT_TYPE);
        ((Activity) context).startActivityForResult(intent, SWAP_DEVICE_REQUEST);
    }

    public void startTermsRequestActivity(Context context){
        context.startActivity(new Intent(context, TermsRequestActivity.class));
    }

    public void startAdultAuthenticationActivity(Context context){
        // Opens the in-app web screen with a fixed page address passed under the "URL" extra.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", "https://langapp.example/my/age/mobile");
        context.startActivity(intent);
    }

    /**
     * 웹뷰 설정
     */
    public static void configureWebSetting(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        // Web Settings
        WebSettings webSettings = webView.getSettings();

        // JavaScript is switched on before the clients are attached; the same setting is applied
        // again below.
        webSettings.setJavaScriptEnabled(true);

        // Passing null for webChromeClient installs a plain WebChromeClient, so the WebView always
        // has one.
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            webView.setWebChromeClient(new WebChromeClient());
        }

        // The given WebViewClient is set as is, including null.
        webView.setWebViewClient(webViewClient);

        // Web Settings 적용
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport together with an initial scale of 1 percent lets WebView zoom out as far
        // as it can, fitting wide pages to the screen width.
        webSettings.setUseWideViewPort(true);

        // 초기 배율 1
        webView.setInitialScale(1);

        // HTML 렌더링 방식
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat and later render on a hardware layer; older versions use a software layer.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, some insecure content is allowed on secure pages, and cookies,
            // including third-party ones for this WebView, are accepted.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // 원격 디버깅

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the app's own debuggable flag, so it is on only in
            // debuggable builds.
            boolean debuggable = (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            WebView.setWebContentsDebuggingEnabled(debuggable);
        }
    }

    /**
     * 올바른 JSON 문자열인지 확인
     */
    public static boolean isJsonValid(String jsonString) {
        // Tries an object first, then an array; text is valid if either parse succeeds. "[1,2]"
        // gives true, while "abc" and "" give false.
        try {
            new JSONObject(jsonString);
        } catch (JSONException ex) {
            try {
                new JSONArray(jsonString);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * JS Interface 코드가 클래스 정보를 가지고 있는지 확인하는 메소드
     */
    public static boolean isClassJsAction(String jsResult) {
        // True only when "action" is exactly "class". A missing key or malformed JSON prints the
        // stack trace and returns false.
        try {
            JSONObject jsonObject = new JSONObject(jsResult);
            String classJsAction = jsonObject.getString("action");
            if (classJsAction.equals("class")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * 클래스와 시즌 구별하는 메소드
     *
     * @return true : 클래스 / false : 시즌
     */
    public static boolean getIsClass(String jsResult) {
        // Defaults to class: only "type" equal to "season" gives false. {"type":"season"} gives
        // false, while {} or malformed JSON gives true.
        try {
            JSONObject jsonObject = new JSONObject(jsResult);
            String type = jsonObject.getString("type");
            if ("season".equals(type)) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * Class ID를 가져오는 메소드
     *
     * @return 클래스 ID
     */
    public static int getClassId(String jsResult) {
        // Returns 0 when "cid" is missing, not a number or the JSON is malformed, so 0 cannot be
        // told apart from a real id of 0. Numeric strings are coerced, so {"cid":"12"} gives 12.
        int classId = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsResult);
            classId = jsonObject.getInt("cid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return classId;
    }

    /**
     * Title ID를 가져오는 메소드
     *
     * @return 타이틀 ID
     */
    public static int getTitleId(String jsResult) {
        // Same rules as getClassId, but for "titleId"; for example, {"titleId":7} gives 7 and {}
        // gives 0.
        int titleId = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsResult);
            titleId = jsonObject.getInt("titleId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return titleId;
    }

    /**
     * Called by handleResponseCode on a duplicated login and again by the duplicated-login
     * dialog's retry button.
     */
    public interface HttpResponseListener {
        void onDuplicatedLoginUser();
    }

    public interface HttpErrorListener {
        void retry();
    }
}
