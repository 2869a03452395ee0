/*
 * Keeps a request/response conversation with a device over the stream pair that WifiConnection
 * provides, exchanging JSON text and mapping replies back to callers. sendRequest files a
 * ResponseListener under a "msgId_type" key and queues the Request on a send HandlerThread; a
 * separate reader thread splits incoming bytes into JSON objects and posts each parsed Response to
 * a receive HandlerThread. That thread hands it to matching listeners or, failing a match, to
 * notify listeners on the main thread. onConnected starts these threads and sends the session
 * request; only once the session is accepted does it report the connection, store the token and
 * start keep-alive, battery polling and a connectivity receiver, all of which onDisconnected tears
 * down. token, battery, lastAliveTime and listenerMap are read and written from several of these
 * threads.
 */
package com.ralreren.geneliveman.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.geneliveman.wifi.bean.Request;
import com.ralreren.geneliveman.wifi.bean.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 功能： wifi通信（半双工通信，一个请求对应一个应答）
 */
public class WifiApiConnection extends WifiConnection {
    private static final String LOG_TAG2 = "LMWifiApiConnection";
    private static final String BRACE_SPLIT_REGEX = "\\}\\{";
    /**
     * Must be set before a session succeeds, because the success path registers the network
     * receiver through it and onDisconnected unregisters it; getBroadcastIp also needs it.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Gets replies that no pending request claims and unsolicited messages, always delivered on
     * the main thread.
     */
    public interface NotifyListener {
        void onNotify(Response response);
    }

    /**
     * Called with the latest parsed battery value, and once straight away when registered.
     */
    public interface BatteryListener {
        void onBattery(int battery);
    }

    /**
     * For requests made through sendRequest, ReceiveHandler calls only onResponse, once, for the
     * first reply whose key matches.
     */
    public interface ResponseListener {
        void onStart();

        void onResponse(Response response);

        void onError(Throwable throwable);
    }

    /**
     * Cleared by onDisconnected, so callers must add their listeners again after a reconnect.
     */
    private List<NotifyListener> notifyListeners = new ArrayList<>();
    private List<BatteryListener> batteryListeners = new ArrayList<>();

    /**
     * Both schedulers start as the superclass's scheduler. onDisconnected nulls
     * subscribeScheduler, after which the null checks in startReceiveNotification and
     * startBatteryPoll stop them from starting again on this object.
     */
    private Scheduler subscribeScheduler;
    private Scheduler timerScheduler;

    private Subscription batteryPollSubscription;
    private Subscription notificationSubscription;
    private Subscription keepAliveSubscription;

    private Request batteryRequest;
    private Request keepAliveRequest;

    /**
     * Zero means no value known yet; BatteryOnSubscribe only queries the device while it is zero.
     */
    private int battery;
    /**
     * Stamped onto every outgoing request by sendRequest; set from the session reply and reset to
     * 0 on disconnect.
     */
    private int token = 0;
    /**
     * Lets readResponse pick the awaited reply out of a chunk holding several JSON objects.
     */
    private int lastRequestMsgId;
    /**
     * Default read timeout in ms for synchronous reads; a timeout of 0 anywhere falls back to it.
     */
    private long requestTimeout = 5000;
    /**
     * An identical payload written again within this many ms is dropped by writeInternal; it is
     * also the notification polling period.
     */
    private long minWriteInterval = 200;
    /**
     * Keep-alive tick period. With these values the check runs every 5000 ms, probes after 20000
     * ms without incoming data, and reports a disconnect once silence exceeds 40000 ms.
     */
    private long keepAlivePeriod = 5000;
    private long keepAliveInterval = 20000;
    private long keepAliveDeadline = 2 * keepAliveInterval;
    private long batteryPollPeriod = 5000;
    /**
     * Minimum spacing between synchronous requests made through RequestOnSubscribe.
     */
    private long minRequestInterval = 500;

    private long lastWriteTime;
    private long lastAliveTime;
    private long lastKeepAliveTime;
    private long connectedTime;
    private long lastRequestTime;

    /**
     * Loop flag for readerTask; startThreads sets it to true and stopThreads sets it to false.
     */
    private boolean readerRunning = true;
    private boolean notificationStarted;
    private boolean batteryPollStarted;
    private boolean keepAliveStarted;

    private LMDevice device;
    private HandlerThread sendThread;
    private HandlerThread receiveThread;
    private SendHandler sendHandler;
    private ReceiveHandler receiveHandler;

    /**
     * Pending listeners keyed by buildListenerKey; each set is drained when a matching reply
     * arrives or when a WifiCallback completes.
     */
    private HashMap<String, Set<ResponseListener>> listenerMap = new HashMap<>();
    /**
     * Sent first after connecting and again by refreshToken; its reply carries the token in param.
     */
    private Request sessionRequest;

    private Thread readerThread;
    /**
     * Last payload written, compared by writeInternal to suppress rapid duplicates.
     */
    private String lastWritten = "";

    /**
     * Passes the host and the fixed port 7878 to the superclass and keeps the MAC as the device
     * name.
     */
    public WifiApiConnection(String host, String mac) {
        super(host, 7878);
        setDeviceName(mac);

        subscribeScheduler = scheduler;
        timerScheduler = scheduler;
    }

