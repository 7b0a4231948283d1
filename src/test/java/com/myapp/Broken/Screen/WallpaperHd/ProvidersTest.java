/*
 * Drives the app's content providers through the application's ContentResolver, the way another
 * app reaches them. The asset provider under ASSETS is checked for its MIME type, for the bytes it
 * returns, for the columns its query returns, and for the message it throws on a missing asset.
 * The file provider wrapper is checked for building content URIs only for files inside the files
 * dir. Expected bytes always come from Launch.asset with the same file name, so provider output is
 * compared against the asset read directly.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** The providers as other apps reach them: through the ContentResolver and the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    /**
     * Tests append a file name to this prefix; the same Gallery93995/gallery_0/ path followed by
     * the name is the asset key the other tests load.
     */
    private static final String ASSETS = "content://com.myapp.Broken.Screen.WallpaperHd.provider.FileAssetProvider/Gallery93995/gallery_0/";
    private final Context app = Launch.app();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void assetProviderServesTheAssetAsJpeg() throws Exception {
        Uri red = Uri.parse(ASSETS + "red.jpg");
        assertEquals("image/jpeg", resolver.getType(red));
        assertArrayEquals(Launch.asset("red.jpg"), resolver.openAssetFileDescriptor(red, "r").createInputStream().readAllBytes());
        assertArrayEquals(Launch.asset("red.jpg"), resolver.openTypedAssetFileDescriptor(red, "image/*", null).createInputStream().readAllBytes());
    }

    @Test
    public void queryGivesOneRowAndNoSizeForAMissingAsset() throws Exception {
        Cursor present = resolver.query(Uri.parse(ASSETS + "blue.jpg"), null, null, null, null);
        // An existing asset gives these four columns in this order, and the getString and getLong
        // calls below read them by index.
        assertArrayEquals(new String[]{MediaColumns.DISPLAY_NAME, MediaColumns.SIZE, MediaColumns.MIME_TYPE, MediaColumns.DATA}, present.getColumnNames());
        present.moveToFirst();
        assertEquals("blue.jpg", present.getString(0));
        assertEquals(Launch.asset("blue.jpg").length, present.getLong(1));
        assertEquals("image/jpeg", present.getString(2));
        // The DATA column carries the bare file name, the same as DISPLAY_NAME, not a path.
        assertEquals("blue.jpg", present.getString(3));
        assertEquals(1, present.getCount());

        Cursor missing = resolver.query(Uri.parse(ASSETS + "missing.jpg"), null, null, null, null);
        // For a missing asset the SIZE column is left out rather than filled, so only three
        // columns remain and index 0 is still the display name.
        assertArrayEquals(new String[]{MediaColumns.DISPLAY_NAME, MediaColumns.MIME_TYPE, MediaColumns.DATA}, missing.getColumnNames());
        missing.moveToFirst();
        assertEquals("missing.jpg", missing.getString(0));
    }

    @Test
    public void aMissingAssetThrowsWithTheUnableToOpenMessage() {
        Uri missing = Uri.parse(ASSETS + "missing.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The expected text is unable_to_open_file formatted with the Uri itself, and both
            // open paths must throw FileNotFoundException with that same text.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void fileProviderWrapperServesFilesDirFilesOnly() throws Exception {
        Launch.freshFileProvider();
        File file = new File(app.getFilesDir(), "shared.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Launch.asset("green.jpg"));
        }
        // The package name plus ".provider" is the same authority that ViewerTest expects on the
        // shared photo's Uri.
        String authority = app.getPackageName() + ".provider";
        Uri uri = FileProviderWrapper.getUriForFile(app, authority, file);
        assertEquals("content", uri.getScheme());
        assertArrayEquals(Launch.asset("green.jpg"), resolver.openInputStream(uri).readAllBytes());
        try {
            // The file is never created; a path under the cache dir lies outside the shared files
            // dir, so building its Uri must throw IllegalArgumentException.
            FileProviderWrapper.getUriForFile(app, authority, new File(app.getCacheDir(), "outside.jpg"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
