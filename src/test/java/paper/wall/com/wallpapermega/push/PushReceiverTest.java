/*
 * Checks that the manifest routes MESSAGING_EVENT to PushReceiver, then feeds the created service
 * a message intent and a token intent on a separate thread. Any throwable from that thread is
 * rethrown on the test thread.
 */
package paper.wall.com.wallpapermega.push;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    @Test
    public void messageAndTokenReachTheDeclaredService() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // setPackage limits resolution to this app's own services.
        ResolveInfo declared = app.getPackageManager().resolveService(event, 0);
        assertEquals(PushReceiver.class.getName(), declared.serviceInfo.name);

        PushReceiver service = Robolectric.buildService(PushReceiver.class, event).create().get();
        // the served FirebaseMessagingService's own dispatch (zzc) calls onMessageReceived and onNewToken,
        // on the service's worker thread as the platform does
        Throwable[] failure = new Throwable[1];
        // The lambda cannot throw checked exceptions, so failures are stored in the array. An
        // exception left uncaught on another thread would not fail the test; join followed by the
        // rethrow below makes it do so.
        Thread worker = new Thread(() -> {
            try {
                service.zzc(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender").putExtra("body", "hello"));
                service.zzc(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"));
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        worker.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
