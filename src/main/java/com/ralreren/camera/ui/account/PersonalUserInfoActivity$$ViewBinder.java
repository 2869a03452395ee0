/*
 * Wires the activity's layout into its fields and click handlers. bind looks up each view by
 * resource id under source, casts it to the field's type and stores it on target. For the three
 * tabs, the defriend view and the close view it also attaches a debounced listener that calls the
 * matching target method. The parent binding runs first, so the base activity's own views are set
 * before these. unbind clears only the field assignments; the listeners stay on the views.
 */
package com.ralreren.camera.ui.account;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class PersonalUserInfoActivity$$ViewBinder<T extends PersonalUserInfoActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so every
    // id listed here must exist in the layout the activity inflates.
    view = finder.findRequiredView(source, R.id.user_info_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_info_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.user_info_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_info_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.user_info_des, "field 'userDes'");
    target.userDes = finder.castView(view, R.id.user_info_des, "field 'userDes'");
    view = finder.findRequiredView(source, R.id.title_slid_view, "field 'titleSlidView'");
    target.titleSlidView = finder.castView(view, R.id.title_slid_view, "field 'titleSlidView'");
    view = finder.findRequiredView(source, R.id.user_info_body, "field 'bodyViewPager'");
    target.bodyViewPager = finder.castView(view, R.id.user_info_body, "field 'bodyViewPager'");
    view = finder.findRequiredView(source, R.id.user_info_live, "field 'liveTab' and method 'clickLiveTab'");
    target.liveTab = finder.castView(view, R.id.user_info_live, "field 'liveTab'");
    // A DebouncingOnClickListener ignores a click that comes right after an accepted one, so a
    // quick double tap runs clickLiveTab once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickLiveTab();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_follow, "field 'followTab' and method 'clickFollowTab'");
    target.followTab = finder.castView(view, R.id.user_info_follow, "field 'followTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickFollowTab();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_fans, "field 'fansTab' and method 'clickFansTab'");
    target.fansTab = finder.castView(view, R.id.user_info_fans, "field 'fansTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickFansTab();
      }
    });
    // The defriend and close views are looked up only to attach listeners; no field keeps them.
    view = finder.findRequiredView(source, R.id.user_info_defriend, "method 'deFriend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.deFriend();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.close();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // These calls drop the activity's references to its views, so code that runs after unbind
    // reads null from these fields.
    target.userIcon = null;
    target.userName = null;
    target.userDes = null;
    target.titleSlidView = null;
    target.bodyViewPager = null;
    target.liveTab = null;
    target.followTab = null;
    target.fansTab = null;
  }
}
