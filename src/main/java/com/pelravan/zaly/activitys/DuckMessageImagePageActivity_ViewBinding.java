/*
 * Connects the image-page activity's fields and its save click to views found inside a source
 * view, and disconnects them later. The constructor fills the three view fields and puts a click
 * listener on the save view that calls onSaveClicked; unbind clears all of it and may run only
 * once.
 */
package com.pelravan.zaly.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckMessageImagePageActivity_ViewBinding implements Unbinder {
  private DuckMessageImagePageActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View saveView;

  @UiThread
  public DuckMessageImagePageActivity_ViewBinding(final DuckMessageImagePageActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vpDuckImagePage = Utils.findRequiredViewAsType(source, R.id.vp_duck_image_page, "field 'vpDuckImagePage'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_duck_image_page_save, "method 'onSaveClicked'");
    saveView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one tap
    // starts one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckMessageImagePageActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDuckToolbarTitle = null;
    target.toolbar = null;
    target.vpDuckImagePage = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}
