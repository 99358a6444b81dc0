/*
 * Fills one chat row for a group text message from another member: sender avatar, nickname and
 * tag, optional timestamp, and the text with web URLs turned into coloured, tappable links. The
 * sender is read from the local user store, or fetched in the background, saved, and applied only
 * if the row still shows that sender, as tracked by boundSenderId. The text is parsed from JSON
 * content, Linkify marks the URLs, and each link then gets a colour span over the same range. A
 * custom movement method makes the links react to taps.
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
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.widget.link.LinkMovement;
import com.bralavex.proto.site.ApiFriendProfile;

public class DuckGroupMsgReceiveViewHolder extends RecyclerView.ViewHolder {
    private Site site;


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

    private Context context;
    /**
     * Sender id of the latest bind; a profile result for any other id is not shown in this row.
     */
    private String boundSenderId;

    public DuckGroupMsgReceiveViewHolder(View itemView, Site site, Context cxt) {
        super(itemView);
        this.site = site;
        this.context = cxt;
        ButterKnife.bind(this, itemView);
    }

    public void bindMessage(GroupMessageBean groupMsg) {
        // Assigned before the lookup and any request, so the comparison in onUserFetched uses the
        // current sender.
        boundSenderId = groupMsg.getMessage().getSenderId();
        SiteUser senderUser =
                SiteUserRepository.findUser(site.getRowId(), groupMsg.getMessage().getSenderId());
        if (senderUser != null) {
            loadUser(senderUser);
        } else {
            fetchProfile(groupMsg.getMessage().getSenderId());
        }
        duckMsgReceiveTimeTip.setVisibility(groupMsg.isShowTime() ? View.VISIBLE : View.GONE);
        duckMsgReceiveTimeTip.setText(TimeFormatter.format(groupMsg.getMessage().getCreateTime()));

        // The content is JSON; fromTextJson extracts the text that is shown.
        String text = ProtoJsonUtils.fromTextJson(groupMsg.getMessage().getContent());
        final SpannableString spannableString = new SpannableString(text);
        // Adds a URLSpan over each web URL found. For example, "see example.com now" gets one span
        // covering "example.com".
        Linkify.addLinks(spannableString, Linkify.WEB_URLS);
        // Reads back every URLSpan across the full text so each link range can also be coloured.
        final URLSpan[] spans = spannableString.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : spans) {
            // This is a colour resource id, not a colour value; getColor resolves it against the
            // context's resources.
            int color = R.color.msg_receive_herf_url_color;
            // The colour span reuses the URLSpan's own start and end, so only the link text
            // changes colour.
            spannableString.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(color)),
                    spannableString.getSpanStart(span), spannableString.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        duckMsgReceiveItemTxt.setText(spannableString);
        // Without a movement method on the TextView, the URLSpans would not react to taps.
        duckMsgReceiveItemTxt
                .setMovementMethod(LinkMovement.getInstance());
    }

    /**
     * Returns on null. Otherwise it reloads the avatar only when the URL differs from the glideid
     * tag, sets the nickname, and shows the tag view only for user ids that site.containsMaster
     * accepts.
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
     * Background profile request; failures are ignored and nothing is saved, so the next bind for
     * this sender tries again.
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

            // Returns null while the network is unavailable or when the API returns no response.
            // Otherwise it builds the user from the profile and its custom list and copies the
            // mute flag.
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
                // Saving lets later binds for this sender skip the request.
                SiteUserRepository.saveUserForSite(user, site);
                return user;
            }

            protected void onUserFetched(SiteUser result) {
                // If the row has been rebound to another sender meanwhile, the result is only
                // saved, not shown. A null result reaches loadUser and changes nothing.
                if (userId.equals(boundSenderId)) {
                    loadUser(result);
                }
            }

        });
    }

}
