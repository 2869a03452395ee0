/*
 * Serves as the process-wide tracker entry point. It turns App, Event, Widget, VideoPlay,
 * MusicPlay, Batch and Environment data into message beans and posts them to a MessageProcessor
 * handler, with a priority in the handler message's what field. getInstance creates one shared
 * instance lazily. setContext must run before any report or send call, because it sets the file
 * paths, starts the processor whose handler every other method posts to, and initialises the
 * Environment. The Environment's network and battery state drives the canSend checks, sendCond
 * chooses the rule for medium and low traffic, App objects are cached per id, and the first cached
 * App seeds the shared PlaySDK.
 */
package com.letv.tracker2.agnes;

import android.content.Context;
import android.util.Log;

import com.letv.tracker.error.TrackerException;
import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.AppRequestProto;
import com.letv.tracker.msg.proto.BatchRequestProto;
import com.letv.tracker.msg.proto.EventRequestProto;
import com.letv.tracker.msg.proto.MusicPlayRequestProto;
import com.letv.tracker.msg.proto.PlayRequestProto;
import com.letv.tracker.msg.proto.WidgetRequestProto;
import com.letv.tracker.msg.sbean.Message;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.AppType;
import com.letv.tracker2.enums.LeUIApp;
import com.letv.tracker2.enums.MsgType;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class Agnes {

    private static final String TAG = "AgnesTracker_Agnes";
    private static final String PUT_FAILED = "Failed to send msgque, save file : ";
    private static final String REC_FAILED = "Failed to record message to file : ";

    /**
     * Holds the shared instance, assigned once under the class lock in getInstance.
     */
    private static Agnes mags = null;
    private Configuration conf;
    private Environment env;
    /**
     * Defaults to 1, which getHardwareType reports as "phone"; the constructors also hand this
     * value to RequestBuilder.
     */
    private byte hwType = 1;
    /**
     * With 0, canSendMedium and canSendLow use the same rule as canSendHigh; any other value makes
     * them require wifi or ethernet.
     */
    private int sendCond = 0;

    private MessageProcessor procTr;
    /**
     * Keyed by the id passed to getApp; TreeMap iteration is sorted, which decides which App
     * getPlaySDK treats as the first.
     */
    private Map<String, App> appList = new TreeMap<String, App>();
    private PlaySDK playSDK;

    public Configuration getConf() {
        return this.conf;
    }

    public byte getHwType() {
        return hwType;
    }

    public void setSendCond(int sendCond) {
        this.sendCond = sendCond;
    }

    /**
     * Pushes hwType into RequestBuilder before building conf and env, so RequestBuilder holds the
     * same hardware type this instance reports.
     */
    private Agnes() {
        RequestBuilder.setHWType(hwType);
        conf = new Configuration();
        Log.i(TAG, "agens ctor,hwtype:" + hwType);
        env = new Environment();
    }

    /**
     * Stores the caller's hardware type before passing it to RequestBuilder; otherwise the same as
     * the default constructor.
     */
    private Agnes(byte hwType) {
        this.hwType = hwType;
        RequestBuilder.setHWType(this.hwType);
        conf = new Configuration();
        Log.i(TAG, "agens ctor,hwtype:" + this.hwType);
        env = new Environment();
    }

    public Configuration getConfig() {
        return conf;
    }

    public Environment getEnv() {
        return env;
    }

    /**
     * True only when the Environment reports a usable network and its battery check passes; either
     * one failing blocks high-priority sending.
     */
    public boolean canSendHigh() {
        return env.getNetwork().isNetworkAvaiable() && env.getBatteryAvailable();
    }

    /**
     * For example, with sendCond 1 and only mobile data connected, this returns false even when
     * the battery check passes.
     */
    public boolean canSendMedium() {
        if (sendCond == 0) {
            return canSendHigh();
        }
        return (env.getNetwork().isWifiConnected() || env.getNetwork().isEthernetConnected())
                && env.getBatteryAvailable();
    }

    /**
     * Applies exactly the same rule as canSendMedium.
     */
    public boolean canSendLow() {
        if (sendCond == 0) {
            return canSendHigh();
        }
        return (env.getNetwork().isWifiConnected() || env.getNetwork().isEthernetConnected())
                && env.getBatteryAvailable();
    }

    /**
     * When the battery check passes, posts the Environment as a what 0 message and returns. If the
     * battery is low, or posting throws TrackerException, it marks the Environment reported and
     * saves it locally with 0 instead.
     */
    public void reportEnv() {
        if (env.getBatteryAvailable()) { // not low
            try {
                procTr.mHandler.obtainMessage(0, 0, 0, env).sendToTarget();
                return;
            } catch (TrackerException te) {
                TrackerLog.error(TAG, "Env", PUT_FAILED, te);
            }
        }
        try {
            if (!env.isReported()) {
                env.setReported(true);
            }
            env.saveToLocal(0);
        } catch (TrackerException te) {
            TrackerLog.error(TAG, "Env", REC_FAILED, te);
        }
    }

    /**
     * Maps a priority to the handler's what code. 0, 1 and 2 post with what equal to the priority
     * and both args 0. -2 returns true without posting, while -1 and any other value return false.
     */
    private boolean sendMessage(int msgPri, int ext, Message msg) {
        boolean ret = true;
        switch (msgPri) {
            case -1: {
                ret = false;
                break;
            }
            case 0: {
                // Any exception while posting yields false. This includes procTr being null before
                // setContext has run.
                try {
                    procTr.mHandler.obtainMessage(0, 0, 0, msg).sendToTarget();
                } catch (Exception e) {
                    TrackerLog.error(TAG, "HighMsg", PUT_FAILED, e);
                    ret = false;
                }
                break;
            }
            case 1: {
                try {
                    procTr.mHandler.obtainMessage(1, 0, 0, msg)
                            .sendToTarget();
                } catch (Exception e) {
                    TrackerLog.error(TAG, "MediumQueue", PUT_FAILED, e);
                    ret = false;
                }
                break;
            }
            case 2: {
                try {
                    procTr.mHandler.obtainMessage(2, 0, 0, msg).sendToTarget();
                } catch (Exception e) {
                    TrackerLog.error(TAG, "LowQueue", PUT_FAILED, e);
                    ret = false;
                }
                break;
            }
            case -2: {
                break;
            }
            default: {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Uses double-checked locking, so only the first caller constructs the instance. Every later
     * call, through either overload, returns that same object.
     */
    public static Agnes getInstance() {
        if (mags == null) {
            synchronized (Agnes.class) {
                if (mags == null) {
                    mags = new Agnes();
                }
            }
        }
        return mags;
    }

    /**
     * The argument only matters on the very first call. For example, getInstance() followed by
     * getInstance((byte) 20) still returns the instance with hwType 1.
     */
    public static Agnes getInstance(byte hwType) {
        if (mags == null) {
            synchronized (Agnes.class) {
                if (mags == null) {
                    mags = new Agnes(hwType);
                }
            }
        }
        return mags;
    }

    /**
     * Sets paths first, then starts the processor before env.init and the config thread, so the
     * handler exists before anything can post to it. Any exception is only logged and skips the
     * remaining steps; for example, if getCanonicalPath throws, procTr stays null.
     */
    public void setContext(Context context) {
        try {
            conf.setLocalPath(context.getFilesDir().getCanonicalPath());
            conf.setCachePath(context.getCacheDir().getCanonicalPath());
            procTr = new MessageProcessor();
            procTr.start();
            env.init(context);
            this.conf.startConfigThread();
            // Posts a what 0 message with arg1 3 and no payload once the processor and config
            // thread are running.
            procTr.mHandler.obtainMessage(0, 3, 0, null)
                    .sendToTarget();
            Log.i(TAG, "setContext:" + context.getFilesDir().getCanonicalPath());
        } catch (Exception e) {
            Log.e(TAG, "setContext error:" + e.getMessage());
        }

    }

    public String getVersion() {
        return conf.getAgnesVersion();
    }

    /**
     * Returns the cached App for this exact string, creating it on first request; synchronized
     * guards the TreeMap. App may store the id with an "ERR:" prefix, but the map key is the id as
     * passed.
     */
    public synchronized App getApp(String appId) {
        if (appList.containsKey(appId)) {
            return appList.get(appId);
        } else {
            App app = new App(appId);
            appList.put(appId, app);
            return app;
        }
    }

    /**
     * Shares cache entries with the string overload through the enum's app id. So getApp(String)
     * and getApp(AppType) with the same id return one App object, whichever call created it.
     */
    public synchronized App getApp(AppType type) {
        String appId = type.getAppId();
        if (appList.containsKey(appId)) {
            return appList.get(appId);
        } else {
            App app = new App(type);
            appList.put(appId, app);
            return app;
        }
    }

    /**
     * Same lookup-or-create pattern as the other overloads, keyed by the LeUIApp id.
     */
    public synchronized App getApp(LeUIApp type) {
        String appId = type.getId();
        if (appList.containsKey(appId)) {
            return appList.get(appId);
        } else {
            App app = new App(type);
            appList.put(appId, app);
            return app;
        }
    }

    /**
     * Built lazily from the first App in sorted key order and then kept. It returns null while no
     * App exists, and Apps added later never change it.
     */
    public synchronized PlaySDK getPlaySDK() {
        if (this.playSDK == null) {
            if (!this.appList.isEmpty()) {
                Iterator<Map.Entry<String, App>> iter = appList.entrySet().iterator();
                if (iter.hasNext()) {
                    Map.Entry<String, App> entry = iter.next();
                    App app = entry.getValue();
                    playSDK = new PlaySDK(app.getId(), app.getRunId(), app.getVersion());
                }
            }
        }
        return playSDK;
    }

    /**
     * Turns the App's pending state into a bean and first tries a normal what 1 post. bldMsg
     * returning null (a build failure) means nothing is sent. It relies on setContext having set
     * procTr.
     */
    public void report(App app) {
        if (app != null) {
            AppRequestProto.AppRequest appReq = app.bldMsg();
            if (appReq != null) {
                // Reads ext from the configuration on every report and carries it inside the bean.
                int ext = conf.getExt();
                com.letv.tracker.msg.sbean.App mApp = new com.letv.tracker.msg.sbean.App(ext, appReq);
                boolean bNotifySucc = sendMessage(1, ext, mApp);
                if (!bNotifySucc) {
                    // On failure, it posts again with arg1 1 and arg2 set to the MsgType ordinal,
                    // so the handler can tell the bean's type. With no handler, it saves the bean
                    // locally with priority 1.
                    if (procTr.mHandler != null) {
                        try {
                            procTr.mHandler
                                    .obtainMessage(1, 1,
                                            MsgType.App.ordinal(), mApp)
                                    .sendToTarget();
                        } catch (Exception e) {
                            TrackerLog.error(TAG, "App", REC_FAILED + appReq.getAppId() + ","
                                    + e.getMessage());
                        }
                    } else {
                        mApp.saveToLocal(1);
                    }
                }
            }
        }
    }

    /**
     * Same send, retry and save flow as report(App), with MsgType.Event as the type tag.
     */
    public void report(Event event) {
        if (event != null) {
            EventRequestProto.EventRequest eventReq = event.bldMsg();
            if (eventReq != null) {
                int ext = conf.getExt();
                com.letv.tracker.msg.sbean.Event mEvent = new com.letv.tracker.msg.sbean.Event(ext, eventReq);
                boolean bNotifySucc = sendMessage(1, ext, mEvent);
                if (!bNotifySucc) {
                    if (procTr.mHandler != null) {
                        try {
                            procTr.mHandler
                                    .obtainMessage(1, 1,
                                            MsgType.Event.ordinal(), mEvent)
                                    .sendToTarget();
                        } catch (Exception e) {
                            TrackerLog.error(TAG, "Widget", REC_FAILED + eventReq.getEventId()
                                    + e.getMessage());
                        }
                    } else {
                        mEvent.saveToLocal(1);
                    }
                }
            }
        }
    }

    /**
     * Same flow as report(App), tagged with MsgType.Widget.
     */
    public void report(Widget widget) {
        if (widget != null) {
            WidgetRequestProto.WidgetRequest widgetReq = widget.bldMsg();
            if (widgetReq != null) {
                int ext = conf.getExt();
                com.letv.tracker.msg.sbean.Widget mWidget = new com.letv.tracker.msg.sbean.Widget(ext, widgetReq);
                boolean bNotifySucc = sendMessage(1, ext, mWidget);
                if (!bNotifySucc) {
                    if (procTr.mHandler != null) {
                        try {
                            procTr.mHandler
                                    .obtainMessage(1, 1,
                                            MsgType.Widget.ordinal(), mWidget)
                                    .sendToTarget();
                        } catch (Exception e) {
                            TrackerLog.error(TAG, "Widget", REC_FAILED + widgetReq.getWidgetId()
                                    + e.getMessage());
                        }
                    } else {
                        mWidget.saveToLocal(1);
                    }
                }
            }
        }
    }

    /**
     * Same flow as report(App), tagged with MsgType.VideoPlay.
     */
    public void report(VideoPlay play) {
        if (play != null) {
            PlayRequestProto.PlayRequest playReq = play.bldMsg();
            if (playReq != null) {
                int ext = conf.getExt();
                com.letv.tracker.msg.sbean.VideoPlay mPlay = new com.letv.tracker.msg.sbean.VideoPlay(ext, playReq);
                boolean bNotifySucc = sendMessage(1, ext, mPlay);
                if (!bNotifySucc) {
                    if (procTr.mHandler != null) {
                        try {
                            procTr.mHandler
                                    .obtainMessage(1, 1,
                                            MsgType.VideoPlay.ordinal(), mPlay)
                                    .sendToTarget();
                        } catch (Exception e) {
                            TrackerLog.error(TAG, "Widget", REC_FAILED + playReq.getPlayId()
                                    + e.getMessage());
                        }
                    } else {
                        mPlay.saveToLocal(1);
                    }
                }
            }
        }
    }

    /**
     * Same flow as report(App), tagged with MsgType.MusicPlay.
     */
    public void report(MusicPlay play) {
        if (play != null) {
            MusicPlayRequestProto.MusicPlayRequest playReq = play.bldMsg();
            if (playReq != null) {
                int ext = conf.getExt();
                com.letv.tracker.msg.sbean.MusicPlay mPlay = new com.letv.tracker.msg.sbean.MusicPlay(ext, playReq);
                boolean bNotifySucc = sendMessage(1, ext, mPlay);
                if (!bNotifySucc) {
                    if (procTr.mHandler != null) {
                        try {
                            procTr.mHandler
                                    .obtainMessage(1, 1,
                                            MsgType.MusicPlay.ordinal(), mPlay)
                                    .sendToTarget();
                        } catch (Exception e) {
                            TrackerLog.error(TAG, "Widget", REC_FAILED + playReq.getPlayId()
                                    + e.getMessage());
                        }
                    } else {
                        mPlay.saveToLocal(1);
                    }
                }
            }
        }
    }

    /**
     * Same flow as report(App), tagged with MsgType.Batch. A Batch that is empty or over its size
     * or count limit builds to null and is not sent.
     */
    public void report(Batch batch) {
        if (batch != null) {
            BatchRequestProto.BatchRequest batchReq = batch.bldMsg();
            if (batchReq != null) {
                int ext = conf.getExt();
                com.letv.tracker.msg.sbean.Batch mBatch = new com.letv.tracker.msg.sbean.Batch(ext, batchReq);
                boolean bNotifySucc = sendMessage(1, ext, mBatch);
                if (!bNotifySucc) {
                    if (procTr.mHandler != null) {
                        try {
                            procTr.mHandler
                                    .obtainMessage(1, 1,
                                            MsgType.Batch.ordinal(), mBatch)
                                    .sendToTarget();
                        } catch (Exception e) {
                            TrackerLog.error(TAG, "Batch", REC_FAILED + batchReq.getCurrentTime()
                                    + e.getMessage());
                        }
                    } else {
                        mBatch.saveToLocal(1);
                    }
                }
            }
        }
    }

    /**
     * Posts a what 0 message with arg1 2 and no payload; a failure is only logged.
     */
    public void sendMessage() {
        try {
            procTr.mHandler.obtainMessage(0, 2, 0, null)
                    .sendToTarget();
        } catch (Exception e) {
            TrackerLog.error(TAG, "sendMessage", "sendMessage error:" + e.getMessage());
        }

    }

    /**
     * Classifies by byte range: 0 to 15 is "phone" and 16 to 31 is "TV". Any other value,
     * including negatives, gives an empty string; for example, 20 gives "TV".
     */
    public String getHardwareType() {
        String type = "";
        if (hwType >= 0 && hwType <= 15) {
            type = "phone";
        } else if (hwType >= 16 && hwType <= 31) {
            type = "TV";
        }
        return type;
    }
}
