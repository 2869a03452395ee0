/*
 * Shared constants for the SDK: server endpoint URLs, JSON and intent key names, numeric status,
 * error and result codes, feature names, and local storage paths. Most members are compile-time
 * literals, which the Java compiler copies into every class that reads them, so changing one means
 * rebuilding those classes. The storage paths and the four resource URLs are different: they are
 * computed when this class is first initialized. Reading any of them triggers that initialization,
 * which calls Environment.getExternalStorageDirectory() once and fixes the result for the life of
 * the process.
 */
package com.fendetia.facesdk.common;

import android.os.Environment;

/**
 * Every field is public static final and the class declares no methods, so it serves only as a
 * namespace that callers read as SuperIdConstants.NAME.
 */
public class SuperIdConstants {

    //------------------------">>>>格式化服务器URL<<<<----------------------------------------------

    //公共API

    public static final String URL_CHECK_APP_TOKEN = "https://api.sdk-service.example/v1/check/app_token";  //调用全球接口 检验appToken是否有效

    //钱包API

    public static final String URL_REBUNDLE_ACCOUNT = "https://api.sdk-service.example/v1/app/request_rebundle_account"; //钱包一键登录接口（远程操作）定制客户端

    //SDK API
    public static final String URL_ACTIVE_LOGS = "https://api.sdk-service.example/v1/logs/active"; //日活跃日志
    /**
     * Each endpoint repeats the API_BASE_URL prefix as a literal instead of being built from it,
     * so editing API_BASE_URL or API_VERSION does not move these addresses; each one has to be
     * edited by hand.
     */
    public static final String URL_GROUP_COMPARE = "https://api.sdk-service.example/v1/group/compare";//人脸图像比对接口
    public static final String URL_USER_VERIFY = "https://api.sdk-service.example/v1/user/verify";//用户人脸验证接口
    public static final String URL_SDK_UPDATE_FILES = "https://api.sdk-service.example/v1/sdk/update_files";//线上资源更新
    public static final String URL_FAST_SIGNUP = "https://api.sdk-service.example/v1/user/fast_signup";//自动注册接口
    public static final String URL_FAKE_ID = "https://api.sdk-service.example/v1/user/fake_id";//生成假用户
    //------------------------">>>>API返回的KEY<<<<-------------------------------------------------

    public static final String KEY_SDK_VERSION = "sdk_version";    //        SDK最新版本
    /**
     * These names are matched as exact, case-sensitive text against the fields of a JSON body, so
     * a typo makes a lookup miss at run time rather than fail at compile time.
     */
    public static final String KEY_STATUS = "status";               //        调用是否成功
    public static final String KEY_MESSAGE = "message";             //        调用成功或失败的描述
    public static final String KEY_ERROR_CODE = "error_code";       //        错误码

    public static final String KEY_DATA = "data";                   //        API返回的数据

    public static final String KEY_APP_ID = "app_id";               //        开发者的应用ID
    public static final String KEY_APP_SECRET = "app_secret";       //        开发者的应用密钥

    public static final String KEY_DEVICE_TYPE = "device_type";  //  设备类型
    public static final String KEY_DEVICE_INFO = "device_info";  //  设备信息
    public static final String ANDROID_PACKAGE = "android_package";

    public static final String KEY_ANDROID_KEY = "android_key";

    public static final String KEY_APP_TOKEN = "app_token"; //设备的appToken

    public static final String KEY_EXPIRED = "expired";      //App的TOKEN是否过期
    public static final String KEY_ACCESS_TOKEN_EXPIRED = "access_token_expired";        //      访问令牌是否过期
    public static final String KEY_APP_TOKEN_EXPIRED = "app_token_expired";              //      应用令牌是否过期
    public static final String KEY_REQUEST_TOKEN = "request_token"; //       请求令牌
    public static final String KEY_ACCESS_TOKEN = "access_token";   //       访问令牌
    public static final String KEY_AUTH_CODE = "auth_code";         //       授权码

