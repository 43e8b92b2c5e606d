package cn.calsaza.hncourierlibrary.uiplatform.webview;

import android.webkit.WebChromeClient;

/**
 * Chrome client base for pages in a BridgeWebView. The bridge needs nothing from the chrome side;
 * screens override the file chooser and progress callbacks they use.
 */
public class BridgeWebChromeClient extends WebChromeClient {
}
