import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xttxqq.slpp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.URI;

import com.torteren.secondmoveliveproject.base.BaseAppLication;

import server.ReplacementServer;
import testing.TestServer;

/**
 * Starts the app under Robolectric (its host here) with the replacement server up. Not part of the
 * test suite. It starts the launcher activity, or the one named by -Dactivity with the extras of
 * -Dextras=key=value,key:int=value,key:bean.Class={json}, waits for the server's answers, prints the texts on the screen and
 * writes the screen to target/screenshot.png. With -Duser=<seeded phone> it first signs that user in on
 * the login screen and then starts the named activity, or the one the login opened. A dialog left
 * showing is printed too and drawn to target/dialog.png:
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Duser=13800000001] [-Dactivity=com.mj.act.X] [-Dextras=tag=1]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReplacementServer server = ReplacementServer.start(URI.create(context.getString(R.string.server_url)).getPort());
        try {
            // The app asks for its option lists as it starts; here the server comes up just after it.
            BaseAppLication.loadDefinitionList();
            String name = System.getProperty("activity", "");
            Intent intent = name.isEmpty() ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                    : new Intent().setClassName(context, name);
            String user = System.getProperty("user", "");
            if (!user.isEmpty()) {
                Activity login = TestServer.signIn(user);
                intent = name.isEmpty() ? shadowOf(login).getNextStartedActivity() : intent;
            }
            for (String extra : System.getProperty("extras", "").split(",(?=[\\w:.]+=)")) {
                if (extra.contains("=")) {
                    String key = extra.substring(0, extra.indexOf('='));
                    String value = extra.substring(extra.indexOf('=') + 1);
                    if (key.endsWith(":int")) {
                        intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                    } else if (key.contains(":")) {
                        intent.putExtra(key.substring(0, key.indexOf(':')),
                                (Serializable) new Gson().fromJson(value, Class.forName(key.substring(key.indexOf(':') + 1))));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("== " + type.getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            screenshot(root, "target/screenshot.png");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView());
                screenshot(dialog.getWindow().getDecorView(), "target/dialog.png");
            }
        } finally {
            server.stop();
        }
    }

    private static void screenshot(View root, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
