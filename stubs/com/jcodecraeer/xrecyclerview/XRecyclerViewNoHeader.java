// Stand-in for the load-more-only list of the XRecyclerView family (com.jcodecraeer), which no
// Maven registry serves: an XRecyclerView with no refresh-header row and no pull-to-refresh, and a
// one-method load-more listener.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

public class XRecyclerViewNoHeader extends XRecyclerView {

    public XRecyclerViewNoHeader(Context context) {
        this(context, null);
    }

    public XRecyclerViewNoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        hasRefreshHeader = false;
        setPullRefreshEnabled(false);
    }

    public interface LoadingListener {
        void onLoadMore();
    }

    public void setLoadingListener(final LoadingListener listener) {
        super.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }
}
