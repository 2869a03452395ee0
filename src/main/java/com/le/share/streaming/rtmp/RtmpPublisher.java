/*
 * Publishes audio and video to an RTMP server through JNI methods, gated by a status state
 * machine. connect, disconnect, startStreaming and stopStreaming check the status and post a
 * message code to a PublisherHandler on its own HandlerThread. sendAudio and sendVideo act only in
 * STREAMING: they either call the native senders directly or, when maxLocalQueueMs is nonzero,
 * queue packets in audioQueue and videoQueue and purge stale backlog. The order of calls is
 * configStream, then connect, then startStreaming once status is CONNECTED, with openAudio or
 * openVideo needing CONNECTED or STREAMING. Listener callbacks report drops and send failures.
 */
package com.le.share.streaming.rtmp;

import android.content.Context;
import android.hardware.Camera;
import android.os.HandlerThread;

import com.le.common.utils.FeatureToggle;
import com.le.common.utils.LeLogUtils;
import com.le.common.utils.LeLogUtils.LogType;
import com.le.common.utils.TimingTracker;
import com.le.share.streaming.AudioConfig;
import com.le.share.streaming.IPtsListener;
import com.le.share.streaming.PreviewCallback;
import com.le.share.streaming.StreamController;
import com.le.share.streaming.StreamerBuilder;
import com.le.share.streaming.VideoProfile;
import com.le.video.camcorder.CameraGLSurfaceView;

