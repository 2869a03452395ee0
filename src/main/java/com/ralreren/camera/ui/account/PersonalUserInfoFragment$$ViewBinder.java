/*
 * Connects PersonalUserInfoFragment to its inflated layout. bind looks up each view by resource
 * id, casts it to the field's declared type and stores it in the matching fragment field. For
 * seven of the views, bind also installs a click listener that forwards to a fragment method.
 * unbind clears the same fields afterwards. Every lookup is a required one, so the layout must
 * contain all of these ids before bind is called.
 */
package com.ralreren.camera.ui.account;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

/**
 * T is generic so the same binder serves PersonalUserInfoFragment and its subclasses; ButterKnife
 * passes the fragment as target and the view handed to ButterKnife.bind as source.
 */
public class PersonalUserInfoFragment$$ViewBinder<T extends PersonalUserInfoFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each plain binding follows one pattern. findRequiredView fails with an error naming the
        // quoted field when the id is absent. castView fails with the same description when the
        // found view is not of the field's type. The quoted strings only feed those error
        // messages.
        target.userIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_info_icon, "field 'userIcon'"), R.id.user_info_icon, "field 'userIcon'");
        target.userName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_info_name, "field 'userName'"), R.id.user_info_name, "field 'userName'");
        target.userDes = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_info_des, "field 'userDes'"), R.id.user_info_des, "field 'userDes'");
        target.titleSlidView = (TitleSlidView) finder.castView((View) finder.findRequiredView(source, R.id.title_slid_view, "field 'titleSlidView'"), R.id.title_slid_view, "field 'titleSlidView'");
        target.bodyViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.user_info_body, "field 'bodyViewPager'"), R.id.user_info_body, "field 'bodyViewPager'");
        target.liveTab = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_info_live, "field 'liveTab'"), R.id.user_info_live, "field 'liveTab'");
        target.followTab = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_info_follow, "field 'followTab'"), R.id.user_info_follow, "field 'followTab'");
        target.fansTab = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_info_fans, "field 'fansTab'"), R.id.user_info_fans, "field 'fansTab'");
        // A view that also carries a click handler is looked up once into a shared local, so the
        // same instance is stored in the field and given the listener. Its description names both
        // the field and the method for the error text.
        View view = (View) finder.findRequiredView(source, R.id.user_info_defriend, "field 'blockView' and method 'follow'");
        target.blockView = (ImageView) finder.castView(view, R.id.user_info_defriend, "field 'blockView'");
        // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession
        // before doClick runs, then forwards to the fragment method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.follow();
            }
        });
        // Tapping one of the three tab containers only moves the pager in the fragment; the
        // highlight is set by the fragment's page listener.
        view = (View) finder.findRequiredView(source, R.id.ll_live, "field 'll_live' and method 'clickLiveTab'");
        target.ll_live = (LinearLayout) finder.castView(view, R.id.ll_live, "field 'll_live'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLiveTab();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_follow, "field 'll_follow' and method 'clickFollowTab'");
        target.ll_follow = (LinearLayout) finder.castView(view, R.id.ll_follow, "field 'll_follow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFollowTab();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_fans, "field 'll_fans' and method 'clickFansTab'");
        target.ll_fans = (LinearLayout) finder.castView(view, R.id.ll_fans, "field 'll_fans'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFansTab();
            }
        });
        target.tv_user_info_live_num = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_user_info_live_num, "field 'tv_user_info_live_num'"), R.id.tv_user_info_live_num, "field 'tv_user_info_live_num'");
        target.user_info_follow_num = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_info_follow_num, "field 'user_info_follow_num'"), R.id.user_info_follow_num, "field 'user_info_follow_num'");
        target.user_info_fans_num = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_info_fans_num, "field 'user_info_fans_num'"), R.id.user_info_fans_num, "field 'user_info_fans_num'");
        // The back arrow and the settings icon sit in the same title bar; the fragment decides
        // which of them is visible.
        view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
        target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
        // iv_to_black opens the block popup through deFriend, while blockView above runs follow,
        // which toggles following or unblocks.
        view = (View) finder.findRequiredView(source, R.id.iv_to_black, "field 'iv_to_black' and method 'deFriend'");
        target.iv_to_black = (ImageView) finder.castView(view, R.id.iv_to_black, "field 'iv_to_black'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deFriend();
            }
        });
        target.rl_title = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_title, "field 'rl_title'"), R.id.rl_title, "field 'rl_title'");
        view = (View) finder.findRequiredView(source, R.id.iv_settings, "field 'settings' and method 'clickSettings'");
        target.settings = (ImageView) finder.castView(view, R.id.iv_settings, "field 'settings'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v){
                target.clickSettings();
            }
        });
        target.totalTime = (TextView) finder.castView((View)finder.findRequiredView(source,R.id.totaltime,"field 'totalTime'"),R.id.totaltime,"field 'totalTime'");
        target.rank = (TextView) finder.castView((View)finder.findRequiredView(source,R.id.rank,"field 'rank'"),R.id.rank,"field 'rank'");

        target.is_verified = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.is_verified, "field 'is_verified'"), R.id.is_verified, "field 'is_verified'");

        target.rl_layout_block_user = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_layout_block_user, "field 'rl_layout_block_user'"), R.id.rl_layout_block_user, "field 'rl_layout_block_user'");
        target.fl_content = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_content, "field 'fl_content'"), R.id.fl_content, "field 'fl_content'");
        // The no-network banner is used only as a plain View, so it is stored without a cast and
        // only has to be present.
        target.noIntenetItem = (View) finder.findRequiredView(source,R.id.no_network_item_personal,"field 'noIntenetItem'");
    }

    /**
     * Nulls every field assigned in bind, 25 in all, so the fragment keeps no view references once
     * its view is gone. Call it only after bind for the same target; the fields read as null
     * afterwards.
     */
    @Override
    public void unbind(T target) {
        target.userIcon = null;
        target.userName = null;
        target.userDes = null;
        target.titleSlidView = null;
        target.bodyViewPager = null;
        target.liveTab = null;
        target.followTab = null;
        target.fansTab = null;
        target.blockView = null;
        target.ll_live = null;
        target.ll_follow = null;
        target.ll_fans = null;
        target.tv_user_info_live_num=null;
        target.user_info_follow_num=null;
        target.user_info_fans_num = null;
        target.iv_back = null;
        target.iv_to_black = null;
        target.rl_title = null;
        target.settings = null;
        target.totalTime = null;
        target.rank = null;
        target.is_verified = null;
        target.rl_layout_block_user = null;
        target.fl_content = null;
        target.noIntenetItem = null;
    }
}
