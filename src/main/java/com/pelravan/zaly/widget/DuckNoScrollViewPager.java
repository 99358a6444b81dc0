/*
 * Both touch hooks return false, so the pager never takes a gesture from its children and never
 * drags on touches that reach it.
 */
package com.pelravan.zaly.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that pages only through setCurrentItem: swipes pass to the pages.
 */
public class DuckNoScrollViewPager extends ViewPager {

    public DuckNoScrollViewPager(Context context) {
        super(context);
    }

    public DuckNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
