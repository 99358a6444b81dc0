/*
 * Shows a web notice in a group chat list as HTML in a MessageWebView, with the row's height taken
 * from the notice itself. bind decodes the notice from the message's JSON content on every call.
 * It loads the WebView only when the row now shows a different message than before, which it
 * checks against a message id tag on the parent layout.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.GroupMessageBean;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.widget.web.MessageWebView;
import com.bralavex.proto.core.MessageOuterClass;

public class DuckGroupMsgWebNoticeViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ll_duck_msg_item_web_notice_parent)
    public LinearLayout llDuckMsgItemWebNoticeParent;
    @BindView(R.id.duck_item_msg_web_notice_app)
    public MessageWebView mWebView;

    public DuckGroupMsgWebNoticeViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void bind(final GroupMessageBean bean) {
        MessageOuterClass.WebNoticeMessage noticeMessage = ProtoJsonUtils.fromWebNoticeJson(bean.getMessage().getContent());
        ViewGroup.LayoutParams layoutParams = llDuckMsgItemWebNoticeParent.getLayoutParams();
        // The height is applied on every bind, before the load check, because reused rows keep the
        // size of their previous message. The width always fills the parent.
        layoutParams.height = noticeMessage.getHeight();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        llDuckMsgItemWebNoticeParent.setLayoutParams(layoutParams);

        if (!bean.getMessage().getMsgId().equals(llDuckMsgItemWebNoticeParent.getTag(R.id.messageId)) && noticeMessage != null) {
            // The HTML is loaded with a blank base URL, and the tag is updated so a rebind of the
            // same message skips the reload.
            mWebView.loadDataWithBaseURL("about:blank", noticeMessage.getCode(), "text/html", "utf-8", null);
            llDuckMsgItemWebNoticeParent.setTag(R.id.messageId, bean.getMessage().getMsgId());
        }
    }
}
