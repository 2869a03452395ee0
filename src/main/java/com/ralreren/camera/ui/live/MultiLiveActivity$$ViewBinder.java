/*
 * Connects MultiLiveActivity to its layout. bind first lets the base binder run. It then looks up
 * each required view, casts it into the matching activity field and, for tappable views, attaches
 * a listener that calls the matching activity method. Last, it resolves two strings from the
 * source's context. unbind runs the base unbind and then nulls the same 24 view fields. Every
 * @Bind, @OnClick and @BindString declaration in the activity has one matching step here, so an
 * id, field or handler name changed on one side must change on the other.
 */
package com.ralreren.camera.ui.live;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

/**
 * The type parameter ties the binder to MultiLiveActivity or a subclass, so assignments reach its
 * package-private fields and handler calls reach its public methods directly.
 */
public class MultiLiveActivity$$ViewBinder<T extends com.ralreren.camera.ui.live.MultiLiveActivity> extends com.ralreren.camera.ui.component.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the inherited bindings are in place before the subclass
    // fields below are filled.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from the source, and its last argument names
    // what was being bound in that failure; castView then converts the found view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.like_num, "field 'likeNum'");
    target.likeNum = finder.castView(view, R.id.like_num, "field 'likeNum'");
    view = finder.findRequiredView(source, R.id.comments_layout, "field 'commentsLayout'");
    // commentsLayout is declared as a plain View, so the found view is stored without a cast.
    target.commentsLayout = view;
    view = finder.findRequiredView(source, R.id.user_liver_icon, "field 'user_liver_icon'");
    target.user_liver_icon = finder.castView(view, R.id.user_liver_icon, "field 'user_liver_icon'");
    view = finder.findRequiredView(source, R.id.user_liver_name, "field 'user_liver_name'");
    target.user_liver_name = finder.castView(view, R.id.user_liver_name, "field 'user_liver_name'");
    view = finder.findRequiredView(source, R.id.tv_people_num, "field 'tv_people_num'");
    target.tv_people_num = finder.castView(view, R.id.tv_people_num, "field 'tv_people_num'");
    view = finder.findRequiredView(source, R.id.ll_jubao, "field 'll_jubao'");
    target.ll_jubao = finder.castView(view, R.id.ll_jubao, "field 'll_jubao'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rl_title'");
    target.rl_title = finder.castView(view, R.id.rl_title, "field 'rl_title'");
    view = finder.findRequiredView(source, R.id.ll_send, "field 'll_send'");
    target.ll_send = finder.castView(view, R.id.ll_send, "field 'll_send'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    target.rl_bottom = finder.castView(view, R.id.rl_bottom, "field 'rl_bottom'");
    view = finder.findRequiredView(source, R.id.et_input, "field 'et_input'");
    target.et_input = finder.castView(view, R.id.et_input, "field 'et_input'");
    // The description names both the field and the handler, because this one lookup serves both
    // the iv_sms field and its onSmsClick listener.
    view = finder.findRequiredView(source, R.id.iv_sms, "field 'iv_sms' and method 'onSmsClick'");
    target.iv_sms = finder.castView(view, R.id.iv_sms, "field 'iv_sms'");
    // The listener goes on the same view just stored in iv_sms. ButterKnife's debouncing listener
    // drops taps that follow a handled tap too quickly, so a double tap calls onSmsClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSmsClick();
        }
      });
    // The share, like, panel, report and follow icons below repeat the same pattern: store the
    // field, then route debounced taps to share, periscope, onActionClick, onJubaoClick and
    // follow.
    view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'share'");
    target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.share();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_zan, "field 'iv_zan' and method 'periscope'");
    target.iv_zan = finder.castView(view, R.id.iv_zan, "field 'iv_zan'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.periscope();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_action, "field 'iv_action' and method 'onActionClick'");
    target.iv_action = finder.castView(view, R.id.iv_action, "field 'iv_action'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onActionClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_all, "field 'rl_all'");
    target.rl_all = finder.castView(view, R.id.rl_all, "field 'rl_all'");
    view = finder.findRequiredView(source, R.id.live_periscope, "field 'periscopeLayout'");
    target.periscopeLayout = finder.castView(view, R.id.live_periscope, "field 'periscopeLayout'");
    view = finder.findRequiredView(source, R.id.ll_follow, "field 'll_follow'");
    target.ll_follow = finder.castView(view, R.id.ll_follow, "field 'll_follow'");
    view = finder.findRequiredView(source, R.id.iv_follow_jubao, "field 'iv_follow_jubao' and method 'onJubaoClick'");
    target.iv_follow_jubao = finder.castView(view, R.id.iv_follow_jubao, "field 'iv_follow_jubao'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onJubaoClick();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_follow_photo, "field 'iv_follow_photo'");
    target.iv_follow_photo = finder.castView(view, R.id.iv_follow_photo, "field 'iv_follow_photo'");
    view = finder.findRequiredView(source, R.id.tv_follow_name, "field 'tv_follow_name'");
    target.tv_follow_name = finder.castView(view, R.id.tv_follow_name, "field 'tv_follow_name'");
    view = finder.findRequiredView(source, R.id.tv_follow_num, "field 'tv_follow_num'");
    target.tv_follow_num = finder.castView(view, R.id.tv_follow_num, "field 'tv_follow_num'");
    view = finder.findRequiredView(source, R.id.tv_followers_num, "field 'tv_followers_num'");
    target.tv_followers_num = finder.castView(view, R.id.tv_followers_num, "field 'tv_followers_num'");
    view = finder.findRequiredView(source, R.id.tv_follow_location, "field 'tv_follow_location'");
    target.tv_follow_location = finder.castView(view, R.id.tv_follow_location, "field 'tv_follow_location'");
    view = finder.findRequiredView(source, R.id.btn_follow, "field 'btn_follow' and method 'follow'");
    target.btn_follow = finder.castView(view, R.id.btn_follow, "field 'btn_follow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.follow();
        }
      });
    // video_container, btn_send, close_btn and layout1 get only a click handler and no field, so
    // unbind below has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.video_container, "method 'onClickcloseKeyboard'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickcloseKeyboard();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_send, "method 'onSendClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSendClick();
        }
      });
    view = finder.findRequiredView(source, R.id.close_btn, "method 'close'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.close();
        }
      });
    view = finder.findRequiredView(source, R.id.layout1, "method 'isShowFollowView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.isShowFollowView();
        }
      });
    // Both strings are read once at bind time from the source's resources. unbind does not reset
    // liverLeave or liverBack, so they keep their text after the views are released.
    Resources res = finder.getContext(source).getResources();
    target.liverLeave = res.getString(R.string.liver_leave_dont_go_away);
    target.liverBack = res.getString(R.string.liver_comeback);
  }

  /**
   * Only the 24 view fields are nulled, after the base unbind. The click listeners stay on the
   * views themselves, and any activity code that touches a view field after this point gets null.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.likeNum = null;
    target.commentsLayout = null;
    target.user_liver_icon = null;
    target.user_liver_name = null;
    target.tv_people_num = null;
    target.ll_jubao = null;
    target.rl_title = null;
    target.ll_send = null;
    target.rl_bottom = null;
    target.et_input = null;
    target.iv_sms = null;
    target.iv_share = null;
    target.iv_zan = null;
    target.iv_action = null;
    target.rl_all = null;
    target.periscopeLayout = null;
    target.ll_follow = null;
    target.iv_follow_jubao = null;
    target.iv_follow_photo = null;
    target.tv_follow_name = null;
    target.tv_follow_num = null;
    target.tv_followers_num = null;
    target.tv_follow_location = null;
    target.btn_follow = null;
  }
}
