/*
 * Stand-in for the ad consent SDK's ConsentForm, which no registry here serves: only the members
 * the app uses. Loading is immediate; ConsentForm$3 fills the dialog when it shows.
 */
package com.google.ads.consent;

import android.app.Dialog;
import android.content.Context;

public class ConsentForm {
    public enum LoadState {
        NOT_READY, LOADING, LOADED
    }

    public final Context context;
    public final ConsentFormListener listener;
    public final Dialog dialog;
    public LoadState loadState = LoadState.NOT_READY;

    public ConsentForm(Context context, ConsentFormListener listener) {
        this.context = context;
        this.listener = listener;
        this.dialog = new Dialog(context);
    }

    /**
     * Marks the form loaded and tells the listener, which may then show the dialog.
     */
    public void load() {
        // This stub reports the form loaded at once, inside load(); the SDK loads its form
        // asynchronously and calls the listener later.
        loadState = LoadState.LOADED;
        listener.a();
    }
}
