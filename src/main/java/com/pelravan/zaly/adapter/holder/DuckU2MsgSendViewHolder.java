/*
 * Renders one outgoing one-to-one text message: sender avatar, linked and coloured text, optional
 * time header, and send progress and failure markers. The sender is taken from SiteUserRepository,
 * or fetched in the background, saved and then bound through the same bindUser path. All text and
 * status views are set synchronously in bind; only the avatar can arrive later. The constructor's
 * site and context serve every step.
 */
package com.pelravan.zaly.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.pelravan.zaly.bean.U2MessageBean;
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

public class DuckU2MsgSendViewHolder extends RecyclerView.ViewHolder {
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

    public DuckU2MsgSendViewHolder(View itemView, Context context, Site site) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.site = site;
        this.context = context;
    }

    /**
     * Order does not matter between the sender part and the rest, since the fetch path returns at
     * once and binds the avatar later.
     */
    public void bind(U2MessageBean message) {
        SiteUser user = SiteUserRepository.findUser(site.getRowId(), message.getMessage().getFromUserId());
        if (user != null) {
            bindUser(user);
        } else {
            loadProfile(message.getMessage().getFromUserId());
        }

        // Content is stored as JSON text and unwrapped first, so link offsets refer to the plain
        // text that is displayed.
        String content = ProtoJsonUtils.fromTextJson(message.getMessage().getContent());
        SpannableString ss = new SpannableString(content);
        // Only web URLs become links; the ranges found here are the only ones coloured below.
        Linkify.addLinks(ss, Linkify.WEB_URLS);
        URLSpan[] urlSpans = ss.getSpans(0, content.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            // Uses the outgoing link colour over each URLSpan's exact range, with
            // EXCLUSIVE_EXCLUSIVE so the colour does not extend past the link.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.msg_herf_url_color)), ss.getSpanStart(span), ss.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        duckMsgSendItemTxt.setText(ss);
        duckMsgSendItemTxt.setMovementMethod(LinkMovement.getInstance());

        duckMsgSendTimeTip.setVisibility(message.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgSendTimeTip.setText(TimeFormatter.format(message.getMessage().getServerMsgTime()));
        // Progress visibility is delegated to MessageStatus using this holder's site.
        pb.setVisibility(MessageStatus.progressVisibility(message.getMessage(), this.site));
        // The failure icon shows only for status 3; every other status hides it.
        duckMsgSendItemFaile.setVisibility(message.getMessage().getMsgStatus() == 3 ? View.VISIBLE : View.GONE);
    }


    /**
     * Background profile fetch whose result goes through bindUser; onFailure leaves the avatar as
     * it was.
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
                // No request while offline; the null result stops at bindUser's null check.
                if (NetworkState.isOffline()) {
                    return null;
                }
                ApiFriendProfile.ApiFriendProfileResponse response = SiteApiClient.create(site).getFriendApi().requestProfile(userId);
                if (response == null) {
                    return null;
                }

                SiteUser siteUser = new SiteUser(response.getProfile().getProfile(), response.getProfile().getCustomList());
                siteUser.setMute(response.getProfile().getMute());
                // Saving here lets the next bind of any message from this sender find the user
                // locally.
                SiteUserRepository.saveUserForSite(siteUser, site);
                return siteUser;
            }

            protected void applyUser(SiteUser siteUser) {
                bindUser(siteUser);
            }
        });
    }

    /**
     * Binds only the avatar; a null user from a failed fetch is ignored.
     */
    private void bindUser(SiteUser user) {
        if (null == user) {
            return;
        }

        // Compares with the glideid tag so the same avatar string is not loaded twice into this
        // view.
        if (!user.getAvatar().equals(duckMsgSendItemAvatar.getTag(R.id.glideid))) {
            duckMsgSendItemAvatar.setTag(R.id.glideid, user.getAvatar());
            ImageLoader.loadAvatar(context, duckMsgSendItemAvatar, user.getAvatar(), site);
        }
    }
}
