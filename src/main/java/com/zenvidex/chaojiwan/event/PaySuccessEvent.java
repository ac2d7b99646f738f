/*
 * Same shape as PayEvent: a single success flag, fixed at construction and read by isSuccess.
 */
package com.zenvidex.chaojiwan.event;

public class PaySuccessEvent {

    private final boolean success;

    public PaySuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
