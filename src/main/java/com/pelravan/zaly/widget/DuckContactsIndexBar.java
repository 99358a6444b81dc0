/*
 * A vertical strip of index labels that turns a press or drag into a label choice. The label under
 * the finger is shown in an optional hint TextView, and the layout manager scrolls to the first
 * contact carrying that tag. Labels are either the fixed A–Z plus #, or the distinct tags of the
 * given contacts. The data-based labels are rebuilt only in setContacts, so setIndexFromData has
 * to be called before it.
 */
package com.pelravan.zaly.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelravan.zaly.bean.ContactBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通讯录右侧的字母索引条：按住某个字母时在提示框里显示它，并把列表滚到该字母的第一位联系人。
 */
public class DuckContactsIndexBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    // 列表前面的两行：XRecyclerView 的刷新头和通讯录的表头
    private static final int HEADER_VIEW_COUNT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults to the 27 fixed labels, which stay in place unless setContacts rebuilds them from
     * data.
     */
    private List<String> indexes = new ArrayList<>(Arrays.asList(LETTERS));
    private List<ContactBean> contacts = new ArrayList<>();
    private boolean indexFromData;
    private TextView hintView;
    private LinearLayoutManager layoutManager;

    public DuckContactsIndexBar(Context context) {
        this(context, null);
    }

    public DuckContactsIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#888888"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public DuckContactsIndexBar setHintView(TextView hintView) {
        this.hintView = hintView;
        return this;
    }

    /**
     * true: only the letters the contacts start with; false: always A-Z and #.
     */
    public DuckContactsIndexBar setIndexFromData(boolean indexFromData) {
        this.indexFromData = indexFromData;
        return this;
    }

    public DuckContactsIndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public DuckContactsIndexBar setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
        if (indexFromData) {
            // Tags keep first-seen order and duplicates are skipped: tags A, A, C, # give the
            // labels A, C, #.
            indexes = new ArrayList<>();
            for (ContactBean contact : contacts) {
                if (!indexes.contains(contact.getSuspensionTag())) {
                    indexes.add(contact.getSuspensionTag());
                }
            }
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexes.isEmpty()) {
            return;
        }
        // Each label gets an equal slice, and subtracting half of ascent plus descent centres the
        // text vertically. A height of 540 with 27 labels gives 20 px slices, with the first label
        // centred at y 10.
        float cell = (float) getHeight() / indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            canvas.drawText(indexes.get(i), getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (indexes.isEmpty() || getHeight() == 0) {
                    return true;
                }
                // Maps the finger to a label: y 105 on a 540 px bar with 27 labels gives 5.25,
                // truncated to 5, which is "F". The clamp that follows keeps drags above or below
                // the bar on the first or last label.
                int i = (int) (event.getY() / getHeight() * indexes.size());
                String index = indexes.get(Math.max(0, Math.min(indexes.size() - 1, i)));
                if (hintView != null) {
                    hintView.setText(index);
                    hintView.setVisibility(View.VISIBLE);
                }
                scrollTo(index);
                // Consuming every event keeps the rest of the gesture coming to this view.
                return true;
            default:
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
                return true;
        }
    }

    private void scrollTo(String index) {
        if (layoutManager == null) {
            return;
        }
        for (int i = 0; i < contacts.size(); i++) {
            if (index.equals(contacts.get(i).getSuspensionTag())) {
                // Adapter positions are shifted by the header rows ahead of the contacts. A label
                // with no matching contact leaves the list where it is.
                layoutManager.scrollToPositionWithOffset(i + HEADER_VIEW_COUNT, 0);
                return;
            }
        }
    }
}
