/*
 * Shows one user row in a RecyclerView (avatar, nickname, description and an action button) and
 * changes the user's follow state over the network. bindUser stores the user, position and
 * RecyclerView, and the click handlers read them later. A row tap opens UserInfoActivity for the
 * stored user. A button tap calls follow(), which chooses unblock, follow or unfollow from the
 * user's flags. On success the user object is changed in place, the adapter redraws that position,
 * and for follow or unfollow an optional listener is called and an "ACTION_FOLLOW" broadcast is
 * sent.
 */
package com.ralreren.camera.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.api.UnblockUserRequest;
import com.ralreren.camera.api.UserFollowRequest;
import com.ralreren.camera.api.UserUnfollowRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.account.UserInfoActivity;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.camera.util.LoginUserUtil;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;
import umeng.analytics.LiveEventTracker;

public class UserViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "UserViewHolder";
    /**
     * Each view may be null, because the binding is optional for layouts that omit an id.
     */
    @Nullable @Bind(R.id.recommend_icon) ImageView icon;
    @Nullable @Bind(R.id.recommend_username) TextView username;
    @Nullable @Bind(R.id.recommend_profile) TextView profile;
    @Nullable@Bind(R.id.recommend_follow) ImageView follow;
    /**
     * These hold the last bindUser arguments. follow() copies them to know which user to change
     * and which adapter item to refresh.
     */
    protected RecyclerView recyclerView;
    protected User user;
    protected int position;
    private OnFollowedListener onFollowedListener;
    private OnUnFollowedListener onUnFollowedListener;
    /**
     * Looked up by id in the constructor. bindUser hides it on the last row and shows it on every
     * other row.
     */
    View blackUserView;
    Context context;

    public UserViewHolder(Context context, View view,FragmentManager fragmentManager) {
        this(context,view,false,fragmentManager);
    }

    /**
     * Views are bound before the row listener is set, so the fields exist by the first bindUser.
     * The context is kept for image loading, strings, starting activities and broadcasts.
     */
    public UserViewHolder(Context context, View view, boolean useDialog, FragmentManager fragmentManager) {
        super(view);
        ButterKnife.bind(this, view);
        this.context=context;
        if(itemView!=null)
         blackUserView = itemView.findViewById(R.id.vw_setting_black_user);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any bind, or after binding null, does nothing. Otherwise the user
                // travels under "user_key", so User must be usable as an intent extra.
                if(user!=null) {
                    LiveEventTracker.reportUserInfo();
                    Intent intent = new Intent(UserViewHolder.this.context, UserInfoActivity.class);
                    intent.putExtra("user_key", user);
                    UserViewHolder.this.context.startActivity(intent);
                }
            }
        });

    }

    public void setOnFollowedListener(OnFollowedListener listener) {
        this.onFollowedListener = listener;
    }

    public void setOnUnFollowedListener(OnUnFollowedListener listener){
        this.onUnFollowedListener=listener;
    }

    public void bindUser(RecyclerView recyclerView, User user, int position) {
        // The user is stored before the null check. Binding null clears it, but the views,
        // position and RecyclerView keep their values from the previous bind.
        this.user = user;
        if(user==null)
            return;
        this.position = position;
        this.recyclerView = recyclerView;
        String url = user.getHeadImageUrl();
        // A null or empty URL shows the default icon at once. Otherwise Picasso shows the default
        // while loading and on error, crops the image to a circle of RecommendIconSize, and tags
        // the request with the context.
        if (TextUtils.isEmpty(url)) {
            icon.setImageResource(R.drawable.ic_v2_default_icon);
        } else {
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_v2_default_icon)
                    .error(R.drawable.ic_v2_default_icon)
                    .transform(new CircleTransform())
                    .resizeDimen(R.dimen.RecommendIconSize, R.dimen.RecommendIconSize)
                    .centerCrop()
                    .tag(context)
                    .into(icon);
        }

        username.setText(user.getNickName());
        // Only a null description falls back to user_remark; an empty one is shown as empty.
        if (user.getDesc() != null) {
            profile.setText(user.getDesc());
        } else {
            profile.setText(context.getString(R.string.user_remark));
        }

        setOperationButton(follow, user);
        // Visibility is set both ways on every bind, because a recycled holder still carries the
        // previous row's state.
        if (user.getId().equals(AccountHelper.getUserId(context))) { // hide the follow button for the current user
            follow.setVisibility(View.GONE);
        } else {
            follow.setVisibility(View.VISIBLE);
        }
        if(blackUserView!=null){
            // For example, with 10 items, position 9 hides the view and positions 0 to 8 show it.
            if(position==(recyclerView.getAdapter().getItemCount()-1)){
                blackUserView.setVisibility(View.GONE);
            }else{
                blackUserView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Blocked takes priority over the followed flag. follow() checks the flags in this same order.
     */
    protected void setOperationButton(ImageView v, User user) {
        if (user.isBlocked()) {
            v.setImageResource(R.drawable.ic_v4_block);
            Log.d(TAG, "setOperationButton: block " + user.getNickName());
        } else {
            Log.d(TAG, "setOperationButton: not block " + user.getNickName());
            if (user.isFollowed()) {
                v.setImageResource(R.drawable.ic_v2_home_follow);
            } else {
                v.setImageResource(R.drawable.ic_v2_home_unfollow);
            }
        }
    }

    @Nullable@OnClick(R.id.recommend_follow)
    public void follow() {
        // The bound row is read once here, so callbacks keep the clicked user and position even
        // if the holder is recycled while the request is pending.
        final User user = this.user;
        final int position = this.position;
        final RecyclerView recyclerView = this.recyclerView;
        // With no token the login flow starts and no request is sent. The cast requires the
        // context to be an Activity.
        if (TextUtils.isEmpty(AccountHelper.getToken(context))) {
            LoginUserUtil.loginAndStart((Activity) context, (Intent) null);
        } else if (user.isBlocked()) {
            UnblockUserRequest r = new UnblockUserRequest(user.getId());
            r.setListener(new BaseResponseListener<String>() {
                @Override
                protected void onData(String data) {
                    user.setBlocked(false);
                    recyclerView.getAdapter().notifyItemChanged(position);
                }
            }).execute();
        } else if (!user.isFollowed()) {
            final UserFollowRequest r = new UserFollowRequest(user.getId());
            r.setListener(new BaseResponseListener<String>() {
                @Override
                protected void onData(String data) {
                    // The shared User changes before notifyItemChanged, so the rebind reads the
                    // new flag and shows the followed icon.
                    user.setIsFollowed(true);
                    if (recyclerView != null) {
                        recyclerView.getAdapter().notifyItemChanged(position);
                    }
                    if(onFollowedListener!=null){
                        onFollowedListener.onFollowed(user,position);
                    }
                    // "follow_way" is "follow_add" here and "follow_delete" for unfollow, so
                    // receivers can tell the two apart.
                    Intent intent = new Intent("ACTION_FOLLOW");
                    intent.putExtra("user", user);
                    intent.putExtra("follow_way", "follow_add");
                    context.sendBroadcast(intent);
                }

                @Override
                protected void showError(Meta meta) {
                    // The base error handling runs first, then a follow_error toast. Unblock and
                    // unfollow failures get only the base handling.
                    super.showError(meta);

                    Toast.makeText(context, context.getResources().getString(R.string.follow_error), Toast.LENGTH_SHORT).show();

                }
            }).execute();
        } else {
            UserUnfollowRequest r = new UserUnfollowRequest(user.getId());
            r.setListener(new BaseResponseListener<String>() {
                @Override
                protected void onData(String data) {
                    user.setIsFollowed(false);
                    if (recyclerView != null) {
                        recyclerView.getAdapter().notifyItemChanged(position);
                    }
                    if(onUnFollowedListener!=null){
                        onUnFollowedListener.onUnfollowed(user,position);
                    }

                    Intent intent = new Intent("ACTION_FOLLOW");
                    intent.putExtra("user", user);
                    intent.putExtra("follow_way", "follow_delete");
                    context.sendBroadcast(intent);
                }
            }).execute();
        }
    }



    /**
     * Each callback receives the changed user and the position captured when the button was
     * tapped.
     */
    public interface OnFollowedListener {
        void onFollowed(User user, int position);
    }
    public interface OnUnFollowedListener {
        void onUnfollowed(User user, int position);
    }
}
