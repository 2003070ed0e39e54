/*
 * Stand-in for Google Play services' CameraUpdate: the map stand-in draws no map, so there is no
 * camera to move.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {
}
