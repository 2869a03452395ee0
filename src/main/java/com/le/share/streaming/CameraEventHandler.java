/*
 * Handler on a supplied looper. handleMessage defers to the base class and then switches on
 * message.what, which has no cases. The streamer argument is not stored.
 */
package com.le.share.streaming;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CameraEventHandler extends Handler {
	
    public CameraEventHandler(CameraVideoStreamer streamer, Looper looper) {
		super(looper);
	}

	@Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);

        switch (message.what) {
        }
    }
	
}
