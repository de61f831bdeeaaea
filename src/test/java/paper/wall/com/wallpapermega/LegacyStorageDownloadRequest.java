/*
 * Shadow of DownloadManager.Request, registered through @Config(shadows = ...), that lets
 * setDestinationInExternalPublicDir take any named public directory.
 */
package paper.wall.com.wallpapermega;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Robolectric refuses every public dir but the standard ones from SDK 29 on, as the platform does
 * only for apps that target 29 or later. This app targets 28 (legacy storage), where the platform
 * makes the named public dir and downloads into it: that is what this shadow does.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageDownloadRequest extends ShadowDownloadManager.ShadowRequest {
    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        // Creates the directory before it is used; a directory that already exists is left as it
        // is.
        dir.mkdirs();
        setDestinationFromBase(dir, subPath);
        // Returns the real Request this shadow wraps, so calls chained on the builder keep
        // working.
        return ReflectionHelpers.getField(this, "realObject");
    }
}
