package com.myapp.Broken.Screen.WallpaperHd;

import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Empty subclass; all behavior comes from PreferenceFragmentCompat.
 */
public class AndromoPreferencesFragment extends PreferenceFragmentCompat {
}
