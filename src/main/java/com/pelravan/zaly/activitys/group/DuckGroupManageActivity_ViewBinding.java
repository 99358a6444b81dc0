/*
 * Binds the views of a group management screen's layout into fields of the activity, and sends
 * clicks on five row layouts to the activity's single onViewClicked method. The constructor looks
 * up each view by resource id, and ButterKnife's lookup throws at once if a required id is absent
 * from the layout. The five clickable rows are also kept in this binder's own fields, so unbind
 * can detach their listeners after the activity's fields are gone. unbind may run only once: it
 * clears the activity's fields and the listeners, and a second call throws.
 */
package com.pelravan.zaly.activitys.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckGroupManageActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. Null afterwards, which is how a repeated unbind is detected.
   */
  private DuckGroupManageActivity target;

  /**
   * These five views are kept separately from the activity's fields because unbind nulls those
   * fields first and still needs these views to remove the click listeners.
   */
  private View nameView;
  private View descView;
  private View removeMembersView;
  private View setView;
  private View permissView;

  @UiThread
  public DuckGroupManageActivity_ViewBinding(DuckGroupManageActivity target, View source) {
    this.target = target;

    View view;
    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.rlDuckToolbarContent = Utils.findRequiredViewAsType(source, R.id.rl_duck_toolbar_content, "field 'rlDuckToolbarContent'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivGroupManageNameLeft = Utils.findRequiredViewAsType(source, R.id.iv_group_manage_name_bt_left, "field 'ivGroupManageNameLeft'", ImageView.class);
    // The view is looked up raw and then cast, instead of using findRequiredViewAsType, because
    // the untyped view is also stored and given a listener. The description string names both the
    // field and the method, so a missing id produces an error naming both.
    view = Utils.findRequiredView(source, R.id.rl_group_manage_name, "field 'rlGroupManageName' and method 'onViewClicked'");
    target.rlGroupManageName = Utils.castView(view, R.id.rl_group_manage_name, "field 'rlGroupManageName'", RelativeLayout.class);
    nameView = view;
    // ButterKnife's debouncing listener ignores further clicks until its reset runs on the main
    // thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five rows call the same activity method with the clicked row as the argument. Any
        // per-row behaviour therefore has to come from that view, for example its id.
        target.onViewClicked(p0);
      }
    });
    // The description and "edited" text views are bound for display only; only the RelativeLayout
    // rows get click listeners.
    target.tvGroupManageDesc = Utils.findRequiredViewAsType(source, R.id.tv_group_manage_desc, "field 'tvGroupManageDesc'", TextView.class);
    target.tvGroupManageEditted = Utils.findRequiredViewAsType(source, R.id.tv_group_manage_editted, "field 'tvGroupManageEditted'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_manage_desc, "field 'rlGroupManageDesc' and method 'onViewClicked'");
    target.rlGroupManageDesc = Utils.castView(view, R.id.rl_group_manage_desc, "field 'rlGroupManageDesc'", RelativeLayout.class);
    descView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_group_manage_remove_members, "field 'rlGroupManageRemoveMembers' and method 'onViewClicked'");
    target.rlGroupManageRemoveMembers = Utils.castView(view, R.id.rl_group_manage_remove_members, "field 'rlGroupManageRemoveMembers'", RelativeLayout.class);
    removeMembersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_group_manage_set, "field 'rlGroupManageSet' and method 'onViewClicked'");
    target.rlGroupManageSet = Utils.castView(view, R.id.rl_group_manage_set, "field 'rlGroupManageSet'", RelativeLayout.class);
    setView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGroupManageName = Utils.findRequiredViewAsType(source, R.id.tv_group_manage_name, "field 'tvGroupManageName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_manage_permiss, "field 'rlGroupManagePermiss' and method 'onViewClicked'");
    target.rlGroupManagePermiss = Utils.castView(view, R.id.rl_group_manage_permiss, "field 'rlGroupManagePermiss'", RelativeLayout.class);
    permissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckGroupManageActivity target = this.target;
    // Guards against double unbinding, since every field below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so the guard trips on any later call.
    this.target = null;

    target.tvDuckToolbarTitle = null;
    target.rlDuckToolbarContent = null;
    target.toolbar = null;
    target.ivGroupManageNameLeft = null;
    target.rlGroupManageName = null;
    target.tvGroupManageDesc = null;
    target.tvGroupManageEditted = null;
    target.rlGroupManageDesc = null;
    target.rlGroupManageRemoveMembers = null;
    target.rlGroupManageSet = null;
    target.tvGroupManageName = null;
    target.rlGroupManagePermiss = null;

    // Removing each listener drops the anonymous class, which captured the activity, so the views
    // no longer keep it reachable.
    nameView.setOnClickListener(null);
    nameView = null;
    descView.setOnClickListener(null);
    descView = null;
    removeMembersView.setOnClickListener(null);
    removeMembersView = null;
    setView.setOnClickListener(null);
    setView = null;
    permissView.setOnClickListener(null);
    permissView = null;
  }
}
