/*
 * Holds the values the rest of the app reads: message codes for switching screens and reporting
 * setting changes, notification type strings, the preference file and key names, numeric command
 * codes grouped under the AMBA_, AEE_ and LM_ prefixes, storage paths, cache sizes, and the camera
 * host with the URLs built from it. Most values are plain constants. HOST and the three URLs
 * AMBA_URL, AMBA_RTSP and URL_RTSP are shared mutable state: setHost rewrites all four under the
 * class lock, and getHost reads HOST under that same lock. The storage paths are built from
 * getSDPath once, when the class is first loaded, so they keep the storage state of that moment.
 */
package com.norveto.aerialphotography.utils;

import android.os.Environment;

public class Constants {
    /**
     * Base for the message codes below; every SWITCH_ and SELECT_ int adds an offset to it, e.g.
     * SWITCH_MAINACTIVITY is 0x8000 + 1 = 0x8001 (32769). The offsets 1 through 27 are each used
     * exactly once, so none of these codes coincide.
     */
    public static final int BASE_INT = 0x8000;
    // 主页activity切换消息
    public static final int SWITCH_GUIDACTIVITY = BASE_INT + 2;// 切换到引导
    public static final int SWITCH_MAINACTIVITY = BASE_INT + 1;// 切换到主页
    public static final String NOTIFICATION_TYPE_CONTINUE_CAPTURE_START = "continue_capture_start";// 通知 开始高速
    public static final String NOTIFICATION_TYPE_CONTINUE_CAPTURE_STOP = "continue_capture_stop";//停止高速
    public static final String NOTIFICATION_TYPE_PHOTO_TAKEN = "photo_taken";//拍照
    public static final String NOTIFICATION_TYPE_PUT_FILE_FAIL = "put_file_fail";//上传文件失败
    public static final String NOTIFICATION_TYPE_PUT_FILE_COMPLETE = "put_file_complete";//上传文件完成
    public static final String NOTIFICATION_TYPE_VIDEO_RECORD_COMPLETE = "video_record_complete";//录像完成
    public static final String NOTIFICATION_TYPE_STARTING_VIDEO_RECORD= "start_video_record";//开始录像
    public static final String NOTIFICATION_TYPE_BURST_COMPLETE= "continue_burst_complete";//连拍完成
    public static final int SWITCH_SOCKET_STATUS_CHANGE = BASE_INT + 10;
    public static final int SWITCH_SOCKET_SEND_MSG = BASE_INT + 11;
    public static final int SWITCH_SOCKET_RECEIVE_MSG = BASE_INT + 12;
    public static final int SWITCH_SETUP_KEY_TONE = BASE_INT + 16;
    public static final int SWITCH_SETUP_SELFLAMP = BASE_INT + 17;
    public static final int SWITCH_SETUP_OSD = BASE_INT + 18;
    public static final int SWITCH_SETUP_POWEROFF = BASE_INT + 19;
    public static final int SWITCH_VIDEO_STANDARD = BASE_INT + 20;
    public static final int SWITCH_LANGUAGE = BASE_INT + 21;
    public static final int SWITCH_VIDEO_TIME_LAPSE = BASE_INT + 22;
    public static final int SWITCH_SELECTED_CHANGE = BASE_INT + 23;
    public static final int SWITCH_RECEIVE_DATAPACKAGE1 = BASE_INT + 24;//飞机信号接收的数据
    public static final int SWITCH_RECEIVE_DATAPACKAGE2 = BASE_INT + 25;//地面信号接收的数据
    public static final int SWITCH_SOCKET_SEND_MSG_PTZ = BASE_INT + 26;
    public static final int SWITCH_SOCKET_RECEIVE_MSG_PTZ = BASE_INT + 27;


    /**
     * The SELECT_ codes are not declared in numeric order; SELECT_DISCONNET_STATUS takes offset 5,
     * which falls between SELECT_PREVIEW_PICTURE (4) and SELECT_RECORD_SIZE (6).
     */
    public static final int SELECT_DISCONNET_STATUS = BASE_INT + 5;//断电状态改变

