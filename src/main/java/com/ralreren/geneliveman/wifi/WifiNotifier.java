/*
 * Adapts WifiApiConnection notifications to a single replaceable listener. register turns on
 * notification receiving and subscribes this object, and onNotify forwards each response while a
 * listener is set. unregister reverses both steps and drops the listener.
 */
package com.ralreren.geneliveman.wifi;

import com.ralreren.geneliveman.wifi.bean.Response;

public class WifiNotifier implements WifiApiConnection.NotifyListener {

    private static final String LOG_TAG = "LMWifiNotifyApi";

    public interface NotifyListener {
        void onNotify(Response response);
    }

    private NotifyListener listener;

    private WifiApiConnection api;

    public WifiNotifier(WifiApiConnection api) {
        this.api = api;
    }

    public void register(NotifyListener notifyListener) {
        api.startReceiveNotification();
        api.addNotifyListener(this);
        this.listener = notifyListener;
    }

    public void setListener(NotifyListener listener) {
        this.listener = listener;
    }

    public void unregister() {
        api.stopReceiveNotification();
        api.removeNotifyListener(this);
        this.listener = null;
    }

    @Override
    public void onNotify(Response response) {
        if (listener != null) {
            listener.onNotify(response);
        }
    }

}
