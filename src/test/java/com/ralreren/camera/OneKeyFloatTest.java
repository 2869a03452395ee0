package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonParser;
import com.ralreren.camera.Model.Devices.OneKeyStore;
import com.ralreren.camera.bean.Content;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ApiServer;

/** J16: with a one-key live going, the overlay shows when a live screen leaves the front, and a tap opens that live. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyFloatTest {
    private final ApiServer server = Jobs.api();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void overlayShowsBesideLiveScreensAndATapOpensTheLive() throws Exception {
        String liveId = JsonParser.parseString(LiveFlow.get(server, "/live/interruptlives?access_token=demo-token-1"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        OneKeyStore.save(liveId, OneKeyStore.STATE_ACTIVE);

        shadowOf(Jobs.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<ProducerPrepareLiveActivity> prepare = LiveFlow.openPrepare(server, "float-user");
        while (shadowOf(Jobs.app()).getNextStartedActivity() != null) {
            // what the screens opened so far
        }
        prepare.pause();
        View overlay = LiveFlow.lastWindow(Jobs.app());
        Jobs.click(overlay);
        Jobs.waitFor(() -> shadowOf(Jobs.app()).peekNextStartedActivity() != null);
        Intent open = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(MultiLiveActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(liveId, ((Content) open.getParcelableExtra("content")).getId());

        // back on a live screen the overlay goes away
        prepare.resume();
        assertNull(overlay.getParent());
    }
}
