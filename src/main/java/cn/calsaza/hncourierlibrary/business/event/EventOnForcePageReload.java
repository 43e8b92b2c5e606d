/*
 * Event object carrying one boolean, isSwitchLang, which is set only in the constructor and
 * exposed read-only.
 */
package cn.calsaza.hncourierlibrary.business.event;

public class EventOnForcePageReload{
    private boolean isSwitchLang;

    public EventOnForcePageReload(boolean isSwitchLang) {
        this.isSwitchLang = isSwitchLang;
    }

    public boolean isSwitchLang() {
        return isSwitchLang;
    }
}
