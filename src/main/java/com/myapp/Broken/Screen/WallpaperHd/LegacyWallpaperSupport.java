/*
 * Asks the package manager whether any installed app answers either of two wallpaper intents, and
 * opens the wallpaper picker. Checking hasFallback before showFallback matters, because starting
 * an intent that no app answers throws.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.app.Activity;
import android.content.Intent;

public final class LegacyWallpaperSupport {
    private LegacyWallpaperSupport() {
    }

    /**
     * True when an app takes an image through ACTION_ATTACH_DATA ("Set as").
     */
    public static boolean supportsSetAs() {
        // Only the image MIME type is set and no data URI, so any app that accepts images this way
        // counts.
        return isAnswered(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when an app answers ACTION_SET_WALLPAPER, the wallpaper picker.
     */
    public static boolean hasFallback() {
        return isAnswered(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isAnswered(Intent intent) {
        // Flag 0 lists every matching activity; an empty list means that no app would answer.
        return !AndromoApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
