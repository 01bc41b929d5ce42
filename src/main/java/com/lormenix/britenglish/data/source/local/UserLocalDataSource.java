/*
 * Keeps the signed-in user's profile, membership state, study-screen toggles and review-prompt
 * counters in one private SharedPreferences file, with a field copy of each value held by a
 * process-wide singleton. The constructor loads every field from the file and then boots the
 * ChannelIO chat plugin as a guest or as a member. Each update method sets its field and commits
 * one key at once, and onGetUserInfo applies a whole server User record through those same update
 * methods. clearInfos removes the account keys and returns the object to the guest state. The
 * comment-prompt methods keep their own state only in preferences and never use the fields.
 */
package com.lormenix.britenglish.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.PurchasePackageInfo;
import com.lormenix.britenglish.data.User;
import com.lormenix.britenglish.util.HttpUtils;
import com.zoyi.channel.plugin.android.ChannelIO;
import com.zoyi.channel.plugin.android.ChannelPluginSettings;
import com.zoyi.channel.plugin.android.Profile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Only getInstance(Context) can build it, because the constructor is private, so the fields and
 * preferences are shared by every caller in the process.
 */
public class UserLocalDataSource {

    /**
     * Key names inside the "USER" preferences file. Renaming one orphans the value already stored
     * under the old name on installed devices.
     */
    static final String PREF_USER_KEY = "USER";
    static final String ID_KEY = "ID";
    static final String EMAIL_KEY = "EMAIL";
    static final String AUTHKEY_KEY = "AUTHKEY";
    static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    static final String NICKNAME_KEY = "NICKNAME";
    static final String PHONE_NUMBER_KEY = "PHONE_NUMBER";
    static final String NOTIFICATION_ALLOW_KEY = "NOTIFICATION_ALLOW";
    static final String NOTIFICATION_ALLOW_DATE_KEY = "NOTIFICATION_ALLOW_DATE";
    static final String ADULT_AUTHENTICATION_KEY = "ADULT_AUTHENTICATION";
    static final String THUMB_URL_KEY = "THUMB_URL";
    static final String PURCHASED_KEY = "PURCHASED";
    static final String CHALLENGE_KEY = "CHALLENGE";
    static final String MEMBERSHIP_NAME_KEY = "MEMBERSHIP_NAME";
    static final String VALID_DATE_KEY = "VALID_DATE";
    static final String DICTATION_KOR_STATE_KEY = "DICTATION_KOR_STATE";
    static final String SHADOWING_KOR_STATE_KEY = "SHADOWING_KOR_STATE";
    static final String SHADOWING_ENG_STATE_KEY = "SHADOWING_ENG_STATE";
    static final String TEST_GUIDE_COMPLETED_KEY = "TEST_GUIDE_COMPLETED";
    static final String IS_AMERICAN_TEST_ACCENT_KEY = "IS_AMERICAN_TEST_ACCENT";
    static final String IS_MALE_TEST_ACCENT_KEY = "IS_MALE_TEST_ACCENT";
    static final String HOMECLASS_GUIDE_COMPLETED_KEY = "HOMECLASS_GUIDE_COMPLETED";
    static final String HAS_COMMENTED_KEY = "HAS_COMMENTED";
    static final String REQUEST_COMMENT_KEY = "REQUEST_COMMENT";
    static final String TAKEN_COURSES_KEY = "TAKEN_COURSES";
    static final String GAID = "GAID";
    static final String PAY_USER = "PAY_USER";
    static final String SHOW_REVIEW_POPUP = "REVIEW_POPUP";
    static final String REVIEW_COUNT = "REVIEW_COUNT";
    static final String NEVER_REVIEW_POPUP = "NEVER_REVIEW_POPUP";
    static final String LAST_REVIEW_POPUP_DATE_KEY = "LAST_REVIEW_POPUP_DATE";
    static final String CLASSIC_POPUP_COUNT = "CLASSIC_POPUP_COUNT";

