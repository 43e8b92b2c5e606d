/*
 * Shows a single location, passed in through an Intent, on a map-SDK map view. open turns string
 * coordinates into an AddressInfo extra and starts the screen; onCreate reads it back, sets the
 * title bar and loads localized texts. The map is built only after privacy consent: at once if
 * consent is already recorded, otherwise through the showPrivacyPolicy callback. The map view is
 * created in code, centred on the point and labelled with a tappable info window that opens a
 * navigation-app dialog. Lifecycle callbacks reach the map view only after it exists.
 */
package cn.calsaza.uikit.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.CommonUtil;
import cn.calsaza.hncourierlibrary.function.util.MultiLanguageUtils;
import cn.calsaza.hncourierlibrary.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.map.model.AddressInfo;
import cn.calsaza.uikit.ui.map.model.NavMapInfo;
import cn.calsaza.uikit.ui.map.widget.LocationInfoView;
import cn.calsaza.uikit.ui.map.widget.MapDialogFragment;
import cn.calsaza.uikit.ui.widget.ModuleTitleBar;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

/**
 * des:百度地图定位界面
 */
public class BaiduMapActivity extends BaseActivity {

    public final String TAG = "BaiduMapActivity";
    /**
     * Intent extra key shared by open, which writes the AddressInfo, and initData, which reads it
     * back.
     */
    private static final String EXTRA_LOCATION_DATA = "cn.calsaza.nativeui.map.BaiduMapActivity.locationData";
    private AddressInfo addressInfo;
    private TextureMapView baiduMapView;
    /**
     * Both texts start from string resources and are replaced by refreshText when a multi-language
     * config exists.
     */
    private String dataExceptionModel;
    private String downloadMapHintModel;

    /**
     * Returns without doing anything for a null or destroyed activity. A null or empty lat or lng
     * becomes 0; any other text must parse with Double.parseDouble, or it throws
     * NumberFormatException.
     */
    public static void open(Activity activity, String lat, String lng, String title, String address) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, BaiduMapActivity.class);
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setLat(TextUtils.isEmpty(lat) ? 0 : Double.parseDouble(lat));
        addressInfo.setLng(TextUtils.isEmpty(lng) ? 0 : Double.parseDouble(lng));
        addressInfo.setAddrTitle(title);
        addressInfo.setAddrDetail(address);
        intent.putExtra(EXTRA_LOCATION_DATA, addressInfo);
        activity.startActivity(intent);
    }

    //<editor-fold desc="生命周期">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_baidu);
        // 错误提示
        dataExceptionModel = getString(R.string.alert_data_error);
        // 地图未下载提示
        downloadMapHintModel = getString(R.string.download_map_hint);
        // initData must run before initView, because the title bar reads addressInfo.
        initData();
        initView();
        // 设置国际化语言
        refreshText();
        if (AppInfoUtils.isAgreePrivacy(getApplicationContext())) {
            buildMapPage();
        } else {
            // Without recorded consent, the map is built only if the privacy dialog's callback
            // runs; until then baiduMapView stays null.
            showPrivacyPolicy(this::buildMapPage);
        }
    }

    // 构建百度地图功能
    private void buildMapPage() {
        // Privacy agreement is set on the location client and the map SDK before initialize, and
        // initialize runs before any map view is constructed.
        LocationClient.setAgreePrivacy(true);
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        SDKInitializer.initialize(getApplicationContext());
        initMapView();
    }

    private void refreshText() {
        TextSiteConfigResp result = MultiLanguageUtils.getMultiTextConfig(getApplicationContext());
        // With no config, the resource strings stay in use.
        if (result == null) {
            return;
        }
        dataExceptionModel = result.getTextDataException();
        downloadMapHintModel = result.getTextDownloadMapHint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the time before consent, when no map view has been created yet.
        if (baiduMapView != null) {
            baiduMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (baiduMapView != null) {
            baiduMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baiduMapView != null) {
            baiduMapView.onPause();
        }
    }
    //</editor-fold>

    //<editor-fold desc="初始化">

    @Override
    protected void initData() {
        // addressInfo is null when the extra is missing; every later read then falls back to "" or
        // 0.
        addressInfo = getIntent() == null ? null : getIntent().getParcelableExtra(EXTRA_LOCATION_DATA);
    }

    @Override
    protected void initView() {
        // 设置安全区域
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below it.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);
        ModuleTitleBar titleBar = getView(R.id.module_title_bar);
        String title = addressInfo == null ? "" : addressInfo.getAddrTitle();
        titleBar.setTitle(title);
        titleBar.setOnClickTitleBarListener(() -> {
            onBackPressed();
        });
    }

    private void initMapView() {
        ViewGroup mapContainer = getView(R.id.layout_map);
        // The map view is built in code here, so it exists only after buildMapPage has initialized
        // the SDK.
        baiduMapView = new TextureMapView(this);
        mapContainer.addView(baiduMapView);
        BaiduMap baiduMap = baiduMapView.getMap();
        // A missing address centres the map on latitude 0, longitude 0.
        double lat = addressInfo == null ? 0 : addressInfo.getLat();
        double lng = addressInfo == null ? 0 : addressInfo.getLng();
        LatLng latLng = new LatLng(lat, lng);
        MapStatus mapStatus = new MapStatus.Builder().zoom(16).target(latLng).build();
        // Animates to the target at zoom level 16 instead of jumping.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        LocationInfoView locationView = new LocationInfoView(this);
        // A y offset of 0 anchors the info window at the point itself.
        InfoWindow infoWindow = new InfoWindow(locationView, latLng, 0);
        baiduMap.showInfoWindow(infoWindow);
        String addrDetail = addressInfo == null ? "" : addressInfo.getAddrDetail();
        String addrTitle = addressInfo == null ? "" : addressInfo.getAddrTitle();
        locationView.setAddress(addrDetail, addrTitle);
        locationView.setOnClickListener(v -> {
            // Checks by package name whether any of four navigation apps is installed.
            boolean isBaidu = CommonUtil.isAPKExist(getApplicationContext(), "com.baidu.BaiduMap");
            boolean isGaode = CommonUtil.isAPKExist(getApplicationContext(), "com.autonavi.minimap");
            boolean isGoogle = CommonUtil.isAPKExist(getApplicationContext(), "com.google.android.apps.maps");
            boolean isYandex = CommonUtil.isAPKExist(getApplicationContext(), "ru.yandex.yandexmaps");
            // With none of the four installed, only a toast is shown and no dialog opens.
            if (!isBaidu && !isGaode && !isGoogle && !isYandex) {
                // 没有下载任何地图软件
                CommonUtil.toast(getApplicationContext(), downloadMapHintModel);
                return;
            }
            // Carries the title, the coordinates and the four installed flags into the dialog.
            NavMapInfo mapInfo = new NavMapInfo(addressInfo == null ? "" : addressInfo.getAddrTitle(),
                    lat, lng, isBaidu, isGaode, isGoogle, isYandex);
            // 创建弹窗
            MapDialogFragment mapDialogFragment = MapDialogFragment.newInstance(mapInfo);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(mapDialogFragment, "");
            // Committing while allowing state loss avoids an IllegalStateException if the tap
            // arrives after state has been saved.
            transaction.commitAllowingStateLoss();
        });
    }
    //</editor-fold>

    @Override
    public void registerStores() {

    }
}
