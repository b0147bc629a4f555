/*
 * The map arrives asynchronously, and the users may arrive before it or after it. onMapReady and
 * refreshMapPoints each store their part and call showMarkers, which draws only once the map
 * exists. Markers therefore appear whichever comes first.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;

/**
 * The map of a users section: a marker for each user of the page on show.
 */
public class UsersListMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private GoogleMap mMap;
    private List<GBItem> mItems;

    public UsersListMapFragment() {
    }

    /**
     * The section id is kept in the arguments so that it survives recreation.
     */
    public UsersListMapFragment(String sectionId) {
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        showMarkers();
    }

    /** Shows a marker for each of the users; null clears the map. */
    public void refreshMapPoints(List<GBItem> items) {
        mItems = items;
        showMarkers();
    }

    private void showMarkers() {
        // Before the map is ready the items are only stored; onMapReady draws them later.
        if (mMap == null) {
            return;
        }
        // Clearing first makes each refresh show only the current page's users.
        mMap.clear();
        if (mItems != null) {
            for (GBItem item : mItems) {
                mMap.addMarker(new MarkerOptions().position(new LatLng(item.getLatitude(), item.getLongitude())).title(item.getTitle()));
            }
        }
    }
}
