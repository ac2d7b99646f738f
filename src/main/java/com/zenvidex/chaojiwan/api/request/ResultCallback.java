/*
 * Receives a request's outcome: onSuccess per value, onFailure on error.
 */
package com.zenvidex.chaojiwan.api.request;

/**
 * 请求结果回调
 */
public interface ResultCallback<T> {

    void onSuccess(T returnValue);

    void onFailure(Throwable e);

}
