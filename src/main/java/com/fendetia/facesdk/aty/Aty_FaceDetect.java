/*
 * Drives the main face-scan screen. initData copies launch extras into SessionManager and fields,
 * initView builds a FaceDetectPresenter, and the class then serves the FaceDetectView callbacks
 * that the presenter uses to show guide overlays, the login and registration pop views, and
 * loading messages. Most handlers that take a View record a stat code, hide the visible overlay
 * with a 500 ms exit animation, and post a follow-up runnable 800 ms later. The action field is
 * shared with the presenter and pushed back through setAction whenever a handler changes mode, and
 * outcomes reach the caller as setResult codes before finish.
 */
package com.fendetia.facesdk.aty;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetia.facesdk.SdkConfig;
import com.fendetia.facesdk.common.AnimUtils;
import com.fendetia.facesdk.common.DeviceUtils;
import com.fendetia.facesdk.common.LogUtils;
import com.fendetia.facesdk.common.PopViewListener;
import com.fendetia.facesdk.common.PrefUtils;
import com.fendetia.facesdk.common.ResUtils;
import com.fendetia.facesdk.common.SessionManager;
import com.fendetia.facesdk.contract.FaceDetectView;
import com.fendetia.facesdk.presenter.FaceDetectPresenter;
import com.fendetia.facesdk.view.LoadingView;
import com.fendetia.facesdk.view.PopLoginView;
import com.fendetia.facesdk.view.PopRegistView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 人脸识别页面
 */
public class Aty_FaceDetect extends BaseFaceDetectActivity implements FaceDetectView, PopViewListener {

	/**
	 * Guide overlays, each shown by a showGuide method with a 500 ms enter animation and removed
	 * by the matching hideGuide method.
	 */
	private RelativeLayout guideStartLayout, guideErrorLayout, guideThreeLayout, guideLockLayout,
			guideRegErrorLayout, guideRebundleLayout, guideFakeIdLayout;
	/**
	 * Text views inside the overlays that show a phone as "+" followed by both parts returned by
	 * DeviceUtils.splitPhone, joined with no separator.
	 */
	private TextView guideErrorText, guideThreeText, guideLockText, guideRegErrorText, guideRebundleText;
	/**
	 * True when the "intent_phonenum" extra is null or empty. initData sets it, and initView hands
	 * it to registView.
	 */
	public boolean isPhoneNull;
	PopLoginView loginView;
	PopRegistView registView;

	FaceDetectPresenter faceDetectPresenter;

	/**
	 * Seconds left on the code-resend countdown. It starts at 120, but startCountdown resets it to
	 * 60 before each schedule.
	 */
	int countdown = 120;
	Button confirmButton;
	/**
	 * Captured once in initData. The confirm button is shown, enabled and recoloured only when
	 * this is true.
	 */
	boolean isLandscape;
	Button startScanButton;
	TimerTask timerTask;
	/**
	 * Single timer that every startCountdown call schedules on. onDestroy cancels it and drops the
	 * reference.
	 */
	private Timer timer = new Timer();
	/**
	 * Comes from SdkConfig and is returned by getAppToken, whereas SessionManager receives the
	 * token read from preferences.
	 */
	private String appToken = "";
	/**
	 * When true, btnRecode resends to phoneNumber and ignores whatever is typed in the regist
	 * view.
	 */
	boolean isRecode = false;
	/**
	 * Holds the phone last passed to showRegistView or showGuideThree. It is the fallback phone
	 * for btnRReg and btnRecode.
	 */
	private String phoneNumber;
	/**
	 * Phone shown on the lock overlay, exposed through getLockPhone.
	 */
	private String lockPhone;
	private int count;
	/**
	 * Comes from the "intent_action" extra and is 0 when that extra is absent. btnGrbRebundle
	 * changes it to 8, and btnGrrRescan and onRetry change it to 7, each pushing the new value to
	 * the presenter.
	 */
	int action;
	/**
	 * Selects in btnLLogin which of two delayed runnables receives the entered phone.
	 */
	boolean pendingRetry;// 重试模式

	/**
	 * Holds "GuideError" or "GuideRegError", whichever error overlay was shown last, so onRetry
	 * knows which one to hide. The other show methods leave it unchanged.
	 */
	private String currentGuide;

