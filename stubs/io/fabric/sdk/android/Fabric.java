// Plain stand-in for Fabric's crash-reporting kit host, which no registry serves: it only keeps
// the kits it is built with, so that App.initCrashlytics runs. Nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final Context context;
    private final List<Object> kits;

    private Fabric(Context context, List<Object> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Fabric fabric) {
        // Overwrites the singleton on each call and starts no kits; Fabric keeps the first
        // instance and initializes its kits.
        singleton = fabric;
        return fabric;
    }

    public static class Builder {
        private final Context context;
        private List<Object> kits = Arrays.asList();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder kits(Object... kits) {
            this.kits = Arrays.asList(kits);
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits);
        }
    }
}
