/*
 * Shows a paged list of users from FollowersRequest and sets each one's followed flag from a
 * cached id list. onRefresh separately requests ids through FollowIdsRequest. followedIds holds
 * them and is applied both when they arrive, to users already loaded, and to each page as it
 * loads. Follow and unfollow taps in a row update the user's flag and the cached ids together, so
 * pages loaded later stay consistent.
 */
package com.ralreren.camera.ui.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralreren.camera.api.FollowIdsRequest;
import com.ralreren.camera.api.FollowersRequest;
import com.ralreren.camera.api.PagedListRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.common.UserViewHolder;
import com.ralreren.camera.ui.component.PageableFragment;
import com.ralreren.geneliveman.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FollowersFragment extends PageableFragment {
    private FollowersRequest dataSource = new FollowersRequest();
    /**
     * Ids used to set each user's followed flag. The list starts empty, is replaced whole when the
     * id request answers, and is edited in place by row taps.
     */
    ArrayList<String> followedIds = new ArrayList<>();

    private BaseResponseListener<List<String>> followedCallback = new BaseResponseListener<List<String>>() {
        @Override
        protected void onData(List<String> strings) {
            // Here this is the listener instance, so the call goes to the helper below.
            this.applyFollowedIds(strings);
        }

        // marks the loaded users the current account follows
        protected void applyFollowedIds(List<String> strings) {
            // A copy is kept, so later follow taps change this list and not the response list.
            followedIds = new ArrayList<>(strings);
            List<User> users = getItems();
            // If the ids arrive before any page, nothing is marked here and onPageLoaded applies
            // them instead. Example: with ids [a, b] and loaded users a and c, a is set followed
            // and c is cleared.
            if (users != null && users.size() > 0) {
                Iterator iterator = users.iterator();

                while(iterator.hasNext()) {
                    User user = (User)iterator.next();
                    if (followedIds.contains(user.getId())) {
                        user.setIsFollowed(true);
                    } else {
                        user.setIsFollowed(false);
                    }
                }

                getRecyclerView().getAdapter().notifyDataSetChanged();
            }

        }
    };

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, int position, List items) {
        bindUserViewHolder((UserViewHolder)holder, position, items);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.setLoadMoreEnabled(true);
    }

    @Override
    protected PagedListRequest<User> createLoader() {
        return this.dataSource;
    }

    protected UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        // Each row gets both follow callbacks, so changes made from a row reach the fragment's id
        // cache.
        UserViewHolder vh = new UserViewHolder(this.getActivity(), LayoutInflater.from(this.getContext()).inflate(R.layout.item_user, parent, false), this.getChildFragmentManager());
        vh.setOnUnFollowedListener(new UserViewHolder.OnUnFollowedListener() {
            @Override
            public void onUnfollowed(User user, int position) {
                user.setIsFollowed(false);
                // Removing the id keeps pages loaded later from marking this user followed again.
                // ArrayList.remove takes out only the first matching entry.
                followedIds.remove(user.getId());
                getDataAdapter().notifyDataSetChanged();
            }
        });
        vh.setOnFollowedListener(new UserViewHolder.OnFollowedListener() {
            @Override
            public void onFollowed(User user, int position) {
                user.setIsFollowed(true);
                followedIds.add(user.getId());
                getDataAdapter().notifyDataSetChanged();
            }
        });
        this.setLoadMoreEnabled(true);
        return vh;
    }

    protected void bindUserViewHolder(UserViewHolder holder, int position, List<User> users) {
        holder.bindUser(this.getRecyclerView(), users.get(position), position);
    }

    @Override
    protected boolean isClearBeforeLoad() {
        return true;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Each refresh also re-requests the followed ids, and the answer goes to followedCallback.
        FollowIdsRequest request = new FollowIdsRequest();
        request.setListener(this.followedCallback);
        request.load(null, null, -1);
    }

    @Override
    public void onPageLoaded(List users) {
        super.onPageLoaded(users);
        // With an empty cache, users keep whatever flag the page carried. Otherwise each flag is
        // set from membership in the cache.
        if (this.followedIds != null && this.followedIds.size() > 0) {
            Iterator iterator = users.iterator();

            while(iterator.hasNext()) {
                User user = (User)iterator.next();
                if (this.followedIds.contains(user.getId())) {
                    user.setIsFollowed(true);
                } else {
                    user.setIsFollowed(false);
                }
            }
        }
        getRecyclerView().getAdapter().notifyDataSetChanged();
    }
}
