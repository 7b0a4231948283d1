/*
 * Serves the app's bundled assets through content URIs: the URI path, minus its leading slash,
 * names an asset that the AssetManager stored by onCreate opens. openAssetFile and
 * openTypedAssetFile return a descriptor for that asset, query describes it as a one-row cursor,
 * and getType answers image/jpeg for every URI. Insert, delete, update and openFile do nothing.
 * onCreate must run before the other methods, since each of them reads the manager it stores.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set once in onCreate and used by every open and query call.
     */
    private AssetManager assetManager;

    /**
     * Builds the localized message for a FileNotFoundException from a string resource, with the
     * URI filled in.
     */
    private static String getErrorMessage(@NonNull Uri uri) {
        return AndromoApplication.getAppResources().getString(R.string.unable_to_open_file, uri);
    }

    // ---------------
    // Non-relevant
    // ---------------

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Writes are not supported: insert returns no URI, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) {
        // Returns no descriptor; reads are served by openAssetFile and openTypedAssetFile.
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    // ---------------
    // Relevant
    // ---------------

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // For example, the path "/wall/a.jpg" becomes the asset name "wall/a.jpg".
        String assetName = uri.getPath().substring(1); // Remove the leading slash
        if (assetName != null) {
            try {
                // The caller receives the open descriptor and is responsible for closing it.
                return assetManager.openFd(assetName);
            } catch (IOException ioe) {
                // An IOException is turned into the FileNotFoundException that the provider
                // contract allows.
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Nullable
    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Ignores the MIME filter and the options, so it gives the same result as openAssetFile.
        String assetName = uri.getPath().substring(1); // Remove the leading slash
        if (assetName != null) {
            try {
                return assetManager.openFd(assetName);
            } catch (IOException ioe) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // No lookup is done, so every URI is reported as JPEG.
        return "image/jpeg";
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String assetName = uri.getPath().substring(1); // Remove the leading slash
        // Stays zero if the asset cannot be opened; a zero-length asset also ends up here.
        long fileSize = 0;
        if (assetName != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(assetName);
                if (fd != null) {
                    fileSize = fd.getLength();
                    try {
                        // Only the length is needed, so the descriptor is closed right away.
                        fd.close();
                    } catch (IOException ioe) {
                        // Ignore
                    }
                }
            } catch (IOException ioe) {
                // Ignore
            }
        }

        // The size column is only reported when the size is known
        final String[] resultColumns;
        if (fileSize == 0) {
            resultColumns = new String[]{
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        } else {
            resultColumns = new String[]{
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        }

        final MatrixCursor cursor = new MatrixCursor(resultColumns);
        final Object[] resultRow;
        if (fileSize == 0) {
            resultRow = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            resultRow = new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg",uri.getLastPathSegment()};
        }
        // The cursor always has exactly one row, even when the asset does not exist.
        cursor.addRow(resultRow);
        return cursor;
    }
}
