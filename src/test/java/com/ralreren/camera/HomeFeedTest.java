/*
 * Exercises the home screen of MainActivityV2 against a seeded local ApiServer. The hot tab's
 * banner and rows are tapped, and the screens they start are checked. A like is sent and confirmed
 * on the server. Both lists are refreshed and paged, and the new tab is refreshed into an empty
 * page. Rows are found by scrolling the RecyclerView one position at a time, and the looper is run
 * after each scroll so the holder exists. Waits on server answers go through Jobs.waitFor, because
 * the answers arrive on other threads. Each test builds its own activity and server, and the MiFi
 * check is switched off before each test starts.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.Home.HomeFragmentV2;
import com.ralreren.camera.ui.Home.HotFragment;
import com.ralreren.camera.ui.Home.ItemViewHolder;
import com.ralreren.camera.ui.Home.NewsFragment;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.WebViewActivity;
import com.ralreren.camera.ui.account.UserInfoActivity;
import com.ralreren.camera.ui.live.CustomerUserInfoLetvLiveActivity;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.camera.ui.pano.PanoPlayActivity;
import com.ralreren.camera.ui.view.FlyBanner;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.server.ApiServer;

/** The home feed: hot list with banner, new list, refresh and load more, taps, like. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private final ApiServer server = Jobs.api();
    private MainActivityV2 main;

    @Before
    public void noMifi() {
        AccountKit.mifiAbsent();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Moves the main looper clock forward by ms and runs what falls due; later(0) runs only what
     * is already due.
     */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Looks in the child fragments of the HomeFragmentV2 in the main container and returns the
     * first one of the type. If none is attached, the test fails.
     */
    private <T extends Fragment> T page(Class<T> type) {
        HomeFragmentV2 home = (HomeFragmentV2) main.getSupportFragmentManager().findFragmentById(R.id.main_v2_container);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** The row showing this title (scrolled into view). */
    private static ItemViewHolder row(RecyclerView list, String title) {
        // Each position is scrolled to and laid out before its holder is read, because off-screen
        // holders are null. Holders of another type, such as the banner row, are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            later(0);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h instanceof ItemViewHolder && title.equals(((TextView) h.itemView.findViewById(R.id.live_item_title)).getText().toString())) {
                return (ItemViewHolder) h;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    /** Shows the banner's page i and taps it. */
    static void tapBanner(FlyBanner banner, int i) {
        // The banner's first child is taken as its ViewPager. setCurrentItem without smooth scroll
        // jumps straight to page i.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(i, false);
        later(0);
        for (int c = 0; c < pager.getChildCount(); c++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // that child is the one clicked.
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                Jobs.click(pager.getChildAt(c));
                return;
            }
        }
        throw new AssertionError("banner page " + i + " not shown");
    }

    /**
     * Waits for a started intent without taking it, then takes it and returns its class name.
     */
    private String opened() {
        Jobs.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Jobs.next(main);
    }

    /**
     * Each call starts one live on the server as the creator account. Titles live0, live1 and so
     * on keep them distinct.
     */
    private void beginLives(int n) {
        for (int i = 0; i < n; i++) {
            AccountKit.call(server, "POST", "/live/begin", "access_token=creator&title=live" + i);
        }
    }

    /**
     * Jumping to the last row, then nudging the list by 10 px, produces a scroll event with the
     * end in view. That event is what prompts loading more; the 200 ms lets the smooth scroll run.
     */
    private void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        later(0);
        list.smoothScrollBy(0, 10);
        later(200);
    }

    @Test
    public void hotListBannerTapsAndLike() {
        // Signing in supplies the token the like and the server checks below need.
        String token = AccountKit.signIn("看客");
        main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        later(1000);
        HotFragment hot = page(HotFragment.class);
        // The seeded hot list fills 4 adapter items, including the banner row at position 0.
        Jobs.waitFor(() -> hot.recyclerView.getAdapter().getItemCount() == 4);

        // banner: a live, a user, a panorama and a web page
        hot.recyclerView.scrollToPosition(0);
        later(0);
        // The banner lives in the row at adapter position 0.
        FlyBanner banner = (FlyBanner) hot.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner_1);
        tapBanner(banner, 0);
        assertEquals(MultiLiveActivity.class.getName(), opened());
        tapBanner(banner, 1);
        assertEquals(UserInfoActivity.class.getName(), opened());
        tapBanner(banner, 2);
        assertEquals(PanoPlayActivity.class.getName(), opened());
        tapBanner(banner, 3);
        // The web page is read straight off the queue, without waiting, so its intent must already
        // be queued when the click's looper idle ends.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.host() + "/files/about.html", web.getStringExtra("web_url"));

        Jobs.click(row(hot.recyclerView, "周末骑行直播").itemView.findViewById(R.id.live_item_live_image));
        assertEquals(MultiLiveActivity.class.getName(), opened());
        ItemViewHolder replay = row(hot.recyclerView, "城市夜景延时");
        Jobs.click(replay.itemView.findViewById(R.id.live_item_live_image));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerUserInfoLetvLiveActivity.class.getName(), play.getComponent().getClassName());
        // Replays start the player with a video id, and the seeded one begins with vu.
        assertTrue(play.getStringExtra("videoUnique").startsWith("vu"));
        Jobs.click(replay.itemView.findViewById(R.id.live_item_nick_name));
        Jobs.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        User liver = shadowOf(main).getNextStartedActivity().getParcelableExtra("user_key");
        assertEquals("小雨", liver.getNickName());

        // The first entry of the latest content list must be the live shown in the row liked
        // below, or the isLike wait never ends.
        String liveId = AccountKit.call(server, "GET", "/live/latestcontentlist", "access_token=" + token)
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("content").get("id").getAsString();
        View liked = row(hot.recyclerView, "双机位篮球赛").itemView;
        Jobs.click(liked.findViewById(R.id.live_item_like_img));
        Jobs.waitFor(() -> AccountKit.call(server, "GET", "/live/" + liveId, "access_token=" + token)
                .getAsJsonObject().get("isLike").getAsBoolean());
        // the row shows the new count without a refresh
        Jobs.waitFor(() -> "6赞".equals(((TextView) liked.findViewById(R.id.live_item_like_num)).getText().toString()));
    }

    @Test
    public void hotRefreshAndLoadMoreUntilTheEnd() {
        main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        later(1000);
        HotFragment hot = page(HotFragment.class);
        Jobs.waitFor(() -> hot.recyclerView.getAdapter().getItemCount() == 4);

        // After 22 new lives, the title tap refreshes the list to 21 items. One load more brings
        // it to 26. Later scrolls to the end must leave it at 26 with the refresh indicator off,
        // which marks the end of the list.
        beginLives(22);
        Jobs.click(main.findViewById(R.id.home_v2_title));
        later(1000);
        Jobs.waitFor(() -> hot.recyclerView.getAdapter().getItemCount() == 21);
        scrollToEnd(hot.recyclerView);
        Jobs.waitFor(() -> hot.recyclerView.getAdapter().getItemCount() == 26 && !hot.refreshLayout.isRefreshing());
        scrollToEnd(hot.recyclerView);
        Jobs.waitFor(() -> !hot.refreshLayout.isRefreshing());
        scrollToEnd(hot.recyclerView);
        assertEquals(26, hot.recyclerView.getAdapter().getItemCount());
        assertTrue(!hot.refreshLayout.isRefreshing());
    }

    @Test
    public void newListPagesAndOpensALive() {
        // With 12 extra lives, the new tab's first page shows 10 items, and a scroll to the end
        // loads more up to 15.
        beginLives(12);
        main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        Jobs.click(main.findViewById(R.id.home_tab_tx2));
        NewsFragment news = page(NewsFragment.class);
        Jobs.waitFor(() -> news.getRecyclerView().getAdapter().getItemCount() == 10);
        assertTrue(((HomeFragmentV2) main.getSupportFragmentManager().findFragmentById(R.id.main_v2_container)).newText.isSelected());
        scrollToEnd(news.getRecyclerView());
        Jobs.waitFor(() -> news.getRecyclerView().getAdapter().getItemCount() == 15);
        Jobs.click(row(news.getRecyclerView(), "城市夜景延时").itemView.findViewById(R.id.live_item_live_image));
        assertEquals(CustomerUserInfoLetvLiveActivity.class.getName(), opened());
    }

    @Test
    public void emptyNewTabAfterRefreshDoesNotCrash() {
        main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        Jobs.click(main.findViewById(R.id.home_tab_tx2));
        NewsFragment news = page(NewsFragment.class);
        // Without extra lives, the new tab holds 3 items; the wait also needs loading done before
        // the scroll.
        Jobs.waitFor(() -> news.getRecyclerView().getAdapter().getItemCount() == 3 && !news.isLoading());
        scrollToEnd(news.getRecyclerView());

        // every live and replay stops, then a pull to refresh gets an empty page
        for (JsonElement item : AccountKit.call(server, "GET", "/live/latestcontentlist", "").getAsJsonArray()) {
            // Status 4 is set on every entry of the latest list, so the refresh below returns no
            // items.
            server.setLiveStatus(item.getAsJsonObject().getAsJsonObject("content").get("id").getAsString(), 4);
        }
        // Showing the indicator and then calling onRefresh reproduces a pull to refresh without a
        // touch gesture.
        news.getRefreshLayout().setRefreshing(true);
        news.onRefresh();
        Jobs.waitFor(() -> news.getRecyclerView().getAdapter().getItemCount() == 0 && !news.getRefreshLayout().isRefreshing());
        // Scrolling an empty list must neither add items nor leave a load running.
        scrollToEnd(news.getRecyclerView());
        assertEquals(0, news.getRecyclerView().getAdapter().getItemCount());
        assertTrue(!news.isLoading());
    }
}
