/*
 * Binds one incoming image message into a chat row and opens a full-page image view when the image
 * is tapped. The sender comes from the local user store for this holder's site, or from an
 * api.friend.profile task that saves the user and then calls showAvatar. showAvatar sets the
 * avatar, writes the nickname into a hidden name view, and shows a tag when the site's
 * containsMaster check matches the sender. Tags on the two image views record the avatar URL and
 * message id already loaded, so rebinding a recycled row to the same content skips repeat image
 * loads.
 */
package com.pelravan.zaly.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.activitys.DuckMessageImagePageActivity;
import com.pelravan.zaly.bean.U2MessageBean;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageOptions;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.site.ApiFriendProfile;

public class DuckU2MsgReceiveImageViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.duck_msg_receive_time_tip)
    public TextView duckMsgReceiveTimeTip;
    @BindView(R.id.duck_msg_receive_item_avatar)
    public ImageView duckMsgReceiveItemAvatar;
    @BindView(R.id.duck_msg_receive_item_image)
    public ImageView duckMsgReceiveItemImage;
    @BindView(R.id.duck_msg_receive_item_content)
    public RelativeLayout duckMsgReceiveItemContent;
    @BindView(R.id.duck_msg_receive_item_name)
    public TextView duckMsgReceiveItemName;
    /**
     * This is the only field left package-private instead of public; the binding class in the same
     * package can still assign it.
     */
    @BindView(R.id.tv_message_user_tag)
    TextView tvMessageUserTag;
    /**
     * Context for image loading and for starting the image page activity.
     */
    private Context context;
    /**
     * Site that scopes lookups, the profile request, image loading and the activity extras; it
     * must not be null when bindMessage runs.
     */
    private Site site;

    public DuckU2MsgReceiveImageViewHolder(View itemView, Context context, Site site) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.site = site;

    }

    public void bindMessage(U2MessageBean bean) {
        // A null result means the profile must be requested over the network before the avatar and
        // tag can be shown.
        SiteUser siteUser = SiteUserRepository.findUser(site.getRowId().longValue(), bean.getMessage().getFromUserId());
        if (siteUser != null) {
            //user!=null说明本地db库已经存在，直接显示， user==null需要从网络请求
            showAvatar(siteUser);
        } else {
            loadProfile(bean.getMessage().getFromUserId());
        }

        // The message id last loaded into the image view is stored in its messageId tag. A rebind
        // for the same message skips the load, while a different message replaces the image.
        boolean isSameMessage = bean.getMessage().getMsgId().equals(duckMsgReceiveItemImage.getTag(R.id.messageId));
        if (!isSameMessage) {
            ImageOptions options = new ImageOptions();
            options.setMessageId(bean.getMessage().getMsgId());
            // The message is marked as not a group message for the image loader.
            options.setGroupMessage(false);
            options.setSite(site);
            ImageLoader.loadMessageImage(context, duckMsgReceiveItemImage, bean.getMessage().getContent(), options);
            // The tag is set after the load is started, recording which message the view now
            // shows.
            duckMsgReceiveItemImage.setTag(R.id.messageId, bean.getMessage().getMsgId());
        }

        duckMsgReceiveTimeTip.setVisibility(bean.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgReceiveTimeTip.setText(TimeFormatter.formatTime(bean.getMessage().getTime()));

        // A new listener replaces the old one on every bind, so a tap always opens the message
        // currently bound. It captures bean and passes a room type of 1, the room id, the site and
        // the message id to DuckMessageImagePageActivity.
        duckMsgReceiveItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DuckMessageImagePageActivity.class);
                intent.putExtra("key_room_type", 1);
                intent.putExtra("key_room_id", bean.getMessage().getRoomId());
                intent.putExtra("key_site", site);
                intent.putExtra("key_msg_id", bean.getMessage().getMsgId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * onFailure is empty, so a failed request leaves the avatar, name and tag as they were.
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
                // Offline, or with a null response below, the method returns null, which
                // showAvatar ignores.
                if (NetworkState.isOffline()) {
                    return siteUser;
                }
                ApiFriendProfile.ApiFriendProfileResponse response = SiteApiClient.getInstance(site).getFriendApi().getFriendProfile(userId);
                if (response == null) {
                    return siteUser;
                }
                siteUser = new SiteUser(response.getProfile().getProfile(), response.getProfile().getCustomList());
                siteUser.setMute(response.getProfile().getMute());
                // Saving under this site lets later binds for this sender resolve through findUser
                // without the network.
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
        // The nickname is written but the view is hidden on every call, so its text stays current
        // while it stays invisible in this row.
        duckMsgReceiveItemName.setText(siteUser.getNickname());
        duckMsgReceiveItemName.setVisibility(View.GONE);

        // The glideid tag holds the avatar URL already loaded, so the same URL is not loaded twice
        // into a recycled row.
        if (!siteUser.getAvatar().equals(duckMsgReceiveItemAvatar.getTag(R.id.glideid))) {
            duckMsgReceiveItemAvatar.setTag(R.id.glideid, siteUser.getAvatar());
            ImageLoader.loadAvatar(context, duckMsgReceiveItemAvatar, siteUser.getAvatar(),site);
        }

        // The tag's visibility is set only when a user is known; until a pending request finishes,
        // a recycled row keeps its earlier tag state.
        if (site.containsMaster(siteUser.getUserId())) {
            tvMessageUserTag.setVisibility(View.VISIBLE);
        } else {
            tvMessageUserTag.setVisibility(View.GONE);
        }
    }

}
