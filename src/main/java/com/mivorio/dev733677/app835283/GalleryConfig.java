/*
 * Picks which bundled gallery a screen shows; the context is ignored and the index is always 0.
 */
package com.mivorio.dev733677.app835283;

import android.content.Context;

/**
 * The app bundles a single gallery, gallery_0 under the assets.
 */
public final class GalleryConfig {
    private GalleryConfig() {}

    public static int getIndex(Context context) {
        return 0;
    }
}
