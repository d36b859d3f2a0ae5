// Stand-in for the Maps add-on's MapController: keeps the zoom and centre that it is given.
package com.google.android.maps;

public class MapController {
    int zoom;
    GeoPoint center;

    public int setZoom(int zoomLevel) {
        zoom = zoomLevel;
        return zoom;
    }

    public void setCenter(GeoPoint point) {
        center = point;
    }

    public void animateTo(GeoPoint point) {
        center = point;
    }
}
