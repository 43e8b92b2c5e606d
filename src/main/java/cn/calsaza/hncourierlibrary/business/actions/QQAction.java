/*
 * Action carrying a string type and a map of values, both passed unchanged to BaseAction.
 */
package cn.calsaza.hncourierlibrary.business.actions;

import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;

import java.util.Map;

public class QQAction extends BaseAction<Map<String, Object>> {
    public QQAction(String type, Map<String, Object> map) {
        super(type, map);
    }
}
