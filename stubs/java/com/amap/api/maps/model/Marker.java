// Stand-in for the AMap SDK's marker: a placed marker at the position of its options; there is no
// info window to show here.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void showInfoWindow() {
    }
}
