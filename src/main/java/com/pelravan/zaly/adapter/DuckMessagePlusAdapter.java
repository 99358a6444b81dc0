/*
 * Fills the chat's more panel. Positions 0 and 1 are fixed album and camera cells with platform
 * icons, and each position n from 2 on shows plugin n-2 from plusItems. A click reports only the
 * adapter position, and the caller maps positions of 2 or more back to a plugin with getPlugin().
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
import com.pelravan.zaly.bean.PlusBean;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天“更多”面板：位置 0 相册，1 拍照，之后是站点的聊天插件
 */
public class DuckMessagePlusAdapter extends RecyclerView.Adapter<DuckMessagePlusAdapter.PlusHolder> {
    private Context context;
    private Site site;
    /**
     * Starts empty, so the panel shows just the two fixed cells; setPlusItems() replaces this
     * reference with the caller's list.
     */
    private List<PlusBean> plusItems = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public DuckMessagePlusAdapter(Context context) {
        this.context = context;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPlusItems(List<PlusBean> plusItems) {
        this.plusItems = plusItems;
        notifyDataSetChanged();
    }

    public SitePlugin getPlugin(int position) {
        // Shifts past the two fixed cells: position 2 gives plusItems[0] and position 4 gives
        // plusItems[2]. Positions 0 and 1 fall outside the list.
        return plusItems.get(position - 2).getPlugin();
    }

    @Override
    public PlusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlusHolder(LayoutInflater.from(context).inflate(R.layout.duck_item_message_plus, parent, false));
    }

    @Override
    public void onBindViewHolder(final PlusHolder holder, int position) {
        if (position == 0) {
            holder.icon.setImageResource(android.R.drawable.ic_menu_gallery);
            holder.name.setText(R.string.duck_plus_album);
        } else if (position == 1) {
            holder.icon.setImageResource(android.R.drawable.ic_menu_camera);
            holder.name.setText(R.string.duck_plus_camera);
        } else {
            SitePlugin plugin = getPlugin(position);
            holder.name.setText(plugin.getName());
            // Plugin logos load through loadImage, unlike the fixed cells, which use bundled
            // drawables.
            ImageLoader.loadImage(context, holder.icon, plugin.getLogo(), site);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it reflects moves since binding.
                    // RecyclerView returns NO_POSITION if the holder is no longer tied to the
                    // adapter.
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Two fixed cells plus the plugins, so an empty plugin list still yields 2.
        return plusItems.size() + 2;
    }

    static class PlusHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        PlusHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.duck_iv_message_plus_icon);
            name = itemView.findViewById(R.id.duck_tv_message_plus_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
