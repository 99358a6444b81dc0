/*
 * Finds the key text, value text, row container and `left` image views of a `TextHolder` row and
 * stores them in the holder. `unbind` nulls the same four fields and may be called only once. Each
 * lookup fails loudly if the layout lacks that ID or the view is of another type.
 */
package com.pelravan.zaly.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckUserProfileCustomAdapter$TextHolder_ViewBinding implements Unbinder {
  private DuckUserProfileCustomAdapter.TextHolder target;

  @UiThread
  public DuckUserProfileCustomAdapter$TextHolder_ViewBinding(DuckUserProfileCustomAdapter.TextHolder target,
      View source) {
    this.target = target;

    target.tvItemKeyTextType = Utils.findRequiredViewAsType(source, R.id.tv_item_key_text_type, "field 'tvItemKeyTextType'", TextView.class);
    target.tvItemValueTextType = Utils.findRequiredViewAsType(source, R.id.tv_item_value_text_type, "field 'tvItemValueTextType'", TextView.class);
    target.llItemContentTextType = Utils.findRequiredViewAsType(source, R.id.ll_item_content_text_type, "field 'llItemContentTextType'", LinearLayout.class);
    // `left` is an `ImageView` that the adapter later hides.
    target.left = Utils.findRequiredViewAsType(source, R.id.iv_item_value_text_left, "field 'left'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckUserProfileCustomAdapter.TextHolder target = this.target;
    // Throws if bindings were already cleared by an earlier `unbind`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemKeyTextType = null;
    target.tvItemValueTextType = null;
    target.llItemContentTextType = null;
    target.left = null;
  }
}
