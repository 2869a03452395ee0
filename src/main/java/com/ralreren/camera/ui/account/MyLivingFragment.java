/*
 * Lists live sessions for the user id taken from AccountHelper, in a two-column grid. onCreate
 * builds a single ChannelLivesRequest, which the refreshable base class gets as its data source.
 * Each row is a MyLiveViewHolder that loads the cover with Picasso. It also sets the status icon
 * and fills the duration, title and count text from a Live.
 */
package com.ralreren.camera.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.api.ChannelLivesRequest;
import com.ralreren.camera.api.ListRequest;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.component.RefreshableListFragment;
import com.ralreren.camera.util.TimeUtil;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyLivingFragment extends RefreshableListFragment {
    /**
     * Assigned in onCreate after super.onCreate returns, so createDataSource returns null until
     * then.
     */
    private ChannelLivesRequest liveRequest;
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_mylive, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveRequest = new ChannelLivesRequest(AccountHelper.getUserId(getActivity()));
    }

    @Override
    protected ListRequest<Live> createDataSource() {
        return liveRequest;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two spans per row; bindLive sizes each cover to half the screen width to match.
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createLiveViewHolder(parent, viewType);
    }

    protected MyLiveViewHolder createLiveViewHolder(ViewGroup parent, int viewType) {
        return new MyLiveViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_mylive, parent, false));
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List items) {
        // The cast selects the typed overload below; without it this call would resolve to this
        // same method and recurse.
        bindViewHolder((MyLiveViewHolder)viewHolder, position, items);
    }

    protected void bindViewHolder(MyLiveViewHolder vh, int position, List<Live> items) {
        Live live = items.get(position);
        vh.bindLive(live);
    }

    static class MyLiveViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_mylive)
        View root;
        @Bind(R.id.item_mylive_icon)
        ImageView liveIcon;
        @Bind(R.id.item_mylive_status)
        ImageView statusIcon;
        @Bind(R.id.item_mylive_time)
        TextView timeTv;
        @Bind(R.id.item_mylive_name)
        TextView nameTv;
        @Bind(R.id.item_mylive_like)
        TextView likeTv;
        @Bind(R.id.item_mylive_comments)
        TextView commentsTv;
        @Bind(R.id.item_mylive_audience)
        TextView audienceTv;
        /**
         * Taken from the item view at construction and used for Picasso, resources and the window
         * service.
         */
        private Context context;

        public MyLiveViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
        }

        /**
         * Full display width in pixels from the default display, read again on every bind.
         */
        private int getScreenWidth() {
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.widthPixels;
        }

        public void bindLive(Live live) {
            String imgUrl = live.getHeadImageUrl();
            // A null or empty URL starts no load and leaves liveIcon untouched. Otherwise, on a
            // 1080-pixel-wide screen the cover is resized to 540 pixels wide by the icon height
            // dimension and then center-cropped.
            if (!TextUtils.isEmpty(imgUrl)) {
                // two columns, so each cover takes half the screen width
                Picasso.with(context).load(imgUrl).placeholder(R.drawable.default_home)
                        .error(R.drawable.default_home).resize(getScreenWidth()/2 , context.getResources().getDimensionPixelSize(R.dimen.personal_live_icon_height))
                        .centerCrop().tag(this).into(liveIcon);
            }
            // Only statuses 2 and 3 set an icon; any other value leaves statusIcon as it was.
            int status = live.getStatus();
            if (status == 2) {
                statusIcon.setImageResource(R.drawable.camera_living);
            } else if (status == 3) {
                statusIcon.setImageResource(R.drawable.camera_lived);
            }
            // The duration is end time minus begin time as Live reports them, turned into text by
            // TimeUtil.
            String time = TimeUtil.formatChineseDuration(live.getEndTime() - live.getBeginTime());
            timeTv.setText(time);
            nameTv.setText(live.getTitle());
            // Prepending an empty string makes each count a CharSequence. setText's int overload
            // would instead treat the number as a string resource id.
            likeTv.setText("" +  live.getLikeNum());
            commentsTv.setText("" + live.getCommentNum());
            audienceTv.setText("" + live.getAudienceNum());
        }
    }
}
