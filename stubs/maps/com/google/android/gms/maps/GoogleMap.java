/*
 * Stand-in for Google Play services' GoogleMap: each marker is shown as a line (title - snippet),
 * and a tap on a line acts as a tap on that marker's info window.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private final LinearLayout view;
	private OnInfoWindowClickListener infoWindowClickListener;

	GoogleMap(Context context) {
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
	}

	View getView() {
		return view;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker();
		TextView line = new TextView(view.getContext());
		line.setPadding(16, 16, 16, 16);
		line.setText(options.getTitle() + " - " + options.getSnippet());
		line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		view.addView(line);
		return marker;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** The callback runs once, after the map's view has been laid out. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				callback.onMapLoaded();
			}
		});
	}

	/** No map is drawn, so there is no camera to move. */
	public void animateCamera(CameraUpdate update) {
	}
}
