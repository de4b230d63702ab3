// Stand-in for the Baidu geocoding service (map SDK search): a plain stand-in written from the app's calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private final LatLng location;

	GeoCodeResult(LatLng location) {
		this.location = location;
		if (location == null)
			error = ERRORNO.RESULT_NOT_FOUND;
	}

	public LatLng getLocation() {
		return location;
	}
}
