package com.letv.universal.iplay;

import android.os.Bundle;

/**
 * Stand-in for the closed player SDK's state listener. The states the stand-in player reports are
 * the constants of {@link com.letv.controller.LetvPlayer} (EVENT_*).
 */
public interface OnPlayStateListener {

    void videoState(int state, Bundle bundle);
}
