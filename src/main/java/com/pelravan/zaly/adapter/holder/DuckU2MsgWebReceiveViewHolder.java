/*
 * Shows one received web-content message as a chat row. bindMessage finds the sender in the local
 * store or, on a miss, through a background profile request that saves the result and binds the
 * avatar later. It then sizes the card from the message's declared width and height and loads the
 * message's HTML into the embedded web view. The card's message-id tag and the avatar's image tag
 * let rebinds skip repeated loads, and each call decodes the JSON content afresh.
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
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.bean.U2MessageBean;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.image.ImageSizeCalculator;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.widget.web.MessageWebView;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Plugin;
import com.bralavex.proto.site.ApiFriendProfile;

import java.util.Map;

public class DuckU2MsgWebReceiveViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.duck_msg_receive_time_tip)
    public TextView duckMsgReceiveTimeTip;
    @BindView(R.id.duck_msg_receive_item_avatar)
    public ImageView duckMsgReceiveItemAvatar;
    @BindView(R.id.ll_duck_msg_item_web_receive)
    public CardView llDuckMsgItemWebReceive;
    @BindView(R.id.duck_item_msg_web_receive_app)
    public MessageWebView mWebView;
    @BindView(R.id.duck_msg_receive_item_content)
    public RelativeLayout duckMsgReceiveItemContent;
    @BindView(R.id.tv_message_user_tag)
    TextView tvMessageUserTag;
    @BindView(R.id.duck_item_msg_web_send_logo)
    public ImageView webStatusLogo;

    private Context context;
    /**
     * Scopes user lookups, supplies the base URL for the HTML and builds the API client for
     * profile requests.
     */
    private Site site;

    public DuckU2MsgWebReceiveViewHolder(View itemView, Context context, Site site) {
        super(itemView);
        // Fills every @BindView field; bindMessage relies on them being set.
        ButterKnife.bind(this, itemView);
        this.site = site;
        this.context = context;
    }

    //消息携带的跳转小程序，没有时返回null
    public SitePlugin getJumpPlugin(U2MessageBean messageBean) {
        MessageOuterClass.WebMessage currentWebMessage = ProtoJsonUtils.fromWebJson(
                messageBean.getMessage().getContent());
        Plugin.SimplePluginProfile miniSimpleProfile = currentWebMessage.getJumpPluginProfile();
        // Protobuf getters return the shared default instance for an unset message field, so a
        // SitePlugin is built only when a jump profile was actually present; the check is by
        // reference.
        if (miniSimpleProfile != null && miniSimpleProfile !=
                Plugin.SimplePluginProfile.getDefaultInstance()) {
            return new SitePlugin(currentWebMessage.getJumpPluginProfile(), site);
        }

        return null;
    }

    public void bindMessage(U2MessageBean messageBean) {
        // Only a miss in the local store starts a network request; its result binds the avatar
        // when it arrives.
        SiteUser sender = SiteUserRepository.findUser(site.getRowId().longValue(),
                messageBean.getMessage().getFromUserId());
        if (sender != null) {
            bindUser(sender);
        } else {
            loadFriendProfile(messageBean.getMessage().getFromUserId());
        }

        MessageOuterClass.WebMessage currentWebMessage = ProtoJsonUtils.fromWebJson(
                messageBean.getMessage().getContent());
        ViewGroup.LayoutParams lp = llDuckMsgItemWebReceive.getLayoutParams();
        // Both map keys must be present: assigning a missing Integer to an int field throws on
        // unboxing.
        Map<String, Integer> paramsMap = ImageSizeCalculator.calculateWebSize(context
                , currentWebMessage.getWidth(), currentWebMessage.getHeight());
        lp.height = paramsMap.get("height");
        lp.width = paramsMap.get("width");
        llDuckMsgItemWebReceive.setLayoutParams(lp);

        mWebView.initSettings();
        // Rebinding to the message whose id is already tagged on the card (tag "m1", message "m1")
        // skips the reload and keeps the page; message "m2" loads fresh HTML and retags the card.
        if (!messageBean.getMessage().getMsgId().equals(llDuckMsgItemWebReceive.getTag(R.id.messageId))) {
            if (currentWebMessage != null) {
                // The site's API address is the base URL, so relative references in the HTML
                // resolve against that server.
                mWebView.loadDataWithBaseURL(site.getServerAddressForApi2(), currentWebMessage
                        .getCode(), "text/html", "utf-8", null);
                llDuckMsgItemWebReceive.setTag(R.id.messageId, messageBean.getMessage().getMsgId());
            }
        }

        duckMsgReceiveTimeTip.setVisibility(messageBean.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgReceiveTimeTip.setText(TimeFormatter.formatMessageTime(messageBean.getMessage().getMsgTime()));

        // Enabled logo when the message carries a non-empty href or a jump plugin profile,
        // disabled otherwise.
        if (!TextUtils.isEmpty(currentWebMessage.getHrefURL()) || currentWebMessage
                .hasJumpPluginProfile()) {
            webStatusLogo.setImageResource(R.mipmap.ic_duck_web_status_enabled_logo);
        } else {
            webStatusLogo.setImageResource(R.mipmap.ic_duck_web_status_disabled_logo);
        }

    }

    private void loadFriendProfile(String userId) {
        ApiTaskRunner.execute("api.friend.profile", new ApiTaskRunner.ApiTask() {

            @Override
            protected Object executeTask(Object[] params) throws Exception, NetException {
                return fetchProfile((Void[]) params);
            }

            @Override
            protected void onSuccess(Object result) {
                onProfileLoaded((SiteUser) result);
            }

            protected SiteUser fetchProfile(Void... params) {
                // Offline or empty responses yield null, which bindUser ignores.
                if (NetworkState.isOffline()) {
                    return null;
                }
                ApiFriendProfile.ApiFriendProfileResponse friendProfileResponse = SiteApiClient.create(site)
                        .getFriendApi().getFriendProfile(userId);
                if (friendProfileResponse == null) {
                    return null;
                }
                SiteUser friend = new SiteUser(friendProfileResponse.getProfile().getProfile()
                        , friendProfileResponse.getProfile()
                        .getCustomList());
                friend.setMute(friendProfileResponse.getProfile().getMute());
                // Saving the profile lets the next bindMessage for this sender find it locally
                // instead of requesting it again.
                SiteUserRepository.saveUserForSite(friend, site);
                return friend;
            }

            protected void onProfileLoaded(SiteUser friendUser) {
                bindUser(friendUser);
            }

            @Override
            protected void onFailure(TaskException exception) {

            }
        });
    }

    //设置用户头像
    private void bindUser(SiteUser sender) {
        if (sender == null) {
            return;
        }

        // The avatar URL tagged on the view prevents reloading the same image when a row is
        // rebound to the same sender.
        if (!sender.getAvatar().equals(duckMsgReceiveItemAvatar.getTag(R.id.glideid))) {
            duckMsgReceiveItemAvatar.setTag(R.id.glideid, sender.getAvatar());
            ImageLoader.loadAvatar(context, duckMsgReceiveItemAvatar, sender.getAvatar(), site);
        }

        // Set in both branches so a recycled row never keeps a previous sender's label.
        if (site.containsMaster(sender.getUserId())) {
            tvMessageUserTag.setVisibility(View.VISIBLE);
        } else {
            tvMessageUserTag.setVisibility(View.GONE);
        }
    }
}