    public static final String API_VERSION = "v1";                  //     API版本号
    /**
     * Unlike their snake_case neighbours, isSet and isVerified use camel case, so they cannot be
     * produced by converting a constant name mechanically.
     */
    public static final String KEY_IS_SET = "isSet";
    public static final String KEY_IS_VERIFIED = "isVerified";
    public static final String KEY_DEVICE_NAME = "device_name";              //           设备名称
    public static final String KEY_TAG = "tag";
    public static final String KEY_BEHAVIOUR = "behaviour";         //         用户行为
    public static final String KEY_FORMAT = "format";
    public static final String KEY_POSITION = "position";
    public static final String KEY_TOKEN = "token";                 //          令牌
    public static final String KEY_IS_BUSINESS = "is_business";
    public static final String KEY_CAMERA_TYPE = "camera_type";              //           摄像头类型
    public static final String KEY_FRAME = "frame";                 //         摄像头数据帧

    public static final String KEY_FACE_LIMIT = "face_limit";
    public static final String KEY_ORIENTATION = "orientation";

    public static final int HTTP_OK = 200;          //请求成功
    public static final int HTTP_FORBIDDEN = 403;   //请求被拒绝，暂无权限

    /**
     * AUTH_TYPE, LOGIN_MODE and SIGNUP_MODE each restart at 1, so the same number means different
     * things depending on the group it is compared against. Only the constant name tells them
     * apart.
     */
    public static final int AUTH_TYPE_1 = 1;
    public static final int AUTH_TYPE_2 = 2;
    public static final int AUTH_TYPE_3 = 3;

    public static final int LOGIN_MODE_1 = 1;
    public static final int LOGIN_MODE_2 = 2;

    public static final int SIGNUP_MODE_1 = 1;
    public static final int SIGNUP_MODE_2 = 2;
    public static final int SIGNUP_MODE_3 = 3;
    public static final int SIGNUP_MODE_4 = 4;

    /**
     * Error code names carry only their number, so the meaning of a code comes from where it is
     * compared, not from here.
     */
    public static final int ERROR_CODE_1000 = 1000;
    public static final int ERROR_CODE_1001 = 1001;

    public static final String KEY_PHONE = "phone"; //手机号码

    public static final String KEY_APP_UID = "app_uid";//开发者的用户ID

    public static final String KEY_OPEN_ID = "open_id";//开发者的OpenId

    public static final String KEY_INFO = "info"; //用户的基本信息

    public static final String KEY_NAME = "name"; //用户的名字

    public static final String KEY_AVATAR = "avatar";//用户的头像

    public static final String KEY_EMAIL = "email";//用户的邮箱

    public static final String KEY_FACEDATA = "facedata";//人脸

    public static final String KEY_FACE = "face"; //用户的face

    public static final String KEY_AUTHORIZED = "authorized";//用户是否授权

    public static final String KEY_EDPHONE = "edphone";

    public static final String KEY_DEVICE_ID = "device_id";  //唯一标识

    /**
     * This key is spelled Android_DeviceID in mixed case, while KEY_DEVICE_ID is device_id; they
     * are two separate strings and do not match each other.
     */
    public static final String KEY_ANDROID_DEVICE_ID = "Android_DeviceID"; //唯一标识

    public static final String KEY_DEVICE = "device";//设备端的信息

    public static final String KEY_UID = "uid";  //用户ID

    public static final String KEY_NEED_CHANGE_USER = "need_change_user";//是否为切换用户

    public static final String KEY_RESOURCE_ID = "resource_id";

    public static final String KEY_DATE = "date";//日期

    public static final String KEY_OS_VERSION = "os_version"; //手机系统版本号

    public static final String KEY_LOG = "log";//日志

    public static final String KEY_OTHERS = "others";

    public static final String KEY_EVENTS = "events";

    public static final String KEY_COUNT_EVENTS = "countevents";

    public static final String KEY_EVENT = "event";//事件

    public static final String KEY_APP_ACTION = "app_action";

    public static final String KEY_NEED_SETEMAIL = "need_setemail";//是否需要设置邮箱

    /**
     * The trailing slash matters: appending a relative path such as user/verify yields exactly the
     * string held in URL_USER_VERIFY.
     */
    public static final String API_BASE_URL = "https://api.sdk-service.example/v1/";

