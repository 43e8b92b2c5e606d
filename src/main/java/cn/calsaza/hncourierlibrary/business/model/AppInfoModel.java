package cn.calsaza.hncourierlibrary.business.model;

import android.app.Application;

import cn.calsaza.hncourierlibrary.HNInitial;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;

/**
 * App state shared in memory by the activities and the store, for this process only.
 */
public enum AppInfoModel {

    /**
     * The enum makes one instance per process, built on first use, so the constructor runs once.
     */
    INSTANCE;

    /**
     * Push device id, known once the push channel has registered (AppInfoUtils.generateSpDeviceUniqueValue).
     */
    public String pushToken;
    /**
     * "on" or "off", as the page reads it; starts from the stored push switch.
     */
    public String pushStatus;
    /**
     * Courier home URL from the app config.
     */
    public String platformUrl;
    /**
     * Null until some caller assigns it; nothing here loads it.
     */
    public AppConfigModel.Login loginInfo;
    /**
     * True once the first page has loaded far enough to hide the loading view.
     */
    public boolean isLoadFinish;

    AppInfoModel() {
        // The push switch defaults to on, so without an app context yet the status is on as well.
        Application app = HNInitial.getSingleton().getApp();
        // Read only at construction; a later change to the stored switch reaches pushStatus only
        // when code assigns the field.
        pushStatus = app == null || AccountUtils.getPushStatus(app) ? "on" : "off";
    }
}
