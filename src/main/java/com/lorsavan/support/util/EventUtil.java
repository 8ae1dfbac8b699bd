package com.lorsavan.support.util;

import de.greenrobot.event.EventBus;

public class EventUtil {

    public static void sendEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Subscribes a screen that has onEvent methods; one without them stays off the bus.
     */
    public static void register(Object subscriber) {
        for (java.lang.reflect.Method m : subscriber.getClass().getMethods()) {
            if (m.getName().equals("onEvent")) {
                EventBus.getDefault().register(subscriber);
                return;
            }
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
