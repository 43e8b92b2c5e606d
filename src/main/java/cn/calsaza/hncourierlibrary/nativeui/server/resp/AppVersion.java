package cn.calsaza.hncourierlibrary.nativeui.server.resp;

/**
 * The courier app's latest release, from cfg_app_info.peisong.android of the app config (Gson).
 */
public class AppVersion {

    /**
     * Dotted version name, e.g. "1.0.1".
     */
    private String version;
    /**
     * Absolute URL of the apk.
     */
    private String download;
    /**
     * What the release changes, shown when offering the update.
     */
    private String note;

    public String getVersion() {
        return version;
    }

    public String getDownload() {
        return download;
    }

    public String getNote() {
        return note;
    }
}
