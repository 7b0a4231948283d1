/*
 * Robolectric tests of the launcher grid. A tap opens the viewer at that position, and share sends
 * a content URI that serves the asset. Set as wallpaper copies the photo under Pictures, asks the
 * media scanner to index it and offers the copy through ACTION_ATTACH_DATA; when storage
 * permission is missing, it asks first. A last test covers a device with no app for the chooser:
 * the wallpaper is set directly, and a toast confirms it once.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity index;
    private RecyclerView grid;

    /**
     * Each test starts from a freshly launched and resumed index; entry positions are child
     * indexes of the visible grid, which equal adapter positions only while the grid is
     * unscrolled.
     */
    @Before
    public void launch() {
        index = Launch.index().get();
        grid = index.findViewById(R.id.recycler);
    }

    private View entry(int position) {
        return grid.getChildAt(position);
    }

    @Test
    public void tapOpensTheViewerAtThatIndex() {
        // The tapped position travels as the index_position extra, and CLEAR_TOP reuses a viewer
        // already in the back stack instead of stacking another.
        entry(2).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery93995_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void shareSendsAnAssetUriThatReadsBackTheAsset() throws Exception {
        Launch.choose(entry(1), R.string.photo_context_menu_share);

        Intent send = Launch.chosen(index);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the asset path, so the second entry maps
        // to green.jpg.
        assertEquals("content://com.myapp.Broken.Screen.WallpaperHd.provider.FileAssetProvider/Gallery93995/gallery_0/green.jpg", stream.toString());
        // Reading the URI back through the content resolver shows that the provider serves the
        // asset bytes unchanged.
        assertArrayEquals(Launch.asset("green.jpg"), app.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOpensTheSetAsChooser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // The MediaStore row for the copy exists before the copy is made, so the app can find that
        // row when it looks up the file and hand out its URI.
        Uri row = Launch.scanned(Launch.wallpaperCopy("wallpaper.jpg"));

        Launch.choose(entry(0), R.string.photo_context_menu_wallpaper);

        Intent attach = Launch.chosen(index);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(row, attach.getData());
        // Entry 0 is red.jpg, and the first copy is named wallpaper.jpg.
        assertArrayEquals(Launch.asset("red.jpg"), Files.readAllBytes(Launch.wallpaperCopy("wallpaper.jpg").toPath()));
        // The scan request is the first broadcast sent in this test, so index 0 is that request.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Launch.wallpaperCopy("wallpaper.jpg").getAbsolutePath(), scan.getData().getPath());

        // A second copy is named wallpaper1.jpg, so the first copy is kept; its row is again added
        // in advance.
        Uri second = Launch.scanned(Launch.wallpaperCopy("wallpaper1.jpg"));
        Launch.choose(entry(2), R.string.photo_context_menu_wallpaper);
        assertEquals(second, Launch.chosen(index).getData());
        assertArrayEquals(Launch.asset("blue.jpg"), Files.readAllBytes(Launch.wallpaperCopy("wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutPermissionItAsksAndCopiesOnlyOnceGranted() {
        // With permission denied, the copy waits for the permission result, so no file exists yet.
        shadowOf(app).denyPermissions(STORAGE);
        Launch.choose(entry(0), R.string.photo_context_menu_wallpaper);

        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        assertFalse(Launch.wallpaperCopy("wallpaper.jpg").exists());

        shadowOf(app).grantPermissions(STORAGE);
        // The row is added before the result is delivered, as in the granted case.
        Launch.scanned(Launch.wallpaperCopy("wallpaper.jpg"));
        // The result is delivered by hand because Robolectric does not answer permission requests
        // itself.
        index.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Launch.wallpaperCopy("wallpaper.jpg").exists());
    }

    @Test
    public void rationaleOkAsksAndCancelDoesNot() {
        shadowOf(app).denyPermissions(STORAGE);
        // When the rationale is due, a dialog comes first: cancelling it requests nothing, while
        // OK requests the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        Launch.choose(entry(0), R.string.photo_context_menu_wallpaper);
        Launch.clickRationale(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(index).getLastRequestedPermission());

        Launch.choose(entry(0), R.string.photo_context_menu_wallpaper);
        Launch.clickRationale(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(index).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withNoAppForTheChooserItSetsTheStreamAndToastsOnlyForItsOwnChange() {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities makes startActivity throw when no activity matches, which is the case
        // where the app sets the wallpaper itself.
        shadowOf(app).checkActivities(true);
        Launch.scanned(Launch.wallpaperCopy("wallpaper.jpg"));

        Launch.choose(entry(0), R.string.photo_context_menu_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The broadcast reaches the app's receiver only once the looper runs, hence the idle call.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Launch.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // A second change that the app did not start shows no further toast, so the count stays at
        // 1.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Launch.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
