/*
 * Holds the application configuration received as JSON, with fastjson binding each key onto a
 * field through @JSONField. Most accessors return the raw strings, but a few convert them. The
 * notice counts become ints with 0 replaced by 10000, and disagreePrivacy becomes a boolean.
 * currency is kept as JSON text and parsed into a Currency on every read. The nested Guide,
 * Started and Login sections are bound as objects, and toString gives a multi-line summary for
 * logging.
 */
package cn.calsaza.hncourierlibrary.business.model;

import android.text.TextUtils;

import cn.calsaza.hncourierlibrary.function.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * APP 配置信息 网络请求参数模型
 */
public class AppConfigModel implements Serializable {

    /**
     * JSON key names differ from the field names, so parsing and serialization use the keys given
     * in these annotations, not the Java names.
     */
    @JSONField(name = "cfg_user_index")
    private String userIndex;
    @JSONField(name = "cfg_ios_index")
    private String iosIndex;
    @JSONField(name = "cfg_android_index")
    private String androidIndex;
    @JSONField(name = "cfg_basehost")
    private String baseHost;
    @JSONField(name = "cfg_shortname")
    private String shortName;
    @JSONField(name = "cfg_webname")
    private String webName;
    @JSONField(name = "business_noticeCount")
    private String businessNoticeCount;//商家未读
    /**
     * The count is kept as text from JSON; getCourierNoticeCount parses it.
     */
    @JSONField(name = "peisong_noticeCount")
    private String courierNoticeCount;
    @JSONField(name = "cfg_guide")
    private Guide guide;
    @JSONField(name = "cfg_startad")
    private Started started;
    @JSONField(name = "cfg_loginconnect")
    private Login loginConnect;
    @JSONField(name = "peisong_map_current")
    private String currentMapType;
    @JSONField(name = "protocol")
    private String privacy;
    /**
     * Holds the currency section as raw JSON text, not an object; getCurrency parses it.
     */
    @JSONField(name = "currency")
    private String currency;
    /**
     * Stored as the int the JSON carries; only the value 1 means exit.
     */
    @JSONField(name = "disagreePrivacy")
    private int isExitAfterDisagreePrivacy;
    @JSONField(name = "language")
    private String language;

    /**
     * Any value other than exactly 1 gives false, including 0, 2 or an absent key, which leaves
     * the int default of 0.
     */
    public boolean isExitAfterDisagreePrivacy() {
        return isExitAfterDisagreePrivacy == 1;
    }

