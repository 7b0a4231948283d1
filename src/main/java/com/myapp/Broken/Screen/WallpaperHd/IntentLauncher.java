/*
 * Starts an intent from an activity exactly as given, adding no flags and no chooser.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
