/*
 * Keeps one TCP socket to a host and port, with a dedicated HandlerThread for blocking work.
 * connect runs SocketConnector on that thread through scheduler. The result is delivered on the
 * main thread to ConnectSubscriber, which calls onConnected or resetConnection, and those notify
 * registered listeners. disconnect closes the socket and posts onDisconnected to the main thread,
 * which quits the thread, drops the scheduler and clears listeners. Subclasses read and write
 * through getInputStream and getOutputStream once onConnected has run.
 */
package com.ralreren.geneliveman.wifi;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.norveto.aerialphotography.utils.Constants;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.schedulers.HandlerScheduler;
import rx.functions.Action1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class WifiConnection {

    private static final String LOG_TAG = "LMWifiConnection";

    protected String host;

    protected int port;

    protected boolean connected;

    private boolean connecting;

    protected String deviceName;

    protected String deviceId;

    private Socket socket;

    private InputStream inputStream;

    private OutputStream outputStream;

    private List<ConnectionListener> listeners = new ArrayList<>();

    protected HandlerScheduler scheduler;

    private ThreadBoundLock lock = new ThreadBoundLock();

    private final ConnectionThread connectionThread;

    /**
     * The thread must be started before getLooper is called, because HandlerThread only returns
     * its looper once the thread is running.
     */
    public WifiConnection(String host, int port) {
        this.host = host;
        this.port = port;
        connectionThread = new ConnectionThread();
        connectionThread.start();
        scheduler = HandlerScheduler.from(new Handler(connectionThread.getLooper()));
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    protected InputStream getInputStream() {
        return inputStream;
    }

    protected OutputStream getOutputStream() {
        return outputStream;
    }

    private static void logDebug(String msg) {
        Log.d(LOG_TAG, msg);
    }

    /**
     * Already connected: re-delivers true on the main thread, so onConnected and every listener
     * run again. Already connecting: does nothing. Otherwise: counts the attempt, starts
     * SocketConnector on the connection thread, and marks the connection as connecting.
     */
    public synchronized void connect() {
        logDebug("connect: ");
        if (isConnected()) {
            Observable.just(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConnectSubscriber());
        } else if (connecting) {
            Log.d(LOG_TAG, "connect: isConnecting");
        } else {
            retryCount ++;
            Log.i(LOG_TAG, "connectTime: " + retryCount);
            Observable.create(new SocketConnector())
                    .subscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConnectSubscriber());
            connecting = true;
        }
    }

    /**
     * Each WifiConnection owns one of these; its looper backs scheduler, so all socket work runs
     * serially on it.
     */
    static class ConnectionThread extends HandlerThread {
        public ConnectionThread() {
            super("ConnectionThread");
        }
    }

    /**
     * Runs on the connection thread. A read timeout of 0 makes reads block without limit, and
     * connect is called without a timeout. On success it emits true and completes; on IOException
     * it emits false, without onCompleted, and the streams are not set.
     */
    private class SocketConnector implements Observable.OnSubscribe<Boolean> {
        @Override
        public void call(Subscriber<? super Boolean> subscriber) {
            socket = new Socket();
            try {
                Log.i(LOG_TAG, "call: --->Start Socket connection");
                Log.i(LOG_TAG, "call: host-->" + host + ",port--->" + getPort());
                socket.setSoTimeout(0);
                socket.connect(new InetSocketAddress(host, getPort()));
                socket.setTcpNoDelay(true);
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                Log.i(LOG_TAG, "call: socket--->" + (socket != null ? socket.toString() : "is null"));
                subscriber.onNext(true);
                subscriber.onCompleted();
            } catch (IOException e) {
                Log.i(LOG_TAG, "call: error--->" + e.getMessage());
                e.printStackTrace();
                subscriber.onNext(false);
                socket = null;
            }
        }

    }

    /**
     * Maps a true result to onConnected and a false result or an error to resetConnection, always
     * on the main thread.
     */
    private class ConnectSubscriber extends Subscriber<Boolean> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            resetConnection();
        }

        @Override
        public void onNext(Boolean connect) {
            Log.i(LOG_TAG, "onNext: connect--->" + connect);
            if (connect) {
                onConnected();
            } else {
                resetConnection();
            }
        }
    }

    /**
     * Counts connect attempts since the last connect or disconnect; here it is only logged.
     */
    int retryCount = 0;
    final int maxRetries = 3;
    /**
     * Subclasses override this and call super first, as DownloadConnection does, so the flags are
     * set before their own work starts.
     */
    protected void onConnected() {
        retryCount = 0;
        connected = true;
        connecting = false;
        Log.i(LOG_TAG, "onConnected: 连接成功了！！！");
        logDebug("onConnected: ");
        for (ConnectionListener listener : listeners) {
            listener.onConnected(this);
        }
    }

    /**
     * quitSafely lets messages already queued on the connection thread finish before it stops.
     * Because scheduler is then null and the listener list is cleared, listeners must be added
     * again after this point.
     */
    protected void onDisconnected() {
        retryCount = 0;
        connected = false;
        logDebug("onDisconnected: ");
        if (socket != null) {
            try {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        connecting = false;
        if (connectionThread != null) {
            connectionThread.quitSafely();
        }
        scheduler = null;
        for (ConnectionListener listener : listeners) {
            listener.onDisconnected(this);
        }
        listeners.clear();
    }

    /**
     * Clears the socket and both streams, so getInputStream returns null afterwards. Listeners get
     * onConnectFailed and are then removed. Unlike onDisconnected, it keeps the thread and
     * scheduler, so connect can be tried again.
     */
    protected void resetConnection() {
        connected = false;
        connecting = false;
        if (socket != null) {
            try {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        socket = null;
        inputStream = null;
        outputStream = null;
        if (connectionThread != null) {
            for (ConnectionListener listener : listeners) {
                listener.onConnectFailed(this);
            }
            listeners.clear();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Reflects the socket object itself, while isConnected reflects the flag set by onConnected
     * and cleared by resetConnection or onDisconnected.
     */
    public boolean isSocketConnected() {
        return socket != null && socket.isConnected();
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Does nothing when there is no socket. Otherwise it closes the socket, posts onDisconnected
     * to the main thread even if close throws, and clears the field straight away.
     */
    public void disconnect() {
        logDebug("disconnect: ");
        Log.i(LOG_TAG, "disconnect: 主动断开了！");
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                onDisconnected();
                            }
                        });
            }
            socket = null;
        }
    }

    public interface ConnectionListener {
        void onConnected(WifiConnection connection);

        void onDisconnected(WifiConnection connection);

        void onConnectFailed(WifiConnection connection);
    }

    /**
     * Duplicates, as judged by equals, are ignored, so a listener is notified once per event.
     */
    public void addListener(ConnectionListener listener) {
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        this.listeners.remove(listener);
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    /**
     * True for any host that differs from Constants.HOST, including null.
     */
    public boolean isNonDefaultHost(String host) {
        return !Constants.HOST.equals(host);
    }

    /**
     * Replaces the lock returned by getLock; this class itself never acquires it.
     */
    public void setLock(ThreadBoundLock lock) {
        this.lock = lock;
    }

    public ThreadBoundLock getLock() {
        return lock;
    }

    @Override
    public String toString() {
        return "LMWifiConnection{" +
                "port=" + port +
                ", host='" + host + '\'' +
                '}';
    }
}
