/*
 * Hosts the courier web app in a bridged WebView and connects its JavaScript actions to native
 * features: maps, navigation, dialing, SMS, QR scanning, file upload, push binding and location
 * upload. Static open methods start the screen with a LoadUrl extra. initData uses that extra to
 * decide whether this instance is the home screen and which URL to load; initView then wires the
 * WebView clients and loads that URL, and each onResume rebuilds the ActionsCreator bridge
 * handlers. A tapped link that opens a new page starts another instance for result, and that
 * instance's back press reports CODE_PAGE_BACK to the screen below it. Boolean flags shared by the
 * touch, swipe, WebView and EventBus callbacks decide whether a link opens a new screen, loads in
 * place or is only saved, and location permissions are requested in stages (foreground, then
 * background on Android Q and later) before locating starts.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.calsaza.hncourierlibrary.HNInitial;
import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.business.TYPE;
import cn.calsaza.hncourierlibrary.business.actions.base.ActionsCreator;
import cn.calsaza.hncourierlibrary.business.event.EventOnForcePageReload;
import cn.calsaza.hncourierlibrary.business.event.EventOnPageRefresh;
import cn.calsaza.hncourierlibrary.business.model.AppConfigModel;
import cn.calsaza.hncourierlibrary.business.model.AppInfoModel;
import cn.calsaza.hncourierlibrary.business.store.AppStore;
import cn.calsaza.hncourierlibrary.function.command.PushBindCommand;
import cn.calsaza.hncourierlibrary.function.command.base.Control;
import cn.calsaza.hncourierlibrary.function.cookie.CookiePersistenceHelper;
import cn.calsaza.hncourierlibrary.function.cookie.CookieUtils;
import cn.calsaza.hncourierlibrary.function.event.EventOnUploadLocation;
import cn.calsaza.hncourierlibrary.function.event.EventOnViewDetail;
import cn.calsaza.hncourierlibrary.function.helper.LocationHelper;
import cn.calsaza.hncourierlibrary.function.listener.StatusListener;
import cn.calsaza.hncourierlibrary.function.receiver.PushBindReceiver;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.CommonUtil;
import cn.calsaza.hncourierlibrary.function.util.CookieRealmHelper;
import cn.calsaza.hncourierlibrary.function.util.LocationUtils;
import cn.calsaza.hncourierlibrary.function.util.Logger;
import cn.calsaza.hncourierlibrary.function.util.MultiLanguageUtils;
import cn.calsaza.hncourierlibrary.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.hncourierlibrary.nativeui.server.HNClientFactory;
import cn.calsaza.hncourierlibrary.uiplatform.headview.CustomHeadView;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebChromeClient;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebViewClient;
import cn.calsaza.hncourierlibrary.uiplatform.webview.CallBackFunction;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnRefreshAfterConnectNetwork;
import cn.calsaza.uikit.common.helper.PermissionHelper;
import cn.calsaza.uikit.common.helper.SDKInitHelper;
import cn.calsaza.uikit.model.EventOnCheckNewOrder;
import cn.calsaza.uikit.model.EventOnCloseNotice;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.service.CheckNewOrderService;
import cn.calsaza.uikit.service.UploadLocationService;
import cn.calsaza.uikit.ui.map.BaiduMapActivity;
import cn.calsaza.uikit.ui.map.GaoDeMapActivity;
import cn.calsaza.uikit.ui.map.GoogleMapActivity;
import cn.calsaza.uikit.ui.map.model.NavMapInfo;
import cn.calsaza.uikit.ui.map.widget.MapDialogFragment;
import cn.calsaza.uikit.ui.permission.PermissionRequestHintView;
import cn.calsaza.uikit.ui.permission.RequestPermissionListener;
import cn.calsaza.uikit.ui.widget.OfflineView;

import com.andview.refreshview.XRefreshView;
import com.baidu.mapapi.BMapManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The RuntimePermissions annotation pairs this class with HomeActivityPermissionsDispatcher, whose
 * WithPermissionCheck methods run the NeedsPermission method when the permission is held and
 * otherwise prompt, routing the outcome to the matching OnPermissionDenied or OnNeverAskAgain
 * method.
 */
@RuntimePermissions
public class HomeActivity extends BaseActivity {

    /**
     * Request code for every startActivityForResult here; when a child screen returns,
     * onActivityResult tells the page through do_pageBack.
     */
    public static final int CODE_PAGE_BACK = 90;
    /**
     * Bundle key for the LoadUrl parcelable that initData reads back.
     */
    private static final String EXTRA_LOAD_URL = "HomeActivity.loadUrl";
    /**
     * Read from the extras in initData; stays false when the extra is absent.
     */
    private boolean canBack = false;
    private static final String EXTRA_CAN_BACK = "HomeActivity.canBack";

    private final String TAG = "HomeActivity";

