/*
 * Puts a white, click-absorbing FrameLayout over a container and switches between its loading and
 * empty children, or hides the whole overlay for content. A helper comes from wrap, for any
 * ViewGroup, or from attach, for an activity. With attach, each Toolbar layout change resets the
 * overlay's top margin to the Toolbar's bottom edge. The loading view is built lazily as a
 * ProgressBar unless a layout replaces it, and the empty view exists only after setEmptyResource.
 */
package com.pelravan.zaly.widget.status;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载 / 空 / 内容 三种状态. The loading and empty views are shown in an overlay added as the last
 * child of the wrapped ViewGroup (a FrameLayout-like root draws it over the content); the wrapped
 * view itself stays where it is. attach() puts the overlay into the activity's content frame,
 * below the screen's Toolbar.
 */
public class LoadingStatusHelper {

    private final ViewGroup root;
    private final FrameLayout overlay;
    private View loadingView;
    private View emptyView;

    private LoadingStatusHelper(ViewGroup root, boolean showLoading) {
        this.root = root;
        overlay = new FrameLayout(root.getContext());
        overlay.setBackgroundColor(Color.WHITE);
        // Clickable, so taps on the shown overlay stop there instead of reaching the content
        // below.
        overlay.setClickable(true);
        overlay.setVisibility(View.GONE);
        // Added once, as the root's last child at construction. MarginLayoutParams is the type
        // placeBelow later casts to.
        root.addView(overlay, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (showLoading) {
            showLoading();
        }
    }

    public static LoadingStatusHelper wrap(View view) {
        return wrap(view, true);
    }

    /**
     * @param showLoading start in the loading state
     */
    public static LoadingStatusHelper wrap(View view, boolean showLoading) {
        // The view has to be a ViewGroup, otherwise the cast throws ClassCastException.
        return new LoadingStatusHelper((ViewGroup) view, showLoading);
    }

    public static LoadingStatusHelper attach(Activity activity, boolean showLoading) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final LoadingStatusHelper helper = new LoadingStatusHelper(content, showLoading);
        // The search is depth-first, and the first Toolbar met under the content frame wins. With
        // none found, the overlay covers the whole frame.
        final Toolbar toolbar = findToolbar(content);
        if (toolbar != null) {
            toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    helper.placeBelow(toolbar);
                }
            });
        }
        return helper;
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void placeBelow(View toolbar) {
        int[] bar = new int[2];
        int[] frame = new int[2];
        toolbar.getLocationInWindow(bar);
        root.getLocationInWindow(frame);
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) overlay.getLayoutParams();
        // The Toolbar's bottom in the root's coordinates: a toolbar at window y 80 and 56 high,
        // over a root at y 80, gives a 56 px margin.
        final int top = bar[1] + toolbar.getHeight() - frame[1];
        // Only a changed margin is applied, and it is posted rather than set inside the layout
        // callback that runs this.
        if (lp.topMargin != top) {
            lp.topMargin = top;
            overlay.post(new Runnable() {
                @Override
                public void run() {
                    overlay.setLayoutParams(lp);
                }
            });
        }
    }

    public void setLoadingResource(@LayoutRes int layout) {
        loadingView = replace(loadingView, layout);
    }

    public void setEmptyResource(@LayoutRes int layout) {
        emptyView = replace(emptyView, layout);
    }

    private View replace(View old, int layout) {
        // A replaced view keeps the old one's visibility, so swapping the layout while it shows
        // keeps it shown. A first view starts hidden.
        int visibility = old != null ? old.getVisibility() : View.GONE;
        if (old != null) {
            overlay.removeView(old);
        }
        View view = LayoutInflater.from(root.getContext()).inflate(layout, overlay, false);
        view.setVisibility(visibility);
        overlay.addView(view);
        return view;
    }

    /**
     * The loading view, inflated whether or not it shows (a round progress bar until
     * setLoadingResource).
     */
    public View getLoadingView() {
        if (loadingView == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER);
            loadingView = new ProgressBar(root.getContext());
            loadingView.setVisibility(View.GONE);
            overlay.addView(loadingView, lp);
        }
        return loadingView;
    }

    public void showLoading() {
        show(getLoadingView());
    }

    public void showEmpty() {
        // Without setEmptyResource this passes null and behaves like showContent, hiding the
        // overlay.
        show(emptyView);
    }

    public void showContent() {
        show(null);
    }

    private void show(View view) {
        if (loadingView != null) {
            // At most one child ends visible, and the overlay itself shows only when a view is
            // given.
            loadingView.setVisibility(view == loadingView ? View.VISIBLE : View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(view == emptyView ? View.VISIBLE : View.GONE);
        }
        overlay.setVisibility(view != null ? View.VISIBLE : View.GONE);
        if (view != null) {
            // Raises the overlay above views added to the root after it.
            overlay.bringToFront();
        }
    }
}
