/*
 * Declares what a header view is told: visibility through hide and show, drag progress through
 * onMove, one onState method per state, and its own height through getHeaderHeight.
 * Implementations receive the distances and do their own drawing.
 */
package com.zenvidex.chaojiwan.component.xRefresh.callback;

/**
 * States a pull-to-refresh header is told about.
 */
public interface RefreshHeader {

    void hide();

    void show();

    /**
     * @param offSet                  distance moved by this touch step
     * @param totalMoveDistance       distance pulled so far
     * @param totalRefreshingDistance distance at which a release refreshes
     */
    void onMove(double offSet, int totalMoveDistance, int totalRefreshingDistance);

    void onStateLoading(boolean isAutoLoading);

    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    int getHeaderHeight();
}
