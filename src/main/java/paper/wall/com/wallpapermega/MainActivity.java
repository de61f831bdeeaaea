/*
 * Shows a three-column grid of wallpapers scraped from eight image-search pages, opens one full
 * screen on tap, and reports connectivity changes as toasts. onCreate sets the layout, registers a
 * NetworkStateReceiver with this activity as its listener, initializes the ads SDK, builds the
 * grid and adapter, starts one background search per URL, and shows a one-time instruction dialog.
 * Each search's list is appended to the adapter on the main thread. Every subscription is kept in
 * disposables, and onDestroy disposes them and unregisters the receiver. economyMode is handed to
 * the adapter when it is created and is changed later through the economy dialog.
 */
package paper.wall.com.wallpapermega;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import easy.production.megawallpaper.R;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class MainActivity extends AppCompatActivity implements WallpaperActionListener, NetworkStateReceiver.NetworkStateListener {

    /**
     * Preference key recording that the instruction dialog was confirmed; onCreate reads it with a
     * default of false and saveIntroShown writes true.
     */
    private final String firstOpenKey = "user_fist_open_app";

    private NetworkStateReceiver networkReceiver;
    /**
     * Created on first use by _$_findCachedViewById; maps a view id to the View found for it.
     */
    private HashMap _$_findViewCache;

    /**
     * Assigned only in setupGrid; every reader here throws an uninitialized-property exception if
     * it runs before that.
     */
    private WallpaperAdapter adapter;

    /**
     * Every search subscription is added here. onDestroy calls clear() and dispose() on the whole set.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts true, is passed to the WallpaperAdapter constructor, and is later pushed to the
     * adapter's setShowAds by the economy dialog.
     */
    private boolean economyMode = true;

    /**
     * Only wraps an ImageSearch in a Single; nothing is fetched until loadPage subscribes to it.
     */
    private final Single<List<Wallpaper>> createImageSingle(final String url) {
        Single<List<Wallpaper>> single = Single.create(new ImageSearch(url));
        return single;
    }

    /**
     * Static accessor used by the anonymous listeners below; it throws instead of returning null
     * when setupGrid has not run yet.
     */
    public static final WallpaperAdapter getAdapter(MainActivity $this) {
        WallpaperAdapter $this$run = $this.adapter;
        if ($this$run == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        return $this$run;
    }

    /**
     * The page is scraped on the io scheduler, and the result is held back 3000 ms when delay is
     * false or 10 ms when it is true, then delivered on the main thread. A failure first goes to
     * retryWhen, which resubscribes through RetryDelay and so repeats the whole page fetch.
     */
    private final void loadPage(String googleUrl, boolean delay) {

        Disposable disposable = createImageSingle(googleUrl)
                .delay(delay ? 10 : 3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(RetryDelay.INSTANCE)
                .subscribe(new Consumer<List<Wallpaper>>() {
                    @Override
                    public final void accept(List<Wallpaper> list) {
                        // Runs on the main thread because of observeOn, so the adapter can be
                        // changed directly; each successful search appends its own list, so the
                        // grid order follows completion order, not URL order.
                        WallpaperAdapter access$getAdapter = MainActivity.getAdapter(MainActivity.this);
                        access$getAdapter.addItems(list);
                    }
                }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                // Connectivity is checked when the error arrives: with a network up the toast
                // shows the exception text, without one it shows the localized bad-connection
                // message.
                if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                    Toast $this$apply = Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_SHORT);
                    $this$apply.show();
                } else {
                    Activity $this$toast$iv = MainActivity.this;
                    Toast.makeText($this$toast$iv, $this$toast$iv.getString(R.string.internet_connection_bad), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Kept so onDestroy can dispose it; results of a search still running then are dropped and
        // neither consumer runs on the destroyed activity.
        disposables.add(disposable);
    }

    public static final void setEconomyMode(MainActivity $this, boolean mode) {
        $this.economyMode = mode;
    }

    public static final boolean isEconomyMode(MainActivity $this) {
        return $this.economyMode;
    }

    /**
     * Called from the instruction dialog's button, so the flag is saved only when the user
     * confirms.
     */
    public static final void markIntroShown(MainActivity $this) {
        $this.saveIntroShown();
    }

    /**
     * Starts one loadPage for each of the eight search URLs; all of them run at the same time on
     * the io scheduler.
     */
    private final void loadWallpaperSearches() {
        String[] linkPager = {"https://www.google.com/search?q=wallpaper+travel+pxhere+OR+pixnio+OR+pexels&tbm=isch&ved=2ahUKEwj7w-LEu9vkAhUSuCoKHbkXD_UQ2-cCegQIABAA&oq=wallpaper+travel+pxhere+OR+pixnio+OR+pexels&gs_l=img.3...70958.72410..72511...0.0..0.114.527.2j3......0....1..gws-wiz-img.Ab5RB-kITUc&ei=rLWCXfu9A5LwqgG5r7yoDw&bih=826&biw=1440&safe=active&tbs=qdr%3Am%2Cisz%3Alt%2Cislt%3Asvga%2Csur%3Afc%2Ciar%3At",
                "https://www.google.com/search?q=wallpaper+full+hd+nature+pxhere+OR+pixnio+OR+pexels&tbm=isch&hl=ru&safe=active&tbs=qdr:m,isz:lt,islt:svga,sur:fc,iar:t&safe=active&hl=ru&ved=2ahUKEwiNgru3rtvkAhUSCXcKHTngAzkQpwV6BAgBEC0&biw=1440&bih=826",
                "https://www.google.com/search?q=wallpaper+pxhere+OR+pixnio+OR+pexels&tbm=isch&ved=2ahUKEwjn8cKC6drkAhUOgosKHYorDWAQ2-cCegQIABAA&oq=wallpaper+pxhere+OR+pixnio+OR+pexels&gs_l=img.3...7300.7464..7689...0.0..0.88.173.2......0....1..gws-wiz-img.Jp_RT53DbZg&ei=JV-CXafLGY6ErgSK17SABg&safe=active&tbs=sur%3Afc",
                "https://www.google.com/search?q=wallpaper+architecture+pxhere+OR+pixnio+OR+pexels&tbm=isch&ved=2ahUKEwiRkZrAu9vkAhWHT5oKHZBrD0oQ2-cCegQIABAA&oq=wallpaper+architecture+pxhere+OR+pixnio+OR+pexels&gs_l=img.3...4809.8877..9116...0.0..0.201.1336.7j4j1......0....1..gws-wiz-img.gnxksVMjwNM&ei=orWCXZG4HYef6QSQ173QBA&bih=826&biw=1440&safe=active&tbs=qdr%3Am%2Cisz%3Alt%2Cislt%3Asvga%2Csur%3Afc%2Ciar%3At",
                "https://www.google.com/search?safe=active&bih=826&biw=1440&tbs=qdr%3Am%2Cisz%3Alt%2Cislt%3Asvga%2Csur%3Afc%2Ciar%3At&tbm=isch&sxsrf=ACYBGNRHcBnXqGTns8ii787ccHrNktO8Ug%3A1569324462881&sa=1&ei=rv2JXY20NaWmmwWsuqDoBQ&q=wallpaper+light+in+night+pxhere+OR+pixnio+OR+pexels&oq=wallpaper+light+in+night+pxhere+OR+pixnio+OR+pexels&gs_l=img.3...31968.36350..36544...2.0..0.103.1256.14j1......0....1..gws-wiz-img.lVy-gUFYvEY&ved=0ahUKEwiNw5aZrenkAhUl06YKHSwdCF0Q4dUDCAY&uact=5",
                "https://www.google.com/search?safe=active&bih=826&biw=1440&tbs=qdr%3Am%2Cisz%3Alt%2Cislt%3Asvga%2Csur%3Afc%2Ciar%3At&tbm=isch&sxsrf=ACYBGNR9eYl5WKP6gqTIL3Xnb_F5mznXwg%3A1569324733941&sa=1&ei=vf6JXZqLObWEk74P84SO-Ag&q=wallpaper+sun+pxhere+OR+pixnio+OR+pexels&oq=wallpaper+sun+pxhere+OR+pixnio+OR+pexels&gs_l=img.3...5138.5440..5579...0.0..0.94.257.3......0....1..gws-wiz-img.ltI00S4kYzg&ved=0ahUKEwja3baarunkAhU1wsQBHXOCA48Q4dUDCAY&uact=5",
                "https://www.google.com/search?safe=active&bih=826&biw=1440&tbs=qdr%3Am%2Cisz%3Alt%2Cislt%3Asvga%2Csur%3Afc%2Ciar%3At&tbm=isch&sxsrf=ACYBGNQmkI-ahJ-641sr87AyEFW8PP3Ihg%3A1569418539022&sa=1&ei=K22LXeh748muBKvkpAg&q=wallpaper+world+pxhere+OR+pixnio+OR+pexels&oq=wallpaper+world+pxhere+OR+pixnio+OR+pexels&gs_l=img.3...32698.33924..34078...0.0..0.98.760.9......0....1..gws-wiz-img.5CHTf7q3KH4&ved=0ahUKEwiovZbUi-zkAhXjpIsKHSsyCQEQ4dUDCAY&uact=5",
                "https://www.google.com/search?q=wallpaper+life+pexels.com&safe=active&hl=ru&tbs=isz:lt,islt:svga,sur:fc,iar:t,qdr:m&tbm=isch&sxsrf=ACYBGNQBtUjqzH8HIrvXMe1Cl9-y5yH1rQ:1569418952433&source=lnt&sa=X&ved=0ahUKEwje8aaZjezkAhUE6KYKHSoECSAQpwUIIw&biw=1440&bih=826&dpr=2"
        };
        // i++ != 0 compares before incrementing: for i = 0 it passes false, so loadPage waits 3000
        // ms; for i = 1 to 7 it passes true and waits 10 ms.
        int i = 0;
        int size = linkPager.length;
        // only the first search waits the longer delay
        while (i < size)
            loadPage(linkPager[i], i++ != 0);

    }

    /**
     * setupGrid must come first, because the success consumers in loadPage reach the adapter
     * through getAdapter, which throws while it is unset.
     */
    private final void initContent() {
        setupGrid();
        loadWallpaperSearches();
    }

    private final void setupGrid() {
        // The grid has three columns; the span lookup below decides how many of them each item
        // fills.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 fill all three columns of a row, and every other item fills
                // one cell. The adapter is read only when the layout asks for spans, which happens
                // after the adapter below has been set.
                return MainActivity.getAdapter(MainActivity.this).getItemViewType(position) == 1 ? 3 : 1;
            }
        });
        adapter = new WallpaperAdapter(this, economyMode);
        // The cached view lookup relies on setContentView having already run in onCreate.
        RecyclerView $this$apply = (RecyclerView) _$_findCachedViewById(ViewIds.recyclerView);
        $this$apply.setLayoutManager(gridLayoutManager);
        RecyclerView $this$apply2 = (RecyclerView) _$_findCachedViewById(ViewIds.recyclerView);
        WallpaperAdapter wallpaperAdapter = adapter;
        if (wallpaperAdapter != null) {
            $this$apply2.setAdapter(wallpaperAdapter);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
    }

    private final void saveIntroShown() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean(firstOpenKey, true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in this process already sees true.
        editor.apply();
    }

    /**
     * Creates the receiver, adds this activity as a listener and registers it for
     * connectivity-change broadcasts. addListener reports nothing at this point because the
     * receiver has no connectivity state before its first broadcast.
     */
    private final void setupNetworkReceiver() {
        networkReceiver = new NetworkStateReceiver();
        NetworkStateReceiver networkStateReceiver = networkReceiver;
        if (networkStateReceiver != null) {
            networkStateReceiver.addListener(this);
            NetworkStateReceiver networkStateReceiver2 = networkReceiver;
            if (networkStateReceiver2 != null) {
                registerReceiver(networkStateReceiver2, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mNetworkStateReceiver");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mNetworkStateReceiver");
            throw null;
        }
    }

    private final void showInstructionDialog() {
        String title = getString(R.string.dialog_menu_instruction_title);
        String message = getString(R.string.dialog_menu_instruction_desc);
        AlertDialog.Builder $this$alert$iv = new AlertDialog.Builder(this);

        $this$alert$iv.setTitle(title);
        $this$alert$iv.setMessage(message);
        // Not cancelable, so only the yes button closes it and stores the flag; if the activity
        // ends without that press, the dialog appears again on the next launch.
        $this$alert$iv.setCancelable(false);
        $this$alert$iv.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                markIntroShown(MainActivity.this);
                dialog.dismiss();
            }
        });
        $this$alert$iv.show();
    }

    private final void showEconomyDialog() {
        String title = getString(R.string.dialog_economy_question);
        String message = getString(R.string.dialog_economy_desc);
        AlertDialog.Builder $this$alert$iv = new AlertDialog.Builder(this);

        $this$alert$iv.setTitle(title);
        $this$alert$iv.setMessage(message);
        // Cancelable, so dismissing it without a button leaves economyMode unchanged.
        $this$alert$iv.setCancelable(true);
        $this$alert$iv.setNegativeButton(getString(R.string.ok_answ), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The negative button stores true, while the positive one below stores false; both
                // then push the stored value into the adapter through setShowAds.
                setEconomyMode(MainActivity.this, true);
                getAdapter(MainActivity.this).setShowAds(isEconomyMode(MainActivity.this));
                dialog.dismiss();
            }
        });
        $this$alert$iv.setPositiveButton(getString(R.string.no_answ), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                setEconomyMode(MainActivity.this, false);
                getAdapter(MainActivity.this).setShowAds(isEconomyMode(MainActivity.this));
                dialog.dismiss();
            }
        });
        $this$alert$iv.show();
    }

    @Override
    public void onEconomyRequested(int position) {
        // The position is not used; every request opens the same dialog.
        showEconomyDialog();
    }

    @Override
    public void onItemClick(int position) {
        WallpaperAdapter wallpaperAdapter = adapter;
        if (wallpaperAdapter != null) {
            // The adapter position is converted with itemIndex before indexing getItems, and the
            // chosen wallpaper is passed to FullScreenActivity through its createIntent.
            Wallpaper wallpaper = (Wallpaper) wallpaperAdapter.getItems().get(wallpaperAdapter.itemIndex(position));
            startActivity(FullScreenActivity.Companion.createIntent(this, wallpaper));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    /**
     * NetworkStateReceiver calls this for every broadcast it resolves as disconnected, so repeated
     * disconnect broadcasts show repeated toasts.
     */
    @Override
    public void onDisconnected() {
        String message = getString(R.string.bad_internet_connection);
        Toast $this$apply = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        $this$apply.show();
    }

    /**
     * Looks up each id once and caches the View; a missing view is cached as null, which reads as
     * absent, so it is searched for again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onReconnected() {
        String message = getString(R.string.internet_connection_restored);
        Toast $this$apply = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        $this$apply.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initContent, because setupGrid finds the RecyclerView in
        // it.
        setContentView(R.layout.activity_main);

        // From API 28 on, the status bar is made translucent and the window may draw into
        // short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            Window window = getWindow();
            window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setupNetworkReceiver();
        // Initializes the ads SDK with the app id from string resources before the grid and
        // adapter are created.
        MobileAds.initialize(getApplicationContext(), getString(R.string.admobAppIdentifier));

        initContent();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences != null) {
            // A missing key reads as false, so the instruction dialog shows on every launch until
            // its yes button has stored true.
            Boolean firstOpenApp = Boolean.valueOf(sharedPreferences.getBoolean(firstOpenKey, false));
            if (!firstOpenApp.booleanValue()) {
                showInstructionDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // clear disposes the current searches and dispose also disposes any subscription added
        // afterwards; the receiver registered in onCreate is then detached and unregistered.
        disposables.clear();
        disposables.dispose();
        NetworkStateReceiver networkStateReceiver = networkReceiver;
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
            NetworkStateReceiver networkStateReceiver2 = networkReceiver;
            if (networkStateReceiver2 != null) {
                unregisterReceiver(networkStateReceiver2);
                super.onDestroy();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mNetworkStateReceiver");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mNetworkStateReceiver");
            throw null;
        }
    }
}