    public static final int SELECT_PARAMETER_UNIT = BASE_INT + 3;//单位改变
    public static final int SELECT_PREVIEW_PICTURE = BASE_INT + 4;//预览图
    public static final int SELECT_RECORD_SIZE = BASE_INT + 6;//录像大小
    public static final int SELECT_RECORD_VIEW = BASE_INT + 7;//录像视角
    public static final int SELECT_SIZE_CAPTURE = BASE_INT + 8;//拍照大小
    public static final int SELECT_FAST_SHOT_NUM = BASE_INT + 9;//快拍连拍方式改变
    /**
     * These SWITCH_ codes use offsets 13 to 15 and sit among the SELECT_ group, filling the gap
     * between SWITCH_SOCKET_RECEIVE_MSG (12) and SWITCH_SETUP_KEY_TONE (16).
     */
    public static final int SWITCH_CHANGE_STATUS = BASE_INT + 13;//高级设置的状态改变
    public static final int SWITCH_PHOTO_SELFTIMER = BASE_INT + 14;//延时拍照改变
    public static final int SWITCH_PHOTO_TLM = BASE_INT + 15;//T.L.M改变
    // 程序跳转时间
    public static final long DELAY_TIME = 2000L;
    /**
     * Every MySharedPreferences call opens the preference file by this name, so renaming it would
     * leave earlier saved values in a file that is no longer read.
     */
    public static final String SHAREDPREFERENCES_NAME = "aee_pref";
    /**
     * Key names are plain strings; changing a literal leaves any value saved under the old name
     * behind in the preference file.
     */
    public static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    public static final String KEY_AUTO_CONT = "auto_cont";
    public static final String KEY_PARAMETER_UNIT = "parameter_unit";
    public static final String KEY_PREVIEW_PICTURE = "preview_picture";
    public static final String KEY_DISCONNET_STATUS = "disconnet_status";
    public static final String KEY_AUTO_HIDE_TOOLBAR= "auto_hide_toolbar";
    public static final String KEY_DOWNLOAD_HIGH_QUALITY= "download_high_quality";
    public static final String KEY_SIZE = "size";
    public static final String KEY_VIEW = "view";
    public static final String KEY_SIZE_CAPTURE = "size_capture";
    public static final String KEY_FAST_SHOT_NUM = "fast_shot_num";
    public static final String KEY_WELCOME_PAGE = "welcome_page";

    public static final String KEY_FPV_MODE = "FPV_mode";
    public static final String KEY_ALTITUDE_RESTRICTIONS= "altitude_restrictions";
    public static final String KEY_GROUND_STATION = "ground_station";
    public static final String KEY_BIT_RATE = "bit_rate";
    public static final String KEY_LOW_BATTERY_AUTOMATIC_RETURN = "low_battery_automatic_return";
    // 设置录像停止
    public static final String KEY_RECORD_STOP = "record_stop";

    public static final String LATLONG= "LatLong";
    public static final String PERMISSION= "settable";


    /**
     * Starts equal to DEFAULT_HOST but is not final: setHost replaces it, and the host-based URLs
     * at the bottom of the class are first computed from it when the class loads.
     */
    public static String HOST = "192.168.42.1";
    public static synchronized void setHost(String mhost) {
        HOST = mhost;
        // getHost is called while this thread already holds the class lock; Java monitors are
        // reentrant, so the call does not block.
        AMBA_URL = "http://" + Constants.getHost() + "/DCIM/100MEDIA/";
        AMBA_RTSP = "rtsp://" + Constants.getHost() + "/tmp/fuse_d/DCIM/100MEDIA/";
        URL_RTSP = "rtsp://" + Constants.getHost() +"/live";
    }

    public static synchronized String getHost() {
        return HOST;
    }
    /**
     * Final, so it keeps the starting address after setHost has changed HOST.
     */
    public final static String DEFAULT_HOST = "192.168.42.1";
    public final static String EXTRA_CAMERA_IP = "camera.ip";
    public static String AMBA_DICM = "/tmp/fuse_d/DCIM/100MEDIA/";
    /**
     * Evaluated once during class initialisation; if storage is mounted or unmounted later, these
     * paths keep the root that getSDPath returned at that time.
     */
    public static String GALLERY_PATH = getSDPath() + "/DCIM/Camera";
    public static String AEE_GALLERY_PATH = getSDPath() + "/AEE/Camera";
    public static String AEE_GALLERY_TEMP = getSDPath() + "/AEE/temp";
    public static final String URL_ADD = "?";
    public static String URL_UPLOAD_APP = "http://git.oschina.net/example-user/example-repo/raw/master/version_android.xml";
    public static String DOWNLOAD_PATH = getSDPath() + "/AEE/updateApk";

