package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.camera.bean.Content;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.live.CustomerUserInfoLetvLiveActivity;
import com.ralreren.camera.ui.live.CustomerUserInfoLiveActivity;
import com.ralreren.camera.ui.view.VideoController;
import com.ralreren.camera.ui.view.VideoView;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

/** J19 and J20: replays and panoramas opened from the home feed play in the player stand-in and share. */
@RunWith(RobolectricTestRunner.class)
public class ReplayPanoTest {
    private final ApiServer server = Jobs.api();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stop() {
        WatchLiveTest.close(opened);
        server.stop();
    }

    /** Taps the share button of the player's controller and then WeChat; returns what was shared. */
    static String shareToWechat(android.app.Activity screen, VideoController controller) {
        shadowOf(screen.getPackageManager()).installPackage(WatchLiveTest.pkg("com.tencent.mm"));
        ViewGroup bar = (ViewGroup) controller.getChildAt(0);
        Jobs.click(bar.getChildAt(bar.getChildCount() - 1));
        Jobs.click(screen.findViewById(R.id.preparelive_wechat));
        Jobs.waitFor(() -> !ShadowLog.getLogsForTag("ShareAction").isEmpty());
        return ShadowLog.getLogsForTag("ShareAction").get(0).msg;
    }

    /** J19: a replay from the feed asks for its play infos, plays the decoded URL and shares its page. */
    @Test
    public void aReplayFromTheFeedPlaysAndShares() {
        MainActivityV2 main = WatchLiveTest.signedIn("replay-viewer");
        Intent intent = WatchLiveTest.openFromFeed(main, "城市夜景延时");
        assertEquals(CustomerUserInfoLetvLiveActivity.class.getName(), intent.getComponent().getClassName());
        Content content = intent.getParcelableExtra("liveContent");
        CustomerUserInfoLetvLiveActivity replay = WatchLiveTest.open(CustomerUserInfoLetvLiveActivity.class, intent, opened);
        VideoView video = replay.findViewById(R.id.video_videw);
        WatchLiveTest.showSurface(video);
        Jobs.waitFor(() -> replay.findViewById(R.id.loading).getVisibility() == View.GONE && video.isPlaying());
        assertEquals(60000, video.getDuration());
        assertTrue(ShadowLog.getLogsForTag("CustomerUserInfoLetv").stream()
                .anyMatch(l -> l.msg.contains(server.host() + "/files/" + content.getRecordVideoInfos().get(0).getVideoUnique())));

        String shared = shareToWechat(replay, replay.findViewById(R.id.video_controller));
        assertTrue(shared, shared.contains("liveId=" + content.getId() + "&checkCode="));
        Jobs.click(replay.findViewById(R.id.iv_close));
        assertTrue(replay.isFinishing());
    }

    /** J19: the plain replay host (a user's own lives) fetches the live for sharing itself. */
    @Test
    public void theUserListReplayHostPlaysTheSameWay() {
        MainActivityV2 main = WatchLiveTest.signedIn("replay-viewer2");
        Content content = WatchLiveTest.openFromFeed(main, "城市夜景延时").getParcelableExtra("liveContent");
        Intent intent = new Intent(main, CustomerUserInfoLiveActivity.class);
        intent.putExtra("liveId", content.getId());
        intent.putExtra("videoUnique", content.getRecordVideoInfos().get(0).getVideoUnique());
        CustomerUserInfoLiveActivity replay = WatchLiveTest.open(CustomerUserInfoLiveActivity.class, intent, opened);
        VideoView video = replay.findViewById(R.id.video_videw);
        WatchLiveTest.showSurface(video);
        Jobs.waitFor(video::isPlaying);
        String shared = shareToWechat(replay, replay.findViewById(R.id.video_controller));
        assertTrue(shared, shared.contains("liveId=" + content.getId()));
    }
}
