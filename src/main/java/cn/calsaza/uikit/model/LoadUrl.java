/*
 * Carries a page address and a flag between components as a Parcelable. The Parcel constructor
 * reads the fields in the order writeToParcel writes them: the url first, then the flag as one
 * byte.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page a HomeActivity loads. isAdvLoad is false for the home page and true for pages opened
 * on top of it.
 */
public class LoadUrl implements Parcelable {

    private final String url;
    private final boolean isAdvLoad;

    public LoadUrl(String url, boolean isAdvLoad) {
        this.url = url;
        this.isAdvLoad = isAdvLoad;
    }

    protected LoadUrl(Parcel in) {
        url = in.readString();
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        isAdvLoad = in.readByte() != 0;
    }

    public static final Creator<LoadUrl> CREATOR = new Creator<LoadUrl>() {
        @Override
        public LoadUrl createFromParcel(Parcel in) {
            return new LoadUrl(in);
        }

        @Override
        public LoadUrl[] newArray(int size) {
            return new LoadUrl[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public boolean isAdvLoad() {
        return isAdvLoad;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, string first and then the byte. If either
        // side changes alone, the parcel is misread.
        dest.writeString(url);
        dest.writeByte((byte) (isAdvLoad ? 1 : 0));
    }
}
