/*
 * Renders one outgoing one-to-one image message: the sender avatar, an optional time header, send
 * progress and failure markers, and the image itself, which opens a full image page when tapped.
 * The sender comes from SiteUserRepository, or from a background profile fetch that saves it and
 * then calls bindUser. The image is reloaded only when the row's messageId tag differs from the
 * message id, so rebinding the same message keeps the loaded picture. The site and context are
 * fixed per holder by the constructor and used by every step.
 */
package com.pelravan.zaly.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckMessageImagePageActivity;
import com.pelravan.zaly.bean.U2MessageBean;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.image.ImageOptions;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.MessageStatus;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.TimeFormatter;
import com.bralavex.proto.site.ApiFriendProfile;

public class DuckU2MsgSendImageViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.duck_msg_send_time_tip)
    public TextView duckMsgSendTimeTip;

    @BindView(R.id.duck_msg_send_item_avatar)
    public ImageView duckMsgSendItemAvatar;

    @BindView(R.id.duck_msg_send_item_image)
    public ImageView duckMsgSendItemImage;

    @BindView(R.id.duck_msg_send_item_content)
    public RelativeLayout duckMsgSendItemContent;

    @BindView(R.id.duck_msg_send_item_pb)
    public ProgressBar pb;

    @BindView(R.id.duck_msg_send_item_faile)
    public ImageView duckMsgSendItemFaile;

    /**
     * Fixed at construction and shared by bind, the profile task, the avatar load and the click
     * intent.
     */
    private Site site;
    private Context context;

    public DuckU2MsgSendImageViewHolder(View itemView, Context context, Site site) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.site = site;
        this.context = context;
    }

    /**
     * message is final because the click listener below captures it and reads its room and message
     * ids when tapped.
     */
    public void bind(final U2MessageBean message) {
        SiteUser user = SiteUserRepository.findUser(site.getRowId(), message.getMessage().getFromUserId());
        if (user != null) {
            bindUser(user);
        } else {
            loadProfile(message.getMessage().getFromUserId());
        }
        duckMsgSendTimeTip.setVisibility(message.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgSendTimeTip.setText(TimeFormatter.format(message.getMessage().getServerMsgTime()));
        // Progress visibility is decided by MessageStatus from the message and site, not here.
        pb.setVisibility(MessageStatus.progressVisibility(message.getMessage(), site));
        // The failure icon shows only when the status equals 3 and is hidden for every other
        // value, so a reused row loses a stale icon.
        duckMsgSendItemFaile.setVisibility(message.getMessage().getMsgStatus() == 3 ? View.VISIBLE : View.GONE);

        // The messageId tag marks which message's image this view holds; a matching id skips the
        // load, a new id sets the tag first and then starts the load.
        if (!message.getMessage().getMsgId().equals(duckMsgSendItemImage.getTag(R.id.messageId))) {
            duckMsgSendItemImage.setTag(R.id.messageId, message.getMessage().getMsgId());

            ImageOptions imageOptions = new ImageOptions();
            imageOptions.setMessageId(message.getMessage().getMsgId());  // 如果是message的图片，加上messageId
            // The image options carry the message id and site and turn caching off; the message
            // status is also passed to the loader with the content.
            imageOptions.setCacheEnabled(false);
            imageOptions.setSite(site);
            ImageLoader.loadMessageImage(context, duckMsgSendItemImage, message.getMessage().getContent(), imageOptions, message.getMessage().getMsgStatus());
        }
        // A new listener is set on every bind, replacing the previous one, so a recycled row opens
        // the image of the message it now shows.
        duckMsgSendItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DuckMessageImagePageActivity.class);
                // The page gets room type 1, the room id, the site and this message id as extras.
                intent.putExtra("key_room_type", 1);
                intent.putExtra("key_room_id", message.getMessage().getChatRoomId());
                intent.putExtra("key_site", site);
                intent.putExtra("key_msg_id", message.getMessage().getMsgId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Same fetch-then-bind flow as the text holders: background profile request, save, then
     * bindUser; onFailure leaves the row unchanged.
     */
    private void loadProfile(final String userId) {
        ApiTaskRunner.execute("api.friend.profile", new ApiTaskRunner.ApiTask() {
            @Override
            protected void onSuccess(Object object) {
                applyUser((SiteUser) object);
            }

            @Override
            protected void onFailure(TaskException e) {

            }

            @Override
            protected Object executeTask(Object[] objects) throws Exception, NetException {
                return fetchProfile((Void[]) objects);
            }

            protected SiteUser fetchProfile(Void... params) {
                // Offline skips the request and returns null, which bindUser then ignores.
                if (NetworkState.isOffline()) {
                    return null;
                }
                ApiFriendProfile.ApiFriendProfileResponse response = SiteApiClient.create(site).getFriendApi().requestProfile(userId);
                if (response == null) {
                    return null;
                }

                SiteUser siteUser = new SiteUser(response.getProfile().getProfile(), response.getProfile().getCustomList());
                siteUser.setMute(response.getProfile().getMute());
                // Saved under this holder's site, so a later bind can find the user without
                // another request.
                SiteUserRepository.saveUserForSite(siteUser, site);
                return siteUser;
            }

            protected void applyUser(SiteUser siteUser) {
                bindUser(siteUser);
            }
        });
    }

    /**
     * Only the avatar is bound for outgoing images; there is no name or tag view here.
     */
    private void bindUser(SiteUser user) {
        if (null == user) {
            return;
        }

        // The glideid tag holds the avatar string last loaded, so a repeat bind with the same
        // avatar does no reload.
        if (!user.getAvatar().equals(duckMsgSendItemAvatar.getTag(R.id.glideid))) {
            duckMsgSendItemAvatar.setTag(R.id.glideid, user.getAvatar());
            ImageLoader.loadAvatar(context, duckMsgSendItemAvatar, user.getAvatar(), site);
        }
    }
}
