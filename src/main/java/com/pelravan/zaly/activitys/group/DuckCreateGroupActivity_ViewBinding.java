package com.pelravan.zaly.activitys.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

/**
 * Wires the activity's fields and click handlers to the inflated views. unbind undoes all of it.
 */
public class DuckCreateGroupActivity_ViewBinding implements Unbinder {
  private DuckCreateGroupActivity target;

  private View viewBtnCreateGroup;

  private View viewContainer;

  @UiThread
  public DuckCreateGroupActivity_ViewBinding(final DuckCreateGroupActivity target, View source) {
    this.target = target;

    View view;
    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etCreateGroupInput = Utils.findRequiredViewAsType(source, R.id.et_create_group_input, "field 'etCreateGroupInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_create_group, "field 'btnCreateGroup' and method 'onViewClicked'");
    target.btnCreateGroup = Utils.castView(view, R.id.btn_create_group, "field 'btnCreateGroup'", AppCompatButton.class);
    viewBtnCreateGroup = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap sends one create
    // request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlDuckToolbarContent = Utils.findRequiredViewAsType(source, R.id.rl_duck_toolbar_content, "field 'rlDuckToolbarContent'", RelativeLayout.class);
    // The container has no field. Only its view is kept, so unbind can remove the listener that
    // calls the no-argument onViewClicked.
    view = Utils.findRequiredView(source, R.id.container, "method 'onViewClicked'");
    viewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckCreateGroupActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvDuckToolbarTitle = null;
    target.toolbar = null;
    target.etCreateGroupInput = null;
    target.btnCreateGroup = null;
    target.rlDuckToolbarContent = null;

    // Clearing the listeners stops the views from holding on to the activity after unbind.
    viewBtnCreateGroup.setOnClickListener(null);
    viewBtnCreateGroup = null;
    viewContainer.setOnClickListener(null);
    viewContainer = null;
  }
}
