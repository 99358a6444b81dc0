/*
 * Lays out a site's plugins as a grid of logo and name cells and passes a tapped cell's SitePlugin
 * to OnPluginItemClickListener. The adapter owns its list. clear() empties it and addPlugins()
 * appends, each followed by a full redraw, so replacing the content takes clear() then
 * addPlugins(). setSite() supplies the site used to load logos.
 */
package com.pelravan.zaly.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravan.zaly.R;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 小程序格子：站点插件的图标和名称，点击交给 OnPluginItemClickListener。
 */
public class DuckIndexPluginsAdapter extends RecyclerView.Adapter<DuckIndexPluginsAdapter.PluginViewHolder> {

    private final Context context;
    /**
     * Owned by the adapter; callers only append to it or empty it through the methods below.
     */
    private final List<SitePlugin> plugins = new ArrayList<>();
    /**
     * Read at bind time, so calling setSite() before adding plugins makes every cell load its logo
     * against that site.
     */
    private Site site;
    private OnPluginItemClickListener listener;

    public DuckIndexPluginsAdapter(Context context) {
        this.context = context;
    }

    public void setOnPluginItemClickListener(OnPluginItemClickListener listener) {
        this.listener = listener;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public void clear() {
        plugins.clear();
        notifyDataSetChanged();
    }

    public void addPlugins(List<SitePlugin> sitePlugins) {
        // Appends without checking for duplicates; adding the same plugins twice shows them twice.
        plugins.addAll(sitePlugins);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return plugins.size();
    }

    @Override
    public PluginViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_index_plugin, parent, false);
        return new PluginViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PluginViewHolder holder, int position) {
        final SitePlugin plugin = plugins.get(position);
        holder.name.setText(plugin.getName());
        ImageLoader.loadAvatar(context, holder.logo, plugin.getLogo(), site);
        // The plugin is captured on each bind and the listener is read at click time, so a
        // listener set later still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPluginItemClick(v, plugin);
                }
            }
        });
    }

    public interface OnPluginItemClickListener {
        void onPluginItemClick(View view, SitePlugin sitePlugin);
    }

    static class PluginViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;

        PluginViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.iv_duck_index_plugin_item_logo);
            name = view.findViewById(R.id.tv_duck_index_plugin_item_name);
        }
    }
}
