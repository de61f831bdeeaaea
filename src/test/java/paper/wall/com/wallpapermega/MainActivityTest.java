/*
 * Runs MainActivity in Robolectric against the local search server that SERVER keeps up for the
 * whole class. launch starts the activity through the launcher intent the package manager returns,
 * so the manifest entry is part of what is tested. adapterOf and broadcast are small helpers the
 * tests share. The tests check how the grid fills from eight searches with one full-width ad row,
 * that the intro dialog shows once and is remembered in preferences, the long-press menu with its
 * traffic-economy dialog, and the network toasts and receiver cleanup.
 */
package paper.wall.com.wallpapermega;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupMenu;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import easy.production.megawallpaper.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Links the stand-in's catalogue gives the eight searches, all pages together. */
    private static final int LINKS = 50;

    @ClassRule
    public static final ExternalResource SERVER = SearchStandIn.running(SearchStandIn.CATALOGUE);

    /**
     * setup() runs create through resume, so the intro dialog is already showing when this
     * returns.
     */
    private static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Reads the adapter through the grid on every call instead of keeping it, so a test sees
     * whatever adapter the grid holds after a change.
     */
    private static WallpaperAdapter adapterOf(MainActivity activity) {
        RecyclerView grid = activity.findViewById(ViewIds.recyclerView);
        return (WallpaperAdapter) grid.getAdapter();
    }

    @Test
    public void launchesThroughAppAndFillsTheGridFromAllPages() throws Exception {
        // Only create runs here, so the observer below is in place before start and resume;
        // inserts made before registration would not be counted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertTrue(activity.getApplication() instanceof App);
        RecyclerView grid = activity.findViewById(ViewIds.recyclerView);
        WallpaperAdapter adapter = (WallpaperAdapter) grid.getAdapter();
        // MainActivity.getAdapter and the grid must hand back one instance, since other tests read
        // items through the static accessor.
        assertSame(MainActivity.getAdapter(activity), adapter);
        List<int[]> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });
        controller.start().resume().visible();

        // One insert notification per search page: 8 ranges covering 50 wallpapers plus the ad
        // row, 51 positions in all.
        assertTrue(SearchStandIn.await(() -> inserted.size() == 8, 20000));
        assertEquals(LINKS, adapter.getItems().size());
        assertEquals(LINKS + 1, adapter.getItemCount());
        // Each range must start where the previous one ended, with no gap or overlap, and the last
        // must end at 51.
        int next = 0;
        for (int[] range : inserted) {
            assertEquals(next, range[0]);
            next += range[1];
        }
        assertEquals(LINKS + 1, next);
        for (Wallpaper wallpaper : adapter.getItems()) {
            assertTrue(wallpaper.getUrl().startsWith("https://images.search.test/"));
        }

        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // Three columns. Positions 0 and 41 take one cell each; the 42 wallpapers before the ad
        // fill exactly 14 rows, and position 42 spans all three.
        assertEquals(3, layout.getSpanCount());
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(41));
        assertEquals(3, layout.getSpanSizeLookup().getSpanSize(42));
        assertEquals(0, adapter.getItemViewType(0));
        // Robolectric lays out only what fits on screen, so the grid is scrolled near 42 before
        // that position can have a view holder.
        layout.scrollToPositionWithOffset(39, 0);
        assertTrue(SearchStandIn.await(() -> grid.findViewHolderForAdapterPosition(42) != null, 5000));
        RecyclerView.ViewHolder adRow = grid.findViewHolderForAdapterPosition(42);
        assertTrue(adRow instanceof WallpaperAdapter.AdViewHolder);
        assertTrue(adRow.itemView.findViewById(ViewIds.adView) instanceof AdView);
        // the ad row stands between wallpapers: position 43 shows and opens the 43rd wallpaper
        grid.findViewHolderForAdapterPosition(43).itemView.performClick();
        assertEquals(adapter.getItems().get(42).getUrl(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        controller.destroy();
    }

    @Test
    public void introIsShownUntilItsButtonIsPressed() {
        // The first launch in a test shows the intro dialog, since no preference yet records that
        // it was seen.
        MainActivity activity = launch();
        AlertDialog intro = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_menu_instruction_title), shadowOf(intro).getTitle());
        // Not cancelable, so back or an outside touch does not dismiss it; the positive button is
        // the way out.
        assertFalse(shadowOf(intro).isCancelable());
        intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The key is read as it stands, user_fist_open_app. MainActivity must write the same
        // spelling, or the dialog would show on every launch.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("user_fist_open_app", false));

        // Clearing Robolectric's record of the latest dialog makes the null below prove the second
        // launch opened none, instead of finding the first one.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void longPressOffersTrafficEconomyAndTheDialogSetsTheMode() throws Exception {
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(ViewIds.recyclerView);
        assertTrue(SearchStandIn.await(() -> grid.findViewHolderForAdapterPosition(0) != null, 20000));
        View item = grid.findViewHolderForAdapterPosition(0).itemView;

        // A long press is built by hand: a down event, then the main looper's clock moved 200 ms
        // past the long-press timeout so the pending long-click fires, then an up event at the new
        // time.
        long down = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        long up = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        assertEquals(1, popup.getMenu().size());
        assertEquals(activity.getString(R.string.traffic_economy), popup.getMenu().getItem(0).getTitle());
        // The long press must not also count as a click, which would have started the full-screen
        // activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Counts whole-adapter refreshes; each of the two dialog answers below must give exactly
        // one.
        List<String> refreshed = new ArrayList<>();
        adapterOf(activity).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed.add("changed");
            }
        });
        // Calls the menu's listener as a tap on its single item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        AlertDialog economy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_economy_question), shadowOf(economy).getTitle());
        economy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.isEconomyMode(activity));
        // The view type at position 42 changes with the mode, so the answer reshapes the grid
        // rather than only being stored.
        assertEquals(0, adapterOf(activity).getItemViewType(42));
        economy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.isEconomyMode(activity));
        assertEquals(1, adapterOf(activity).getItemViewType(42));
        // The negative button carries the ok_answ text, and that is the button that turned economy
        // mode on above.
        assertEquals(activity.getString(R.string.ok_answ), economy.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals(2, refreshed.size());
    }

    @Test
    public void networkLossAndReturnAreToastedUntilDestroy() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Application app = activity.getApplication();

        // A connected broadcast while already connected gives no toast; only a change of state is
        // reported.
        broadcast(app, true);
        assertEquals(0, ShadowToast.shownToastCount());

        // The active network and the broadcast extra are changed together, so the outcome does not
        // depend on which one the receiver reads.
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(app, false);
        assertEquals(activity.getString(R.string.bad_internet_connection), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(app, true);
        assertEquals(activity.getString(R.string.internet_connection_restored), ShadowToast.getTextOfLatestToast());

        controller.destroy();
        // Robolectric lists the receivers still registered with the application; finding no
        // NetworkStateReceiver shows destroy unregistered it.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof NetworkStateReceiver);
        }
    }

    /**
     * EXTRA_NO_CONNECTIVITY is the inverse of connected. The broadcast is queued on the main
     * looper, so idle is what delivers it to the receiver.
     */
    private static void broadcast(Application app, boolean connected) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
