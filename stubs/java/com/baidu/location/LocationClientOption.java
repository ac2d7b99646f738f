// Stand-in for the Baidu Location SDK, written for local runs and tests. Only the scan span
// changes what the stand-in client does (0: one fix per start, else a fix every scanSpan ms).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy }

    boolean openGps;
    String coorType;
    LocationMode locationMode;
    int scanSpan;
    boolean needLocationDescribe;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needLocationDescribe = need;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }
}
