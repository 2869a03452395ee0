/*
 * Shows one user's lives as a paged three-column grid. The inherited paging fragment uses this
 * class to get the request (createLoader), create and fill the item holders, and report when a
 * load ends, at which point the empty label is shown or hidden. onCreate reads userId, headUrl and
 * isOwn from the arguments and builds the first ChannelLivesRequest. A broadcast receiver,
 * registered when the content view is created and unregistered in onDestroy, replaces the request
 * and refreshes the list when user info changes. headUrl is static, so the static item holder can
 * pass it to the replay screen.
 */
package com.ralreren.camera.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.api.ChannelLivesRequest;
import com.ralreren.camera.api.PagedListRequest;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.RecordVideoInfos;
import com.ralreren.camera.ui.component.PageableFragment;
import com.ralreren.camera.ui.live.CustomerUserInfoLiveActivity;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.camera.util.DimenUtil;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserLiveFragment extends PageableFragment {

    /**
     * Id whose lives are listed; createLoader or the receiver may replace it with the signed-in
     * user's id.
     */
    String userId;
    /**
     * Stays null when no user id came in the arguments, until createLoader or the receiver builds
     * one.
     */
    private ChannelLivesRequest liveDataSource;
    /**
     * Shared by every instance of this fragment, so the value from the most recent onCreate is the
     * one the holders send on.
     */
    private static String headUrl;

    /**
     * Only the string "1" marks the list as the signed-in user's own, which makes createLoader
     * follow the current account.
     */
    String isOwn;
    @Bind(R.id.tv_no_datas)
    TextView tv_no_datas;
    /**
     * Set in onAttach; the receiver is registered with it in createContentView and unregistered in
     * onDestroy, so attach must come first.
     */
    private Context context;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; any of the three keys that is
        // missing reads as null.
        Bundle arguments = getArguments();
        userId = (String) arguments.get("userId");
        headUrl = (String) arguments.get("headUrl");
        isOwn = (String) arguments.get("isOwn");
        if (!TextUtils.isEmpty(userId)) {
            liveDataSource = new ChannelLivesRequest(userId);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_user_mylive, container, false);
        // Fields are bound before setupViews and before the receiver can trigger a refresh.
        ButterKnife.bind(this, view);
        setupViews();
        registerUserInfoReceiver();
        return view;
    }
    private void registerUserInfoReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralreren.camera.ACTION_USERINFO_CHANGED");
        context.registerReceiver(userInfoReceiver, intentFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds 8 dp of left and right padding to the inherited recyclerView.
        int horizontalPadding = DimenUtil.dpToPx(getActivity(), 8.0F);
        recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    }

    @Override
    protected void onLoadFinished() {
        super.onLoadFinished();
        // The null check skips the label when a load finishes while the view is not bound.
        if (tv_no_datas != null) {
            if (items.size() == 0) {
                tv_no_datas.setVisibility(View.VISIBLE);
            } else {
                tv_no_datas.setVisibility(View.GONE);
            }
        }
    }

    private void setupViews() {

    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Three columns, matching the holder's cell width of a third of the screen.
        return new GridLayoutManager(getActivity(), 3);
    }

    @Override
    protected int getPageSize() {
        return 20;
    }

    @Override
    public int getPreloadCount() {
        return 6;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindViewHolder(RecyclerView.ViewHolder holder, int position, List items) {
        // The unchecked casts hold because createViewHolder only returns MyLiveViewHolder and the
        // loader is typed to Live.
        bindItemViewHolder((MyLiveViewHolder) holder, position, (List<Live>) items);
    }

    protected MyLiveViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_user_live, parent, false);
        return new MyLiveViewHolder(view);
    }

    protected void bindItemViewHolder(MyLiveViewHolder holder, int position, List<Live> items) {
        Live live = items.get(position);
        holder.bindLive(live);
    }

    @Override
    protected boolean shouldUseDefaultAnchor() {
        return false;
    }

    @Override
    protected boolean isClearBeforeLoad() {
        return true;
    }

    @Override
    protected PagedListRequest<Live> createLoader() {

        // For an own-profile list, the request follows the signed-in account: with stored id "a"
        // and signed-in id "b", userId becomes "b" and a new request for "b" is built. Otherwise
        // the request from onCreate or the receiver is returned unchanged.
        if (!TextUtils.isEmpty(isOwn) && isOwn.equals("1")) {
            if (!TextUtils.equals(userId, AccountHelper.getUserId(getContext()))) {
                userId = AccountHelper.getUserId(getContext());
                liveDataSource = new ChannelLivesRequest(AccountHelper.getUserId(getContext()));
            }
        }
        return liveDataSource;


    }


    /**
     * Rebuilds the request and refreshes when this list belongs to the signed-in user, or adopts
     * the signed-in id when no id was set yet; lists of other users are left alone.
     */
    private final BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if ("com.ralreren.camera.ACTION_USERINFO_CHANGED".equals(intentAction)) {
                if (TextUtils.equals(userId, AccountHelper.getUserId(UserLiveFragment.this.context))) {
                    liveDataSource = new ChannelLivesRequest(userId);
                    onRefresh();

                } else {
                    if (TextUtils.isEmpty(userId)) {
                        userId = AccountHelper.getUserId(UserLiveFragment.this.context);
                        liveDataSource = new ChannelLivesRequest(userId);
                        onRefresh();
                    }
                }
            }
        }
    };

    /**
     * Static, so it reaches fragment data only through the static headUrl.
     */
    static class MyLiveViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_user_live)
        View root;
        @Bind(R.id.item_user_live_icon)
        ImageView liveIcon;
        @Bind(R.id.item_user_live_status)
        TextView statusIcon;
        @Bind(R.id.item_live_bg)
        ImageView liveBg;
        private Context context;
        private int itemWidth;

        public MyLiveViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
            // Cells are square and a third of the display width less dip_16. For example, 1080 px
            // with dip_16 at 48 px gives (1080 - 48) / 3 = 344 px, and integer division drops any
            // remainder.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int padingdimen = context.getResources().getDimensionPixelSize(R.dimen.dip_16);
            this.itemWidth = (width - padingdimen) / 3;
            // The same LayoutParams object is given to both images, so the thumbnail and the
            // background share one square size.
            RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            this.liveIcon.setLayoutParams(localLayoutParams);
            this.liveBg.setLayoutParams(localLayoutParams);
        }

        public void bindLive(final Live live) {
            final String imageUrl = live.getLiveImageUrl();
            // A null or empty URL sets the fallback drawable directly. Otherwise Picasso loads the
            // image resized to the cell, center-cropped and tagged with this holder, using the
            // same drawable as placeholder and error image.
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.with(context).load(imageUrl).placeholder(R.drawable.lost_live_pic_v3)
                        .error(R.drawable.lost_live_pic_v3)
                        .resize(itemWidth, itemWidth).centerCrop().tag(this).into(liveIcon);
            } else {
                liveIcon.setImageResource(R.drawable.lost_live_pic_v3);
            }
            final int status = live.getStatus();
            // Status 2 shows the living label and status 3 the replay label; other statuses leave
            // the text unchanged.
            if (status == 2) {
                statusIcon.setText(context.getString(R.string.user_item_type_living));
            } else if (status == 3) {
                statusIcon.setText(context.getString(R.string.home_item_type_replay));
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String liveId = String.valueOf(live.getId());
                    List<RecordVideoInfos> recordVideoInfos = live.getRecordVideoInfos();
                    // videoID first takes a non-empty video_unique. When recordVideoInfos has
                    // entries, the first entry's unique value overrides it, so with video_unique
                    // "x" and a first record "y" the screen gets "y".
                    String videoID = null;
                    if (live.getVideo_unique() != null) {
                        if (!TextUtils.isEmpty(live.getVideo_unique())) {
                            videoID = live.getVideo_unique();
                        }
                    }
                    if (recordVideoInfos != null) {
                        if (recordVideoInfos.size() > 0) {
                            videoID = String.valueOf(recordVideoInfos.get(0).getVideoUnique());
                        }
                    }
                    // Status 2 opens the live player. Status 3, or content type 2 with any status
                    // other than 2, opens the replay screen with the live id, videoID and headUrl.
                    // Any other case does nothing on click.
                    if (status == 2) {
                        MultiLiveActivity.startByLive(context, live);
                    } else if (status == 3 || live.getContentType() == 2) {
                        Intent intent = new Intent(context, CustomerUserInfoLiveActivity.class);
                        intent.putExtra("liveId", liveId);
                        intent.putExtra("videoUnique", videoID);
                        intent.putExtra("headUrl", headUrl);
                        context.startActivity(intent);
                    }

                }
            });
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister errors are caught and printed, for example when onDestroy runs without
        // createContentView ever having registered the receiver.
        try {
            if (userInfoReceiver != null) {
                context.unregisterReceiver(userInfoReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
