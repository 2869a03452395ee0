/*
 * Probes at run time whether the camera, the microphone or a named permission is actually usable.
 * The camera and microphone checks open the real hardware briefly and then release it. A denied
 * permission and a device held elsewhere therefore both read as unavailable. The permission check
 * picks its API by device level and by the app's target SDK.
 */
package com.ralreren.camera.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.ralreren.camera.GeneCamera;

public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    public static boolean isCameraAvailable() {
        boolean isGranted = false;
        try {
            // Opens the default camera and releases it at once. Any exception gives false,
            // including the NullPointerException when open returns null on a device without a
            // back-facing camera.
            Camera.open().release();
            isGranted = true;
        } catch (Exception e) {
            isGranted = false;
        }
        return isGranted;
    }

    public static boolean isMicrophoneAvailable() {
        int audioSource = MediaRecorder.AudioSource.DEFAULT;
        int sampleRateInHz = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int buffSize = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        // The record buffer is 100 times the minimum size. The read below uses a short array whose
        // element count equals that minimum.
        AudioRecord audioRecord = new AudioRecord(audioSource,
                sampleRateInHz, channelConfig, audioFormat, buffSize * 100);
        boolean isGranted = false;
        short[] buffer = new short[buffSize];
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
            }
            return isGranted;
        }
        // 判断是否启动成功
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            return isGranted;
        }
        // 判断是否能读到音频
        int bufferReadResult = audioRecord.read(buffer, 0, buffer.length);
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
        // Only a positive read count counts as granted. Zero or a negative error code gives false.
        if (bufferReadResult > 0) {
            isGranted = true;
        }
        return isGranted;
    }

    public static boolean isPermissionGranted(String permission) {
        // Stays 0 if the package lookup fails, which sends the check through PermissionChecker
        // below.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = GeneCamera.getInstance().getPackageManager().getPackageInfo(
                    GeneCamera.getInstance().getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean result = true;
        // Below API 23 permissions are granted at install time, so the result stays true.
        if (Build.VERSION.SDK_INT >= 23) {
            Log.d(TAG, "selfPermissionGranted: " + targetSdkVersion);
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                result = (GeneCamera.getInstance().checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED);
            } else {
                // PermissionChecker also consults app ops, which is where a user's revocation
                // shows up for apps targeting below M.
                result = (PermissionChecker.checkSelfPermission(GeneCamera.getInstance(), permission)
                        == PermissionChecker.PERMISSION_GRANTED);
            }
        }
        return result;
    }
}
