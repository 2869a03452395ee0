/*
 * Shows a paged list of users, loaded by a FollowersRequest for one account, and marks each row
 * with whether the logged-in user follows that person. createLoader takes the account from the
 * fragment arguments, or the logged-in user on the own page, and hands the request to the paging
 * base class. Each refresh also fetches the ids the logged-in user follows into followedIds, and
 * applies them both when a page arrives and when the id list arrives, so whichever finishes second
 * sets the final flags. Follow and unfollow taps edit followedIds in place, and a broadcast
 * receiver triggers reloads when the account or follows change.
 */
package com.ralreren.camera.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.api.FollowersRequest;
import com.ralreren.camera.api.FollowIdsRequest;
import com.ralreren.camera.api.PagedListRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.common.UserViewHolder;
import com.ralreren.camera.ui.component.PageableFragment;
import com.ralreren.geneliveman.R;
import com.letv.loginsdk.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class UserFollowersFragment extends PageableFragment  {
    @Bind(R.id.tv_no_datas)
    TextView tv_no_datas;
    private Context context;
    String userId;
    String isOwn;
    private FollowersRequest followersDataSource;

    @Bind(R.id.listview)
    RecyclerView recyclerView;

    /**
     * Ids of users the logged-in user follows. It starts empty, so onPageLoaded leaves the flags
     * untouched until the first id response arrives, and each response replaces it as a whole.
     */
    ArrayList<String> followedIds=new ArrayList<>();

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        bindUserViewHolder((UserViewHolder) holder, position, list);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected PagedListRequest<User> createLoader() {
        // isOwn is read again on every call, but userId comes from the arguments only while no
        // request exists yet, so a request rebuilt by the receiver is kept.
        isOwn = (String) getArguments().get("isOwn");
        if(followersDataSource==null){
            userId = (String) getArguments().get("userId");
            followersDataSource = new FollowersRequest(userId);
        }

        // On the own page, always follow the currently logged-in user
        if(!TextUtils.isEmpty(isOwn) && isOwn.equals("1") && !userId.equals(AccountHelper.getUserId(getContext()))){
            // Example: the arguments carry userId "7" with isOwn "1" while "9" is logged in, so
            // userId becomes "9" and a new request for "9" replaces the one built for "7".
            userId=AccountHelper.getUserId(getContext());
            followersDataSource = new FollowersRequest(AccountHelper.getUserId(getContext()));
        }
        return followersDataSource;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The attached context is kept because registerReceiver and onDestroy use it, so onAttach
        // must run before the content view is created.
        this.context=activity;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_user_mylive, container,false);
        ButterKnife.bind(this,root);
        initViews();
        // The receiver is registered on the context saved in onAttach, and onDestroy unregisters
        // it.
        registerReceiver();
        return root;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralreren.camera.ACTION_USERINFO_CHANGED");
        intentFilter.addAction("ACTION_FOLLOW");
        context.registerReceiver(userInfoReceiver, intentFilter);
    }

    private void initViews() {
     tv_no_datas.setText(R.string.no_fans);

        recyclerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popu_cancel));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Insets the list by 12dp, converted to pixels, on each side inside its RelativeLayout
        // parent.
        layoutParams.setMarginStart(UITools.dipToPx(context,12));
        layoutParams.setMarginEnd(UITools.dipToPx(context,12));
        recyclerView.setLayoutParams(layoutParams);

    }


    protected UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        UserViewHolder userViewHolder = new UserViewHolder(getActivity(), LayoutInflater.from(
                getContext()).inflate(R.layout.item_user, parent, false), true, getChildFragmentManager());
        // Each holder gets listeners that flip the tapped user's flag and keep followedIds in
        // step, so a later page load or id refresh agrees with taps already made in the list.
        userViewHolder.setOnUnFollowedListener(new UserViewHolder.OnUnFollowedListener() {
            @Override
            public void onUnfollowed(User user, int position) {
                user.setIsFollowed(false);
                followedIds.remove(user.getId());
                getDataAdapter().notifyDataSetChanged();
            }
        });
        userViewHolder.setOnFollowedListener(new UserViewHolder.OnFollowedListener() {
            @Override
            public void onFollowed(User user, int position) {
                user.setIsFollowed(true);
                followedIds.add(user.getId());
                getDataAdapter().notifyDataSetChanged();
            }
        });
        return userViewHolder;
    }

    protected void bindUserViewHolder(UserViewHolder holder, int position, List<User> items) {
        holder.bindUser(getRecyclerView(), items.get(position),position);
    }

    @Override
    protected boolean isClearBeforeLoad() {
        return true;
    }

    @Override
    protected boolean shouldUseDefaultAnchor() {
        return false;
    }
    @Override
    public void onRefresh() {
        // The page reload started by super and the followed-id request run independently, and
        // neither waits for the other, which is why both onPageLoaded and the callback apply the
        // flags.
        super.onRefresh();
        FollowIdsRequest followIdsRequest=new FollowIdsRequest();
        followIdsRequest.setListener(followedIdsCallback);
        followIdsRequest.load(null,null,-1);
    }
    @Override
    public int getPreloadCount() {
        return 4;
    }
    @Override
    public void onPageLoaded(List items) {
        super.onPageLoaded(items);
        // While followedIds is empty, either because no id response has arrived yet or because the
        // user follows nobody, the page's flags are left as they came.
        if (followedIds != null && followedIds.size() > 0) {
            for (User user : (List<User>) items) {
                if (followedIds.contains(user.getId())) {
                    user.setIsFollowed(true);
                } else {
                    user.setIsFollowed(false);
                }
            }
        }
        // Redraws every row after the flags above may have changed.
        getRecyclerView().getAdapter().notifyDataSetChanged();
    }

    // Receives the ids the current user follows and marks the loaded users accordingly
    private BaseResponseListener<List<String >> followedIdsCallback = new BaseResponseListener<List<String>>() {
        @Override
        protected void onData(List<String> data) {
            onFollowedIdsLoaded(data);
        }


        protected void onFollowedIdsLoaded(List<String> data){
            // The response is copied, so later follow and unfollow edits change only this
            // fragment's list.
            followedIds=new ArrayList<String>(data);
            // Only users that are already loaded are marked here. Pages that arrive later are
            // marked in onPageLoaded.
            List<User> users = getItems();
            if(users!=null && users.size()>0){
                for (User user :users ){
                    if(followedIds.contains(user.getId())){
                        user.setIsFollowed(true);
                    }else{
                        user.setIsFollowed(false);
                    }
                }
                getRecyclerView().getAdapter().notifyDataSetChanged();
            }
        }

    };


    private final BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the shown account is not the logged-in one, any matching broadcast just reloads
            // the list. The action is inspected only when the two ids match.
            if (!userId.equals(AccountHelper.getUserId(UserFollowersFragment.this.context))) {
                UserFollowersFragment.this.onRefresh();
                return;
            }
            String action = intent.getAction();
            if ("com.ralreren.camera.ACTION_USERINFO_CHANGED".equals(action)) {
                // When the account info changes, the request is rebuilt for the current id so that
                // the reload which follows queries that account.
                UserFollowersFragment.this.userId = AccountHelper.getUserId(UserFollowersFragment.this.context);
                followersDataSource = new FollowersRequest(userId);
                UserFollowersFragment.this.onRefresh();
            } else if ("ACTION_FOLLOW".equals(action)){
                onRefresh();
            }
        }

    };


    @Override
    protected void onLoadFinished() {
        super.onLoadFinished();
        // tv_no_datas stays null until ButterKnife.bind has run in createContentView, so the
        // toggle is skipped when no view is bound.
        if (tv_no_datas != null) {
            // An empty result shows the no-fans text in place of the list, and any result hides
            // the text again.
            if(items.size() == 0){
                tv_no_datas.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                tv_no_datas.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userInfoReceiver != null) {
            try {
                // unregisterReceiver throws if this receiver was never registered, for example
                // when no content view was created. The exception is caught and printed so that
                // teardown continues.
                context.unregisterReceiver(userInfoReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
