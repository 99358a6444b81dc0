/*
 * Builds each fragment's presenter from the second type argument of its BaseFragment supertype. It
 * attaches the fragment as that presenter's view in onCreate and detaches it in onDestroy, and it
 * offers a two-button confirm dialog.
 */
package com.pelravan.zaly.basic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Fragment 基类: the presenter exists from onCreate on, before onCreateView uses it.
 */
public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment {

    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing BaseFragment.class tells the factory where to stop climbing the class chain and
        // whose type arguments to read.
        presenter = PresenterFactory.create(getClass(), BaseFragment.class);
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public void showConfirmDialog(String content, String positive, String negative,
                                  MaterialDialog.SingleButtonCallback callback) {
        // Uses the host activity as its context, so call this only while the fragment is attached.
        // onAny sends both buttons to the one callback, which must check the action it receives.
        new MaterialDialog.Builder(getActivity())
                .content(content)
                .positiveText(positive)
                .negativeText(negative)
                .onAny(callback)
                .show();
    }
}
