/*
 * Stand-in for the ad service, which is not rebuilt here: loading an ad does nothing.
 */
package com.myapp.Broken.Screen.WallpaperHd;

public final class AdManager {
    private AdManager() {
    }

    public static void loadAd() {
    }

    public static void loadContentAd() {
    }
}
