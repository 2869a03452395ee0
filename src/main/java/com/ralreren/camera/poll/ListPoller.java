/*
 * Polls a paged list request, asking for the first 20 items under the key the callback supplies
 * whenever the parent allows a send. It keeps its own list task next to the parent's task, and
 * stopping cancels both.
 */
package com.ralreren.camera.poll;

import com.ralreren.camera.api.PagedListRequest;
import com.ralreren.camera.api2.ApiClient;

import java.util.List;

import io.teldalio.common.Cancellable;

public class ListPoller<T> extends DataPoller<List<T>> {
	private PagedListRequest<T> source;
	private ListPollCallback<T> listener;
	private Cancellable listTask;
	
	public ListPoller(PagedListRequest<T> source, long intervalMillis, ListPollCallback<T> listener) {
		super(source, intervalMillis, listener);
		this.source = source;
		this.listener = listener;
	}
	
	@Override
    protected void sendRequest() {
		if (listener != null) {
			// The key comes from the listener, so nothing is loaded without one. This override
			// does not call onRequestCreated, unlike the parent's sendRequest.
			listTask = source.loadWithCallback(null, listener.getKey(), 
        			20, ApiClient.getListenerClient().newListenerClient());
		}
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		if (listTask != null) {
    		listTask.cancel();
    		listTask = null;
    	}
	}

	public interface ListPollCallback<T> extends DataPollCallback<List<T>> {
		String getKey();
	}
}
