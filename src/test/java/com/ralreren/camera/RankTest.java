/*
 * Drives the main screen's ranking tab under Robolectric against a fresh ApiServer, checking row
 * names, like counts and ranks, the follow button's round trip to /user/followids and the screens
 * that rows open. rankRows and holder are shared helpers: rankRows switches to the tab and digs
 * the RecyclerView out of the nested fragments, and holder scrolls to a position and lets the
 * clock run before returning the bound row. Rows arrive asynchronously, so each test first waits
 * for the adapter's item count. Follow state is read from the server through following, never from
 * the row.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.account.UserInfoActivity;
import com.ralreren.camera.ui.rank.RankFragment;
import com.ralreren.camera.ui.rank.RankListFragment;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/** The ranking tab: the top three and the rows below, follow and unfollow, open a user. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, stopped in
     * stop().
     */
    private final ApiServer server = Jobs.api();

    @Before
    public void noMifi() {
        AccountKit.mifiAbsent();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Asks the server directly with the given token, bypassing the app, so assertions see stored
     * follows rather than what a row shows; an empty array means nothing is followed.
     */
    private JsonArray following(String token) {
        return AccountKit.call(server, "GET", "/user/followids", "access_token=" + token).getAsJsonArray();
    }

    @Test
    public void loggedOutFollowAsksForLoginFirst() {
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        RecyclerView rows = rankRows(main);
        // One item here is the whole top row; twoRankedUsersShowInTheTopRow shows that up to three
        // users share that single item.
        Jobs.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        Jobs.click(holder(rows, 0).itemView.findViewById(R.id.rank_top_1_followed));
        // A logged-out tap must start the login screen instead of sending a follow; peek leaves
        // the intent queued.
        assertEquals(com.letv.loginsdk.activity.LetvLoginActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        Jobs.signIn(main, "后来登录");
        // The token is read from the app after sign-in, so following() queries the same user the
        // app acts as.
        String token = com.ralreren.camera.ui.account.AccountHelper.getToken(main);
        // The logged-out tap must not have followed anyone.
        assertEquals(0, following(token).size());
        Jobs.click(holder(rows, 0).itemView.findViewById(R.id.rank_top_1_followed));
        Jobs.waitFor(() -> following(token).size() == 1);
        // the row takes the new state when the app gets the answer (it then broadcasts ACTION_FOLLOW)
        Jobs.waitFor(() -> shadowOf(Jobs.app()).getBroadcastIntents().stream().anyMatch(i -> "ACTION_FOLLOW".equals(i.getAction())));
    }

    /** Opens the ranking tab of the main screen and gives its list. */
    static RecyclerView rankRows(MainActivityV2 main) {
        Jobs.click(main.findViewById(R.id.main_v2_rank));
        RankFragment rank = (RankFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_v2_container);
        // Child fragment commits are asynchronous; without this, findFragmentById can return null
        // and the cast below throws.
        rank.getChildFragmentManager().executePendingTransactions();
        return ((RankListFragment) rank.getChildFragmentManager().findFragmentById(R.id.rank_container)).getRecyclerView();
    }

    /** The row at the position once the list has settled. */
    static RecyclerView.ViewHolder holder(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the scroll
        // is followed by 1000 ms of clock before the lookup.
        rows.scrollToPosition(position);
        HomeFeedTest.later(1000);
        return rows.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void followUnfollowAndOpenUsers() {
        // fan-a is asked for twice and only the second answer's id is kept; that id must later
        // turn up as the user followed from row 1.
        AccountKit.call(server, "GET", "/user/info", "access_token=fan-a");
        String fanA = AccountKit.call(server, "GET", "/user/info", "access_token=fan-a").getAsJsonObject().get("id").getAsString();
        String token = AccountKit.signIn("排行用户");
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        RecyclerView rows = rankRows(main);
        // Three items: the top row at 0, then one row each at 1 and 2; the signed-in user's own
        // row is at 2.
        Jobs.waitFor(() -> rows.getAdapter().getItemCount() == 3);

        RecyclerView.ViewHolder top = holder(rows, 0);
        assertEquals("阿杰", ((TextView) top.itemView.findViewById(R.id.rank_top_1_name)).getText().toString());
        assertEquals("30", ((TextView) top.itemView.findViewById(R.id.rank_top_1_like)).getText().toString());
        Jobs.click(top.itemView.findViewById(R.id.rank_top_2_head));
        // getNextStartedActivity consumes the intent, so the later lookup at the row tap sees only
        // the row's own intent.
        assertEquals("小雨", ((User) shadowOf(main).getNextStartedActivity().getParcelableExtra("user_key")).getNickName());

        RecyclerView.ViewHolder row = holder(rows, 1);
        // The first row after the top item shows rank 4, since the top item holds ranks 1 to 3.
        assertEquals("4", ((TextView) row.itemView.findViewById(R.id.rank_num)).getText().toString());
        Jobs.click(row.itemView.findViewById(R.id.rank_followed));
        Jobs.waitFor(() -> following(token).size() == 1);
        // the row takes the new state when the app gets the answer (it then broadcasts ACTION_FOLLOW)
        Jobs.waitFor(() -> shadowOf(Jobs.app()).getBroadcastIntents().stream().anyMatch(i -> "ACTION_FOLLOW".equals(i.getAction())));
        assertEquals(fanA, following(token).get(0).getAsString());
        // The holder is fetched again because the row may have been rebound after the follow
        // answer; a second tap on the same button unfollows.
        Jobs.click(holder(rows, 1).itemView.findViewById(R.id.rank_followed));
        Jobs.waitFor(() -> following(token).size() == 0);

        Jobs.click(holder(rows, 1).itemView);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(fanA, ((User) open.getParcelableExtra("user_key")).getId());
        // my own row has no follow button
        assertTrue(holder(rows, 2).itemView.findViewById(R.id.rank_followed).getVisibility() != android.view.View.VISIBLE);
    }

    /** A ranking of fewer than three users shows them in the top row. */
    @Test
    public void twoRankedUsersShowInTheTopRow() {
        // A second server whose ranking holds only the two users made below.
        ApiServer two = ApiServer.start(0);
        // API_BASE_URL is static, so every later app request goes to this server.
        com.ralreren.camera.api.ApiRequest.API_BASE_URL = two.baseUrl();
        try {
            String first = AccountKit.call(two, "GET", "/user/info", "access_token=rank-first").getAsJsonObject().get("nickName").getAsString();
            String second = AccountKit.call(two, "GET", "/user/info", "access_token=rank-second").getAsJsonObject().get("nickName").getAsString();
            MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
            RecyclerView rows = rankRows(main);
            Jobs.waitFor(() -> rows.getAdapter().getItemCount() == 1);
            RecyclerView.ViewHolder top = holder(rows, 0);
            // Compared as sets, so either user may take the first or second slot.
            assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(first, second)), new java.util.HashSet<>(java.util.Arrays.asList(
                    ((TextView) top.itemView.findViewById(R.id.rank_top_1_name)).getText().toString(),
                    ((TextView) top.itemView.findViewById(R.id.rank_top_2_name)).getText().toString())));
        } finally {
            two.stop();
        }
    }
}
