/*
 * Loads one photo from the app's assets in the background for ImageCache. doInBackground decodes
 * it and stores it in the cache passed to execute. onPostExecute, back on the main thread, hands
 * it to the view under the tag check.
 */
package com.mivorio.dev733677.app835283;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset photo, caches it, and sets it on the view only while the view's tag still
 * names that path, so a recycled view never gets another photo.
 */
public class ThumbnailTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final Resources resources;

    public ThumbnailTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        // Read here, on the creating thread, so the background step never has to touch the view.
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        try {
            // The path is relative to the assets root, such as the gallery folder plus a file
            // name, as the tests use.
            InputStream in = resources.getAssets().open(path);
            try {
                BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                // Cached even if the view has since been rebound, so a later request for this path
                // is a hit.
                caches[0].put(path, drawable);
                return drawable;
            } finally {
                // Closed in finally so the stream is released whether decoding returns or throws.
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable asset gives null, and onPostExecute then leaves the view
            // untouched.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as done, so a second task for the same path cannot
            // set it again.
            imageView.setTag(null);
        }
    }
}
