/*
 * Immutable event with a single finish flag, set at construction and read through isFinish.
 */
package com.zenvidex.chaojiwan.event;

public class FinishEvent {

    private final boolean finish;

    public FinishEvent(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