    /**
     * Values for mUserState. The state turns SIGNIN_USER only inside updateAuthKey and turns
     * GUEST_USER again only in the constructor and clearInfos.
     */
    public static final int GUEST_USER = 0;
    public static final int SIGNIN_USER = 1;

    /**
     * Same value as the default that loadFromSharedPreference and clearInfos give mId when no ID
     * is stored.
     */
    public final static int EMPTY_USER_ID = -1;

    /**
     * Stays null until the first getInstance(Context) call, so the no-argument getInstance returns
     * null before that.
     */
    private static UserLocalDataSource INSTANCE;

    private Context mContext;

    private SharedPreferences mSharedPreference;

    /**
     * -1 means no stored id. getId treats that value as a reason to reload from preferences.
     */
    private int mId;
    private String mEmail = "";
    private String mAuthKey = "";
    private String mToken = "";
    private String mNickName = "";
    private String mPhoneNumber = "";
    private String mGaId = "";
    private boolean mPayUser = false;
    private boolean mShowReviewPopup = false;
    private boolean mNeverReviewPopup = false;
    private int mReviewCount;

    /**
     * Boxed Boolean, default true both when the key is missing and after clearInfos.
     */
    private Boolean mNotificationAllow = true;
    private String mNotificationAllowDate = "";
    private boolean mAdultAuthentication = false;
    private String mThumbUrl = "";
    private boolean mPurchased = false;
    private boolean mChallenge = false;
    private String mMembershipName = "";
    private String mValidDate = "";
    private boolean mDictationKorVisible;
    private boolean mShadowingKorVisible;
    private boolean mShadowingEngVisible;
    private boolean mTestGuideCompleted;
    private boolean mIsAmericanTestAccent;
    private boolean mIsMaleTestAccent;
    private boolean mHomeClassGuideCompleted;
    private HttpUtils mHttpUtil;

    /**
     * Update-check flag and log, held in memory only. They are never written to preferences, so
     * they reset when the process restarts.
     */
    private Boolean mToUpdate = false;
    private String mUpdateLog = "";
    /**
     * Public and writable from outside. setChannel and isGuestUser read it to decide between the
     * guest and member paths.
     */
    public int mUserState;
    private int mClassicPopupCount;

    private UserLocalDataSource(Context context) {
        mContext = context;
        mSharedPreference = context.getSharedPreferences(PREF_USER_KEY, Context.MODE_PRIVATE); // 내부 다른 앱에서 접근 하지 못하게  MODE_PRIVATE
        // Must be set before loading, because loading calls updateAuthKey, which raises the state
        // to SIGNIN_USER only when a non-empty auth key is stored.
        mUserState = GUEST_USER;

        // Still null while the constructor loads, so the Retrofit teardown inside updateAuthKey is
        // skipped on first load.
        mHttpUtil = null;

        loadFromSharedPreference(mSharedPreference);
		// Runs after loading so that mUserState, mId, mNickName and mEmail already hold their
		// stored values when the chat plugin boots.
		setChannel();

    }
    /**
     * True until a non-empty auth key passes through updateAuthKey, and again after clearInfos.
     */
    public boolean isGuestUser() {
        if (mUserState == GUEST_USER) return true;
        return false;
    }

