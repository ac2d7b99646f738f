// Stand-in for the Baidu Map SDK (a marker icon), written for local runs and tests.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
