/*
 * Binds the FrameLayout with id fragment_web_parent from an inflated view into the
 * HomePageFragment field fragmentWebParent, and unbind sets that field back to null so the
 * fragment drops its view reference.
 */
package com.pelravan.zaly.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  @UiThread
  public HomePageFragment_ViewBinding(HomePageFragment target, View source) {
    this.target = target;

    target.fragmentWebParent = Utils.findRequiredViewAsType(source, R.id.fragment_web_parent, "field 'fragmentWebParent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageFragment target = this.target;
    // Clearing target before the fields means a second unbind finds null and throws, so each
    // binding instance can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentWebParent = null;
  }
}
