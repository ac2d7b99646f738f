// Stand-in for the Baidu Map SDK, written for local runs and tests: something drawn on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

    final BaiduMap map;
    int zIndex;
    private Bundle extraInfo;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
