package cn.calsaza.hncourierlibrary.uiplatform.webview;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calsaza.hncourierlibrary.business.Event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Client of a BridgeWebView: puts the bridge script into each finished page and turns links,
 * the page's currentPageOpen call and main-frame load errors into the screen's callbacks.
 */
public abstract class BridgeWebViewClient extends WebViewClient {

    private static final String BRIDGE_SCRIPT_ASSET = "hn_bridge.js";

    private final BridgeWebView webView;
    private String bridgeScript;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
        // The page asks to open a url in place: {"url":"..."}.
        webView.registerHandler(Event.CURRENT_PAGE_OPEN, (data, function) -> {
            if (data == null) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(data);
            String url = jsonObject == null ? null : jsonObject.getString("url");
            if (url != null && !url.isEmpty()) {
                onCurrentPageOpen(url);
            }
        });
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script skips itself when the page already has window.HNBridge.
        webView.evaluateJavascript(getBridgeScript(), null);
    }

    /**
     * tel: and sms: links go to onCallPhone / onSendMsg, http(s) links to onNewPage; true for
     * those, false (the WebView loads it) for anything else.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "tel":
                // The link carries only the number, so no name goes with it.
                onCallPhone("", phoneOf(uri));
                return true;
            case "sms":
                onSendMsg("", phoneOf(uri));
                return true;
            case "http":
            case "https":
                onNewPage(url);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            onPageError(String.valueOf(error.getDescription()));
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (request.isForMainFrame()) {
            onPageError("HTTP " + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
        }
    }

    /**
     * A link to another page was followed.
     */
    public abstract void onNewPage(String url);

    /**
     * The page asked (currentPageOpen) to load url in this view.
     */
    public abstract void onCurrentPageOpen(String url);

    public abstract void onCallPhone(String name, String phone);

    public abstract void onSendMsg(String name, String phone);

    /**
     * The main page failed to load (network error or HTTP error status).
     */
    public abstract void onPageError(String error);

    /**
     * The number of a tel:/sms: link, without its query (e.g. sms:10086?body=hi gives 10086).
     */
    private static String phoneOf(Uri uri) {
        String phone = uri.getSchemeSpecificPart();
        if (phone == null) {
            return "";
        }
        int query = phone.indexOf('?');
        return (query >= 0 ? phone.substring(0, query) : phone).trim();
    }

    private String getBridgeScript() {
        if (bridgeScript == null) {
            try (InputStream in = webView.getContext().getAssets().open(BRIDGE_SCRIPT_ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                bridgeScript = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException("bridge script missing: assets/" + BRIDGE_SCRIPT_ASSET, e);
            }
        }
        return bridgeScript;
    }
}
