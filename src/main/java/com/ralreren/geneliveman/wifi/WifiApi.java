/*
 * Gives a camera's command protocol named methods on top of one WifiApiConnection. Each method
 * builds a Request or FileRequest from a command code, plus an optional type string and parameter,
 * and passes it to the manager's sendRequest along with the caller's listener. Where declared, it
 * returns the resulting WifiCallback. Static constants hold command codes, event and mode names,
 * and device-side file paths that depend on the device type. The class also builds HTTP and RTSP
 * URLs from the manager's host and forwards notification and battery listener registration to the
 * manager.
 */
package com.ralreren.geneliveman.wifi;

import com.ralreren.geneliveman.wifi.bean.FileRequest;
import com.ralreren.geneliveman.wifi.bean.Request;
import com.ralreren.geneliveman.wifi.bean.Response;

public class WifiApi {

    private static final String LOG_TAG = "LMWifiApi";

    /**
     * Command codes put into each Request; the final ones here and below are fixed at compile
     * time, unlike most other codes in this class.
     */
    public static final int CMD_START_CAPTURE = 0x201;

    public static final int CMD_STOP_CAPTURE = 0x202;

    public static final int CMD_STOP_RECORD = 0x301;

    public static final int CMD_START_RECORD = 0x302;

    /**
     * These codes are static but not final, so assigning one at runtime changes the command that
     * every later request built from it sends.
     */
    public static int CMD_SET_TYPE = 0x001;

    public static int CMD_GET_VERSION = 0x002;

    public static int CMD_GET_PARAMS = 0x003;

    public static int CMD_SET_PARAMS = 0x004;

    public static int CMD_GET_FILE_LIST = 0x005;

    public static int CMD_REMOVE_FILE = 0x006;

    public static int CMD_FORMAT_SD = 0x007;

    public static int CMD_GET_CONFIG = 0x008;

    public static int CMD_SET_OUTPUT_MODE = 0x009;

    public static int CMD_GET_TIME = 0x00A;

    public static int CMD_SET_TIME = 0x00B;

    public static int CMD_START_LIVE = 0x00d;

    public static int CMD_STOP_LIVE = 0x00e;

    public static int CMD_GET_BATTERY = 0x00f;

    public static int CMD_GET_STORAGE = 0x010;

    public static int CMD_GET_DEVICE_INFO = 0x101;

    public static int CMD_GET_FILE_INFO = 0x102;

    public static int CMD_START_PREVIEW = 0x103;

    public static int CMD_STOP_PREVIEW = 0x104;

    public static final int CMD_RESERVED = 0x105;

    public static int CMD_GET_STATE = 0x203;

    public static int CMD_SET_STATE = 0x204;

    public static int CMD_UPLOAD_FILE = 0x401;

    public static int CMD_DOWNLOAD_FILE = 0x402;

    public static int CMD_FILE_DELETE = 0x403;

    public static int CMD_GET_VIDEO_SETTINGS = 0x501;

    public static int CMD_SET_VIDEO_SETTINGS = 0x502;

    public static int CMD_GET_PHOTO_SETTINGS = 0x503;

    public static int CMD_SET_PHOTO_SETTINGS = 0x504;

    public static int CMD_GET_WIFI_CONF_FILE = 0x505;

    public static int CMD_UPLOAD_FIRMWARE = 0x506;

    public static int CMD_GET_DEVICE_STATUS = 0x507;

    /**
     * Event names kept as plain strings; the trailing notes give each one's meaning, and two
     * spellings exist for the vf start event.
     */
    public static final String EVENT_PHOTO_TAKEN = "photo_taken"; // 图片拍照完成

    public static final String EVENT_CONTINUE_BURST_COMPLETE = "continue_burst_complete"; // 图片拍照完成

    public static final String EVENT_START_VIDEO_RECORD = "start_video_record"; // 录像开始

    public static final String EVENT_VIDEO_RECORD_COMPLETE = "video_record_complete"; // 录像完成

