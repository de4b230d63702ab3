/*
 * Butter Knife binder for SettingActivity: bind looks up each required view in source, casts it
 * into the matching field of target, and wires three buttons to the activity's click methods.
 * unbind clears the six view fields. Because it assigns the target's fields directly, those fields
 * cannot be private. The ids and names here must match the @Bind and @OnClick annotations in
 * SettingActivity.
 */
package com.torladex.crm.ui;

import android.view.View;

import com.torladex.crm.R;

// Generated code from Butter Knife. Do not modify!
public class SettingActivity$$ViewBinder<T extends com.torladex.crm.ui.SettingActivity>
  implements butterknife.ButterKnife.ViewBinder<T> {

  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target,
      Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout and names the field in its
    // message, so a missing view stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.sp_dialog_size, "field 'spDialogSize'");
    target.spDialogSize = finder.castView(view, R.id.sp_dialog_size, "field 'spDialogSize'");
    view = finder.findRequiredView(source, R.id.switch_version_update_notify, "field 'switchVersionUpdateNotify'");
    target.switchVersionUpdateNotify = finder.castView(view, R.id.switch_version_update_notify, "field 'switchVersionUpdateNotify'");
    view = finder.findRequiredView(source, R.id.sp_content_size, "field 'spContentSize'");
    target.spContentSize = finder.castView(view, R.id.sp_content_size, "field 'spContentSize'");
    view = finder.findRequiredView(source, R.id.switch_phone_listener, "field 'switchPhoneListener'");
    target.switchPhoneListener = finder.castView(view, R.id.switch_phone_listener, "field 'switchPhoneListener'");
    view = finder.findRequiredView(source, R.id.switch_login_auto, "field 'switchLoginAuto'");
    target.switchLoginAuto = finder.castView(view, R.id.switch_login_auto, "field 'switchLoginAuto'");
    view = finder.findRequiredView(source, R.id.switch_show_sliddingmenu, "field 'switchShowSliding'");
    target.switchShowSliding = finder.castView(view, R.id.switch_show_sliddingmenu, "field 'switchShowSliding'");
    view = finder.findRequiredView(source, R.id.btn_quit, "method 'quit'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.quit(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_logout, "method 'logout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.logout(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_show_version_info, "method 'showVersionInfo'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showVersionInfo(p0);
        }
      });
  }

  /**
   * Only the six fields are set back to null; the click listeners stay attached to their buttons.
   */
  @Override public void unbind(T target) {
    target.spDialogSize = null;
    target.switchVersionUpdateNotify = null;
    target.spContentSize = null;
    target.switchPhoneListener = null;
    target.switchLoginAuto = null;
    target.switchShowSliding = null;
  }
}
