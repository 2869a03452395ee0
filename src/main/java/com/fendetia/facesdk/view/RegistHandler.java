/*
 * Handles message 1 for FaceRegistView by saving the current frameData as a face image, switching
 * detection, capture and registering off, then calling the capture listener; other messages are
 * ignored.
 */
package com.fendetia.facesdk.view;

import android.os.Handler;
import android.os.Message;

import com.fendetia.facesdk.common.DeviceUtils;

class RegistHandler extends Handler{
	final FaceRegistView view;
	
	RegistHandler(FaceRegistView view){
		this.view = view;
	}
	
	private void resetCapture(){
		DeviceUtils.saveFaceImage(view.context, view.frameData, view.previewSize, view.cameraRotation);

		view.detectEnabled = false;
		view.captureEnabled = false;
		view.faceRegistering = false;
		view.captureListener.onCaptured();
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case 1:
				resetCapture();
				break;
		}
	}
}
