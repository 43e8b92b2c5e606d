/*
 * Extends raw BaseAction, so its value may be any object, not only a map.
 */
package cn.calsaza.hncourierlibrary.business.actions;

import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;

public class AppAction extends BaseAction {

    public AppAction(String type, Object value) {
        super(type, value);
    }

}
