/*
 * Runs each subclass under Robolectric with a fresh replacement server, started before and stopped
 * after every test and exposed to subclasses as the protected server field.
 */
package testing;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.ReplacementServer;

/** The replacement server runs during each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
