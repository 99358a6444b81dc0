/*
 * Fills one chat row for a group image message from another member: sender avatar, nickname and
 * tag, optional timestamp, the image, and a tap action that opens the image pager at this message.
 * Sender data comes from the local user store, or from a background profile request that saves the
 * user and then updates the row. boundSenderId records the sender of the latest bind, and a late
 * request result is applied only if the row still shows that sender. Tags on the image and avatar
 * views let a rebind with the same message or the same avatar skip reloading.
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
import com.pelravan.zaly.activitys.DuckMessageImagePageActivity;
import com.pelravan.zaly.bean.GroupMessageBean;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.image.ImageOptions;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.TimeFormatter;
import com.bralavex.proto.site.ApiFriendProfile;

public class DuckGroupMsgReceiveImageViewHolder extends RecyclerView.ViewHolder {
    private Site site;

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

    @BindView(R.id.tv_message_user_tag)
    TextView tvMessageUserTag;

    private Context context;

    /**
     * Sender id of the message bound most recently. A recycled holder may show another message by
     * the time a profile request finishes, so onUserFetched compares against this field.
     */
    private String boundSenderId;

    public DuckGroupMsgReceiveImageViewHolder(View itemView, Site site, Context cxt) {
        super(itemView);
        this.site = site;
        this.context = cxt;
        ButterKnife.bind(this, itemView);
    }

    public void bindMessage(final GroupMessageBean groupMsg) {
        // Set before any request starts so that the check in onUserFetched always sees the current
        // sender.
        boundSenderId = groupMsg.getMessage().getSenderId();
        // Null means the sender is not stored yet, and the row gets a network fetch instead.
        SiteUser senderUser = SiteUserRepository.findUser(this.site.getRowId(),
                groupMsg.getMessage().getSenderId());
        if (senderUser != null) {
            loadUser(senderUser);
        } else {
            fetchProfile(groupMsg.getMessage().getSenderId());
        }

        // 加载图片逻辑
        if (!groupMsg.getMessage().getMessageId()
                .equals(duckMsgReceiveItemImage.getTag(R.id.messageId))) {
            // The message id is stored as a tag before loading. Binding message "m1" twice finds
            // "m1" in the tag and leaves the image as it is, while another id replaces the tag and
            // loads again.
            duckMsgReceiveItemImage.setTag(R.id.messageId, groupMsg.getMessage().getMessageId());

            // The options give ImageLoader the message id, rounded corners and the site together
            // with the raw content.
            ImageOptions options = new ImageOptions();
            options.setMessageId(groupMsg.getMessage().getMessageId());
            options.setRounded(true);
            options.setSite(site);
            ImageLoader.load(context, duckMsgReceiveItemImage, groupMsg.getMessage().getContent(),
                    options);
        }

        duckMsgReceiveTimeTip.setVisibility(groupMsg.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgReceiveTimeTip.setText(TimeFormatter.format(groupMsg.getMessage().getCreateTime()));

        // A new listener is set on every bind, so a tap always opens the message bound last, not
        // one from an earlier use of this holder.
        duckMsgReceiveItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentImage = new Intent(context, DuckMessageImagePageActivity.class);
                // Room type 0, the room id, the site and the message id are the extras the pager
                // activity is started with.
                intentImage.putExtra("key_room_type", 0);
                intentImage.putExtra("key_room_id", groupMsg.getMessage().getRoomId());
                intentImage.putExtra("key_site", site);
                intentImage.putExtra("key_msg_id", groupMsg.getMessage().getMessageId());
                context.startActivity(intentImage);
            }
        });
    }

    /**
     * Returns on null. Otherwise it reloads the avatar only when the URL differs from the glideid
     * tag, always sets the nickname, and shows the tag view only when the site's containsMaster
     * reports this user id.
     */
    private void loadUser(SiteUser user) {
        if (user == null) {
            return;
        }
        if (!user.getAvatar().equals(duckMsgReceiveItemAvatar.getTag(R.id.glideid))) {
            duckMsgReceiveItemAvatar.setTag(R.id.glideid, user.getAvatar());
            ImageLoader.loadAvatar(context, duckMsgReceiveItemAvatar, user.getAvatar(),
                    site);
        }
        duckMsgReceiveItemName.setText(user.getNickname());

        if (site.containsMaster(user.getUserId())) {
            tvMessageUserTag.setVisibility(View.VISIBLE);
        } else {
            tvMessageUserTag.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as in the other holders: executeTask fetches the profile off the UI path,
     * onSuccess hands the result to onUserFetched, and failures are ignored, so the next bind
     * retries.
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

            @Override
            protected void onFailure(TaskException exception) {
            }

            // Returns null when offline or when no response arrives. Otherwise it builds the user
            // from the profile and its custom list, copies the mute flag and saves it for the
            // site.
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
                // Saved even when the row has moved on, so later binds for this sender read it
                // locally.
                SiteUserRepository.saveUserForSite(user, site);
                return user;
            }

            protected void onUserFetched(SiteUser result) {
                // Example: the holder is rebound from sender "a" to "b" while the request for "a"
                // is running. boundSenderId is then "b", so the result for "a" is not shown here.
                // A null result passes this check and loadUser returns without changes.
                if (userId.equals(boundSenderId)) {
                    loadUser(result);
                }
            }

        });
    }

}
