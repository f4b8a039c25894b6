package install;

import android.content.Context;

import installdata.InstallData;
import installlistener.InstallListener;

/**
 * Stand-in for the install-attribution SDK (not served here). It keeps the debug flag and the context
 * it is given and answers every install query with empty attribution data: no channel, no data.
 */
public final class InstallTracker {

    private static boolean debug;
    private static Context context;

    private InstallTracker() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void getInstall(InstallListener listener) {
        listener.onInstall(new InstallData("", ""));
    }
}
