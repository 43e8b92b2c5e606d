/*
 * Holds process-wide configuration in one lazily created instance: the Application, a customer id,
 * the scheme, the domain and credentials for several outside services. Callers reach it through
 * getSingleton and fill it with setters, and nothing here is persisted, so values last only for
 * the life of the process. API and Constant read the scheme and domain into static fields when
 * those classes first load. So these setters must run before either class is touched, or the built
 * URLs keep the earlier values.
 */
package cn.calsaza.hncourierlibrary;

import android.app.Application;
import android.text.TextUtils;

public class HNInitial {

    private Application app;

    //平台id
    private String customerId;
    //通信类型,http or https
    private String scheme;
    //域名/ip
    private String domain;

    /**
     * Like the fields below, this is stored exactly as passed, with no check for null or empty.
     */
    private String googleServerKey;

    /**
     * IDs, keys and secrets for outside services. The setters store them as given, and no method
     * here reads them except their own getters.
     */
    private String xiaomiAppID;
    private String xiaomiAppKey;
    private String meizuAppID;
    private String meizuAppKey;
    private String oppoAppKey;
    private String oppoAppSecret;
    private String wxAppID;
    private String wxAppSecret;

    private HNInitial() {
    }

    private static class HNInitialHolder {
        /**
         * Created once, when the holder class is first initialized. The JVM serializes class
         * initialization, so threads calling getSingleton all get this same object.
         */
        private static final HNInitial HN_INITIAL = new HNInitial();
    }

    public static HNInitial getSingleton() {
        return HNInitial.HNInitialHolder.HN_INITIAL;
    }

    public void setDomain(String domain) {
        // Null and "" are both rejected, but with a NullPointerException. Until this is called,
        // getDomain returns null.
        if (TextUtils.isEmpty(domain)) throw new NullPointerException("域名不能为空！");

        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getScheme() {
        // Null or empty gives "http", so the URL builders always get a usable scheme even if
        // setScheme was never called.
        return scheme == null || TextUtils.isEmpty(scheme) ? "http" : scheme;
    }

    public void setScheme(String scheme) {
        // The same fallback is applied when storing, so setScheme("") stores "http".
        this.scheme = scheme == null || TextUtils.isEmpty(scheme) ? "http" : scheme;
    }

    public void setGoogleServerKey(String googleServerKey) {
        this.googleServerKey = googleServerKey;
    }

    public String getGoogleServerKey() {
        return googleServerKey;
    }

    public Application getApp() {
        return app;
    }

    public void setApp(Application app) {
        this.app = app;
    }

    public String getXiaomiAppID() {
        return xiaomiAppID;
    }

    public void setXiaomiAppID(String xiaomiAppID) {
        this.xiaomiAppID = xiaomiAppID;
    }

    public String getXiaomiAppKey() {
        return xiaomiAppKey;
    }

    public void setXiaomiAppKey(String xiaomiAppKey) {
        this.xiaomiAppKey = xiaomiAppKey;
    }

    public String getMeizuAppID() {
        return meizuAppID;
    }

    public void setMeizuAppID(String meizuAppID) {
        this.meizuAppID = meizuAppID;
    }

    public String getMeizuAppKey() {
        return meizuAppKey;
    }

    public void setMeizuAppKey(String meizuAppKey) {
        this.meizuAppKey = meizuAppKey;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public void setOppoAppKey(String oppoAppKey) {
        this.oppoAppKey = oppoAppKey;
    }

    public String getOppoAppSecret() {
        return oppoAppSecret;
    }

    public void setOppoAppSecret(String oppoAppSecret) {
        this.oppoAppSecret = oppoAppSecret;
    }

    public String getWxAppID() {
        return wxAppID;
    }

    public void setWxAppID(String wxAppID) {
        this.wxAppID = wxAppID;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }
}
