/*
 * Sends an ApiRequest on timer ticks and passes each result to a callback. Counters track requests
 * sent, responses finished, successes and errors. A tick sends only when every earlier request has
 * finished, so at most one request is outstanding. Stopping cancels the pending task and clears
 * the counters.
 */
package com.ralreren.camera.poll;

import android.util.Log;

import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.api2.ApiClient;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Meta;

import io.teldalio.common.Cancellable;
import io.teldalio.common.http.HttpException;

public class DataPoller<T> extends CountDownPoller {
    private ApiRequest<T> source;
    private DataPollCallback<T> callback;
    private Cancellable task;
    
    private int requestCount;
    private int resultCount;
    private int successCount;
    private int errorCount;
    
	/**
	 * Attached to the request in the constructor. Its onFinish raises resultCount, which is what
	 * lets a later tick send again.
	 */
	private BaseResponseListener<T> responseHandler = new BaseResponseListener<T>() {
		
		@Override
		protected void onData(T result) {
			successCount++;
			if (callback != null) {
				callback.onResult(result);
			}
		}

		@Override
		public void onError(HttpException e) {
			super.onError(e);
			errorCount++;
		}

		@Override
		protected void showError(Meta meta) {
			super.showError(meta);
			errorCount++;
		}

		@Override
		protected void onFinish() {
			super.onFinish();
			resultCount++;
			Log.d(getClass().getSimpleName(), "requestTimes=" + requestCount + " resultTimes=" + resultCount + " successTimes=" + successCount + " errorTimes=" + errorCount);
		}

    };
    
	public DataPoller(ApiRequest<T> source, long intervalMillis, DataPollCallback<T> callback) {
		super(intervalMillis);
		this.source = source;
		this.callback = callback;
		source.setListener(responseHandler);
	}

	@Override
	public void onPollTick() {
		super.onPollTick();
		// With requestCount 3 and resultCount 2, the tick is skipped. Once onFinish brings
		// resultCount to 3, the next tick sends and requestCount becomes 4.
		if (requestCount == resultCount) {
			// 只有上次请求返回后才允许发起新的请求
			sendRequest();
			requestCount++;
		}
	}
    
    protected void sendRequest() {
    	if (callback != null) {
			callback.onRequestCreated(source);
		}
		task = source.executeWith(ApiClient.getListenerClient().newListenerClient());
    }
    
    @Override
    protected void onStop() {
    	if (task != null) {
    		task.cancel();
    		task = null;
    	}
    	// Zeroing both counters lets the first tick after a restart send at once, even if a
    	// cancelled request never reported back.
    	requestCount = 0;
    	resultCount = 0;
    	successCount = 0;
    	errorCount = 0;
    }
    
    public interface DataPollCallback<T> {
    	public void onRequestCreated(ApiRequest<T> request);
    	public void onResult(T data);
    }
}
