/*
 * Face detection screen that supports only action 5. initData reads the token from preferences and
 * the action from intent extras, finishing when the token is empty. initView sets the title and
 * builds a NormalFaceDetectPresenter initialised with the title bar. Any other action, including
 * the default 0, logs an error and finishes. setListeners calls finishFlow instead of attaching
 * listeners.
 */
package com.fendetia.facesdk.aty;

import android.view.View;

import com.fendetia.facesdk.common.LogUtils;
import com.fendetia.facesdk.common.PrefUtils;
import com.fendetia.facesdk.common.ResUtils;
import com.fendetia.facesdk.contract.NormalFaceDetectView;
import com.fendetia.facesdk.presenter.NormalFaceDetectPresenter;
import com.fendetia.facesdk.view.LoadingView;

import java.io.File;

/**
 * 普通的人脸识别
 */
public class Aty_NormalFaceDetect extends BaseFaceDetectActivity implements NormalFaceDetectView {

	NormalFaceDetectPresenter presenter;
	protected String appToken;
	int action;

	private void setupTitle() {
		switch (action) {
		case 5:
			titleView.setText(ResUtils.getResourceId(getApplication(), "string", "superid_title_faceinfo"));
			break;
		default:
			LogUtils.logError(context.getResources().getString(ResUtils.getResourceId(context, "string", "superid_tips_actionnull")));
			finish();
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return ResUtils.getLayoutId(this, "superid_activity_facedete");
	}

	@Override
	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	@Override
	public void showMessage(String message, int delay) {
		loadingView.setMessage(message, delay);
	}

	@Override
	protected void initView() {
		initLayout();
		setupTitle();
		presenter = new NormalFaceDetectPresenter(this, this);
		presenter.init(titleBar);
	}

	public void btnBack(View v) {
		activityManager.pause();
		activityManager.release();
		finish();
	}

	@Override
	protected void initData() {
		appToken = PrefUtils.getPref(context, "app_token");
		// The intent extras are dereferenced directly, so this screen must be started with extras
		// present.
		action = getIntent().getExtras().getInt("intent_action", 0);
		if (appToken.equals("")) {
			LogUtils.logError(context.getResources().getString(ResUtils.getResourceId(context, "string", "superid_tips_apptokennull")));
			finish();
		}
	}

	@Override
	protected void setListeners() {
		finishFlow();
	}

	protected void delayedReturn() {
		// Posts the return runnable 800 ms later.
		handler.postDelayed(new u(this), 800);
	}

	@Override
	public LoadingView getLoadingView() {
		return loadingView;
	}

	@Override
	public String getAppToken() {
		return appToken;
	}

	@Override
	public File getTempFile() {
		return tempFile;
	}

	@Override
	protected void onStartDetect() {
		// The base class runs first, then the root is shown and the message cleared before a
		// runnable is posted 500 ms later.
		super.onStartDetect();
		rootView.setVisibility(View.VISIBLE);
		loadingView.setMessage("");
		handler.postDelayed(new t(this), 500);
	}
}
