/*
 * Holds a fixed feature switch that screens can query, and wallpaper is never reported as
 * disabled.
 */
package com.mivorio.dev733677.app835283;

public final class FeatureChecker {
    private FeatureChecker() {}

    /**
     * Setting a photo as wallpaper is on in this app.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
