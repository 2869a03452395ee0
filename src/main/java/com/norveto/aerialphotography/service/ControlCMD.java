/*
 * Wraps a camera link and a flight-control link behind one shared instance. Camera requests are
 * JSON strings built from SendMsg, sent through the static ControlThread and parsed back into
 * ReceiveMsg; aircraft commands are PTZData byte frames sent through the static FlightControl.
 * Requests made through the cmd methods and the file transfers first pass checkSession, which
 * starts a session once and keeps its token in AeeApplication until stopSesstion resets it.
 * Asynchronous variants run the same steps on a new thread and report a Boolean or a ReceiveMsg
 * through SocketInfoReTurnInfo. Camera settings are cached in AeeApplication.cameraSettingMap,
 * filled by one bulk request and then by per-key requests for any gaps.
 */
package com.norveto.aerialphotography.service;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.bean.FileReceiveMsg;
import com.norveto.aerialphotography.bean.FileSendMsg;
import com.norveto.aerialphotography.bean.PTZData;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.bean.SendPtz;
import com.norveto.aerialphotography.utils.Constants;
import com.norveto.aerialphotography.utils.Logdb;
import com.norveto.aerialphotography.utils.PublicUtils;
import com.norveto.aerialphotography.utils.ResolveJson;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 控制指令封装，包括单次指令发送和一套逻辑控制
 * 
 * 连接
 * 发送指令
 * 主动发送请求
 * 断开连接
 */
public class ControlCMD {
	protected final String TAG = "ControlCMD";
	/**
	 * Guards checkSession so that only one thread at a time can see the "no session" token and
	 * start a session; a second thread waiting on the lock then sees the token the first one
	 * stored.
	 */
	static final Object SESSION_LOCK = new Object();
	private static ControlCMD controlCMD;
	/**
	 * Shared by every instance and reassigned by each constructor call; all camera traffic and
	 * file transfers go through it.
	 */
	public static ControlThread conThread;
	/**
	 * Assigned outside this class; while it is null, every aircraft command here returns false or
	 * null without sending anything.
	 */
	public static FlightControl flightControl;
	private long latestTime = 0;
	private long rateMillis = 200;

	/**
	 * Creates the instance lazily, then checks the connection flag on every call, not only the
	 * first. The send paths call getInstance before each request, so each request reconnects the
	 * socket first if the application reports it as disconnected.
	 */
	public static ControlCMD getInstance() {
		if (controlCMD == null) {
			controlCMD = new ControlCMD();
		}
		if (!AeeApplication.getInstance().isConnect) {
			conThread.connectSocket();
		}
		return controlCMD;
	}

	/**
	 * Points the shared conThread at the ControlThread singleton, so a new instance made after
	 * disConnect takes up the current thread again.
	 */
	public ControlCMD() {
		conThread = ControlThread.getInstance();
		new CheckValidity("AEE", AeeApplication.getInstance().getApplicationContext());
	}

	/**
	 * Closes the current camera socket before switching hosts so that no open link is left on the
	 * old host. The flight-control host is only changed when a FlightControl already exists.
	 */
	public static void setHost(String host) {
		if (conThread != null) {
			conThread.disConnect();
		}
		ControlThread.setHost(host);
		if (flightControl != null) {
			flightControl.disConnectFlightControl();
			FlightControl.setHost(host);
		}
	}

	public static String getHost() {
		return ControlThread.getHost();
	}