	/**
	 * Also makes the mask non-clickable again, reversing the setClickable(true) in showGuideError.
	 */
	private void hideGuideError() {
		guideErrorLayout.setAnimation(AnimUtils.getExitAnim(context, 500));
		guideErrorLayout.setVisibility(View.GONE);
		maskView.setClickable(false);
	}

	private void hideGuideRegError() {
		guideRegErrorLayout.setAnimation(AnimUtils.getExitAnim(context, 500));
		guideRegErrorLayout.setVisibility(View.GONE);
		maskView.setClickable(false);
	}

	/**
	 * The lock, fake-id, three, rebundle and start hides leave the mask's clickability as it was.
	 */
	private void hideGuideLock() {
		guideLockLayout.setAnimation(AnimUtils.getExitAnim(context, 500));
		guideLockLayout.setVisibility(View.GONE);
	}

	/**
	 * 隐藏赝品页面
	 */
	private void hideGuideFakeId() {
		guideFakeIdLayout.setAnimation(AnimUtils.getExitAnim(context, 500));
		guideFakeIdLayout.setVisibility(View.GONE);
	}

	private void hideGuideThree() {
		guideThreeLayout.setAnimation(AnimUtils.getExitAnim(context, 500));
		guideThreeLayout.setVisibility(View.GONE);
	}

	private void hideGuideRebundle() {
		guideRebundleLayout.setAnimation(AnimUtils.getExitAnim(context, 500));
		guideRebundleLayout.setVisibility(View.GONE);
	}

