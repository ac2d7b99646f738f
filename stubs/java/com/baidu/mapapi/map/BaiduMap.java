// Stand-in for the Baidu Map SDK, written for local runs and tests: keeps the map's status, its
// overlays, the info window and the user's position, and has its MapView show them on a blank map.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    int mapType = MAP_TYPE_NORMAL;
    MapStatus status;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    InfoWindow infoWindow;
    OnMarkerClickListener markerClickListener;
    final List<Overlay> overlays = new ArrayList<>();

    BaiduMap(MapView mapView, MapStatus status) {
        this.mapView = mapView;
        this.status = status;
    }

    /**
     * The type is only stored: this stub's MapView draws the same blank map for every type, unlike
     * the SDK, where a type such as satellite changes the tiles.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        refresh();
    }

    // No animation on the blank map: the new status applies at once.
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        refresh();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        refresh();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlays.add(overlay);
        refresh();
        return overlay;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        refresh();
    }

    void refresh() {
        mapView.refresh();
    }
}
