package cn.calsaza.hncourierlibrary.uiplatform.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.calsaza.hncourierlibrary.function.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView that the page and the app call by handler name. The page side is assets/hn_bridge.js
 * (window.HNBridge), injected by BridgeWebViewClient when a page finishes. Messages are JSON:
 * a call {handlerName, data, callbackId} and its answer {responseId, responseData}.
 * Page to app: the script calls {@link #onPageMessage(String)} on the interface "HNBridgeNative".
 * App to page: evaluateJavascript of "window.HNBridge && window.HNBridge._receiveFromApp(JSON);".
 */
public class BridgeWebView extends WebView {

    private static final String JS_INTERFACE_NAME = "HNBridgeNative";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Callbacks of app calls that wait for the page's answer, by callbackId.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long callbackSeq = 0;
    private LinearLayout refreshLayout;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Only the @JavascriptInterface method below is reachable from the page.
        addJavascriptInterface(this, JS_INTERFACE_NAME);
    }

    /**
     * A later registration under the same name replaces the earlier one.
     */
    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Calls the page's handler registered under name; callBack (may be null) gets its answer.
     */
    public void callHandler(String name, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject(true);
        message.put("handlerName", name);
        message.put("data", data);
        if (callBack != null) {
            String callbackId = "java_cb_" + (++callbackSeq);
            responseCallbacks.put(callbackId, callBack);
            message.put("callbackId", callbackId);
        }
        sendToPage(message);
    }

    /**
     * The pull-to-refresh layout around this view.
     */
    public void setLinearLayout(LinearLayout layout) {
        refreshLayout = layout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // While the page scrolls away from the top, the refresh layout leaves the gesture to the
        // page; the flag clears itself on the next touch down.
        if (refreshLayout != null && t > 0) {
            refreshLayout.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * The one entry the page script calls (HNBridgeNative.onPageMessage), with a call
     * {handlerName, data, callbackId} or an answer {responseId, responseData} as JSON text.
     * The WebView calls it on its own thread; the message is handled on the main thread.
     */
    @JavascriptInterface
    public void onPageMessage(String messageJson) {
        mainHandler.post(() -> handlePageMessage(messageJson));
    }

    private void handlePageMessage(String messageJson) {
        JSONObject message = JSON.parseObject(messageJson);
        String responseId = message.getString("responseId");
        if (responseId != null) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(message.getString("responseData"));
            }
            return;
        }
        String handlerName = message.getString("handlerName");
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            Logger.i("BridgeWebView, no handler for " + handlerName);
            return;
        }
        String callbackId = message.getString("callbackId");
        CallBackFunction function = data -> {
            // A call without callbackId waits for no answer.
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject(true);
            response.put("responseId", callbackId);
            response.put("responseData", data);
            sendToPage(response);
        };
        handler.handler(message.getString("data"), function);
    }

    private void sendToPage(JSONObject message) {
        String script = "window.HNBridge && window.HNBridge._receiveFromApp(" + message.toJSONString() + ");";
        // WebView methods must run on the main thread; answers may come from other threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }
}
