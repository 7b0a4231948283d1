/*
 * Reads screen facts from the context's resources: whether the smallest width reaches 600 dp, and
 * the current width in pixels.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * A tablet is a screen whose smallest width is 600 dp or more.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Width of the display in its current orientation, in physical pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
