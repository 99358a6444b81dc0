/*
 * Assigns the key label, image and row container of a `DuckUserSelfProfileAdapter.ImageHolder`
 * from an inflated row, failing if any required ID is missing or of the wrong view type. `unbind`
 * clears the three fields and throws on a second call.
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

public class DuckUserSelfProfileAdapter$ImageHolder_ViewBinding implements Unbinder {
  private DuckUserSelfProfileAdapter.ImageHolder target;

  @UiThread
  public DuckUserSelfProfileAdapter$ImageHolder_ViewBinding(DuckUserSelfProfileAdapter.ImageHolder target,
      View source) {
    this.target = target;

    target.tvItemKeyImageType = Utils.findRequiredViewAsType(source, R.id.tv_item_key_image_type, "field 'tvItemKeyImageType'", TextView.class);
    target.ivItemValueImageType = Utils.findRequiredViewAsType(source, R.id.iv_item_value_image_type, "field 'ivItemValueImageType'", ImageView.class);
    target.llItemContentImageType = Utils.findRequiredViewAsType(source, R.id.ll_item_content_image_type, "field 'llItemContentImageType'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckUserSelfProfileAdapter.ImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a later `unbind` hits the check above and throws.
    this.target = null;

    target.tvItemKeyImageType = null;
    target.ivItemValueImageType = null;
    target.llItemContentImageType = null;
  }
}
