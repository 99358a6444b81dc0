/*
 * Feeds an ExpandableListView with speaker groups: each ExpandSpeaker is a header and its
 * SiteUsers are the children. Group position decides the actions. In group 0 each child's action
 * button removes a speaker and the header shows a cancel-all button; in any other group the button
 * adds a speaker. Clicks go to OnSpeakerActionListener, which is looked up when the click happens,
 * so it can be set after the views exist.
 */
package com.pelravan.zaly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.ExpandSpeaker;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;

import java.util.List;

/**
 * 发言人页的两组：0 当前发言人（取消，全部取消），1 其他成员（设为发言人）。
 */
public class DuckGroupSpeakerExpandAdapter extends BaseExpandableListAdapter {

    /**
     * The list is held as given; after changing it the caller has to notify the adapter for the
     * list view to redraw.
     */
    private final List<ExpandSpeaker> speakers;
    private final Context context;
    private final Site site;
    private OnSpeakerActionListener listener;

    /**
     * The group is not read: the screen rebuilds both lists from its own copy of it.
     */
    public DuckGroupSpeakerExpandAdapter(List<ExpandSpeaker> speakers, Context context, Site site, SiteGroup siteGroup) {
        this.speakers = speakers;
        this.context = context;
        this.site = site;
    }

    public void setOnSpeakerActionListener(OnSpeakerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return speakers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return speakers.get(groupPosition).getSiteUsers().size();
    }

    @Override
    public ExpandSpeaker getGroup(int groupPosition) {
        return speakers.get(groupPosition);
    }

    @Override
    public SiteUser getChild(int groupPosition, int childPosition) {
        return speakers.get(groupPosition).getSiteUsers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds() returns false, so the list view does not rely
        // on ids surviving a data change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is, so every field below is set again, including
        // visibility and the listener.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.duck_expand_item_speaker_group, parent, false);
        ((TextView) view.findViewById(R.id.tv_speaker_group_name)).setText(getGroup(groupPosition).getName());
        View cancelAll = view.findViewById(R.id.tv_speaker_group_cancel_all);
        // Only a non-empty group 0 shows cancel-all: for example, group 0 with 3 speakers shows
        // it, while group 0 with none or group 1 hides it.
        cancelAll.setVisibility(groupPosition == 0 && getChildrenCount(0) > 0 ? View.VISIBLE : View.GONE);
        cancelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancleAllSpeaker(v);
                }
            }
        });
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.duck_expand_item_speaker, parent, false);
        // The child's SiteUser is captured final so the click reports the user shown in this
        // reused view.
        final SiteUser user = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.tv_speaker_item_name)).setText(user.getNickname());
        ImageLoader.loadAvatar(context, (ImageView) view.findViewById(R.id.iv_speaker_item_avatar), user.getAvatar(), site);
        TextView action = view.findViewById(R.id.tv_speaker_item_action);
        action.setText(groupPosition == 0 ? R.string.duck_label_remove_speaker : R.string.duck_label_add_speaker);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // groupPosition is captured at bind time, so the same button removes in group 0
                // and adds in any other group.
                if (groupPosition == 0) {
                    listener.onRemoveSpeakerClick(v, user);
                } else {
                    listener.onAddSpeakerClick(v, user);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; actions come only from the action button.
        return false;
    }

    public interface OnSpeakerActionListener {
        void onAddSpeakerClick(View view, SiteUser siteUser);

        void onRemoveSpeakerClick(View view, SiteUser siteUser);

        void cancleAllSpeaker(View view);
    }
}
