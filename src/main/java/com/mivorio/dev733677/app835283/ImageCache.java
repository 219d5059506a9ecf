/*
 * Keeps decoded photos in one process-wide memory cache keyed by asset path. A caller hands
 * loadDrawable a path and a fresh ThumbnailTask. On a miss the task decodes the asset on a worker
 * thread and stores the result through put, so the next request for that path is answered at once.
 */
package com.mivorio.dev733677.app835283;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Decoded asset photos by path, shared by both screens and bounded to an eighth of the heap.
 */
public final class ImageCache {
    private static ImageCache instance;

    /**
     * The limit is in bytes, matching sizeOf: with a 256 MB heap the cache holds 32 MB, about
     * eight 1000×1000 photos at 4 bytes a pixel, and least recently used entries are dropped past
     * that.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache() {}

    /**
     * The context is not used; the first call creates the single instance and every later call
     * returns it.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once, or null after starting the task, which loads and caches
     * it off the main thread and then sets it on its view.
     */
    public BitmapDrawable loadDrawable(String path, ThumbnailTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // Each miss needs its own unstarted task, since an AsyncTask can be executed only
            // once.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    /**
     * Called from ThumbnailTask's worker thread once a decode succeeds.
     */
    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
