package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocationClientOption. Address lookup and the HTTP
 * timeout are kept but have no effect: there is no AMap network service here.
 */
public class AMapLocationClientOption {

    /** Hight_Accuracy (AMap's spelling) uses GPS and network. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean needAddress = true;
    boolean mockEnable;
    long httpTimeOut = 30000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    /**
     * In milliseconds.
     */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    /**
     * Whether fixes from a mock location provider are accepted.
     */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    /**
     * In milliseconds.
     */
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }
}
