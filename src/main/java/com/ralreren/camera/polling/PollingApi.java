/*
 * Repeats one Api request on polling ticks, with at most one request outstanding. requestTimes
 * counts requests sent and resultTimes counts requests finished; a new request goes out only when
 * the two are equal. The responseListener, bound to the api in the constructor, updates the
 * counters and passes successful data to the listener. Stopping cancels the outstanding request
 * and zeroes all four counters.
 */
package com.ralreren.camera.polling;

import android.util.Log;

import com.ralreren.camera.api.Api;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.http.AppHttpClientCreator;
import com.ralreren.camera.http.ResponseListener;

import io.teldalio.common.Cancelable;
import io.teldalio.common.http.InvocationError;

/*
 * Description: 轮询接口的api
 */
public class PollingApi<T> extends BasePolling {

    private Api<T> api;

    private int successTimes;

    private int errorTimes;

    private int resultTimes;

    private int requestTimes;

    private Listener<T> listener;

    private Cancelable cancelable;

    private ResponseListener<T> responseListener = new ResponseListener<T>() {
        @Override
        protected void onSuccess(T data) {
            successTimes++;
            if (listener != null) {
                listener.onPolled(data);
            }
        }

        @Override
        public void onErrorResponse(InvocationError error) {
            super.onErrorResponse(error);
            errorTimes++;
        }

        @Override
        protected void onError(Meta meta) {
            super.onError(meta);
            errorTimes++;
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            // Counting here, after a success or either kind of error, is what lets onPolling send
            // the next request.
            resultTimes ++;
            Log.d(getClass().getSimpleName(), "requestTimes="+requestTimes
                    +" resultTimes="+resultTimes
                    +" successTimes="+successTimes
                    +" errorTimes="+errorTimes);
        }
    };

    /**
     * @param requestInterval 轮询间隔
     */
    public PollingApi(Api<T> api, long requestInterval, Listener<T> listener) {
        super(requestInterval);
        this.api = api;
        this.listener = listener;
        api.setListener(responseListener);
    }


    @Override
    public void onPolling(){
        super.onPolling();
        // Example: tick 1 sees 0 == 0, sends, and sets requestTimes to 1. Tick 2 comes before the
        // reply, sees 1 != 0 and is skipped. The reply sets resultTimes to 1, so tick 3 sends
        // again.
        if (requestTimes == resultTimes) {
            requireRequest();
            requestTimes ++ ;
        }
    }

    protected void requireRequest(){
        if (listener != null) {
            // onRequest runs before sending, so the listener can adjust the api first; the request
            // goes through the polling client, which does not retry.
            listener.onRequest(api);
        }
        cancelable = api.request(AppHttpClientCreator.getInstanceForPolling().newListenerClient());
    }

    public static interface Listener<T> {
        void onRequest(Api<T> api);

        void onPolled(T result);
    }

    @Override
    protected void onStop() {
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
        requestTimes = 0;
        resultTimes = 0;
        successTimes = 0;
        errorTimes = 0;
    }

}
