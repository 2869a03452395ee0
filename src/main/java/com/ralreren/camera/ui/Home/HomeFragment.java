/*
 * Shows a paged home list that mixes live streams and recorded videos, with each row bound by
 * ViewHolder. A refresh loads the first page of lives and replaces the list with it, then starts
 * the first page of videos, which is appended after them. Load-more asks for lives after the last
 * live in the list and, once they arrive, videos after the last video. The two loaders report to
 * liveListener and videoListener, which share the inherited items, adapter and loadType; loadType
 * decides whether a response replaces or extends the list. Tapping a row opens it after a short
 * delay unless a second quick tap turns it into a floating-item animation.
 */
package com.ralreren.camera.ui.Home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.api.LiveLikeRequest;
import com.ralreren.camera.api.LiveListRequest;
import com.ralreren.camera.api.PagedListRequest;
import com.ralreren.camera.api.VideoListRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.HomeItem;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.Video;
import com.ralreren.camera.ui.component.PageableFragment;
import com.ralreren.camera.ui.live.CustomerUserInfoLiveActivity;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.camera.ui.widget.PeriscopeLayout;
import com.ralreren.camera.util.GaussianTransformation;
import com.ralreren.camera.util.LoginUserUtil;
import com.ralreren.geneliveman.R;
import com.letv.loginsdk.utils.UITools;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.teldalio.common.Cancellable;
import io.teldalio.common.http.HttpException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import umeng.analytics.LiveEventTracker;

public class HomeFragment extends PageableFragment {
    /**
     * Holds whichever live or video load was started last; onDestroyView cancels it.
     */
    private Cancellable request;
    private static final String TAG2="HomeFragment";

    /**
     * Both loaders take a cursor id (null for the first page), a second argument that is always
     * null here, and the page size.
     */
    LiveListRequest liveLoader = new LiveListRequest();
    VideoListRequest videoLoader = new VideoListRequest();

