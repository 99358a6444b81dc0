/*
 * Shows each group member as an avatar and nickname row and reports row clicks through
 * OnMemberClickListener. The adapter reads the caller's list directly, so the caller changes it
 * and then calls a notify method. The listener may be set at any time because it is read when a
 * click happens.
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
import com.pelravan.zaly.bean.DuckGroupMembersDetailBean;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;

import java.util.List;

/**
 * 全部群成员列表（按群主、管理员、成员分组的标题由 SuspensionDecoration 画出）。
 * 持有调用方的列表，调用方改动后刷新。
 */
public class DuckGroupMembersDetailAdapter extends RecyclerView.Adapter<DuckGroupMembersDetailAdapter.ViewHolder> {

    /**
     * The caller's own list, not a copy; its size and order are what the RecyclerView sees.
     */
    private final List<DuckGroupMembersDetailBean> members;
    private final Context context;
    private final Site site;
    private OnMemberClickListener listener;

    public DuckGroupMembersDetailAdapter(List<DuckGroupMembersDetailBean> members, Context context, Site site) {
        this.members = members;
        this.context = context;
        this.site = site;
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false so the RecyclerView adds it itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.duck_recycle_item_group_members_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DuckGroupMembersDetailBean bean = members.get(position);
        SiteUser user = bean.getSiteUser();
        // Holders are recycled, so a bean without a SiteUser gets an empty name and no image
        // rather than keeping the previous row's content.
        if (user != null) {
            holder.name.setText(user.getNickname());
            ImageLoader.loadAvatar(context, holder.avatar, user.getAvatar(), site);
        } else {
            holder.name.setText("");
            holder.avatar.setImageDrawable(null);
        }
        // A new click listener on each bind keeps the captured bean matched to the row now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMemberClick(v, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_group_members_detail_item_avatar);
            name = view.findViewById(R.id.tv_group_members_detail_item_name);
        }
    }

    public interface OnMemberClickListener {
        void onMemberClick(View v, DuckGroupMembersDetailBean bean);
    }
}
