/*
 * Not a test of behaviour: it launches whatever activity the manifest marks as launcher, against
 * the local search server, then lets it run for 6 s. It prints the application and activity
 * classes, how many grid rows are wallpapers and how many are ads, and the title of any dialog
 * still showing.
 */
package paper.wall.com.wallpapermega;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, against the stand-in search server, and prints
 * what the screen shows. Run by the README's start command only (its name keeps it out of the suite).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @ClassRule
    public static final ExternalResource SERVER = SearchStandIn.running(SearchStandIn.CATALOGUE);

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolves the class from the launcher intent rather than naming MainActivity, so it
        // starts whatever the manifest declares.
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        System.out.println("started " + app.getClass().getName() + " and " + launcherClass.getName());

        RecyclerView grid = activity.findViewById(ViewIds.recyclerView);
        // the first search waits 3 s; give all eight pages their time
        SearchStandIn.await(() -> false, 6000);
        int ads = 0;
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            // View type 1 counts as an ad row. For example, 51 items with one of type 1 print "50
            // wallpapers, 1 ad rows".
            ads += grid.getAdapter().getItemViewType(position) == 1 ? 1 : 0;
        }
        System.out.println("grid: " + (grid.getAdapter().getItemCount() - ads) + " wallpapers, " + ads + " ad rows");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prints only a dialog still on screen, such as the intro dialog on a first start.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle());
        }
    }
}
