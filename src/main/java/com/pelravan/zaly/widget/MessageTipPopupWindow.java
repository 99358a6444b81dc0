/*
 * Shows a popup of action tips for one chat message at a touch point and forwards the chosen tip
 * to a listener. The constructor inflates the layout and builds the tip list from
 * MessageTipAdapter, then sizes the window to wrap its content. toggleAt opens or closes the
 * popup, flipping it above or to the left of the point when it would run off screen. onTipClick
 * relays the adapter's click to MessageTipListener along with this window, so the receiver can
 * dismiss it.
 */
package com.pelravan.zaly.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.pelravan.zaly.R;
import com.pelravan.zaly.adapter.MessageTipAdapter;
import com.pelravan.zaly.bean.DuckArray;
import com.pelravan.zaly.bean.DuckMessage;
import com.pelravan.zaly.bean.type.MessagePopTip;
import com.pelravan.zaly.db.model.Site;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class MessageTipPopupWindow extends PopupWindow implements MessageTipAdapter.OnTipClickListener {

    private Context context;
    private float density = 1;
    private DuckMessage message;
    private Site site;
    private View contentView;
    private MessageTipListener listener;

    public MessageTipPopupWindow(Context context, DuckMessage message, Site site) {
        View v = View.inflate(context, R.layout.popwindow_msg_content_tip, null);
        this.setContentView(v);
        this.contentView = v;
        this.context = context;
        this.message = message;
        initViews();
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.site = site;
    }

    /**
     * Being focusable and outside-touchable, with a transparent background set, lets a tap outside
     * the popup dismiss it.
     */
    private void initViews() {
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
        density = context.getResources().getDisplayMetrics().density;

        RecyclerView menuList = contentView.findViewById(R.id.pop_msg_content_tip_list);
        menuList.setLayoutManager(new LinearLayoutManager(context));
        menuList.setItemAnimator(new DefaultItemAnimator());
        menuList.setHasFixedSize(true);
        // The adapter builds its rows from the message field, so message must be assigned before
        // initViews runs.
        MessageTipAdapter adapter = new MessageTipAdapter(message);
        menuList.setAdapter(adapter);
        adapter.setListener(this);
    }

    public void toggleAt(View anchor, int x, int y) {
        // Without a message there is nothing to list, so the call neither shows nor dismisses the
        // popup.
        if (message == null) {
            return;
        }
        int itemHeight = ConvertUtils.dp2px(66f);
        int itemWidth = ConvertUtils.dp2px(120f);
        // Estimated popup height is 48dp per tip: three tips give 144dp, which is 432px at density
        // 3.
        int actualHeight = ConvertUtils.dp2px(DuckArray.getMessageTip(message).size() * 48);

        int with = ScreenUtils.getScreenHeight();
        int width = ScreenUtils.getScreenWidth();



        if (!this.isShowing()) {
            // Flips upward when the popup's bottom would come within 100px of the screen bottom.
            // With screen height 1920, y 1700 and height 432, the sum 2132 is at least 1820, so
            // the popup is shown at y 1268.
            int h = with - 100;
            if (y + actualHeight >= h) {
                // Likewise, when 120dp measured from x would reach the right edge, the popup is
                // placed 120dp to the left of x.
                if (x + itemWidth >= width) {
                    this.showAtLocation(anchor, 0, x - itemWidth, y - actualHeight);
                } else {
                    this.showAtLocation(anchor, 0, x, y - actualHeight);
                }
            } else {
                if (x + itemWidth >= width) {
                    this.showAtLocation(anchor, 0, x- itemWidth, y);
                } else {
                    this.showAtLocation(anchor, 0, x, y);
                }
            }
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onTipClick(View view, MessagePopTip type, DuckMessage message) {
        // setListener must be called before any tip is clicked, because listener is used here
        // without a null check.
        listener.onTipSelected(message, type, this);
    }

    public void setListener(MessageTipListener listener) {
        this.listener = listener;
    }

    public interface MessageTipListener {
        void onTipSelected(DuckMessage message, MessagePopTip type, PopupWindow popupWindow);
    }
}