    public static final String EVENT_CONTINUE_CAPTURE_START = "continue_capture_start"; // 截屏开始

    public static final String EVENT_CONTINUE_CAPTURE_STOP = "continue_capture_stop"; // 截屏停止

    public static final String EVENT_PUT_FILE_COMPLETE = "put_file_complete"; // 上传文件结束

    public static final String EVENT_PUT_FILE_FAIL = "put_file_fail"; // 上传文件失败

    public static final String EVENT_RTMP_START = "rtmp_start"; // rtmp start

    public static final String EVENT_RTMP_SMOOTH = "rtmp_smooth"; // rtmp smooth

    public static final String EVENT_RTMP_WAIT = "rtmp_wait";

    public static final String EVENT_RTMP_FAIL = "rtmp_fail"; // rtmp fail

    public static final String EVENT_RTMP_END = "rtmp_end"; // rtmp end

    public static final String EVENT_STOP_PES = "StopPES"; // pes停止

    public static final String EVENT_START_PES = "StartPES"; // pes开始

    public static final String EVENT_VF_START = "vf_start"; // vf开始

    public static final String EVENT_VF_START_CAMEL = "VFStart"; // vf开始

    public static final String EVENT_VF_STOP = "VFStop"; // vf结束

    public static final String EVENT_SWITCH_TO_VIDEO = "SwitchToVideo"; // 视频模式

    /**
     * Photo mode names; only the burst and timer entries carry notes.
     */
    public static final String PHOTO_MODE_BURST = "PHOTO_BURST"; // 连拍

    public static final String PHOTO_MODE_PES = "PHOTO_PES";

    public static final String PHOTO_MODE_NORMAL = "PHOTO_NORMAL";

    public static final String PHOTO_MODE_TIMER = "PHOTO_TIMER"; // 自拍

    public static final String EVENT_SWITCH_TO_STILL = "SwitchToStill"; // 拍照模式

    public static final String PHOTO_BURST_FRAME = "PHOTO_BURST_FRAME"; // 连拍帧率

    public static final String PHOTO_PES_TIME = "PHOTO_PES_TIME"; // pes间隔

    public static final String PHOTO_TIMER_TIME = "PHOTO_TIMER_TIME"; // 自拍时间

    public static final String VIDEO_TIMER_TIME = "VIDEO_TIMER_TIME"; // 视频自拍时间

    public static final String PHOTO_NORMAL_RES = "PHOTO_NORMAL_RES";

    public static final String VIDEO_RECORD_RES = "VIDEO_RECORD_RES";

    public static final String OUTPUT_MODE_KEY = "OUTPUT_MODE";

    public static final String USB_ON_EVENT = "USB_ON";

    public static final String USB_OFF_EVENT = "USB_OFF";

    public static final String EVENT_LOW_POWER_WARNING = "LOW_POWER_WARNING";

    public static final String EVENT_START_SELFTIMER_PHOTO = "start_selftimer_photo";

    public static final String EVENT_START_SELFTIMER_RECORD = "start_selftimer_record";

    public static final String EVENT_STOP_SELFTIMER_PHOTO = "stop_selftimer_photo";

    public static final String EVENT_STOP_SELFTIMER_RECORD = "stop_selftimer_record";

    public static final String VIDEO_MODE_VIDEO_ONLY = "VIDEO_VIDEO_ONLY";

    public static final String VIDEO_MODE_SELFTIMER = "VIDEO_SELFTIMER";

    public static final String VIDEO_MODE_PIV = "VIDEO_PIV";

    public static final String VIDEO_MODE_LAPSE = "VIDEO_LAPSE";

    public static final String VIDEO_MODE_VIDEO = "VIDEO_VIDEO";

    /**
     * Joins a file path to its md5 query in getMediaUrl and getFileUrl.
     */
    public static final String URL_QUERY_SEPARATOR = "?";

    public static final String TYPE_VIDEO_STAMP = "type_video_stamp"; // 视频时间戳

