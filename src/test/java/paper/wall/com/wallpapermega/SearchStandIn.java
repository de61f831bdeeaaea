/*
 * Starts SearchServer as a child JVM from target/classes, passing the catalogue path and the
 * trust-store properties as its key store and password, then blocks until the child's first output
 * line says it is ready. stop destroys the child and waits for it to exit. running wraps the pair
 * as a JUnit class rule. Only one server can run at a time, because the process handle is a single
 * static field. await lets tests wait on work the app finishes asynchronously.
 */
package paper.wall.com.wallpapermega;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import static org.robolectric.Shadows.shadowOf;

/** Runs the stand-in search server of stubs/search in its own JVM, and waits on the app's work. */
final class SearchStandIn {
    static final String CATALOGUE = "stubs/search/catalogue.txt";

    /**
     * One handle for the whole JVM. Class rules call start before and stop after each class, so
     * servers never overlap; a second start without stop would lose the first handle.
     */
    private static Process process;

    static void start(String catalogue) throws IOException {
        // The trust-store file is also loaded as the server's PKCS12 key store, so it must hold
        // the server's private key as well as the certificate the app trusts. No port argument is
        // given, so the server takes port 443.
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", "target/classes", "search.SearchServer", catalogue,
                System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"))
                .redirectErrorStream(true).start();
        // Blocks until the child prints a line. stderr is merged, so if startup throws, the
        // exception's first line lands in the IOException message; null means the child exited
        // without printing anything.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        // Matches the line SearchServer.main prints only after the HTTPS server has started.
        if (line == null || !line.contains("ready")) {
            throw new IOException("search stand-in did not start: " + line);
        }
    }

    static void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            // Waiting for exit frees port 443 before the next class starts its own server.
            process.waitFor();
            process = null;
        }
    }

    /** Keeps the stand-in running on the given catalogue while a test class runs. */
    static ExternalResource running(String catalogue) {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException, InterruptedException {
                start(catalogue);
            }

            @Override
            protected void after() {
                try {
                    stop();
                } catch (InterruptedException e) {
                    // after() cannot throw checked exceptions, so an interrupt is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    /** Runs the main looper, its clock kept with the real one, until the condition holds or the time is up. */
    static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Each round idles 20 ms of looper time and then sleeps 20 ms of real time, so the
        // looper's clock advances with the wall clock. The condition is checked before the
        // deadline, so one that holds on the last round still returns true; 20000 ms allows
        // roughly 500 rounds.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
