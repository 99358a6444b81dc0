/*
 * Builds fixed lists for the chat screens: emoji strings from a resource array, the menu for a
 * tapped group member's avatar, and a message's long-press tips. The avatar menu depends on the
 * stored user's friendship and on the group's member type, admin set and speakers JSON. The
 * message tips depend on the stored site found by the message's row id. Both treat a user id equal
 * to the site's getExtraConfig() value as the current user.
 */
package com.pelravan.zaly.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.type.MessagePopTip;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.db.type.SiteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 固定列表：表情、群成员头像菜单、消息长按菜单
 */
public class DuckArray {

    public static List<String> getEmojo(Context context) {
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
        // remove entries.
        return Arrays.asList(context.getResources().getStringArray(R.array.duck_emoji));
    }

    /**
     * 点击群成员头像的菜单，类型：1 加好友，3 私聊，4 设为管理员，5 设为发言人，6 取消发言人，7 移出群，8 取消管理员
     */
    public static List<DialogItemBean> getGroupChatAvatarMenuArrays(Context context, Site site, String userId, SiteGroup siteGroup) {
        List<DialogItemBean> items = new ArrayList<>();
        // A null id, or the id equal to site.getExtraConfig() (which getMessageTip also uses to
        // mark own messages), gives an empty menu.
        if (userId == null || userId.equals(site.getExtraConfig())) {
            return items;
        }
        SiteUser user = SiteUserRepository.findUser(site.getRowId(), userId);
        boolean isFriend = user != null && user.getRelation() == 1;
        // With no group, the caller's type becomes 0, which is below every check that needs type 2
        // or more.
        int myType = siteGroup == null ? 0 : siteGroup.getMemberType();
        if (isFriend || site.isConfigEnabled(SiteConfig.enableTempChat)) {
            items.add(new DialogItemBean(3, context.getString(R.string.duck_menu_private_chat)));
        }
        if (!isFriend && (myType >= 2 || (siteGroup != null && siteGroup.isCanAddFriend()))) {
            items.add(new DialogItemBean(1, context.getString(R.string.duck_activity_add_friend)));
        }
        // Only types 2 and 3 get past here. Example: a type 2 caller taps a non-friend admin with
        // temp chat off. The caller gets add friend (1), then one speaker item, and no remove
        // item, since only type 3 may remove an admin: [1, 5] or [1, 6].
        if (siteGroup == null || myType < 2) {
            return items;
        }
        boolean targetAdmin = siteGroup.isAdmin(userId);
        if (myType == 3) {
            items.add(targetAdmin ? new DialogItemBean(8, context.getString(R.string.duck_menu_cancel_admin))
                    : new DialogItemBean(4, context.getString(R.string.duck_label_set_admin)));
        }
        // A user in the speakers JSON gets remove speaker (6), and anyone else gets add speaker
        // (5); a null parse result counts as no speakers.
        List<String> speakers = JSON.parseArray(siteGroup.getSpeakersJson(), String.class);
        if (speakers != null && speakers.contains(userId)) {
            items.add(new DialogItemBean(6, context.getString(R.string.duck_label_remove_speaker)));
        } else {
            items.add(new DialogItemBean(5, context.getString(R.string.duck_label_add_speaker)));
        }
        if (myType == 3 || !targetAdmin) {
            items.add(new DialogItemBean(7, context.getString(R.string.duck_menu_remove_member)));
        }
        return items;
    }

    /**
     * 消息长按菜单，按 MessagePopTip 的顺序：失败的自己的消息可重发，文字可复制，语音可选播放方式，
     * 已送达的自己的消息可撤回，都可删除
     */
    public static List<MessagePopTip> getMessageTip(DuckMessage message) {
        if (message == null) {
            return null;
        }
        int type;
        int status;
        String from;
        long siteRowId;
        // Private messages take the row id from getSiteId and group messages from getSiteRowId;
        // with no private bean, the group bean is used.
        if (message.getU2MessageBean() != null) {
            type = message.getU2MessageBean().getMessage().getMsgType();
            status = message.getU2MessageBean().getMessage().getMsgStatus();
            from = message.getU2MessageBean().getMessage().getFromUserId();
            siteRowId = message.getU2MessageBean().getMessage().getSiteId();
        } else {
            type = message.getGroupMessageBean().getMessage().getMsgType();
            status = message.getGroupMessageBean().getMessage().getMsgStatus();
            from = message.getGroupMessageBean().getMessage().getFromUserId();
            siteRowId = message.getGroupMessageBean().getMessage().getSiteRowId();
        }
        Site site = SiteManager.getSite(siteRowId);
        // If the site is not in the store, the message counts as someone else's, so neither ReSend
        // nor Undo is offered. Example: an own type 4 message with status 4 gives [Delete,
        // AudioPlayOut, AudioPlayEar, Undo].
        boolean own = site != null && from != null && from.equals(site.getExtraConfig());
        List<MessagePopTip> tips = new ArrayList<>();
        if (own && status == 3 && (type == 2 || type == 3 || type == 4)) {
            tips.add(MessagePopTip.ReSend);
        }
        tips.add(MessagePopTip.Delete);
        if (type == 2) {
            tips.add(MessagePopTip.Copy);
        }
        if (type == 4) {
            tips.add(MessagePopTip.AudioPlayOut);
            tips.add(MessagePopTip.AudioPlayEar);
        }
        if (own && status == 4 && type != 1) {
            tips.add(MessagePopTip.Undo);
        }
        return tips;
    }
}
