/*
 * Gathers device, OS, SIM, network, storage and account details into Hardware, OS, Network, Bootup
 * and Phone holders and turns them into one EnvironmentRequest protobuf that is either sent or
 * written to the unsent folder. init(Context) must run first: it opens the "agnes" shared
 * preferences and the TelephonyManager, fills each holder in its own try block, registers the
 * receivers and a settings observer, then asks Agnes to report the environment. buildMessage
 * builds a full request the first time and after that only an update request from updateInfo;
 * sendToServer and saveToLocal both call it and then clear toSend. Broadcast receivers and
 * background threads keep battery, network, account and IMEI values current, and the IMEI retry
 * thread can add entries to updateInfo and trigger another report, so toSend, reported and
 * updateInfo are shared across threads.
 */
package com.letv.tracker2.agnes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.letv.tracker.env.Battery;
import com.letv.tracker.env.Bootup;
import com.letv.tracker.env.CameraBean;
import com.letv.tracker.env.ExternalStorage;
import com.letv.tracker.env.Hardware;
import com.letv.tracker.env.Network;
import com.letv.tracker.env.OS;
import com.letv.tracker.env.Phone;
import com.letv.tracker.env.Screen;
import com.letv.tracker.env.SimCard;
import com.letv.tracker.error.ExceptionHandler;
import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.EnvironmentRequestProto;
import com.letv.tracker.msg.recorder.MessageUtil;
import com.letv.tracker.msg.sbean.Message;
import com.letv.tracker.msg.sender.EnvSender;
import com.letv.tracker.util.Algorithm;
import com.letv.tracker.util.AndroidSysUtil;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.MsgType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * class for environment attributes
 */
public final class Environment extends Message{
	private static final String TAG             = "AgnesTracker_Environment";
	/**
	 * Pending request; null means nothing is built yet. It is set by buildMessage or by the second
	 * constructor, and sendToServer and saveToLocal reset it to null once they have handed it off.
	 */
	private EnvironmentRequestProto.EnvironmentRequest toSend;
	private Hardware hardware;
	private OS os;
	private Network network;
	private Bootup bootup;
	private Phone phone;
	private Context context;
	// update info
	private Map<String, String> updateInfo = new TreeMap<String, String>();

	/**
	 * Set in init (or lazily in update). The preferences live in the private "agnes" file and keep
	 * the keys startTime, startId, imei and cp_version between runs.
	 */
	private TelephonyManager tm;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEditor;
	private ContentObserver dataTransferObserver;
    /**
     * Volatile because the settings observer writes it on its handler thread while isUserAllowed
     * may read it elsewhere; 1 means the user allowed upload.
     */
    private volatile int dataTransfer;
	/**
	 * Read and written only through the synchronized setReported/isReported pair.
	 */
	private boolean reported;
    /**
     * Both flags start true and are cleared by initBootInfo when the stored boot id is reused;
     * isFirstUpdate gates the IMEI update report in the retry thread.
     */
    private boolean isFirstLaunch = true;
    private boolean isFirstUpdate = true;
    
	// battery receiver
	private BroadcastReceiver mBatInfoReveiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only battery-changed intents are handled. level and scale give a percentage, e.g.
			// level 45 of scale 100 gives 45, and the temperature extra is in tenths of a degree,
			// so 312 becomes 31.2.
			String battery_action = intent.ACTION_BATTERY_CHANGED;
			if(battery_action.equals(intent.getAction())){
				int current = intent.getIntExtra("level", -1); // 获得当前电量
				int total = intent.getIntExtra("scale", -1); // 获得总电量
				int status = intent.getIntExtra("status", -1); // 获得充电状态
				int battery_status = current * 100 / total;
				boolean isCharging = false;
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) { // 判断是否充电
					isCharging = true;
				}
				double temperature = (double) intent.getIntExtra("temperature", 0) / 10; //获取摄氏温度

