/*
 * Shows local search results for friends or groups, with an optional trailing row that asks for
 * more results of this adapter's SearchType. setItems() replaces the results and picks the site
 * from the first entry, and binding uses that site for every avatar. Result rows reuse
 * DuckSearchListAdapter's holder; the more row has its own view type and a holder with no fields.
 */
package com.pelravan.zaly.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelravan.zaly.R;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地搜索结果：好友（SiteUser）或群聊（SiteGroup）的行；showMore 时末尾多一行“更多”。
 */
public class DuckSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum SearchType {
        Friend, Group
    }

    public interface SearchActionListener {
        void onGroupClick(String groupId);

        void onFriendClick(String userId);

        void onMoreClick(SearchType type);
    }

    /**
     * View types for the result rows and for the single more row after them.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_MORE = 1;

    private final SearchType searchType;
    private final Context context;
    private final boolean showMore;
    /**
     * Elements must be SiteUser or SiteGroup; anything that is not a SiteUser is cast to
     * SiteGroup.
     */
    private final List<Object> items = new ArrayList<>();
    private Site site;
    private SearchActionListener listener;

    public DuckSearchAdapter(SearchType searchType, Context context, boolean showMore) {
        this.searchType = searchType;
        this.context = context;
        this.showMore = showMore;
    }

    public void setListener(SearchActionListener listener) {
        this.listener = listener;
    }

    /**
     * 结果都属于同一个站点，头像从该站点下载
     */
    public void setItems(List<?> list) {
        items.clear();
        items.addAll(list);
        // An empty list leaves site as it was. Otherwise the first element's site id, from
        // getSiteId() or getSiteRowId(), is looked up.
        if (!items.isEmpty()) {
            Object first = items.get(0);
            site = SiteManager.getSite(first instanceof SiteUser ? ((SiteUser) first).getSiteId() : ((SiteGroup) first).getSiteRowId());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the results is the more row; for example, with 5 results position 5
        // is TYPE_MORE.
        return position < items.size() ? TYPE_ITEM : TYPE_MORE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            View more = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_search_more, parent, false);
            // The more row needs no view references, so an empty anonymous holder is enough.
            return new RecyclerView.ViewHolder(more) {
            };
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_search_friend, parent, false);
        return new DuckSearchListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_MORE) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick(searchType);
                    }
                }
            });
            return;
        }
        // This cast relies on onCreateViewHolder having created every result row as a
        // DuckSearchListAdapter.ViewHolder.
        DuckSearchListAdapter.ViewHolder row = (DuckSearchListAdapter.ViewHolder) holder;
        final Object item = items.get(position);
        if (item instanceof SiteUser) {
            row.duckItemSearchFriendName.setText(((SiteUser) item).getNickname());
            ImageLoader.loadUserAvatar(context, row.duckItemSearchFriendAvatar, ((SiteUser) item).getAvatar(), site);
        } else {
            row.duckItemSearchFriendName.setText(((SiteGroup) item).getName3());
            ImageLoader.loadGroupAvatar(context, row.duckItemSearchFriendAvatar, ((SiteGroup) item).getAvatar2(), site);
        }
        // The click target is the content area, not itemView, and the item's kind decides whether
        // a user id or a group id is reported.
        row.duckItemSearchFriendContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (item instanceof SiteUser) {
                    listener.onFriendClick(((SiteUser) item).getUserId());
                } else {
                    listener.onGroupClick(((SiteGroup) item).getGroupId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The more row appears only with showMore and at least one result: 5 results give 6 rows
        // and none give 0.
        return items.size() + (showMore && !items.isEmpty() ? 1 : 0);
    }
}