    private BridgeWebView bwvContent = null;
    private XRefreshView refreshView = null;
    private String url;
    private RelativeLayout rootContent = null;
    /**
     * Pending WebView file-chooser callback; set in openFileChooser, then completed and cleared in
     * onActivityResult.
     */
    public ValueCallback<Uri[]> mUploadMessage = null;
    /**
     * The page's QR-scan callback; it receives the raw scan text in onActivityResult and is kept
     * for later scans.
     */
    private CallBackFunction function = null;
    /**
     * Rebuilt by initWebView on every onResume, so it is null between onCreate and the first
     * resume.
     */
    private ActionsCreator actionsCreator = null;
    /**
     * Set by onPageError and cleared before each manual reload; while true, later errors are
     * ignored and onPageFinished leaves the offline view visible.
     */
    private boolean isShowErrorPage = false;
    private OfflineView offlineView;
    private HomeHandler handler;
    private Context context;
    private OrderNoticeView orderNoticeView;
    /**
     * Set by onDown of a touch, or by a left-edge swipe on a non-home screen; cleared by scroll,
     * fling, long press, finished loads and onPause. onNewPage opens a new screen only while this
     * is true, so navigations not preceded by a tap are just saved.
     */
    private boolean canLoadNewPage = false;//是否可加载新页
    /**
     * Starts true so the WebView touch listener consumes every touch until load progress passes
     * 20.
     */
    private boolean isInterceptTouch = true;//是否拦截触摸事件
    /**
     * True when the intent carried no LoadUrl or its isAdvLoad() was false. The home instance
     * exits on back, cannot be swiped away, checks for updates, and starts order checking and
     * location upload.
     */
    private boolean isHome;//是否是主页
    /**
     * Set before leaving the page for a new screen, the dialer or SMS, and cleared on resume and
     * on in-place loads; shouldOverrideUrlLoading can return true only while this is set.
     */
    private boolean isLimitLoadInCurrentPage = false; //是否限制在当前页加载
    /**
     * True between onResume and onPause; onPageRefresh reloads only while it is true.
     */
    private boolean isPageActivated = true;//页面是否激活
    private String mSendMsgPermissionHintModel;
    /**
     * Passport from the latest login action; copied into AccountUtils only when no location
     * passport is stored yet.
     */
    private String locationPassport;
    private String locationPermissionHintModel;
    private String saveImageToAlbumToastModel;
    private String toastSaveToAlbumModel;

    /**
     * Receives WebView touches once interception ends and passes them to
     * MainGestureDetectorListener, which drives canLoadNewPage.
     */
    private GestureDetector mGestureDetector;
    /**
     * Holds the number across the asynchronous SMS permission check so requestSendMsgPermission
     * can use it after a grant.
     */
    private String mPhone = "";

    /**
     * Hint views built in initView; shown while a system permission prompt is pending and
     * dismissed when the result arrives.
     */
    private PermissionRequestHintView sendMsgPermissionRequestHintView;
    private PermissionRequestHintView storagePermissionRequestHintView;
    private PermissionRequestHintView locatePermissionRequestHintView;
    private PermissionRequestHintView backLocatePermissionRequestHintView;
    private String sendMsgPermissionNeverAskModel;
    private String writeStoragePermissionNeverAskModel;
    private String locationPermissionNeverAskModel;

