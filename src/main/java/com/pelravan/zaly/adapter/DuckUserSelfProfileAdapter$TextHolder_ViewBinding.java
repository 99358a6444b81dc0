/*
 * Fills the key label, value label and row container of a `DuckUserSelfProfileAdapter.TextHolder`
 * from an inflated row. Each lookup fails if its ID is absent or not of the expected view type.
 * `unbind` nulls the three fields and may run only once.
 */
package com.pelravan.zaly.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckUserSelfProfileAdapter$TextHolder_ViewBinding implements Unbinder {
  private DuckUserSelfProfileAdapter.TextHolder target;

  @UiThread
  public DuckUserSelfProfileAdapter$TextHolder_ViewBinding(DuckUserSelfProfileAdapter.TextHolder target,
      View source) {
    this.target = target;

    target.tvItemKeyTextType = Utils.findRequiredViewAsType(source, R.id.tv_item_key_text_type, "field 'tvItemKeyTextType'", TextView.class);
    target.tvItemValueTextType = Utils.findRequiredViewAsType(source, R.id.tv_item_value_text_type, "field 'tvItemValueTextType'", TextView.class);
    target.llItemContentTextType = Utils.findRequiredViewAsType(source, R.id.ll_item_content_text_type, "field 'llItemContentTextType'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckUserSelfProfileAdapter.TextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any repeated `unbind` throw at the check above.
    this.target = null;

    target.tvItemKeyTextType = null;
    target.tvItemValueTextType = null;
    target.llItemContentTextType = null;
  }
}
