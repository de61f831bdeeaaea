/*
 * Checks how MainActivity reports a search that still fails after its retries, with the server
 * given no catalogue. toastAfterRetries starts the activity, waits up to 20 s for the first toast
 * and checks that at least 3 s passed. The two tests differ only in whether a network is active,
 * which selects the toast text.
 */
package paper.wall.com.wallpapermega;

import android.content.Context;
import android.net.ConnectivityManager;

import easy.production.megawallpaper.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in search server runs on an empty catalogue: every page comes back without image links. */
@RunWith(RobolectricTestRunner.class)
public class SearchErrorTest {
    /**
     * Reading /dev/null gives an empty line list, so the catalogue is empty and every page is the
     * No results page.
     */
    @ClassRule
    public static final ExternalResource SERVER = SearchStandIn.running("/dev/null");

    private static String toastAfterRetries() throws Exception {
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(SearchStandIn.await(() -> ShadowToast.shownToastCount() > 0, 20000));
        // three retries one second apart come before the error reaches the screen
        assertTrue(System.currentTimeMillis() - start >= 3000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyPageShowsTheErrorTextWhenTheNetworkIsUp() throws Exception {
        // The toast carries the exception's text; a NoSuchElementException without a message
        // prints as its class name alone.
        assertEquals("java.util.NoSuchElementException", toastAfterRetries());
    }

    @Test
    public void emptyPageShowsBadConnectionWhenTheNetworkIsDown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.internet_connection_bad), toastAfterRetries());
    }
}
