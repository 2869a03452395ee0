// Stand-in for the Wi-Fi camera: JSON commands on TCP 7878 (live push included), file bytes on TCP 8787, media over HTTP, UDP hello on 17890, smart config heard on UDP.
package stubs.camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * A camera of type "type-M1" (files under /tmp/fuse_d) or "type-C1" (/tmp/SD0). It keeps its settings,
 * their options, its Wi-Fi config and a few media files in memory and changes them as the app asks.
 * Commands are JSON objects {"msg_id","token","param","type"}; each gets a reply echoing msg_id (and type),
 * with "rval" 0 or a negative error. Events go to every client as {"msg_id":7,"type":event,"param":..}.
 * Media files are served over HTTP at /DCIM/1xxMEDIA/name (also in proxy form "GET http://host/...").
 * For a live it keeps the RTMP address (0x70d), starts its push (0x801: rtmp_start; video_time then counts up) and
 * stops it (0x802); it pushes no media.
 */
public class CameraDevice {

    public static final int CMD_PORT = 7878;
    public static final int DATA_PORT = 8787;
    public static final int HELLO_PORT = 17890;

    private final String host;
    private final String mac;
    private final String type;
    private final String root;
    private String name;
    private String random;
    private int battery = 80;
    private int token;
    private int nextToken = 1;
    private int fileNo = 1;
    private boolean recording;
    private int reboots;
    private String pendingPut;
    private String burned;
    private int pendingPutSize;
    private String pushUrl;
    /** When the RTMP push began (System.currentTimeMillis), or -1 while the camera is not pushing. */
    private long pushSince = -1;

    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, List<String>> options = new LinkedHashMap<>();
    private final Map<String, String> wifi = new LinkedHashMap<>();
    private final TreeMap<String, byte[]> files = new TreeMap<>();
    private final Map<String, String> times = new LinkedHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private ServerSocket cmdServer;
    private ServerSocket dataServer;
    private DatagramSocket helloSocket;
    private DatagramSocket airSocket;
    private HttpServer http;
    private volatile boolean running = true;
    private volatile boolean silent;
    private long pace;
    /** Media responses still being written. */
    private final AtomicInteger sending = new AtomicInteger();

    public CameraDevice(String host, String mac, String name, String type) {
        this.host = host;
        this.mac = mac;
        this.name = name;
        this.type = type;
        this.root = "type-C1".equals(type) ? "/tmp/SD0/" : "/tmp/fuse_d/";
        seed();
    }

