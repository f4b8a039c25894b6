package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.xttxqq.slpp.R;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/** Starts the replacement server where the app's setting points, waits for its answers and follows the screens. */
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

    /** Opens the screen the given one started last, as the system would. */
    public static <T extends Activity> T openNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
