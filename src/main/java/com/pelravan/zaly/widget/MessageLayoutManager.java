/*
 * LinearLayoutManager for message lists that keeps RecyclerView's prefetch pass from crashing the
 * app; all constructors forward unchanged to the superclass.
 */
package com.pelravan.zaly.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 忽略预取时抛出的IllegalArgumentException
 */
public class MessageLayoutManager extends LinearLayoutManager {

    public MessageLayoutManager(Context context) {
        super(context);
    }

    public MessageLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MessageLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        // Only IllegalArgumentException is swallowed. When it occurs, prefetch for this scroll
        // step simply ends with whatever positions were already registered, while other exceptions
        // still propagate.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (IllegalArgumentException e) {
        }
    }
}
