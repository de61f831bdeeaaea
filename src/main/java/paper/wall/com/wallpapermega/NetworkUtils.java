/*
 * Reports whether the context's active network is connected, returning false when the connectivity
 * service or an active network is missing; isNetworkAvailable just delegates to queryConnected.
 */
package paper.wall.com.wallpapermega;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public static final boolean isNetworkAvailable(Context $this$isNetworkAvailable) {
        return queryConnected($this$isNetworkAvailable);
    }

    private static final boolean queryConnected(Context $this$inputQuery) {
        ConnectivityManager cm = (ConnectivityManager) $this$inputQuery.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null)
            activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
