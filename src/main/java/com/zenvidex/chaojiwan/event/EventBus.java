/*
 * Holds one Otto Bus for the whole process. ThreadEnforcer.MAIN makes register, unregister and
 * post throw when they are called off the main thread.
 */
package com.zenvidex.chaojiwan.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus (Otto): register / unregister / post, on the main thread.
 */
public class EventBus {

    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    public static Bus getInstance() {
        return BUS;
    }

    private EventBus() {
    }
}
