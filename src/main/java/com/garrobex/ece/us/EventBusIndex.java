/*
 * Precomputed subscriber lookup for greenrobot EventBus. A static block records, for six screen
 * classes, which method receives which event type, and EventBus asks getSubscriberInfo for that
 * record when one of these classes registers. Each entry names one handler, either onUpdateEvent
 * for UpdateEvent or onSearchEvent for SearchEvent, and each is delivered on the main thread.
 */
package com.garrobex.ece.us;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class; it is filled once when the class loads and is only read
     * afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to also check superclasses, so subclasses of these screens
        // pick up the indexed handler. The method name string must match the real method name
        // exactly.
        putIndex(new SimpleSubscriberInfo(com.garrobex.ece.us.activity.MyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpdateEvent", com.garrobex.ece.us.bean.UpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.garrobex.ece.us.activity.MyFragmentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpdateEvent", com.garrobex.ece.us.bean.UpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.garrobex.ece.us.activity.product.SearchFilterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchEvent", com.garrobex.ece.us.bean.SearchEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.garrobex.ece.us.activity.product.ProductListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchEvent", com.garrobex.ece.us.bean.SearchEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.garrobex.ece.us.activity.IndexFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchEvent", com.garrobex.ece.us.bean.SearchEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.garrobex.ece.us.activity.product.SearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchEvent", com.garrobex.ece.us.bean.SearchEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // A second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not indexed here, which leaves EventBus to find that class's
        // handlers without this index.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
