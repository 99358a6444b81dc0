/*
 * Lists groups by name and avatar from a list the caller owns, and reports row taps to an optional
 * listener as a position. Each holder gets one click listener when it is created. The row it
 * stands for is read from a position tag that every bind refreshes.
 */
package com.pelravan.zaly.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.image.ImageLoader;

import java.util.List;

public class DuckGroupChatListAdatper extends RecyclerView.Adapter<DuckGroupChatListAdatper.DuckGroupChatListViewHolder> {

    private List<SiteGroup> groups;
    private Site site;
    private Context context;
    private OnGroupItemClickListener listener = null;

    /**
     * The list is kept as given, so the caller must notify the adapter after changing it.
     */
    public DuckGroupChatListAdatper(List<SiteGroup> groups, Context context, Site site) {
        this.groups = groups;
        this.context = context;
        this.site = site;
    }

    @Override
    public DuckGroupChatListAdatper.DuckGroupChatListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.duck_recycle_item_group_list, parent, false);
        DuckGroupChatListAdatper.DuckGroupChatListViewHolder holder = new DuckGroupChatListViewHolder(v);
        // One listener per holder, made once; because it reads the tag, a reused holder reports
        // the position of its latest bind.
        holder.llDuckGroupListItemContent.setOnClickListener( new ItemClickListener());
        return holder;
    }

    /**
     * Turns a tap into a position by parsing the tag set in onBindViewHolder.
     */
    class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (listener != null) {
                int position = Integer.parseInt(v.getTag().toString());
                listener.onItemClick(v, position);
            }
        }
    }

    @Override
    public void onBindViewHolder(DuckGroupChatListAdatper.DuckGroupChatListViewHolder holder, int position) {
        holder.llDuckGroupListItemContent.setTag(position);
        holder.tvDuckGroupListItemName.setText(groups.get(position).getGroupName());
        // The avatar is requested on every bind, with no check against the image already shown.
        ImageLoader.loadGroupAvatar(context, holder.ivDuckGroupListItemAvatar, groups.get(position).getGroupAvatar(), site);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return groups != null ? groups.size() : 0;
    }

    public static class DuckGroupChatListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_duck_group_list_item_avatar)
        ImageView ivDuckGroupListItemAvatar;
        @BindView(R.id.tv_duck_group_list_item_name)
        TextView tvDuckGroupListItemName;
        @BindView(R.id.ll_duck_group_list_item_content)
        LinearLayout llDuckGroupListItemContent;

        public DuckGroupChatListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setOnItemClickListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnGroupItemClickListener {
        void onItemClick(View v, int position);
    }
}
