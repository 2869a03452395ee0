/*
 * Shows a paged list of live streams. The base PageableFragment asks this class for three things:
 * the API object that supplies Live items, a ViewHolder per row inflated from item_home, and a
 * bind step that hands the row's Live to ViewHolder.updateView. The holder loads the cover and
 * host avatar with Picasso and fills the text fields. On tap it opens MultiLiveActivity with the
 * stream id and host details kept from its last bind.
 */
package com.ralreren.camera.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.api.GetLiveListApi;
import com.ralreren.camera.api.PageableApi;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Liver;
import com.ralreren.camera.ui.component.PageableFragment;
import com.ralreren.camera.ui.live.MultiLiveActivity;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import umeng.analytics.CustomEvent;

public class HomeFragment extends PageableFragment<Live, HomeFragment.ViewHolder> {

    private static final String TAG = "HomeFragment";
    /**
     * One GetLiveListApi exists per fragment, and onCreatePagerApi returns this same instance on
     * every call.
     */
    GetLiveListApi getLiveListApi= new GetLiveListApi();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_home,parent,false));
    }

    @Override
    protected boolean isClearToRefresh() {
        return true;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position, List<Live> data) {
        holder.updateView(data.get(position));
    }

    @Override
    protected PageableApi<Live> onCreatePagerApi() {
        return getLiveListApi;
    }


    /**
     * Holds one row's views, bound by ButterKnife in the constructor. It also keeps the item's
     * context and the Live last shown, which the click handler reads.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.live_image)
        ImageView liveImage;
        @Bind(R.id.location)
        TextView liveLocation;
        @Bind(R.id.username)
        TextView userName;
        @Bind(R.id.live_title)
        TextView liveTiele;
        @Bind(R.id.live_liver)
        ImageView liverImage;
        @Bind(R.id.watching_count)
        TextView watchingCount;
        @Bind(R.id.like_count)
        TextView likeCount;
        @Bind(R.id.comment_count)
        TextView commentCount;

        private Context context;
        private Live live;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            context = itemView.getContext();
        }

        /**
         * Gives the full display width in pixels, not the row's own width; updateView uses it as
         * the target width when resizing the cover.
         */
        private int getScreenWidth() {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            return outMetrics.widthPixels;
        }

        public void updateView(Live data) {
            live = data;
            Log.i(TAG,"updateView :" + data);

            // A null or empty cover URL skips loading and shows the default image.
            if (live.getHeadImageUrl()!=null&&!live.getHeadImageUrl().equals("")){
            // The cover is resized to screen width by the HomeItemHeight dimension and tagged with
            // the context, so its requests are grouped under that tag.
            Picasso.with(context).load(data.getHeadImageUrl())
                    .placeholder(R.drawable.default_home).error(R.drawable.default_home)
                    .resize(getScreenWidth(), context.getResources().getDimensionPixelSize(R.dimen.HomeItemHeight))
                    .tag(context)
                    .into(liveImage);
            } else {
                // Cancelling matters because rows are recycled: a request started for an earlier
                // item could otherwise finish later and replace the default image.
                Picasso.with(context).cancelRequest(liveImage);
                liveImage.setImageResource(R.drawable.default_home);
            }

            // A missing liver or a null or empty avatar URL falls back to the bundled avatar;
            // otherwise the avatar is cropped by CircleTransform.
            if (data.getLiver()==null||data.getLiver().getHeadImageUrl()==null||data.getLiver().getHeadImageUrl().equals("")){
                liverImage.setImageResource(R.drawable.item_home_liver);
            }else {
                Picasso.with(context).load(data.getLiver().getHeadImageUrl())
                        .placeholder(R.drawable.item_home_liver)
                        .error(R.drawable.item_home_liver)
                        .transform(new CircleTransform())
                        .tag(context)
                        .into(liverImage);
            }
            userName.setText(data.getLiver() != null ? "@" + data.getLiver().getNickName() : "");
            liveLocation.setText(data.getLocation());
            liveTiele.setText(data.getTitle());
            // For an audience of 120 this reads "120 人正在观看".
            watchingCount.setText(data.getAudienceNum() + " 人正在观看");
            // Concatenating an empty string turns the count into a String, so the CharSequence
            // form of setText is used.
            likeCount.setText(data.getLikeNum() + "");
            commentCount.setText(data.getCommentNum() + "");
        }

        @OnClick(R.id.itemView)
        public void onItemClick() {   //主页的点击事件 及video播放
            // Relies on the live stored by the most recent updateView call.
            String liveId = String.valueOf(live.getId());
            Liver liver = live.getLiver();
            // Without a liver, the nickname, avatar URL and description are all passed as null.
            MultiLiveActivity.startByLiveId(context, liveId,liver!=null? liver.getNickName():null,liver!=null?liver.getHeadImageUrl():null,liver!=null?liver.getDesc():null,live.getTitle());
            CustomEvent.toLiveFromList();
        }


        @OnClick(R.id.live_liver)
        public void onClickLiver() {
        }


    }
}
