/*
 * Factory returning blocking, listener, future, file and image clients.
 */
package io.teldalio.common.http;

public interface ClientProvider {
	BlockingClient newBlockingClient();
	ListenerClient newListenerClient();
	FutureClient newFutureClient();
	FileClient newFileClient();
	ImageClient newImageClient();
}
