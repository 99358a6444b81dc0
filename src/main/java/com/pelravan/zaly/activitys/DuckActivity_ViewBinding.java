/*
 * Fills DuckActivity's view fields from the given root view and attaches click handlers that
 * forward to homePageMiniProgram and toSiteMange. The constructor does every lookup at once, so a
 * missing or wrongly typed view fails at bind time rather than at first use. The two clicked views
 * are kept in fields of this object because unbind must detach their listeners after the
 * activity's own references are gone. unbind may run only once; it clears the activity's fields
 * and both listeners so the views no longer call back into it.
 */
package com.pelravan.zaly.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;
import com.pelravan.zaly.widget.DuckNoScrollViewPager;

public class DuckActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private DuckActivity target;

    /**
     * Kept only so unbind can remove the listener set on the mini-program row, which the activity
     * also holds as llDuckToolbarMiniProgram.
     */
    private View miniProgramView;
    /**
     * The toolbar content row has no activity field, so this is the only reference unbind can use
     * to detach its listener.
     */
    private View toolbarContentView;

    @UiThread
    public DuckActivity_ViewBinding(final DuckActivity target, View source) {
        this.target = target;

        View view;
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", DuckNoScrollViewPager.class);
        target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
        target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.dropDownArrow = Utils.findRequiredViewAsType(source, R.id.drop_down_arrow, "field 'dropDownArrow'", ImageView.class);
        target.videoFullView = Utils.findRequiredViewAsType(source, R.id.full_video, "field 'videoFullView'", FrameLayout.class);
        target.mainLl = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'mainLl'", LinearLayout.class);
        // One lookup serves both the field and the click method, and the description names both so
        // a missing view's error says what needed it.
        view = Utils.findRequiredView(source, R.id.ll_duck_toolbar_mini_program, "field 'llDuckToolbarMiniProgram' and method 'homePageMiniProgram'");
        target.llDuckToolbarMiniProgram = Utils.castView(view, R.id.ll_duck_toolbar_mini_program, "field 'llDuckToolbarMiniProgram'", LinearLayout.class);
        miniProgramView = view;
        // The debouncing listener drops a second click that arrives before it re-enables itself on
        // the main thread, so a fast double tap calls homePageMiniProgram once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.homePageMiniProgram();
            }
        });
        target.ivDuckToolbarMiniProgram = Utils.findRequiredViewAsType(source, R.id.iv_duck_toolbar_mini_program, "field 'ivDuckToolbarMiniProgram'", ImageView.class);
        target.tvDuckToolbarMiniProgram = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_mini_program, "field 'tvDuckToolbarMiniProgram'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_duck_toolbar_content, "method 'toSiteMange'");
        toolbarContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toSiteMange();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DuckActivity target = this.target;
        // A second unbind throws here, because target is set to null just below before anything
        // else is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewpager = null;
        target.bottomNavigation = null;
        target.tvDuckToolbarTitle = null;
        target.toolbar = null;
        target.dropDownArrow = null;
        target.videoFullView = null;
        target.mainLl = null;
        target.llDuckToolbarMiniProgram = null;
        target.ivDuckToolbarMiniProgram = null;
        target.tvDuckToolbarMiniProgram = null;

        miniProgramView.setOnClickListener(null);
        miniProgramView = null;
        toolbarContentView.setOnClickListener(null);
        toolbarContentView = null;
    }
}
