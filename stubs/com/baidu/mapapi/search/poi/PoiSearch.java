// Stand-in for the Baidu map SDK's POI search: a plain stand-in written from the app's calls (its one caller is unused).
package com.baidu.mapapi.search.poi;

// Nothing calls the app's POI search, so this searches nothing and never answers.
public class PoiSearch {
	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
	}

	public void searchNearby(PoiNearbySearchOption option) {
	}
}
