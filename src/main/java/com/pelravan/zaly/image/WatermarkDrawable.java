/*
 * Paints the given lines as a grid of text blocks, rotated about the centre of the bounds. The
 * constructor fixes the colour and converts the sp size using system metrics, which also supply
 * the intrinsic size. draw measures the block again on every call. setAlpha and setColorFilter
 * change the single paint and ask for a redraw.
 */
package com.pelravan.zaly.image;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.List;

/**
 * 水印背景: the given lines as a faint text block, rotated by the given degrees and repeated over
 * the whole bounds. Its natural size is the screen's, so a wrap_content view holding it covers
 * the screen.
 */
public class WatermarkDrawable extends Drawable {

    private final List<String> lines;
    private final int degrees;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Uses system metrics rather than a Context's, so the drawable needs no Context; both the text
     * size and the intrinsic size come from them.
     */
    private final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    /**
     * @param textSize in sp
     */
    public WatermarkDrawable(List<String> lines, int degrees, int textSize) {
        this.lines = lines;
        this.degrees = degrees;
        paint.setColor(0x1A000000);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, metrics));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Line spacing is 1.3 times the text size: 28px text gives 36.4px lines.
        float lineHeight = paint.getTextSize() * 1.3f;
        float blockWidth = 0;
        for (String line : lines) {
            blockWidth = Math.max(blockWidth, paint.measureText(line));
        }
        // Three line heights of space follow the widest line horizontally, and three blank lines
        // follow each block vertically.
        float stepX = blockWidth + lineHeight * 3;
        float stepY = lineHeight * (lines.size() + 3);
        // the rotated grid must still cover the corners: draw over the bounds' diagonal
        float diagonal = (float) Math.hypot(bounds.width(), bounds.height());
        // save and restore keep this clip and rotation from affecting whatever the canvas draws
        // next.
        canvas.save();
        canvas.clipRect(bounds);
        canvas.rotate(degrees, bounds.exactCenterX(), bounds.exactCenterY());
        // With an empty list the block width is 0, but both steps are still three line heights, so
        // the loops end and simply draw nothing.
        for (float y = bounds.exactCenterY() - diagonal / 2; y < bounds.exactCenterY() + diagonal / 2; y += stepY) {
            for (float x = bounds.exactCenterX() - diagonal / 2; x < bounds.exactCenterX() + diagonal / 2; x += stepX) {
                for (int i = 0; i < lines.size(); i++) {
                    // drawText places text on its baseline, so line i sits (i+1) line heights
                    // below the block's top edge, which keeps the first line's glyphs below y.
                    canvas.drawText(lines.get(i), x, y + lineHeight * (i + 1), paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return metrics.widthPixels;
    }

    @Override
    public int getIntrinsicHeight() {
        return metrics.heightPixels;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because only text is painted and the rest of the bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
