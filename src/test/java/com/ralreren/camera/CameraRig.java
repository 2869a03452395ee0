/*
 * Sets up a CameraDevice for the camera tests and makes the app believe the phone is on that
 * camera's Wi-Fi. camera() picks a private 127.x.y network and starts the device at its .1
 * address. It points Constants.HOST there and routes port-less HTTP for that host to the device's
 * HTTP port through a replaced default ProxySelector. It then fakes the phone's Wi-Fi and DHCP at
 * .100 and binds the download services. stop() undoes all of this in the opposite direction. Each
 * test must call it, because the proxy selector, the download engine and the manager's connections
 * are process-wide. deviceTab and connect are the two ways the tests reach a connected camera.
 */
package com.ralreren.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.letv.adlib.model.utils.SharedPreferencedUtil;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.norveto.aerialphotography.utils.Constants;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import stubs.camera.CameraDevice;

/** What the camera tests share: the camera stand-in on this machine, the phone on its Wi-Fi, the device tab. */
final class CameraRig {
    /** The camera's address: 127.x.y.1, a loopback address of its own so that runs side by side do not meet. */
    static String host;
    /**
     * One MAC for every camera the rig starts; tests check isConnected against it.
     */
    static final String MAC = "0c:8c:dc:00:11:22";
    /**
     * Captured when the class loads, before camera() replaces the default, and put back by stop().
     */
    private static final ProxySelector SYSTEM_PROXIES = ProxySelector.getDefault();

    private CameraRig() {
    }

    /**
     * Starts the stand-in camera on a loopback address of its own and puts the phone on its Wi-Fi: the camera host setting
     * (Constants.HOST, the camera's own gateway address) points at it, and plain HTTP to the camera host
     * (the app uses port 80) goes to the stand-in's HTTP port.
     */
    static CameraDevice camera(String type) {
        String net = loopbackNet();
        host = net + "1";
        CameraDevice camera = CameraDevice.start(host, MAC, "Liveman_M1", type, 0);
        // The app's camera host is set before any screen can read it.
        Constants.setHost(host);
        final InetSocketAddress media = new InetSocketAddress(host, camera.httpPort());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // The selector reads the static host at each call, while media is fixed here. Only
                // URIs for the camera host with no explicit port, which URI reports as -1, are
                // routed to the device; a URL with a stated port goes through the saved selector.
                if (host.equals(uri.getHost()) && uri.getPort() <= 0) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, media));
                }
                return SYSTEM_PROXIES.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // The phone's address is on the camera's network, so the gateway derived in onWifi is the
        // camera host.
        onWifi("Liveman_M1", net + "100");
        bindDownloadService();
        return camera;
    }

    /** "127.x.y.": a loopback network of its own, so that runs side by side do not meet. */
    static String loopbackNet() {
        java.util.Random random = new java.util.Random();
        return "127." + (1 + random.nextInt(250)) + "." + (1 + random.nextInt(250)) + ".";
    }

    /**
     * The host's part that Robolectric leaves out: the download service hands back its binder when bound,
     * and the phone's storage has free space.
     */
    static void bindDownloadService() {
        // Each registration reports 100000 blocks, with 90000 free and 90000 available, for
        // external storage and for its DCIM folder.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        org.robolectric.shadows.ShadowStatFs.registerStats(
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), 100000, 90000, 90000);
        // Both service variants answer a bind with the binder their own onBind returns, so the
        // download engine gets a working binder whichever variant it binds to.
        for (Class<? extends android.app.Service> service : java.util.Arrays.asList(
                FileDownloadService.SharedMainProcessService.class, FileDownloadService.SeparateProcessService.class)) {
            shadowOf(Jobs.app()).setComponentNameAndServiceForBindService(new ComponentName(Jobs.app(), service),
                    Robolectric.setupService(service).onBind(new Intent(Jobs.app(), service)));
        }
    }

    static void stop(CameraDevice camera) {
        // The download engine is one per process; the next test's app binds its own service.
        com.liulishuo.filedownloader.FileDownloader.getImpl().pauseAll();
        com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService();
        ProxySelector.setDefault(SYSTEM_PROXIES);
        List<WifiApiConnection> connections = LivemanWifiManager.getInstance().getApiServers();
        if (connections != null) {
            for (WifiApiConnection c : connections) {
                c.disconnect();
            }
        }
        camera.stop();
    }

    /** The phone joined to the given SSID with the given address (a /24 network). */
    static void onWifi(String ssid, String ip) {
        WifiManager wifi = (WifiManager) Jobs.app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("0c:8c:dc:00:11:ff");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = info.getIpAddress();
        dhcp.gateway = (info.getIpAddress() & 0x00ffffff) | 0x01000000;
        // In the same byte order, 0x00ffffff is 255.255.255.0.
        dhcp.netmask = 0x00ffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** The main screen after sign-in, on its device tab, with a device already added (the tab then scans). */
    static MainActivityV2 deviceTab() {
        // The stored is_added flag is what makes the device tab scan for a device.
        SharedPreferencedUtil.putString(Jobs.app(), "is_added", "is_add", "add");
        ActivityController<MainActivityV2> controller = Robolectric.buildActivity(MainActivityV2.class).setup();
        MainActivityV2 main = controller.get();
        Jobs.next(main);
        // The device tab is tapped once before sign-in and again after signIn and Jobs.next, so a
        // signed-in main screen is the one showing it.
        Jobs.click(main.findViewById(com.ralreren.geneliveman.R.id.main_v2_device));
        Jobs.signIn(main, "camera-user");
        Jobs.next(main);
        Jobs.click(main.findViewById(com.ralreren.geneliveman.R.id.main_v2_device));
        return main;
    }

    /** Connects the app to the camera as the device tab's scan does, and waits for the session. */
    static LMDevice connect(CameraDevice camera, String type) {
        LMDevice device = new LMDevice(camera.host(), camera.mac(), "Liveman_M1", type);
        LivemanWifiManager.getInstance().connectApiServerByDevice(device);
        // Returns only after the manager counts the camera's MAC as connected.
        Jobs.waitFor(() -> LivemanWifiManager.getInstance().isConnected(camera.mac()));
        return device;
    }
}
