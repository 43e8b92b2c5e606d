/*
 * Carries a navigation target as a Parcelable: its name, its coordinates and one show flag for
 * each of four navigation apps. GoogleMapActivity builds it when a marker is tapped and passes it
 * to MapDialogFragment.newInstance. Fields are written and read back in one fixed order.
 */
package cn.calsaza.uikit.ui.map.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NavMapInfo implements Parcelable {
    /**
     * 导航名称
     */
    private String targetName;

    /**
     * 纬度
     */
    private double latitude;

    /**
     * 经度
     */
    private double longitude;

    /**
     * 是否显示百度地图
     */
    private boolean isShowBaidu;

    /**
     * 是否显示高德地图
     */
    private boolean isShowGaoDe;

    /**
     * 是否显示谷歌地图
     */
    private boolean isShowGoogle;

    /**
     * 是否显示yandex地图
     */
    private boolean isShowYandex;

    public NavMapInfo(String targetName, double latitude, double longitude,
                      boolean isShowBaidu, boolean isShowGaoDe, boolean isShowGoogle,
                      boolean isShowYandex) {
        this.targetName = targetName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isShowBaidu = isShowBaidu;
        this.isShowGaoDe = isShowGaoDe;
        this.isShowGoogle = isShowGoogle;
        this.isShowYandex = isShowYandex;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them: a string, two doubles, then
     * four bytes. Reordering either side shifts every later value, and any nonzero byte reads as
     * true.
     */
    protected NavMapInfo(Parcel in) {
        targetName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        isShowBaidu = in.readByte() != 0;
        isShowGaoDe = in.readByte() != 0;
        isShowGoogle = in.readByte() != 0;
        isShowYandex = in.readByte() != 0;
    }

    /**
     * Creator the framework uses to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Creator<NavMapInfo> CREATOR = new Creator<NavMapInfo>() {
        @Override
        public NavMapInfo createFromParcel(Parcel in) {
            return new NavMapInfo(in);
        }

        @Override
        public NavMapInfo[] newArray(int size) {
            return new NavMapInfo[size];
        }
    };

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isShowBaidu() {
        return isShowBaidu;
    }

    public void setShowBaidu(boolean showBaidu) {
        isShowBaidu = showBaidu;
    }

    public boolean isShowGaoDe() {
        return isShowGaoDe;
    }

    public void setShowGaoDe(boolean showGaoDe) {
        isShowGaoDe = showGaoDe;
    }

    public boolean isShowGoogle() {
        return isShowGoogle;
    }

    public void setShowGoogle(boolean showGoogle) {
        isShowGoogle = showGoogle;
    }

    public boolean isShowYandex() {
        return isShowYandex;
    }

    public void setShowYandex(boolean showYandex) {
        isShowYandex = showYandex;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Booleans are written as bytes 1 or 0; for example, with only isShowBaidu true, the four
        // flag bytes are 1, 0, 0, 0.
        dest.writeByte((byte) (isShowBaidu ? 1 : 0));
        dest.writeByte((byte) (isShowGaoDe ? 1 : 0));
        dest.writeByte((byte) (isShowGoogle ? 1 : 0));
        dest.writeByte((byte) (isShowYandex ? 1 : 0));
    }
}
