/*
 * Lazily created singleton with its own name-to-store registry, separate from the Dispatcher
 * enum's, offering the same register, unregister and dispatch calls.
 */
package cn.calsaza.hncourierlibrary.business.dispatcher;

import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;
import cn.calsaza.hncourierlibrary.business.store.base.Store;

import java.util.HashMap;
import java.util.Map;

public class HNDispatcher {

    private static HNDispatcher hnDispatcher = null;

    private HNDispatcher() {
    }

    public static HNDispatcher getDefault() {

        if (hnDispatcher == null) {
            synchronized (HNDispatcher.class) {
                if (hnDispatcher == null) {
                    hnDispatcher = new HNDispatcher();
                }
            }
        }
        return hnDispatcher;
    }


    private Map<String, Store> stores = new HashMap<>();

    public void register(String storeName, Store store) {
        stores.put(storeName, store);
    }

    public void unregister(Store store) {
        // Removes every entry whose value equals the store, so a store registered under several
        // names is removed under all of them.
        stores.values().removeIf(store::equals);
    }

    public void dispatch(String storeName, BaseAction action) {
        // Throws NullPointerException when no store is registered under the name.
        stores.get(storeName).onAction(action);
    }

    public Map<String, Store> getStores() {
        return stores;
    }
}
