/*
 * Connects ProducerPrepareLiveFragment to its inflated layout. bind finds each required view by id
 * in the given source, casts it into the matching field of the target, and attaches click
 * listeners that call the fragment's handler methods. unbind later clears those fields. The
 * fragment's handlers read these fields, so they rely on bind having run first.
 */
package com.ralreren.camera.ui.live;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class ProducerPrepareLiveFragment$$ViewBinder<T extends ProducerPrepareLiveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the source layout. The quoted text names
    // the field or method, so the error message says which binding failed.
    view = finder.findRequiredView(source, R.id.preparelive_name, "field 'liveName'");
    target.liveName = finder.castView(view, R.id.preparelive_name, "field 'liveName'");
    view = finder.findRequiredView(source, R.id.preparelive_phone, "field 'livePhone' and method 'chooseLiveWay'");
    target.livePhone = finder.castView(view, R.id.preparelive_phone, "field 'livePhone'");
    // The three live-way buttons share one handler, chooseLiveWay, which tells them apart by view
    // id. DebouncingOnClickListener ignores further clicks, on any view that uses it, until the
    // main thread handles the re-enable step it posts, so a fast double tap cannot toggle a button
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.chooseLiveWay(v);       }
    });
    view = finder.findRequiredView(source, R.id.preparelive_camera, "field 'liveCamera' and method 'chooseLiveWay'");
    target.liveCamera = finder.castView(view, R.id.preparelive_camera, "field 'liveCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.chooseLiveWay(v);       }
    });
    view = finder.findRequiredView(source, R.id.preparelive_camera2, "field 'liveCamera2' and method 'chooseLiveWay'");
    target.liveCamera2 = finder.castView(view, R.id.preparelive_camera2, "field 'liveCamera2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.chooseLiveWay(v);       }
    });
    // The wechat, moment and weibo buttons likewise share one handler, chooseShare, which reads
    // the clicked view's id.
    view = finder.findRequiredView(source, R.id.preparelive_wechat, "field 'wechat' and method 'chooseShare'");
    target.wechat = finder.castView(view, R.id.preparelive_wechat, "field 'wechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.chooseShare(v);       }
    });
    view = finder.findRequiredView(source, R.id.preparelive_moment, "field 'moment' and method 'chooseShare'");
    target.moment = finder.castView(view, R.id.preparelive_moment, "field 'moment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.chooseShare(v);       }
    });
    view = finder.findRequiredView(source, R.id.preparelive_weibo, "field 'weibo' and method 'chooseShare'");
    target.weibo = finder.castView(view, R.id.preparelive_weibo, "field 'weibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.chooseShare(v);       }
    });
    view = finder.findRequiredView(source, R.id.preparelive_beginlive, "field 'beginLive' and method 'beginLive'");
    target.beginLive = finder.castView(view, R.id.preparelive_beginlive, "field 'beginLive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.beginLive();       }
    });
    view = finder.findRequiredView(source, R.id.preparelive_album, "field 'album' and method 'album'");
    target.album = finder.castView(view, R.id.preparelive_album, "field 'album'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.album();       }
    });
    // content is stored as a plain View with no cast and gets no click handler.
    view = finder.findRequiredView(source, R.id.producer_prepare_live_content, "field 'content'");
    target.content = view;
    // quit and closeKeyboard are bound only as click targets, with no field, so unbind has nothing
    // of theirs to clear.
    view = finder.findRequiredView(source, R.id.preparelive_quit, "method 'quit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.quit();       }
    });
    view = finder.findRequiredView(source, R.id.view_close_keyboard, "method 'closeKeyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.closeKeyboard();       }
    });
  }

  /**
   * unbind sets every bound field to null, while the listeners attached in bind stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.liveName = null;
    target.livePhone = null;
    target.liveCamera = null;
    target.liveCamera2 = null;
    target.wechat = null;
    target.moment = null;
    target.weibo = null;
    target.beginLive = null;
    target.album = null;
    target.content = null;
  }
}
