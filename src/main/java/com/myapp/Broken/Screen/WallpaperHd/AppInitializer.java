/*
 * Installs the application's foreground listener so that each reported change in foreground state
 * is passed on to AndromoApplication.setForegroundState.
 */
package com.myapp.Broken.Screen.WallpaperHd;

final class AppInitializer {
    private AppInitializer() {
    }

    /**
     * Hands the application's foreground changes on to setForegroundState.
     */
    static void initialize() {
        AndromoApplication.foregroundListener = new AndromoApplication.ForegroundListener() {
            @Override
            public void onForegroundChanged(boolean foreground) {
                AndromoApplication.setForegroundState(foreground);
            }
        };
    }
}