    /**
     * REMOTE_ paths are fixed strings with no host part, while WIFI_CONF_PATH is built under the
     * storage root from getSDPath.
     */
    public static String REMOTE_WIFI_CONF_PATH = "/tmp/fuse_d/MISC/wifi.conf";
    public static String REMOTE_FIRMWARE_PATH = "/tmp/fuse_d/firmware.bin";
    public static String WIFI_CONF_PATH = getSDPath() + "/AEE/MISC/wifi.conf";



    public static int LAND_DIVIDE = 5;
    public static int PORT_DIVIDE = 3;
    /**
     * Codes 1 through 11 are consecutive, then the sequence continues at 0x000d (13) through
     * 0x0010 (16); 12 is not assigned here.
     */
    public static int AMBA_GET_SETTING = 1;
    public static int AMBA_SET_SETTING = 2;
    public static int AMBA_GET_ALL_CURRENT_SETTINGS = 3;
    public static int AMBA_FORMAT = 4;
    public static int AMBA_GET_SPACE = 5;
    public static int AMBA_GET_NUMB_FILES = 6;
    public static int AMBA_NOTIFICATION = 7;
    public static int AMBA_BURNIN_FW = 8;
    public static int AMBA_GET_SINGLE_SETTING_OPTIONS = 9;
    public static int AMBA_PUT_GPS_INFO = 10;
    public static int AMBA_GET_DEVICEINFO = 11;
    public static int AMBA_GET_BATTERY_LEVEL = 0x000d;
    public static int AMBA_DIGITAL_ZOOM = 0x000e;
    public static int AMBA_DIGITAL_ZOOM_INFO = 0x000f;
    public static int AMBA_CHANGE_BITRATE = 0x0010;

    /**
     * These decimal values group by their high byte in hex: 257 is 0x0101, 513 is 0x0201, 769 is
     * 0x0301, 1025 is 0x0401, 1281 is 0x0501 and 1537 is 0x0601. Within each group the low byte
     * counts up from 1.
     */
    public static int AMBA_START_SESSION = 257;
    public static int AMBA_STOP_SESSION = 258;
    public static int AMBA_RESETVF = 259;
    public static int AMBA_STOP_VF = 260;
    /**
     * Only these four AMBA_ codes are final. That makes them compile-time constants that can serve
     * as switch case labels; the non-final codes must be compared with if tests and can be
     * reassigned at run time.
     */
    public static final int AMBA_TAKE_PHOTO = 769;
    public static final int AMBA_CONTINUE_CAPTURE_STOP = 770;
    public static final int AMBA_RECORD_START = 513;
    public static final int AMBA_RECORD_STOP = 514;
    public static int AMBA_GET_RECORD_TIME = 515;
    public static int AMBA_FORCE_SPLIT = 516;

    public static int AMBA_GET_THUMB = 1025;
    public static int AMBA_GET_MEDIAINFO = 1026;
    public static int AMBA_SET_MEDIA_ATTRIBUTE = 1027;
    public static int AMBA_DEL_FILE = 1281;
    public static int AMBA_LS = 1282;
    public static int AMBA_CD = 1283;
    public static int AMBA_PWD = 1284;
    public static int AMBA_GET_FILE = 1285;
    public static int AMBA_PUT_FILE = 1286;
    public static int AMBA_CANCEL_GET_FILE = 1287;
    public static int AMBA_WIFI_RESTART = 1537;
    public static int AMBA_BOSS_DZOOM_WIDE = 0x0720;
    public static int AMBA_BOSS_DZOOM_TELE = 0x0721;

