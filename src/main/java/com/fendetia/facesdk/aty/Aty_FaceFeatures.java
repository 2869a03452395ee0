/*
 * Abstract base for face registration capture screens. initViews wires a FaceRegistView to the
 * surface view, an Accelerometer and its face and frame callbacks, and puts it in register mode.
 * Resume opens the camera and starts preview, pause closes the camera, and destroy deletes the
 * temp image and releases the view. startFaceRegister uploads tempFile via AttributesRequest with
 * token, device id and position from preferences, and handleError maps failures to a retry dialog,
 * result 117, or a preview restart.
 */
package com.fendetia.facesdk.aty;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fendetia.facesdk.common.DeviceUtils;
import com.fendetia.facesdk.common.PrefUtils;
import com.fendetia.facesdk.common.ResUtils;
import com.fendetia.facesdk.network.AttributesRequest;
import com.fendetia.facesdk.view.FaceRegistView;
import com.matrixcv.androidapi.face.Accelerometer;

import java.io.File;

public abstract class Aty_FaceFeatures extends BaseActivity {
	FaceRegistView faceRegistView;
	/**
	 * Captured image. onDestroy deletes it if it exists.
	 */
	File tempFile;

	Accelerometer accelerometer;
	Context context;
	/**
	 * Set by onFaceCapture. While it is true, each onResume restarts the view's countdown timer.
	 */
	boolean isPreviewing = false;

	private SurfaceView surfaceView;
	private FrameLayout previewContainer;
	
	private void setupFaceCallback() {
		faceRegistView.setFaceCallback(new i(this));
	}

	final void startFaceRegister() {
		// Preference values are read at call time. The position lookup uses the context field, so
		// initViews must have run first.
		new AttributesRequest(this, PrefUtils.getPref(this, "app_token"), PrefUtils.getPref(
				this, "device_id"), tempFile, "none", PrefUtils.getPref(context, "position"),
				new l(this), new m(this));
	}

	/**
	 * 连续取帧回调
	 */
	private void setupFrameListener() {
		faceRegistView.setFrameListener(new s(this));
	}

	protected void handleError(int errorCode) {
		switch (errorCode) {
		// Code 1006 shows a non-cancelable dialog offering retry and back. Code 1016 sets result
		// 117 and finishes. Every other code just resumes preview.
		case 1006:
			new AlertDialog.Builder(this).setMessage(
					ResUtils.getResourceId(getApplication(), "string", "superid_tips_neterror")).setCancelable(false).setPositiveButton(
					ResUtils.getResourceId(getApplication(), "string", "superid_action_retry"), new o(this)).setNegativeButton(
					ResUtils.getResourceId(getApplication(), "string", "superid_action_back"), new n(this)).show();
			break;
		case 1016:
			setResult(117);
			finish();
			break;
		default:
			restartPreview();
			break;
		}
	}

	public void setPreviewSize(int width, int height) {
		// The width and height are in dp and converted to pixels. The container's layout params
		// must be RelativeLayout params for the cast to succeed.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
		layoutParams.width = DeviceUtils.dpToPx(this, width);
		layoutParams.height = DeviceUtils.dpToPx(this, height);
		previewContainer.setLayoutParams(layoutParams);
	}

	public void onFaceResult(String faceId) {
		resumePreview();
	}

	public void delayFinish(int delay) {
		// The delay is given in seconds, so 2 gives 2000 ms.
		new Handler().postDelayed(new r(this), delay * 1000);
	}

	/**
	 * 初始化页面布局
	 */
	public void initViews() {
		context = this;
		accelerometer = new Accelerometer(this);
		accelerometer.a();
		faceRegistView = (FaceRegistView) findViewByName("mFaceRegistView");
		surfaceView = (SurfaceView) findViewByName("infoSurfaceView");
		previewContainer = (FrameLayout) findViewByName("container");
		faceRegistView.setSurfaceView(surfaceView);
		faceRegistView.setAccelerometer(accelerometer);
		faceRegistView.setModel(FaceRegistView.Model.REGISTER);//注册模式
		faceRegistView.needRegistView = true;
		faceRegistView.needTips = true;
		faceRegistView.needCountdown = false;
		
		//预览容器显示开关
		if (DeviceUtils.canAccess(this, "canAccessPreview")) {
			previewContainer.setVisibility(View.VISIBLE);
		} else {
			previewContainer.setVisibility(View.INVISIBLE);
		}
		// Callbacks are attached only after the view's mode and flags are set.
		setupFaceCallback();
		setupFrameListener();
	}

	/**
	 * 拍照,回调处理
	 */
	public void onFaceCapture() {
		// Pauses the preview and marks previewing before a runnable is posted 100 ms later.
		pausePreview();
		isPreviewing = true;
		new Handler().postDelayed(new h(this), 100);
	}

	public void onRegisterStart() {
	}

	public void restartPreview() {
		resumePreview();
	}

	public void onRegisterEnd() {
		
	}

	/**
	 * 暂停预览
	 */
	public void pausePreview() {
		faceRegistView.pausePreview();
	}

	/**
	 * 恢复预览
	 */
	public void resumePreview() {
		faceRegistView.resumePreview();
	}

	@Override
	protected void onDestroy() {
		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
		}
		faceRegistView.release();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		faceRegistView.closeCamera();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The camera is reopened on every resume because onPause closes it.
		faceRegistView.openCamera(this);
		faceRegistView.startPreview();
		if (isPreviewing) {
			faceRegistView.countDownTimer.start();
		}
		super.onResume();
	}


	@Override
	public void setContentView(int resId) {
		super.setContentView(resId);
	}
}
