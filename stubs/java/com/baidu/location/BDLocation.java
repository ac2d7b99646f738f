// Stand-in for the Baidu Location SDK, written for local runs and tests: one location fix. Tests
// build one and hand it to LocationClient.setFix.
package com.baidu.location;

public class BDLocation {

    /** The fix types that count as good; this stand-in reports only the first. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final Address address;
    private final String locationDescribe;

    public BDLocation(double latitude, double longitude, float radius, Address address, String locationDescribe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = address != null ? address : new Address(null, null, null, null);
        this.locationDescribe = locationDescribe;
    }

    public int getLocType() {
        return TypeGpsLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public Address getAddress() {
        return address;
    }

    public String getCity() {
        return address.city;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