    /**
     * AEE_ codes count up by one from 0x0801 to 0x0819, then continue from 0x091A to 0x094A.
     */
    public static int AEE_WIFI_STATUS_DISPLAY = 0x0801;           // 连接网络的名字或IP地址显示在Ecran上
    public static int AEE_CHECK_DEVICE_BEACON = 0x0802;           // 检查应用层的信标
    public static int AEE_EN_DIS_PLANE_BUTTON = 0x0803;           // 禁用/启用飞机上
    public static int AEE_LOW_ELECTRIC_SIGNAL_ALARM = 0x0804;     // 电或低信号警报，请通过处理屏幕显示警报
    public static int AEE_RETURN_TO_BASE = 0x0805;                // 返回基地
    public static int AEE_SOMATOCEPTOR_OPERATION = 0x0806;        // 躯体感觉操作
    public static int AEE_SETUP_PID_PASSWORD = 0x0807;            // SETUP PID                   (密码)
    public static int AEE_DOWNLOAD_FILE = 0x0808;                 // 下载文件
    public static int AEE_WIFI_CONNECT = 0x0809;                  // WIFI 连接
    public static int AEE_WIFI_NO_CONNECT = 0x080A;               // WIFI 不连接
    public static int AEE_PLATFORM_AND_CONTROL = 0x080B;          // 平台及控制
    public static int AEE_VERSION = 0x080C;                       // 版本 (应用程序版本)
    public static int AEE_WEB_CUSTOM = 0x080D;                    // WEB 自定义
    public static int AEE_TAKE_LAPSEPHOTO = 0x080E;               // 拍摄/停止延迟照片
    public static int AEE_STOP_LAPSEPHOTO = 0x080F;               // 拍摄/停止延迟照片
    public static int AEE_DEFAULT = 0x0810;                       // 默认
    public static int AEE_UPDATE_DETECTON = 0x0811;               // 检查更新
    public static int AEE_POWER_ON = 0x0812;                      // 通电
    public static int AEE_WIFI_CONNECT_STATUS = 0x0813;           // 成功连接 wifi
    public static int AEE_WIFI_CONNECT_SETUP = 0x0814;            // 连接 wifi 选择菜单。
    public static int AEE_WIFI_FIRST_CONNECT = 0x0815;            // WiFi 的第一个连接选择着陆/面板的主要操作，目前仅限于平面
    public static int AEE_PREVIEW = 0x0816;                       // 预览
    public static int AEE_CONTROL_PLANE = 0x0817;                 // 控制平面
    public static int AEE_CONTROL_RECORD = 0x0818;                // 控制记录
    public static int AEE_CONTROL_SNAP2 = 0x0819;
    public static int AEE_CONTROL_ZOOM_IN = 0x091A;
    public static int AEE_CONTROL_ZOOM_OUT = 0x091B;
    public static int AEE_CONTROL_STATUS = 0x091C;

    public static int AEE_EARTH_CONTROL_PLAN = 0x091D;            // 地面站控制平面 (飞行控制，摄像)
    public static int AEE_EARTH_STATION_SETUP = 0x091E;           // 地面站设置 (英文/华文、厘米/英寸、单位)
    public static int AEE_EARTH_PREVIEW = 0x091F;                 // 预览 (图片大小)
    public static int AEE_EARTH_PROMPT_DOWLOAD_MAP = 0x0920;      // 提示下载地图
    public static int AEE_EARTH_STATUS_PARAM = 0x0921;            // 地球状参数
    public static int AEE_EARTH_ELECTRIC = 0x0922;                // 地球电信号

    public static int AEE_VIDEO_SERIES_STREAM_PLAY = 0x0923;      // 视频流 serie 播放  (第一条视频直接播放)
    public static int AEE_VIDEO_DOWNLOAD_PLAY = 0x0924;           // 在飞机视频下载完成时开始播放 (，飞机将自动下载下载管理列表)
    public static int AEE_DOSSIER_CHANGE_DSP_IPONE = 0x0925;      // 切换到 iPhone 设备上的显示类型
    public static int AEE_DOSSIER_ORDERING = 0x0926;              // 列表在目录中的文件选择按钮单击。跟平面边共同
    public static int AEE_DOSSIER_CHOOSE = 0x0927;                //  在目录选择文件
    public static int AEE_DOSSIER_DOWNLOAD = 0x0928;              // 下载文件
    public static int AEE_DOSSIER_DEL = 0x0929;                   // 删除文件
    public static int AEE_DOSSIER_SHARE = 0x092A;                 // 共享的文件列表上的视频


    //  摄像机设置 ：
    public static int AEE_CAMERA_VIDEO_STAMP = 0x092B;            // 记录视频左下角的时间戳
    public static int AEE_CAMERA_PHOTO_STAMP = 0x092C;            // 拍摄照片左下角的时间戳
    public static int AEE_CAMERA_VIDEO_QUALITY = 0x092D;          // 在视频记录质量下拉列表中选择质量
    public static int AEE_CAMERA_VIDEO_SENSOR = 0x092E;           // 更改视频传感器
    public static int AEE_CAMERA_VIDEO_FOV = 0x092F;              // 更改视频视角
    public static int AEE_CAMERA_180_VIDEO_ROTATE = 0x0930;       // 垂直翻转 180°视频
    public static int AEE_CAMERA_PHOTO_MODE = 0x0931;             // 更改拍照模式
    public static int AEE_CAMERA_PHOTO_SENSOR = 0x0932;           // 更改的照片传感器
    public static int AEE_CAMERA_PHOTO_PARAM = 0x0933;            // 配置照片参数
    public static int AEE_CAMERA_SOUND = 0x0934;                  // 声音启用/禁用
    public static int AEE_CAMERA_INDICATOR_LIGHT = 0x0935;        // 指示灯启用/禁用
    public static int AEE_CAMERA_SETIP_SYSTEM_TYPE = 0x0936;      // TV 设置系统类型
    public static int AEE_CAMERA_SETUP_LANGUAGE = 0x0937;         // 语言 TV 设置

