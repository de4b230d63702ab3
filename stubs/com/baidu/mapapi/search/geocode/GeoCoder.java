// Stand-in for the Baidu geocoding service (map SDK search): a plain stand-in written from the app's calls.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

// Looks the option's city up in a small gazetteer of city centres, or else the city of it that the
// address names ("…杭州市…"), and answers on the main thread with its location, or with
// RESULT_NOT_FOUND for a city it does not know.
public class GeoCoder {
	private static final Map<String, LatLng> CITIES = new HashMap<String, LatLng>();
	static {
		CITIES.put("北京", new LatLng(39.915, 116.404));
		CITIES.put("上海", new LatLng(31.230, 121.474));
		CITIES.put("广州", new LatLng(23.129, 113.264));
		CITIES.put("深圳", new LatLng(22.543, 114.058));
		CITIES.put("天津", new LatLng(39.084, 117.201));
		CITIES.put("重庆", new LatLng(29.563, 106.552));
		CITIES.put("成都", new LatLng(30.573, 104.067));
		CITIES.put("杭州", new LatLng(30.274, 120.155));
		CITIES.put("南京", new LatLng(32.060, 118.797));
		CITIES.put("武汉", new LatLng(30.593, 114.306));
		CITIES.put("西安", new LatLng(34.342, 108.940));
		CITIES.put("沈阳", new LatLng(41.806, 123.432));
	}

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		LatLng location = CITIES.get(option.city);
		for (Map.Entry<String, LatLng> city : CITIES.entrySet())
			if (location == null && option.address != null && option.address.contains(city.getKey() + "市"))
				location = city.getValue();
		final GeoCodeResult result = new GeoCodeResult(location);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetGeoCodeResult(result);
			}
		});
	}
}
