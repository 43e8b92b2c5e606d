/*
 * Holds three fixed language-region tag strings, separated by hyphens.
 */
package cn.calsaza.hncourierlibrary.business;

public class Language {

    public static final String LANG_ZH = "zh-CN";
    public static final String LANG_EN = "en-US";
    public static final String LANG_HK = "zh-HK";
}
