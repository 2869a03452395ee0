/*
 * Opens lives from the home tab's hot feed as a signed-in viewer and checks the watch screen
 * against the ApiServer and the chat server. Static helpers here (chat, open, close, signedIn,
 * later, hot, waitWithClock, openFromFeed, showSurface, call, liveId, pkg) do the setup, clock and
 * feed steps the tests repeat. Every screen opened through open is recorded in the opened list,
 * and stop() destroys them before shutting the servers down. The other side of a live, its liver
 * or another viewer, acts through direct REST calls with its own token.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.ralreren.camera.bean.Content;
import com.ralreren.camera.ui.Home.HotFragment;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.common.CommentsFragmentV2;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.chat.ChatServer;
import stubs.server.ApiServer;

/** Watching a live opened from the home feed: player, counters, like, follow, report, share, close. */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest {
    private final ApiServer server = Jobs.api();
    /**
     * Starting the chat server also repoints the comments fragment's static hosts, so it must
     * happen before any live screen is built.
     */
    private final ChatServer chat = chat();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Only the first test opens this socket, so stop() checks it for null.
     */
    private ServerSocket rtmp;

    @After
    public void stop() throws IOException {
        // Screens are destroyed before the servers stop, so their teardown can still reach them.
        close(opened);
        server.stop();
        chat.stop();
        if (rtmp != null) {
            rtmp.close();
        }
    }

    /** Starts the chat replacement and points the chat history and message hosts at it. */
    static ChatServer chat() {
        // Port 0 lets the chat server pick a free port for each test.
        ChatServer chat = ChatServer.start(0);
        // These are static fields, so every comments fragment created afterwards, in any screen,
        // uses this server.
        CommentsFragmentV2.CHAT_API_URL = chat.httpUrl();
        CommentsFragmentV2.MESSAGE_API_URL = chat.httpUrl();
        return chat;
    }

    /** Builds the screen the intent names and keeps it for close(). */
    static <T extends android.app.Activity> T open(Class<T> type, Intent intent, List<ActivityController<?>> opened) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Destroys the screens (the chat client is one per process and lets go of its room on destroy). */
    static void close(List<ActivityController<?>> opened) {
        for (ActivityController<?> c : opened) {
            // pause, stop and destroy run in lifecycle order, so each screen's destroy-time
            // cleanup runs as on a device.
            c.pause().stop().destroy();
        }
    }

    /** The main screen with the user signed in through the live tab's login. */
    static MainActivityV2 signedIn(String user) {
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        // Drains the screen the main activity started on setup, so later reads of the queue see
        // only what follows.
        Jobs.next(main);
        Jobs.click(main.findViewById(R.id.main_v2_live));
        Jobs.signIn(main, user);
        // Drains the screen started after signing in, for the same reason.
        Jobs.next(main);
        return main;
    }

    /** Lets the app's delayed work (polls, the feed's first load) come due. */
    static void later(int seconds) {
        // Runs main-looper work that comes due while the clock moves forward by the given number
        // of seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The home tab's hot feed. */
    static HotFragment hot(MainActivityV2 main) {
        HotFragment hot = null;
        // Scans the fragments inside the container's current fragment and keeps the last
        // HotFragment found; the result is null if there is none.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.main_v2_container).getChildFragmentManager().getFragments()) {
            hot = f instanceof HotFragment ? (HotFragment) f : hot;
        }
        return hot;
    }

    /** Waits while the clock goes on (the picture loader delivers its results after a delay). */
    static void waitWithClock(java.util.function.BooleanSupplier condition) {
        Jobs.waitFor(() -> {
            // Each poll moves the clock 250 ms before testing, so delayed deliveries can happen
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    /** Taps the picture of the hot feed's entry with the title; returns the intent it started. */
    static Intent openFromFeed(MainActivityV2 main, String title) {
        RecyclerView list = hot(main).recyclerView;
        // The feed's first load is delayed, and the test waits until more than one entry is
        // listed.
        later(1);
        Jobs.waitFor(() -> list.getAdapter().getItemCount() > 1);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            list.scrollToPosition(i);
            // Robolectric does not lay out views by itself, so each position is scrolled to, then
            // measured and laid out on a 1080 by 1920 area to get a holder for it.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView name = holder.itemView.findViewById(R.id.live_item_title);
            // Entries without a title view are skipped.
            if (name != null && title.equals(name.getText().toString())) {
                Jobs.click(holder.itemView.findViewById(R.id.live_item_live_image));
                // The tap on the entry's picture starts the watch screen, and its intent is
                // returned without building the screen.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("not in the feed: " + title);
    }

    /** What the window system does when a video view is shown: its surface is created. */
    static void showSurface(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        // Every callback registered on the fake holder is told the surface exists, with the view's
        // own holder.
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
    }

    /** Sends a request to the REST replacement as the user of the token (the other side: a liver, another viewer). */
    static String call(ApiServer server, String method, String path, String token, String form) {
        try {
            return request(server, method, path, token, form);
        } catch (IOException e) {
            // Wrapping IOException keeps callers free of checked exceptions, including inside
            // lambdas given to waitFor.
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static String request(ApiServer server, String method, String path, String token, String form) throws IOException {
        // The token always travels as a query parameter; the form, if any, goes in the body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + "?access_token=" + token).openConnection();
        c.setRequestMethod(method);
        // A null form sends no body, while an empty form still opens the output and sends an empty
        // body.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // An error status makes getInputStream throw, so a failed call fails the test instead of
        // returning an error body.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The id in a reply's data. */
    static String liveId(String reply) {
        // Works for any reply with data.id: a begun live, or the user info, which gives the user's
        // id.
        return com.google.gson.JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    @Test
    public void watchALiveFromTheFeed() throws Exception {
        // A listening loopback socket gives the player an address that accepts connections.
        rtmp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        server.rtmpHost = "127.0.0.1:" + rtmp.getLocalPort();
        // The live is begun as a different user from the viewer, with a form-encoded title
        // matching the one the feed lookup searches for.
        String id = liveId(call(server, "POST", "/live/beginwithmulti", "liver-token", "title=%E5%A4%9C%E8%B7%91&liveType=1&liveNum=1"));

        MainActivityV2 main = signedIn("viewer");
        Intent intent = openFromFeed(main, "夜跑");
        assertEquals(MultiLiveActivity.class.getName(), intent.getComponent().getClassName());
        MultiLiveActivity live = open(MultiLiveActivity.class, intent, opened);
        // Without a created surface the player would not start and the loading view would stay.
        showSurface(live.findViewById(R.id.videoView));
        Jobs.waitFor(() -> live.findViewById(R.id.loading).getVisibility() == View.GONE);
        TextView people = live.findViewById(R.id.tv_people_num), likes = live.findViewById(R.id.like_num);
        // One viewer of one and no likes yet before anyone taps.
        waitWithClock(() -> "1/1".equals(people.getText().toString()) && "0".equals(likes.getText().toString()));

        // Another user's like plus the viewer's own tap must bring the count shown to 2.
        call(server, "POST", "/live/" + id + "/like", "other-token", "");
        Jobs.click(live.findViewById(R.id.iv_zan));
        waitWithClock(() -> "2".equals(likes.getText().toString()));

        // Tapping this area opens the follow panel.
        Jobs.click(live.findViewById(R.id.layout1));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_follow).getVisibility());
        Button follow = live.findViewById(R.id.btn_follow);
        Jobs.click(follow);
        Jobs.waitFor(() -> live.getString(R.string.live_follow).equals(follow.getText().toString()));
        // Following must raise the liver's follower count to 1.
        assertEquals("1", ((TextView) live.findViewById(R.id.tv_followers_num)).getText().toString());

        Jobs.click(live.findViewById(R.id.iv_follow_jubao));
        Jobs.click(live.findViewById(R.id.btn_seqing));
        // Confirming the report category dialog sends the report, which is confirmed by a toast.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        Jobs.click(dialog.getActionButton(DialogAction.POSITIVE));
        Jobs.waitFor(() -> live.getString(R.string.success_report).equals(ShadowToast.getTextOfLatestToast()));

        // With the WeChat package installed, the share proceeds and logs under the ShareAction tag
        // with the live's id.
        shadowOf(live.getPackageManager()).installPackage(pkg("com.tencent.mm"));
        Jobs.click(live.findViewById(R.id.iv_share));
        Jobs.click(live.findViewById(R.id.preparelive_wechat));
        waitWithClock(() -> !ShadowLog.getLogsForTag("ShareAction").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("liveId=" + id));

        Jobs.click(live.findViewById(R.id.close_btn));
        assertTrue(live.isFinishing());
        // Closing the screen must bring the live's audience count on the server back to 0.
        Jobs.waitFor(() -> call(server, "GET", "/live/" + id + "/currentCount", "liver-token", null).contains("\"audienceNum\":0"));
    }

    @Test
    public void aBlockedViewerCannotCommentOrLikeAndAnEndedLiveSaysSo() {
        MainActivityV2 main = signedIn("blocked-viewer");
        // The user info id is the viewer's own user id, which the liver's token then blocks.
        String me = liveId(call(server, "GET", "/user/info", AccountHelper.getToken(main), null));
        call(server, "POST", "/user/" + me + "/block", "demo-token-1", "");
        Intent intent = openFromFeed(main, "周末骑行直播");
        String id = ((Content) intent.getParcelableExtra("content")).getId();
        MultiLiveActivity live = open(MultiLiveActivity.class, intent, opened);
        // The watch screen's checks are asynchronous, so the test waits for an Api log entry whose
        // reply ends with "data":true before tapping.
        Jobs.waitFor(() -> ShadowLog.getLogsForTag("Api").stream().anyMatch(l -> l.msg.endsWith("\"data\":true}")));

        Jobs.click(live.findViewById(R.id.iv_sms));
        assertEquals(live.getString(R.string.add_to_blacklist), ShadowToast.getTextOfLatestToast());
        // The send box stays hidden for a blocked viewer.
        assertEquals(View.GONE, live.findViewById(R.id.ll_send).getVisibility());
        Jobs.click(live.findViewById(R.id.iv_zan));
        later(3);
        // After 3 seconds of delayed work the server's count must still read 30, so the blocked
        // viewer's tap sent no like.
        assertTrue(call(server, "GET", "/live/" + id + "/currentCount", "demo-token-1", null).contains("\"likeNum\":30"));

        // Setting status 3 on the server makes the screen's poll show the live-stopped dialog,
        // whose confirmation closes the screen.
        server.setLiveStatus(id, 3);
        waitWithClock(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(live.getString(R.string.live_stop), dialog.getContentView().getText().toString());
        Jobs.click(dialog.getActionButton(DialogAction.POSITIVE));
        assertTrue(live.isFinishing());
    }

    @Test
    public void aTwoCameraLiveShowsBothAndWhichCameraIsOff() {
        MainActivityV2 main = signedIn("viewer2");
        Intent intent = openFromFeed(main, "双机位篮球赛");
        MultiLiveActivity live = open(MultiLiveActivity.class, intent, opened);
        // A two-camera live opens in landscape and has the assist view.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        assertNotNull(live.findViewById(R.id.assist));
        // The changed machine state is found only by a later poll, so 30 seconds of clock pass
        // before waiting; then only the second camera's break-off text shows.
        server.setMachineState(((Content) intent.getParcelableExtra("content")).getId(), 1, 0);
        later(30);
        waitWithClock(() -> live.findViewById(R.id.live2_break_off_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, live.findViewById(R.id.live1_break_off_text).getVisibility());
    }

    static PackageInfo pkg(String name) {
        // A bare PackageInfo is enough for the shadow package manager to treat the package as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }
}
