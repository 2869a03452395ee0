/*
 * Binds the eleven views of a feed row to the holder's fields by resource id. Taps on the avatar,
 * nickname, cover image and like button are routed to onItemClick. unbind nulls all eleven fields.
 */
package com.ralreren.camera.ui.Home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.widget.PeriscopeLayout;
import com.ralreren.geneliveman.R;

public class ItemViewHolder$$ViewBinder<T extends ItemViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description quoted in a missing-view failure names both the field and the click
        // method bound to it.
        view = finder.findRequiredView(source, R.id.live_item_head_img, "field 'liveHeadImg' and method 'onItemClick'");
        target.liveHeadImg = finder.castView(view, R.id.live_item_head_img, "field 'liveHeadImg'");
        // ButterKnife's DebouncingOnClickListener ignores a tap that arrives before its re-enable
        // task has run on the main thread, so near-simultaneous taps reach onItemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed through, so onItemClick can tell the four sources
                // apart by id.
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.live_item_nick_name, "field 'liveNickName' and method 'onItemClick'");
        target.liveNickName = finder.castView(view, R.id.live_item_nick_name, "field 'liveNickName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.live_item_live_image, "field 'liveImage' and method 'onItemClick'");
        target.liveImage = finder.castView(view, R.id.live_item_live_image, "field 'liveImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        // From here on, views only get fields and no click listeners; taps on them do not reach
        // onItemClick.
        view = finder.findRequiredView(source, R.id.live_item_type_living, "field 'liveType'");
        target.liveType = finder.castView(view, R.id.live_item_type_living, "field 'liveType'");
        view = finder.findRequiredView(source, R.id.live_item_type_back, "field 'live_item_type_back'");
        target.live_item_type_back = finder.castView(view, R.id.live_item_type_back, "field 'live_item_type_back'");
        view = finder.findRequiredView(source, R.id.live_type_multi_camera, "field 'live_type_multi_camera'");
        target.live_type_multi_camera = finder.castView(view, R.id.live_type_multi_camera, "field 'live_type_multi_camera'");
        view = finder.findRequiredView(source, R.id.live_item_title, "field 'liveTitle'");
        target.liveTitle = finder.castView(view, R.id.live_item_title, "field 'liveTitle'");
        view = finder.findRequiredView(source, R.id.live_item_like_img, "field 'liveLikeImage' and method 'onItemClick'");
        target.liveLikeImage = finder.castView(view, R.id.live_item_like_img, "field 'liveLikeImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.live_item_like_num, "field 'liveLikeNum'");
        target.liveLikeNum = finder.castView(view, R.id.live_item_like_num, "field 'liveLikeNum'");
        // castView casts the found view to the field's type, here PeriscopeLayout.
        view = finder.findRequiredView(source, R.id.live_item_periscope, "field 'periscopeLayout'");
        target.periscopeLayout = finder.castView(view, R.id.live_item_periscope, "field 'periscopeLayout'");
        view = finder.findRequiredView(source, R.id.live_audience_num_view, "field 'audienceNumView'");
        target.audienceNumView = finder.castView(view, R.id.live_audience_num_view, "field 'audienceNumView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the holder's references to the row's views; the listeners set
        // in bind stay on the views.
        target.liveHeadImg = null;
        target.liveNickName = null;
        target.liveImage = null;
        target.liveType = null;
        target.live_item_type_back = null;
        target.live_type_multi_camera = null;
        target.liveTitle = null;
        target.liveLikeImage = null;
        target.liveLikeNum = null;
        target.periscopeLayout = null;
        target.audienceNumView = null;
    }

}