    public static final String KEY_INTENT_ACTION = "intent_action";

    public static final String KEY_INTENT_COUNT = "intent_count";

    public static final String KEY_INTENT_PHONENUM = "intent_phonenum"; //登录用户的手机号

    public static final String KEY_INTENT_APPUID = "intent_appuid"; //登录用户的开发者用户ID

    public static final String KEY_INTENT_USERINFO = "intent_userinfo"; //登录用户的信息

    public static final String KEY_INTENT_SERUSERINFO = "intent_seruserinfo";

    public static final String KEY_INTENT_APPUSERINFO = "intent_appuserinfo"; //开发者app用户的信息

    /**
     * Intent extras are looked up by exact string, so both the sender and the receiver should
     * refer to this constant rather than retyping its text.
     */
    public static final String KEY_INTENT_ONEKEY_BUNDLE = "intent_onekeybunld";

    /**
     * Each FLAG_ value equals the digit in its name, including FLAG_0 even though it is declared
     * last; declaration order carries no meaning.
     */
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_3 = 3;
    public static final int FLAG_4 = 4;
    public static final int FLAG_5 = 5;
    public static final int FLAG_7 = 7;
    public static final int FLAG_8 = 8;
    public static final int FLAG_9 = 9;
    public static final int FLAG_0 = 0;

    /**
     * ENABLED and DISABLED are plain true and false, given names so that switches read as words.
     */
    public static final boolean ENABLED = true;
    public static final boolean DISABLED = false;

    /**
     * Result codes fall into bands: 80 and 81, 101 to 128 (split between this block and the one
     * further down), and 201 and 202. None of them overlaps the ERROR_CODE_ range starting at
     * 1000.
     */
    public static final int RESULT_CODE_80 = 80;
    public static final int RESULT_CODE_81 = 81;

    public static final int RESULT_CODE_201 = 201;
    public static final int RESULT_CODE_202 = 202;

    public static final int RESULT_CODE_101 = 101;
    public static final int RESULT_CODE_102 = 102;
    public static final int RESULT_CODE_103 = 103;

    public static final int ERROR_CODE_1002 = 1002;

    public static final int ERROR_CODE_1003 = 1003;

    public static final int ERROR_CODE_1004 = 1004;

    public static final int ERROR_CODE_1005 = 1005;

    public static final int ERROR_CODE_1006 = 1006;

    public static final int ERROR_CODE_1007 = 1007;

    public static final int ERROR_CODE_1008 = 1008;

    public static final int ERROR_CODE_1009 = 1009;

    public static final int ERROR_CODE_1010 = 1010;

    public static final int ERROR_CODE_1011 = 1011;

    public static final int ERROR_CODE_1012 = 1012;

    public static final int ERROR_CODE_1013 = 1013;

    public static final int ERROR_CODE_1014 = 1014;

    public static final int ERROR_CODE_1015 = 1015;

    public static final int ERROR_CODE_1016 = 1016;

    public static final int ERROR_CODE_1017 = 1017;

    public static final int ERROR_CODE_1018 = 1018;

    public static final int ERROR_CODE_1020 = 1020;

    public static final int ERROR_CODE_1021 = 1021;

    /**
     * Feature names are camelCase strings, so any comparison against them is case sensitive.
     */
    public static final String FEATURE_APP_GET_EMOTION = "appGetEmotion";

    public static final String FEATURE_INTERNATIONAL_SMS = "internationalSMS";

    public static final String FEATURE_CAN_ACCESS_PREVIEW = "canAccessPreview";

    public static final String FEATURE_USE_FACE_FOR_AVATAR = "useFaceForAvatar";

    public static final String FEATURE_CAN_USE_CORE_FACE_SDK = "canUseCoreFaceSDK";

    /**
     * VALUE_NONE is -1, so it cannot collide with the TYPE_, MODE_ or FLAG_ values, all of which
     * are zero or greater.
     */
    public static final int VALUE_NONE = -1;

