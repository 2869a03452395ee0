/*
 * Robolectric tests that log in and register from the intro through the login SDK screens. A
 * success must show four things: the main screen starts, the intro finishes, a non-empty token is
 * stored, and the profile refreshes. The server must also map that token to the app's stored user
 * id. MiFi calls are aimed at a dead port before each test, and each test's server is stopped
 * after it.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.letv.loginsdk.activity.LetvRegisterActivity;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.lead.LeadActivity;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/** Log in and register from the intro's last page through the login SDK stand-in; the token goes out as access_token. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit creates a new instance for every test, so each test gets its own server from
     * `Jobs.api`.
     */
    private final ApiServer server = Jobs.api();

    @Before
    public void noMifi() {
        // Keeps device calls made during login from reaching any MiFi device.
        AccountKit.mifiAbsent();
    }

    @After
    public void stop() {
        server.stop();
    }

    private LeadActivity loginPage() {
        LeadActivity lead = Robolectric.buildActivity(LeadActivity.class).setup().get();
        // One press of the next control brings up the page holding the login and register buttons
        // used below.
        Jobs.click(lead.findViewById(R.id.page_nextview));
        return lead;
    }

    private void assertSignedInAs(LeadActivity lead, String name) {
        // Success means the main screen is the next activity started and the intro is finishing.
        assertEquals(MainActivityV2.class.getName(), Jobs.next(lead));
        assertTrue(lead.isFinishing());
        String token = AccountHelper.getToken(lead);
        assertTrue(token.length() > 0);
        // the profile the server keeps for this token comes back through the app's own refresh
        Jobs.waitFor(() -> name.equals(AccountHelper.getUser(lead).getNickName())
                && AccountHelper.getUser(lead).getRank() != null);
        // The server's user for this token must have the same id the app saved, which ties the
        // stored token to the stored user.
        assertEquals(AccountHelper.getUserId(lead), AccountKit.call(server, "GET", "/user/info",
                "access_token=" + token).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void loginFromTheIntro() {
        LeadActivity lead = loginPage();
        Jobs.click(lead.findViewById(R.id.lead_login_view));
        Jobs.signIn(lead, "新用户");
        assertSignedInAs(lead, "新用户");
    }

    @Test
    public void registerFromTheIntro() {
        LeadActivity lead = loginPage();
        Jobs.click(lead.findViewById(R.id.lead_register_view));
        // The register intent is used twice: to build the register screen and to deliver its
        // result back to the intro.
        Intent open = shadowOf(lead).getNextStartedActivity();
        LetvRegisterActivity register = Robolectric.buildActivity(LetvRegisterActivity.class, open).setup().get();
        register.name.setText("注册用户");
        register.password.setText("secret");
        register.button.performClick();
        // Idling the main looper lets work posted by the register click finish before the result
        // code is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LetvRegisterActivity.RESULT_REGISTERED, shadowOf(register).getResultCode());
        // Robolectric does not pass results between activities by itself, so the register screen's
        // code and data are handed to the intro here.
        shadowOf(lead).receiveResult(open, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertSignedInAs(lead, "注册用户");
    }
}
