/*
 * Gathers the app's fixed values: site addresses, display titles and pass names, JavaScript
 * interface names, default curriculum ids, purchase-state codes and some timing, request and score
 * numbers. Only public static final fields live here, so callers read them directly. Each is a
 * compile-time constant that Java copies into every class that reads it. After changing one, those
 * classes must be recompiled, or they keep the old value.
 */
package com.lormenix.britenglish.data;

public class Constants {

    public static final String DOMAIN_NAME = "learnsite.example";
    public static final String SELLING_DOMAIN_NAME = "selling.learnsite.example";

    public static final String FAQ_URL = "https://learnsite.example/info/faq";
    public static final String TERMS_URL = "https://learnsite.example/info/terms";
    public static final String PRIVACY_URL = "https://learnsite.example/info/privacy";
    /**
     * Unlike the page addresses above, these two plain-text copies of the terms and privacy
     * documents sit on a different host, as does MARKETING_INFO_URL. A change to DOMAIN_NAME
     * therefore has to be made in them separately.
     */
    public static final String TERMS_TXT_URL = "https://cf.studyhub.example/web/learnsite/learnsite_term.txt";
    public static final String PRIVACY_TXT_URL = "https://cf.studyhub.example/web/learnsite/learnsite_privacy.txt";
    public static final String PAYBACK_URL = "https://learnsite.example/my/scholarship/step1";
    public static final String STORY_URL = "https://learnsite.example/story";
    public static final String EXTENSION_MISSION_URL = "https://learnsite.example/my/mission";
    public static final String BOOKS_URL = "https://learnsite.example/books";
    public static final String MARKETING_INFO_URL = "https://www.studyhub.example/info/marketing";
    public static final String PURCHASE_URL = "https://learnsite.example/store/membership";
    public static final String PURCHASE_HISTORY_URL = "https://learnsite.example/my/purchase";
    public static final String ADULT_AUTHENTICATION_MODULE_URL = "https://learnsite.example/my/age/1";
    public static final String ADULT_AUTHENTICATION_URL = "https://learnsite.example/my/age/mobile";

    // Channel Plugin for Chat(CS)
    public static final String CHANNEL_PLUGIN_KEY = "YOUR_CHANNEL_PLUGIN_KEY";

    // Show titles
    public static final String THE_DURRELLS_TITLE = "THE DURRELLS";
    public static final String THE_WRONG_MANS_TITLE = "THE WRONG MANS";
    public static final String ORPHAN_BLACK_TITLE = "ORPHAN BLACK";
    public static final String SILK_TITLE = "SILK";
    public static final String DOCTOR_WHO_TITLE = "DOCTOR WHO";
    public static final String MOOMINVALLEY_TITLE = "MOOMINVALLEY";
    public static final String LUTHER_TITLE = "LUTHER";
    public static final String SHERLOCK_TITLE = "SHERLOCK";
    /**
     * The pass names use the same uppercase, space-separated form as the titles above. Any exact
     * string comparison against them is sensitive to both case and spacing.
     */
    public static final String ALL_PASS = "ALL PASS";
    public static final String NO_LECTURE_PASS = "NO LECTURE PASS";
    public static final String PRIVATE_PASS = "PRIVATE PASS";
    public static final String AGE_LIMIT_18 = "A18";
    public static final String BRIT_JAVASCRIPT_INTERFACE = "LormenixInterface";
    /**
     * The commentary type labels are Korean words, not codes. They must stay exactly as written,
     * since any change to the wording changes what an equality check against them accepts.
     */
    public static final String BACKGROUND_COMMENTARY_TYPE = "배경";
    public static final String LANGUAGE_COMMENTARY_TYPE = "언어";
    public static final String CULTURE_COMMENTARY_TYPE = "문화";
    public static final String PRONUNCIATION_COMMENTARY_TYPE = "발음";
    public static final String PLACE_COMMENTARY_TYPE = "비화";
    public static final String LECTURE_COMMENTARY_TYPE = "강의";
    public static final String AUTHKEY_KEY = "BritEnglish";

    // JavaScript interface function names
    public static final String SHOW_CLASS_JS_FUNCTION = "class";
    /**
     * Spellings mix lowercase, camelCase and capitals with underscores, and some values differ
     * from their constant names: PURCHASED_MEMBERSHIP_JS_FUNCTION holds PURCHASE_MEMBERSHIP and
     * AUTHENTICATION_FAILED_JS_FUNCTION holds AGE_CANCEL. Go by the value, not the name.
     */
    public static final String PURCHASE_WAIT_JS_FUNCTION = "PURCHASE_WAIT";
    public static final String PURCHASED_MEMBERSHIP_JS_FUNCTION = "PURCHASE_MEMBERSHIP";
    public static final String PURCHASE_COMPLETE_JS_FUNC = "PURCHASE_COMPLETE";
    public static final String AUTHENTICATION_SUCCESS_JS_FUNCTION = "AGE_SUCCESS";
    public static final String AUTHENTICATION_FAILED_JS_FUNCTION = "AGE_CANCEL";
    public static final String AUTHENTICATION_FAILED_MINOR_JS_FUNCTION = "AGE_FAIL";
    public static final String OPEN_CHANNEL_JS_FUNCTION = "openChannel";

    // Curriculum teacher/season type used in JS interface
    public static final String CLASS_JS_SEASON_TYPE = "season";
    public static final String CLASS_JS_TEACHER_TYPE = "teacher";

    public static final String OS_TYPE_ANDROID = "ANDROID";
    public static final String OS_TYPE_KEY = "osType";

    // Defaults
    public static final int DEFAULT_SEASON_ID = 2;
    public static final int DEFAULT_CLASS_ID = 5;
    public static final int DEFAULT_CLASS_MEDIA_ID_KEY = 9000226;
    public static final int DEFAULT_CLASS_PRIORITY_KEY = 2;
    public static final int DEFAULT_CLASS_START_DAY = 1;
    public static final boolean DEFAULT_CLASS_IS_LECTURE = true;

    /**
     * The purchase-state codes are distinct and none is 0, so an int field left at its default of
     * 0 matches no state rather than reading as not purchased.
     */
    public static final int NOT_PURCHASED = -1;
    public static final int SEASON_PURCHASED = 1;
    public static final int LECTURE_PURCHASED = 2;

    // wait(ms) for screen rotation delay
    public static final int SCREEN_ROTATION_DELAY_MILLISEC = 100;

    // adult authentication request code
    public static final int ADULT_AUTH_REQUEST_CODE = 2001;

    public static final int TEST_HIGH_SCORE_THRESHOLD = 75;
}
