/*
 * Holds one public string, passport, which starts empty rather than null.
 */
package cn.calsaza.hncourierlibrary.business.model;

public class LoginFinishModel {
    //当前登录会员的 Passport
    public String passport = "";
}
