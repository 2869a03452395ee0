/*
 * Tests the live room chat end to end against the stub chat server: the app's history list, the
 * join notice and two-way messages with a second viewer. A Peer opens its own TCP link to the chat
 * server and sends through the server's HTTP message path, the same way the app does. lines reads
 * what the comment list actually renders, so the assertions check displayed text and not adapter
 * data. Every activity, peer socket and server a test opens is recorded in fields, and stop closes
 * them all after each test.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralreren.camera.bean.Content;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.common.CommentsFragmentV2;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubs.chat.ChatServer;
import stubs.server.ApiServer;

/** Live chat: the room's history, and messages between the app and a second viewer through the chat server. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {
    /**
     * Each test gets its own API and chat servers; stop shuts both down after the test.
     */
    private final ApiServer server = Jobs.api();
    private final ChatServer chat = WatchLiveTest.chat();
    /**
     * Activities opened through WatchLiveTest.open are added here, so stop can close them even
     * when a test fails partway.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Each Peer adds itself in its constructor, so stop closes every peer socket even if a later
     * step throws.
     */
    private final List<Peer> peers = new ArrayList<>();

    @After
    public void stop() throws IOException {
        WatchLiveTest.close(opened);
        // Closing a socket makes the peer's blocked read throw IOException, which ends its
        // listener thread.
        for (Peer p : peers) {
            p.socket.close();
        }
        server.stop();
        chat.stop();
    }

    /** A second viewer on another phone: joins the room over TCP, says things over HTTP as the app does. */
    class Peer {
        final Socket socket;
        final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        String vtkey;
        int joinCode;

        /**
         * Joins the room with a 261 packet and blocks until the 262 answer arrives. The answer's
         * code and vtkey are stored before the listener thread starts: that thread reads only 1025
         * packets and drops all others, so it would swallow the 262 answer if it were already
         * running.
         */
        Peer(String room) throws Exception {
            socket = new Socket("127.0.0.1", chat.port());
            peers.add(this);
            send((short) 261, "{\"cType\":2,\"cVersion\":\"V1.0\",\"roomId\":" + room + ",\"groupMode\":0}");
            JsonObject ack = JsonParser.parseString(read((short) 262)).getAsJsonObject();
            joinCode = ack.get("code").getAsInt();
            // vtkey stays null when the answer has none, for example when the join is refused.
            vtkey = ack.has("vtkey") ? ack.get("vtkey").getAsString() : null;
            Thread t = new Thread(() -> {
                try {
                    // Every 1025 body is queued for hear and answered at once with a 1026 packet
                    // whose body is "{}". The loop runs until the socket closes.
                    while (true) {
                        heard.add(read((short) 1025));
                        send((short) 1026, "{}");
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            // The thread is a daemon, so a peer that is never closed cannot keep the test JVM
            // alive.
            t.setDaemon(true);
            t.start();
        }

        /**
         * Frames the body behind a 24-byte header: int 1, int body length, short command, short 0
         * and three int zeros (4+4+2+2+4+4+4 = 24). For the body "{}" that is 26 bytes, with 2 in
         * the length field.
         */
        void send(short cmd, String body) throws IOException {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ByteBuffer buf = ByteBuffer.allocate(24 + b.length);
            buf.putInt(1).putInt(b.length).putShort(cmd).putShort((short) 0).putInt(0).putInt(0).putInt(0).put(b);
            socket.getOutputStream().write(buf.array());
        }

        /** The body of the next packet with the command. */
        String read(short cmd) throws IOException {
            // The header and the body are read with readFully, so a packet split across TCP reads
            // is still read whole.
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] head = new byte[24];
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head);
                // The first int is skipped. The length comes next and sizes the body array, then
                // the command.
                h.getInt();
                byte[] body = new byte[h.getInt()];
                short got = h.getShort();
                in.readFully(body);
                // Packets with any other command are read whole and dropped, which keeps the
                // stream aligned on the next header.
                if (got == cmd) {
                    return new String(body, StandardCharsets.UTF_8);
                }
            }
        }

        void say(String room, String text, String nick) throws IOException {
            // The remark carries the sender's nickname. The app builds its message lines from it,
            // and the test expects them in the form nickname：text.
            String remark = "{\"TYPE\" : \"text\",\"NICKNAME\" : \"" + nick + "\"}";
            URL url = new URL(chat.httpUrl() + "/chat/message?roomId=" + room + "&vtkey=" + vtkey + "&version=2.0&message="
                    + URLEncoder.encode(text, "UTF-8") + "&remark=" + URLEncoder.encode(remark, "UTF-8"));
            try (InputStream in = url.openStream()) {
                in.readAllBytes();
            }
        }

        /** Waits for a room message whose text passes the check. */
        JsonObject hear(Predicate<String> text) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            for (String msg; (msg = heard.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                JsonObject o = JsonParser.parseString(msg).getAsJsonObject();
                if (text.test(o.get("message").getAsString())) {
                    return o;
                }
            }
            throw new AssertionError("not heard");
        }
    }

    /** The lines the comment list shows. */
    static List<String> lines(CommentsFragmentV2 comments) {
        // Creates a holder of view type 0 for each position, binds it and reads the index_text
        // field. This gives the text the list would show without depending on which rows are laid
        // out on screen.
        RecyclerView list = comments.getListView();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            lines.add(((TextView) holder.itemView.findViewById(R.id.index_text)).getText().toString());
        }
        return lines;
    }

    @Test
    public void viewersSeeTheHistoryAndEachOthersMessages() throws Exception {
        MainActivityV2 main = WatchLiveTest.signedIn("chatter");
        Intent intent = WatchLiveTest.openFromFeed(main, "周末骑行直播");
        String room = ((Content) intent.getParcelableExtra("content")).getLetvChatRoom();
        Peer other = new Peer(room);
        other.say(room, "大家好", "小雨");

        MultiLiveActivity live = WatchLiveTest.open(MultiLiveActivity.class, intent, opened);
        CommentsFragmentV2 comments = (CommentsFragmentV2) live.getSupportFragmentManager().findFragmentById(R.id.comments);
        Jobs.waitFor(() -> lines(comments).contains("小雨：大家好") && chat.members(room) == 2);
        String nick = AccountHelper.getUser(main).getNickName();
        // The peer's join notice must carry the app user's nickname in extend.remark.
        assertTrue(other.hear(m -> m.startsWith("join")).getAsJsonObject("extend").get("remark").getAsString().contains(nick));

        Jobs.click(live.findViewById(R.id.iv_sms));
        EditText input = live.findViewById(R.id.et_input);
        input.setText("晚上好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Idling the main looper runs the send. The app's own line must then appear without
        // waiting for the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lines(comments).contains(nick + "：晚上好"));
        JsonObject heard = other.hear("晚上好"::equals);
        assertTrue(heard.getAsJsonObject("extend").get("remark").getAsString().contains(nick));

        // The peer's second message is used as a marker. Once it shows, any echo of the app's own
        // message would also have arrived, so the count of exactly 1 checks that the echo does not
        // duplicate the local line.
        other.say(room, "欢迎", "小雨");
        Jobs.waitFor(() -> lines(comments).contains("小雨：欢迎"));
        assertEquals(1, lines(comments).stream().filter((nick + "：晚上好")::equals).count());
    }

    @Test
    public void aRefusedJoinSendsNoNoticeAndNothingReachesTheRoom() throws Exception {
        MainActivityV2 main = WatchLiveTest.signedIn("late-chatter");
        Intent intent = WatchLiveTest.openFromFeed(main, "周末骑行直播");
        String room = ((Content) intent.getParcelableExtra("content")).getLetvChatRoom();
        chat.closeRoom(room);

        MultiLiveActivity live = WatchLiveTest.open(MultiLiveActivity.class, intent, opened);
        Jobs.waitFor(() -> ShadowLog.getLogsForTag("chatroom").stream().anyMatch(l -> l.msg.startsWith("onJoinChat:code==403")));
        EditText input = live.findViewById(R.id.et_input);
        input.setText("有人吗");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Jobs.waitFor(() -> ShadowLog.getLogsForTag("Api").stream().anyMatch(l -> l.msg.startsWith("{\"code\":403")));
        assertEquals(0, chat.members(room));
        try (InputStream in = new URL(chat.httpUrl() + "/chat/history?roomId=" + room).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"list\":[]"));
        }
    }
}
