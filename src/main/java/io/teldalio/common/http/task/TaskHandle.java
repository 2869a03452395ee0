package io.teldalio.common.http.task;

import io.teldalio.common.http.DownloadTask;

import java.util.concurrent.ExecutorService;

/**
 * State machine over one HttpTask. INIT goes to RUNNING by pause(). RUNNING goes to PAUSED by
 * resume(). PAUSED goes back to RUNNING by cancel(). retry() moves any state to STOPED, which is
 * final.
 */
class TaskHandle implements DownloadTask {
	private ExecutorService executor;
	private HttpTask<?> task;
	private TaskState state = TaskState.INIT;

	public TaskHandle(ExecutorService executor, HttpTask<?> task) {
		this.task = task;
		this.executor = executor;
		// Lets the task call retry() on its handle once it finishes.
		this.task.setController(this);
	}

	@Override
	public void pause() {
		if (state == TaskState.INIT) {
			executor.submit(task);
			state = TaskState.RUNNING;
		}
	}

	@Override
	public void resume() {
		if (state == TaskState.RUNNING) {
			task.markCancelled(true);
			state = TaskState.PAUSED;
		}
	}

	@Override
	public void cancel() {
		if (state == TaskState.PAUSED) {
			task.markCancelled(false);
			// The same task object runs again. For downloads, the temp file still holds the
			// earlier bytes.
			executor.submit(task);
			state = TaskState.RUNNING;
		}
	}

	@Override
	public void retry() {
		if (task != null) {
			task.markCancelled(true);
		}
		// After this, pause(), resume() and cancel() match no state, so the null task is never
		// used.
		task = null;
		state = TaskState.STOPED;
	}

	enum TaskState {
		INIT, RUNNING, PAUSED, STOPED
	}
}
