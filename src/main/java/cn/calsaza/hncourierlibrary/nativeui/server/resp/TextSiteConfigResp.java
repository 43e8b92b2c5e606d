package cn.calsaza.hncourierlibrary.nativeui.server.resp;

/**
 * The site's texts the app shows itself, in the language they were asked for.
 */
public class TextSiteConfigResp {

    /**
     * Shown when the page's data can't be used.
     */
    private String textDataException;
    /**
     * Shown when no navigation app is installed.
     */
    private String textDownloadMapHint;

    public String getTextDataException() {
        return textDataException;
    }

    public String getTextDownloadMapHint() {
        return textDownloadMapHint;
    }
}
