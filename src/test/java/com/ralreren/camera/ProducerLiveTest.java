package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.live.ProducerExitActivity;
import com.ralreren.camera.ui.live.ProducerPhoneLiveActivity;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/** J12: the phone live screen shows the server's counts, and ending it ends the live and opens the summary. */
@RunWith(RobolectricTestRunner.class)
public class ProducerLiveTest {
    private final ApiServer server = Jobs.api();

    @After
    public void stop() {
        server.stop();
    }

    static void confirm() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        Jobs.click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    @Test
    public void phoneLiveCountsViewersAndEndsIntoTheSummary() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Intent intent = LiveFlow.begin(server, "phone-user", prepare -> { });
        assertEquals(ProducerPhoneLiveActivity.class.getName(), intent.getComponent().getClassName());
        Live live = intent.getParcelableExtra("live");
        ProducerPhoneLiveActivity screen = Robolectric.buildActivity(ProducerPhoneLiveActivity.class, intent).setup().get();
        TextView audience = screen.findViewById(R.id.producer_live_v2_audience);

        LiveFlow.get(server, "/live/" + live.getId() + "?access_token=demo-token-2");
        LiveFlow.until(() -> "1/1".equals(audience.getText().toString()));

        Jobs.click(screen.findViewById(R.id.producer_live_v2_close));
        confirm();
        Jobs.waitFor(screen::isFinishing);
        assertEquals(ProducerExitActivity.class.getName(), Jobs.next(screen));
        assertTrue(LiveFlow.get(server, "/live/" + live.getId() + "/liveStatus").contains("\"data\":3"));
    }
}
