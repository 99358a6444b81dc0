/*
 * Binds one sent image message in a group chat list to its row: the sender's avatar, an optional
 * time header, send progress and failure markers, and the image itself. bind reads the sender from
 * the local SiteUserRepository cache. On a miss it starts loadUserProfile, which fetches the
 * profile from the site, stores it, and then sets the avatar. Tags on the image and avatar views
 * remember what each view last loaded, so a reused row does not load the same picture again.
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
import com.pelravan.zaly.util.MessageStatus;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.TimeFormatter;
import com.bralavex.proto.site.ApiFriendProfile;

public class DuckGroupMsgSendImageViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.duck_msg_send_time_tip)
    public TextView duckMsgSendTimeTip;
    @BindView(R.id.duck_msg_send_item_avatar)
    public ImageView duckMsgSendItemAvatar;
    @BindView(R.id.duck_msg_send_item_content)
    public RelativeLayout duckMsgSendItemContent;
    @BindView(R.id.duck_msg_send_item_pb)
    public ProgressBar pb;
    @BindView(R.id.duck_msg_send_item_image)
    public ImageView duckMsgSendItemImage;
    @BindView(R.id.duck_msg_send_item_faile)
    public ImageView duckMsgSendItemFaile;

    private Site site;
    private Context context;

    public DuckGroupMsgSendImageViewHolder(View itemView, Site site, Context context) {
        super(itemView);
        this.site = site;
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    public void bind(final GroupMessageBean bean) {
        // A cache hit sets the avatar at once. A miss leaves the avatar view as it was until the
        // network fetch completes.
        SiteUser currentUser = SiteUserRepository.findUser(site.getRowId(), bean.getMessage().getFromUserId());
        if (currentUser != null) {
            bindUser(currentUser);
        } else {
            loadUserProfile(bean.getMessage().getFromUserId());
        }
        // The time, progress and failure views are set on every bind because rows are reused and
        // would otherwise keep the state of the message they showed before.
        duckMsgSendTimeTip.setVisibility(bean.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgSendTimeTip.setText(TimeFormatter.formatTime(bean.getMessage().getMsgTime()));

        pb.setVisibility(MessageStatus.getProgressVisibility(bean.getMessage(), site));
        duckMsgSendItemFaile.setVisibility(bean.getMessage().getStatus() == 3 ? View.VISIBLE : View.GONE);
        // 防止加载两次
        if (!bean.getMessage().getMsgId().equals(duckMsgSendItemImage.getTag(R.id.messageId))) {
            // The tag records which message the image view shows now. If the row last showed
            // message a and is bound to a again, the check above fails and nothing loads. If it is
            // bound to b, the tag becomes b and the image loads once.
            duckMsgSendItemImage.setTag(R.id.messageId, bean.getMessage().getMsgId());
            ImageOptions options = new ImageOptions();
            options.setKey(bean.getMessage().getMsgId());
            options.setCacheEnabled(true);
            options.setSite(site);
            ImageLoader.display(context, duckMsgSendItemImage, bean.getMessage().getContent(), options, bean.getMessage().getStatus());
        }

        // Each bind sets a new listener that captures this bean, so a tap on a reused row opens
        // the message it currently shows.
        duckMsgSendItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入大图浏览模式
                Intent intent = new Intent(context, DuckMessageImagePageActivity.class);
                // The viewer is given the room id and message id to find the image, with room type
                // passed as 0 from this holder.
                intent.putExtra("key_room_type", 0);
                intent.putExtra("key_room_id", bean.getMessage().getRoomId());
                intent.putExtra("key_site", site);
                intent.putExtra("key_msg_id", bean.getMessage().getMsgId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Loads the avatar only when its string differs from the one tagged on the view, so repeated
     * binds of the same sender do not restart the load. A null user, as a failed fetch returns,
     * changes nothing.
     */
    private void bindUser(SiteUser currentUser) {
        if (currentUser == null) {
            return;
        }
        if (!currentUser.getAvatar().equals(duckMsgSendItemAvatar.getTag(R.id.glideid))) {
            duckMsgSendItemAvatar.setTag(R.id.glideid, currentUser.getAvatar());
            ImageLoader.loadAvatar(context, duckMsgSendItemAvatar, currentUser.getAvatar(), site);
        }
    }

    /**
     * executeTask runs loadUser, and onSuccess passes its result, which may be null, to bindUser.
     * onFailure is empty, so an error leaves the avatar as it was.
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
                // Saving to the site's user cache before returning lets the next bind of a message
                // from this sender find it with findUser and skip the request.
                user.setMute(profileResponse.getProfile().getMute());
                // 保存SiteUser信息
                SiteUserRepository.saveUserForSite(user, site);
                return user;
            }

            protected void updateUser(SiteUser currentUser) {
                bindUser(currentUser);
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        });
    }
}
