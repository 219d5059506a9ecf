package android.app.wallpaper;

/**
 * Host stand-in: Robolectric's WallpaperManager shadow names this Android 16 class, which the
 * Android 15 jar lacks. Empty, on the test class path only.
 */
public final class WallpaperDescription {
}
