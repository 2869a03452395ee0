/*
 * Exercises PersonalUserInfoFragment both as MainActivityV2's personal tab and inside
 * UserInfoActivity, reading counts and names from its views while the ApiServer stub holds the
 * data. Each test first sets up users, lives and follows through AccountKit calls, then opens the
 * screen and waits for the counts, because loading runs asynchronously. tab finds an attached
 * child fragment of a given class, and list waits for that fragment's RecyclerView to fill so its
 * rows can be clicked. The other-profile test follows, blocks and unblocks through the fragment's
 * buttons and checks the server's follow and block lists after each step.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.account.PersonalUserInfoFragment;
import com.ralreren.camera.ui.account.UserFollowersFragment;
import com.ralreren.camera.ui.account.UserFollowsFragment;
import com.ralreren.camera.ui.account.UserInfoActivity;
import com.ralreren.camera.ui.account.UserLiveFragment;
import com.ralreren.camera.ui.live.CustomerUserInfoLiveActivity;
import com.ralreren.camera.ui.component.PageableFragment;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/** The profile in the personal tab and in UserInfoActivity: counts, tabs, follow, block. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final ApiServer server = Jobs.api();

    @Before
    public void noMifi() {
        // Runs before every test, so no test here starts with a MiFi present.
        AccountKit.mifiAbsent();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Casts to TextView, so the id must name one.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first child fragment of the given class in the child fragment manager's order,
     * and fails the test instead of returning null when none is attached.
     */
    private static <T extends Fragment> T tab(PersonalUserInfoFragment profile, Class<T> type) {
        for (Fragment f : profile.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Waits until the tab has at least one row and has stopped loading, then calls
     * HomeFeedTest.later(500); an empty list keeps the wait from ending.
     */
    private static RecyclerView list(PageableFragment<?, ?> tab) {
        RecyclerView rows = tab.getRecyclerView();
        Jobs.waitFor(() -> rows.getAdapter().getItemCount() > 0 && !tab.isLoading());
        HomeFeedTest.later(500);
        return rows;
    }

    @Test
    public void ownProfileShowsCountsLivesAndFans() {
        // The fan acts with a fixed token that is not signed in through AccountKit here.
        String fan = "fan-token";
        String token = AccountKit.signIn("我自己");
        // One live is begun and then ended, so the live count must read 1 and the lives tab has
        // one row to open.
        String live = AccountKit.call(server, "POST", "/live/begin", "access_token=" + token + "&title=my")
                .getAsJsonObject().get("id").getAsString();
        AccountKit.call(server, "POST", "/live/" + live + "/end", "access_token=" + token);
        String me = AccountKit.call(server, "GET", "/user/info", "access_token=" + token).getAsJsonObject().get("id").getAsString();
        // This follow gives the fan count of 1 that the wait below expects.
        AccountKit.call(server, "POST", "/user/" + me + "/follow", "access_token=" + fan);

        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        Jobs.click(main.findViewById(R.id.main_v2_personal));
        // Commits the tab's fragment transaction now so that findFragmentById finds the profile.
        main.getSupportFragmentManager().executePendingTransactions();
        PersonalUserInfoFragment profile = (PersonalUserInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_v2_container);
        View root = profile.getView();
        Jobs.waitFor(() -> "1".equals(text(root, R.id.tv_user_info_live_num)) && "1".equals(text(root, R.id.user_info_fans_num)));
        assertEquals("我自己", text(root, R.id.user_info_name));
        // On one's own profile the settings icon shows and user_info_defriend is hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_settings).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.user_info_defriend).getVisibility());

        RecyclerView lives = list(tab(profile, UserLiveFragment.class));
        Jobs.click(lives.findViewHolderForAdapterPosition(0).itemView);
        // The row's click starts the replay screen, with the live's id under liveId.
        Intent replay = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerUserInfoLiveActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(live, replay.getStringExtra("liveId"));

        Jobs.click(root.findViewById(R.id.ll_fans));
        // The fans header is selected after the click, and the followers fragment is looked up
        // only after that.
        assertTrue(root.findViewById(R.id.ll_fans).isSelected());
        RecyclerView fans = list(tab(profile, UserFollowersFragment.class));
        assertEquals(1, fans.getAdapter().getItemCount());
        // Only the start of the fan's displayed name is checked.
        assertTrue(text(fans.findViewHolderForAdapterPosition(0).itemView, R.id.recommend_username).startsWith("用户"));
    }

    @Test
    public void fansAddedAfterEmptyFirstLoadShowOnRefresh() {
        String token = AccountKit.signIn("新人");
        String me = AccountKit.call(server, "GET", "/user/info", "access_token=" + token).getAsJsonObject().get("id").getAsString();
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        Jobs.click(main.findViewById(R.id.main_v2_personal));
        main.getSupportFragmentManager().executePendingTransactions();
        PersonalUserInfoFragment profile = (PersonalUserInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_v2_container);
        Jobs.click(profile.getView().findViewById(R.id.ll_fans));
        UserFollowersFragment fansTab = tab(profile, UserFollowersFragment.class);
        View empty = fansTab.getView().findViewById(R.id.tv_no_datas);
        // The first load finds no fans: the empty view shows and the list is hidden.
        Jobs.waitFor(() -> empty.getVisibility() == View.VISIBLE && !fansTab.isLoading());
        assertEquals(View.GONE, fansTab.getRecyclerView().getVisibility());

        // The follow is added after the empty load, so onRefresh must fetch again rather than keep
        // the empty result.
        AccountKit.call(server, "POST", "/user/" + me + "/follow", "access_token=fan-token");
        fansTab.onRefresh();
        RecyclerView fans = list(fansTab);
        assertEquals(1, fans.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, fans.getVisibility());
    }

    @Test
    public void otherProfileFollowBlockUnblock() {
        String token = AccountKit.signIn("访客");
        // The first user from /user/top is taken, and the full user is fetched so the screen gets
        // a User under user_key.
        String aId = AccountKit.call(server, "GET", "/user/top", "access_token=" + token).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("userId").getAsString();
        User a = new Gson().fromJson(AccountKit.call(server, "GET", "/user/" + aId, "access_token=" + token), User.class);
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(Jobs.app(), UserInfoActivity.class).putExtra("user_key", a)).setup().get();
        PersonalUserInfoFragment profile = (PersonalUserInfoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.ll_all);
        View root = profile.getView();
        // The stub's data for this user gives 2 fans and 1 live before the visitor does anything.
        Jobs.waitFor(() -> "2".equals(text(root, R.id.user_info_fans_num)) && "1".equals(text(root, R.id.tv_user_info_live_num)));
        assertEquals("阿杰", text(root, R.id.user_info_name));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_back).getVisibility());

        // With no follow yet, user_info_defriend follows: the fan count rises to 3 and the
        // server's follow ids list the user.
        Jobs.click(root.findViewById(R.id.user_info_defriend));
        Jobs.waitFor(() -> "3".equals(text(root, R.id.user_info_fans_num)));
        JsonArray follows = AccountKit.call(server, "GET", "/user/followids", "access_token=" + token).getAsJsonArray();
        assertEquals(aId, follows.get(0).getAsString());

        Jobs.click(root.findViewById(R.id.ll_follow));
        RecyclerView hisFollows = list(tab(profile, UserFollowsFragment.class));
        assertEquals("小雨", text(hisFollows.findViewHolderForAdapterPosition(0).itemView, R.id.recommend_username));

        // Blocking goes through a popup: the icon opens it, and its item carries out the block.
        Jobs.click(root.findViewById(R.id.iv_to_black));
        PopupWindow popup = shadowOf(Jobs.app()).getLatestPopupWindow();
        Jobs.click(popup.getContentView().findViewById(R.id.tv_block_user_pop));
        // Once the block view has an animation the block is done on screen; the server then lists
        // one block and no follow, so blocking also removed the follow.
        Jobs.waitFor(() -> root.findViewById(R.id.rl_layout_block_user).getAnimation() != null);
        assertEquals(1, AccountKit.call(server, "GET", "/user/blockers", "access_token=" + token).getAsJsonArray().size());
        assertEquals(0, AccountKit.call(server, "GET", "/user/followids", "access_token=" + token).getAsJsonArray().size());

        // While the user is blocked, the same button unblocks, and the wait polls the server until
        // the block list is empty.
        Jobs.click(root.findViewById(R.id.user_info_defriend));
        Jobs.waitFor(() -> AccountKit.call(server, "GET", "/user/blockers", "access_token=" + token).getAsJsonArray().size() == 0);
        Jobs.click(root.findViewById(R.id.iv_back));
        assertTrue(screen.isFinishing());
    }
}
