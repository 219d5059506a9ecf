package com.mivorio.dev733677.app835283;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's own direct path (WallpaperManager.setStream from the asset) is its only fallback, and
 * below SDK 9 it sets the wallpaper straight away instead of offering the attach chooser.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {}

    public static boolean supportsAttachIntent() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    public static void openFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
