/*
 * Splits the emoji list into ViewPager pages of up to PAGE_SIZE emojis, each page a GridView whose
 * last cell is DELETE_KEY. instantiateItem() builds and adds a page and returns it as the page
 * key. isViewFromObject() matches that key by identity, and destroyItem() removes it. Taps go to
 * EmojiClickListener, which is read when the tap happens.
 */
package com.pelravan.zaly.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.pelravan.zaly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：每页 20 个表情，最后一格是删除键
 */
public class EmojiPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 20;
    private static final String DELETE_KEY = "⌫";

    private List<String> emojis;
    private Context context;
    private EmojiClickListener emojiClickListener;

    public EmojiPagerAdapter(List<String> emojis, Context context) {
        this.emojis = emojis;
        this.context = context;
    }

    public void setEmojiClickListener(EmojiClickListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    @Override
    public int getCount() {
        // Ceiling division: 45 emojis give (45 + 19) / 20 = 3 pages, the last holding 5, and an
        // empty list gives 0 pages.
        return (emojis.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView page = (GridView) LayoutInflater.from(context).inflate(R.layout.duck_item_emoji_page, container, false);
        // Copying the sublist into a new ArrayList lets the delete key be appended without
        // changing emojis itself.
        final List<String> cells = new ArrayList<>(emojis.subList(position * PAGE_SIZE, Math.min(emojis.size(), (position + 1) * PAGE_SIZE)));
        cells.add(DELETE_KEY);
        page.setAdapter(new ArrayAdapter<>(context, R.layout.duck_item_emoji, cells));
        page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (emojiClickListener == null) {
                    return;
                }
                // The last index is always the appended delete key, for example index 20 on a full
                // page.
                if (index == cells.size() - 1) {
                    emojiClickListener.onDeleteClick();
                } else {
                    emojiClickListener.onEmojiClick(cells.get(index));
                }
            }
        });
        // PagerAdapter expects instantiateItem() to add the view to container itself.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface EmojiClickListener {
        void onEmojiClick(String emoji);

        void onDeleteClick();
    }
}
