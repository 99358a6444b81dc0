package com.pelravan.zaly.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.image.ImageOptions;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

public class DuckSiteManageListAdatper extends RecyclerView.Adapter {

    private List<Site> sites;
    private Site site;
    private Context context;
    private OnSiteMenuClickListener listener = null;

    public DuckSiteManageListAdatper(List<Site> sites, Context context, Site site) {
        this.sites = sites;
        this.site = site;
        this.context = context;
    }

    @Override
    public DuckGroupChatListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_recycle_item_site, parent, false);
        DuckGroupChatListViewHolder holder = new DuckGroupChatListViewHolder(view);
        holder.rlSiteManageContent.setOnClickListener(new PositionClickListener());
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DuckGroupChatListViewHolder viewHolder = (DuckGroupChatListViewHolder) holder;
        bindViewHolder(viewHolder, position);
    }

    public void bindViewHolder(DuckGroupChatListViewHolder holder, final int position) {
        final Site site = sites.get(position);
        holder.rlSiteManageContent.setTag(position);
        holder.tvSiteManageListSiteName.setText(sites.get(position).getName2());
        ImageOptions imageOptions = new ImageOptions(sites.get(position).getLogo2(), site);
        ImageLoader.displayImage(context, imageOptions, holder.ivSiteManageListIcon);
        holder.tvSiteManageListSiteAddress.setText(sites.get(position).getServerAddressForApi2());
        holder.btnSiteManageItemManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onManageClick(view, position, holder.easySwipeMenuLayout);
            }
        });

        holder.btnSiteManageItemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClick(view, position, holder.easySwipeMenuLayout);
            }
        });
        int unreadCount = SiteRoomManager.countUnread(site.getRowId());

        if (site.isSelected()) {
            holder.ivSiteManageListNotificationOffIcon.setVisibility(View.VISIBLE);
            holder.tvSiteManageListUnreadNum.setText("");
            ViewGroup.LayoutParams layoutParams = holder.tvSiteManageListUnreadNum.getLayoutParams();
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            holder.tvSiteManageListUnreadNum.setLayoutParams(layoutParams);
        } else {
            holder.ivSiteManageListNotificationOffIcon.setVisibility(View.GONE);
            holder.tvSiteManageListUnreadNum.setText(DuckRoomAdapter.unreadText(unreadCount));
        }

        if (unreadCount == 0) {
            holder.tvSiteManageListUnreadNum.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return sites != null ? sites.size() : 0;
    }

    public static class DuckGroupChatListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_site_manage_list_icon)ImageView                                           ivSiteManageListIcon;
        @BindView(R.id.iv_site_manage_list_notification_off_icon)ImageView                          ivSiteManageListNotificationOffIcon;
        @BindView(R.id.tv_site_manage_list_unread_num)TextView                                      tvSiteManageListUnreadNum;
        @BindView(R.id.tv_site_manage_list_site_name)TextView                                       tvSiteManageListSiteName;
        @BindView(R.id.fl_avatar)FrameLayout                                                        flAvatar;
        @BindView(R.id.tv_site_manage_list_site_address)TextView                                    tvSiteManageListSiteAddress;
        @BindView(R.id.rl_site_manage_item_content)RelativeLayout                                   rlSiteManageContent;
        @BindView(R.id.duck_esm_item_site_manage_content)EasySwipeMenuLayout                        easySwipeMenuLayout;
        @BindView(R.id.btn_site_manage_item_manage)Button                                           btnSiteManageItemManage;
        @BindView(R.id.btn_site_manage_item_delete)Button                                           btnSiteManageItemDelete;

        public DuckGroupChatListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 设置回调监听
     */
    public void setListener(OnSiteMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnSiteMenuClickListener {
        // 外部将实现该方法，以获得子控件的被点击的通知
        void onItemClick(View view, int postion);

        void onManageClick(View view, int position, EasySwipeMenuLayout easySwipeMenuLayout);

        void onDeleteClick(View view, int position, EasySwipeMenuLayout easySwipeMenuLayout);
    }

    // 从 view 的 tag 中取出位置并回调条目点击
    class PositionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (listener != null) {
                int pos = Integer.parseInt(view.getTag().toString());
                listener.onItemClick(view, pos);
            }
        }
    }
}
