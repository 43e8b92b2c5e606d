package cn.calsaza.hncourierlibrary.uiplatform.webview;

/**
 * Answer to one bridge call: the page's answer to an app call, or the app's answer to a page call.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
