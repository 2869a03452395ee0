/*
 * Runs a two-camera live from the prepare screen to the exit screen. Two camera stubs are
 * connected with distinct MACs and types, and the test checks that each pushes to one of the
 * live's push URLs. It then changes the machine state on the stub server and waits for the
 * break-off text to follow. The test also checks the view swap on a tap, and that a paused screen
 * stops polling until it resumes.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.live.ProducerExitActivity;
import com.ralreren.camera.ui.live.ProducerMultiLiveActivity;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import stubs.camera.CameraDevice;
import stubs.server.ApiServer;

/** A two-camera live: both cameras get their push URL, a source the server reports off shows as cut, the views swap, a pause stops the state polls. */
@RunWith(RobolectricTestRunner.class)
public class MultiLiveTest {
    private final ApiServer server = Jobs.api();
    private CameraDevice camera1;
    private CameraDevice camera2;

    @After
    public void stop() {
        server.stop();
        camera1.stop();
        camera2.stop();
    }

    @Test
    public void twoCamerasPushStatesShowAndViewsSwap() throws Exception {
        // Distinct MACs keep the two connections apart in the app's connection list.
        camera1 = LiveFlow.connectCamera("AA:BB:CC:00:00:01", "type-M1");
        camera2 = LiveFlow.connectCamera("AA:BB:CC:00:00:02", "type-C1");
        Intent intent = LiveFlow.begin(server, "multi-user", prepare -> {
            Jobs.click(prepare.findViewById(R.id.preparelive_camera));
            Jobs.click(prepare.findViewById(R.id.preparelive_phone));
            Jobs.click(prepare.findViewById(R.id.preparelive_camera2));
        });
        assertEquals(ProducerMultiLiveActivity.class.getName(), intent.getComponent().getClassName());
        Live live = intent.getParcelableExtra("live");
        // setup() takes the activity through create, start and resume, so polling starts here.
        ActivityController<ProducerMultiLiveActivity> controller = Robolectric.buildActivity(ProducerMultiLiveActivity.class, intent).setup();
        ProducerMultiLiveActivity screen = controller.get();

        LiveFlow.until(() -> camera1.pushing() && camera2.pushing());
        // Compared as sets, so the order of the push list does not matter.
        assertEquals(new HashSet<>(live.getPushList()), new HashSet<>(Arrays.asList(camera1.pushUrl(), camera2.pushUrl())));

        // the server reports the second camera off: its place shows the break-off text
        server.setMachineState(live.getId(), 1, 0);
        View cut = screen.findViewById(R.id.live2_break_off_text);
        LiveFlow.until(() -> cut.getVisibility() == View.VISIBLE);
        // Only the second source is reported off, so the first place must stay without the text.
        assertEquals(View.GONE, screen.findViewById(R.id.live1_break_off_text).getVisibility());

        // a tap on the small view swaps the two places
        View big = screen.findViewById(R.id.producer_v2_multilive_container1);
        View small = screen.findViewById(R.id.producer_v2_multilive_container2);
        ViewGroup.LayoutParams smallPlace = small.getLayoutParams();
        Jobs.click(screen.findViewById(R.id.producer_v2_multilive_container2_temp));
        // Checked by identity: the small view's LayoutParams object itself now belongs to the big
        // view, which shows the places were exchanged.
        assertSame(smallPlace, big.getLayoutParams());

        // paused while a state poll is on its way: its reply shows, then polling stays stopped until resume
        server.setMachineState(live.getId(), 1, 1);
        // Advancing the main looper 20 simulated seconds lets a state poll go out before the
        // pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        controller.pause();
        // The in-flight poll still delivers state 1,1 after the pause, which hides the text.
        LiveFlow.until(() -> cut.getVisibility() == View.GONE);
        server.setMachineState(live.getId(), 1, 0);
        // Each pass advances 10 simulated seconds, many poll intervals in all, and the sleep lets
        // background threads run. If a poll still ran, it would show the off state again.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(50);
        }
        assertEquals(View.GONE, cut.getVisibility());
        controller.resume();

        Jobs.click(screen.findViewById(R.id.producer_live_v2_close));
        ProducerLiveTest.confirm();
        // Closing must stop both cameras' pushes and finish the screen before the next screen is
        // checked.
        LiveFlow.until(() -> !camera1.pushing() && !camera2.pushing() && screen.isFinishing());
        assertEquals(ProducerExitActivity.class.getName(), Jobs.next(screen));
    }
}
