/*
 * Runs the publisher's connection and stream commands on the handler's looper, one message at a
 * time, chosen by message.what: 0 connects to the URL in obj, 1 closes, 2 starts streaming, 3
 * stops, and 4 and 5 forward dropped-frame FrameInfo for video and audio. Each command updates the
 * publisher status and then reports to the listener when one is set. Start requires CONNECTED
 * status and a stream controller. Stop shuts down both sender threads, clears their queues and
 * cancels the stats timer.
 */
package com.le.share.streaming.rtmp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.le.common.utils.LeLogUtils;
import com.le.common.utils.LeLogUtils.LogType;
import com.le.common.utils.TimingTracker;

import java.util.Timer;

public final class PublisherHandler extends Handler {
	RtmpPublisher publisher;

	public PublisherHandler(RtmpPublisher rtmpPublisher, Looper looper) {
		super(looper);
		publisher = rtmpPublisher;
	}

	private boolean handleStartStreaming() {
		boolean result;
		if (publisher.status != RtmpStatus.RTMP_STATUS_CONNECTED) {
			LeLogUtils.log(LogType.ERROR,
					LeLogUtils.format("RtmpPublisher", "Connect first!"), null);
			result = false;
		} else {
			// Clearing errorReported lets the sender threads report send failures again in this
			// session.
			synchronized (publisher.sendLock) {
				publisher.errorReported = false;
			}
			if (publisher.streamController == null) {
				LeLogUtils.log(LogType.ERROR,
						LeLogUtils.format("RtmpPublisher",
								"Config stream first!"), null);
				result = false;
			} else {
				new StringBuilder("handleStartStreaming0 mStopRequest ")
						.append(publisher.stopRequested);
				// A stop requested before start is consumed here and cancels the start.
				if (publisher.stopRequested) {
					publisher.setStopRequest(false);
					result = false;
				} else {
					try {
						publisher.streamController.startStream();
						publisher.setStatus(RtmpStatus.RTMP_STATUS_STREAMING);
						publisher.clock.reset();
						new StringBuilder("handleStartStreaming1 mStopRequest ")
								.append(publisher.stopRequested);
						// Checked again because a stop may arrive while startStream runs; the
						// stream is then undone back to CONNECTED.
						if (publisher.stopRequested) {
							publisher.streamController.stopStream();
							publisher.setStatus(RtmpStatus.RTMP_STATUS_CONNECTED);
							publisher.setStopRequest(false);
							result = false;
						} else {
							// A new Timer per session logs a heartbeat every statsWindowMs, the
							// first after one full window.
							publisher.statsTimer = new Timer();
							publisher.statsTimer.scheduleAtFixedRate(
									new StatsTimerTask(this),
									RtmpPublisher.statsWindowMs,
									RtmpPublisher.statsWindowMs);
							publisher.stats.reset();
							// Setting dropCount to 0 re-arms VideoSendThread's first-frame
							// callback.
							publisher.dropCount = 0;
							result = true;
						}
					} catch (Exception e) {
						LeLogUtils.log(
								LogType.ERROR,
								LeLogUtils.format("RtmpPublisher",
										"Error starting the stream. Stopping..."),
								null);
						// Any exception during start goes through stopStreaming and reports false
						// to the listener.
						publisher.stopStreaming();
						result = false;
					}
				}
			}
		}
		return result;
	}

	@Override
	public final void handleMessage(Message message) {
		boolean connected;
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			String url = (String) message.obj;
			// rtmpconnect returns 0 on success; any other value leaves the status CLOSED.
			if (RtmpPublisher.rtmpconnect(url) == 0) {
				connected = true;
				publisher.setStatus(RtmpStatus.RTMP_STATUS_CONNECTED);
			} else {
				new StringBuilder("connecting to ")
						.append(url)
						.append(" failed!");
				LeLogUtils.log(LogType.ERROR,
						LeLogUtils.format("RtmpPublisher",
								"connecting to " + url + " failed!"), null);
				connected = false;
				publisher.setStatus(RtmpStatus.RTMP_STATUS_CLOSED);
			}
			if (publisher.listener != null) {
				publisher.listener.onRtmpConnected(connected);
			}
			break;
		case 1:
			RtmpPublisher.rtmpclose();
			publisher.setStatus(RtmpStatus.RTMP_STATUS_CLOSED);
			if (publisher.listener != null) {
				publisher.listener.onRtmpDisconnected();
			}
			break;
		case 2:
			boolean started = handleStartStreaming();
			if (publisher.listener != null) {
				publisher.listener.onRtmpStarted(started);
			}
			break;

		case 3:
			if (publisher.status != RtmpStatus.RTMP_STATUS_STREAMING) {
				LeLogUtils.log(LogType.ERROR,
						LeLogUtils.format("RtmpPublisher",
								"Error stop! Not started yet!"), null);
			} else {
				publisher.streamController.stopStream();
				// Each sender is shut down before its queue is cleared, so packets it did not send
				// are discarded.
				if (publisher.videoSender != null) {
					publisher.videoSender.shutdown();
					publisher.videoSender = null;
				}
				synchronized (publisher.videoQueue) {
					publisher.videoQueue.clear();
				}
				if (publisher.audioSender != null) {
					publisher.audioSender.shutdown();
					publisher.audioSender = null;
				}
				synchronized (publisher.audioQueue) {
					publisher.audioQueue.clear();
				}
				publisher.setStatus(RtmpStatus.RTMP_STATUS_CONNECTED);
				if (publisher.statsTimer != null) {
					publisher.statsTimer.cancel();
					publisher.statsTimer = null;
				}
				TimingTracker.reset();
			}
			// The listener gets onRtmpStopped even when the stop was rejected because streaming
			// had not started.
			if (publisher.listener != null) {
				publisher.listener.onRtmpStopped();
			}
			break;
		case 4:
			publisher.notifyVideoFramesDropped((FrameInfo) message.obj);
			break;
		case 5:
			publisher.notifyAudioFramesDropped((FrameInfo) message.obj);
			break;
		}
	}
}
