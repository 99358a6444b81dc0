/*
 * Connects GroupSpeakerListActivity's annotated fields to views in its layout and routes clicks on
 * the banned row to onBannedSwitch; unbind undoes both. The constructor must run after the content
 * view is set, since every lookup is required and fails if an id is absent.
 */
package com.pelravan.zaly.activitys.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class GroupSpeakerListActivity_ViewBinding implements Unbinder {
  private GroupSpeakerListActivity target;

  /**
   * Kept only so unbind can detach the click listener from the same view.
   */
  private View groupBannedView;

  @UiThread
  public GroupSpeakerListActivity_ViewBinding(final GroupSpeakerListActivity target, View source) {
    this.target = target;

    View view;
    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.rlDuckToolbarContent = Utils.findRequiredViewAsType(source, R.id.rl_duck_toolbar_content, "field 'rlDuckToolbarContent'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.duckExpandGroupSpeakerList = Utils.findRequiredViewAsType(source, R.id.duck_expand_group_speaker_list, "field 'duckExpandGroupSpeakerList'", ExpandableListView.class);
    target.duckStGroupBanned = Utils.findRequiredViewAsType(source, R.id.duck_st_group_banned, "field 'duckStGroupBanned'", Switch.class);
    view = Utils.findRequiredView(source, R.id.duck_ll_group_banned, "method 'onBannedSwitch'");
    groupBannedView = view;
    // The debouncing listener drops a second click that arrives before its reset is posted to the
    // main thread, so a fast double tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBannedSwitch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSpeakerListActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDuckToolbarTitle = null;
    target.rlDuckToolbarContent = null;
    target.toolbar = null;
    target.duckExpandGroupSpeakerList = null;
    target.duckStGroupBanned = null;

    // The listener is removed from the view before the reference is dropped.
    groupBannedView.setOnClickListener(null);
    groupBannedView = null;
  }
}
