/*
 * Stand-in for Google Play services' Marker: the map stand-in hands it to the info-window listener.
 */
package com.google.android.gms.maps.model;

public final class Marker {
}
