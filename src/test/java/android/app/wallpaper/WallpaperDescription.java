package android.app.wallpaper;

/**
 * For the host only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in a method signature, and
 * android-all 15 lacks it, so WallpaperManager could not load at all. It is never instantiated.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
