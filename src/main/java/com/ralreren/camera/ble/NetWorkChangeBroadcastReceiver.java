/*
 * Reacts to connectivity broadcasts by scanning every network reported by ConnectivityManager. It
 * tells each listener registered on ConnectivityMonitor whether at least one network is in the
 * CONNECTED state. Listeners are called on the thread that delivers the broadcast, once per
 * broadcast, with true or false.
 */
package com.ralreren.camera.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getInstance creates the monitor on first use, so the listener list is available even if
        // nothing has created the monitor yet.
        ConnectivityMonitor monitor = ConnectivityMonitor.getInstance(context);
        // Without a ConnectivityManager, the loop is skipped and listeners are told there is no
        // connection.
        if (connectivityManager != null) {
            //获取所有网络连接的信息
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            //通过循环将网络信息逐个取出来
            for (int i = 0; i < networkInfo.length; i++) {
                //判断当前网络状态是否为连接状态
                NetworkInfo.State state = networkInfo[i].getState();
                // The first connected network is enough. Listeners get true once and the method
                // returns, so they never also receive false.
                if (NetworkInfo.State.CONNECTED == state) {
                    for (ConnectivityListener l : monitor.listeners) {
                        l.onConnectivityChanged(true);
                    }

                    return;
                }
            }
        }

        // Reached when there is no manager, the array is empty, or no network is CONNECTED.
        for (ConnectivityListener l : monitor.listeners) {
            l.onConnectivityChanged(false);
        }

    }

}