    /**
     * Further command codes for wifi state, parameters, media and camera settings, sent through
     * the same Request path as the ones above.
     */
    public static int CMD_GET_WIFI_STATE = 0x601;

    public static int CMD_GET_DV_PARAM = 0x701;

    public static int CMD_GET_ALL_PARAMS = 0x70d;

    public static int CMD_GET_MEDIA_LIST = 0x801;

    public static int CMD_SET_MEDIA_PARAM = 0x802;

    public static int CMD_TRIGGER_SELFTIMER = 0x80f;

    public static final int CMD_SET_WIFI_CONFIG = 0x602;

    public static final int CMD_GET_WIFI_CONFIG = 0x603;

    public static int CMD_SET_WIFI_MODE = 0x731;

    public static int CMD_SET_CAMERA_PARAM = 0x809;

    public static int CMD_GET_CAMERA_PARAM = 0x80a;

    public static int CMD_SET_KEY_VALUE = 0x801;

    public static int CMD_GET_SD_STATUS = 0x732;

    /**
     * Paths on the device, with one variant for each device type; downloadWifiConf, uploadFirmware
     * and uploadWifiConf pick between the M1 and C1 values by comparing the device type string.
     */
    public static String FIRMWARE_PATH_M1 = "/tmp/fuse_d/firmware.bin";

    public static String FIRMWARE_PATH_C1 = "/tmp/SD0//firmware.bin";

    public static String FIRMWARE_FILE_PATH_M1 = "/tmp/fuse_d/firmware_file.bin";

    public static String FIRMWARE_FILE_PATH_C1 = "/tmp/SD0/firmware_file.bin";

    public static String WIFI_CONF_PATH_M1 = "/tmp/fuse_d/MISC/wifi.conf";

    public static String WIFI_CONF_PATH_C1 = "/tmp/SD0//MISC/wifi.conf";

    public static String MEDIA_DIR_PATH_M1 = "/tmp/fuse_d/DCIM/100MEDIA/";

    public static String MEDIA_DIR_PATH_C1 = "/tmp/SD0/DCIM/100MEDIA/";

    /**
     * Every request and listener registration in this class goes through this connection; the
     * constructor stores it without checks.
     */
    private WifiApiConnection manager;

    public WifiApi(WifiApiConnection manager) {
        this.manager = manager;
    }

    /**
     * Parameter key names and allowed value lists for camera settings, grouped so callers can
     * refer to them by constant instead of literal strings.
     */
    public static class CameraParams {

        public static final String KEY_PHOTO_SIZE = "photo_size";

        public static final String KEY_VIDEO_RESOLUTION = "video_resolution";

        public static final String KEY_CAMERA_CLOCK = "camera_clock"; // 照像机时钟

        public static final String KEY_VIDEO_STANDARD = "video_standard";// 视频标准

        public static final String KEY_APP_STATUS = "app_status";// 状态

        public static final String KEY_STREAM_OUT_TYPE = "stream_out_type";// 流输出类型

        public static final String KEY_PHOTO_STAMP = "photo_stamp";// 拍照时间戳

        public static final String KEY_PHOTO_QUALITY = "photo_quality";// 拍照质量

        public static final String KEY_PHOTO_SHOT_MODE = "photo_shot_mode";// 拍照设置

        public static final String KEY_PHOTO_TLM = "photo_tlm";// 拍照延时设置

        public static final String KEY_PHOTO_SELFTIMER = "photo_selftimer";// 拍照自拍时间

        public static final String KEY_VIDEO_SELFTIMER = "video_selftimer";// 录像自拍时间

        public static final String KEY_VIDEO_FOV = "video_fov";// 视频视角

        public static final String KEY_VIDEO_QUALITY = "video_quality";// 视频质量

        public static final String KEY_DV_FS = "get_dv_fs";

        public static final String KEY_DV_BAT = "get_dv_bat";// 获取当前电池电量

        public static final String KEY_VIDEO_TIME = "video_time";

        public static final String KEY_VIDEO_LOOP_BACK = "video_loop_back";

