/*
 * Listener for a consent form from the ads consent SDK that records the user's ad personalization
 * choice on the application. Its no-argument a() shows the application's stored consent form as a
 * full-screen dialog. The status methods set AndromoApplication.personalizedAds.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentForm$3;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

final class ConsentFormCallback extends ConsentFormListener {
    final AndromoApplication application;

    ConsentFormCallback(AndromoApplication application) {
        this.application = application;
    }

    // Shows the consent form full screen once it is ready.
    @Override
    public final void a() {
        // Reads the form stored on the application, so that field must be set before this callback
        // runs.
        ConsentForm consentForm = application.consentForm;
        // If the form is not loaded, or the consent information check returns true, the form's
        // listener is called and nothing is shown.
        if (consentForm.loadState != ConsentForm.LoadState.LOADED || ConsentInformation.a(consentForm.context).b()) {
            consentForm.listener.b();
            return;
        }
        // MATCH_PARENT in both dimensions on a transparent background, so the form fills the window.
        consentForm.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        consentForm.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        consentForm.dialog.setOnShowListener(new ConsentForm$3(consentForm));
        consentForm.dialog.show();
        // show() can leave the dialog hidden; the form's listener is then called, as in the early
        // exit.
        if (!consentForm.dialog.isShowing()) {
            consentForm.listener.b();
        }
    }
    @Override
    public final void a(ConsentStatus consentStatus) {
        // Only PERSONALIZED turns personalized ads on; every other status turns them off.
        application.personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
    }

    @Override
    public final void b() {
        // Turns personalization off without any status to check.
        application.personalizedAds = false;
    }
}
