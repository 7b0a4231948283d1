/*
 * Stand-in for the push service's application class, which is not rebuilt here: a plain
 * Application.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.app.Application;

public class AirBopApplication extends Application {
}
