// Host gap, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 type in its
// fields and signatures, and android-all 15 (SDK 35) lacks it, so any WallpaperManager call under
// Robolectric fails with NoClassDefFoundError. This empty type lets that shadow load.
package android.app.wallpaper;

/**
 * With no members it satisfies type references only; any method call on it would still fail.
 */
public final class WallpaperDescription {
}
