/*
 * Drives the main activity's tab bar and checks which fragment fills main_v2_container after each
 * tap, and which activity a tap starts. Jobs.next returns the class name of the next started
 * activity, or null once there is none. The test depends on order: the device tab asks for login
 * while signed out and works after the sign-in; launchDeviceTab only takes effect once its intent
 * is delivered back through newIntent.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.letv.loginsdk.activity.LetvLoginActivity;
import com.ralreren.camera.ui.Home.HomeFragmentV2;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.account.PersonalUserInfoFragment;
import com.ralreren.camera.ui.devices.DeviceQRFragmentV3;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.camera.ui.rank.RankFragment;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ApiServer;

/** The main shell's tabs, the login they ask for, the live button and the device-tab launch. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private final ApiServer server = Jobs.api();

    @After
    public void stop() {
        server.stop();
    }

    private static Fragment shown(MainActivityV2 main) {
        // Tab taps commit fragment transactions that may still be pending. Running them first
        // makes the lookup see the fragment the tap chose.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_v2_container);
    }

    @Test
    public void tabsOpenTheirFragmentsAndLoginTabsAskForLogin() {
        ActivityController<MainActivityV2> controller = Robolectric.buildActivity(MainActivityV2.class).setup();
        MainActivityV2 main = controller.get();
        assertTrue(shown(main) instanceof HomeFragmentV2);
        // Removes the activity started at launch, so each later Jobs.next check sees only what a
        // tap started.
        Jobs.next(main);

        Jobs.click(main.findViewById(R.id.main_v2_rank));
        assertTrue(shown(main) instanceof RankFragment);
        Jobs.click(main.findViewById(R.id.main_v2_device));
        assertEquals(LetvLoginActivity.class.getName(), Jobs.next(main));
        // While signed out, the device tab starts login and keeps the rank fragment in place.
        assertTrue(shown(main) instanceof RankFragment);
        Jobs.click(main.findViewById(R.id.main_v2_live));
        Jobs.signIn(main, "tab-user");

        // After the sign-in, the next started activity is the main activity again.
        assertEquals(MainActivityV2.class.getName(), Jobs.next(main));
        Jobs.click(main.findViewById(R.id.main_v2_device));
        assertTrue(shown(main) instanceof DeviceQRFragmentV3);
        Jobs.click(main.findViewById(R.id.main_v2_personal));
        assertTrue(shown(main) instanceof PersonalUserInfoFragment);
        Jobs.click(main.findViewById(R.id.main_v2_live));
        assertEquals(ProducerPrepareLiveActivity.class.getName(), Jobs.next(main));

        Jobs.click(main.findViewById(R.id.main_v2_home));
        MainActivityV2.launchDeviceTab(main);
        // The started intent is handed back through newIntent as the system would. The device tab
        // must show, and no further activity may be started.
        controller.newIntent(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        assertTrue(shown(main) instanceof DeviceQRFragmentV3);
        assertNull(Jobs.next(main));
    }
}
