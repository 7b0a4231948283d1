/*
 * Stand-in for the ad service's settings: content ads are off (mode 0).
 */
package com.myapp.Broken.Screen.WallpaperHd;

public final class AdConfig {
    private AdConfig() {
    }

    public static final class Options {
        public static int contentAdMode = 0;
    }
}