				// If the hardware holder has no Battery, the readings are dropped rather than
				// stored.
				Battery battery = hardware.getBattery();
				if (battery != null) {
					battery.setStatus(battery_status);
					battery.setCharging(isCharging);
					battery.setTemperature(String.valueOf(temperature));
				}
				
			}
		}
	};

	// connectivity receiver
	private BroadcastReceiver mWifiInfoReveiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With no active network or background data turned off, the type is reset to -1 and
			// the IP and Wi-Fi name are cleared, so stale values are not reported.
			ConnectivityManager connectionManager 
			= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo 
			= connectionManager.getActiveNetworkInfo();
			if (activeNetInfo == null || !connectionManager.getBackgroundDataSetting()) {
				TrackerLog.log(TAG, "", "Network not available!");
				network.setActiveNetworkType(-1);
				network.setIpAddress(null);
				network.setWifiName(null);
				return;
			}
			int activeNetType = activeNetInfo.getType();
			// Nothing happens when the type matches the last recorded one, so repeated broadcasts
			// for the same network do not trigger a send.
			if (activeNetType != network.getLastActiveNetworkType()){
				if (activeNetInfo.isConnected()) {
					TrackerLog.log(TAG,"", 	"New connection was created, type : " + activeNetInfo.getTypeName()
							+ " status : " + activeNetInfo.getDetailedState());
					if (activeNetType == ConnectivityManager.TYPE_WIFI){
						WifiManager wifiManager 
						= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo 
						= wifiManager.getConnectionInfo();
						int ipAddress = wifiInfo.getIpAddress();
						String strIpAddress = String.format("%d.%d.%d.%d",
						        (ipAddress & 0xff),(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),(ipAddress >> 24 & 0xff));
						network.setIpAddress(strIpAddress);
						String ssidName = wifiInfo.getSSID();
						network.setWifiName(ssidName);
					}else{
						network.setIpAddress(null);
						network.setWifiName(null);
					}
				}else{
					TrackerLog.log(TAG,"", 	"Old connection was broken, type : " + activeNetInfo.getTypeName()
							+ " status : " + activeNetInfo.getDetailedState());
				}
				// The new type is recorded even when the connection was broken, so the next
				// broadcast for that same type is ignored.
				network.setActiveNetworkType(activeNetType);
				// The config fetch and send run on a separate thread because onReceive runs on the
				// main thread. The config is loaded first when it is not ready, so sending can use
				// it.
				new Thread(
					new Runnable(){
						@Override
						public void run() {
							Configuration cfg = Agnes.getInstance().getConfig();
							if(!cfg.isCfgReady()){
								cfg.getConfigInfo();
							}
							Agnes.getInstance().sendMessage();
						}
					}
				).start();
			}
		}
	};

	// account receiver
	private BroadcastReceiver accountChangeReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each of the four account actions triggers the same refresh of the user account list;
			// they are separate ifs, but an intent carries one action, so at most one runs.
			AccountManager accountManager = AccountManager.get(context);
			String action = intent.getAction();
			if (LETV_ACCOUNT_LOGIN.equals(action)) {
				TrackerLog.log(TAG, "", "Action Receiver : LETV_ACCOUNT_LOGIN");
				getLogUserInfo(accountManager);
			}
			if (LETV_ACCOUNT_LOGOUT.equals(action)) {
				TrackerLog.log(TAG, "", "Action Receiver : LETV_ACCOUNT_LOGOUT");
				getLogUserInfo(accountManager);
			}
			if (LETV_ACCOUNT_LOGOUT_SAVE.equals(action)) {
				TrackerLog.log(TAG, "", "Action Receiver : LETV_ACCOUNT_LOGOUT_SAVE");
				getLogUserInfo(accountManager);
			}
			if(LETV_ACCOUNT_TOKEN_UPDATE.equals(action)){
				TrackerLog.log(TAG, "", "Action Receiver : LETV_ACCOUNT_TOKEN_UPDATE");
				getLogUserInfo(accountManager);
			}
		}
		
	};
	
	/**
	 * get sendout message
	 */
	@Override
	public void buildMessage(){
		// Three cases: on the first call a full request is built and reported is set; later, a
		// request is built only when updateInfo has entries, and the map is then replaced with an
		// empty one; an already pending request only gets its network type filled in if it lacks
		// one.
		try{
			if (toSend == null){
				if (!isReported()){
					setReported(true);
					toSend = RequestBuilder.build(this);
				} else if (!updateInfo.isEmpty()) {
					toSend = RequestBuilder.buildUpdate(this);
					clearUpdateInfo();
				}
			} else {
				if (!toSend.hasNetworkType()) {
					toSend = RequestBuilder.updateNetWorkType(toSend);
				}
			}
		}catch(Exception e){
			TrackerLog.error(TAG, "", "buildMessage error", e);
		}
	}
	
	/**
	 * send msg to server
	 * 
	 * @param plusAttemptCount increase resend count 
	 * @return true if the message was sent, false if there was nothing to send
	 */	
	@Override
	public boolean sendToServer(int plusAttemptCount){
		// The request is cleared right after EnvSender.send so the same request is never handed
		// off twice; false means buildMessage produced nothing.
		buildMessage();
		if (toSend != null){
			
			EnvSender.getInstance().send(toSend);
			
			toSend = null;
			TrackerLog.log(TAG, "", "env:@" 
					+ Integer.toHexString(this.hashCode()) + ",Send success.");
			return true;
		}
		return false;
	}
	
	/**
	 * save msg to local file
	 * 
	 * @param plusAttemptCount increase resend count
	 */
	@Override
	public synchronized void saveToLocal(int plusAttemptCount){
		// Synchronized on the instance, the same lock that guards the reported flag. The file name
		// joins the unsent path, the Environment message type, the attempt count, a literal 2 and
		// the request's current time with underscores, then passes it through
		// MessageUtil.getSaveFileName.
		TrackerLog.log(TAG, "", "saveToLocal:env");
		buildMessage();
		if (toSend != null){
			// save msg into file
			// 命名格式：msgtype_attemptcount_2_timestamp
			String fileName = MessageUtil.getSaveFileName(
					MessageUtil.getUnsentPath()
					+ "/"
					+ MsgType.Environment
					+ "_"
					+ plusAttemptCount
					+ "_"
					+ "2"
					+ "_"
					+ toSend.getCurrentTime());
			TrackerLog.log(TAG, "", "saveToLocal:" + fileName);
			FileOutputStream sendFile = null;
			try{
				sendFile = new FileOutputStream(fileName);
				toSend.writeTo(sendFile);
			}catch(Exception e){
				TrackerLog.error(TAG, "", "saveToLocal:" + fileName + " failed", e);
			} finally {
				if (sendFile != null) {
					try {
						sendFile.close();
					} catch (Exception e) {
						TrackerLog.error(TAG, "", "close file outputstream error", e);
					}
				}
			}
			// Cleared even if the write failed, so a failed save drops that request instead of
			// retrying it.
			toSend = null;
		}
	}

	public Hardware getHardware() {
		return this.hardware;
	}
	
	public OS getOS() {
		return this.os;
	}
	
	public Network getNetwork() {
		return this.network;
	}
	
	public Bootup getBootup() {
		return this.bootup;
	}
	
	public void setPhone(Phone phone) {
		this.phone = phone;
	}
	
	public Phone getPhone() {
		return this.phone;
	}
	
	/**
	 * Counts as available when hwType is in 16..31, when the status is unknown (-1), above 15
	 * percent, or while charging; e.g. 10 percent and not charging on other hardware types gives
	 * false.
	 */
	public boolean getBatteryAvailable() {
		byte hwType = Agnes.getInstance().getHwType();
		return ( (hwType >= 16 && hwType <= 31)
				|| this.hardware.getBattery().getStatus() == -1
				|| this.hardware.getBattery().getStatus() > 15
				|| this.hardware.getBattery().isCharging());
	}
	
	/**
	 * True only when the settings value read by readUserPermission or its observer is exactly 1.
	 */
	public boolean isUserAllowed() {
		return (this.dataTransfer == 1);
	}
	
	/**
	 * Returns the live map. clearUpdateInfo swaps in a new map, so a caller that keeps the old
	 * reference keeps the old entries.
	 */
	public Map<String, String> getUpdateInfo() {
		return updateInfo;
	}
	
	/**
	 * init env info
	 */
	public void init(Context context) {
        // Must be called before any send; it fills every holder and ends by asking Agnes to
        // report, even when some steps failed.
        Log.i(TAG, "Start to initialize env");
		// get device props
		Map<String, String> devProp = AndroidSysUtil.getProps();
		this.context = context;
		// Each collector runs in its own try block so one failure doesn't stop the rest. Failures
		// are appended as bracketed tags with their messages and reported once at the end.
		StringBuffer collectErr = new StringBuffer();
		try {
			// init shared preferences
			if (this.prefs == null) {
				this.prefs = context.getSharedPreferences("agnes", 
						Context.MODE_PRIVATE);
				this.prefEditor = prefs.edit();
			}
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Polls every 200 ms until the telephony service is returned, blocking the calling
			// thread; getPhoneInfo, getIMEI and update depend on tm.
			while (tm == null) {
				try {
					Thread.sleep(200);
				}catch (InterruptedException e) {
					Log.e(TAG, "Error : ", e);
				}
				tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			}
			// Order matters: initBootInfo needs prefs; getPhoneInfo must run before initUserInfo,
			// because getLogUserInfo does nothing without a phone; receivers are registered last,
			// after the holders are filled.
			try {
				initBootInfo();
			} catch (Exception e){
				Log.e(TAG, "Env boot info init failed!", e);
				collectErr.append("  [initBootInfo ERR]");
				collectErr.append(e.getMessage());
			}
			try {
				readUserPermission();
			} catch (Exception e) {
				Log.e(TAG, "Env user permission failed!", e);
				collectErr.append("  [readUserPermission ERR]");
				collectErr.append(e.getMessage());
			}
			try {
				getHardwareInfo(devProp);
			} catch (Exception e){
				Log.e(TAG, "Env get hardware basic failed!", e);
				collectErr.append("  [getHardwareInfo ERR]");
				collectErr.append(e.getMessage());
			}
			try {
				getOSInfo(devProp);
			} catch (Exception e){
				Log.e(TAG, "Env get OS basic failed!", e);
				collectErr.append("  [getOSInfo ERR]");
				collectErr.append(e.getMessage());
			}
			try {
				getPhoneInfo();
			} catch (Exception e){
				Log.e(TAG, "Env get simcard failed!", e);
				collectErr.append("  [getPhoneInfo ERR]");
				collectErr.append(e.getMessage());
			}
			try {
				initUserInfo();
			} catch (Exception e) {
				Log.e(TAG, "Env get user id failed!", e);
				collectErr.append("  [initUserInfo ERR]");
				collectErr.append(e.getMessage());
			}
			try {
				getNetworkInfo();
			} catch (Exception e) {
				Log.e(TAG, "Env get network failed!", e);
				collectErr.append("  [getNetworkInfo ERR]");
				collectErr.append(e.getMessage());
			}
			try {
				getAdditionalHardwareInfo();
			} catch (Exception e) {
				Log.e(TAG, "Env get additional hardware info failed!", e);
				collectErr.append("  [getAdditionalHardwareInfo ERR]");
				collectErr.append(e.getMessage());
			}
			try {
				registerBroadcasts();
			} catch (Exception e) {
				Log.e(TAG, "Env register broadcast failed!", e);
				collectErr.append("  [registerBroadcasts ERR]");
				collectErr.append(e.getMessage());
			}
			String collectErrStr = collectErr.toString();
			if(!collectErrStr.isEmpty()){
				ExceptionHandler.initEnvFailed(collectErrStr);
			}
            Log.i(TAG, "Finished initialize env");
		}catch (Exception e){
			Log.e(TAG, "Env init failed!", e);
			ExceptionHandler.initEnvFailed(e.getMessage());
		}
        // Runs even after a caught init failure, so a partial environment is still reported.
        Log.i(TAG, "Send full env info");
		Agnes.getInstance().reportEnv();
	}
	
	/**
	 * get network info
	 */
	private void getNetworkInfo() {
		// Same 200 ms polling as for telephony. The active type is stored only when connected and
		// background data is on.
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		while (connectivityManager == null) {
			try {
				Thread.sleep(200);
			}catch (InterruptedException e) {
				Log.e(TAG, "Error : ", e);
			}
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && connectivityManager.getBackgroundDataSetting() 
				&& activeNetInfo.isConnected()) {
		    this.network.setActiveNetworkType(activeNetInfo.getType());
		}
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		while (wifiManager == null) {
			try {
				Thread.sleep(200);
			}catch (InterruptedException e) {
				Log.e(TAG, "Error : ", e);
			}
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}
		// The MAC is stored whenever Wi-Fi info exists. IP and SSID are stored only when the
		// active network is Wi-Fi, using the same byte-order conversion as the receiver.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			this.network.setMacAddress(wifiInfo.getMacAddress());
			if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				int ipAddress = wifiInfo.getIpAddress();
				String strIpAddress = String.format("%d.%d.%d.%d",
				        (ipAddress & 0xff),(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),(ipAddress >> 24 & 0xff));
				this.network.setIpAddress(strIpAddress);
				String ssidName = wifiInfo.getSSID();
				this.network.setWifiName(ssidName);
			}
		}
	}
	
	/**
	 * get logged-in user info
	 */
	private void initUserInfo() {
		// Also used by the account receiver through getLogUserInfo, so both startup and login
		// changes go through the same path.
		AccountManager accountManager = AccountManager.get(context);
		if (accountManager != null) {
			getLogUserInfo(accountManager);
		}
	}
	
	/**
	 * get user id
	 * 
	 * @param accountManager
	 */
	public void getLogUserInfo(AccountManager accountManager) {
		// Joins the "uid" field from each account's UserInfo JSON with commas, e.g. uids 11 and 22
		// give "11,22". Accounts without UserInfo or with bad JSON are skipped. If none yields a
		// uid, or there are no accounts, the phone's account is set to null; with no phone nothing
		// changes.
		Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
		String accountIds = null;
		if (phone != null) {
			if (accounts != null && accounts.length > 0) {
				for (Account ac : accounts) {
					try {
						if ((accountManager.getUserData(ac, "UserInfo") != null)
								&& (accountManager.getUserData(ac, "UserInfo").length() > 0)) {
							String userCache = accountManager.getUserData(ac, "UserInfo");
							JSONObject userbean = new JSONObject(userCache);
							String accountId = userbean.getString("uid");
							// Prepending the ids gathered so far keeps the accounts in the order
							// the account manager returned them.
							if (accountIds != null) {
								accountId = accountIds + "," + accountId;
							}
							accountIds = accountId;
						}
					} catch (Exception e) {
						TrackerLog.error(TAG, "", "Error occurs when getting User bean!", e);
					}
				}
				phone.setUserAccount(accountIds);
			} else {
				phone.setUserAccount(null);
				Log.i(TAG, "Get No User Account");
			}
		} else {
			Log.i(TAG, "Phone is null. Get No UserInfo");
		}
	}
	
	/**
	 * get simcard info, including imei, operator and cardnum
	 */
	private void getPhoneInfo() {
		// Replaces the phone with one holding a single SimCard at index 0; update() and the IMEI
		// retry thread read card 0 and depend on it being there. The zone comes from the Agnes
		// configuration.
		this.phone = new Phone();
		SimCard sim = new SimCard();
		getIMEI(sim);
		sim.setOperator(tm.getNetworkOperatorName());
		sim.setNetworkType(getNetworkName(tm.getNetworkType()));
		sim.setNumber(tm.getLine1Number());
		sim.setIMSI(tm.getSubscriberId());
		this.phone.add(sim);
		Configuration cfg = Agnes.getInstance().getConfig();
		phone.setZone(String.valueOf(cfg.getZone()));
	}
	
	/**
	 * init boot id, reused while the boot time stays the same
	 */
	private void initBootInfo() {
		// Boot time is wall-clock time minus time since boot. A stored time within ±3000 ms counts
		// as the same boot, e.g. stored 1,000,000 and computed 1,001,200 differ by 1200, so the
		// stored id and time are kept. Otherwise a new 32-character id (a UUID without dashes) is
		// created and saved.
		long startTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
		long previous = prefs.getLong("startTime", 0);
		String startId = prefs.getString("startId", "");
		if (startId.isEmpty() 
				|| startTime - previous >= 3000 || startTime - previous <= -3000) {
			startId = UUID.randomUUID().toString().replace("-", "");
			bootup = new Bootup(startId, startTime);
			prefEditor.putLong("startTime", startTime);
			prefEditor.putString("startId", startId);
			prefEditor.commit();
		}
		else {
			bootup = new Bootup(startId, previous);
			isFirstLaunch = false;
			isFirstUpdate = false;
		}
		// The id is handed to RequestBuilder so built requests carry it.
		RequestBuilder.setStartId(startId);
		Log.i(TAG, "Start id " + startId);
	}
	
	/**
	 * register battery, connectivity and account receivers
	 */
	private void registerBroadcasts() {
		// init broadcast receiver
		context.registerReceiver(mBatInfoReveiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// The same account receiver is registered four times, each with a filter for one action;
		// all four lead to getLogUserInfo.
		context.registerReceiver(mWifiInfoReveiver,
				new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION)); // connectivity
		
			context.registerReceiver(accountChangeReceiver,
					new IntentFilter(LETV_ACCOUNT_LOGIN)); // login receiver
			context.registerReceiver(accountChangeReceiver,
					new IntentFilter(LETV_ACCOUNT_LOGOUT)); // logout receiver
			context.registerReceiver(accountChangeReceiver,
					new IntentFilter(LETV_ACCOUNT_LOGOUT_SAVE)); // logout save receiver
			context.registerReceiver(accountChangeReceiver,
					new IntentFilter(LETV_ACCOUNT_TOKEN_UPDATE)); // token update receiver
	}

	/**
	 * init additional hardware info
	 */
	private void getAdditionalHardwareInfo() {
	    // Each sub-collector catches its own errors except getScreenInfo, whose failure ends this
	    // step in init's catch.
	    hardware.getCpu().setArchit(getCpuArchit());
	    hardware.getCpu().setCoreNum(getCpuNumCores());
	    hardware.getCpu().setMaxfreq(getMaxCpuFreq());
	    getScreenInfo(context); // get screen info
	    getStorageInfo(); // get storage info
    	getExternalStorageInfo(context); // get external storage info
	}

	/**
	 * read user permission to upload data info
	 */
	private void readUserPermission() {
		// send user's choice of data transfer
	    try {
	    	// Defaults to 0 when the setting is missing, so upload counts as not allowed until the
	    	// value is 1.
	    	dataTransfer = Settings.System.getInt(context.getContentResolver(), LEUI_EXP_PROGRAM_ENABLED, 0);
	    	Log.i(TAG, "Get user permission " + dataTransfer);
	    } catch (Exception e) {
	    	Log.e(TAG, "Failed to get system value " + LEUI_EXP_PROGRAM_ENABLED, e);
	    }
	    // new Handler() binds to the looper of the thread calling init, so that thread must have a
	    // Looper. In onChange, getInt has no default and throws when the setting is missing; the
	    // catch then keeps the previous value.
	    dataTransferObserver = new ContentObserver(new Handler()) { 
	        public void onChange(boolean selfChange) { 
	        	try {
	        		dataTransfer = Settings.System.getInt(context.getContentResolver(), LEUI_EXP_PROGRAM_ENABLED);
	        		Log.i(TAG, "Get user permission " + dataTransfer);
	        	} catch (Exception e) {
	    	    	Log.e(TAG, "Failed to create content observer!", e);
	    	    }
	        }
	    };
	    // Passing true also delivers changes for URIs below the setting's URI.
	    context.getContentResolver().registerContentObserver(
	    		Settings.System.getUriFor(LEUI_EXP_PROGRAM_ENABLED),
	                true, dataTransferObserver);
	}
	
	/**
	 * get basic hardware info
	 * 
	 * @param devProp build info
	 */
	private void getHardwareInfo(Map<String, String> devProp) {
		// The vendor version comes from the build-id property when the property map was read;
		// otherwise from Build.DISPLAY.
		if (devProp != null) {
			String buildId = devProp.get(PROPERTY_BUILD_ID);
			hardware.getVendor().getVersion().setVersion(buildId);
		} else {
			hardware.getVendor().getVersion().setVersion(android.os.Build.DISPLAY);
		}
		hardware.getVendor().setName(android.os.Build.BRAND);
		hardware.setModel(android.os.Build.MODEL);
		hardware.setType(Hardware.Type.Phone);
	}
	
	/**
	 * get simcard imei first
	 * 
	 * @param sim
	 */
	public void getIMEI(SimCard sim){
		// The cached IMEI wins. Otherwise hwType 0x10..0x1f uses getTVImei, and other types use
		// getImei, falling back to getDeviceId when the method is missing at runtime.
		String imei = prefs.getString("imei", "");
		if (!imei.isEmpty()) {
			sim.setIMEI(imei);
			TrackerLog.log(TAG, "", "Get imei from cache:" + imei);
			return;
		}
		byte hwType = Agnes.getInstance().getHwType();
		Log.i(TAG, "getIMEI hwtype:" + hwType);
		if(hwType > 0x0f && hwType <= 0x1f){
			imei = getTVImei();
			Log.i(TAG, "getIMEI call getTVImei frist time:"+imei);
		}else{
			try {
				imei = tm.getImei();
				Log.i(TAG, "getIMEI:" + imei);
			} catch (NoSuchMethodError e) {
				TrackerLog.error(TAG, "", "Failed to use method getImei(), seems not running in Android 5+ system");
				imei = tm.getDeviceId();
			}
		}
		
		
		// A real value is cached so later launches skip the lookup. Without one, a substitute goes
		// into the FIMEI field: ANDROID_ID when present, else "imei_" plus a dashless UUID.
		if (imei != null && !imei.isEmpty()) { 
			sim.setIMEI(imei);
			prefEditor.putString("imei", imei);
			prefEditor.commit();
		} else {
			// if can't get imei now, get fimei to ensure that send a message to server
			String fimei;
			String ds = null;
			if(context != null)
				ds = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			if (ds != null && !ds.isEmpty()) {
				fimei = ds;
			} else {
				fimei = "imei_" + UUID.randomUUID().toString().replace("-", "");
			}
			sim.setFIMEI(fimei);
			TrackerLog.log(TAG, "", "Failed to get IMEI, using " + fimei + " instead");
			// keep retrying in background to get the real imei (and cp version if still missing)
			new Thread(
				new Runnable() {
					@Override
					public void run() {
						
						// Tries up to 20 times, 5 seconds apart, about 100 seconds in all. The
						// counter rises only on failed tries; a success or an exception while
						// applying the result ends the loop.
						int counter = 0;
				
						while (counter < 20) {
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								TrackerLog.error(TAG, "", "", e);
							}
							
							String imei;
							Map<String, String> devProp = null;
							boolean useCp = false;
							
							byte hwType = Agnes.getInstance().getHwType();
							if(hwType > 0x0f && hwType <= 0x1f){
								imei = getTVImei();
						
							}else{
								try {
									imei = tm.getImei();
								} catch (NoSuchMethodError e) {
									TrackerLog.error(TAG, "", "Failed to use method getImei, seems not running in Android 5+ system");
									imei = tm.getDeviceId();
								}
								if (os.getBaseBandVersion() == null) {
									useCp = true;
									devProp = AndroidSysUtil.getProps();
								}
							}
							
							// A try fails if there is still no IMEI or, when the baseband version
							// was missing, the modem property is still absent.
							if (imei == null || imei.isEmpty() 
									|| (useCp && (devProp == null || devProp.get(PROPERTY_BUILD_MODEM_VERSION) == null))) {
								counter++;
								continue;
							}
							try {
								// Card 0 is the one created by getPhoneInfo. It is swapped only if
								// it still holds the substitute id and no real IMEI.
								SimCard oldSim = (SimCard) phone.getCards().get(0);
								String oldFimei = oldSim.getFIMEI();
								String oldImei = oldSim.getIMEI();
								if (oldFimei != null && oldImei == null) {
									// previous get fimei, now get imei
									oldSim.setFIMEI(null);
									oldSim.setIMEI(imei);
									phone.replaceCard(0, oldSim);
								}
								prefEditor.putString("imei", imei);
								prefEditor.commit();
								TrackerLog.log(TAG, "", "Get real imei:" + imei + ", replace fake one!");
								// The configuration is reloaded once the real IMEI is known.
								Agnes.getInstance().getConfig().getConfigInfo();
								if (useCp) {
									os.setBaseBandVersion(devProp.get(PROPERTY_BUILD_MODEM_VERSION));
									prefEditor.putString("cp_version", 
											devProp.get(PROPERTY_BUILD_MODEM_VERSION));
									prefEditor.commit();
									TrackerLog.log(TAG, "", "Get cp version now");
								}
								// env info was already reported with the fake imei, report the real one as update
								if (isFirstUpdate && isReported()) {
									updateInfo.put("fimei", (oldFimei == null ? "" : oldFimei));
									updateInfo.put("imei", imei);
									if (useCp) {
										updateInfo.put("cp_version", os.getBaseBandVersion());
									}
									Agnes.getInstance().reportEnv();
								}
							} catch (Exception e) {
								TrackerLog.error(TAG, "", "Failed to update imei and cp version!", e);
							}
							break;
						}
					}
				}).start();
		}
	}
	
	/**
	 * get os basic info
	 * 
	 * @param devProp build info
	 */
	private void getOSInfo(Map<String, String> devProp) {
	    // OS type is fixed to Android. Version and release branch come from the property map when
	    // it was read.
	    os.setType(OS.Type.Android);
	    if (devProp != null) {
		    // Android版本号
		    String androidVersion = devProp.get(PROPERTY_ANDROID_VERSION);
		    os.getVersion().setVersion(androidVersion);
		    // letv release branch
		    os.setReleaseBranch(devProp.get(PROPERTY_LETV_BRANCH));
		} else {
			Log.e(TAG, "Failed to get os version and letv release branch");
		}
	    // baseband version
	    String cpVersion = prefs.getString("cp_version", "");
		if (!cpVersion.isEmpty()) {
			os.setBaseBandVersion(cpVersion);
			Log.i(TAG, "Get cp version from cache");
		} else if (devProp != null) {
		    // modem版本号
		    String cpVer = devProp.get(PROPERTY_BUILD_MODEM_VERSION);
		    if (cpVer != null) {
		    	os.setBaseBandVersion(devProp.get(PROPERTY_BUILD_MODEM_VERSION));
		    	prefEditor.putString("cp_version", cpVer);
				prefEditor.commit();
		    }
		} else {
			Log.e(TAG, "Failed to get baseband version now");
		}
	    // is root
	    this.os.setIsRoot(AndroidSysUtil.isRoot());
	}
	
	/**
	 * get tv imei
	 * 
	 * @return imei
	 */
	private String getTVImei(){
		// Uses the telephony device id when present. Otherwise it reads the eth0 MAC file, keeps
		// its last line and removes the colons, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"
		// before Algorithm.stringChangeCapital. It returns null when the file is missing or empty.
		String deviceId = tm.getDeviceId();

		if (deviceId == null || deviceId.isEmpty()) {
			String str = "";
			String macSerial = "";
			BufferedReader br= null;
			FileReader fr = null;
			try {
				fr = new FileReader("/sys/class/net/eth0/address");
				br = new BufferedReader(fr, 8192);
				while (null != (str = br.readLine())) {
					macSerial = str;
				}
			} catch (IOException e) {
			    Log.e(TAG, e.toString());
			}finally{
				try {
					if(br != null)
						br.close();
					if(fr != null)
						fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (macSerial == null || macSerial.isEmpty()) {
				Log.i(TAG, "getTVImei mac null");
				return null;
			}
			String macFiled = "";
			// A one-character line is left out, so macFiled stays empty.
			if (macSerial.length() > 1) {
				String[] macTemp = macSerial.split(":");
				for (int j = 0; j < macTemp.length; j++) {
					macFiled += macTemp[j];
				}
			}
			deviceId = Algorithm.stringChangeCapital(macFiled);
		}
		Log.i(TAG, "getTVImei imei:" + deviceId);
		return deviceId;
	}
	
	/**
	 * get netowrk type string in android 
	 * 
	 * @param type
	 * @return String
	 */
	public static String getNetworkName(int type) {
	    // Maps TelephonyManager network type codes 1..15 to display names, e.g. 13 gives "LTE".
	    // Any other code, including 0, gives "UNKNOWN".
	    String strNetwork = "UNKNOWN";
	    switch (type) {
	    case 1: strNetwork = "GPRS";
	        break;
	    case 2: strNetwork = "EDGE";
	        break;
	    case 3: strNetwork = "UMTS";
	        break;
	    case 4: strNetwork = "CDMA";
	        break;
	    case 5: strNetwork = "CDMA - EvDo rev. 0";
	        break;
	    case 6: strNetwork = "CDMA - EvDo rev. A";
	        break;
	    case 7: strNetwork = "CDMA - 1xRTT";
	        break;
	    case 8: strNetwork = "HSDPA";
	        break;
	    case 9: strNetwork = "HSUPA";
	        break;
	    case 10: strNetwork = "HSPA";
	        break;
	    case 11: strNetwork = "iDEN";
	        break;
	    case 12: strNetwork = "CDMA - EvDo rev. B";
	        break;
	    case 13: strNetwork = "LTE";
	        break;
	    case 14: strNetwork = "CDMA - eHRPD";
	        break;
	    case 15: strNetwork = "HSPA+";
	    	break;
	    default:
	    	break;
	    }
	    return strNetwork;
	}
	
	/**
	 * get cpu number cores
	 * 
	 * @return int 
	 */
	public int getCpuNumCores() {
		// Counts entries under the CPU directory named "cpu" plus exactly one digit, so a name
		// like cpu10 is not counted. Any error, such as listFiles returning null, is caught and
		// yields 0.
		int cpuNum = 0;
		try {
		    class CpuFilter implements FileFilter {
		        @Override
		        public boolean accept(File pathname) {
		            if (Pattern.matches("cpu[0-9]", pathname.getName())) {
		                return true;
		            }
		            return false;
		        }
		    }
		    File dir = new File(CPU_PATH);
		    File[] files = dir.listFiles(new CpuFilter());
		    cpuNum = files.length;
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "Failed to get cpu core num!", e);
		}
		return cpuNum;
	}
	
	/**
	 * get cpu architecture
	 * 
	 * @return String
	 */
	private String getCpuArchit() {
		// Joins the tokens after the second on the first cpuinfo line without spaces, e.g.
		// "Processor : AArch64 Processor rev 4" gives "AArch64Processorrev4". An empty file gives
		// "".
		String architecture = "";
		try {
			FileReader fr = new FileReader(CPU_INFO);
            BufferedReader br = new BufferedReader(fr, 8192);
			String str = br.readLine();
			if(str != null){
				String[] temp = str.split("\\s+");
				StringBuffer buffer = new StringBuffer();
				for(int i = 2; i < temp.length; i++){
					buffer.append(temp[i]);
				}
				architecture = buffer.toString();
			}
			
			br.close();
		} catch (Exception e) {
            TrackerLog.error(TAG, "", "Failed to get cpu archit!", e);
		}
		return architecture;
	}
	
	/**
	 * get max cpu frequency
	 * 
	 * @return String
	 */
	private String getMaxCpuFreq() {
		// Runs cat on cpu0's cpuinfo_max_freq and reads its output in 24-byte chunks. Each whole
		// buffer is appended, and trim removes the trailing newline and zero bytes of a short
		// read. Any failure gives "".
		String maxCPUFreq = "";
		StringBuffer mString = new StringBuffer();
		try {
			String[] freq_cmd = { "/system/bin/cat","/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
			ProcessBuilder freqProcess = new ProcessBuilder(freq_cmd);
			Process process = freqProcess.start();
			InputStream input = process.getInputStream();
			byte[] res_mem = new byte[24];
			while ((input.read(res_mem)) != -1) {
				mString.append(new String(res_mem));
			}
			input.close();
			maxCPUFreq = mString.toString().trim();
		} catch (Exception e) {
            TrackerLog.error(TAG, "", "Failed to get max cpu freq!", e);
		}
		return maxCPUFreq;
	}
	
	/**
	 * get screen info
	 * screenlist
	 * 
	 * @param context
	 */
	public void getScreenInfo(Context context) {
		// Adds one Screen with the default display's width and height in pixels on each call, so
		// repeated calls add duplicates.
		Screen s = new Screen();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		String width = Integer
				.toString(wm.getDefaultDisplay().getWidth());
		String height = Integer.toString(wm.getDefaultDisplay()
				.getHeight());
		s.setWidthPixel(width);
		s.setHeightPixel(height);
		hardware.addScreenList(s);
	}
	
	/**
	 * get external storage info
	 * 
	 * @param context
	 */
	public void getExternalStorageInfo(Context context) {
		// Volume paths come from StorageManager's getVolumePaths by reflection. The loop covers
		// every path except the last one returned, and any failure ends it and is logged.
		try{
			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);  
			Method getPaths = storageManager.getClass().getMethod("getVolumePaths");  
			String[] paths = (String[])getPaths.invoke(storageManager);
			for(int sta=0 ;sta <paths.length - 1 ; sta++){
				long blockSizes =0;
				long blockCounts =0;
				long availCounts = 0;
				long totalSize = 0;
				long availSize = 0;

				ExternalStorage eStorage = new ExternalStorage();
				File root = new File(paths[sta]);
				StatFs sf = new StatFs(root.getPath());

				blockSizes = sf.getBlockSize();
				blockCounts = sf.getBlockCount();
				availCounts = sf.getAvailableBlocks();
				// Sizes are in KB, e.g. 1,000,000 blocks of 4096 bytes give 4,000,000. Used space
				// is total minus available.
				totalSize = (blockCounts * blockSizes) / 1024;
				availSize = (availCounts * blockSizes) / 1024;
				
				eStorage.setPath(paths[sta]);
				eStorage.setCapacity(String.valueOf(totalSize));
				eStorage.setTotalUsed(String.valueOf(totalSize- availSize));
				hardware.getStorage().addExternalStorage(eStorage);
			}
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "Failed to get external storage info", e);
		}
	}
	
	/**
	 * get storage info
	 */
	@SuppressWarnings("deprecation")
	private void getStorageInfo() {
	    // The first meminfo line has the form "MemTotal: 3876543 kB", so token 1 is the total in
	    // kB.
	    try {
		    // inner memory
		    FileReader fr = new FileReader(MEM_INFO);
			BufferedReader br = new BufferedReader(fr, 8192);
			String str = br.readLine();
			if (str != null)  {
				String[] array = str.split("\\s+");
				hardware.getStorage().getMemory().setCapacity(array[1]);
			}
		    br.close();
	    } catch (Exception e) {
	    	TrackerLog.error(TAG, "", "Failed to get memory info", e);
	    }
	    // storage memory
		long blockSizes = 0;
		long blockCounts = 0;
		long availCounts = 0;
		long totalSize = 0;
		long availSize = 0;
		// Internal storage is measured on the data directory with the same KB formula as external
		// volumes. Errors here are not caught and end this collector in
		// getAdditionalHardwareInfo's catch.
		File root = android.os.Environment.getDataDirectory();
		StatFs sf = new StatFs(root.getPath());
		blockSizes = sf.getBlockSize();
		blockCounts = sf.getBlockCount();
		availCounts = sf.getAvailableBlocks();
		totalSize = (blockCounts * blockSizes) / 1024;
		availSize = (blockSizes * availCounts) / 1024;
		
		hardware.getStorage().getInnerStorage().setPath(root.getPath());
		hardware.getStorage().getInnerStorage().setCapacity(String.valueOf(totalSize));
		hardware.getStorage().getInnerStorage().setTotalUsed(String.valueOf(totalSize- availSize));
	}
	
	/**
	 * get rearCamera Information
	 * Attenstion:sub_camera_pixel is very imperfect
	 */
	public void getCameraInformation(){
		// Pixel counts are in units of 10,000 pixels, e.g. 4160x3120 gives 1297. Whichever of the
		// first and last listed sizes is taller is used. With two cameras both Back and Front are
		// added; with more, one entry marked "Other" without a pixel value.
		CameraBean rearCamera = new CameraBean();
        CameraBean subCamera = new CameraBean();
        Camera camera = Camera.open();
        if(camera != null){
        	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    		int pixel_rear_camera = 0;
    		int pixel_sub_camera = 0;
    		int count = Camera.getNumberOfCameras(); 
    		Camera.Parameters params = camera.getParameters();
    		List<Camera.Size> pictureSize = params.getSupportedPictureSizes();
    		List<Camera.Size> previewSize = params.getSupportedPreviewSizes();
    		int index = pictureSize.size()-1;
    		int sub_size = previewSize.size()-1;
    		TrackerLog.log(TAG, "", "getCameraInformation:" + index +",sub_size:"+sub_size);
    		if(pictureSize.get(0).height > pictureSize.get(index).height){
    			pixel_rear_camera = pictureSize.get(0).height * pictureSize.get(0).width / 10000;
    			pixel_sub_camera = previewSize.get(0).height * previewSize.get(0).width / 10000;
    		}else{
    			pixel_rear_camera = pictureSize.get(index).height * pictureSize.get(index).width / 10000;
    			pixel_sub_camera = previewSize.get(sub_size).height * previewSize.get(sub_size).width / 10000;
    		} 	
    		TrackerLog.log(TAG, "", "rearCamera:" + pixel_rear_camera + ",subCamera:" + pixel_sub_camera);
    		if(count == 1){
    			if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
    				rearCamera.setCameraLoc("Back");
    				rearCamera.setPixel(String.valueOf(pixel_rear_camera));
    				hardware.addCamera(rearCamera);
    			}else{
    				subCamera.setCameraLoc("Front");
    				subCamera.setPixel(String.valueOf(pixel_sub_camera));
    				hardware.addCamera(subCamera);
    			}
    		}else if(count > 1){
    			if(count == 2){
    				rearCamera.setCameraLoc("Back");
    				rearCamera.setPixel(String.valueOf(pixel_rear_camera));
    				hardware.addCamera(rearCamera);
    				subCamera.setCameraLoc("Front");
    				subCamera.setPixel(String.valueOf(pixel_sub_camera));
    				hardware.addCamera(subCamera);
    			}else{
    				rearCamera.setCameraLoc("Other");
    				hardware.addCamera(rearCamera);
    			}
    		}
    		// The camera is released only on this normal path; an exception above leaves it open.
    		camera.release();
        }
	}
	/**
	 * get package name, app label and version
	 */
	public String getAppInfo() {
		// Returns package, label, version name and version code joined by underscores, e.g.
		// "com.example.app_Example_1.2_12". Any exception gives "".
		try{
			String package_name = "";
			String app_label = "";
			String version = "";
			int version_code = 0;
			String app_info = "";
			ApplicationInfo info = null;
			PackageManager packageManager = null;
			try { 
				packageManager = context.getPackageManager();
				package_name = context.getPackageName();
				PackageInfo packageInfo = packageManager.getPackageInfo(package_name, 0);
				version = packageInfo.versionName;
				version_code = packageInfo.versionCode;
				info = packageManager.getApplicationInfo(
						package_name, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			app_label = (String) packageManager.getApplicationLabel(info);
			app_info = package_name + "_" + app_label + "_" + version + "_" + version_code;
			TrackerLog.log(TAG,"",app_info);
			return app_info;
			
		} catch (Exception e){
			TrackerLog.log(TAG,"","get packagename error");
			return "";
		}
	}
	
	/**
	 * Package-private. The holders for hardware, OS and network are created here; bootup and phone
	 * are filled in by init.
	 */
	Environment(){
		hardware = new Hardware();
		os = new OS();
		network = new Network();
	}
	
	/**
	 * set or clear sended status
	 * 
	 * @param send
	 */
	public synchronized  void setReported(boolean send){
		// Synchronized with isReported, so the flag is read and written under the instance lock
		// that saveToLocal also holds.
		reported = send;
	}
	
	/**
	 * if environment has been sent
	 * 
	 * @return is sended
	 */
	public synchronized boolean isReported(){
		return reported;
	}

	/**
	 * Wraps a prebuilt request. The holders stay null, so on this instance only the send and save
	 * paths, which use toSend, make sense.
	 */
	Environment(EnvironmentRequestProto.EnvironmentRequest build) {
		toSend = build;
	}
	
	/**
	 * clear update info
	 */
	public void clearUpdateInfo() {
		// Swaps in a fresh map rather than clearing the existing one; see getUpdateInfo.
		updateInfo = new TreeMap<String, String>();
	}
	
	/**
	 * when quit, unregister observer
	 */
	public void cleanup() {
	    // Removes only the settings observer registered by readUserPermission.
	    if (dataTransferObserver != null) {
	    	context.getContentResolver().unregisterContentObserver(dataTransferObserver);
	    }
	}
	
	/**
	 * update environment
	 */
	public void update() {
	    // Gets the telephony service if init didn't; with no context there is nothing to refresh.
	    if (tm == null) {
	    	if (context == null) {
	    		return;
	    	}
	        try {
	            if (tm == null) {
	                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	            }
	        } catch (Exception e) {
	        	TrackerLog.error(TAG, "", "Failed to update environment info", e);
	        }
	    }
	    // update root state
	    os.setIsRoot(AndroidSysUtil.isRoot());
	    // update network
	    try {
			// Refreshes card 0 in place. If there is no phone yet, a new one is created whose card
			// has no IMEI. Errors are logged without their cause.
			if (phone != null) {
	    		SimCard sc = (SimCard) phone.getCards().get(0);
	    		sc.setOperator(tm.getNetworkOperatorName());
				sc.setNetworkType(Environment.getNetworkName(tm.getNetworkType()));
	    		sc.setNumber(tm.getLine1Number());
	    		sc.setIMSI(tm.getSubscriberId());
	    		phone.replaceCard(0, sc);
	    	} else {
	    		phone = new Phone();
	    		SimCard sim = new SimCard();
	    		sim.setOperator(tm.getNetworkOperatorName());
				sim.setNetworkType(Environment.getNetworkName(tm.getNetworkType()));
				sim.setNumber(tm.getLine1Number());
				sim.setIMSI(tm.getSubscriberId());
				phone.add(sim);
	    	}
	    } catch (Exception e) {
	    	TrackerLog.error(TAG, "", "Update failed! Failed to get Simcards");
	    }
	}

	/**
	 * Account type whose accounts getLogUserInfo reads for user ids; the property keys below index
	 * the map from AndroidSysUtil.getProps.
	 */
	private static final String ACCOUNT_TYPE = "com.letv";
    
	// modem版本号
	private static final String PROPERTY_BUILD_MODEM_VERSION = "gsm.version.baseband";
	// 手机版本
	private static final String PROPERTY_LETV_RELEASE = "ro.letv.release.tag";
	// letv release branch
	private static final String PROPERTY_LETV_BRANCH = "ro.letv.release.branch";
	// Android版本号
	private static final String PROPERTY_ANDROID_VERSION = "ro.build.version.release";
	// 构建ID
	private static final String PROPERTY_BUILD_ID = "ro.build.id";
	// 增量版本号
	private static final String PROPERTY_BUILD_INCREMENTAL = "ro.build.version.incremental";
	// 编译类型
	private static final String PROPERTY_BUILD_TAG = "ro.build.tags";
	// cpu architecture/zone
	private static final String CPU_INFO  = "/proc/cpuinfo";
	// memory info
	private static final String MEM_INFO = "/proc/meminfo";
	// experiment program
	private static final String LEUI_EXP_PROGRAM_ENABLED = "leui_exp_program_enabled";
	// cpu path
	private static final String CPU_PATH = "/sys/devices/system/cpu/";
	// login broadcast
	private static final String LETV_ACCOUNT_LOGIN = "com.letv.android.account.ACTION_LOGIN";
	// logout broadcast
	private static final String LETV_ACCOUNT_LOGOUT = "com.letv.android.account.ACTION_LOGOUT";
	// logout save broadcast
	private static final String LETV_ACCOUNT_LOGOUT_SAVE = "com.letv.android.account.ACTION_LOGOUT_SAVE";
	// token update broadcast
	private static final String LETV_ACCOUNT_TOKEN_UPDATE = "com.letv.android.account.ACTION_TOKEN_UPDATE";
}
