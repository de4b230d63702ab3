// Stand-in for the Baidu map SDK: a plain stand-in written from the app's calls.
package com.baidu.mapapi.map;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private OnMarkerClickListener markerClickListener;
	final List<Marker> markers = new ArrayList<Marker>();
	LatLng center = new LatLng(39.915, 116.404); // Beijing until animateMapStatus moves it
	InfoWindow infoWindow;

	BaiduMap(MapView view) {
		this.view = view;
	}

	// The stand-in draws at one fixed scale, so zoom limits change nothing.
	public void setMaxAndMinZoomLevel(float max, float min) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	// Each marker is a 24px solid dot on the MapView; a click on it goes to the marker listener.
	public Overlay addOverlay(OverlayOptions options) {
		MarkerOptions o = (MarkerOptions) options;
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(Color.RED);
		View dot = new View(view.getContext());
		dot.setBackground(shape);
		dot.setContentDescription(o.title);
		final Marker marker = new Marker(o.position, dot);
		dot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(marker);
			}
		});
		markers.add(marker);
		view.addView(dot, new FrameLayout.LayoutParams(24, 24));
		return marker;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		center = update.target;
		view.requestLayout();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}
}
