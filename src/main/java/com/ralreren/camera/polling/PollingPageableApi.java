/*
 * Polls a pageable api by replacing the single request with a request for a page of 20 items,
 * starting from the maxId the listener supplies. It keeps the parent's one-at-a-time counting and
 * passes each result to onPolled as a List.
 */
package com.ralreren.camera.polling;

import com.ralreren.camera.api.PageableApi;
import com.ralreren.camera.http.AppHttpClientCreator;

import io.teldalio.common.Cancelable;

import java.util.List;

/*
 * Description: 轮询接口的api
 */
public class PollingPageableApi<T> extends PollingApi<List<T>> {

    private PageableApi<T> pageableApi;

    private Cancelable cancelable;

    private Listener<T> listener;

    public PollingPageableApi(PageableApi<T> pageableApi,
                              long requestInterval,
                              Listener<T> listener) {
        super(pageableApi, requestInterval, listener);
        this.pageableApi = pageableApi;
        this.listener = listener;
    }

    @Override
    protected void requireRequest() {
        if (listener != null) {
            String maxId = listener.getMaxId();
            // Unlike the parent, this sends nothing when there is no listener, and it does not
            // call onRequest.
            cancelable = pageableApi.requestPage(null, maxId, 20,
                    AppHttpClientCreator.getInstanceForPolling().newListenerClient());
        }
    }

    public static interface Listener<T> extends PollingApi.Listener<List<T>> {

        /**
         * 获得分页化的maxID
         */
        String getMaxId();
    }

    @Override
    protected void onStop() {
        // The parent cancels its own request and resets the counters; page requests are tracked in
        // this class's separate cancelable, so that one is cancelled here.
        super.onStop();
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
    }
}