	private void hideGuideStart() {
		guideStartLayout.setAnimation(AnimUtils.getExitAnim(context, 500));
		guideStartLayout.setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutId() {
		// Resolves the layout by name at runtime. Aty_NormalFaceDetect inflates the same layout.
		return ResUtils.getLayoutId(this, "superid_activity_facedete");
	}

	@Override
	public void setTitle(int id) {
		titleView.setText(id);
	}

	@Override
	public void finishWithResult(int code, Intent data) {
		// Sets the result before finish so the caller receives both the code and the data.
		setResult(code, data);
		finish();
	}

	@Override
	public void showMessage(String message) {
		loadingView.setMessage(message);
	}

	@Override
	public void showMessage(String message, int delay) {
		loadingView.setMessage(message, delay);
	}

	@Override
	public void setLoading(boolean loading) {
		loadingView.setLoading(this, loading);
	}

	@Override
	protected void initView() {
		// Runs before any findViewByName lookup so the views exist when they are fetched.
		initLayout();
		faceDetectPresenter = new FaceDetectPresenter(this, this);
		guideErrorText = (TextView) findViewByName("gr_tv1");
		guideThreeText = (TextView) findViewByName("gr3_tv1");
		guideLockText = (TextView) findViewByName("gl_tv1");
		guideRegErrorText = (TextView) findViewByName("grr_tv1");
		guideRebundleText = (TextView) findViewByName("grb_tv1");
		loginView = (PopLoginView) findViewByName("pop_loginview");
		registView = (PopRegistView) findViewByName("pop_registview");
		guideStartLayout = (RelativeLayout) findViewByName("rl_guidestart");
		guideErrorLayout = (RelativeLayout) findViewByName("rl_guideerror");
		guideThreeLayout = (RelativeLayout) findViewByName("rl_guideerthree");
		guideRegErrorLayout = (RelativeLayout) findViewByName("rl_guideregerror");
		guideLockLayout = (RelativeLayout) findViewByName("rl_guidelock");
		guideRebundleLayout = (RelativeLayout) findViewByName("rl_guiderebundle");
		guideFakeIdLayout = (RelativeLayout) findViewByName("rl_guidefakeid");
		confirmButton = (Button) findViewByName("btn_save");
		confirmButton.setText(ResUtils.getStringId(this, "superid_action_sure"));
		startScanButton = (Button) findViewByName("btn_gfakeidstart");
		// Receives the action read in initData, which is 0 when the extra is missing.
		faceDetectPresenter.init(action);
		registView.setsIsPhoneNull(isPhoneNull);
		registView.setListener(this);
		loginView.setListener(this);
	}

	@Override
	public void finishWithCode(int code) {
		setResult(code);
		finish();
	}

	@Override
	public void showRegistView(String phone) {
		// With a phone, this stores it, prefills the view and asks the presenter to send a code
		// right away. With null, it resets the view instead. registView.phone is assigned in both
		// cases, so it can be null.
		registView.init(this);
		if (phone != null) {
			phoneNumber = phone;
			registView.setPhone(phone);
			faceDetectPresenter.sendCode(phone);
		} else {
			registView.reset();
		}
		registView.phone = phone;
		registView.setVisibility(View.VISIBLE);
		if (isLandscape) {
			confirmButton.setVisibility(View.VISIBLE);
		}
		registView.startAnimation(AnimUtils.getEnterAnim(context, 500));
	}

	@Override
	public void setConfirmState(boolean enable) {
		// Has an effect only in landscape. The text colour switches between the highlight and
		// disabled colour resources together with the enabled and clickable state.
		if (isLandscape) {
			confirmButton.setClickable(enable);
			confirmButton.setEnabled(enable);
			if (enable) {
				confirmButton.setTextColor(getResources().getColor(
						ResUtils.getResourceId(context, "color", "s_color_font_hightlight")));
			} else {
				confirmButton.setTextColor(getResources().getColor(
						ResUtils.getResourceId(context, "color", "s_color_font_white_disable")));
			}
		}
	}

	public void btnAgree(View v) {
		mStat.record("007");// 统计用户操作记录 点击同意协议
		startActivity(new Intent(context, Aty_AgreeItem.class));
		loginView.hideKeyboard();
	}

	public void btnBack(View v) {
		mStat.record("000");// 统计用户操作记录 点击返回
		// Pauses and releases activityManager before finishing, so nothing of it outlives the
		// screen.
		activityManager.pause();
		activityManager.release();
		loginView.hideKeyboard();
		finish();
	}

	public void btnGlExit(View v) {
		mStat.record("213");// 统计用户操作记录 锁定页面退出按钮
		// Uses the same result code, 102, as btnGr3Out.
		setResult(102);
		finish();
	}

	public void btnGlUnfreeze(View v) {
		mStat.record("214");// 统计用户操作记录 锁定页面继续按钮
		hideGuideLock();
		// The 800 ms delay lets the 500 ms exit animation end before the posted runnable runs.
		// Every guide-button handler below uses this pattern.
		handler.postDelayed(new aw(this), 800);
	}

	public void btnGr3Out(View v) {
		mStat.record("204");// 统计用户操作记录 离开按钮
		setResult(102);
		finish();
	}

	public void btnGr3Rebundle(View v) {
		mStat.record("203");// 统计用户操作记录 重新绑定按钮
		hideGuideThree();// 隐藏提示框
		handler.postDelayed(new av(this), 800);
	}

	public void btnGrChange(View v) {
		mStat.record("202");// 统计用户操作记录 换个账号按钮(界面 1)
		hideGuideError();
		handler.postDelayed(new e_2(this), 800);
	}

	public void btnGrRescan(View v) {
		mStat.record("201");// 统计用户操作记录 继续扫描按钮(界面 1)
		hideGuideError();
		handler.postDelayed(new f(this), 800);
	}

	public void btnGrbExit(View v) {
		mStat.record("212");
		setResult(105);
		finish();
	}

	public void btnGrbRebundle(View v) {
		mStat.record("211");// 统计用户操作记录 重新绑定按钮(界面 3)
		// Switches to action 8 and informs the presenter before the overlay hides, so the posted
		// runnable runs under the new mode.
		action = 8;
		faceDetectPresenter.setAction(action);
		hideGuideRebundle();
		handler.postDelayed(new au(this), 800);
	}

	public void btnGrrRescan(View v) {
		mStat.record("210");// 统计用户操作记录 继续扫描按钮(界面 3)
		// Same idea as btnGrbRebundle, but with action 7.
		action = 7;
		faceDetectPresenter.setAction(action);
		hideGuideRegError();
		handler.postDelayed(new g(this), 800);
	}

	public void btnGuideFakeid(View v) {
		hideGuideFakeId();
		// Unlike the other guide buttons, this starts the scan at once; only the follow-up
		// runnable is delayed.
		faceDetectPresenter.startScan();
		handler.postDelayed(new d_2(this), 800);
	}

	public void btnGuideStart(View v) {
		mStat.record("200");// 统计用户操作记录 开始扫描按钮
		hideGuideStart();
		handler.postDelayed(new ax(this), 800);
	}

	public void btnLEdClear(View v) {
		loginView.setPhone("");
		mStat.recordEdit(1);
	}

	public void btnLLogin(View v) {
		mStat.record("003");// 统计用户操作记录 点击登录
		// The phone is read before the password is cleared and the view hidden, and it is held as
		// final for the posted runnable.
		final String phone = loginView.getPhone();
		loginView.clearPassword();
		loginView.hideKeyboard();
		// 隐藏登录界面浮层
		loginView.setAnimation(AnimUtils.getExitAnim(context, 500));
		loginView.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
		if (!pendingRetry) {
			// The 500 ms delay matches the login view's exit animation.
			handler.postDelayed(new ay(this, phone), 500);
		} else {
			handler.postDelayed(new az(this, phone), 500);
		}
	}

	public void btnLSelectCountry(View v) {
		mStat.record("004");// 统计用户操作记录 点击选择国家按钮
		registView.hideKeyboard();
		Intent intent = new Intent(context, Aty_CountryPage.class);
		// Request codes 80 and 81 tell onActivityResult whether the login or the regist view
		// receives the chosen country.
		intent.putExtra("requestcode", 80);
		startActivityForResult(intent, 80);
	}

	public void btnRReg(View v) {
		mStat.record("006");// 统计用户操作记录 点击注册按钮
		String phone = "";
		// Uses the view's typed phone when it is custom, otherwise the phoneNumber stored by
		// showRegistView or showGuideThree.
		if (registView.isCustomPhone()) {
			phone = registView.getPhone();
		} else {
			phone = phoneNumber;
		}
		registView.setAnimation(AnimUtils.getExitAnim(context, 500));
		registView.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
		// The code is read before resetCodeButton and captured for the runnable posted after the
		// 500 ms exit animation.
		final String code = registView.getCode();
		registView.resetCodeButton();
		handler.postDelayed(new c_2(this, phone, code), 500);
	}

	public void btnRSelectCountry(View v) {
		mStat.record("004");// 统计用户操作记录 点击选择国家按钮
		registView.hideKeyboard();
		Intent intent = new Intent(context, Aty_CountryPage.class);
		intent.putExtra("requestcode", 81);
		startActivityForResult(intent, 81);
	}

	public void btnRbEdClear(View v) {
		registView.clearText("");
		mStat.recordRegistEdit(1);
	}

	public void btnRecode(View v) {
		mStat.record("005");// 统计用户操作记录 点击重新发送
		String phone = "";
		// Phone priority: phoneNumber when isRecode is true, then the typed phone if
		// hasCustomPhone, then registView.phone, which is null if showRegistView got null.
		if (isRecode) {
			phone = phoneNumber;
		} else {
			if (registView.hasCustomPhone()) {
				phone = registView.getPhone();
			} else {
				phone = registView.phone;
			}
		}
		faceDetectPresenter.sendCode(phone);
	}

	public void btnSave(View v) {
		LogUtils.debug(">>mPopviewLogin>>>>" + loginView.getVisibility() + ">>>>mPopviewRegist>>>" + registView.getVisibility());
		// Login wins if both pop views are visible. If neither is visible, nothing happens.
		if (loginView.getVisibility() == View.VISIBLE) {
			btnLLogin(v);
		} else if (registView.getVisibility() == View.VISIBLE) {
			btnRReg(v);
		}
	}

	@Override
	protected void initData() {
		// The intent extras are dereferenced directly, so this screen must be started with extras
		// present.
		isInitDone = true;
		appToken = SdkConfig.getInstance().getAppToken();// 获取AppToken
		// SessionManager gets the token stored under "app_token" in preferences, separate from the
		// SdkConfig token kept in appToken.
		SessionManager.getInstance().appToken = PrefUtils.getPref(context,
				"app_token");
		SessionManager.getInstance().phoneNumber = getIntent()
				.getExtras()
				.getString("intent_phonenum", null);// 获取备注手机号码
		SessionManager.getInstance().appUid = getIntent().getExtras()
				.getString("intent_appuid", null);// 获取第三方APP识别的用户码
		action = getIntent().getExtras().getInt("intent_action", 0);
		SessionManager.getInstance().userInfo = getIntent().getExtras()
				.getString("intent_userinfo", "");
		// Defaults to 0 and is exposed through getCount.
		count = getIntent().getExtras().getInt("intent_count", 0);
		// isEmpty treats both null and "" as no phone.
		isPhoneNull = TextUtils.isEmpty(SessionManager.getInstance().phoneNumber) ? true
				: false;
		isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void updateCountdown(int countdown) {
		// For example, a countdown of 5 gives the start-scan string followed by "(5)".
		startScanButton.setText(getResources().getString(ResUtils.getStringId(this, "superid_action_startscan")) + "(" + countdown
				+ ")");
		// At zero, the button is disabled, the fake-id overlay is hidden, and a follow-up runnable
		// is posted 800 ms later.
		if (countdown == 0) {
			startScanButton.setEnabled(false);
			startScanButton.setClickable(false);
			hideGuideFakeId();
			handler.postDelayed(new bc(this), 800);
		}
	}

	@Override
	public void showGuideError(String phone) {
		guideErrorText.setText("+" + DeviceUtils.splitPhone(phone)[0] + DeviceUtils.splitPhone(phone)[1]);
		rootView.setVisibility(View.VISIBLE);
		guideErrorLayout.setVisibility(View.VISIBLE);
		guideErrorLayout.setAnimation(AnimUtils.getEnterAnim(context, 500));
		// Blocks taps on the mask while the error overlay is up. hideGuideError undoes this.
		maskView.setClickable(true);
		currentGuide = "GuideError";
	}

	@Override
	public void setConfirmEnabled(boolean isEnable) {
		// Changes only the enabled state, not clickability or colour as setConfirmState does, and
		// only in landscape.
		if (isLandscape) {
			confirmButton.setEnabled(isEnable);
		}
	}

	@Override
	protected void setListeners() {
		confirmButton.setOnClickListener(new at(this));
	}

	@Override
	public void showGuideRegError(String phone) {
		guideRegErrorText.setText("+" + DeviceUtils.splitPhone(phone)[0] + DeviceUtils.splitPhone(phone)[1]);
		rootView.setVisibility(View.VISIBLE);
		guideRegErrorLayout.setVisibility(View.VISIBLE);
		guideRegErrorLayout.setAnimation(AnimUtils.getEnterAnim(context, 500));
		// Recorded so that onRetry takes the action-7 branch.
		maskView.setClickable(true);
		currentGuide = "GuideRegError";
	}

	@Override
	public void showGuideStart() {
		rootView.setVisibility(View.VISIBLE);
		guideStartLayout.setVisibility(View.VISIBLE);
		guideStartLayout.setAnimation(AnimUtils.getEnterAnim(context, 500));
	}

	@Override
	public void showGuideRebundle(String phone) {
		guideRebundleText.setText("+" + DeviceUtils.splitPhone(phone)[0] + DeviceUtils.splitPhone(phone)[1]);
		rootView.setVisibility(View.VISIBLE);
		guideRebundleLayout.setVisibility(View.VISIBLE);
		guideRebundleLayout.setAnimation(AnimUtils.getEnterAnim(context, 500));
	}

	@Override
	public void showGuideFakeId() {
		rootView.setVisibility(View.VISIBLE);
		guideFakeIdLayout.setVisibility(View.VISIBLE);
		guideFakeIdLayout.setAnimation(AnimUtils.getEnterAnim(context, 500));
	}

	@Override
	public void showGuideThree(String phone) {
		guideThreeText.setText("+" + DeviceUtils.splitPhone(phone)[0] + DeviceUtils.splitPhone(phone)[1]);
		// The phone shown here becomes phoneNumber, which later registration and resend fall back
		// to.
		phoneNumber = phone;
		rootView.setVisibility(View.VISIBLE);
		guideThreeLayout.setVisibility(View.VISIBLE);
		guideThreeLayout.setAnimation(AnimUtils.getEnterAnim(context, 500));
	}

	@Override
	public void showLoginView() {
		// Input is cleared and the view reset before it appears, so earlier login text never
		// shows.
		loginView.clearInput();
		loginView.reset();
		loginView.setVisibility(View.VISIBLE);
		if (isLandscape) {
			confirmButton.setVisibility(View.VISIBLE);
		}
		loginView.startAnimation(AnimUtils.getEnterAnim(context, 500));
		loginView.showKeyboard();
	}

	@Override
	public void showGuideLock(String phone) {
		guideLockText.setText("+" + DeviceUtils.splitPhone(phone)[0] + DeviceUtils.splitPhone(phone)[1]);
		lockPhone = phone;
		rootView.setVisibility(View.VISIBLE);
		guideLockLayout.setVisibility(View.VISIBLE);
		guideLockLayout.setAnimation(AnimUtils.getEnterAnim(context, 500));
	}

	@Override
	public void onExit() {
		finishFlow();
	}

	@Override
	public PopLoginView getLoginView() {
		return loginView;
	}

	@Override
	public LoadingView getLoadingView() {
		return loadingView;
	}

	@Override
	public File getTempFile() {
		return tempFile;
	}

	@Override
	public boolean isPhoneNull() {
		return isPhoneNull;
	}

	@Override
	public boolean isRecode() {
		return isRecode;
	}

	@Override
	public PopRegistView getRegistView() {
		return registView;
	}

	@Override
	public void showRegistPanel() {
		// Unlike showRegistView, this does no init or reset, so earlier input stays.
		registView.setAnimation(AnimUtils.getEnterAnim(this, 500));
		registView.setVisibility(View.VISIBLE);
		if (isLandscape) {
			confirmButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The country pickers answer with a result code equal to their request code. Any other
		// result leaves the view unchanged.
		if (requestCode == 80) {
			switch (resultCode) {
			case 80:
				loginView.setCountry(data.getStringExtra("countryname"), data.getStringExtra("countrycode"));
				break;
			default:
				break;
			}
		} else if (requestCode == 81) {
			switch (resultCode) {
			case 81:
				registView.setCountry(data.getStringExtra("countryname"), data.getStringExtra("countrycode"));
				break;
			default:
				break;
			}

		} else {
			switch (resultCode) {
			// For any other request, results 106 and 110 are passed straight through, and 109 is
			// passed with the uid and phone read from preferences. Other results are ignored.
			case 106:
				finishWithCode(106);
				break;
			case 109:
				Intent extra = new Intent();
				extra.putExtra("uid", PrefUtils.getPref(context, "uid"));
				extra.putExtra("phone", PrefUtils.getPref(context, "phone"));
				finishWithResult(109, extra);
				break;
			case 110:
				finishWithCode(110);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		mStat.record("000");// 统计用户操作记录 点击返回
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Stats are flushed only while the presenter reports the flow unfinished.
		if (!faceDetectPresenter.isFinished()) {
			mStat.flush();
		}
		// Clears the session singleton so its values do not carry into a later launch.
		SessionManager.getInstance().clear();// 清空内存临时数据
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Disables resume while an error overlay or the regist view is visible. The flag is set
		// before super.onPause runs.
		if (guideErrorLayout.getVisibility() == View.VISIBLE || guideRegErrorLayout.getVisibility() == View.VISIBLE
				|| registView.getVisibility() == View.VISIBLE) {
			canResume = false;
		}
		super.onPause();
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public String getAppToken() {
		return appToken;
	}

	@Override
	public void startCountdown() {
		// Each call disables the code button, builds a new task, resets the count to 60, and
		// schedules it on the shared timer to run at once and then every 1000 ms.
		registView.disableCodeButton();
		timerTask = new ba(this);
		countdown = 60;
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public String getLockPhone() {
		return lockPhone;
	}

	@Override
	protected void onRetry() {
		// GuideError hides at once with no posted runnable. GuideRegError repeats btnGrrRescan's
		// switch to action 7. super.onRetry runs in both cases.
		if (currentGuide.equals("GuideError")) {
			mStat.record("201");
			hideGuideError();
		} else if (currentGuide.equals("GuideRegError")) {
			mStat.record("210"); // 统计用户操作记录 继续扫描按钮(界面 3)
			action = 7;
			faceDetectPresenter.setAction(action);
			hideGuideRegError();// 隐藏提示框
			handler.postDelayed(new b_2(this), 800);
		}
		super.onRetry();
	}

	@Override
	protected void onStartDetect() {
		// The base class runs first, then the root is shown and the message cleared before the
		// presenter starts detection.
		super.onStartDetect();
		rootView.setVisibility(View.VISIBLE);
		loadingView.setMessage("");
		faceDetectPresenter.startDetect();
	}
}
