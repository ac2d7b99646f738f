// Stand-in for the Baidu Map SDK, written for local runs and tests: options that build an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create(BaiduMap map);
}
