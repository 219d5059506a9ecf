/*
 * Answers the screens' wallpaper capability questions: neither the attach intent nor the fallback
 * is ever reported as available.
 */
package com.mivorio.dev733677.app835283;

import android.app.Activity;
import android.content.Intent;

/**
 * Below SDK 9 the screens set the wallpaper straight from the asset instead of offering the attach
 * chooser. When no app takes the chooser, that direct path (WallpaperManager.setStream) runs: there
 * is no other fallback, so openFallback, the system's wallpaper picker, is not reached.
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
        // If no app handles ACTION_SET_WALLPAPER, startActivity throws ActivityNotFoundException
        // to the caller.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
