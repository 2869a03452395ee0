/*
 * Keeps one TCP control link to the camera host on port 7878 and opens short-lived links on port
 * 8787 for file transfers. connectSocket tears down the old link on a background thread, bumps
 * connectGen and reconnects, then starts a reader thread and a heartbeat thread tagged with that
 * generation. Older threads exit once a newer generation exists. Incoming text, sent messages and
 * connect or disconnect events go to every registered Handler as Message codes. The isPause flag
 * makes the reader and heartbeat step aside while sendMessegeForResult, getFile or sendFile read
 * replies straight from the shared static input.
 */
package com.norveto.aerialphotography.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.utils.Constants;
import com.norveto.aerialphotography.utils.FileUtils;
import com.norveto.aerialphotography.utils.Logdb;
import com.norveto.aerialphotography.utils.PublicUtils;
import com.norveto.aerialphotography.utils.ResolveJson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ControlThread {

	private Socket socket;
	/**
	 * Static streams shared by every instance and by clearBeforeInput; replaced on each connect
	 * and set to null by disConnect.
	 */
	private static InputStream input;
	private static OutputStream output;
	protected static final String TAG = "ControlThread";
	private static final int HEARTBEATINTERVAL = 10000; // 心跳间隔（毫秒）
	/**
	 * Read on every connect and file transfer, so setHost only affects connections opened
	 * afterwards.
	 */
	private static String host = Constants.HOST;// 连接IP
	private static int port = 7878;// 连接端口
	private static int receivePort = 8787;// 文件传输端口, 此端口上控制端向相机端发送文件或获取文件
	/**
	 * Updated by each successful sendMessege; the heartbeat skips its probe when something was
	 * sent within the last interval.
	 */
	private long lastSendMsgTime;
	private boolean isRun = false;
	/**
	 * Generation counter: each connect attempt increments it, and each thread keeps the value it
	 * started with and exits once the two differ. Volatile so the other threads see the new value.
	 */
	private volatile int connectGen;
	/**
	 * When true, sendMessegeForResult returns null without sending anything.
	 */
	private boolean isStop;
	
	/**
	 * Values used as Message.what for the registered handlers.
	 */
	public static final int CMD_TYPE_SENDMSG = 2; //发送消息
	public static final int CMD_TYPE_SOCKET_CONNECTED = 4; //连接
	public static final int CMD_TYPE_SOCKET_DISCONNECTED = 5; //断开连接
	
	public static final int CMD_TYPE_NOTIFICATION = 1; //接收到数据消息
	public static final int CMD_TYPE_RESULT = 3; //收到其他数据
	
	private static ControlThread conThread;


	private List<Handler> handlers;

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static ControlThread getInstance() {
		if (conThread == null) {
			conThread = new ControlThread();
		}
		return conThread;
	}

	/**
	 * 说明：初始化
	 */
	public ControlThread() {
		isRun = true;
	}

	public static void setHost(String host) {
		ControlThread.host = host;
	}

	public static String getHost() {
		return host;
	}

	/**
	 * 说明：连接Socket
	 */
	public void connectSocket() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Closing the old streams makes blocked reads and writes of the previous link
				// fail. It also posts a disconnected notice before every attempt.
				disConnect();
				// Incremented after disConnect, because the next line sets isRun back to true;
				// without the new generation the old reader and heartbeat loops would carry on.
				connectGen++;
				isRun = true;
				try {
					socket = new Socket();
					// Connect timeout of 5 seconds. A failure lands in the catch, which marks the
					// link down and notifies handlers.
					socket.connect(new InetSocketAddress(host, port), 5 * 1000);
					input = socket.getInputStream();
					output = socket.getOutputStream();
					receiveSocketInfo();
					AeeApplication.getInstance().isConnect = true;
					Logdb.d(TAG, "连接成功....");
					sendHeartbeatPacket();
					sendConnectedNotification();
				} catch (Exception e) {
					e.printStackTrace();
					AeeApplication.getInstance().isConnect = false;
					sendDisconnectedNotification();
					Logdb.d(TAG, "连接失败....");
				}
			}
		}).start();
	}

	private void sendHeartbeatPacket() {
		// The heartbeat belongs to the connection that started it and stops when a newer
		// connectSocket call bumps connectGen.
		final int gen = connectGen;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ControlCMD.getInstance().checkSession();
				while (isRun && gen == connectGen) {
					try {
						Thread.sleep(HEARTBEATINTERVAL);
						// While a request-reply or file transfer owns the input, the cycle is
						// skipped with no probe, notice or reconnect.
						if(isPause){
							Logdb.d(TAG, "接收数据等待....");
							continue;
						}
						ControlCMD.getInstance().checkSession();
						long nowTime = System.currentTimeMillis();
						// Skips the probe when traffic was sent in the last 10 s, the screen is
						// locked or the main activity is hidden. Example: last send 4000 ms ago
						// gives 4000 < 10000, so it skips.
						if (nowTime - lastSendMsgTime < HEARTBEATINTERVAL
								|| PublicUtils.isScreenLocked()
								|| !AeeApplication.getInstance().mainActivityisShow) {
							continue;
						}
						// A battery-level request serves as the probe. Success means only that the
						// write went through; no reply is awaited here.
						String message = new SendMsg(
								Constants.AMBA_GET_BATTERY_LEVEL, null, null)
								.toJson();
						if (socket != null && !socket.isClosed()
								&& socket.isConnected()
								&& sendMessege(message)) {
							AeeApplication.getInstance().isConnect = true;
							Logdb.d(TAG, "socke aliviable -----> send " + message);
						} else {
							AeeApplication.getInstance().isConnect = false;
						}
					} catch (Exception e) {
						AeeApplication.getInstance().isConnect = false;
						e.printStackTrace();
					}
					Logdb.d(TAG, "socke aliviable ----->"
							+ AeeApplication.getInstance().isConnect);
					if (AeeApplication.getInstance().isConnect) {
						sendConnectedNotification();
					} else {
						sendDisconnectedNotification();
					}
					// Only the current generation reconnects. It breaks because connectSocket
					// starts a fresh heartbeat of its own.
					if (isRun && gen == connectGen && !AeeApplication.getInstance().isConnect) {
						Logdb.d(TAG, "socke aliviable -----> reconnect ");
						connectSocket();
						break;
					}
				}
			}
		}).start();
	}

	private void sendDisconnectedNotification() {
		sendNotificationMsg(CMD_TYPE_SOCKET_DISCONNECTED, null);
	}

	private void sendConnectedNotification() {
		sendNotificationMsg(CMD_TYPE_SOCKET_CONNECTED, null);
	}

	/**
	 * The list is copied into a local so setHandlers can't swap it mid-loop; it is locked like in
	 * addHandler and removeHandler. Messages are posted, so handlers run on their own looper
	 * threads.
	 */
	private void sendNotificationMsg(int type, Object obj) {
		List<Handler> list = handlers;
		if (list != null) {
			synchronized (list) {
				Iterator<Handler> iterator = list.iterator();
				while (iterator.hasNext()) {
					Handler mHandler = iterator.next();
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = type;
						msg.obj = obj;
						mHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * The outer loop restarts the inner read loop after a pause break or any exception, until
	 * isRun clears or the generation changes.
	 */
	private synchronized void receiveSocketInfo() {
		final int gen = connectGen;
		new Thread() {
			@Override
			public void run() {
				while (isRun && gen == connectGen) {
					try {
						if (input == null) {
							input = socket.getInputStream();
						}
						while (isRun && gen == connectGen) {
							// While paused it sleeps 1 s and breaks to the outer loop, which comes
							// back here, so the reader only re-checks the flag every second.
							if (isPause) {
								Logdb.d(TAG, "接收数据等待....");
								Thread.sleep(1000);
								Logdb.d(TAG, "接收数据等待结束....");
								break;
							}
							// available() does not block. With 0 bytes the buffer is empty,
							// nothing is sent, and the loop goes straight round again.
							int availen = input.available();
							byte[] buf = new byte[availen];
							int readlen = 0;
							while (readlen < availen) {
								readlen += input.read(buf, readlen, availen
										- readlen);
							}
							if (availen != 0) {
								// Each chunk is decoded as UTF-8 and passed on as is. A chunk can
								// hold part of a message or several messages.
								String msg = new String(buf, CHARSET);
								Logdb.d(TAG,
										"receive content1 ----->"
												+ new String(buf, CHARSET));
								sendNotificationMsg(CMD_TYPE_NOTIFICATION, msg);
							}
						}
					} catch (IOException ioe) {
						ioe.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	protected static final String CHARSET = "utf-8";

	/**
	 * Synchronized on the instance, like the other send and transfer methods, so writes on the
	 * control stream don't interleave.
	 */
	synchronized boolean sendMessege(String sendmsg) {
		boolean sent = false;
		try {
			if (output == null && socket != null) {
				output = socket.getOutputStream();
			}
			Logdb.d("content", "发送--->" + sendmsg);
			output.write(sendmsg.getBytes(CHARSET));
			output.flush();
			Logdb.d(TAG, "发送成功！");
			sendNotificationMsg(CMD_TYPE_SENDMSG, sendmsg);
			lastSendMsgTime = System.currentTimeMillis();
			sent = true;
		} catch (Exception e) {
			e.printStackTrace();
			// Clears the pause on failure so the reader loop does not keep waiting.
			isPause = false;
			AeeApplication.getInstance().isConnect = false;
			sendDisconnectedNotification();
		}
		return sent;
	}

	/**
	 * Sets isPause so the reader steps aside, sends, and polls input until the first non-empty
	 * chunk or timeout ms. getOtherReceive then completes the JSON. Returns null on timeout, error
	 * or isStop.
	 */
	public synchronized String sendMessegeForResult(String sendmsg, long timeout) {
		String receive = null;
		if (isStop)
			return receive;
		isPause = true;
		try {
			sendMessege(sendmsg);
			if (input == null) {
				input = socket.getInputStream();
			}
			Logdb.d(TAG, "接收数据等待....");
			long beforeTime = System.currentTimeMillis();
			while (true) {
				long now = System.currentTimeMillis();
				if (now - beforeTime > timeout) {
					Logdb.d(TAG, "超时等待-------");
					break;
				}
				int availen = input.available();
				byte[] buf = new byte[availen];
				int readlen = 0;
				while (readlen < availen) {
					readlen += input.read(buf, readlen, availen - readlen);
				}
				if (availen != 0) {
					// Decoded with the platform default charset, unlike the reader's UTF-8.
					receive = new String(buf);
					Logdb.d("content", "接收--->" + receive);
					receive = getOtherReceive(receive, timeout);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AeeApplication.getInstance().isConnect = false;
			sendDisconnectedNotification();
		}
		isPause = false;
		return receive;
	}

	/**
	 * Appends chunks until the text parses as a JSON object or timeout ms pass since this call.
	 * Handlers then get CMD_TYPE_RESULT with the text even if incomplete. Example: "{\"a\":1"
	 * fails to parse, and appending "}" completes it.
	 */
	private String getOtherReceive(String receive, long timeout)
			throws IOException {
		long beforeTime = System.currentTimeMillis();
		while (!isCompleteJsonData(receive)) {
			long now = System.currentTimeMillis();
			if (now - beforeTime > timeout) {
				break;
			}
			int availen = input.available();
			if (availen > 0) {
				byte[] buf = new byte[availen];
				int readlen = 0;
				while (readlen < availen) {
					readlen += input.read(buf, readlen, availen - readlen);
				}
				String receiveOther = new String(buf);
				Logdb.d("content", "接收 Other--->" + receiveOther);
				receive += receiveOther;
			}
		}
		sendNotificationMsg(CMD_TYPE_RESULT, receive);
		return receive;
	}

	/**
	 * True only when the JSONObject constructor accepts the string; an empty string or a top-level
	 * array gives false.
	 */
	public static boolean isCompleteJsonData(String jsonStr) {
		boolean complete = false;
		try {
			JSONObject object = new JSONObject(jsonStr);
			complete = true;
		} catch (Exception e) {
		}
		return complete;
	}

	/**
	 * Receives a file on port 8787 into savaPath, then reads the completion JSON from the control
	 * input. Returns true only for type get_file_complete with a non-empty md5sum equal to the
	 * saved file's MD5.
	 */
	public synchronized boolean getFile(String savaPath, long timeout) {
		boolean isReceived = false;
		Socket fileSocket;
		InputStream receiveInput;

		try {
			String receive = "";
			fileSocket = new Socket();
			fileSocket
					.connect(new InetSocketAddress(host, receivePort), 5 * 1000);
			receiveInput = fileSocket.getInputStream();
			Thread.sleep(100);
			Logdb.d(TAG, "接收数据等待....");
			File file = new File(savaPath);
			// A path with no parent directory makes getParentFile null; the resulting exception is
			// caught and the method returns false.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fout = new FileOutputStream(savaPath);
			long beforeTime = System.currentTimeMillis();
			while (true) {
				long now = System.currentTimeMillis();
				if (now - beforeTime > timeout) {
					Logdb.d(TAG, "超时等待-------");
					break;
				}
				int availen = receiveInput.available();

				Logdb.d("20150319", "availen-------" + availen);
				// After a non-empty chunk is written, readlen equals availen and the loop breaks,
				// so only the bytes pending at that poll are saved. At 0 bytes it keeps polling
				// until timeout.
				if (availen > 0) {
					byte[] buf = new byte[availen];
					int readlen = 0;
					while (readlen < availen) {
						readlen += receiveInput.read(buf, readlen, availen
								- readlen);
						receive += new String(buf, "utf-8");
						Logdb.d("20150319", "接收-------" + new String(buf, "utf-8"));
					}
					fout.write(buf);
					if (readlen >= availen) {
						Logdb.d("20150319", "接收完成-------" + receive);
						break;
					}
				} else {
					continue;
				}
			}
			fout.close();
			receiveInput.close();
			fileSocket.close();
			// The pause starts only after the file socket is closed, just before the reply is read
			// from the shared control input.
			isPause = true;

			// Starts from an empty string, which never parses, so it waits for reply data.
			receive = getOtherReceive("", timeout);
			Logdb.d("20150319", "接收通知完成-------" + receive);

			ReceiveMsg resultMsg = ResolveJson.resolveNormalInfo(receive,
					ReceiveMsg.class);
			if (resultMsg != null
					&& resultMsg.getType().equals("get_file_complete")) {
				String md5sum = (String) PublicUtils.getMapFromString(
						resultMsg.getParam().toString()).get("md5sum");
				if (file.exists()) {
					if (!TextUtils.isEmpty(md5sum)) {
						if (FileUtils.getFileMD5(file).equals(md5sum)) {
							isReceived = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared on every path, including exceptions, so the reader and heartbeat resume.
		isPause = false;
		return isReceived;
	}

	/**
	 * Connects with a 30 s timeout and gives the listener a Cancelable that closes the socket, so
	 * a cancel makes the next write fail and onError run. Streams the file in 1 MiB blocks; no
	 * completion reply is read and isPause is not touched.
	 */
	public synchronized boolean sendFile(final CmdProgressListener listener,
			String sendPath) {
		boolean result;
		try {
			final Socket socket = new Socket();
			socket.connect(new InetSocketAddress(host, receivePort), 30 * 1000);
			listener.onConnected(new Cancelable() {
				@Override
				public void cancel() {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			OutputStream output = socket.getOutputStream();
			Thread.sleep(100);
			FileInputStream fin = new FileInputStream(sendPath);
			int total = fin.available(); // 总大小
			// Example: a 2.5 MiB file reports 0, 1048576, 2097152 and 2621440. An empty file skips
			// onFinished and still returns true.
			listener.onProgress(total, 0);
			if (total > 0) {
				byte[] buffer = new byte[1024 * 1024];
				int progress = 0;
				int len;
				while ((len = fin.read(buffer)) != -1) {
					output.write(buffer, 0, len);
					output.flush();
					progress += len;
					listener.onProgress(total, progress);
				}
				listener.onFinished();
			}
			fin.close();
			output.close();
			socket.close();
			result = true;
		} catch (Exception e) {
			listener.onError(e);
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Reads the whole file into one array sized by available() and writes it at once. It then
	 * waits for a put_file_complete reply whose md5sum must equal the local file's MD5.
	 */
	public synchronized boolean sendFile(String sendPath, long timeout) {
		boolean isSended = false;
		Socket fileSocket;
		OutputStream output;

		try {
			String receive = "";
			fileSocket = new Socket();
			fileSocket
					.connect(new InetSocketAddress(host, receivePort), 5 * 1000);
			output = fileSocket.getOutputStream();
			Thread.sleep(100);
			Logdb.d(TAG, "发送数据等待....");
			FileInputStream fin = new FileInputStream(sendPath);
			int availen = fin.available();
			Logdb.d("20150319", "availen-------" + availen);
			if (availen > 0) {
				byte[] sendBuf = new byte[availen];
				int readlen = 0;
				while (readlen < availen) {
					readlen += fin.read(sendBuf, readlen, availen
							- readlen);
					receive += new String(sendBuf, "utf-8");
					Logdb.d("20150319", "发送-------" + new String(sendBuf, "utf-8"));
				}
				output.write(sendBuf);
				output.flush();
				if (readlen >= availen) {
					Logdb.d("20150319", "发送完成-------" + receive);
				}
			}
			fin.close();
			output.close();
			fileSocket.close();
			isPause = true;

			receive = getOtherReceive("", timeout);
			Logdb.d("20150319", "发送接收通知完成-------" + receive);

			ReceiveMsg resultMsg = ResolveJson.resolveNormalInfo(receive,
					ReceiveMsg.class);
			if (resultMsg != null
					&& resultMsg.getType().equals("put_file_complete")) {
				File sentFile  = new File(sendPath);
				if(sentFile.exists() && FileUtils.getFileMD5(sentFile).equals(resultMsg.getMd5sum())){
					isSended = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isPause = false;
		return isSended;
	}

	/**
	 * Discards bytes already pending on the control input, so a later request-reply does not take
	 * a stale message as its answer. Returns quietly when there is no stream or nothing pending.
	 */
	public static void clearBeforeInput() {
		try {
			if (input == null || input.available() <= 0) {
				return;
			}
			int availen = input.available();
			if (availen > 0) {
				byte[] clearBuf = new byte[availen];
				int readlen = 0;
				while (readlen < availen) {
					readlen += input.read(clearBuf, readlen, availen - readlen);
				}
				Logdb.d(TAG, "清空前向");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 说明：断开Socket
	 */
	void disConnect() {
		isRun = false;
		AeeApplication.getInstance().isConnect = false;
		sendDisconnectedNotification();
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
	 * The given list becomes the one locked and iterated by sendNotificationMsg.
	 */
	public void setHandlers(List<Handler> handlers) {
		this.handlers = handlers;
	}

	/**
	 * Creates the list on first use; null and duplicate handlers are ignored.
	 */
	public void addHandler(Handler handler) {
		if (handlers == null) {
			handlers = new ArrayList<Handler>();
		}
		synchronized (handlers) {
			if (handler != null && !handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	public void removeHandler(Handler handler) {
		// Needs a list to exist already; with none set, synchronizing on null throws.
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	/**
	 * Volatile because the reader and heartbeat threads read it while request-reply and transfer
	 * methods set it.
	 */
	protected volatile boolean isPause = false;
}
