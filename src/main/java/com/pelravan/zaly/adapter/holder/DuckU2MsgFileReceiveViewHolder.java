/*
 * Binds one incoming file message into a chat row: the time tip, the document's name and formatted
 * size, the sender's avatar, and a tag view shown when the site's containsMaster check matches the
 * sender. The sender is read from the local user store for this holder's site. Only when it is
 * missing does loadProfile fetch it with the api.friend.profile task, save it for the site and
 * pass it to showAvatar. So avatar and tag updates happen either directly in bindMessage or later
 * from the task's success callback. The sender-name view is hidden on every bind and is never
 * filled here.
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
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.bean.U2MessageBean;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.site.ApiFriendProfile;

public class DuckU2MsgFileReceiveViewHolder extends RecyclerView.ViewHolder {

    /**
     * These fields are package-private rather than private, so
     * DuckU2MsgFileReceiveViewHolder_ViewBinding, in the same package, can assign them directly.
     */
    @BindView(R.id.duck_msg_receive_time_tip)
    TextView duckMsgReceiveTimeTip;
    @BindView(R.id.duck_msg_receive_item_avatar)
    ImageView duckMsgReceiveItemAvatar;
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

    /**
     * Context for avatar image loading.
     */
    private Context context;
    /**
     * Site that scopes user lookups, the profile request and the containsMaster check; it must not
     * be null when bindMessage runs.
     */
    private Site site;

    public DuckU2MsgFileReceiveViewHolder(View itemView, Context context, Site site) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.site = site;
        this.context = context;
    }

    public void bindMessage(U2MessageBean bean) {
        // A null result means the sender's profile is not stored locally yet, so it is requested
        // from the network instead.
        SiteUser siteUser = SiteUserRepository.findUser(site.getRowId().longValue(), bean.getMessage().getFromUserId());
        if (siteUser != null) {
            showAvatar(siteUser);
        } else {
            loadProfile(bean.getMessage().getFromUserId());
        }

        duckMsgReceiveTimeTip.setVisibility(bean.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgReceiveTimeTip.setText(TimeFormatter.formatTime(bean.getMessage().getTime()));

        // Hidden on every bind, so this row never shows the sender's name.
        duckMsgReceiveItemName.setVisibility(View.GONE);

        // The content is parsed into a DocumentMessage; this row reads only its name and size.
        MessageOuterClass.DocumentMessage documentMessage = ProtoJsonUtils.parseDocumentMessage(bean.getMessage().getContent()).build();
        tvDuckMsgItemFileReceiveName.setText(documentMessage.getName());
        // The byte size is turned into display text by TimeFormatter.formatFileSize, the same
        // helper the sending row uses.
        tvDuckMsgItemFileReceiveSize.setText(TimeFormatter.formatFileSize(documentMessage.getSize()));
    }

    /**
     * onFailure is empty, so a failed request leaves the avatar and tag untouched.
     */
    private void loadProfile(String userId) {
        ApiTaskRunner.execute("api.friend.profile", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {
            @Override
            protected SiteUser executeTask(Void[] voids) throws Exception, NetException {
                return fetchProfile(voids);
            }

            @Override
            protected void onSuccess(SiteUser siteUser) {
                applyUser(siteUser);
            }

            @Override
            protected void onFailure(TaskException exception) {
            }

            protected SiteUser fetchProfile(Void... voids) {
                SiteUser siteUser = null;
                // Offline, or with no response below, the method returns null and showAvatar
                // ignores it.
                if (NetworkState.isOffline()) {
                    return siteUser;
                }
                ApiFriendProfile.ApiFriendProfileResponse response = SiteApiClient.getInstance(site).getFriendApi().getFriendProfile(userId);
                if (response == null) {
                    return siteUser;
                }
                siteUser = new SiteUser(response.getProfile().getProfile(), response.getProfile().getCustomList());
                siteUser.setMute(response.getProfile().getMute());
                // Saving under this site lets later binds for the same sender resolve locally
                // through findUser.
                SiteUserRepository.saveUserForSite(siteUser, site);
                return siteUser;
            }

            protected void applyUser(SiteUser siteUser) {
                showAvatar(siteUser);
            }
        });
    }

    private void showAvatar(SiteUser siteUser) {
        if (siteUser == null) {
            return;
        }
        // The glideid tag records the avatar URL already loaded, which skips a repeat load when a
        // recycled row shows the same sender again.
        if (!siteUser.getAvatar().equals(duckMsgReceiveItemAvatar.getTag(R.id.glideid))) {
            duckMsgReceiveItemAvatar.setTag(R.id.glideid, siteUser.getAvatar());
            ImageLoader.loadAvatar(context, duckMsgReceiveItemAvatar, siteUser.getAvatar(),site);
        }
        // The tag is updated only once a user is known; while a profile request is pending, a
        // recycled row keeps the tag state from its previous binding.
        if (site.containsMaster(siteUser.getUserId())) {
            tvMessageUserTag.setVisibility(View.VISIBLE);
        } else {
            tvMessageUserTag.setVisibility(View.GONE);
        }
    }

}