    /**
     * Lazy creation with no locking. The context given on the first call is kept for the process
     * lifetime, and later contexts are ignored.
     */
    public static UserLocalDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new UserLocalDataSource(context);
        }
        return INSTANCE;
    }

    public static UserLocalDataSource getInstance() {
        return INSTANCE;
    }

    /**
     * Needed before updateAuthKey or clearInfos can discard the auth-key Retrofit instance. Until
     * this is set, both skip that step.
     */
    public void setHttpUtil(HttpUtils httpUtil) {
        mHttpUtil = httpUtil;
    }


    // 댓글 작성을 요청하는 조건이 맞는지 검사
    public boolean toShowCommentPopup() {
        // Needs REQUEST_COMMENT to be true and the stored popup date to differ from today. The
        // default "" never equals a formatted date, so the first check can pass. If setCurrentDate
        // ran earlier today, the strings match and it returns false until the day changes.
        return mSharedPreference.getBoolean(REQUEST_COMMENT_KEY, false) && !getLastReviewPopupDate().equals(getCurrentDate());
    }

    // 현재 날짜를 dd/MM/yyyy 형식으로 반환
    public String getCurrentDate() {
        // Built in the default locale and time zone, so "today" follows the device clock. The
        // comparison is plain string equality, so the format must stay the same as the one
        // setCurrentDate stores.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date currentDate = Calendar.getInstance().getTime();
        return dateFormat.format(currentDate);
    }

    /**
     * Records today as the last review-popup date, which blocks toShowCommentPopup for the rest of
     * this day.
     */
    public void setCurrentDate() {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(LAST_REVIEW_POPUP_DATE_KEY, getCurrentDate());
        editor.commit();
    }

    // 마지막으로 리뷰작성 요청 팝업을 보여준 날짜 확인
    public String getLastReviewPopupDate() {
        return  mSharedPreference.getString(LAST_REVIEW_POPUP_DATE_KEY, "");
    }

    /**
     * Stored only. REQUEST_COMMENT is recomputed by updateRequestComment and not here, so the new
     * value affects toShowCommentPopup only after updateRequestComment runs, for example through
     * addTakenCourse.
     */
    public void setHasCommented(boolean hasCommented) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(HAS_COMMENTED_KEY, hasCommented);
        editor.commit();
    }

    public void addTakenCourse(String course) {
        // Copied into a new HashSet because the set returned by getStringSet must not be modified
        // in place. The set ignores duplicates, so taking the same course again leaves the count
        // unchanged.
        Set<String> takenCourses = new HashSet<>(mSharedPreference.getStringSet(TAKEN_COURSES_KEY, new HashSet<>()));
        takenCourses.add(course);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putStringSet(TAKEN_COURSES_KEY, takenCourses);
        editor.commit();

        // 댓글 요청 내용 업데이트
        updateRequestComment();
    }

    public void updateRequestComment() {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        boolean hasCommented = mSharedPreference.getBoolean(HAS_COMMENTED_KEY, false);
        Set<String> takenCourses = mSharedPreference.getStringSet(TAKEN_COURSES_KEY, new HashSet<>());

        // Asks for a comment only between the second and fourth distinct course, and only if none
        // was written. Sizes 0 and 1 give false, 2 through 4 give true, and 5 or more give false.
        // HAS_COMMENTED true always gives false.
        if (!hasCommented && (takenCourses.size() >= 2) && (takenCourses.size() <= 4)) {
            editor.putBoolean(REQUEST_COMMENT_KEY, true);
        } else {
            editor.putBoolean(REQUEST_COMMENT_KEY, false);
        }
        editor.commit();
    }


    /**
     * Overwrites every listed field with its stored value, or with the default shown. The lazy
     * getters call this whenever their own field is empty, so a single getter call refreshes every
     * field, not just one. The GAID key is not read here.
     */
    public void loadFromSharedPreference(SharedPreferences sharedPreference) {
        mId = sharedPreference.getInt(ID_KEY, -1);
        mEmail = sharedPreference.getString(EMAIL_KEY, "");
        mAuthKey = sharedPreference.getString(AUTHKEY_KEY, "");
        // The only place a stored auth key marks the user as signed in on startup. It also commits
        // the same key back to preferences.
        updateAuthKey(mAuthKey);
        mToken = sharedPreference.getString(FIREBASE_TOKEN, "");
        mNickName = sharedPreference.getString(NICKNAME_KEY, "");
        mPhoneNumber = sharedPreference.getString(PHONE_NUMBER_KEY, "");
        mNotificationAllow = sharedPreference.getBoolean(NOTIFICATION_ALLOW_KEY, true);
        mNotificationAllowDate = sharedPreference.getString(NOTIFICATION_ALLOW_DATE_KEY, "");
        mAdultAuthentication = sharedPreference.getBoolean(ADULT_AUTHENTICATION_KEY, false);
        mThumbUrl = sharedPreference.getString(THUMB_URL_KEY, "");
        mPurchased = sharedPreference.getBoolean(PURCHASED_KEY, false);
        mChallenge = sharedPreference.getBoolean(CHALLENGE_KEY, false);
        mMembershipName = sharedPreference.getString(MEMBERSHIP_NAME_KEY, "");
        mValidDate = sharedPreference.getString(VALID_DATE_KEY, "");
        // Missing keys make the three visibility toggles and the male-accent choice default to
        // true, and the American-accent choice default to false. clearInfos resets them to these
        // same values.
        mDictationKorVisible = sharedPreference.getBoolean(DICTATION_KOR_STATE_KEY, true);
        mShadowingKorVisible = sharedPreference.getBoolean(SHADOWING_KOR_STATE_KEY, true);
        mShadowingEngVisible = sharedPreference.getBoolean(SHADOWING_ENG_STATE_KEY, true);
        mTestGuideCompleted = sharedPreference.getBoolean(TEST_GUIDE_COMPLETED_KEY, false);
        mIsAmericanTestAccent = sharedPreference.getBoolean(IS_AMERICAN_TEST_ACCENT_KEY, false);
        mIsMaleTestAccent = sharedPreference.getBoolean(IS_MALE_TEST_ACCENT_KEY, true);
        mHomeClassGuideCompleted = sharedPreference.getBoolean(HOMECLASS_GUIDE_COMPLETED_KEY, false);
        mPayUser = sharedPreference.getBoolean(PAY_USER, false);
        mShowReviewPopup = sharedPreference.getBoolean(SHOW_REVIEW_POPUP, false);
        mReviewCount = sharedPreference.getInt(REVIEW_COUNT, 0);
        mNeverReviewPopup = sharedPreference.getBoolean(NEVER_REVIEW_POPUP, false);
        mClassicPopupCount = sharedPreference.getInt(CLASSIC_POPUP_COUNT, 0);
    }

    //Channel Talk
    public void setChannel(){
        // Boots the plugin with a member profile only when mUserState is SIGNIN_USER. Callers that
        // change the identity run unsetChannel first and then call this to boot again.
        if (isGuestUser())
            setGuestChannel();
        else
            setUserChannel();
    }
    public void setUserChannel(){
        // Sends the member id as text, so -1 is sent when no id has been stored yet, along with
        // the current nickname and email fields.
        ChannelPluginSettings settings = new ChannelPluginSettings("YOUR_CHANNEL_PLUGIN_KEY");
        settings.setMemberId(String.valueOf(mId));
        ChannelIO.boot(settings,
                Profile.create()
                        .setName(mNickName)
                        .setEmail(mEmail));
    }
    /**
     * Boots with the plugin key only, with no member id or profile.
     */
    public void setGuestChannel(){
        ChannelPluginSettings settings = new ChannelPluginSettings("YOUR_CHANNEL_PLUGIN_KEY");
        ChannelIO.boot(settings);
    }

    public void unsetChannel(){
        ChannelIO.shutdown();
    }


    /**
     * Signs the user out: it removes the stored account keys, resets the matching fields to their
     * load defaults, and sets GUEST_USER. It then drops the auth-key Retrofit instance and reboots
     * the chat plugin, which now takes the guest path.
     */
    public void clearInfos() {
        // Keys not removed by clearLocalDbInfos stay stored across sign-out. These include the
        // Firebase token, GAID, pay-user flag, review counters, the comment-prompt state and the
        // taken courses.
        clearLocalDbInfos();
        mId = -1;
        mEmail = "";
        mAuthKey = "";
        mNickName = "";
        mPhoneNumber = "";
        mThumbUrl = "";
        mPurchased = false;
        mChallenge = false;
        mMembershipName = "";
        mValidDate = "";
        mNotificationAllow = true;
        mNotificationAllowDate = "";
        mAdultAuthentication = false;
        mDictationKorVisible = true;
        mShadowingKorVisible = true;
        mShadowingEngVisible = true;
        mTestGuideCompleted = false;
        mIsAmericanTestAccent = false;
        mIsMaleTestAccent = true;
        mUserState = GUEST_USER;

        if (mHttpUtil != null)
            mHttpUtil.destroyRetrofitWithAuthKey();
        
        // Reboots the plugin only after mUserState is GUEST_USER, so setChannel takes the guest
        // path.
        unsetChannel();
        setChannel();

    }

    /**
     * Removes only the listed keys and leaves every field untouched. Called alone, the fields keep
     * their old values until the next loadFromSharedPreference.
     */
    public void clearLocalDbInfos() {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.remove(ID_KEY);
        editor.remove(EMAIL_KEY);
        editor.remove(AUTHKEY_KEY);
        editor.remove(NICKNAME_KEY);
        editor.remove(PHONE_NUMBER_KEY);
        editor.remove(THUMB_URL_KEY);
        editor.remove(PURCHASED_KEY);
        editor.remove(MEMBERSHIP_NAME_KEY);
        editor.remove(VALID_DATE_KEY);
        editor.remove(NOTIFICATION_ALLOW_KEY);
        editor.remove(NOTIFICATION_ALLOW_DATE_KEY);
        editor.remove(DICTATION_KOR_STATE_KEY);
        editor.remove(SHADOWING_KOR_STATE_KEY);
        editor.remove(SHADOWING_ENG_STATE_KEY);
        editor.remove(TEST_GUIDE_COMPLETED_KEY);
        editor.remove(IS_AMERICAN_TEST_ACCENT_KEY);
        editor.remove(IS_MALE_TEST_ACCENT_KEY);
        editor.commit();
    }

    public void updateId(int id) {
        mId = id;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt(ID_KEY, mId);
        editor.commit();

    }

    public void updateEmail(String email) {
        mEmail = email;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(EMAIL_KEY, mEmail);
        editor.commit();
    }

    /**
     * Ignores null or empty input, so it can only sign a user in. Signing out goes through
     * clearInfos. A new key sets SIGNIN_USER and is committed at once.
     */
    public void updateAuthKey(String authKey) {
        if (authKey == null || authKey.isEmpty())
            return;
        mUserState = SIGNIN_USER;
        mAuthKey = authKey;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(AUTHKEY_KEY, mAuthKey);
        editor.commit();

        // Discards the HttpUtils Retrofit instance built with the auth key whenever a non-empty
        // key is stored.
        if (mHttpUtil != null)
            mHttpUtil.destroyRetrofitWithAuthKey();
    }

    /**
     * Null or empty tokens are ignored, so a stored token is never replaced by a blank one.
     */
    public void updateFirebaseToken(String token) {
        if (token == null || token.isEmpty()) {
            return;
        }

        mToken = token;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(FIREBASE_TOKEN, mToken);
        editor.commit();
    }


    public void updateNickname(String nickName) {
        mNickName = nickName;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(NICKNAME_KEY, mNickName);
        editor.commit();
    }

    public void updatePhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(PHONE_NUMBER_KEY, mPhoneNumber);
        editor.commit();
    }

    public void updateThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(THUMB_URL_KEY, mThumbUrl);
        editor.commit();
    }

    public void updatePurchased(boolean purchased) {
        mPurchased = purchased;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(PURCHASED_KEY, mPurchased);
        editor.commit();
    }

    public void updateChallenge(boolean challenge) {
        mChallenge = challenge;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(CHALLENGE_KEY, mChallenge);
        editor.commit();
    }

    public void updateMembershipName(String membershipName) {
        mMembershipName = membershipName;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(MEMBERSHIP_NAME_KEY, mMembershipName);
        editor.commit();
    }

    public void updateValidDate(String validDate) {
        mValidDate = validDate;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(VALID_DATE_KEY, validDate);
        editor.commit();
    }

    public void updateNotificationAllow(boolean notificationAllow) {
        mNotificationAllow = notificationAllow;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(NOTIFICATION_ALLOW_KEY, mNotificationAllow);
        editor.commit();

    }

    public void updateNotificationAllowDate(String date) {
        mNotificationAllowDate = date;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(NOTIFICATION_ALLOW_DATE_KEY, mNotificationAllowDate);
        editor.commit();

    }

    public void updateAdultAuthentication(boolean adultAuth) {
        mAdultAuthentication = adultAuth;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(ADULT_AUTHENTICATION_KEY, mAdultAuthentication);
        editor.commit();

    }

    public void updateDictationKorState(boolean visible) {
        mDictationKorVisible = visible;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DICTATION_KOR_STATE_KEY, mDictationKorVisible);
        editor.commit();
    }

    public void updateShadowingKorState(boolean visible) {
        mShadowingKorVisible = visible;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(SHADOWING_KOR_STATE_KEY, mShadowingKorVisible);
        editor.commit();
    }

    public void updateShadowingEngState(boolean visible) {
        mShadowingEngVisible = visible;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(SHADOWING_ENG_STATE_KEY, mShadowingEngVisible);
        editor.commit();
    }

    /**
     * Writes the three visibility keys in a single commit. Unlike the single-key methods, it
     * leaves the mDictationKorVisible and mShadowing fields as they are, and the getters return
     * the new values only after loadFromSharedPreference runs again.
     */
    public void updateTrainingBtnStates(boolean dictationKor, boolean shadowingKor, boolean shadowingEng) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DICTATION_KOR_STATE_KEY, dictationKor);
        editor.putBoolean(SHADOWING_KOR_STATE_KEY, shadowingKor);
        editor.putBoolean(SHADOWING_ENG_STATE_KEY, shadowingEng);
        editor.commit();
    }

    public void updateTestGuideCompleted(boolean completed) {
        mTestGuideCompleted = completed;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(TEST_GUIDE_COMPLETED_KEY, mTestGuideCompleted);
        editor.commit();
    }

    public void updateIsTestAmericanAccent(boolean isAmerican) {
        mIsAmericanTestAccent = isAmerican;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(IS_AMERICAN_TEST_ACCENT_KEY, mIsAmericanTestAccent);
        editor.commit();
    }

    public void updateIsTestMaleAccent(boolean isMaleSpeaker) {
        mIsMaleTestAccent = isMaleSpeaker;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(IS_MALE_TEST_ACCENT_KEY, mIsMaleTestAccent);
        editor.commit();
    }

    public void updateHomeClassGuideCompleted(boolean completed) {
        mHomeClassGuideCompleted = completed;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(HOMECLASS_GUIDE_COMPLETED_KEY, mHomeClassGuideCompleted);
        editor.commit();
    }


    public void updateGaId(String gaId) {
        mGaId = gaId;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(GAID, mGaId);
        editor.commit();
    }
    
    public void updatePayUser(boolean pay) {
        mPayUser = pay;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(PAY_USER, mPayUser);
        editor.commit();
    }


    public void updateShowReviewPopup(boolean show) {
        mShowReviewPopup = show;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(SHOW_REVIEW_POPUP, mShowReviewPopup);
        editor.commit();
    }


    public void updateReviewCount(int count) {
        mReviewCount = count;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt(REVIEW_COUNT, mReviewCount);
        editor.commit();
    }


    public void updateNeverShowReview(boolean neverShow) {
        mNeverReviewPopup = neverShow;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(NEVER_REVIEW_POPUP, mNeverReviewPopup);
        editor.commit();
    }


    /**
     * Like the other update methods, it keeps the field and the stored value equal, and commit
     * writes before it returns.
     */
    public void updateClassicPopupCount(int count) {
        mClassicPopupCount = count;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt(CLASSIC_POPUP_COUNT, mClassicPopupCount);
        editor.commit();
    }


    /**
     * Lazy reload: -1 triggers a full loadFromSharedPreference. A guest with no stored id causes a
     * full reload on every call.
     */
    public int getId() {
        if (mId == -1)
            loadFromSharedPreference(mSharedPreference);
        return mId;
    }

    /**
     * The empty-string getters below work the same way. An empty value, stored or missing, makes
     * each call re-read every key, and the result stays "".
     */
    public String getEmail() {
        if (mEmail.isEmpty())
            loadFromSharedPreference(mSharedPreference);
        return mEmail;
    }
    public String getAuthKey() {
        if (mAuthKey.isEmpty())
            loadFromSharedPreference(mSharedPreference);
        return mAuthKey;

    }
    public String getFirebaseToken() {
        if (mToken.isEmpty())
            loadFromSharedPreference(mSharedPreference);
        return mToken;

    }
    public String getNickname() {
        if (mNickName.isEmpty())
            loadFromSharedPreference(mSharedPreference);
        return mNickName;
    }

    public String getPhoneNumber() {
        if (mPhoneNumber.isEmpty()) {
            loadFromSharedPreference(mSharedPreference);
        }
        return mPhoneNumber;
    }

    public String getThumbUrl() {
        if (mThumbUrl.isEmpty()) {
            loadFromSharedPreference(mSharedPreference);
        }
        return mThumbUrl;
    }

    /**
     * Boolean and number getters below return the field directly, with no reload.
     */
    public boolean getPurchased() {
        return mPurchased;
    }

    public boolean getChallenge() {
        return mChallenge;
    }

    public String getMembershipName() {
        if (mMembershipName.isEmpty()) {
            loadFromSharedPreference(mSharedPreference);
        }
        return mMembershipName;
    }

    public String getValidDate() {
        if (mValidDate.isEmpty()) {
            loadFromSharedPreference(mSharedPreference);
        }
        return mValidDate;
    }

    public Boolean getNotificationAllow() {
        return mNotificationAllow;
    }

    public String getNotificationAllowDate() {
        return mNotificationAllowDate;
    }

    public boolean getAdultAuthentication() {
        return mAdultAuthentication;
    }

    public boolean getDictationKorState() {
        return mDictationKorVisible;
    }

    public boolean getShadowingKorState() {
        return mShadowingKorVisible;
    }

    public boolean getShadowingEngState() {
        return mShadowingEngVisible;
    }

    public boolean getTestGuideCompleted() {
        return mTestGuideCompleted;
    }

    public boolean isAmericanAccent() {
        return mIsAmericanTestAccent;
    }

    public boolean isMaleAccent() {
        return mIsMaleTestAccent;
    }

    public boolean getHomeClassGuideCompleted() {
        return mHomeClassGuideCompleted;
    }

    public boolean needUpdate() { return mToUpdate; }

    public void setUpdate(boolean toUpdate) { mToUpdate = toUpdate; }

    public String getUpdateLog() { return mUpdateLog; }

    public void setUpdateLog(String log) { mUpdateLog = log; }

    public String getModelName() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName();
    }

    public String getDeviceType() {

        // The value comes from the isTablet boolean resource, which Android resolves for the
        // device's current configuration.
        boolean tablet = mContext.getResources().getBoolean(R.bool.isTablet);

        return tablet ? "tablet" : "mobile";

    }

    public String getAppVersion() {
        String version="";
        try {
            // Reads this app's own package info. On NameNotFoundException the stack trace is
            // printed and "" is returned.
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = pInfo.versionName;
            int verCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public int getClassicPopupCount() {
        return mClassicPopupCount;
    }

    public int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getPushId(){


        return "aaa";


    }
    public String getGaId() {
        // Returns the value from updateGaId when it is non-null and non-empty. Otherwise it falls
        // back to the device's ANDROID_ID, which is not stored.
        if (mGaId != null && !mGaId.equals("")) return mGaId;

        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    public boolean getPayUser() {
        return mPayUser;
    }


    public boolean getShowReviewPopup() {
        return mShowReviewPopup;
    }


    public int getReviewCount() {
        return mReviewCount;
    }


    public boolean getNeverShowReview() {
        return mNeverReviewPopup;
    }


    /**
     * Copies a server User record into fields and preferences through the update methods, and then
     * reboots the chat plugin. It does not change mUserState, so the plugin gets the member
     * profile only if an auth key was set through updateAuthKey beforehand.
     */
    public void onGetUserInfo(User user) {

        int id = user.getId();
        String email = user.getEmail();
        String nickName = user.getNickname();
        String phoneNumber = user.getPhoneNumber();
        boolean isPushAllow = user.getPushAllow();
        String pushAllowDate = user.getPushAllowDateString();

        // getAdult can return null, and an unknown adult status is stored as false.
        Boolean isAdult = user.getAdult();
        boolean adultAuth = false;
        if ( isAdult != null )
            adultAuth = user.getAdult().booleanValue();

        String thumbnail = user.getThumbnail();

        String title = "";
        String day = "";
        boolean purchased = false;
        boolean challenge = false;
        PurchasePackageInfo purchaseInfo = user.getPurchasePackageInfo();
        // PAY_USER follows only whether package info exists, while PURCHASED also needs a
        // non-negative day count. For example, getLeftDay() of -1 stores PAY_USER true, PURCHASED
        // false, an empty membership name and an empty valid date, and still copies the challenge
        // flag.
        if (purchaseInfo != null) {
            if (purchaseInfo.getLeftDay() >= 0) {
                title = purchaseInfo.getTitle();
                title = parseMemberShipName(title);
                day = purchaseInfo.getLeftDayToString();
                purchased = true;
            }

            challenge = purchaseInfo.getChallenge();
            UserLocalDataSource.getInstance().updatePayUser(true);
        } else {
            UserLocalDataSource.getInstance().updatePayUser(false);
        }


        // A null thumbnail is stored as "".
        if (thumbnail == null) {
            thumbnail = "";
        }

        // These calls go through the singleton, which is this same object because only
        // getInstance(Context) can construct one. Each call is a separate synchronous commit.
        UserLocalDataSource.getInstance().updateId(id);
        UserLocalDataSource.getInstance().updateEmail(email);
        UserLocalDataSource.getInstance().updateNickname(nickName);
        UserLocalDataSource.getInstance().updatePhoneNumber(phoneNumber);
        UserLocalDataSource.getInstance().updateNotificationAllow(isPushAllow);
        UserLocalDataSource.getInstance().updateNotificationAllowDate(pushAllowDate);
        UserLocalDataSource.getInstance().updateAdultAuthentication(adultAuth);
        UserLocalDataSource.getInstance().updateThumbUrl(thumbnail);
        UserLocalDataSource.getInstance().updatePurchased(purchased);
        UserLocalDataSource.getInstance().updateChallenge(challenge);
        UserLocalDataSource.getInstance().updateMembershipName(title);
        UserLocalDataSource.getInstance().updateValidDate(day);

        // Reboots the plugin so that it receives the id, nickname and email just stored.
        unsetChannel();
        setChannel();

    }
    /**
     * Maps the server title to the name that is shown. "ALL PASS" and "PRIVATE PASS" both become
     * "ALL PASS", "NO LECTURE PASS" stays the same, and any other title, null included, becomes
     * "". Calling equals on the literal keeps a null title from throwing.
     */
    public String parseMemberShipName(String title){
        String memberShipName = "";

        if("ALL PASS".equals(title)){
            memberShipName = "ALL PASS";
        }else if("PRIVATE PASS".equals(title)){
            memberShipName = "ALL PASS";
        }else if("NO LECTURE PASS".equals(title)){
            memberShipName = "NO LECTURE PASS";
        }
        return memberShipName;
    }

}
