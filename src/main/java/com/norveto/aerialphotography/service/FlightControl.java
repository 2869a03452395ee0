/*
 * Keeps a TCP connection to the flight controller at a settable host and port 7877, sends text or
 * byte commands over it, and passes incoming data and connection status to registered Android
 * Handlers as Messages. connectSocket opens the connection on a background thread and starts a
 * receive loop that polls the stream, hands each chunk to resoleReceiveData for parsing on another
 * thread, and forwards the raw bytes. A heartbeat loop sends a session-start message on a timer
 * and reconnects when sending fails. The isPause flag lets sendMessegeForResult read the reply
 * itself while the receive and heartbeat loops step aside, and the shared isRun flag and static
 * streams tie both loops to the current connection.
 */
package com.norveto.aerialphotography.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.bean.DataPackage1;
import com.norveto.aerialphotography.bean.DataPackage2;
import com.norveto.aerialphotography.bean.PTZData;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.utils.Constants;
import com.norveto.aerialphotography.utils.Hex;
import com.norveto.aerialphotography.utils.Logdb;
import com.norveto.aerialphotography.utils.PublicUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FlightControl {
    protected static final String TAG = "FlightControl";
    /**
     * Heartbeat period in milliseconds; it is also the quiet time required since the last send
     * before a heartbeat goes out, and the delay before a heartbeat loop is restarted after a
     * reconnect.
     */
    private static final int HEARTBEATINTERVAL = 10000;
    protected static final String CHARSET = "utf-8";
    private static String host = Constants.HOST;
    private static int port = 7877;
    /**
     * Checked by sendMessegeForResult, which does nothing while it is true.
     */
    private boolean isStop;
    /**
     * Set while sendMessegeForResult waits for a reply, so the receive loop stops reading and the
     * heartbeat skips its turn instead of competing for the same stream.
     */
    protected boolean isPause = false;
    /**
     * Volatile because the connect, receive and heartbeat threads all read it; the receive loop
     * compares it with its own captured socket to know when it has been replaced.
     */
    private volatile Socket socket;
    /**
     * Static streams are shared by every instance and by the static clearBeforeInput, and are
     * nulled by disConnectFlightControl.
     */
    private static OutputStream output;
    private static InputStream input;
    private List<Handler> handlers;
    private static FlightControl flightControl;
    /**
     * Cleared by disConnectFlightControl to end the heartbeat loop and the receive loop.
     */
    private volatile boolean isRun = false;
    /**
     * Stamped on every successful send so the heartbeat can skip a turn when other traffic was
     * sent within the last interval.
     */
    private long lastSendMsgTime;

    public FlightControl() {
        super();
        isRun = true;
    }

    /**
     * Lazily creates one shared instance on first call; the constructor stays public, so separate
     * instances can also exist and will share the static streams.
     */
    public static FlightControl getInstance() {
        if (flightControl == null)
            flightControl = new FlightControl();
        return flightControl;
    }

    public static void setHost(String host) {
        FlightControl.host = host;
    }

    /**
     * Returns at once; the connection result is reported later through the connected flag and a
     * 32778 notification sent whether connecting succeeded or failed.
     */
    public void connectSocket() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing isRun ends the heartbeat loops of any earlier connection before isRun
                // is set again for this one; earlier receive loops end once socket is replaced.
                disConnectFlightControl();
                isRun = true;
                try {
                    socket = new Socket();
                    // Gives up after 5000 ms if the controller does not answer, landing in the
                    // catch below.
                    socket.connect(new InetSocketAddress(host, port), 5000);
                    input = socket.getInputStream();
                    output = socket.getOutputStream();
                    // Started before the connected flag is set, so the receive loop is already
                    // polling when listeners are told of the new state.
                    receiveSocketInfo();
                    AeeApplication.getInstance().isConnectFlightControl = true;
                    Logdb.d(TAG, "连接成功....");
                } catch (AssertionError e) {
                    e.printStackTrace();
                    AeeApplication.getInstance().isConnectFlightControl = false;
                    Logdb.d(TAG, "连接失败....");
                } catch (Exception e) {
                    e.printStackTrace();
                    AeeApplication.getInstance().isConnectFlightControl = false;
                    Logdb.d(TAG, "连接失败....");
                }
                sendNotification();
            }

        }).start();
    }

    /**
     * Runs a loop on its own thread that every interval sends a session-start JSON message as a
     * liveness probe and updates the connected flag from the result.
     */
    private void sendHeartbeatPacket() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(HEARTBEATINTERVAL);
                        if (isPause) {
                            Logdb.d(TAG, "接收数据等待....");
                            continue;
                        }
                        long nowTime = System.currentTimeMillis();
                        // For example, if a command was sent 4000 ms ago, 4000 is below 10000 and
                        // this round sends nothing, since that traffic already showed the link is
                        // alive.
                        if ((nowTime - lastSendMsgTime) < HEARTBEATINTERVAL)
                            continue;
                        // 是否锁屏
                        if(PublicUtils.isScreenLocked())
                            continue;
                        // app是否不在前台
                        if(!AeeApplication.getInstance().mainActivityisShow)
                            continue;
                        String jsonMsg = new SendMsg(Constants.AMBA_START_SESSION, null,
                                null).toJson();
                        // A send only counts as alive if the socket is open and connected and the
                        // write does not throw.
                        if (socket != null && !socket.isClosed()
                                && socket.isConnected() && sendMessege(jsonMsg)) {
                            AeeApplication.getInstance().isConnectFlightControl = true;
                            Logdb.d(TAG, "socke aliviable -----> send " + jsonMsg);
                        } else {
                            AeeApplication.getInstance().isConnectFlightControl = false;
                        }
                    } catch (Exception e) {
                        AeeApplication.getInstance().isConnectFlightControl = false;
                        e.printStackTrace();
                    }
                    Logdb.d(TAG, "socke aliviable ----->" + AeeApplication.getInstance().isConnectFlightControl);
                    // Listeners get a 32778 status notification on every round that reaches here,
                    // whether or not the state changed.
                    sendNotification();
                    // On a failed probe this thread starts a reconnect, then becomes a Looper
                    // thread whose handler starts a fresh heartbeat loop after one interval;
                    // Looper.loop blocks, so the break after it is reached only if that looper
                    // quits.
                    if (isRun && !AeeApplication.getInstance().isConnectFlightControl) {
                        Logdb.d(TAG, "socke aliviable -----> reconnect ");
                        connectSocket();
                        Looper.prepare();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logdb.d(TAG, "socke aliviable -----> check ");
                                sendHeartbeatPacket();
                            }
                        }, HEARTBEATINTERVAL);
                        Looper.loop();
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Connection-state notification, read by listeners together with the application's
     * isConnectFlightControl flag.
     */
    private void sendNotification() {
        sendNotificationMsg(32778, null);
    }

    /**
     * Posts one Message with the given what code and payload to every non-null handler; an
     * exception from any handler ends the loop, so later handlers in the list miss that message.
     */
    private void sendNotificationMsg(int what, Object obj) {
        if (handlers != null) {
            try {
                for (Handler handler : handlers) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = what;
                        msg.obj = obj;
                        handler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void receiveSocketInfo() {
        // Captured so this loop ends once connectSocket replaces the socket, even if isRun is set
        // again for the new connection.
        final Socket own = socket;
        new Thread() {
            @Override
            public void run() {
                while (isRun && own == socket) {
                    try {
                        if (input == null)
                            input = socket.getInputStream();
                        while (isRun && own == socket) {
                            // While a result-waiting send is in progress the loop sleeps one
                            // second and leaves the inner loop; the outer loop then re-enters and
                            // checks again.
                            if (isPause) {
                                Thread.sleep(1000);
                                break;
                            }
                            int len;
                            // Reads only what is already buffered so the call never blocks; when
                            // nothing is available the buffer is empty and the loop polls again at
                            // once.
                            int available = input.available();
                            byte[] buf = new byte[available];
                            int readlen = 0;
                            while (readlen < available) {
                                len = input.read(buf, readlen, available - readlen);
                                readlen += len;
                            }
                            if (available != 0) {
                                Logdb.d(TAG,
                                        "receive content1 ----->"
                                                + Hex.printStringDivision(Hex
                                                .encodeHexStr(buf)
                                                .toUpperCase(), 2));
                                // Parsing runs on its own thread, while the raw bytes are also
                                // forwarded unparsed with what code 32795.
                                resoleReceiveData(buf);
                                // 发送接受数据
                                sendNotificationMsg(32795,
                                        buf);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Splits a received chunk into PTZData frames and dispatches on each frame's cmdType by
     * comparing it with the PTZData.TYPE entries in order; only the two status-packet types are
     * decoded and broadcast (DataPackage1 with 32792, DataPackage2 with 32793), and every other
     * type is just logged.
     */
    public void resoleReceiveData(final byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PTZData> datas = PTZData.resolveData(data);
                for (PTZData ptz : datas) {
                    int type = ptz.cmdType;
                    if (PTZData.TYPE[0] == type) {
                        Logdb.d("receive_ptz", "心跳包   " + ptz.toString());
                    } else if (PTZData.TYPE[1] == type) {
                        Logdb.d("receive_ptz", "APP请求控制飞行器   " + ptz.toString());
                    } else if (PTZData.TYPE[2] == type) {
                        Logdb.d("receive_ptz", "APP释放控制飞行器   " + ptz.toString());
                    } else if (PTZData.TYPE[3] == type) {
                        Logdb.d("receive_ptz", "飞行器状态数据包1   " + ptz.toString());
                        DataPackage1 dataPackage2 = DataPackage1
                                .getDataPackage1(ptz);
                        Logdb.d("receive_ptz",
                                "飞行器状态数据包1  解析  " + dataPackage2.toString());
                        sendNotificationMsg(32792,
                                dataPackage2);
                    } else if (PTZData.TYPE[4] == type) {
                        Logdb.d("receive_ptz", "飞行器状态数据包2   " + ptz.toString());
                        DataPackage2 dataPackage2 = DataPackage2
                                .getDataPackage2(ptz);
                        Logdb.d("receive_ptz",
                                "飞行器状态数据包2  解析  " + dataPackage2.toString());
                        sendNotificationMsg(32793,
                                dataPackage2);
                    } else if (PTZData.TYPE[5] == type) {
                        Logdb.d("receive_ptz", "飞行控制   " + ptz.toString());
                    } else if (PTZData.TYPE[6] == type) {
                        Logdb.d("receive_ptz", "飞行器起飞   " + ptz.toString());
                    } else if (PTZData.TYPE[7] == type) {
                        Logdb.d("receive_ptz", "开始多点导航   " + ptz.toString());
                    } else if (PTZData.TYPE[8] == type) {
                        Logdb.d("receive_ptz", "停止多点导航   " + ptz.toString());
                    } else if (PTZData.TYPE[9] == type) {
                        Logdb.d("receive_ptz", "设置导航点   " + ptz.toString());
                    } else if (PTZData.TYPE[10] == type) {
                        Logdb.d("receive_ptz",
                                "扩展数据包(暂不用)    " + ptz.toString());
                    } else {
                        Logdb.d("receive_ptz", "未知命令   " + ptz.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Synchronized with the other send methods so writes from different threads never interleave
     * on the stream; returns false when any step throws, for instance when neither output nor
     * socket is set.
     */
    synchronized boolean sendMessege(String sendmsg) {
        boolean flag = false;
        try {
            if (output == null && socket != null)
                output = socket.getOutputStream();
            Logdb.d("content", "发送--->" + sendmsg);
            output.write(sendmsg.getBytes(CHARSET));
            output.flush();
            Logdb.d(TAG, "发送成功！");
            // Listeners receive the sent text with what code 32794, and the timestamp update after
            // it defers the next heartbeat.
            sendNotificationMsg(32794, sendmsg);
            lastSendMsgTime = System.currentTimeMillis();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Byte-array twin of sendMessege with the same locking, notification and timestamp rules,
     * logging the payload as spaced hex.
     */
    synchronized boolean sendMessegeForBytes(byte[] sendmsg) {
        boolean flag = false;
        try {
            if (output == null && socket != null)
                output = socket.getOutputStream();
            Logdb.d(TAG, "发送--->"
                    + Hex.printStringDivision(
                    Hex.encodeHexStr(sendmsg).toUpperCase(), 2));
            output.write(sendmsg);
            output.flush();
            Logdb.d(TAG, "发送成功！");
            sendNotificationMsg(32794, sendmsg);
            lastSendMsgTime = System.currentTimeMillis();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 发送命令返回数据
    public synchronized byte[] sendMessegeForResult(byte[] sendmsg,
                                                    long timeout) {
        byte[] receive = null;
        // Holds the instance lock for the whole wait, so other sends block until the reply arrives
        // or the timeout passes.
        if (!isStop) {
            isPause = true;
            try {
                sendMessegeForBytes(sendmsg);
                if (input == null)
                    input = socket.getInputStream();
                Logdb.d(TAG, "接收数据等待....");
                int readlen = 0;
                int len = 0;
                long startTime = System.currentTimeMillis();
                while (true) {
                    long nowTime = System.currentTimeMillis();
                    // The wait busy-polls available(); with a timeout of 3000 and no data for 3001
                    // ms the loop exits and null is returned.
                    if (nowTime - startTime > timeout) {
                        Logdb.d(TAG, "超时等待-------");
                        break;
                    }
                    int available = input.available();
                    byte[] buf = new byte[available];
                    readlen = 0;
                    while (readlen < available) {
                        len = input.read(buf, readlen, available - readlen);
                        readlen += len;
                    }
                    if (available == 0) {
                        continue;
                    }
                    // Returns the first non-empty chunk as it arrived; a reply split across reads
                    // comes back partial, with the rest left for the receive loop.
                    receive = buf;
                    Logdb.d("send_ptz", "接收数据："
                            + Hex.printStringDivision(Hex.encodeHexStr(buf)
                            .toUpperCase(), 2));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception marks the link as disconnected, and isPause is still cleared below
                // so the receive loop resumes.
                AeeApplication.getInstance().isConnectFlightControl = false;
            }
            isPause = false;
        }

        return receive;
    }

    /**
     * Appends further chunks to a partial reply until the text parses as a JSON object or the
     * timeout passes; for example "{"a":" followed by "1}" completes on the second chunk, while a
     * timeout returns whatever has gathered.
     */
    private String getOtherReceive(String receive, long timeout)
            throws IOException {
        int len;
        int available;
        int readlen;
        long startTime = System.currentTimeMillis();
        while (!isCompleteJsonData(receive)) {

            long nowTime = System.currentTimeMillis();
            if (nowTime - startTime > timeout) {
                break;
            }

            available = input.available();
            if (available > 0) {
                byte[] buf = new byte[available];
                readlen = 0;
                while (readlen < available) {
                    len = input.read(buf, readlen, available - readlen);
                    readlen += len;
                }
                // Decodes with the platform default charset, not CHARSET, and each extra chunk is
                // also broadcast with what code 32795.
                String receiveOther = new String(buf);
                Logdb.d("content", "接收 Other--->" + receiveOther);
                sendNotificationMsg(32795, receiveOther);
                receive += receiveOther;
            }
        }
        return receive;
    }

    /**
     * Treats text as complete when it parses as a single JSON object; any parse failure, including
     * truncated or array text, gives false.
     */
    public static boolean isCompleteJsonData(String jsonStr) {
        boolean result = false;
        try {
            new JSONObject(jsonStr);
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Discards whatever bytes are already buffered on the shared input, so a later reply is not
     * mixed with stale data; it does not wait for more.
     */
    public static void clearBeforeInput() {
        try {
            if (input != null && input.available() > 0) {
                int len;
                int available = input.available();
                if (available > 0) {
                    byte[] clearBuf = new byte[available];
                    int readlen = 0;
                    while (readlen < available) {
                        len = input.read(clearBuf, readlen, available - readlen);
                        readlen += len;
                    }
                    Logdb.d(TAG, "清空前向");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each close sits in its own try block so a failure closing one stream still lets the others
     * and the socket be closed and nulled.
     */
    void disConnectFlightControl() {
        // Cleared first so the loops see the stop before the streams they read are closed under
        // them.
        isRun = false;
        AeeApplication.getInstance().isConnectFlightControl = false;
        try {
            if (input != null) {
                input.close();
                input = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (output != null) {
                output.close();
                output = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Handler> getHandlers() {
        return handlers;
    }

    /**
     * Replaces the whole listener list with the caller's list, which addHandler and removeHandler
     * then modify directly.
     */
    public void setHandlers(List<Handler> handlers) {
        this.handlers = handlers;
    }

    /**
     * Creates the list on first use and skips null or already-registered handlers, so each handler
     * receives each notification once.
     */
    public void addHandler(Handler handler) {
        if (handlers == null)
            handlers = new ArrayList<Handler>();
        if (handler != null && !handlers.contains(handler))
            handlers.add(handler);

    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

}
