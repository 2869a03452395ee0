/*
 * Timer task that asks the publisher to log a heartbeat on each scheduled run.
 */
package com.le.share.streaming.rtmp;

import java.util.TimerTask;

final class StatsTimerTask extends TimerTask {
	private PublisherHandler handler;

	StatsTimerTask(PublisherHandler publisherHandler) {
		handler = publisherHandler;
	}

	@Override
	public final void run() {
		handler.publisher.logHeartbeat();
	}
}
