/*
 * Streams a local file over a TCP socket to a device at a given host on port 8787, reporting
 * progress in thousandths through an UploadListener. The socket is opened on a background thread,
 * and its input and output streams are published to fields that the upload paths and the
 * keep-alive timer read. Those fields stay null until the connect finishes, so an upload must not
 * start before getOutputStream returns non-null. Uploads can run either synchronously on the
 * caller's thread or through an AsyncTask whose callbacks arrive on the main thread.
 */
package com.ralreren.geneliveman.wifi;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class FileUploadConnection {
    private static final String TAG = "LMC1FileUploadConnection";

    private Socket socket;
    /**
     * Fixed port; there is no setter, so both constructors connect to 8787.
     */
    private int port = 8787;
    private String host;
    private UploadListener listener;

    /**
     * Last reported progress in thousandths (0 to 1000), shared by the sync and async upload
     * paths; it is reset to 0 at the start of each non-empty upload.
     */
    private double progress; // 上传进度

    Runnable uploadTask;

    /**
     * 建立socket链接
     * @param ip
     */
    public FileUploadConnection(String ip) {
        this.host = ip;
        // connectSocket returns at once, so the keep-alive timer starts before the socket is
        // connected; each tick checks the streams for null.
        connectSocket();
        startKeepAlive();
    }

    TimerTask keepAliveTask;
    private void startKeepAlive() {
        keepAliveTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // The streams are assigned only after a successful connect, so ticks before
                    // that, or after a failed connect, skip the write.
                    if (getInputStream() != null) {
                        // 每隔2秒向C1发送KeepAlive包，保持socket链接
                        getOutputStream().write(new String("").getBytes());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

        Timer timer = new Timer();
        // First run is immediate, then every 2000 ms on the Timer's own thread; the Timer is
        // local, so nothing here cancels it.
        timer.schedule(keepAliveTask, 0, 2000);
    }

    Context context;
    public void setContext(Context context) {
        this.context = context;
    }

    void connectSocket() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                socket = new Socket();
                try {
                    // 设置socket超时时间
                    socket.setSoTimeout(3000);

                    // Connect gives up after 5000 ms; the failure lands in the catch below and
                    // leaves both stream fields unset.
                    socket.connect(new InetSocketAddress(host, port), 5000);

                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();

                } catch (IOException e) {
                    e.printStackTrace();
                    socket = null;
                }
            }
        }.start();
    }

    /**
     * Unlike the ip-only constructor, this one starts no keep-alive timer.
     */
    public FileUploadConnection(Context context, String host) {
        setContext(context);
        this.host = host;
        connectSocket();
    }

    /**
     * 上传文件
     * @param filePath
     */
    public void uploadFile(final String filePath) {
        // The Runnable is invoked directly with run(), not on a new thread, so the whole upload
        // blocks the caller.
        uploadTask =  new Runnable() {
            @Override
            public void run() {
                OutputStream os = getOutputStream();

                // 读取文件，写到socket outputstream中
                try {
                    FileInputStream fis = new FileInputStream(filePath);
                    // available() is used as the total size. Example: with 100000 bytes, the first
                    // 8192-byte chunk gives 8192 / 100000 * 1000 = 81.92, which is at least 1.0
                    // above 0, so onProgress(81) fires.
                    int available = fis.available();
                    Log.d(TAG, "total: " + available);
                    int count = 0;

                    // An empty file sends nothing and triggers no listener callback at all, not
                    // even onComplete.
                    if (available > 0) {
                        progress = 0;
                        byte[] bs = new byte[8192];
                        int read = 0;
                        while ((read = fis.read(bs)) > 0) {
                            os.write(bs, 0, read);
                            count += read;

                            double current = (double) count / available * 1000;
                            if (current - progress >= 1.0) {
                                // 进度变化大于千分之一
                                progress = current;
                                if (listener != null) {
                                    listener.onProgress((int) current);
                                }
                            }
                        }

                        if (listener != null) {
                            listener.onComplete();
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.onError(e);
                    }
                }
            }
        };
        uploadTask.run();
    }

    public void uploadFile(final String filePath, final UploadListener listener) {
        // The listener is kept in the field, so it also receives callbacks from later uploadFile
        // calls that pass none.
        this.listener = listener;
        uploadFile(filePath);
    }

    public void uploadFileAsync(final String filePath, final UploadListener listener) {
        this.listener = listener;
        // executeOnExecutor on THREAD_POOL_EXECUTOR lets several uploads run in parallel rather
        // than queueing on the serial executor; the listener is used without null checks, so it
        // must be non-null.
        new AsyncTask<String, Integer, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // onPreExecute runs on the main thread before the background work starts.
                listener.onStart();
            }

            @Override
            protected Void doInBackground(String... param) {

                OutputStream os = getOutputStream();

                // 读取文件，写到socket outputstream中
                try {
                    FileInputStream fis = new FileInputStream(param[0]);
                    int available = fis.available();
                    Log.d(TAG, "total: " + available);
                    int count = 0;

                    if (available > 0) {
                        int i = 0;
                        progress = 0;
                        byte[] bs = new byte[8192];
                        while ((i = fis.read(bs)) > 0) {
                            os.write(bs, 0, i);
                            count += i;

                            double current = (double) count / available * 1000;
                            if (current - progress >= 1.0) {
                                // 进度变化大于千分之一
                                progress = current;
                                // Progress is marshalled to onProgressUpdate on the main thread;
                                // the threshold check keeps it to at most about 1000 posts per
                                // file.
                                publishProgress((int) current);
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // onError is called here on the background thread, not the main thread.
                    listener.onError(e);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                Log.i(TAG, "onProgressUpdate: --->" + values[0]);

                listener.onProgress(values[0]);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs whenever doInBackground returns, so onComplete is called
                // after onError too and for an empty file.
                listener.onComplete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePath);

    }

    public interface UploadListener {
        void onStart();
        void onError(IOException e);
        /**
         * 上传进度
         * @param current 当前进度（千分比）
         */
        void onProgress(int current);
        void onComplete();
    }


    private InputStream inputStream;

    private OutputStream outputStream;

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }
}
