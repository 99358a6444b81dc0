/*
 * A LinkMovementMethod that handles a touch only when it lands on a ClickableSpan and hands every
 * other touch back unconsumed. One shared instance is created on first request.
 */
package com.pelravan.zaly.widget.text;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens the URL span under a tap; touches off a link are left to the message row (long press).
 */
public class LinkMovement extends LinkMovementMethod {

    private static LinkMovement instance;

    public static LinkMovement getInstance() {
        if (instance == null) {
            instance = new LinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts the touch point into layout coordinates by removing padding and adding scroll,
        // then finds the line and character offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        if (buffer.getSpans(offset, offset, ClickableSpan.class).length == 0) {
            Selection.removeSelection(buffer);
            // Clearing the selection and returning false leaves the event unconsumed.
            return false;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
