/*
 * Static helpers shared by the account tests. `mifiAt` redirects the MiFi calls and drops the
 * presenter's cached client, so it must run before the app's next MiFi call. `signIn` goes through
 * the app's own login entry. `call` talks to ApiServer over plain HttpURLConnection, outside the
 * app's request stack, so it sees exactly what the server holds.
 */
package com.ralreren.camera;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralreren.camera.Model.Devices.MiFiApi;
import com.ralreren.camera.presenter.MiFiPresenter;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.util.LoginUserUtil;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.ApiServer;

/** Helpers of the account and social tests: the MiFi device address, signing in, calls made as another client. */
final class AccountKit {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private AccountKit() {
    }

    /** Points the MiFi device calls at the given address (tests never reach 192.168.0.1); the presenter's client is made anew. */
    static void mifiAt(String baseUrl) {
        MiFiApi.baseUrl = baseUrl;
        try {
            // The field is looked up on MiFiPresenter by the name `apiClient`. Because it is
            // static, `set(null, null)` ignores the instance argument and clears the shared value.
            Field client = MiFiPresenter.class.getDeclaredField("apiClient");
            client.setAccessible(true);
            client.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once instead of leaving the old client
            // in use.
            throw new IllegalStateException(e);
        }
    }

    /** Like Jobs.waitFor, but lets the clock run too: delayed messages of background loopers (Picasso's) need it. */
    static void waitWithClock(java.util.function.BooleanSupplier condition) {
        Jobs.waitFor(condition, java.time.Duration.ofMillis(100), 10000);
    }

    /** A port nothing listens on. */
    static void mifiAbsent() {
        mifiAt("http://127.0.0.1:1");
    }

    /** Signs in through the app's login path and the login stand-in; returns the token the app keeps. */
    static String signIn(String name) {
        // A plain Activity built by Robolectric serves only as the host passed to the login entry.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's login entry runs first; `Jobs.signIn` then completes it as the given name on
        // the same host.
        LoginUserUtil.loginAndStart(host, null);
        Jobs.signIn(host, name);
        // The token is read back from what the app stored under the application context, not from
        // any server reply.
        return AccountHelper.getToken(Jobs.app());
    }

    /** A call to the REST replacement as another client (form body), answering the envelope's data. */
    static JsonElement call(ApiServer server, String method, String path, String form) {
        try {
            // For GET the form becomes the query string; other methods keep the URL bare and send
            // the form as the body. For example, GET "/user/info" with "access_token=t" requests
            // "/user/info?access_token=t".
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path
                    + ("GET".equals(method) && form != null ? "?" + form : "")).openConnection();
            c.setRequestMethod(method);
            if (!"GET".equals(method) && form != null) {
                // `setDoOutput` must come before `getOutputStream`. The try block closes the
                // stream, ending the body before the reply is read.
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // HttpURLConnection throws IOException here on an HTTP error status, which becomes
            // IllegalStateException, so only successful replies reach the parser.
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // The reply must be a JSON object. Only its "data" member is returned, and that is
            // null when the member is absent.
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject().get("data");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
