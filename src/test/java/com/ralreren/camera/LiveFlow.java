package com.ralreren.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.live.ProducerAlbumCropActivity;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.camera.util.S3Uploader;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.server.ApiServer;

/** What the live-producing tests share: the way to the prepare screen, Begin, time passing, the server's view. */
final class LiveFlow {

    private LiveFlow() {
    }

    /**
     * Signs in from the main screen's live button and opens the prepare screen it launches. Covers
     * go to the app's cache (not /sdcard) and upload to the given server; the phone has a back and a
     * front camera.
     */
    static ActivityController<ProducerPrepareLiveActivity> openPrepare(ApiServer server, String user) {
        ProducerAlbumCropActivity.imageDir = new File(Jobs.app().getCacheDir(), "liveman/img").getPath();
        S3Uploader.ENDPOINT = server.host();
        cameras();
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        Jobs.next(main);
        Jobs.click(main.findViewById(R.id.main_v2_live));
        Jobs.signIn(main, user);
        Jobs.next(main);
        Jobs.click(main.findViewById(R.id.main_v2_live));
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ProducerPrepareLiveActivity.class, intent).setup();
    }

    /**
     * With camera and microphone allowed, opens the prepare screen, lets choose pick the sources,
     * shares nowhere and presses Begin; gives the live screen the prepare screen opened.
     */
    static Intent begin(ApiServer server, String user, Consumer<ProducerPrepareLiveActivity> choose) {
        shadowOf(Jobs.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ProducerPrepareLiveActivity prepare = openPrepare(server, user).get();
        Jobs.waitFor(() -> true);
        choose.accept(prepare);
        Jobs.click(prepare.findViewById(R.id.preparelive_wechat));
        Jobs.click(prepare.findViewById(R.id.preparelive_beginlive));
        Jobs.waitFor(prepare::isFinishing);
        return shadowOf(prepare).getNextStartedActivity();
    }

    /** The phone's back (0) and front (1) cameras. */
    static void cameras() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** Lets time pass on the main looper (pollers tick) until the condition holds. */
    static void until(BooleanSupplier condition) {
        Jobs.waitFor(condition, Duration.ofMillis(250), 15000);
    }

    /** GET of an API path on the server, the body as text. */
    static String get(ApiServer server, String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The view last added to the context's window manager (a popup, an overlay). */
    static View lastWindow(Context context) {
        List<View> views = windows(context);
        return views.get(views.size() - 1);
    }

    /** The view with that id in the newest window of the context's window manager that holds one. */
    static View inWindows(Context context, int id) {
        List<View> views = windows(context);
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static List<View> windows(Context context) {
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * A camera on 127.0.0.1:7878 (the port the app's camera connection uses) for the tests: answers
     * each JSON request with rval 0 (a session token, "not streaming" for video_time), keeps what it
     * was sent, and sends notifications (msg_id 7) when told.
     */
    static final class TestCamera implements Closeable {
        final List<JSONObject> received = new CopyOnWriteArrayList<>();
        /** How long the camera has been pushing a live (00:00:00 = not pushing). */
        volatile String videoTime = "00:00:00";
        private final ServerSocket server;
        private final List<Socket> clients = new CopyOnWriteArrayList<>();

        TestCamera() throws IOException {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", 7878));
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        clients.add(socket);
                        Thread reader = new Thread(() -> serve(socket));
                        reader.setDaemon(true);
                        reader.start();
                    }
                } catch (IOException closed) {
                    // closed
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        private void serve(Socket socket) {
            try {
                InputStream in = socket.getInputStream();
                StringBuilder text = new StringBuilder();
                int depth = 0;
                for (int c; (c = in.read()) >= 0; ) {
                    text.append((char) c);
                    depth += c == '{' ? 1 : c == '}' ? -1 : 0;
                    if (depth == 0 && c == '}') {
                        answer(socket, JSON.parseObject(text.toString()));
                        text.setLength(0);
                    }
                }
            } catch (IOException closed) {
                // closed
            }
        }

        private void answer(Socket socket, JSONObject request) throws IOException {
            received.add(request);
            JSONObject reply = new JSONObject();
            int id = request.getIntValue("msg_id");
            reply.put("msg_id", id);
            reply.put("rval", 0);
            reply.put("type", request.getString("type"));
            String param = "ok";
            if (id == 0x101) {
                param = "1";
            } else if ("video_time".equals(request.getString("type"))) {
                param = videoTime;
            }
            reply.put("param", param);
            write(socket, reply);
        }

        private static synchronized void write(Socket socket, JSONObject json) throws IOException {
            socket.getOutputStream().write(json.toJSONString().getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
        }

        /** Sends a notification (msg_id 7) of that type to every connected client. */
        void notify(String type) throws IOException {
            JSONObject note = new JSONObject();
            note.put("msg_id", 7);
            note.put("type", type);
            for (Socket socket : clients) {
                write(socket, note);
            }
        }

        /** The params of the requests received with that msg_id. */
        List<String> params(int msgId) {
            List<String> list = new ArrayList<>();
            for (JSONObject request : received) {
                if (request.getIntValue("msg_id") == msgId) {
                    list.add(request.getString("param"));
                }
            }
            return list;
        }

        @Override
        public void close() throws IOException {
            server.close();
            for (Socket socket : clients) {
                socket.close();
            }
        }
    }

    /**
     * Connects the app to the test camera the way a camera paired for live is left: a station-mode
     * device on the LAN whose Wi-Fi history row marks it (password = its name).
     */
    static WifiApiConnection connectCamera(String mac, String type) {
        Jobs.waitFor(() -> LivemanWifiManager.getInstance().getApiServers() != null);
        WifiHistory.addOrUpdate(mac, mac);
        LMDevice device = new LMDevice("127.0.0.1", mac, "LIVEMAN " + mac, type);
        WifiApiConnection connection = LivemanWifiManager.getInstance().connectApiServerByDevice(device);
        Jobs.waitFor(connection::isConnected);
        return connection;
    }
}
