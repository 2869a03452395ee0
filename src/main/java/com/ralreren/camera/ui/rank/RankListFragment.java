/*
 * Shows a paged ranking of users, with the top three together in one header row and every other
 * user in a row of its own. Loading bypasses the base class's loader: onRefresh and
 * loadNextRankPage call rankApi.loadPage, and rankCallback merges each page into getItems
 * according to loadType. When the server's statistic time changes, the page is dropped and the
 * list reloads from the start. A scroll listener tracks direction and requests the next page near
 * the end, guarded by loading2. A receiver registered in onCreate and removed in onDestroy updates
 * follow and block state, and onResume refreshes when the login state has changed.
 */
package com.ralreren.camera.ui.rank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.api.PagedListRequest;
import com.ralreren.camera.api.RankUserListRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.RankUser;
import com.ralreren.camera.bean.RankUserList;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.common.UserViewHolder;
import com.ralreren.camera.ui.component.PageableFragment;
import com.ralreren.geneliveman.R;
import com.srx.widget.RecyclerViewPositionHelper;
import com.srx.widget.ScrollDirection;

import io.teldalio.common.Cancellable;

import java.util.List;

public class RankListFragment extends PageableFragment {

    private final static String TAG11 = "RankListFragment";

    /**
     * Holds the Cancellable from the latest load started in onRefresh or loadNextRankPage. Each
     * new load overwrites it.
     */
    private Cancellable currentRequest;
    /**
     * True from the start of a load until rankCallback.onFinish. While set, scrolling does not
     * start another page load.
     */
    private boolean loading2;
    /**
     * Login state at the last check, used by onResume to spot a login or logout.
     */
    private boolean notLoggedIn;
    private RecyclerViewPositionHelper linearHelper;

    private static final int REQUEST_TYPE_REFRESH = 0;
    private static final int REQUEST_TYPE_LOADMORE = 1;

