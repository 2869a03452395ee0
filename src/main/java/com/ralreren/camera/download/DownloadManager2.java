/*
 * Runs Downloader2 tasks on a fixed pool of four threads and relays their lifecycle to registered
 * listeners. Each task enters allTasks through registerTask, which also makes this manager its
 * callback target. Callbacks such as onStart, onPause and onComplete then move the task between
 * runningTasks and waitingTasks and fire listener events. Each pool job runs its task and then
 * calls runWaiting, which re-enqueues the head of waitingTasks. getInstance returns null until
 * init has run.
 */
package com.ralreren.camera.download;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager2 implements DownloadListener {
    public static final String TAG = "DemoDownloadManager";

    /**
     * Every registered task, in registration order; getTasks returns this same list rather than a
     * copy.
     */
    final List<Downloader2> allTasks = new ArrayList<Downloader2>();
    /**
     * Tasks counted against MAX_CONCURRENT; filled by enqueue and onStart, and cleared by onPause,
     * onError, onComplete, onResume and onStatusChanged.
     */
    private final List<Downloader2> runningTasks = new ArrayList<Downloader2>();
    /**
     * Tasks parked by onStatusChanged; runWaiting takes the head after each pool job finishes.
     */
    private final List<Downloader2> waitingTasks = new ArrayList<Downloader2>();
    private ExecutorService executor;
    private static DownloadManager2 instance;
    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    private static final int MAX_CONCURRENT = 4;
    private Context context;
    /**
     * Created when the class loads, so it posts to the Looper of the thread that first uses this
     * class, and that thread needs a Looper.
     */
    private static Handler mainHandler = new Handler();

    private DownloadManager2(Context context) {
        this.context = context;
        executor = Executors.newFixedThreadPool(MAX_CONCURRENT);
    }

    /**
     * Replaces any earlier instance together with its thread pool and task lists.
     */
    public static void init(Context context) {
        instance = new DownloadManager2(context);
    }

    public static synchronized DownloadManager2 getInstance() {
        return instance;
    }

    public void submit(Downloader2 task) {
        enqueue(task);
    }

    /**
     * Ignores tasks that were never registered, unlike pauseTask, which registers the task first.
     */
    public void pause(Downloader2 task) {
        synchronized (allTasks) {
            if (allTasks.contains(task)) {
                task.pause();
            }
        }
    }

    /**
     * Registers the task, then starts it on the pool if fewer than four tasks are running;
     * otherwise the task is cancelled rather than parked. With 4 running, a fifth enqueue calls
     * cancel at once.
     */
    public void enqueue(final Downloader2 task) {
        registerTask(task);

        synchronized (runningTasks) {
            if (runningTasks.size() < MAX_CONCURRENT) {
                if (!runningTasks.contains(task)) {
                    // Added before the start is scheduled, so concurrent enqueue calls see the
                    // slot as taken; onStart's addRunning then finds the task already present.
                    runningTasks.add(task);
                }
                executor.execute(new DownloadTask() {
                    @Override
                    public void execute() {
                        task.start();
                    }
                });
            } else {
                task.cancel();
            }
        }
    }

    public void resumeAll() {
        // Runs only when no task is counted as running.
        if (runningTasks.size() < 1) {
            synchronized (allTasks) {
                for (int i = 0; i < allTasks.size(); i++) {
                    // Starts only the first MAX_CONCURRENT tasks in registration order and cancels
                    // the rest: with 6 tasks, indices 0 to 3 start and 4 and 5 are cancelled.
                    // These tasks enter runningTasks only when they report onStart.
                    if (i < Math.min(allTasks.size(), MAX_CONCURRENT)) {
                        final int index = i;
                        executor.execute(new DownloadTask() {
                            @Override
                            public void execute() {
                                // The index is looked up in allTasks when the pool runs the job,
                                // not when the job is scheduled.
                                allTasks.get(index).start();
                            }
                        });
                    } else {
                        allTasks.get(i).cancel();
                    }
                }
            }
        }
    }

    public void pauseTask(Downloader2 task) {
        registerTask(task);
        task.pause();
    }

    public void pauseAll() {
        Log.d(TAG, "暂停所有");
        // Clears the wait queue first, so runWaiting cannot restart tasks after they are paused.
        synchronized (waitingTasks) {
            waitingTasks.clear();
            Log.d(TAG, "清除所有等待：" + waitingTasks.size());
        }
        synchronized (allTasks) {
            for (Downloader2 task : allTasks) {
                task.pause();
            }
        }
    }

    public List<Downloader2> getTasks() {
        return allTasks;
    }

    public boolean hasRunning() {
        synchronized (runningTasks) {
            return runningTasks.size() > 0;
        }
    }

    /**
     * Linear search by URL that returns the first match, or null.
     */
    private Downloader2 findTask(String url) {
        Downloader2 task = null;
        for (Downloader2 t : allTasks) {
            if (TextUtils.equals(url, t.getUrl())) {
                task = t;
                break;
            }
        }
        return task;
    }

    /**
     * Reads the head of waitingTasks without removing it; the entry leaves the queue when the task
     * reports onStart through removeWaiting.
     */
    private void runWaiting() {
        Downloader2 task = null;
        synchronized (waitingTasks) {
            if (waitingTasks.size() >= 1) {
                task = waitingTasks.get(0);
                Log.d(TAG, "执行等待任务：" + waitingTasks.size());
            }
        }
        if (task != null) {
            enqueue(task);
        }
    }

    public void addListener(DownloadListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onProgress(Downloader2 task, long progress) {
        notifyProgress(task, progress);
    }

    /**
     * Pool job wrapper: after the task's execute returns, it pulls the next waiting task, so the
     * wait queue drains only as pool jobs finish.
     */
    abstract class DownloadTask implements Runnable {
        @Override
        public void run() {
            execute();
            runWaiting();
        }

        public abstract void execute();

    }

    public interface DownloadListener {
        void onTaskAdded(Downloader2 task);

        void onTaskRemoved(Downloader2 task);

        void onTaskCreated(Downloader2 task);

        void onTaskProgress(Downloader2 task, long progress);

        void onCountChanged(int count);
    }

    /**
     * Forwards each progress report to every listener while holding the listeners lock.
     */
    private void notifyProgress(Downloader2 task, long progress) {
        synchronized (listeners) {
            for (DownloadListener listener : listeners) {
                listener.onTaskProgress(task, progress);
            }
        }
    }

    private void addRunning(Downloader2 task) {
        synchronized (runningTasks) {
            if (!runningTasks.contains(task)) {
                runningTasks.add(task);
            }
        }
    }

    private void addWaiting(Downloader2 task) {
        synchronized (waitingTasks) {
            if (!waitingTasks.contains(task)) {
                waitingTasks.add(task);
            }
        }
    }

    /**
     * Registration is idempotent: a task already present fires no events. For a new task, each
     * listener gets onTaskCreated and then onCountChanged with the new total.
     */
    private void registerTask(Downloader2 task) {
        synchronized (allTasks) {
            if (!allTasks.contains(task)) {
                // Routes the task's lifecycle callbacks, onStart, onPause, onComplete and the rest
                // below, back to this manager.
                task.setOnExecuteListener(this);
                allTasks.add(task);
                synchronized (this.listeners) {
                    for (DownloadListener l : this.listeners) {
                        l.onTaskCreated(task);
                        l.onCountChanged(allTasks.size());
                    }
                }
            }
        }
    }

    private void removeWaiting(Downloader2 task) {
        synchronized (waitingTasks) {
            if (waitingTasks.contains(task)) {
                waitingTasks.remove(task);
            }
        }
    }

    /**
     * Removes the task and tells each listener onTaskRemoved and then onCountChanged; a task not
     * in allTasks fires nothing.
     */
    private void unregisterTask(Downloader2 task) {
        synchronized (allTasks) {
            if (DownloadManager2.this.allTasks.contains(task)) {
                DownloadManager2.this.allTasks.remove(task);
                synchronized (listeners) {
                    for (DownloadListener l : listeners) {
                        l.onTaskRemoved(task);
                        l.onCountChanged(allTasks.size());
                    }
                }
            }
        }
    }

    private void removeRunning(Downloader2 task) {
        synchronized (runningTasks) {
            if (runningTasks.contains(task)) {
                runningTasks.remove(task);
            }
        }
    }

    /**
     * A started task leaves the wait queue and counts as running; listeners receive onTaskAdded,
     * the same event that onPause, onError and onStatusChanged send.
     */
    @Override
    public void onStart(Downloader2 task) {
        removeWaiting(task);
        addRunning(task);
        synchronized (listeners) {
            for (DownloadListener l : listeners) {
                l.onTaskAdded(task);
            }
        }
    }

    @Override
    public void onComplete(final Downloader2 task) {
        // Frees the running slot and drops the task, so listeners get onTaskRemoved twice, once
        // from unregisterTask and once below.
        removeRunning(task);
        unregisterTask(task);

        // Posted to mainHandler so the toast is shown on that Looper's thread, whichever thread
        // reports completion.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (task instanceof MaterialDownloadTask) {
                    Toast.makeText(context, ((MaterialDownloadTask) task).getFileAttr().getName() + "已下载到" + ((MaterialDownloadTask) task).getFile().getAbsolutePath(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        synchronized (listeners) {
            for (DownloadListener l : listeners) {
                l.onTaskRemoved(task);
            }
        }
    }

    @Override
    public void onPause(Downloader2 task) {
        removeRunning(task);
        synchronized (listeners) {
            for (DownloadListener l : listeners) {
                l.onTaskAdded(task);
            }
        }
    }

    @Override
    public void onError(Downloader2 task, Exception e) {
        removeRunning(task);
        synchronized (listeners) {
            for (DownloadListener l : listeners) {
                l.onTaskAdded(task);
            }
        }
    }

    /**
     * A resumed task is dropped from the running list, the wait queue and allTasks; only a new
     * enqueue or submit brings it back under this manager.
     */
    @Override
    public void onResume(Downloader2 task) {
        removeRunning(task);
        removeWaiting(task);
        unregisterTask(task);
        synchronized (listeners) {
            for (DownloadListener l : listeners) {
                l.onTaskRemoved(task);
            }
        }
    }

    /**
     * Moves the task from running to the wait queue, where runWaiting will pick it up after the
     * next pool job finishes.
     */
    @Override
    public void onStatusChanged(Downloader2 task) {
        removeRunning(task);
        addWaiting(task);
        synchronized (listeners) {
            for (DownloadListener l : listeners) {
                l.onTaskAdded(task);
            }
        }
    }
}
