package paper.wall.com.wallpapermega;

import android.app.Application;
import android.content.Context;

import e.i.c.h;

public final class App extends Application {

    private final void initCrashlytics() {
        d.a.a.a.c_2.c_3 builder = new d.a.a.a.c_2.c_3(this);
        builder.a(new com.crashlytics.android.Crashlytics());
        // The built object is passed on only after the Crashlytics kit has been added to the
        // builder.
        d.a.a.a.c_2.d(builder.a());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        h.b(newBase, "newBase");
        super.attachBaseContext(newBase);
        // Runs after super.attachBaseContext, so the application's base context is already set
        // when this call sees it.
        b.m.a_2.d(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initCrashlytics();
    }
}
