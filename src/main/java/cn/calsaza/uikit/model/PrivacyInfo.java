/*
 * Holds a policy name and the address of its text, fixed at construction, and passes them between
 * components as a Parcelable. Both strings are written and read back in the same order: name, then
 * url.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One privacy policy of the app config: its name and the address of its text.
 */
public class PrivacyInfo implements Parcelable {

    private final String name;
    private final String url;

    public PrivacyInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    protected PrivacyInfo(Parcel in) {
        // Both fields are strings, so reading them in the wrong order would silently swap name and
        // url instead of failing.
        name = in.readString();
        url = in.readString();
    }

    public static final Creator<PrivacyInfo> CREATOR = new Creator<PrivacyInfo>() {
        @Override
        public PrivacyInfo createFromParcel(Parcel in) {
            return new PrivacyInfo(in);
        }

        @Override
        public PrivacyInfo[] newArray(int size) {
            return new PrivacyInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must stay in step with the read order of the Parcel constructor.
        dest.writeString(name);
        dest.writeString(url);
    }
}