	/**
	 * Asks the camera for a new session, sending token 0 because none exists yet. On a reply that
	 * passes checkRval, its param is parsed as an integer and stored as the shared token. A param
	 * that isn't a number throws, is caught, and yields false with the token left unchanged.
	 * Called only from checkSession, under SESSION_LOCK.
	 */
	private boolean startSesstion() {
		boolean isSuccess = false;
		try {
			String sendMsg = new SendMsg(Constants.AMBA_START_SESSION, 0, null, null).toJson();
			ReceiveMsg receiveMsg = ResolveJson.resolveNormalInfo(ControlCMD.getInstance().sendMessegeForResult(sendMsg), ReceiveMsg.class);
			if (ResolveJson.checkRval(receiveMsg, Constants.AMBA_START_SESSION)) {
				AeeApplication.getInstance().token = Integer.parseInt(receiveMsg.getParam().toString());
				isSuccess = true;
				Logdb.d(TAG, receiveMsg.toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * WIFI下登录sesstion
	 */
	public boolean checkSession() {
		synchronized (SESSION_LOCK) {
			boolean isSuccess = false;
			// A token of -1000 means that no session is open; stopSesstion writes the same value
			// back. For example, the first call sees -1000, starts a session and stores the
			// returned token; later calls return true at once, without any network traffic.
			if (AeeApplication.getInstance().token == -1000) {
				isSuccess = startSesstion();
			} else {
				isSuccess = true;
			}
			return isSuccess;
		}
	}

	/**
	 * 信息接口，需要知道是否成功时使用
	 */
	public interface SocketInfoReTurnInfo {
		/**
		 * Called on the worker thread, never on the thread that started the request. Depending on
		 * the method, the object is a Boolean success flag or a ReceiveMsg that may be null.
		 */
		public void returnInfo(Object receiveObj);
	}

	/**
	 * WIFI控制方式：回调结果形式发送指令
	 */
	public void cmd(final SocketInfoReTurnInfo receiveInfo, final int msgId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = false;
				boolean isStartSuccess = checkSession();
				if (isStartSuccess) {// 开启sesstion成功才进行下一步发送指令或请求
					try {
						String sendMsg = new SendMsg(msgId, AeeApplication.getInstance().token, null, null).toJson();
						ReceiveMsg receiveMsg = ResolveJson.resolveNormalInfo(ControlCMD.getInstance().sendMessegeForResult(sendMsg), ReceiveMsg.class);
						if (ResolveJson.checkRval(receiveMsg, msgId)) {
							isSuccess = true;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (receiveInfo != null) {
					receiveInfo.returnInfo(isSuccess);
				}
			}
		}).start();
	}

	/**
	 * 请求指令接口，结果校验失败时重新请求一次
	 * 
	 * @param receiveInfo 返回结果，类型为ReceiveMsg
	 * @param sendMsg 请求内容，类型为封装的json
	 */
	public void cmd(final SocketInfoReTurnInfo receiveInfo, final SendMsg sendMsg) {
		cmd(receiveInfo, sendMsg, false);
	}

	/**
	 * Runs the synchronous retry logic on a new thread. The callback gets null when the session
	 * can't be started or an exception occurs before the first reply is parsed.
	 */
	public void cmd(final SocketInfoReTurnInfo receiveInfo, final SendMsg sendMsg, final boolean forceStartSession) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ReceiveMsg receiveMsg = null;
				boolean isStartSuccess = checkSession();
				if (isStartSuccess) {// 开启sesstion成功才进行下一步发送指令或请求
					try {
						String json = ControlCMD.getInstance().sendMessegeForResult(sendMsg.toJson());// 获取请求结果
						receiveMsg = ResolveJson.resolveNormalInfo(json, ReceiveMsg.class);
						// Only the first reply is checked. The reply to the retry is passed on as
						// is, so the callback may get a message that failed checkRval.
						if (!ResolveJson.checkRval(receiveMsg, sendMsg.getMsg_id())) {// 检测结果是否正常
							json = ControlCMD.getInstance().sendMessegeForResult(sendMsg.toJson());// 重新请求
							receiveMsg = ResolveJson.resolveNormalInfo(json, ReceiveMsg.class);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (receiveInfo != null) {
					receiveInfo.returnInfo(receiveMsg);
				}
			}
		}).start();
	}

	/**
	 * 直接请求，结果校验失败时重新请求一次
	 * 
	 * @param sendMsg 请求内容
	 * @return 结果类型
	 */
	public ReceiveMsg cmd(SendMsg sendMsg) {
		ReceiveMsg receiveMsg = null;
		boolean isStartSuccess = checkSession();
		if (isStartSuccess) {// 开启sesstion成功才进行下一步发送指令或请求
			try {
				String json = ControlCMD.getInstance().sendMessegeForResult(sendMsg.toJson());// 获取请求结果
				receiveMsg = ResolveJson.resolveNormalInfo(json, ReceiveMsg.class);
				if (!ResolveJson.checkRval(receiveMsg, sendMsg.getMsg_id())) {// 检测结果是否正常
					// The second reply replaces the first, whether or not it passes the check, and
					// it is returned without being validated.
					json = ControlCMD.getInstance().sendMessegeForResult(sendMsg.toJson());// 重新请求
					receiveMsg = ResolveJson.resolveNormalInfo(json, ReceiveMsg.class);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return receiveMsg;
	}

	/**
	 * 停止sesstion会话
	 */
	public void stopSesstion(final SocketInfoReTurnInfo receiveInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = false;
				try {
					// No checkSession here. The current token is sent as is, even -1000, and it is
					// reset to -1000 on success.
					String sendMsg = new SendMsg(Constants.AMBA_STOP_SESSION, AeeApplication.getInstance().token, null, null).toJson();
					ReceiveMsg receiveMsg = ResolveJson.resolveNormalInfo(ControlCMD.getInstance().sendMessegeForResult(sendMsg), ReceiveMsg.class);
					if (ResolveJson.checkRval(receiveMsg, Constants.AMBA_STOP_SESSION)) {
						// The token is reset only when the camera confirms the stop. On failure
						// the old token stays in place, so checkSession keeps treating the session
						// as open.
						AeeApplication.getInstance().token = -1000;
						isSuccess = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (receiveInfo != null) {
					receiveInfo.returnInfo(isSuccess);
				}
			}
		}).start();
	}

	/**
	 * 拍照
	 */
	public void takePhoto(final SocketInfoReTurnInfo receiveInfo) {
		// Sends a bare command with the current token and no session check. While the token is
		// still -1000, the request goes out with that value. The callback gets a Boolean that is
		// true only when checkRval accepts the reply.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = false;
				try {
					String sendMsg = new SendMsg(769, AeeApplication.getInstance().token, null, null).toJson();
					ReceiveMsg receiveMsg = ResolveJson.resolveNormalInfo(ControlCMD.getInstance().sendMessegeForResult(sendMsg), ReceiveMsg.class);
					if (ResolveJson.checkRval(receiveMsg, 769)) {
						isSuccess = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (receiveInfo != null) {
					receiveInfo.returnInfo(isSuccess);
				}
			}
		}).start();
	}

	/**
	 * 停止连拍
	 */
	public void stopContinuePhoto(final SocketInfoReTurnInfo receiveInfo) {
		// Built the same way as takePhoto, with a different command id and without any session
		// check. The callback gets a Boolean.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = false;
				try {
					String sendMsg = new SendMsg(770, AeeApplication.getInstance().token, null, null).toJson();
					ReceiveMsg receiveMsg = ResolveJson.resolveNormalInfo(ControlCMD.getInstance().sendMessegeForResult(sendMsg), ReceiveMsg.class);
					if (ResolveJson.checkRval(receiveMsg, 770)) {
						isSuccess = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (receiveInfo != null) {
					receiveInfo.returnInfo(isSuccess);
				}
			}
		}).start();
	}

	/**
	 * 获取相机数据
	 */
	public boolean getAllCurrentSettings() {
		boolean isSuccess = false;
		try {
			getAllCurrentSettingOneTime(); // 只获取一遍
			// The result depends only on the second step, which returns true when the map it
			// filled holds any setting. The first step's result is ignored. Order matters: the
			// first step replaces the whole map, and the second fills in only the keys still
			// absent.
			isSuccess = getAllCurrentSettingForNotRepeat(); // 再获取缺少的参数
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 获取所有设置值只执行一遍
	 */
	public boolean getAllCurrentSettingOneTime() {
		// Asks for all settings in one reply. The reply is accepted only when rval is zero or more
		// and msg_id echoes the request. On success the whole cameraSettingMap is replaced, so
		// keys absent from the reply disappear from the cache.
		boolean isSuccess = false;
		try {
			// 主机相机数据
			SendMsg sendMsg = new SendMsg(
					Constants.AMBA_GET_ALL_CURRENT_SETTINGS, AeeApplication.getInstance().token, null, null);
			ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);

			if (receiveMsg != null && receiveMsg.getRval() >= 0 && receiveMsg.getMsg_id() == Constants.AMBA_GET_ALL_CURRENT_SETTINGS) {
				AeeApplication.getInstance().cameraSettingMap = PublicUtils.getMapFromString(receiveMsg.getParam().toString());
				// appStatus is derived from the freshly parsed map. If the bulk reply has no
				// app_status entry, the value comes from whatever getAppStatus returns for null.
				AeeApplication.getInstance().appStatus = PublicUtils.getAppStatus(AeeApplication
						.getInstance().cameraSettingMap.get("app_status"));
				isSuccess = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 逐项获取缺少的属性；如果有数据就不会获取
	 */
	public boolean getAllCurrentSettingForNotRepeat() {
		// The map is read and filled in place, so every put below is written straight into the
		// shared cache in AeeApplication.
		Map<String, String> cameraSettingMap = AeeApplication.getInstance().cameraSettingMap;
		try {

			// 分辨率
			if (cameraSettingMap.get("video_resolution") == null) {
				SendMsg sendMsg = new SendMsg("获取主机视频参数 ", Constants.AMBA_GET_SETTING, null,
						"video_resolution", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					// A reply whose type is null throws here. The single surrounding try then
					// skips every key after this one, but the keys already stored are kept.
					if (receiveMsg.getType().equals("video_resolution")) {
						cameraSettingMap.put("video_resolution", receiveMsg.getParam().toString());
					}
				}
			}

			// 视场角
			if (cameraSettingMap.get("video_fov") == null) {
				SendMsg sendMsg = new SendMsg("录像设置中视角 ", Constants.AMBA_GET_SETTING, null,
						"video_fov", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("video_fov")) {
						cameraSettingMap.put("video_fov", receiveMsg.getParam().toString());
					}
				}
			}

			// 比特率
			if (cameraSettingMap.get("video_quality") == null) {
				SendMsg sendMsg = new SendMsg("比特率 ", Constants.AMBA_GET_SETTING, null,
						"video_quality", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("video_quality")) {
						cameraSettingMap.put("video_quality", receiveMsg.getParam().toString());
					}
				}
			}

			// 照片分辨率
			if (cameraSettingMap.get("photo_size") == null) {
				SendMsg sendMsg = new SendMsg("获取主机拍照参数 ", Constants.AMBA_GET_SETTING, null,
						"photo_size", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("photo_size")) {
						cameraSettingMap.put("photo_size", receiveMsg.getParam().toString());
					}
				}
			}

			// 开启延时拍摄
			if (cameraSettingMap.get("photo_selftimer") == null) {
				SendMsg sendMsg = new SendMsg("定时启动拍照 ", Constants.AMBA_GET_SETTING, null,
						"photo_selftimer", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("photo_selftimer")) {
						cameraSettingMap.put("photo_selftimer", receiveMsg.getParam().toString());
					}
				}
			}

			// 定时拍照
			if (cameraSettingMap.get("photo_tlm") == null) {
				SendMsg sendMsg = new SendMsg("定时启动拍照", Constants.AMBA_GET_SETTING, null,
						"photo_tlm", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("photo_tlm")) {
						cameraSettingMap.put("photo_tlm", receiveMsg.getParam().toString());
					}
				}
			}

			// 录影内容循环覆盖
			if (cameraSettingMap.get("video_loop_back") == null) {
				SendMsg sendMsg = new SendMsg("录影内容循环覆盖", Constants.AMBA_GET_SETTING, null,
						"video_loop_back", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("video_loop_back")) {
						cameraSettingMap.put("video_loop_back", receiveMsg.getParam().toString());
					}
				}
			}

			// 图像180度翻转
			if (cameraSettingMap.get("video_flip_rotate") == null) {
				SendMsg sendMsg = new SendMsg("图像180°翻转", Constants.AMBA_GET_SETTING, null,
						"video_flip_rotate", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("video_flip_rotate")) {
						cameraSettingMap.put("video_flip_rotate", receiveMsg.getParam().toString());
					}
				}
			}

			// 提示音
			if (cameraSettingMap.get("key_tone") == null) {
				SendMsg sendMsg = new SendMsg("提示音", Constants.AMBA_GET_SETTING, null,
						"key_tone", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("key_tone")) {
						cameraSettingMap.put("key_tone", receiveMsg.getParam().toString());
					}
				}
			}

			// 状态指示灯
			if (cameraSettingMap.get("setup_selflamp") == null) {
				SendMsg sendMsg = new SendMsg("状态指示灯", Constants.AMBA_GET_SETTING, null,
						"setup_selflamp", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("setup_selflamp")) {
						cameraSettingMap.put("setup_selflamp", receiveMsg.getParam().toString());
					}
				}
			}

