/*
 * Binds one sent text message in a group chat list: the sender avatar, an optional time header,
 * progress and failure markers, and the text with its web addresses shown as colored links. bind
 * decodes the text from the message's JSON content, runs Linkify over it and tints each link it
 * found. The avatar comes from the local user cache or, on a miss, from a profile request that
 * also fills that cache. A tag on the avatar view keeps the last avatar string loaded, so repeated
 * binds skip the reload.
 */
package com.pelravan.zaly.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.GroupMessageBean;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.MessageStatus;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.widget.text.LinkMovement;
import com.bralavex.proto.site.ApiFriendProfile;

public class DuckGroupMsgSendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.duck_msg_send_time_tip)
    public TextView duckMsgSendTimeTip;
    @BindView(R.id.duck_msg_send_item_avatar)
    public ImageView duckMsgSendItemAvatar;
    @BindView(R.id.duck_msg_send_item_txt)
    public TextView duckMsgSendItemTxt;
    @BindView(R.id.duck_msg_send_item_content)
    public RelativeLayout duckMsgSendItemContent;
    @BindView(R.id.duck_msg_send_item_pb)
    public ProgressBar pb;
    @BindView(R.id.duck_msg_send_item_faile)
    public ImageView duckMsgSendItemFaile;

    private Site site;
    private Context context;

    public DuckGroupMsgSendViewHolder(View itemView, Site site, Context context) {
        super(itemView);
        this.site = site;
        this.context=context;
        ButterKnife.bind(this, itemView);
    }

    public void bind(GroupMessageBean bean) {
        // On a cache miss the avatar view is left untouched until loadUserProfile returns.
        SiteUser currentUser = SiteUserRepository.findUser(site.getRowId(), bean.getMessage().getFromUserId());
        if (currentUser != null) {
            bindUser(currentUser);
        } else {
            loadUserProfile(bean.getMessage().getFromUserId());
        }
        String txtMsg = ProtoJsonUtils.fromTextJson(bean.getMessage().getContent());

        SpannableString spannable = new SpannableString(txtMsg);
        // Linkify attaches a URLSpan to each web address in the text. The loop below lays a color
        // span over exactly the same start and end as each one. With no addresses found, the array
        // is empty and the text keeps its default color.
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        URLSpan[] urls = spannable.getSpans(0, txtMsg.length(), URLSpan.class);
        for (URLSpan url : urls) {
            int color = context.getResources().getColor(R.color.msg_herf_url_color);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);//设置span文字的颜色
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from growing over text inserted at either
            // edge of the link.
            spannable.setSpan(colorSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        duckMsgSendItemTxt.setText(spannable);

        // A movement method is what lets the TextView pass taps on to its URL spans, and
        // LinkMovement provides it here.
        duckMsgSendItemTxt.setMovementMethod(LinkMovement.getInstance());
        duckMsgSendTimeTip.setVisibility(bean.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgSendTimeTip.setText(TimeFormatter.formatTime(bean.getMessage().getMsgTime()));

        // These are set on every bind because reused rows would otherwise keep a previous
        // message's progress and failure state.
        pb.setVisibility(MessageStatus.getProgressVisibility(bean.getMessage(), site));
        duckMsgSendItemFaile.setVisibility(bean.getMessage().getStatus() == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the avatar only when its string differs from the view's tag. A null user from a failed
     * fetch is ignored.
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
     * loadUser returns null when offline or when there is no response. Otherwise it builds a
     * SiteUser from the profile, saves it for this site and returns it, and onSuccess hands it to
     * bindUser. Failures are ignored.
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
