/*
 * Stand-in for play-services-maps' MarkerOptions (see com.google.android.gms.maps.SupportMapFragment).
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    private String mTitle;

    /** The plain map lists its markers by title: the position is not kept. */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }
}
