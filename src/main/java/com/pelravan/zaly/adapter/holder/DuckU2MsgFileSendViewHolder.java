/*
 * Binds one outgoing file message into a chat row: the time tip, progress and failure indicators,
 * and the document's name and formatted size. bindMessage reads the sender from the local user
 * store for this holder's site and shows the avatar at once when found. Otherwise loadProfile runs
 * an api.friend.profile task that fetches the user, saves it for the site and passes it to
 * showAvatar through onSuccess and applyUser. Only the file card view is public, so it can be
 * reached from outside the package.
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
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.MessageStatus;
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

public class DuckU2MsgFileSendViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private fields, so the binding class in the same package can assign them.
     */
    @BindView(R.id.duck_msg_send_time_tip)
    TextView duckMsgSendTimeTip;
    @BindView(R.id.duck_msg_send_item_avatar)
    ImageView duckMsgSendItemAvatar;
    @BindView(R.id.duck_msg_send_item_faile)
    ImageView duckMsgSendItemFaile;
    @BindView(R.id.duck_msg_send_item_pb)
    ProgressBar duckMsgSendItemPb;
    @BindView(R.id.tv_duck_msg_item_file_send_name)
    TextView tvDuckMsgItemFileSendName;
    @BindView(R.id.tv_duck_msg_item_file_send_size)
    TextView tvDuckMsgItemFileSendSize;
    @BindView(R.id.cv_duck_msg_item_file_send_content)
    public CardView cvDuckMsgItemFileSendContent;

    /**
     * Context for avatar loading.
     */
    private Context context;
    /**
     * Site that scopes user lookups and the profile request; getRowId is called on it in
     * bindMessage, so it must be set.
     */
    private Site site;

    public DuckU2MsgFileSendViewHolder(View itemView, Context context, Site site) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.site = site;
        this.context = context;
    }

    public void bindMessage(U2MessageBean bean) {
        // A null result sends the holder to the network for the sender's profile instead.
        SiteUser siteUser = SiteUserRepository.findUser(site.getRowId().longValue(), bean.getMessage().getFromUserId());
        if (siteUser != null) {
            showAvatar(siteUser);
        } else {
            loadProfile(bean.getMessage().getFromUserId());
        }

        duckMsgSendTimeTip.setVisibility(bean.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgSendTimeTip.setText(TimeFormatter.formatTime(bean.getMessage().getTime()));

        // MessageStatus derives progress visibility from the message and site, while the failure
        // icon below depends only on the status value, so the two are set independently.
        duckMsgSendItemPb.setVisibility(MessageStatus.getProgressVisibility(bean.getMessage(), site));
        // status 3: sending failed
        duckMsgSendItemFaile.setVisibility(bean.getMessage().getStatus() == 3 ? View.VISIBLE : View.GONE);

        // The content is parsed into a DocumentMessage; only its name and byte size are shown.
        MessageOuterClass.DocumentMessage documentMessage = ProtoJsonUtils.parseDocumentMessage(bean.getMessage().getContent()).build();
        tvDuckMsgItemFileSendName.setText(documentMessage.getName());
        // The size text comes from TimeFormatter.formatFileSize, the same helper the receiving row
        // uses.
        tvDuckMsgItemFileSendSize.setText(TimeFormatter.formatFileSize(documentMessage.getSize()));
    }

    /**
     * onFailure does nothing, so a failed request simply leaves the avatar unchanged.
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
                // When offline, or when there is no response, the method returns null, and
                // showAvatar then returns without changes.
                SiteUser siteUser = null;
                if (NetworkState.isOffline()) {
                    return siteUser;
                }
                ApiFriendProfile.ApiFriendProfileResponse response = SiteApiClient.getInstance(site).getFriendApi().getFriendProfile(userId);
                if (response == null) {
                    return siteUser;
                }
                siteUser = new SiteUser(response.getProfile().getProfile(), response.getProfile().getCustomList());
                siteUser.setMute(response.getProfile().getMute());
                // Persisting the user for this site means later rows from this sender find it
                // locally and skip the request.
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
        // The glideid tag holds the avatar URL already loaded into this view; an equal URL skips
        // reloading on a recycled row.
        if (!siteUser.getAvatar().equals(duckMsgSendItemAvatar.getTag(R.id.glideid))) {
            duckMsgSendItemAvatar.setTag(R.id.glideid, siteUser.getAvatar());
            ImageLoader.loadAvatar(context, duckMsgSendItemAvatar, siteUser.getAvatar(),site);
        }
    }

}
