/*
 * Draws grouped section headers for a list of SuspensionItem entries and keeps the current group's
 * header pinned at the top while scrolling. getItemOffsets opens headerHeight of space above each
 * item that starts a group, meaning the first item or one whose tag differs from the previous
 * item's. onDraw paints headers into that space, and onDrawOver paints the pinned header, sliding
 * it up as the next group arrives. All three map layout positions to item indexes by subtracting
 * headerViewCount, so that count and the items list must match what the adapter shows.
 */
package com.pelravan.zaly.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * 使用demo
 * <pre>{@code
 * mListDecoration = new SuspensionDecoration(this, mDatas);
 * mRecyclerView.addItemDecoration(mListDecoration);
 * }</pre>
 * 可在SuspensionDecoration有更多扩展设置
 *
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
  private static int headerBackgroundColor = Color.parseColor("#F7F7F7");
  private static int headerTextColor = Color.parseColor("#8A000000");

  /**
   * This field is static, so every newly constructed instance overwrites the shared value; each
   * instance's paint takes the value at construction.
   */
  private static int textSize;
  private Rect textBounds;
  private Paint paint;
  private int headerHeight;
  private List<? extends SuspensionItem> items;
  private int headerViewCount = 0;
  private LayoutInflater inflater;

  public SuspensionDecoration(Context context, List<? extends SuspensionItem> items) {
    this.items = items;
    paint = new Paint();

    textBounds = new Rect();
    headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, context.getResources().getDisplayMetrics());
    textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());

    paint.setTextSize(textSize);
    paint.setAntiAlias(true);
    inflater = LayoutInflater.from(context);
  }

  /**
   * 设置数据
   */
  public SuspensionDecoration setItems(List<? extends SuspensionItem> items) {
    this.items = items;
    return this;
  }

  public int getHeaderViewCount() {
    return headerViewCount;
  }

  /**
   * 设置HeaderView 数量
   */
  public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
    // Set this to the number of header views the list shows before the items, or every section
    // header shifts onto the wrong row.
    this.headerViewCount = headerViewCount;
    return this;
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();
    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View view = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
      // Header views produce negative indexes. The check below skips them, along with indexes past
      // the end of the list and items that opt out.
      final int position = params.getViewLayoutPosition()-getHeaderViewCount();
      if (null == items || items.isEmpty() || position>items.size()-1||position<0||!items.get(position).isShowSuspension()) continue;
      if (position > -1) {
        if (position == 0) {
          drawSuspensionHeader(c, left, right, view, params, position);
        } else {
          // A header is drawn only where the tag changes; after the first item, an item with a
          // null tag never starts a new group.
          if(items.get(position).getSuspensionTag()!=null&&!items.get(position).getSuspensionTag().equals(items.get(position - 1).getSuspensionTag())) {
            drawSuspensionHeader(c, left, right, view, params, position);
          }
        }
      }
    }
  }

  private void drawSuspensionHeader(Canvas c, int left, int right, View view, RecyclerView.LayoutParams params, int position) {
    paint.setColor(headerBackgroundColor);
    // The rectangle fills the headerHeight band just above the child's top margin, which is
    // exactly the space getItemOffsets reserved.
    c.drawRect(left, view.getTop() - params.topMargin - headerHeight, right, view
        .getTop() - params.topMargin, paint);

    paint.setColor(headerTextColor);
    paint.getTextBounds(items.get(position).getSuspensionTag(), 0, items.get(position).getSuspensionTag()
        .length(), textBounds);
    // Baseline example: headerHeight 63 and text height 24 put the baseline 31 - 12 = 19px above
    // the band's bottom, roughly centering the text.
    c.drawText(items.get(position).getSuspensionTag(), view.getPaddingLeft()+30, view
        .getTop() - params.topMargin - (headerHeight/2 - textBounds.height()/2), paint);
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

    // Requires a LinearLayoutManager. The first visible layout position minus the header views
    // gives the item whose tag is pinned.
    int position = ((LinearLayoutManager) parent.getLayoutManager())
        .findFirstVisibleItemPosition()-getHeaderViewCount();
    if (null == items || items.isEmpty() || position>items.size()-1||position<0||!items.get(position).isShowSuspension()) return;
    String tag = items.get(position).getSuspensionTag();
    // This view supplies the scroll offset for the push-up effect and the left padding for the
    // text.
    View child = parent.findViewHolderForLayoutPosition(getHeaderViewCount() + position).itemView;

    boolean flag = false;
    // The pinned header is pushed only when the next item starts another group.
    if (position+1<items.size()&&tag!=null&&!tag.equals(items.get(position + 1).getSuspensionTag())) {
      Log.d("SuspensionDecoration", "onDrawOver() called with: c = [" + (child.getTop()));
      // Once the child's bottom rises above headerHeight, the canvas shifts up by the shortfall.
      // Top -40 and height 80 leave a bottom of 40, so with headerHeight 63 the header moves up
      // 23px.
      if (child.getHeight() + child.getTop() < headerHeight) {
        c.save();
        flag = true;
        c.translate(0,
            child.getHeight() + child.getTop() - headerHeight);
      }
    }
    paint.setColor(headerBackgroundColor);
    c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(),
        parent.getRight() - parent.getPaddingRight(),
        parent.getPaddingTop() + headerHeight, paint);
    paint.setColor(headerTextColor);
    paint.getTextBounds(tag, 0, tag.length(), textBounds);
    c.drawText(tag, child.getPaddingLeft()+30,
        parent.getPaddingTop() + headerHeight - (headerHeight/2 - textBounds.height()/2), paint);

    // flag pairs this restore with the save taken above, so the canvas is restored only when it
    // was translated.
    if (flag)
      c.restore();
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition()-getHeaderViewCount();
    // Positions past the end of the list get no extra space.
    if (null == items || items.isEmpty() || position>items.size()-1) return;
    if (position > -1) {
      SuspensionItem item = items.get(position);
      if(item.isShowSuspension()) {
        if (position == 0) {
          // The first item always opens a group, so it gets the band even when its tag is null.
          outRect.set(0, headerHeight, 0, 0);
        } else {
          if (item.getSuspensionTag()!=null&&!item.getSuspensionTag().equals(items.get(position - 1).getSuspensionTag())) {
            outRect.set(0, headerHeight, 0, 0);
          }
        }
      }
    }
  }
}
