/*
 * Binds the four views of one live grid item into the view holder's fields: the clickable root,
 * the thumbnail, the status label and the background image. On unbind it sets all four fields back
 * to null, so the holder no longer refers to those views.
 */
package com.ralreren.camera.ui.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class UserLiveFragment$MyLiveViewHolder$$ViewBinder<T extends com.ralreren.camera.ui.account.UserLiveFragment.MyLiveViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The root is stored as a plain View without a cast, because the holder only sets a click
    // listener on it.
    view = finder.findRequiredView(source, R.id.item_user_live, "field 'root'");
    target.root = view;
    // Each required lookup fails with the quoted field name when the item layout lacks that id.
    view = finder.findRequiredView(source, R.id.item_user_live_icon, "field 'liveIcon'");
    target.liveIcon = finder.castView(view, R.id.item_user_live_icon, "field 'liveIcon'");
    view = finder.findRequiredView(source, R.id.item_user_live_status, "field 'statusIcon'");
    target.statusIcon = finder.castView(view, R.id.item_user_live_status, "field 'statusIcon'");
    view = finder.findRequiredView(source, R.id.item_live_bg, "field 'liveBg'");
    target.liveBg = finder.castView(view, R.id.item_live_bg, "field 'liveBg'");
  }

  @Override
  public void unbind(T target) {
    target.root = null;
    target.liveIcon = null;
    target.statusIcon = null;
    target.liveBg = null;
  }
}
