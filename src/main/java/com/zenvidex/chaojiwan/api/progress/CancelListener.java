/*
 * Single callback invoked when a cancellable loading dialog is cancelled.
 */
package com.zenvidex.chaojiwan.api.progress;

public interface CancelListener {

    void onCancel();
}
