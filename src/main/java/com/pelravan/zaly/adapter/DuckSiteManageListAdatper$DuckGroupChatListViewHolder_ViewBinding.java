/*
 * Connects DuckSiteManageListAdatper.DuckGroupChatListViewHolder to a site row. The constructor
 * finds ten views in source and stores each on the holder: the logo, the notification-off icon,
 * the unread count, the site name and address, flAvatar, the content area, the EasySwipeMenuLayout
 * and its manage and delete buttons. unbind() nulls the same ten fields once, and a second call
 * throws. A lookup throws if its id is absent or the view is of another class.
 */
package com.pelravan.zaly.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.pelravan.zaly.R;

/**
 * Binds the site row's logo, badge, name, address, swipe layout and its two menu buttons by id.
 */
public class DuckSiteManageListAdatper$DuckGroupChatListViewHolder_ViewBinding implements Unbinder {
  private DuckSiteManageListAdatper.DuckGroupChatListViewHolder target;

  @UiThread
  public DuckSiteManageListAdatper$DuckGroupChatListViewHolder_ViewBinding(DuckSiteManageListAdatper.DuckGroupChatListViewHolder target,
      View source) {
    this.target = target;

    target.ivSiteManageListIcon = Utils.findRequiredViewAsType(source, R.id.iv_site_manage_list_icon, "field 'ivSiteManageListIcon'", ImageView.class);
    target.ivSiteManageListNotificationOffIcon = Utils.findRequiredViewAsType(source, R.id.iv_site_manage_list_notification_off_icon, "field 'ivSiteManageListNotificationOffIcon'", ImageView.class);
    target.tvSiteManageListUnreadNum = Utils.findRequiredViewAsType(source, R.id.tv_site_manage_list_unread_num, "field 'tvSiteManageListUnreadNum'", TextView.class);
    target.tvSiteManageListSiteName = Utils.findRequiredViewAsType(source, R.id.tv_site_manage_list_site_name, "field 'tvSiteManageListSiteName'", TextView.class);
    target.flAvatar = Utils.findRequiredViewAsType(source, R.id.fl_avatar, "field 'flAvatar'", FrameLayout.class);
    target.tvSiteManageListSiteAddress = Utils.findRequiredViewAsType(source, R.id.tv_site_manage_list_site_address, "field 'tvSiteManageListSiteAddress'", TextView.class);
    target.rlSiteManageContent = Utils.findRequiredViewAsType(source, R.id.rl_site_manage_item_content, "field 'rlSiteManageContent'", RelativeLayout.class);
    // The swipe container comes from the EasySwipeMenuLayout library, and the two buttons after it
    // are found in the same source.
    target.easySwipeMenuLayout = Utils.findRequiredViewAsType(source, R.id.duck_esm_item_site_manage_content, "field 'easySwipeMenuLayout'", EasySwipeMenuLayout.class);
    target.btnSiteManageItemManage = Utils.findRequiredViewAsType(source, R.id.btn_site_manage_item_manage, "field 'btnSiteManageItemManage'", Button.class);
    target.btnSiteManageItemDelete = Utils.findRequiredViewAsType(source, R.id.btn_site_manage_item_delete, "field 'btnSiteManageItemDelete'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckSiteManageListAdatper.DuckGroupChatListViewHolder target = this.target;
    // target is null after the first unbind(), which is how a repeat call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a field added to one list must be
    // added to the other.
    target.ivSiteManageListIcon = null;
    target.ivSiteManageListNotificationOffIcon = null;
    target.tvSiteManageListUnreadNum = null;
    target.tvSiteManageListSiteName = null;
    target.flAvatar = null;
    target.tvSiteManageListSiteAddress = null;
    target.rlSiteManageContent = null;
    target.easySwipeMenuLayout = null;
    target.btnSiteManageItemManage = null;
    target.btnSiteManageItemDelete = null;
  }
}
