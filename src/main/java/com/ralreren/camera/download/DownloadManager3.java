/*
 * Runs URL downloads through the FileDownloader library one at a time and adds each finished file
 * to the MediaStore. A task sits in downloadingTasks, pausedTasks, errorTasks or completedTasks;
 * currentTask is the task handed to the library, and downloadNext starts the head of
 * downloadingTasks whenever currentTask is null. The manager is itself the library's listener:
 * most callbacks post a Runnable to the main looper that forwards the event to the TaskListener
 * stored under the task id, moves the task between lists and starts the next one. QueueListener
 * and TasksChangeListener receive a percent for the running task, a queue-finished signal and list
 * snapshots.
 */
package com.ralreren.camera.download;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ralreren.camera.util.CheckUtil;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.ralreren.geneliveman.wifi.bean.FileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadManager3 extends FileDownloadListener {

    private static final String TAG = "DownloadManagerV2";

    /**
     * Shared by all managers; one Handler on one looper runs Runnables in posting order, so
     * completed can rely on its first post running before its second.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until init runs; each init call replaces it with a new manager whose lists and
     * listeners start empty.
     */
    private static DownloadManager3 instance;

    private Context appContext;

    static {
        // Global FileDownloader settings, applied once when the class loads and shared by every
        // manager instance.
        FileDownloader.enableAvoidDropFrame();
        FileDownloader.setGlobalPost2UIInterval(1000);
    }

    /**
     * Binds the download service through registerFileDownloadListener; init uses the Context
     * constructor instead, which only stores the context.
     */
    private DownloadManager3() {
        registerFileDownloadListener();
    }

    public static void init(Context context) {
        instance = new DownloadManager3(context);
    }

    public DownloadManager3(Context context){
        this.appContext = context;
    }

    public List<DownloadTask> getDownloadingTasks() {
        return downloadingTasks;
    }

    public List<DownloadTask> getPausedTasks() {
        return pausedTasks;
    }

    public List<DownloadTask> getErrorTasks() {
        return errorTasks;
    }

    /**
     * Copies references in the order downloading, paused, error; completed tasks are left out, so
     * getTaskById and obtainTask cannot find them.
     */
    public List<DownloadTask> getAllTasks() {
        List<DownloadTask> allDownloadTasks = new ArrayList<>();
        allDownloadTasks.addAll(downloadingTasks);
        allDownloadTasks.addAll(pausedTasks);
        allDownloadTasks.addAll(errorTasks);
        return allDownloadTasks;
    }

    /**
     * Reads the library's record for the id, which can differ from the soFar on the DownloadTask,
     * since that is only refreshed by progress callbacks.
     */
    public long getSoFar(final int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public long getTotal(final int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public static DownloadManager3 getInstance() {
        return instance;
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        Log.d(TAG, "connected: ");
    }

    @Override
    protected void started(BaseDownloadTask task) {
        super.started(task);
        Log.d(TAG, "started: ");
    }

    @Override
    protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
        Log.d(TAG, "pending: ");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TaskListener taskListener = taskListeners.get(task.getId());
                if (taskListener != null) {
                    taskListener.onPending(task, soFarBytes, totalBytes);
                }
            }
        });
    }

    /**
     * Running sums of the raw byte values from every progress callback, read only by the log lines
     * and zeroed by completed; lastPercent holds the current task's last percent and resets to 0
     * on completion.
     */
    int totalSum;
    int soFarSum;
    int lastPercent = 0;

    /**
     * Runs on the library's thread because of setSyncCallback(true); DownloadTask bytes are set at
     * once, while listener calls and percent work are posted to the main thread.
     */
    @Override
    protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
        totalSum += totalBytes;
        soFarSum += soFarBytes;

        Log.d(TAG, "progress: " + (getTotalCount() * totalBytes) + "," + (getCompletedCount() * totalBytes + soFarBytes));
        Log.d(TAG, "progress: " + task.getId() + "," + totalSum + "," + soFarSum + "," + getTotalCount() + "," + (soFarBytes / totalBytes + getCompletedCount()));
        // Only tasks still in downloadingTasks get soFar and total updated; a task already paused
        // or removed is skipped.
        DownloadTask downloadTask = getDownloadingTask(task.getId());
        if (downloadTask != null) {
            downloadTask.setSoFar(soFarBytes);
            downloadTask.setTotal(totalBytes);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TaskListener taskListener = taskListeners.get(task.getId());
                if (taskListener != null) {
                    taskListener.onProgress(task, soFarBytes, totalBytes);
                }

                // Whole-number percent of the current task, e.g. 250000 of 1000000 bytes gives 25.
                // With an unknown total the last percent is kept.
                int percent = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : lastPercent;
                Log.d(TAG, "progress: " + 100 + "," + percent);
                // Queue listeners hear only changes, so 100 callbacks that stay at 25 percent
                // yield a single onProgress(100, 25).
                if (percent != lastPercent) {
                    notifyProgress(100, percent);
                }
                lastPercent = percent;
            }
        });
    }

    /**
     * Splits its work into two main-thread posts around the MediaStore insert: the first moves the
     * task and starts the next, the second sees those updated lists and informs listeners.
     */
    @Override
    protected void completed(final BaseDownloadTask task) {
        String path = task.getPath();
        Log.d(TAG, "complet total=" + task.getTotalBytes() + ",sofar=" + task.getSoFarBytes());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                totalSum = 0;
                soFarSum = 0;

                Log.d(TAG, "completed1  : complete=" + completedTasks.size() + "download=" + downloadingTasks.size() + "pause=" + pausedTasks.size() + "error=" + errorTasks.size());
                // Records currentTask rather than the library task, which holds because only one
                // task runs at a time; removal matches by url through DownloadTask.equals.
                completedTasks.add(currentTask);
                downloadingTasks.remove(currentTask);
                Log.d(TAG, "completed 2: complete=" + completedTasks.size() + "download=" + downloadingTasks.size() + "pause=" + pausedTasks.size() + "error=" + errorTasks.size());
                notifyTasksChanged();
                currentTask = null;
                lastPercent = 0;

                // completedTasks is cleared only once every list is empty, so counts cover the
                // whole batch; after 2 of 3 downloads getTotalCount is 3 and getCompletedCount 2.
                if (downloadingTasks.isEmpty() && pausedTasks.isEmpty() && errorTasks.isEmpty()) {
                    completedTasks.clear();
                    progressMax = 0;
                    progressValue = 0;
                } else {
                    downloadNext();
                }
            }
        });

        addToMediaStore(path,appContext);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "completed: complete=" + completedTasks.size() + "download=" + downloadingTasks.size() + "pause=" + pausedTasks.size() + "error=" + errorTasks.size());
                if (downloadingTasks.isEmpty() && pausedTasks.isEmpty() && errorTasks.isEmpty()) {
                    // Fires only when downloading, paused and error lists are all empty; a paused
                    // or failed task keeps the queue unfinished.
                    notifyQueueFinished();
                }
                for (QueueListener queueListener : queueListeners) {
                    if (queueListener != null) {
                        queueListener.onTaskCompleted(task);
                    }
                }
                TaskListener taskListener = taskListeners.get(task.getId());
                if (taskListener != null) {
                    taskListener.onCompleted(task);
                    // The listener is dropped after completion, so restarting the same id needs a
                    // new putTaskListener call.
                    taskListeners.remove(task.getId());
                }
            }
        });
    }

    /**
     * 把文件保存到相册
     */
    public static void addToMediaStore(String path , Context appContext){
        // Inserts a row whose DATA column is the given path; the file stays where it was written.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA,path);
        // The suffix check ignores case, so "clip.MP4" goes to the video collection as video/mp4;
        // every other path is filed as image/jpeg.
        if(path.toLowerCase().endsWith("mp4")) {
            values.put(MediaStore.MediaColumns.MIME_TYPE,"video/mp4");
            appContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,values);
        } else {
            values.put(MediaStore.MediaColumns.MIME_TYPE,"image/jpeg");
            appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        }
    }

    /**
     * Handles pauses requested by pauseTask and deleteTask alike; the listener is told first, then
     * the lists change only if the paused task is still currentTask.
     */
    @Override
    protected void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
        Log.d(TAG, "paused: ");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TaskListener taskListener = taskListeners.get(task.getId());
                if (taskListener != null) {
                    taskListener.onPaused(task, soFarBytes, totalBytes);
                }
                // After deleteTask clears currentTask, or once another task has started, this
                // pause must not move the newer currentTask into pausedTasks.
                if (currentTask == null || currentTask.getId() != task.getId()) {
                    return;
                }
                downloadingTasks.remove(currentTask);
                pausedTasks.add(currentTask);
                notifyTasksChanged();
                currentTask = null;
                downloadNext();
            }
        });
    }

    /**
     * Moves whatever currentTask is when the post runs into errorTasks, without comparing ids,
     * then starts the next task.
     */
    @Override
    protected void error(final BaseDownloadTask task, final Throwable e) {
        Log.d(TAG, "error: ", e);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TaskListener taskListener = taskListeners.get(task.getId());
                if (taskListener != null) {
                    taskListener.onError(task, e);
                }

                downloadingTasks.remove(currentTask);
                errorTasks.add(currentTask);
                notifyTasksChanged();
                currentTask = null;
                downloadNext();
            }
        });
    }

    @Override
    protected void warn(final BaseDownloadTask task) {
        Log.d(TAG, "warn: ");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TaskListener taskListener = taskListeners.get(task.getId());
                if (taskListener != null) {
                    taskListener.onWarn(task);
                }
            }
        });
    }

    /**
     * Per-task callbacks, always invoked on the main thread; taskListeners holds at most one per
     * id, and events for an id without one are dropped.
     */
    public interface TaskListener {
        void onPending(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void onCompleted(BaseDownloadTask task);

        void onPaused(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void onError(BaseDownloadTask task, Throwable e);

        void onWarn(BaseDownloadTask task);
    }

    /**
     * Drops every per-task listener; downloads keep running and their events then reach only queue
     * and task-change listeners.
     */
    public void clearTaskListeners() {
        taskListeners.clear();
    }

    /**
     * Queue-wide callbacks on the main thread; onProgress always gets max 100 and the running
     * task's percent, not a count across tasks.
     */
    public interface QueueListener {
        void onProgress(int max, int value);

        void onQueueFinished();

        void onTaskCompleted(BaseDownloadTask task);
    }

    private List<QueueListener> queueListeners = new ArrayList<>();

    /**
     * Stores the values first so getProgressMax and getProgressValue can serve a listener added
     * after the last callback.
     */
    private void notifyProgress(int max, int value) {
        progressMax = max;
        progressValue = value;
        for (QueueListener queueListener : queueListeners) {
            queueListener.onProgress(max, value);
        }
    }

    private void notifyQueueFinished() {
        for (QueueListener queueListener : queueListeners) {
            queueListener.onQueueFinished();
        }
    }

    public void addQueueListener(QueueListener queueListener) {
        if (!queueListeners.contains(queueListener)) {
            queueListeners.add(queueListener);
        }
    }

    public void removeQueueListener(QueueListener queueListener) {
        queueListeners.remove(queueListener);
    }

    public interface TasksChangeListener {
        void onTasksChanged(List<DownloadTask> allDownloadTasks);
    }

    private List<TasksChangeListener> taskChangeListeners = new ArrayList<>();

    public void addTaskChangeListener(TasksChangeListener queueListener) {
        if (!taskChangeListeners.contains(queueListener)) {
            taskChangeListeners.add(queueListener);
        }
    }

    public void removeTaskChangeListener(TasksChangeListener queueListener) {
        taskChangeListeners.remove(queueListener);
    }

    /**
     * The list is copied now but delivered in a later main-thread post, so listeners may see a
     * state one step older than the lists.
     */
    private void notifyTasksChanged() {
        final List<DownloadTask> allDownloadTasks = getAllTasks();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TasksChangeListener taskChangeListener : taskChangeListeners) {
                    taskChangeListener.onTasksChanged(allDownloadTasks);
                }
            }
        });
    }

    public int getProgressMax() {
        return progressMax;
    }

    public int getProgressValue() {
        return progressValue;
    }

    private FileDownloadConnectListener fileDownloadListener;
    private int progressMax;
    private int progressValue;
    /**
     * Keyed by the id FileDownloadUtils.generateId gives for url and path, the same id the library
     * reports in its callbacks.
     */
    private SparseArray<TaskListener> taskListeners = new SparseArray<>();
    /**
     * The one task handed to the library, or null when idle; downloadNext starts nothing while it
     * is set.
     */
    private DownloadTask currentTask;
    /**
     * The running task stays at index 0 until it completes, pauses or fails; the next download
     * starts from the new head.
     */
    private List<DownloadTask> downloadingTasks = new ArrayList<>();
    private List<DownloadTask> pausedTasks = new ArrayList<>();
    private List<DownloadTask> errorTasks = new ArrayList<>();
    private List<DownloadTask> completedTasks = new ArrayList<>();

    private void removeDownloadingById(int id) {
        for (Iterator<DownloadTask> iterator = downloadingTasks.iterator(); iterator.hasNext(); ) {
            DownloadTask downloadTask = iterator.next();
            if (downloadTask.getId() == id) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Keeps the one-download rule: starts the head only when nothing is current, and leaves it in
     * the list while it runs.
     */
    private void downloadNext() {
        if (currentTask == null && !downloadingTasks.isEmpty()) {
            currentTask = downloadingTasks.get(0);
            startTask(currentTask);
        }
    }

    /**
     * The running task is paused through the library and moved to pausedTasks by the paused
     * callback; any other task moves there at once.
     */
    public void pauseTask(DownloadTask downloadTask) {
        if (currentTask != null && currentTask.equals(downloadTask)) {
            FileDownloader.getImpl().pause(currentTask.getId());
        } else {
            pausedTasks.add(downloadTask);
        }
        downloadingTasks.remove(downloadTask);
    }

    /**
     * Does nothing unless the task is paused; it rejoins the end of downloadingTasks, so with one
     * task running and one waiting it runs third.
     */
    public void resumeTask(DownloadTask downloadTask, TaskListener taskListener) {
        if (pausedTasks.contains(downloadTask)) {
            pausedTasks.remove(downloadTask);
            enqueueTask(downloadTask, taskListener);
            downloadNext();
            notifyTasksChanged();
        }
    }

    public void retryTask(DownloadTask downloadTask, TaskListener taskListener) {
        if (errorTasks.contains(downloadTask)) {
            errorTasks.remove(downloadTask);
            enqueueTask(downloadTask, taskListener);
            downloadNext();
            notifyTasksChanged();
        }
    }

    /**
     * Deletes the file first, then forgets the task in every list and its listener; a running task
     * is paused and currentTask cleared so the next head can start.
     */
    public void deleteTask(DownloadTask downloadTask) {
        String path = downloadTask.getPath();
        if (path != null) {
            File file = new File(path);
            if (file != null) {
                Log.v("filedelete", "file.delete " + file.delete());
                taskListeners.remove(downloadTask.getId());
                if (downloadingTasks.contains(downloadTask)) {
                    downloadingTasks.remove(downloadTask);
                }
                if (pausedTasks.contains(downloadTask)) {
                    pausedTasks.remove(downloadTask);
                }
                if (errorTasks.contains(downloadTask)) {
                    errorTasks.remove(downloadTask);
                }
                if (completedTasks.contains(downloadTask)) {
                    completedTasks.remove(downloadTask);
                }
                if (currentTask != null && downloadTask.getId() == currentTask.getId()) {
                    // The paused callback that follows finds currentTask null or a different task
                    // and leaves the lists alone.
                    FileDownloader.getImpl().pause(currentTask.getId());
                    currentTask = null;
                }
                notifyTasksChanged();
                downloadNext();
            }
        }
    }

    /**
     * SparseArray.append replaces an existing key's value, so one listener per id is kept, and a
     * null listener is stored as null.
     */
    public void putTaskListener(DownloadTask downloadTask, TaskListener taskListener) {
        taskListeners.append(downloadTask.getId(), taskListener);
    }

    public void putTaskListenerIfNotNull(DownloadTask downloadTask, TaskListener taskListener) {
        if (downloadTask != null) {
            taskListeners.append(downloadTask.getId(), taskListener);
        }
    }

    /**
     * Adds only a task not already present by url; when it is present, the listener is not stored
     * either.
     */
    private void enqueueTask(DownloadTask downloadTask, TaskListener taskListener) {
        if (!downloadingTasks.contains(downloadTask)) {
            downloadingTasks.add(downloadTask);
            putTaskListener(downloadTask, taskListener);
        }
    }

    /**
     * Starts a fresh library task for the url and path each call; setCallbackProgressTimes caps
     * progress callbacks at 1000 for MP4 urls and 100 otherwise.
     */
    private void startTask(DownloadTask downloadTask) {
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadTask.getUrl())
                .setPath(downloadTask.getPath())
                .setCallbackProgressTimes(isMp4Task(downloadTask) ? 1000 : 100)
                .setListener(this);
        // The library calls the listener methods on its own thread instead of the UI thread, which
        // is why each callback posts to mainHandler itself.
        task.setSyncCallback(true);
        task.start();
    }

    /**
     * Case-sensitive and matches anywhere in the url, so ".../MP4/a.jpg" counts and ".../a.mp4"
     * does not.
     */
    private boolean isMp4Task(DownloadTask downloadTask) {
        return downloadTask != null && downloadTask.getUrl() != null
                && downloadTask.getUrl().contains("MP4");
    }

    /**
     * obtainTask already appends a new task, so enqueueTask finds it present and stores no
     * listener; downloadNext starts it if the queue is idle.
     */
    public void addUrl(String url) {
        DownloadTask downloadTask = obtainTask(url);
        enqueueTask(downloadTask, null);
        downloadNext();

        // Every call, duplicates included, appends a map with keys "url" and "task".
        Map<String,Object>  map = new HashMap<>();
        map.put("url",url);
        map.put("task",downloadTask);
        urlRequests.add(map);
    }


    /**
     * Only appended to in this class; getUrlRequests returns the live list.
     */
    List<Map<String, Object>> urlRequests = new ArrayList<>();


    public List<Map<String, Object>> getUrlRequests() {
        return urlRequests;
    }

    public void addUrlWithListener(String url, TaskListener taskListener) {
        DownloadTask downloadTask = obtainTask(url);
        enqueueTask(downloadTask, taskListener);
        // Needed because enqueueTask skips the listener for a task obtainTask has just queued;
        // this stores or replaces it.
        putTaskListenerIfNotNull(downloadTask, taskListener);
        downloadNext();
    }

    public void addUrls(List<String> urls) {
        for (String url : urls) {
            addUrl(url);
        }
    }

    /**
     * Binds the download service and swaps in an empty connect listener, removing the previous one
     * so repeated calls do not pile them up.
     */
    public void registerFileDownloadListener() {
        FileDownloader.getImpl().bindService();
        if (fileDownloadListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(fileDownloadListener);
        }
        fileDownloadListener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
            }

            @Override
            public void disconnected() {
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(fileDownloadListener);
    }

    public void unregisterFileDownloadListener() {
        FileDownloader.getImpl().removeServiceConnectListener(fileDownloadListener);
        fileDownloadListener = null;
    }

    /**
     * Reports whether the download service is connected, not whether a task is running.
     */
    public boolean isQueueRunning() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * 获取某位置下的任务
     */
    public DownloadTask getDownloadingTaskAt(int position) {
        // Indexes the live list, so positions shift as tasks finish, pause or fail; an index out
        // of range throws IndexOutOfBoundsException.
        return downloadingTasks.get(position);
    }

    /**
     * Searches downloading, paused and error tasks in that order and returns the first id match,
     * or null; completed tasks are not found.
     */
    public DownloadTask getTaskById(int id) {
        List<DownloadTask> tasks = getAllTasks();
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (task != null && task.getId() == id) {
                    return task;
                }
            }
        }
        return null;
    }

    public boolean isInvalidStatus(int status) {
        return status == -3;
    }

    public boolean isFileExists(int taskId) {
        DownloadTask task = getTaskById(taskId);
        return new File(task.getPath()).exists();
    }

    /**
     * 暂停或错误状态下，若本地列表中没有对应任务则返回 0
     */
    public int getStatus(int taskId) {
        // Paused is checked against pausedTasks and error against errorTasks; any other value is
        // returned unchanged.
        int status = FileDownloader.getImpl().getStatus(taskId, null);
        if (status == FileDownloadStatus.paused) {
            DownloadTask pausedTask = getPausedTask(taskId);
            if (pausedTask == null) {
                return FileDownloadStatus.INVALID_STATUS;
            }
        } else if (status == FileDownloadStatus.error) {
            DownloadTask errorTask = getErrorTask(taskId);
            if (errorTask == null) {
                return FileDownloadStatus.INVALID_STATUS;
            }
        }
        return status;
    }

    public int getTotalCount() {
        Log.i(DownloadManager3.class.getName(),
                "down=" + downloadingTasks.size()
                        + ",complete=" + completedTasks.size()
                        + ",error=" + errorTasks.size()
                        + ",pause=" + pausedTasks.size());
        return downloadingTasks.size() + pausedTasks.size() + errorTasks.size() + completedTasks.size();
    }

    public int getCompletedCount() {
        return completedTasks.size();
    }

    public DownloadTask getPausedTask(int id) {
        DownloadTask pausedTask = null;
        for (DownloadTask pausedTas : pausedTasks) {
            if (pausedTas.getId() == id) {
                pausedTask = pausedTas;
                break;
            }
        }
        return pausedTask;
    }

    public DownloadTask getErrorTask(int id) {
        DownloadTask errorDownload = null;
        for (DownloadTask errorTask : errorTasks) {
            if (errorTask.getId() == id) {
                errorDownload = errorTask;
                break;
            }
        }
        return errorDownload;
    }

    public DownloadTask getDownloadingTask(int id) {
        DownloadTask download = null;
        for (DownloadTask downloadingTask : downloadingTasks) {
            if (downloadingTask.getId() == id) {
                download = downloadingTask;
                break;
            }
        }
        return download;
    }

    public DownloadTask obtainTask(String url) {
        DownloadTask downloadTask = obtainTask(url, getSavePath(url));
        return downloadTask;
    }

    public boolean isCurrentUrl(String url) {
        return !TextUtils.isEmpty(url)
                && currentTask != null
                && CheckUtil.isSameUrl(url, currentTask.getUrl());
    }

    /**
     * Computes the id as obtainTask does; null for an empty url or a task not held in the three
     * unfinished lists.
     */
    public DownloadManager3.DownloadTask getTaskByUrl(String url) {
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(url)) {
            return null;
        }
        return getTaskById(FileDownloadUtils.generateId(url, getSavePath(url)));
    }

    /**
     * Returns the held task with the same id, in whatever list it is; otherwise creates one and
     * appends it to downloadingTasks without starting it. Null for an empty url or path.
     */
    public DownloadTask obtainTask(String url, String path) {
        DownloadTask download = null;
        if (!TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(path)) {
            int id = FileDownloadUtils.generateId(url, path);
            download = getTaskById(id);
            if (download == null) {
                pausedTasks.remove(download);
                errorTasks.remove(download);
                completedTasks.remove(download);
                download = new DownloadTask(url, path);
                download.setId(id);
                if (download != null) {
                    downloadingTasks.add(download);
                }
            }
        }
        return download;
    }

    /**
     * File name is the text between the last "/" and the last "?", e.g. "a/b/v01.MP4?t=5" gives
     * "v01.MP4"; without both characters, or with the last "/" after the last "?", the MD5 of the
     * url is used. Returns null for an empty url.
     */
    public static String getSavePath(String url) {
        String path = null;
        if (!TextUtils.isEmpty(url)) {
            String urlMd5 = FileRequest.md5(url);
            String fileName = urlMd5;
            int split1 = url.lastIndexOf("/");
            int split2 = url.lastIndexOf("?");
            if (split1 != -1 && split2 != -1 && split1 < split2) {
                fileName = url.substring(url.lastIndexOf("/") + 1, split2);
            }
            File directory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);

            if (directory != null) {
                File file = new File(directory, fileName);
                path = file.getAbsolutePath();
            } else {
                path = FileDownloadUtils.getDefaultSaveFilePath(url);
            }
        }
        return path;
    }

    public static boolean isDownloaded(String url) {
        String path = getSavePath(url);
        File file = new File(path);
        return file.exists();
    }

    public static boolean deleteDownloadedFile(String url) {
        boolean delete = false;
        if (isDownloaded(url)) {
            String path = getSavePath(url);
            File file = new File(path);
            delete = file.delete();
        }
        return delete;
    }

    /**
     * Plain record of one download; the manager sets id right after construction and refreshes
     * soFar and total from progress callbacks.
     */
    public static class DownloadTask {
        private int id;
        private String url;
        private String path;
        private long soFar;
        private long total;

        public DownloadTask(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getSoFar() {
            return soFar;
        }

        public void setSoFar(long soFar) {
            this.soFar = soFar;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses the url alone, ignoring id and path, and the manager's List.contains
            // and remove calls match tasks this way.
            if (o instanceof DownloadTask) {
                return TextUtils.equals(url, ((DownloadTask) o).url);
            } else {
                return super.equals(o);
            }
        }

        @Override
        public String toString() {
            return "DownloadTask{" +
                    "id=" + id +
                    ", url='" + url + '\'' +
                    ", path='" + path + '\'' +
                    '}';
        }
    }
}
