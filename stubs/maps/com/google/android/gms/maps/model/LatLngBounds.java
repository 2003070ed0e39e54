/*
 * Stand-in for Google Play services' LatLngBounds: the map stand-in draws no map, so the bounds
 * only need to be built.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public static final class Builder {

		public Builder include(LatLng point) {
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds();
		}
	}
}
