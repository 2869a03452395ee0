/*
 * Shows a paged list of users, loaded by a FollowsRequest for one account, 50 per page, and marks
 * each row with whether the logged-in user follows that person. createLoader picks the account
 * from the fragment arguments, or the logged-in user on the own page. Each refresh also fetches
 * the followed ids into followedIds, and both onPageLoaded and the id callback apply them to the
 * loaded users. A broadcast receiver registered with the content view edits the loaded items when
 * a follow broadcast arrives, or rebuilds the request when account info changes. Every case ends
 * in a refresh, and onDestroy unregisters the receiver.
 */
package com.ralreren.camera.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.api.FollowIdsRequest;
import com.ralreren.camera.api.FollowsRequest;
import com.ralreren.camera.api.PagedListRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.common.UserViewHolder;
import com.ralreren.camera.ui.component.PageableFragment;
import com.ralreren.geneliveman.R;
import com.letv.loginsdk.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class UserFollowsFragment extends PageableFragment {
    @Bind(R.id.tv_no_datas)
    TextView tv_no_datas;
    private Context context;
    String userId;
    String isOwn;
    private FollowsRequest followsDataSource;


    @Bind(R.id.listview)
    RecyclerView recyclerView;

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        bindUserViewHolder((UserViewHolder) holder, position, list);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_user_mylive, container,false);
        ButterKnife.bind(this,root);
        initViews();
        registerReceiver();
        return root;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Saved for registerReceiver, initViews and onDestroy, so it must be set before
        // createContentView runs.
        this.context=activity;
    }

    private void initViews() {
        tv_no_datas.setText(R.string.no_flowers);
        // Same list styling as the followers list: a background drawable and a 12dp inset,
        // converted to pixels, on each side.
        recyclerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popu_cancel));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(UITools.dipToPx(context,12));
        layoutParams.setMarginEnd(UITools.dipToPx(context,12));
        recyclerView.setLayoutParams(layoutParams);

    }


    protected UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        UserViewHolder userViewHolder = new UserViewHolder(getActivity(), LayoutInflater.from(
                getContext()).inflate(R.layout.item_user, parent, false), true, getChildFragmentManager());
        // Taps on a row's follow button update that user's flag and followedIds, keeping the local
        // state in line with the next id refresh.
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


    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FOLLOW");
        intentFilter.addAction("com.ralreren.camera.ACTION_USERINFO_CHANGED");
        // Registration happens each time the content view is built, on the context saved in
        // onAttach.
        context.registerReceiver(userInfoReceiver, intentFilter);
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
    protected int getPageSize() {
        // Each page request asks for 50 users.
        return 50;
    }

    protected void bindUserViewHolder(UserViewHolder holder, int position, List<User> items) {
        holder.bindUser(getRecyclerView(), items.get(position),position);
    }

    /**
     * Followed ids of the logged-in user. The callback replaces the list as a whole, and the row
     * listeners add or remove single ids.
     */
    ArrayList<String> followedIds=new ArrayList<>();
    @Override
    public void onRefresh() {
        // The page reload and the followed-id request are started together and finish in either
        // order, so the flags are applied on both paths.
        super.onRefresh();
        FollowIdsRequest followIdsRequest=new FollowIdsRequest();
        followIdsRequest.setListener(followedIdsCallback);
        followIdsRequest.load(null,null,-1);
    }

    @Override
    public void onPageLoaded(List items) {
        super.onPageLoaded(items);
        // When no ids have arrived yet, the new page's flags are left as they came.
        if (followedIds != null && followedIds.size() > 0) {
            for (User user : (List<User>) items) {
                if (followedIds.contains(user.getId())) {
                    user.setIsFollowed(true);
                } else {
                    user.setIsFollowed(false);
                }
            }
        }
        getRecyclerView().getAdapter().notifyDataSetChanged();
    }


    @Override
    public int getPreloadCount() {
        return 4;
    }

    @Override
    protected PagedListRequest<User> createLoader() {
        // isOwn is checked on every call, while userId and the request are first built only when
        // none exists, so a request rebuilt by the receiver survives.
        isOwn = (String) getArguments().get("isOwn");
        if(followsDataSource==null){
            userId = (String) getArguments().get("userId");
            followsDataSource = new FollowsRequest(userId);
        }
        // On the own page, always follow the currently logged-in user
        if(!TextUtils.isEmpty(isOwn) && isOwn.equals("1") && !userId.equals(AccountHelper.getUserId(getContext()))){
            userId=AccountHelper.getUserId(getContext());
            // Example: the arguments carry userId "7" with isOwn "1" while "9" is logged in, so
            // the list is reloaded for "9".
            followsDataSource = new FollowsRequest(AccountHelper.getUserId(getContext()));
        }
        return followsDataSource;
    }

    // Receives the ids the current user follows and marks the loaded users accordingly
    private BaseResponseListener<List<String >> followedIdsCallback = new BaseResponseListener<List<String>>() {
        @Override
        protected void onData(List<String> data) {
            onFollowedIdsLoaded(data);
        }


        protected void onFollowedIdsLoaded(List<String> data){
            // Copied, so the follow and unfollow edits the listeners make do not touch the
            // response's list.
            followedIds=new ArrayList<String>(data);
            List<User> users = getItems();
            if(users!=null && users.size()>0){
                int k=0;
                for (User user :users ){
                    if(followedIds.contains(user.getId())){
                        user.setIsFollowed(true);
                        k++;
                    }else{
                        user.setIsFollowed(false);
                    }
                }
                // Redraws all loaded rows after their flags have been reassigned.
                getRecyclerView().getAdapter().notifyDataSetChanged();
            }
        }

    };


    private final BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the shown account is no longer the logged-in user, any broadcast simply reloads
            // the list.
            if (!userId.equals(AccountHelper.getUserId(UserFollowsFragment.this.context))) {
                UserFollowsFragment.this.onRefresh();

            } else {
                String action = intent.getAction();
                if ("ACTION_FOLLOW".equals(action)) {
                    // The broadcast carries the affected user as a parcelable "user" extra, and
                    // "follow_way" says whether that user was followed or unfollowed.
                    User follow_user = intent.getParcelableExtra("user");
                    if (userId.equals(AccountHelper.getUserId(UserFollowsFragment.this.context)) && follow_user != null) {
                        String way = intent.getStringExtra("follow_way");
                        if ("follow_add".equals(way)) {
                            // Example: a broadcast with follow_way "follow_add" appends the user
                            // to the loaded items right away, before the refresh below reloads the
                            // list.
                            items.add(follow_user);
                        } else if ("follow_delete".equals(way)) {
                            // List.remove(Object) matches by equals, so the broadcast's parcel
                            // copy is removed only if User equality matches it to the loaded
                            // instance.
                            items.remove(follow_user);
                        }
                    }
                    // The list is reloaded after every follow broadcast, whether or not an extra
                    // was present.
                    onRefresh();
                } else if ("com.ralreren.camera.ACTION_USERINFO_CHANGED".equals(action)) {
                    userId = AccountHelper.getUserId(UserFollowsFragment.this.context);
                    // The request is rebuilt for the current id, so the refresh and later loads
                    // query the logged-in account.
                    followsDataSource = new FollowsRequest(userId);
                    UserFollowsFragment.this.onRefresh();
                }
            }
        }
    };

    @Override
    protected void onLoadFinished() {
        super.onLoadFinished();
        if (tv_no_datas != null) {
            // A null or empty item list shows the empty text and hides the list. Any items reverse
            // that.
            if(items==null  || items.size() == 0){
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
                // Unregistering throws if the receiver was never registered. The catch logs the
                // exception so that teardown goes on.
                context.unregisterReceiver(userInfoReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
