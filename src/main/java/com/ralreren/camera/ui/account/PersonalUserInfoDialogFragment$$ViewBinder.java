/*
 * Connects the dialog fragment to the views of its inflated layout. bind finds each view by id
 * under source, casts it and stores it on target. It gives the tab, block and close views
 * debounced listeners that call the matching target methods. Unlike the activity binder it has no
 * parent binder, and it also keeps the block view in blockView so the fragment can change its
 * icon. unbind clears all nine fields.
 */
package com.ralreren.camera.ui.account;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class PersonalUserInfoDialogFragment$$ViewBinder<T extends PersonalUserInfoDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a missing id fails with an error naming the quoted field or
    // method.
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
    // Debounced listeners ignore a click that follows right after an accepted one, so a double tap
    // fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickLiveTab();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_follow, "field 'followTab' and method 'clickFollowTab'");
    target.followTab = finder.castView(view, R.id.user_info_follow, "field 'followTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickFollowTab();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_fans, "field 'fansTab' and method 'clickFansTab'");
    target.fansTab = finder.castView(view, R.id.user_info_fans, "field 'fansTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickFansTab();
      }
    });
    // This is the same id as the activity's defriend view, but here the view is both stored and
    // clickable, because deFriend and the block callbacks swap its image.
    view = finder.findRequiredView(source, R.id.user_info_defriend, "field 'blockView' and method 'deFriend'");
    target.blockView = finder.castView(view, R.id.user_info_defriend, "field 'blockView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.deFriend();
      }
    });
    // The close view only gets a listener; no field holds it.
    view = finder.findRequiredView(source, R.id.user_info_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.close();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After this call every bound field reads null, including blockView.
    target.userIcon = null;
    target.userName = null;
    target.userDes = null;
    target.titleSlidView = null;
    target.bodyViewPager = null;
    target.liveTab = null;
    target.followTab = null;
    target.fansTab = null;
    target.blockView = null;
  }
}
