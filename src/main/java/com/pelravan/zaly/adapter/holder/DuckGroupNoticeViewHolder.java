/*
 * Shows a group notice row: bind extracts the notice text from the message's JSON content and
 * places it in the single text view.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.GroupMessageBean;
import com.pelravan.zaly.util.ProtoJsonUtils;

/**
 * 注意类型的Type不做任何其他处理
 */
public class DuckGroupNoticeViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_message_notice_txt)
    public TextView tvMessageNoticeTxt;

    @BindView(R.id.message_item_content)
    public LinearLayout messageItemContent;

    public DuckGroupNoticeViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * The text is replaced on every call, so a recycled row never keeps the notice of the message
     * it showed before.
     */
    public void bind(GroupMessageBean group) {
        String notice = ProtoJsonUtils.fromNoticeJson(group.getMessage().getContent());
        tvMessageNoticeTxt.setText(notice);
    }
}