    /**
     * Also stores the device so that the refuse listener can be handed it.
     */
    public WifiApiConnection(LMDevice device) {
        this(device.getIp(), device.getMac());
        this.device = device;
    }

    /**
     * Requests and replies must build the same key to meet. For example, msgId 257 with a null or
     * empty type gives "257_", and with type "x" gives "257_x".
     */
    private String buildListenerKey(int msgId, String type) {
        String key = msgId + "_";
        if (!TextUtils.isEmpty(type)) {
            key += type;
        }
        return key;
    }

    /**
     * Asynchronous: the reply comes back later through the reader thread and ReceiveHandler, not
     * through this call. It must run after startThreads, because before that sendHandler is null.
     * Several listeners can wait on one key; a null request returns null without queuing anything.
     */
    public WifiCallback sendRequest(final Request request, final ResponseListener listener) {
        if (request == null) {
            return null;
        }
        request.setToken(getToken());
        final String key = buildListenerKey(request.getMsg_id(), request.getType());
        Set<ResponseListener> listeners = listenerMap.get(key);
        if (listeners == null) {
            listeners = new HashSet<>();
            listenerMap.put(key, listeners);
        }
        listeners.add(listener);

        // Using msg_id as the message "what" lets onComplete pull still-queued writes for that id
        // out of the send queue.
        Message.obtain(sendHandler, request.getMsg_id(), request).sendToTarget();

        // Completing the callback removes only this listener, but it also removes every queued
        // send with the same msg_id, including those from other callers.
        return new WifiCallback() {
            @Override
            public void onComplete() {
                // 取消该请求的监听
                Set<ResponseListener> listeners = listenerMap.get(key);
                if (listeners != null) {
                    listeners.remove(listener);
                    if (sendHandler != null) {
                        sendHandler.removeMessages(request.getMsg_id());
                    }
                }
            }
        };
    }

    /**
     * Called whenever bytes are read and whenever a reply with a non-negative rval is handled;
     * keep-alive measures silence from this time.
     */
    private void updateAliveTime() {
        lastAliveTime = System.currentTimeMillis();
        Log.d(LOG_TAG2, "updateAliveTime: ");
    }

    public LMDevice getDevice() {
        return device;
    }

    public void setDevice(LMDevice device) {
        this.device = device;
    }

    public void setBatteryRequest(Request batteryRequest) {
        this.batteryRequest = batteryRequest;
    }

    public void setKeepAliveRequest(Request keepAliveRequest) {
        this.keepAliveRequest = keepAliveRequest;
    }

    /**
     * Blocking path: stamps the token except on CMD_GET_DEVICE_INFO, refreshes it through the
     * session first when it equals -1000, writes the JSON, then reads. If the first reply has a
     * different msg_id, that reply goes to the notify listeners and the next read is taken as the
     * answer instead. For example, if request 1 first sees a reply with msg_id 7, that reply is
     * dispatched and a second read is returned. An empty read yields an empty Response rather than
     * null.
     */
    private Response requestForResponse(Request request) throws IOException, TimeoutException {
        if (request.getMsg_id() != WifiApi.CMD_GET_DEVICE_INFO) {
            request.setToken(token);
        }

        if (request.getToken() == -1000 && request.getMsg_id() != WifiApi.CMD_GET_DEVICE_INFO) {
            refreshToken(request);
        }

        writeInternal(request.toJson());

        // A request-specific timeout, when non-zero, overrides the default.
        long timeout = requestTimeout;
        if (request.getTimeout() != 0) {
            timeout = request.getTimeout();
        }

        // Must be set before reading, since readResponse compares pieces against it.
        lastRequestMsgId = request.msg_id;
        String response = readResponse("", timeout);
        logInfo("requestForResponse: " + response);
        Response jResponse = null;
        if (!TextUtils.isEmpty(response)) {
            jResponse = JSON.parseObject(response, Response.class);
            if (jResponse.getMsg_id() != request.getMsg_id()){
                dispatchResponse(jResponse);
                String response1 = readResponse("", timeout);
                logInfo("requestForResponse: " + response1);
                if (TextUtils.isEmpty(response1)) {
                    jResponse = new Response();
                }else{
                    jResponse = JSON.parseObject(response1, Response.class);
                }
            }
        }else{
            jResponse = new Response();//防止返回null
        }
        return jResponse;
    }

    /**
     * Accumulates reads until the buffer parses. If it parses whole, it is returned. If it holds
     * "}{", it is split on "}" and each piece gets its brace back; pieces that parse and contain
     * "\"msg_id\":" plus lastRequestMsgId become the result, and other parsed pieces go to the
     * notify listeners. For example, {"msg_id":1}{"msg_id":7} with lastRequestMsgId 1 returns the
     * first object and dispatches the second. Pieces that do not parse alone are skipped, and if
     * nothing matches the result is "". Otherwise it recurses, and each recursion waits up to the
     * full timeout again.
     */
    private String readResponse(String temp,long timeout) throws IOException, TimeoutException{
        if(timeout==0){
            timeout=requestTimeout;
        }
        String result = "";
        temp += readInternal(timeout);

        if (isCompleteJson(temp)) {
            Log.d(LOG_TAG2, "readInternalComplete: isCompleteJson");
            result = temp;
        } else {
            Log.d(LOG_TAG2, "readInternalComplete: is not CompleteJson" + temp);
            if (temp.contains("}{")) {
                String[] split = temp.split("\\}");
                for (String item : split) {
                    String item2 = item + "}";
                    if (isCompleteJson(item2)) {
                        if (!item2.contains("\"msg_id\":" + lastRequestMsgId)) {
                            dispatchNotification(item2);
                            continue;
                        }
                        result = item2;
                    }
                }
            } else {
                //取剩余的数据
                result = readResponse(temp,timeout);
            }
        }
        return result;
    }

