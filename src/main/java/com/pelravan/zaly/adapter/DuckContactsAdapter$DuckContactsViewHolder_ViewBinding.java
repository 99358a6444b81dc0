/*
 * Binds a contacts row holder's avatar, name and content-layout fields to the views in its item
 * view, and sets them back to null on unbind. It holds only the holder it was created for.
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

public class DuckContactsAdapter$DuckContactsViewHolder_ViewBinding implements Unbinder {
  private DuckContactsAdapter.DuckContactsViewHolder target;

  @UiThread
  public DuckContactsAdapter$DuckContactsViewHolder_ViewBinding(DuckContactsAdapter.DuckContactsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has
    // another type.
    target.ivDuckContactsItemAvatar = Utils.findRequiredViewAsType(source, R.id.iv_duck_contacts_item_avatar, "field 'ivDuckContactsItemAvatar'", ImageView.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", TextView.class);
    target.llDuckContactsItemContent = Utils.findRequiredViewAsType(source, R.id.ll_duck_contacts_item_content, "field 'llDuckContactsItemContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckContactsAdapter.DuckContactsViewHolder target = this.target;
    // Unbinding twice throws; the target reference is dropped before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDuckContactsItemAvatar = null;
    target.contactName = null;
    target.llDuckContactsItemContent = null;
  }
}
