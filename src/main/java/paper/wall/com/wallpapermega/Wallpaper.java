package paper.wall.com.wallpapermega;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one wallpaper's full-size url and its thumbnail url, both non-null and set only by a
 * constructor, with equality and hashing over the pair. WallpaperAdapter keeps these in its list
 * and loads the url into a row, with the thumbnail url as the preview.
 */
public final class Wallpaper {
    private String url;

    private String thumbUrl;

    public Wallpaper(String url, String thumbUrl) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(thumbUrl, "thumbUrl");
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    // Bit 0 of the mask replaces url, bit 1 replaces thumbUrl with an empty string.
    public Wallpaper(String url, String thumbUrl, int i, DefaultConstructorMarker marker) {
        // The no-arg constructor passes mask 3, which replaces both nulls, so new Wallpaper()
        // equals new Wallpaper("", "").
        this((i & 1) != 0 ? "" : url, (i & 2) != 0 ? "" : thumbUrl);
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Wallpaper) {
                Wallpaper wallpaper = (Wallpaper) obj;
                // Intrinsics.areEqual compares the two strings with equals and accepts null on
                // either side.
                if (Intrinsics.areEqual((Object) this.url, (Object) wallpaper.url) && Intrinsics.areEqual((Object) this.thumbUrl, (Object) wallpaper.thumbUrl)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.url;
        int result = 0;
        int i = 0;
        if (str != null) {
            result = str.hashCode();
        }
        // The result is 31 * url.hashCode() + thumbUrl.hashCode(), with a null field counting as
        // 0. It covers the same two fields equals compares, so equal objects hash alike.
        result *= 31;
        str = this.thumbUrl;
        if (str != null) {
            i = str.hashCode();
        }
        return result + i;
    }

    @Override
    public String toString() {
        return "Wallpaper(url=" + this.url + ", thumbUrl=" + this.thumbUrl + ")";
    }

    public Wallpaper() {
        this(null, null, 3, null);
    }
}
