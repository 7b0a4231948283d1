/*
 * Callback that reports a tapped item by its adapter position.
 */
package com.myapp.Broken.Screen.WallpaperHd;

public interface ItemClickListener {
    void onItemClick(int position);
}
