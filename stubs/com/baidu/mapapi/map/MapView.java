// Stand-in for the Baidu map SDK: a plain stand-in written from the app's calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

// No tiles: a plain frame showing each marker as a solid dot placed by its lat/lng around the
// map's centre at one fixed scale, and the info window standing over its point.
public class MapView extends FrameLayout {
	static final double SCALE = 1000; // pixels per degree
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	// Releases the map: its markers and info window go.
	public void onDestroy() {
		map.hideInfoWindow();
		map.markers.clear();
		removeAllViews();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		for (Marker m : map.markers)
			place(m.dot, m.position, 0, true);
		InfoWindow w = map.infoWindow;
		if (w != null)
			place(w.view, w.position, w.yOffset, false);
	}

	// A dot is centred on its point; the info window's bottom centre is at the point, moved by yOffset.
	private void place(View v, LatLng p, int yOffset, boolean centred) {
		int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
		int x = (int) Math.round(getWidth() / 2.0 + (p.longitude - map.center.longitude) * SCALE) - w / 2;
		int y = (int) Math.round(getHeight() / 2.0 - (p.latitude - map.center.latitude) * SCALE) + yOffset - (centred ? h / 2 : h);
		v.layout(x, y, x + w, y + h);
	}
}
