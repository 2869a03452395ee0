package io.teldalio.common.http.task;

import io.teldalio.common.http.DownloadTask;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * State machine over one HttpTask. INIT goes to RUNNING by start(). RUNNING goes to PAUSED by
 * pause(). PAUSED goes back to RUNNING by resume(); the new run starts once the earlier run has
 * ended. stop() moves any state to STOPED, which is final.
 */
class TaskHandle implements DownloadTask {
	private ExecutorService executor;
	private HttpTask<?> task;
	private Future<?> future;
	private TaskState state = TaskState.INIT;

	public TaskHandle(ExecutorService executor, HttpTask<?> task) {
		this.task = task;
		this.executor = executor;
		// Lets the task call stop() on its handle once it finishes.
		this.task.setController(this);
	}

	@Override
	public void start() {
		if (state == TaskState.INIT) {
			future = executor.submit(task);
			state = TaskState.RUNNING;
		}
	}

	@Override
	public synchronized void pause() {
		if (state == TaskState.RUNNING) {
			task.markCancelled(true);
			state = TaskState.PAUSED;
		}
	}

	@Override
	public synchronized void resume() {
		if (state == TaskState.PAUSED) {
			final Future<?> earlier = future;
			final HttpTask<?> resumed = task;
			// The same task object runs again, after the earlier run has seen the pause and ended.
			// For downloads, the temp file still holds the earlier bytes.
			future = executor.submit(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					try {
						earlier.get();
					} catch (ExecutionException ignored) {
					}
					synchronized (TaskHandle.this) {
						// Paused or stopped again while waiting.
						if (state != TaskState.RUNNING) {
							return null;
						}
						resumed.markCancelled(false);
					}
					return resumed.call();
				}
			});
			state = TaskState.RUNNING;
		}
	}

	@Override
	public synchronized void stop() {
		if (task != null) {
			task.markCancelled(true);
		}
		// After this, start(), pause() and resume() match no state, so the null task is never
		// used.
		task = null;
		state = TaskState.STOPED;
	}

	enum TaskState {
		INIT, RUNNING, PAUSED, STOPED
	}
}
