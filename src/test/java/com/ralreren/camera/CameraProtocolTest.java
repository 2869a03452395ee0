package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreren.geneliveman.wifi.LMWifiService;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.geneliveman.wifi.bean.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.camera.CameraDevice;

/** Rules of the camera protocol: replies paired to requests by msg_id, the session token, a camera that stops answering. */
@RunWith(RobolectricTestRunner.class)
public class CameraProtocolTest {
    private CameraDevice camera;
    private ServerSocket scripted;
    private Socket peer;
    private final StringBuilder unread = new StringBuilder();
    private final List<String> broadcasts = new CopyOnWriteArrayList<>();

    @After
    public void stop() throws IOException {
        if (camera != null) {
            CameraRig.stop(camera);
        }
        if (scripted != null && LivemanWifiManager.getInstance().getApiServers() != null) {
            for (WifiApiConnection c : LivemanWifiManager.getInstance().getApiServers()) {
                c.disconnect();
            }
        }
        if (scripted != null) {
            scripted.close();
        }
    }

    /** The screens' way in: the connection LivemanWifiManager keeps for the device, wrapped in a WifiApi. */
    private static WifiApi api(LMDevice device) {
        return new WifiApi(LivemanWifiManager.getInstance().findApiServerByDevice(device));
    }

    /** Collects what a ResponseListener is told (replies and errors). */
    private static final class Replies implements WifiApiConnection.ResponseListener {
        final List<Response> got = new CopyOnWriteArrayList<>();

        @Override
        public void onStart() {
        }

        @Override
        public void onResponse(Response response) {
            got.add(response);
        }

        @Override
        public void onError(Throwable throwable) {
            got.add(null);
        }
    }

