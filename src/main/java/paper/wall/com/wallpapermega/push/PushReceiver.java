/*
 * Receives Firebase Cloud Messaging callbacks; both the message and token handlers only call the
 * base class and add no handling of their own.
 */
package paper.wall.com.wallpapermega.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public final class PushReceiver extends FirebaseMessagingService {
    
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