        public static final String KEY_VIDEO_FLIP_ROTATE = "video_flip_rotate"; // 翻转

        public static final String KEY_VIDEO_STAMP = "video_stamp"; // 时间戳

        public static final String KEY_KEY_TONE = "key_tone"; // tone

        public static final String KEY_SETUP_SELFLAMP = "setup_selflamp"; // 自拍灯

        public static final String KEY_SETUP_OSD = "setup_osd"; // 相机界面状态

        public static final String KEY_SETUP_POWEROFF = "setup_poweroff"; // 自动关机

        public static final String KEY_LANGUAGE = "language"; // 语言

        public static final String KEY_SETUP_TIME = "setup_time"; // 相机时间

        public static final String KEY_DV_PID = "get_dv_pid"; // 相机pid

        public static final String KEY_DV_INFO = "get_dv_info"; // 相机信息

        public static final String KEY_DV_MODE = "get_dv_mode"; // 相机模式

        public static final String KEY_TIMELAPSE_VIDEO = "timelapse_video";

        public static final String KEY_RECORD_MODE = "record_mode";// 录像

        public static final String KEY_PHOTO_MODE = "photo_mode";// 拍照

        public static final String KEY_SET_DEFAULT = "set_default";// 默认keyvalue pair

        public static final String KEY_GSENSOR = "get_gsensor";// 震动传感器数值

        public static final String KEY_CAMERA_STATUS = "camera_status"; // 相机状态值

        /**
         * Value lists are indexed arrays; code that stores a position must keep this order, since
         * reordering entries changes which string a stored index maps to.
         */
        public static final String[] RECORD_MODE_VALUES = new String[] {
                "record_mode_vid",
                "record_mode_voi",
                "record_mode_lap",
                "record_mode_pre",
                "record_mode_sel",
                "record_mode_piv"
        };

        public static final String[] PHOTO_CAP_MODE_VALUES = new String[] {
                "photo_cap_mode_nor",
                "photo_cap_mode_fas",
                "photo_cap_mode_cfa",
                "photo_cap_mode_tlm",
                "photo_cap_mode_lop",
                "photo_cap_mode_sel",
        };

        public static final String[] VIDEO_STANDARD_VALUES = new String[] {
                "PAL", "NTSC",
        };

        public static final String[] CAMERA_STAT_VALUES = new String[] {
                "camera_stat_rtmp", // rtmp推流状态
                "camera_stat_record", // 相机录像状态
                "camera_stat_capture", // 相机截图状态
                "camera_stat_idle", // 相机空闲状态
        };

    }

    public WifiApiConnection getManager() {
        return manager;
    }

