/*
 * Application subclass that installs MultiDex while the base context is attached, before onCreate
 * runs, and then starts Crashlytics through Fabric in onCreate, so crash reporting is set up
 * whenever the app process starts.
 */
package paper.wall.com.wallpapermega;

import android.app.Application;
import android.content.Context;

import io.fabric.sdk.android.Fabric;

import kotlin.jvm.internal.Intrinsics;

public final class App extends Application {

    private final void initCrashlytics() {
        Fabric.Builder builder = new Fabric.Builder(this);
        builder.kits(new com.crashlytics.android.Crashlytics());
        Fabric.with(builder.build());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Intrinsics.checkParameterIsNotNull(newBase, "newBase");
        super.attachBaseContext(newBase);
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initCrashlytics();
    }
}
