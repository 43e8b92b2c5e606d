package cn.calsaza.hncourierlibrary.nativeui.server.resp;

/**
 * Reply of /include/json.php?action=lang (Gson): {"siteConfig":{...}}.
 */
public class MultiLanguageTextResp {

    private TextSiteConfigResp siteConfig;

    public TextSiteConfigResp getSiteConfig() {
        return siteConfig;
    }
}
