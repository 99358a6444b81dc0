package com.pelravan.zaly.image;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Size in pixels of a web message card: the page's width and height (dp) kept in proportion and
 * held within two thirds of the screen width.
 */
public class ImageSizeCalculator {

    public static Map<String, Integer> calculateWebSize(Context context, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxWidth = metrics.widthPixels * 2 / 3;
        float w = width * metrics.density;
        float h = height * metrics.density;
        if (w <= 0) {
            w = maxWidth;
        } else if (w > maxWidth) {
            h = h * maxWidth / w;
            w = maxWidth;
        }
        Map<String, Integer> size = new HashMap<>();
        size.put("width", Math.round(w));
        size.put("height", Math.round(Math.max(h, 0)));
        return size;
    }

    public static Map<String, Integer> calculate(Context context, int width, int height) {
        return calculateWebSize(context, width, height);
    }
}
