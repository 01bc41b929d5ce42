/*
 * Converts dp to pixels, reads the screen size in pixels, and picks one of two 16:9 ratio strings
 * depending on the screen's shape.
 */
package com.lormenix.britenglish.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.util.Pair;

public class DisplayUtils {

    public static int dpToPx(float dp, Context context) {
        // The int cast truncates: 10dp at density 2.625 gives 26.25, returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Pair<Integer, Integer> getWidthHeight(final Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int screenHeight = displayMetrics.heightPixels;
        final int screenWidth = displayMetrics.widthPixels;
        return Pair.create(screenWidth, screenHeight);
    }

    public static String getLandscapeVideoDimensionRatio(Context context) {
        if (context == null) {
            return "W, 16:9";
        }

        final Pair<Integer, Integer> screenWidthHeight = getWidthHeight(context);
        final int w = screenWidthHeight.first;
        final int h = screenWidthHeight.second;

        // Compares h/w with 9/16 without dividing. A 1080x2340 screen gives 37440 > 9720, so "H,
        // 16:9". A 2340x1080 screen gives 17280, not above 21060, so "W, 16:9", the same as a null
        // context.
        if (h * 16 > w * 9) {
            return "H, 16:9";
        } else {
            return "W, 16:9";
        }
    }
}
