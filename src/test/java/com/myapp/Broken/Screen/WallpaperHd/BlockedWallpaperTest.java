/*
 * Checks that a device reporting the wallpaper as blocked gets only the share item in the context
 * menus of both the grid and the viewer, and that the viewer's options menu loses set as
 * wallpaper. The two halves block the wallpaper in the two ways DeviceSupport.isWallpaperBlocked
 * checks: first no wallpaper support, then support without permission to set one.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.util.Collections;

/**
 * Runs in a sandbox of its own (its config differs), so that Gallery93995 is loaded anew and its
 * static wallpaper flag reads DeviceSupport while the wallpaper is blocked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.myapp.Broken.Screen.WallpaperHd.blocked")
public class BlockedWallpaperTest {
    @Test
    public void aBlockedWallpaperLeavesSetAsWallpaperOutOfTheMenus() {
        ShadowWallpaperManager wallpaperManager = shadowOf(WallpaperManager.getInstance(Launch.app()));
        String share = Launch.app().getString(R.string.photo_context_menu_share);

        // Blocking is set before the first launch, because that launch is what first loads
        // Gallery93995 in this sandbox.
        wallpaperManager.setIsWallpaperSupported(false);
        Activity index = Launch.index().get();
        RecyclerView grid = index.findViewById(R.id.recycler);
        assertEquals(Collections.singletonList(share), Launch.titles(Launch.contextMenu(grid.getChildAt(0))));

        wallpaperManager.setIsWallpaperSupported(true);
        wallpaperManager.setIsSetWallpaperAllowed(false);
        // The photo view in the viewer's first fragment is the one registered for the context
        // menu.
        Gallery93995_Content viewer = (Gallery93995_Content) Launch.intent(new Intent(Launch.app(), Gallery93995_Content.class)).get();
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertEquals(Collections.singletonList(share), Launch.titles(Launch.contextMenu(viewer.pagerAdapter.fragments.get(0).get().getView().findViewById(R.id.photo))));
    }
}