    /**
     * Parses on the calling thread, then delivers to the notify listeners on the main thread.
     */
    private void dispatchNotification(String json){
        Observable.just(JSON.parseObject(json, Response.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NotifySubscriber());
    }

    /**
     * Treats a successful fastjson parse as proof of a whole object; any exception counts as
     * incomplete. The return in finally makes sure no exception escapes.
     */
    private boolean isCompleteJson(String string) {
        boolean isCompleteJson = false;
        try {
            Log.i(LOG_TAG2, "jsong string=" + string);
            JSON.parseObject(string);
            isCompleteJson = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return isCompleteJson;
        }
    }

    /**
     * Does nothing without a session request. An rval of -3 tears the connection down and throws,
     * so the caller's write never happens; otherwise the new token is copied onto the pending
     * request.
     */
    private void refreshToken(Request request) throws IOException, TimeoutException {
        if (sessionRequest != null) {
            Response session = requestForResponse(sessionRequest);

            if (session != null && session.getRval() == -3) {
                Log.i(LOG_TAG2, "refreshToken: ---》token错误！！！");
                onDisconnected();
                throw new IOException();
            }else{
                setToken(extractToken(session));
                request.setToken(getToken());
            }
        }
    }

    /**
     * A null param keeps the current token; a non-numeric param throws NumberFormatException to
     * the caller.
     */
    private int extractToken(Response response) {
        String param = response.getParam();
        Log.d(LOG_TAG2, "getToken: param" + param);
        return param != null ? Integer.parseInt(param.toString()) : token;
    }

    @Override
    public String toString() {
        return "LMWifiApiConnection{" +
                "port=" + port +
                ", host='" + host + '\'' +
                "mac='" + deviceName + '\'' +
                '}';
    }

    private static void logInfo(String info) {
        Log.d(LOG_TAG2, info);
    }
    /**
     * Literal method, just write to socket.
     *
     * @param request to write
     */

    private void writeInternal(String request) throws IOException {
        // Skips a write only when it is the same text as the previous one and less than
        // minWriteInterval ms have passed. For example, the same JSON at t=0 and t=150 writes
        // once, and at t=250 writes again. The timing is updated even when the output stream is
        // null.
        if (lastWritten.equals(request) == false ||
                (lastWritten.equals(request) && System.currentTimeMillis() - lastWriteTime > minWriteInterval)) {
            if(getOutputStream()!=null) {
                getOutputStream().write(request.getBytes());
            }
            lastWriteTime = System.currentTimeMillis();
            lastWritten = request;
            Log.i(LOG_TAG2,"writeInternal: "+request);
        }
    }

    /**
     * Literal method, just continue to read from socket,
     * throw TimeoutException if timeout.
     */
    private String readInternal(long timeout) throws IOException, TimeoutException {
        // Busy-polls available() rather than blocking, so the timeout can be checked between
        // polls. It returns the first non-empty chunk, which may be part of an object or several
        // objects, and returns "" if the socket stops being connected.
        if(timeout==0){
            timeout=requestTimeout;
        }
        final long startTime = System.currentTimeMillis();
        String buffer = "";
        while (isSocketConnected()) {

            // Throws rather than returning, so the synchronous callers fail with TimeoutException
            // after, by default, 5000 ms.
            if (System.currentTimeMillis() - startTime > timeout) {
                Log.w(LOG_TAG2, "readInternal: timeout");
                throw new TimeoutException("read timeout");
            }

            int datas = getInputStream().available();

            if (datas != 0) {
                byte[] buf = new byte[datas];
                getInputStream().read(buf);
                // Bytes are decoded with the platform default charset.
                buffer = new String(buf);
                updateAliveTime();
                break;
            }
        }
        logInfo("readInternal use " + (System.currentTimeMillis() - startTime) + " ms\n");
        return buffer;
    }


    /**
     * A main-thread interval triggers KeepAliveOnSubscribe every keepAlivePeriod on
     * timerScheduler, and its verdicts come back to KeepAliveSubscriber on the main thread. The
     * flag keeps a second call from stacking another interval.
     */
    private void startKeepAlive() {
        if (!keepAliveStarted && timerScheduler != null) {
            final Observable<Boolean> observable = Observable.create(new KeepAliveOnSubscribe());
            final Observable<Boolean> epi = observable.subscribeOn(timerScheduler);

            keepAliveSubscription = Observable
                    .interval(keepAlivePeriod, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Long, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Long either1) {
                            return epi;
                        }
                    })
                    .subscribeOn(timerScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new KeepAliveSubscriber());

            keepAliveStarted = true;
        }
    }

    /**
     * Also clears the flag so that startKeepAlive can run again.
     */
    private void stopKeepAlive() {
        if (keepAliveSubscription != null) {
            keepAliveSubscription.unsubscribe();
            keepAliveSubscription = null;
        }
        keepAliveStarted = false;
    }

    /**
     * Starts one immediate query, whose subscription is not kept and so is not cancelled by
     * stopBatteryPoll, plus a repeating one every batteryPollPeriod. Both emit only while battery
     * is still 0.
     */
    private void startBatteryPoll() {
        if (!batteryPollStarted && subscribeScheduler != null) {
            final Observable<Integer> observable = Observable.create(new BatteryOnSubscribe());
            final Observable<Integer> epi = observable.subscribeOn(subscribeScheduler);

            final Observable<Integer> immediateEpi = observable.subscribeOn(subscribeScheduler);
            immediateEpi.subscribeOn(subscribeScheduler).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BatterySubscriber());

            batteryPollSubscription = Observable.interval(batteryPollPeriod, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Long, Observable<Integer>>() {
                        @Override
                        public Observable<Integer> call(Long either1) {
                            return epi;
                        }
                    })
                    .subscribeOn(subscribeScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BatterySubscriber());

            batteryPollStarted = true;
        }
    }

    /**
     * Cancels only the repeating poll and clears its flag.
     */
    private void stopBatteryPoll() {
        if (batteryPollSubscription != null) {
            batteryPollSubscription.unsubscribe();
            batteryPollSubscription = null;
        }
        batteryPollStarted = false;
    }

    /**
     * Must be set before the connection opens, since onConnected sends it straight away.
     */
    public void setSessionRequest(Request sessionRequest) {
        this.sessionRequest = sessionRequest;
    }

    /**
     * Called on the main thread when the session reply is refused or fails.
     */
    public interface OnConnectRefuseListener {
        void onConnectRefused(LMDevice device);
    }

    private OnConnectRefuseListener connectRefuseListener;

    public void setOnConnecteRefuseListener(OnConnectRefuseListener connectRefuseListener) {
        this.connectRefuseListener = connectRefuseListener;
    }

    /**
     * Every minWriteInterval ms, NotifyOnSubscribe reads any waiting data on subscribeScheduler.
     * onErrorResumeNext turns each failed poll into an empty result, so one error does not end the
     * interval. The method is synchronized, and the flag keeps concurrent callers from starting
     * two polls.
     */
    public synchronized void startReceiveNotification() {
        Log.d(LOG_TAG2, "startReceiveNotification: ");
        if (!notificationStarted && subscribeScheduler != null) {
            final Observable<Response> observable = Observable.create(new NotifyOnSubscribe());
            final Observable<Response> epi = observable.subscribeOn(subscribeScheduler)
                    .onErrorResumeNext(Observable.<Response>empty());

            notificationSubscription = Observable.interval(minWriteInterval, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Long, Observable<Response>>() {
                        @Override
                        public Observable<Response> call(Long either1) {
                            return epi;
                        }
                    })
                    .subscribeOn(subscribeScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NotifySubscriber());

            notificationStarted = true;
        } else {
            Log.d(LOG_TAG2, "startReceiveNotification: isReceivingNotification");
        }
    }

    /**
     * Sends a reply that did not match the request being waited for to the notify listeners on the
     * main thread.
     */
    private void dispatchResponse(Response response) {
        Observable.just(response).observeOn(AndroidSchedulers.mainThread()).subscribe(new NotifySubscriber());
    }

    public void stopReceiveNotification() {
        Log.d(LOG_TAG2, "stopReceiveNotification: ");
        if (notificationSubscription != null) {
            notificationSubscription.unsubscribe();
            notificationSubscription = null;
        }
        notificationStarted = false;
    }

    /**
     * The threads must start first, because the session request is queued on sendHandler and its
     * reply arrives through the reader thread. The superclass's connected notification is held
     * back until the session is accepted.
     */
    @Override
    protected void onConnected() {
        startThreads();
        Log.i(LOG_TAG2, "onConnected: --->开始建立session连接");
        startSession();
    }

    /**
     * Records connectedTime, which only the keep-alive log uses to report the uptime.
     */
    private void notifyConnected() {
        Log.i(LOG_TAG2, "superOnConnected: --->开始广播，连接成功了！");
        WifiApiConnection.super.onConnected();
        connectedTime = System.currentTimeMillis();
    }

    /**
     * Sends the session request on the scheduler and arms the 60-second countdown. rval -3, an
     * error callback or an exception emits false, which calls the refuse listener; rval 0 stores
     * the token and emits true. Any other rval emits nothing, so only the countdown can end that
     * attempt.
     */
    private void startSession() {
        final Observable<Boolean> observable = Observable
                .create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        try {
                            Log.i(LOG_TAG2, "发送session指令");
                            startCountdown();
                            sendRequest(sessionRequest, new ResponseListener() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResponse(Response response) {
                                    Log.i(LOG_TAG2, "session 返回--->" + response);
                                    if (response != null) {
                                        if (response.getRval() == -3) {
                                            subscriber.onNext(false);
                                        } else if (response.getRval() == 0) {
                                            setToken(extractToken(response));
                                            subscriber.onNext(true);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    subscriber.onNext(false);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onNext(false);
                        }
                    }
                });
        // The result is handled on the main thread because it touches listeners and registers a
        // receiver.
        observable
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean isNeedRetry) {
                        Log.i(LOG_TAG2, "start session onNext: connect is--->" + isNeedRetry);
                        // Despite its name, true here means the session was accepted.
                        if (!isNeedRetry) {
                            if (connectRefuseListener != null) {
                                connectRefuseListener.onConnectRefused(device);
                            }
                        } else {
                            //发送通知、开启心跳、开启电量的监听
                            notifyConnected();
                            startKeepAlive();
                            startBatteryPoll();
                            // The receiver watches connectivity changes and drops the connection
                            // when Wi-Fi goes; onDisconnected unregisters it.
                            WifiApiConnection.this.context.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                        }
                    }
                });
    }

    /**
     * Below three attempts it starts another session; at the limit it zeroes the counter and
     * resets the connection.
     */
    private void retrySession() {
        if (sessionRetryCount < 3) {
            startSession();
        } else {
            //SESSION重连次数达到上限
            sessionRetryCount = 0;
            resetConnection();
        }
    }

    int sessionRetryCount = 0;

    /**
     * The message "what" is a seconds counter: 60 is sent now, and each second it is resent one
     * lower while isConnected() is false. If it reaches 0, about 60 s later, the connection is
     * reset. Once connected, the chain stops reposting.
     */
    private void startCountdown(){
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what<=0){
                    resetConnection();
                }else if(!isConnected()){
                    sendEmptyMessageDelayed(msg.what-1,1000);
                }
            }
        }.sendEmptyMessage(60);
    }

    /**
     * Runs on its own thread, reading whatever bytes are available and cutting them into JSON
     * objects for dispatchJson. A chunk with "}{" is peeled one object at a time; otherwise the
     * bytes pile up in temp until they parse. For example, {"a":1}{"b":2}{"c" dispatches the first
     * two objects and keeps {"c" in temp. It stops on end of stream, on the flag, or on any
     * exception.
     */
    private Runnable readerTask = new Runnable() {
        @Override
        public void run() {
            try {
                String temp="";
                String result = "";
                while (readerRunning) {
                    InputStream inputStream = getInputStream();
                    // The buffer is sized to the bytes already waiting, so the read returns them
                    // without waiting for more.
                    byte[] buffer1 = new byte[getInputStream().available()];
                    int len = inputStream.read(buffer1);
                    // A negative length means end of stream, which ends the reader for good.
                    if(len<0){
                        break;
                    }
                    // Nothing was waiting; the loop goes round again without pausing.
                    if(buffer1.length == 0){
                        continue;
                    }
                    String sting = new String(buffer1);
                        Log.i(LOG_TAG2, "receive string: --->len=" + buffer1.length + " ,sting=" + sting);
                        Log.i(LOG_TAG2, "receive string: --->len=" + buffer1.length + " ,temp=" + temp);
                        Log.i(LOG_TAG2, "receive string: --->s.contains=" + sting.contains("}{"));
                    if (sting.contains("}{")) {

                        while (sting.contains("}{")) {
                            Log.i(LOG_TAG2, "receive string: --->s.contains=" + sting.contains("}{"));
                            result = extractFirstJson(sting);
                            // Prefixing temp lets a partial object left from an earlier chunk
                            // complete with the first piece of this one.
                            if (isCompleteJson(temp + result)) {
                                dispatchJson(temp + result);
                                temp = "";
                            }
                            // Removes the dispatched piece so the loop moves on to the next
                            // object.
                            sting = sting.replace(result, "");
                        }
                        // What remains after the last "}{" is either a whole object or the start
                        // of one kept for the next chunk.
                        if (!isCompleteJson(sting)) {
                            temp = sting;
                            continue;
                        }
                        dispatchJson(sting);
                    } else {
                        temp += sting;
                        // Text before the first '{' is dropped, and text with no '{' at all is
                        // discarded, so temp always starts at an object.
                        int first = temp.indexOf('{');

                        if (first == -1) {
                            temp = "";
                            continue;
                        }
                        if (first > 0) {
                            temp = temp.substring(first);
                        }
                        Log.i(LOG_TAG2, "run: temp--->" + temp);
                        if (!isCompleteJson(temp)) {
                            continue;
                        }
                        dispatchJson(temp);
                        temp = "";
                    }
                }
                Log.i(LOG_TAG2, "receive string: ---> len = " + -1);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(LOG_TAG2, "error--->" + e.toString());
            }
        }

        // Cuts through the first "}" of the first "}{"; for example, "{x}{y}" has the index 2,
        // giving substring(0, 3) = "{x}".
        private String extractFirstJson(String oldString) {
            return oldString.substring(0, oldString.indexOf("}{") + 1);
        }

        // Posts the parsed Response to the receive thread with msg_id as "what"; parse failures
        // are dropped.
        private void dispatchJson(String json) {
            if (isCompleteJson(json)) {
                try {
                    Response parseObject = JSON.parseObject(json, Response.class);
                    Message.obtain(receiveHandler, parseObject.getMsg_id(), parseObject).sendToTarget();
                } catch (Exception e) {
                }
            }
        }
    };

    //启动 send线程、receive线程
    private void startThreads() {
        // HandlerThread.getLooper waits until the started thread has its looper, so each handler
        // is built only after its thread starts. readerRunning is reset so that a reader can run
        // again after stopThreads.
        Log.i(LOG_TAG2, "startReceiveTask: 开启读写线程！");
        sendThread = new HandlerThread("mSendThread");
        receiveThread = new HandlerThread("mReceiveThread");

        sendThread.start();
        receiveThread.start();

        sendHandler = new SendHandler(sendThread.getLooper());
        receiveHandler = new ReceiveHandler(receiveThread.getLooper());

        readerRunning = true;
        readerThread = new Thread(readerTask);
        readerThread.start();
    }

    //停止读取线程
    private void stopThreads() {
        // The reader sees the cleared flag on its next loop pass; the interrupt does not stop a
        // read in progress.
        readerRunning = false;
        if (readerThread != null && readerThread.isAlive()) {
            readerThread.interrupt();
        }
    }

    /**
     * Tears down in a fixed order, with unregisterReceiver last. That call throws if the receiver
     * was never registered, and because the catch swallows it, nothing placed after it would run.
     * It can be reached more than once: from keep-alive, from token refresh and from the network
     * receiver. Nulling subscribeScheduler keeps notification polling and battery polling from
     * restarting on this object.
     */
    @Override
    protected void onDisconnected() {
        try {
            super.onDisconnected();
            stopReceiveNotification();
            stopKeepAlive();
            stopBatteryPoll();
            stopThreads();
            notifyListeners.clear();
            token = 0;
            subscribeScheduler = null;
            connectedTime = 0;
            context.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }

    public void setToken(int token) {
        logInfo("setToken:" + token);
        this.token = token;
    }

    public int getToken() {
        return token;
    }

    /**
     * Duplicates are ignored, so a listener is called at most once per response.
     */
    public void addNotifyListener(NotifyListener listener) {
        if (!notifyListeners.contains(listener)) {
            notifyListeners.add(listener);
        }
    }

    public void removeNotifyListener(NotifyListener listener) {
        notifyListeners.remove(listener);
    }

    /**
     * The new listener hears the current value at once, which is 0 if nothing is known yet.
     */
    public void addBatteryListener(BatteryListener listener) {
        if (!batteryListeners.contains(listener)) {
            batteryListeners.add(listener);
            listener.onBattery(battery);
        }
    }

    public void removeBatteryListener(BatteryListener listener) {
        batteryListeners.remove(listener);
    }

    /**
     * Runs on the caller's thread; every path in this class calls it on the main thread.
     */
    protected void notifyListeners(Response response) {
        Log.d(LOG_TAG2, "onNotify: " + response);
        for (NotifyListener listener : notifyListeners) {
            listener.onNotify(response);
        }
    }

    public String getRtspUrl() {
        return "rtsp://" + getHost() + "/live";
    }

    public String getBroadcastIp() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String result = null;
        if (wifiManager.isWifiEnabled()) {
            DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
            WifiInfo wifinfo = wifiManager.getConnectionInfo();
            int broadcastIP = (wifinfo.getIpAddress() & dhcpinfo.netmask)
                    | ~dhcpinfo.netmask;
            byte[] quads = new byte[4];
            // Android packs these IPv4 ints with the first octet in the lowest byte, so k = 0
            // yields the first part of the address.
            for (int k = 0; k < 4; k++) {
                quads[k] = (byte) ((broadcastIP >> k * 8) & 0xFF);
            }
            result = formatIp(quads);
            Log.d(LOG_TAG2, "getBroadcastIp: " + result);
        }
        return result;
    }

    /**
     * The & 0xFF turns a signed byte back into 0 to 255; for example, (byte) 0xFF is -1 and prints
     * as 255. Any length other than 4 gives null.
     */
    private String formatIp(byte[] quads) {
        if (quads.length == 4) {
            return (quads[0] & 0xFF) + "."
                    + (quads[1] & 0xFF) + "."
                    + (quads[2] & 0xFF) + "."
                    + (quads[3] & 0xFF);
        }
        return null;
    }

    /**
     * Only a message with msg_id CMD_GET_DV_PARAM is answered with an ack.
     */
    private void handleHeartbeat(Response response) {
        if (response != null) {
            if (response.getMsg_id() == WifiApi.CMD_GET_DV_PARAM) {
                sendAck();
            }
        }
    }

    /**
     * Writes a fixed reply carrying the current token directly, bypassing the send queue. Repeated
     * identical acks within minWriteInterval are dropped by writeInternal.
     */
    private void sendAck() {
        try {
            writeInternal("{\"rval\": 0, \"msg_id\":1793 ,\"token\": " + token + "}");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards RxJava callbacks to one ResponseListener, logging instead when the listener is
     * null.
     */
    private class ResponseSubscriber extends Subscriber<Response> {
        private ResponseListener listener;

        public ResponseSubscriber(ResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            } else {
                Log.w(LOG_TAG2, "onError: reponseListener == null");
            }
        }

        @Override
        public void onNext(Response response) {
            Log.d(LOG_TAG2, "onNext: " + response);
            if (listener != null) {
                listener.onResponse(response);
            } else {
                Log.w(LOG_TAG2, "onNext: reponseListener == null");
            }
        }

        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            } else {
                Log.w(LOG_TAG2, "onStart: reponseListener == null");
            }
        }
    }

    /**
     * Queries only while battery is 0 and a battery request is set, and emits the value when a
     * reply with the same msg_id and a non-empty param arrives. If the param does not parse, the
     * previous value is emitted anyway. It never completes, and each call leaves a new listener
     * waiting for the reply.
     */
    private class BatteryOnSubscribe implements Observable.OnSubscribe<Integer> {

        @Override
        public void call(final Subscriber<? super Integer> subscriber) {
            if (battery == 0 && batteryRequest != null) {
                try {
                    sendRequest(batteryRequest, new ResponseListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResponse(Response response) {
                            Log.i(LOG_TAG2, "battery Response: -->" + response.toString());
                            if (batteryRequest.getMsg_id() == response.getMsg_id() && !TextUtils.isEmpty(response.getParam())) {
                                try {
                                    battery = Integer.parseInt(response.getParam());
                                } catch (Exception e) {
                                }
                                subscriber.onNext(battery);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs one blocking request under the socket lock, first sleeping to keep minRequestInterval
     * between requests. For example, with the last request 200 ms ago, it sleeps 300 ms. The lock
     * is released and lastRequestTime is stamped whether the request succeeds or fails.
     */
    private class RequestOnSubscribe implements Observable.OnSubscribe<Response> {
        private Request request;

        public RequestOnSubscribe(Request request) {
            this.request = request;
        }

        @Override
        public void call(final Subscriber<? super Response> subscriber) {
            // When this is false the lock was not taken, so the error path must not release it.
            if (isSocketUnlocked()) {
                try {
                    long pastTime = System.currentTimeMillis() - lastRequestTime;
                    if (pastTime < minRequestInterval) {
                        Thread.sleep(minRequestInterval - pastTime);
                    }
                    logInfo("RequestOnSubscribe.call: request=" + request);
                    Response response = requestForResponse(request);
                    logInfo("RequestOnSubscribe.call: response=" + response);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                } finally {
                    if (getLock() != null) {
                        getLock().release();
                    }
                    lastRequestTime = System.currentTimeMillis();
                }
            } else {
                subscriber.onError(new Exception("socket is locked"));
            }
        }
    }


    /**
     * Treats both an error and a false verdict as a lost connection.
     */
    private class KeepAliveSubscriber extends Subscriber<Boolean> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Log.w(LOG_TAG2, "KeepAliveAction onError: ", e);
            Log.i(LOG_TAG2, "onError: e--》" + e);
            Log.i(LOG_TAG2, "onError: ---》保活错误了");
            onDisconnected();
        }

        @Override
        public void onNext(Boolean connected) {
            if (!connected) {
                Log.i(LOG_TAG2, "onNext: 保活提示断开了！");
                onDisconnected();
                Log.d(LOG_TAG2, "Connection has been disconnected.");
            } else {
                Log.d(LOG_TAG2, "Connection has been for " + (System.currentTimeMillis() - connectedTime) / 1000 + " seconds.");
            }
        }
    }

    /**
     * Judges liveness from the time since data last arrived. The first tick only seeds
     * lastAliveTime, and silence under keepAliveInterval emits nothing. Over keepAliveDeadline it
     * emits false; in between it emits true and sends a probe, preferring the battery request,
     * then the keep-alive request, then a raw "1". For example, 25000 ms of silence emits true and
     * probes, while 45000 ms emits false.
     */
    private class KeepAliveOnSubscribe implements Observable.OnSubscribe<Boolean> {
        @Override
        public void call(final Subscriber<? super Boolean> subscriber) {

            logInfo("keeplive request " + (System.currentTimeMillis() - lastAliveTime));
            // send keepAlive every interval milliseconds
            if (lastAliveTime == 0) {
                lastAliveTime = System.currentTimeMillis();
            }

            if (System.currentTimeMillis() - lastAliveTime >= keepAliveInterval) {
                // socket has been unreachable for too long
                if (System.currentTimeMillis() - lastAliveTime > keepAliveDeadline) {
                    subscriber.onNext(false);
                } else {
                    subscriber.onNext(true);
                    // The battery request doubles as the probe only when it differs from the
                    // keep-alive request and no probe was answered within keepAliveInterval.
                    if (keepAliveRequest != batteryRequest && batteryRequest != null && System.currentTimeMillis() - lastKeepAliveTime >= keepAliveInterval) {
                        logInfo("keeplive request1");
                        try {
                            sendRequest(batteryRequest, new ResponseListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onResponse(Response response) {
                                    if (response != null) {
                                        // An rval of -4 on the probe reply is reported as
                                        // disconnected.
                                        if (response.getRval() == -4) {
                                            subscriber.onNext(false);
                                        } else {
                                            if (!TextUtils.isEmpty(response.getParam())) {
                                                battery = Integer.parseInt(response.getParam());
                                            }
                                        }
                                    }
                                    lastKeepAliveTime = System.currentTimeMillis();
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    lastKeepAliveTime = System.currentTimeMillis();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (System.currentTimeMillis() - lastAliveTime >= keepAliveInterval) {
                        Log.d(LOG_TAG2, "call: keepAliveRequest2");
                        if (keepAliveRequest != null) {
                            try {
                                sendRequest(keepAliveRequest, new ResponseListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onResponse(Response response) {
                                        // Here an rval of -4 disconnects directly rather than
                                        // through the subscriber.
                                        if (response.getRval() == -4) {
                                            Log.i(LOG_TAG2, "onResponse: --->心跳包的token错误了！相机断开了");
                                            onDisconnected();
                                        } else {
                                            if (keepAliveRequest.getMsg_id() == response.getMsg_id() && !TextUtils.isEmpty(response.getParam())) {
                                                battery = Integer.parseInt(response.getParam());
                                            }
                                        }
                                        lastKeepAliveTime = System.currentTimeMillis();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        lastKeepAliveTime = System.currentTimeMillis();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no keep-alive request configured, it writes "1" and blocks for
                            // a reply; readInternal already refreshes the alive time when any
                            // bytes come back. Failures are only printed, so the deadline check on
                            // a later tick decides.
                            try {
                                writeInternal("1");
                                String result = readResponse("", requestTimeout);
                                if (!TextUtils.isEmpty(result)) {
                                    updateAliveTime();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (TimeoutException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the value and passes it on to every battery listener on the main thread.
     */
    private class BatterySubscriber extends Subscriber<Integer> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Integer battery) {
            WifiApiConnection.this.battery = battery;
            for (BatteryListener batteryListener : batteryListeners) {
                batteryListener.onBattery(WifiApiConnection.this.battery);
            }
        }
    }

    /**
     * Runs on the receive thread. msg_id 7 always goes to the notify listeners. Other replies go
     * to the listener set for their key; when no set exists, they go to the notify listeners and
     * may trigger a heartbeat ack. A set that exists but is empty swallows the reply, though a
     * non-negative rval still refreshes the alive time.
     */
    private class ReceiveHandler extends Handler {

        public ReceiveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            final Response response = (Response) msg.obj;
            if (msg.what == 7) {
                Observable.just(response)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NotifySubscriber());
            } else {
                String key = buildListenerKey(response.getMsg_id(), response.getType());

                if (listenerMap.get(key) == null) {
                    // msg_id 2 without type goes to the pending photo_size listeners
                    if (key.equals("2_") && listenerMap.get("2_photo_size") != null
                            && listenerMap.get("2_photo_size").size() > 0) {
                        key = "2_photo_size";
                    } else {
                        Observable.just(response)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new NotifySubscriber());
                        handleHeartbeat(response);
                        return;
                    }
                }

                try {
                    Set<ResponseListener> listeners = listenerMap.get(key);
                    // Iterating a copy is needed because the loop removes from the live set, which
                    // would otherwise throw ConcurrentModificationException.
                    final Set<ResponseListener> removeListeners = new HashSet<>(listeners);
                    for (final ResponseListener listener : removeListeners) {
                        Observable.just(response)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Response>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(Response response) {
                                        listener.onResponse(response);
                                    }
                                });
                        // Removing each listener after delivery means it hears only this one
                        // reply.
                        listeners.remove(listener);
                    }

                    // Only a non-negative rval counts as a sign that the device is alive.
                    if (response.getRval() >= 0) {
                        updateAliveTime();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Writes queued requests one at a time in queue order on the send thread. A write failure is
     * only printed, and the waiting listener is never told.
     */
    private class SendHandler extends Handler {

        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                writeInternal(((Request) msg.obj).toJson());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Funnels each emitted response to notifyListeners, ignoring completion and errors.
     */
    private class NotifySubscriber extends Subscriber<Response> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Response response) {
            notifyListeners(response);
        }
    }

    /**
     * Reads only when bytes are already waiting, so an idle poll emits nothing. A message that
     * arrives here is acked if needed and emitted as a notification. The lock taken by
     * isSocketUnlocked is released in finally on every path.
     */
    private class NotifyOnSubscribe implements Observable.OnSubscribe<Response> {
        @Override
        public void call(final Subscriber<? super Response> subscriber) {
            if (isSocketUnlocked()) {
                try {
                    if (getInputStream().available() != 0) {
                        updateAliveTime();

                        try {
                            String responseString = readResponse("", requestTimeout);
                            logInfo("NotifyOnSubscribe: " + responseString);
                            Response response = JSON.parseObject(responseString, Response.class);
                            handleHeartbeat(response);
                            subscriber.onNext(response);
                        } catch (Throwable t) {
                            subscriber.onError(t);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    if (getLock() != null) {
                        getLock().release();
                    }
                }
            } else {
                subscriber.onError(new Exception("socket is locked"));
            }
        }
    }

    /**
     * When it returns true and a lock exists, it has taken the lock, so each caller releases it in
     * finally.
     */
    private boolean isSocketUnlocked() {
        return isConnected() && (getLock() == null || getLock().tryAcquire());
    }

    /**
     * Drops the connection whenever Wi-Fi is not CONNECTED, whether mobile data took over or there
     * is no network at all; missing network info counts as DISCONNECTED. A change that leaves
     * Wi-Fi connected does nothing.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;
            NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
            if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED == mobileState) {
                Log.i(LOG_TAG2, "onReceive: 网络变化了！wifi--》4G");
                onDisconnected();
                // 手机网络连接
            } else if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED != mobileState) {
                Log.i(LOG_TAG2, "onReceive: 网络变化了！没网络了");
                onDisconnected();
                // 没有网络
            }
        }
    };

}
