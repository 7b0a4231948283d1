/*
 * Application subclass that installs MultiDex, tracks whether any activity is started, and keeps
 * its resources and application context in static fields for code that has no context of its own.
 * A lifecycle callback registered in onCreate counts started activities. It tells the static
 * foregroundListener when that count moves between zero and one. setForegroundState turns a
 * foreground flag into a call to ConsentHelper.resume or ConsentHelper.pause.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.google.ads.consent.ConsentForm;

public class AndromoApplication extends AirBopApplication {
    /**
     * Static, so one listener serves the whole process; it stays null until something assigns it,
     * and while it is null the callbacks notify no one.
     */
    public static ForegroundListener foregroundListener;
    private static Resources resources;
    private static Context appContext;
    boolean personalizedAds;
    ConsentForm consentForm;
    /**
     * Number of activities between onStart and onStop; zero means no activity of the app is
     * visible.
     */
    public int startedActivityCount=0;

    public static Resources getAppResources() {
        return resources;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so classes in
        // secondary dex files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public final void onActivityStarted(Activity activity) {
                startedActivityCount++;

                // Only the first started activity reports true. Moving from one screen to another
                // starts the second before the first stops, so the count goes 1, 2, 1 and no event
                // fires.
                if (startedActivityCount == 1 && foregroundListener != null) {
                    foregroundListener.onForegroundChanged(true);
                }
            }

            @Override
            public final void onActivityResumed(Activity activity) {
            }

            @Override
            public final void onActivityPaused(Activity activity) {
            }

            @Override
            public final void onActivityStopped(Activity activity) {
                startedActivityCount--;

                // Reports false only when the last started activity stops.
                if (startedActivityCount == 0 && foregroundListener != null) {
                    foregroundListener.onForegroundChanged(false);
                }
            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
            }
        });
        // Set after the callbacks are registered; getAppResources and getAppContext return null
        // before this point.
        resources = getResources();
        appContext = getApplicationContext();
        AppInitializer.initialize();
        StartupTasks.run();
    }

    public interface ForegroundListener {
        void onForegroundChanged(boolean foreground);
    }

    static void setForegroundState(boolean foreground) {
        if (foreground) {
            ConsentHelper.resume();
        } else {
            // Pausing takes the stored application context, while resuming takes no argument.
            ConsentHelper.pause(appContext);
        }
    }
}
