/*
 * Stand-in for play-services-maps' LatLng (see com.google.android.gms.maps.SupportMapFragment).
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
