/*
 * Declares callbacks that report a return code when recording starts and when it stops.
 */
package com.letv.live.camera.Interface;

public interface RecordCallbackListener {
    void startCallback(int retCode);

    void stopCallBack(int retCode);
}
