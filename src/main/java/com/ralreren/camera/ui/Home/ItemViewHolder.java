/*
 * Fills one row of the home feed from a HomeItem2 and turns taps on it into actions. bindData
 * loads the cover image, falling back to a blurred avatar, then the circular avatar and the title.
 * It also sets the badges chosen by content type, status and live type, the audience text and the
 * like count. onItemClick maps taps to message codes on clickHandler: 1 fetches the user and opens
 * their profile, 3 sends a like and raises the shown count, and any other code opens playback.
 * homeItem, set by bindData, is read by every handler at the moment the message or response is
 * handled.
 */
package com.ralreren.camera.ui.Home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralreren.camera.api.LiveLikeRequest;
import com.ralreren.camera.api.UserDetailRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Content;
import com.ralreren.camera.bean.HomeItem2;
import com.ralreren.camera.bean.RecordVideoInfos;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.account.UserInfoActivity;
import com.ralreren.camera.ui.live.CustomerUserInfoLetvLiveActivity;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.camera.ui.widget.PeriscopeLayout;
import com.ralreren.camera.util.GaussianTransformation;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

import umeng.analytics.LiveEventTracker;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    @Bind(R.id.live_item_head_img)
    ImageView liveHeadImg;
    @Bind(R.id.live_item_nick_name)
    TextView liveNickName;
    @Bind(R.id.live_item_live_image)
    ImageView liveImage;
    @Bind(R.id.live_item_type_living)
    TextView liveType;
    @Bind(R.id.live_item_type_back)
    TextView live_item_type_back;
    @Bind(R.id.live_type_multi_camera)
    TextView live_type_multi_camera;
    @Bind(R.id.live_item_title)
    TextView liveTitle;
    @Bind(R.id.live_item_like_img)
    Button liveLikeImage;
    @Bind(R.id.live_item_like_num)
    TextView liveLikeNum;
    @Bind(R.id.live_item_periscope)
    PeriscopeLayout periscopeLayout;
    @Bind(R.id.live_audience_num_view)
    TextView audienceNumView;
    private HomeItem2 homeItem;
    /**
     * Backgrounds captured from the layout in the constructor. bindData restores them first
     * because a recycled holder may still carry the 360 badge or the liked icon from an earlier
     * item.
     */
    private Drawable liveTypeBackground;
    private Drawable likeBackground;

    public ItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = itemView.getContext();
        // Records where the finger last touched the periscope layer; returning false leaves the
        // event to the view's own handling.
        periscopeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                return false;
            }
        });
        resources = context.getResources();
        liveTypeBackground = liveType.getBackground();
        likeBackground = liveLikeImage.getBackground();
    }

    /**
     * Width in pixels of the default display, used for both sides of the resized fallback image.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * With a null or empty URL, the default icon is scaled to a square of screen width on each side,
     * centre-cropped and blurred. Otherwise the URL is loaded blurred, with the default icon as
     * placeholder and the URL as tag.
     */
    private void loadHeadImage(final ImageView imageView, String headImgUrl) {
        if (TextUtils.isEmpty(headImgUrl)) {
            Picasso.with(context)
                    .load(R.drawable.ic_v2_default_icon)
                    .resize(getScreenWidth(), getScreenWidth())
                    .centerCrop()
                    .transform(GaussianTransformation.getInstance())
                    .into(imageView);
        } else {
            Picasso.with(context).load(headImgUrl)
                    .placeholder(R.drawable.ic_v2_default_icon)
                    .transform(GaussianTransformation.getInstance())
                    .tag(headImgUrl)
                    .into(imageView);
        }
    }

    private int touchX;
    private int touchY;

    public void bindData(HomeItem2 homeItem2) {
        this.homeItem = homeItem2;
        final Content content = homeItem2.getContent();
        final User liver = content.getLiver();

        // Content type 3 uses its play picture as the cover; every other type uses the content's
        // head image.
        String liveImgUrl = content.getHeadImageUrl();
        if (content.getContentType() == 3) {
            liveImgUrl = content.getPlayPicUrl();
        }
        if (!TextUtils.isEmpty(liveImgUrl)) {
            Picasso.with(context).load(liveImgUrl)
                    .placeholder(R.drawable.bg_v2_home_item_defult)
                    .tag(liveImgUrl)
                    .into(liveImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // A failed cover download falls back to the liver's blurred avatar, or
                            // to the blurred default icon when that URL is empty.
                            loadHeadImage(liveImage, liver.getHeadImageUrl());
                        }
                    });
        } else {
            loadHeadImage(liveImage, liver.getHeadImageUrl());
        }

        if (!TextUtils.isEmpty(liver.getHeadImageUrl())) {
            Picasso.with(context)
                    .load(liver.getHeadImageUrl())
                    .placeholder(R.drawable.ic_home_liver_head)
                    .error(R.drawable.ic_home_liver_head)
                    .transform(new CircleTransform())
                    .tag(liver.getHeadImageUrl())
                    .into(liveHeadImg);
        } else {
            liveHeadImg.setImageResource(R.drawable.ic_home_liver_head);
        }

        String title = content.getTitle();
        // An empty title leaves the text view unchanged, so a recycled row keeps the title of its
        // previous item. One exact title string is replaced by a different display string.
        if (!TextUtils.isEmpty(title)) {
            if ("LIVEMAN.Live My Life!".equals(title)) {
                liveTitle.setText("Liveman·Live My Life");
            } else {
                liveTitle.setText(content.getTitle());
            }
        }

        liveType.setBackgroundDrawable(liveTypeBackground);
        // Type 1 with status 3, and type 2, show the replay badge with the total audience. Type 1
        // in any other status shows the live badge with the current audience. Type 3 hides all
        // three badges and leaves the audience text untouched.
        if (content.getContentType() == 1) {
            if (content.getStatus() == 3) {
                liveType.setVisibility(View.GONE);
                live_item_type_back.setVisibility(View.VISIBLE);
                live_type_multi_camera.setVisibility(View.GONE);
                audienceNumView.setText(String.format(context.getResources().getString(R.string.live_audience_ed), content.getTotalAudienceNum()));
            } else {
                // Live types 1, 2 and 6 show only the live badge; 4 shows it with the 360
                // background; 3 adds the multi-camera badge. Any other value leaves badge
                // visibility as the last bound item set it.
                if (content.getLiveType() == 2 || content.getLiveType() == 1) {
                    liveType.setVisibility(View.VISIBLE);
                    live_item_type_back.setVisibility(View.GONE);
                    live_type_multi_camera.setVisibility(View.GONE);
                } else if (content.getLiveType() == 4) {
                    liveType.setBackgroundResource(R.drawable.ic_home_video_360);
                    liveType.setVisibility(View.VISIBLE);
                    live_item_type_back.setVisibility(View.GONE);
                    live_type_multi_camera.setVisibility(View.GONE);
                } else if (content.getLiveType() == 3) {
                    liveType.setVisibility(View.VISIBLE);
                    live_item_type_back.setVisibility(View.GONE);
                    live_type_multi_camera.setVisibility(View.VISIBLE);
                } else if (content.getLiveType() == 6) {
                    liveType.setVisibility(View.VISIBLE);
                    live_item_type_back.setVisibility(View.GONE);
                    live_type_multi_camera.setVisibility(View.GONE);
                }

                audienceNumView.setText(String.format(context.getResources().getString(R.string.live_audience_ing), content.getAudienceNum()));
            }
        } else if (content.getContentType() == 2) {
            liveType.setVisibility(View.GONE);
            live_item_type_back.setVisibility(View.VISIBLE);
            live_type_multi_camera.setVisibility(View.GONE);
            audienceNumView.setText(String.format(context.getResources().getString(R.string.live_audience_ed), content.getTotalAudienceNum()));
        } else if (content.getContentType() == 3) {
            liveType.setVisibility(View.GONE);
            live_item_type_back.setVisibility(View.GONE);
            live_type_multi_camera.setVisibility(View.GONE);
        }
        liveNickName.setText(liver.getNickName());
        liveLikeImage.setBackgroundDrawable(likeBackground);
        liveLikeNum.setText(String.format(context.getResources().getString(R.string.home_live_likes), StatusBarUtil.formatCount(content.getLikeNum())));
    }

    private Resources resources;

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are first
     * set to its minimum size; the icon goes on the left.
     */
    void setTextWithIcon(TextView textView, int drawableId, int stringId) {
        Drawable drawable = resources.getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setText(stringId);
    }

    @OnClick({R.id.live_item_head_img, R.id.live_item_nick_name, R.id.live_item_like_img, R.id.live_item_live_image})
    public void onItemClick(View v) {
        // The like button sends code 3 and the cover sends code 5. The avatar and nickname send
        // code 1 with the liver's id as the message object. Code 5 has no case of its own in
        // clickHandler and falls to its default branch.
        switch (v.getId()) {
            case R.id.live_item_like_img:
                clickHandler.sendEmptyMessage(3);
                break;
            case R.id.live_item_live_image:
                clickHandler.sendEmptyMessage(5);
                break;
            case R.id.live_item_head_img:
            case R.id.live_item_nick_name:
                String userId = homeItem.getContent().getLiverId();
                Message msg = clickHandler.obtainMessage();
                msg.obj = userId;
                msg.what = 1;
                clickHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    private long lastClickTime;
    private static long DOUBLE_CLICK_INTERVAL = 300;

    private void startLiveActivity(String videoId, String liveId) {
        // The playback screen receives the video id, the live id and the whole Content object as
        // extras.
        Intent intent = new Intent(context, CustomerUserInfoLetvLiveActivity.class);
        intent.putExtra("videoUnique", videoId);
        intent.putExtra("liveId", liveId);
        intent.putExtra("liveContent", homeItem.getContent());
        context.startActivity(intent);
    }

    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * holder. Click work is queued there rather than run inside the click callback.
     */
    private Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Precondition: msg.obj, the liver id put there by onItemClick, is not null,
                    // since toString is called on it.
                    String userId = msg.obj.toString();
                    new UserDetailRequest(userId).setListener(new BaseResponseListener<User>() {
                        @Override
                        protected void onData(User user) {
                            onUserLoaded(user);
                        }

                        protected void onUserLoaded(User user) {
                            if (user != null) {
                                Intent intent = new Intent(context, UserInfoActivity.class);
                                // The follow and block flags come from the feed item, not the
                                // fetched user, and are copied onto the user before it goes to the
                                // profile screen.
                                user.setFollowed(homeItem.isFollow());
                                user.setBlocked(homeItem.isBlock());
                                intent.putExtra("user_key", user);
                                context.startActivity(intent);
                            }
                        }
                    }).execute();
                    break;
                case 3:
                    new LiveLikeRequest(homeItem.getContent().getId()).setListener(new BaseResponseListener<String>() {
                        @Override
                        protected void onData(String s) {
                            handleLikeResult(s);
                        }

                        protected void handleLikeResult(String info) {
                            Content content = homeItem.getContent();
                            // On success the shown count is raised by one locally; the response
                            // text is not read. The count text and liked background are updated on
                            // this holder's views.
                            content.setLikeNum(content.getLikeNum() + 1);
                            liveLikeNum.setText(String.format(context.getResources().getString(R.string.home_live_likes), StatusBarUtil.formatCount(content.getLikeNum())));
                            liveLikeImage.setBackgroundResource(R.drawable.ic_v2_liked);
                        }
                    }).execute();

                    break;
                default:
                    final Content content = homeItem.getContent();
                    if (content.getContentType() == 1) {
                        if (content.getStatus() == 3) {
                            // A finished live (type 1, status 3) plays only if recording succeeded
                            // and at least one record exists. The first record's video id is used,
                            // and an empty id opens nothing.
                            if (content.isRecordSuccess() && content.getRecordVideoInfos() != null && content
                                    .getRecordVideoInfos().size() > 0) {
                                String videoId = ((RecordVideoInfos) content.getRecordVideoInfos().get(0)).getVideoUnique();
                                String liveId = content.getId();
                                if (!TextUtils.isEmpty(videoId)) {
                                    startLiveActivity(videoId, liveId);
                                }
                            } else {
                                // Otherwise a dark dialog with the home_item_video_trans text is
                                // shown; tapping outside closes it.
                                new MaterialDialog.Builder(context).theme(Theme.DARK).title(R.string.home_item_dialog_title).content(R.string.home_item_video_trans).canceledOnTouchOutside(true).show();
                            }

                        } else {
                            // Type 1 in any other status opens the live screen through
                            // MultiLiveActivity.startByContent.
                            MultiLiveActivity.startByContent(context, content);
                        }


                    } else if (content.getContentType() == 2) {
                        startLiveActivity(content.getVideo_unique(), content.getId());
                    }
                    // Reported for every tap that reaches this branch, including content types
                    // that open nothing.
                    LiveEventTracker.reportToLiveFromList();

                    break;
            }
        }
    };


}
