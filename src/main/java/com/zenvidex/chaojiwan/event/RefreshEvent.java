/*
 * Immutable event with one success flag, fixed at construction and read by isSuccess.
 */
package com.zenvidex.chaojiwan.event;

public class RefreshEvent {

    private final boolean success;

    public RefreshEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
