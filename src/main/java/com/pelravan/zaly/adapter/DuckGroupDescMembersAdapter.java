/*
 * Shows group members as cells with a nickname and avatar, optionally followed by one invite cell
 * after the last member. Names and avatars come from locally stored site users found by member id.
 * Taps go to a listener as either a member position or an invite event.
 */
package com.pelravan.zaly.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DuckGroupDescMembersAdapter
        extends RecyclerView.Adapter<DuckGroupDescMembersAdapter.ViewHolder> {

    List<GroupMember> members = new ArrayList<>();
    OnMemberClickListener listener = null;
    /**
     * Read by getItemCount and so by the layout; changing it takes effect at the next refresh of
     * the list.
     */
    protected boolean showInviteButton;

    private Context context;
    private Site site;

    public DuckGroupDescMembersAdapter(Context context, Site site, boolean showInviteButton) {
        this.context = context;
        this.site = site;
        this.showInviteButton = showInviteButton;
    }

    public void setShowInviteButton(boolean showInviteButton) {
        this.showInviteButton = showInviteButton;
    }

    /**
     * Copies the given members into the adapter's own list and redraws.
     */
    public void setMembers(List<GroupMember> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    /**
     * Valid only for positions below the member count; the invite cell has no member.
     */
    public GroupMember getMember(int position) {
        return members.get(position);
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.duck_recycle_item_group_desc_members, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A new listener is set on each bind, capturing this position, so a recycled cell reports
        // the position it last showed.
        holder.membersContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position equals the member count only for the trailing invite cell, which exists
                // only when the invite button is enabled.
                if (position == members.size()) {
                    // invite click
                    listener.onInviteClick();
                } else {
                    // member click
                    listener.onMemberClick(view, position);
                }
            }
        });
        // With 3 members and the invite button on, positions 0 to 2 are members and position 3 is
        // the invite cell.
        if (position == members.size()) {
            holder.membersName.setText(context.getString(R.string.duck_activity_group_profile_invite_friend));
            holder.membersAvatar.setImageResource(R.mipmap.ic_duck_group_desc_list_invite);
        } else {
            GroupMember member = members.get(position);
            // The user is looked up by the site's row id and the member's user id.
            SiteUser siteUser = SiteUserRepository.findUser(site.getRowId(), member.getUserId());
            // If the member's user is not stored locally, the name and avatar are cleared.
            if (siteUser == null) {
                holder.membersName.setText("");
                holder.membersAvatar.setImageDrawable(null);
                // Returning here also skips the avatar load, so a recycled cell does not keep the
                // previous member's picture.
                return;
            }
            holder.membersName.setText(siteUser.getNickname());
            ImageLoader.loadUserAvatar(context, holder.membersAvatar, siteUser.getAvatar(), site);
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null member list shows nothing, not even the invite cell; otherwise the
        // invite cell adds one to the count.
        if (showInviteButton) {
            return (members != null && !members.isEmpty()) ? members.size() + 1 : 0;
        }
        return (members != null && !members.isEmpty()) ? members.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.duck_item_iv_group_desc_members_avatar)
        ImageView membersAvatar;
        @BindView(R.id.duck_item_tv_group_desc_members_name)
        TextView membersName;
        @BindView(R.id.duck_item_ll_group_desc_members_content)
        LinearLayout membersContent;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * Member taps carry the member's position; a tap on the invite cell comes with no position.
     */
    public interface OnMemberClickListener {
        void onMemberClick(View v, int position);

        void onInviteClick();
    }
}
