/*
 * Renders one received one-to-one text message in a chat list row: the sender's avatar and admin
 * tag, an optional time header, and the text with web links coloured and clickable. bind first
 * looks the sender up in SiteUserRepository; on a miss, loadProfile fetches the profile in the
 * background, saves it, and feeds it to the same bindUser that a cache hit uses. The constructor's
 * context and site are kept for that later, possibly asynchronous, bindUser call. They stay
 * separate from the arguments that bind receives.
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
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.widget.text.LinkMovement;
import com.bralavex.proto.site.ApiFriendProfile;

public class DuckU2MsgReceiveViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.duck_msg_receive_time_tip)
    public TextView duckMsgReceiveTimeTip;

    @BindView(R.id.duck_msg_receive_item_avatar)
    public ImageView duckMsgReceiveItemAvatar;

    @BindView(R.id.duck_msg_receive_item_txt)
    public TextView duckMsgReceiveItemTxt;

    @BindView(R.id.duck_msg_receive_item_content)
    public RelativeLayout duckMsgReceiveItemContent;

    @BindView(R.id.duck_msg_receive_item_name)
    public TextView duckMsgReceiveItemName;

    @BindView(R.id.tv_message_user_tag)
    TextView tvMessageUserTag;

    /**
     * Constructor copies, which loadProfile and bindUser read; bind's own context and site
     * parameters shadow these two fields inside bind only.
     */
    private Context context;
    private Site site;

    public DuckU2MsgReceiveViewHolder(View view, Context context, Site site) {
        super(view);
        ButterKnife.bind(this, view);
        this.context = context;
        this.site = site;
    }

    /**
     * The sender part may finish after bind returns, because a cache miss only starts a fetch, but
     * the time and text parts are always set synchronously here.
     */
    public void bind(Context context, Site site, U2MessageBean u2MessageBean) {
        // The key is the row id of the site passed to bind plus the sender id, so the lookup is
        // scoped to one site.
        SiteUser user = SiteUserRepository.findUser(site.getRowId(), u2MessageBean.getMessage().getFromUserId());
        if (null != user) {
            bindUser(user);
        } else {
            loadProfile(u2MessageBean.getMessage().getFromUserId());
        }

        // Visibility comes from the bean's isShowTime flag, but the text is formatted and set
        // either way, so a hidden tip still holds the time.
        duckMsgReceiveTimeTip.setVisibility(u2MessageBean.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgReceiveTimeTip.setText(TimeFormatter.format(u2MessageBean.getMessage().getServerMsgTime()));
        // The stored content is JSON-wrapped text, so it is unwrapped before links are searched;
        // the SpannableString is built from that plain text.
        String content = ProtoJsonUtils.fromTextJson(u2MessageBean.getMessage().getContent());
        SpannableString ss = new SpannableString(content);
        Linkify.addLinks(ss, Linkify.WEB_URLS);
        URLSpan[] urlSpans = ss.getSpans(0, content.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            // Each link gets a colour span over exactly the URLSpan's range, so the colour tracks
            // the link; EXCLUSIVE_EXCLUSIVE keeps it from spreading to text typed next to it.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.msg_receive_herf_url_color)), ss.getSpanStart(span), ss.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        duckMsgReceiveItemTxt.setText(ss);
        // Without a movement method the URLSpans would show but taps would not reach them.
        duckMsgReceiveItemTxt.setMovementMethod(LinkMovement.getInstance());
    }

    /**
     * Runs the profile request as an ApiTaskRunner task and calls bindUser when it succeeds;
     * onFailure does nothing, so the avatar and name keep whatever the recycled row last showed.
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
                // Offline returns null with no request made; a null result reaching onSuccess ends
                // at bindUser's null check.
                if (NetworkState.isOffline()) {
                    return null;
                }
                ApiFriendProfile.ApiFriendProfileResponse response = SiteApiClient.create(site).getFriendApi().requestProfile(userId);
                if (response == null) {
                    return null;
                }

                // Builds the SiteUser from the profile plus its custom list, copies the mute flag,
                // and saves it for this site, the repository bind queries first.
                SiteUser siteUser = new SiteUser(response.getProfile().getProfile(), response.getProfile().getCustomList());
                siteUser.setMute(response.getProfile().getMute());
                SiteUserRepository.saveUserForSite(siteUser, site);
                return siteUser;
            }

            protected void applyUser(SiteUser siteUser) {
                bindUser(siteUser);
            }
        });
    }

    /**
     * Null-tolerant so a failed or offline fetch can be passed straight through.
     */
    private void bindUser(SiteUser user) {
        if (null == user) {
            return;
        }

        // The avatar string is kept as a view tag; if the row already shows "a.png" and the user's
        // avatar is "a.png", the load is skipped, which avoids reloading on every rebind.
        if (!user.getAvatar().equals(duckMsgReceiveItemAvatar.getTag(R.id.glideid))) {
            duckMsgReceiveItemAvatar.setTag(R.id.glideid, user.getAvatar());
            ImageLoader.loadAvatar(context, duckMsgReceiveItemAvatar, user.getAvatar(), site);
        }
        duckMsgReceiveItemName.setText(user.getNickname());
        // The nickname is set but the name view is then always hidden.
        duckMsgReceiveItemName.setVisibility(View.GONE);
        // The tag is shown only when the site lists this user id as a master, and hidden otherwise
        // so a recycled row does not keep it.
        if (site.containsMaster(user.getUserId())) {
            tvMessageUserTag.setVisibility(View.VISIBLE);
        } else {
            tvMessageUserTag.setVisibility(View.GONE);
        }
    }
}