    RankUserListRequest rankApi = new RankUserListRequest();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadMoreEnabled(true);
        // Registered against the activity in onCreate, so the fragment must already be attached at
        // this point.
        registerUserReceiver();
        Log.d(TAG11, "onCreate: --->");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG11, "onViewCreated: --->");
        recyclerView = getRecyclerView();
        linearHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Clearing the direction makes the next onScrolled call start a fresh position
                // comparison.
                scrollDirection = null;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first callback after a reset assumes UP and records the position to compare
                // against later.
                if (scrollDirection == null) {
                    scrollDirection = ScrollDirection.UP;
                    lastPosition = linearHelper.findFirstVisibleItemPosition();
                } else {
                    int currentPosition = linearHelper.findFirstVisibleItemPosition();
                    // UP here means the first visible index grew, so the list is moving toward its
                    // end.
                    if (currentPosition > lastPosition) {
                        scrollDirection = ScrollDirection.UP;
                    } else if (currentPosition < lastPosition) {
                        scrollDirection = ScrollDirection.DOWN;
                    } else {
                        scrollDirection = ScrollDirection.SAME;
                    }
                    lastPosition = currentPosition;
                }

                // load the next page when scrolling up close to the end of the list
                if (scrollDirection == ScrollDirection.UP && ! loading2) {
                    int total = linearHelper.getItemCount();
                    int first = linearHelper.findFirstVisibleItemPosition();
                    // When the last visible position is at least the first, this equals
                    // findLastVisibleItemPosition.
                    int lastVisiblePos = first + Math.abs(linearHelper.findLastVisibleItemPosition() - first);
                    int toLoadIndex = total - 1 - getPreloadCount();
                    // Example: 20 rows and a preload count of 5 give toLoadIndex 14. A last
                    // visible position of 15 gives 14 >= 14, which triggers the load.
                    if (lastVisiblePos - 1 >= toLoadIndex) {
                        loadNextRankPage();
                    }
                }
            }
        });

        if (rankApi != null) {
            // Hands rankCallback to rankApi. This is repeated before each load in onRefresh and
            // loadNextRankPage.
            rankApi.setListener(rankCallback);
        }
        // Records the initial login state for the comparison in onResume.
        notLoggedIn = TextUtils.isEmpty(AccountHelper.getToken(getActivity()));

    }

    private void registerUserReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralreren.camera.ACTION_USERINFO_CHANGED");
        filter.addAction("ACTION_FOLLOW");
        getActivity().registerReceiver(userChangeReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // True when the token is empty. A change since the last check triggers a refresh.
        boolean loggedOut = TextUtils.isEmpty(AccountHelper.getToken(getActivity()));
        if (loggedOut != notLoggedIn) {
            onRefresh();
            // Stored after the refresh starts, so the next resume compares against the new state.
            notLoggedIn = loggedOut;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // this catch absorbs.
        try {
            getActivity().unregisterReceiver(userChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getListItemCount() {

        // Row 0 shows up to items 0 to 2, so with three or more items there are two fewer rows
        // than items: 20 items give 18 rows.
        int count = super.getListItemCount();
        // Below three items, a non-empty list gives just the top row and an empty list gives no
        // rows.
        return count < 3 ? Math.min(count, 1) : count - 2;
    }

    @Override
    public String getIdAt(int pos) {
        // Row 0 is the top-three row, which does not match a single item, so it reports an empty
        // id.
        if (pos == 0) {
            return "";
        } else {
            return super.getIdAt(pos);
        }
    }

    @Override
    protected int getPageSize() {
        // Page size sent with every loadPage call.
        return 20;
    }

    @Override
    protected PagedListRequest<RankUser> createLoader() {
        // Loading goes through rankApi in onRefresh and loadNextRankPage, not through this loader.
        return null;
    }

    @Override
    protected String getLastItemId() {
        // Requires a non-empty item list. The id is used as the cursor for the next page.
        return ((RankUser) getItems().get(getItems().size() - 1)).getId();
    }

    @Override
    protected String getFirstItemId() {
        return ((RankUser) getItems().get(0)).getId();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (rankApi != null) {
            rankApi.setListener(rankCallback);
        }

        Log.d(TAG11, "onRefresh: ");
        // Set before the request so scroll events cannot start a second load while this one runs.
        loading2 = true;
        loadType = REQUEST_TYPE_REFRESH;
        // A null cursor requests the first page. It is used when the adapter is empty or when the
        // list is cleared before loading.
        if (adapter.getItemCount() == 0) {
            currentRequest = rankApi.loadPage(null, getPageSize());
        } else if (isClearBeforeLoad()) {
            currentRequest = rankApi.loadPage(null, getPageSize());
        } else {
            currentRequest = rankApi.loadPage(getLastItemId(), getPageSize());
        }
    }

    public void loadNextRankPage() {
        Log.i(TAG11, "onLoadMore: --->");
        if (rankApi != null) {
            loading2 = true;
            rankApi.setListener(rankCallback);
            loadType = REQUEST_TYPE_LOADMORE;
            // Uses the last loaded item's id as the cursor and appends the result in rankCallback.
            currentRequest = rankApi.loadPage(getLastItemId(), getPageSize());
        }
    }

    /**
     * Statistic time of the last accepted page. It starts at 0, so the first response is treated
     * as a new period.
     */
    long statisticTime;

    private BaseResponseListener<RankUserList> rankCallback = new BaseResponseListener() {


        @Override
        protected void onData(Object response) {
            handleRankList((RankUserList) response);
        }

        protected void handleRankList(RankUserList rankUserList) {
            Log.i(TAG11, "onSuccess :" + rankUserList);
            Log.i(TAG11, "onSuccess: requestType-->" + (loadType == REQUEST_TYPE_REFRESH ? "REQUEST_TYPE_REFRESH" : "REQUEST_TYPE_LOADMORE"));

            // a new statistic period invalidates the current list, so reload from the start
            if (statisticTime != rankUserList.getStatisticTime()) {
                loadType = REQUEST_TYPE_REFRESH;
                rankApi.loadPage(null, getPageSize());
                statisticTime = rankUserList.getStatisticTime();
            } else {
                if (loadType == REQUEST_TYPE_REFRESH) {
                    // Clearing and then inserting at 0 leaves exactly the new page in the list,
                    // because isClearBeforeLoad returns true.
                    if (isClearBeforeLoad())
                        getItems().clear();
                    getItems().addAll(0, rankUserList.getList());

                } else if (loadType == REQUEST_TYPE_LOADMORE) {
                    // Load-more pages go to the end, after the items already loaded.
                    int position = getItems().size();
                    getItems().addAll(position, rankUserList.getList());
                }
                adapter.notifyDataSetChanged();
                onLoadFinished();
            }

        }

        @Override
        protected void showError(Meta meta) {
            super.showError(meta);
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            // Clears loading2 so scrolling can trigger loads again, and stops the refresh spinner
            // when the finished request was a refresh.
            loading2 = false;
            if (loadType == REQUEST_TYPE_REFRESH) {
                getRefreshLayout().setRefreshing(false);
            }
        }
    };


    @Override
    protected boolean isClearBeforeLoad() {
        // Always true, so each refresh replaces the list instead of adding to it.
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int position) {
        return createRankViewHolder(parent, position);
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List items) {
        bindViewHolder((RankUserViewHolder) viewHolder, position, items);
    }

    @Override
    public int getListItemViewType(int position) {
        // View type 0 marks the single top-three header row.
        return position == 0 ? 0 : 1;
    }

    protected RankUserViewHolder createRankViewHolder(ViewGroup parent, int position) {
        RankUserViewHolder holder;
        // Position 0 inflates the top-three layout. Any other position gets a single-user row with
        // follow listeners.
        if (position == 0) {
            // top3
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_v2_rank_top3, parent, false);
            holder = new RankTopViewHolder(getActivity(), view, getChildFragmentManager());
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_v2_rank_liver, parent, false);
            holder = new RankUserViewHolder(getActivity(), view, getChildFragmentManager());
            //去关注监听
            holder.setOnUnFollowedListener(new UserViewHolder.OnUnFollowedListener() {
                @Override
                public void onUnfollowed(User user, int position) {
                    // Updates the User object in place and redraws the whole list so every row
                    // showing this user matches.
                    user.setIsFollowed(false);
                    getDataAdapter().notifyDataSetChanged();
                }
            });
            //关注监听
            holder.setOnFollowedListener(new UserViewHolder.OnFollowedListener() {
                @Override
                public void onFollowed(User user, int position) {
                    user.setIsFollowed(true);
                    getDataAdapter().notifyDataSetChanged();
                }
            });
        }


        return holder;
    }

    protected void bindViewHolder(RankUserViewHolder viewHolder, int position, List<RankUser> items) {
        if (viewHolder != null) {
            if (viewHolder instanceof RankTopViewHolder) {
                // The header binds items 0 to 2, or fewer if the list is shorter.
                for (int i = 0; i < 3 && i < items.size(); i++) {
                    ((RankTopViewHolder) viewHolder).bindUser(items.get(i), i);
                }
            } else {
                // the first row holds the top three users
                int pos = position + 2;
                // Example: row 1 shows item 3 and row 5 shows item 7. Rows beyond the list are
                // left unbound.
                if (items.size() > pos) {
                    // Copies the rank entry's user id into its nested User before the holder uses
                    // it.
                    items.get(pos).getUser().setId(items.get(pos).getUserId());
                    viewHolder.update(getRecyclerView(), items.get(pos), position);
                }
            }

        }
    }

    private final BroadcastReceiver userChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            // Broadcasts without extras are ignored.
            if (intent == null || intent.getExtras() == null)
                return;
            User user = intent.getExtras().getParcelable("user");
            if (user != null) {
                for (int i = 0; i < getItems().size(); i++) {
                    RankUser rankUser = (RankUser) getItems().get(i);
                    // Only the first item with a matching user id is updated, after which the loop
                    // stops.
                    if (user.getId() != null && rankUser.getUserId().equals(user.getId())) {
                        rankUser.getUser().setBlock(user.isBlocked());
                        rankUser.getUser().setFollow(user.isFollowed());
                        // Writes the updated entry back and redraws the list so the row shows the
                        // new follow and block state.
                        getItems().set(i, rankUser);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

            }
        }
    };
}
