/*
 * Shows each DialogItemBean as one TextView row and passes a click on a row, together with that
 * row's item, to the listener given at construction. The list reference is stored as given, so
 * later changes to it appear only after the adapter is notified.
 */
package com.pelravan.zaly.basic.dialog.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.DialogItemBean;

import java.util.List;

/**
 * 列表对话框的行：每项一行文字，点击交给监听
 */
public class DuckListDialogAdapter extends RecyclerView.Adapter<DuckListDialogAdapter.ItemHolder> {
    private List<DialogItemBean> items;
    private OnItemClickListener listener;

    public DuckListDialogAdapter(List<DialogItemBean> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of duck_item_list_dialog is cast straight to TextView, so it must be a TextView
        // or this throws ClassCastException.
        return new ItemHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.duck_item_list_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final DialogItemBean item = items.get(position);
        holder.name.setText(item.getName());
        // A new click listener on each bind captures the item at this position, so a recycled row
        // reports the item it shows now.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView name;

        ItemHolder(TextView itemView) {
            super(itemView);
            // The row view is the text view itself, so no child lookup is needed.
            name = itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, DialogItemBean item);
    }
}
