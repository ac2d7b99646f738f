// Stand-in for the Baidu Map SDK, written for local runs and tests.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    MapStatus mapStatus = new MapStatus.Builder().build();

    public BaiduMapOptions mapStatus(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
        return this;
    }
}
