/*
 * Announces MiFi connection changes by broadcasting the bean under the "device" extra with the
 * connect or disconnect action. It also records or drops the bean in a static set, so current
 * devices can be read without registering a receiver.
 */
package com.ralreren.camera.Model.Devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class MiFiDeviceManager {

    public static final String CONNECT_ACTION = "mifi_connecet_action";
    public static final String DISCONNECT_ACTION = "mifi_disconnecet_action";

    /**
     * Shared by all callers with no locking; membership follows MiFiBean.equals, so it holds at
     * most one bean per device id.
     */
    public static Set<MiFiBean> devices = new HashSet<>();

    public static void notifyConnected(Context ctx, MiFiBean device){
        Intent intent = new Intent(CONNECT_ACTION);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);

        devices.add(device);
    }

    public static void notifyDisconnected(Context ctx, MiFiBean device){
        Intent intent = new Intent(DISCONNECT_ACTION);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);

        devices.remove(device);
    }
}
