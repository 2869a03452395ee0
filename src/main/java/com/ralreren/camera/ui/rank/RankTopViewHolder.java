/*
 * Shows the first three ranking entries in one list item, with a head image, nickname, like count
 * and follow button for each. bindUser is called once for each of positions 0, 1 and 2. It stores
 * that rank's user bean in the matching slot field and fills that slot's views. The click handlers
 * read those slot fields back to decide which user to follow or open. A slot should therefore be
 * bound before its views are clicked. The follow logic, the User conversion and the button icons
 * come from RankUserViewHolder.
 */
package com.ralreren.camera.ui.rank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.bean.RankUser;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.account.UserInfoActivity;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.camera.util.LoginUserUtil;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

public class RankTopViewHolder extends RankUserViewHolder {

    /**
     * This is the context given at construction. The login prompt casts it to Activity, so the
     * holder must be created with an Activity context.
     */
    Context context3;

    @Bind(R.id.rank_top_1_head)
    ImageView top1_head;
    @Bind(R.id.rank_top_1_followed)
    ImageView top1_followed;
    @Bind(R.id.rank_top_1_like)
    TextView top1_likes;
    @Bind(R.id.rank_top_1_name)
    TextView top1_name;

    /**
     * Each slot bean is written only by bindUser and read by follow_ and jump.
     */
    RankUser.UserBean top1User;

    @Bind(R.id.rank_top_2_head)
    ImageView top2_head;
    @Bind(R.id.rank_top_2_followed)
    ImageView top2_followed;
    @Bind(R.id.rank_top_2_like)
    TextView top2_likes;
    @Bind(R.id.rank_top_2_name)
    TextView top2_name;
    RankUser.UserBean top2User;

    @Bind(R.id.rank_top_3_head)
    ImageView top3_head;
    @Bind(R.id.rank_top_3_followed)
    ImageView top3_followed;
    @Bind(R.id.rank_top_3_like)
    TextView top3_likes;
    @Bind(R.id.rank_top_3_name)
    TextView top3_name;
    RankUser.UserBean top3User;

    public RankTopViewHolder(Context context, View itemView, FragmentManager fragmentManager) {
        super(context, itemView, fragmentManager);
        this.context3 = context;
    }

    /**
     * The position selects the slot. For example, position 1 stores the bean in top2User and fills
     * the top2 views. Any position other than 0, 1 or 2 changes nothing, so rows from the fourth
     * rank on never reach this holder.
     */
    public void bindUser(RankUser rankUser, int position) {
        if (position == 0) {
            this.top1User = rankUser.getUser();
            loadHeadImage(top1_head, top1User);
            top1_name.setText(top1User.getNickName());
            // The like total is shown as its plain decimal string.
            top1_likes.setText(String.valueOf(rankUser.getTotalLikeNum()));
            // The shared helper hides the button when the slot shows the logged-in user, and picks
            // the block, follow or unfollow icon.
            setOperationButton(top1_followed, top1User);
        } else if ( position == 1) {
            top2User = rankUser.getUser();
            loadHeadImage(top2_head, top2User);
            top2_name.setText(top2User.getNickName());
            top2_likes.setText(String.valueOf(rankUser.getTotalLikeNum()));
            setOperationButton(top2_followed, top2User);
        } else if ( position == 2) {
            top3User = rankUser.getUser();
            loadHeadImage(top3_head, top3User);
            top3_name.setText(top3User.getNickName());
            top3_likes.setText(String.valueOf(rankUser.getTotalLikeNum()));
            setOperationButton(top3_followed, top3User);
        }
    }

    @OnClick({R.id.rank_top_1_followed, R.id.rank_top_3_followed, R.id.rank_top_2_followed})
    void follow_(View view) {
        // A null or empty token counts as logged out. In that case the user gets a login prompt
        // and no request is sent.
        String token = AccountHelper.getToken(context3);
        if (token == null || token.equals("")) {
            LoginUserUtil.loginWithMessage((Activity) context3, context3.getResources().getString(R.string.should_login_tip));
        } else {
            switch (view.getId()) {
                case R.id.rank_top_1_followed:
                    // The inherited user field is replaced before toggleFollow runs. Its unblock
                    // callback clears the blocked flag on that field, so it must describe the same
                    // slot as the bean being toggled.
                    this.user = toUser(top1User);
                    toggleFollow((ImageView) view, top1User);
                    break;
                case R.id.rank_top_2_followed:
                    this.user = toUser(top2User);
                    toggleFollow((ImageView) view, top2User);
                    break;
                case R.id.rank_top_3_followed:
                    this.user = toUser(top3User);
                    toggleFollow((ImageView) view, top3User);
                    break;
            }
        }
    }

    /**
     * The head and the name of the same rank lead to the same profile.
     */
    @OnClick({R.id.rank_top_1_head, R.id.rank_top_2_head, R.id.rank_top_3_head, R.id.rank_top_3_name, R.id.rank_top_1_name, R.id.rank_top_2_name})
    void jump(View view) {
        switch (view.getId()) {
            case R.id.rank_top_1_head:
            case R.id.rank_top_1_name:
                user = toUser(top1User);
                break;
            case R.id.rank_top_2_head:
            case R.id.rank_top_2_name:
                user = toUser(top2User);
                break;
            case R.id.rank_top_3_head:
            case R.id.rank_top_3_name:
                user = toUser(top3User);
                break;
        }
        // The inherited user field keeps its last value when no case matches. toUser returns a new
        // User even for a null bean, so the check only skips the case where no user was ever set.
        if (user != null) {
            Intent intent = new Intent(context3, UserInfoActivity.class);
            // The profile screen receives the converted User under the "user_key" extra, the same
            // key the list rows use.
            intent.putExtra("user_key", user);
            context3.startActivity(intent);
        }
    }

    /**
     * When the user is null the image is left as it was. When the URL is empty the default icon is
     * set directly. Otherwise the image is loaded as a circle, center-cropped to a square of
     * RecommendIconSize. The default icon shows while it loads and if it fails. The URL is used as
     * the request tag.
     */
    void loadHeadImage(ImageView image, RankUser.UserBean user) {
        if (user != null) {
            if (!TextUtils.isEmpty(user.getHeadImageUrl())) {
                Picasso.with(context3).load(user.getHeadImageUrl())
                        .placeholder(R.drawable.ic_v2_default_icon).error(R.drawable.ic_v2_default_icon)
                        .transform(new CircleTransform())
                        .resizeDimen(R.dimen.RecommendIconSize, R.dimen.RecommendIconSize).centerCrop()
                        .tag(user.getHeadImageUrl())
                        .into(image);
            } else {
                image.setImageResource(R.drawable.ic_v2_default_icon);
            }
        }
    }
}
