/*
 * Immutable event whose only content is the public final reset flag.
 */
package com.zenvidex.chaojiwan.event;

/**
 * Tells listeners that the gift selection was reset.
 */
public class SelectionResetEvent {

    public final boolean reset;

    public SelectionResetEvent(boolean reset) {
        this.reset = reset;
    }
}
