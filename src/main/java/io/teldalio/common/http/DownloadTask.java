package io.teldalio.common.http;

/**
 * Handle returned by the progress-reporting download for pausing, resuming, cancelling or retrying
 * it.
 */
public interface DownloadTask {

	void pause();

	void resume();

	void cancel();

	void retry();
}
