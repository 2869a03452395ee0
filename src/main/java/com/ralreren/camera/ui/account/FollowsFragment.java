/*
 * Shows a paged list of users from FollowsRequest in rows that can follow or unfollow. Each loaded
 * page is marked followed outright, with no id lookup. Row taps flip a user's flag and redraw the
 * list but leave the user in it.
 */
package com.ralreren.camera.ui.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralreren.camera.api.FollowsRequest;
import com.ralreren.camera.api.PagedListRequest;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.common.UserViewHolder;
import com.ralreren.camera.ui.component.PageableFragment;
import com.ralreren.geneliveman.R;

import java.util.Iterator;
import java.util.List;

public class FollowsFragment extends PageableFragment {
    /**
     * A single request object lives as long as the fragment, so every createLoader call returns
     * the same instance.
     */
    private FollowsRequest dataSource = new FollowsRequest();

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, int position, List items) {
        this.bindUserViewHolder((UserViewHolder)holder, position, items);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return this.createUserViewHolder(parent, viewType);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.setLoadMoreEnabled(true);
    }

    protected UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached to parent, because the RecyclerView attaches
        // it itself.
        UserViewHolder vh = new UserViewHolder(this.getActivity(), LayoutInflater.from(this.getContext()).inflate(R.layout.item_user, parent, false), this.getChildFragmentManager());
        vh.setOnUnFollowedListener(new UserViewHolder.OnUnFollowedListener() {
            @Override
            public void onUnfollowed(User user, int position) {
                user.setIsFollowed(false);
                // Unfollowing only clears the flag; the user is not removed from the list here.
                getDataAdapter().notifyDataSetChanged();
            }
        });
        vh.setOnFollowedListener(new UserViewHolder.OnFollowedListener() {
            @Override
            public void onFollowed(User user, int position) {
                user.setIsFollowed(true);
                getDataAdapter().notifyDataSetChanged();
            }
        });
        return vh;
    }

    @Override
    protected boolean isClearBeforeLoad() {
        return true;
    }

    protected void bindUserViewHolder(UserViewHolder holder, int position, List<User> users) {
        holder.bindUser(this.getRecyclerView(), users.get(position), position);
    }

    @Override
    protected PagedListRequest<User> createLoader() {
        return this.dataSource;
    }

    @Override
    public void onPageLoaded(List users) {
        // every user in this list is one the current account follows
        Iterator iterator = users.iterator();

        while(iterator.hasNext()) {
            User user = (User)iterator.next();
            // The flag is forced to true whatever value the page carried.
            user.setIsFollowed(true);
        }

    }
}
