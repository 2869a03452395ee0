/*
 * Shows another user's profile in a dialog and lets the viewer follow or unfollow them. show()
 * inflates the layout, binds views, fills them from the User via bindUser, then opens the dialog
 * and stores the callbacks. Tapping the follow button sends a follow or unfollow request chosen by
 * user.isFollowed() and closes the dialog at once; the request's success handler later updates the
 * User, the caller's icon, the button and the two flags, then calls one callback.
 */
package com.ralreren.camera.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.api.UserFollowRequest;
import com.ralreren.camera.api.UserUnfollowRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.common.UserViewHolder;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

/**
 * Profile card for another user with a follow/unfollow toggle. Successful changes are reported
 * through the callbacks given to show().
 */
public class OtherInfoDialogBuilder implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    @Bind(R.id.tv_nickname)
    TextView tvNickname;
    @Bind(R.id.tv_prefer)
    TextView tvPrefer;
    @Bind(R.id.tv_fans_count)
    TextView tvFansCount;
    @Bind(R.id.tv_follow_count)
    TextView tvFollowCount;
    @Bind(R.id.recommend_icon)
    ImageView recommendIcon;
    @Bind(R.id.bt_follow)
    Button followLL;

    /**
     * Caller's image rather than a view from this layout; the success handlers swap its drawable.
     */
    ImageView followIcon;
    private Activity activity;
    private LayoutInflater inflater;
    private Dialog dialog;
    private User user;

    /**
     * followed and unfollowed record the direction of the last successful request; each handler
     * sets both before reading them.
     */
    private boolean followed;
    private boolean unfollowed;
    private UserViewHolder.OnFollowedListener followCallback;
    private UserViewHolder.OnUnFollowedListener unfollowCallback;

    private OtherInfoDialogBuilder() {
    }

    /**
     * The constructor is private, so every builder comes from here with activity and inflater set.
     */
    public static OtherInfoDialogBuilder create(Activity activity) {
        OtherInfoDialogBuilder builder = new OtherInfoDialogBuilder();
        builder.activity = activity;
        builder.inflater = LayoutInflater.from(activity);
        return builder;
    }

    /**
     * icon is a caller-owned image that follow responses update. The callbacks are read only
     * inside request responses, so assigning them after dialog.show() is enough.
     */
    public Dialog show(User user, ImageView icon, UserViewHolder.OnFollowedListener followCallback
            , UserViewHolder.OnUnFollowedListener unfollowCallback) {

        View contentView = inflater.inflate(R.layout.dialog_user, null);
        // Fields must be bound before bindUser reads them; moving bindUser above this line would
        // hit null fields.
        ButterKnife.bind(this, contentView);
        followIcon = icon;
        bindUser(user);
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(contentView);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        dialog.show();
        this.followCallback = followCallback;
        this.unfollowCallback = unfollowCallback;
        return dialog;
    }

    /**
     * A null user returns early, leaving the views at layout defaults and making follow() do
     * nothing.
     */
    private void bindUser(User user) {
        this.user = user;

        if (user == null)
            return;

        String iconUrl = user.getHeadImageUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            recommendIcon.setImageResource(R.drawable.item_home_liver);
        } else {
            // The same drawable serves as placeholder and on error; the request is tagged with the
            // activity so Picasso can pause or cancel it by that tag.
            Picasso.with(activity).load(iconUrl)
                    .placeholder(R.drawable.item_home_liver)
                    .error(R.drawable.item_home_liver)
                    .resizeDimen(R.dimen.RecommendBigIconSize, R.dimen.RecommendBigIconSize)
                    .transform(new CircleTransform()).centerCrop().tag(activity).into(recommendIcon);
        }
        tvNickname.setText(user.getNickName());
        // Only null falls back to the remark string; an empty description is shown as empty.
        if (user.getDesc() != null) {
            tvPrefer.setText(user.getDesc());
        } else {
            tvPrefer.setText(activity.getString(R.string.user_remark));
        }
        // Appending "" makes the count a String; an int passed straight to setText would be looked
        // up as a string resource id.
        tvFansCount.setText(user.getFollowedBy() + "");
        tvFollowCount.setText(user.getFollows() + "");

        if (this.user.isFollowed()) {
            followLL.setText(R.string.followed_string);
        } else {
            followLL.setText(R.string.unfollowed_string);
        }
    }

    @OnClick(R.id.iv_exit)
    public void exitDialog() {
        dialog.dismiss();
    }
    @OnClick(R.id.outside)
    public void outSide() {
        dialog.dismiss();
    }

    @OnClick(R.id.bt_follow)
    public void follow() {
        // With no user bound, the click does nothing and the dialog stays open.
        if (user == null)
            return;
        // The request direction comes from the user's current flag: false sends a follow, true
        // sends an unfollow.
        if (!user.isFollowed()) {
            new UserFollowRequest(user.getId()).setListener(new BaseResponseListener(){
                @Override
                protected void onData(Object o) {
                    handleSuccess((String) o);
                }
                protected void handleSuccess(String response) {
                    // Mutates the User passed to show(), so a caller holding that object sees the
                    // new state.
                    user.setIsFollowed(true);
                    followIcon.setImageResource(R.drawable.button_recommend_ok);
                    followLL.setSelected(true);
                    followLL.setText(R.string.followed_string);
                    followed = true;
                    // With followed true and unfollowed false, the unfollowed branch is skipped
                    // and followCallback, if set, receives the user and 0.
                    unfollowed = false;
                    if (unfollowed) {
                        if (unfollowCallback != null) {
                            unfollowCallback.onUnfollowed(user, 0);
                        }
                    } else {
                        if (followed && followCallback != null) {
                            followCallback.onFollowed(user, 0);
                        }
                    }
                }

                @Override
                protected void showError(Meta meta) {
                    super.showError(meta);
                    // Follow failures show a toast after the base handling; the unfollow listener
                    // has no such override.
                    Toast.makeText(activity, activity.getResources().getString(R.string.follow_error), Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } else {
            new UserUnfollowRequest(user.getId()).setListener(new BaseResponseListener(){
                @Override
                protected void onData(Object o) {
                    handleSuccess((String) o);
                }
                protected void handleSuccess(String response) {
                    user.setIsFollowed(false);
                    followIcon.setImageResource(R.drawable.button_recommend_add);
                    followLL.setSelected(false);
                    followLL.setText(R.string.unfollowed_string);
                    // Mirror of the follow case: unfollowed is true, so unfollowCallback, if set,
                    // receives the user and 0.
                    unfollowed = true;
                    followed = false;
                    if (unfollowed) {
                        if (unfollowCallback != null) {
                            unfollowCallback.onUnfollowed(user, 0);
                        }
                    } else {
                        if (followed && followCallback != null) {
                            followCallback.onFollowed(user, 0);
                        }
                    }
                }
            }).execute();
        }

        // Runs right after the request starts, not when it answers, so the success handlers later
        // act on a dismissed dialog's button and on the caller's icon.
        dialog.dismiss();
    }



    /**
     * Registered in show() as the cancel and dismiss listeners; both bodies are empty.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
