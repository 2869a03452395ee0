/*
 * Runs a background loop that copies the camera preview buffer shared with FaceRegistView, runs
 * face tracking on the copy and follows one face across frames by its id. For each frame that
 * yields faces, it clears the overlay surface, checks liveness on the followed face and counts
 * consecutive frames in which that face is wider than the configured minimum. When the count
 * reaches a threshold, it posts message 1 to the view's capture handler and stores the face rect
 * in preferences. While the count is still below the stable count, it draws the face on the
 * overlay instead. The loop keeps going until view.stopped is set.
 */
package com.fendetia.facesdk.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Camera;

import com.fendetia.facesdk.SdkConfig;
import com.fendetia.facesdk.common.FaceDrawer;
import com.fendetia.facesdk.common.PrefUtils;
import com.fendetia.facesdk.statistics.StatisticsManager;
import com.matrixcv.androidapi.face.Liveness;
import com.matrixcv.androidapi.face.Utils;
import com.matrixcv.androidapi.face.c_2;

class DetectionThread extends Thread{
	final FaceRegistView view;
	
	DetectionThread(FaceRegistView view){
		this.view = view;
	}
	
	// Maps a face rect from the 640x480 preview frame according to the camera rotation.
	private Rect rotateRect(Rect rect){
		int top = 0, bottom = 0, left = 0, right = 0;
		switch (view.cameraRotation) {
			case 0:
				top = rect.top;
				bottom = rect.bottom;
				left = rect.left;
				right = rect.right;
				break;
			// Axes are swapped and then flipped against 640, e.g. rect (left 100, top 50, right
			// 200, bottom 150) becomes left 50, right 150, top 440, bottom 540.
			case 90:
				left = rect.top;
				bottom = 640 - rect.left;
				right = rect.bottom;
				top = 640 - rect.right;
				break;
			case 180:
				top = 480 - rect.bottom;
				bottom = 480 - rect.top;
				left = 640 - rect.right;
				right = 640 - rect.left;
				break;
			// At 270 the axes are only swapped, with no offset.
			case 270:
				left = rect.top;
				bottom = rect.right;
				right = rect.bottom;
				top = rect.left;
				break;

			// Any other rotation leaves all four values at zero, giving an empty rect.
			default:
				break;
		}
		Rect ret = new Rect(left, top, right, bottom);
		return ret;
	}
	
	/**
	 * Changes the field d and every element of e in place, choosing helpers by rotation and
	 * facing. At 180 only d is mapped and e is left untouched.
	 */
	private void mapFaceToView(c_2 faceinfo){
		if(view.cameraRotation == 270){
			faceinfo.d = Utils.b(faceinfo.d, FaceRegistView.previewWidth, FaceRegistView.previewHeight);
			for(int i = 0; i < faceinfo.e.length; i++){
				faceinfo.e[i] = Utils.b(faceinfo.e[i], FaceRegistView.previewWidth, FaceRegistView.previewHeight);
			}
		}else if(view.cameraRotation == 180){
			faceinfo.d = com.fendetia.facesdk.common.Utils.rotateRect180(faceinfo.d, FaceRegistView.previewWidth, FaceRegistView.previewHeight);
		}else if(view.cameraRotation == 0){
			if(view.cameraFacing == 1){
				faceinfo.d = com.fendetia.facesdk.common.Utils.mirrorRect(faceinfo.d, FaceRegistView.previewWidth, FaceRegistView.previewHeight);
				for(int i = 0; i < faceinfo.e.length; i++){
					faceinfo.e[i] = com.fendetia.facesdk.common.Utils.mirrorPoint(faceinfo.e[i], FaceRegistView.previewWidth, FaceRegistView.previewHeight);
				}
			}else{
				faceinfo.d = com.fendetia.facesdk.common.Utils.mapBackRect(faceinfo.d, FaceRegistView.previewWidth, FaceRegistView.previewHeight);
				for(int i = 0; i < faceinfo.e.length; i++){
					faceinfo.e[i] = com.fendetia.facesdk.common.Utils.mapBackPoint(faceinfo.e[i], FaceRegistView.previewWidth, FaceRegistView.previewHeight);
				}
			}
		}else{
			faceinfo.d = com.fendetia.facesdk.common.Utils.rotateRect90(faceinfo.d, FaceRegistView.previewWidth, FaceRegistView.previewHeight);
			for(int i = 0; i < faceinfo.e.length; i++){
				faceinfo.e[i] = com.fendetia.facesdk.common.Utils.rotatePoint90(faceinfo.e[i], FaceRegistView.previewWidth, FaceRegistView.previewHeight);
			}			
		}
	}
	
