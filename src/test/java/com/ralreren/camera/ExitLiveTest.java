/*
 * Runs a producer live from start to summary against a local ApiServer. LiveFlow.begin creates the
 * live, then two other tokens open it and one of them likes it. The test waits until the live
 * screen shows the audience count and more than a minute of looper time has passed. Closing and
 * confirming finishes that screen and starts ProducerExitActivity, which is built from the same
 * intent. Its counts, title and share area are checked, a share is tried with a target package
 * installed, and its close button must return to MainActivityV2 on the home tab.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.live.ProducerExitActivity;
import com.ralreren.camera.ui.live.ProducerPhoneLiveActivity;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.server.ApiServer;

/** The summary after a live shows the server's counts and the time, shares the replay and goes back to the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralreren.camera.ui.live") // the live's clock is the looper's: a minute passes in the test
public class ExitLiveTest {
    private final ApiServer server = Jobs.api();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void summaryShowsCountsSharesAndGoesHome() throws Exception {
        Intent intent = LiveFlow.begin(server, "exit-user", prepare -> { });
        Live live = intent.getParcelableExtra("live");
        ProducerPhoneLiveActivity screen = Robolectric.buildActivity(ProducerPhoneLiveActivity.class, intent).setup().get();
        // Two distinct tokens open the live and one of them likes it. The summary should therefore
        // show 2 viewers and 1 like.
        LiveFlow.get(server, "/live/" + live.getId() + "?access_token=demo-token-2");
        LiveFlow.get(server, "/live/" + live.getId() + "/like?access_token=demo-token-2");
        LiveFlow.get(server, "/live/" + live.getId() + "?access_token=demo-token-3");
        TextView audience = screen.findViewById(R.id.producer_live_v2_audience);
        // Looper uptime, not wall time: it only advances as the test runs the main looper, so the
        // minute passes quickly.
        long start = android.os.SystemClock.uptimeMillis();
        // the live runs a minute: the status polls see it live, the count polls see two viewers and a like
        LiveFlow.until(() -> "2/2".equals(audience.getText().toString()) && android.os.SystemClock.uptimeMillis() - start > 60000);
        Jobs.click(screen.findViewById(R.id.producer_live_v2_close));
        ProducerLiveTest.confirm();
        // The close is confirmed first; only then does the screen finish and queue the summary
        // intent read next.
        Jobs.waitFor(screen::isFinishing);
        Intent exit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProducerExitActivity.class.getName(), exit.getComponent().getClassName());

        // The summary screen is built from the intent the live screen started, so it sees exactly
        // the extras the live screen passed.
        ProducerExitActivity summary = Robolectric.buildActivity(ProducerExitActivity.class, exit).setup().get();
        assertEquals("2", ((TextView) summary.findViewById(R.id.audience_num)).getText().toString());
        assertEquals("1", ((TextView) summary.findViewById(R.id.live_lover)).getText().toString());
        assertEquals(live.getTitle(), ((TextView) summary.findViewById(R.id.live_title)).getText().toString());
        assertEquals(View.VISIBLE, summary.findViewById(R.id.live_share_fl).getVisibility());

        // Installing this package in the shadow package manager gives the share button an app to
        // send to. The outcome is read back from the ShareAction log tag rather than from a
        // started activity.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(summary.getPackageManager()).installPackage(weixin);
        Jobs.click(summary.findViewById(R.id.live_share_weixin));
        LiveFlow.until(() -> !ShadowLog.getLogsForTag("ShareAction").isEmpty());
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        // The logged message must name the platform and carry this live's id, so the replay shared
        // is the one just ended.
        assertTrue(shared, shared.contains("WEIXIN") && shared.contains(live.getId()));

        Jobs.click(summary.findViewById(R.id.user_close));
        Intent home = shadowOf(summary).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), home.getComponent().getClassName());
        // The home intent must select the home tab, and the summary must finish so it is not left
        // on the back stack.
        assertEquals("home", home.getStringExtra("tab"));
        assertTrue(summary.isFinishing());
    }
}
