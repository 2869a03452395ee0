/*
 * Helpers shared by the live-producing tests that drive a signed-in user from the main screen to
 * the prepare screen and through Begin. begin calls openPrepare, which installs stub cameras
 * through cameras, and returns the intent the prepare screen starts, which tests then use to build
 * the live screen. until, get and the window lookups let tests advance time, read the stub
 * server's state and find popups. connectCamera starts a camera stub and waits until the app's
 * Wi-Fi manager holds a connection to it.
 */
package com.ralreren.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.live.ProducerAlbumCropActivity;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.camera.CameraDevice;
import stubs.server.ApiServer;

/** What the live-producing tests share: the way to the prepare screen, Begin, time passing, the server's view. */
final class LiveFlow {

    private LiveFlow() {
    }

    /**
     * Signs in from the main screen's live button and opens the prepare screen it launches. Covers
     * go to the app's cache (not /sdcard); the phone has a back and a
     * front camera.
     */
    static ActivityController<ProducerPrepareLiveActivity> openPrepare(ApiServer server, String user) {
        // Pointing the crop directory at the app cache keeps cover images inside the test sandbox.
        ProducerAlbumCropActivity.imageDir = new File(Jobs.app().getCacheDir(), "liveman/img").getPath();
        cameras();
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        // The first Jobs.next call removes the activity started at launch, so the started activity
        // read after the second click is the one the live button opened.
        Jobs.next(main);
        Jobs.click(main.findViewById(R.id.main_v2_live));
        // The first press of the live button comes while signed out. The second, after sign-in,
        // opens the prepare screen.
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
        // Permissions are granted before the prepare screen is created, so they are already in
        // place when it checks them.
        shadowOf(Jobs.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ProducerPrepareLiveActivity prepare = openPrepare(server, user).get();
        Jobs.waitFor(() -> true);
        choose.accept(prepare);
        // Clicking wechat is meant to turn sharing off, as the javadoc says. Begin follows.
        Jobs.click(prepare.findViewById(R.id.preparelive_wechat));
        Jobs.click(prepare.findViewById(R.id.preparelive_beginlive));
        // The prepare screen finishes once it has started the live screen. Waiting for that makes
        // sure getNextStartedActivity returns the live intent.
        Jobs.waitFor(prepare::isFinishing);
        return shadowOf(prepare).getNextStartedActivity();
    }

    /** The phone's back (0) and front (1) cameras. */
    static void cameras() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera id and facing are set to the same value. Facing 0 is CAMERA_FACING_BACK and 1
            // is CAMERA_FACING_FRONT, which gives one back and one front camera.
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** Lets time pass on the main looper (pollers tick) until the condition holds. */
    static void until(BooleanSupplier condition) {
        // Polls in 250 ms steps and passes 15000 to Jobs.waitFor as the limit.
        Jobs.waitFor(condition, Duration.ofMillis(250), 15000);
    }

    /** GET of an API path on the server, the body as text. */
    static String get(ApiServer server, String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token. An empty body
            // makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The view last added to the context's window manager (a popup, an overlay). */
    static View lastWindow(Context context) {
        List<View> views = windows(context);
        // Throws IndexOutOfBoundsException when the window manager holds no views.
        return views.get(views.size() - 1);
    }

    /** The view with that id in the newest window of the context's window manager that holds one. */
    static View inWindows(Context context, int id) {
        List<View> views = windows(context);
        // Searches newest first, so a popup covering an older window wins when both hold the same
        // id.
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    static List<View> windows(Context context) {
        // Reads the views added through the context's window manager from its Robolectric shadow,
        // which lists them in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Starts the camera stand-in on a loopback address of its own and connects the app to it the way a camera paired
     * for live is left: a station-mode device on the LAN whose Wi-Fi history row marks it (password = its name).
     */
    static CameraDevice connectCamera(String mac, String type) {
        String host = CameraRig.loopbackNet() + "1";
        CameraDevice camera = CameraDevice.start(host, mac, "LIVEMAN " + mac, type, 0);
        // The app's API servers must exist before a device connection is requested.
        Jobs.waitFor(() -> LivemanWifiManager.getInstance().getApiServers() != null);
        // The history row is written before connecting, so it is already present when the app
        // connects to this device.
        WifiHistory.addOrUpdate(mac, mac);
        LMDevice device = new LMDevice(host, mac, "LIVEMAN " + mac, type);
        WifiApiConnection connection = LivemanWifiManager.getInstance().connectApiServerByDevice(device);
        Jobs.waitFor(connection::isConnected);
        return camera;
    }
}