    /**
     * Runs once fine and coarse location are granted. On Android Q and later it next asks for
     * background location and leaves locating to requestBackLocationPermission. Earlier versions
     * have no separate background permission, so locating starts here with the configured map
     * type.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void requestLocationPermission() {
        // The foreground request is over, so its hint is removed before any further prompt.
        PermissionHelper.dismissRequestPermission(locatePermissionRequestHintView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both listener outcomes go through the dispatcher, which runs
            // requestBackLocationPermission if the permission is held and otherwise prompts; the
            // denied path shows the background-location hint first.
            PermissionHelper.requestPermission(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, new RequestPermissionListener() {
                @Override
                public void onPermissionDenied() {
                    PermissionHelper.showRequestPermission(HomeActivity.this, backLocatePermissionRequestHintView);
                    HomeActivityPermissionsDispatcher.requestBackLocationPermissionWithPermissionCheck(HomeActivity.this);
                }

                @Override
                public void onPermissionAgree() {
                    HomeActivityPermissionsDispatcher.requestBackLocationPermissionWithPermissionCheck(HomeActivity.this);
                }
            });
        } else {
            // An already stored passport wins; the login value is written only when none exists.
            if (TextUtils.isEmpty(AccountUtils.getLocationPassport(HomeActivity.this))) {
                AccountUtils.setLocationPassport(HomeActivity.this, locationPassport);
            }

            AppConfigModel appConfigs = AppInfoUtils.getAppConfigs(HomeActivity.this);
            // Example: an empty current map type becomes TYPE.MAP_BAIDU; any non-empty value is
            // passed through unchanged.
            String mapType = TextUtils.isEmpty(appConfigs.getCurrentMapType()) ? TYPE.MAP_BAIDU : appConfigs.getCurrentMapType();
            LocationHelper.get(HomeActivity.this).startLocate(mapType);
            // Only the home instance starts coordinate upload, so screens opened for linked pages
            // do not start it.
            if (isHome) {
                new UploadLocationService().startUploadLocation(HomeActivity.this);//上传坐标
            }
        }
    }

    /**
     * A plain denial only removes the hint; a later start-work action or login can ask again.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationDenied() {
        PermissionHelper.dismissRequestPermission(locatePermissionRequestHintView);
    }

    /**
     * After never-ask-again the system no longer shows a prompt, so the hint view is reused to
     * show the never-ask text instead.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationNeverAskAgain() {
        PermissionHelper.showPermissionNeverAskHint(HomeActivity.this, locationPermissionNeverAskModel, locatePermissionRequestHintView);
    }

    /**
     * Final stage on Android Q and later: with background location granted, locating starts and,
     * for the home screen, coordinate upload begins. This mirrors the pre-Q branch of
     * requestLocationPermission.
     */
    @NeedsPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    void requestBackLocationPermission() {
        PermissionHelper.dismissRequestPermission(backLocatePermissionRequestHintView);
        if (TextUtils.isEmpty(AccountUtils.getLocationPassport(HomeActivity.this))) {
            AccountUtils.setLocationPassport(HomeActivity.this, locationPassport);
        }


        AppConfigModel appConfigs = AppInfoUtils.getAppConfigs(HomeActivity.this);
        String mapType = TextUtils.isEmpty(appConfigs.getCurrentMapType()) ? TYPE.MAP_BAIDU : appConfigs.getCurrentMapType();
        LocationHelper.get(HomeActivity.this).startLocate(mapType);

        if (isHome) {
            new UploadLocationService().startUploadLocation(HomeActivity.this);//上传坐标
        }
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    void showBackLocationDenied() {
        PermissionHelper.dismissRequestPermission(backLocatePermissionRequestHintView);
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    void showBackLocationNeverAskAgain() {
        PermissionHelper.showPermissionNeverAskHint(HomeActivity.this, locationPermissionNeverAskModel, backLocatePermissionRequestHintView);
    }

    /**
     * Reached only through the dispatcher once SEND_SMS is held; onSendMsg stored mPhone before
     * the check.
     */
    @NeedsPermission(Manifest.permission.SEND_SMS)
    void requestSendMsgPermission() {

        PermissionHelper.dismissRequestPermission(sendMsgPermissionRequestHintView);
        CommonUtil.sendMsg(HomeActivity.this, mPhone);//跳转发送短信
    }

    @OnPermissionDenied(Manifest.permission.SEND_SMS)
    void showSendMsgPermissionDenied() {
        PermissionHelper.dismissRequestPermission(sendMsgPermissionRequestHintView);
    }

    @OnNeverAskAgain(Manifest.permission.SEND_SMS)
    void showSendMsgPermissionNeverAskAgain() {
        PermissionHelper.showPermissionNeverAskHint(HomeActivity.this, sendMsgPermissionNeverAskModel, sendMsgPermissionRequestHintView);
    }

    /**
     * Forwards every permission result to HomeActivityPermissionsDispatcher, which invokes the
     * annotated callbacks; without it a grant from a system prompt would not reach
     * requestLocationPermission or the others.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomeActivityPermissionsDispatcher.onRequestPermissionsResult(HomeActivity.this, requestCode, grantResults);
    }

    /**
     * 从推送或主页打开
     */
    public static void openHome(Activity activity, String url) {
        // A null activity makes the call a no-op; the open overloads below behave the same way.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK replaces the existing task, so this screen becomes the
        // only one. Here the LoadUrl gets false as its second argument, while openFromPopupPush
        // and the open overloads pass true; initData reads isAdvLoad() from it to set isHome.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_LOAD_URL, new LoadUrl(url, false));
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, CODE_PAGE_BACK);
    }

    /**
     * 从推送或主页打开
     */
    public static void openFromPopupPush(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        // Starts the same task-clearing way as openHome; only the second LoadUrl argument differs.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_LOAD_URL, new LoadUrl(url, true));
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, CODE_PAGE_BACK);
    }

