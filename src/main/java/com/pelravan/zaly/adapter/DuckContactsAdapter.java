/*
 * Shows contacts as rows with a nickname and an avatar and passes row taps to a listener along
 * with the tapped ContactBean. The adapter keeps its own list, filled by setContacts. Avatars load
 * with the Site given through setSite.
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
import com.pelravan.zaly.bean.ContactBean;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DuckContactsAdapter extends RecyclerView.Adapter<DuckContactsAdapter.DuckContactsViewHolder> {

    /**
     * Owned by the adapter; setContacts copies elements in rather than keeping the caller's list.
     */
    private List<ContactBean> contacts = new ArrayList<>();
    private Site site;
    private Context context;
    private OnContactClickListener listener = null;
    int position = 0;

    public DuckContactsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public DuckContactsAdapter.DuckContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.duck_recycle_item_contacts, parent, false);
        return new DuckContactsAdapter.DuckContactsViewHolder(v);
    }

    /**
     * Replaces all rows and redraws, so later changes to the caller's list do not show until the
     * next call.
     */
    public void setContacts(List<ContactBean> contacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made through it reach the adapter without a
     * notify.
     */
    public List<ContactBean> getContacts() {
        return this.contacts;
    }

    @Override
    public void onBindViewHolder(final DuckContactsViewHolder holder, final int position) {
        // The row's position is stored as a tag so the click handler can read it back from the
        // clicked view.
        holder.llDuckContactsItemContent.setTag(position);
        holder.contactName.setText(contacts.get(position).getSiteUser().getNickname());
        // The avatar is reloaded only when its id differs from the one tagged on the view under
        // R.id.glideid, so rebinding the same contact skips a load, while a reused holder showing
        // a contact with another avatar reloads.
        if (!contacts.get(position).getSiteUser().getAvatar().equals(holder.ivDuckContactsItemAvatar.getTag(R.id.glideid))) {
            ImageLoader.loadContactAvatar(context, holder.ivDuckContactsItemAvatar, contacts.get(position).getSiteUser().getAvatar(), site);
            holder.ivDuckContactsItemAvatar.setTag(R.id.glideid, contacts.get(position).getSiteUser().getAvatar());
        }

        holder.llDuckContactsItemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag set in this bind, which matches the position this holder currently
                // shows.
                int position = Integer.parseInt(v.getTag().toString());
                listener.onContactClick(v, contacts.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * Holds the three views of one contact row, bound through ButterKnife.
     */
    public static class DuckContactsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_duck_contacts_item_avatar)
        ImageView ivDuckContactsItemAvatar;
        @BindView(R.id.contact_name)
        TextView contactName;
        @BindView(R.id.ll_duck_contacts_item_content)
        LinearLayout llDuckContactsItemContent;

        public DuckContactsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    public interface OnContactClickListener {
        void onContactClick(View v, ContactBean contact);
    }

    public void setSite(Site site) {
        this.site = site;
    }
}
