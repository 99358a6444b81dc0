/*
 * Looks up the activity's views by id, stores them in its fields and sends clicks on the cancel
 * view to onViewClicked; unbind undoes all of it and may run only once.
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

public class DuckSearchDetailActivity_ViewBinding implements Unbinder {
  private DuckSearchDetailActivity activity;

  /**
   * Kept so that unbind can detach the click listener from the cancel view.
   */
  private View cancelView;

  @UiThread
  public DuckSearchDetailActivity_ViewBinding(final DuckSearchDetailActivity activity, View source
      ) {
    this.activity = activity;

    View view;
    // Each required lookup throws an exception naming the field when the id is absent from the
    // layout or the view has another type.
    activity.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.duckEtSearchEdit = Utils.findRequiredViewAsType(source, R.id.duck_et_search_edit, "field 'duckEtSearchEdit'", EditText.class);
    activity.duckRvSearchDetail = Utils.findRequiredViewAsType(source, R.id.duck_rv_search_detail, "field 'duckRvSearchDetail'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.duck_et_search_cancel, "method 'onViewClicked'");
    cancelView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap calls onViewClicked
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckSearchDetailActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The activity reference is cleared first, so a second unbind hits the check above and throws.
    this.activity = null;

    activity.tvDuckToolbarTitle = null;
    activity.toolbar = null;
    activity.duckEtSearchEdit = null;
    activity.duckRvSearchDetail = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