    public void getDeviceState(final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_GET_STATE);
        manager.sendRequest(request, listener);
    }

    public void startLive(final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_START_LIVE);
        manager.sendRequest(request, listener);
    }

    /**
     * Unlike setOutputMode, this puts the fixed type "video_resolution" in the constructor and
     * sends a null parameter.
     */
    public void setVideoResolution(WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_SET_OUTPUT_MODE, "video_resolution", null);
        manager.sendRequest(request, listener);
    }

    public String getRtspUrl() {
        return "rtsp://" + manager.getHost() + "/live";
    }

    public void startPreview(final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_START_PREVIEW);
        manager.sendRequest(request, listener);
    }

    public void stopPreview(final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_STOP_PREVIEW);
        manager.sendRequest(request, listener);
    }

    public void stopRecord(final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_STOP_RECORD);
        manager.sendRequest(request, listener);
    }

    /**
     * Wraps the caller's listener so onStart, onResponse and onError are forwarded unchanged.
     * After onResponse, a response with rval 0 has its param string parsed into a map and stored
     * in LivemanWifiManager for this manager. The caller therefore sees the response before the
     * stored params change, and a non-zero rval stores nothing.
     */
    public void getParams(final WifiApiConnection.ResponseListener reqListener) {
        final Request request = new Request(CMD_GET_PARAMS);
        manager.sendRequest(request, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
                reqListener.onStart();
            }

            @Override
            public void onResponse(Response response) {
                reqListener.onResponse(response);
                if (response.getRval() == 0) {
                    LivemanWifiManager.getInstance().setServerParams(manager,
                            JsonMapParser.parseMap(response.getParam()));
                }
            }

            @Override
            public void onError(Throwable t) {
                reqListener.onError(t);
            }
        });
    }

    /**
     * The media type goes in through setType after construction, not through the three-argument
     * constructor.
     */
    public void setMediaType(String mediaType, final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_SET_TYPE);
        request.setType(mediaType);
        manager.sendRequest(request, listener);
    }

    public void setOutputMode(String outputMode, WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_SET_OUTPUT_MODE);
        request.setType(outputMode);
        manager.sendRequest(request, listener);
    }

    /**
     * Sends any command code with no type or parameter and returns the manager's WifiCallback, for
     * commands that have no dedicated method.
     */
    public WifiCallback sendRequest(int command, final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(command);
        return manager.sendRequest(request, listener);
    }

    /**
     * Same as sendRequest but stores a timeout on the request before sending; the value is passed
     * through as given.
     */
    public WifiCallback sendRequestWithTimeout(int command, long timeout,
            final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(command);
        request.setTimeout(timeout);
        return manager.sendRequest(request, listener);
    }

    public WifiCallback sendRequestWithArgs(int command, String type, String paramValue,
            final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(command, type, paramValue);
        return manager.sendRequest(request, listener);
    }

    /**
     * Sends CMD_SET_WIFI_MODE with type "ap"; getStaConfig below differs only in sending "sta".
     */
    public WifiCallback getApConfig(final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_SET_WIFI_MODE, "ap", null);
        return manager.sendRequest(request, listener);
    }

    public WifiCallback getStaConfig(final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_SET_WIFI_MODE, "sta", null);
        return manager.sendRequest(request, listener);
    }

    /**
     * The parameter value goes in the type slot with a null parameter; getCameraParam below has
     * the same shape with CMD_GET_CAMERA_PARAM.
     */
    public WifiCallback setCameraParam(String paramValue, final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_SET_CAMERA_PARAM, paramValue, null);
        return manager.sendRequest(request, listener);
    }

    public WifiCallback getCameraParam(String paramValue, final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_GET_CAMERA_PARAM, paramValue, null);
        return manager.sendRequest(request, listener);
    }

    /**
     * Joins key and value with "$" into one type string, so key "video_stamp" and value "1" are
     * sent as "video_stamp$1".
     */
    public WifiCallback setKeyValue(String key, String value,
            final WifiApiConnection.ResponseListener listener) {
        String keyValue = key + "$" + value;
        Request request = new Request(CMD_SET_KEY_VALUE, keyValue, null);
        return manager.sendRequest(request, listener);
    }

    public WifiCallback getWifiConfig(final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_GET_WIFI_CONFIG);
        return manager.sendRequest(request, listener);
    }

    /**
     * Sets the station device name and the AP SSID to the same value in one newline-separated
     * parameter; name "Cam" gives "STA_DEVICE_NAME=Cam\nAP_SSID=Cam".
     */
    public WifiCallback setDeviceName(String deviceName,
            final WifiApiConnection.ResponseListener listener) {
        String param = "STA_DEVICE_NAME=" + deviceName + "\n" + "AP_SSID=" + deviceName;
        Request request = new Request(CMD_SET_WIFI_CONFIG, param, null);
        return manager.sendRequest(request, listener);
    }

    /**
     * Uses the same command as setDeviceName, with a single "AP_PASSWD=" line.
     */
    public WifiCallback setApPassword(String apPassword,
            final WifiApiConnection.ResponseListener listener) {
        String param = "AP_PASSWD=" + apPassword;
        Request request = new Request(CMD_SET_WIFI_CONFIG, param, null);
        return manager.sendRequest(request, listener);
    }

    public WifiCallback getSdStatus(final WifiApiConnection.ResponseListener listener) {
        Request request = new Request(CMD_GET_SD_STATUS);
        return manager.sendRequest(request, listener);
    }

    /**
     * Calling equals on the literal means a null deviceType does not throw; any value other than
     * "type-M1" or "type-C1" leaves the initial path in the request.
     */
    public WifiCallback downloadWifiConf(final WifiApiConnection.ResponseListener listener,
            String deviceType) {
        String wifiConfPath = "";
        if ("type-M1".equals(deviceType)) {
            wifiConfPath = WIFI_CONF_PATH_M1;
        } else if ("type-C1".equals(deviceType)) {
            wifiConfPath = WIFI_CONF_PATH_C1;
        }
        FileRequest request = new FileRequest(CMD_GET_WIFI_CONF_FILE, wifiConfPath);
        return manager.sendRequest(request, listener);
    }

    public String getMediaUrl(String filename, String md5) {
        return "http://" + manager.getHost() + "/DCIM/100MEDIA/" + filename + URL_QUERY_SEPARATOR
                + FileRequest.md5(md5);
    }

    public String getFileUrl(String filename, String md5, String remotePath) {
        return "http://" + manager.getHost() + remotePath + filename + URL_QUERY_SEPARATOR
                + FileRequest.md5(md5);
    }

    public String getHttpUrl(String remotePath) {
        return "http://" + manager.getHost() + remotePath;
    }

    /**
     * The device type selects the remote firmware path just as in downloadWifiConf; the local file
     * path is the last FileRequest argument.
     */
    public WifiCallback uploadFirmware(String filePath, WifiApiConnection.ResponseListener listener,
            String deviceType) {
        String firmwarePath = "";
        if ("type-M1".equals(deviceType)) {
            firmwarePath = FIRMWARE_PATH_M1;
        } else if ("type-C1".equals(deviceType)) {
            firmwarePath = FIRMWARE_PATH_C1;
        }
        FileRequest request = new FileRequest(CMD_UPLOAD_FIRMWARE, firmwarePath, null, 0, filePath);
        return manager.sendRequest(request, listener);
    }

    /**
     * Uses the same command code and request shape as uploadFirmware; only the remote path, chosen
     * by device type, differs.
     */
    public WifiCallback uploadWifiConf(String filePath, WifiApiConnection.ResponseListener listener,
            String deviceType) {
        String wifiConfPath = "";
        if ("type-M1".equals(deviceType)) {
            wifiConfPath = WIFI_CONF_PATH_M1;
        } else if ("type-C1".equals(deviceType)) {
            wifiConfPath = WIFI_CONF_PATH_C1;
        }

        FileRequest request = new FileRequest(CMD_UPLOAD_FIRMWARE, wifiConfPath, null, 0, filePath);
        return manager.sendRequest(request, listener);
    }

    /**
     * Both this and ResponseCallback are no-op bases, but registerListener and unregisterListener
     * accept only ResponseCallback.
     */
    public static class ResponseHandler implements WifiApiConnection.NotifyListener {
        /**
         * Subclasses override this to handle the camera's notifications; the base ignores them.
         */
        @Override
        public void onNotify(Response response) {
        }
    }

    public static class ResponseCallback implements WifiApiConnection.NotifyListener {
        /**
         * Subclasses override this to handle the camera's notifications; the base ignores them.
         */
        @Override
        public void onNotify(Response response) {
        }
    }

    /**
     * Forwards to the manager; notifications then reach the callback's onNotify through the
     * manager's notify listener list.
     */
    public void registerListener(ResponseCallback callback) {
        manager.addNotifyListener(callback);
    }

    public void unregisterListener(ResponseCallback callback) {
        manager.removeNotifyListener(callback);
    }

    /**
     * Battery listeners are kept by the manager, separate from notify listeners.
     */
    public void registerObserver(WifiApiConnection.BatteryListener batteryListener) {
        manager.addBatteryListener(batteryListener);
    }

    public void unregisterObserver(WifiApiConnection.BatteryListener batteryListener) {
        manager.removeBatteryListener(batteryListener);
    }
}
