/*
 * Bottom popup listing a site's mini programs in a four-column grid over a dimmed background
 * supplied by BackgroundDarkPopupWindow. The caller fills it through setSite, setPlugins or
 * clearPlugins, all of which act on DuckIndexPluginsAdapter, and then calls show, which refuses to
 * open on an empty list. Item clicks and dismissal are passed on to PluginMenuListener. On dismiss
 * the host Activity's window alpha is also reset to fully opaque.
 */
package com.pelravan.zaly.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelravan.zaly.R;
import com.pelravan.zaly.adapter.DuckIndexPluginsAdapter;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class PluginMenuPopupWindow extends bakerj.backgrounddarkpopupwindow.BackgroundDarkPopupWindow
        implements PopupWindow.OnDismissListener,
        DuckIndexPluginsAdapter.OnPluginItemClickListener {
    private Context context;
    private View contentView;
    private PluginMenuListener listener;
    // minis
    private XRecyclerView recyclerView;
    private DuckIndexPluginsAdapter pluginAdapter;


    /**
     * The context must be an Activity, because onDismiss casts it to one.
     */
    public PluginMenuPopupWindow(View contentView, Context context) {
        super(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.context = context;
        setContentView(contentView);
        this.contentView = contentView;

        // initViews looks up the list inside contentView, so the field has to be assigned first.
        initViews();

        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        setOnDismissListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initViews() {
        setFocusable(true);
        setOutsideTouchable(true);
        // Giving the window a background drawable, even one built from a null bitmap, is what lets
        // outside touches dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(),
                (Bitmap) null));
        setAnimationStyle(R.style.anim_menu_bottombar);

        TextView pluginHeader = new TextView(context);
        pluginHeader.setText(context.getString(R.string.duck_activity_index_all_mini_progream));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics()));
        // The left margin is 20dp converted to pixels, while the top margin of 10 is passed as raw
        // pixels.
        layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()), 10, 0, 0);
        pluginHeader.setLayoutParams(layoutParams);
        pluginHeader.setGravity(Gravity.CENTER_VERTICAL);
        pluginHeader.setTextColor(context.getResources().getColor(R.color.textBlack));
        pluginHeader.getPaint().setFakeBoldText(true);

        recyclerView = contentView.findViewById(R.id.duck_fragment_rv_app_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // Paging and pull-to-refresh are switched off; the grid is filled only through setPlugins.
        recyclerView.setNoMore(true);
        recyclerView.setPullRefreshEnabled(false);
        // The bold title becomes a header row of the XRecyclerView, placed above the plugin grid.
        recyclerView.addHeaderView(pluginHeader);
        recyclerView.setLoadingMoreEnabled(false);

        pluginAdapter = new DuckIndexPluginsAdapter(context);
        pluginAdapter.setOnPluginItemClickListener(this); // this 实现 DuckIndexPluginsAdapter.OnPluginItemClickListener 监听器
        recyclerView.setAdapter(pluginAdapter);
    }

    public void show(View anchor) {
        // With no adapter items, a toast is shown and the popup stays closed.
        if (pluginAdapter.getItemCount() == 0) {
            ToastUtils.showShort(context.getString(R.string.duck_toast_site_no_mini_program));
            return;
        }
        setDarkStyle(-1);
        setDarkColor(Color.parseColor("#a0000000")); //黑色背景

        resetDarkPosition();
        darkAbove(anchor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // h is the distance from the anchor's visible bottom to the screen bottom. Under
            // Gravity.BOTTOM the y offset is measured upward, so the popup's bottom lands 1px
            // above the anchor's top. For example, screen height 1920, anchor bottom 1800 and
            // anchor height 150 give y = 150 + 120 + 1 = 271.
            int h = ScreenUtils.getScreenHeight() - rect.bottom;
            showAtLocation(anchor, Gravity.BOTTOM, 0,
                    anchor.getHeight() + Math.abs(h) + 1);
        } else {
            // This branch ignores any space below the anchor, so the popup sits 1px above the
            // anchor only when the anchor touches the screen bottom.
            showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight() + 1);
        }
    }

    public void setListener(PluginMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPluginItemClick(View view, SitePlugin sitePlugin) {
        if (listener != null) {
            listener.onPluginSelected(sitePlugin);
        }
    }

    public void setSite(Site site) {
        // Changing the site also empties the grid, so setPlugins must follow to show the new
        // site's plugins.
        pluginAdapter.setSite(site);
        pluginAdapter.clear();
    }

    public void setPlugins(List<SitePlugin> plugins) {
        // Replaces the list rather than appending to it: the old items are cleared first.
        pluginAdapter.clear();
        pluginAdapter.addPlugins(plugins);
    }

    public void clearPlugins() {
        pluginAdapter.clear();
    }


    @Override
    public void onDismiss() {
        setWindowAlpha((Activity) context, 1.0f);
        if (listener != null) {
            listener.onMenuDismissed();
        }
    }

    /**
     * 设置Window Alpha
     *
     * @param alpha 透明度
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Only an alpha of exactly 1 clears FLAG_DIM_BEHIND; any other value sets it. The
        // attributes are then written back to the window so the change takes effect.
        if (alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    public interface PluginMenuListener {
        void onPluginSelected(SitePlugin plugin);

        void onMenuDismissed();
    }

}
