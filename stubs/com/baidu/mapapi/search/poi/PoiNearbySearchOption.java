// Stand-in for the Baidu map SDK's POI search: a plain stand-in written from the app's calls (its one caller is unused).
package com.baidu.mapapi.search.poi;

public class PoiNearbySearchOption {
	public PoiNearbySearchOption keyword(String keyword) {
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		return this;
	}
}
