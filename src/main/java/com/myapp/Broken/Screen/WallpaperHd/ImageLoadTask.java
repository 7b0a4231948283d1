/*
 * Loads one asset image for an ImageView on a background thread. ImageLoader.load starts it and
 * passes itself as the only parameter. doInBackground decodes the asset, stores the drawable in
 * that loader and returns it to onPostExecute on the main thread. The view's tag holds the asset
 * path the view still waits for, so a view that has been tagged with another path keeps its image.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the loader's cache, then sets it on the view unless
 * the view's tag has meanwhile been given another asset.
 */
public class ImageLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Resources are taken at construction, so the background thread reads assets without going
        // through the view.
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(ImageLoader... loaders) {
        try {
            InputStream in = resources.getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null when the data is not an image; nothing is cached then,
                // and the view keeps what it shows.
                if (bitmap == null) {
                    return null;
                }
                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                // The loader that missed is the one passed in, so the next load of this path is a
                // cache hit.
                loaders[0].put(assetPath, drawable);
                return drawable;
            } finally {
                // The close sits in finally, so the stream is released when decoding fails too.
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable asset yields null, which onPostExecute ignores.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // equals is called on the path, so a null tag or another path leaves the view untouched;
        // clearing the tag afterwards marks the view as served.
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
