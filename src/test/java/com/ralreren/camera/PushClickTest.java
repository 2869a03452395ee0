/*
 * Simulates clicks on push notifications by calling XGPushManager.clickNotification with a JSON
 * payload that carries content_id and content_status, then reads the activity the app started from
 * the application shadow. A live that is still running opens MultiLiveActivity with its Content. A
 * live that has ended opens CustomerUserInfoLetvLiveActivity with a video id built from the live
 * id, and the test plays it. A chat stub runs alongside the ApiServer, and every screen opened is
 * kept in opened so stop can close it before the servers shut down.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralreren.camera.bean.Content;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.live.CustomerUserInfoLetvLiveActivity;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.camera.ui.view.VideoView;
import com.ralreren.geneliveman.R;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.chat.ChatServer;
import stubs.server.ApiServer;

/** A click on a push notification opens the live it names, or its replay once the live has ended. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {
    private final ApiServer server = Jobs.api();
    private final ChatServer chat = WatchLiveTest.chat();
    /**
     * Controllers of opened screens, closed in stop before either server stops.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stop() {
        WatchLiveTest.close(opened);
        server.stop();
        chat.stop();
    }

    /** The push service delivers a click on a notification about the live; returns the screen it opened. */
    private Intent click(String liveId, int status) {
        // The status is passed exactly as given; the ended-live test also sends 2 and still gets
        // the recording, so the screen chosen follows the live's state on the server.
        XGPushManager.clickNotification(Jobs.app(), "{\"content_id\":\"" + liveId + "\",\"content_status\":" + status + "}");
        // Drains the main looper so the click's handling can start the activity before the wait.
        shadowOf(Looper.getMainLooper()).idle();
        Jobs.waitFor(() -> shadowOf(Jobs.app()).peekNextStartedActivity() != null);
        return shadowOf(Jobs.app()).getNextStartedActivity();
    }

    @Test
    public void aNotificationOpensItsLive() {
        MainActivityV2 main = WatchLiveTest.signedIn("push-viewer");
        String id = WatchLiveTest.liveId(WatchLiveTest.call(server, "POST", "/live/beginwithmulti", "push-liver", "title=push&liveNum=1"));
        Intent intent = click(id, 2);
        assertEquals(MultiLiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, ((Content) intent.getParcelableExtra("content")).getId());
        MultiLiveActivity live = WatchLiveTest.open(MultiLiveActivity.class, intent, opened);
        // A filled-in liver name shows the screen has loaded the live's details.
        Jobs.waitFor(() -> !((android.widget.TextView) live.findViewById(R.id.user_liver_name)).getText().toString().isEmpty());
    }

    @Test
    public void aNotificationOfALiveThatEndedOpensItsRecording() {
        MainActivityV2 main = WatchLiveTest.signedIn("push-viewer2");
        String id = WatchLiveTest.liveId(WatchLiveTest.call(server, "POST", "/live/beginwithmulti", "push-liver", "title=push&liveNum=1"));
        WatchLiveTest.call(server, "POST", "/live/" + id + "/end", "push-liver", "");
        Intent intent = click(id, 2);
        assertEquals(CustomerUserInfoLetvLiveActivity.class.getName(), intent.getComponent().getClassName());
        // The replay is keyed by vu followed by the live id.
        assertEquals("vu" + id, intent.getStringExtra("videoUnique"));
        CustomerUserInfoLetvLiveActivity replay = WatchLiveTest.open(CustomerUserInfoLetvLiveActivity.class, intent, opened);
        VideoView video = replay.findViewById(R.id.video_videw);
        // The test supplies the surface itself before it waits for playback.
        WatchLiveTest.showSurface(video);
        Jobs.waitFor(video::isPlaying);
        // The Api log shows a request that used that video id.
        assertTrue(ShadowLog.getLogsForTag("Api").stream().anyMatch(l -> l.msg.contains("videoUnique=vu" + id)));

        // A second click for the same live, with status 3, must start nothing.
        XGPushManager.clickNotification(Jobs.app(), "{\"content_id\":\"" + id + "\",\"content_status\":3}");
        // later(1) gives the click time to act before the check.
        WatchLiveTest.later(1);
        assertNull(shadowOf(Jobs.app()).getNextStartedActivity());
    }
}
