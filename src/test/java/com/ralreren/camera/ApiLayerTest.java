/*
 * Runs the app's request classes end to end against ApiServer. It pages through the new-content
 * list, then follows a liver first without a token and then with one. `Result` records what
 * BaseResponseListener delivers. `await` polls until `onFinish` has run, so each check happens
 * only after the call ends.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralreren.camera.api.FollowIdsRequest;
import com.ralreren.camera.api.NewContentListRequest;
import com.ralreren.camera.api.UserFollowRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.HomeItem2;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.ui.account.AccountHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.ApiServer;

/** The request stack (ApiRequest -> Request2 -> Volley) against the REST replacement. */
@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest {
    private final ApiServer server = Jobs.api();

    @After
    public void stop() {
        server.stop();
    }

    /** Keeps what came back: the data, or the meta that reached showError. */
    static class Result<T> extends BaseResponseListener<T> {
        /**
         * All three fields start null or false, and each is set only by its own callback.
         */
        T data;
        Meta error;
        boolean done;

        @Override
        protected void onData(T data) {
            this.data = data;
        }

        @Override
        protected void showError(Meta meta) {
            error = meta;
        }

        @Override
        protected void onFinish() {
            // `await` waits for this flag rather than for `data`, so it also returns when the call
            // ended through `showError`.
            done = true;
        }

        Result<T> await() {
            Jobs.waitFor(() -> done);
            return this;
        }
    }

    private static List<HomeItem2> page(String minId, int size) {
        Result<List<HomeItem2>> result = new Result<>();
        NewContentListRequest request = new NewContentListRequest();
        request.setListener(result);
        // The test uses `minId` as a cursor: null for the first page, or the last id of a previous
        // page for the items after it.
        request.load(minId, null, size);
        return result.await().data;
    }

    @Test
    public void pagedListHonoursSizeAndWindow() {
        List<HomeItem2> first = page(null, 2);
        assertEquals(2, first.size());
        // The second page starts after the first page's last item, so its head must differ from
        // the first page's head. A page started after the very last item must be empty.
        List<HomeItem2> rest = page(first.get(1).getId(), 20);
        assertFalse(rest.isEmpty());
        assertNotEquals(first.get(0).getId(), rest.get(0).getId());
        assertTrue(page(rest.get(rest.size() - 1).getId(), 20).isEmpty());
    }

    @Test
    public void followPostChangesFollowIdsAndLoggedOutCallReachesShowError() {
        String liver = page(null, 1).get(0).getContent().getLiverId();
        Result<String> loggedOut = new Result<>();
        new UserFollowRequest(liver).setListener(loggedOut).execute();
        // Without a token, the follow call's error meta carries the type UrlAuthException.
        assertEquals("UrlAuthException", loggedOut.await().error.getError_type());

        // Saving a token straight into AccountHelper makes the following requests go out signed
        // in, without the login screens.
        AccountHelper.saveToken(Jobs.app(), "follower-token");
        Result<List<String>> before = new Result<>();
        FollowIdsRequest ids = new FollowIdsRequest();
        ids.setListener(before);
        ids.load(null, null, 20);
        // The liver must be absent before the follow, so the later check shows a real change.
        assertFalse(before.await().data.contains(liver));

        Result<String> follow = new Result<>();
        new UserFollowRequest(liver).setListener(follow).execute();
        // A successful follow never reaches `showError`, so `error` stays null.
        assertEquals(null, follow.await().error);

        Result<List<String>> after = new Result<>();
        ids = new FollowIdsRequest();
        ids.setListener(after);
        ids.load(null, null, 20);
        assertTrue(after.await().data.contains(liver));
    }
}
