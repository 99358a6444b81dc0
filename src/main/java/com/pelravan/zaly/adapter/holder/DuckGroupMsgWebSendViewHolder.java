/*
 * Shows one group web message sent by the current user as a RecyclerView row. The row has a card
 * sized from the message's declared width and height, an embedded web view holding the message's
 * HTML, and time, progress, status and link-state indicators. bind parses the message content and
 * drives every view. The sender's avatar comes from the local user repository or, when it is not
 * stored there, from a profile request whose result is saved and then shown. The site passed in at
 * construction is the repository key, the HTML base address and the API target.
 */
package com.pelravan.zaly.adapter.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.pelravan.zaly.util.MessageStatus;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.widget.web.MessageWebView;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Plugin;
import com.bralavex.proto.site.ApiFriendProfile;

import java.util.Map;

public class DuckGroupMsgWebSendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.duck_msg_send_time_tip)
    public TextView duckMsgSendTimeTip;
    @BindView(R.id.duck_msg_send_item_avatar)
    public ImageView duckMsgSendItemAvatar;

    @BindView(R.id.ll_duck_msg_item_web_send)
    public CardView llDuckMsgItemWebSend;
    @BindView(R.id.duck_msg_send_item_pb)
    public ProgressBar duckMsgSendItemPb;
    @BindView(R.id.duck_msg_send_item_faile)
    public ImageView duckMsgSendItemFaile;
    @BindView(R.id.duck_msg_send_item_content)
    public RelativeLayout duckMsgSendItemContent;

    @BindView(R.id.duck_item_msg_web_send_app)
    public MessageWebView mWebView;
    @BindView(R.id.duck_item_msg_web_send_logo)
    public ImageView webStatusLogo;

    private Site site;
    private Context context;

    public DuckGroupMsgWebSendViewHolder(View itemView, Site site, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.site = site;
        this.context = context;
    }

    /**
     * Builds a SitePlugin from the jump-plugin profile and the holder's site. It returns null when
     * the parsed profile is the protobuf default instance, which protobuf returns when the field
     * was never set.
     */
    public SitePlugin getJumpPlugin(GroupMessageBean group) {
        MessageOuterClass.WebMessage webMessage = ProtoJsonUtils.fromWebJson(group.getMessage().getContent());
        if (webMessage.getJumpPluginProfile() != null
                && webMessage.getJumpPluginProfile() != Plugin.SimplePluginProfile.getDefaultInstance()) {
            return new SitePlugin(webMessage.getJumpPluginProfile(), site);
        }
        return null;
    }

    public void bind(GroupMessageBean group) {
        // A sender already stored under this site's row id gets an avatar at once; otherwise
        // fetchUserProfile fills it in if the request later succeeds.
        SiteUser siteUser = SiteUserRepository.findUser(site.getRowId(), group.getMessage().getFromUserId());
        if (siteUser != null) {
            loadAvatar(siteUser);
        } else {
            fetchUserProfile(group.getMessage().getFromUserId());
        }
        MessageOuterClass.WebMessage webMessage = ProtoJsonUtils.fromWebJson(group.getMessage().getContent());

        // 设置web的高宽
        Map<String, Integer> size = ImageSizeCalculator.calculate(context, webMessage.getWidth(), webMessage.getHeight());
        ViewGroup.LayoutParams layoutParams = llDuckMsgItemWebSend.getLayoutParams();
        // size.get returns Integer values that are unboxed here, so the calculator's map must hold
        // both the "height" and "width" keys.
        layoutParams.height = size.get("height");
        layoutParams.width = size.get("width");
        llDuckMsgItemWebSend.setLayoutParams(layoutParams);

        mWebView.initSettings();

        // 避免内容重复加载
        if (!group.getMessage().getMsgId().equals(llDuckMsgItemWebSend.getTag(R.id.messageId))
                && webMessage != null) {
            // On the next bind, the message id tagged under R.id.messageId is compared with the
            // new message. A recycled row showing the same message keeps its page, while a
            // different message replaces the HTML.
            llDuckMsgItemWebSend.setTag(R.id.messageId, group.getMessage().getMsgId());
            // The message's code field is loaded as HTML with the site's API server address as its
            // base URL, so relative links and resources resolve against that server.
            mWebView.loadDataWithBaseURL(site.getServerAddressForApi2(), webMessage.getCode(), "text/html", "utf-8", null);
        }

        duckMsgSendTimeTip.setVisibility(group.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgSendTimeTip.setText(TimeFormatter.format(group.getMessage().getMsgTime()));

        duckMsgSendItemPb.setVisibility(MessageStatus.getProgressVisibility(group.getMessage(), site));

        // The duckMsgSendItemFaile image is visible only for status 3 and is hidden for every
        // other status value.
        duckMsgSendItemFaile.setVisibility(group.getMessage().getStatus() == 3 ? View.VISIBLE : View.GONE);

        // With neither an href URL nor a jump-plugin profile, the card gets the disabled logo and
        // stops taking clicks. Either one alone is enough to enable both.
        if (TextUtils.isEmpty(webMessage.getHrefURL()) && !webMessage.hasJumpPluginProfile()) {
            webStatusLogo.setImageResource(R.mipmap.ic_duck_web_status_disabled_logo);
            llDuckMsgItemWebSend.setClickable(false);
        } else {
            webStatusLogo.setImageResource(R.mipmap.ic_duck_web_status_enabled_logo);
            llDuckMsgItemWebSend.setClickable(true);
        }


    }

    /**
     * A null user is ignored, which covers an offline or empty profile request. The avatar string
     * stored under R.id.glideid lets repeated binds with the same avatar skip the image load.
     */
    private void loadAvatar(SiteUser siteUser) {
        if (siteUser == null) {
            return;
        }
        if (!siteUser.getAvatar().equals(duckMsgSendItemAvatar.getTag(R.id.glideid))) {
            duckMsgSendItemAvatar.setTag(R.id.glideid, siteUser.getAvatar());
            ImageLoader.loadSiteAvatar(context, duckMsgSendItemAvatar, siteUser.getAvatar(), site);
        }
    }

    /**
     * Requests the sender's profile under the api.friend.profile task name. Failures are dropped,
     * leaving the avatar as it was.
     */
    private void fetchUserProfile(String userId) {
        ApiTaskRunner.execute("api.friend.profile", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {
            @Override
            protected SiteUser executeTask(Void... voids) throws Exception, NetException {
                return requestProfile(voids);
            }

            @Override
            protected void onSuccess(SiteUser siteUser) {
                applyUser(siteUser);
            }

            @Override
            protected void onFailure(TaskException exception) {
            }

            // Returns null when offline or when the client gives no response. Otherwise it builds
            // a SiteUser with its custom list and mute flag and saves it for this site, so later
            // binds find it locally.
            protected SiteUser requestProfile(Void... voids) {
                if (NetworkState.isOffline()) {
                    return null;
                }
                SiteApiClient client = SiteApiClient.create(site);
                ApiFriendProfile.ApiFriendProfileResponse response = client.getFriendApi().getProfile(userId);
                if (response == null) {
                    return null;
                }

                SiteUser siteUser = new SiteUser(response.getProfile().getProfile(), response.getProfile().getCustomList());
                siteUser.setMute(response.getProfile().getMute());
                SiteUserRepository.saveUserForSite(siteUser, site);
                return siteUser;
            }

            protected void applyUser(SiteUser siteUser) {
                loadAvatar(siteUser);
            }
        });
    }
}
