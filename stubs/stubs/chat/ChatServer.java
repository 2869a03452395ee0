// Stand-in for the live chat server (com.letv.chat): TCP rooms with the 24-byte header + JSON body protocol, and its small HTTP side (history, message).
package stubs.chat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Packets: int version, int body length, short cmd, short reserved, int from, int to, int seq, then the UTF-8
 * JSON body. A client joins a room with 261 {roomId} and gets 262 {code, msg, vtkey}; a heartbeat (1) is
 * answered with a heartbeat; a room message reaches every client of the room as 1025 {message, extend:{remark}},
 * and each client acknowledges it with 1026. Messages come in over HTTP (GET /chat/message?roomId&vtkey&message
 * &remark, as the app sends them) or as a 1025 packet from a joined client. GET /chat/history?roomId tells the
 * TCP address (data.result.server.server = "socket://127.0.0.1:port") and the room's past messages. A client
 * that sends nothing for the idle time (heartbeats included) is dropped.
 */
public class ChatServer {

    public static final short HEARTBEAT = 1, JOIN = 261, JOIN_ACK = 262, ROOM_MSG = 1025, ROOM_MSG_ACK = 1026;
    private static final int HEADER = 24, SUCCESS = 200, REFUSED = 403;

    private final ServerSocket socket;
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private final Set<String> closedRooms = new HashSet<>();
    private volatile int idleMillis = 120000;
    private int nextId = 1, seq = 0, acks = 0;

    private class Client {
        final Socket s;
        final int id;
        String room, vtkey;

        Client(Socket s, int id) {
            this.s = s;
            this.id = id;
        }

        synchronized void send(short cmd, int to, int seq, Object body) {
            byte[] b = body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            ByteBuffer buf = ByteBuffer.allocate(HEADER + b.length);
            buf.putInt(1).putInt(b.length).putShort(cmd).putShort((short) 0).putInt(0).putInt(to).putInt(seq).put(b);
            try {
                OutputStream out = s.getOutputStream();
                out.write(buf.array());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private ChatServer(int port, int httpPort) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        Thread accept = new Thread(this::accept, "chat-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the TCP side on port (0 = a free port) and the HTTP side on a free port, both on 127.0.0.1. */
    public static ChatServer start(int port) {
        return start(port, 0);
    }

    public static ChatServer start(int port, int httpPort) {
        try {
            return new ChatServer(port, httpPort);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The value for CommentsFragmentV2.CHAT_API_URL and MESSAGE_API_URL. */
    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) {
            c.close();
        }
    }

    /** A closed room refuses joins (262 with code 403) and messages. */
    public synchronized void closeRoom(String roomId) {
        closedRooms.add(roomId);
    }

    public void setIdleMillis(int idleMillis) {
        this.idleMillis = idleMillis;
    }

    /** Clients joined to the room. */
    public synchronized int members(String roomId) {
        int n = 0;
        for (Client c : clients) {
            n += roomId.equals(c.room) ? 1 : 0;
        }
        return n;
    }

    /** 1026 acknowledgements received so far. */
    public synchronized int acks() {
        return acks;
    }

    public static void main(String[] args) {
        ChatServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("chat tcp 127.0.0.1:" + server.port() + " http " + server.httpUrl());
    }

    // ---- TCP ----

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Client c;
                synchronized (this) {
                    c = new Client(s, nextId++);
                }
                clients.add(c);
                Thread t = new Thread(() -> serve(c), "chat-client-" + c.id);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Client c) {
        try {
            DataInputStream in = new DataInputStream(c.s.getInputStream());
            while (true) {
                c.s.setSoTimeout(idleMillis);
                byte[] head = new byte[HEADER];
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head);
                h.getInt();
                int length = h.getInt();
                short cmd = h.getShort();
                byte[] body = new byte[length];
                in.readFully(body);
                packet(c, cmd, new String(body, StandardCharsets.UTF_8));
            }
        } catch (SocketTimeoutException e) {
            c.close();
        } catch (IOException | RuntimeException e) {
            c.close();
        }
    }

    private void packet(Client c, short cmd, String body) {
        switch (cmd) {
            case HEARTBEAT:
                c.send(HEARTBEAT, c.id, 0, null);
                break;
            case JOIN: {
                JsonObject req = gson.fromJson(body, JsonObject.class);
                String room = req.has("roomId") ? req.get("roomId").getAsString() : null;
                JsonObject ack = new JsonObject();
                synchronized (this) {
                    if (room == null || closedRooms.contains(room)) {
                        ack.addProperty("code", REFUSED);
                        ack.addProperty("msg", "room closed");
                    } else {
                        c.room = room;
                        c.vtkey = Long.toHexString(random.nextLong());
                        ack.addProperty("code", SUCCESS);
                        ack.addProperty("msg", "ok");
                        ack.addProperty("vtkey", c.vtkey);
                    }
                }
                c.send(JOIN_ACK, c.id, 0, ack);
                break;
            }
            case ROOM_MSG:
                if (c.room != null) {
                    JsonObject msg = gson.fromJson(body, JsonObject.class);
                    relay(c.room, msg, c);
                }
                break;
            case ROOM_MSG_ACK:
                synchronized (this) {
                    acks++;
                }
                break;
            default:
                break;
        }
    }

    /** Keeps the message in the room's history and sends it to every client of the room but the sender. */
    private void relay(String room, JsonObject msg, Client from) {
        int n;
        synchronized (this) {
            history.computeIfAbsent(room, k -> new ArrayList<>()).add(msg);
            n = ++seq;
        }
        for (Client c : clients) {
            if (c != from && room.equals(c.room)) {
                c.send(ROOM_MSG, c.id, n, msg);
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JsonObject reply = new JsonObject();
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/chat/history")) {
                history(p.get("roomId"), reply);
            } else if (path.endsWith("/chat/message")) {
                message(p, reply);
            } else {
                reply.addProperty("code", 404);
            }
            byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private synchronized void history(String room, JsonObject reply) {
        JsonObject server = new JsonObject(), result = new JsonObject(), data = new JsonObject();
        server.addProperty("server", "socket://127.0.0.1:" + port());
        result.add("server", server);
        result.add("list", gson.toJsonTree(room == null ? new ArrayList<>() : history.getOrDefault(room, new ArrayList<>())));
        data.add("result", result);
        reply.addProperty("code", SUCCESS);
        reply.add("data", data);
    }

    private void message(Map<String, String> p, JsonObject reply) {
        String room = p.get("roomId"), vtkey = p.get("vtkey");
        Client from = null;
        for (Client c : clients) {
            if (vtkey != null && vtkey.equals(c.vtkey) && c.room != null && c.room.equals(room)) {
                from = c;
            }
        }
        synchronized (this) {
            if (from == null || closedRooms.contains(room)) {
                reply.addProperty("code", REFUSED);
                reply.addProperty("msg", "not in room");
                return;
            }
        }
        JsonObject msg = new JsonObject(), extend = new JsonObject();
        msg.addProperty("message", p.get("message"));
        extend.addProperty("remark", p.get("remark"));
        msg.add("extend", extend);
        msg.addProperty("roomId", room);
        msg.addProperty("time", System.currentTimeMillis());
        relay(room, msg, null);
        reply.addProperty("code", SUCCESS);
        reply.addProperty("msg", "ok");
    }
}
