/*
 * Base screen for previewing one file stored on a camera, with download, cancel and delete
 * actions. The arguments supply the file under FILE_KEY and the device under "device". On view
 * creation the text fields are filled from the file, and a request to the device's Wi-Fi API
 * updates its size, thumbnail, duration and resolution. Download state flows through
 * DownloadManager3: taps enqueue or cancel the file's URI, and a queue listener registered while
 * resumed updates the progress bar, the cancel area and the download button. Subclasses supply
 * only the delete dialog's title.
 */
package com.ralreren.camera.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.ralreren.camera.download.DownloadManager3;
import com.ralreren.camera.ui.component.CameraBaseFragment;
import com.ralreren.camera.ui.view.ArcProgressBar;
import com.ralreren.camera.ui.view.CustomDialog;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.FileAttr;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.geneliveman.wifi.bean.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CameraFilePreviewFragment extends CameraBaseFragment {

    /**
     * Key for the FileAttr argument, and also the extra under which deleteRemoteFile's result
     * carries the file back.
     */
    public static final String FILE_KEY = "file";// 文件
    @Bind(R.id.img_size)
    TextView imgSize;// size
    @Bind(R.id.img_time)
    TextView time;// time
    @Bind(R.id.img_name)
    TextView name;// name
    @Bind(R.id.download)
    ImageView download;// download
    /**
     * Optional because the layout may not contain it; every use checks for null first.
     */
    @Nullable
    @Bind(R.id.cancel_ll)
    RelativeLayout cancel_ll;
    @Bind(R.id.progress)
    ArcProgressBar progressBar;


    /**
     * Title of the delete confirmation dialog built in clickDelete.
     */
    protected abstract String getDialogTitle();

    private LMDevice device3;
    private FileAttr file;


    /**
     * Rows from DownloadManager3.getUrlRequests, each a map with a url entry and a task entry;
     * replaced on every cancel.
     */
    List<Map<String, Object>> downloadTasks = new ArrayList<Map<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width in pixels, taken once when the fragment is created and exposed to subclasses
        // through getScreenWidth.
        screenWidth = metrics.widthPixels;

    }

    private int screenWidth;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both arguments are required: a missing file fails on the next line, and the device
        // selects the connection the request uses.
        file = getArguments().getParcelable(FILE_KEY);
        name.setText(file.getName());
        time.setText(file.getCreateTime());
        // The byte count is divided by 1024 twice to show megabytes.
        imgSize.setText(file.getSize() / 1024 / 1024 + "MB");
        device3 = getArguments().getParcelable("device");
        final WifiApi wifiApi = new WifiApi(LivemanWifiManager.getInstance().findApiServerByDevice(device3));//找到当前设备对应的连接
        //获取文件的大小和视频的时长
        Log.i("cameraFilePreview", "url=" + file.getFilePath());
        wifiApi.sendRequestWithArgs(WifiApi.CMD_DOWNLOAD_FILE, file.getFilePath(), null, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Response response) {
                Log.i("cameraFilePreview", String.valueOf(response));

                // A non-negative rval marks success; any other reply, or null, leaves the fields
                // unchanged.
                if (response != null && response.getRval() >= 0) {
                    file.setSize(response.getSize());
                    imgSize.setText(file.getSize() / 1024 / 1024 + "MB");
                    file.setThumbFile(response.getThumb_file(), wifiApi);
                    if (file.isVideo()) {
                        if (!TextUtils.isEmpty(response.getDuration())) {
                            // The duration text is multiplied by 1000 before it is stored, so 12
                            // becomes 12000.
                            file.setDuration(Long.valueOf(response.getDuration()) * 1000);
                        }
                    }
                    if (!TextUtils.isEmpty(response.getResolution())) {
                        // A resolution such as 1920x1080 gives width 1920 and height 1080; a value
                        // that does not split into exactly two parts is ignored.
                        String[] res = response.getResolution().split("x");
                        if (res.length == 2) {
                            file.setWidth(Integer.valueOf(res[0]));
                            file.setHeight(Integer.valueOf(res[1]));
                        }
                    }


                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });

        Log.i("camere preview ", "file.size=" + file.getSize());

    }

    public FileAttr getFileAttr() {
        return file;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the listener only updates views while the
        // fragment is resumed.
        DownloadManager3.getInstance().addQueueListener(downloadListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManager3.getInstance().removeQueueListener(downloadListener);

    }

    /**
     * Sends a request carrying the file path over the device's connection; on any response it
     * returns the file to the activity under FILE_KEY with result code 2 and finishes it.
     */
    void deleteRemoteFile() {
        final WifiApi api = new WifiApi(LivemanWifiManager.getInstance().findApiServerByDevice(device3));
        api.sendRequestWithArgs(WifiApi.CMD_GET_VIDEO_SETTINGS, file.getFilePath(), null, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
                Log.d("", "onStarted: ");
            }

            @Override
            public void onResponse(Response response) {
                Log.d("pic preview", "onResponse: ");
                Intent intent = new Intent();
                intent.putExtra(FILE_KEY, file);
                getActivity().setResult(2, intent);
                getActivity().finish();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @OnClick(R.id.download)
    void download() {
        // Enqueues the file's URI, then shows progress and disables the button so the same file is
        // not queued twice from this screen.
        DownloadManager3.getInstance().addUrl(getFileAttr().getUri());
        //下载提醒
        Toast.makeText(getActivity(), R.string.preview_camera_video_enqueue, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.VISIBLE);
        if (cancel_ll != null)
            cancel_ll.setVisibility(View.VISIBLE);
        download.setClickable(false);
        download.setImageResource(R.drawable.ic_v2_download_normal);

    }


    @Nullable
    @OnClick(R.id.cancel_ll)
    void cancelDownload() {
        // Finds the first queued request whose url equals this file's URI and deletes its task;
        // when nothing is queued, nothing is deleted.
        downloadTasks = DownloadManager3.getInstance().getUrlRequests();
        if (downloadTasks != null && downloadTasks.size() > 0) {
            for (int i = 0; i < downloadTasks.size(); i++) {
                String url = downloadTasks.get(i).get("url").toString();
                DownloadManager3.DownloadTask task = (DownloadManager3.DownloadTask) downloadTasks.get(i).get("task");
                if (url.equals(getFileAttr().getUri())) {
                    DownloadManager3.getInstance().deleteTask(task);
                    break;
                }
            }
        }
        if (cancel_ll != null) {
            cancel_ll.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
        }
        if (download != null) {
            // A file that is already downloaded keeps the button disabled with the normal icon;
            // otherwise the button becomes tappable again with the pressed icon.
            download.setClickable(DownloadManager3.isDownloaded(getFileAttr().getUri()) ? false : true);
            download.setImageResource(DownloadManager3.isDownloaded(getFileAttr().getUri()) ? R.drawable.ic_v2_download_normal : R.drawable.ic_v2_download_pressed);
        }

    }

    private DownloadManager3.QueueListener downloadListener = new DownloadManager3.QueueListener() {
        @Override
        public void onProgress(int total, int soFar) {
            // Only progress for this file's URI moves the bar: total 2000 and soFar 500 show it a
            // quarter filled.
            boolean isDownloading = DownloadManager3.getInstance().isCurrentUrl(getFileAttr().getUri());
            Log.i(CameraFilePreviewFragment.class.getName(), "progress " + isDownloading);
            if (isDownloading) {
                if (cancel_ll != null)
                    cancel_ll.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(total);
                progressBar.setProgress(soFar);
            }
        }

        @Override
        public void onQueueFinished() {
            // When the whole queue ends, the progress controls hide whichever file finished, and
            // the button state follows isDownloaded as in cancelDownload.
            if (cancel_ll != null)
                cancel_ll.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            download.setClickable(DownloadManager3.isDownloaded(getFileAttr().getUri()) ? false : true);
            download.setImageResource(DownloadManager3.isDownloaded(getFileAttr().getUri()) ? R.drawable.ic_v2_download_normal : R.drawable.ic_v2_download_pressed);

        }

        @Override
        public void onTaskCompleted(BaseDownloadTask task) {
            // Only a finished task for this file hides the progress and reports the saved path in
            // a toast.
            if (task.getUrl().equals(getFileAttr().getUri())) {
                if (cancel_ll != null)
                    cancel_ll.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), String.format(getString(R.string.download_to), task.getPath()),
                        Toast.LENGTH_SHORT).show();

            }
        }
    };

    @OnClick(R.id.delete)
    void clickDelete() {
        // Shows the confirm dialog pinned to the bottom left; confirming dismisses it, calls
        // deleteRemoteFile and shows an indeterminate progress dialog, while cancel only
        // dismisses.
        final CustomDialog dialog = new CustomDialog(getContext());
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialog.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteRemoteFile();
                new MaterialDialog.Builder(getContext()).content(R.string.deleting).progress(true, 0).show();
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setTitle(getDialogTitle());
        dialog.setCancelText(getString(R.string.cancel));
    }

}
