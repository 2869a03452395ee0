/*
 * Stand-in for the app's REST API server (ApiRequest.API_BASE_URL, path /api/liveman): a small working
 * replacement on the JDK's HttpServer with Gson. Users, lives, follows, blocks, panoramas, versions, banner
 * entries and MiFi bindings live in memory and change with the requests. Every API reply is HTTP 200 with
 * the envelope {"meta":{"code":..,"error_type":..,"error_message":..},"data":..}. It also serves the
 * pictures it hands out (GET /img/<name>: a small solid-colour PNG) and download files (GET /files/<name>).
 * It is also the object store the app uploads covers to (S3 path style: PUT /<bucket>/<object> on storeHost(), a
 * plain socket, since the JDK's server sends the header ETag as "Etag" and the S3 client reads it case for case); an
 * uploaded object is then what GET /img/<object> serves.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

import javax.imageio.ImageIO;

public class ApiServer {

    public static final String PREFIX = "/api/liveman";

    /** token -> {uid, nickName} handed out by the login stand-in; used when the token is first seen. */
    private static final Map<String, String[]> REGISTERED = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ServerSocket store;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final long statisticTime = System.currentTimeMillis();
    private long seq = 10000;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Live> lives = new LinkedHashMap<>();
    private final Map<String, Pano> panos = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> versions = new HashMap<>();
    private final List<Focus> focus = new ArrayList<>();
    private final Map<String, Mifi> mifis = new HashMap<>();
    /** Host[:port] of the RTMP URLs given to lives begun from now on. */
    public volatile String rtmpHost = "127.0.0.1";
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    static class User {
        String id, accessToken, nickName, headImageUrl, desc, email, phone, easemobId, easemobPwd, xgToken;
        int isVerified, userType, xgTokenType;
        transient Set<String> following = new LinkedHashSet<>(), blocking = new LinkedHashSet<>();
    }

    static class Live {
        String id, liveId, activityId, title, location, liverId, letvChatRoom, easemobChatRoom, checkCode,
                imageBucketName, imageObjectName, liveImageUrl, headImageUrl, playPicUrl, pushUrl, video_id, video_unique;
        int status, liveType, contentType = 1, liveNum, audienceNum, totalAudienceNum, likeNum, commentNum;
        long beginTime, endTime, createTime;
        boolean recordSuccess, report;
        List<String> pushList = new ArrayList<>();
        List<Machine> playUrl = new ArrayList<>();
        List<Record> recordVideoInfos = new ArrayList<>();
        transient Set<String> viewers = new HashSet<>(), seen = new HashSet<>(), likers = new HashSet<>();
        transient List<String> reports = new ArrayList<>(), comments = new ArrayList<>();
        transient int[] machines;
    }

    static class Machine {
        int machine, coderate = 99;
        String activeid, playRTMPUrl, playM3U8Url, playFLVUrl;
    }

    static class Record {
        String activityId, videoId, videoUnique;
    }

    static class Play {
        String playM3U8Url, playRTMPUrl;
        List<Machine> playUrl = new ArrayList<>();
    }

    static class Pano {
        String id, title, desc, coverUrl, video_unique;
        int type, status;
        long beginTime;
        boolean recordSuccess;
        List<Record> recordVideoInfos = new ArrayList<>();
        List<Play> playUrlList = new ArrayList<>();
    }

    static class Focus {
        int type;
        String data, title, picurl;
    }

    static class Mifi {
        String imei, owner, title, imageObjectName;
        int imgchange;
    }

    static class ApiError extends RuntimeException {
        final int code;
        final String type;

        ApiError(int code, String type, String message) {
            super(message);
            this.code = code;
            this.type = type;
        }
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        store = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptObjects, "object-store");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with an empty state. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String host() {
        return "http://127.0.0.1:" + port();
    }

    /** The value for S3Uploader.ENDPOINT. */
    public String storeHost() {
        return "http://127.0.0.1:" + store.getLocalPort();
    }

    /** The value for ApiRequest.API_BASE_URL. */
    public String baseUrl() {
        return host() + PREFIX;
    }

    public void stop() {
        http.stop(0);
        IOUtils.closeQuietly(store);
    }

    /** Hook for the login stand-in: the user that the token stands for (uid and nickName may be null). */
    public static void registerUser(String token, String uid, String nickName) {
        REGISTERED.put(token, new String[]{uid, nickName});
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0).seed();
        System.out.println(server.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String type = "application/json; charset=utf-8";
            byte[] body;
            if (path.startsWith("/img/")) {
                type = "image/png";
                byte[] stored = objects.get(path.substring(5));
                body = stored != null ? stored : png(path);
            } else if (path.startsWith("/files/")) {
                type = "application/octet-stream";
                body = file(path.substring(7));
            } else {
                body = api(ex, path).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private void acceptObjects() {
        while (!store.isClosed()) {
            try {
                Socket client = store.accept();
                new Thread(() -> putObject(client), "object-put").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Takes one PUT /bucket/object (a Content-Length or chunked body, after a 100 Continue when asked), stores it
     * under "bucket/object" and under its object name, and answers S3's ETag (the MD5).
     */
    private void putObject(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            // The request method is never checked, so any request line, such as a GET or a DELETE,
            // is taken as an upload and stores its body, where S3 acts on each method in its own
            // way. The key is the path after its first slash, whatever bucket it names; this stub
            // has no buckets to create first, unlike S3, which answers 404 NoSuchBucket for a
            // bucket that does not exist.
            String key = line(in).split(" ")[1].substring(1);
            Map<String, String> headers = new HashMap<>();
            // Every header is kept but none is checked: no Authorization signature is verified
            // here, while S3 refuses an unsigned or wrongly signed PUT to a private bucket with
            // 403.
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                for (int n = Integer.parseInt(line(in).split(";")[0].trim(), 16); n > 0;
                        n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                    data.write(IOUtils.toByteArray(in, n));
                    line(in);
                }
                while (!line(in).isEmpty()) {
                    // trailer lines
                }
            } else {
                // A body that is not chunked and has no Content-Length is read as zero bytes and
                // stored as an empty object, where S3 refuses such a PUT with 411
                // MissingContentLength.
                data.write(IOUtils.toByteArray(in, Long.parseLong(headers.getOrDefault("content-length", "0"))));
            }
            byte[] object = data.toByteArray();
            objects.put(key, object);
            objects.put(key.substring(key.indexOf('/') + 1), object);
            StringBuilder md5 = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(object)) {
                md5.append(String.format("%02x", b));
            }
            // The answer is always 200 with the MD5 as ETag. S3 also sends error replies, which
            // this stub never does; a failed read ends the connection with no answer at all.
            out.write(("HTTP/1.1 200 OK\r\nETag: \"" + md5 + "\"\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            // the client went away
        }
    }

    /** One header line of a request, without its CRLF. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new java.io.EOFException();
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }

    /** The object uploaded as bucket/name, or null. */
    public byte[] object(String bucket, String name) {
        return objects.get(bucket + "/" + name);
    }

    private String api(HttpExchange ex, String path) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(IOUtils.toByteArray(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        JsonObject meta = new JsonObject(), env = new JsonObject();
        env.add("meta", meta);
        try {
            if (!path.startsWith(PREFIX + "/")) {
                throw notFound();
            }
            List<String> s = new ArrayList<>();
            for (String part : path.substring(PREFIX.length()).split("/")) {
                if (!part.isEmpty()) {
                    s.add(part);
                }
            }
            Object data;
            synchronized (this) {
                data = route(s, p, userFor(p.get("access_token")));
            }
            env.add("data", gson.toJsonTree(data));
            meta.addProperty("code", 200);
        } catch (ApiError e) {
            meta.addProperty("code", e.code);
            meta.addProperty("error_type", e.type);
            meta.addProperty("error_message", e.getMessage());
        } catch (RuntimeException e) {
            meta.addProperty("code", 500);
            meta.addProperty("error_type", "ServerException");
            meta.addProperty("error_message", String.valueOf(e));
        }
        return gson.toJson(env);
    }

    /** Adds the url-encoded pairs of a query or a form body (null: none). */
    public static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }


    /** A 64x64 PNG in one colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A download: a .zip holds one entry named after the file without ".zip"; other names give their own text. */
    private static byte[] file(String name) throws IOException {
        byte[] content = ("file " + name + "\n").getBytes(StandardCharsets.UTF_8);
        if (!name.endsWith(".zip")) {
            return content;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name.substring(0, name.length() - 4)));
            zip.write(content);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- routes ----

    private Object route(List<String> s, Map<String, String> p, User v) {
        switch (String.join("/", s)) {
            case "user/info":
                return userJson(need(v), v);
            case "user/update": {
                User me = need(v);
                String head = p.get("headImageUrl");
                if (head != null && head.startsWith("http")) {
                    me.headImageUrl = head;
                }
                me.nickName = or(p.get("nickName"), me.nickName);
                me.desc = or(p.get("desc"), me.desc);
                return "ok";
            }
            case "user/xinge/bind":
                need(v).xgToken = p.get("token");
                v.xgTokenType = (int) num(p.get("type"), 0);
                return "ok";
            case "user/top": {
                List<User> rank = ranking();
                List<JsonObject> list = new ArrayList<>();
                for (User u : page(rank, x -> x.id, p)) {
                    JsonObject r = new JsonObject();
                    r.addProperty("id", u.id);
                    r.addProperty("userId", u.id);
                    r.addProperty("statisticTime", statisticTime);
                    r.addProperty("totalLikeNum", likes(u));
                    r.add("user", userJson(u, v));
                    list.add(r);
                }
                JsonObject r = new JsonObject();
                r.addProperty("statisticTime", statisticTime);
                r.add("list", gson.toJsonTree(list));
                return r;
            }
            case "user/nickname":
                for (User u : users.values()) {
                    if (u.easemobId.equals(p.get("easemobId"))) {
                        return u.nickName;
                    }
                }
                throw notFound();
            case "user/followids":
                return page(new ArrayList<>(target(v, p).following), x -> x, p);
            case "user/follows":
                return usersJson(page(usersOf(target(v, p).following), x -> x.id, p), v);
            case "user/followers": {
                User t = target(v, p);
                return usersJson(page(users(u -> u.following.contains(t.id)), x -> x.id, p), v);
            }
            case "user/blockers":
                return usersJson(page(usersOf(need(v).blocking), x -> x.id, p), v);
            case "user/search": {
                String word = or(p.get("word"), "");
                return usersJson(users(u -> u.nickName.contains(word)), v);
            }
            case "user/recommendList":
            case "user/officialrecommendList":
                return usersJson(page(ranking(), x -> x.id, p), v);
            case "user/bindimei": {
                Mifi m = mifi(p.get("imei"));
                m.owner = need(v).id;
                return true;
            }
            case "user/unbindimei": {
                Mifi m = mifis.get(p.get("imei"));
                boolean mine = m != null && need(v).id.equals(m.owner);
                if (mine) {
                    m.owner = null;
                }
                return mine;
            }
            case "live/setmifi": {
                Mifi m = mifi(p.get("imei"));
                m.owner = need(v).id;
                m.title = or(p.get("title"), m.title);
                m.imgchange = (int) num(p.get("imgchange"), 0);
                m.imageObjectName = "mifi_" + m.imei + "_" + next() + ".png";
                JsonObject r = new JsonObject();
                r.addProperty("imageBucketName", "liveman-covers");
                r.addProperty("imageObjectName", m.imageObjectName);
                return r;
            }
            case "live/getmifi": {
                Mifi m = mifis.get(p.get("imei"));
                JsonObject r = new JsonObject();
                if (m != null) {
                    r.addProperty("title", m.title);
                    r.addProperty("imageUrl", m.imageObjectName == null ? null : img(m.imageObjectName));
                }
                return r;
            }
            case "live/begin":
            case "live/beginwithmulti":
                return liveJson(begin(need(v), p), v);
            case "live/interruptlives": {
                User me = need(v);
                return livesJson(lives(l -> l.liverId.equals(me.id) && (l.status == 2 || l.status == 4)), v);
            }
            case "live/latestcontentlist": {
                int status = (int) num(p.get("status"), 2);
                List<Live> list = lives(l -> l.status == status);
                if (status != 3) {
                    list.addAll(lives(l -> l.status == 3));
                }
                return homeItems(page(list, l -> l.id, p), v);
            }
            case "live/newContentList":
                return homeItems(page(lives(l -> l.status == 2 || l.status == 3), l -> l.id, p), v);
            case "live/popularContentList": {
                List<Live> list = lives(l -> l.status == 2 || l.status == 3 && l.recordSuccess);
                list.sort(Comparator.comparingInt((Live l) -> l.status).thenComparingInt(l -> -l.likeNum - l.totalAudienceNum));
                return homeItems(pageOf(list, p), v);
            }
            case "live/list":
                return livesJson(page(lives(l -> l.status == 2), l -> l.id, p), v);
            case "live/listvideos":
                return livesJson(page(lives(l -> l.status == 3 && l.recordSuccess), l -> l.id, p), v);
            case "live/mifilist":
                return livesJson(lives(l -> l.status == 2 && l.liveType == 6 && l.liverId.equals(need(v).id)), v);
            case "photo/focuspic":
                return focus;
            case "mobilelive/videoplayinfos": {
                Live l = lives.get(or(p.get("liveId"), ""));
                String vu = or(p.get("videoUnique"), l == null ? null : l.video_unique);
                return playInfo(vu, l);
            }
            case "panorama/list":
                return pageOf(new ArrayList<>(panos.values()), p);
            case "version/latest": {
                JsonObject ver = versions.get((int) num(p.get("appType"), 1));
                if (ver == null) {
                    throw notFound();
                }
                boolean older = p.containsKey("versionCode") && ver.get("versionCode").getAsLong() <= num(p.get("versionCode"), 0);
                return older ? null : ver;
            }
            default:
                break;
        }
        if (s.size() < 2) {
            throw notFound();
        }
        String id = s.get(1), act = s.size() > 2 ? s.get(2) : "";
        switch (s.get(0)) {
            case "user":
                return userAction("isblocked".equals(id) ? user(act) : user(id), "isblocked".equals(id) ? "isblocked" : act, v);
            case "live":
                return "lives".equals(act) || "countlives".equals(act) ? userLives(user(id), act, p, v) : liveAction(live(id), act, p, v);
            case "panorama":
                return panoAction(id, act, v);
            default:
                throw notFound();
        }
    }

    private Object userAction(User u, String act, User v) {
        switch (act) {
            case "":
                return userJson(u, v);
            case "isblocked":
                return v != null && u.blocking.contains(v.id);
            case "follow":
                if (!u.id.equals(need(v).id)) {
                    v.following.add(u.id);
                }
                return "ok";
            case "unfollow":
                need(v).following.remove(u.id);
                return "ok";
            case "block":
                if (!u.id.equals(need(v).id)) {
                    v.blocking.add(u.id);
                    v.following.remove(u.id);
                }
                return "ok";
            case "unblock":
                need(v).blocking.remove(u.id);
                return "ok";
            default:
                throw notFound();
        }
    }

    private Object userLives(User u, String act, Map<String, String> p, User v) {
        List<Live> list = lives(l -> l.liverId.equals(u.id) && l.status != 1);
        return "countlives".equals(act) ? String.valueOf(list.size()) : livesJson(page(list, l -> l.id, p), v);
    }

    private Object liveAction(Live l, String act, Map<String, String> p, User v) {
        switch (act) {
            case "":
                join(l, v);
                return liveJson(l, v);
            case "playUrl": {
                join(l, v);
                Play play = new Play();
                play.playRTMPUrl = l.playUrl.get(0).playRTMPUrl;
                play.playM3U8Url = l.playUrl.get(0).playM3U8Url;
                play.playUrl = l.playUrl;
                return play;
            }
            case "currentCount":
                return liveJson(l, v);
            case "liveStatus":
                return l.status;
            case "checkCode":
                return l.checkCode;
            case "machineState": {
                List<JsonObject> list = new ArrayList<>();
                for (int state : l.machines) {
                    JsonObject m = new JsonObject();
                    m.addProperty("status", l.status == 2 ? state : 0);
                    list.add(m);
                }
                return list;
            }
            case "recordvideoinfos":
                return l.recordVideoInfos;
            case "end":
                if (!l.liverId.equals(need(v).id)) {
                    throw new ApiError(403, "ForbiddenException", "无权操作");
                }
                end(l);
                return "ok";
            case "close":
                if (v != null) {
                    l.viewers.remove(v.id);
                    l.audienceNum = l.viewers.size();
                }
                return "ok";
            case "like":
                l.likers.add(need(v).id);
                l.likeNum++;
                return "ok";
            case "unlike":
                if (l.likers.remove(need(v).id)) {
                    l.likeNum--;
                }
                return "ok";
            case "report":
                l.reports.add(need(v).id + ":" + p.get("reportType"));
                l.report = true;
                return "success";
            case "comment":
                l.comments.add(need(v).id + ":" + p.get("content"));
                l.commentNum++;
                return "ok";
            default:
                throw notFound();
        }
    }

    private Object panoAction(String id, String act, User v) {
        if ("videoplayinfos".equals(act)) {
            return playInfo(id, null);
        }
        Pano pano = panos.get(id);
        if (pano == null) {
            throw notFound();
        }
        switch (act) {
            case "":
                return pano;
            case "getPlayUrl":
                if (pano.playUrlList.isEmpty()) {
                    throw new ApiError(140, "LiveNotStartException", "直播尚未开始");
                }
                return pano;
            case "livestatus":
                return pano.status == 2 ? 2 : 1;
            default:
                throw notFound();
        }
    }

    // ---- state ----

    private String next() {
        return String.valueOf(++seq);
    }

    private String img(String name) {
        return host() + "/img/" + name;
    }

    private User userFor(String token) {
        if (token == null || token.isEmpty() || "null".equals(token)) {
            return null;
        }
        String id = tokens.get(token);
        if (id == null) {
            String[] reg = REGISTERED.getOrDefault(token, new String[2]);
            User u = reg[0] == null ? null : users.get(reg[0]);
            if (u == null) {
                u = newUser(reg[0], reg[1]);
            }
            u.accessToken = token;
            tokens.put(token, id = u.id);
        }
        return users.get(id);
    }

    private User newUser(String uid, String nickName) {
        User u = new User();
        u.id = uid == null ? next() : uid;
        u.nickName = nickName == null ? "用户" + u.id : nickName;
        u.headImageUrl = img("head_" + u.id + ".png");
        u.desc = "";
        u.easemobId = "em" + u.id;
        u.easemobPwd = Integer.toHexString(random.nextInt());
        users.put(u.id, u);
        return u;
    }

    private static User need(User v) {
        if (v == null) {
            throw new ApiError(401, "UrlAuthException", "请先登录");
        }
        return v;
    }

    private static ApiError notFound() {
        return new ApiError(404, "NotFoundException", "内容不存在");
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) {
            throw notFound();
        }
        return u;
    }

    private Live live(String id) {
        for (Live l : lives.values()) {
            if (l.id.equals(id) || l.activityId.equals(id)) {
                return l;
            }
        }
        throw notFound();
    }

    private Mifi mifi(String imei) {
        if (imei == null || imei.isEmpty()) {
            throw new ApiError(400, "ParamException", "参数错误");
        }
        Mifi m = mifis.computeIfAbsent(imei, k -> new Mifi());
        m.imei = imei;
        return m;
    }

    /** The user named by otherUserId, else the caller. */
    private User target(User v, Map<String, String> p) {
        String other = p.get("otherUserId");
        return other == null || other.isEmpty() ? need(v) : user(other);
    }

    private List<User> users(Predicate<User> filter) {
        return users.values().stream().filter(filter).collect(Collectors.toList());
    }

    private List<User> usersOf(Set<String> ids) {
        List<User> list = new ArrayList<>();
        for (String id : ids) {
            list.add(user(id));
        }
        Collections.reverse(list);
        return list;
    }

    /** Newest first. */
    private List<Live> lives(Predicate<Live> filter) {
        List<Live> list = lives.values().stream().filter(filter).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    private int likes(User u) {
        int n = 0;
        for (Live l : lives.values()) {
            n += l.liverId.equals(u.id) ? l.likeNum : 0;
        }
        return n;
    }

    private List<User> ranking() {
        List<User> list = new ArrayList<>(users.values());
        list.sort(Comparator.comparingInt((User u) -> -likes(u)));
        return list;
    }

    private Live begin(User me, Map<String, String> p) {
        Live l = new Live();
        l.id = l.liveId = next();
        l.activityId = "act" + l.id;
        l.liverId = me.id;
        l.title = or(p.get("title"), me.nickName + "的直播");
        l.location = p.get("location");
        l.liveType = (int) num(p.get("liveType"), 1);
        l.liveNum = Math.max(1, (int) num(p.get("liveNum"), 1));
        l.status = 2;
        l.createTime = l.beginTime = System.currentTimeMillis();
        l.letvChatRoom = "9" + l.id; // the chat client reads the room as a number
        l.easemobChatRoom = "room" + l.id;
        l.checkCode = String.format("%06x", random.nextInt(0x1000000));
        l.imageBucketName = "liveman-covers";
        l.imageObjectName = "cover_" + l.id + ".png";
        l.liveImageUrl = l.headImageUrl = l.playPicUrl = img(l.imageObjectName);
        for (int i = 0; i < l.liveNum; i++) {
            String stream = l.id + (i == 0 ? "" : "_" + (i + 1));
            Machine m = new Machine();
            m.machine = i + 1;
            m.activeid = l.activityId;
            m.playRTMPUrl = "rtmp://" + rtmpHost + "/live/" + stream;
            m.playM3U8Url = host() + "/hls/" + stream + ".m3u8";
            m.playFLVUrl = host() + "/hls/" + stream + ".flv";
            l.pushList.add(m.playRTMPUrl);
            l.playUrl.add(m);
        }
        l.pushUrl = l.pushList.get(0);
        l.machines = new int[l.liveNum];
        Arrays.fill(l.machines, 1);
        lives.put(l.id, l);
        return l;
    }

    private void end(Live l) {
        l.status = 3;
        l.endTime = System.currentTimeMillis();
        l.viewers.clear();
        l.audienceNum = 0;
        l.recordSuccess = true;
        l.video_id = "v" + l.id;
        l.video_unique = "vu" + l.id;
        l.recordVideoInfos.clear();
        for (Machine m : l.playUrl) {
            Record r = new Record();
            r.activityId = l.activityId;
            r.videoId = l.video_id + "_" + m.machine;
            r.videoUnique = m.machine == 1 ? l.video_unique : l.video_unique + "_" + m.machine;
            l.recordVideoInfos.add(r);
        }
    }

    private void join(Live l, User v) {
        if (v != null && l.status == 2 && !v.id.equals(l.liverId)) {
            l.viewers.add(v.id);
            l.seen.add(v.id);
            l.audienceNum = l.viewers.size();
            l.totalAudienceNum = l.seen.size();
        }
    }

    // ---- views ----

    private JsonObject userJson(User u, User v) {
        JsonObject j = gson.toJsonTree(u).getAsJsonObject();
        if (u != v) {
            j.remove("accessToken");
            j.remove("easemobPwd");
        }
        List<Live> mine = lives(l -> l.liverId.equals(u.id) && l.status != 1);
        long time = 0;
        for (Live l : mine) {
            time += l.status == 3 ? (l.endTime - l.beginTime) / 1000 : 0;
        }
        j.addProperty("follows", u.following.size());
        j.addProperty("followedBy", users(x -> x.following.contains(u.id)).size());
        j.addProperty("totalLiveCount", mine.size());
        j.addProperty("recordVideoCount", mine.stream().filter(l -> l.recordSuccess).count());
        j.addProperty("totalLiveTime", time);
        j.addProperty("priCount", likes(u));
        j.addProperty("rank", String.valueOf(ranking().indexOf(u) + 1));
        j.addProperty("follow", v != null && v.following.contains(u.id));
        j.addProperty("block", v != null && v.blocking.contains(u.id));
        return j;
    }

    private List<JsonObject> usersJson(List<User> list, User v) {
        return list.stream().map(u -> userJson(u, v)).collect(Collectors.toList());
    }

    private JsonObject liveJson(Live l, User v) {
        JsonObject j = gson.toJsonTree(l).getAsJsonObject();
        j.add("liver", userJson(user(l.liverId), v));
        j.addProperty("isLike", v != null && l.likers.contains(v.id));
        return j;
    }

    private List<JsonObject> livesJson(List<Live> list, User v) {
        return list.stream().map(l -> liveJson(l, v)).collect(Collectors.toList());
    }

    private List<JsonObject> homeItems(List<Live> list, User v) {
        List<JsonObject> items = new ArrayList<>();
        for (Live l : list) {
            JsonObject item = new JsonObject();
            item.addProperty("block", v != null && v.blocking.contains(l.liverId));
            item.addProperty("follow", v != null && v.following.contains(l.liverId));
            item.add("content", liveJson(l, v));
            items.add(item);
        }
        return items;
    }

    /** Play info of a recorded video: the live (or panorama) that holds videoUnique vu, in three definitions. */
    private JsonObject playInfo(String vu, Live l) {
        String name = null, owner = null;
        for (Live x : lives.values()) {
            for (Record r : x.recordVideoInfos) {
                if (r.videoUnique.equals(vu) && (l == null || l == x)) {
                    name = x.title;
                    owner = x.liverId;
                }
            }
        }
        for (Pano x : panos.values()) {
            for (Record r : x.recordVideoInfos) {
                name = r.videoUnique.equals(vu) ? x.title : name;
            }
            name = vu != null && vu.equals(x.video_unique) ? x.title : name;
        }
        if (name == null) {
            throw notFound();
        }
        JsonObject j = new JsonObject();
        j.addProperty("video_id", vu);
        j.addProperty("video_name", name);
        j.addProperty("user_id", owner);
        String[][] defs = {{"original_definition", "1080"}, {"high_definition", "720"}, {"standard_definition", "360"}};
        for (String[] d : defs) {
            JsonObject o = new JsonObject();
            // play URLs travel Base64-encoded, as the players decode them
            o.addProperty("main_url", Base64.getEncoder().encodeToString((host() + "/files/" + vu + "_" + d[1] + "p.mp4").getBytes(StandardCharsets.UTF_8)));
            o.addProperty("definition", d[1] + "p");
            o.addProperty("vheight", d[1]);
            o.addProperty("vwidth", String.valueOf(Integer.parseInt(d[1]) * 16 / 9));
            o.addProperty("vtype", "mp4");
            j.add(d[0], o);
        }
        return j;
    }

    // ---- paging ----

    /** The window after minId and before maxId (ids, or positions when an id is gone), at most size (20; -1 = all). */
    private static <T> List<T> page(List<T> all, Function<T, String> id, Map<String, String> p) {
        int from = pos(all, id, p.get("minId"), 1, 0), to = pos(all, id, p.get("maxId"), 0, all.size());
        long size = num(p.get("size"), 20);
        if (size >= 0) {
            to = (int) Math.min(to, from + size);
        }
        return from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<T>();
    }

    private static <T> int pos(List<T> list, Function<T, String> id, String key, int after, int none) {
        if (key == null) {
            return none;
        }
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(id.apply(list.get(i)))) {
                return i + after;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (num(id.apply(list.get(i)), 0) < num(key, 0)) {
                return i;
            }
        }
        return list.size();
    }

    /** Page number (from 1) and size. */
    private static <T> List<T> pageOf(List<T> all, Map<String, String> p) {
        int size = (int) num(p.get("size"), 20), from = (int) Math.max(0, num(p.get("page"), 1) - 1) * size;
        return from < all.size() ? new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))) : new ArrayList<T>();
    }

    private static long num(String s, long dflt) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String or(String s, String dflt) {
        return s == null || s.isEmpty() ? dflt : s;
    }

    // ---- set-up for runs and tests ----

    /** Latest version of appType 1 (app: numeric versionCode), 2 (M1), 3 (C1) or 4 (selfie stick; 6-digit codes). */
    public synchronized ApiServer setVersion(int appType, String versionCode, String versionName, String desc, int updateType) {
        JsonObject j = new JsonObject();
        if (appType == 1) {
            j.addProperty("versionCode", Long.parseLong(versionCode));
        } else {
            j.addProperty("versionCode", versionCode);
        }
        j.addProperty("versionName", versionName);
        j.addProperty("desc", desc);
        j.addProperty("updateType", updateType);
        String[] files = {"app-" + versionName + ".apk", "firmware.M1.bin.zip", "firmware.C1.bin.zip", "OTA.zip"};
        j.addProperty("appUrl", host() + "/files/" + files[appType - 1]);
        versions.put(appType, j);
        return this;
    }

    /** Sets a live's status (2 live, 3 ended, 4 interrupted), e.g. for a stream that stopped. */
    public synchronized void setLiveStatus(String liveId, int status) {
        live(liveId).status = status;
    }

    /** Sets a panorama's status (0 live, 1 not started, 2 ended/recorded). */
    public synchronized void setPanoStatus(String panoId, int status) {
        panos.get(panoId).status = status;
    }

    /** Sets the state (1 on, 0 off) of source index (0-based) of a multi-source live. */
    public synchronized void setMachineState(String liveId, int index, int state) {
        live(liveId).machines[index] = state;
    }

    /** Adds a banner entry: type 1 web page (data = url), 2 user, 3 live, 4 panorama (data = id). */
    public synchronized void addFocus(int type, String data, String title) {
        Focus f = new Focus();
        f.type = type;
        f.data = data;
        f.title = title;
        f.picurl = img("banner_" + (focus.size() + 1) + ".png");
        focus.add(f);
    }

    /** Adds a panorama: type 1 live (status 0 live, 1 not started, 2 recorded) or 0 on demand. */
    public synchronized String addPano(String title, String desc, int type, int status) {
        Pano x = new Pano();
        x.id = next();
        x.title = title;
        x.desc = desc;
        x.type = type;
        x.status = status;
        x.coverUrl = img("pano_" + x.id + ".png");
        x.beginTime = System.currentTimeMillis() / 1000;
        if (type == 0) {
            x.video_unique = "vupano" + x.id;
        } else if (status == 0) {
            Play play = new Play();
            play.playRTMPUrl = "rtmp://" + rtmpHost + "/live/pano" + x.id;
            play.playM3U8Url = host() + "/hls/pano" + x.id + ".m3u8";
            x.playUrlList.add(play);
        } else if (status == 2) {
            Record r = new Record();
            r.activityId = "actpano" + x.id;
            r.videoId = "vpano" + x.id;
            r.videoUnique = "vupano" + x.id;
            x.recordVideoInfos.add(r);
            x.recordSuccess = true;
        }
        panos.put(x.id, x);
        return x.id;
    }

    /** Demo data made through the same state: three users, lives (one live, one multi-source, one replay), follows, likes, banner, panoramas, versions. */
    public synchronized ApiServer seed() {
        User a = userFor("demo-token-1"), b = userFor("demo-token-2"), c = userFor("demo-token-3");
        a.nickName = "阿杰";
        a.desc = "骑行爱好者";
        a.isVerified = 1;
        b.nickName = "小雨";
        c.nickName = "老周";
        Map<String, String> p = new HashMap<>();
        p.put("title", "城市夜景延时");
        p.put("liveType", "2");
        Live replay = begin(b, p);
        join(replay, a);
        join(replay, c);
        replay.likers.add(a.id);
        replay.likeNum = 12;
        end(replay);
        p.put("title", "周末骑行直播");
        p.put("liveType", "1");
        p.put("location", "北京");
        Live live = begin(a, p);
        join(live, b);
        join(live, c);
        live.likers.add(b.id);
        live.likeNum = 30;
        p.put("title", "双机位篮球赛");
        p.put("liveType", "3");
        p.put("liveNum", "2");
        Live multi = begin(c, p);
        join(multi, a);
        multi.likeNum = 5;
        b.following.add(a.id);
        c.following.add(a.id);
        a.following.add(b.id);
        String pano = addPano("全景：海边日出", "360度全景直播", 1, 0);
        addPano("全景：雪山回放", "全景回放", 1, 2);
        addPano("全景：古城漫步", "全景点播", 0, 0);
        addFocus(3, live.id, live.title);
        addFocus(2, a.id, a.nickName);
        addFocus(4, pano, "全景：海边日出");
        addFocus(1, host() + "/files/about.html", "关于");
        setVersion(1, "300", "3.0.0", "当前版本", 2);
        setVersion(2, "010203", "M1 1.2.3", "M1 固件", 2);
        setVersion(3, "010203", "C1 1.2.3", "C1 固件", 2);
        setVersion(4, "010001", "S1 1.0.1", "自拍杆固件", 2);
        return this;
    }
}
