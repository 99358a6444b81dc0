/*
 * Shows one received one-to-one audio message as a RecyclerView row. The row has the sender's
 * avatar and tag, a time tip, a duration label, and a bubble whose width grows with the audio
 * time. bind looks the sender up in the local repository for the holder's site and, if the sender
 * is absent, requests the profile, saves it and applies it. loadAvatar is the common end point of
 * both paths and also sets the tag's visibility.
 */
package com.pelravan.zaly.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.U2MessageBean;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.util.TimeFormatter;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.site.ApiFriendProfile;

public class DuckU2MsgAudioReceiveViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private Site site;

    @BindView(R.id.duck_msg_receive_time_tip)
    public TextView duckMsgReceiveTimeTip;
    @BindView(R.id.duck_msg_receive_item_avatar)
    public ImageView duckMsgReceiveItemAvatar;

    @BindView(R.id.tv_message_user_tag)
    TextView tvMessageUserTag;

    @BindView(R.id.duck_msg_receive_item_name)
    public TextView duckMsgReceiveItemName;
    @BindView(R.id.audio_icon)
    public ImageView audioIcon;
    @BindView(R.id.audio_duration)
    public TextView audioDuration;
    @BindView(R.id.duck_msg_receive_item_audio_content)
    public LinearLayout duckMsgReceiveItemAudioContent;
    @BindView(R.id.duck_msg_receive_item_content)
    public RelativeLayout duckMsgReceiveItemContent;
    @BindView(R.id.duck_msg_receive_item_pb)
    public ProgressBar mProgressBar;

    public DuckU2MsgAudioReceiveViewHolder(View itemView, Context context, Site site) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.site = site;
    }

    public void bind(U2MessageBean person) {
        // Stored senders are shown at once, while unknown senders appear only after the profile
        // request succeeds.
        SiteUser siteUser = SiteUserRepository.findUser(site.getRowId(), person.getMessage().getFromUserId());
        if (siteUser != null) {
            loadAvatar(siteUser);
        } else {
            fetchUserProfile(person.getMessage().getFromUserId());
        }

        duckMsgReceiveTimeTip.setVisibility(person.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgReceiveTimeTip.setText(TimeFormatter.format(person.getMessage().getMsgTime()));

        MessageOuterClass.AudioMessage audioMessage = ProtoJsonUtils.fromAudioJson(person.getMessage().getContent()).build();
        // The label is the time divided by 1000 using integer division, plus 1, followed by a
        // double-quote mark. For example, 4500 gives 4 + 1 and shows 5", and a time of 0 shows 1".
        audioDuration.setText((audioMessage.getTime() / 1000 + 1) + "\"");
        ViewGroup.LayoutParams layoutParams = duckMsgReceiveItemAudioContent.getLayoutParams();
        // The bubble width in sp is twice the whole thousands of time plus 60, converted to pixels
        // with the display metrics. For example, 4500 gives 4 * 2 + 60 = 68 sp, and any time under
        // 1000 gives 60 sp.
        int width = (audioMessage.getTime() / 1000) * 2 + 60;
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, width, context.getResources().getDisplayMetrics());
        duckMsgReceiveItemAudioContent.setLayoutParams(layoutParams);
    }

    /**
     * Requests the sender's profile under the api.friend.profile task name. Failures are dropped
     * and leave the row unchanged.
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

    private void loadAvatar(SiteUser siteUser) {
        if (siteUser == null) {
            return;
        }
        // The avatar string stored under R.id.glideid lets a rebind with the same avatar skip the
        // image load.
        if (!siteUser.getAvatar().equals(duckMsgReceiveItemAvatar.getTag(R.id.glideid))) {
            duckMsgReceiveItemAvatar.setTag(R.id.glideid, siteUser.getAvatar());
            ImageLoader.loadSiteAvatar(context, duckMsgReceiveItemAvatar, siteUser.getAvatar(), site);
        }

        // The tag is shown only when site.containsMaster accepts this user id. It is set on every
        // applied user, so a recycled row loses a tag left by an earlier sender.
        if (site.containsMaster(siteUser.getUserId())) {
            tvMessageUserTag.setVisibility(View.VISIBLE);
        } else {
            tvMessageUserTag.setVisibility(View.GONE);
        }

    }
}
