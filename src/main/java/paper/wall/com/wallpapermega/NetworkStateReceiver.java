/*
 * Tracks connectivity through system connectivity broadcasts and reports changes to registered
 * listeners. onReceive updates networkConnected, notifies every listener, then clears
 * disconnectNotified once connected; notifyListener reports onDisconnected for each disconnected
 * state and onReconnected only after an earlier disconnect.
 */
package paper.wall.com.wallpapermega;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateListener {
        void onDisconnected();

        void onReconnected();
    }

    /**
     * Set when a disconnect is reported and cleared once the next connected broadcast has been
     * reported, so later connected broadcasts stay silent until a new disconnect.
     */
    protected Boolean disconnectNotified = false;
    protected Set<NetworkStateListener> listeners = new HashSet<>();
    /**
     * Null until the first broadcast with extras decides it; while it is null, no listener is
     * notified.
     */
    protected Boolean networkConnected = null;

    private void notifyListeners() {
        Iterator listenersCopy;

        // Notify listeners of the new state.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); notifyListener(((NetworkStateReceiver.NetworkStateListener) listenersCopy.next()))) {
            listenersCopy = iterator;
        }
    }

    private void notifyListener(NetworkStateListener listener) {
        // Don't notify if we haven't determined connectivity.
        if (networkConnected == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (networkConnected) {
            if (disconnectNotified) {
                listener.onReconnected();
            }
        } else {
            disconnectNotified = true;
            listener.onDisconnected();
        }
    }

    /**
     * Adding a listener already in the set leaves the set unchanged but still notifies it again
     * with the current state.
     */
    public void addListener(NetworkStateListener listener) {
        listeners.add(listener);
        notifyListener(listener);
    }

    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // A connected active network sets true; otherwise false is set only when the broadcast's
        // no-connectivity extra is true, and any other broadcast keeps the previous value.
        if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            networkConnected = true;
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
            networkConnected = false;
        }

        // Notify listeners.
        notifyListeners();
        // This runs after notifying so listeners still see the flag and get onReconnected: a
        // disconnect then a connect yields onDisconnected then onReconnected, and a second connect
        // yields nothing.
        if (Boolean.TRUE.equals(networkConnected)) {
            disconnectNotified = false;
        }
    }

}
