/*
 * Enum singleton that holds a name-to-store registry; dispatch looks up a store by name and hands
 * it the action synchronously.
 */
package cn.calsaza.hncourierlibrary.business.dispatcher;

import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;
import cn.calsaza.hncourierlibrary.business.store.base.Store;

import java.util.HashMap;
import java.util.Map;

public enum Dispatcher {

    INSTANCE;

    private final Map<String, Store> stores = new HashMap<>();

    public void register(String storeName, Store store) {
        stores.put(storeName, store);
    }

    public void unregister(Store store) {
        // Removes every name mapped to this store, not just one.
        stores.values().removeIf(store::equals);
    }

    public void dispatch(String storeName, BaseAction action) {
        stores.get(storeName).onAction(action);
    }

    /**
     * Returns the live map, so changes made by callers alter what dispatch finds.
     */
    public Map<String, Store> getStores() {
        return stores;
    }
}
