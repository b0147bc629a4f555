/*
 * Stand-in for play-services-maps' OnMapReadyCallback (see SupportMapFragment).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
