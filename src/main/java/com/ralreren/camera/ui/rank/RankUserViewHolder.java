/*
 * Shows one ranking row, from the fourth rank down, and handles following, unfollowing or
 * unblocking that row's user. update stores the list and position, keeps the raw bean in user2 and
 * puts a converted User into the inherited user field. It then fills the row views and the follow
 * button. The item click reads user, and follow() reads user2. Both therefore reflect the last
 * update call. toggleFollow picks its request from the bean's block and follow flags. On success
 * it updates the bean, the icon and the adapter row, and broadcasts ACTION_FOLLOW. Follow failures
 * are shown as a toast.
 */
package com.ralreren.camera.ui.rank;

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
import butterknife.OnClick;

import com.ralreren.camera.api.UnblockUserRequest;
import com.ralreren.camera.api.UserFollowRequest;
import com.ralreren.camera.api.UserUnfollowRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.RankUser;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.account.UserInfoActivity;
import com.ralreren.camera.ui.common.UserViewHolder;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.camera.util.LoginUserUtil;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

import umeng.analytics.LiveEventTracker;

public class RankUserViewHolder extends UserViewHolder {
  private static final String TAG = "RankUserViewHolder";

  /**
   * These fields are nullable because the row ids are absent in the top-three layout. update uses
   * them without checks, so it must only be called on holders inflated from the row layout.
   */
  @Bind(R.id.rank_num)
  @Nullable
  TextView num;
  @Bind(R.id.rank_name)
  @Nullable
  TextView name;
  @Bind(R.id.rank_head)
  @Nullable
  ImageView head;
  @Bind(R.id.rank_like_num)
  @Nullable
  TextView like_num;
  @Bind(R.id.rank_followed)
  @Nullable
  ImageView followed;

  Context context2;
  /**
   * user2 is the raw bean from the last update. follow() toggles it, and its success callbacks
   * change its flags in place.
   */
  RankUser.UserBean user2;