    public static final String KEY_SUPERID_USERINFO = "superid_userinfo";

    public static final String SDK_DATE_VERSION = "20160620";
    /**
     * KEY_FACEDATA_CACHE holds the same text as KEY_FACEDATA, so a map entry put under one name is
     * returned by a get under the other.
     */
    public static final String KEY_FACEDATA_CACHE = "facedata";
    /**
     * Static initializers run in declaration order, so this field must stay above SUPERID_DIR and
     * SUPERID_PIC_DIR, which read it. It is evaluated once; if storage is remounted elsewhere
     * later, all three strings keep the old location.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The leading empty string adds nothing to the result: for a storage root of /sdcard this
     * gives /sdcard/.SuperID/. The trailing slash lets file names be appended directly, and the
     * leading dot hides the folder from listings that follow the dot-file convention.
     */
    public static final String SUPERID_DIR = "".concat(EXTERNAL_STORAGE_PATH).concat("/.SuperID/");
    public static final String URL_QINIU_BASE = "http://cdn.sdk-service.example/";
    public static final String SUPERID_PIC_DIR = "".concat(EXTERNAL_STORAGE_PATH).concat("/.SuperIDPic/");

    /**
     * These four URLs are built from URL_QINIU_BASE, so changing that base moves all of them
     * together. Because the built values are not compile-time constants, classes that read them
     * pick up a new value without being recompiled.
     */
    public static final String URL_AVATAR_PNG = "".concat(URL_QINIU_BASE).concat("res/avatar.png");
    public static final String URL_FWTK_HTML = "".concat(URL_QINIU_BASE).concat("html/fwtk.html");
    public static final String URL_FWTK_EN_HTML = "".concat(URL_QINIU_BASE).concat("html/fwtk_en.html");
    public static final String URL_FWTK_ZH_HTML = "".concat(URL_QINIU_BASE).concat("html/fwtk_zh.html");

    public static final String SMS_PORT_NUMBER = "10690000000000";
    public static final String ASSET_MODEL_FILE = "a089ddpew3fd0m8hg.bin";

    /**
     * TYPE_ and MODE_ are bare numbers with no defined range; MODE_ has no 2, so a bounds check
     * such as mode <= 4 would also accept values that no constant names.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;

    public static final int RESULT_CODE_104 = 104;
    public static final int RESULT_CODE_105 = 105;
    public static final int RESULT_CODE_106 = 106;
    public static final int RESULT_CODE_107 = 107;
    public static final int RESULT_CODE_108 = 108;
    public static final int RESULT_CODE_109 = 109;
    public static final int RESULT_CODE_110 = 110;
    public static final int RESULT_CODE_111 = 111;
    public static final int RESULT_CODE_112 = 112;
    public static final int RESULT_CODE_113 = 113;
    public static final int RESULT_CODE_114 = 114;
    public static final int RESULT_CODE_115 = 115;
    public static final int RESULT_CODE_116 = 116;
    public static final int RESULT_CODE_117 = 117;
    public static final int RESULT_CODE_118 = 118;
    public static final int RESULT_CODE_119 = 119;
    public static final int RESULT_CODE_120 = 120;
    public static final int RESULT_CODE_121 = 121;
    public static final int RESULT_CODE_122 = 122;
    public static final int RESULT_CODE_123 = 123;
    public static final int RESULT_CODE_124 = 124;
    public static final int RESULT_CODE_125 = 125;
    public static final int RESULT_CODE_126 = 126;
    public static final int RESULT_CODE_127 = 127;
    public static final int RESULT_CODE_128 = 128;
    /**
     * DATA_DIR_NAME is a bare folder name with no separators, unlike SUPERID_DIR, so a caller must
     * join it to a parent path.
     */
    public static final String DATA_DIR_NAME = "superiddata";
    /**
     * SDK_VERSION is a value, whereas KEY_SDK_VERSION is only the field name under which a version
     * is stored. SDK_DATE_VERSION is a separate literal, so changing one of the two version values
     * leaves the other unchanged.
     */
    public static final String SDK_VERSION = "V1.6.4";

    public static final String POINTS_106_MODEL = "106Points";

