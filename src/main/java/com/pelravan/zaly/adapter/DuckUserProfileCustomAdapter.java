/*
 * Lists a user's custom profile fields read-only, using an image row or a text row chosen by each
 * item's `ItemType`. `getItemViewType` returns the type's ordinal and `onCreateViewHolder` maps it
 * back to a layout. `onBindViewHolder` then fills the name and value and spaces the rows apart. No
 * click listeners are set. Image values are loaded through `ImageLoader` with the site given at
 * construction.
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
import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

public class DuckUserProfileCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Site                 site;
    private Context              context;
    private List<UserSelfData> items;

    /**
     * The list is stored as given, so later changes to it show only after the caller notifies the
     * adapter.
     */
    public DuckUserProfileCustomAdapter(List<UserSelfData> list, Site site, Context context) {
        this.items = list;
        this.site = site;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows. `getItemViewType` and `onBindViewHolder` still index
        // `items`, but `RecyclerView` calls them only for positions below this count.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Only the `Image` ordinal gets the image layout. Every other type, including any added
        // later, falls through to the text layout.
        if (i == UserSelfData.ItemType.Image.ordinal()) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.duck_recycle_item_user_self_image, viewGroup, false);
            return new ImageHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.duck_recycle_item_user_self_text, viewGroup, false);
            return new TextHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // 条目多于两个时，第二个条目下方留出间距；其余条目保持行样式（DuckRow）的 1dp
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // The margin is set on every bind because holders are recycled. Example: with 5 items,
        // position 1 gets a 10dp bottom margin and positions 0, 2, 3 and 4 get 1dp. With 2 items,
        // every row gets 1dp.
        lp.setMargins(0, 0, 0, ConvertUtils.dp2px((getItemCount() > 2 && i == 1) ? 10 : 1));
        // Reassigning the params requests a new layout pass, so the changed margin takes effect.
        viewHolder.itemView.setLayoutParams(lp);
        if (viewHolder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) viewHolder;
            imageHolder.tvItemKeyImageType.setText(items.get(i).getProfile().getCustomName());
            // The `left` image is hidden in both row kinds, so neither kind shows it in this
            // adapter.
            imageHolder.left.setVisibility(View.GONE);
            // The custom value is used as the image address.
            ImageLoader.loadImage(context, imageHolder.ivItemValueImageType, items.get(i).getProfile().getCustomValue(), site);
        } else {
            TextHolder textHolder = (TextHolder) viewHolder;
            textHolder.tvItemKeyTextType.setText(items.get(i).getProfile().getCustomName());
            textHolder.tvItemValueTextType.setText(items.get(i).getProfile().getCustomValue());
            textHolder.left.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal ties view types to the enum's declaration order, so reordering `ItemType`
        // changes which layout each row gets.
        return items.get(position).getType().ordinal();
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_key_text_type)   TextView                     tvItemKeyTextType;
        @BindView(R.id.tv_item_value_text_type) TextView                     tvItemValueTextType;
        @BindView(R.id.ll_item_content_text_type) LinearLayout               llItemContentTextType;
        @BindView(R.id.iv_item_value_text_left)   ImageView                    left;

        public TextHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_key_image_type)   TextView                     tvItemKeyImageType;
        @BindView(R.id.iv_item_value_image_type) ImageView                    ivItemValueImageType;
        @BindView(R.id.ll_item_content_image_type) LinearLayout               llItemContentImageType;
        @BindView(R.id.iv_item_value_image_left)   ImageView                    left;

        public ImageHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
