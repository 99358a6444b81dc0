/*
 * Fills one received group file row: the sender's avatar, nickname and tag, an optional time tip,
 * and the document's name and formatted size. bindMessage looks the sender up in
 * SiteUserRepository and otherwise calls loadProfile. That result is bound only while
 * boundSenderId still matches the requested id. The document fields come from the message content
 * parsed with ProtoJsonUtils.fromDocumentJson.
 */
package com.pelravan.zaly.adapter.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.bean.GroupMessageBean;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.site.ApiFriendProfile;

public class DuckGroupMsgFileReceiveViewHolder extends RecyclerView.ViewHolder {
    private Site site;
    private Context context;
    /**
     * Set at the start of each bind. showUser compares against it so that a result for an earlier
     * sender does not overwrite the current row.
     */
    private String boundSenderId;
    @BindView(R.id.duck_msg_receive_time_tip)
    TextView duckMsgReceiveTimeTip;
    @BindView(R.id.duck_msg_receive_item_avatar)
    public ImageView duckMsgReceiveItemAvatar;
    @BindView(R.id.duck_msg_receive_item_name)
    TextView duckMsgReceiveItemName;
    @BindView(R.id.tv_duck_msg_item_file_receive_name)
    TextView tvDuckMsgItemFileReceiveName;
    @BindView(R.id.tv_duck_msg_item_file_receive_size)
    TextView tvDuckMsgItemFileReceiveSize;
    @BindView(R.id.cv_duck_msg_item_file_receive_content)
    public CardView cvDuckMsgItemFileReceiveContent;
    @BindView(R.id.tv_message_user_tag)
    TextView tvMessageUserTag;

    public DuckGroupMsgFileReceiveViewHolder(View view, Site site, Context context) {
        super(view);
        this.site = site;
        this.context = context;
        ButterKnife.bind(this, view);
    }


    /**
     * The context and site passed here shadow the fields. The repository lookup uses the passed
     * site, while bindUser and loadProfile use the ones given to the constructor.
     */
    public void bindMessage(GroupMessageBean message, Context context, Site site) {
        boundSenderId = message.getMessage().getFromUserId();
        SiteUser user = SiteUserRepository.findUser(site.getRowId(), message.getMessage().getFromUserId());
        if (user != null) {
            bindUser(user);
        } else {
            loadProfile(message.getMessage().getFromUserId());
        }
        duckMsgReceiveTimeTip.setVisibility(message.isShowTime()
                ? View.VISIBLE
                : View.GONE);
        duckMsgReceiveTimeTip.setText(TimeFormatter.formatTime(message.getMessage().getMsgTime()));
        // The name view is forced visible on every bind, whatever a previous use of the holder
        // left.
        duckMsgReceiveItemName.setVisibility(View.VISIBLE);
        MessageOuterClass.DocumentMessage documentMessage = ProtoJsonUtils.fromDocumentJson(message.getMessage().getContent()).build();
        tvDuckMsgItemFileReceiveName.setText(documentMessage.getName());
        // The size text comes from TimeFormatter.formatFileSize applied to the document's size
        // field.
        tvDuckMsgItemFileReceiveSize.setText(TimeFormatter.formatFileSize(documentMessage.getSize()));
    }

    private void bindUser(SiteUser siteUser) {
        // Guards against the null that loadUser returns when offline or on an empty response.
        if (siteUser == null) {
            return;
        }
        // The tag stores the avatar URL currently shown, and a matching tag skips the reload. A
        // fresh view has a null tag, so it loads.
        if (!siteUser.getAvatar().equals(duckMsgReceiveItemAvatar.getTag(R.id.glideid))) {
            duckMsgReceiveItemAvatar.setTag(R.id.glideid, siteUser.getAvatar());
            ImageLoader.display(context, duckMsgReceiveItemAvatar, siteUser.getAvatar(), site);
        }

        duckMsgReceiveItemName.setText(siteUser.getNickname());

        // Visibility is set in both branches because the holder is reused across senders.
        if (site.containsMaster(siteUser.getUserId())) {
            tvMessageUserTag.setVisibility(View.VISIBLE);
        } else {
            tvMessageUserTag.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the sender's profile through ApiTaskRunner and binds it to this row when the task
     * reports success and the row still shows a message from that sender.
     */
    private void loadProfile(final String userId) {
        ApiTaskRunner.execute("api.friend.profile", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {
            @Override
            protected SiteUser executeTask(Void... params) throws Exception, NetException {
                return loadUser(params);
            }

            @Override
            protected void onSuccess(SiteUser siteUser) {
                showUser(siteUser);
            }

            // Failures leave the row unchanged.
            @Override
            protected void onFailure(TaskException exception) {

            }

            protected SiteUser loadUser(Void... param) {
                // Returns null without a request while the network is unavailable.
                if (NetworkState.isUnavailable()) {
                    return null;
                }
                ApiFriendProfile.ApiFriendProfileResponse profileRsp = SiteApiClient.create(site)
                        .getFriendApi()
                        .getProfile(userId);
                if (profileRsp == null) {
                    return null;
                }
                // Mute is copied after construction. The user is saved in the repository that
                // bindMessage checks first.
                SiteUser siteUser = new SiteUser(profileRsp.getProfile().getProfile(), profileRsp.getProfile().getCustomList());
                siteUser.setMute(profileRsp.getProfile().getMute());
                SiteUserRepository.saveUserForSite(siteUser, site);
                return siteUser;
            }

            protected void showUser(SiteUser user) {
                if (userId.equals(boundSenderId)) {
                    bindUser(user);
                }
            }
        });
    }

}
