package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: coordinate type of the results,
 * scan span in milliseconds (under 1000 locates once) and whether GPS may be used.
 */
public class LocationClientOption {

    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
