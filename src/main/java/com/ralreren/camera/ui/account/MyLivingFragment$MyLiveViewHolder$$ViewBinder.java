/*
 * Fills the eight view fields of a MyLivingFragment row holder by id from the row view: the root
 * view, two images and five text views. The root is looked up but not cast, because its field type
 * is plain View. Every other field goes through castView, which checks the view's class against
 * the field's type. Unbind nulls all eight fields, so the holder lets go of its views.
 */
package com.ralreren.camera.ui.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class MyLivingFragment$MyLiveViewHolder$$ViewBinder<T extends MyLivingFragment.MyLiveViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T holder, Object source) {
        // findRequiredView searches from source, so item_mylive may be the row view itself or one
        // of its descendants.
        holder.root = (View)finder.findRequiredView(source, R.id.item_mylive, "field 'root'");
        holder.liveIcon = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.item_mylive_icon, "field \'liveIcon\'"), R.id.item_mylive_icon, "field \'liveIcon\'");
        holder.statusIcon = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.item_mylive_status, "field \'statusIcon\'"), R.id.item_mylive_status, "field \'statusIcon\'");
        holder.timeTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.item_mylive_time, "field \'timeTv\'"), R.id.item_mylive_time, "field \'timeTv\'");
        holder.nameTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.item_mylive_name, "field \'nameTv\'"), R.id.item_mylive_name, "field \'nameTv\'");
        holder.likeTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.item_mylive_like, "field \'likeTv\'"), R.id.item_mylive_like, "field \'likeTv\'");
        holder.commentsTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.item_mylive_comments, "field \'commentsTv\'"), R.id.item_mylive_comments, "field \'commentsTv\'");
        holder.audienceTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.item_mylive_audience, "field \'audienceTv\'"), R.id.item_mylive_audience, "field \'audienceTv\'");
    }

    @Override
    public void unbind(T holder) {
        holder.root = null;
        holder.liveIcon = null;
        holder.statusIcon = null;
        holder.timeTv = null;
        holder.nameTv = null;
        holder.likeTv = null;
        holder.commentsTv = null;
        holder.audienceTv = null;
    }
}
