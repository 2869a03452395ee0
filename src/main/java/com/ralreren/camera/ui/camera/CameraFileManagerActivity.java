/*
 * Shows the media files stored on a connected camera in a three-column grid and lets the user
 * select them to download or delete. onCreate asks the camera which media directories exist, then
 * lists each one; the files go to ImagePreviewAdapter while a background thread requests video
 * details one at a time. Replies to detail and delete requests are posted to handler3, which
 * updates files and views on the UI thread and calls notify on the shared lock. The sending
 * threads wait on that lock with a timeout, so requests go out one after another. Downloads are
 * queued in DownloadManager3, whose listener callbacks drive the progress bar.
 */
package com.ralreren.camera.ui.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreren.camera.api2.PicassoHelper;
import com.ralreren.camera.download.DownloadManager3;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.camera.recycler.DividerGridItemDecoration;
import com.ralreren.camera.ui.camera.recycler.MyDefaultAnimator;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.BlurUtil;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.WifiCallback;
import com.ralreren.geneliveman.wifi.bean.FileAttr;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.geneliveman.wifi.bean.Response;
import com.liulishuo.filedownloader.BaseDownloadTask;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The activity is registered as DownloadManager3's queue listener only between onResume and
 * onPause, so progress callbacks reach it only while it is in the foreground.
 */
