/*
 * Drives the application's ad consent form from screen lifecycle calls: resume starts a load
 * unless one has finished, and pause dismisses the form's dialog.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.content.Context;

import com.google.ads.consent.ConsentForm;

final class ConsentHelper {
    private ConsentHelper() {
    }

    /**
     * Loads the consent form when it is not loaded yet; once loaded, ConsentFormCallback shows it.
     */
    static void resume() {
        // The form is the one StartupTasks.run stored on the application object.
        ConsentForm consentForm = ((AndromoApplication) AndromoApplication.getAppContext()).consentForm;
        if (consentForm.loadState != ConsentForm.LoadState.LOADED) {
            consentForm.load();
        }
    }

    static void pause(Context context) {
        ((AndromoApplication) context.getApplicationContext()).consentForm.dialog.dismiss();
    }
}
