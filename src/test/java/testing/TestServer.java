package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.mj.act.MJLoginActivity;
import com.xttxqq.slpp.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

    /** Signs a seeded user (password abc12345) in on the login screen, as a user would; returns that screen. */
    public static MJLoginActivity signIn(String phone) throws InterruptedException {
        MJLoginActivity login = Robolectric.buildActivity(MJLoginActivity.class).setup().get();
        login.binding.etPhone.setText(phone);
        login.binding.etPassword.setText("abc12345");
        login.binding.cbAgreement.setChecked(true);
        login.binding.btnLogin.performClick();
        waitUntil(login::isFinishing);
        return login;
    }

    /** Posts a form to the server as another party would (the payment provider's notify); returns its reply. */
    public static JsonObject post(String path, String form) throws IOException {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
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
