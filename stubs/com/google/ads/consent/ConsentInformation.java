/*
 * Stand-in for the ad consent SDK's ConsentInformation: b() tells whether the user is tagged as
 * under the age of consent, a flag kept in the app's preferences (false until set).
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static ConsentInformation a(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public boolean b() {
        return context.getSharedPreferences("consent", Context.MODE_PRIVATE).getBoolean("under_age_of_consent", false);
    }
}
