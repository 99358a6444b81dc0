/*
 * Fills one chat row for a group file message sent by the user: sender avatar, optional timestamp,
 * progress and status indicators, and the document's name and size. bindMessage looks up the
 * sender in the local user store first. If the sender is not stored, fetchProfile runs a
 * background profile request, saves the result and then loads the avatar. The avatar view's
 * glideid tag holds the avatar URL now shown, so rebinding with the same avatar issues no new
 * image load.
 */
package com.pelravan.zaly.adapter.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.GroupMessageBean;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.MessageStatus;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.util.TimeFormatter;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.site.ApiFriendProfile;

/**
 * The list recycles this holder, so bindMessage runs many times on the same views and must set
 * every view state it relies on.
 */
public class DuckGroupMsgFileSendViewHolder extends RecyclerView.ViewHolder {
    /**
     * Site the rows belong to; used for the user lookup, the profile request, saving the fetched
     * user and avatar loading.
     */
    private Site site;

    @BindView(R.id.duck_msg_send_item_pb)
    ProgressBar duckMsgSendItemPb;
    @BindView(R.id.duck_msg_send_item_faile)
    ImageView duckMsgSendItemFaile;
    @BindView(R.id.duck_msg_send_time_tip)
    TextView duckMsgSendTimeTip;
    @BindView(R.id.duck_msg_send_item_avatar)
    ImageView duckMsgSendItemAvatar;
    @BindView(R.id.tv_duck_msg_item_file_send_name)
    TextView tvDuckMsgItemFileSendName;
    @BindView(R.id.tv_duck_msg_item_file_send_size)
    TextView tvDuckMsgItemFileSendSize;
    @BindView(R.id.cv_duck_msg_item_file_send_content)
    public CardView cvDuckMsgItemFileSendContent;


    /**
     * Passed to ImageLoader for avatar loading.
     */
    private Context context;

    public DuckGroupMsgFileSendViewHolder(View itemView, Site site, Context context) {
        super(itemView);
        this.site = site;
        this.context = context;
        // Fills the @BindView fields from itemView; they stay null until this runs, so no bind may
        // happen before construction ends.
        ButterKnife.bind(this, itemView);
    }


    /**
     * Each visibility is set to VISIBLE or GONE on every call, so a recycled row never keeps the
     * previous message's indicators.
     */
    public void bindMessage(GroupMessageBean groupMsg) {
        // Keyed by the site's row id and the sender id; null means this sender has not been stored
        // locally yet.
        SiteUser senderUser =
                SiteUserRepository.findUser(site.getRowId(), groupMsg.getMessage().getSenderId());
        if (senderUser != null) {
            loadAvatar(senderUser);
        } else {
            // With no stored user the avatar view keeps whatever it showed before until the
            // request returns.
            fetchProfile(groupMsg.getMessage().getSenderId());
        }
        // The time text is set even when the tip is GONE.
        duckMsgSendTimeTip.setVisibility(groupMsg.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgSendTimeTip.setText(TimeFormatter.format(groupMsg.getMessage().getCreateTime()));

        // 根据sending来决定显隐
        duckMsgSendItemPb.setVisibility(MessageStatus.sendProgressVisibility(groupMsg.getMessage(), site));
        // 根据status来决定显隐
        duckMsgSendItemFaile
                .setVisibility(groupMsg.getMessage().getStatus() == 3 ? View.VISIBLE : View.GONE);

        // The content is a JSON string; it is parsed into a DocumentMessage builder and built
        // before name and size are read.
        MessageOuterClass.DocumentMessage documentMessage =
                ProtoJsonUtils.fromDocumentJson(groupMsg.getMessage().getContent()).build();

        tvDuckMsgItemFileSendName.setText(documentMessage.getName());
        // The size goes through formatSize rather than being shown as a raw number.
        tvDuckMsgItemFileSendSize.setText(TimeFormatter.formatSize(documentMessage.getSize()));
    }

    /**
     * Returns at once on null, so it can take the fetch result directly, which is null when the
     * network is down or the API returns nothing.
     */
    private void loadAvatar(SiteUser senderUser) {
        if (senderUser == null) {
            return;
        }
        // A fresh view has no tag, so equals is false and the avatar loads. If the tag already
        // holds the same URL, for example "u1" on both binds, the load is skipped.
        if (!senderUser.getAvatar().equals(duckMsgSendItemAvatar.getTag(R.id.glideid))) {
            duckMsgSendItemAvatar.setTag(R.id.glideid, senderUser.getAvatar());
            ImageLoader.loadAvatar(context, duckMsgSendItemAvatar, senderUser.getAvatar(), site);
        }
    }

    /**
     * Runs the request through ApiTaskRunner under the "api.friend.profile" name. executeTask does
     * the network work, and onSuccess passes the returned user to onUserFetched.
     */
    private void fetchProfile(final String userId) {
        ApiTaskRunner.run("api.friend.profile", new ApiTaskRunner.ApiTask() {
            @Override
            protected Object executeTask(Object[] params) throws Exception, NetException {
                return fetchRemoteUser((Void[]) params);
            }

            @Override
            protected void onSuccess(Object result) {
                onUserFetched((SiteUser) result);
            }

            // Failures are dropped. Because nothing is saved, the next bind for this sender finds
            // no stored user and sends the request again.
            @Override
            protected void onFailure(TaskException exception) {
            }

            // Returns null without any request while the network is unavailable, and null when the
            // API gives no response. Otherwise it builds a SiteUser from the profile and its
            // custom list and copies the mute flag.
            protected SiteUser fetchRemoteUser(Void... params) {
                if (NetworkState.isUnavailable()) {
                    return null;
                }

                ApiFriendProfile.ApiFriendProfileResponse response =
                        SiteApiClient.create(site).getFriendApi().getProfile(userId);
                if (response == null) {
                    return null;
                }

                SiteUser user;
                user = new SiteUser(response.getProfile().getProfile(),
                        response.getProfile().getCustomList());
                user.setMute(response.getProfile().getMute());
                // Once the user is saved, later binds for this sender find it locally and skip the
                // network call.
                SiteUserRepository.saveUserForSite(user, site);
                return user;
            }

            // The result may be null; loadAvatar then leaves the view unchanged.
            protected void onUserFetched(SiteUser result) {
                loadAvatar(result);
            }

        });
    }

}
