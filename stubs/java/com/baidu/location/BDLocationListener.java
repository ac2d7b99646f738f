// Stand-in for the Baidu Location SDK, written for local runs and tests.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