    /** Records the connection broadcasts LMWifiService sends. */
    private void listenForBroadcasts() {
        IntentFilter filter = new IntentFilter(LMWifiService.ACTION_WIFI_API_CONNECTED);
        filter.addAction(LMWifiService.ACTION_WIFI_API_DISCONNECTED);
        filter.addAction(LMWifiService.ACTION_WIFI_API_CONNECT_FAILURE);
        Jobs.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    /** A camera the test plays itself on a loopback address of its own: it reads commands and writes what it is told. */
    private LMDevice scriptedCamera() throws IOException {
        java.util.Random random = new java.util.Random();
        String host = "127." + (1 + random.nextInt(250)) + "." + (1 + random.nextInt(250)) + ".1";
        scripted = new ServerSocket();
        scripted.setReuseAddress(true);
        scripted.bind(new InetSocketAddress(InetAddress.getByName(host), CameraDevice.CMD_PORT));
        scripted.setSoTimeout(10000);
        return new LMDevice(host, CameraRig.MAC, "Liveman_M1", "type-M1");
    }

    /** The next command the app wrote with this msg_id (the ones before it are passed over). */
    private JSONObject command(int msgId) throws IOException {
        InputStream in = peer.getInputStream();
        while (true) {
            Jobs.waitFor(() -> {
                try {
                    byte[] b = new byte[in.available()];
                    unread.append(new String(b, 0, in.read(b), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return unread.indexOf("}") >= 0;
            });
            int end = unread.indexOf("}") + 1;
            JSONObject o = JSON.parseObject(unread.substring(unread.indexOf("{"), end));
            unread.delete(0, end);
            if (o.getIntValue("msg_id") == msgId) {
                return o;
            }
        }
    }

    private void reply(String json) throws IOException {
        peer.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        peer.getOutputStream().flush();
    }

    @Test
    public void repliesGoToTheRequestWithTheirMsgIdAndCommandsCarryTheSessionToken() throws IOException {
        LMDevice device = scriptedCamera();
        Jobs.waitFor(() -> LivemanWifiManager.getInstance().getApiServers() != null);
        LivemanWifiManager.getInstance().connectApiServerByDevice(device);
        peer = scripted.accept();
        assertEquals(0, command(257).getIntValue("token"));
        reply("{\"rval\":0,\"msg_id\":257,\"param\":42}");
        Jobs.waitFor(() -> LivemanWifiManager.getInstance().isConnected(CameraRig.MAC));

        WifiApi api = api(device);
        List<Response> events = new CopyOnWriteArrayList<>();
        // A listener that handles nothing ignores the events and leaves them to the next one.
        api.registerListener(new WifiApi.ResponseCallback());
        api.registerListener(new WifiApi.ResponseCallback() {
            @Override
            public void onNotify(Response response) {
                events.add(response);
            }
        });
        Replies params = new Replies();
        api.getParams(params);
        assertEquals(42, command(3).getIntValue("token"));

        // An event and a reply to another command, glued in one write, arrive first: neither is the pending reply.
        reply("{\"msg_id\":7,\"type\":\"photo_taken\",\"param\":\"/tmp/fuse_d/DCIM/100MEDIA/YDXJ0001.JPG\"}"
                + "{\"rval\":0,\"msg_id\":4,\"param\":\"x\"}");
        Jobs.waitFor(() -> events.size() == 2);
        assertEquals("photo_taken", events.get(0).getType());
        assertEquals(4, events.get(1).getMsg_id());
        assertTrue(params.got.isEmpty());
        assertNull(LivemanWifiManager.getInstance().getServerParams(api.getManager()));

        reply("{\"rval\":0,\"msg_id\":3,\"param\":[{\"photo_size\":\"12M\"}]}");
        Jobs.waitFor(() -> params.got.size() == 1);
        assertEquals(3, params.got.get(0).getMsg_id());
        assertEquals("12M", LivemanWifiManager.getInstance().getServerParams(api.getManager()).get("photo_size"));
        // A listener is told once: a second reply with that msg_id reaches no one (the event after it does).
        reply("{\"rval\":0,\"msg_id\":3,\"param\":[]}{\"msg_id\":7,\"type\":\"USB_ON\"}");
        Jobs.waitFor(() -> events.size() == 3);
        assertEquals("USB_ON", events.get(2).getType());
        assertEquals(1, params.got.size());
    }

    @Test
    public void anotherSessionExpiresTheTokenAndCommandsThenFail() throws IOException {
        camera = CameraRig.camera("type-M1");
        LMDevice device = CameraRig.connect(camera, "type-M1");
        WifiApi api = api(device);
        Replies first = new Replies();
        api.getParams(first);
        Jobs.waitFor(() -> first.got.size() == 1);
        assertEquals(0, first.got.get(0).getRval());
        assertEquals(api.getManager().getToken(), camera.lastCommand(3).getIntValue("token"));

        // Another phone opens a session: the camera hands out a new token and the app's one expires.
        try (Socket other = new Socket(camera.host(), CameraDevice.CMD_PORT)) {
            other.getOutputStream().write("{\"msg_id\":257,\"token\":0}".getBytes(StandardCharsets.UTF_8));
            assertTrue(other.getInputStream().read() >= 0);
        }
        int token = api.getManager().getToken();
        Replies second = new Replies();
        api.sendRequestWithArgs(WifiApi.CMD_SET_TYPE, null, "photo_size", second);
        Jobs.waitFor(() -> second.got.size() == 1);
        // The caller is told the refusal (rval -4); the app keeps its connection and its old token.
        assertEquals(-4, second.got.get(0).getRval());
        assertEquals("photo_size", second.got.get(0).getType());
        assertTrue(LivemanWifiManager.getInstance().isConnected(camera.mac()));
        assertEquals(token, api.getManager().getToken());
        assertEquals(token, camera.lastCommand(1).getIntValue("token"));
    }

    @Test
    public void aCameraThatNeverAnswersTheSessionFailsTheConnection() {
        camera = CameraRig.camera("type-M1");
        camera.setSilent(true);
        listenForBroadcasts();
        LMDevice device = new LMDevice(camera.host(), camera.mac(), "Liveman_M1", "type-M1");
        LivemanWifiManager.getInstance().connectApiServerByDevice(device);
        Jobs.waitFor(() -> camera.lastCommand(257) != null);
        // The session countdown ticks once a second on the connection's thread: 60 ticks, then the connection is reset.
        for (int second = 0; second < 59; second++) {
            CameraDeviceTest.later(1000);
            Jobs.waitFor(() -> true);
        }
        assertFalse(broadcasts.contains(LMWifiService.ACTION_WIFI_API_CONNECT_FAILURE));
        Jobs.waitFor(() -> {
            CameraDeviceTest.later(1000);
            return broadcasts.contains(LMWifiService.ACTION_WIFI_API_CONNECT_FAILURE);
        });
        assertFalse(LivemanWifiManager.getInstance().isConnected(camera.mac()));
        assertNull(LivemanWifiManager.getInstance().findApiServerByDevice(device));
        assertFalse(broadcasts.contains(LMWifiService.ACTION_WIFI_API_CONNECTED));
    }
}
