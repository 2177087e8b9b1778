/*
 * Holds app-wide constants: server endpoint URLs, storage folder names, dictionary direction keys,
 * token request values, and request and result codes.
 */
package english.education.learning_level_3.utils;

public class Contants {
    public static final String DOMAIN = "http://api-host.example/";
    /**
     * DOMAIN ends with a slash so the API paths below are appended to it directly; DOMAIN_ is the
     * same host without it.
     */
    public static final String DOMAIN_ = "http://api-host.example";

    /**
     * APP_FOLDER_RECORD is a sibling of APP_FOLDER, not a folder inside it; the record subfolder
     * inside APP_FOLDER is a separate location.
     */
    public static final String APP_FOLDER_RECORD = "american_level_3.record";
    public static final String APP_FOLDER = "american_level_3";
    public static final String APP_FANPAGE_ID = "YOUR_FANPAGE_ID";
    public static final String APP_LINK_FANPAGE = "appfanpage";
    public static final String APP_LINK_WEBSITE = "https://app-site.example";
    public static final String EMAIL_DEVELOPER = "developer@app-site.example";

    public static final String DICT_ENGLISH_12 = "english-english";
    public static final String DICT_ENGLISH_21 = "vietnam-english";

    /**
     * These API_ fields are static but not final; they are computed from DOMAIN when the class is
     * initialised.
     */
    public static String API_CHECK_VERSION = DOMAIN + "api/learning/english/level/three/version";
    public static String API_WORD_DETAIL = DOMAIN + "api/dictionaries/english/english/content";
    public static String API_WORD_DETAIL_PICTURE_OXFORD = DOMAIN + "api/dictionaries/english3000/word/picture/content";
    public static String API_POST_NEW = DOMAIN + "api/learning/english/level/post";
    public static String API_MORE_APP = DOMAIN + "api/moreapp/list";
    public static String API_TOKEN = "https://learning-api.example/oauth/v2/token";
    /**
     * Hosts that the lesson audio and image paths are appended to: AUDIO_HOST for downloads,
     * MEDIA_HOST for streaming and pictures.
     */
    public static String AUDIO_HOST = "http://audio-host.example";
    public static String MEDIA_HOST = "http://media-host.example";

    public static String KEY_CIPHER = "YOUR_CIPHER_KEY";

    public static final String GRANT_TYPE = "password";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String USERNAME = "api";
    public static final String PASSWORD = "YOUR_PASSWORD";

    public static final String PACKAGE = "english.education.learning_level_3";
    public static int LEVEL = 3;
    /**
     * The four codes are distinct so replies can be told apart; each delete variant is its
     * counterpart with a 0 appended.
     */
    public static final int REQUEST_CODE_CONFIRM = 456;
    public static final int REQUEST_CODE_CONFIRM_DELETE = 4560;
    public static final int RESULT_CODE_CONFIRM = 1456;
    public static final int RESULT_CODE_CONFIRM_DElETE = 14560;
    public static final int TOKEN_EXPIRES = 3600;
}
