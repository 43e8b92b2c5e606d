/*
 * Gathers shared keys: a settings name, activity request codes and string keys for passing
 * sharing, payment, user and order values. One mutable courier URL is derived from the server
 * settings. Only Base_COURIER_URL depends on other classes. Reading it loads API, so HNInitial
 * must already hold the scheme and domain.
 */
package cn.calsaza.hncourierlibrary.business;

import cn.calsaza.hncourierlibrary.HNInitial;

public class Constant {

    public static final String HN_SETTING = "hn_setting";

    /**
     * These three codes are distinct, so a single result handler can tell a picked image, a
     * five-image pick and a scan result apart.
     */
    public static final int CODE_PICK_PIC = 999;
    public static final int CODE_PICK_PIC_5 = 998;
    public static final int CODE_SCAN_RESULT = 997;

    /**
     * Every key shares one fixed literal prefix rather than one derived from the package. A sender
     * and a receiver must therefore use these exact strings for a value to be found.
     */
    public static final String PARAM_ACTIVITY = "cn.calsaza.business.Constant.activity";
    public static final String PARAM_UM_SHARE_SUMMARY = "cn.calsaza.business.Constant.umShareSummary";
    public static final String PARAM_UM_SHARE_TITLE = "cn.calsaza.business.Constant.umShareTitle";
    public static final String PARAM_UM_SHARE_URL = "cn.calsaza.business.Constant.umShareUrl";
    public static final String PARAM_UM_SHARE_IMAGE = "cn.calsaza.business.Constant.umShareImage";
    public static final String PARAM_UM_SHARE_DEFAULT_IMAGE = "cn.calsaza.business.Constant.umShareDefaultImage";
    public static final String PARAM_UM_SHARE_IMAGEURL = "cn.calsaza.business.Constant.umShareImageUrl";

    public static final String PARAM_WEIBO_APPID = "cn.calsaza.business.Constant.weiboAppId";
    public static final String PARAM_WEIBO_APPSECRET = "cn.calsaza.business.Constant.weiboAppSecret";

    public static final String PARAM_WX_APPID = "cn.calsaza.business.Constant.wxAppId";
    public static final String PARAM_WX_APPSECRET = "cn.calsaza.business.Constant.wxAppSecret";

    public static final String PARAM_QQ_APPID = "cn.calsaza.business.Constant.qqAppId";
    public static final String PARAM_QQ_APPSECRET = "cn.calsaza.business.Constant.qqAppSecret";

    public static final String PARAM_UM_SHARE_LISTENER = "cn.calsaza.business.Constant.umShareListener";
    public static final String PARAM_UM_AUTH_LISTENER = "cn.calsaza.business.Constant.umAuthListener";

    public static final String PARAM_USER_ID = "cn.calsaza.business.Constant.userId";

    public static final String PARAM_WX_NONCESTR = "cn.calsaza.business.Constant.wxNonceStr";
    public static final String PARAM_WX_SIGN = "cn.calsaza.business.Constant.wxSign";
    public static final String PARAM_WX_TIMESTAMP = "cn.calsaza.business.Constant.wxTimeStamp";
    public static final String PARAM_WX_PARTNERID = "cn.calsaza.business.Constant.wxPartnerId";
    public static final String PARAM_WX_PREPAYID = "cn.calsaza.business.Constant.wxPrePayId";

    public static final String PARAM_ALI_AUTH_INFO = "cn.calsaza.business.Constant.aliAuthInfo";

    public static final String PARAM_BADGE_COUNT = "cn.calsaza.business.Constant.badgeCount";

    public static final String PARAM_ORDER_INFO = "cn.calsaza.business.Constant.orderInfo";

    public static String Base_COURIER_URL = API.HTTP + HNInitial.getSingleton().getDomain() + "?service=waimai&do=courier";

}
