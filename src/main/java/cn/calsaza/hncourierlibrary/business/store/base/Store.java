package cn.calsaza.hncourierlibrary.business.store.base;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;
import cn.calsaza.hncourierlibrary.function.command.base.Control;
import cn.calsaza.hncourierlibrary.function.listener.StatusListener;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;

import java.util.Map;

/**
 * Base of the stores registered with a dispatcher. Each action refreshes the page context (activity,
 * web view, status listener) that subclasses work on, taken from the action's map payload.
 */
public abstract class Store<T extends BaseAction> {

    protected Activity activity;
    protected BridgeWebView webView;
    protected StatusListener statusListener;
    /**
     * The shared singleton, so every store runs its commands through the same Control.
     */
    protected Control control = Control.INSTANCE;

    /**
     * Subclasses call this first, then switch on the action type. A payload that is not a map
     * leaves the fields as they were.
     */
    public void onAction(T action) {
        Object data = action.getData();
        if (!(data instanceof Map)) {
            return;
        }
        Map<?, ?> map = (Map<?, ?>) data;
        // A key missing from the map sets its field to null; a value of another type throws
        // ClassCastException.
        activity = (Activity) map.get("activity");
        webView = (BridgeWebView) map.get("webview");
        statusListener = (StatusListener) map.get("statusListener");
    }
}
