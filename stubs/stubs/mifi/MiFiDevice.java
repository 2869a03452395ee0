/*
 * Stand-in for the MiFi hotspot (MiFiApi.baseUrl, http://192.168.0.1:8080 on the device): a small HTTP server on the
 * JDK's HttpServer answering the JSON files the app's MiFiApi asks for. It keeps its hotspot name and password, the
 * user token the app hands it, the cloud host it reports to and its data counter, so the MiFi screens run on it.
 *   GET  /data.json      {"total":"<used so far>MB","used":"<still usable>MB","percent":<usable %>} (as the app reads it)
 *   GET  /hotspot.json   {"ssid":..}
 *   GET  /imei.json      {"data":{"imei":..}}
 *   GET  /version.json   {"data":{"version":..}}
 *   POST /settoken.json  form token            -> {"result":bool}
 *   POST /setap.json     form SSID,password,security (0 open, else WPA: 8 to 63 characters) -> {"result":bool}
 *   POST /setlehost.json form lehost (http url) -> {"result":bool}
 */
package stubs.mifi;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import stubs.server.ApiServer;

public class MiFiDevice {

    private final HttpServer http;
    private final String imei;
    private final String version = "MiFi 2.1.0";
    private String ssid = "MiFi-5G";
    private String password = "12345678";
    private int security = 1;
    private String token;
    private String lehost;
    private long totalMb = 3072;
    private long usedMb = 1024;

    private MiFiDevice(int port, String imei) throws IOException {
        this.imei = imei;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a MiFi on 127.0.0.1 (port 0 = a free port) with the given IMEI. */
    public static MiFiDevice start(int port, String imei) {
        try {
            return new MiFiDevice(port, imei);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value for MiFiApi.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String ssid() {
        return ssid;
    }

    public synchronized String password() {
        return password;
    }

    public synchronized String token() {
        return token;
    }

    public synchronized String lehost() {
        return lehost;
    }

    /** Counts traffic through the hotspot. */
    public synchronized void use(long mb) {
        usedMb = Math.min(totalMb, usedMb + mb);
    }

    public static void main(String[] args) {
        MiFiDevice mifi = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "860000000000001");
        System.out.println(mifi.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            ApiServer.parse(ex.getRequestURI().getRawQuery(), p);
            ApiServer.parse(new String(IOUtils.toByteArray(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            JsonObject reply;
            synchronized (this) {
                reply = answer(ex.getRequestMethod(), ex.getRequestURI().getPath(), p);
            }
            byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String method, String path, Map<String, String> p) {
        JsonObject r = new JsonObject();
        JsonObject data = new JsonObject();
        boolean post = "POST".equals(method);
        switch (path) {
            case "/data.json":
                r.addProperty("total", usedMb + "MB");
                r.addProperty("used", (totalMb - usedMb) + "MB");
                r.addProperty("percent", (totalMb - usedMb) * 100 / totalMb);
                return r;
            case "/hotspot.json":
                r.addProperty("ssid", ssid);
                return r;
            case "/imei.json":
                data.addProperty("imei", imei);
                r.add("data", data);
                return r;
            case "/version.json":
                data.addProperty("version", version);
                r.add("data", data);
                return r;
            case "/settoken.json": {
                String t = p.get("token");
                boolean ok = post && t != null && !t.isEmpty();
                if (ok) {
                    token = t;
                }
                r.addProperty("result", ok);
                return r;
            }
            case "/setap.json": {
                String s = p.get("SSID"), pw = p.get("password");
                int sec = (int) num(p.get("security"), -1);
                boolean ok = post && s != null && !s.isEmpty() && s.length() <= 32 && sec >= 0
                        && (sec == 0 || pw != null && pw.length() >= 8 && pw.length() <= 63);
                if (ok) {
                    ssid = s;
                    security = sec;
                    password = sec == 0 ? "" : pw;
                }
                r.addProperty("result", ok);
                return r;
            }
            case "/setlehost.json": {
                String h = p.get("lehost");
                boolean ok = post && h != null && (h.startsWith("http://") || h.startsWith("https://"));
                if (ok) {
                    lehost = h;
                }
                r.addProperty("result", ok);
                return r;
            }
            default:
                return null;
        }
    }

    private static long num(String s, long dflt) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
