/*
 * Shows one web notice message as HTML inside a MessageWebView whose container height comes from
 * the message. The content is parsed from JSON into a WebNoticeMessage. The HTML is loaded only
 * when the container's messageId tag differs from this message's id, so rebinding the same message
 * does not reload the page.
 */
package com.pelravan.zaly.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.U2MessageBean;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.widget.web.MessageWebView;
import com.bralavex.proto.core.MessageOuterClass;

public class DuckU2MsgWebNoticeViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.duck_item_msg_web_notice_app)
    public MessageWebView mWebView;

    @BindView(R.id.ll_duck_msg_item_web_notice_parent)
    public LinearLayout llDuckMsgItemWebNoticeParent;

    public DuckU2MsgWebNoticeViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * The context and site parameters are not read; only the message content and id are used.
     */
    public void bind(Context context, Site site, U2MessageBean message) {
        // May give null; the height and load steps below then leave the view as it was.
        MessageOuterClass.WebNoticeMessage webNoticeMessage = ProtoJsonUtils.fromWebNoticeJson(message.getMessage().getContent());
        ViewGroup.LayoutParams para = llDuckMsgItemWebNoticeParent.getLayoutParams();
        // For a parsed message of height 200 the container becomes 200 pixels tall; with no parsed
        // message the current height is kept.
        para.height = null != webNoticeMessage ? webNoticeMessage.getHeight() : para.height;
        // Width is always forced to fill the parent, whatever the layout set.
        para.width = ViewGroup.LayoutParams.MATCH_PARENT;
        llDuckMsgItemWebNoticeParent.setLayoutParams(para);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        //在webview已经显示当前消息后，不再进行数据的加载
        if (!message.getMessage().getMsgId().equals(llDuckMsgItemWebNoticeParent.getTag(R.id.messageId)) && null != webNoticeMessage) {
            // Loads the notice's HTML with about:blank as base URL, so relative paths in the code
            // have no host to resolve against.
            mWebView.loadDataWithBaseURL("about:blank", webNoticeMessage.getCode(), "text/html", "utf-8", null);
            // The tag is set only after a load, so an unparsable message never marks the view as
            // holding it.
            llDuckMsgItemWebNoticeParent.setTag(R.id.messageId, message.getMessage().getMsgId());
        }

    }

}