    BaseResponseListener<List<Live>> liveListener = new BaseResponseListener<List<Live>>() {
        @Override
        protected void onData(List<Live> data) {
            handleLiveList(data);
        }

        // Only a refresh (loadType 0, set by onRefresh) has a spinner to stop; loadType 1 comes
        // from loadMore.
        @Override
        protected void showError(Meta m) {
            super.showError(m);
            if (loadType == 0) {
                stopRefreshing();
            }
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            if (loadType == 0) {
                stopRefreshing();
            }
        }

        // Lives are handled first in every round, and the video request is chained from here, so
        // each page of lives is followed by a page of videos in the list.
        protected void handleLiveList(List<Live> data) {
            if (loadType == 0) {
                items.clear();
                items.addAll(data);
                String lastId = null;
                // On refresh the video cursor is null, so the first video page is requested and
                // later appended after the fresh lives.
                request = videoLoader.load(lastId, null, getPageSize());
                adapter.notifyDataSetChanged();
            } else {
                items.addAll(data);
                // The video cursor is the newest Video already in the list, found after the new
                // lives were added.
                String lastId = getLastVideoId();
                adapter.notifyDataSetChanged();
                // With no Video in the list there is no cursor, so this load-more round fetches no
                // videos.
                if (lastId == null) {
                    return;
                }
                request = videoLoader.load(lastId, null, getPageSize());
            }
        }
    };
    /**
     * Receives video pages; it runs after liveListener in each round because video loads are only
     * started from handleLiveList.
     */
    BaseResponseListener<List<Video>> videoListener = new BaseResponseListener<List<Video>>() {
        @Override
        protected void onData(List<Video> data) {
            handleVideoList(data);
        }

        // On a refresh the spinner stops here, after the video page, which is the last request in
        // the chain; a refresh whose live request fails is stopped in liveListener instead.
        @Override
        protected void onFinish() {
            super.onFinish();
            if (loadType == 0) {
                stopRefreshing();
            }

        }

        // Videos are appended on refresh as well, because handleLiveList has already cleared the
        // list and refilled it with lives.
        protected void handleVideoList(List<Video> data) {
            items.addAll(data);
            adapter.notifyDataSetChanged();
        }

    };

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List items) {
        bindViewHolder((ViewHolder) viewHolder, position, (List<HomeItem>) items);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the inherited load-more support that loadMore implements.
        setLoadMoreEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG2, "onViewCreated: ");
        // Both loaders report only through these listeners, so responses reach handleLiveList and
        // handleVideoList only after this has run.
        liveLoader.setListener(liveListener);
        videoLoader.setListener(videoListener);
    }

    /**
     * Every row uses the item_home layout whatever the viewType, and the ViewHolder constructor
     * binds its views.
     */
    protected ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onRefresh() {
        // Logging a new Throwable records the call stack, showing what triggered the refresh.
        Log.d(TAG2, "onRefresh: ", new Throwable());
        loadType = 0;
        String lastId = null;
        // A refresh always starts from the first live page; the video page follows from
        // handleLiveList.
        request = liveLoader.load(lastId, null, getPageSize());
    }

    @Override
    public void loadMore() {
        Log.d(TAG2, "onLoadMore: ");
        // The cursor is the last Live in the list, since videos sit after lives; for example, [L1,
        // L2, V1, V2] gives L2. With no Live in the list nothing is loaded and loadType is left as
        // it was.
        String lastId = getLastLiveId();
        if (lastId == null) {
            return;
        }
        loadType = 1;
        request = liveLoader.load(lastId, null, getPageSize());
    }

    /**
     * Scans a reversed copy from the end and returns the id of the newest Video, or null when
     * there is none; for example, [L1, V1, L2] gives V1's id. Working on a copy leaves items in
     * its order.
     */
    private String getLastVideoId() {
        String id = null;
        List<HomeItem> reverse = new ArrayList<>(items);
        Collections.reverse(reverse);
        for (HomeItem item : reverse) {
            if (item instanceof Video) {
                id = ((Video) item).getId();
                break;
            }
        }
        return id;
    }

    /**
     * Same backward scan as getLastVideoId, but for the newest Live; returns null when the list
     * holds no Live.
     */
    private String getLastLiveId() {
        String id = null;
        List<HomeItem> reverse = new ArrayList<>(items);
        Collections.reverse(reverse);
        for (HomeItem item : reverse) {
            if (item instanceof Live) {
                id = ((Live) item).getId();

                break;
            }
        }
        return id;
    }


    /**
     * Cancelling the outstanding load keeps its listener from changing the list after the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    protected PagedListRequest<HomeItem> createLoader() {
        return null;
    }

    protected void bindViewHolder(ViewHolder viewHolder, int position, List<HomeItem> items) {
        viewHolder.updateView(items.get(position));
    }

    @Override
    protected boolean isClearBeforeLoad() {
        return true;
    }

    @Override
    public void onPageLoaded(List data) {
        super.onPageLoaded(data);
    }

    /**
     * Binds one HomeItem to a row and handles its taps. A single tap on the image opens the item
     * after clickInterval milliseconds, and a quick second tap instead adds a floating item at the
     * last touch point. The like button adds one at the bottom and, for a live with a signed-in
     * user, sends a like request.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
       @Bind(R.id.live_item_head_img)
        ImageView liveHeadImg;
        @Bind(R.id.live_item_nick_name)
        TextView liveNickName;
        @Bind(R.id.live_item_live_image)
        ImageView liveImage;
        @Bind(R.id.live_item_type_living)
        TextView  livingType;
        @Bind(R.id.live_item_like_img)
        Button liveLikeImage;
        @Bind(R.id.live_item_like_num)
        TextView liveLikeNum;
        @Bind(R.id.live_item_periscope)
        PeriscopeLayout periscopeLayout;

        /**
         * The item last passed to updateView; the delayed open and the like button act on it, so a
         * recycled row acts on its current item.
         */
        private HomeItem item;
        private Context context;
        /**
         * Last touch position inside periscopeLayout, recorded by the touch listener and used to
         * place the double-tap item.
         */
        private int lastX;
        private int lastY;
        /**
         * Time in milliseconds within which a second tap counts as a double tap, and also the
         * delay before a single tap opens the item; it is static, so every holder shares it.
         */
        private static long clickInterval = 300;
        private long lastClickTime = 0;
        /**
         * Runs the open action when the delayed message 0 fires; the no-argument Handler
         * constructor ties it to the looper of the thread that builds the holder.
         */
        private Handler clickHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A user counts as signed in when the stored user id is non-empty; otherwise login
                // starts, which requires the row's context to be an Activity.
                boolean isLogin = !TextUtils.isEmpty(AccountHelper.getUserId(context));
                if (!isLogin) {
                    LoginUserUtil.startLogin((Activity) context);
                } else {
                    if (item instanceof Live) {
                        Live live = (Live)item;
                        String.valueOf(live.getId());
                        Log.i("msg", "liver:" + live.getLiver());
                        MultiLiveActivity.startByLive(context, live);
                    } else if (item instanceof  Video) {
                        // Recorded videos open CustomerUserInfoLiveActivity with the video's
                        // unique id under the key videoUnique.
                        Intent intent = new Intent(context, CustomerUserInfoLiveActivity.class);
                        String videoUnique = ((Video) item).getVideo_unique();
                        intent.putExtra("videoUnique", videoUnique);
                        context.startActivity(intent);
                    }
                    // The event is reported for both item types, and only when the user is signed
                    // in.
                    LiveEventTracker.reportToLiveFromList();
                }
            }
        };
        /**
         * ButterKnife.bind must run before the touch listener is set, since periscopeLayout is
         * only assigned by it.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
            // Returning false leaves the touch unconsumed, so normal handling continues after the
            // position is recorded.
            periscopeLayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    return false;
                }
            });
        }

        /**
         * Reads the current display width in pixels; rows use it as both width and height, which
         * makes the images square.
         */
        private int getScreenWidth() {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }

        /**
         * Fallback image. With no url it shows the black drawable and sets the view height to the
         * screen width. Otherwise it loads the url as a square of screen width, center-cropped and
         * blurred by GaussianTransformation, with the black drawable as placeholder.
         */
        private void loadImage(ImageView imageView, String url) {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.black);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = getScreenWidth();
                imageView.setLayoutParams(params);
            } else {
                Picasso.with(context)
                        .load(url)
                        .placeholder(R.drawable.black)
                        .resize(getScreenWidth(), getScreenWidth())
                        .centerCrop()
                    .transform(GaussianTransformation.getInstance())
                        .tag(url)
                        .into(imageView);
            }
        }

        public void updateView(final HomeItem item) {
            this.item = item;
            Log.i("HomeFragment","updateView :"+item);
            boolean displayType = true;
            if (!(this.item instanceof Live)) {
                String s = "";
                String ss[] = new String[]{" 分钟前", " 小时前", " 天前"};
                int vv[] = new int[]{60, 24, 10};
                long value = (System.currentTimeMillis() - item.getTime()) / (60 * 1000);
                for (int i = 0; i < 3; i++) {
                    if (value < vv[i]) {
                        s = value + ss[i];
                        displayType = false;
                        break;
                    }
                    value /= vv[i];
                }
                if (displayType) {
                    SimpleDateFormat sdf;
                    Date date_1 = new Date(item.getTime());
                    sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    s = sdf.format(date_1);
                }
            }

            // The live image is loaded unblurred as a square of screen width; when it is missing
            // or fails to load, the head image is shown through loadImage, which blurs it.
            if (!TextUtils.isEmpty(item.getLiveImageUrl())) {
                Picasso.with(context)
                        .load(item.getLiveImageUrl())
                        .placeholder(R.drawable.black)
                        .resize(getScreenWidth(), getScreenWidth())
                        .centerCrop()
                        .tag(item.getLiveImageUrl())
                        .into(liveImage, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                loadImage(liveImage, item.getHeadImageUrl());
                            }
                        });
            } else {
                loadImage(liveImage, item.getHeadImageUrl());
            }
           // The floating-item overlay gets the same height as the square image.
           ViewGroup.LayoutParams params = periscopeLayout.getLayoutParams();
            params.height = getScreenWidth();
            periscopeLayout.setLayoutParams(params);
            // The head image is cropped to a circle, and the avatar drawable covers loading,
            // failure and a missing url.
            if (!TextUtils.isEmpty(item.getHeadImageUrl())) {
                Picasso.with(context).load(item.getHeadImageUrl())
                        .placeholder(R.drawable.avatar_list)
                        .error(R.drawable.avatar_list)
                        .transform(new CircleTransform())
                        .tag(item.getHeadImageUrl())
                        .into(liveHeadImg);
            } else {
                liveHeadImg.setImageResource(R.drawable.avatar_list);
            }

            // Status 2 shows the live label and status 3 hides it; any other status keeps whatever
            // visibility the recycled row last had.
            if(item.getStatus() == 2){
                livingType.setVisibility(View.VISIBLE);
            } else if(item.getStatus() == 3) {
                livingType.setVisibility(View.GONE);
            }

            liveNickName.setText(item.getNickName());
            liveLikeNum.setText(item.getLikeNum() + " 赞");

        }

        /**
         * Switches on the id of the clicked view, since the binder sends both the image and the
         * like button here.
         */
        @OnClick({R.id.live_item_live_image, R.id.live_item_like_img})
        public void onItemClick(View view) {
            switch (view.getId()) {
                case R.id.live_item_like_img:
                    // The floating item is added on every press of the like button, before any of
                    // the checks below.
                    periscopeLayout.addItemAtBottom();
                    if (item instanceof  Live) {
                        final Live live = (Live)item;
                        final String loginUserId = AccountHelper.getUserId(context);
                        // Both a null id and an empty id are treated as signed out.
                        if (loginUserId != null && !loginUserId.equals("")) {
                            LiveEventTracker.reportZanInLive();
                            // On success the live is marked liked and the count text is rewritten
                            // from live.getLikeNum() as this Live object holds it.
                            new LiveLikeRequest(live.getId()).setListener(new BaseResponseListener<String>() {
                                protected void onData(String data) {
                                    handleLike(data);
                                }

                                protected void handleLike(String data) {
                                    live.setIsLike(true);
                                    liveLikeNum.setText(live.getLikeNum() + " likes");
                                }
                            }).execute();
                        }  else {
                            Log.i("MultiLiveActivity", "loginUserID is null");
                            UITools.showToast(context, "登录后才能点赞哦~");
                        }
                    } else {
                        UITools.showToast(context, "回播无法点赞哦~");
                    }
                    break;
                case R.id.live_item_live_image:
                    // Example: taps at 1000 ms and 1200 ms give a delta of 200, which is under
                    // 300, so the open scheduled for 1300 ms is removed and an item is added at
                    // lastX, lastY. A lone tap has a delta of at least 300 and opens the item 300
                    // ms later. lastClickTime updates on every tap, so a third quick tap adds
                    // another item.
                    long currentTime = System.currentTimeMillis();
                    long delta = currentTime - lastClickTime;
                    lastClickTime = currentTime;
                    // a second tap within the interval is a double tap: cancel the pending open and show a like
                    if(delta < clickInterval) {
                        clickHandler.removeMessages(0);
                        periscopeLayout.addItemAt(lastX, lastY);
                    } else {
                        clickHandler.sendEmptyMessageDelayed(0, clickInterval);
                    }
                    break;
            }
        }
    }
}
