// Stand-in for the Baidu Map SDK, written for local runs and tests: a marker shown as its icon on
// the blank map; tapping it reaches the map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private LatLng position;
    private String title;
    final BitmapDescriptor icon;
    final boolean draggable;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, boolean draggable) {
        super(map);
        this.position = position;
        this.icon = icon;
        this.draggable = draggable;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.refresh();
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Always null here, as nothing sets title; the SDK's Marker has setTitle.
     */
    public String getTitle() {
        return title;
    }
}
