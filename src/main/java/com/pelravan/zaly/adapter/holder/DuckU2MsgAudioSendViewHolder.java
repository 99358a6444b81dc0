/*
 * Binds one outgoing voice message into a chat row: the time tip, a duration label, progress and
 * failure indicators, and a bubble whose width grows with the clip length. bindMessage first looks
 * up the sender in the local user store for this holder's site. On a hit, showAvatar runs at once;
 * otherwise loadProfile starts an api.friend.profile task whose fetchProfile saves the fetched
 * user for the site before onSuccess hands it to showAvatar through applyUser. The site and
 * context given at construction serve every lookup, network call and image load, and bindMessage
 * can run many times on the same holder as rows are recycled.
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

public class DuckU2MsgAudioSendViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.duck_msg_send_time_tip)
    public TextView duckMsgSendTimeTip;
    @BindView(R.id.duck_msg_send_item_avatar)
    public ImageView duckMsgSendItemAvatar;
    @BindView(R.id.duck_msg_send_item_faile)
    public ImageView duckMsgSendItemFaile;
    @BindView(R.id.duck_msg_send_item_pb)
    public ProgressBar duckMsgSendItemPb;
    @BindView(R.id.duck_msg_send_item_content)
    public RelativeLayout duckMsgSendItemContent;
    @BindView(R.id.audio_icon)
    public ImageView audioIcon;
    @BindView(R.id.audio_duration)
    public TextView audioDuration;
    @BindView(R.id.duck_msg_send_item_audio_content)
    public LinearLayout duckMsgSendItemAudioContent;

    /**
     * Context used to turn sp units into pixels through its display metrics and to load the avatar
     * image.
     */
    private Context context;
    /**
     * Site whose row id scopes user lookups and whose API client serves the profile request;
     * bindMessage calls getRowId on it, so it must not be null.
     */
    private Site site;

    public DuckU2MsgAudioSendViewHolder(View itemView, Context context, Site site) {
        super(itemView);
        // Fills the @BindView fields from itemView, so it must run before bindMessage reads any of
        // them.
        ButterKnife.bind(this, itemView);
        this.site = site;
        this.context = context;
    }

    public void bindMessage(U2MessageBean bean) {
        // Looks the sender up by site row id and from-user id; a null result means the profile is
        // not stored locally yet.
        SiteUser siteUser = SiteUserRepository.findUser(site.getRowId().longValue(), bean.getMessage().getFromUserId());
        if (siteUser != null) {
            showAvatar(siteUser);
        } else {
            loadProfile(bean.getMessage().getFromUserId());
        }

        duckMsgSendTimeTip.setVisibility(bean.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgSendTimeTip.setText(TimeFormatter.formatTime(bean.getMessage().getTime()));

        // The content is parsed into an AudioMessage builder and built; getTime is then read in
        // integer steps of 1000 for both the label and the width.
        MessageOuterClass.AudioMessage audioMessage = ProtoJsonUtils.parseAudioMessage(bean.getMessage().getContent()).build();
        // Integer division, then plus one: a time of 4500 gives 4 + 1 = 5, shown as 5 followed by
        // a double-quote character.
        audioDuration.setText((audioMessage.getTime() / 1000 + 1) + "\"");

        // MessageStatus decides progress visibility from the message and site; the failure icon
        // below is set separately from the status value.
        duckMsgSendItemPb.setVisibility(MessageStatus.getProgressVisibility(bean.getMessage(), site));
        // status 3: sending failed
        duckMsgSendItemFaile.setVisibility(bean.getMessage().getStatus() == 3 ? View.VISIBLE : View.GONE);

        // The width is recomputed on every bind so a recycled row does not keep the previous
        // clip's width: for a time of 4500, 60 + 4 * 2 = 68 sp, converted to pixels with the
        // device's display metrics.
        ViewGroup.LayoutParams params = duckMsgSendItemAudioContent.getLayoutParams();
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 60 + (audioMessage.getTime() / 1000) * 2, context.getResources().getDisplayMetrics());
        duckMsgSendItemAudioContent.setLayoutParams(params);
    }

    /**
     * Runs the fetch through ApiTaskRunner under the action name api.friend.profile; onFailure is
     * empty, so a failed request leaves the avatar as it was.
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
                // Stays null when offline or when the client returns no response; that null
                // reaches showAvatar, which returns without changing anything.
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
                // Once the user is stored under this site, the next bind of a message from the
                // same sender finds it in findUser and skips the network.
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
        // The avatar URL last loaded into this ImageView is kept in its glideid tag, so rebinding
        // a recycled row to the same sender does not start a second load.
        if (!siteUser.getAvatar().equals(duckMsgSendItemAvatar.getTag(R.id.glideid))) {
            duckMsgSendItemAvatar.setTag(R.id.glideid, siteUser.getAvatar());
            ImageLoader.loadAvatar(context, duckMsgSendItemAvatar, siteUser.getAvatar(),site);
        }
    }

}
