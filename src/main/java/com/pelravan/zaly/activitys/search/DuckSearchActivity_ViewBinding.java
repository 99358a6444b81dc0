/*
 * Connects a DuckSearchActivity to its layout. The constructor stores the toolbar, its title, the
 * two result lists and the search field in fields of the activity, and sends clicks on the cancel
 * control to onViewClicked through a debounced listener. unbind nulls those fields and removes
 * that listener, and it may run only once.
 */
package com.pelravan.zaly.activitys.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class DuckSearchActivity_ViewBinding implements Unbinder {
  private DuckSearchActivity target;

  /**
   * The cancel control is not stored in any activity field; it is kept here only so unbind can
   * remove its listener.
   */
  private View cancelView;

  @UiThread
  public DuckSearchActivity_ViewBinding(final DuckSearchActivity target, View source) {
    this.target = target;

    View view;
    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.duckRvSearchFriend = Utils.findRequiredViewAsType(source, R.id.duck_rv_search_friend, "field 'duckRvSearchFriend'", XRecyclerView.class);
    target.duckRvSearchGroup = Utils.findRequiredViewAsType(source, R.id.duck_rv_search_group, "field 'duckRvSearchGroup'", XRecyclerView.class);
    target.duckEtSearchEdit = Utils.findRequiredViewAsType(source, R.id.duck_et_search_edit, "field 'duckEtSearchEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.duck_et_search_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target first means a second call throws IllegalStateException instead of
    // reaching the views again.
    DuckSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDuckToolbarTitle = null;
    target.toolbar = null;
    target.duckRvSearchFriend = null;
    target.duckRvSearchGroup = null;
    target.duckEtSearchEdit = null;

    // The listener holds the activity, so removing it cuts the link from the cancel view back to
    // the activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
