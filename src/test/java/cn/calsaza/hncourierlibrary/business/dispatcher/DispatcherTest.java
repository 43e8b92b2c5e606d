/*
 * Checks routing by registering Recorder stores under action names and dispatching to those names.
 * Every name starts with t2., and each test unregisters its stores at the end. Dispatcher.INSTANCE
 * and HNDispatcher.getDefault() are separate registries with the same register, dispatch and
 * unregister calls.
 */
package cn.calsaza.hncourierlibrary.business.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;
import cn.calsaza.hncourierlibrary.business.store.base.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Dispatcher and HNDispatcher, which every page call goes through: routing by name.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    /** Keeps the types of the actions it got. */
    private static class Recorder extends Store<BaseAction> {
        final List<String> got = new ArrayList<>();

        @Override
        public void onAction(BaseAction action) {
            // The base handling runs first and the type is recorded after it, so got lists types
            // in arrival order.
            super.onAction(action);
            got.add(action.getType());
        }
    }

    @Test
    public void dispatcherRoutesByName() {
        Recorder first = new Recorder();
        Recorder other = new Recorder();
        Recorder later = new Recorder();
        Dispatcher.INSTANCE.register("t2.a", first);
        // One store may be registered under several names.
        Dispatcher.INSTANCE.register("t2.b", first);
        Dispatcher.INSTANCE.register("t2.c", other);
        Dispatcher.INSTANCE.dispatch("t2.a", new BaseAction<>("one", null));
        Dispatcher.INSTANCE.dispatch("t2.c", new BaseAction<>("two", null));
        assertEquals(List.of("one"), first.got);
        assertEquals(List.of("two"), other.got);

        // Registering a name that is already taken sends later dispatches on it to the new store,
        // as the next assertion checks.
        Dispatcher.INSTANCE.register("t2.c", later);
        Dispatcher.INSTANCE.dispatch("t2.c", new BaseAction<>("three", null));
        assertEquals(List.of("three"), later.got);

        // Unregistering by store removes every name it held. Dispatching to such a name then
        // throws NullPointerException, and first records nothing more.
        Dispatcher.INSTANCE.unregister(first);
        assertThrows(NullPointerException.class, () -> Dispatcher.INSTANCE.dispatch("t2.a", new BaseAction<>("x", null)));
        assertThrows(NullPointerException.class, () -> Dispatcher.INSTANCE.dispatch("t2.b", new BaseAction<>("x", null)));
        assertEquals(List.of("one"), first.got);
        Dispatcher.INSTANCE.unregister(later);
    }

    @Test
    public void hnDispatcherIsOneSeparateRegistry() {
        Recorder store = new Recorder();
        assertSame(HNDispatcher.getDefault(), HNDispatcher.getDefault());
        HNDispatcher.getDefault().register("t2.h", store);
        HNDispatcher.getDefault().register("t2.i", store);
        // Names registered with HNDispatcher do not appear in Dispatcher.INSTANCE.
        assertFalse(Dispatcher.INSTANCE.getStores().containsKey("t2.h"));

        HNDispatcher.getDefault().dispatch("t2.h", new BaseAction<>("one", null));
        assertEquals(List.of("one"), store.got);
        // Unregistering the store clears both of its names, as the two checks after it confirm.
        HNDispatcher.getDefault().unregister(store);
        assertFalse(HNDispatcher.getDefault().getStores().containsKey("t2.h"));
        assertFalse(HNDispatcher.getDefault().getStores().containsKey("t2.i"));
    }
}
