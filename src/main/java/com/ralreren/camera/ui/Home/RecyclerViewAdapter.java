/*
 * Adapts a home feed to a RecyclerView and can place one banner header of focus entries above the
 * HomeItem2 rows. The loadFocus flag drives the item count, the view type and the position mapping
 * together: with the header on, adapter position 0 is the banner and position n shows items[n -
 * 1]. HeadViewHolder fills a FlyBanner from up to five focus entries. A banner tap either opens a
 * web page or posts a message to the holder's own Handler, which fetches live, panorama or user
 * details and then starts the matching activity.
 */
package com.ralreren.camera.ui.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralreren.camera.api.LiveDetailRequest;
import com.ralreren.camera.api.PanoramaRequest;
import com.ralreren.camera.api.UserDetailRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Content;
import com.ralreren.camera.bean.Focus;
import com.ralreren.camera.bean.HomeItem2;
import com.ralreren.camera.bean.Pano;
import com.ralreren.camera.bean.RecordVideoInfos;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.account.UserInfoActivity;
import com.ralreren.camera.ui.WebViewActivity;
import com.ralreren.camera.ui.live.CustomerUserInfoLetvLiveActivity;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.camera.ui.pano.PanoPlayActivity;
import com.ralreren.camera.ui.view.FlyBanner;
import com.ralreren.geneliveman.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private static final int TYPE_FOCUS = 1;
    private static final int TYPE_PANO = 2;
    private static final int TYPE_USER = 3;
    private static final int TYPE_LIVE = 4;
    private static final String LOG_TAG = "RecyclerViewAdapter";

    private List<HomeItem2> items;

    private List<Focus> focusList;

    /**
     * Starts true, but the constructor turns it off when there are no focus entries; it decides
     * whether position 0 is the header.
     */
    private boolean loadFocus = true;

    private Context context;

    public boolean getLoadFocus() {
        return loadFocus;
    }

    /**
     * Changing this after the adapter is attached shifts every row by one and changes
     * getItemCount, so the RecyclerView must then be told that the data changed.
     */
    public void setLoadFocus(boolean loadFocus) {
        this.loadFocus = loadFocus;
    }

    public RecyclerViewAdapter(Context context, List<HomeItem2> items, List<Focus> focusList) {
        this.context = context;
        this.items = items;
        this.focusList = focusList;
        // A null or empty focus list turns the header off.
        if (focusList == null || focusList.size() == 0) {
            loadFocus = false;
        }
        Log.i(LOG_TAG, "RecyclerViewAdapter: isLoadFocus--->" + loadFocus);
    }

    @Override
    public int getItemCount() {
        // An empty item list gives 0 even with the header on, so the banner never shows alone; for
        // example, 10 items with the header give 11.
        return items.size() == 0 ? 0 : (loadFocus ? items.size() + 1 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        return (loadFocus && position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View headView = LayoutInflater.from(context).inflate(R.layout.view_header, parent, false);
            holder = new HeadViewHolder(headView);
        } else if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_home, parent, false);
            holder = new ItemViewHolder(itemView);
        }
        // getItemViewType only returns TYPE_HEADER or TYPE_ITEM, so one of the branches above
        // always matches.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Removes the header's slot: with the header on, position 3 binds items.get(2).
            int mPosition = loadFocus ? (position - 1) : position;
            ((ItemViewHolder) holder).bindData(items.get(mPosition));
        } else if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).bindFocus(focusList);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Log.i(LOG_TAG, "onViewDetachedFromWindow: holder--->" + holder.getLayoutPosition());
        // postInvalidate queues a redraw of the detached row and may be called from any thread.
        holder.itemView.postInvalidate();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Log.e(LOG_TAG, "onViewAttachedToWindow: holder--->" + holder.getLayoutPosition());
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.banner_1)
        FlyBanner banner;

        Context context;

        public HeadViewHolder(View view) {
            super(view);
            // Fills banner through the generated ButterKnife binder, whose findRequiredView fails
            // if banner_1 is missing from the layout.
            ButterKnife.bind(this, view);
            context = view.getContext();
        }

        void bindFocus(final List<Focus> focusList) {
            List<String> images = new ArrayList<>();
            List<Integer> panos = new ArrayList<>();
            // At most the first five focus entries are considered; entries with a null or empty
            // picture URL are skipped and never reach the banner.
            int size = focusList.size() > 5 ? 5 : focusList.size();

            for (int i = 0; i < size; ++i) {
                String pic = focusList.get(i).getPicurl();
                if (pic == null || pic.length() == 0) {
                    continue;
                }
                /**
                 * 记录全景图片的索引
                 */
                if (focusList.get(i).getType() == 4) {
                    // Stores the index i in focusList of each type-4 entry, and FlyBanner receives
                    // these through setPanos.
                    panos.add(i);

                }
                images.add(pic);
            }
            // When no entry has a picture, the banner keeps whatever images, panorama indices and
            // click listener it had before.
            if (images.size() != 0) {
                banner.setImagesUrl(images);
                banner.setPanos(panos);
                banner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The position reported by FlyBanner is used directly as an index into
                        // focusList.
                        int type = focusList.get(position).getType();
                        Message message = messageHandler.obtainMessage();
                        String data = focusList.get(position).getData();
                        String title = focusList.get(position).getTitle();
                        // Type 1 opens the data URL in WebViewActivity at once, with a non-null
                        // title. Types 2, 3 and 4 send the data as an id to messageHandler with
                        // what 3 (user), 1 (live) and 2 (panorama). For type 1 and unknown types
                        // the message is still sent with what 0, which the handler ignores.
                        switch (type) {
                            case 1:
                                title = TextUtils.isEmpty(title) ? "" : title;
                                WebViewActivity.start(context, title, data, true);
                                break;
                            case 2:
                                message.obj = data;
                                message.what = 3;
                                break;
                            case 3:
                                message.obj = data;
                                message.what = 1;
                                break;
                            case 4:
                                message.obj = data;
                                message.what = 2;
                                break;
                            default:
                                break;
                        }
                        messageHandler.sendMessage(message);
                    }
                });
            }
        }

        /**
         * Built with the no-argument constructor, it runs on the Looper of the thread that creates
         * the holder, so the requests and activity launches below start there; each holder has its
         * own handler.
         */
        private Handler messageHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:/*跳转直播详情页面*/
                        // msg.obj carries the id string set by the banner click, and each
                        // request's result arrives in onData of its listener.
                        String liveID = msg.obj.toString();
                        Log.i(LOG_TAG, "handleMessage: liveID--->" + liveID);
                        LiveDetailRequest liveDetailRequest = new LiveDetailRequest(liveID);
                        liveDetailRequest.setListener(new BaseResponseListener() {
                            @Override
                            protected void onData(Object response) {
                                Content live = (Content) response;
                                handleContent(live);
                            }

                            protected void handleContent(Content live) {
                                if (live != null) {
                                    // Status 3 opens the first recorded video when recording
                                    // succeeded and a record exists; an empty videoUnique does
                                    // nothing, and a failed recording or no records shows a notice
                                    // dialog. Any other status opens MultiLiveActivity, and a null
                                    // live is ignored.
                                    if (live.getStatus() == 3) {
                                        if (live.isRecordSuccess() && live.getRecordVideoInfos().size() > 0) {
                                            String videoid = ((RecordVideoInfos) live.getRecordVideoInfos().get(0)).getVideoUnique();
                                            if (!TextUtils.isEmpty(videoid)) {
                                                openLive(live, videoid);
                                            }
                                        } else {
                                            new MaterialDialog.Builder(context).theme(Theme.DARK)
                                                    .title(R.string.notice)
                                                    .content(R.string.waiting)
                                                    .canceledOnTouchOutside(true)
                                                    .show();
                                        }
                                    } else {
                                        MultiLiveActivity.startByContent(context, live);
                                    }
                                }
                            }
                        }).execute();
                        break;
                    case 2:/*跳转全景页面*/
                        String panoramaID = msg.obj.toString();
                        PanoramaRequest panoramaRequest = new PanoramaRequest(panoramaID);
                        panoramaRequest.setListener(new BaseResponseListener() {
                            @Override
                            protected void onData(Object response) {
                                Pano pano = (Pano) response;
                                handlePano(pano);
                            }

                            // Instead of opening the player here, the Pano is packed into a Bundle
                            // under "pano" and posted back as what 4, which case 4 reads to start
                            // PanoPlayActivity.
                            protected void handlePano(Pano pano) {
                                Message message = messageHandler.obtainMessage(4);
                                Bundle b = new Bundle();
                                b.putParcelable("pano", pano);
                                message.setData(b);
                                messageHandler.sendMessage(message);
                            }
                        }).execute();
                        break;
                    case 3:/*跳转用户页面*/
                        String userId = msg.obj.toString();
                        UserDetailRequest userDetailRequest = new UserDetailRequest(userId);
                        userDetailRequest.setListener(new BaseResponseListener() {
                            @Override
                            protected void onData(Object response) {
                                User user = (User) response;
                                handleUser(user);
                            }

                            // A null user is dropped; otherwise the User object goes to
                            // UserInfoActivity under the extra key user_key.
                            protected void handleUser(User user) {
                                if (user != null) {
                                    Intent intent = new Intent(context, UserInfoActivity.class);
                                    intent.putExtra("user_key", user);
                                    context.startActivity(intent);
                                }
                            }
                        }).execute();
                        break;
                    case 4:
                        Bundle bundle = msg.getData();
                        Pano pano = (Pano) bundle.getParcelable("pano");
                        // Passes a null path together with the Pano unpacked from the Bundle that
                        // case 2 sent.
                        openPano(null, pano);
                        break;
                    default:
                        break;
                }
            }
        };

        private void openPano(String path, Pano pano) {
            PanoPlayActivity.start(context, path, pano);
        }

        /**
         * Starts the recorded-video player with the video's unique id, the live id and the whole
         * Content as the extras videoUnique, liveId and liveContent.
         */
        public void openLive(Content content, String videoId) {
            Intent intent = new Intent(context, CustomerUserInfoLetvLiveActivity.class);
            intent.putExtra("videoUnique", videoId);
            intent.putExtra("liveId", content.getId());
            intent.putExtra("liveContent", content);
            context.startActivity(intent);
        }
    }

    /**
     * Public extra-key names that nothing in this file reads or writes.
     */
    public static final String LIVE_ID_KEY = "live_id";

    public static final String USER_ID_KEY = "user_id";

    public static final String WEB_URL_KEY = "web_url";
}