    /**
     * Writes 1 or 0 so that the int field and the boolean accessor stay consistent.
     */
    public void setIsExitAfterDisagreePrivacy(boolean isExitAfterDisagreePrivacy) {
        this.isExitAfterDisagreePrivacy = isExitAfterDisagreePrivacy ? 1 : 0;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Null or empty text and the value 0 all yield 10000: "" gives 0 and then 10000, while "7"
     * gives 7. Text that is not an int, such as "7a", makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getCourierNoticeCount() {
        int realCount = 0;
        if (courierNoticeCount != null && !TextUtils.isEmpty(courierNoticeCount)) {
            realCount = Integer.parseInt(courierNoticeCount);
        }
        // The parsed value is logged before 0 is replaced by 10000, so the log can show 0 while
        // the method returns 10000.
        Logger.i("AppConfigModel, realCount=" + realCount);
        return realCount == 0 ? 10000 : realCount;
    }

    public void setCourierNoticeCount(String courierNoticeCount) {
        this.courierNoticeCount = courierNoticeCount;
    }

    /**
     * Same rules as getCourierNoticeCount but without logging; negative text such as "-3" parses
     * and is returned unchanged.
     */
    public int getBusinessNoticeCount() {
        int realCount = 0;
        if (businessNoticeCount != null && !TextUtils.isEmpty(businessNoticeCount)) {

            realCount = Integer.parseInt(businessNoticeCount);
        }
        return realCount == 0 ? 10000 : realCount;
    }

    public void setBusinessNoticeCount(String businessNoticeCount) {
        this.businessNoticeCount = businessNoticeCount;
    }

    public void setIosIndex(String iosIndex) {
        this.iosIndex = iosIndex;
    }

    public String getIosIndex() {
        return iosIndex;
    }

    public void setUserIndex(String userIndex) {
        this.userIndex = userIndex;
    }

    public String getUserIndex() {
        return userIndex;
    }

    public void setAndroidIndex(String androidIndex) {
        this.androidIndex = androidIndex;
    }

    public void setCurrentMapType(String currentMapType) {
        this.currentMapType = currentMapType;
    }

    public String getCurrentMapType() {
        return currentMapType;
    }


    public void setBaseHost(String baseHost) {
        this.baseHost = baseHost;
    }

    public String getBaseHost() {
        return baseHost;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    public String getWebName() {
        return webName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getAndroidIndex() {
        return androidIndex;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public Guide getGuide() {
        return guide;
    }


    public void setStarted(Started started) {
        this.started = started;
    }

    public Started getStarted() {
        return started;
    }


    public void setLoginConnect(Login loginConnect) {
        this.loginConnect = loginConnect;
    }

    public Login getLoginConnect() {
        return loginConnect;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    /**
     * Parses the stored JSON on every call, so each call returns a new Currency, and changes made
     * to that object do not update the currency string.
     */
    public Currency getCurrency() {

        return JSON.parseObject(currency, Currency.class, JSON.DEFAULT_PARSER_FEATURE);
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * A section that is absent (guide, guide's android list, started or loginConnect) is left
     * empty.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("androidIndex:");
        sb.append(androidIndex);
        sb.append("\n");
        sb.append("currentMapType:");
        sb.append(currentMapType);
        sb.append("\n");
        sb.append("guide:");
        // A null guide or a null android list both fall back to an empty list, so the loop appends
        // nothing instead of throwing.
        List<String> androids = guide == null || guide.getAndroid() == null ? Collections.emptyList() : guide.getAndroid();
        // Each entry is followed by four spaces; a list of a and b gives "guide:a    b    ".
        for (String android : androids) {
            sb.append(android);
            sb.append("    ");
        }
        sb.append("\n");
        sb.append("started:");
        if (started != null) {
            // getTime converts the text, so a non-numeric time prints as time=0.
            sb.append("time=").append(started.getTime()).append("    ");
            sb.append("src=").append(started.getSrc()).append("    ");
            sb.append("link=").append(started.getLink()).append("    ");
        }
        sb.append("\n");

        sb.append("loginConnect:");
        if (loginConnect != null) {
            sb.append("qq=").append(loginConnect.getQQ()).append("    ");
            sb.append("wechat=").append(loginConnect.getWechat()).append("    ");
            sb.append("sina=").append(loginConnect.getSina()).append("    ");
        }
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Bound from cfg_guide; android is the list that toString prints.
     */
    public static class Guide {
        private List<String> android;

        public void setAndroid(List<String> android) {
            this.android = android;
        }

        public List<String> getAndroid() {
            return android;
        }
    }

    /**
     * Bound from cfg_startad; time is kept as text and converted to an int only when read.
     */
    public static class Started {
        private String time;
        private String src;
        private String link;

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Returns 0 for null, empty or any text with a non-digit: "3" gives 3, while "-3" and "3s"
         * give 0. A run of digits beyond int range, such as "9999999999", passes isDigitsOnly and
         * makes parseInt throw.
         */
        public int getTime() {
            int t = 0;
            if (time != null && !TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
                t = Integer.parseInt(time);
            }
            return t;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getSrc() {
            return src;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLink() {
            return link;
        }

    }


    public static class Login {
        private String qq;
        private String wechat;
        private String sina;

        public void setQQ(String qq) {
            this.qq = qq;
        }

        public String getQQ() {
            return qq;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getWechat() {
            return wechat;
        }

        public void setSina(String sina) {
            this.sina = sina;
        }

        public String getSina() {
            return sina;
        }

    }


    /**
     * Built only by getCurrency from the stored JSON text; every value, rate included, stays a
     * string.
     */
    public static class Currency {
        private String rate;
        private String name;
        private String code;
        /**
         * short is a Java keyword, so the JSON key short is mapped onto shortName.
         */
        @JSONField(name = "short")
        private String shortName;
        private String symbol;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }
}
