// Stand-in for the Baidu map SDK: a plain stand-in written from the app's calls.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final View dot; // the solid dot drawn on the MapView
	private Bundle extraInfo;

	Marker(LatLng position, View dot) {
		this.position = position;
		this.dot = dot;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
