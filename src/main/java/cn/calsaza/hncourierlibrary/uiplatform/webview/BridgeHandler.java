package cn.calsaza.hncourierlibrary.uiplatform.webview;

/**
 * App-side handler for a page call, registered by name on BridgeWebView. Runs on the main thread;
 * data is the page's data as text (may be null), function answers the page.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
