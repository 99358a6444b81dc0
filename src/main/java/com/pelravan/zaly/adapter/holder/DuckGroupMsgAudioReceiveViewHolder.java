/*
 * Fills one received group audio row: the sender's avatar, nickname and tag, an optional time tip,
 * the duration text, and a bubble width scaled to the clip length. bindMessage first looks the
 * sender up in SiteUserRepository for the holder's site. On a miss, loadProfile fetches the
 * profile through ApiTaskRunner and stores it in the repository. It binds the profile only if the
 * row still shows that sender. boundSenderId is the state shared between the bind and the later
 * callback.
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

/**
 * RecyclerView reuses one holder for many messages, so every bind must reset each view it touches
 * rather than rely on what an earlier message left.
 */
public class DuckGroupMsgAudioReceiveViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_message_user_tag)
    TextView tvMessageUserTag;

    private Site site;
    private Context context;
    /**
     * Sender id of the message last bound. It is set before any lookup, so a profile result that
     * arrives after the holder was rebound to another sender can be told apart and dropped.
     */
    private String boundSenderId;

    @BindView(R.id.duck_msg_receive_time_tip)
    public TextView duckMsgReceiveTimeTip;
    @BindView(R.id.duck_msg_receive_item_avatar)
    public ImageView duckMsgReceiveItemAvatar;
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

    public DuckGroupMsgAudioReceiveViewHolder(View view, Site site, Context context) {
        super(view);
        ButterKnife.bind(this, view);
        this.site = site;
        this.context = context;
    }

    public void bindMessage(GroupMessageBean message) {
        boundSenderId = message.getMessage().getFromUserId();
        // Cache first: only a miss in the repository leads to a profile request.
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
        MessageOuterClass.AudioMessage audioMessage = ProtoJsonUtils.fromAudioJson(message.getMessage().getContent()).build();
        // Integer division drops the fraction before one is added, so 2500 ms shows 3" and 999 ms
        // shows 1". Because + binds left to right, the int sum is computed before the string is
        // joined.
        audioDuration.setText(audioMessage.getTime() / 1000 + 1 + "\"");
        // The bubble widens by 2sp for each second of audio
        ViewGroup.LayoutParams params = duckMsgReceiveItemAudioContent.getLayoutParams();
        // For 2500 ms the width is 60 + 2*2 = 64 sp, converted to pixels with the current display
        // metrics. A clip under one second keeps the 60 sp minimum.
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (60 + ((audioMessage.getTime() / 1000) * 2)), context.getResources().getDisplayMetrics());
        duckMsgReceiveItemAudioContent.setLayoutParams(params);
    }

    private void bindUser(SiteUser siteUser) {
        // The avatar URL is kept as a view tag, so a rebind with the same URL skips reloading. An
        // untagged view gives null, which does not equal the URL, so the first bind loads.
        if (!siteUser.getAvatar().equals(duckMsgReceiveItemAvatar.getTag(R.id.glideid))) {
            duckMsgReceiveItemAvatar.setTag(R.id.glideid, siteUser.getAvatar());
            ImageLoader.display(context, duckMsgReceiveItemAvatar, siteUser.getAvatar(), site);
        }

        duckMsgReceiveItemName.setText(siteUser.getNickname());

        // Both branches set visibility because a reused holder may still show the tag from an
        // earlier sender.
        if (site.containsMaster(siteUser.getUserId())) {
            tvMessageUserTag.setVisibility(View.VISIBLE);
        } else {
            tvMessageUserTag.setVisibility(View.GONE);
        }
    }

    private void loadProfile(final String userId) {
        ApiTaskRunner.execute("api.friend.profile", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {
            @Override
            protected SiteUser executeTask(Void... params) throws Exception, NetException {
                return loadUser(params);
            }

            @Override
            protected void onSuccess(SiteUser siteUser) {
                // Drops a null result and any result for a sender this holder no longer shows.
                if (siteUser == null || !userId.equals(boundSenderId)) {
                    return;
                }
                showUser(siteUser);
            }

            @Override
            protected void onFailure(TaskException exception) {

            }

            protected SiteUser loadUser(Void... param) {
                // No request is made while the network is unavailable. The null returned here and
                // on an empty response is what onSuccess checks for.
                if (NetworkState.isUnavailable()) {
                    return null;
                }
                ApiFriendProfile.ApiFriendProfileResponse profileRsp = SiteApiClient.create(site)
                        .getFriendApi()
                        .getProfile(userId);
                if (profileRsp == null) {
                    return null;
                }
                // Mute is copied after construction. The user is then saved to the same repository
                // that bindMessage queries first.
                SiteUser siteUser = new SiteUser(profileRsp.getProfile().getProfile(), profileRsp.getProfile().getCustomList());
                siteUser.setMute(profileRsp.getProfile().getMute());
                SiteUserRepository.saveUserForSite(siteUser, site);
                return siteUser;
            }

            protected void showUser(SiteUser user) {
                bindUser(user);
            }
        });
    }

}
