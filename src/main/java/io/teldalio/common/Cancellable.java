package io.teldalio.common;

/**
 * Handle returned by asynchronous client calls so the caller can cancel them.
 */
public interface Cancellable {
    /**
     * Called to try to cancel execution of an in-process request.
     */
    public boolean cancel();
}
