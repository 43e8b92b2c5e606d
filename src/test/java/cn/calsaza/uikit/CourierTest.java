package cn.calsaza.uikit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.calsaza.hncourierlibrary.business.API;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the courier site is played by a MockWebServer that API points at, and
 * the page by calls into the bridge's Java entry (Robolectric runs no JavaScript).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CourierTest {

    /**
     * lastToPage only reads scripts that start with this call. The message is the argument between
     * it and the last closing parenthesis.
     */
    private static final String TO_PAGE = "window.HNBridge && window.HNBridge._receiveFromApp(";

    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // Each MockWebServer takes a fresh port, so the API singleton is pointed at it again
        // before every test.
        API.getInstance().setUrl("http", "127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Runs the main looper, giving network callbacks time to arrive, until done holds (or ~4 s pass).
     */
    protected static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms, about 4 s. It returns quietly when done never holds, so the
        // caller's assertions report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever the callback that made done true posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page calls handler with data, as the bridge script would.
     */
    protected static void pageCalls(BridgeWebView webView, String handler, String data) {
        JSONObject message = new JSONObject(true);
        message.put("handlerName", handler);
        message.put("data", data);
        // The callback id is fixed; the tests read the app's answers through lastToPage, not by
        // id.
        message.put("callbackId", "js_cb_test");
        webView.onPageMessage(message.toJSONString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last message the app sent to the page, or null.
     */
    protected static JSONObject lastToPage(BridgeWebView webView) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        if (js == null || !js.startsWith(TO_PAGE)) return null;
        // Cutting at the last ')' drops the closing parenthesis and anything after it, such as a
        // semicolon.
        return JSON.parseObject(js.substring(TO_PAGE.length(), js.lastIndexOf(')')));
    }
}
