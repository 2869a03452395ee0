package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraDevice;
import stubs.server.ApiServer;

/** J22: the device tab finds the camera on the LAN and connects to it; J24: the remote camera screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraDeviceTest {
    private final ApiServer server = Jobs.api();
    private CameraDevice camera;

    @Before
    public void start() {
        camera = CameraRig.camera("type-M1");
    }

    @After
    public void stop() {
        CameraRig.stop(camera);
        server.stop();
    }

    @Test
    public void deviceTabScanFindsTheCameraAndListsIt() {
        MainActivityV2 main = CameraRig.deviceTab();
        ListView cameras = (ListView) main.findViewById(R.id.device_camera_lv);
        Jobs.waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 1);
        View row = cameras.getAdapter().getView(0, null, cameras);
        assertEquals("Liveman_M1", ((TextView) row.findViewById(R.id.device_name_tv)).getText().toString());
        assertEquals(CameraRig.MAC.toUpperCase(), ((TextView) row.findViewById(R.id.device_mac_tv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_list_ll).getVisibility());
        assertTrue(camera.lastCommand(257) != null);
    }
}
