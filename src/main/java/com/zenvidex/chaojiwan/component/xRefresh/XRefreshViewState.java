/*
 * Names the pull, refresh, load-more and completion states of a refresh view.
 */
package com.zenvidex.chaojiwan.component.xRefresh;

public enum XRefreshViewState {
     STATE_READY,STATE_REFRESHING,STATE_NORMAL,STATE_LOADING,STATE_COMPLETE,STATE_FINISHED,STATE_RELEASE_TO_LOADMORE;
}
