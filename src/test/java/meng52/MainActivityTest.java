/*
 * Drives MainActivity through its start in Robolectric and checks what it sets up: the full-screen
 * window, HMSAgent init, the asset interceptor, the splash dialog, the config request and the
 * WebView loaded from the config. Further tests cover a failed config fetch and its retry dialog,
 * a config without this package's key, the splash timing, and the two ways page resources are
 * answered: from bundled assets or through the disk-cached HTTP client.
 */
package meng52;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivityTest extends AppTest {
    /**
     * Its path ends with a file in the app's offline asset folder, so the interceptor answers it
     * from the assets and never from the network.
     */
    static final String ASSET = "http://cdn.example/res/placeholder.txt";

    @Test
    public void startLoadsTheConfiguredGamePage() throws Exception {
        MainActivity activity = launch(config()).get();
        Window window = activity.getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("init", ShadowLog.getLogsForTag("HMSAgent").get(0).msg);
        // A non-null answer shows that the interceptor was built and its asset list loaded during
        // the activity's start.
        assertNotNull(WebViewCacheInterceptorInst.getInstance().interceptRequest(ASSET));
        assertTrue(ShadowDialog.getLatestDialog() instanceof Splash && MainActivity.mSplash.isShowing());
        // takeRequest returns the first request received. Because it came through the proxy, its
        // request line carries the full URL.
        assertTrue(server.takeRequest().getRequestLine().startsWith("GET http://cfg.example/static/h5/net_cfg.json?v="));

        WebView web = page(activity);
        assertEquals("http://game.example/h5/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("BindingJs") instanceof BindingJs);
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs() || web.getSettings().getAllowFileAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void configFailureAlertsAndRetries() throws Exception {
        // With the server down, the proxied config request fails and brings up the alert. The
        // proxy properties still point at the dead port.
        server.shutdown();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(alert).getTitle().toString());
        assertEquals("网络异常，请检查网络重试", shadowOf(alert).getMessage().toString());

        // A second server becomes the proxy before the positive button is pressed, so the retried
        // request gets the config.
        MockWebServer retry = new MockWebServer();
        retry.enqueue(config());
        retry.start();
        proxyTo(retry);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(page(activity));
        // The base class's stopServer shuts down only its own server, so this one is stopped here.
        retry.shutdown();
    }

    @Test
    public void configWithoutThePackageLoadsNoPage() throws Exception {
        // The config maps only another package name, so there is no URL for this app. The alert
        // marks the point where start-up has given up.
        MainActivity activity = launch(new MockResponse().setBody("{\"other.package\": \"http://game.example/\"}")).get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
    }

    @Test
    public void splashIsDismissedOneSecondAfterThePageStarts() throws Exception {
        WebView web = page(launch(config()).get());
        // Calls the client's onPageStarted directly, because Robolectric's WebView loads nothing
        // and never fires it.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // After 900 ms the splash is still up. Another 200 ms (1100 ms in all) passes the
        // one-second delay and dismisses it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(MainActivity.mSplash.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(MainActivity.mSplash.isShowing());
    }

    @Test
    public void offlineAssetIsAnsweredFromTheAssets() throws Exception {
        WebView web = page(launch(config()).get());
        WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, ASSET);
        assertEquals("text/plain", response.getMimeType());
        assertEquals("game_local_assets placeholder\n", new String(response.getData().readAllBytes()));
        // Only the config request reached the server, so the asset answer came from the app's
        // assets.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void webResourcesAreCachedOnDisk() throws Exception {
        MainActivity activity = launch(config()).get();
        WebView web = page(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // max-age=3600 lets OkHttp store the response for an hour. The Content-Type header is
        // expected to come back split into the mime type application/javascript and the encoding
        // UTF-8.
        server.enqueue(new MockResponse().setBody("var a = 1;").setHeader("Cache-Control", "max-age=3600")
                .setHeader("Content-Type", "application/javascript; charset=utf-8"));
        for (int i = 0; i < 2; i++) {
            WebResourceResponse response = client.shouldInterceptRequest(web, server.url("/game.js").toString());
            assertEquals("application/javascript", response.getMimeType());
            assertEquals("UTF-8", response.getEncoding());
            assertEquals("var a = 1;", new String(response.getData().readAllBytes()));
        }
        // The count of 2 is the config request plus one fetch of game.js, so the second fetch was
        // answered from the disk cache.
        assertEquals(2, server.getRequestCount());
        // game_cache under the files dir is the cache folder the activity gave the interceptor,
        // and it must now hold the stored entry.
        assertTrue(new File(activity.getFilesDir(), "game_cache").list().length > 0);
        // Nothing is expected to listen on port 1, so the fetch fails and null leaves the WebView
        // to load the URL itself.
        assertNull(client.shouldInterceptRequest(web, "http://127.0.0.1:1/missing.js"));
    }
}
