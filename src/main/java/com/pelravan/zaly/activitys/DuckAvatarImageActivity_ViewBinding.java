/*
 * Butter Knife binding for DuckAvatarImageActivity. The constructor looks up the four view fields,
 * fails if a required id is missing, and attaches debounced click listeners that call
 * onSaveClicked and onChangeClicked. unbind nulls the fields and removes the listeners, and may
 * run only once.
 */
package com.pelravan.zaly.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckAvatarImageActivity_ViewBinding implements Unbinder {
  private DuckAvatarImageActivity target;

  /**
   * The click views are kept so unbind can remove their listeners.
   */
  private View saveView;

  private View changeView;

  @UiThread
  public DuckAvatarImageActivity_ViewBinding(final DuckAvatarImageActivity target, View source) {
    this.target = target;

    View view;
    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivDuckAvatarImage = Utils.findRequiredViewAsType(source, R.id.iv_duck_avatar_image, "field 'ivDuckAvatarImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_duck_avatar_image_save, "method 'onSaveClicked'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClicked();
      }
    });
    // This id is both a field and a click target, so one lookup serves both and castView checks
    // its type.
    view = Utils.findRequiredView(source, R.id.tv_duck_avatar_image_change, "field 'tvDuckAvatarImageChange' and method 'onChangeClicked'");
    target.tvDuckAvatarImageChange = Utils.castView(view, R.id.tv_duck_avatar_image_change, "field 'tvDuckAvatarImageChange'", TextView.class);
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckAvatarImageActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDuckToolbarTitle = null;
    target.toolbar = null;
    target.ivDuckAvatarImage = null;
    target.tvDuckAvatarImageChange = null;

    saveView.setOnClickListener(null);
    saveView = null;
    changeView.setOnClickListener(null);
    changeView = null;
  }
}
