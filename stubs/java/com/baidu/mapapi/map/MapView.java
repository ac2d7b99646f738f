// Stand-in for the Baidu Map SDK, written for local runs and tests: a blank map (no tiles) that
// places its markers, the user's position and the info window around the map's centre at the
// current zoom. A marker is an ImageView of its icon whose tag is the Marker; clicking it goes to
// the map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private boolean zoomControlsShown = true;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE4));
        map = new BaiduMap(this, options.mapStatus);
    }

    public BaiduMap getMap() {
        return map;
    }

    // The blank map draws no zoom controls; the flag is only kept.
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    // Nothing renders in the background, so pausing and resuming have nothing to hold.
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.overlays.clear();
        map.infoWindow = null;
        removeAllViews();
    }

    void refresh() {
        removeAllViews();
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null) {
                final Marker marker = (Marker) overlay;
                ImageView icon = new ImageView(getContext());
                if (marker.icon != null) {
                    icon.setImageResource(marker.icon.resId);
                }
                icon.setTag(marker);
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (map.markerClickListener != null) {
                            map.markerClickListener.onMarkerClick(marker);
                        }
                    }
                });
                addAt(icon, marker.getPosition(), 0, false);
            }
        }
        MyLocationData data = map.myLocationData;
        if (map.myLocationEnabled && data != null) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.rgb(0x30, 0x7C, 0xF0));
            circle.setStroke(dp(2), Color.WHITE);
            dot.setBackgroundDrawable(circle);
            LatLng at = new LatLng(data.latitude, data.longitude);
            addView(dot, new Pin(dp(14), dp(14), at, 0, true));
        }
        InfoWindow window = map.infoWindow;
        if (window != null && window.position != null) {
            if (window.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.view.getParent()).removeView(window.view);
            }
            addAt(window.view, window.position, window.yOffset, false);
        }
    }

    private void addAt(View view, LatLng at, int yOffset, boolean centred) {
        addView(view, new Pin(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, at, yOffset, centred));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? dp(360) : MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? dp(360) : MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        setMeasuredDimension(w, h);
    }

    /**
     * Plain projection: 256 * 2^zoom pixels (dp) for 360 degrees, the same scale on both axes.
     * A marker or window stands on its point, the location dot is centred on it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        MapStatus status = map.status;
        // Degrees become pixels linearly on both axes here, unlike the real map's Mercator
        // projection, so north-south offsets come out shorter by about the cosine of the latitude,
        // e.g. about 0.77 times at 40 degrees.
        double scale = 256 * Math.pow(2, status.zoom) / 360 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Pin pin = (Pin) child.getLayoutParams();
            LatLng centre = status.target != null ? status.target : pin.at;
            int x = (int) ((right - left) / 2 + (pin.at.longitude - centre.longitude) * scale);
            int y = (int) ((bottom - top) / 2 - (pin.at.latitude - centre.latitude) * scale) + pin.yOffset;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int childTop = pin.centred ? y - h / 2 : y - h;
            child.layout(x - w / 2, childTop, x - w / 2 + w, childTop + h);
        }
    }

    private static class Pin extends FrameLayout.LayoutParams {
        final LatLng at;
        final int yOffset;
        final boolean centred;

        Pin(int width, int height, LatLng at, int yOffset, boolean centred) {
            super(width, height);
            this.at = at;
            this.yOffset = yOffset;
            this.centred = centred;
        }
    }
}
