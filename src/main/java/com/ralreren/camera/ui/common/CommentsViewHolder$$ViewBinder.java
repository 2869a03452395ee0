/*
 * Butter Knife binder for CommentsViewHolder. bind finds the image, comment-text and name views by
 * id in the row and stores them in the holder's package-private fields, and unbind clears them.
 * findRequiredView fails with an error that names the field when a view is missing from the
 * layout.
 */
package com.ralreren.camera.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

// Generated code from Butter Knife. Do not modify!
public class CommentsViewHolder$$ViewBinder<T extends CommentsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.index_image, "field 'userImage'");
    target.userImage = finder.castView(view, R.id.index_image, "field 'userImage'");
    view = finder.findRequiredView(source, R.id.index_text, "field 'userComment'");
    target.userComment = finder.castView(view, R.id.index_text, "field 'userComment'");
    view = finder.findRequiredView(source, R.id.liver_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.liver_name, "field 'userName'");
  }

  /**
   * Nulling the fields drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.userImage = null;
    target.userComment = null;
    target.userName = null;
  }
}
