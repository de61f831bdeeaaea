/*
 * Drives FullScreenActivity in Robolectric against the local search server, which SERVER starts
 * once before the class and stops after it. open builds the activity from the same intent factory
 * the app uses, and waits for the photo to hold a bitmap only when given URL. loaded, snackbar and
 * field are the probes the tests read afterwards; field reads private fields by reflection. The
 * tests cover opening from a grid click, setting the wallpaper only after the image has loaded,
 * downloading with and without the storage permission, and leaving on back. Each test builds fresh
 * activities, and only the server process is shared.
 */
package paper.wall.com.wallpapermega;

import android.Manifest;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import easy.production.megawallpaper.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The extra shadow lets setDestinationInExternalPublicDir accept the Wallpapers folder; without it
 * the download tests would fail on Robolectric's own check for public directories.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyStorageDownloadRequest.class)
public class FullScreenActivityTest {
    /**
     * Its last path segment, sunset-beach.png, becomes the download's file name. open waits for
     * this image to load, so the server's catalogue must list sunset-beach.
     */
    private static final String URL = "https://images.search.test/sunset-beach.png";

    @ClassRule
    public static final ExternalResource SERVER = SearchStandIn.running(SearchStandIn.CATALOGUE);

    /**
     * setup() runs create, start and resume, so the image request is already under way when it
     * returns. Any other URL returns at once, because the missing-image case expects an image that
     * never arrives.
     */
    private static FullScreenActivity open(String url) throws Exception {
        Intent intent = FullScreenActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), new Wallpaper(url, ""));
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        if (url.equals(URL)) {
            // await runs the main looper while it polls. Without that, a load callback posted to
            // the main thread would never run, and this would time out after 20000 ms.
            assertTrue(SearchStandIn.await(() -> loaded(activity) != null, 20000));
        }
        return activity;
    }

    /**
     * Gives null until the view holds a BitmapDrawable, whatever it shows before, so callers can
     * poll it as a loaded flag.
     */
    private static Bitmap loaded(FullScreenActivity activity) {
        ImageView photo = activity.findViewById(ViewIds.fullPhoto);
        return photo.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) photo.getDrawable()).getBitmap() : null;
    }

    private static String snackbar(FullScreenActivity activity) {
        // Idling first runs the work a click posted, so a snackbar it shows is in the view tree.
        // When none is showing, the lookup gives null.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * getDeclaredField throws NoSuchFieldException if the named field is renamed or declared in a
     * superclass, so the names interstitialAd and actionTaken tie these tests to the activity's
     * own fields.
     */
    private static Object field(FullScreenActivity activity, String name) throws Exception {
        Field field = FullScreenActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    @Test
    public void gridClickOpensTheWallpaperFullScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(ViewIds.recyclerView);
        // The grid fills from the network off the main thread, so position 0 has no view holder
        // until a page has arrived and been bound.
        assertTrue(SearchStandIn.await(() -> grid.findViewHolderForAdapterPosition(0) != null, 20000));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), started.getComponent().getClassName());
        // The item's url travels as the "url" extra. The activity below is built from that very
        // intent, so the extra's name is what both activities must agree on.
        String url = MainActivity.getAdapter(main).getItems().get(0).getUrl();
        assertEquals(url, started.getStringExtra("url"));

        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class, started).setup().get();
        assertTrue(SearchStandIn.await(() -> loaded(activity) != null, 20000));
        // Both ads start loading as soon as the activity is set up, before any user action: the
        // banner in the layout and the interstitial kept in the private field.
        assertTrue(((AdView) activity.findViewById(ViewIds.adView)).isLoading());
        InterstitialAd interstitial = (InterstitialAd) field(activity, "interstitialAd");
        assertEquals(activity.getString(R.string.admobAppIdentifierInterstitial), interstitial.getAdUnitId());
        assertTrue(interstitial.isLoading());
    }

    @Test
    public void setScalesTheImageToTheScreenOnlyOnceItIsLoaded() throws Exception {
        // Robolectric's WallpaperManager shadow records the bitmap it is given for each flag,
        // which is what the checks below read back.
        WallpaperManager wallpapers = (WallpaperManager) RuntimeEnvironment.getApplication().getSystemService(Context.WALLPAPER_SERVICE);
        // an image the stand-in does not have never loads
        FullScreenActivity early = open("https://images.search.test/missing.png");
        early.findViewById(ViewIds.btnSet).performClick();
        // Set before the image is there must leave the system wallpaper untouched; null shows the
        // shadow received no bitmap.
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        FullScreenActivity activity = open(URL);
        activity.findViewById(ViewIds.btnSet).performClick();
        Bitmap set = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The server hands out 90 by 160 pixel PNGs. Matching the display's width and height
        // therefore proves the activity scaled the bitmap before setting it, rather than passing
        // it through.
        assertEquals(metrics.widthPixels, set.getWidth());
        assertEquals(metrics.heightPixels, set.getHeight());
        assertEquals(activity.getString(R.string.wallpapers_is_set), snackbar(activity));
    }

    @Test
    public void downloadWithPermissionEnqueuesIntoWallpapers() throws Exception {
        // With the permission granted up front, the click goes straight to the download manager
        // without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FullScreenActivity activity = open(URL);
        activity.findViewById(ViewIds.btnDownload).performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's DownloadManager shadow keeps each enqueued request, so index 0 is the one
        // this click queued.
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(Uri.parse(URL), shadowOf(request).getUri());
        // Expected destination: the public Wallpapers folder joined with the URL's last segment,
        // giving Wallpapers/sunset-beach.png.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory("/Wallpapers"), "sunset-beach.png")),
                shadowOf(request).getDestination());
        assertEquals(activity.getString(R.string.downloading_wallpapers), snackbar(activity));
        assertTrue((Boolean) field(activity, "actionTaken"));
    }

    @Test
    public void downloadAsksForPermissionThenFollowsTheAnswer() throws Exception {
        // No permission is granted in this test, so the click asks for WRITE_EXTERNAL_STORAGE
        // instead of queueing anything.
        FullScreenActivity activity = open(URL);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        activity.findViewById(ViewIds.btnDownload).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // The answer is delivered by hand with request code 1, since nothing in Robolectric
        // answers the permission request.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_track_not_granted), snackbar(activity));
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertFalse((Boolean) field(activity, "actionTaken"));

        // Granting on the same activity after a denial queues exactly one download, so the denial
        // left nothing behind that the grant could repeat.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue((Boolean) field(activity, "actionTaken"));
    }

    @Test
    public void backLeavesAtOnceWithoutALoadedAdAndWhenTheAdCloses() throws Exception {
        // interstitialAd never reports loaded here, as the assertFalse below checks. Back after
        // Set must therefore finish at once rather than wait for an ad.
        FullScreenActivity activity = open(URL);
        activity.findViewById(ViewIds.btnSet).performClick();
        InterstitialAd interstitial = (InterstitialAd) field(activity, "interstitialAd");
        assertFalse(interstitial.isLoaded());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A second activity shows the other exit: calling the interstitial listener's onAdClosed
        // directly finishes it, with no back press.
        FullScreenActivity other = open(URL);
        ((InterstitialAd) field(other, "interstitialAd")).getAdListener().onAdClosed();
        assertTrue(other.isFinishing());
    }
}
