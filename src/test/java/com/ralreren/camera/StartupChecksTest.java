/*
 * Exercises what the main screen checks on start-up: unfinished lives, version upgrade, push token
 * binding, location city and the MiFi token. Each test prepares the server or the platform shadows
 * first, then builds MainActivityV2 and waits for the dialog, started intent or server state the
 * check produces. The MiFi is marked absent before every test; only the push test replaces it with
 * a loopback HTTP server, which is stopped together with the ApiServer after the test.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.letv.loginsdk.utils.PreferenceUtil;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.live.ProducerExitActivity;
import com.ralreren.camera.ui.live.ProducerPhoneLiveActivity;
import com.ralreren.camera.upgrade.UpgradeDialog;
import com.ralreren.camera.util.AppPreferences;
import com.ralreren.geneliveman.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.ApiServer;

/** The main screen's start-up checks: interrupted lives, app upgrade, push bind, location city, MiFi. */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {
    private final ApiServer server = Jobs.api();
    /**
     * Only the push test sets this, so stop() checks it for null.
     */
    private HttpServer mifi;

    @Before
    public void noMifi() {
        AccountKit.mifiAbsent();
    }

    @After
    public void stop() {
        server.stop();
        if (mifi != null) {
            mifi.stop(0);
        }
    }

    private String begin(String token, int liveType) {
        // liveType 1 is used for the phone-live test and 2 for the camera-live test.
        JsonObject live = AccountKit.call(server, "POST", "/live/begin",
                "access_token=" + token + "&title=t&liveType=" + liveType).getAsJsonObject();
        String id = live.get("id").getAsString();
        // Status 4 is set on every live begun here; the interrupted-live tests rely on it to raise
        // the start-up dialog.
        server.setLiveStatus(id, 4);
        return id;
    }

    private static MaterialDialog dialog() {
        // Other dialogs may show first, so the test waits until the latest one is a
        // MaterialDialog.
        Jobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private String status(String id) {
        return AccountKit.call(server, "GET", "/live/" + id + "/liveStatus", null).getAsString();
    }

    @Test
    public void interruptedPhoneLiveResumesAndOthersAreEnded() {
        String token = AccountKit.signIn("主播甲");
        String other = begin(token, 1);
        // Two lives are begun for one user: the resume intent must carry the later one, and the
        // earlier one must be ended.
        String last = begin(token, 1);
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();

        Jobs.click(dialog().getActionButton(DialogAction.POSITIVE));
        Intent resume = shadowOf(main).getNextStartedActivity();
        assertEquals(ProducerPhoneLiveActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals(last, ((Live) resume.getParcelableExtra("live")).getId());
        // The earlier live is ended in the background, so the test waits for status "3" while the
        // resumed one keeps "4".
        Jobs.waitFor(() -> "3".equals(status(other)));
        assertEquals("4", status(last));
    }

    @Test
    public void interruptedCameraLiveEndsAndOpensTheSummary() {
        String id = begin(AccountKit.signIn("主播乙"), 2);
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();

        Jobs.click(dialog().getActionButton(DialogAction.POSITIVE));
        // The summary screen starts only after the server has ended the live, so the test waits
        // for it.
        Jobs.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ProducerExitActivity.class.getName(), Jobs.next(main));
        assertEquals("3", status(id));
    }

    @Test
    public void upgradeDownloadsTheApkAndInstallsItWhenDone() throws IOException {
        server.setVersion(1, "301", "3.0.1", "修复若干问题", 2);
        Robolectric.buildActivity(MainActivityV2.class).setup();
        Jobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        UpgradeDialog upgrade = (UpgradeDialog) ShadowDialog.getLatestDialog();
        Jobs.click(upgrade.findViewById(R.id.upgrade));
        Jobs.waitFor(() -> !upgrade.isShowing());

        DownloadManager downloads = (DownloadManager) Jobs.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, which also guarantees that the id search below ends.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        String url = server.host() + "/files/app-3.0.1.apk";
        long id = 0;
        // Request ids are probed upward from 0 until the shadow returns one.
        while (shadowOf(downloads).getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(url, shadowOf(request).getUri().toString());

        // the system's download service writes the file, then tells the app
        File apk = new File(AppPreferences.getNewVersionFile());
        apk.getParentFile().mkdirs();
        // The file is fetched from the server and written to the path the app expects its new
        // version at, as the system service would.
        try (InputStream in = new java.net.URL(url).openStream(); FileOutputStream out = new FileOutputStream(apk)) {
            out.write(in.readAllBytes());
        }
        Jobs.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Jobs.waitFor(() -> shadowOf(Jobs.app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(Jobs.app()).getNextStartedActivity();
        // The install intent must view the downloaded file with the package-archive type.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void forcedUpgradeCannotBeClosedAndBackQuitsTheApp() {
        server.setVersion(1, "310", "3.1.0", "必须升级", 3);
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        Jobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        UpgradeDialog upgrade = (UpgradeDialog) ShadowDialog.getLatestDialog();
        // A forced upgrade hides the close button.
        assertEquals(android.view.View.GONE, upgrade.findViewById(R.id.close).getVisibility());
        // Back on the dialog must finish the main screen rather than just close the dialog.
        upgrade.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        Jobs.waitFor(main::isFinishing);
        assertTrue(!upgrade.isShowing());
    }

    /** The geocoder of a phone in Shanghai (Robolectric's keeps its answer per instance). */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address city = new Address(Locale.CHINA);
            city.setLocality("上海");
            return Collections.singletonList(city);
        }
    }

    @Test
    @Config(shadows = ShanghaiGeocoder.class)
    public void pushBindLocationCityAndMifiToken() throws IOException {
        AtomicReference<String> deviceToken = new AtomicReference<>();
        // Port 0 on loopback picks a free local port for each run.
        mifi = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mifi.createContext("/", ex -> {
            String body = "{\"data\":{\"imei\":\"864000000000001\"}}";
            // Every path answers with the same device JSON except the token path, which records
            // the request body and answers with a success result.
            if (ex.getRequestURI().getPath().equals("/settoken.json")) {
                deviceToken.set(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = "{\"result\":true}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The length is sent before the body, so the byte count must be that of the UTF-8
            // bytes, not the string's length.
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        mifi.start();
        AccountKit.mifiAt("http://127.0.0.1:" + mifi.getAddress().getPort());
        LocationManager locations = (LocationManager) Jobs.app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given a last known location, so the app finds a position without
        // waiting for updates.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        String token = AccountKit.signIn("推送用户");

        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        Jobs.waitFor(() -> deviceToken.get() != null);
        // The body sent to the MiFi begins with the user's access token as a form field.
        assertTrue(deviceToken.get().startsWith("token=" + token));
        assertEquals("上海", PreferenceUtil.getString(MainActivityV2.LOCATION_CITY_KEY, null, main));
        // The push token reaches the server asynchronously, so the test waits until the user
        // record has it.
        Jobs.waitFor(() -> AccountKit.call(server, "GET", "/user/info", "access_token=" + token)
                .getAsJsonObject().has("xgToken"));
        JsonObject me = AccountKit.call(server, "GET", "/user/info", "access_token=" + token).getAsJsonObject();
        assertEquals(2, me.get("xgTokenType").getAsInt());
        assertTrue(me.get("xgToken").getAsString().length() > 0);
    }
}
