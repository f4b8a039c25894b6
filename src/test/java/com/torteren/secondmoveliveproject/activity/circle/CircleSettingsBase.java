/*
 * Shared base for circle settings screen tests. Each test gets a fresh replacement server and
 * opens a screen through open. It then uses the small helpers to tap, type, read labels and icons
 * and read what the server stored. page holds the screen opened last, so every helper acts on it.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static org.robolectric.Shadows.shadowOf;
import static testing.TestServer.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import rb.CircleViewModel;
import server.ReplacementServer;
import testing.TestServer;

/** 阿雅 (OWNER) owns circles 1 (free) and 2 (paid); 小林 (OTHER) is in neither. */
@RunWith(RobolectricTestRunner.class)
public abstract class CircleSettingsBase {

    /**
     * Phone numbers the replacement server signs in as owner and as non-member.
     */
    static final String OWNER = "13800000003", OTHER = "13800000001";
    ReplacementServer server;
    Activity page;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens screen as phone with circle id under "data". */
    void open(Class<? extends Activity> screen, String phone, String id) throws Exception {
        TestServer.signIn(phone);
        CircleViewModel model = new CircleViewModel();
        model.loadCircleDetail("", id);
        // The detail arrives after an asynchronous request, so it is read only once the live data
        // is set.
        waitUntil(() -> model.getCircleDetailLiveData().getValue() != null);
        // Each call replaces page and leaves the previously opened activity alive.
        page = Robolectric.buildActivity(screen, new Intent().putExtra("data", model.getCircleDetailLiveData().getValue().data)).setup().get();
    }

    /**
     * circle is 1-based: circle 1 reads index 0. getAsString turns numbers into text, so callers
     * compare with strings such as "0".
     */
    String stored(int circle, String field) {
        return server.circles.get(circle - 1).get(field).getAsString();
    }

    String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, which tells the open and
     * closed switch icons apart.
     */
    int icon(int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void tap(int id) {
        page.findViewById(id).performClick();
    }

    void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Toasts follow a server reply, so this waits rather than checking once; toasts shown earlier
     * still match unless ShadowToast is reset.
     */
    void toast(String text) throws Exception {
        waitUntil(() -> ShadowToast.showedToast(text));
    }
}
