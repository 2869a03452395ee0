/*
 * Robolectric tests for WebViewActivity, reached two ways: by tapping a home-feed banner in
 * MainActivityV2, and by pressing "verify now" on the real-name prompt. Before each test,
 * ApiRequest.AUTH_URL is pointed at the local ApiServer. After each test the old value is put
 * back, because the field is static and would otherwise carry into other tests. Loaded pages are
 * checked through the shadow WebView's last loaded URL. Back presses are checked by whether the
 * activity is finishing.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.letv.adlib.model.utils.SharedPreferencedUtil;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.ui.Home.HomeFragmentV2;
import com.ralreren.camera.ui.Home.HotFragment;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.WebViewActivity;
import com.ralreren.camera.ui.dialog.UserVerifiedDialogBuilder;
import com.ralreren.camera.ui.live.ProducerPrepareLiveFragment;
import com.ralreren.camera.ui.view.FlyBanner;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;

/** The web page screen, from a banner link and from the real-name verification prompt. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * JUnit makes a new instance for each test, so each test gets whatever server Jobs.api() gives
     * at that point, and stop() shuts it down afterwards.
     */
    private final ApiServer server = Jobs.api();
    /**
     * Read when the instance is built, before noMifi overwrites it, so stop() can restore the
     * app's own value.
     */
    private final String authUrl = ApiRequest.AUTH_URL;

    @Before
    public void noMifi() {
        AccountKit.mifiAbsent();
        // The access token goes after the trailing "=": a token T gives
        // host/files/host_auth.html?access_token=T, which is what the second test checks.
        ApiRequest.AUTH_URL = server.host() + "/files/host_auth.html?access_token=";
    }

    @After
    public void stop() {
        server.stop();
        ApiRequest.AUTH_URL = authUrl;
    }

    private static WebView webView(WebViewActivity web) {
        // The cast assumes R.id.webView is a WebView in WebViewActivity's layout; shadowOf needs
        // the WebView type to reach the URL and history calls.
        return (WebView) web.findViewById(R.id.webView);
    }

    @Test
    public void bannerLinkOpensThePageAndBackWalksItsHistory() {
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        HomeFeedTest.later(1000);
        HomeFragmentV2 home = (HomeFragmentV2) main.getSupportFragmentManager().findFragmentById(R.id.main_v2_container);
        // The first child fragment is taken to be the HotFragment, so the cast fails if the home
        // screen's fragment order changes.
        HotFragment hot = (HotFragment) home.getChildFragmentManager().getFragments().get(0);
        // Waits until the server's feed has filled the list: four items, with the banner row at
        // position 0.
        Jobs.waitFor(() -> hot.recyclerView.getAdapter().getItemCount() == 4);
        HomeFeedTest.later(0);
        // The holder for position 0 exists only after the list has been laid out with the feed;
        // before that, findViewHolderForAdapterPosition gives null.
        FlyBanner banner = (FlyBanner) hot.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner_1);
        HomeFeedTest.tapBanner(banner, 3);

        // Robolectric only records the Intent that the tap sent, without starting anything, so the
        // test builds WebViewActivity from that Intent itself.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("关于", web.getTitle().toString());
        String about = server.host() + "/files/about.html";
        assertEquals(about, shadowOf(webView(web)).getLastLoadedUrl());
        // the page's own link to a second page (the Robolectric WebView keeps no history by itself)
        shadowOf(webView(web)).pushEntryToHistory(about);
        shadowOf(webView(web)).pushEntryToHistory(server.host() + "/files/more.html");
        // With two history entries, the first back press goes back from more.html to about.html
        // and leaves the activity open; with no history left, the second press finishes it.
        web.onBackPressed();
        assertTrue(!web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /**
     * The zh-rCN locale makes the activity titles come out as the Chinese strings compared below.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void verificationPromptOpensTheAuthPageOrWaits() {
        // The returned access token must end the auth page's URL at the end of this test.
        String token = AccountKit.signIn("未认证主播");
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        Dialog prompt = UserVerifiedDialogBuilder.create(main).show();
        HomeFeedTest.later(0);
        Jobs.click(prompt.findViewById(R.id.btn_verified_later));
        assertTrue(!prompt.isShowing());
        // The check only requires that "later" stored a timestamp above zero under
        // ProducerPrepareLiveFragment's preference name and key.
        assertTrue(SharedPreferencedUtil.getLong(main, ProducerPrepareLiveFragment.USER_PREF_NAME, ProducerPrepareLiveFragment.TIMESTAMP_KEY) > 0);

        // A new prompt is shown because the first one was dismissed by "later".
        prompt = UserVerifiedDialogBuilder.create(main).show();
        HomeFeedTest.later(0);
        Jobs.click(prompt.findViewById(R.id.btn_verified_now));
        assertTrue(!prompt.isShowing());
        // "Verify now" closes the prompt and sends an Intent for WebViewActivity, taken from
        // main's shadow as in the banner test.
        Intent page = shadowOf(main).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("实名认证", web.getTitle().toString());
        assertEquals(server.host() + "/files/host_auth.html?access_token=" + token, shadowOf(webView(web)).getLastLoadedUrl());
        // No history was pushed here, so a single back press finishes the page.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
