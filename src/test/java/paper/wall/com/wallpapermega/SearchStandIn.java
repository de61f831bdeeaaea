package paper.wall.com.wallpapermega;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the stand-in search server of stubs/search in its own JVM, and waits on the app's work. */
final class SearchStandIn {
    static final String CATALOGUE = "stubs/search/catalogue.txt";

    private static Process process;

    static void start(String catalogue) throws IOException {
        stop();
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", "target/classes", "search.SearchServer", catalogue,
                System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"))
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("ready")) {
            throw new IOException("search stand-in did not start: " + line);
        }
    }

    static void stop() throws IOException {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            process = null;
        }
    }

    /** Runs the main looper, its clock kept with the real one, until the condition holds or the time is up. */
    static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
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
