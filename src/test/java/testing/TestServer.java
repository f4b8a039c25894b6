package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.xttxqq.slpp.R;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/** Starts the replacement server where the app's setting points, and waits for its answers. */
public final class TestServer {

    private TestServer() {
    }

    public static ReplacementServer start() throws IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        return ReplacementServer.start(URI.create(url).getPort());
    }

    /** Runs the main looper until the condition holds (answers come from OkHttp's threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
