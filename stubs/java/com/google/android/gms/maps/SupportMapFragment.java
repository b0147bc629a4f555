/*
 * Stand-in for play-services-maps' SupportMapFragment, which draws nothing without Google Play
 * services: a plain map, a list that shows each marker that it is given by its title.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;
    private final List<OnMapReadyCallback> mWaiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.rgb(0xDC, 0xED, 0xC8));
        mMap = new GoogleMap(view);
        for (OnMapReadyCallback callback : mWaiting) {
            callback.onMapReady(mMap);
        }
        mWaiting.clear();
        return view;
    }

    /** Hands the map to callback once the fragment's view is made. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap != null) {
            callback.onMapReady(mMap);
        } else {
            mWaiting.add(callback);
        }
    }
}
