/*
 * Checks that a MiFi live already running for the signed-in user shows as a floating window when
 * MainActivityV2 starts, and that tapping it opens MultiLiveActivity for that live. The live is
 * created directly on the ApiServer stub with the user's token before the activity is built, so
 * the app's start-up query finds it. After the tap the test grants camera and audio permissions,
 * stubs the cameras and opens the prepare screen from the live button, then expects the float's
 * view to be detached.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralreren.camera.bean.Content;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.mifi.MiFiDevice;
import stubs.server.ApiServer;

/** The user's running MiFi live, found at the app's start, shows as the one-key float; a tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyFloatTest {
    private final ApiServer server = Jobs.api();
    private final MiFiDevice mifi = DeviceScreens.mifi("860000000000001");

    @After
    public void stop() {
        server.stop();
        mifi.stop();
    }

    @Test
    public void runningMifiLiveShowsAsTheFloatAndATapOpensIt() {
        String token = AccountKit.signIn("float-user");
        // The id returned here is the one the Content in the opened screen's intent must carry.
        String liveId = AccountKit.call(server, "POST", "/live/begin", "access_token=" + token + "&title=mifi&liveType=6")
                .getAsJsonObject().get("id").getAsString();
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        // the float is the window that says 一键直播
        String word = Jobs.app().getString(R.string.mifi_live);
        // Searches every window the app holds, since the float is an overlay and not a view inside
        // the activity.
        Jobs.waitFor(() -> LiveFlow.windows(Jobs.app()).stream().anyMatch(view -> view instanceof TextView
                && word.equals(((TextView) view).getText().toString())));
        // The float is taken to be the most recently added window.
        View overlay = LiveFlow.lastWindow(Jobs.app());
        Jobs.click(overlay);
        // The start is recorded on the application shadow because the float is not inside an
        // activity; peeking leaves the intent in place for the read below.
        Jobs.waitFor(() -> shadowOf(Jobs.app()).peekNextStartedActivity() != null);
        Intent open = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(MultiLiveActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(liveId, ((Content) open.getParcelableExtra("content")).getId());

        // on a live screen the overlay goes away
        shadowOf(Jobs.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveFlow.cameras();
        Jobs.click(main.findViewById(R.id.main_v2_live));
        // Robolectric only records the start, so the intent the live button started is built into
        // a real activity here.
        Robolectric.buildActivity(ProducerPrepareLiveActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // A null parent means the overlay view has been removed from its window.
        assertNull(overlay.getParent());
    }
}
