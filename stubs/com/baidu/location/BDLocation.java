// Stand-in for the Baidu location SDK: a plain stand-in written from the app's calls.
package com.baidu.location;

public class BDLocation {
	public static final int TypeNone = 0; // no fix to be had
	public static final int TypeGpsLocation = 61;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude, longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
