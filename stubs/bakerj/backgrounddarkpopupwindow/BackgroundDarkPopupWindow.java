// Stand-in for BackgroundDarkPopupWindow (bakerj:backgrounddarkpopupwindow), which no Maven
// registry serves: a PopupWindow that, while it shows, lays a second untouchable window of the dark
// colour over the screen (all of it, or only the part above a given view) beneath itself.
package bakerj.backgrounddarkpopupwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class BackgroundDarkPopupWindow extends PopupWindow {

    private final PopupWindow darkWindow;
    private int darkColor = 0x80000000;
    private View darkAboveView;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        darkWindow = new PopupWindow(new View(contentView.getContext()));
        darkWindow.setTouchable(false);
        darkWindow.setFocusable(false);
    }

    /**
     * Animation style of the dark layer; -1 is the platform's default.
     */
    public void setDarkStyle(int style) {
        darkWindow.setAnimationStyle(style);
    }

    public void setDarkColor(int color) {
        darkColor = color;
    }

    /**
     * Darken the whole screen again.
     */
    public void resetDarkPosition() {
        darkAboveView = null;
    }

    /**
     * Darken only the part of the screen above the top edge of this view.
     */
    public void darkAbove(View view) {
        darkAboveView = view;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        View root = parent.getRootView();
        int height = root.getHeight();
        if (darkAboveView != null) {
            int[] location = new int[2];
            darkAboveView.getLocationInWindow(location);
            height = location[1];
        }
        darkWindow.getContentView().setBackground(new ColorDrawable(darkColor));
        darkWindow.setWidth(root.getWidth());
        darkWindow.setHeight(height);
        darkWindow.showAtLocation(parent, Gravity.TOP | Gravity.START, 0, 0);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        darkWindow.dismiss();
        super.dismiss();
    }
}
