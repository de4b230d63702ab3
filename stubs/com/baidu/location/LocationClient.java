// Stand-in for the Baidu location SDK: a plain stand-in written from the app's calls.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// start() reports Android's last known location (GPS, else network) once, on the main thread;
// with none (or no permission) a TypeNone result.
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		final BDLocation result = lastKnown();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(result);
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (gps != null)
				return new BDLocation(BDLocation.TypeGpsLocation, gps.getLatitude(), gps.getLongitude());
			Location net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (net != null)
				return new BDLocation(BDLocation.TypeNetWorkLocation, net.getLatitude(), net.getLongitude());
		} catch (SecurityException e) {
			// no permission: no fix
		}
		return new BDLocation(BDLocation.TypeNone, 0, 0);
	}
}
