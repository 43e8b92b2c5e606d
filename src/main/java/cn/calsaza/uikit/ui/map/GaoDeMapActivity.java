/*
 * Shows a single location from an Intent on a map-SDK TextureMapView declared in the layout. open
 * builds the AddressInfo extra; initData reads it and caches lat and lng, which initMap and the
 * click handler use later. After privacy consent, either already recorded or given through the
 * showPrivacyPolicy callback, initMap passes the saved state into the map view, moves the camera
 * to the point and adds a marker. The marker's custom info window shows the address and opens a
 * navigation-app dialog when tapped. Lifecycle and save-state callbacks are forwarded to the map
 * view only once it has been looked up.
 */
package cn.calsaza.uikit.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import cn.calsaza.uikit.ui.map.widget.MapDialogFragment;
import cn.calsaza.uikit.ui.widget.ModuleTitleBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * des:高德地图定位界面
 */
public class GaoDeMapActivity extends BaseActivity {

    /**
     * Intent extra key shared by open, which writes the AddressInfo, and initData, which reads it
     * back.
     */
    private static final String EXTRA_LOCATION_DATA = "cn.calsaza.nativeui.map.GaoDeMapActivity.locationData";
    /**
     * Returns only for a null activity. A null or empty coordinate becomes 0; any other text must
     * parse with Double.parseDouble, or it throws NumberFormatException.
     */
    public static void open(Activity activity, String lat, String lng, String title, String address) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GaoDeMapActivity.class);
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setLat(TextUtils.isEmpty(lat) ? 0 : Double.parseDouble(lat));
        addressInfo.setLng(TextUtils.isEmpty(lng) ? 0 : Double.parseDouble(lng));
        addressInfo.setAddrTitle(title);
        addressInfo.setAddrDetail(address);
        intent.putExtra(EXTRA_LOCATION_DATA, addressInfo);
        activity.startActivity(intent);
    }

    /**
     * 地图展示
     */
    private TextureMapView mapView;
    /**
     * Taken from the map view once; the null check in initMap keeps an existing instance.
     */
    private AMap aMap;
    /**
     * The activity itself, used to inflate the info window and decode the marker icon.
     */
    private Activity context;
    private AddressInfo addressInfo;
    /**
     * Cached by initData, falling back to 0 when there is no address.
     */
    private double lat;
    private double lng;
    /**
     * Both texts start from string resources and are replaced by refreshText when a multi-language
     * config exists.
     */
    private String dataExceptionModel;
    private String downloadMapHintModel;

    //<editor-fold desc="生命周期">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_gaode);
        context = this;
        // 错误提示
        dataExceptionModel = getString(R.string.alert_data_error);
        // 地图未下载提示
        downloadMapHintModel = getString(R.string.download_map_hint);
        // initData must run before initView, because the title bar reads addressInfo.
        initData();
        initView(savedInstanceState);
        // 设置国际化语言
        refreshText();
        if (AppInfoUtils.isAgreePrivacy(getApplicationContext())) {
            buildMapPage(savedInstanceState);
        } else {
            showPrivacyPolicy(() -> {
                // The lambda captures savedInstanceState, so a build deferred until consent still
                // restores the map's saved state.
                buildMapPage(savedInstanceState);
            });
        }
    }

    private void buildMapPage(Bundle savedInstanceState) {
        // Consent is passed to the map SDK before the map view receives onCreate.
        MapsInitializer.updatePrivacyAgree(getApplicationContext(), true);
        initMap(savedInstanceState);
    }

    private void refreshText() {
        TextSiteConfigResp result = MultiLanguageUtils.getMultiTextConfig(getApplicationContext());
        if (result == null) {
            return;
        }
        dataExceptionModel = result.getTextDataException();
        downloadMapHintModel = result.getTextDownloadMapHint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a map view that has been looked up gets its state saved; before consent there is
        // none.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
    //</editor-fold>

    //<editor-fold desc="初始化">

    @Override
    protected void initData() {
        addressInfo = getIntent() == null ? null : getIntent().getParcelableExtra(EXTRA_LOCATION_DATA);
        // A missing extra gives a null addressInfo and the coordinates 0, 0.
        lat = addressInfo == null ? 0 : addressInfo.getLat();
        lng = addressInfo == null ? 0 : addressInfo.getLng();
    }

    private void initView(Bundle savedInstanceState) {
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

    private void initMap(Bundle savedInstanceState) {
        mapView = findViewById(R.id.mapView);
        // The map view's own onCreate receives the saved state before the map is requested from
        // it.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        LatLng latLng = new LatLng(lat, lng);
        // Jumps without animation to the point at zoom level 14.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
        //点击标记后显示的内容界面
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // A fresh view is inflated and filled each time the window is shown.
                View view = LayoutInflater.from(context).inflate(R.layout.view_gd_location, null);
                render(view);
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_location)))
                .position(latLng);
        // Adds the marker and opens its info window at once, without waiting for a tap.
        aMap.addMarker(markerOptions).showInfoWindow();
    }

    /**
     * Fills the title and address, using "" for a missing address, and attaches the navigation
     * handler.
     */
    private void render(View view) {
        TextView addressTV = view.findViewById(R.id.tv_address);
        TextView titleTV = view.findViewById(R.id.tv_title);
        String addrDetail = addressInfo == null ? "" : addressInfo.getAddrDetail();
        String addrTitle = addressInfo == null ? "" : addressInfo.getAddrTitle();
        addressTV.setText(addrDetail);
        titleTV.setText(addrTitle);
        view.setOnClickListener(v -> {
            boolean isBaidu = CommonUtil.isAPKExist(getApplicationContext(), "com.baidu.BaiduMap");
            // Checks by package name whether any of four navigation apps is installed.
            boolean isGaode = CommonUtil.isAPKExist(getApplicationContext(), "com.autonavi.minimap");
            boolean isGoogle = CommonUtil.isAPKExist(getApplicationContext(), "com.google.android.apps.maps");
            boolean isYandex = CommonUtil.isAPKExist(getApplicationContext(), "ru.yandex.yandexmaps");
            // With none of the four installed, only a toast is shown and no dialog opens.
            if (!isBaidu && !isGaode && !isGoogle && !isYandex) {
                // 没有下载任何地图软件
                CommonUtil.toast(getApplicationContext(), downloadMapHintModel);
                return;
            }
            // Uses the cached lat and lng from initData together with the title and the four
            // installed flags.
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
