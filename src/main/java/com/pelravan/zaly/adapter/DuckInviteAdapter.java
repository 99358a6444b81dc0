/*
 * Lists members with a checkbox and keeps the chosen SiteUsers in an internal list. The mode and
 * userRole given to the constructor decide, through isSelectable(), which rows can be ticked.
 * Tapping a selectable row toggles it and sends the whole selection to OnSelectListener. Rows are
 * only appended, through addData().
 */
package com.pelravan.zaly.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.DuckGroupMemberBean;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 勾选列表：邀请好友(1001)、移除成员(1002)、设置管理员(1003)。
 * 只能移除身份低于自己的成员，只能把普通成员设为管理员。
 */
public class DuckInviteAdapter extends RecyclerView.Adapter<DuckInviteAdapter.ViewHolder> {

    private final List<DuckGroupMemberBean> items = new ArrayList<>();
    /**
     * Membership is checked with contains() and remove(), so it follows SiteUser.equals; the
     * selection outlives any recycled row view.
     */
    private final List<SiteUser> selected = new ArrayList<>();
    private final Context context;
    private final Site site;
    private final int mode;
    private final int userRole;
    private OnSelectListener listener;

    public DuckInviteAdapter(Context context, Site site, int mode, int userRole) {
        this.context = context;
        this.site = site;
        this.mode = mode;
        this.userRole = userRole;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void addData(List<DuckGroupMemberBean> beans) {
        items.addAll(beans);
        notifyDataSetChanged();
    }

    /**
     * Mode 1003 accepts only memberType 1 and mode 1001 accepts every row. Any other mode needs a
     * memberType below userRole: userRole 3 accepts memberType 2 but not 3.
     */
    private boolean isSelectable(DuckGroupMemberBean bean) {
        if (mode == 1003) {
            return bean.getMemberType() == 1;
        }
        return mode == 1001 || bean.getMemberType() < userRole;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DuckGroupMemberBean bean = items.get(position);
        final SiteUser user = bean.getSiteUser();
        holder.name.setText(user.getNickname());
        ImageLoader.loadAvatar(context, holder.avatar, user.getAvatar(), site);
        // A disabled checkbox marks a row that the click handler below ignores.
        holder.checkBox.setEnabled(isSelectable(bean));
        // The checked state comes from selected, not from the recycled view, so a reused holder
        // shows the right tick.
        holder.checkBox.setChecked(selected.contains(user));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectable(bean)) {
                    return;
                }
                // remove() returns false when the user was absent, so one call toggles: a present
                // user is dropped and an absent one is added.
                if (!selected.remove(user)) {
                    selected.add(user);
                }
                holder.checkBox.setChecked(selected.contains(user));
                if (listener != null) {
                    // The listener gets the adapter's own list object, not a snapshot, so it also
                    // sees later toggles.
                    listener.updateSelection(selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final CheckBox checkBox;

        ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_duck_invite_item_avatar);
            name = view.findViewById(R.id.tv_duck_invite_item_name);
            checkBox = view.findViewById(R.id.cb_duck_invite_item);
        }
    }

    public interface OnSelectListener {
        void updateSelection(List<SiteUser> selectedUsers);
    }
}
