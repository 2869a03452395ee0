/*
 * Opens replays and panoramas the way the home feed and banner do, then drives the player screens:
 * waits for loading to end and playback to start, checks requested URLs through ShadowLog tags,
 * and shares through the share dialog. shareToWechat and openFromBanner are static so other tests
 * can reuse them. WatchLiveTest supplies sign-in, feed lookup, screen opening and clock advancing.
 * Every screen is opened through WatchLiveTest.open with the opened list, so stop() can close them
 * all before the server stops.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.bean.Pano;

import com.ralreren.camera.bean.Content;
import com.ralreren.camera.ui.Home.HotFragment;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.live.CustomerUserInfoLetvLiveActivity;
import com.ralreren.camera.ui.live.CustomerUserInfoLiveActivity;
import com.ralreren.camera.ui.pano.PanoPlayActivity;
import com.ralreren.camera.ui.view.FlyBanner;
import com.ralreren.camera.ui.view.VideoController;
import com.ralreren.camera.ui.view.VideoView;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

/** Replays and panoramas opened from the home feed play in the player stand-in and share. */
@RunWith(RobolectricTestRunner.class)
public class ReplayPanoTest {
    private final ApiServer server = Jobs.api();
    /**
     * Holds the controllers of every screen a test opens, for WatchLiveTest.close in stop().
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stop() {
        WatchLiveTest.close(opened);
        server.stop();
    }

    /** Taps the share button of the player's controller and then WeChat; returns what was shared. */
    static String shareToWechat(android.app.Activity screen, VideoController controller) {
        // Marks the sharing app's package as installed in the shadow package manager before the
        // share dialog is used.
        shadowOf(screen.getPackageManager()).installPackage(WatchLiveTest.pkg("com.tencent.mm"));
        // The controller's first child is taken as its bar and the bar's last child as the share
        // button, so reordering the bar changes what is tapped.
        ViewGroup bar = (ViewGroup) controller.getChildAt(0);
        Jobs.click(bar.getChildAt(bar.getChildCount() - 1));
        Jobs.click(screen.findViewById(R.id.preparelive_wechat));
        WatchLiveTest.waitWithClock(() -> !ShadowLog.getLogsForTag("ShareAction").isEmpty());
        // Only the first ShareAction log line is returned, the one from this share.
        return ShadowLog.getLogsForTag("ShareAction").get(0).msg;
    }

    /** A replay from the feed asks for its play infos, plays the decoded URL and shares its page. */
    @Test
    public void aReplayFromTheFeedPlaysAndShares() {
        MainActivityV2 main = WatchLiveTest.signedIn("replay-viewer");
        Intent intent = WatchLiveTest.openFromFeed(main, "城市夜景延时");
        assertEquals(CustomerUserInfoLetvLiveActivity.class.getName(), intent.getComponent().getClassName());
        Content content = intent.getParcelableExtra("liveContent");
        CustomerUserInfoLetvLiveActivity replay = WatchLiveTest.open(CustomerUserInfoLetvLiveActivity.class, intent, opened);
        VideoView video = replay.findViewById(R.id.video_videw);
        // The wait below needs the loading view gone and isPlaying true together, after the
        // surface is shown.
        WatchLiveTest.showSurface(video);
        Jobs.waitFor(() -> replay.findViewById(R.id.loading).getVisibility() == View.GONE && video.isPlaying());
        // The served recording lasts 60000 ms, 60 seconds.
        assertEquals(60000, video.getDuration());
        // The URL the player was given must be the stub server's /files/ path for the first
        // recording's videoUnique.
        assertTrue(ShadowLog.getLogsForTag("CustomerUserInfoLetv").stream()
                .anyMatch(l -> l.msg.contains(server.host() + "/files/" + content.getRecordVideoInfos().get(0).getVideoUnique())));

        String shared = shareToWechat(replay, replay.findViewById(R.id.video_controller));
        // The shared page link carries the live's id followed by a checkCode parameter.
        assertTrue(shared, shared.contains("liveId=" + content.getId() + "&checkCode="));
        Jobs.click(replay.findViewById(R.id.iv_close));
        assertTrue(replay.isFinishing());
    }

