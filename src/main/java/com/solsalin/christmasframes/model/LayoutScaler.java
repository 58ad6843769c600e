/*
 * Computes a layout size that keeps an xRatio:yRatio aspect within a parent size, and turns
 * percentages of that size into pixels. getInstance stores the parent size and ratio in static
 * fields and recomputes the size. Every holder of the single instance therefore sees the values
 * from the latest call, and the getters return 0 until the first call.
 */
package com.solsalin.christmasframes.model;

import android.content.Context;
import android.util.DisplayMetrics;

public class LayoutScaler {

    private static LayoutScaler utils;
    private static int parentLayoutWidth;
    private static int parentLayoutHeight;
    static int layoutWidth;
    static int layoutHeight;
    static int xRatio = 1;
    static int yRatio = 1;

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by horizontal dpi over 160, so 10 dp at an xdpi of 320 gives 20 px, rounded to
        // the nearest int.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public static LayoutScaler getInstance(Context context, int[] parentLayoutSize, int[] ratio) {
        if (utils == null) {
            utils = new LayoutScaler();
        }
        parentLayoutWidth = parentLayoutSize[0];
        parentLayoutHeight = parentLayoutSize[1];
        xRatio = ratio[0];
        yRatio = ratio[1];
        init(context);

        return utils;
    }

    // fits the layout into the parent while keeping the xRatio:yRatio aspect
    private static void init(Context context) {
        if (xRatio > yRatio) {
            layoutWidth = parentLayoutWidth;
            // Integer division truncates: a parent width of 1080 at ratio 4:3 gives 1080 * 3 / 4 =
            // 810.
            layoutHeight = (layoutWidth * yRatio) / xRatio;
        } else if (xRatio < yRatio) {
            layoutHeight = parentLayoutHeight;
            layoutWidth = (layoutHeight * xRatio) / yRatio;
        } else {
            // Equal ratios give a square whose sides both take the parent width.
            layoutWidth = parentLayoutWidth;
            layoutHeight = parentLayoutWidth;
        }
    }

    public String getColor(int color) {
        // Masking drops the alpha byte, so 0xFF112233 formats as "#112233".
        return String.format("#%06X", 0xffffff & color);
    }

    public float getPercentageRelativeToLayoutHeight(float f) {
        // With a layout height of 810, f = 50 gives 405.0.
        return (layoutHeight * f) / 100f;
    }

    public float getPercentageRelativeToLayoutWidth(float f) {
        return (layoutWidth * f) / 100f;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }
}
