/*
 * Asks the system WallpaperManager whether this app can set a wallpaper, using only the checks
 * that each Android version offers.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceSupport {
    private DeviceSupport() {
    }

    /**
     * True when the WallpaperManager says this device has no wallpaper, or that this user may not
     * set one.
     */
    public static boolean isWallpaperBlocked() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getAppContext());
        // From N onward the user permission is checked as well; on M only support is checked, and
        // below M the method always returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported();
    }
}
