/*
 * Lists the download tasks held by DownloadManager3 in a RecyclerView and lets the user pause,
 * resume, retry or delete them. downloadTasks is the one list the adapter reads: it is filled from
 * the manager when the view is created and refilled whenever the manager reports a change through
 * onTasksChanged. Each row holder registers itself as the listener for its task and repaints
 * status and byte counts from the events it receives. A row whose task reaches the completed
 * status posts a message to the main-thread handler, which then removes that row. Listeners are
 * dropped in onPause and the change listener is added back in onResume.
 */
package com.ralreren.camera.ui.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.api2.PicassoHelper;
import com.ralreren.camera.download.DownloadManager3;
import com.ralreren.camera.ui.camera.recycler.MyDefaultAnimator;
import com.ralreren.camera.ui.component.CameraBaseFragment;
import com.ralreren.geneliveman.R;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragmentV2 extends CameraBaseFragment implements DownloadManager3.TasksChangeListener{

    private static final String TAG = "DownloadFragmentV2";

    @Bind(R.id.control_all_icon)
    ImageView controlAllIcon;
    @Bind(R.id.control_all_text)
    TextView controlAllText;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * The rows the adapter shows, indexed by adapter position; this same list object is cleared
     * and refilled rather than replaced, so the adapter keeps reading it.
     */
    List<DownloadManager3.DownloadTask> downloadTasks = new ArrayList<>();
    /**
     * Formats megabyte figures with one decimal place, so 0.04 MB prints as 0.0.
     */
    DecimalFormat sizeFormat = new DecimalFormat("0.0");

    DownloadAdapter adapter;

    /**
     * Runs on the main thread. Row removal is sent here as a message rather than done inside
     * updateStatus, which can run during onBindViewHolder, so the list and adapter change only
     * after that bind pass has returned.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == DOWNLOAD_FINISHED) {
                    int position = msg.arg1;
                    Log.v(TAG, "remove position:" + position);
                    // arg1 comes from getAdapterPosition, which can be -1 or out of date by the
                    // time the message runs, so an index outside the list is ignored.
                    if(downloadTasks.size() > position && position >= 0){
                        downloadTasks.remove(position);
                        adapter.notifyItemRemoved(position);
                        // Rebind the remaining rows so each shows the task now at its position;
                        // with three rows and position 1, row 1 is removed and rows 0 and 1 are
                        // rebound.
                        adapter.notifyItemRangeChanged(0,downloadTasks.size());
                    }

                } else if (msg.what == DOWNLOAD_FAILED) {
                    int position = msg.arg1;
                    Log.v(TAG, "remove position:" + position);
                    if(downloadTasks.size() > position && position >= 0){
                        downloadTasks.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(0,downloadTasks.size());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_v2_demo_download, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setItemAnimator(new MyDefaultAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Take the manager's current tasks; clearing and refilling keeps downloadTasks the same
        // list object the adapter reads.
        List<DownloadManager3.DownloadTask> allTasks = DownloadManager3.getInstance().getAllTasks();
        downloadTasks.clear();
        downloadTasks.addAll(allTasks);
        // The adapter is created only after the list is filled, and onResume relies on it already
        // existing.
        adapter = new DownloadAdapter();
        recyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.control_all_icon, R.id.control_all_text})
    public void controlAll(){
        List<DownloadManager3.DownloadTask> downloadingLeTasks = DownloadManager3.getInstance().getDownloadingTasks();
        List<DownloadManager3.DownloadTask> pausedLeTasks = DownloadManager3.getInstance().getPausedTasks();
        if(downloadingLeTasks == null || downloadingLeTasks.isEmpty()){
            if (pausedLeTasks != null && !pausedLeTasks.isEmpty()) {
                for (DownloadManager3.DownloadTask task :
                        new ArrayList<>(pausedLeTasks)) {
                    DownloadManager3.getInstance().resumeTask(task,null);
                }
                controlAllText.setText(R.string.suspend_all);
                controlAllIcon.setImageResource(R.drawable.down_file_ic);
            }
        }else{
            for (DownloadManager3.DownloadTask task :
                    new ArrayList<>(downloadingLeTasks)) {
                DownloadManager3.getInstance().pauseTask(task);
            }
            controlAllText.setText(R.string.download_all);
            controlAllIcon.setImageResource(R.drawable.download_pause_all_ic);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManager3.getInstance().clearTaskListeners();
        DownloadManager3.getInstance().removeTaskChangeListener(this);
    }

    @Override
    public void onResume() {
        // Re-register for task changes and rebind every visible row; each rebind calls
        // putTaskListener again, restoring the row listeners cleared in onPause.
        super.onResume();
        DownloadManager3.getInstance().addTaskChangeListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTasksChanged(List<DownloadManager3.DownloadTask> tasks) {
        downloadTasks.clear();
        downloadTasks.addAll(tasks);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter over downloadTasks: the item count is its size, and position i binds the task at
     * index i.
     */
    class DownloadAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DownloadRecyclerHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public DownloadRecyclerHolder inflateHolder(ViewGroup parent, int viewType) {
            // Inflates one row; the holder's constructor binds its views and row click listener.
            return new DownloadRecyclerHolder(getInflater().inflate(R.layout.item_v2_demo_download,null));
        }

        public void bindHolder(DownloadRecyclerHolder baseAlbumRankViewHolder, int position) {
            baseAlbumRankViewHolder.bind(downloadTasks.get(position));
        }

        @Override
        public int getItemCount() {
            return downloadTasks.size();
        }
    }

    class DownloadRecyclerHolder extends RecyclerView.ViewHolder implements DownloadManager3.TaskListener
        , View.OnClickListener{

        @Bind(R.id.download_preview_icon)
        ImageView downloadPreviewIcon;
        @Bind(R.id.download_status_text)
        TextView downloadStatusText;
        @Bind(R.id.download_status_icon)
        ImageView downloadStatusIcon;
        @Bind(R.id.download_state_text)
        TextView downloadStateText;
        @Bind(R.id.download_state_image)
        ImageView downloadStateImage;
        @Bind(R.id.download_progress_text)
        TextView downloadProgressText;
        @Bind(R.id.download_progress_bar)
        ProgressBar downloadProgressBar;
        @Bind(R.id.download_cancel)
        ImageView downLoadCancelView;

        /**
         * Last status drawn on this row; Integer.MAX_VALUE is not a status code, so it forces the
         * next updateStatus to redraw.
         */
        private int status = Integer.MAX_VALUE;
        private DownloadManager3.DownloadTask downloadTask;

        public DownloadRecyclerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(final DownloadManager3.DownloadTask task){
            // A holder reused for a task with a different id forgets the old status, so the new
            // task is drawn even when its status code matches the previous task's.
            if (downloadTask == null || downloadTask.getId() != task.getId()) {
                status = Integer.MAX_VALUE;
            }
            this.downloadTask = task;
            downLoadCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the task captured in this bind; each bind replaces this listener.
                    DownloadManager3.getInstance().deleteTask(task);
                }
            });
            // Register this holder for the task's events, then paint its current status and byte
            // counts straight away instead of waiting for the next event.
            DownloadManager3.getInstance().putTaskListener(task,this);
            updateStatus(DownloadManager3.getInstance().getStatus(task.getId()));
            updateProgress((int) task.getSoFar(),(int) task.getTotal());
            PicassoHelper.getPicasso(getActivity()).load(task.getUrl())
                    .placeholder(R.drawable.black).error(R.drawable.black).tag(task.getUrl())
                    .resizeDimen(R.dimen.download_icon_width, R.dimen.download_icon_height)
                    .centerCrop().into(downloadPreviewIcon);

        }

        @Override
        public String toString() {
            return "DownloadRecyclerHolder{" +
                    "downloadTask=" + downloadTask +
                    '}';
        }

        private void updateProgress(int progress, int max) {
            // Byte counts become megabytes with one decimal: progress 5242880 and max 10485760
            // give "5.0M/10.0M".
            double progressM = progress / (1024.0 * 1024.0);
            double maxM = max / (1024.0 * 1024.0);
            Log.d(TAG, "refreshProgress: progress=" + progress + " progressM=" + progressM + " max=" + max + " maxM=" + maxM);
            downloadProgressText.setText(sizeFormat.format(progressM) + "M/" + sizeFormat.format(maxM) + "M");
            // Set max before progress, because a ProgressBar clamps progress to its current max;
            // each is set only when it differs.
            if(downloadProgressBar.getMax() != max) {
                downloadProgressBar.setMax(max);
            }
            if (downloadProgressBar.getProgress() != progress) {
                downloadProgressBar.setProgress(progress);
            }
        }

        // Status codes: -3 completed, -2 paused, -1 error, 3 downloading
        private void updateStatus(int newStatus) {
            // Redraws only when the status differs from the last one drawn, so repeated progress
            // events with the same status skip the view updates.
            if (status != newStatus) {
                status = newStatus;
                switch (newStatus) {
                    case FileDownloadStatus.completed:
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        downloadStatusText.setText(R.string.download_successfully);
                        downloadStateText.setText("");
                        downloadStateImage.setImageDrawable(null);
                        downloadStatusIcon.setVisibility(View.GONE);
                        downloadProgressText.setVisibility(View.VISIBLE);
                        // A completed task asks the handler to remove the row at this holder's
                        // adapter position; the removal happens in a later message.
                        Message message = handler.obtainMessage();
                        message.arg1 = getAdapterPosition();
                        message.what = DOWNLOAD_FINISHED;
                        handler.sendMessage(message);
                        break;
                    case FileDownloadStatus.error:
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        downloadProgressText.setVisibility(View.VISIBLE);
                        downloadStatusIcon.setVisibility(View.VISIBLE);
                        downloadStatusText.setText(R.string.failed_to_download);
                        downloadStateText.setText(R.string.failed_to_download);
                        downloadStateImage.setImageResource(R.drawable.download_retry);
                        break;
                    case FileDownloadStatus.paused:
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        downloadStatusText.setText(R.string.download_suspend);
                        downloadStateText.setText(R.string.download_suspend);
                        downloadStateImage.setImageResource(R.drawable.download_pause);
                        downloadStatusIcon.setVisibility(View.GONE);
                        downloadProgressText.setVisibility(View.VISIBLE);
                        break;
                    case FileDownloadStatus.progress:
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        downloadStatusText.setText(R.string.downloading);
                        downloadStateText.setText(R.string.downloading);
                        downloadStateImage.setImageResource(R.drawable.download_loading);
                        downloadStatusIcon.setVisibility(View.GONE);
                        downloadProgressText.setVisibility(View.VISIBLE);
                        break;
                    // Every other status code, such as pending, is drawn as waiting.
                    default:
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        downloadStatusText.setText(R.string.wait_download);
                        // Once any bytes have arrived the progress text is shown; with zero bytes
                        // it is hidden but keeps its space.
                        if (downloadTask.getSoFar() != 0){
                            downloadProgressText.setVisibility(View.VISIBLE);
                        }else{
                            downloadProgressText.setVisibility(View.INVISIBLE);
                        }
                        downloadStateText.setText(R.string.wait_download);
                        downloadStateImage.setImageResource(R.drawable.download_wait);
                        downloadStatusIcon.setVisibility(View.GONE);
                        break;
                }
            }
        }

        @Override
        public void onPending(BaseDownloadTask task, int soFar, int total) {
            // Events apply only when task.getId() equals this row's current task id, since a recycled
            // holder may show another task.
            if (task.getId() == downloadTask.getId()) {
                updateStatus(task.getStatus());
                updateProgress(soFar, total);
            }
        }

        @Override
        public void onProgress(BaseDownloadTask task, int soFar, int total) {
            if (task.getId() == downloadTask.getId()) {
                updateProgress(soFar, total);
                updateStatus(task.getStatus());
            }
        }

        @Override
        public void onCompleted(BaseDownloadTask task) {
            // Completion carries no byte counts, so only the status is redrawn; reaching completed
            // is what removes the row.
            if (task.getId() == downloadTask.getId()) {
                updateStatus(task.getStatus());
            }
        }

        @Override
        public void onPaused(BaseDownloadTask task, int soFar, int total) {
            if (task.getId() == downloadTask.getId()) {
                updateStatus(task.getStatus());
                updateProgress(soFar, total);
            }
        }

        @Override
        public void onError(BaseDownloadTask task, Throwable e) {
            // Errors redraw only the status, which shows the retry image.
            if (task.getId() == downloadTask.getId()) {
                updateStatus(task.getStatus());
            }
        }

        @Override
        public void onWarn(BaseDownloadTask task) {
            if (task.getId() == downloadTask.getId()) {
                updateStatus(task.getStatus());
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping a row toggles its task by the manager's current status: paused resumes,
            // downloading pauses, error retries, and any other status does nothing. Resume and
            // retry pass this holder as the listener.
            int status = DownloadManager3.getInstance().getStatus(downloadTask.getId());
            Log.d(TAG, "onClick: " + status);
            if(status == FileDownloadStatus.paused){
                DownloadManager3.getInstance().resumeTask(downloadTask,this);
            } else if (status == FileDownloadStatus.progress) {
                DownloadManager3.getInstance().pauseTask(downloadTask);
            } else if (status == FileDownloadStatus.error) {
                DownloadManager3.getInstance().retryTask(downloadTask,this);
            }

        }
    }

    /**
     * Message codes for the handler; both make it remove the row at arg1.
     */
    private static final int DOWNLOAD_FINISHED = 0x100;
    private static final int DOWNLOAD_FAILED = 0x101;
}
