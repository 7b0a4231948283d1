/*
 * Preference fragment whose onCreatePreferences adds nothing, so it shows an empty preference
 * screen as written.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public class AndromoPreferencesFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
