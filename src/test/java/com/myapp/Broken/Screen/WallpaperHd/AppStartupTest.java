/*
 * Robolectric tests of the startup wiring. They cover the foreground reports and the consent form
 * those reports drive, the form's buttons and callback outcomes, and Glide's manifest
 * configuration. Each test uses the application from Launch and acts on the consent form that
 * startup placed on it.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {
    private final AndromoApplication app = (AndromoApplication) Launch.app();

    @Test
    public void foregroundAndBackgroundAreReportedOnceAndDriveTheConsentForm() {
        final List<Boolean> reports = new ArrayList<>();
        // The app's own listener is kept and called from the recording one, so the consent form
        // still reacts while every report is logged.
        final AndromoApplication.ForegroundListener appListener = AndromoApplication.foregroundListener;
        AndromoApplication.foregroundListener = new AndromoApplication.ForegroundListener() {
            @Override
            public void onForegroundChanged(boolean foreground) {
                reports.add(foreground);
                appListener.onForegroundChanged(foreground);
            }
        };

        ActivityController<? extends Activity> index = Launch.index();
        // Launching the index brings the app to the foreground exactly once, and the form's dialog
        // is showing afterwards.
        assertEquals(Collections.singletonList(true), reports);
        assertTrue(app.consentForm.dialog.isShowing());

        // The viewer starts before the index stops, so one activity stays visible throughout and
        // no background report is made.
        ActivityController<? extends Activity> viewer = Launch.intent(new Intent(app, Gallery93995_Content.class));
        index.pause().stop();
        assertEquals(Collections.singletonList(true), reports);

        viewer.pause().stop();
        // Background is reported only when the last visible activity stops, and the dialog is
        // dismissed with that report.
        assertEquals(Arrays.asList(true, false), reports);
        assertFalse(app.consentForm.dialog.isShowing());
    }

    @Test
    public void aChoiceInTheShownFormReachesTheCallbackAndClosesTheForm() {
        Launch.index();
        // Running the main looper lets queued work finish, so the form's dialog is built before
        // its buttons are searched.
        Launch.idle();
        ArrayList<View> buttons = new ArrayList<>();
        // findViewsWithText matches a case-insensitive substring, so both buttons that contain the
        // phrase are found.
        app.consentForm.dialog.getWindow().getDecorView().findViewsWithText(buttons, "personalized ads", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, buttons.size());
        buttons.get(0).performClick();
        assertTrue(app.personalizedAds);
        assertFalse(app.consentForm.dialog.isShowing());
    }

    @Test
    public void onlyAPersonalizedChoiceEnablesPersonalizedAds() {
        // Each status replaces the previous outcome rather than adding to it: PERSONALIZED
        // followed by NON_PERSONALIZED ends with false.
        app.consentForm.listener.a(ConsentStatus.PERSONALIZED);
        assertTrue(app.personalizedAds);
        app.consentForm.listener.a(ConsentStatus.NON_PERSONALIZED);
        assertFalse(app.personalizedAds);

        app.consentForm.listener.a(ConsentStatus.PERSONALIZED);
        app.consentForm.listener.b();
        assertFalse(app.personalizedAds);
    }

    @Test
    public void aFormNotLoadedIsNotShownAndCountsAsAnError() {
        // The flag starts true so the assertion shows that the error path clears it, instead of
        // the result coming from its initial value.
        app.personalizedAds = true;
        app.consentForm.listener.a();
        assertFalse(app.consentForm.dialog.isShowing());
        assertFalse(app.personalizedAds);
    }

    @Test
    public void glideFindsTheConfigurationInTheManifest() {
        // ManifestParser reads the meta-data entries that Glide scans, so this checks that exactly
        // one module is declared and that it is GlideConfiguration.
        List<GlideModule> modules = new ManifestParser(app).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
    }
}