    //------------------------">>>>获取应用token操作<<<<--------------------------------------------

    public static final String URL_SDK_GET_APP_TOKEN = "https://api.sdk-service.example/v1/token/sdk_get_app_token";

    //------------------------">>>>用户登录/注册操作<<<<--------------------------------------------

    public static final String URL_SDK_LOGIN = "https://api.sdk-service.example/v1/user/sdk_login";

    //------------------------">>>>注销操作<<<<--------------------------------------------

    public static final String URL_SDK_LOGOUT = "https://api.sdk-service.example/v1/user/sdk_logout";

    //------------------------">>>>请求授权码操作<<<<--------------------------------------------------

    public static final String URL_REQUEST_AUTH_CODE = "https://api.sdk-service.example/v1/user/request_auth_code";

    //------------------------">>>>远程登录操作<<<<--------------------------------------------

    public static final String URL_REBUNDLE_REQUEST_TOKEN = "https://api.sdk-service.example/v1/app/rebundle_request_token";//远程登录接口

//------------------------">>>>请求令牌操作<<<<--------------------------------------------------

    public static final String URL_REQUEST_TOKEN = "https://api.sdk-service.example/v1/app/request_token";

//------------------------">>>>公共接口，请求授权token操作<<<<------------------------------------------------------

    public static final String URL_ACCESS_TOKEN = "https://api.sdk-service.example/v1/app/access_token";

//------------------------">>>>检查用户是否注册、授权<<<<-------------------------------------------------------

    public static final String URL_USER_AUTHORIZED = "https://api.sdk-service.example/v1/app/user_authorized";

    /**
     * The uid and openid variants share the app/ segment with URL_USER_AUTHORIZED and differ from
     * it only in the final segment.
     */
    public static final String URL_UID_AUTHORIZED = "https://api.sdk-service.example/v1/app/uid_authorized";

    public static final String URL_OPENID_AUTHORIZED = "https://api.sdk-service.example/v1/app/openid_authorized";

//------------------------">>>>获得用户信息<<<<---------------------------------------------------

    public static final String URL_USER_INFO = "https://api.sdk-service.example/v1/app/user_info";

    /**
     * URL_APP_UID and URL_UID_AUTHORIZED both end in uid-related segments but are different
     * endpoints; swapping them still compiles.
     */
    public static final String URL_APP_UID = "https://api.sdk-service.example/v1/app/uid";

//------------------------">>>>上传 Exception日志

    public static final String URL_CRASH_LOGS = "https://api.sdk-service.example/v1/logs/crash";

    /**
     * The crash, active and experience log URLs all sit under logs/, yet each is its own literal,
     * so moving that segment means editing all three.
     */
    public static final String URL_EXPERIENCE_LOGS = "https://api.sdk-service.example/v1/logs/experiences";

//------------------------">>>>上传用户行为日志数据<<<<-------------------------------------------

    public static final String URL_USER_BEHAVIOR = "https://api.sdk-service.example/v1/user/behavior";

    /**
     * user/behavior and app/behavior differ only in the middle segment; choosing the wrong one
     * sends data to the other endpoint without any compile error.
     */
    public static final String URL_APP_BEHAVIOR = "https://api.sdk-service.example/v1/app/behavior";

    public static final String URL_SECURE_EMAIL_CHECK = "https://api.sdk-service.example/v1/user/secure_email/check";

    public static final String URL_SECURE_EMAIL_SEND_VERIFY = "https://api.sdk-service.example/v1/user/secure_email/send_verify";

    public static final String URL_REQUEST_THAW_ACCOUNT = "https://api.sdk-service.example/v1/app/request_thaw_account";

    public static final String URL_USER_ATTRIBUTES = "https://api.sdk-service.example/v1/user/get_attributes";

    /**
     * Like the others, these final endpoints repeat the full base text; a new endpoint added here
     * must also spell out the whole URL, since nothing in this class composes URLs from
     * API_BASE_URL.
     */
    public static final String URL_APP_ATTRIBUTES = "https://api.sdk-service.example/v1/app/get_attributes";


}
