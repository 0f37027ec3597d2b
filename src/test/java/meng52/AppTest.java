/*
 * Shared groundwork for the Robolectric tests. Each test gets a fresh MockWebServer that acts as
 * the proxy for the JVM's plain-HTTP requests. A test queues a config answer, launches the
 * activity and polls until the page view appears. The proxy properties are process-wide, so they
 * are cleared after every test before the server stops.
 */
package meng52;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Starts MainActivity as Android does, with the config request for cfg.example sent through
// a proxy: this machine's MockWebServer, serving stubs/net_cfg.json.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    MockWebServer server = new MockWebServer();

    @Before
    public void serveConfig() throws Exception {
        server.start();
        proxyTo(server);
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    static void proxyTo(MockWebServer proxy) {
        // These properties cover http URLs only, so https requests would not pass through the
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
    }

    static MockResponse config() throws Exception {
        return new MockResponse().setBody(new String(Files.readAllBytes(Paths.get("stubs/net_cfg.json"))));
    }

    ActivityController<MainActivity> launch(MockResponse config) {
        // The answer is queued before setup because setup runs the activity's start, and the
        // config request made there must find it waiting.
        server.enqueue(config);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times, 25 ms apart, so a condition gets about five seconds. Each pass
        // idles the main looper, which runs whatever background work has posted back to it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold when the attempts run out.
        assertTrue(condition.getAsBoolean());
    }

    static WebView page(MainActivity activity) throws InterruptedException {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view may first hold something else, such as nothing or a placeholder, so
        // this waits until its first child is the WebView.
        waitFor(() -> content.getChildAt(0) instanceof WebView);
        return (WebView) content.getChildAt(0);
    }
}
