/*
 * Shows the signed-in user's own profile fields as image rows or text rows, chosen from each
 * item's `ItemType` ordinal. Unlike the custom-profile adapter, it keeps default row margins and
 * makes each row tappable. A tap passes the tapped view and that row's `UserSelfData` to the
 * `OnProfileClickListener` set through `setListener`. Image values are loaded through
 * `ImageLoader` together with the site.
 */
package com.pelravan.zaly.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelravan.zaly.R;
import com.pelravan.zaly.bean.UserSelfData;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.image.ImageLoader;

import java.util.List;

public class DuckUserSelfProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Site                        site;
    private Context                     context;
    private List<UserSelfData>          profiles;
    /**
     * Package-private, so code in this package can also assign the listener directly. It is read
     * at tap time, not at bind time.
     */
    OnProfileClickListener listener;

    public DuckUserSelfProfileAdapter(List<UserSelfData> list, Site site, Context context) {
        // The list is kept as given, so a caller that changes it must also notify the adapter.
        this.profiles = list;
        this.site = site;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return profiles != null ? profiles.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Any type other than `Image` falls back to the text layout.
        if (i == UserSelfData.ItemType.Image.ordinal()) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.duck_recycle_item_user_self_image, viewGroup, false);
            return new ImageHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.duck_recycle_item_user_self_text, viewGroup, false);
            return new TextHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) viewHolder;
            imageHolder.tvItemKeyImageType.setText(profiles.get(i).getProfile().getCustomName());
            ImageLoader.loadImage(context, imageHolder.ivItemValueImageType, profiles.get(i).getProfile().getCustomValue(), site);
            // The listener is replaced on every bind. Its `profiles.get(i)` runs at tap time with
            // the `i` captured at bind, so it returns whatever item sits at that index when the
            // row is tapped.
            imageHolder.llItemContentImageType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before `setListener` are ignored rather than failing.
                    if(null != listener){
                        listener.onProfileClick(v, profiles.get(i));
                    }
                }
            });
        } else {
            TextHolder textHolder = (TextHolder) viewHolder;
            textHolder.tvItemKeyTextType.setText(profiles.get(i).getProfile().getCustomName());
            textHolder.tvItemValueTextType.setText(profiles.get(i).getProfile().getCustomValue());
            // The text row sets the same click handling on its container, so both row kinds report
            // taps the same way.
            textHolder.llItemContentTextType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != listener){
                        listener.onProfileClick(v, profiles.get(i));
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal must match the check in `onCreateViewHolder` for the right holder type to be
        // created.
        return profiles.get(position).getType().ordinal();
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_key_text_type) TextView     tvItemKeyTextType;
        @BindView(R.id.tv_item_value_text_type) TextView     tvItemValueTextType;
        @BindView(R.id.ll_item_content_text_type)LinearLayout llItemContentTextType;

        public TextHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_key_image_type) TextView  tvItemKeyImageType;
        @BindView(R.id.iv_item_value_image_type) ImageView ivItemValueImageType;
        @BindView(R.id.ll_item_content_image_type)LinearLayout llItemContentImageType;

        public ImageHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * May be called before or after rows are bound, because the click handlers read the field when
     * a tap happens.
     */
    public void setListener(OnProfileClickListener listener) {
        this.listener = listener;
    }
    public interface OnProfileClickListener {
        void onProfileClick(View v, UserSelfData data);
    }
}
