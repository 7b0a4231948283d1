/*
 * Reads the theme resource id that the application declares; it is 0 when none is declared.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.content.Context;

public final class ThemeResolver {
    private ThemeResolver() {
    }

    /**
     * The theme resource id that the manifest gives the application.
     */
    public static int resolve(Context context) {
        return context.getApplicationInfo().theme;
    }
}