    /** The plain replay host (a user's own lives) fetches the live for sharing itself. */
    @Test
    public void theUserListReplayHostPlaysTheSameWay() {
        MainActivityV2 main = WatchLiveTest.signedIn("replay-viewer2");
        // The feed is used only to get a real live's id and videoUnique; the host screen is then
        // given just those two extras instead of the Content parcel.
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

    /** Taps the home banner's entry at the index; returns the intent it started. */
    static Intent openFromBanner(MainActivityV2 main, int index) {
        HotFragment hot = WatchLiveTest.hot(main);
        RecyclerView list = hot.recyclerView;
        // One tick lets the feed request go out before waiting for more than one item.
        WatchLiveTest.later(1);
        Jobs.waitFor(() -> list.getAdapter().getItemCount() > 1);
        // the banner shows once the focus answer came before the feed's: a pull to refresh makes sure
        hot.onRefresh();
        WatchLiveTest.later(1);
        // View type 1 at position 0 is the banner header.
        Jobs.waitFor(() -> list.getAdapter().getItemViewType(0) == 1);
        // The header holder is created and bound directly instead of found on screen, so the
        // banner's pages exist whether or not the list was laid out.
        RecyclerView.ViewHolder head = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(head, 0);
        // The FlyBanner's first child is its ViewPager; instantiateItem below returns the page
        // view for the index.
        ViewPager pager = (ViewPager) ((FlyBanner) head.itemView.findViewById(R.id.banner_1)).getChildAt(0);
        Jobs.click((View) pager.getAdapter().instantiateItem(pager, index));
        // Waits until the tap has started a screen, then consumes that intent.
        Jobs.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** A panorama from the home banner: its details, its play infos, the player, share. */
    @Test
    public void aPanoramaFromTheBannerPlaysAndShares() {
        String id = server.addPano("全景：湖边", "点播", 0, 0);
        // The 4 passed here and the index given to openFromBanner below are the same.
        server.addFocus(4, id, "全景：湖边");
        MainActivityV2 main = WatchLiveTest.signedIn("pano-viewer");
        PanoPlayActivity pano = WatchLiveTest.open(PanoPlayActivity.class, openFromBanner(main, 4), opened);
        assertEquals("全景：湖边", ((TextView) pano.findViewById(R.id.pano_title)).getText().toString());
        // The panorama screen hides its loading view as INVISIBLE, not GONE as the replay screen
        // does.
        Jobs.waitFor(() -> pano.findViewById(R.id.loading).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, pano.findViewById(R.id.controller).getVisibility());
        // The play-info request must name this panorama's id.
        assertTrue(ShadowLog.getLogsForTag("Api").stream().anyMatch(l -> l.msg.contains("/panorama/vupano" + id + "/videoplayinfos")));

        shadowOf(pano.getPackageManager()).installPackage(WatchLiveTest.pkg("com.tencent.mm"));
        Jobs.click(pano.findViewById(R.id.iv_share));
        Jobs.click(pano.findViewById(R.id.preparelive_wechat));
        WatchLiveTest.waitWithClock(() -> !ShadowLog.getLogsForTag("ShareAction").isEmpty());
        // The shared text must contain the page URL that ApiRequest builds for this panorama.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains(ApiRequest.buildPanoramaUrl(id)));
    }

    /** A live panorama plays its stream, polls its status and says so when it ends. */
    @Test
    public void aLivePanoramaSaysWhenItEnds() throws Exception {
        // A listening loopback socket on any free port gives the stream URL a reachable host;
        // try-with-resources closes it when the test ends.
        try (ServerSocket rtmp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            server.rtmpHost = "127.0.0.1:" + rtmp.getLocalPort();
            String id = server.addPano("全景：球场", "直播", 1, 0);
            MainActivityV2 main = WatchLiveTest.signedIn("pano-viewer2");
            // The play URL is fetched and parsed here, and the screen is started with the Pano's
            // first RTMP URL, as PanoPlayActivity.start takes it.
            String reply = WatchLiveTest.call(server, "GET", "/panorama/" + id + "/getPlayUrl", "any", null);
            Pano bean = new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().get("data"), Pano.class);
            PanoPlayActivity.start(main, bean.getPlayUrlList().get(0).getPlayRTMPUrl(), bean);
            PanoPlayActivity pano = WatchLiveTest.open(PanoPlayActivity.class, shadowOf(main).getNextStartedActivity(), opened);
            Jobs.waitFor(() -> pano.findViewById(R.id.loading).getVisibility() == View.INVISIBLE);
            // A live panorama shows no share button.
            assertEquals(View.GONE, pano.findViewById(R.id.iv_share).getVisibility());

            // The screen polls the live's status, so the clock must run until its end dialog
            // shows.
            server.setPanoStatus(id, 2);
            WatchLiveTest.waitWithClock(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(pano.getString(R.string.live_stop), dialog.getContentView().getText().toString());
            Jobs.click(dialog.getActionButton(DialogAction.POSITIVE));
            assertTrue(pano.isFinishing());
        }
    }

    /** A live panorama opened from the banner has no recording: one failure notice, and no play-info request. */
    @Test
    public void aLivePanoramaFromTheBannerWithoutRecordingFailsOnce() {
        MainActivityV2 main = WatchLiveTest.signedIn("pano-viewer3");
        // Index 2 of the default banner data is taken as the live panorama without a recording.
        PanoPlayActivity pano = WatchLiveTest.open(PanoPlayActivity.class, openFromBanner(main, 2), opened);
        Jobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(pano.getString(R.string.get_live_url_failed), dialog.getContentView().getText().toString());
        // One more tick gives any late request time to be logged before the assertion that none
        // asked for play infos.
        WatchLiveTest.later(1);
        assertFalse(ShadowLog.getLogsForTag("Api").stream().anyMatch(l -> l.msg.contains("videoplayinfos")));
        Jobs.click(dialog.getActionButton(DialogAction.POSITIVE));
        assertTrue(pano.isFinishing());
    }
}
