package io.teldalio.common.http;

/**
 * Handle returned by the progress-reporting download for starting, pausing, resuming or stopping
 * it.
 */
public interface DownloadTask {

	void start();

	void pause();

	void resume();

	void stop();
}
