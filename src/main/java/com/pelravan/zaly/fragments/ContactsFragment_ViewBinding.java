/*
 * Connects a ContactsFragment to its inflated layout. The constructor finds the list, index bar
 * and hint views by id, stores them in the fragment's fields, and attaches a debouncing click
 * listener to the search bar that calls onSearch. unbind reverses this by nulling those fields and
 * removing the listener. It works only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.pelravan.zaly.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;
import com.pelravan.zaly.widget.DuckContactsIndexBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  /**
   * Kept so that unbind can detach the search bar's click listener.
   */
  private View searchBarView;

  @UiThread
  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_duck_fragment_contacts, "field 'mRecyclerView'", XRecyclerView.class);
    target.ibDuckFragmentIndexBar = Utils.findRequiredViewAsType(source, R.id.ib_duck_fragment_index_bar, "field 'ibDuckFragmentIndexBar'", DuckContactsIndexBar.class);
    target.tvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'tvSideBarHint'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.duck_search_bar_content, "method 'onSearch'");
    searchBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.ibDuckFragmentIndexBar = null;
    target.tvSideBarHint = null;

    searchBarView.setOnClickListener(null);
    searchBarView = null;
  }
}
