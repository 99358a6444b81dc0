package com.pelravan.zaly.activitys.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Binds only the toolbar, title and list. There are no click handlers, so unbind just clears the
 * fields.
 */
public class DuckGroupChatListActivity_ViewBinding implements Unbinder {
  private DuckGroupChatListActivity target;

  @UiThread
  public DuckGroupChatListActivity_ViewBinding(DuckGroupChatListActivity target, View source) {
    this.target = target;

    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_duck_activity_group_chat_list, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckGroupChatListActivity target = this.target;
    // A second unbind throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvDuckToolbarTitle = null;
    target.toolbar = null;
    target.mRecyclerView = null;
  }
}