import java.util.LinkedList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class RtmpPublisher {
    /**
     * Message codes for PublisherHandler. MSG_CONNECT carries the URL, and the two drop messages carry
     * a FrameInfo.
     */
    public static final int MSG_AUDIO_FRAMES_DROPPED = 5;
    public static final int MSG_CONNECT = 0;
    public static final int MSG_DISCONNECT = 1;
    public static final int MSG_START_STREAMING = 2;
    public static final int MSG_STOP_STREAMING = 3;
    public static final int MSG_VIDEO_FRAMES_DROPPED = 4;
    public static final int RTMP_ERROR_SENDING_DATA = 100;
    /**
     * Window length that logHeartbeat divides by when scaling the queued count to a per-second
     * value.
     */
    static int statsWindowMs = 20000;
    private StreamerBuilder streamer;
    private IPtsListener ptsListener;
    VideoSendThread videoSender;
    AudioSendThread audioSender;
    private HandlerThread handlerThread = null;
    private PublisherHandler handler = null;
    private long timestamp = 0;
    BitrateMonitor bitrateMonitor = new BitrateMonitor();
    /**
     * Package-visible lists, each guarded by synchronizing on the list itself; the paths here take
     * that lock before reading or changing them.
     */
    LinkedList videoQueue = new LinkedList();
    LinkedList audioQueue = new LinkedList();
    private StreamScale volumeGain = new StreamScale(this, (byte) 0);
    com.android.b.a.a.a_2 clock = new com.android.b.a.a.a_2();
    StreamStats stats = new StreamStats();
    /**
     * Guards the single onRtmpError report shared by the audio and video paths.
     */
    Object sendLock = new Object();
    /**
     * Set once the send error has been reported; this class does not clear it.
     */
    boolean errorReported = false;
    Timer statsTimer = null;
    int dropCount = 0;
    RtmpStatus status = RtmpStatus.RTMP_STATUS_CLOSED;
    RtmpPublisherListener listener = null;
    /**
     * Counts consecutive native send failures. Audio and video share it, so a success on either
     * stream resets it.
     */
    int errorCount;
    /**
     * Zero sends frames straight to the native senders. Any other value enables the queues and is
     * the largest gap, in ms, allowed between the oldest queued packet and a new one.
     */
    private int maxLocalQueueMs;
    StreamController streamController;
    boolean stopRequested;

    public RtmpPublisher() {
        this.timestamp = 0;
        this.errorCount = 0;
        this.maxLocalQueueMs = 0;
        this.streamController = null;
        // The handler thread must be running before its looper can back the handler, so it is
        // started here.
        this.handlerThread = new HandlerThread("RtmpPublisher thread");
        this.handlerThread.start();
        this.handler = new PublisherHandler(this, this.handlerThread.getLooper());
        this.stopRequested = false;
    }

    /**
     * Counts the video queue as it stands, so it must be called before the queue is cleared. The
     * monitor is reentrant, so calling it while already holding videoQueue is allowed.
     */
    private void reportVideoDrops(int delay) {
        int frames = 0;
        long bytes = 0;
        synchronized (this.videoQueue) {
            for (RtmpPacket frame : (LinkedList<RtmpPacket>) this.videoQueue) {
                frames++;
                bytes += (long) frame.length;
            }
        }
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(MSG_VIDEO_FRAMES_DROPPED, new FrameInfo(this, frames, bytes, delay)));
        }
    }

    void notifyVideoFramesDropped(FrameInfo report) {
        if (this.listener != null) {
            this.listener.onVideoFramesDropped(report.frames, report.bytes, report.delay);
        }
    }

    /**
     * Synchronized, so status changes from the handler and caller threads don't interleave; each
     * transition is logged at INFO.
     */
    synchronized void setStatus(RtmpStatus status) {
        new StringBuilder("setStatus: status from  ").append(this.status).append("  to  ").append(status);
        LeLogUtils.log(LogType.INFO, LeLogUtils.format("RtmpPublisher", "setStatus: status from  " + this.status + "  to  " + status), null);
        this.status = status;
    }

    private void reportAudioDrops(int delay) {
        int frames = 0;
        long bytes = 0;
        synchronized (this.audioQueue) {
            for (RtmpPacket frame : (LinkedList<RtmpPacket>) this.audioQueue) {
                frames++;
                bytes += (long) frame.length;
            }
        }
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(MSG_AUDIO_FRAMES_DROPPED, new FrameInfo(this, frames, bytes, delay)));
        }
    }

    void notifyAudioFramesDropped(FrameInfo report) {
        if (this.listener != null) {
            this.listener.onAudioFramesDropped(report.frames, report.bytes, report.delay);
        }
    }

    // Logs the periodic streaming statistics while streaming and resets the counters.
    void logHeartbeat() {
        int audioBytes = 0;
        if (this.status == RtmpStatus.RTMP_STATUS_STREAMING) {
            int frames = this.stats.getSentBytes();
            int lostFrames = this.stats.getDroppedFrames();
            int framesInBuffer;
            int videoBytes;
            // Each queue is summed under its own lock, so each total matches one consistent state
            // of that queue.
            synchronized (this.videoQueue) {
                framesInBuffer = this.videoQueue.size();
                videoBytes = 0;
                for (RtmpPacket frame : (LinkedList<RtmpPacket>) this.videoQueue) {
                    videoBytes = frame.length + videoBytes;
                }
            }
            synchronized (this.audioQueue) {
                for (RtmpPacket frame : (LinkedList<RtmpPacket>) this.audioQueue) {
                    audioBytes = frame.length + audioBytes;
                }
            }
            int uploadBytes = this.stats.getQueuedFrames();
            // Scales over the 20000 ms window; for example, 400000 gives 400000*1000/20000 =
            // 20000.
            int uploadBps = uploadBytes * 1000 / statsWindowMs;
            int lostBytes = this.stats.getSkippedFrames();
            int brakeRate = this.stats.getFrameCount();
            JSONObject object = new JSONObject();
            try {
                object.put("frame", frames);
                object.put("lossFrame", lostFrames);
                object.put("frameInBuf", framesInBuffer);
                object.put("vByteInBuf", videoBytes);
                object.put("aByteInBuf", audioBytes);
                object.put("uploadbps", uploadBps);
                object.put("uploadBytes", uploadBytes);
                object.put("lossBytes", lostBytes);
                object.put("brakeRate", brakeRate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LeLogUtils.log("heartbeat", object.toString());
            // Resetting after logging makes each heartbeat cover only what happened since the
            // previous one.
            this.stats.reset();
        }
    }

    /**
     * Builds a camera-preview stream at 640x480, 30 fps and the given bitrate, with 44100 and
     * 64000 for audio. It sets the recorders to type 1, for which sendVideo uses the caller's pts.
     */
    public void configStream(Context context, Camera camera, PreviewCallback callback, int bitrate) {
        VideoProfile videoProfile = new VideoProfile(640, 480, 30, bitrate);
        AudioConfig audioConfig = new AudioConfig(44100, 64000);
        this.streamer = StreamerBuilder.getInstance().setCamera(camera).setContext(context).setPublisher(this).setSourceType(5).setOutputType(1).setVideoProfile(videoProfile).setAudioConfig(audioConfig);
        this.streamController = this.streamer.build();
        if (this.streamController.getVideoRecorder() != null) {
            this.streamController.getVideoRecorder().setRecorderType((byte) 1);
            this.streamController.getVideoRecorder().setPreviewCallback(callback);
        }
        if (this.streamController.getAudioRecorder() != null) {
            this.streamController.getAudioRecorder().setRecorderType((byte) 1);
        }
    }

    /**
     * Surface-view variant. It runs only while CLOSED and sets the bitrate on the view instead of
     * in a video profile. It marks the recorders as type 2, which makes sendVideo take timestamps
     * from the pts listener, so setPtsListener must be called before streaming.
     */
    public void configStream(Context context, Camera camera, CameraGLSurfaceView surfaceView, int bitrate) {
        if (getRTMPStatus() == 0) {
            AudioConfig audioConfig = new AudioConfig(44100, 64000);
            surfaceView.setBitrate(bitrate);
            this.streamer = StreamerBuilder.getInstance().setCamera(camera).setContext(context).setPublisher(this).setSourceType(5).setOutputType(1).setAudioConfig(audioConfig);
            this.streamController = this.streamer.build();
            if (this.streamController.getVideoRecorder() != null) {
                this.streamController.getVideoRecorder().setRecorderType((byte) 2);
                this.streamController.getVideoRecorder().setSurfaceView(surfaceView);
            }
            if (this.streamController.getAudioRecorder() != null) {
                this.streamController.getAudioRecorder().setRecorderType((byte) 2);
            }
        }
    }

    /**
     * Only CLOSED starts a connection: status moves to CONNECTING and the URL is posted with
     * MSG_CONNECT. CONNECTED is ignored, and every other state only logs a warning.
     */
    public synchronized void connect(String rtmpUrl) {
        LeLogUtils.log(LogType.INFO, LeLogUtils.format("RtmpPublisher", "RTMP Connect"), null);
        if (this.status == RtmpStatus.RTMP_STATUS_CONNECTING) {
            LeLogUtils.log(LogType.WARNING, LeLogUtils.format("RtmpPublisher", "Still connecting! Try again later!"), null);
        } else if (this.status == RtmpStatus.RTMP_STATUS_CONNECTED) {
        } else {
            if (this.status == RtmpStatus.RTMP_STATUS_CLOSED) {
                setStatus(RtmpStatus.RTMP_STATUS_CONNECTING);
                if (this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(MSG_CONNECT, rtmpUrl));
                }
            } else {
                new StringBuilder("connect: Invalid status ").append(this.status);
                LeLogUtils.log(LogType.WARNING, LeLogUtils.format("RtmpPublisher", "connect: Invalid status " + this.status), null);
            }
        }
    }

    /**
     * Only CONNECTED or STREAMING move to CLOSING and post MSG_DISCONNECT; any other state just
     * logs.
     */
    public synchronized void disconnect() {
        LeLogUtils.log(LogType.INFO, LeLogUtils.format("RtmpPublisher", "RTMP disconnect"), null);
        if (this.status == RtmpStatus.RTMP_STATUS_CONNECTED || this.status == RtmpStatus.RTMP_STATUS_STREAMING) {
            setStatus(RtmpStatus.RTMP_STATUS_CLOSING);
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(MSG_DISCONNECT));
            }
        } else {
            new StringBuilder("disconnect: Invalid status ").append(this.status);
            LeLogUtils.log(LogType.WARNING, LeLogUtils.format("RtmpPublisher", "disconnect: Invalid status " + this.status), null);
        }
    }

    public int getAudioEncodeType() {
        return 1;
    }

    /**
     * Maps the status to 0 for CLOSED, 1 for CONNECTING, 2 for CONNECTED, 3 for CLOSING and 4 for
     * STREAMING, and to -1 for anything else.
     */
    public synchronized int getRTMPStatus() {
        int ret = -1;
        switch (this.status) {
            case RTMP_STATUS_CLOSED:
                ret = 0;
                break;
            case RTMP_STATUS_CONNECTING:
                ret = 1;
                break;
            case RTMP_STATUS_CONNECTED:
                ret = 2;
                break;
            case RTMP_STATUS_CLOSING:
                ret = 3;
                break;
            case RTMP_STATUS_STREAMING:
                ret = 4;
                break;
        }
        return ret;
    }

    public String getSDKVersion() {
        return "2016.10.12";
    }

    public String getServerIpAddress() {
        return getserveripaddress();
    }

    public int getStreamingDelay() {
        return TimingTracker.drainAverage();
    }

    public boolean getStreamingStatus() {
        return this.status == RtmpStatus.RTMP_STATUS_STREAMING;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Reads the static value shared by every BitrateMonitor, which is updated only on direct,
     * unqueued sends.
     */
    public long getVideoBitrate() {
        return BitrateMonitor.getBitrate();
    }

    public int getVideoEncodeType() {
        return 1;
    }

    public long getVideoFrameRate() {
        return BitrateMonitor.getFrameRate();
    }

    public float getVolumeGain() {
        return this.volumeGain.scale;
    }

    /**
     * Needs CONNECTED or STREAMING. Each call starts a fresh AudioSendThread before the native
     * channel opens; in any other state nothing is opened and no thread starts.
     */
    public synchronized void openAudio(int sampleRate, int sampleFormat, int channelCount) {
        if (this.status == RtmpStatus.RTMP_STATUS_STREAMING || this.status == RtmpStatus.RTMP_STATUS_CONNECTED) {
            this.audioSender = new AudioSendThread(this);
            this.audioSender.start();
            openaudio(sampleRate, sampleFormat, channelCount);
        } else {
            new StringBuilder("openAudio: Invalid status ").append(this.status);
        }
    }

    /**
     * Same status rule as openAudio, taking the SPS and PPS bytes with their lengths.
     */
    public synchronized void openVideo(byte[] spsRaw, int spsLen, byte[] ppsRaw, int ppsLen) {
        if (this.status == RtmpStatus.RTMP_STATUS_STREAMING || this.status == RtmpStatus.RTMP_STATUS_CONNECTED) {
            this.videoSender = new VideoSendThread(this);
            this.videoSender.start();
            openvideo(spsRaw, spsLen, ppsRaw, ppsLen);
        } else {
            new StringBuilder("openVideo: Invalid status ").append(this.status);
        }
    }

    /**
     * Not synchronized. Afterwards the handler is null, so the posting methods post nothing, and
     * status is forced to CLOSED whatever it was before.
     */
    public void release() {
        if (this.handlerThread != null) {
            this.handlerThread.quit();
            this.handlerThread = null;
        }
        this.handler = null;
        setStatus(RtmpStatus.RTMP_STATUS_CLOSED);
    }

    public synchronized void sendAudio(byte[] src, int length, int pts) {
        if (this.status == RtmpStatus.RTMP_STATUS_STREAMING) {
            new StringBuilder("====sendAudio: audio pts ").append(pts);
            // Queued path: when the backlog spans more than maxLocalQueueMs, it is dropped before
            // the new packet is added. Example: with a limit of 2000, an oldest pts of 1000 and a
            // new pts of 3500, the delay is 2500, so every queued packet is counted as skipped and
            // cleared.
            if (this.maxLocalQueueMs != 0) {
                synchronized (this.audioQueue) {
                    // A delay is measured only once two or more packets are queued, so a lone
                    // packet is never purged.
                    if (this.audioQueue.size() > 1) {
                        int delay = pts - ((AudioPacket) this.audioQueue.element()).timestamp;
                        if (delay > this.maxLocalQueueMs) {
                            new StringBuilder("Audio delay ").append(delay).append("ms is too large! Purging the queue!");
                            reportAudioDrops(delay);
                            for (RtmpPacket frame : (LinkedList<RtmpPacket>) this.audioQueue) {
                                this.stats.addSkippedFrames(frame.length);
                            }
                            LeLogUtils.log(LogType.WARNING, LeLogUtils.format("RtmpPublisher", "drop " + this.audioQueue.size() + " audio frames"), null);
                            this.audioQueue.clear();
                        }
                    }
                    this.audioQueue.add(new AudioPacket(this, src, length, pts));
                }
            } else {
                // Callers treat a return of 1 as success; any other result counts as a failure.
                if (sendaudio(src, length, pts) != 1) {
                    this.errorCount++;
                } else {
                    this.errorCount = 0;
                    this.bitrateMonitor.addBytes(length, (long) pts);
                }
                // The 51st consecutive failure reports RTMP_ERROR_SENDING_DATA once; later
                // failures stay silent while errorReported remains set.
                if (this.errorCount > 50) {
                    synchronized (this.sendLock) {
                        if (this.listener != null && !this.errorReported) {
                            this.listener.onRtmpError(RTMP_ERROR_SENDING_DATA);
                            this.errorReported = true;
                            LeLogUtils.log(LogType.ERROR, LeLogUtils.format("RtmpPublisher", "rtmp send audio error!"), null);
                        }
                    }
                }
            }
        } else {
            new StringBuilder("sendAudio: Invalid status ").append(this.status);
            LeLogUtils.log(LogType.WARNING, LeLogUtils.format("RtmpPublisher", "sendAudio: Invalid status " + this.status), null);
            // Outside STREAMING the shared rate figures are zeroed, and the frame is not sent.
            this.bitrateMonitor.reset();
        }
    }

    public synchronized void sendVideo(byte[] src, int length, boolean spsOrPps, int pts) {
        if (this.status == RtmpStatus.RTMP_STATUS_STREAMING) {
            long videoTimeStamp = (long) pts;
            // Recorder type 2 swaps the caller's pts for the listener's value, which is then used
            // for the queue and the native send. The bitrate monitor still receives the caller's
            // pts.
            if (this.streamController.getVideoRecorder().getRecorderType() == 2) {
                videoTimeStamp = this.ptsListener.getVideoPts();
                new StringBuilder("sendVideo: videoTimeStamp ").append(videoTimeStamp);
                new StringBuilder("sendVideo: videoTimeStamp ").append(videoTimeStamp);
                StreamUtils.reset();
            }
            if (this.maxLocalQueueMs != 0) {
                synchronized (this.videoQueue) {
                    if (this.videoQueue.size() > 1) {
                        int delay = (int) (videoTimeStamp - ((VideoPacket) this.videoQueue.element()).timestamp);
                        // A purge happens only on a packet flagged spsOrPps, so the queue always
                        // restarts at such a packet; ordinary frames keep growing the backlog
                        // however large the delay.
                        if (delay > this.maxLocalQueueMs && spsOrPps) {
                            new StringBuilder("Video delay ").append(delay).append("ms is too large! Purging the queue!");
                            reportVideoDrops(delay);
                            // The purged packet count is added to stats twice, their bytes as
                            // skipped, and the frame count rises by one.
                            this.stats.addDroppedFrames(this.videoQueue.size());
                            this.stats.addSentBytes(this.videoQueue.size());
                            for (RtmpPacket frame : (LinkedList<RtmpPacket>) this.videoQueue) {
                                this.stats.addSkippedFrames(frame.length);
                            }
                            this.stats.incrementFrameCount(1);
                            LeLogUtils.log(LogType.WARNING, LeLogUtils.format("RtmpPublisher", "drop " + this.videoQueue.size() + " video frames"), null);
                            this.videoQueue.clear();
                        }
                    }
                    this.videoQueue.add(new VideoPacket(this, src, length, spsOrPps, (int) videoTimeStamp));
                }
            } else {
                if (sendvideo(src, length, spsOrPps, (int) videoTimeStamp) != 1) {
                    this.errorCount++;
                } else {
                    this.bitrateMonitor.addBytes(length, (long) pts);
                    this.bitrateMonitor.addFrame((long) pts);
                    this.errorCount = 0;
                }
                if (this.errorCount > 50) {
                    synchronized (this.sendLock) {
                        if (this.listener != null && !this.errorReported) {
                            this.listener.onRtmpError(RTMP_ERROR_SENDING_DATA);
                            this.errorReported = true;
                            LeLogUtils.log(LogType.ERROR, LeLogUtils.format("RtmpPublisher", "rtmp send video error!"), null);
                        }
                    }
                }
            }
        } else {
            new StringBuilder("sendVideo: Invalid status ").append(this.status);
            LeLogUtils.log(LogType.WARNING, LeLogUtils.format("RtmpPublisher", "sendVideo: Invalid status " + this.status), null);
            this.bitrateMonitor.reset();
        }
    }

    /**
     * Also switches AudioStreamReader to its 8-byte length-prefixed framing, because both read the
     * same global FeatureToggle.
     */
    public void setEnableVolumeGain(boolean enable) {
        FeatureToggle.setEnabled(enable);
    }

    public void setLibrtmpVer(int ver) {
        setlibver(ver);
    }

    /**
     * Applies from the next send; setting 0 sends directly again but leaves packets already queued
     * in place.
     */
    public void setMaxLocalQueueMs(int maxLocalQueueMs) {
        this.maxLocalQueueMs = maxLocalQueueMs;
    }

    public void setPtsListener(IPtsListener ptsListener) {
        this.ptsListener = ptsListener;
    }

    public void setRtmpListener(RtmpPublisherListener listener) {
        this.listener = listener;
    }

    public void setStopRequest(boolean isRequest) {
        this.stopRequested = isRequest;
    }

    public void setStreamingDelayTest(boolean enable) {
        TimingTracker.setEnabled(enable);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVolumeGain(float gain) {
        this.volumeGain.scale = gain;
    }

    public void startPreview() {
        if (this.streamController != null) {
            this.streamController.startPreview();
        }
    }

    /**
     * Only CONNECTED proceeds and posts MSG_START_STREAMING; the method isn't synchronized, so
     * status is read without the object lock.
     */
    public void startStreaming() throws Exception {
        LeLogUtils.log(LogType.INFO, LeLogUtils.format("RtmpPublisher", "startStreaming"), null);
        if (this.status == RtmpStatus.RTMP_STATUS_CONNECTED) {
            this.clock.a();
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(MSG_START_STREAMING));
                return;
            }
            return;
        }
        new StringBuilder("startStreaming: Invalid status ").append(this.status);
        LeLogUtils.log(LogType.WARNING, LeLogUtils.format("RtmpPublisher", "startStreaming: Invalid status " + this.status), null);
    }

    public void stopPreview() {
        if (this.streamController != null) {
            this.streamController.stopPreview();
        }
    }

    /**
     * Only STREAMING posts MSG_STOP_STREAMING; other states log a warning.
     */
    public void stopStreaming() {
        LeLogUtils.log(LogType.INFO, LeLogUtils.format("RtmpPublisher", "stopStreaming"), null);
        if (this.status == RtmpStatus.RTMP_STATUS_STREAMING) {
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(MSG_STOP_STREAMING));
                return;
            }
            return;
        }
        new StringBuilder("stopStreaming: Invalid status ").append(this.status);
        LeLogUtils.log(LogType.WARNING, LeLogUtils.format("RtmpPublisher", "stopStreaming: Invalid status " + this.status), null);
    }

    public void testRtmp() {
        test();
    }

    /**
     * JNI entry points. rtmpconnect and the two senders return int codes, and the callers in this
     * class treat 1 from the senders as success.
     */
    private native String getserveripaddress();

    private static native void openaudio(int sampleRate, int sampleFormat, int channelCount);

    private static native void openvideo(byte[] sps, int spsLength, byte[] pps, int ppsLength);

    static native void rtmpclose();

    static native int rtmpconnect(String url);

    static native int sendaudio(byte[] data, int length, int pts);

    static native int sendvideo(byte[] data, int length, boolean keyFrame, int pts);

    private static native void setlibver(int version);

    private static native void test();
}
