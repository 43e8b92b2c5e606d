/*
 * Mutable holder for a map point and its labels that is created empty, filled by setters, then
 * passed between screens as a Parcelable. writeToParcel and the Parcel constructor share one field
 * order: two doubles, then two strings. A new field has to go at the same position in both.
 */
package cn.calsaza.uikit.ui.map.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The place a map screen shows: coordinates, name and address line.
 */
public class AddressInfo implements Parcelable {

    private double lat;
    private double lng;
    private String addrTitle;
    private String addrDetail;

    /**
     * Leaves lat and lng at 0.0 and both strings null until the setters run.
     */
    public AddressInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: lat, lng, title, detail.
     */
    protected AddressInfo(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        addrTitle = in.readString();
        addrDetail = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a parcel. newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddrTitle() {
        return addrTitle;
    }

    public void setAddrTitle(String addrTitle) {
        this.addrTitle = addrTitle;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // lat is written before lng, and the reader takes them back in that order. Swapping these
        // two lines would swap the coordinates without raising any error.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(addrTitle);
        dest.writeString(addrDetail);
    }
}
