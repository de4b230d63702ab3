// Stand-in for the Baidu geocoding service (map SDK search): a plain stand-in written from the app's calls.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	String city;
	String address;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
