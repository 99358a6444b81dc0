/*
 * Shows search results as a scrolling list of site users, each row with a nickname and an avatar.
 * Callers fill the public `users` list, through `addUser` or directly, and then refresh the
 * adapter themselves; only `clear` triggers a redraw. The site from `setSite` is passed to
 * `ImageLoader` with every avatar address. Taps on a row go to the `OnItemClickListener`, if one
 * is set, with the row's adapter position.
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
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DuckSearchListAdapter extends RecyclerView.Adapter<DuckSearchListAdapter.ViewHolder> {
    private Context  context;
    /**
     * Public and shared by reference with `getUsers`, so outside code can change the rows without
     * going through this adapter.
     */
    public List<SiteUser> users = new ArrayList<>();
    private Site site;
    private OnItemClickListener itemClickListener;

    public DuckSearchListAdapter(Context context) {
        this.context = context;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent and `false` applies the parent's layout params without
        // attaching the view; `RecyclerView` attaches it itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.duck_recycle_item_search_friend, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final SiteUser user = users.get(position);
        viewHolder.duckItemSearchFriendName.setText(user.getNickname());
        // A new listener replaces the old one on each bind. It reports the position captured at
        // that bind, so it is only current until the row is bound again.
        viewHolder.duckItemSearchFriendContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets rows be tapped before `setItemClickListener` is called, or
                // after it is reset to null.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        // 头像地址与 tag 中记录的一致时不重复加载
        if (!user.getAvatar().equals(viewHolder.duckItemSearchFriendAvatar.getTag(R.id.glideid))) {
            // Only reached when the avatar address differs from the one stored under the `glideid`
            // tag. A recycled holder that already shows the same address skips the reload, and
            // recording the address after the load makes the next bind compare against it.
            // `getAvatar()` must not be null, since `equals` is called on it.
            ImageLoader.loadImage(context, viewHolder.duckItemSearchFriendAvatar, user.getAvatar(), site);
            viewHolder.duckItemSearchFriendAvatar.setTag(R.id.glideid, user.getAvatar());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return users != null ? users.size() : 0;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does not notify the adapter, so several users can be added before one refresh. The caller
     * must call a notify method before the new rows appear.
     */
    public void addUser(SiteUser user) {
        users.add(user);
    }

    public void clear() {
        users.clear();
        // Unlike `addUser`, this redraws at once because every row is gone.
        notifyDataSetChanged();
    }

    public List<SiteUser> getUsers() {
        return users;
    }

    /**
     * Throws `IndexOutOfBoundsException` for an index outside 0 to `size - 1`.
     */
    public SiteUser getUser(int index) {
        return users.get(index);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.duck_item_search_friend_content) LinearLayout duckItemSearchFriendContent;
        @BindView(R.id.duck_item_search_friend_avatar) ImageView   duckItemSearchFriendAvatar;
        @BindView(R.id.duck_item_search_friend_name)   TextView    duckItemSearchFriendName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        /**
         * `position` is the adapter position captured when the row was last bound.
         */
        void onItemClick(View view, int position);
    }
}
