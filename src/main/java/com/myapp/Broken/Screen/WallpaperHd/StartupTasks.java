/*
 * Creates a consent form on the application object; ConsentHelper later loads and dismisses this
 * same form.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import com.google.ads.consent.ConsentForm;

final class StartupTasks {
    private StartupTasks() {
    }

    /**
     * Builds the application's ad consent form, whose choices reach the application through
     * ConsentFormCallback.
     */
    static void run() {
        AndromoApplication application = (AndromoApplication) AndromoApplication.getAppContext();
        application.consentForm = new ConsentForm(application, new ConsentFormCallback(application));
    }
}