  public RankUserViewHolder(final Context context, View itemView, FragmentManager fragmentManager) {
    super(context, itemView, fragmentManager);
    context2 = context;
    // A tap anywhere on the row opens the profile. This happens only when the holder was built
    // with a BaseActivity context and update has set a user. Each such tap also reports an
    // analytics event first.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (context instanceof BaseActivity && user != null) {
          LiveEventTracker.reportUserInfo();
          Intent intent = new Intent(context, UserInfoActivity.class);
          intent.putExtra("user_key", user);
          context.startActivity(intent);
        }
      }
    });
  }

  public void update(RecyclerView recyclerView, RankUser rankUser, int position) {
    // The list and position are saved before the null checks so the follow callbacks can refresh
    // the right row even if this update returns early.
    this.recyclerView = recyclerView;
    this.position = position;
    if(rankUser == null) { return;}

    user2 = rankUser.getUser();
    if (user2 == null) {
      Log.i(TAG, "updateView: user is null!");
      return;
    }
    // The converted User goes into the inherited field so the row click and the unblock callback
    // act on this row's user.
    this.user = toUser(rankUser.getUser());

    String url = user2.getHeadImageUrl();
    if (TextUtils.isEmpty(url)) {
      head.setImageResource(R.drawable.ic_home_liver_head);
    } else {
      Picasso.with(context2).load(url)
          .placeholder(R.drawable.ic_home_liver_head).error(R.drawable.ic_home_liver_head)
          .transform(new CircleTransform())
          .resizeDimen(R.dimen.RecommendIconSize, R.dimen.RecommendIconSize).centerCrop()
          .tag(url)
          .into(head);
    }
    name.setText(user2.getNickName());
    // the first three ranks are shown by the top holder
    num.setText(String.valueOf(position + 3));
    like_num.setText(String.valueOf(rankUser.getTotalLikeNum()));

    setOperationButton(followed, user2);

    String uid = user2.getId();

    // setOperationButton can only hide the button, so it is set visible again here. Without this,
    // a recycled holder that last showed the logged-in user would keep the button hidden.
    if (uid.equals(AccountHelper.getUserId(context2))) {
      followed.setVisibility(View.GONE);
    } else {
      followed.setVisibility(View.VISIBLE);
    }
  }

  @Override
  @OnClick(R.id.rank_followed)
  @Nullable
  public void follow() {
    // As in the top block, a null or empty token sends the user to login. The context must then be
    // an Activity for the cast.
    String token = AccountHelper.getToken(context2);
    if (token == null || token.equals("")) {
      LoginUserUtil.loginWithMessage((Activity) context2, context2.getResources().getString(R.string.should_login_tip));
    } else {
      toggleFollow(followed,user2);
    }
  }

  /**
   * Nine profile fields are copied from the bean into a new User. A null bean gives an empty User
   * rather than null, so callers always get an object back.
   */
  User toUser(RankUser.UserBean user) {
    User user2 = new User();
    if (user != null) {
      user2.setId(user.getId());
      user2.setFollowed(user.isFollow());
      user2.setBlocked(user.isBlock());
      user2.setAccessToken(user.getAccessToken());
      user2.setDesc(user.getDesc());
      user2.setDevices(user.getDevices());
      user2.setEasemobId(user.getEasemobId());
      user2.setHeadImageUrl(user.getHeadImageUrl());
      user2.setNickName(user.getNickName());
    }
    return user2;
  }

  /**
   * The flags are checked in order. A blocked user is unblocked, an unfollowed user is followed,
   * and a followed user is unfollowed. For example, a bean with block false and follow true sends
   * UserUnfollowRequest. All state changes happen only in the success callbacks.
   */
  public void toggleFollow(final ImageView follow, final RankUser.UserBean user) {
    if (user.isBlock()) {
      UnblockUserRequest request = new UnblockUserRequest(user.getId());
      request.setListener(new BaseResponseListener<String>() {
        @Override
        protected void onData(String response) {
          user.setBlock(false);
          // The unblock also clears the flag on the converted User, so a profile opened afterwards
          // does not still show the user as blocked. The button then shows the unfollow icon
          // because the follow flag is left unchanged.
          RankUserViewHolder.this.user.setBlocked(false);
          follow.setImageResource(R.drawable.ic_v2_home_unfollow);
        }
      }).execute();
    } else if (!user.isFollow()) {
      UserFollowRequest request = new UserFollowRequest(user.getId());
      request.setListener(new BaseResponseListener<String>() {
        @Override
        protected void onData(String response) {
          user.setFollow(true);
          if (recyclerView != null) {
            // notifyItemChanged makes the adapter rebind the stored position so the row reflects
            // the new follow flag. It is skipped when no list has been set.
            recyclerView.getAdapter().notifyItemChanged(position);
          }
          follow.setImageResource(R.drawable.ic_v2_home_follow);
          Intent localIntent = new Intent("ACTION_FOLLOW");
          // Listeners on ACTION_FOLLOW tell a follow from an unfollow by the follow_way extra,
          // here "follow_add".
          localIntent.putExtra("follow_way", "follow_add");
          context2.sendBroadcast(localIntent);
        }

        @Override
        protected void showError(Meta meta) {
          super.showError(meta);
          // The base error handling runs first, then a short toast reports that the follow failed.
          // An unblock or unfollow failure has no extra toast.
          Toast.makeText(context2, context2.getResources().getString(R.string.follow_error), Toast.LENGTH_SHORT).show();
        }
      }).execute();
    } else {
      UserUnfollowRequest request = new UserUnfollowRequest(user.getId());
      request.setListener(new BaseResponseListener<String>() {
        @Override
        protected void onData(String response) {
          user.setFollow(false);

          if (recyclerView != null) {
            recyclerView.getAdapter().notifyItemChanged(position);
          }
          Intent localIntent = new Intent("ACTION_FOLLOW");
          // An unfollow is reported with "follow_delete", matching the follow case's "follow_add".
          localIntent.putExtra("follow_way", "follow_delete");
          follow.setImageResource(R.drawable.ic_v2_home_unfollow);
          context2.sendBroadcast(localIntent);
        }
      }).execute();
    }
  }

  /**
   * Blocked takes precedence over follow state. The login user id is "" when logged out, so the
   * ranking also shows then.
   */
  void setOperationButton(final ImageView follow, RankUser.UserBean user) {
    // The button is only hidden here, never shown again. Callers that reuse a button must reset
    // its visibility themselves, as update does.
    if (AccountHelper.getUserId(context2).equals(user.getId())) {
      follow.setVisibility(View.GONE);
    }
    if(user.isBlock()) {
      follow.setImageResource(R.drawable.ic_v4_block);
      Log.d(TAG, "setOperationButton: block " + user.getNickName());
    } else {
      Log.d(TAG, "setOperationButton: not block " + user.getNickName());
      if (user.isFollow()) {
        follow.setImageResource(R.drawable.ic_v2_home_follow);
      } else {
        follow.setImageResource(R.drawable.ic_v2_home_unfollow);
      }
    }
  }
}