	/**
	 * Rotates a copy of d, so the caller's object keeps its coordinates.
	 */
	private void reportFaceRect(c_2 faceinfo,boolean flag){
		// report face info.
		Rect rect = rotateRect(new Rect(faceinfo.d.left, faceinfo.d.top, faceinfo.d.right, faceinfo.d.bottom));
		int left = rect.left;
		int top = rect.top;
		int bottom = rect.bottom;
		int right = rect.right;
		// After rotation the frame is treated as 480 wide and 640 high, e.g. a top of -5 becomes 0
		// and a bottom of 700 becomes 639. Only the lower bound of top/left and the upper bound of
		// bottom/right are clamped.
		if(top < 0) top = 0;
		if(bottom >= 640) bottom = 639;
		if(left < 0) left = 0;
		if(right >= 480) right = 479;

        PrefUtils.putStrings(view.context, new String[]{"position", "{\"top\":" + String.valueOf(top)
				+ ", \"left\":" + String.valueOf(left)
				+ ", \"right\":" + String.valueOf(right)
				+ ", \"bottom\":" + String.valueOf(bottom) + "}"});

		// The four separate int keys are written only for the stable-frame capture, not for quick
		// capture.
		if(flag){
			PrefUtils.putInt(view.context, "facerect_top", top);
			PrefUtils.putInt(view.context, "facerect_bottom", bottom);
			
			PrefUtils.putInt(view.context, "facerect_left", left);
			PrefUtils.putInt(view.context, "facerect_right", right);
		}
	}
	
	/**
	 * Sets view.running first; nothing in the loop clears it.
	 */
	@Override
	public void run() {
		view.running = true;
		// -1 means no face is being followed yet.
		int last_stable_face = -1;
		while(!view.stopped){
			if(view.previewBuffer != null){
				// Copying under the buffer's lock gives a snapshot in frameData, so detection runs
				// without holding the lock.
				synchronized(view.previewBuffer){
					System.arraycopy(view.previewBuffer, 0, view.frameData, 0, view.previewBuffer.length);
				}
				
				boolean isMirror = (view.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT);
				int orientation = com.matrixcv.androidapi.face.a_2.c();
				// the front camera image is mirrored, so flip the detection orientation
				if(isMirror){
					// The |2 does not touch bit 0, so this toggles bit 1 for odd orientations
					// only, e.g. 1 becomes 3 and 3 becomes 1.
					if(((orientation|2)&1) == 1){
						orientation ^= 2;
					}
				}
				
				// Rotations 270 and 180 override the computed orientation, mirrored or not.
				if(view.cameraRotation == 270){
					orientation = 1;
				}else if(view.cameraRotation == 180){
					orientation = 2;
				}
				
				// When detection is off, faces keeps its previous value and no new grey bitmap is
				// made.
				if(view.detectEnabled){
					view.faces = view.faceTracker.a(view.frameData, orientation);
					view.grayBitmap = Bitmap.createBitmap(FaceRegistView.previewWidth, FaceRegistView.previewHeight, Bitmap.Config.ALPHA_8);
					Utils.NV21ToGrayBitmap(view.frameData, view.grayBitmap);
				}
				
				// Recomputing the facing check skips the frame if the camera was switched during
				// this iteration.
				if(view.faces != null && isMirror == (view.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)){

					// keep following the face tracked in the previous frames
					c_2 acInfo = null;
					for(c_2 ac : view.faces){
						if(last_stable_face == ac.a){
							acInfo = ac;
							break;
						}
					}
					
					// If the followed id is gone, the first face is adopted and view.liveness.a()
					// is called for the new face.
					if(acInfo == null && view.faces.length > 0){
						acInfo = view.faces[0];
						last_stable_face = acInfo.a;
						view.liveness.a();
					}
					
					// lockCanvas may return null; then nothing is drawn and faces is not cleared.
					Canvas canvas = view.surfaceHolder.lockCanvas(); 
					if(canvas != null){
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						canvas.setMatrix(view.getMatrix());
						if(acInfo != null){
							Liveness.a_2 liveness = view.liveness.a(view.grayBitmap, acInfo.e);
							int status = liveness.a();
							
							// Equality tests mean each threshold fires once as the counter passes
							// it; status 0 or 2 drops the count back to 0. For example, with
							// stableFrameCount 10, frames 1 to 9 are drawn, 10 to 14 draw nothing,
							// and capture happens at 15.
							if((acInfo.d.right-acInfo.d.left) > SdkConfig.getInstance().getMinFaceWidth()){
								view.faceFrameCount++;
								
								if(status == 0 || status == 2)
									view.faceFrameCount = 0;
								
								if(view.quickCapture && view.faceFrameCount == 3){
									view.captureHandler.sendEmptyMessage(1);
									reportFaceRect(acInfo, false);
								}else if(view.faceFrameCount == view.stableFrameCount + 5 && view.captureEnabled){
									if(status == 0 || status == 2){
										view.faceFrameCount = 0;
									}else{
										view.liveness.a();
										StatisticsManager.getInstance(view.getContext().getApplicationContext()).recordLivenessResult(String.valueOf(liveness.b()));
										
										view.captureHandler.sendEmptyMessage(1);
										reportFaceRect(acInfo, true);
									}
								}else if(view.faceFrameCount < view.stableFrameCount && view.captureEnabled && view.drawFaceRect){
									mapFaceToView(acInfo);
									if(view.landscape){
										FaceDrawer.drawFace(canvas, acInfo, FaceRegistView.previewWidth, FaceRegistView.previewHeight, isMirror, false);
									}else{
										FaceDrawer.drawFace(canvas, acInfo, FaceRegistView.previewHeight, FaceRegistView.previewWidth, isMirror, false);
									}
								}
								
								// Cleared only for wide-enough faces, so a result is not reused on
								// later frames while detection is off.
								view.faces = null;
							}
						}
						// Every canvas that was locked must be posted back.
						view.surfaceHolder.unlockCanvasAndPost(canvas); 
					}
				}
			}
		}
	}
}
