/*
 * A process-wide memory cache of decoded asset images, keyed by asset path and sized in kilobytes
 * of bitmap data. getInstance creates the single instance on its first call. load returns a hit,
 * or on a miss starts the caller's ImageLoadTask, which hands its drawable back through put.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * Keeps decoded asset images in memory, keyed by asset path; a miss starts the caller's task.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(int maxKilobytes) {
        cache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                // Entries are weighed in kilobytes to match the limit; a 1080×1920 ARGB_8888
                // bitmap is 8294400 bytes, so it weighs 8100.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * synchronized so that two first calls cannot both create an instance.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // An eighth of the memory class, in kilobytes.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // For example, a memory class of 192 gives 192*1024/8 = 24576 KB, room for three
            // bitmaps of 8100 KB.
            instance = new ImageLoader(activityManager.getMemoryClass() * 1024 / 8);
        }
        return instance;
    }

    /**
     * Returns the cached drawable; on a miss returns null and runs the task, which puts its
     * result here.
     */
    public BitmapDrawable load(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // The task runs on the shared thread pool, so several pages can decode at once instead
            // of queuing on AsyncTask's serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
