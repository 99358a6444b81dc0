/*
 * Shows a system notice row in a conversation: the message content is decoded as notice JSON and
 * its text is placed in a single label.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.bean.U2MessageBean;

public class DuckU2NoticeViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_message_notice_txt)
    public TextView tvMessageNoticeTxt;
    @BindView(R.id.message_item_content)
    public LinearLayout messageItemContent;

    public DuckU2NoticeViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindMessage(U2MessageBean messageBean) {
        // Only the text is extracted; the bound container view is not changed here.
        String noticeTxt = ProtoJsonUtils.fromNoticeJson(messageBean.getMessage().getContent());
        tvMessageNoticeTxt.setText(noticeTxt);
    }
}