    /**
     * 加载网页专用
     */
    public static void open(Context context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HomeActivity.class);
        // Started from a plain Context, which needs NEW_TASK and uses startActivity, so no
        // CODE_PAGE_BACK result reaches the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_LOAD_URL, new LoadUrl(url, true));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 加载网页专用（可以返回）
     */
    public static void open(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        // Without task flags the new screen stacks on the caller, which gets CODE_PAGE_BACK when
        // it closes; onNewPage uses this overload.
        Intent intent = new Intent(activity, HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_LOAD_URL, new LoadUrl(url, true));
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, CODE_PAGE_BACK);
    }

    public static void open(Activity activity, String url, boolean canBack) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_LOAD_URL, new LoadUrl(url, true));
        // The only opener that sets EXTRA_CAN_BACK; the other paths leave it absent, so initData
        // reads false.
        bundle.putBoolean(EXTRA_CAN_BACK, canBack);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, CODE_PAGE_BACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribers below also receive
        // events while the screen is paused.
        EventBus.getDefault().register(this);
        context = this;
        // Main-looper handler used to post updateCourierLocationTask.
        handler = new HomeHandler(Looper.myLooper(), this);
        locationPermissionHintModel = getString(R.string.permission_hint_location);
        mSendMsgPermissionHintModel = getString(R.string.permission_hint_send_msg);
        sendMsgPermissionNeverAskModel = getString(R.string.send_msg_permission_never_ask_hint);
        writeStoragePermissionNeverAskModel = getString(R.string.file_storage_permission_never_ask_hint);
        locationPermissionNeverAskModel = getString(R.string.location_permission_never_ask_hint);
        setContentView(R.layout.activity_load);
        // Order matters: initData must set url and isHome before initView reads them to configure
        // swipe-back and load the first page.
        registerStores();
        initData();
        initView();
        refreshText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPageActivated = true;
        // Returning to this screen lifts the load limit that was set when the user left it for a
        // new screen, the dialer or SMS.
        isLimitLoadInCurrentPage = false;
        // The bridge handlers are rebuilt on every resume, and each time a new ActionsCreator
        // replaces the previous one.
        initWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears any tap permission so that a navigation fired while leaving does not open another
        // screen.
        canLoadNewPage = false;
        isPageActivated = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the map SDK manager and stops event delivery before the WebView is released.
        BMapManager.destroy();
        EventBus.getDefault().unregister(this);
        // After teardown the field is null, so later load calls become no-ops.
        if (bwvContent == null) return;
        bwvContent.stopLoading();
        bwvContent.clearCache(true);
        bwvContent.clearHistory();
        bwvContent.removeAllViews();
        bwvContent.destroy();
        bwvContent = null;
    }

    @Override
    public void onBackPressed() {
        // Non-home screens return RESULT_OK so the screen below gets CODE_PAGE_BACK in
        // onActivityResult and calls do_pageBack.
        if (isHome) {
            exit();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isHome) {
            super.checkUpdate();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // A missing intent or missing extras leave loadUrl null. Example: no extras gives isHome
        // true and url "", which is then replaced by Constant.Base_COURIER_URL.
        Bundle bundle = intent == null ? null : intent.getExtras();
        LoadUrl loadUrl = null;
        if (bundle != null) {
            loadUrl = bundle.getParcelable(EXTRA_LOAD_URL);
        }
        isHome = (loadUrl == null || !loadUrl.isAdvLoad());
        url = loadUrl == null ? "" : loadUrl.getUrl();
        canBack = bundle != null && bundle.getBoolean(EXTRA_CAN_BACK, false);
        if (TextUtils.isEmpty(url)) {
            url = Constant.Base_COURIER_URL;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The home screen cannot be swiped away; other screens close when dragged from the left
        // edge.
        if (isHome) {
            getSwipeBackLayout().setEnableGesture(false);
        } else {
            getSwipeBackLayout().setEnableGesture(true);
            getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        }
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onEdgeTouch(int edgeFlag) {
                // An edge touch on a non-home screen lets the next onNewPage open a screen; on the
                // home screen it blocks it.
                canLoadNewPage = !isHome;
            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
        sendMsgPermissionRequestHintView = PermissionHelper.getRequestPermissionHint(this, getString(R.string.send_msg_request_permission_title), getString(R.string.send_msg_request_permission_desc));
        storagePermissionRequestHintView = PermissionHelper.getRequestPermissionHint(this, getString(R.string.file_storage_request_permission_title), getString(R.string.file_storage_request_permission_desc));
        locatePermissionRequestHintView = PermissionHelper.getRequestPermissionHint(this, getString(R.string.location_request_permission_title), getString(R.string.location_request_permission_desc));
        backLocatePermissionRequestHintView = PermissionHelper.getRequestPermissionHint(this, getString(R.string.back_location_request_permission_title), getString(R.string.back_location_request_permission_desc));

        offlineView = getView(R.id.view_offline);
        // Retry clears the error and load flags and reloads the saved url, which may be a link
        // saved by onNewPage rather than the first page.
        offlineView.setOnClickListener(v -> {
            isShowErrorPage = false;
            isLimitLoadInCurrentPage = false;
            canLoadNewPage = false;
            if (bwvContent == null) return;
            bwvContent.setVisibility(View.VISIBLE);
            load(url);
        });
        rootContent = getView(R.id.rl_content);
        refreshView = getView(R.id.refreshLayout);
        bwvContent = getView(R.id.bwv_content);
        mGestureDetector = new GestureDetector(HomeActivity.this, new MainGestureDetectorListener());
        // Returning true while isInterceptTouch is set consumes the event before the WebView sees
        // it; after that, each event goes to the gesture detector so its listener can update
        // canLoadNewPage.
        bwvContent.setOnTouchListener((v, event) -> {
            if (isInterceptTouch) {
                return true;
            }
            return mGestureDetector.onTouchEvent(event);
        });
        bwvContent.setLinearLayout(refreshView);
        // A 50dp square layout, centered in rootContent, for the view added next.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.hn_50dp), (int) getResources().getDimension(R.dimen.hn_50dp));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootContent.addView(lvc, layoutParams);
        refreshView.setCustomHeaderView(new CustomHeadView(this));
        refreshView.setPullLoadEnable(false);
        refreshView.setMoveFootWhenDisablePullLoadMore(false);
        // A bottom predicate that returns false, together with pull-load being disabled, keeps the
        // footer from triggering.
        refreshView.setOnBottomLoadMoreTime(() -> false);
        // Pull-to-refresh starts off; the page turns it on through the setDragRefresh action.
        disableRefresh();
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull-down clears the error and new-page flags and reloads the WebView's
                // current URL rather than the saved url field; any other refresh only shows the
                // navigation bar.
                if (isPullDown) {
                    canLoadNewPage = false;
                    isShowErrorPage = false;
                    actionsCreator.do_hideNavigationBar();
                    load(bwvContent.getUrl());
                } else {
                    actionsCreator.do_showNavigationBar();
                }
            }
        });
        BridgeWebViewClient bridgeWebViewClient = new BridgeWebViewClient(bwvContent) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Any finished load withdraws a pending tap permission.
                canLoadNewPage = false;
                if (!isShowErrorPage) {
                    offlineView.setVisibility(View.GONE);
                }

                // isFirstLoad is an instance field, so order checking starts once per home
                // instance, after its first finished page.
                if (isHome && isFirstLoad) {
                    isFirstLoad = false;
                    new CheckNewOrderService().startCheckNewOrder(HomeActivity.this);//检测新外卖订单
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returns true only when the bridge client's own result is true and
                // isLimitLoadInCurrentPage is set. With the limit off the result is false,
                // whatever the bridge returns, and the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(webView, url) && isLimitLoadInCurrentPage;
            }

            @Override
            public void onNewPage(String url) {
                //新页面打开
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // A new page that follows a recent tap opens a new screen for result and sets the
                // load limit. Otherwise the URL is only saved into url, where reloads, retries and
                // the login.html check pick it up.
                if (canLoadNewPage) {
                    isLimitLoadInCurrentPage = true;
                    HomeActivity.open(HomeActivity.this, url);
                    canLoadNewPage = false;
                } else {
                    HomeActivity.this.url = url; //保存要打开的url
                }
            }

            @Override
            public void onCurrentPageOpen(String url) {
                // In-place opens lift the limit first, then load through the null-checked load().
                isLimitLoadInCurrentPage = false;//解除加载限制
                if (bwvContent == null) return;
                load(url);
            }

            @Override
            public void onCallPhone(String name, String phone) {
                // Empty numbers are ignored; otherwise the limit is set before the app leaves for
                // the dialer.
                if (TextUtils.isEmpty(phone))
                    return;
                isLimitLoadInCurrentPage = true;
                CommonUtil.goToDial(HomeActivity.this, phone);
            }

            @Override
            public void onSendMsg(String name, String phone) {
                if (TextUtils.isEmpty(phone))
                    return;
                isLimitLoadInCurrentPage = true;
                mPhone = phone;
                // The dispatcher runs requestSendMsgPermission if SEND_SMS is held and otherwise
                // prompts.
                HomeActivityPermissionsDispatcher.requestSendMsgPermissionWithPermissionCheck(HomeActivity.this);//权限校验
            }

            @Override
            public void onPageError(String error) {
                // Only the first error is handled until a reload clears the flag, so repeated
                // errors do not switch the views again.
                if (isShowErrorPage) {
                    return;
                }
                isShowErrorPage = true;
                if (bwvContent != null) {
                    bwvContent.setVisibility(View.GONE);
                }
                if (offlineView != null) {
                    offlineView.setVisibility(View.VISIBLE);
                }
            }
        };
        bwvContent.setWebViewClient(bridgeWebViewClient);
        // 设置下载监听
        bwvContent.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Downloads are handed to another app by URL; if no app handles ACTION_VIEW, the
            // failure is only logged.
            Uri content = Uri.parse(url);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, content));
            } catch (ActivityNotFoundException e) {
                Logger.e("no app for " + content);
            }
        });
        // 网页选择文件上传
        bwvContent.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the chooser is handled, so
                // filePathCallback must be answered later; onActivityResult does that.
                openFileChooser(filePathCallback);
                return true;
            }

            // The request code must match the file-upload branch in onActivityResult, which always
            // completes and clears mUploadMessage.
            void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
                mUploadMessage = filePathCallback;
                CommonUtil.openFunction(HomeActivity.this, Constant.CODE_PICK_PIC);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 15 keeps touches blocked and 50 unblocks them. At 80 the
                // refresh header also stops, loading is marked finished and the loading view is
                // hidden. Both checks run on every call, so a jump straight to 100 does both.
                if (newProgress > 20) {
                    isInterceptTouch = false;
                }
                if (newProgress > 70) {
                    refreshView.stopRefresh();
                    appInfo.isLoadFinish = true;
                    hideLoading();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        //在加载url前设置cookie
        CookieUtils.syncCookie(getApplicationContext(), url);
        load(url);
        // Re-requests location only when permissions are already held; first-time prompts come
        // from the start-work action or login.
        checkCourierLocatePermissions();
    }

    private void checkCourierLocatePermissions() {
        // On Q and later the list includes background location, so a foreground-only grant does
        // nothing here.
        String[] requestPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION} : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        boolean isPermissionAccept = PermissionUtils.hasSelfPermissions(getApplicationContext(), requestPermissions);
        if (isPermissionAccept) {
            requestCourierLocatePermission();
        }
    }

    private void requestCourierLocatePermission() {
        String[] requestPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION} : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Prompts only after privacy consent and login, a user id other than -1; otherwise it
        // returns before any prompt.
        boolean isAgreePrivacy = AppInfoUtils.isAgreePrivacy(context);
        boolean isLogin = AccountUtils.getAccountUserId(getBaseContext()) != -1;
        if (!isAgreePrivacy || !isLogin) {
            return;
        }
        // Both outcomes route through the dispatcher to requestLocationPermission; the denied path
        // shows the location hint first.
        PermissionHelper.requestPermission(this, requestPermissions, new RequestPermissionListener() {
            @Override
            public void onPermissionDenied() {
                PermissionHelper.showRequestPermission(HomeActivity.this, locatePermissionRequestHintView);
                HomeActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(HomeActivity.this);
            }

            @Override
            public void onPermissionAgree() {
                HomeActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(HomeActivity.this);
            }
        });
    }

    /**
     * True until the home screen's first page finishes loading; read in onPageFinished.
     */
    private boolean isFirstLoad = true;

    private void load(String url) {
        // Every load goes through here, so calls made after onDestroy, when bwvContent is null, do
        // nothing.
        if (bwvContent == null) {
            return;
        }
        bwvContent.loadUrl(url);
    }

    private void refreshText() {
        MultiLanguageUtils.getMultiTextConfig(context);
    }

    private void initWebView() {

        StatusListener listener = new StatusListener() {
            @Override
            public void start() {

            }

            @Override
            public void end() {

            }
        };
        // Built against the current bwvContent. Each register_ call exposes one bridge action to
        // the page, and some take native handlers as lambdas.
        actionsCreator = new ActionsCreator(HomeActivity.this, bwvContent, listener).withWechatAppID(HNInitial.getSingleton().getWxAppID());
        actionsCreator.init_location();
        actionsCreator.register_getAppInfo();//获取app信息
        actionsCreator.register_getPushStatus();//获取推送开关
        actionsCreator.register_setPushStatus();//设置推送开关
        actionsCreator.register_updateBadgeValue();//更新角标
        actionsCreator.register_getCacheSize();//获取app的缓存大小
        actionsCreator.register_clearCache();//清除缓存
        actionsCreator.register_appLogout();//app注销登录

        actionsCreator.register_appLoginFinish(model -> {
            // On login the passport is saved first, then privacy consent is recorded, which the
            // location prompt in requestCourierLocatePermission requires.
            locationPassport = model.passport;
            Logger.i(TAG + ", passport=" + model.passport);
            AppInfoUtils.updateAgreePrivacy(context, true);//登录成功后 同意隐私政策
            SDKInitHelper.init(getApplicationContext());
            Map<String, String> params = new HashMap<String, String>();
            params.put(Constant.PARAM_USER_ID, model.passport);
            // The passport is parsed as the integer account id; elsewhere in this class -1 means
            // logged out.
            AccountUtils.setAccount(context, Integer.parseInt(model.passport));
            AccountUtils.setLocationPassport(context, model.passport);
            CookiePersistenceHelper.updateCurrentCookie(context, CookieUtils.getCookie());
            // Now that consent and the account are stored, locating starts here if permissions
            // were already granted.
            checkCourierLocatePermissions();
            // Sends the stored coordinates once; the response body is logged and failures are
            // ignored.
            new HNClientFactory().uploadCourierLocation(model.passport, LocationUtils.getCurrentLongitude(context), LocationUtils.getCurrentLatitude(context), LocationUtils.getRotation(context)).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Logger.i(" loginFinish uploadCourierLocation:" + new Gson().toJson(response.body()));
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });

            Control.INSTANCE.doCommand(
                    new PushBindCommand(new PushBindReceiver()),
                    params,
                    result -> {
                        // A null or false result leaves pushStatus as it was; only true sets it to
                        // "on".
                        if (result == null) {
                            return;
                        }
                        if ((boolean) result) {
                            AppInfoModel.INSTANCE.pushStatus = "on";
                        }
                    });
        });

        actionsCreator.register_to_map(model -> {
            AppConfigModel appConfigs = AppInfoUtils.getAppConfigs(context);
            // Example: an empty type opens the Baidu map screen; a type matching none of the three
            // branches opens nothing. A null model sends empty strings.
            String mapType = TextUtils.isEmpty(appConfigs.getCurrentMapType()) ? TYPE.MAP_BAIDU : appConfigs.getCurrentMapType();
            if (TYPE.MAP_BAIDU.equals(mapType)) {
                BaiduMapActivity.open(this,
                        model == null ? "" : model.getLatitude(),
                        model == null ? "" : model.getLongitude(),
                        model == null ? "" : model.getLocationName(),
                        model == null ? "" : model.getLocationAddress());
            } else if (TYPE.MAP_GOOGLE.equals(mapType)) {
                GoogleMapActivity.open(this,
                        model == null ? "" : model.getLatitude(),
                        model == null ? "" : model.getLongitude(),
                        model == null ? "" : model.getLocationName(),
                        model == null ? "" : model.getLocationAddress());
            } else if (TYPE.MAP_AMAP.equals(mapType)) {
                GaoDeMapActivity.open(this,
                        model == null ? "" : model.getLatitude(),
                        model == null ? "" : model.getLongitude(),
                        model == null ? "" : model.getLocationName(),
                        model == null ? "" : model.getLocationAddress());
            }
        });
        actionsCreator.register_SkipAppNavi(model -> {
            // Missing or empty coordinates become 0. The four booleans record whether each listed
            // map app package is installed, for the dialog to use.
            NavMapInfo navMapInfo = new NavMapInfo(model == null ? "" : model.getLocationName(), model == null || TextUtils.isEmpty(model.getLatitude()) ? 0 : Double.parseDouble(model.getLatitude()), model == null || TextUtils.isEmpty(model.getLongitude()) ? 0 : Double.parseDouble(model.getLongitude()), CommonUtil.isAPKExist(context, "com.baidu.BaiduMap"), CommonUtil.isAPKExist(context, "com.autonavi.minimap"), CommonUtil.isAPKExist(context, "com.google.android.apps.maps"), CommonUtil.isAPKExist(context, "ru.yandex.yandexmaps"));
            MapDialogFragment mapDialogFragment = MapDialogFragment.newInstance(navMapInfo);
            // commitAllowingStateLoss lets the dialog be added even after the state is saved, at
            // the cost of it not being restored.
            getSupportFragmentManager().beginTransaction().add(mapDialogFragment, "").commitAllowingStateLoss();
        });

        // Stores the page's callback for the scan result handled in onActivityResult.
        actionsCreator.register_qr_scan(callBack -> function = callBack);
        actionsCreator.register_setDragRefresh(value -> {
            // Only the exact value "on" enables pull-to-refresh; any other value disables it.
            if (value.equals("on")) {
                enableRefresh();
            } else {
                disableRefresh();
            }
        });
        actionsCreator.register_getGeocoder();
        actionsCreator.register_changeLanguage();
        actionsCreator.register_back(s -> onBackPressed());
        actionsCreator.register_pageReload();
        actionsCreator.register_pageClose();
        actionsCreator.register_openBrowser();
        // goToIndex restarts as a fresh home screen through openHome, which clears the task.
        actionsCreator.register_goToIndex(s -> HomeActivity.openHome(HomeActivity.this, Constant.Base_COURIER_URL));
        actionsCreator.register_redirectWXMiniProgram();
        // The start-work action is where the location permission prompts begin.
        actionsCreator.register_startWork(s -> requestCourierLocatePermission());
    }

    @Override
    public void registerStores() {
        registerStore(TYPE.REGISTER_STORE_APP, new AppStore());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constant.CODE_PICK_PIC://文件上传
                // A cancelled chooser, or one that returns no URI, gives null to the page.
                // Otherwise the chosen URI is sent. Either way the callback is cleared so the
                // WebView can open the chooser again.
                if (mUploadMessage != null) {
                    if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                        mUploadMessage.onReceiveValue(new Uri[]{data.getData()});
                    } else {
                        mUploadMessage.onReceiveValue(null);
                    }
                    mUploadMessage = null;
                }
                break;
            case Constant.CODE_SCAN_RESULT://扫一扫
                // Without data or extras the scan is dropped and the page callback is not called.
                if (data == null) return;
                if (data.getExtras() == null) return;
                String scanResult = data.getStringExtra("result");
                // Text containing "http" whose parsed URL is http(s) on the Base_COURIER_URL host
                // loads in this WebView. Another http(s) URL opens in an external app, with a
                // toast as fallback, and anything else is toasted; for example, "myhttp" has no
                // scheme and is toasted. In every case the page callback, if set, then gets the
                // raw text.
                if (scanResult.contains("http")) {
                    Uri scanned = Uri.parse(scanResult.trim());
                    if (isCourierSiteUrl(scanned)) {
                        load(scanResult);
                    } else if (isWebUrl(scanned)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, scanned));
                        } catch (ActivityNotFoundException e) {
                            CommonUtil.toast(HomeActivity.this, scanResult);
                        }
                    } else {
                        CommonUtil.toast(HomeActivity.this, scanResult);
                    }
                } else {
                    CommonUtil.toast(HomeActivity.this, scanResult);
                }
                if (function != null) {
                    Logger.i("scan result : " + scanResult);
                    function.onCallBack(scanResult);
                }
                break;
            case CODE_PAGE_BACK:
                // Null before the first resume, when no bridge exists to notify.
                if (actionsCreator != null) {
                    actionsCreator.do_pageBack();
                }
                break;
        }

    }

    /**
     * The scheme check ignores case, so "HTTPS" counts; a null scheme gives false.
     */
    private static boolean isWebUrl(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static boolean isCourierSiteUrl(Uri uri) {
        String host = Uri.parse(Constant.Base_COURIER_URL).getHost();
        return isWebUrl(uri) && host != null && host.equalsIgnoreCase(uri.getHost());
    }

    private void enableRefresh() {
        refreshView.setPullRefreshEnable(true);
        refreshView.setMoveHeadWhenDisablePullRefresh(true);
        // The header can start only while the WebView is scrolled to the top, that is, while
        // scrollY is 0.
        refreshView.setOnTopRefreshTime(() -> (bwvContent.getScrollY() == 0));
    }

    private void disableRefresh() {
        refreshView.setPullRefreshEnable(false);
        refreshView.setMoveHeadWhenDisablePullRefresh(false);
        // A top predicate that always returns false keeps the header from triggering, even if it
        // is dragged.
        refreshView.setOnTopRefreshTime(() -> false);
    }

    /**
     * 检测到新外卖订单
     *
     * @param event 新订单信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckNewOrder(EventOnCheckNewOrder event) {
        // url is the saved page URL, which onNewPage also updates, so no notice is shown while it
        // contains login.html.
        if (url.contains("login.html")) {
            return;
        }
        Logger.i(TAG + ", 收到新外卖订单，url：" + event.getOrderInfo().getUrl());
        // Only one notice view exists at a time: the first event adds it at the bottom of
        // rootContent and shows it, and later events refresh it. The dismiss listener clears the
        // field so that the next event builds a new view.
        if (orderNoticeView == null) {
            orderNoticeView = new OrderNoticeView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rootContent.addView(orderNoticeView, layoutParams);
            orderNoticeView.show(event.getOrderMusic(), event.getOrderInfo());
        } else {
            orderNoticeView.refresh(event.getOrderMusic(), event.getOrderInfo());
        }
        orderNoticeView.setOnOrderDismissListener(() -> {
            HomeActivity.this.orderNoticeView = null;
        });
    }

    /**
     * 详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDetail(EventOnViewDetail event) {
        // Hides the notice and drops the reference so the next new order creates a fresh view.
        if (orderNoticeView != null) {
            orderNoticeView.hide();
            orderNoticeView = null;
        }
    }

    /**
     * 关闭通知广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseNotice(EventOnCloseNotice event) {
        // Handled like onViewDetail: hide the notice and drop the reference.
        if (orderNoticeView != null) {
            orderNoticeView.hide();
            orderNoticeView = null;
        }
    }

    /**
     * 上传坐标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadLocation(EventOnUploadLocation event) {
        //回到主线程更新位置
        handler.post(updateCourierLocationTask);
    }

    /**
     * Posted by onUploadLocation; uploads only while an account id other than -1 is stored, and it
     * uses the ActionsCreator from the latest resume.
     */
    private final Runnable updateCourierLocationTask = () -> {
        if (AccountUtils.getAccountUserId(context) != -1) {
            actionsCreator.do_uploadCourierLocation();
        }
    };

    /**
     * 页面重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        // A normal reload resyncs cookies for url. A language switch instead sets the language
        // cookie from the stored app language; both then reload url.
        if (!event.isSwitchLang()) {
            CookieUtils.syncCookie(getApplicationContext(), url);
        } else {
            String appLanguage = CookieRealmHelper.getAppLanguage(getApplicationContext());
            CookieUtils.syncCookieLanguage(getApplicationContext(), appLanguage);
        }
        load(url);
    }

    /**
     * 页面刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(EventOnPageRefresh event) {
        // Paused screens ignore refresh events, so only the resumed screen reloads.
        if (isPageActivated) {
            if (bwvContent == null) return;
            load(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAfterConnectNetwork(EventOnRefreshAfterConnectNetwork event) {
        // Same reset as the offline retry, but it also restores visibility here rather than
        // waiting for onPageFinished.
        isShowErrorPage = false;
        isLimitLoadInCurrentPage = false;
        canLoadNewPage = false;
        load(url);
        if (offlineView != null) {
            offlineView.setVisibility(View.GONE);
        }
        if (bwvContent != null) {
            bwvContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tracks whether the latest touch looks like a plain tap: onDown permits a new page, and any
     * scroll, fling or long press withdraws that. Every method returns false.
     */
    class MainGestureDetectorListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            canLoadNewPage = true;
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            canLoadNewPage = false;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            canLoadNewPage = false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            canLoadNewPage = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    /**
     * Built on HNWeakHandler with an empty handleMessage; this screen only posts runnables to it.
     */
    static class HomeHandler extends HNWeakHandler<HomeActivity> {

        HomeHandler(Looper mainLooper, HomeActivity context) {
            super(mainLooper, context);
        }

        @Override
        protected void handleMessage(HomeActivity context, Message msg) {
        }
    }

}
