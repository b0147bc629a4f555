/*
 * Stand-in for play-services-maps' GoogleMap (see SupportMapFragment): keeps the markers that it
 * is given and shows each one in its view as a line of text, its title.
 */
package com.google.android.gms.maps;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private final ViewGroup mView;

    GoogleMap(ViewGroup view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView label = new TextView(mView.getContext());
        label.setText(options.getTitle());
        label.setPadding(24, 8, 24, 8);
        mView.addView(label);
        return new Marker();
    }

    /** Removes every marker. */
    public void clear() {
        mView.removeAllViews();
    }
}