			// 画面显示字幕
			if (cameraSettingMap.get("setup_osd") == null) {
				SendMsg sendMsg = new SendMsg("画面显示字幕", Constants.AMBA_GET_SETTING, null,
						"setup_osd", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("setup_osd")) {
						cameraSettingMap.put("setup_osd", receiveMsg.getParam().toString());
					}
				}
			}

			// 显示屏自动进入待机
			if (cameraSettingMap.get("setup_poweroff") == null) {
				SendMsg sendMsg = new SendMsg("显示屏自动进入待机", Constants.AMBA_GET_SETTING, null,
						"setup_poweroff", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("setup_poweroff")) {
						cameraSettingMap.put("setup_poweroff", receiveMsg.getParam().toString());
					}
				}
			}

			// 电视输出格式
			if (cameraSettingMap.get("video_standard") == null) {
				SendMsg sendMsg = new SendMsg("电视输出格式", Constants.AMBA_GET_SETTING, null,
						"video_standard", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("video_standard")) {
						cameraSettingMap.put("video_standard", receiveMsg.getParam().toString());
					}
				}
			}

			// 时间设置
			if (cameraSettingMap.get("setup_time") == null) {
				SendMsg sendMsg = new SendMsg("时间设置", Constants.AMBA_GET_SETTING, null,
						"setup_time", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("setup_time")) {
						cameraSettingMap.put("setup_time", receiveMsg.getParam().toString());
					}
				}
			}

			// 相机时间
			if (cameraSettingMap.get("camera_clock") == null) {
				SendMsg sendMsg = new SendMsg("获取相机时间", Constants.AMBA_GET_SETTING, null,
						"camera_clock", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("camera_clock")) {
						cameraSettingMap.put("camera_clock", receiveMsg.getParam().toString());
					}
				}
			}

			// 语言
			if (cameraSettingMap.get("language") == null) {
				SendMsg sendMsg = new SendMsg("DV端语言", Constants.AMBA_GET_SETTING, null,
						"language", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("language")) {
						cameraSettingMap.put("language", receiveMsg.getParam().toString());
					}
				}
			}

			// 主机端app状态
			if (cameraSettingMap.get("app_status") == null) {
				SendMsg sendMsg = new SendMsg("获取主机app状态", Constants.AMBA_GET_SETTING, null,
						"app_status", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("app_status")) {
						cameraSettingMap.put("app_status", receiveMsg.getParam().toString());
					}
				}
			}

			// 模式信息
			if (cameraSettingMap.get("get_dv_mode") == null) {
				SendMsg sendMsg = new SendMsg("模式信息", Constants.AMBA_GET_SETTING, null,
						"get_dv_mode", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("get_dv_mode")) {
						cameraSettingMap.put("get_dv_mode", receiveMsg.getParam().toString());
					}
				}
			}

			// 文件系统信息
			if (cameraSettingMap.get("get_dv_fs") == null) {
				SendMsg sendMsg = new SendMsg("文件系统信息 ", Constants.AMBA_GET_SETTING, null,
						"get_dv_fs", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("get_dv_fs")) {
						cameraSettingMap.put("get_dv_fs", receiveMsg.getParam().toString());
					}
				}
			}

			// 电池信息
			if (cameraSettingMap.get("get_dv_bat") == null) {
				SendMsg sendMsg = new SendMsg("电池信息", Constants.AMBA_GET_SETTING, null,
						"get_dv_bat", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("get_dv_bat")) {
						cameraSettingMap.put("get_dv_bat", receiveMsg.getParam().toString());
					}
				}
			}

			// 录像计时
			if (cameraSettingMap.get("video_time") == null) {
				SendMsg sendMsg = new SendMsg("录像计时", Constants.AMBA_GET_SETTING, null,
						"video_time", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("video_time")) {
						cameraSettingMap.put("video_time", receiveMsg.getParam().toString());
					}
				}
			}

			// 产品信息
			if (cameraSettingMap.get("get_dv_info") == null) {
				SendMsg sendMsg = new SendMsg("产品信息 ", Constants.AMBA_GET_SETTING, null,
						"get_dv_info", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("get_dv_info")) {
						cameraSettingMap.put("get_dv_info", receiveMsg.getParam().toString());
					}
				}
			}

			// 间隔录影
			if (cameraSettingMap.get("timelapse_video") == null) {
				SendMsg sendMsg = new SendMsg("间隔录影 ", Constants.AMBA_GET_SETTING, null,
						"timelapse_video", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("timelapse_video")) {
						cameraSettingMap.put("timelapse_video", receiveMsg.getParam().toString());
					}
				}
			}

			// 录像模式
			if (cameraSettingMap.get("record_mode") == null) {
				SendMsg sendMsg = new SendMsg("执行模式 ", Constants.AMBA_GET_SETTING, null,
						"record_mode", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("record_mode")) {
						cameraSettingMap.put("record_mode", receiveMsg.getParam().toString());
					}
				}
			}

			// 拍照模式
			if (cameraSettingMap.get("photo_mode") == null) {
				SendMsg sendMsg = new SendMsg("拍照模式 ", Constants.AMBA_GET_SETTING, null,
						"photo_mode", 21);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					if (receiveMsg.getType().equals("photo_mode")) {
						cameraSettingMap.put("photo_mode", receiveMsg.getParam().toString());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// appStatus is recomputed because the app_status block above may have just filled in a
		// value that the bulk request didn't supply.
		AeeApplication.getInstance().appStatus = PublicUtils.getAppStatus(AeeApplication
				.getInstance().cameraSettingMap.get("app_status"));
		// True as soon as the map holds any entry, even if some of the per-key requests failed.
		return !cameraSettingMap.isEmpty();
	}

	/**
	 * 读取WIFI配置文件
	 * 
	 * @param receiveInfo 结果回调给Boolean类型
	 * @param savaPath 要保存的文件路径
	 */
	public void cmdGetFile(final SocketInfoReTurnInfo receiveInfo, final String savaPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The local file at WIFI_CONF_PATH is deleted whatever savaPath holds, and it is
				// deleted before the session check, so it is gone even when the download never
				// starts.
				File file = new File(Constants.WIFI_CONF_PATH);
				if (file.exists()) {// 删除本地旧的
					file.delete();
				}
				boolean isSuccess = false;
				boolean isStartSuccess = checkSession();
				if (isStartSuccess) {// 开启sesstion成功才进行下一步发送指令或请求
					try {
						FileReceiveMsg sendMsg = new FileReceiveMsg(Constants.AMBA_GET_FILE,
								Constants.REMOTE_WIFI_CONF_PATH, null, 0);
						// First step: a control request that names the remote file. The raw bytes
						// are read only after the camera accepts this request with an rval of zero
						// or more.
						ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
						if (receiveMsg != null && receiveMsg.getRval() >= 0) {
							isSuccess = getFileFromSocket(savaPath);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (receiveInfo != null) {
					receiveInfo.returnInfo(isSuccess);
				}
			}
		}).start();
	}

	/**
	 * 下载缩略图
	 */
	public boolean cmdGetThumbnail(String filename, String savePath) {
		// Runs on the caller's thread. Any old file is removed and its parent folders are created
		// before the request, so a failed download leaves no stale thumbnail at savePath.
		File file = new File(savePath);
		if (file.exists()) {// 删除本地旧的
			file.delete();
		}
		file.getParentFile().mkdirs();
		boolean isSuccess = false;
		boolean isStartSuccess = checkSession();
		if (isStartSuccess) {// 开启sesstion成功才进行下一步发送指令或请求
			try {
				// The request carries the remote filename and the literal type "Thumb". After an
				// accepted reply, the thumbnail bytes are read from the socket into savePath.
				FileReceiveMsg sendMsg = new FileReceiveMsg(Constants.AMBA_GET_THUMB, filename, "Thumb", 0);
				ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
				if (receiveMsg != null && receiveMsg.getRval() >= 0) {
					isSuccess = getFileFromSocket(savePath);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 发送wifi配置文件
	 * 
	 * @param receiveInfo 结果回调给Boolean类型
	 * @param sendPath 要发送文件的本地路径
	 */
	public void cmdsendFile(final SocketInfoReTurnInfo receiveInfo, final String sendPath) {
		// The remote target is always REMOTE_WIFI_CONF_PATH. The local file at sendPath is
		// streamed only after the camera accepts the put request, and the callback gets true only
		// when that streaming also succeeds.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = false;
				boolean isStartSuccess = checkSession();
				if (isStartSuccess) {// 开启sesstion成功才进行下一步发送指令或请求
					try {
						FileSendMsg sendMsg = new FileSendMsg(Constants.AMBA_PUT_FILE,
								Constants.REMOTE_WIFI_CONF_PATH, null, 0, sendPath);
						ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
						if (receiveMsg != null && receiveMsg.getRval() >= 0) {
							boolean isSend = sendFileFromSocket(sendPath);
							if (isSend) {
								isSuccess = true;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (receiveInfo != null) {
					receiveInfo.returnInfo(isSuccess);
				}
			}
		}).start();
	}

	/**
	 * 主机固件升级接口 返回发送文件进度
	 * 
	 * @param listener 回调
	 * @param sendPath 本地文件的路径
	 */
	public void cmdSendFirmwareFile(final CmdProgressListener listener, final String sendPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// onStart fires before the session check. If the session can't be started, or an
				// exception is caught, the listener gets no further call from this method.
				if (listener != null) {
					listener.onStart(true);
				}
				boolean isStartSuccess = checkSession();
				if (isStartSuccess) {// 开启sesstion成功才进行下一步发送指令或请求
					try {
						FileSendMsg sendMsg = new FileSendMsg(Constants.AMBA_PUT_FILE,
								Constants.REMOTE_FIRMWARE_PATH, null, 0, sendPath);
						ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
						if (receiveMsg != null && receiveMsg.getRval() >= 0) {
							// Progress and completion are left to sendFileWithSocket through the
							// listener. Its boolean result is not used here.
							sendFileWithSocket(listener, sendPath);
						} else {
							if (listener != null) {
								// Only a rejected or missing reply to the put request reaches
								// onError, and it passes null.
								listener.onError(null);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Every JSON request in this class goes through here, and each one passes the same fixed
	 * 30000L argument to the ControlThread call.
	 */
	public String sendMessegeForResult(String message) {
		return conThread.sendMessegeForResult(message, 30000L);
	}

	/**
	 * 主机请求控飞机
	 */
	public boolean requestControlAircraft() {
		// Both this request and the release below use sendPtzCmd, so each waits for a reply frame
		// and returns its verdict.
		return sendPtzCmd(SendPtz.TYPE[1]);
	}

	/**
	 * 请求释放控飞机权
	 */
	public boolean requestReleaseAircraft() {
		return sendPtzCmd(SendPtz.TYPE[2]);
	}

	/**
	 * 飞机起飞
	 */
	public boolean aircraftTakeOff() {
		// Take-off is fire-and-forget. It returns only what sendPtzMessege reports about sending
		// and does not read any reply frame, unlike the sendPtzCmd commands.
		byte[] cmdContent = { 1 };
		PTZData sendPtz = new PTZData(SendPtz.TYPE[6], cmdContent);
		byte[] send = sendPtz.toSendBytes();
		return ControlCMD.getInstance().sendPtzMessege(send);
	}

	/**
	 * 飞机降落
	 */
	public boolean aircraftLanding() {
		// Landing is fire-and-forget, built the same way as take-off with a different command
		// type.
		byte[] cmdContent = { 1 };
		PTZData sendPtz = new PTZData(SendPtz.TYPE[10], cmdContent);
		byte[] send = sendPtz.toSendBytes();
		return ControlCMD.getInstance().sendPtzMessege(send);
	}

	/**
	 * 开始多点导航
	 */
	public boolean startMultipointNavigation() {
		return sendPtzCmd(SendPtz.TYPE[7]);
	}

	/**
	 * 停止多点导航
	 */
	public boolean stopMultipointNavigation() {
		return sendPtzCmd(SendPtz.TYPE[8]);
	}

	/**
	 * 发送云台飞机指令，等待回调成功与否
	 * 
	 * @param cmdType 指令类型
	 * @return 成功与否
	 */
	public boolean sendPtzCmd(int cmdType) {
		// Starts out as true and is cleared by any of three checks. Only the first parsed frame is
		// examined. For example, a reply whose head equals RECEIVEHEAD and whose first content
		// byte is 0 gives true; the same head with a first byte of 1 gives false; an empty parse
		// result gives false.
		boolean isSuccess = true;
		// Every command sent through here carries the single content byte 1.
		byte[] cmdContent = { 1 };
		PTZData sendPtz = new PTZData(cmdType, cmdContent);
		byte[] send = sendPtz.toSendBytes();
		byte[] receive = ControlCMD.getInstance().sendPtzMessegeForResult(send);
		List<PTZData> receivePtzs = PTZData.resolveData(receive);
		if (receivePtzs == null || receivePtzs.size() == 0) {
			isSuccess = false;
		} else {
			PTZData receivePtz = receivePtzs.get(0);
			if (!Arrays.equals(PTZData.RECEIVEHEAD, receivePtz.head)) {
				isSuccess = false;
			} else {
				if (receivePtz.cmdContent[0] != 0) {
					isSuccess = false;
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Returns null without sending when no FlightControl is set. Otherwise it passes a fixed 3000L
	 * argument, far smaller than the one used for camera requests.
	 */
	public byte[] sendPtzMessegeForResult(byte[] messageBytes) {
		byte[] receive = null;
		if (flightControl != null) {
			receive = flightControl.sendMessegeForResult(messageBytes, 3000L);
		}
		return receive;
	}

	/**
	 * Sends without waiting for a reply. It returns false when no FlightControl is set, and
	 * otherwise whatever sendMessegeForBytes reports.
	 */
	public boolean sendPtzMessege(byte[] messageBytes) {
		boolean isSuccess = false;
		if (flightControl != null) {
			isSuccess = flightControl.sendMessegeForBytes(messageBytes);
		}
		return isSuccess;
	}

	/**
	 * 下载文件
	 * 
	 * @param savePath 本地保存的文件夹+文件名称 return 成功与否
	 */
	public boolean getFileFromSocket(String savePath) {
		// Reads the bytes that follow an accepted get-file or get-thumbnail request; 100 * 1000L
		// evaluates to 100000.
		return conThread.getFile(savePath, 100 * 1000L);
	}

	/**
	 * 上传文件
	 * 
	 * @param sendPath 本地文件的文件夹+文件名称 return 成功与否
	 */
	public boolean sendFileFromSocket(String sendPath) {
		// Streams the local file after an accepted put request, passing the same 100000 value as
		// the download.
		return conThread.sendFile(sendPath, 100 * 1000L);
	}

	/**
	 * 上传文件
	 * 
	 * @param listener 回调进度
	 * @param sendPath 本地文件的文件夹+文件名称
	 * @return 成功与否
	 */
	public boolean sendFileWithSocket(CmdProgressListener listener, String sendPath) {
		// The listener-based upload used for firmware, with no explicit limit argument, unlike
		// sendFileFromSocket.
		return conThread.sendFile(listener, sendPath);
	}

	/**
	 * 取消上下连接
	 */
	public void disConnect() {
		// Both links are closed before the references are cleared, so no open connection is left
		// without a reference.
		if (conThread != null) {
			conThread.disConnect();
		}
		if (flightControl != null) {
			flightControl.disConnectFlightControl();
		}
		if (controlCMD != null) {
			// Clearing the singleton makes the next getInstance build a new ControlCMD, whose
			// constructor picks up ControlThread.getInstance() again. conThread itself is kept.
			controlCMD = null;
		}
		if (flightControl != null) {
			// After this, every aircraft method here returns false or null until another part of
			// the program assigns flightControl again.
			flightControl = null;
		}
	}
}