public class CameraFileManagerActivity extends BaseActivity implements DownloadManager3.QueueListener {
    private static final String TAG4 = "CameraFileActivity";
    @Bind(R.id.operate_download)
    ImageView operateDownload;
    @Bind(R.id.operate_delete)
    ImageView operateDelete;
    @Bind(R.id.operate_download_manager)
    TextView operateDownloadManager;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.operate_layout)
    View operateLayout;
    @Bind(R.id.download_progress)
    ProgressBar downloadProgressBar;
    @Bind(R.id.download_status)
    TextView downloadStatus;
    @Bind(R.id.blurView)
    BlurView blurView;
    @Bind(R.id.down_size)
    TextView downText;
    @Bind(R.id.delete_size)
    TextView deleteText;

    private ImagePreviewAdapter adapter;
    //是否处于选择模式，即正在选择视频
    private boolean selectionMode;
    /**
     * Created in onCreate from the device's open connection. Every request to the camera goes
     * through it, so the sending methods depend on onCreate having passed both of its finish()
     * checks.
     */
    private WifiApi client;
    /**
     * Detail requests still pending; onPause calls onComplete on each one and then clears the
     * list.
     */
    private List<WifiCallback> thumbRequests = new ArrayList<>();
    private List<WifiCallback> deleteRequests = new ArrayList<>();
    private boolean thumbsLoading;
    private MaterialDialog dialog = null;
    /**
     * Count of listing keys that contain MEDIA; loadMediaDirectories lists that many numbered
     * directories.
     */
    private int mediaDirCount = 0;
    private LMDevice device;
    /**
     * Shared monitor that paces camera requests. Senders wait on it with a timeout and reply
     * handlers notify it, so the next request usually starts as soon as the previous reply has
     * been handled.
     */
    private Object lock = new Object();
    /**
     * Set in onPause and cleared in onResume; the thumbnail loop checks it before sending each
     * request.
     */
    boolean paused = false;
    private int gridItemWidth;
    private static final int REQUEST_PREVIEW = 1;
    /**
     * Sent once, when the delete loop ends; the value 256 keeps it apart from the codes 1 to 4
     * declared further down.
     */
    public static final int MSG_DELETE_ALL = 256;

    //接受wifi断开广播，断开后提示用户并返回p2页。
    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LMDevice device1 = intent.getParcelableExtra("device");
            // Only a disconnect of this screen's own camera is acted on, and both the IP and the
            // MAC must match the device taken from the launch intent.
            if (device1 != null && TextUtils.equals(device1.getIp(), device.getIp()) && TextUtils.equals(device1.getMac(), device.getMac())) {
                new MaterialDialog.Builder(CameraFileManagerActivity.this).theme(Theme.DARK).title(R.string.camera_disconnected_title)
                        .content(R.string.camera_disconnected).positiveText(R.string.device_m1_course_btn2)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Confirming the dialog sends the user to the device tab and
                                // closes this screen.
                                MainActivityV2.launchDeviceTab(CameraFileManagerActivity.this);
                                CameraFileManagerActivity.this.finish();
                            }
                        }).show();
            }
        }
    };
    boolean downloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_files_explorer);
        ButterKnife.bind(this);
        // Cell width is a third of the screen width minus two dip_2 gaps; for example, a 1080 px
        // screen with a 4 px dip_2 gives (1080 - 8) / 3 = 357 px.
        gridItemWidth = (int) ((getWindowManager().getDefaultDisplay().getWidth() - (getResources().getDimensionPixelSize(R.dimen.dip_2) * 2)) / 3.0);
        setRightTextColor(getResources().getColor(R.color.text_color_red));
        setRightText(getString(R.string.choose));
        // The device extra is required, and launch() puts it there.
        device = getIntent().getParcelableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        // If no connection is open for this device, there is nothing to list, so the screen
        // closes.
        WifiApiConnection conn = LivemanWifiManager.getInstance().findApiServerByDevice(device);
        if (conn != null) {
            client = new WifiApi(conn);
            prepareState();
            setupRecyclerView();
            setupBlurView();
            queryMediaDirectories();
            // Gives the directory query up to 300 ms to answer before onCreate returns; the reply
            // handler's notify ends the wait early.
            try {
                synchronized (lock) {
                    lock.wait(300);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }


    private void setupBlurView() {
        final View decorView = getWindow().getDecorView();
        final ViewGroup rootView = (ViewGroup) decorView.findViewById(android.R.id.content);
        final Drawable windowBackground = decorView.getBackground();
        blurView.setupWith(rootView).windowBackground(windowBackground).blurAlgorithm(new RenderScriptBlur(this, true)).blurRadius(16f);
    }

    /**
     * The number is formed by replacing 100 in the base path with i + 99, going from the count
     * down to 1. With a count of 3 the listed directories are 102, 101 and 100, so higher-numbered
     * folders are added to the grid first. Each loadFileList call waits for its reply, so the
     * listings are requested one after another.
     */
    private void loadMediaDirectories() {
        //通过取media目录的个数来确定取那几个目录
        for (int i = mediaDirCount; i > 0; i--) {
            String media = getMediaDir().replace("100", (i + 99) + "");
            Log.i(TAG4, "onCreate: media directory--》" + media);
            loadFileList(media);
        }
    }

    /**
     * Requests the listing of the parent of the media directory, which is formed by removing
     * 100MEDIA/ from the media path.
     */
    private void queryMediaDirectories() {
        String path = getMediaDir().replace("100MEDIA/", "");
        client.sendRequestWithArgs(WifiApi.CMD_SET_VIDEO_SETTINGS, path,
                null, new WifiApiConnection.ResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResponse(Response response) {
                        // Only a zero result is parsed. Any other result leaves mediaDirCount at
                        // zero and lists nothing, but the waiting onCreate is still notified.
                        if (response.getRval() == 0) {
                            Object listing = response.getListing();
                            Log.i(TAG4, "onResponse: --->" + listing.toString());
                            // The listing is parsed as a JSON array of objects; every key that
                            // contains MEDIA adds one to the count, and one object may hold
                            // several such keys.
                            JSONArray jsonArray = JSONArray.parseArray(listing.toString());
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Set<String> name = jsonObject.keySet();
                                for (String directory : name) {
                                    Log.i(TAG4, "onResponse: directory-->" + directory);
                                    if (directory.contains("MEDIA"))
                                        mediaDirCount++;
                                }
                            }
                            // The lock is notified only after every directory listing has been
                            // requested.
                            loadMediaDirectories();

                        }
                        synchronized (lock) {
                            lock.notify();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        if (selectionMode) {
            setRightText(getString(R.string.choose));
            selectionMode = false;
            setTitle(getString(R.string.select_pic_gallery));
        } else {
            setRightText(getString(R.string.cancel));
            selectionMode = true;
            setTitle(String.format(getString(R.string.selected), 0));
        }
    }

    private void prepareState() {

    }

    private void setupRecyclerView() {
        adapter = new ImagePreviewAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new MyDefaultAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // recycler滚动状态改变
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            //recycler滚动到左右的回调
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    /**
     * Runs the append on the UI thread, because it is called from the reply callback in
     * loadFileList.
     */
    private void showFiles(final List<FileAttr> files) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addItems(files);
            }
        });
    }

    private void updateTitle(List<FileAttr> fileAttr) {
        setTitle(String.format(getString(R.string.selected), fileAttr.size()));
    }

    /**
     * A null device counts as not C1, which selects the M1 media path.
     */
    private boolean isC1Device() {
        return (device != null ? "type-C1".equals(device.getType()) : false);
    }

    private String getMediaDir() {
        return isC1Device() ? WifiApi.MEDIA_DIR_PATH_C1 : (WifiApi.MEDIA_DIR_PATH_M1);
    }

    /**
     * Lists one directory, starts detail requests for its files and adds them to the grid. After
     * sending, it waits up to 1000 ms; the reply handler notifies the lock, so directories are
     * fetched one at a time.
     */
    private void loadFileList(final String dir) {
        client.sendRequestWithArgs(WifiApi.CMD_SET_VIDEO_SETTINGS, dir,
                null, new WifiApiConnection.ResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResponse(Response response) {
                        if (response != null) {
                            Object list = response.getListing();
                            Log.i(TAG4, "get camera file list.." + list);
                            if (list != null) {
                                List<FileAttr> allfiles = FileAttr.getFileAttr(list, client, dir);
                                // The filtered list is the one that is both shown in the grid and
                                // sent for detail requests.
                                List<FileAttr> files = FileAttr.getSpecifiedFileAttr(allfiles, -1);
                                // Each directory starts its own detail thread, and thumbThread
                                // keeps only the most recent one.
                                startThumbnailThread(files);
                                showFiles(files);
                            }
                        }
                        synchronized (lock) {
                            lock.notify();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
        try {
            synchronized (lock) {
                lock.wait(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    Thread thumbThread = null;

    private void startThumbnailThread(final List<FileAttr> files) {
        // Set before the thread starts. Stays true until the first successful applyThumbInfo or
        // until the thumbnail loop ends. While it is true, tapping outside selection mode opens
        // no preview.
        thumbsLoading = true;
        thumbThread = new Thread() {
            @Override
            public void run() {
                requestThumbnails(files);
            }
        };
        thumbThread.start();
    }

    /**
     * Runs on the detail thread. Only videos get a request, and none is sent once paused is set.
     * After each request the thread waits up to 500 ms; applyThumbInfo, or MSG_WAKE on error,
     * notifies the lock so the next request can start sooner.
     */
    private void requestThumbnails(final List<FileAttr> files) {
        for (final FileAttr attr : files) {
            if (attr.isVideo() && !paused) {
                WifiCallback request = client.sendRequestWithArgs(WifiApi.CMD_DOWNLOAD_FILE, attr.getFilePath(), null, new WifiApiConnection.ResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResponse(final Response response) {
                        Log.i("cameraFilePreview", attr.getFilePath() + "--->" + response.toString());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("file", attr);
                        bundle.putSerializable("response", response);
                        // The reply goes to the UI thread through handler3, because applyThumbInfo
                        // changes the file entry and refreshes the adapter.
                        postToHandler(MSG_THUMB_READY, bundle);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error carries no data to apply; it only wakes the thread so the loop
                        // can move on before the full 500 ms pass.
                        postToHandler(MSG_WAKE, null);
                    }
                });
                // Requests are tracked only while the screen is not paused, which matches the list
                // that onPause drains.
                if (!paused) {
                    thumbRequests.add(request);
                }
                try {
                    synchronized (lock) {
                        lock.wait(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Clearing the flag here lets previews open even if no video reply succeeded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbsLoading = false;
            }
        });
    }

    private void wakeWaiter() {
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * A reply with a negative result changes nothing in the entry and does not clear
     * thumbsLoading.
     */
    private void applyThumbInfo(Response response, FileAttr attr) {
        if (response != null && response.getRval() >= 0) {
            attr.setSize(response.getSize());
            attr.setThumbFile(response.getThumb_file(), client);
            if (attr.isVideo() && !TextUtils.isEmpty(response.getDuration())) {
                // Duration arrives in seconds, so "12" becomes 12000 ms, which formatDuration
                // shows as 00:12. A non-numeric value throws NumberFormatException here.
                attr.setDuration(Long.valueOf(response.getDuration()) * 1000); // convert to ms.
            }
            if (!TextUtils.isEmpty(response.getResolution())) {
                // A value such as 1920x1080 gives width 1920 and height 1080; a value that does
                // not split into exactly two parts is ignored.
                String[] dims = response.getResolution().split("x");
                if (dims.length == 2) {
                    attr.setWidth(Integer.valueOf(dims[0]));
                    attr.setHeight(Integer.valueOf(dims[1]));
                }
            }
            adapter.notifyDataSetChanged();
            thumbsLoading = false;
        }
        // The lock is notified whether or not the reply was usable, so any reply ends the detail
        // thread's wait.
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        for (WifiCallback callback : thumbRequests) {
            callback.onComplete();
        }
        thumbRequests.clear();
        DownloadManager3.getInstance().removeQueueListener(this);
        unregisterReceiver(disconnectReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once handler3 is null, postToHandler drops replies that arrive late, and the delete loop
        // skips its final message.
        handler3 = null;
        if (thumbThread != null && thumbThread.isAlive()) {
            // Interrupting ends any lock wait the detail thread is currently in.
            thumbThread.interrupt();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        DownloadManager3.getInstance().addQueueListener(this);
        int count = DownloadManager3.getInstance().getTotalCount();
        int completedCount = DownloadManager3.getInstance().getCompletedCount();
        downloading = completedCount != count;
        if (downloading) {
            int max = DownloadManager3.getInstance().getProgressMax();
            int value = DownloadManager3.getInstance().getProgressValue();
            if (count > 0) {
                showDownloadProgress();
                downloadProgressBar.setMax(max);
                downloadProgressBar.setProgress(value);
                downText.setText(getString(R.string.down_text, completedCount, count));
            }
        } else {
            resetDownloadUi();
        }
        // Returning from a pause clears the flag and redraws the grid, so the downloaded markers
        // reflect downloads that finished in the meantime.
        if (paused) {
            paused = paused ? false : true;
            adapter.notifyDataSetChanged();
        }
        // Registered here and unregistered in onPause, so disconnects are acted on only while the
        // screen is active.
        registerReceiver(disconnectReceiver, new IntentFilter("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A preview that closes with result code 2 and a file extra causes that file to be removed
        // from the grid by URI.
        if (requestCode == REQUEST_PREVIEW) {
            if (resultCode == 2) {
                FileAttr deleteFile = null;
                if (data != null) { // delete file
                    deleteFile = data.getParcelableExtra("file");
                }
                if (deleteFile != null) {
                    adapter.removeItem(deleteFile);
                }
            }
        }
    }

    private void onSelectionChanged(boolean anythingChecked) {
    }

    /**
     * Queues only the selected files that DownloadManager3 does not already report as downloaded;
     * for example, with three selected and one already downloaded, two URLs are added. If nothing
     * new is selected, a running queue opens the download screen, and otherwise a toast asks for a
     * selection.
     */
    @OnClick(R.id.down_lay)
    public void download(View v) {
        List<String> downloadUrls = new ArrayList<>();
        List<FileAttr> selectedFiles = adapter.getSelectedFiles();
        for (FileAttr selectedFile : selectedFiles) {
            if (!DownloadManager3.isDownloaded(selectedFile.getUri())) {
                downloadUrls.add(selectedFile.getUri());
            }
        }
        Log.i(TAG4, "down " + downloadUrls.size() + "," + downloading);
        resetDeleteUi();
        if (downloadUrls.size() > 0) {
            downloading = true;
            showDownloadProgress();
            DownloadManager3.getInstance().addUrls(downloadUrls);
            int completedCount = DownloadManager3.getInstance().getCompletedCount();
            int count = DownloadManager3.getInstance().getTotalCount();
            downText.setText(getString(R.string.down_text, completedCount, count));
            operateDelete.setEnabled(false);
            adapter.clearSelection();
            // Toggles selection mode after the selection has been cleared.
            onRightTextClick();
        } else {
            if (downloading) {
                DownloadActivityV2.start(this, device);
            } else {
                Toast.makeText(this, R.string.select_galary_first, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.delete_lay)
    public void delete(View v) {
        // show confirm dialog.
        List<FileAttr> selectedFiles = adapter.getSelectedFiles();
        if (selectedFiles.size() > 0) {
            confirmDelete(selectedFiles);
        } else {
            Toast.makeText(this, R.string.select_galary_first, Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick(R.id.operate_download_manager)
    public void enterDownloadManager() {
        DownloadActivityV2.start(this, device);
    }

    /**
     * Returns early on a null or empty list. The confirm dialog is stored in the dialog field,
     * which deleteFiles then replaces with its progress dialog.
     */
    private void confirmDelete(final List<FileAttr> files) {
        if (files == null || files.size() == 0) {
            return;
        }
        dialog = new MaterialDialog.Builder(this).theme(Theme.DARK).content(R.string.deleteSure)
                .positiveText(android.R.string.ok).negativeText(android.R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        CameraFileManagerActivity.this.dialog.dismiss();
                        deleteFiles(files);
                        onRightTextClick();

                    }
                }).show();
    }

    Thread deleteThread = null;
    boolean deleting = false;
    int deletedCount = 0;
    int completedCount = 0;

    /**
     * Sets deleting before resetting the download controls, then shows an indeterminate progress
     * dialog while a worker thread deletes. The worker reads the adapter's live selection, and the
     * files argument only decides whether anything starts.
     */
    private void deleteFiles(List<FileAttr> files) {
        deleting = true;
        resetDownloadUi();
        final int total = files.size();
        if (total > 0) {
            onDeleteStart();
            dialog = new MaterialDialog.Builder(this).content(R.string.deleting).progress(true, 0).show();
            deleteThread = new Thread() {
                @Override
                public void run() {
                    try {
                        deleteFilesSerially(adapter.selectedFiles, adapter.selectedFiles.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            deleteThread.start();
        }
    }

    /**
     * Sends one request per file, then waits up to 500 ms for its reply handler to notify the lock
     * before going on to the next; the interrupt flag is checked before each file. Each reply or
     * error carries total, so onFileDeleted knows when the batch is complete.
     */
    private void deleteFilesSerially(final List<FileAttr> files, final int total) {
        for (final FileAttr f : files) {
            if (Thread.currentThread().isInterrupted()) { 
                break;
            }
            WifiCallback request = client.sendRequestWithArgs(WifiApi.CMD_GET_VIDEO_SETTINGS, f.getFilePath(),
                    null, new WifiApiConnection.ResponseListener() {
                        @Override
                        public void onStart() {
                            Log.d(TAG4, "onStarted: ");
                        }

                        @Override
                        public void onResponse(final Response response) {
                            Log.d(TAG4, "onResponse: " + response + "," + deletedCount + "," + files.size());
                            Bundle data = new Bundle();
                            data.putInt("total", total);
                            data.putParcelable("file", f);
                            data.putSerializable("response", response);
                            postToHandler(MSG_DELETE_DONE, data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG4, "onError: ", e);
                            Bundle data = new Bundle();
                            data.putInt("total", total);
                            data.putParcelable("file", f);
                            postToHandler(MSG_DELETE_FAILED, data);
                        }
                    });
            try {
                synchronized (lock) {
                    lock.wait(500);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            deleteRequests.add(request);
        }
        Log.i(TAG4, "serialDeleteFile: delete all file");
        // handler3 is read once into a local, so onDestroy setting the field to null cannot fall
        // between the null check and the send.
        Handler handler = handler3;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_DELETE_ALL);
        }
    }

    /**
     * A failure closes the progress dialog and clears both dialog and deleting at once;
     * MSG_DELETE_FAILED then still counts the file through onFileDeleted.
     */
    private void handleDeleteError() {
        dismissDialog();
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Counts every reply, failed or not, and removes the file from the grid only when the result
     * is 0. When the count reaches total, for example on the third reply of three, the dialog
     * closes and the counter restarts at 0 for the next batch.
     */
    private void onFileDeleted(Response response, FileAttr file, int total) {
        if (response != null) {
            if (response.getRval() == 0) { // OK
                adapter.removeItem(file);
            }
        }
        deletedCount++;
        synchronized (lock) {
            lock.notify();
        }
        if (deletedCount == total) {
            if (dialog != null) {
                dialog.dismiss();
            }
            deletedCount = 0;
            resetDeleteUi();
            deleting = false;
        }

    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            deleting = false;
            dialog = null;
        }
    }

    private void onDeleteStart() {
    }

    /**
     * 3725000 ms is 3725 s, which gives 01:02:05. 65000 ms gives 00:01:05, and the 00 hours are
     * dropped to leave 01:05.
     */
    private String formatDuration(long millis) {
        long totalSeconds = millis / 1000;
        String hours = "" + (totalSeconds / 3600);
        String minutes = "" + ((totalSeconds % 3600) / 60);
        String seconds = "" + ((totalSeconds % 3600) % 60);
        if (hours.length() < 2)
            hours = "0" + hours;
        if (minutes.length() < 2)
            minutes = "0" + minutes;
        if (seconds.length() < 2)
            seconds = "0" + seconds;
        return (hours.equals("00") ? "" : hours + ":") + minutes + ":" + seconds;
    }

    /**
     * Holds the grid's files and the current selection. Selection uses FileAttr equality through
     * contains and remove, while removal from the grid matches entries by URI.
     */
    class ImagePreviewAdapter extends RecyclerView.Adapter {
        private final List<FileAttr> selectedFiles = new ArrayList<>();
        private final List<FileAttr> files = new ArrayList<>();

        class ImageViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.img)
            ImageView img;
            @Bind(R.id.img_choosed)
            ImageView imgChoosed;
            @Bind(R.id.play)
            ImageView play;
            @Bind(R.id.img_download)
            ImageView downloaded;
            @Bind(R.id.video_duration)
            TextView videoDuration;


            public ImageViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ImageViewHolder) holder, position);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            attachItem((ImageViewHolder) holder);
        }

        public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
            // The inflate has no parent, so the cell is not attached here; the RecyclerView
            // attaches it later.
            return new ImageViewHolder(LayoutInflater.from(CameraFileManagerActivity.this).inflate(R.layout.photo_explorer_grid_item, null));

        }

        /**
         * Images and videos both load from the file URI at a 118 dp square, center-cropped and
         * tagged with the URI. They differ in placeholder, and only videos show the play icon and
         * the formatted duration.
         */
        public void bindItem(ImageViewHolder holder, final int pos) {
            final FileAttr attr = files.get(pos);
            if (attr.isImage()) { // image
                PicassoHelper.getPicasso(CameraFileManagerActivity.this).load(attr.getUri())
                        .placeholder(R.drawable.ic_v2_gallery_photo_default)
                        .error(R.drawable.ic_v2_gallery_photo_default)
                        .resizeDimen(R.dimen.dip_118, R.dimen.dip_118).centerCrop()
                        .tag(attr.getUri()).into(holder.img);
                holder.play.setVisibility(View.GONE);
                holder.videoDuration.setVisibility(View.GONE);
            } else {// video
                PicassoHelper.getPicasso(CameraFileManagerActivity.this).load(attr.getUri())
                        .placeholder(R.drawable.ic_v2_gallery_video_default)
                        .error(R.drawable.ic_v2_gallery_video_default)
                        .resizeDimen(R.dimen.dip_118, R.dimen.dip_118).centerCrop().tag(attr.getUri()).into(holder.img);
                holder.play.setVisibility(View.VISIBLE);
                holder.videoDuration.setVisibility(View.VISIBLE);
                holder.videoDuration.setText(formatDuration(attr.getDuration()));
                Log.d(TAG4, "onBindViewHolder: " + attr.getThumbUri());
            }
            if (selectedFiles.contains(attr)) {
                holder.imgChoosed.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space in the layout.
                holder.imgChoosed.setVisibility(View.INVISIBLE);
            }
            holder.downloaded.setVisibility(DownloadManager3.isDownloaded(attr.getUri()) ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles the file. The first selection switches both
                    // buttons to their normal icons, and emptying the selection returns them to
                    // the reset state. Outside selection mode a tap opens the photo or video
                    // preview, unless thumbsLoading is true.
                    if (selectionMode) {
                        if (selectedFiles.contains(attr)) {
                            selectedFiles.remove(attr);
                        } else {
                            selectedFiles.add(attr);
                        }
                        if (selectedFiles.size() > 0) {
                            setDownloadButtonNormal();
                            setDeleteButtonNormal();
                        } else {
                            resetDeleteUi();
                            resetDownloadUi();
                        }
                        onSelectionChanged(selectedFiles.size() != 0);
                        // Only this cell is redrawn, using the position captured when the cell was
                        // bound.
                        notifyItemChanged(pos);
                        updateTitle(selectedFiles);
                    } else {
                        if (!thumbsLoading) {
                            Intent intent = new Intent();
                            if (attr.isImage()) {
                                intent.setClass(CameraFileManagerActivity.this, CameraPhotoPreviewActivity.class);
                            } else {
                                intent.setClass(CameraFileManagerActivity.this, CameraVideoPreviewActivity.class);
                            }
                            intent.putExtra("file", attr);
                            intent.putExtra("device", device);
                            startActivityForResult(intent, REQUEST_PREVIEW);
                        }
                    }
                }
            });
        }

        public void attachItem(ImageViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }


        @Override
        public int getItemCount() {
            return files.size();
        }

        /**
         * Appends to the end, so the files of each listed directory follow the earlier ones.
         */
        public void addItems(List<FileAttr> files) {
            this.files.addAll(files);
            notifyDataSetChanged();
        }

        /**
         * Removes every entry whose URI matches any of the given files.
         */
        public void removeItems(ArrayList<FileAttr> files) {
            Iterator<FileAttr> iterator = this.files.iterator();
            while (iterator.hasNext()) {
                FileAttr f = iterator.next();
                for (FileAttr attr : files) {
                    if (TextUtils.equals(attr.getUri(), f.getUri())) {
                        iterator.remove();
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
        /**
         * Removes only the first entry with the same URI; a URI that is not found changes nothing
         * but still refreshes the grid.
         */
        public void removeItem(FileAttr file) {
            Iterator<FileAttr> iterator = this.files.iterator();
            while (iterator.hasNext()) {
                FileAttr f = iterator.next();
                if (TextUtils.equals(file.getUri(), f.getUri())) {
                    iterator.remove();
                    break;
                }
            }
            notifyDataSetChanged();
        }

        public void clearSelection() {
            selectedFiles.clear();
            notifyDataSetChanged();
        }

        /**
         * Returns the live list; download, delete and the delete worker all read it directly.
         */
        public List<FileAttr> getSelectedFiles() {
            return selectedFiles;
        }

        public List<FileAttr> getFiles() {
            return files;
        }
    }

    /**
     * Does nothing while deleting, so a running delete keeps its controls; otherwise it hides the
     * count text and shows the icon used when nothing is selected.
     */
    private void resetDeleteUi() {
        if (!deleting) {
            deleteText.setVisibility(View.GONE);
            operateDelete.setImageResource(R.drawable.ic_v2_trash_pressed);
        }
    }

    private void setDeleteButtonNormal() {
        operateDelete.setImageResource(R.drawable.ic_v2_trash_normal);
    }

    /**
     * Does nothing while a download runs, so the progress bar and counts stay visible.
     */
    private void resetDownloadUi() {
        if (!downloading) {
            downText.setVisibility(View.GONE);
            downloadProgressBar.setVisibility(View.GONE);
            operateDownload.setImageResource(R.drawable.ic_v2_download_pressed);
        }
    }

    /**
     * Skipped while downloading, so the icon set by showDownloadProgress stays.
     */
    private void setDownloadButtonNormal() {
        if (!downloading) {
            operateDownload.setImageResource(R.drawable.ic_v2_download_normal);
        }
    }

    private void showDownloadProgress() {
        downText.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        operateDownload.setImageResource(R.drawable.galarry_downing);
    }

    final int MSG_DELETE_DONE = 1;
    final int MSG_DELETE_FAILED = 2;
    final int MSG_THUMB_READY = 3;
    final int MSG_WAKE = 4;

    /**
     * Created during construction on the UI thread, so every message is handled on that thread,
     * where views and the adapter can be changed.
     */
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELETE_DONE: {
                    Bundle data = msg.getData();
                    Response resp = (Response) data.get("response");
                    FileAttr att = (FileAttr) data.get("file");
                    int total = data.getInt("total");
                    onFileDeleted(resp, att, total);
                }
                break;
                case MSG_DELETE_FAILED: {
                    // The dialog is closed first, and the failure is then counted as a reply
                    // without a result.
                    handleDeleteError();
                    Bundle data = msg.getData();
                    onFileDeleted(null, (FileAttr) data.get("file"), data.getInt("total"));
                }
                break;
                case MSG_THUMB_READY: {
                    Bundle data = msg.getData();
                    Response resp = (Response) data.get("response");
                    FileAttr att = (FileAttr) data.get("file");
                    applyThumbInfo(resp, att);
                }
                break;
                case MSG_DELETE_ALL: {
                    Log.i(TAG4, "handleMessage: -->delete all file");
                    resetDeleteUi();
                    operateDelete.setEnabled(false);
                    // Ends the batch by clearing the selection that the worker iterated.
                    adapter.clearSelection();
                }
                break;
                case MSG_WAKE: {
                    wakeWaiter();
                }
                break;
            }
        }
    };

    @Override
    public void onQueueFinished() {
        Log.d("CameraFileActivity", "oncomplete");
        completedCount = 0;
        downloading = false;
        resetDownloadUi();
    }

    @Override
    public void onTaskCompleted(BaseDownloadTask taskBaseDownloadTask) {
        adapter.notifyDataSetChanged();
        int count = DownloadManager3.getInstance().getTotalCount();
        Log.d(TAG4, "onTaskComplete " + completedCount + "," + count);
        int completed = DownloadManager3.getInstance().getCompletedCount();
        downText.setText(getString(R.string.down_text, completed, count));
    }

    @Override
    public void onProgress(int max, int progress) {
        Log.d(TAG4, "onProgress: max=" + max + " progress=" + progress);
        downloadProgressBar.setMax(max);
        downloadProgressBar.setProgress(progress);
    }

    /**
     * Starts the screen with the device extra that onCreate requires.
     */
    public static void launch(Context context, LMDevice device) {
        Intent intent = new Intent(context, CameraFileManagerActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    private Bitmap captureView(View view) {
        View rootView = view.getRootView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);
        Bitmap bitmap = rootView.getDrawingCache();
        return bitmap;
    }

    private static final float BITMAP_SCALE = 1.0f;

    /**
     * With BITMAP_SCALE at 1 the bitmap matches the view's measured size, and the translate moves
     * the area under the view to the origin. A 1080x300 view at top 200 receives rows 200 to 499
     * of the background.
     */
    private Bitmap createBitmapForView(Bitmap bkg, View view) {
        Bitmap result_bit_map = Bitmap.createBitmap(
                (int) (view.getMeasuredWidth() / BITMAP_SCALE),
                (int) (view.getMeasuredHeight() / BITMAP_SCALE),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result_bit_map);
        canvas.translate(-view.getLeft() / BITMAP_SCALE, -view.getTop()
                / BITMAP_SCALE);
        canvas.scale(1 / BITMAP_SCALE, 1 / BITMAP_SCALE);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        return result_bit_map;
    }

    /**
     * Blurs with a radius of 25 through BlurUtil and sets the result as the view's background.
     */
    private void setBlurBackground(Bitmap source, View view) {
        Bitmap bitmap = BlurUtil.blur(this, source, 25);
        view.setBackground(new BitmapDrawable(bitmap));
    }

    /**
     * Drops the message once onDestroy has cleared handler3; data may be null, as it is for
     * MSG_WAKE.
     */
    private void postToHandler(int what, Bundle data) {
        if (handler3 != null) {
            Message msg = handler3.obtainMessage();
            msg.what = what;
            msg.setData(data);
            handler3.sendMessage(msg);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler3 != null) {
            handler3.removeMessages(MSG_DELETE_FAILED);
            handler3.removeMessages(MSG_DELETE_DONE);
            handler3.removeMessages(MSG_WAKE);
            handler3.removeMessages(MSG_THUMB_READY);
        }
    }
}