    // 应用程序设置
    public static int AEE_APP_DOWNLOAD_SIZE = 0x0938;             // 选择最大文件大小自动下载
    public static int AEE_APP_DEL_CLEAR_STORAGE = 0x0939;         // 清除应用程序中的存储空间
    public static int AEE_APP_DOWNLOAD_MAP = 0x093A;              // 开始/暂停下载地图
    public static int AEE_APP_FOUND = 0x093B;                     // 应用程序 FOV
    public static int AEE_APP_AUTO_OCCULTATION = 0x093C;          // 自动隐藏的 ui 图标
    public static int AEE_APP_DISCONNECT = 0x093D;                // 检测日期间 / 下车
    public static int AEE_APP_PREVIEW_INTERFACE = 0x093E;         // 在图库，图标选择中打开图库直接 UI 应用程序设置
    public static int AEE_APP_PARAM_UNIT = 0x093F;                // 单位参数，选择厘米和英寸之间
    public static int AEE_APP_ERATH_STATUS = 0x0940;              // 参数地球状态
    public static int AEE_APP_FPV_MODE = 0x0941;                  // FPV 模式 (FOV 重点选择，在平)
    public static int AEE_APP_MIC = 0x0942;                       // Mic 启用/禁用
    public static int AEE_APP_WELCOME_PAGE = 0x0943;              // 显示/隐藏欢迎页面



    public static int AEE_PARAM_DEFINED = 0x0944;                 // 参数的高级远程控制流量的相关参数，按钮 "设置"的参数

    // 新功能：
    public static int AEE_NEW_FUNC = 0x0945;
    public static int AEE_FILE_PLAYBACK = 0x0946;

    //系统价值
    public static int AEE_CODE = 0x0947;                          // 代码的值
    public static int AEE_SYSTEM = 0x0948;                        // 价值的系统 ( 0x00->PAL / / / 0x01->NTSC)
    public static int AEE_LANGUAGE = 0x0949;                      // 语言的价值 ( 0x00 ->英语 /  / / / / 0x01->中文)
    public static int AEE_SENSOR = 0x094A;                        // 传感器安装的价值 ( 0x00 ->向下 /  / / /  / / / / / / / / 0x01->向上)

    // 推送码流，直播用
    public static int LM_SET_RTMP_ADDR = 0x070D;
    public static int LM_RTMP_START = 0x0801;
    public static int LM_RTMP_STOP = 0x0802;


    /**
     * 50 * 1024 * 1024 * 6 = 314,572,800 bytes, which fits in an int (maximum 2,147,483,647). The
     * product is computed in int arithmetic, so a factor above 40 in place of 6 would overflow.
     */
    public static final int DISKCACHESIZE = 50 * 1024 * 1024 * 6;
    /**
     * 1024 * 1024 * 50 = 52,428,800 bytes, one sixth of DISKCACHESIZE.
     */
    public static final int MEMORYCACHESIZE = 1024 * 1024 * 50;
    // ImageLoader 缓存图片的路径
    public static final String RELATIVE_PATH = "/AEE/ImageLoaderCache";
    /**
     * Joins the storage root chosen at class load with RELATIVE_PATH; a root of
     * /storage/emulated/0 gives /storage/emulated/0/AEE/ImageLoaderCache.
     */
    public final static String DISKCACHEPATH = getSDPath() + RELATIVE_PATH;

    /**
     * These initial values need HOST to be set already. That holds because static fields
     * initialise in textual order and HOST is declared above; setHost later rebuilds all three
     * with the same patterns.
     */
    public static String AMBA_URL = "http://"+getHost()+"/DCIM/100MEDIA/";
    public static String AMBA_RTSP = "rtsp://"+getHost()+"/tmp/fuse_d/DCIM/100MEDIA/";
    public static String URL_RTSP =  "rtsp://"+getHost()+"/live";


    /**
     * Returns the external storage directory when its state is MEDIA_MOUNTED, otherwise the
     * download cache directory. The static path fields above call this during class
     * initialisation.
     */
    public static String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return Environment.getDownloadCacheDirectory().toString();
        }
    }
}
