/*
 * Binds a received web message in a group chat list. The row shows the sender's avatar, nickname
 * and tag, an optional time header, an HTML body sized from the message's width and height, and a
 * logo telling whether the card leads anywhere. bind records the sender id, takes the sender from
 * the user cache or requests the profile, and then loads the HTML against the site's API address.
 * boundSenderId lets a late profile response check that the row still shows that sender before it
 * is applied.
 */
package com.pelravan.zaly.adapter.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.GroupMessageBean;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.image.ImageSizeCalculator;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.widget.web.MessageWebView;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Plugin;
import com.bralavex.proto.site.ApiFriendProfile;

import java.util.Map;

public class DuckGroupMsgWebReceiveViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.duck_msg_receive_time_tip)
    public TextView duckMsgReceiveTimeTip;
    @BindView(R.id.duck_msg_receive_item_avatar)
    public ImageView duckMsgReceiveItemAvatar;
    @BindView(R.id.duck_msg_receive_item_name)
    public TextView duckMsgReceiveItemName;
    @BindView(R.id.duck_msg_receive_item_content)
    public RelativeLayout duckMsgReceiveItemContent;
    @BindView(R.id.duck_item_msg_web_receive_app)
    public MessageWebView mWebView;
    @BindView(R.id.ll_duck_msg_item_web_receive)
    public CardView llDuckMsgItemWebReceive;
    @BindView(R.id.duck_item_msg_web_send_logo)
    public ImageView webStatusLogo;

    @BindView(R.id.tv_message_user_tag)
    TextView tvMessageUserTag;

    private Site site;
    private Context context;
    /**
     * Holds the sender of the message last passed to bind. updateUser compares against it to drop
     * responses for a sender the row no longer shows.
     */
    private String boundSenderId;

    public DuckGroupMsgWebReceiveViewHolder(View itemView, Site site, Context context) {
        super(itemView);
        this.site = site;
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    /**
     * 获取跳转的插件
     */
    public SitePlugin getJumpPlugin(GroupMessageBean bean) {

        MessageOuterClass.WebMessage webMessage = ProtoJsonUtils.fromWebJson(bean.getMessage().getContent());
        Plugin.SimplePluginProfile pluginProfile = webMessage.getJumpPluginProfile();
        // An unset message field in protobuf returns the shared default instance, so this identity
        // check treats a message without a jump plugin as having none, and the method returns
        // null.
        if (pluginProfile != null && pluginProfile != Plugin.SimplePluginProfile.getDefaultInstance()) {
            return new SitePlugin(webMessage.getJumpPluginProfile(), site);
        }
        return null;
    }

    public void bind(final GroupMessageBean bean) {
        // This is set before any new request starts, so an earlier request for this row sees the
        // new sender when it returns.
        boundSenderId = bean.getMessage().getFromUserId();
        SiteUser currentUser = SiteUserRepository.findUser(site.getRowId(), bean.getMessage().getFromUserId());
        if (currentUser != null) {
            bindUser(currentUser);
        } else {
            loadUserProfile(bean.getMessage().getFromUserId());
        }

        MessageOuterClass.WebMessage webMessage = ProtoJsonUtils.fromWebJson(bean.getMessage().getContent());
        mWebView.initSettings();
        // ImageSizeCalculator turns the message's width and height into the card's size, returned
        // under the keys height and width.
        Map<String, Integer> map = ImageSizeCalculator.
                calculate(context, webMessage.getWidth(), webMessage.getHeight());
        ViewGroup.LayoutParams layoutParams = llDuckMsgItemWebReceive.getLayoutParams();
        layoutParams.height = map.get("height");
        layoutParams.width = map.get("width");
        llDuckMsgItemWebReceive.setLayoutParams(layoutParams);

        // The message id tag keeps a rebind of the same message from reloading the page. Using the
        // site's API address as the base URL lets relative references in the HTML resolve against
        // that site.
        if (!bean.getMessage().getMsgId().equals(llDuckMsgItemWebReceive.getTag(R.id.messageId)) && webMessage != null) {
            mWebView.loadDataWithBaseURL(site.getServerAddressForApi2(), webMessage.getCode(), "text/html", "utf-8", null);
            llDuckMsgItemWebReceive.setTag(R.id.messageId, bean.getMessage().getMsgId());
        }

        duckMsgReceiveTimeTip.setVisibility(bean.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgReceiveTimeTip.setText(TimeFormatter.formatTime(bean.getMessage().getMsgTime()));

        //判断显示链接状态
        if (TextUtils.isEmpty(webMessage.getHrefURL()) && !webMessage.hasJumpPluginProfile()) {
            //如果链接地址为空
            webStatusLogo.setImageResource(R.mipmap.ic_duck_web_status_disabled_logo);
        } else {
            // Either a link address or a jump plugin is enough for the enabled logo. Only with
            // neither does the disabled one show.
            webStatusLogo.setImageResource(R.mipmap.ic_duck_web_status_enabled_logo);
        }


    }

    /**
     * Reloads the avatar only when its string differs from the view's tag. The nickname and user
     * tag are reset on each non-null call, so a reused row does not keep the previous sender's.
     */
    private void bindUser(SiteUser currentUser) {
        if (currentUser == null) {
            return;
        }
        if (!currentUser.getAvatar().equals(duckMsgReceiveItemAvatar.getTag(R.id.glideid))) {
            duckMsgReceiveItemAvatar.setTag(R.id.glideid, currentUser.getAvatar());
            ImageLoader.loadAvatar(context, duckMsgReceiveItemAvatar, currentUser.getAvatar(), site);
        }

        duckMsgReceiveItemName.setText(currentUser.getNickname());
        if (site.containsMaster(currentUser.getUserId())) {
            tvMessageUserTag.setVisibility(View.VISIBLE);
        } else {
            tvMessageUserTag.setVisibility(View.GONE);
        }
    }

    /**
     * loadUser returns null when offline or with no response. Otherwise it builds a SiteUser from
     * the profile, saves it for this site and returns it. Errors reach the empty onFailure and
     * leave the row as it was.
     */
    private void loadUserProfile(final String userId) {
        ApiTaskRunner.execute("api.friend.profile", new ApiTaskRunner.ApiTask() {
            @Override
            protected Object executeTask(Object[] params) throws Exception, NetException {
                return loadUser((Void[]) params);
            }

            @Override
            protected void onSuccess(Object result) {
                updateUser((SiteUser) result);
            }

            protected SiteUser loadUser(Void... voids) {
                if (NetworkState.isOffline()) {
                    return null;
                }
                ApiFriendProfile.ApiFriendProfileResponse profileResponse = SiteApiClient.create(site).getFriendApi().getFriendProfile(userId);
                if (profileResponse == null) {
                    return null;
                }
                SiteUser user = new SiteUser(profileResponse.getProfile().getProfile(),
                        profileResponse.getProfile().getCustomList());
                user.setMute(profileResponse.getProfile().getMute());
                // 保存SiteUser信息
                SiteUserRepository.saveUserForSite(user, site);
                return user;
            }

            protected void updateUser(SiteUser currentUser) {
                // Suppose the row was bound to user u1 and started this request, then was rebound
                // to u2 before the response came. u1 no longer equals boundSenderId, so the result
                // is dropped. A null result still passes this check and is then ignored in
                // bindUser.
                if (userId.equals(boundSenderId)) {
                    bindUser(currentUser);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        });
    }


}
