/*
 * Fires onPollTick at a fixed interval by running an Android CountDownTimer with a practically
 * endless duration. Each tick is forwarded to an optional listener. The timer field doubles as the
 * running flag, and subclasses hook in through onStart and onStop.
 */
package com.ralreren.camera.poll;

import android.os.CountDownTimer;

public class CountDownPoller implements Pollable {
	private long intervalMillis;
	private CountDownTimer timer;
	private Pollable listener;
	
	public CountDownPoller(long intervalMillis) {
		this.intervalMillis = intervalMillis;
	}
	
	@Override
	public void setListener(Pollable listener) {
		this.listener = listener;
	}

    @Override
    public void start() {
    	if (!isRunning()) {
    		timer = new CountDownTimer(Long.MAX_VALUE, intervalMillis) {
				@Override
				public void onTick(long millisUntilFinished) {
					onPollTick();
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
    	if (isRunning()) {
    		timer.cancel();
    		timer = null;
    	}
    	// onStop runs even when the poller was not running, so subclasses reset their state on
    	// every stop call.
    	onStop();
    }
    
    protected void onStart() {
    }
    
    protected void onStop() {
    }

	@Override
	public void onPollTick() {
		if (listener != null) {
			listener.onPollTick();
		}
	}

	@Override
	public boolean isRunning() {
		return timer != null;
	}

}
