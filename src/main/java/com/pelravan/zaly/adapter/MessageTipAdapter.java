/*
 * Shows the actions offered for one chat message as a RecyclerView list, with one row per
 * MessagePopTip. The tips come from DuckArray.getMessageTip(message). They are looked up again
 * each time the count is taken or a row is bound. Each row gets a localized label and a click
 * handler that passes the tip and message to the registered OnTipClickListener.
 */
package com.pelravan.zaly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.DuckArray;
import com.pelravan.zaly.bean.DuckMessage;
import com.pelravan.zaly.bean.type.MessagePopTip;

public class MessageTipAdapter extends RecyclerView.Adapter<MessageTipAdapter.ViewHolder> {
    private static final String TAG = "MessageTipAdapter";

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_msg_tip_tv)
        TextView itemMsgTipTv;
        @BindView(R.id.item_msg_tip_content)
        LinearLayout itemMsgTipContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * The message whose tips are listed. Count and positions both come from its tip list, so that
     * list must stay the same while the adapter is in use.
     */
    private DuckMessage message;
    /**
     * 点击回调
     */
    private OnTipClickListener listener = null;

    public MessageTipAdapter(DuckMessage message) {
        this.message = message;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; inflating with the
        // parent still applies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_message_tip, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, int position) {
        // RecyclerView only passes a position from 0 to getItemCount() minus 1. For example, with
        // three tips the positions are 0, 1 and 2.
        final MessagePopTip tip = DuckArray.getMessageTip(message).get(position);
        switch (tip) {
            case Copy:
                holder.itemMsgTipTv.setText(DuckChatApp.getInstance().getString(R.string.duck_string_copy));
                break;
            case Delete:
                holder.itemMsgTipTv.setText(DuckChatApp.getInstance().getString(R.string.duck_string_delete));
                break;
            case ReSend:
                holder.itemMsgTipTv.setText(DuckChatApp.getInstance().getString(R.string.duck_string_resend));
                break;
            case AudioPlayEar:
                holder.itemMsgTipTv.setText(DuckChatApp.getInstance().getString(R.string.duck_string_audio_play_receive));
                break;
            case AudioPlayOut:
                holder.itemMsgTipTv.setText(DuckChatApp.getInstance().getString(R.string.duck_string_audio_play_out));
                break;
            case Undo:
                holder.itemMsgTipTv.setText(DuckChatApp.getInstance().getString(R.string.duck_string_undo));
                break;
            // A tip with no case here keeps whatever label the recycled row already had.
            default:
                break;
        }
        // The tip and message are fixed per row, but listener is read only at click time. So a
        // listener set after binding is still the one used.
        holder.itemMsgTipContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTipClick(v, tip, message);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null tip list gives zero rows, so bindItem is never called for it.
        return (DuckArray.getMessageTip(message) == null) ? 0 : DuckArray.getMessageTip(message).size();
    }

    /**
     * Set this before any row can be clicked; the click handler calls the listener without a null
     * check.
     */
    public void setListener(OnTipClickListener listener) {
        this.listener = listener;
    }

    public interface OnTipClickListener {
        void onTipClick(View view, MessagePopTip tip, DuckMessage message);
    }
}
