/*
 * Wires the views of PersonalAccountActivity's layout to its fields and click methods. bind looks
 * up each view by id in source through the Finder. It casts the views that back a field to that
 * field's type, and attaches debounced click listeners that forward to the target's handler
 * methods. bind must run after the layout exists. unbind later nulls only the six view fields that
 * bind assigned.
 */
package com.ralreren.camera.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class PersonalAccountActivity$$ViewBinder<T extends PersonalAccountActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Every lookup goes through findRequiredView, which fails with the quoted description when the
     * id is missing from the view tree, so every id listed here must be present in the inflated
     * layout.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The icon, name and description views are each both a field and a click target, so the
        // found view is kept in view and reused for the listener.
        view = finder.findRequiredView(source, R.id.personal_icon, "field 'personalIcon' and method 'clickPersonalIcon'");
        target.personalIcon = finder.castView(view, R.id.personal_icon, "field 'personalIcon'");
        // The listener captures the final target, so a click always calls into the same instance
        // that was bound.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPersonalIcon();
            }
        });
        view = finder.findRequiredView(source, R.id.personal_name, "field 'personalNickName' and method 'clickPersonalName'");
        target.personalNickName = finder.castView(view, R.id.personal_name, "field 'personalNickName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPersonalName();
            }
        });
        view = finder.findRequiredView(source, R.id.personal_info_des, "field 'personalDes' and method 'clickPersonalInfoDes'");
        target.personalDes = finder.castView(view, R.id.personal_info_des, "field 'personalDes'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPersonalInfoDes();
            }
        });
        // The three counters are fields only, with no click handling; the target's refreshViews
        // fills in their text later.
        target.liveCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.live_count, "field 'liveCount'"), R.id.live_count, "field 'liveCount'");
        target.followCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.follow_count, "field 'followCount'"), R.id.follow_count, "field 'followCount'");
        target.followerCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.follower_count, "field 'followerCount'"), R.id.follower_count, "field 'followerCount'");
        ((View) finder.findRequiredView(source, R.id.activity_personal_account_exit, "method 'logout'")).setOnClickListener(new DebouncingOnClickListener() {
            // The remaining ids are click targets only, and none of them is stored on the target.
            @Override
            public void doClick(View p0) {
                target.logout();
            }
        });
        ((View) finder.findRequiredView(source, R.id.activity_personal_account_follow, "method 'clickFollow'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFollow();
            }
        });
        ((View) finder.findRequiredView(source, R.id.activity_personal_account_fans, "method 'clickFans'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFans();
            }
        });
        ((View) finder.findRequiredView(source, R.id.activity_personal_account_setting, "method 'clickSetting'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSetting();
            }
        });
        ((View) finder.findRequiredView(source, R.id.activity_personal_account_about, "method 'clickAbout'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAbout();
            }
        });
        ((View) finder.findRequiredView(source, R.id.activity_personal_account_questions, "method 'qalist'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.qalist();
            }
        });
        ((View) finder.findRequiredView(source, R.id.activity_personal_account_live, "method 'myLive'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myLive();
            }
        });
    }

    /**
     * After this, the target holds no references to the bound views; the click listeners set in
     * bind are not removed here.
     */
    @Override
    public void unbind(T target) {
        target.personalIcon = null;
        target.personalNickName = null;
        target.personalDes = null;
        target.liveCount = null;
        target.followCount = null;
        target.followerCount = null;
    }

}
