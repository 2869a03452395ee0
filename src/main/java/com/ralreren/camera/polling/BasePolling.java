/*
 * Timer-driven polling: start builds a CountDownTimer whose ticks call onPolling, and stop cancels
 * it. A non-null timer is what marks the poller as running. onPolling here only forwards to the
 * joined poller, so subclasses override it and call super to keep the chain.
 */
package com.ralreren.camera.polling;

import android.os.CountDownTimer;

/*
 * Description: 轮询基础类，封装公共设定，供派生类使用
 */
public class BasePolling implements Polling{

    private long requestInterval;

    private CountDownTimer timer;

    private Polling joinedPolling;

    public BasePolling(long requestInterval) {
        super();
        this.requestInterval = requestInterval;
    }


    @Override
    public void start(){
        if (!isPolling()) {
            // Ticks are requested every requestInterval milliseconds over a length of
            // Long.MAX_VALUE, and onFinish does nothing, so polling ends through stop.
            timer = new CountDownTimer(Long.MAX_VALUE, requestInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    onPolling();
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();
            onStart();
        }
    }

    @Override
    public void stop() {
        if (isPolling()) {
            timer.cancel();
            timer = null;
        }
        // onStop runs even when no timer is active, so subclass resets happen on every stop call.
        onStop();
    }

    protected void onStart(){

    }

    protected void onStop(){

    }

    @Override
    public void join(Polling polling){
        // Only one joined poller is kept: a later join replaces it, and null removes it.
        this.joinedPolling = polling;
    }

    @Override
    public void onPolling(){
        if (joinedPolling != null) {
            joinedPolling.onPolling();
        }
    }

    @Override
    public boolean isPolling(){
        return timer != null;
    }

}
