/*
 * Immutable event carrying one payment success flag, set in the constructor.
 */
package com.zenvidex.chaojiwan.event;

public class PayEvent {

    private final boolean success;

    public PayEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
