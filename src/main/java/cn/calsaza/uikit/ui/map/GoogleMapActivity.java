/*
 * Shows one address on a Google Maps MapView. A caller starts it through open(), which packs the
 * coordinates, title and detail into an AddressInfo extra; initData reads that extra back, and
 * initView sets the title bar and creates the map. Once the map is ready, the camera centers on
 * the point and a marker drawn from a LocationInfoView is added. Tapping the marker either shows a
 * hint toast or opens MapDialogFragment with the detected navigation apps, while each lifecycle
 * callback is forwarded to the MapView.
 */
package cn.calsaza.uikit.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * 谷歌地图
 */
public class GoogleMapActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Key of the nested bundle that holds the MapView's own saved state inside the activity's
     * state bundle; onSaveInstanceState writes it and initMapView reads it.
     */
    private static final String BUNDLE_GOOGLE_MAPVIEW = "bundle google mapview";

    private static final String EXTRA_LOCATION_DATA = "cn.calsaza.nativeui.map.GoogleMapActivity.locationData";

    private AddressInfo addressInfo;

    private MapView googleMapView;

    private String dataExceptionModel;
    private String downloadMapHintModel;

    /**
     * Does nothing when activity is null. A null or empty lat or lng becomes 0, so the map centers
     * on 0,0; any other non-numeric text makes Double.parseDouble throw NumberFormatException
     * before the activity starts. For example, open(a, "31.2", "", t, d) stores lat 31.2 and lng
     * 0.
     */
    public static void open(Activity activity, String lat, String lng, String title, String addressDetail) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, GoogleMapActivity.class);
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setLat(TextUtils.isEmpty(lat) ? 0 : Double.parseDouble(lat));
        addressInfo.setLng(TextUtils.isEmpty(lng) ? 0 : Double.parseDouble(lng));
        addressInfo.setAddrTitle(title);
        addressInfo.setAddrDetail(addressDetail);
        intent.putExtra(EXTRA_LOCATION_DATA, addressInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_map_google);
        // Resource strings are loaded first so they remain in effect when refreshText finds no
        // multi-language config; initData must run before initView because the title bar reads
        // addressInfo.
        dataExceptionModel = getString(R.string.alert_data_error);
        downloadMapHintModel = getString(R.string.download_map_hint);
        initData();
        initView(savedInstanceState);
        refreshText();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reuses a bundle already stored under the key or creates and attaches one, so the MapView
        // writes its state into the bundle that initMapView looks up after recreation.
        Bundle mapViewSaveState = outState.getBundle(BUNDLE_GOOGLE_MAPVIEW);
        if (mapViewSaveState == null) {
            mapViewSaveState = new Bundle();
            outState.putBundle(BUNDLE_GOOGLE_MAPVIEW, mapViewSaveState);
        }

        if (googleMapView != null) {
            googleMapView.onSaveInstanceState(mapViewSaveState);
        }
    }

    @Override
    public void registerStores() {

    }

    private void refreshText() {
        TextSiteConfigResp textSiteConfigResp = MultiLanguageUtils.getMultiTextConfig(getApplicationContext());
        if (textSiteConfigResp == null) {
            return;
        }

        dataExceptionModel = textSiteConfigResp.getTextDataException();
        downloadMapHintModel = textSiteConfigResp.getTextDownloadMapHint();
    }

    @Override
    protected void initData() {
        // addressInfo stays null when there is no intent or no extra, and every later read then
        // falls back to "" or 0.
        addressInfo = getIntent() == null
                ? null
                : getIntent().getParcelableExtra(EXTRA_LOCATION_DATA);
    }

    private void initView(Bundle savedInstanceState) {
        LinearLayout layoutRoot = findViewById(R.id.layout_root);
        // Pushes the content down by the status bar height.
        layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);
        ModuleTitleBar moduleTitleBar = getView(R.id.module_title_bar);
        moduleTitleBar.setTitle(addressInfo == null ? "" : addressInfo.getAddrTitle());
        moduleTitleBar.setOnClickTitleBarListener(() -> {
            onBackPressed();
        });
        initMapView(savedInstanceState);
    }

    private void initMapView(Bundle savedInstanceState) {
        googleMapView = findViewById(R.id.google_mapView);

        // On first creation there is no saved state and the MapView gets null; after recreation it
        // gets the bundle stored by onSaveInstanceState. getMapAsync then calls onMapReady once
        // the map is available.
        Bundle bundle = savedInstanceState != null ? savedInstanceState.getBundle(BUNDLE_GOOGLE_MAPVIEW) : null;
        googleMapView.onCreate(bundle);
        googleMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Missing address info falls back to 0,0, the same fallback open uses for empty coordinate
        // strings.
        double lat = addressInfo == null ? 0 : addressInfo.getLat();
        double lng = addressInfo == null ? 0 : addressInfo.getLng();

        //地图初始化时，将地图中心点移动到目标坐标点
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14);
        googleMap.moveCamera(update);

        //添加地图标注
        LocationInfoView locationInfoView = new LocationInfoView(this);
        locationInfoView.setAddress(addressInfo == null ? "" : addressInfo.getAddrDetail(),
                addressInfo == null ? "" : addressInfo.getAddrTitle());
        // The marker uses the same coordinates as the camera, and its icon is the LocationInfoView
        // rendered to a bitmap by createDrawableFromView instead of the default pin.
        MarkerOptions options = new MarkerOptions().position(new LatLng(lat, lng));
        googleMap.addMarker(options).setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(locationInfoView)));

        // Both branches return false, which lets the map also run its default marker behavior of
        // centering on the marker and showing any info window.
        googleMap.setOnMarkerClickListener(marker -> {
            // When none of the four package names is installed, only the hint toast appears. The
            // same checks run again below to set each per-app flag, so a package can be looked up
            // twice per tap.
            if (!CommonUtil.isAPKExist(getApplicationContext(), "com.baidu.BaiduMap") &&
                    !CommonUtil.isAPKExist(getApplicationContext(), "com.autonavi.minimap") &&
                    !CommonUtil.isAPKExist(getApplicationContext(), "com.google.android.apps.maps") &&
                    !CommonUtil.isAPKExist(getApplicationContext(), "ru.yandex.yandexmaps")) {
                CommonUtil.toast(getApplicationContext(), downloadMapHintModel);
                return false;
            }

            NavMapInfo navMapInfo = new NavMapInfo(addressInfo == null ? "" : addressInfo.getAddrTitle(),
                    lat, lng,
                    CommonUtil.isAPKExist(getApplicationContext(), "com.baidu.BaiduMap"),
                    CommonUtil.isAPKExist(getApplicationContext(), "com.autonavi.minimap"),
                    CommonUtil.isAPKExist(getApplicationContext(), "com.google.android.apps.maps"),
                    CommonUtil.isAPKExist(getApplicationContext(), "ru.yandex.yandexmaps")
            );
            MapDialogFragment mapDialogFragment = MapDialogFragment.newInstance(navMapInfo);
            // commitAllowingStateLoss lets the dialog be added even after the activity's state has
            // been saved, without throwing; in that case the dialog is not restored on recreation.
            getSupportFragmentManager().beginTransaction().add(mapDialogFragment, "").commitAllowingStateLoss();
            return false;
        });
    }

    /**
     * 将控件绘制为Bitmap
     */
    private Bitmap createDrawableFromView(View view) {
        // Renders the view off-screen. The view is never attached to a window, so it is measured
        // and laid out here against the screen's pixel width and height, then drawn onto an
        // ARGB_8888 bitmap sized to its measured width and height.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        view.measure(dm.widthPixels, dm.heightPixels);
        view.layout(0, 0, dm.widthPixels, dm.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs each activity lifecycle call forwarded to it; the null check skips
        // forwarding while initMapView has not yet assigned the view.
        if (googleMapView != null) {
            googleMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (googleMapView != null) {
            googleMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (googleMapView != null) {
            googleMapView.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (googleMapView != null) {
            googleMapView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (googleMapView != null) {
            googleMapView.onStop();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets the MapView release memory when the system reports low memory.
        if (googleMapView != null) {
            googleMapView.onLowMemory();
        }
    }
}
