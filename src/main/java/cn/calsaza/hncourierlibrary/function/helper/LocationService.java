package cn.calsaza.hncourierlibrary.function.helper;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务: wraps one Baidu LocationClient that locates every scan span.
 */
public class LocationService {

    /**
     * One client per service; every option and listener goes to it.
     */
    private final LocationClient client;
    /**
     * In milliseconds; used by the default option.
     */
    private final int scanSpan;

    public LocationService(Context context, int scanSpan) {
        // The application context keeps the client from holding an Activity.
        this.client = new LocationClient(context.getApplicationContext());
        this.scanSpan = scanSpan;
    }

    /**
     * 默认定位参数: BD-09 coordinates, the scan span given to the constructor, GPS on.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        // bd09ll gives latitude and longitude in Baidu's BD-09 system, not WGS-84, so other maps
        // need the coordinates converted.
        option.setCoorType("bd09ll");
        // A span below 1000 ms makes Baidu's client locate only once.
        option.setScanSpan(scanSpan);
        option.setOpenGps(true);
        return option;
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    /**
     * Results go only to the listeners registered on this client.
     */
    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