    /** Starts a camera on host with its command, data and hello ports and HTTP on httpPort (0: a free one). */
    public static CameraDevice start(String host, String mac, String name, String type, int httpPort) {
        CameraDevice d = new CameraDevice(host, mac, name, type);
        try {
            InetAddress address = InetAddress.getByName(host);
            d.cmdServer = listen(address, CMD_PORT);
            d.dataServer = listen(address, DATA_PORT);
            d.helloSocket = new DatagramSocket(null);
            d.helloSocket.setReuseAddress(true);
            d.helloSocket.bind(new InetSocketAddress(broadcast(address), HELLO_PORT));
            d.http = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
        } catch (IOException e) {
            d.stop();
            throw new IllegalStateException(e);
        }
        d.http.createContext("/", ex -> {
            byte[] data;
            long pace;
            synchronized (d) {
                String path = ex.getRequestURI().getPath();
                // The path is cut at DCIM/ and prefixed with root, so /DCIM/100MEDIA/YDXJ0001.JPG
                // and the proxy form reach the same entry; pace is copied under the lock so
                // sending runs unlocked.
                data = path.contains("/DCIM/") ? d.files.get(d.root + path.substring(path.indexOf("DCIM/"))) : null;
                pace = d.pace;
            }
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            int from = 0;
            int to = data.length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                // Only one range is read: bytes=100- serves to the end, and bytes=100-9999 on the
                // 4096-byte seed video clamps to 4095.
                String[] ends = range.substring(6).split("-", -1);
                from = Integer.parseInt(ends[0].trim());
                if (ends.length > 1 && !ends[1].trim().isEmpty()) {
                    to = Math.min(to, Integer.parseInt(ends[1].trim()));
                }
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            }
            int length = Math.max(0, to - from + 1);
            ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
            ex.getResponseHeaders().add("Accept-Ranges", "bytes");
            ex.getResponseHeaders().add("ETag", "\"" + data.length + "\"");
            boolean head = "HEAD".equals(ex.getRequestMethod());
            if (head) {
                ex.getResponseHeaders().add("Content-Length", String.valueOf(length));
            }
            ex.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : length);
            // The counter spans the whole write, so mediaSending stays above zero while a paced
            // download is still held open.
            d.sending.incrementAndGet();
            try {
                if (!head) {
                    OutputStream body = ex.getResponseBody();
                    // Each KiB is flushed and followed by the pace sleep: a pace of 10 ms sends
                    // the 4096-byte seed video in about 40 ms.
                    for (int i = from; i <= to; i += 1024) {
                        body.write(data, i, Math.min(1024, to + 1 - i));
                        body.flush();
                        pause(pace);
                    }
                }
                ex.close();
            } finally {
                d.sending.decrementAndGet();
            }
        });
        d.http.start();
        d.thread("camera-cmd", d::acceptCommands);
        d.thread("camera-data", d::acceptData);
        d.thread("camera-hello", d::answerHello);
        return d;
    }

    /** The hello comes to x.y.z.255 of the camera's network; a loopback camera listens there alone. */
    private static InetAddress broadcast(InetAddress address) throws IOException {
        if (!address.isLoopbackAddress()) {
            return new InetSocketAddress(HELLO_PORT).getAddress();
        }
        byte[] b = address.getAddress();
        b[3] = (byte) 255;
        return InetAddress.getByAddress(b);
    }

    /** Runs a camera until stopped: [host (127.0.0.1)] [type (type-M1)] [HTTP port (80)]. */
    public static void main(String[] args) throws InterruptedException {
        CameraDevice d = start(args.length > 0 ? args[0] : "127.0.0.1", "0c:8c:dc:00:11:22", "Liveman_M1",
                args.length > 1 ? args[1] : "type-M1", args.length > 2 ? Integer.parseInt(args[2]) : 80);
        System.out.println("camera " + d.host() + " http " + d.httpPort());
        Thread.currentThread().join();
    }

    private static ServerSocket listen(InetAddress address, int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(address, port));
        return s;
    }

    public void stop() {
        running = false;
        for (Socket c : clients) {
            close(c);
        }
        close(cmdServer);
        close(dataServer);
        if (helloSocket != null) {
            helloSocket.close();
        }
        if (airSocket != null) {
            airSocket.close();
        }
        if (http != null) {
            http.stop(0);
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public String host() {
        return host;
    }

    public String mac() {
        return mac;
    }

    public synchronized String setting(String key) {
        return settings.get(key);
    }

    public synchronized void putSetting(String key, String value) {
        settings.put(key, value);
    }

    public synchronized String wifiConfig(String key) {
        return wifi.get(key);
    }

    public synchronized String name() {
        return name;
    }

    /** The firmware file the camera was told to install (msg_id 8), or null. */
    public synchronized String burned() {
        return burned;
    }

    public synchronized int reboots() {
        return reboots;
    }

    public synchronized void setBattery(int battery) {
        this.battery = battery;
    }

    public synchronized void setRandom(String random) {
        this.random = random;
    }

    /** Milliseconds the media server waits after each KiB it sends (0: none). */
    public synchronized void setPace(long millis) {
        pace = millis;
    }

    /** How many media responses are still being sent (a paused download's ends when the app lets go). */
    public int mediaSending() {
        return sending.get();
    }

    /** While silent the camera reads commands and answers none. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Names of the files in the media folders, oldest first. */
    public synchronized List<String> mediaFiles() {
        List<String> list = new ArrayList<>();
        for (String path : files.keySet()) {
            if (path.contains("/DCIM/")) {
                list.add(path.substring(path.lastIndexOf('/') + 1));
            }
        }
        return list;
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    public synchronized void addFile(String fileName, byte[] data) {
        String path = root + "DCIM/100MEDIA/" + fileName;
        files.put(path, data);
        // Times are a fixed base plus one minute per fileNo, which also names new media: after the
        // three seed files the first photo is YDXJ0004.JPG.
        times.put(path, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1500000000000L + 60000L * fileNo++)));
    }

    /** Takes a file out of the media folder, as a delete on the camera itself does. */
    public synchronized void removeFile(String fileName) {
        files.remove(root + "DCIM/100MEDIA/" + fileName);
    }

    /** The RTMP address the app gave for the live push (0x70d), or null. */
    public synchronized String pushUrl() {
        return pushUrl;
    }

    public synchronized boolean pushing() {
        return pushSince >= 0;
    }

    /** The push breaks off on the camera's side: it stops and tells the clients (rtmp_end). */
    public void dropPush() {
        synchronized (this) {
            pushSince = -1;
        }
        notifyClients("rtmp_end", null);
    }

    /** The commands received so far, as JSON text, in order. */
    public List<String> received() {
        return received;
    }

    /** The last received command with this msg_id, or null. */
    public JSONObject lastCommand(int msgId) {
        for (int i = received.size() - 1; i >= 0; i--) {
            JSONObject o = JSON.parseObject(received.get(i));
            if (o.getIntValue("msg_id") == msgId) {
                return o;
            }
        }
        return null;
    }

    /** Pushes an event (msg_id 7) to every connected client. */
    public void notifyClients(String event, String param) {
        JSONObject o = new JSONObject(true);
        o.put("msg_id", 7);
        o.put("type", event);
        if (param != null) {
            o.put("param", param);
        }
        for (Socket c : clients) {
            send(c, o);
        }
    }

    private void seed() {
        boolean c1 = "type-C1".equals(type);
        option("video_resolution", c1 ? "1920x1080 50P 16:9" : "1920x1080 25P 16:9", c1
                ? new String[]{"3840x2160 25P 16:9", "2560x1440 25P 16:9", "1920x1080 100P 16:9", "1920x1080 50P 16:9",
                "1920x1080 25P 16:9", "1280x960 50P 4:3", "1280x960 25P 4:3", "1280x720 200P 16:9", "1280x720 100P 16:9",
                "1280x720 50P 16:9", "1280x720 25P 16:9"}
                : new String[]{"1920x1080 50P 16:9", "1920x1080 25P 16:9", "1280x960 50P 4:3", "1280x960 25P 4:3",
                "1280x720 100P 16:9", "1280x720 50P 16:9", "1280x720 25P 16:9"});
        option("photo_size", c1 ? "12M (4032x3024 4:3)" : "12M (4000x3000 4:3)", c1
                ? new String[]{"8M (3264x2448 4:3)", "12M (4032x3024 4:3)", "16M (4608x3456 4:3)"}
                : new String[]{"8M (3200x2400 4:3)", "12M (4000x3000 4:3)", "16M (4608x3456 4:3)"});
        option("photo_mode", "photo_cap_mode_nor", new String[]{"photo_cap_mode_nor", "photo_cap_mode_fas",
                "photo_cap_mode_cfa", "photo_cap_mode_tlm", "photo_cap_mode_lop", "photo_cap_mode_sel"});
        option("record_mode", "record_mode_vid", new String[]{"record_mode_vid", "record_mode_voi", "record_mode_lap",
                "record_mode_pre", "record_mode_sel", "record_mode_piv"});
        option("photo_selftimer", c1 ? "photo_selftimer_5s" : "5s", c1
                ? new String[]{"photo_selftimer_3s", "photo_selftimer_5s", "photo_selftimer_10s"}
                : new String[]{"3s", "5s", "10s"});
        option("photo_shot_mode", "3p/1s", new String[]{"3p/1s", "5p/1s", "10p/1s"});
        option("photo_tlm", "2s", new String[]{"1s", "2s", "5s", "10s", "30s", "60s"});
        option("video_standard", "PAL", new String[]{"PAL", "NTSC"});
        option("video_loop_back", "off", new String[]{"off", "on"});
        option("video_flip_rotate", "off", new String[]{"off", "on"});
        option("key_tone", "on", new String[]{"off", "on"});
        option("get_gsensor", "off", new String[]{"off", "on"});
        option("video_stamp", "off", new String[]{"off", "date", "time", "date/time"});
        settings.put("camera_clock", "2017-07-14 10:00:00");
        settings.put("video_time", "00:00:00");
        settings.put("camera_status", "camera_stat_idle");
        settings.put("app_status", "idle");
        settings.put("get_dv_fs", "29000 1800 999");
        settings.put("get_dv_info", (c1 ? "C1:" : "M1:") + "6.E1.00");
        wifi.put("AP_SSID", name);
        wifi.put("AP_PASSWD", "1234567890");
        wifi.put("STA_DEVICE_NAME", name);
        addFile("YDXJ0001.JPG", jpeg(Color.ORANGE));
        addFile("YDXJ0002.MP4", video(4096));
        addFile("YDXJ0003.JPG", jpeg(Color.CYAN));
    }

    private void option(String key, String value, String[] values) {
        settings.put(key, value);
        options.put(key, new ArrayList<>(Arrays.asList(values)));
    }

    private static byte[] jpeg(Color color) {
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 32, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] video(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 7);
        }
        return data;
    }

    private void thread(String threadName, Runnable r) {
        Thread t = new Thread(r, threadName);
        t.setDaemon(true);
        t.start();
    }

    private void acceptCommands() {
        while (running) {
            try {
                final Socket c = cmdServer.accept();
                clients.add(c);
                thread("camera-client", () -> serve(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads JSON objects sent back to back (other bytes, such as a bare keep-alive "1", are skipped). */
    private void serve(Socket c) {
        try (InputStream in = c.getInputStream()) {
            StringBuilder text = new StringBuilder();
            int depth = 0;
            boolean quoted = false;
            boolean escaped = false;
            int b;
            while ((b = in.read()) != -1) {
                char ch = (char) b;
                // Bytes outside an object are dropped; braces inside quoted strings do not count,
                // and a backslash keeps an escaped quote from closing the string.
                if (depth == 0 && ch != '{') {
                    continue;
                }
                text.append(ch);
                if (quoted) {
                    if (escaped) {
                        escaped = false;
                    } else if (ch == '\\') {
                        escaped = true;
                    } else if (ch == '"') {
                        quoted = false;
                    }
                } else if (ch == '"') {
                    quoted = true;
                } else if (ch == '{') {
                    depth++;
                } else if (ch == '}' && --depth == 0) {
                    // Each byte became one char, so re-encoding as ISO-8859-1 gives back the raw
                    // bytes and decoding them as UTF-8 restores multi-byte text.
                    String json = new String(text.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    text.setLength(0);
                    received.add(json);
                    handle(c, JSON.parseObject(json));
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(c);
        }
    }

    private void handle(Socket c, JSONObject cmd) {
        int id = cmd.getIntValue("msg_id");
        if (silent || id == 0x701) {
            return;
        }
        String param = cmd.getString("param");
        String key = cmd.getString("type");
        JSONObject reply = new JSONObject(true);
        reply.put("rval", 0);
        reply.put("msg_id", id);
        if (key != null) {
            reply.put("type", key);
        }
        List<String[]> events = new ArrayList<>();
        boolean reboot = false;
        synchronized (this) {
            // Each 257 issues a new token and voids the last one, since one token is shared by all
            // clients: after a second client starts a session, the first one's commands get -4.
            if (id == 257) {
                token = nextToken++;
                reply.put("param", token);
            } else if (cmd.getIntValue("token") != token) {
                reply.put("rval", -4);
            } else {
                switch (id) {
                    case 1:
                        // While pushing, video_time is counted from pushSince; a key other than
                        // get_dv_bat that has no setting gets -9 with no value.
                        reply.put("param", "get_dv_bat".equals(key) ? String.valueOf(battery)
                                : "video_time".equals(key) && pushSince >= 0 ? elapsed(pushSince) : settings.get(key));
                        if (!"get_dv_bat".equals(key) && !settings.containsKey(key)) {
                            reply.put("rval", -9);
                        }
                        break;
                    case 2:
                        // camera_clock, set_default and keys without options accept any value,
                        // others only a listed option or -13; set_default reseeds, which also
                        // re-adds the three sample files and resets the AP entries of the Wi-Fi
                        // config.
                        if ("camera_clock".equals(key) || "set_default".equals(key) || options.get(key) == null
                                || options.get(key).contains(param)) {
                            if ("set_default".equals(key)) {
                                options.clear();
                                settings.clear();
                                seed();
                            } else {
                                settings.put(key, param);
                            }
                        } else {
                            reply.put("rval", -13);
                        }
                        break;
                    case 3: {
                        JSONArray all = new JSONArray();
                        for (Map.Entry<String, String> e : settings.entrySet()) {
                            all.add(Collections.singletonMap(e.getKey(), e.getValue()));
                        }
                        reply.put("param", all);
                        break;
                    }
                    case 4:
                        files.keySet().removeIf(p -> p.contains("/DCIM/"));
                        break;
                    case 9:
                        reply.put("param", param);
                        reply.put("permission", "settable");
                        // Options are looked up by param, not type; an unknown key gives an empty
                        // list and rval 0.
                        reply.put("options", options.containsKey(param) ? options.get(param) : new ArrayList<>());
                        break;
                    case 258: case 259: case 260: case 261:
                        break;
                    case 8:
                        // Install only records the path when a file is stored there, such as one
                        // uploaded through 0x506.
                        if (files.get(param) == null) {
                            reply.put("rval", -26);
                        } else {
                            burned = param;
                        }
                        break;
                    case 513:
                        recording = true;
                        settings.put("camera_status", "camera_stat_record");
                        events.add(new String[]{"start_video_record", null});
                        break;
                    case 514:
                        if (recording) {
                            recording = false;
                            settings.put("camera_status", "camera_stat_idle");
                            String video = String.format("YDXJ%04d.MP4", fileNo);
                            addFile(video, video(8192));
                            events.add(new String[]{"video_record_complete", root + "DCIM/100MEDIA/" + video});
                        }
                        break;
                    case 769: {
                        String photo = String.format("YDXJ%04d.JPG", fileNo);
                        addFile(photo, jpeg(Color.GREEN));
                        events.add(new String[]{"photo_taken", root + "DCIM/100MEDIA/" + photo});
                        break;
                    }
                    case 770:
                        events.add(new String[]{"continue_capture_stop", null});
                        break;
                    case 0x402: {
                        byte[] data = files.get(param);
                        if (data == null) {
                            reply.put("rval", -26);
                        } else {
                            reply.put("size", data.length);
                            reply.put("date", times.get(param));
                            reply.put("resolution", param.endsWith(".MP4") ? "1920x1080" : "4000x3000");
                            reply.put("media_type", param.endsWith(".MP4") ? "mov" : "img");
                            if (param.endsWith(".MP4")) {
                                reply.put("duration", "12");
                            }
                        }
                        break;
                    }
                    case 0x501:
                        if (files.remove(param) == null) {
                            reply.put("rval", -26);
                        }
                        break;
                    case 0x502:
                        reply.put("listing", listing(param));
                        break;
                    case 0x506:
                        // Only the target and size are kept; the bytes arrive on the data port,
                        // which stores them under this path.
                        pendingPut = param;
                        pendingPutSize = cmd.getIntValue("size");
                        break;
                    case 0x70d:
                        pushUrl = param;
                        break;
                    case 0x801:
                        if (pushUrl == null || !pushUrl.startsWith("rtmp://")) {
                            reply.put("rval", -1);
                        } else if (pushSince < 0) {
                            pushSince = System.currentTimeMillis();
                            events.add(new String[]{"rtmp_start", null});
                        }
                        break;
                    case 0x802:
                        pushSince = -1;
                        break;
                    case 0x601: case 0x732:
                        reboots++;
                        reboot = true;
                        break;
                    case 0x602:
                        // Lines without '=' or starting with it are skipped; a STA_DEVICE_NAME
                        // line also renames the camera, which changes the name its hello reports.
                        for (String line : param.split("\n")) {
                            int eq = line.indexOf('=');
                            if (eq > 0) {
                                wifi.put(line.substring(0, eq), line.substring(eq + 1));
                            }
                        }
                        if (wifi.get("STA_DEVICE_NAME") != null) {
                            name = wifi.get("STA_DEVICE_NAME");
                        }
                        break;
                    case 0x603: {
                        StringBuilder text = new StringBuilder();
                        for (Map.Entry<String, String> e : wifi.entrySet()) {
                            text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
                        }
                        reply.put("param", text.toString());
                        break;
                    }
                    default:
                        reply.put("rval", -23);
                        break;
                }
            }
        }
        // The reply goes out before any event and each event waits 50 ms, so the 513 reply
        // precedes start_video_record; a reboot closes the connection afterwards.
        send(c, reply);
        for (String[] event : events) {
            pause(50);
            notifyClients(event[0], event[1]);
        }
        if (reboot) {
            pause(50);
            close(c);
        }
    }

    /** The time since then as HH:mm:ss. */
    private static String elapsed(long since) {
        long seconds = (System.currentTimeMillis() - since) / 1000;
        // 3725 seconds gives 01:02:05.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The entries of a folder as [{"name":"yyyy-MM-dd HH:mm:ss"}], sub-folders ending in "/". */
    private JSONArray listing(String dir) {
        if (dir == null) {
            dir = "";
        }
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        Map<String, String> entries = new LinkedHashMap<>();
        for (String path : files.keySet()) {
            if (path.startsWith(dir)) {
                String rest = path.substring(dir.length());
                int slash = rest.indexOf('/');
                // Direct files appear by name, deeper paths as their first folder with a slash:
                // with the seed files, listing /tmp/fuse_d gives DCIM/ once, with the time of the
                // last file below it.
                entries.put(slash < 0 ? rest : rest.substring(0, slash + 1), times.get(path));
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> e : entries.entrySet()) {
            list.add(Collections.singletonMap(e.getKey(), e.getValue() == null ? "2017-07-14 10:00:00" : e.getValue()));
        }
        return list;
    }

    /** Takes the bytes of the last put-file command; then tells the clients the file arrived. */
    private void acceptData() {
        while (running) {
            try (Socket s = dataServer.accept()) {
                String path;
                int size;
                synchronized (this) {
                    path = pendingPut;
                    size = pendingPutSize;
                }
                InputStream in = s.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                // Reads until the announced size is reached or the sender closes; a size of 0 or
                // less reads to the end.
                while ((size <= 0 || out.size() < size) && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                synchronized (this) {
                    // With no pending put the bytes are dropped and put_file_fail goes out;
                    // clearing pendingPut lets each put command take one upload.
                    if (path != null) {
                        files.put(path, out.toByteArray());
                        times.put(path, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        pendingPut = null;
                    }
                }
                notifyClients(path == null ? "put_file_fail" : "put_file_complete", path);
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void answerHello() {
        byte[] buf = new byte[1024];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                helloSocket.receive(packet);
                // Any datagram starting with hello is answered to its sender; random is null until
                // setRandom sets it.
                if (!new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).startsWith("hello")) {
                    continue;
                }
                JSONObject o = new JSONObject(true);
                synchronized (this) {
                    o.put("ip", host);
                    o.put("mac", mac);
                    o.put("name", name);
                    o.put("type", type);
                    o.put("random", random);
                }
                byte[] answer = o.toJSONString().getBytes(StandardCharsets.UTF_8);
                helloSocket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /**
     * Listens for smart config (Cooee's air) on a free UDP port of 127.0.0.1 and returns the port. A configuration
     * "<ssid>;<port>;<code>", password, phone address (as WifiInfo gives it) makes the camera join that network
     * and answer the phone on that port with its hello carrying the code.
     */
    public int listenForSmartConfig() {
        try {
            airSocket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        thread("camera-air", this::joinOnSmartConfig);
        return airSocket.getLocalPort();
    }

    private void joinOnSmartConfig() {
        byte[] buf = new byte[1024];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                airSocket.receive(packet);
                String[] config = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\n");
                String[] network = config[0].split(";");
                if (config.length < 3 || network.length < 3) {
                    continue;
                }
                int phone = Integer.parseInt(config[2].trim());
                // The int holds the address low byte first, as WifiInfo gives it: 16777343 becomes
                // 127.0.0.1.
                byte[] phoneAddress = {(byte) phone, (byte) (phone >> 8), (byte) (phone >> 16), (byte) (phone >> 24)};
                JSONObject o = new JSONObject(true);
                synchronized (this) {
                    wifi.put("STA_SSID", network[0]);
                    wifi.put("STA_PASSWD", config[1]);
                    o.put("ip", host);
                    o.put("mac", mac);
                    o.put("name", name);
                    o.put("type", type);
                    o.put("random", network[2]);
                }
                byte[] answer = o.toJSONString().getBytes(StandardCharsets.UTF_8);
                airSocket.send(new DatagramPacket(answer, answer.length,
                        InetAddress.getByAddress(phoneAddress), Integer.parseInt(network[1])));
            } catch (IOException | NumberFormatException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void send(Socket c, JSONObject o) {
        try {
            OutputStream out = c.getOutputStream();
            synchronized (c) {
                out.write(o.toJSONString().getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            clients.remove(c);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
