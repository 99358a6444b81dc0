/*
 * Looks up the room RecyclerView in the fragment's inflated layout, stores it on the fragment, and
 * clears that reference again in unbind.
 */
package com.pelravan.zaly.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

/**
 * Binds the room list of ChatRoomFragment from the inflated layout and releases it on unbind.
 */
public class ChatRoomFragment_ViewBinding implements Unbinder {
  private ChatRoomFragment target;

  @UiThread
  public ChatRoomFragment_ViewBinding(ChatRoomFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a RecyclerView.
    target.duckRvFragmentRoom = Utils.findRequiredViewAsType(source, R.id.duck_rv_fragment_room, "field 'duckRvFragmentRoom'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomFragment target = this.target;
    // A second unbind call throws, since target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.duckRvFragmentRoom = null;
  }
}
