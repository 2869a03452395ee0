/*
 * Base for the tasks that TaskHandle runs. It holds a cancellation flag, which the handle sets on
 * pause and stop and the running task polls, and a reference back to the controlling handle.
 * cancel() only sets the flag and always returns true.
 */
package io.teldalio.common.http.task;

import io.teldalio.common.Cancellable;
import io.teldalio.common.http.DownloadTask;

import java.util.concurrent.Callable;

public abstract class HttpTask<T> implements Cancellable, Callable<T> {
	private boolean cancelled;
	private DownloadTask controller;

	public void setController(DownloadTask controller) {
		this.controller = controller;
	}

	public DownloadTask getController() {
		return controller;
	}

	public boolean markCancelled(boolean cancelled) {
		this.cancelled = cancelled;
		return true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public boolean cancel() {
		return markCancelled(true);
	}
}
