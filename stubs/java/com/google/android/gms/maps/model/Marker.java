/*
 * Stand-in for play-services-maps' Marker (see com.google.android.gms.maps.SupportMapFragment): a
 * marker that a map shows; the app calls none of its members.
 */
package com.google.android.gms.maps.model;

public class Marker {
}
